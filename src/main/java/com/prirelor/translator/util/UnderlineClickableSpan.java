/*
 * Marks a span as a tappable, underlined match: a tap opens a TranslateMatchView2 dialog for the
 * span's MatchProBean. The result goes to one listener shared by all spans. Confirming passes the
 * bean's value to onCopyClickListener, and closing passes an empty string.
 */
package com.prirelor.translator.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.ui.widget.TranslateMatchView2;
import com.prirelor.translator.ui.widget.base.AlertView;

public class UnderlineClickableSpan extends ClickableSpan {

    private Context context;
    private TranslateBean translateBean;
    private MatchProBean matchProBean;
    /**
     * Static, so one listener serves every instance, and each call to setMathcProListener replaces
     * it for spans already created.
     */
    private static OnClickMatchProListener matchProListener;
    private boolean matchProMode = false;

    public static void setMathcProListener(OnClickMatchProListener listener){
        matchProListener = listener;
    }

    /**
     * translateBean is only checked for null in onClick; matchProMode is passed unchanged to the
     * dialog.
     */
    public UnderlineClickableSpan(final Context context, TranslateBean translateBean, MatchProBean matchProBean, boolean matchProMode){
        this.context = context;
        this.translateBean = translateBean;
        this.matchProBean = matchProBean;
        this.matchProMode = matchProMode;
    }

    @Override
    public void onClick(final View widget) {
        // If either bean is null, the tap does nothing.
        if (this.matchProBean != null && this.translateBean != null) {
            new TranslateMatchView2.Builder(context)
                    .setMessageSingle(this.matchProBean,this.matchProMode,new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                            if (matchProListener != null){
                                matchProListener.onCopyClickListener(matchProBean.value);
                            }
                        }
                    })
                    .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            // Closing still calls the listener, passing an empty string.
                            alertView.dismiss();
                            if (matchProListener != null){
                                matchProListener.onCopyClickListener("");
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        }

    }




    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the paint's link colour, which is then replaced while the underline stays
        // on.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#fe5b3f"));
        ds.setUnderlineText(true);
    }

    public interface OnClickMatchProListener{
        void onCopyClickListener(String text);
    }


}
