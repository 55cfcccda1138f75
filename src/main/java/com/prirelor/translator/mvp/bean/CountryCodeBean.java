package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A phone country code entry.
 */
public class CountryCodeBean implements Serializable {
    /**
     * The class is Serializable, so any field added must be serializable too.
     */
    public String code;
    public String country_name;
    public String sname;
}
