/*
 * Generic event whose data keeps type T; the tag is always EVENT_TYPE_MESSAGE.
 */
package com.prirelor.translator.event;

public class BookEvent<T> extends BaseEvent<T> {
     public   BookEvent(T data) {
        super(BaseEvent.EventType.EVENT_TYPE_MESSAGE, data);
    }

}
