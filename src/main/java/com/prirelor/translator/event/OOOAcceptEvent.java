/*
 * Raw-typed BaseEvent subclass: T does not reach data, and the tag is EVENT_TYPE_MESSAGE.
 */
package com.prirelor.translator.event;

public class OOOAcceptEvent<T> extends BaseEvent{

    public OOOAcceptEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
