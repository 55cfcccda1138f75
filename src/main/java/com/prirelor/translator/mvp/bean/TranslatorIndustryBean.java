package com.prirelor.translator.mvp.bean;

/**
 * An industry, cached from the server.
 * Stored by greenDAO (TranslatorIndustryBeanDao); greendao_id is the row key.
 */
public class TranslatorIndustryBean {

    /**
     * This is the local row key only. id is the server's industry id, and the two are unrelated.
     */
    private Long greendao_id;
    public int id;
    public String name;

    public TranslatorIndustryBean() {
    }

    public TranslatorIndustryBean(Long greendao_id, int id, String name) {
        this.greendao_id = greendao_id;
        this.id = id;
        this.name = name;
    }

    public Long getGreendao_id() {
        return this.greendao_id;
    }

    public void setGreendao_id(Long greendao_id) {
        this.greendao_id = greendao_id;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Entries with the same id are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TranslatorIndustryBean that = (TranslatorIndustryBean) obj;
        // Only the server id counts, so a cached row and the same industry fresh from the server
        // are equal whatever their greendao_id.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Hashes id alone to agree with equals.
        return id;
    }
}
