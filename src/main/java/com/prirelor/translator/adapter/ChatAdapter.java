/*
 * Shows a translation as a chat thread: a segment with no target text is drawn as a left bubble
 * holding the source text, and one with target text as a right bubble holding the translation.
 * getItemViewType picks the side, and getView inflates the matching layout and fills the shared
 * holder. It then renders the text one of three ways: auto-linked URLs, tag formatting, or
 * clickable spans for professional terms built by highlightProTerms. Taps on the text are reported
 * through OnChatItemClickListener, and finishState is handed to every term span created while
 * binding.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkMode;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkTextView;
import com.prirelor.translator.third.chat.UrlUtils;
import com.prirelor.translator.util.UnderlineClickableSpan;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class ChatAdapter extends TWBaseAdapter {

    /**
     * These values also index the two recycled-view pools declared by getViewTypeCount, so they
     * must stay within 0 and 1.
     */
    private static final int VIEW_TYPE_RIGHT = 1;

    private static final int VIEW_TYPE_LEFT = 0;

    /**
     * Read only when highlightProTerms builds spans, so a change affects rows only after they are
     * bound again.
     */
    private boolean finishState = false;

    public void setFinishState(boolean finishState) {
        this.finishState = finishState;
    }

    public ChatAdapter(Context ctx) {
        super(ctx);
    }

    private OnChatItemClickListener itemClickListener;

    public void setOnItemClickListener(OnChatItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: a bean with an empty segment_target_string maps to VIEW_TYPE_LEFT (0); any
        // non-empty target maps to VIEW_TYPE_RIGHT (1).
        TranslateBean bean = (TranslateBean) dataList.get(position);

        if (StringUtils.isEmpty(bean.segment_target_string)) {
            return VIEW_TYPE_LEFT;
        }

        return VIEW_TYPE_RIGHT;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts, so the list only hands getView a recycled view inflated for the
        // same type. That is why only the inflate branch needs to pick the layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        final ChatViewHolder holder;

        if (convertView == null) {
            holder = new ChatViewHolder();

            if (itemViewType == VIEW_TYPE_LEFT) {
                convertView = View.inflate(mContext, R.layout.chat_item_list_left, null);
            } else {
                convertView = View.inflate(mContext, R.layout.chat_item_list_right, null);
            }

            holder.langText = (TextView) convertView.findViewById(R.id.tv_chat_lang);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
            holder.avatarImage = (RoundImageView) convertView.findViewById(R.id.chat_item_avatar);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.chat_item_content_image);
            holder.failImage = (ImageView) convertView.findViewById(R.id.chat_item_fail);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
            holder.contentText = (TextView) convertView.findViewById(R.id.chat_item_content_text);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.chat_item_content_text2);
            // Border styling is applied once at inflation, since it does not depend on the bound
            // item.
            holder.avatarImage.setBorderThickness(5);
            holder.avatarImage.setBorderInsideColor(Color.parseColor("#EEEEEE"));

            convertView.setTag(holder);

        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        final View itemView = convertView;
        final TranslateBean listItem = (TranslateBean) dataList.get(position);
        String text = "";
        if (listItem != null) {
            holder.langText.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);

            // Right rows show the target language and text and report taps with ownself false;
            // left rows show the source side and report true.
            if (itemViewType == VIEW_TYPE_RIGHT) {
                holder.langText.setText(mContext.getString(R.string.str_review_target_lang, listItem.target_lang));
                holder.contentLayout.setBackgroundResource(R.drawable.chat_to_bg_selector);
                text = listItem.segment_target_string;

                if (!StringUtils.isEmpty(listItem.target)) {
                    // The avatar drawable is looked up by name, e.g. target "DE" resolves to
                    // "de_s"; getIdentifier returns 0 when no such drawable exists.
                    int id = mContext.getResources().getIdentifier(listItem.target.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                    holder.avatarImage.setImageResource(id);
                }

                // The listener is replaced on every bind so the captured position and view match
                // the item now shown in this recycled row.
                holder.contentText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemView, position, false);
                        }
                    }
                });
            } else {

                holder.langText.setText(mContext.getString(R.string.str_review_source_lang, listItem.source_lang));
                holder.contentLayout.setBackgroundResource(R.drawable.chat_from_bg_selector);
                text = listItem.segment_string;
                if (!StringUtils.isEmpty(listItem.source)) {
                    int id = mContext.getResources().getIdentifier(listItem.source.toLowerCase() + "_s", "drawable", mContext.getPackageName());
                    holder.avatarImage.setImageResource(id);
                }

                holder.contentText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemView, position, true);
                        }
                    }
                });

            }

            // Rendering priority is URLs first, then tags, then professional terms, then plain
            // text. Only the term case uses secondaryText, and each branch sets both views'
            // visibility so a recycled row does not show a stale one. The URL branch needs
            // contentText to be an AutoLinkTextView in both row layouts, or the cast fails.
            if (text.contains("http://") || text.contains("https://")) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.secondaryText.setVisibility(View.GONE);
                ((AutoLinkTextView) (holder.contentText)).addAutoLinkMode(AutoLinkMode.MODE_URL);
                ((AutoLinkTextView) (holder.contentText)).setUrlModeColor(Color.parseColor("#0903F7"));
                ((AutoLinkTextView) (holder.contentText)).setAutoLinkText(text);
            } else {

                if (listItem.tags != null && listItem.tags.size() > 0) {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.secondaryText.setVisibility(View.GONE);
                    CharSequence chartSequence = TagsUtils.showTranslateTags3(mContext, text, listItem.tags);
                    // A null result from the tag formatter leaves the previous text in place.
                    if (chartSequence != null) {
                        holder.contentText.setText(TagsUtils.showTranslateTags3(mContext, text, listItem.tags));
                    }
                } else  if (listItem.pro_term_arr != null && listItem.pro_term_arr.size() > 0) {
                    holder.contentText.setVisibility(View.GONE);
                    holder.secondaryText.setVisibility(View.VISIBLE);
                    // Here the text goes to the second view, which gets the clickable spans and
                    // LinkMovementMethod.
                    highlightProTerms(text, listItem, listItem.pro_term_arr, holder.secondaryText);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.secondaryText.setVisibility(View.GONE);
                    holder.contentText = UrlUtils.handleText(holder.contentText,text);
                }
            }
        }
        // ACTION_DOWN swaps in the pressed bubble background, and every other action restores the
        // normal one. Returning false leaves the event unconsumed, so the click listener above
        // still fires.
        holder.contentText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (itemViewType == VIEW_TYPE_RIGHT) {
                        holder.contentLayout.setBackgroundResource(R.drawable.right_green_press);
                    } else {
                        holder.contentLayout.setBackgroundResource(R.drawable.left_gray_press);
                    }
                } else {
                    if (itemViewType == VIEW_TYPE_RIGHT) {
                        holder.contentLayout.setBackgroundResource(R.drawable.right_green);
                    } else {
                        holder.contentLayout.setBackgroundResource(R.drawable.left_gray);
                    }
                }
                return false;
            }
        });

        return convertView;
    }

    static class ChatViewHolder {
        TextView langText;
        RelativeLayout contentLayout;
        RoundImageView avatarImage;
        ImageView contentImage;
        ImageView failImage;
        ProgressBar progressBar;
        TextView contentText;
        TextView secondaryText;
    }

    public interface OnChatItemClickListener {

        public void onItemClick(View view, int position, boolean ownself);

    }

    /**
     * Each term is underlined and made clickable at its first occurrence only, because start is
     * the index of the first match. Example: text "open the cloud server" with term "server" gives
     * idx 15 and a span from 15 to 21. Terms not found are skipped, and a repeated term adds a
     * second span over the same range.
     */
    private void highlightProTerms(String text, TranslateBean bean,  List<MatchProBean> pro_term_arr, TextView tv){

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (pro_term_arr != null && pro_term_arr.size() > 0){
            int idx = 0;
            for (int i=0;i < pro_term_arr.size();i++){
                String pTerm = pro_term_arr.get(i).title;
                if (text.contains(pTerm) && idx < text.length()){
                    idx = text.indexOf(pTerm);
                    if (idx >= 0){
                        UnderlineClickableSpan secondSpan = new UnderlineClickableSpan (mContext,bean,pro_term_arr.get(i),finishState);
                        int start = text.indexOf(pTerm,idx);
                        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end extend
                        // it, while text inserted before it does not.
                        ssb.setSpan(secondSpan, start, text.indexOf(pTerm,idx)+ pTerm.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    }

                }
            }
        }

        tv.setText(ssb);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
