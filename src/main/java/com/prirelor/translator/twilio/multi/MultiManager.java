/*
 * Keeps a single shared instance that asks the Twilio server to test a room for a meeting and
 * records whether a conference or screen share can be used.
 */
package com.prirelor.translator.twilio.multi;

import com.prirelor.translator.common.Global;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import org.kymjs.kjframe.utils.StringUtils;

public class MultiManager {
    private static MultiManager instance;

    public static final String MULTI_URL = Global.twilioUrl + "?cmd=test_room";

    /**
     * Starts at UN_REQUEST. A failed request sets it back to UN_REQUEST, and a successful one sets
     * ENABLE or DISABLE depending on flag.
     */
    private int state = UN_REQUEST;
    private static final int UN_REQUEST = 0;//初始状态
    private static final int ENABLE = 1;//可以建立 会议,或者共享屏幕
    private static final int DISABLE = 2;//会议或者共享屏幕不可用

    public static synchronized MultiManager getInstance(){
        if(instance == null){
            instance = new MultiManager();
        }
        return instance;
    }

    /**
     * Returns UN_REQUEST at once when meetingId or tos is empty. Otherwise it starts the request
     * and returns whatever state holds when sampleGet returns, which may still be the value left
     * by an earlier call. For example, meetingId "42" and tos "a" append
     * "&room_name=room_42&tos=a&derror=1" to MULTI_URL.
     */
    public int requestMultiServer(String meetingId,String tos,final boolean flag){
        if(!StringUtils.isEmpty(meetingId) && !StringUtils.isEmpty(tos)){
            String url = MULTI_URL + "&room_name=room_"+meetingId + "&tos=" +tos+"&derror=1";
            Logger.e("------url: "+url);
            SHttpCientManager.sampleGet(url, new INetworkCallback() {
                @Override
                public void callFailed() {
                    Logger.e("-------callFailed");
                    state = UN_REQUEST;
                }

                @Override
                public void callSuccess(String datas) {
                    Logger.e("-------callSuccess");
                    if(flag){
                        state = DISABLE;
                    }else{
                        state = ENABLE;
                    }
                }
            });
        }else{
            return UN_REQUEST;
        }
        return state;
    }
}
