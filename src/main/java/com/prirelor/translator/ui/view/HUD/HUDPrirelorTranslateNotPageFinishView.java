/*
 * A LinearLayout panel that inflates the free-trial alert, writes the word count and total time in
 * bold into its text, and fades itself in and out. Each constructor builds the views first and
 * then prepares a one-second fade-in in animSet, which show() plays. dismiss() replaces animSet
 * with a half-second fade-out and plays it, so a later show() plays whatever animSet then holds.
 * Tapping OK hides the panel, starts the fade-out and hands the stored message to the listener, if
 * one was given.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;

import org.xutils.x;

public class HUDPrirelorTranslateNotPageFinishView extends LinearLayout{

    private Context context;
    private OnPrirelorBottomBtnClickLister listener;
    private AnimationSet animSet;
    /**
     * wordCount and timeTotal fill the text's placeholders once, in initView; message is only
     * handed back on OK. The one-argument constructor leaves all three null, and string
     * concatenation then writes "<b>null</b>" into the text.
     */
    private String message,timeTotal,wordCount;

    public HUDPrirelorTranslateNotPageFinishView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }

    public HUDPrirelorTranslateNotPageFinishView(Context context, String message, String wordCount, String timeTotal, OnPrirelorBottomBtnClickLister listener){
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.timeTotal = timeTotal;
        this.wordCount = wordCount;
        initView();
        initAnimation();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.alert_prirelor_freetrial, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17));
        // The text read here is the layout's own template; its $word_count and $time_total tokens
        // are replaced below.
        TextView word = (TextView) findViewById(2131624539);
        TextView hint = (TextView) findViewById(R.id.alert_normal_hint_bottomtext1);
        TextView hint2 = (TextView) findViewById(R.id.alert_normal_hint_bottomtext2);

        // Both hints are overwritten with fixed Chinese text only on Huawei builds with a Chinese
        // locale; otherwise the layout's hints stay.
        if(Global.isHuawei&&DeviceUtils.isZh(x.app())){
            hint.setText("感谢您对翻译任务的大力支持。");
            hint2.setText("您将受到该任务的评价。");
        }
        // Show the word count and total time in bold in place of their placeholders
        String wString = word.getText().toString().replace("$word_count", "<b>"+wordCount+"</b>").replace("$time_total", "<b>"+timeTotal+"</b>");
        word.setText(Html.fromHtml(wString));
        
        TextView btn = (TextView) findViewById(R.id.alert_feedback_ok);
        
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HUDPrirelorTranslateNotPageFinishView.this.setVisibility(View.GONE);
                dismiss();
                if (listener != null) {
                    listener.onClickOk(message);
                }
            }
        });
    }

    private void initAnimation() {
        animSet = new AnimationSet(true);
        // Add alpha animation into set
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(1000);

        animSet.addAnimation(alpha);
    }

    private void cancelAnimation() {
        // Cancel current animation
        clearAnimation();
    }

    public void dismiss() {
        cancelAnimation();
        animSet = new AnimationSet(true);

        // Add alpha animations into set
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(500);

        animSet.addAnimation(alpha);

        startAnimation(animSet);
    }

    public void show() {
        cancelAnimation();

        startAnimation(animSet);
    }

    public interface OnPrirelorBottomBtnClickLister {

        void onClickOk(String message);

    }
}
