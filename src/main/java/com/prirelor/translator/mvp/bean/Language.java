/*
 * Maps to the xUtils table "language", with one string column per public field: namespace, source
 * and title.
 */
package com.prirelor.translator.mvp.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "language")
public class Language {
    @Column(name = "namespace")
    public String namespace;

    @Column(name = "source")
    public String source;

    @Column(name = "title")
    public String title;

}
