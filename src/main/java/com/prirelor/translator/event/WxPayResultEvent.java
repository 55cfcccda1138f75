/*
 * Raw-typed event tagged EVENT_TYPE_MESSAGE, so subscribers cast data from Object.
 */
package com.prirelor.translator.event;

public class WxPayResultEvent<T> extends BaseEvent{
    public WxPayResultEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
