/*
 * Generic event that carries a public payload of type T and an int type tag. Each subclass fixes
 * the tag in its constructor. The nested classes hold the tag constants: message-style tags at 1–3
 * and config-style tags at 100–103.
 */
package com.prirelor.translator.event;

public class BaseEvent<T>{

    public BaseEvent(int type, T data) {
        this.data = data;
        this.eventType = type;
    }

    public T data;
    public int eventType;

    public static class EventType {
        public static final int EVENT_TYPE_MESSAGE = 1;
        public static final int EVENT_PUSH_IMAGE = 2;
        public static final int EVENT_RATE_PRIRELOR = 3;
    }

    public static class EventConfig{
        public static final int EVENT_TOKEN_UPDATE = 100;
        public static final int EVENT_MESSAGE_UPDATE = 101;
        public static final int EVENT_VIDEO_FINISH_CUSTOMER = 102;
        public static final int EVENT_VIDEO_FINISH_TRANSLATOR = 103;
    }
}
