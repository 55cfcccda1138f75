/*
 * Serializable record of one balance entry, with every field kept as a string. Equality and
 * hashing both rest on project_id alone, so two entries with the same project_id count as one in
 * sets and maps.
 */
package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

public class BalanceBean implements Serializable {


    public String item_show_id;
    public String source;
    public String order_name;
    public String show_order_id;
    public String translate_words_num;
    public String money;
    public String target;
    public String date_formated;
    public String created;
    public String money_format;
    public String project_id;


    /**
     * Two beans are equal when their project_id strings match, whatever their other fields hold;
     * this bean's project_id and the other bean's must be non-null, or the comparison throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==null || !(obj instanceof BalanceBean)){
            return false;
        }
        BalanceBean bean = (BalanceBean) obj;
        return bean.project_id.equals(project_id);
    }

    /**
     * Hashes by project_id only, which keeps it consistent with equals; a null project_id throws
     * here as well.
     */
    @Override
    public int hashCode() {
        return project_id.hashCode();
    }
}
