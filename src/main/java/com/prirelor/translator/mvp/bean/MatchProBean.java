package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A matched terminology entry (term and its translation).
 */
public class MatchProBean implements Serializable {
    /**
     * title is the matched term and value is its translation.
     */
    public String title;
    public String value;
}
