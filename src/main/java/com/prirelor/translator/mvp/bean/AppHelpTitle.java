package com.prirelor.translator.mvp.bean;

/**
 * A help topic; have_children tells whether it opens a list of sub-topics.
 */
public class AppHelpTitle {
    public String id;
    public String title;
    /**
     * This defaults to false, so a topic is a leaf unless the reply says otherwise.
     */
    public boolean have_children;
}
