/*
 * Extends raw BaseEvent, so data reads back as Object; tagged EVENT_TYPE_MESSAGE.
 */
package com.prirelor.translator.event;

public class FinishVideoEvent<T> extends BaseEvent{

    public FinishVideoEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
