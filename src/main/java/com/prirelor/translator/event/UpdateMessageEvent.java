/*
 * Tagged EVENT_TYPE_MESSAGE; because the supertype is raw, data is exposed as Object.
 */
package com.prirelor.translator.event;

public class UpdateMessageEvent<T> extends BaseEvent{
    public UpdateMessageEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
