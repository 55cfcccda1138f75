/*
 * Tagged EVENT_TYPE_MESSAGE; the raw supertype leaves data typed as Object for readers.
 */
package com.prirelor.translator.event;

public class OOOFinishEvent<T> extends BaseEvent{

    public OOOFinishEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
