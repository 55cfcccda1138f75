package com.prirelor.translator.event;

/**
 * Event whose data comes back with the type it is posted with.
 */
public class FinishBookManyDaysEvent<T> extends BaseEvent<T> {
    public FinishBookManyDaysEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
