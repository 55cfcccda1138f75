package com.prirelor.translator.mvp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The document order cart: its files, the chosen options and the price. A new cart starts with
 * an empty file list and empty options, which the server's cart replaces when it is loaded.
 */
public class CartBean {
    public String sid;
    public String price;
    public int words;
    /**
     * The list is initialised so that a new cart can be read and added to without null checks.
     */
    public List<CreateOrderFileInfoBean> cart = new ArrayList<>();
    public Option option = new Option();

    /**
     * Options of the cart; target_lang and industry are comma-separated lists, is_dtp and
     * is_urgent are "1" or "0".
     */
    public static class Option {
        public String project_name;
        public String select_source_lang;
        /**
         * As a comma-separated list, "de,fr" asks for two target languages.
         */
        public String target_lang;
        public String deadline;
        public String industry;
        public String is_dtp;
        public String is_urgent;
        public String summary;
        public String termwiki_pro_project;
        public String translate_type;
    }
}
