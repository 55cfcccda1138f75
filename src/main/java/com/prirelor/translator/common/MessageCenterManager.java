package com.prirelor.translator.common;

import com.prirelor.translator.event.UpdateMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * @desc：  维护一个 int msgCount ,用来维护用户最新消息的数量 ，提供 get/set 方法  (set 方法需要 发射 UpdateMessageEvent 事件)
 */
public class MessageCenterManager {
    private static volatile MessageCenterManager instance;

    /**
     * 获取 MessageCenterManager 的 单例对象
     * @return
     */
    public static MessageCenterManager getInstance(){
        if(instance == null) {
            synchronized (MessageCenterManager.class) {
                if (instance == null) {
                    instance = new MessageCenterManager();
                }
            }
        }
        return instance;
    }

    private int msgCount =0;

    /**
     * The read is not synchronized, but since the field is an int a reader still gets a complete
     * value.
     */
    public  int getMsgCount() {
        return msgCount;
    }

    public synchronized void  setMsgCount(int msgCount) {
        this.msgCount = msgCount;
        // Every set posts an update event, even when the count has not changed; subscribers read
        // the new value through getMsgCount.
        EventBus.getDefault().post(new UpdateMessageEvent<Integer>(101));
    }
}
