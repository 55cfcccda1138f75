/*
 * Runs the translator's side of a video call for the job whose id arrives in the intent. Once
 * camera and microphone are granted, it creates local audio and video tracks, gets a call token
 * through the shared TwilioVideoManager, and then connects to a room. Room and participant
 * callbacks attach the first remote participant's video to the large view, move the local preview
 * into the small view, and start a call timer when that video appears. When the remote side
 * leaves, the room disconnects or the hangup dialog is confirmed, the timer stops and its text is
 * stored in TwilioVideoManager.mVideoTotalTime. The screen then either reports the duration for
 * the job and posts a FinishVideoEvent, or only resets audio state and closes. Mute and speaker
 * state live in TwilioVideoManager, so the icons are always read back from it rather than kept
 * here.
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
import com.prirelor.translator.event.FinishVideoEvent;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.twilio.video.CameraCapturerCompat;
import com.prirelor.translator.twilio.video.TwilioVideoManager;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 翻译接受视频通话
 */
@ContentView(R.layout.activity_translator_video)
public class TranslatorVideoActivity extends BaseActivity {
    /**
     * Its visibility doubles as the flag that a remote participant is on screen: VISIBLE means
     * remote video fills primaryView and the local preview is drawn here.
     */
    @ViewInject(R.id.video_view_translator_thumbnail) private VideoView thumbnailView;
    /**
     * Shows the local preview until remote video arrives, then the remote participant's track.
     */
    @ViewInject(R.id.video_view_translator_primary) private VideoView primaryView;
    @ViewInject(R.id.iv_translator_video_mute) private ImageView muteIcon;
    @ViewInject(R.id.iv_translator_video_speaker) private ImageView speakerIcon;
    @ViewInject(R.id.chronometer_view_translator_video) private Chronometer callTimer;
    @ViewInject(R.id.tv_view_translator_video_connecting) private TextView connectingText;
    @ViewInject(R.id.iv_translator_video_switch_camera) private ImageView switchCameraIcon;

    /**
     * Intent extra key for the job id that is passed to initToken.
     */
    public static final String TYPE_JOB_ID = "job_id";

    /**
     * Stays null unless permissions were already granted in onCreate; onResume and the camera
     * switch button check it before use.
     */
    private CameraCapturerCompat cameraCapturer;
    private LocalAudioTrack localAudioTrack;
    private LocalVideoTrack localVideoTrack;
    /**
     * The view the local video track currently draws into, so onResume can reattach a rebuilt
     * track to the right one after onPause released it.
     */
    private VideoRenderer localRenderer;
    /**
     * Set only in onConnected; while null, onResume and onPause change the local track without
     * publishing or unpublishing it.
     */
    private LocalParticipant localParticipant;
    /**
     * Refreshed from every room callback; submitCallAndFinish takes the job id from its third
     * underscore-separated part, e.g. "a_b_123" gives "123".
     */
    private String roomName = "";
    /**
     * Stays null until a room callback fires; the hangup dialog uses null to close at once instead
     * of disconnecting.
     */
    private Room room = null;
    /**
     * Identity of the single remote participant on screen; only that participant's removal
     * restores the local-only layout.
     */
    private String participantIdentity;

    /**
     * Kept so that tapping hangup again while the dialog is open does not stack a second one.
     */
    private PrirelorAlertViewNew endJobAlert;
    /**
     * Filled from the finish request's result and sent along with the finish event.
     */
    private JobBean jobBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the voice-call stream for as long as this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Sets the icons from the manager's saved state and puts the screen into its connecting
        // look before any connection exists.
        hideKeyboard();
        // Without both camera and microphone the tracks and token wait for the user's answer in
        // onRequestPermissionsResult; onResume does not build the video track meanwhile, since no
        // camera capturer exists.
        if (!hasPermissions()) {
            requestPermissions();
        } else {
            createLocalTracks();
            // Tracks are created first so that connectVideoRoom receives them; both token outcomes
            // hop to the UI thread, success connecting and failure closing the screen.
            TwilioVideoManager.getInstance().initToken(getIntent().getStringExtra(TYPE_JOB_ID), new TwilioVideoManager.OnInitVideoTokenListener() {
                @Override
                public void onInitSuccess(String code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissEarnView();
                        }
                    });
                }

