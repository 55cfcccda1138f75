package com.prirelor.translator.event;

/**
 * Raw BaseEvent subclass; data comes back as Object.
 */
public class PaymentEvent<T> extends BaseEvent{
    public PaymentEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
