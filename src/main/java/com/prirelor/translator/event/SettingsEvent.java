/*
 * Raw BaseEvent subclass tagged EVENT_TYPE_MESSAGE; receivers get data as Object.
 */
package com.prirelor.translator.event;

public class SettingsEvent<T> extends BaseEvent{

    public SettingsEvent(T data) {
        super(EventType.EVENT_TYPE_MESSAGE, data);
    }
}
