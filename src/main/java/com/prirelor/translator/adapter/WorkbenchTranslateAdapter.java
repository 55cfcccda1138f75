/*
 * Shows translation segments as a RecyclerView chat. A bean with empty segment_target_string is
 * bound as a left, source-language bubble, and any other bean as a right, target-language bubble.
 * Callers append rows with addData or addDataUpdateItem. addDataUpdateItem also stores sendState
 * and updatePosition, which onBindViewHolder reads so that only that one right row shows a
 * progress bar or fail icon. Content taps and fail-icon taps go to an optional OnChatClickListener
 * with the bound position, and a touch listener swaps bubble backgrounds while pressed.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkMode;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkTextView;
import com.prirelor.translator.third.chat.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class WorkbenchTranslateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until the first add, so getItemCount returns 0 and getDatas can return null
     * before then.
     */
    private List<TranslateBean> translateBeans;
    private Context context;
    /**
     * sendState is compared against these three values; any other value, including the initial 0,
     * hides both the progress bar and the fail icon.
     */
    public static final int STATE_SENDING = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_FAIL = 5;
    public int page = 0;
    private int sendState = 0;// 发送状态
    /**
     * Starts at -1, which no position equals, so no row shows a send state before
     * addDataUpdateItem is called.
     */
    private int updatePosition = -1;//需要发送的条目

    public WorkbenchTranslateAdapter(Context cxt) {
        this.context = cxt;
    }

    public void addData(TranslateBean bean){
        if(bean != null) {
            if (translateBeans == null) {
                translateBeans = new ArrayList<>();
            }
            translateBeans.add(bean);
            // Notifies a full data change, which rebinds every row rather than only the appended
            // one.
            notifyDataSetChanged();
        }
    }

    /**
     * Records the send state and the marked row. With STATE_SENDING it either appends the bean,
     * notified as inserted, or copies its target text into the next row, then notifies with the
     * target text as payload.
     */
    public void addDataUpdateItem(int state,int updatePosition,TranslateBean bean){
        if(bean != null){
            sendState = state;
            this.updatePosition = updatePosition;
            if (translateBeans == null) {
                translateBeans = new ArrayList<>();
            }

            if(state == STATE_SENDING){
                if(translateBeans.size()>0){
                    // Appends only when the row before updatePosition (index 0 if updatePosition
                    // is 0) has no target text and updatePosition is at least the size. E.g. with
                    // 2 rows, an empty row 1 and updatePosition 2, the bean becomes row 2 and the
                    // final notify rebinds row 2. updatePosition must not exceed the size, or this
                    // get throws.
                    if(StringUtils.isEmpty(translateBeans.get(updatePosition - 1 < 0? 0 : updatePosition -1).segment_target_string)&&translateBeans.size() <= updatePosition){
                        translateBeans.add(bean);
                        notifyItemInserted(translateBeans.size() - 1);
                    }else {
                        // Otherwise the text goes into the row after updatePosition, clamped to
                        // the last row. With 5 rows, updatePosition 1 writes row 2 and
                        // updatePosition 4 writes row 4. The early return skips the notify at the
                        // end.
                        translateBeans.get(updatePosition + 1 >=translateBeans.size() ? translateBeans.size()-1 : updatePosition + 1).segment_target_string = bean.segment_target_string;
                        notifyItemChanged(updatePosition + 1 >=translateBeans.size() ? translateBeans.size()-1 : updatePosition + 1, bean.segment_target_string);
                        return;
                    }
                }else {
                    // An empty list always gets the bean appended, whatever updatePosition is.
                    translateBeans.add(bean);
                    notifyItemInserted(translateBeans.size() - 1);
                }

            }

            Logger.e("RecyclerView------updatePosition：" + updatePosition);
            // For the success and fail states the data isn't touched and only updatePosition is
            // rebound; the payload has no effect, because only the two-argument onBindViewHolder
            // is overridden.
            notifyItemChanged(updatePosition, bean.segment_target_string);
        }
    }

    /**
     * Returns the live list, so edits made through it bypass the adapter's change notifications.
     */
    public List<TranslateBean> getDatas(){
        return translateBeans;
    }

    /**
     * 点击监听--可在fragment和activity中实现
     */
    private OnChatClickListener clickListener;

    public interface OnChatClickListener {
        /**
         * 点击内容文字
         */
        void onClickContent(View v, int position);
        /**
         * 点击发送失败图标
         */
        void onClickSendError(int position,TranslateBean chat);
    }

    public void setOnChatClickListener(OnChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static final int VIEW_TYPE_LEFT = 1;

    private static final int VIEW_TYPE_RIGHT = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns the two types handled here, so the null holder path isn't
        // reached from this adapter.
        if(viewType == VIEW_TYPE_LEFT){
            View view = LayoutInflater.from(context).inflate(R.layout.chat_item_list_left, null);
            holder = new LeftHolder(view);
        }else if(viewType == VIEW_TYPE_RIGHT){
            View view = LayoutInflater.from(context).inflate(R.layout.chat_item_list_right, null);
            holder = new RightHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is captured by the listeners below, so after a later insert above the row a tap
        // reports the position from the last bind.
        final TranslateBean bean = translateBeans.get(position);
        if(holder instanceof LeftHolder){
            ((LeftHolder) holder).langText.setText(context.getString(R.string.str_review_source_lang, bean.source_lang));
            ((LeftHolder) holder).contentLayout.setBackgroundResource(R.drawable.chat_from_bg_selector);
            // segment_string must be non-null. When it holds a link, contentText is cast to
            // AutoLinkTextView, so the left layout's text view must be that class.
            if(bean.segment_string.contains("http://")||bean.segment_string.contains("https://")){
                ((AutoLinkTextView)((LeftHolder) holder).contentText).addAutoLinkMode(AutoLinkMode.MODE_URL);
                ((AutoLinkTextView)((LeftHolder) holder).contentText).setUrlModeColor(Color.parseColor("#0903F7"));
                ((AutoLinkTextView)((LeftHolder) holder).contentText).setAutoLinkText(bean.segment_string);
            }else{
                ((LeftHolder) holder).contentText = UrlUtils.handleText(((LeftHolder) holder).contentText,bean.segment_string);
            }
            // Same drawable lookup as the right bubble, e.g. source "ZH" looks for "zh_s".
            int resIdLeft = context.getResources().getIdentifier(bean.source.toLowerCase() + "_s", "drawable", context.getPackageName());
            ((LeftHolder)holder).avatar.setImageResource(resIdLeft);

            ((LeftHolder)holder).contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClickContent(view,position);
                    }
                }
            });


            ((LeftHolder)holder).contentText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
                        ((LeftHolder)holder).contentLayout.setBackgroundResource(R.drawable.left_gray_press);
                    } else { //抬起或滑出
                        ((LeftHolder)holder).contentLayout.setBackgroundResource(R.drawable.left_gray);
                    }
                    // Returning false lets the click listener set above still fire after the
                    // background swap.
                    return false;
                }
            });
        }else if(holder instanceof RightHolder){
            ((RightHolder) holder).langText.setText(context.getString(R.string.str_review_target_lang, bean.target_lang));
            ((RightHolder) holder).contentLayout.setBackgroundResource(R.drawable.chat_to_bg_selector);

            // Same link handling for the target text; a right row always has a non-empty
            // segment_target_string by getItemViewType.
            if(bean.segment_target_string.contains("http://")||bean.segment_target_string.contains("https://")){
                ((AutoLinkTextView)((RightHolder) holder).contentText).addAutoLinkMode(AutoLinkMode.MODE_URL);
                ((AutoLinkTextView)((RightHolder) holder).contentText).setUrlModeColor(Color.parseColor("#0903F7"));
                ((AutoLinkTextView)((RightHolder) holder).contentText).setAutoLinkText(bean.segment_target_string);
            }else{
                ((RightHolder) holder).contentText = UrlUtils.handleText(((RightHolder) holder).contentText,bean.segment_target_string);
            }


            int resIdRight = context.getResources().getIdentifier(bean.target.toLowerCase() + "_s", "drawable", context.getPackageName());
            ((RightHolder)holder).avatar.setImageResource(resIdRight);

            // Only updatePosition shows the send state; every other row hides the progress bar and
            // fail icon, so a recycled holder shows no stale state.
            if(updatePosition == position) {
                // E.g. after addDataUpdateItem(STATE_FAIL, 3, bean), row 3 shows only the fail
                // icon, and after STATE_SENDING it shows only the progress bar.
                if (sendState == STATE_SENDING) {
                    ((RightHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((RightHolder) holder).failIcon.setVisibility(View.GONE);
                } else if (sendState == STATE_SUCCESS) {
                    ((RightHolder) holder).progressBar.setVisibility(View.GONE);
                    ((RightHolder) holder).failIcon.setVisibility(View.GONE);
                } else if (sendState == STATE_FAIL) {
                    ((RightHolder) holder).progressBar.setVisibility(View.GONE);
                    ((RightHolder) holder).failIcon.setVisibility(View.VISIBLE);
                } else {
                    ((RightHolder) holder).progressBar.setVisibility(View.GONE);
                    ((RightHolder) holder).failIcon.setVisibility(View.GONE);
                }
            } else {
                ((RightHolder) holder).progressBar.setVisibility(View.GONE);
                ((RightHolder) holder).failIcon.setVisibility(View.GONE);
            }

            ((RightHolder) holder).failIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fail icon hands back the bound bean as well, so the listener can resend
                    // it without indexing the list.
                    if (clickListener != null) {
                        clickListener.onClickSendError(position,bean);
                    }
                }
            });

            ((RightHolder) holder).contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClickContent(view,position);
                    }
                }
            });

            ((RightHolder) holder).contentText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
                        ((RightHolder)holder).contentLayout.setBackgroundResource(R.drawable.right_green_press);
                    } else { //抬起或滑出
                        ((RightHolder)holder).contentLayout.setBackgroundResource(R.drawable.right_green);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size, or 0 while the list is null.
        return (translateBeans != null && translateBeans.size() > 0) ? translateBeans.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(translateBeans != null&&translateBeans.size() > 0) {
            TranslateBean bean = translateBeans.get(position);
            if (bean != null) {
                // A bean with target text "Bonjour" is a right row; one with null or empty target
                // text is a left row.
                return (!StringUtils.isEmpty(bean.segment_target_string)) ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;

            }

        }
        // An empty list or a null bean falls back to the right layout.
        return VIEW_TYPE_RIGHT;
    }

    static class RightHolder extends RecyclerView.ViewHolder {
        private TextView langText;
        private RelativeLayout contentLayout;
        private RoundImageView avatar;
        private ImageView contentImage;
        private ProgressBar progressBar;
        private TextView contentText;
        private ImageView failIcon;


        public RightHolder(View view) {
            super(view);
            langText = (TextView) view.findViewById(R.id.tv_chat_lang);
            contentLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_content);
            avatar = (RoundImageView) view.findViewById(R.id.chat_item_avatar);
            contentImage = (ImageView) view.findViewById(R.id.chat_item_content_image);
            failIcon = (ImageView) view.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) view
                    .findViewById(R.id.chat_item_progress);
            contentText = (TextView) view.findViewById(R.id.chat_item_content_text);
            // Both holders set the avatar's border once at creation, so binds never change it.
            avatar.setBorderThickness(5);
            avatar.setBorderInsideColor(
                    android.graphics.Color.parseColor("#EEEEEE"));
        }
    }

    /**
     * Holds the same views as RightHolder but is inflated from chat_item_list_left; its progress
     * bar and fail icon are never changed by onBindViewHolder.
     */
    static class LeftHolder extends RecyclerView.ViewHolder {
        private TextView langText;
        private RelativeLayout contentLayout;
        private RoundImageView avatar;
        private ImageView contentImage;
        private ProgressBar progressBar;
        private TextView contentText;
        private ImageView failIcon;
        private TextView extraText;


        public LeftHolder(View view) {
            super(view);
            langText = (TextView) view.findViewById(R.id.tv_chat_lang);
            contentLayout = (RelativeLayout) view.findViewById(R.id.chat_item_layout_content);
            avatar = (RoundImageView) view.findViewById(R.id.chat_item_avatar);
            contentImage = (ImageView) view.findViewById(R.id.chat_item_content_image);
            failIcon = (ImageView) view.findViewById(R.id.chat_item_fail);
            progressBar = (ProgressBar) view
                    .findViewById(R.id.chat_item_progress);
            contentText = (TextView) view.findViewById(R.id.chat_item_content_text);
            avatar.setBorderThickness(5);
            avatar.setBorderInsideColor(
                    android.graphics.Color.parseColor("#EEEEEE"));
        }
    }
}