                @Override
                public void onInitFail() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the speaker and mute icons from TwilioVideoManager, then shows the connecting text and
     * hides the timer and camera switch until remote video starts.
     */
    private void hideKeyboard() {
        if (TwilioVideoManager.getInstance().getSpeakerState()) {
            speakerIcon.setImageResource(R.drawable.live_voice_on);
        } else {
            speakerIcon.setImageResource(R.drawable.live_voice_off);
        }
        if (TwilioVideoManager.getInstance().getMicrophoneMuteState()) {
            muteIcon.setImageResource(R.drawable.live_sound_off);
        } else {
            muteIcon.setImageResource(R.drawable.live_sound_on);
        }
        connectingText.setVisibility(View.VISIBLE);
        callTimer.setVisibility(View.GONE);
        switchCameraIcon.setVisibility(View.GONE);
    }

    /**
     * Connects with the current local tracks; the listener keeps room and roomName refreshed and
     * decides how the screen ends.
     */
    private void dismissEarnView() {
        TwilioVideoManager.getInstance().connectVideoRoom(localAudioTrack, localVideoTrack, new Room.Listener() {
            @Override
            public void onConnected(Room room) {
                Logger.e("translatorvideo--------onConnected---roomName： " + roomName);
                TranslatorVideoActivity.this.room = room;
                callTimer.setVisibility(View.GONE);
                connectingText.setVisibility(View.VISIBLE);
                localParticipant = room.getLocalParticipant();
                roomName = room.getName();
                // Shows only the first participant already in the room; the break leaves the loop
                // after one.
                for (Participant participant : room.getParticipants()) {
                    showRemoteParticipant(participant);
                    break;
                }
            }

            @Override
            public void onConnectFailure(Room room, TwilioException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("translatorvideo--------onConnectFailure");
                        TranslatorVideoActivity.this.room = room;
                        roomName = room.getName();
                        switchCameraIcon.setVisibility(View.GONE);
                        TwilioVideoManager.getInstance().setConfigSysAudio(false);
                        showConnectFailAndFinish();
                    }
                });
            }

