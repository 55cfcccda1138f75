/*
 * Builds one styled text button per menu item inside an inflated container, and slides the whole
 * view in and out by half its own height. Each button carries its MenuBtnModel as its tag and is
 * also kept in the public btns list, in item order, so callers can attach click handling by index
 * or read the model back from the tapped view. Both animation sets are built once at construction
 * and reused; show and dismiss each clear the running animation before starting their own.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.common.DensityUtil;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.ArrayList;

/**
 * Menu Layout
 */
public class HUDMenuDefaultView extends LinearLayout {
    private ViewGroup buttonContainer;
    private ArrayList<MenuBtnModel> menuItems;
    private AnimationSet showAnimation;
    private AnimationSet dismissAnimation;
    /**
     * Filled by initViews in the same order as menuItems, so btns.get(i) is the button for
     * menuItems.get(i).
     */
    public ArrayList<TextView> btns;

    /**
     * menuItems must not be null, because initViews calls size on it; an empty list gives a menu
     * with no buttons.
     */
    public HUDMenuDefaultView(Context context, ArrayList<MenuBtnModel> menuItems) {
        super(context);
        this.menuItems = menuItems;
        // Created before initViews, which adds to it.
        btns = new ArrayList<>();
        initViews();
        initAnimation();
    }

    /**
     * Adds one button per menu item
     */
    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.hud_menu_default_view, this, true);

        buttonContainer = (ViewGroup) findViewById(R.id.window_menu_items);
        for (int i = 0; i < menuItems.size(); i++) {

            MenuBtnModel model = menuItems.get(i);

            SFUITextView button = new SFUITextView(getContext());
            // The tag lets a click handler recover the tapped item from the view alone.
            button.setTag(model);

            // Full width; the height is DensityUtil.dip2px(context, 45), and LayoutParams takes
            // that height in pixels.
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil
                    .dip2px(getContext(), 45), Gravity.CENTER);

            button.setText(model.title);
            // Every button gets this top margin, including the first, so there is also space above
            // the first button.
            lp.topMargin = DensityUtil.dip2px(getContext(), 10);
            button.setGravity(17);
            // A plain float passed to setTextSize is read as sp, so the text scales with the
            // user's font setting.
            button.setTextSize(18);
            button.setTextColor(Color.parseColor("#FFFFFF"));
            // set button background Image
            button.setBackgroundResource(R.drawable.hud_customer_button_background);

            btns.add(button);

            // Added with lp, so the height and margin above apply inside the container.
            buttonContainer.addView(button, lp);
        }

    }

    private void initAnimation() {

        showAnimation = new AnimationSet(true);

        // Starts half its own height below its place and slides up into it over 500 ms; fillAfter
        // keeps the final position.
        TranslateAnimation pushDownAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        pushDownAnimation.setDuration(500);
        pushDownAnimation.setFillAfter(true);

        showAnimation.addAnimation(pushDownAnimation);

        dismissAnimation = new AnimationSet(true);

        // Slides from its place down by half its own height over 500 ms, and keeps the end state.
        TranslateAnimation pushUpAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        pushUpAnimation.setDuration(500);
        pushUpAnimation.setFillAfter(true);

        dismissAnimation.addAnimation(pushUpAnimation);

    }

    /**
     * Plays the dismiss animation.
     */
    public void dismiss() {

        // Stops a show that may still be running so the slide-out starts at once.
        this.clearAnimation();
        // fillAfter keeps the view drawn half its height lower afterwards; it is not hidden or
        // removed.
        startAnimation(dismissAnimation);
    }

    public void show() {

        this.clearAnimation();
        // The same set objects are replayed on every call.
        startAnimation(showAnimation);
    }

}
