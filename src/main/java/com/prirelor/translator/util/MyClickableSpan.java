/*
 * Makes a span of text clickable: a tap opens a non-cancelable dialog asking to add languages, and
 * the chosen button is reported to an optional OnChangeLanguagesListener. The listener may be
 * given to the constructor or set later with setChangeListener. It may also stay null, and then
 * the buttons only dismiss the dialog. updateDrawState gives the span a fixed colour and removes
 * the usual link underline.
 */
package com.prirelor.translator.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

public class MyClickableSpan extends ClickableSpan {

    /**
     * Builds the dialog and resolves its message and button strings.
     */
    private Context              context;
    private OnChangeLanguagesListener changeLanguagesListener;

    public MyClickableSpan(Context mContext){
        context = mContext;
    }

    public MyClickableSpan(Context mContext,OnChangeLanguagesListener changeLanguagesListener){
        context = mContext;
        this.changeLanguagesListener = changeLanguagesListener;
    }

    public void setChangeListener(OnChangeLanguagesListener changeLanguagesListener){
        this.changeLanguagesListener = changeLanguagesListener;
    }

    /**
     * Each tap builds a new dialog; with setCancelable(false) it closes only through one of the
     * two buttons, and each button dismisses it before calling the listener.
     */
    @Override
    public void onClick(View widget) {
        new PrirelorAlertViewNew.Builder(context)
                .setMessage2(context.getString(R.string.str_add_languages))
                .setCancelable(false)
                .setRightButtonTitle(context.getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                        if (changeLanguagesListener != null){
                            changeLanguagesListener.changeLanguages();
                        }
                    }
                })
                .setLeftButtonTitle(context.getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                        if (changeLanguagesListener != null){
                            changeLanguagesListener.cancleChangeLanguages();
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the paint's link colour and underline; the next two lines override both.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#F6816E"));
        ds.setUnderlineText(false);
    }

    public interface OnChangeLanguagesListener{
        void changeLanguages();
        void cancleChangeLanguages();
    }

}
