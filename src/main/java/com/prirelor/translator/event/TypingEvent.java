/*
 * Message-tagged event over raw BaseEvent, so readers must cast data themselves.
 */
package com.prirelor.translator.event;

public class TypingEvent<T> extends BaseEvent{

    public TypingEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
