package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A tag inside a segment text, with the image shown for it.
 */
public class TranslateTagBean implements Serializable {
    public String tag_key;
    public String image_name;
}
