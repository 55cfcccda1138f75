/*
 * Manages one video call at a time. initToken builds a client identity from the signed-in customer
 * or translator, derives the room name from a booking id and fetches an access token.
 * connectVideoRoom then switches system audio into communication mode and joins that room with the
 * token through the Twilio Video SDK. The speaker and microphone toggles act on the AudioManager
 * and on the audio track kept from the connect call. Calls must run in order: initToken succeeds,
 * then connectVideoRoom, then disconnectRoom and finally resetVideoDatas, which empties the token,
 * room and shared static fields.
 */
package com.prirelor.translator.twilio.video;

import com.prirelor.translator.common.Global;

import android.content.Context;
import android.media.AudioManager;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.usercenter.UserCenter;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Room;
import com.twilio.video.RoomState;
import com.twilio.video.Video;

import java.util.Collections;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * 视频通话 逻辑操作类
 */
public class TwilioVideoManager {
    private static TwilioVideoManager instance;

    private String accessToken = "";
    private static final String TOKEN_URL = Global.twilioUrl + "?cmd=video_token";

    /**
     * Public static, so other classes read these; initToken sets mVideoRoomName and
     * resetVideoDatas empties both.
     */
    public static String mVideoRoomName = "";
    public static String mVideoTotalTime = "";

    private Context context;
    private AudioManager audioManager;

    /**
     * Captured when a video call starts, so ending it can put the system audio mode and mute back
     * as they were.
     */
    private boolean savedMicMute = false;
    private int savedAudioMode;

    private LocalAudioTrack localAudioTrack;//本地音频

    private Room room;//视频通话

    public static synchronized TwilioVideoManager getInstance(){
        if(instance == null){
            instance = new TwilioVideoManager();
        }
        return instance;
    }

    /**
     * Takes the application context from xUtils and caches the AudioManager used by the speaker
     * and audio-mode methods.
     */
    public TwilioVideoManager(){
        context = x.app().getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取扬声器模式
     *
     * @return
     */
    public boolean getSpeakerState() {
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * 切换扬声器开关
     */
    public void setSpeakerState() {
        boolean isSpeakerphoneOn = !audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(isSpeakerphoneOn);
    }

    /**
     * 获取静音模式
     *
     * @return
     */
    public boolean getMicrophoneMuteState() {
        // True means the stored track is enabled and sending audio; false is also returned before
        // connectVideoRoom has stored any track.
        return localAudioTrack != null ? localAudioTrack.isEnabled() : false;
    }

    /**
     * 切换静音模式
     */
    public void setMicrophoneMuteState() {
        // Does nothing until connectVideoRoom has stored a track; otherwise it flips that track's
        // enabled flag.
        if (localAudioTrack != null) {
            boolean enable = !localAudioTrack.isEnabled();
            localAudioTrack.enable(enable);
        }
    }

    /**
     * 设置视频通话状态下手机系统的声音设置
     */
    public void setConfigSysAudio(boolean isVideoCall) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Starting a call saves the current mode and mute before changing them, and ending a call
        // restores them. Ending without a prior start restores mode 0 (MODE_NORMAL) and mute false
        // from the field defaults.
        if (isVideoCall) {
            savedAudioMode = audioManager.getMode();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);//切换到通话模式
            savedMicMute = audioManager.isMicrophoneMute();

            audioManager.setMicrophoneMute(false);//设置麦克风
        } else {
            audioManager.setMode(savedAudioMode);
            audioManager.abandonAudioFocus(null);
            audioManager.setMicrophoneMute(savedMicMute);
        }
    }

    public void connectVideoRoom(LocalAudioTrack localAudioTrack, LocalVideoTrack localVideoTrack, Room.Listener listener){
        // Needs a successful initToken first: without a room name and token it returns without
        // touching audio settings or connecting.
        if(StringUtils.isEmpty(mVideoRoomName) || StringUtils.isEmpty(accessToken)){
            return;
        }
        setConfigSysAudio(true);
        // Share your microphone and camera to a Room
        ConnectOptions.Builder connectOptionsBuilder = new ConnectOptions.Builder(accessToken)
                .roomName(mVideoRoomName);//分享本地视频的房间名字;


        // Share your microphone
        if (localAudioTrack != null) {
            // The track is kept for the mute methods; passing null leaves any earlier track in
            // place.
            this.localAudioTrack = localAudioTrack;
            connectOptionsBuilder
                    .audioTracks(Collections.singletonList(localAudioTrack));
        }

        // Share your camera
        if (localVideoTrack != null) {
            connectOptionsBuilder
                    .videoTracks(Collections.singletonList(localVideoTrack));
        }

        // The returned Room is kept for disconnectRoom, and connection events reach the caller's
        // listener.
        room = Video.connect(context, connectOptionsBuilder.build(), listener);
    }

    /**
     * 获取视频调用token
     */
    public void initToken(String bookId, final OnInitVideoTokenListener listener){
        // The stored user type chooses the identity. "customer" gives "customer_" plus the
        // customer id, and any other value uses the translator, so translator id 7 gives
        // "translator_7". With no user or id, the client parameter is sent empty.
        String userType = LangUtils.getStringSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
        String token = "";
        if ("customer".equals(userType)) {
            CustomerBean customBean = UserCenter.defaultUserCenter().getCustomer();
            if (customBean != null && !StringUtils.isEmpty(customBean.user_id)) {
                token = "customer_" + customBean.user_id;
            }
        } else {
            TranslatorBean traslatorBean = UserCenter.defaultUserCenter().getTranslator();
            if (traslatorBean != null && !StringUtils.isEmpty(traslatorBean.user_id)) {
                token = "translator_" + traslatorBean.user_id;
            }
        }
        // An empty bookId requests nothing and fires neither listener callback; booking 15 gives
        // room "demo_video_15".
        if(!StringUtils.isEmpty(bookId)) {
            mVideoRoomName = "demo_video_" + bookId;
            String tokenUrl = TOKEN_URL + "&client=" + token + "&room_name=" + mVideoRoomName;
            Logger.e("video-----------roomName： " + mVideoRoomName + "------tokenUrl: " + tokenUrl);
            SHttpCientManager.sampleGet(tokenUrl, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        listener.onInitFail();
                    }
                }

                @Override
                public void callSuccess(String datas) {
                    // The token is stored for connectVideoRoom before the listener is told.
                    accessToken = datas;
                    if (listener != null) {
                        listener.onInitSuccess(datas);
                    }
                }
            });
        }

    }

    /**
     * 获取token结果回调
     */
    public interface  OnInitVideoTokenListener{
        void onInitSuccess(String accessToken);
        void onInitFail();
    }

    public void disconnectRoom(){
        // Skips when no room has been connected or the room is already disconnected.
        if(room != null && room.getState()!= RoomState.DISCONNECTED){
            room.disconnect();
        }
    }

    /**
     * Clears the instance and static call data and two ConnectionManager fields. It drops the room
     * reference without disconnecting, so disconnectRoom must run first.
     */
    public void resetVideoDatas() {
        accessToken = "";
        room = null;

        mVideoRoomName = "";
        mVideoTotalTime = "";
        ConnectionManager.getInstance().stimatedTime = "";
        ConnectionManager.getInstance().mLiveJobBean = null;
    }
}
