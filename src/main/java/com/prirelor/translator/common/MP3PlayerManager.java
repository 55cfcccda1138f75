/*
 * Plays an audio path through one shared MediaPlayer and lets the speakerphone toggle restart the
 * current clip. playVoice remembers the path and listener, resets the player and starts playback
 * once asynchronous preparation finishes. replay runs playVoice again on a new thread after 100
 * ms. setSpeakerphoneOn(false) triggers that replay and switches to in-communication mode, while
 * true forgets the clip and restores normal mode. shareInstance must supply a context first,
 * because both methods get AudioManager from it.
 */
package com.prirelor.translator.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import org.kymjs.kjframe.utils.StringUtils;

public class MP3PlayerManager {
    public MediaPlayer mediaPlayer = new MediaPlayer();
    private AudioManager audioManager;
    private Context context;
    private  String currentVoicePath;
    private MP3PlayerManager(){}
    public interface OnVoicePlayLister {
        void onVoicePlayStart();                        // 播放开始

        void onVoicePlayFinished();                     // 播放完成/取消
    }

    public interface OnPlayVoiceLister {
        void onStartPrepared();
        void onFinishPrepared();
    }

    public static MP3PlayerManager manager = new MP3PlayerManager();

    /**
     * Each call replaces the stored context on the single, eagerly created instance, and every
     * caller shares the same player and saved clip.
     */
    public static MP3PlayerManager shareInstance(Context context) {
        manager.context = context;
        return manager;
    }

    private OnVoicePlayLister voicePlayListener;
    private OnPlayVoiceLister playVoiceListener;

    public void replay(){
        if (!StringUtils.isEmpty(currentVoicePath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        playVoice(currentVoicePath,voicePlayListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Any exception, including one caused by a missing context, is caught and printed, so a failed
     * toggle is not reported to the caller.
     */
    public void setSpeakerphoneOn(boolean on) {

       try {

           if (audioManager == null) {
               audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
           }
           if (on) {
               // Clearing the path here makes a later replay do nothing until playVoice is called
               // again.
               currentVoicePath = null;
               voicePlayListener =null;
               audioManager.setSpeakerphoneOn(true);
               audioManager.setMode(AudioManager.MODE_NORMAL);
           } else {
               replay();
               audioManager.setSpeakerphoneOn(false);
               audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
           }


       }catch (Exception e){
           e.printStackTrace();

       }

    }

    /**
     * 播放录音
     *
     * @param voiceName
     */
    public void playVoice(String voiceName, final OnVoicePlayLister listener) {
        if (!StringUtils.isEmpty(voiceName)) {

           currentVoicePath = voiceName;
           voicePlayListener = listener;

            // listener is called without a null check, and onVoicePlayStart fires before the data
            // source is set. If setDataSource throws IOException, the method returns without a
            // matching onVoicePlayFinished.
            listener.onVoicePlayStart();

                if (audioManager == null) {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                try {
                    // reset returns the shared player to its idle state, which setDataSource needs
                    // before a new clip can be loaded.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceName);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            listener.onVoicePlayFinished();
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }


}
