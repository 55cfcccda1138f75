/*
 * Record of one points entry whose identity is its order_id. Equality and hashing both use only
 * order_id, so duplicate entries for the same order collapse in sets.
 */
package com.prirelor.translator.mvp.bean;

public class PointBean {

    public String show_order_id;
    public String source;
    public String order_name;
    public String date_formated;
    public String order_id;
    public String created;
    public String integral;

    /**
     * Equal when the order_id strings match, regardless of the other fields; both order_ids must
     * be non-null, or a NullPointerException is thrown.
     */
    @Override
    public boolean equals(Object o) {
        if(o==null || !(o instanceof PointBean)){
            return false;
        }
        PointBean pointBean = (PointBean)o;
        return pointBean.order_id.equals(order_id);
    }

    /**
     * Hashes by order_id to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return order_id.hashCode();
    }
}