            @Override
            public void onDisconnected(Room room, TwilioException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("translatorvideo--------onDisconnected");
                        TranslatorVideoActivity.this.room = room;
                        roomName = room.getName();
                        // Finds the tracked participant among those still listed so its video is
                        // detached before the screen closes.
                        List<Participant> list = room.getParticipants();
                        if (list != null && list.size() > 0) {
                            Logger.e("translatorvideo--------onDisconnected---listsize： " + list.size());
                            for (int i = 0; i < list.size(); i++) {
                                Logger.e("translatorvideo--------onDisconnected---getIdentity： " + list.get(i).getIdentity() + "----participantIdentity: " + participantIdentity);
                                if (list.get(i).getIdentity().equals(participantIdentity)) {
                                    removeRemoteParticipant(list.get(i));
                                    break;
                                }
                            }
                        }
                        switchCameraIcon.setVisibility(View.GONE);
                        TwilioVideoManager.getInstance().setConfigSysAudio(false);
                        // A non-null exception means the disconnect came from an error, so the
                        // time is saved and the screen closes without reporting. A clean
                        // disconnect, such as one started by the hangup dialog, goes through
                        // submitCallAndFinish.
                        if (e != null) {
                            Logger.e("translatorvideo--------onDisconnected---errorCode: " + e.getCode());
                            callTimer.stop();
                            TwilioVideoManager.mVideoTotalTime = callTimer.getText().toString();
                            DeviceUtils.showShortToast(TranslatorVideoActivity.this, getString(R.string.httpFaildMsg));
                            resetAndFinish();
                        } else {
                            submitCallAndFinish();
                        }
                    }
                });
            }

            @Override
            public void onParticipantConnected(Room room, final Participant participant) {
                Logger.e("translatorvideo--------onParticipantConnected");
                TranslatorVideoActivity.this.room = room;
                roomName = room.getName();
                // The camera switch appears as soon as someone joins, before their video arrives.
                switchCameraIcon.setVisibility(View.VISIBLE);
                TwilioVideoManager.getInstance().setConfigSysAudio(false);
                showRemoteParticipant(participant);
            }

            @Override
            public void onParticipantDisconnected(Room room, final Participant participant) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("translatorvideo--------onParticipantDisconnected");
                        TranslatorVideoActivity.this.room = room;
                        roomName = room.getName();
                        removeRemoteParticipant(participant);
                        switchCameraIcon.setVisibility(View.GONE);
                        // The remote side leaving ends the call on this side too.
                        submitCallAndFinish();
                    }
                });
            }

            @Override
            public void onRecordingStarted(Room room) {
                Logger.e("translatorvideo--------onRecordingStarted");
                TranslatorVideoActivity.this.room = room;
                roomName = room.getName();
            }

            @Override
            public void onRecordingStopped(Room room) {
                Logger.e("translatorvideo--------onRecordingStopped");
                TranslatorVideoActivity.this.room = room;
                roomName = room.getName();
                // Recording stopping is handled like a failed connection: toast, reset and close.
                showConnectFailAndFinish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the video track that onPause released, but only if createLocalTracks ran. The
        // new track draws into whichever view localRenderer names and is republished when already
        // connected. On the first resume after onCreate, the track still exists and nothing
        // happens.
        if (localVideoTrack == null && cameraCapturer != null && hasPermissions()) {
            localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer.getVideoCapturer());
            localVideoTrack.addRenderer(localRenderer);
            if (localParticipant != null) {
                localParticipant.addVideoTrack(localVideoTrack);
            }
        }
    }

    /**
     * Both tracks start enabled. The preview begins mirrored in primaryView, and localRenderer
     * records that view for later rebuilds.
     */
    private void createLocalTracks() {
        localAudioTrack = LocalAudioTrack.create(this, true);
        cameraCapturer = new CameraCapturerCompat(this, chooseCameraSource());
        localVideoTrack = LocalVideoTrack.create(this, true, cameraCapturer.getVideoCapturer());
        primaryView.setMirror(true);
        localVideoTrack.addRenderer(primaryView);
        localRenderer = primaryView;
    }

    /**
     * Prefers the front camera and falls back to the back one when none is found.
     */
    private CameraCapturer.CameraSource chooseCameraSource() {
        if (CameraCapturer.isSourceAvailable(CameraCapturer.CameraSource.FRONT_CAMERA)) {
            return CameraCapturer.CameraSource.FRONT_CAMERA;
        } else {
            return CameraCapturer.CameraSource.BACK_CAMERA;
        }
    }

    /**
     * Both permissions must be granted; either one alone counts as missing.
     */
    private boolean hasPermissions() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        // Asked again even after an earlier refusal, since this screen cannot go on without them.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted, the screen starts over so that onCreate creates the tracks and asks for the
        // token; refused, it closes, since Back is swallowed here.
        if (hasPermissions()) {
            recreate();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The video track is unpublished before it is released, so the participant never holds a
        // released track; the audio track keeps running while paused.
        if (localVideoTrack != null) {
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
        // The room is disconnected before either track is released.
        TwilioVideoManager.getInstance().disconnectRoom();
        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }
        // Usually already null here, since onPause released it.
        if (localVideoTrack != null) {
            localVideoTrack.release();
            localVideoTrack = null;
        }
        super.onDestroy();
    }

    /**
     * Acts only while the thumbnail is hidden, so the first participant shown wins and later ones
     * are ignored. It records the identity, attaches the first video track if one is already
     * published, and listens for tracks added later.
     */
    private void showRemoteParticipant(Participant participant) {
        if (thumbnailView.getVisibility() != View.VISIBLE) {
            participantIdentity = participant.getIdentity();
            if (participant.getVideoTracks().size() > 0) {
                attachRemoteVideoTrack(participant.getVideoTracks().get(0));
            }
            participant.setListener(createParticipantListener());
        }
    }

    /**
     * The local preview moves to the thumbnail first, then the remote track is drawn unmirrored
     * into primaryView.
     */
    private void attachRemoteVideoTrack(VideoTrack videoTrack) {
        showRemoteVideo();
        primaryView.setMirror(false);
        videoTrack.addRenderer(primaryView);
        // The call timer starts when remote video first appears, not on connect; a track attached
        // again later keeps counting from the first.
        startCallTimer();
    }

    /**
     * Acts only on the first switch; later calls find the thumbnail VISIBLE and do nothing. The
     * preview is mirrored only for the front camera; cameraCapturer is set whenever tracks exist.
     */
    private void showRemoteVideo() {
        if (thumbnailView.getVisibility() == View.GONE) {
            thumbnailView.setVisibility(View.VISIBLE);
            if (localVideoTrack != null) {
                localVideoTrack.removeRenderer(primaryView);
                localVideoTrack.addRenderer(thumbnailView);
            }
            localRenderer = thumbnailView;
            thumbnailView.setMirror(cameraCapturer.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA);
        }
    }

    /**
     * Removes only the remote drawing from primaryView; the local preview is untouched.
     */
    private void detachRemoteVideoTrack(VideoTrack videoTrack) {
        videoTrack.removeRenderer(primaryView);
    }

    /**
     * Participants other than the one on screen are ignored.
     */
    private void removeRemoteParticipant(Participant participant) {
        if (participant.getIdentity().equals(participantIdentity)) {
            if (!participant.getVideoTracks().isEmpty()) {
                detachRemoteVideoTrack(participant.getVideoTracks().get(0));
            }
            hideRemoteVideo();
        }
    }

    /**
     * Reverses showRemoteVideo: the thumbnail is hidden, the local preview returns to primaryView,
     * and mirroring again follows the camera in use.
     */
    private void hideRemoteVideo() {
        if (thumbnailView.getVisibility() == View.VISIBLE) {
            thumbnailView.setVisibility(View.GONE);
            if (localVideoTrack != null) {
                localVideoTrack.removeRenderer(thumbnailView);
                localVideoTrack.addRenderer(primaryView);
            }
            localRenderer = primaryView;
            primaryView.setMirror(cameraCapturer.getCameraSource() == CameraCapturer.CameraSource.FRONT_CAMERA);
        }
    }

    /**
     * Only video track additions and removals change the screen; audio and enable/disable events
     * are just logged. Each added track goes through attachRemoteVideoTrack, which also starts the
     * timer.
     */
    private Participant.Listener createParticipantListener() {
        return new Participant.Listener() {
            @Override
            public void onAudioTrackAdded(Participant participant, AudioTrack audioTrack) {
                Logger.e("translatorvideo--------onAudioTrackAdded");
            }

            @Override
            public void onAudioTrackRemoved(Participant participant, AudioTrack audioTrack) {
                Logger.e("translatorvideo--------onAudioTrackRemoved");
            }

            @Override
            public void onVideoTrackAdded(Participant participant, VideoTrack videoTrack) {
                Logger.e("translatorvideo--------onVideoTrackAdded");
                attachRemoteVideoTrack(videoTrack);
            }

            @Override
            public void onVideoTrackRemoved(Participant participant, VideoTrack videoTrack) {
                Logger.e("translatorvideo--------onVideoTrackRemoved");
                detachRemoteVideoTrack(videoTrack);
            }

            @Override
            public void onAudioTrackEnabled(Participant participant, AudioTrack audioTrack) {
                Logger.e("translatorvideo--------onAudioTrackEnabled");
            }

            @Override
            public void onAudioTrackDisabled(Participant participant, AudioTrack audioTrack) {
                Logger.e("translatorvideo--------onAudioTrackDisabled");
            }

            @Override
            public void onVideoTrackEnabled(Participant participant, VideoTrack videoTrack) {
                Logger.e("translatorvideo--------onVideoTrackEnabled");
            }

            @Override
            public void onVideoTrackDisabled(Participant participant, VideoTrack videoTrack) {
                Logger.e("translatorvideo--------onVideoTrackDisabled");
            }
        };
    }

    /**
     * Remote video is on screen, so the connecting text gives way to the timer and the camera
     * switch.
     */
    private void startCallTimer() {
        Logger.e("translatorvideo--------startCountTime");
        switchCameraIcon.setVisibility(View.VISIBLE);
        connectingText.setVisibility(View.GONE);
        // Base of elapsedRealtime makes the displayed time count from zero now; a timer already
        // shown is running and keeps its base.
        if (callTimer.getVisibility() != View.VISIBLE) {
            callTimer.setBase(SystemClock.elapsedRealtime());
        }
        callTimer.setVisibility(View.VISIBLE);
        callTimer.start();
    }

    @Event(value = R.id.iv_translator_video_mute)
    private void onClickMuteListener(View view) {
        // The manager flips the state, and the icon follows the value read back afterwards rather
        // than an assumed flip.
        TwilioVideoManager.getInstance().setMicrophoneMuteState();
        if (TwilioVideoManager.getInstance().getMicrophoneMuteState()) {
            muteIcon.setImageResource(R.drawable.live_sound_off);
        } else {
            muteIcon.setImageResource(R.drawable.live_sound_on);
        }
    }

    @Event(value = R.id.iv_translator_video_speaker)
    private void onClickSpeakerListener(View view) {
        TwilioVideoManager.getInstance().setSpeakerState();
        if (TwilioVideoManager.getInstance().getSpeakerState()) {
            speakerIcon.setImageResource(R.drawable.live_voice_on);
        } else {
            speakerIcon.setImageResource(R.drawable.live_voice_off);
        }
    }

    @Event(value = R.id.iv_translator_video_hangup)
    private void onClickHandupListener(View view) {
        // Hangup only opens a confirmation; the dialog's OK button ends the call.
        showEndJobAlert();
    }

    @Event(value = R.id.iv_translator_video_switch_camera)
    private void onClickSwitchCameraListener(View view) {
        // Null when permissions were missing at creation, so the tap is ignored.
        if (cameraCapturer != null) {
            cameraCapturer.switchCamera();
        }
    }

    private void notifyJobFinished() {
        // 发送通知事件
        VideoEventBean videoEventBean = new VideoEventBean();
        // The type and the job result are wrapped in a FinishVideoEvent for subscribers on the
        // default EventBus, after which the screen resets and closes.
        videoEventBean.type = 103;
        videoEventBean.jobBean = jobBean;
        EventBus.getDefault().post(new FinishVideoEvent<VideoEventBean>(videoEventBean));
        resetAndFinish();
    }

    private void submitCallAndFinish() {
        // The timer is stopped and its text stored before any check, so every path records the
        // final displayed time.
        callTimer.stop();
        TwilioVideoManager.mVideoTotalTime = callTimer.getText().toString();
        // Reporting needs at least three underscore-separated parts with a non-empty third, e.g.
        // "x_y_42" gives job id "42"; any other room name makes this method do nothing more.
        if (StringUtils.isEmpty(roomName) || !roomName.contains("_")
                || roomName.split("_").length < 3 || StringUtils.isEmpty(roomName.split("_")[2])) {
        } else {
            // Zero-looking displays count as no call, e.g. "00:00" closes without a request, while
            // a display like "01:05" is converted to seconds and sent.
            if (!StringUtils.isEmpty(callTimer.getText().toString()) && !"0".equals(callTimer.getText().toString())
                    && !"0:0".equals(callTimer.getText().toString()) && !"0:00".equals(callTimer.getText().toString())
                    && !"00:00".equals(callTimer.getText().toString()) && !"00:0".equals(callTimer.getText().toString())) {
                showLoadingAlertView();
                // Sends the job id, the duration in seconds and an empty string. The loading view
                // stays up until the result arrives: success posts the finish event with the
                // returned JobBean, and failure just resets and closes.
                new TwilioModelImpl().finishCallByTranslator(roomName.split("_")[2], DeviceUtils.getChronometerToSeconds(callTimer.getText().toString()),"", new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                jobBean = (JobBean) object;
                                notifyJobFinished();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(String err) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                resetAndFinish();
                            }
                        });
                    }
                });
            } else {
                resetAndFinish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showEndJobAlert() {
        // A new dialog is built only when none exists or the current one is no longer shown.
        if (endJobAlert == null || !endJobAlert.isShown()) {
            endJobAlert = new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(getString(R.string.end_job_alert_msg))
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlertView) {
                            dismissEndJobAlert();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlertView) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissEndJobAlert();
                                    // Without a room, the screen closes at once with the failure
                                    // toast. With one, disconnectRoom leads to onDisconnected,
                                    // which submits the call when there is no error.
                                    if (room == null) {
                                        TwilioVideoManager.getInstance().setConfigSysAudio(false);
                                        showConnectFailAndFinish();
                                    } else {
                                        TwilioVideoManager.getInstance().disconnectRoom();
                                    }
                                }
                            });
                        }
                    })
                    .create();
            endJobAlert.show();
        }
    }

    /**
     * Dropping the reference lets the next hangup tap build a fresh dialog.
     */
    private void dismissEndJobAlert() {
        if (endJobAlert != null) {
            endJobAlert.dismiss();
            endJobAlert = null;
        }
    }

    /**
     * Clears the manager's call data and toggles mute and speaker once each if they are on, so
     * both end up off before the screen closes.
     */
    private void resetAndFinish() {
        TwilioVideoManager.getInstance().resetVideoDatas();
        if (TwilioVideoManager.getInstance().getMicrophoneMuteState()) {
            TwilioVideoManager.getInstance().setMicrophoneMuteState();
        }
        if (TwilioVideoManager.getInstance().getSpeakerState()) {
            TwilioVideoManager.getInstance().setSpeakerState();
        }
        finish();
    }

    /**
     * The failure path: stop the timer, store its text, show the error toast, then reset and
     * close.
     */
    private void showConnectFailAndFinish() {
        callTimer.stop();
        TwilioVideoManager.mVideoTotalTime = callTimer.getText().toString();
        DeviceUtils.showShortToast(TranslatorVideoActivity.this, getString(R.string.httpFaildMsg));
        resetAndFinish();
    }
}
