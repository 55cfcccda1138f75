package com.prirelor.translator.mvp.bean;

/**
 * An action of a notification template: the action/func it sends and when the dialog closes.
 */
public class ReasonItemBean {
    public String action;
    /**
     * dismiss_type decides whether the dialog closes after this action.
     */
    public String func;
    public String dismiss_type;
}
