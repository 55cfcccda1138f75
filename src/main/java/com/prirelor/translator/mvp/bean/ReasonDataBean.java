package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * A notification template of a booked session: its title, the choices, the actions and the extra
 * parameters sent with the action the user picks.
 */
public class ReasonDataBean {
    public String title;
    public Content content;

    /**
     * Each list stays null unless the reply sets it.
     */
    public static class Content {
        public List<ReasonExtraBean> extras_data;
        /** The choices the reason alert lists (key = field name, value = choice). */
        public List<ReasonExtraBean> options;
        /** The actions of the template; the alert's OK sends the first. */
        public List<ReasonItemBean> items;
    }
}
