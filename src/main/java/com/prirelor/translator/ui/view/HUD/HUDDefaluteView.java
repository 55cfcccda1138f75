/*
 * Builds a bottom-anchored panel from the hud_default layout whose button texts, title and extra
 * bottom line depend on a type fixed at construction. Callers fill its four text fields with
 * setModel, then call show to fade it in over 1000 ms and dismiss to fade it out over 500 ms. The
 * type must be stored before initViews runs, since that method reads it only once.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.model.HUDModel;

public class HUDDefaluteView extends LinearLayout {
    private Context context;
    public TextView titleTv;
    public TextView completeMoneyTv;
    public TextView wordTranslateTv;
    public TextView timeTakenTv;
    public TextView bottomBtn;
    public TextView topBtn;
    private AnimationSet animationSet;

    /**
     * The one-argument constructor keeps HUD_TYPE_FINISHED_JOB; types 1 and 3 get no special
     * handling in initViews and so look alike.
     */
    private int hudType = 1;

    public static final int HUD_TYPE_FINISHED_JOB = 1;
    public static final int HUD_TYPE_TRANSLATE_ONCE_JOB = 2;
    public static final int HUD_TYPE_CONTINUR_JOB = 3;
    public static final int HUD_TYPE_FINISHED_JOB_TEST = 4;
    public static final int HUD_TYPE_TRANSLATE_ONCE_JOB_TEST = 5;



    public HUDDefaluteView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initAnimation();
    }

    public HUDDefaluteView(Context context, int type) {
        super(context);
        hudType = type;
        this.context = context;
        initViews();
        initAnimation();
    }

    /**
     * init view items && set layoutparam
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.hud_default, this, true);
        // Fills the parent's width, takes only the height its content needs, and asks to sit at
        // the bottom of a LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        titleTv = (TextView) findViewById(R.id.tv_title);
        completeMoneyTv = (TextView) findViewById(R.id.tv_complete_money);
        wordTranslateTv = (TextView) findViewById(R.id.tv_words_translate);
        timeTakenTv = (TextView) findViewById(R.id.tv_time_taken);
        topBtn = (TextView) findViewById(R.id.btn_review);
        bottomBtn = (TextView) findViewById(R.id.btn_finish);

        // Only the finished-job test type drops the top button.
        if(hudType == HUD_TYPE_FINISHED_JOB_TEST){
            topBtn.setVisibility(GONE);
        }


        // Both translate-once types relabel the two buttons as continue and take a break, and
        // change the panel title.
        if(hudType == HUD_TYPE_TRANSLATE_ONCE_JOB || hudType == HUD_TYPE_TRANSLATE_ONCE_JOB_TEST){
            topBtn.setText(getContext().getString(R.string.continue_with_trans));
            bottomBtn.setText(getContext().getString(R.string.take_a_break));
            TextView tv = (TextView) findViewById(R.id.tv_hud_title);
            tv.setText(getContext().getString(R.string.hud_trans_once_title));
        }


        TextView desc = (TextView) findViewById(R.id.tv_hud_bottom_right_desc);
        desc.setText(getContext().getString(R.string.words_per_minute));


        TextView tw = (TextView) findViewById(R.id.tw_bottom_t);
        // The bottom line shows only for the two test types. Its layout text holds a $text
        // placeholder that is replaced by a type-specific string, such as Finalizing for type 4.
        if(hudType == HUD_TYPE_FINISHED_JOB_TEST || hudType == HUD_TYPE_TRANSLATE_ONCE_JOB_TEST){
            tw.setVisibility(VISIBLE);
            String text = tw.getText().toString();
            if(hudType == HUD_TYPE_FINISHED_JOB_TEST){
                text = text.replace("$text",context.getString(R.string.Finalizing));
                tw.setText(text);
            }else if (hudType == HUD_TYPE_TRANSLATE_ONCE_JOB_TEST){
                text = text.replace("$text",context.getString(R.string.Takeabreak));
                tw.setText(text);
            }

        }else{
            tw.setVisibility(GONE);
        }
    }

    private void initAnimation() {
        // One 0-to-1 alpha fade of 1000 ms, replayed by show.
        animationSet = new AnimationSet(true);
        AlphaAnimation hideAnimation = new AlphaAnimation(0.0f, 1.0f);
        hideAnimation.setDuration(1000);
        animationSet.addAnimation(hideAnimation);
    }

    /**
     * set HUD Model data
     *
     * @param model
     * @param isShowAnimation
     */
    public void setModel(HUDModel model, boolean isShowAnimation) {
        // A null model leaves the current texts as they are.
        if (model == null) return;
        titleTv.setText(model.title);
        completeMoneyTv.setText(model.centerTitle);
        wordTranslateTv.setText(model.bottomLeftTitle);
        timeTakenTv.setText(model.bottomRightTitle);
    }

    /**
     * Stops any fade still running before the stored set starts.
     */
    public void show() {
        // cancel previous animation
        cancelAnimation();
        // show animation
        startAnimation(animationSet);
    }

    private void cancelAnimation() {
        clearAnimation();
    }

    public void dismiss() {
        // Stores a fresh set holding a 1-to-0 alpha fade of 500 ms in animationSet. The view is
        // neither removed nor hidden here.
        cancelAnimation();

        // dismiss animation
        animationSet = new AnimationSet(true);
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        animationSet.addAnimation(hideAnimation);

        // start animation
        startAnimation(animationSet);
    }
}
