package com.prirelor.translator.event;

/**
 * Extends the raw BaseEvent, so data is read back as Object and needs a cast.
 */
public class FinishBookManyDaysEvent<T> extends BaseEvent {
    public FinishBookManyDaysEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
