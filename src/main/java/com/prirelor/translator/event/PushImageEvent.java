/*
 * Event carrying one translate item, either with a caller-chosen event type or with type 1 by
 * default.
 */
package com.prirelor.translator.event;

import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;

public class PushImageEvent extends BaseEvent<PrirelorTranslateItemBean> {

    public PushImageEvent(int eventType, PrirelorTranslateItemBean data) {
        super(eventType, data);
    }

    /**
     * Shortcut for the default type: gives the same event as calling the two-argument constructor
     * with 1.
     */
    public PushImageEvent(PrirelorTranslateItemBean data) {
        super(1, data);
    }
}
