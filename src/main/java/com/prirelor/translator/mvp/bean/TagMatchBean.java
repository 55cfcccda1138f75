package com.prirelor.translator.mvp.bean;

/**
 * Where a tag was found in a text (start/end offsets) and the image that replaces it.
 */
public class TagMatchBean {
    public String tag;
    public String resourceName;
    /**
     * Offsets of the tag within the text it was found in.
     */
    public int start;
    public int end;
}
