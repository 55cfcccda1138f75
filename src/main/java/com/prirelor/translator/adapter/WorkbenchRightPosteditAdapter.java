/*
 * Fills a ListView with one chat-style row per TranslateBean. Each row can hold four bubbles:
 * source segment, machine translation, revision and comment. Row views are inflated once and
 * cached in a ReviewHolder kept as the view's tag, then rebound on reuse. The revision text comes
 * from target_text when the manager's isTest flag was set at construction, otherwise from
 * segment_target_string. In both cases it shows only when non-empty and different from mt. Bubble
 * avatars come from language drawables or from the current translator's image URL, and one shared
 * touch listener swaps the bubble backgrounds.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.usercenter.UserCenter;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.x;

public class WorkbenchRightPosteditAdapter extends TWBaseAdapter {

    /**
     * Copied from WorkbachManager once in the constructor; a later change to the manager's flag
     * isn't seen by this adapter, and it stays false when getManager() returns null.
     */
    private boolean isTest;

    public WorkbenchRightPosteditAdapter(Context cxt) {
        super(cxt);
        if (WorkbachManager.getManager()!=null){
            isTest = WorkbachManager.getManager().isTest;
        }

    }

    /**
     * Caches every view lookup of fragment_workbench_review_item_new, so a recycled row skips the
     * findViewById calls.
     */
    static class ReviewHolder {
        ImageView avatarLeft;
        TextView sourceLangText;
        RelativeLayout contentLeftLayout;
        TextView contentLeftText;

        ImageView avatarRight1;
        TextView targetLangText;
        RelativeLayout contentRight1Layout;
        TextView contentRight1Text;

        ImageView avatarRight2;
        TextView reviewLabel;
        LinearLayout right2Layout;
        TextView contentRight2Text;

        RelativeLayout commentLayout;
        ImageView avatarComment;
        TextView commentLabel;
        TextView commentText;

        RelativeLayout sourceLayout;
        RelativeLayout targetLayout;

        TextView emptyText;
        View itemView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReviewHolder holder;
        // Only a fresh row is inflated and looked up; the holder goes into the tag so the else
        // branch can recover it from a recycled view.
        if (convertView == null) {
            holder = new ReviewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_workbench_review_item_new, null);
            holder.avatarLeft = (ImageView) convertView
                    .findViewById(R.id.chat_item_avatar_left);
            holder.sourceLangText = (TextView) convertView.findViewById(R.id.tv_review_item_source);
            holder.contentLeftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.chat_item_layout_content);
            holder.sourceLayout = (RelativeLayout) convertView.findViewById(R.id.ry_source);
            holder.contentLeftText = (TextView) convertView
                    .findViewById(R.id.chat_item_content_text_left);

            holder.avatarRight1 = (ImageView) convertView
                    .findViewById(R.id.chat_item_avatar_right1);
            holder.targetLangText = (TextView) convertView.findViewById(R.id.tv_review_item_target);
            holder.contentRight1Layout = (RelativeLayout) convertView
                    .findViewById(R.id.chat_item_layout_content_right1);
            holder.targetLayout = (RelativeLayout) convertView.findViewById(R.id.ry_target);
            holder.contentRight1Text = (TextView) convertView
                    .findViewById(R.id.chat_item_content_text_right1);

            holder.avatarRight2 = (ImageView) convertView.findViewById(R.id.chat_item_avatar_right2);
            holder.reviewLabel = (TextView) convertView.findViewById(R.id.tv_review_item_review);
            holder.right2Layout = (LinearLayout) convertView.findViewById(R.id.chat_item_right2);

            holder.contentRight2Text = (TextView) convertView
                    .findViewById(R.id.chat_item_content_text_right2);

            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right_comment);
            holder.avatarComment = (ImageView) convertView.findViewById(R.id.chat_item_avatar_right_comment);
            holder.commentText = (TextView) convertView.findViewById(R.id.chat_item_content_text_right_comment);
            holder.commentLabel = (TextView) convertView.findViewById(R.id.tv_review_item_comment);

            holder.emptyText = (TextView) convertView.findViewById(R.id.tv_workbench_review_item_empty);
            holder.itemView = convertView.findViewById(R.id.view_workbench_review_item);
            convertView.setTag(holder);
        } else {
            holder = (ReviewHolder) convertView.getTag();
        }
        // Every bind forces the empty placeholder hidden and the item shown, whatever state a
        // recycled row was left in.
        holder.emptyText.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);

        // dataList comes from TWBaseAdapter and is cast to TranslateBean, so any other element
        // type throws ClassCastException; a null bean skips all binding below.
        final TranslateBean bean = (TranslateBean) dataList.get(position);

        if (bean != null) {
            //原文部分
            if (!StringUtils.isEmpty(bean.segment_string)) {
                holder.sourceLayout.setVisibility(View.VISIBLE);

                // The flag drawable is looked up by name as the lower-cased language code plus
                // "_s", e.g. source "EN" looks for drawable "en_s"; getIdentifier returns 0 when
                // no such drawable exists, and bean.source must be non-null.
                int resIdLeft = mContext.getResources().getIdentifier(bean.source.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                holder.avatarLeft.setImageResource(resIdLeft);
                holder.sourceLangText.setText(mContext.getString(R.string.str_review_source_lang, bean.source_lang));

                // showTranslateTags3 is called a second time for the text it returns; a null
                // result falls back to the raw segment string.
                if (TagsUtils.showTranslateTags3(mContext, bean.segment_string, bean.tags) != null) {
                    holder.contentLeftText.setText(TagsUtils.showTranslateTags3(mContext, bean.segment_string, bean.tags));
                } else {
                    holder.contentLeftText.setText(bean.segment_string);
                }
            } else {
                holder.sourceLayout.setVisibility(View.VISIBLE);
            }

            //mt部分
            if (!StringUtils.isEmpty(bean.mt)) {
                // The machine translation bubble is hidden entirely when mt is empty, so recycled
                // rows don't show a previous row's mt.
                holder.targetLayout.setVisibility(View.VISIBLE);

                // The mt bubble uses the target language drawable, e.g. target "DE" looks for
                // "de_s".
                int resIdRight1 = mContext.getResources().getIdentifier(bean.target.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                holder.avatarRight1.setImageResource(resIdRight1);
                holder.targetLangText.setText(mContext.getString(R.string.str_review_mt, bean.target_lang));

                if (TagsUtils.showTranslateTags3(mContext, bean.mt, bean.tags) != null) {
                    holder.contentRight1Text.setText(TagsUtils.showTranslateTags3(mContext, bean.mt, bean.tags));
                } else {
                    holder.contentRight1Text.setText(bean.mt);
                }
            } else {
                holder.targetLayout.setVisibility(View.GONE);
            }

            //review部分
            Logger.e("right---------mIsTest: " + isTest);
            // In test mode the revision is target_text: with mt "Hello", a target_text of "Hello"
            // hides the revision bubble as unchanged, while "Hi" shows it.
            if (isTest) {
                Logger.e("right---------target_text: " + bean.target_text + "-------isFastReview: " + bean.isFastReview);
                if (!StringUtils.isEmpty(bean.target_text) && !bean.target_text.equals(bean.mt)) {
                    holder.right2Layout.setVisibility(View.VISIBLE);

                    int resIdRight2 = mContext.getResources().getIdentifier(bean.target.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                    // The avatar prefers the logged-in translator's image_url, loaded through
                    // xUtils x.image().bind; only without one does it fall back to the target
                    // language drawable computed just above.
                    if (UserCenter.defaultUserCenter().getTranslator() != null &&
                            !StringUtils.isEmpty(UserCenter.defaultUserCenter().getTranslator().image_url)) {
                        x.image().bind(holder.avatarRight2, UserCenter.defaultUserCenter().getTranslator().image_url);
                    } else {
                        holder.avatarRight2.setImageResource(resIdRight2);
                    }
                    holder.reviewLabel.setText(mContext.getString(R.string.str_postedit_revision));
                    if (TagsUtils.showTranslateTags3(mContext, bean.target_text, bean.tags) != null) {
                        holder.contentRight2Text.setText(TagsUtils.showTranslateTags3(mContext, bean.target_text, bean.tags));
                    } else {
                        holder.contentRight2Text.setText(bean.target_text);
                    }
                } else {
                    holder.right2Layout.setVisibility(View.GONE);
                }
            } else {
                // Outside test mode the same rule uses segment_target_string: it shows only when
                // non-empty and not equal to mt.
                if (!StringUtils.isEmpty(bean.segment_target_string) && !bean.segment_target_string.equals(bean.mt)) {
                    holder.right2Layout.setVisibility(View.VISIBLE);

                    int resIdRight2 = mContext.getResources().getIdentifier(bean.target.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                    if (UserCenter.defaultUserCenter().getTranslator() != null &&
                            !StringUtils.isEmpty(UserCenter.defaultUserCenter().getTranslator().image_url)) {
                        x.image().bind(holder.avatarRight2, UserCenter.defaultUserCenter().getTranslator().image_url);
                    } else {
                        holder.avatarRight2.setImageResource(resIdRight2);
                    }
                    holder.reviewLabel.setText(mContext.getString(R.string.str_postedit_revision));
                    if (TagsUtils.showTranslateTags3(mContext, bean.segment_target_string, bean.tags) != null) {
                        holder.contentRight2Text.setText(TagsUtils.showTranslateTags3(mContext, bean.segment_target_string, bean.tags));
                    } else {
                        holder.contentRight2Text.setText(bean.segment_target_string);
                    }
                } else {
                    holder.right2Layout.setVisibility(View.GONE);
                }
            }

            // The comment bubble shows only for a non-empty comment and uses the same avatar
            // choice as the revision bubble.
            if (!StringUtils.isEmpty(bean.comment)) {
                holder.commentLayout.setVisibility(View.VISIBLE);
                int resIdComment = mContext.getResources().getIdentifier(bean.target.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                if (UserCenter.defaultUserCenter().getTranslator() != null &&
                        !StringUtils.isEmpty(UserCenter.defaultUserCenter().getTranslator().image_url)) {
                    x.image().bind(holder.avatarComment, UserCenter.defaultUserCenter().getTranslator().image_url);
                } else {
                    holder.avatarComment.setImageResource(resIdComment);
                }
                holder.commentLabel.setText(mContext.getString(R.string.str_postedit_comment));
                holder.commentText.setText(bean.comment);
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }


            // A new listener is built on each bind and shared by all three bubble layouts; it
            // captures this bind's holder and tells the bubbles apart by v.getId().
            View.OnTouchListener touchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int i = v.getId();
                    // ACTION_DOWN sets the pressed background; any other action, such as up, move
                    // or cancel, restores the normal one.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
                        if (i == R.id.chat_item_content_text_left) {
                            holder.contentLeftLayout.setBackgroundResource(R.drawable.left_gray_press);
                        } else if (i == R.id.chat_item_content_text_right1) {
                            holder.contentRight1Layout.setBackgroundResource(R.drawable.left_gray_press);
                        } else if (i == R.id.chat_item_content_text_right2) {
                            holder.right2Layout.setBackgroundResource(R.drawable.right_blue_press);
                        }
                    } else { //抬起或滑出
                        if (i == R.id.chat_item_content_text_left) {
                            holder.contentLeftLayout.setBackgroundResource(R.drawable.left_gray);
                        } else if (i == R.id.chat_item_content_text_right1) {
                            holder.contentRight1Layout.setBackgroundResource(R.drawable.left_gray);
                        } else if (i == R.id.chat_item_content_text_right2) {
                            holder.right2Layout.setBackgroundResource(R.drawable.right_blue);
                        }
                    }
                    // Returning false leaves the event unconsumed, so other touch and click
                    // handling on the view still runs.
                    return false;
                }
            };

            // The listeners are set on the bubble layouts, not on the text views inside them.
            holder.contentLeftLayout.setOnTouchListener(touchListener);
            holder.contentRight1Layout.setOnTouchListener(touchListener);
            holder.right2Layout.setOnTouchListener(touchListener);

        }
        return convertView;
    }


}
