package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A key/value pair (country, state or extra parameter of a notification action).
 */
public class ReasonExtraBean implements Serializable {
    public String key;
    /**
     * key is the code or field name and value is the shown text.
     */
    public String value;
}
