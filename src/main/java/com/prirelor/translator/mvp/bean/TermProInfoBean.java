package com.prirelor.translator.mvp.bean;

/**
 * A TermWiki Pro project.
 */
public class TermProInfoBean {
    /**
     * id picks the project and pro_name is what the user sees.
     */
    public String id;
    public String pro_name;
}
