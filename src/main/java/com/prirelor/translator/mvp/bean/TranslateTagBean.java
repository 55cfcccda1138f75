package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A tag inside a segment text, with the image shown for it.
 */
public class TranslateTagBean implements Serializable {
    public String tag_key;
    public String image_name;

    /**
     * Tags are the same tag when their keys match (the workbench removes the typed tags from the
     * source's with removeAll).
     */
    @Override
    public boolean equals(Object o) {
        // Only tag_key counts, and two null keys are equal, so tags differing only in image_name
        // are one tag.
        return o instanceof TranslateTagBean && (tag_key == null ? ((TranslateTagBean) o).tag_key == null : tag_key.equals(((TranslateTagBean) o).tag_key));
    }

    @Override
    public int hashCode() {
        // Hashes tag_key alone to agree with equals, which HashSet and HashMap need.
        return tag_key == null ? 0 : tag_key.hashCode();
    }
}
