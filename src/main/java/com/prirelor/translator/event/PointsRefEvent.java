/*
 * Event that carries any payload and always passes event type 1 to BaseEvent.
 */
package com.prirelor.translator.event;

public class PointsRefEvent<T> extends BaseEvent {

    public PointsRefEvent(T data) {
        super(1, data);
    }
}
