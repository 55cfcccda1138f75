/*
 * Message-tagged event; the raw supertype means subscribers must cast data from Object.
 */
package com.prirelor.translator.event;

public class MessageEvent<T> extends BaseEvent {
    public MessageEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
