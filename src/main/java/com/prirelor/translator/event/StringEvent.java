package com.prirelor.translator.event;

/**
 * Event whose data has the type it is posted with; despite the name, data is not forced to be a
 * String.
 */
public class StringEvent<T> extends BaseEvent<T> {

    public StringEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
