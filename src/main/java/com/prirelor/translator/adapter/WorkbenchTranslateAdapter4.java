/*
 * Binds a list of TranslateBean rows as a two-sided chat. A row whose segment_target_string is
 * non-empty is drawn with the right layout, showing the target text and language; any other row
 * uses the left layout and shows the source. Callers change rows through addTargetData, which
 * either overwrites the target text of row pos or appends a new bean, and through
 * updateTranslateState. Both store one tracked position and send state, then refresh the whole
 * list, and getView reads that pair so that only the tracked right row can show a progress bar or
 * fail icon. Taps on the text and on the fail icon go to an optional OnChatClickListener.
 */
package com.prirelor.translator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkMode;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkTextView;
import com.prirelor.translator.third.chat.UrlUtils;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class WorkbenchTranslateAdapter4 extends TWBaseAdapter {

    /**
     * Index of the single row whose send state is shown; every other right row hides its
     * progress bar and fail icon.
     */
    private int position=0;
    /**
     * Starts at 0, which matches none of the state constants, so the tracked row shows neither
     * indicator until a real state is set.
     */
    private int sendState=0;// 3 提交中，4 提交成功， 5 提交失败

    public static final int STATE_SENDING = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_FAIL = 5;

    /**
     * These are the ids getItemViewType returns. They must stay 0 and 1, because getViewTypeCount
     * reports 2 types and Android requires view types to lie between 0 and the count minus one.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;


    /**
     * Holds the child views of an inflated left row in the row's tag, so that rebinding a recycled
     * view skips the findViewById lookups.
     */
    static class LeftViewHolder {
        RoundImageView avatar;
        TextView langText;
        AutoLinkTextView contentText;
        RelativeLayout  contentLayout;
    }

    /**
     * Same cache for a right row, plus the progress bar and fail icon that show the send state.
     */
    static class RightViewHolder {
        RoundImageView avatar;
        TextView langText;
        AutoLinkTextView contentText;
        ImageView failIcon;
        ProgressBar progressBar;
        RelativeLayout  contentLayout;
    }

    public WorkbenchTranslateAdapter4(Context context) {
        super(context);
    }

    /*
     * 更新发送状态
     */
    public void updateTranslateState(TranslateBean item,int pos,int state) {
        // Does nothing if the item is null or the list is null or empty. Otherwise the new pos and
        // state replace the tracked pair, and the full refresh makes getView redraw the
        // indicators.
        if (item == null || dataList == null || dataList.size() <= 0)
            return;
        this.position=pos;
        this.sendState=state;
        notifyDataSetChanged();// 刷新列表
    }

    public void addTargetData(TranslateBean item,boolean isUpdate,int pos,int state) {

        if (item == null || dataList == null || dataList.size() <= 0)
            return;

        this.position=pos;
        this.sendState=state;
        // With isUpdate, the bean at pos takes the new target text, which turns it into a right
        // row when that text is non-empty; pos must lie inside the list, or get throws. Without
        // isUpdate, item is appended at the end whatever pos is, while pos still becomes the
        // tracked row.
        if (isUpdate){
            ((TranslateBean) dataList.get(pos)).segment_target_string=item.segment_target_string;
        }else {
            dataList.add(item);
        }
        notifyDataSetChanged();// 刷新列表
    }


    private OnChatClickListener chatClickListener;

    public interface OnChatClickListener {
        void onClickContent(View view, int position);
        void onClickSendError(int position, TranslateBean bean);
    }

    public void setOnChatClickListener(OnChatClickListener listener) {
        this.chatClickListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        if (dataList != null && dataList.size() > 0){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_LEFT;

        if (dataList != null && dataList.size() > 0){
            // A null bean stays a left row. A bean whose segment_target_string is "Hola" becomes a
            // right row, while null or "" keeps it on the left.
            TranslateBean data = (TranslateBean) dataList.get(position);
            if (data !=null){
                if (!StringUtils.isEmpty(data.segment_target_string))
                    type = TYPE_RIGHT;
                else
                    type = TYPE_LEFT;
            }
        }
        return type;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // Recycling depends on the type. With two view types, the list only hands back a
        // convertView that was inflated for the same type, so the tag casts below match.
        int type = getItemViewType(position);
        LeftViewHolder leftViewHolder = null;
        RightViewHolder rightViewHolder = null;

        View view = null;
        if (convertView == null) {

            if (type == TYPE_LEFT) {
                // Inflating with a null parent is what the InflateParams suppression covers. The
                // holder goes into the view tag so that later rebinds can fetch it instead of
                // looking views up again.
                view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_list_left, null);
                leftViewHolder = new LeftViewHolder();
                leftViewHolder.avatar = (RoundImageView) view.findViewById(R.id.chat_item_avatar);
                leftViewHolder.langText = (TextView) view.findViewById(R.id.tv_chat_lang);
                leftViewHolder.contentText = (AutoLinkTextView) view.findViewById(R.id.chat_item_content_text);
                leftViewHolder.contentLayout= (RelativeLayout) view.findViewById(R.id.chat_item_layout_content);
                view.setTag(leftViewHolder);

            } else if (type == TYPE_RIGHT) {
                view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_list_right, null);
                rightViewHolder = new RightViewHolder();
                rightViewHolder.avatar = (RoundImageView) view.findViewById(R.id.chat_item_avatar);
                rightViewHolder.langText = (TextView) view.findViewById(R.id.tv_chat_lang);
                rightViewHolder.contentText = (AutoLinkTextView)view.findViewById(R.id.chat_item_content_text);
                rightViewHolder.failIcon = (ImageView) view.findViewById(R.id.chat_item_fail);
                rightViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.chat_item_progress);
                rightViewHolder.contentLayout= (RelativeLayout) view.findViewById(R.id.chat_item_layout_content);
                view.setTag(rightViewHolder);
            }

        } else {
            view = convertView;
            if (type == TYPE_LEFT){
                leftViewHolder = (LeftViewHolder) view.getTag();
            }else {
                rightViewHolder = (RightViewHolder) view.getTag();
            }
        }

        final TranslateBean bean = (TranslateBean) dataList.get(position);
        if (bean != null) {
            if (type == TYPE_LEFT) {
                // The avatar drawable is looked up by name: the lower-cased source code plus "_s",
                // so source "EN" gives "en_s". getIdentifier returns 0 when no drawable has that
                // name.
                int avatarResId = mContext.getResources().getIdentifier(bean.source.toLowerCase()+"_s", "drawable", mContext.getPackageName());
                leftViewHolder.avatar.setImageResource(avatarResId);
                leftViewHolder.langText.setText(mContext.getString(R.string.str_review_source_lang, bean.source_lang));

                // Text containing an http or https link gets URL auto-linking in a fixed blue. Any
                // other text goes through UrlUtils.handleText, and the view it returns replaces
                // the holder's contentText.
                if (bean.segment_string.contains("http://") || bean.segment_string.contains("https://")){
                    leftViewHolder.contentText.addAutoLinkMode(AutoLinkMode.MODE_URL);
                    leftViewHolder.contentText.setUrlModeColor(Color.parseColor("#0903F7"));
                    leftViewHolder.contentText.setAutoLinkText(bean.segment_string);
                }else {
                    leftViewHolder.contentText =(AutoLinkTextView)UrlUtils.handleText( leftViewHolder.contentText,bean.segment_string);
                }

                // Listeners are set on every bind rather than once at inflate. That way a recycled
                // view reports the position it now shows, not the one it was created for.
                leftViewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatClickListener != null) {
                            chatClickListener.onClickContent(v, position);
                        }
                    }
                });

                final LeftViewHolder finalLeftViewHolder = leftViewHolder;
                // Switches the bubble to the pressed drawable on ACTION_DOWN and back to the
                // normal one on any other action, such as UP, MOVE or CANCEL. Returning false
                // leaves the event to the view, so the click listener above still fires.
                leftViewHolder.contentText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN){
                            finalLeftViewHolder.contentLayout.setBackgroundResource(R.drawable.left_gray_press);
                        }else {
                            finalLeftViewHolder.contentLayout.setBackgroundResource(R.drawable.left_gray);
                        }
                        return false;
                    }
                });

            } else {
                // Same name-based avatar lookup as the left branch, keyed by the lower-cased
                // target code instead.
                int avatarResId = mContext.getResources().getIdentifier(bean.target.toLowerCase()+"_s", "drawable", mContext.getPackageName());
                rightViewHolder.avatar.setImageResource(avatarResId);
                rightViewHolder.langText.setText(mContext.getString(R.string.str_review_target_lang, bean.target_lang));

                if (bean.segment_target_string.contains("http://") || bean.segment_target_string.contains("https://")){
                    rightViewHolder.contentText.addAutoLinkMode(AutoLinkMode.MODE_URL);
                    rightViewHolder.contentText.setUrlModeColor(Color.parseColor("#0903F7"));
                    rightViewHolder.contentText.setAutoLinkText(bean.segment_target_string);
                }else {
                    rightViewHolder.contentText =(AutoLinkTextView)UrlUtils.handleText( rightViewHolder.contentText,bean.segment_target_string);
                }

                rightViewHolder.contentText .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatClickListener != null) {
                            chatClickListener.onClickContent(v, position);
                        }
                    }
                });

                // The fail icon passes both the row position and its bean to onClickSendError.
                rightViewHolder.failIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatClickListener != null) {
                            chatClickListener.onClickSendError(position, bean);
                        }
                    }
                });

                final RightViewHolder finalRightViewHolder = rightViewHolder;
                rightViewHolder.contentText .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN){
                            finalRightViewHolder.contentLayout.setBackgroundResource(R.drawable.right_green_press);
                        }else {
                            finalRightViewHolder.contentLayout.setBackgroundResource(R.drawable.right_green);
                        }
                        return false;
                    }
                });

                // The send state is shown only for the tracked row; a right view bound to any
                // other position hides its progress and fail icon.
                if (this.position==position){
                    // STATE_SENDING shows only the spinner and STATE_FAIL only the fail icon.
                    // STATE_SUCCESS, the initial 0 or any other value hides both.
                    if (sendState==STATE_SENDING){
                        rightViewHolder.progressBar.setVisibility(View.VISIBLE);
                        rightViewHolder.failIcon.setVisibility(View.GONE);
                    } else if (sendState==STATE_FAIL){
                        rightViewHolder.progressBar.setVisibility(View.GONE);
                        rightViewHolder.failIcon.setVisibility(View.VISIBLE);
                    }else {
                        rightViewHolder.progressBar.setVisibility(View.GONE);
                        rightViewHolder.failIcon.setVisibility(View.GONE);
                    }
                } else {
                    rightViewHolder.progressBar.setVisibility(View.GONE);
                    rightViewHolder.failIcon.setVisibility(View.GONE);
                }
            }
        }
        return view;

    }


}
