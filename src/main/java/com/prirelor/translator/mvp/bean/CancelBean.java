package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * The reasons a booked session can be cancelled with.
 */
public class CancelBean {
    public List<Reason> list;

    /**
     * Reason is static, so it can be created without a CancelBean instance.
     */
    public static class Reason {
        public String reason;
    }
}
