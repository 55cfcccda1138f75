/*
 * Runs the customer side of a Twilio video call: it creates the local camera and microphone
 * tracks, joins a room through TwilioVideoManager, and shows the first remote participant full
 * screen with the local preview moved to a thumbnail. A TimerManager countdown started on connect
 * waits for remote video. Remote video starts the on-screen chronometer and cancels that
 * countdown, and the countdown's expiry disconnects the room. On disconnect, room callbacks either
 * cancel the order while the chronometer still reads zero, or report the finished call with its
 * duration and the third underscore field of the room name. Where the server call succeeds,
 * exitActivity resets the shared audio toggles and finishes.
 */
package com.prirelor.translator.activity.video;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TimerManager;
import com.prirelor.translator.event.FinishVideoEvent;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.twilio.video.CameraCapturerCompat;
import com.prirelor.translator.twilio.video.TwilioVideoManager;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.twilio.video.AudioTrack;
import com.twilio.video.CameraCapturer;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Participant;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.VideoRenderer;
import com.twilio.video.VideoTrack;
import com.twilio.video.VideoView;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_video)
public class CustomerVideoActivity extends BaseActivity implements TimerManager.TimerCallbackInterface {

    @ViewInject(R.id.video_view_thumbnail)
    private VideoView thumbnailVideoView;
    @ViewInject(R.id.video_view_primary)
    private VideoView primaryVideoView;
    @ViewInject(R.id.iv_customer_video_mute)
    private ImageView muteImageView;
    @ViewInject(R.id.iv_customer_video_speaker)
    private ImageView speakerImageView;
    @ViewInject(R.id.chronometer_view_customer_video)
    private Chronometer callTimer;
    @ViewInject(R.id.tv_view_customer_video_connecting)
    private TextView connectingTextView;
    @ViewInject(R.id.iv_customer_video_switch_camera)
    private ImageView switchCameraImageView;
    private CameraCapturerCompat cameraCapturer;
    private LocalVideoTrack localVideoTrack;
    /**
     * View the local video track currently renders into: primary before a remote video arrives,
     * thumbnail after. onResume reattaches a recreated track to it.
     */
    private VideoRenderer currentRenderer;
    private LocalAudioTrack localAudioTrack;
    /**
     * Set on connect; onPause and onResume use it to unpublish and republish the local video track
     * around the camera release.
     */
    private LocalParticipant localParticipant;
    private PrirelorAlertViewNew alertView;
    /**
     * Identity of the participant whose video fills the primary view. It is set in
     * attachParticipant and matched in detachParticipant, so only that participant's departure
     * restores the local preview. It stays empty until someone is attached.
     */
    private String remoteParticipantIdentity = "";
    private TimerManager timerManager;
    /**
     * Room name from the latest room callback; its third underscore-separated field is the id sent
     * to the server by isVersionBelow and finishCall.
     */
    private String roomName = "";
    /**
     * Stays null until a room callback arrives; the hangup confirmation treats null as no room yet
     * and exits directly instead of disconnecting.
     */
    private Room room = null;
    private JobBean jobBean;
    /**
     * Set to true once the user confirms hangup and to false when the countdown expires;
     * cancelInterpretationOrder shows the no-translator toast only when it is false.
     */
    private boolean endRequested = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the hardware volume keys to the voice call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Sets up the icons and the timerManager that onConnected uses to restart the countdown.
        hideKeyboard();
        // Without camera and microphone permission no tracks are created and no room is joined;
        // onResume does not create the video track later either, since no camera capturer exists,
        // and the room is not joined from here.
        if (!hasPermissions()) {
            requestPermissions();
        } else {
            chooseCameraSource();
            // Joins with both local tracks; most handlers below copy the reported room and its
            // name into the fields.
            TwilioVideoManager.getInstance().connectVideoRoom(localAudioTrack, localVideoTrack, new Room.Listener() {
                @Override
                public void onConnected(Room room) {
                    CustomerVideoActivity.this.room = room;
                    connectingTextView.setVisibility(View.VISIBLE);
                    callTimer.setVisibility(View.GONE);
                    if (timerManager != null) {
                        timerManager.timerCancel();
                        // Restarts the wait for a remote video track with a count of 60.
                        // startCountTime cancels it once remote video shows; otherwise
                        // countTimeOver disconnects.
                        timerManager.timerCount(60);
                    }
                    localParticipant = room.getLocalParticipant();
                    roomName = room.getName();
                    Logger.e("customervideo--------onConnected---roomName： " + roomName + "----sid: " + room.getSid());
                    // Reports the room sid to the server once connected; it is sent again when a
                    // participant joins.
                    isVersionBelow(room.getSid());
                    // Only the first participant already in the room is attached, because the loop
                    // breaks after one. An empty room leaves the screen in its connecting state
                    // until onParticipantConnected.
                    for (Participant participant : room.getParticipants()) {
                        attachParticipant(participant);
                        break;
                    }
                }

                @Override
                public void onConnectFailure(Room room, TwilioException e) {
                    CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.e("customervideo--------onConnectFailure");
                            // A failed connect shows the failure toast and exits without
                            // cancelling or finishing the order.
                            roomName = room.getName();
                            CustomerVideoActivity.this.room = room;
                            switchCameraImageView.setVisibility(View.GONE);
                            TwilioVideoManager.getInstance().setConfigSysAudio(false);
                            handleConnectFailure();
                        }
                    });
                }

