/*
 * Serializable translation segment whose identity is its id. Equality and hashing use only id, so
 * a segment compares equal to another with the same id even when their texts differ.
 */
package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

public class SegmentBean  implements Serializable {

    public String id;
    public String source;
    public String target;
    public String segment_key;
    public String p_id;
    public String mt;
    public String segment_string;
    public String segment_target_string;
    public String word_count;
    public String review_text;
    /**
     * Starts as "no" until something assigns it another value.
     */
    public String is_mt = "no";



    /**
     * Equal when the id strings match; both ids must be non-null, or a NullPointerException is
     * thrown.
     */
    @Override
    public boolean equals(Object o) {
        if (o==null || !(o instanceof SegmentBean)){
            return false;
        }
        SegmentBean bean = (SegmentBean) o;
        return bean.id.equals(id);
    }

    /**
     * Hashes by id to match equals.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
