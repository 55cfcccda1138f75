package com.prirelor.translator.mvp.bean;

/**
 * A glossary of a TermWiki Pro project.
 */
public class TermBlossaryInfoBean {
    /**
     * id picks the glossary and name is what the user sees.
     */
    public String id;
    public String name;
}