                @Override
                public void onDisconnected(Room room, TwilioException e) {
                    CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.e("customervideo--------onDisconnected");
                            if (room != null) {
                                CustomerVideoActivity.this.room = room;
                                roomName = room.getName();
                                switchCameraImageView.setVisibility(View.GONE);
                                TwilioVideoManager.getInstance().setConfigSysAudio(false);
                                // A disconnect carrying an error exits with a toast and skips the
                                // order requests. A disconnect without an error goes through
                                // handleDisconnect, which picks cancel or finish from the
                                // chronometer.
                                if (e != null) {
                                    Logger.e("customervideo--------onDisconnected---errorCode: " + e.getCode());
                                    if (timerManager != null) {
                                        timerManager.timerCancel();
                                    }
                                    callTimer.stop();
                                    // Stores the displayed duration text in the manager's static
                                    // field before the activity exits.
                                    TwilioVideoManager.mVideoTotalTime = callTimer.getText().toString();
                                    DeviceUtils.showShortToast(CustomerVideoActivity.this, getString(R.string.httpFaildMsg));
                                    exitActivity();
                                } else handleDisconnect();
                            }
                        }
                    });
                }

                @Override
                public void onParticipantConnected(final Room room, final Participant participant) {
                    CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.e("customervideo--------onParticipantConnected--sid: " + room.getSid());
                            CustomerVideoActivity.this.roomName = room.getName();
                            CustomerVideoActivity.this.room = room;
                            // attachParticipant ignores this participant if a remote video is
                            // already shown.
                            attachParticipant(participant);
                            switchCameraImageView.setVisibility(View.VISIBLE);
                            isVersionBelow(room.getSid());
                        }
                    });

                }

                @Override
                public void onParticipantDisconnected(final Room room, final Participant participant) {
                    CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (room != null) {
                                Logger.e("customervideo--------onParticipantDisconnected");
                                CustomerVideoActivity.this.roomName = room.getName();
                                detachParticipant(participant);
                                switchCameraImageView.setVisibility(View.GONE);
                                TwilioVideoManager.getInstance().setConfigSysAudio(false);
                                // Any participant leaving ends the job from this side, even one
                                // that was never attached, because handleDisconnect runs
                                // regardless of the identity check in detachParticipant.
                                handleDisconnect();
                            }
                        }
                    });

                }

                @Override
                public void onRecordingStarted(Room room) {
                    Logger.e("customervideo--------onRecordingStarted");
                    roomName = room.getName();
                    CustomerVideoActivity.this.room = room;
                }

                @Override
                public void onRecordingStopped(Room room) {
                    Logger.e("customervideo--------onRecordingStarted");
                    CustomerVideoActivity.this.room = room;
                    roomName = room.getName();
                    // A stopped recording is handled like a connect failure: the failure toast is
                    // shown and the activity exits.
                    handleConnectFailure();
                }
            });
        }
    }


    /**
     * Sets the mute and speaker icons from the state kept in TwilioVideoManager. It puts the
     * screen in its connecting state with the chronometer and camera switch hidden, and creates
     * the TimerManager with this activity as its callback.
     */
    private void hideKeyboard() {
        if (TwilioVideoManager.getInstance().getSpeakerState()) {
            speakerImageView.setImageResource(R.drawable.live_voice_on);
        } else {
            speakerImageView.setImageResource(R.drawable.live_voice_off);
        }
        if (TwilioVideoManager.getInstance().getMicrophoneMuteState()) {
            muteImageView.setImageResource(R.drawable.live_sound_off);
        } else {
            muteImageView.setImageResource(R.drawable.live_sound_on);
        }
        connectingTextView.setVisibility(View.VISIBLE);
        callTimer.setVisibility(View.GONE);
        switchCameraImageView.setVisibility(View.GONE);
        timerManager = new TimerManager();
        timerManager.setTimerCallbackListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*
         * If the local video track was released when the app was put in the background, recreate.
         */
        if (localVideoTrack == null && cameraCapturer != null && hasPermissions()) {
            localVideoTrack = LocalVideoTrack.create(CustomerVideoActivity.this,
                    true,
                    cameraCapturer.getVideoCapturer());
            // currentRenderer puts the new track back into whichever view held it before the
            // pause.
            localVideoTrack.addRenderer(currentRenderer);

            /*
             * If connected to a Room then share the local video track.
             */
            if (localParticipant != null) {
                localParticipant.addVideoTrack(localVideoTrack);
            }
        }
    }

    /**
     * Creates the microphone track and a camera track, using the front camera when one is
     * available. The local preview is rendered full screen and mirrored until a remote video takes
     * the primary view.
     */
    private void chooseCameraSource() {
        /*
         * Share your microphone
         */
        localAudioTrack = LocalAudioTrack.create(this, true);
        /*
         * Create a video track which captures from the camera
         */
        cameraCapturer = new CameraCapturerCompat(this, showLocalVideoInThumbnail());
        localVideoTrack = LocalVideoTrack.create(CustomerVideoActivity.this,
                true,
                cameraCapturer.getVideoCapturer());


        /*
         * Add local video track to primary renderer
         */
        primaryVideoView.setMirror(true);
        localVideoTrack.addRenderer(primaryVideoView);
        currentRenderer = primaryVideoView;

    }

    /**
     * Picks the capturer's camera source: FRONT_CAMERA when available, else BACK_CAMERA.
     */
    private CameraCapturer.CameraSource showLocalVideoInThumbnail() {
        if (CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA)) {
            return CameraCapturer.CameraSource.FRONT_CAMERA;
        } else {
            return CameraCapturer.CameraSource.BACK_CAMERA;
        }
    }

    /**
     * True only when both CAMERA and RECORD_AUDIO are granted.
     */
    private boolean hasPermissions() {
        int videoPermissionResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int micPermissionResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        return videoPermissionResult == PackageManager.PERMISSION_GRANTED
                && micPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        // Asks only when no rationale is due for either permission, using request code 1. If the
        // system wants a rationale for one of them, nothing is requested here.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1);
        }
    }

    @Override
    protected void onPause() {
        /*
         * Release the local video track before going in the background. This ensures that the
         * camera can be used by other applications while this app is in the background.
         */
        if (localVideoTrack != null) {
            /*
             * If this local video track is being shared in a Room, remove from local
             * participant before releasing the video track. Participants will be notified that
             * the track has been removed.
             */
            if (localParticipant != null) {
                localParticipant.removeVideoTrack(localVideoTrack);
            }

            localVideoTrack.release();
            localVideoTrack = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disconnects the room, releases both tracks and cancels the countdown, so leaving through
        // finish() also leaves the call.
        TwilioVideoManager.getInstance().disconnectRoom();
        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }
        if (localVideoTrack != null) {
            localVideoTrack.release();
            localVideoTrack = null;
        }
        if (timerManager != null) {
            timerManager.timerCancel();
        }
        super.onDestroy();
    }

    /*
     * Called when participant joins the room
     */
    private void attachParticipant(Participant participant) {
        // A visible thumbnail means a remote video already fills the primary view, so any later
        // participant is not attached at all.
        if (thumbnailVideoView.getVisibility() != View.VISIBLE) {
            remoteParticipantIdentity = participant.getIdentity();
            /*
             * Add participant renderer
             */
            if (participant.getVideoTracks().size() > 0) {
                showRemoteVideo(participant.getVideoTracks().get(0));
            }

            /*
             * Start listening for participant events
             */
            participant.setListener(createParticipantListener());
        }
    }

    /*
     * Set primary view as renderer for participant video track
     */
    private void showRemoteVideo(VideoTrack videoTrack) {
        // Moves the local preview to the thumbnail first so the primary view is free. Mirroring is
        // turned off because the remote image is not the user's own.
        showLocalVideoInThumbnail_placeholder();
        primaryVideoView.setMirror(false);
        videoTrack.addRenderer(primaryVideoView);

        // 开始计时
        startCountTime();


    }

    private void showLocalVideoInThumbnail_placeholder() {
        // Only acts for the first remote video; when the thumbnail is already shown, the local
        // track stays where it is. The thumbnail is mirrored only for the front camera.
        if (thumbnailVideoView.getVisibility() == View.GONE) {
            thumbnailVideoView.setVisibility(View.VISIBLE);
            if (localVideoTrack != null) {
                localVideoTrack.removeRenderer(primaryVideoView);
                localVideoTrack.addRenderer(thumbnailVideoView);
            }
            currentRenderer = thumbnailVideoView;
            thumbnailVideoView.setMirror(cameraCapturer.getCameraSource() ==
                    CameraCapturer.CameraSource.FRONT_CAMERA);
        }
    }

    /*
     * Called when participant leaves the room
     */
    private void detachRemoteVideo(VideoTrack videoTrack) {
        videoTrack.removeRenderer(primaryVideoView);
    }

    private void detachParticipant(Participant participant) {
        // Only the participant shown in the primary view restores the layout; others leave it
        // unchanged.
        if (participant.getIdentity().equals(remoteParticipantIdentity)) {
            /*
             * Clean up participant renderer
             */
            if (participant.getVideoTracks().size() > 0) {
                detachRemoteVideo(participant.getVideoTracks().get(0));
            }
            hideThumbnail();
        }
    }

    private void hideThumbnail() {
        // Undoes the thumbnail move: the local preview returns to the primary view, mirrored only
        // for the front camera.
        if (thumbnailVideoView.getVisibility() == View.VISIBLE) {
            thumbnailVideoView.setVisibility(View.GONE);
            if (localVideoTrack != null) {
                localVideoTrack.removeRenderer(thumbnailVideoView);
                localVideoTrack.addRenderer(primaryVideoView);
            }
            currentRenderer = primaryVideoView;
            primaryVideoView.setMirror(cameraCapturer.getCameraSource() ==
                    CameraCapturer.CameraSource.FRONT_CAMERA);
        }
    }

    /*
     * Participant events listener
     */
    private Participant.Listener createParticipantListener() {
        // Only video track changes affect the layout; audio events and enable or disable events
        // are just logged.
        return new Participant.Listener() {
            @Override
            public void onAudioTrackAdded(Participant participant, AudioTrack audioTrack) {
                Logger.e("customervideo--------onAudioTrackAdded");
            }

            @Override
            public void onAudioTrackRemoved(Participant participant, AudioTrack audioTrack) {
                Logger.e("customervideo--------onAudioTrackRemoved");
            }

            @Override
            public void onVideoTrackAdded(Participant participant, VideoTrack videoTrack) {
                Logger.e("customervideo--------onVideoTrackAdded");
                // A track added after attach is handled like one present at attach time, including
                // starting the chronometer.
                showRemoteVideo(videoTrack);
            }

            @Override
            public void onVideoTrackRemoved(Participant participant, VideoTrack videoTrack) {
                Logger.e("customervideo--------onVideoTrackRemoved");
                // Removing the track leaves the thumbnail layout and chronometer as they were;
                // only a participant's departure hides the thumbnail.
                detachRemoteVideo(videoTrack);
            }

            @Override
            public void onAudioTrackEnabled(Participant participant, AudioTrack audioTrack) {
                Logger.e("customervideo--------onAudioTrackEnabled");
            }

            @Override
            public void onAudioTrackDisabled(Participant participant, AudioTrack audioTrack) {
                Logger.e("customervideo--------onRecordingStarted");
            }

            @Override
            public void onVideoTrackEnabled(Participant participant, VideoTrack videoTrack) {
                Logger.e("customervideo--------onVideoTrackEnabled");
            }

            @Override
            public void onVideoTrackDisabled(Participant participant, VideoTrack videoTrack) {
                Logger.e("customervideo--------onVideoTrackDisabled");
            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the hangup button is the user's way out of the call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(R.id.iv_customer_video_mute)
    private void onClickMuteListener(View view) {
        /*
         * Toggle the microphone
         */
        TwilioVideoManager.getInstance().setMicrophoneMuteState();
        // The setter toggles, so the icon is read back from the manager after the change.
        if (TwilioVideoManager.getInstance().getMicrophoneMuteState()) {
            muteImageView.setImageResource(R.drawable.live_sound_off);
        } else {
            muteImageView.setImageResource(R.drawable.live_sound_on);
        }
    }

    @Event(R.id.iv_customer_video_speaker)
    private void onClickSpeakerListener(View view) {
        /*
         * Toggle the speaker
         */
        TwilioVideoManager.getInstance().setSpeakerState();
        if (TwilioVideoManager.getInstance().getSpeakerState()) {
            speakerImageView.setImageResource(R.drawable.live_voice_on);
        } else {
            speakerImageView.setImageResource(R.drawable.live_voice_off);
        }

    }

    @Event(R.id.iv_customer_video_hangup)
    private void onClickHangupListener(View view) {
        // Hangup goes through a confirmation dialog; the call ends in its OK handler.
        showHangupAlert();

    }

    private void startCountTime() {
        // Called each time a remote video track is shown. It reveals the camera switch, hides the
        // connecting text, runs the chronometer and cancels the countdown started in onConnected.
        Logger.e("customervideo--------startCountTime");
        switchCameraImageView.setVisibility(View.VISIBLE);
        connectingTextView.setVisibility(View.GONE);
        // A timer already shown is running, so a track attached again keeps its base.
        if (callTimer.getVisibility() != View.VISIBLE) {
            callTimer.setBase(SystemClock.elapsedRealtime());
        }
        callTimer.setVisibility(View.VISIBLE);
        callTimer.start();
        if (timerManager != null) {
            timerManager.timerCancel();
        }
    }

    private void cancelInterpretationOrder() {
        // With no live job or no order id there is nothing to cancel, and the method returns
        // without exiting the activity.
        if (ConnectionManager.getInstance().mLiveJobBean == null ||
                StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.order_id)) {
            return;
        }
        showLoadingAlertView();
        TwilioModelImpl model = new TwilioModelImpl();
        model.cancelLiveInterpretationOrder(ConnectionManager.getInstance().mLiveJobBean.order_id, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // The no-translator toast appears only when the countdown ended the wait,
                        // not after the user's own hangup. Success and failure both exit.
                        if (!endRequested)
                            DeviceUtils.showShortToast(CustomerVideoActivity.this, getString(R.string.NotTranslatorAccept));
                        exitActivity();
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
                CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        exitActivity();
                    }
                });
            }
        });
    }

    private void finishCall() {
        // The call id is the third field of the room name split on underscores. For example, a
        // name a_b_c gives c, while a_b splits into two fields and returns with no report and no
        // exit.
        if (StringUtils.isEmpty(roomName) || !roomName.contains("_") || roomName.split("_").length < 3 || StringUtils.isEmpty(roomName.split("_")[2])) {
            return;
        }
        // A chronometer still at zero means no remote video ever played, so the activity exits
        // without reporting a duration.
        if (StringUtils.isEmpty(callTimer.getText().toString()) || "0".equals(callTimer.getText().toString()) || "0:0".equals(callTimer.getText().toString())
                || "0:00".equals(callTimer.getText().toString()) || "00:00".equals(callTimer.getText().toString()) || "00:0".equals(callTimer.getText().toString())) {
            exitActivity();
            return;
        }
        String sid = roomName.split("_")[2];
        showLoadingAlertView();
        TwilioModelImpl model = new TwilioModelImpl();
        // Sends the id and the chronometer text, converted to seconds by DeviceUtils.
        model.finishCallByCustomer(sid, DeviceUtils.getChronometerToSeconds(callTimer.getText().toString()), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // The returned JobBean becomes the shared live job and is posted as a
                        // FinishVideoEvent with type 102 before exiting.
                        jobBean = (JobBean) result;
                        ConnectionManager.getInstance().mLiveJobBean = jobBean;
                        VideoEventBean eventBean = new VideoEventBean();
                        eventBean.type = 102;
                        eventBean.jobBean = jobBean;
                        EventBus.getDefault().post(new FinishVideoEvent<>(eventBean));
                        exitActivity();
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
                CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the loading view is dismissed, and the activity stays
                        // open.
                        dismissLoadingAlertView();
                    }
                });
            }
        });
    }


    private void showHangupAlert() {
        // Prevents a second dialog from being stacked while one is shown.
        if (alertView != null && alertView.isShown()) {
            return;
        }
        alertView = new PrirelorAlertViewNew.Builder(this)
                .setMessage2(getString(R.string.end_job_alert_msg))
                .setCancelable(true)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        dismissHangupAlert();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Marks the end as user-requested before any later callback reads
                                // the flag. With no room yet, the connect is abandoned with the
                                // failure toast and an exit; otherwise a room disconnect is
                                // requested here.
                                endRequested = true;
                                dismissHangupAlert();
                                if (room == null) {
                                    TwilioVideoManager.getInstance().setConfigSysAudio(false);
                                    handleConnectFailure();
                                } else TwilioVideoManager.getInstance().disconnectRoom();
                            }
                        });
                    }
                }).create();
        alertView.show();
    }

    private void dismissHangupAlert() {
        if (alertView != null) {
            alertView.dismiss();
            alertView = null;
        }
    }

    private void exitActivity() {
        if (timerManager != null) {
            timerManager.timerCancel();
        }
        // Resets shared ConnectionManager and TwilioVideoManager state before leaving. Mute and
        // speaker are toggled back only if they are on, because their setters only toggle.
        ConnectionManager.getInstance().stimatedTime = "5";
        if (TwilioVideoManager.getInstance().getMicrophoneMuteState()) {
            TwilioVideoManager.getInstance().setMicrophoneMuteState();
        }
        if (TwilioVideoManager.getInstance().getSpeakerState()) {
            TwilioVideoManager.getInstance().setSpeakerState();
        }
        finish();
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }

    @Override
    public void countTimeOver() {
        Logger.e("customervideo------countTimeOver");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endRequested = false;
                TwilioVideoManager.getInstance().disconnectRoom();
            }
        });

    }

    /**
     * Stops the chronometer and saves its text, then picks the end action from it. A zero reading
     * (empty, 0, 0:0, 0:00, 00:0 or 00:00) cancels the order; any other reading reports the
     * finished call with its duration.
     */
    private void handleDisconnect() {
        if (timerManager != null) {
            timerManager.timerCancel();
        }
        callTimer.stop();
        TwilioVideoManager.mVideoTotalTime = callTimer.getText().toString();
        Logger.e("customervideo--------onDisconnected---time: " + TwilioVideoManager.mVideoTotalTime);
        if (StringUtils.isEmpty(callTimer.getText().toString()) || "0".equals(callTimer.getText().toString()) || "0:0".equals(callTimer.getText().toString())
                || "0:00".equals(callTimer.getText().toString()) || "00:00".equals(callTimer.getText().toString()) || "00:0".equals(callTimer.getText().toString())) {
            cancelInterpretationOrder();
        } else finishCall();

    }

    /**
     * Stops the chronometer, saves its text, shows the failure toast and exits without any order
     * request.
     */
    private void handleConnectFailure() {
        callTimer.stop();
        TwilioVideoManager.mVideoTotalTime = callTimer.getText().toString();
        DeviceUtils.showShortToast(this, getString(R.string.httpFaildMsg));
        exitActivity();
    }

    /**
     * Sends the room sid to the server with the id taken from the room name, as in finishCall. It
     * needs a name with at least three underscore fields and a non-empty sid, and returns silently
     * otherwise. Success is ignored; failure disconnects the room and exits.
     */
    private void isVersionBelow(String sid) {
        if (StringUtils.isEmpty(roomName) || !roomName.contains("_") || roomName.split("_").length < 3 || StringUtils.isEmpty(roomName.split("_")[2]) ||
                StringUtils.isEmpty(sid)) {
            return;
        }

            TwilioModelImpl model = new TwilioModelImpl();
            model.setLiveInterpretationSid(roomName.split("_")[2], sid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {

                }

                @Override
                public void onLoadFailed(String msg) {
                    CustomerVideoActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            TwilioVideoManager.getInstance().disconnectRoom();
                            exitActivity();
                        }
                    });

                }
            });

    }

    @Event(R.id.iv_customer_video_switch_camera)
    private void onClickSwitchCameraListener(View view) {
        // cameraCapturer is null when permissions were missing in onCreate, and the button then
        // does nothing.
        if (cameraCapturer != null) {
            cameraCapturer.switchCamera();
        }
    }

}
