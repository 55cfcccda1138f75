/*
 * Plain key and value string pair with public fields and no behaviour.
 */
package com.prirelor.translator.mvp.bean;

public class ExperienceYearBean {
    public String key;
    public String value;
}
