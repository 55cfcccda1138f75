/*
 * xUtils ORM entity mapped to the history_language table, storing a language string and its
 * namespace. The no-argument constructor lets the ORM create instances, and the two-argument one
 * is for building new rows in code.
 */
package com.prirelor.translator.mvp.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "history_language")
public class HistoryLanguageBean {

    /**
     * Primary-key column; rows built with the two-argument constructor leave it at 0.
     */
    @Column(isId = true, name = "id")
    public int id;

    /**
     * The column is declared UNIQUE, so the table holds at most one row for each language string.
     */
    @Column(name = "language",property = "UNIQUE")
    public String language;

    @Column(name = "namespace")
    public String nameSpace;

    public HistoryLanguageBean() {
    }

    public HistoryLanguageBean(String language, String namespace) {
        this.language = language;
        this.nameSpace = namespace;
    }
}
