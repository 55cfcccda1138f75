/*
 * Builds a popup that lists translation matches, each row showing a source text and its target
 * text with an optional paste icon. The Builder creates the dialog in its constructor, and every
 * setter then changes that same instance, so create only hands it back and calling create twice
 * yields one object. Both row setters inflate one row layout per match and append it to the
 * dialog's content container, so repeated calls stack more rows under the existing ones. Taps are
 * passed outward through listener interfaces; the dialog does not act on them itself.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.List;

public class TranslateMatchView2 extends AlertView {
    private LinearLayout contentLayout;
    private ImageView closeView;//关闭按钮

    public TranslateMatchView2(Context context, int layoutId) {
        super(context, layoutId);
        // Binds the close icon and the content container here, because the Builder reaches both
        // fields directly and would fail on them if this ran later.
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        closeView = (ImageView) findViewById(R.id.iv_view_translate_match_close);
        contentLayout = (LinearLayout) findViewById(R.id.ly_view_translate_match_content);
    }

    public static class Builder{
        private Context context;
        private TranslateMatchView2 view;
        public Builder(Context context){
            this.context = context;
            this.view = new TranslateMatchView2(context, R.layout.view_translate_match2);
        }

        /**
         * 设定的单条匹配内容
         */
        public Builder setMessageSingle(final MatchProBean match,boolean isHaveFuzzy,final OnAlertViewBtnClickLister listener) {
            // A null match adds nothing and still returns the builder, so chaining continues.
            if(match !=null) {
                View v = LayoutInflater.from(context).inflate(R.layout.view_translate_match_content, null);
                View topLine = v.findViewById(R.id.line_view_translate_match_top);
                TextView sourceText = (TextView) v.findViewById(R.id.tv_view_translate_match_content_source);
                TextView targetText = (TextView) v.findViewById(R.id.tv_view_translate_match_content_target);
                ImageView pasteImgBtn = (ImageView) v.findViewById(R.id.iv_view_translate_match_content_paste);
                // A lone row always hides its top divider, since no row sits above it.
                topLine.setVisibility(View.GONE);
                // With fuzzy matches the paste icon is hidden, so the click listener attached
                // below cannot be reached by tapping.
                if(isHaveFuzzy) {
                    pasteImgBtn.setVisibility(View.GONE);
                }else{
                    pasteImgBtn.setVisibility(View.VISIBLE);
                }
                sourceText.setText(match.title);
                targetText.setText(match.value);
                pasteImgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener !=null){
                            // Only the dialog is passed on, not the match text, so the caller must
                            // keep the match itself if it needs the value to paste.
                            listener.onAlertViewBtnClick(view);
                        }
                    }
                });
                // Appends after any rows already added, so calling this after setMessage puts one
                // more row at the end with no divider above it.
                view.contentLayout.addView(v);
            }
            return this;
        }

        /**
         * 设定的多条匹配内容
         */
        public Builder setMessage(final List<MatchProBean> list,boolean isFuzzy,final OnClickPasteListener pasteListener) {
            // A null or empty list adds no rows and leaves the container as it was.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Copied into a final local because the click handler runs later and must
                    // remember its own row; for example, the third row captures 2.
                    final int index = i;
                    View child = LayoutInflater.from(context).inflate(R.layout.view_translate_match_content, null);
                    View topLine = child.findViewById(R.id.line_view_translate_match_top);
                    TextView sourceText = (TextView) child.findViewById(R.id.tv_view_translate_match_content_source);
                    TextView targetText = (TextView) child.findViewById(R.id.tv_view_translate_match_content_target);
                    ImageView pasteImgBtn = (ImageView) child.findViewById(R.id.iv_view_translate_match_content_paste);
                    // Only the first row hides its top divider, so dividers fall between rows:
                    // with three matches, the second and third rows each show one.
                    if(i ==0){
                        topLine.setVisibility(View.GONE);
                    }else{
                        topLine.setVisibility(View.VISIBLE);
                    }
                    // isFuzzy applies to every row alike, so either all rows show the paste icon
                    // or none do.
                    if(isFuzzy) {
                        pasteImgBtn.setVisibility(View.GONE);
                    }else{
                        pasteImgBtn.setVisibility(View.VISIBLE);
                    }
                    sourceText.setText(list.get(i).title);
                    targetText.setText(list.get(i).value);
                    pasteImgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(pasteListener !=null){
                                // The value is read from the list when the icon is tapped, not
                                // when the row is built, so the list must still hold the same
                                // entry at that index.
                                pasteListener.onClickPasteListener(view,list.get(index).value);
                            }
                        }
                    });
                    view.contentLayout.addView(child);
                }
            }
            return this;
        }

        /**
         * 设置关闭按钮点击监听
         */
        public Builder setOnClickCloseListener(final OnAlertViewBtnClickLister listener) {
            // Android keeps one click listener per view, so a second call replaces the close
            // listener set by the first.
            view.closeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        /**
         * 设置点击外部是否可关闭弹窗
         */
        public Builder setCancelable(boolean cancelable) {
            // Writes straight to the dialog's field, so it can be called before or after the other
            // setters.
            this.view.isCancelable = cancelable;
            return this;
        }

        public TranslateMatchView2 create() {
            return view;
        }
    }

    /**
     * Carries the dialog together with the target text of the tapped row, so the receiver gets
     * both without tracking which row was used.
     */
    public interface OnClickPasteListener{
        public void onClickPasteListener(AlertView alertView, String pasteValue);
    }
}
