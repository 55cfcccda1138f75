package com.prirelor.translator.mvp.bean;

/**
 * A comment on a project.
 */
public class CommentBean {
    public String user_name;
    public String avatar_url;
    public String content;
    public String create_date;
}
