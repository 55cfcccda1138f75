/*
 * Holds one popular-language row, with the getters and setters its greenDAO DAO uses, and compares
 * only by short_name.
 */
package com.prirelor.translator.mvp.bean;

/**
 * A popular language, cached from the server.
 * Stored by greenDAO (LanguagePopularBeanDao); id is the row key.
 */
public class LanguagePopularBean {

    /**
     * Null until the DAO inserts the bean and sets the row id.
     */
    private Long id;
    public String short_name;
    public String name;

    public LanguagePopularBean() {
    }

    public LanguagePopularBean(Long id, String short_name, String name) {
        this.id = id;
        this.short_name = short_name;
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShort_name() {
        return this.short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Entries with the same short_name are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LanguagePopularBean that = (LanguagePopularBean) obj;
        // id and name are ignored: two rows with the same short_name but different ids are equal,
        // and two null short_names are also equal.
        return short_name != null ? short_name.equals(that.short_name) : that.short_name == null;
    }

    @Override
    public int hashCode() {
        // Hashes only short_name, using 0 for null, which keeps it consistent with equals.
        return short_name != null ? short_name.hashCode() : 0;
    }
}
