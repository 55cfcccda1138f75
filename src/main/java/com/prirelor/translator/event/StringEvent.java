package com.prirelor.translator.event;

/**
 * Raw BaseEvent subclass; despite the name, data is not forced to be a String.
 */
public class StringEvent<T> extends BaseEvent {

    public StringEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
