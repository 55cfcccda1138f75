/*
 * Shows the in-call screen for a live interpretation call. The Builder inflates the layout and
 * resets the speaker through the shared ConnectionManager singleton. setMessage fills in the other
 * party's avatar and name and starts a chronometer. The click setters flip the mute and speaker
 * flags stored on that singleton before calling the caller's listener. getTime stops the timer and
 * copies its text into ConnectionManager.connectTime, while getCurrentCallingTime reads the text
 * without stopping the timer.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.x;

public class LiveInterpretationCallingView extends AlertView {

    private RoundImageView avatarView;
    private TextView nameView;
    private Chronometer timeView;
    private ImageView muteView;
    private ImageView hangUpView;
    private ImageView speakerView;
    private ImageView addUserView;

    public LiveInterpretationCallingView(Context context, int layResId) {
        super(context, layResId);
        removeAndShowNext();
    }

    /**
     * Stops the chronometer before reading it, so the stored text is the final duration and the
     * display no longer advances.
     */
    public void getTime(){
        timeView.stop();

        ConnectionManager.getInstance().connectTime = timeView.getText().toString();
    }
    /**
     * Returns the displayed elapsed text, such as "01:05", or "" when the chronometer field is
     * null.
     */
    public String getCurrentCallingTime(){
        if(timeView == null){
            return "";
        }else{
            return timeView.getText().toString();
        }
    }

    /**
     * Binds all child views once; setMessage and the click setters use them directly.
     */
    private void removeAndShowNext() {
        avatarView = (RoundImageView)findViewById(R.id.iv_view_live_interpretation_calling_head);
        nameView = (TextView)findViewById(R.id.tv_view_live_interpretation_calling_name);

        timeView =(Chronometer) findViewById(R.id.chronometer_view_live_interpretation_calling_time);
        muteView = (ImageView)findViewById(R.id.iv_view_live_interpretation_calling_mute);
        hangUpView = (ImageView)findViewById(R.id.iv_view_live_interpretation_calling_hang);
        speakerView = (ImageView)findViewById(R.id.iv_view_live_interpretation_calling_speaker);
        addUserView = (ImageView)findViewById(R.id.iv_live_interpretation_calling_add_user);

    }

    public static class Builder{
        private Context context;
        private LiveInterpretationCallingView view;

        public Builder(Context context0) {
            this.context = context0;
            view = new LiveInterpretationCallingView(context0, R.layout.view_live_interpretation_calling);
            // Applied as soon as the builder exists, before any message or listener is set.
            ConnectionManager.getInstance().setDefaultSpeakerPhone();
        }

        public Builder setMessage(String callRole,JobBean mBean){
            // This method always hides the add-user control.
            view.addUserView.setVisibility(View.GONE);
            if(mBean != null && !StringUtils.isEmpty(callRole)){
                // Shows the other party. A "customer" role sees the translator's avatar and name,
                // and any other non-empty role sees the customer's. A null bean or an empty role
                // skips both, leaving the layout defaults.
                if("customer".equals(callRole)){
                    x.image().bind(view.avatarView,mBean.translator_avatar);
                    view.nameView.setText(mBean.translator_username);
                }else{
                    x.image().bind(view.avatarView,mBean.customer_avatar);
                    view.nameView.setText(mBean.customer_name);
                }
            }

            // The base is the current elapsed realtime, so the display counts up from 00:00 at
            // this call. Calling setMessage again restarts the count.
            view.timeView.setBase(SystemClock.elapsedRealtime());
            view.timeView.start();
            return this;
        }

        public Builder setOnClickHangUpListener(final OnAlertViewBtnClickLister lister) {
            view.hangUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lister != null)
                        lister.onAlertViewBtnClick(view);
                }
            });
            return this;
        }
        public Builder setOnClickMuteListener(final OnAlertViewBtnClickLister lister) {
            view.muteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the icon and the listener run, so the listener
                    // already sees the new mute state. This handler itself makes no audio call for
                    // mute.
                    ConnectionManager.getInstance().mMuteState = !ConnectionManager.getInstance().mMuteState;
                    if(ConnectionManager.getInstance().mMuteState){
                       view.muteView.setImageResource(R.drawable.live_sound_on);
                    }else{
                       view.muteView.setImageResource(R.drawable.live_sound_off);
                    }

                    if(lister != null)
                        lister.onAlertViewBtnClick(view);
                }
            });
            return this;
        }
        public Builder setOnClickSpeakerListener(final OnAlertViewBtnClickLister lister) {
            view.speakerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("speaker111------state: "+ConnectionManager.getInstance().mSpeakerState);
                    // Toggles the shared speaker flag; the two log lines show its value before and
                    // after the flip.
                    ConnectionManager.getInstance().mSpeakerState = !ConnectionManager.getInstance().mSpeakerState;

                    if(ConnectionManager.getInstance().mSpeakerState){
                        view.speakerView.setImageResource(R.drawable.live_voice_on);
                    }else{
                        view.speakerView.setImageResource(R.drawable.live_voice_off);
                    }
                    Logger.e("speaker111------state: "+ConnectionManager.getInstance().mSpeakerState);

                    // Requests audio focus, then routes audio to or away from the speakerphone
                    // using the flag value that was just toggled.
                    ConnectionManager.getInstance().setAudioFocus(true);
                    ConnectionManager.getInstance().setSpeakerPhoneOn(ConnectionManager.getInstance().mSpeakerState);

                    if(lister != null)
                        lister.onAlertViewBtnClick(view);
                }
            });
            return this;
        }
        public Builder setOnClickAddUserPhoneListener(final OnAlertViewBtnClickLister lister) {

            return this;
        }
        /**
         * Stores the flag in the base class's isCancelable field, which this class never reads.
         */
        public Builder setCancelable(boolean flag) {
            view.isCancelable = flag;
            return this;
        }
        /**
         * Returns the instance the setters configured, with the timer already running if
         * setMessage was called.
         */
        public LiveInterpretationCallingView create() {
            return view;
        }

    }
}
