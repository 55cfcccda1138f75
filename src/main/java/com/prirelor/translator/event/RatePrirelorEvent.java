package com.prirelor.translator.event;

/**
 * Only event here tagged EVENT_RATE_PRIRELOR instead of EVENT_TYPE_MESSAGE.
 */
public class RatePrirelorEvent<T> extends BaseEvent<T>{
    public RatePrirelorEvent(T data) {
        super(EventType.EVENT_RATE_PRIRELOR, data);
    }
}
