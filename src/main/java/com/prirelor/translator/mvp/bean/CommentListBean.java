package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * Comments of a project.
 */
public class CommentListBean {
    /**
     * Comments keep the order they arrive in; nothing here sorts them.
     */
    public List<CommentBean> list;
}
