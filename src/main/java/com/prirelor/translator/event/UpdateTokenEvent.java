/*
 * Extends raw BaseEvent with the EVENT_TYPE_MESSAGE tag; data comes back as Object.
 */
package com.prirelor.translator.event;

public class UpdateTokenEvent<T> extends BaseEvent{

    public UpdateTokenEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
