package com.prirelor.translator.mvp.bean;

/**
 * The TermWiki Pro project bound to the customer.
 */
public class TermBindProInfoBean {
    public String pro_id;
    public String pro_user_id;
    public String pro_user_name;
    /**
     * Kept as text, so compare it as a string.
     */
    public String used_approved_only;
}
