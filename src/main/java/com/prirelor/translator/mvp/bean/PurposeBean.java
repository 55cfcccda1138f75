package com.prirelor.translator.mvp.bean;

/**
 * A purpose of a booked session, cached from the server; with_cloth/with_industry are 1 when that step applies.
 * Stored by greenDAO (PurposeBeanDao); greendao_id is the row key.
 */
public class PurposeBean {

    /**
     * Row key that greenDAO sets after insert; null until the bean is stored.
     */
    private Long greendao_id;
    public int id;
    public String title;
    public int with_cloth;
    public int with_industry;

    public PurposeBean() {
    }

    public PurposeBean(Long greendao_id, int id, String title, int with_cloth, int with_industry) {
        this.greendao_id = greendao_id;
        this.id = id;
        this.title = title;
        this.with_cloth = with_cloth;
        this.with_industry = with_industry;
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWith_cloth() {
        return this.with_cloth;
    }

    public void setWith_cloth(int with_cloth) {
        this.with_cloth = with_cloth;
    }

    public int getWith_industry() {
        return this.with_industry;
    }

    public void setWith_industry(int with_industry) {
        this.with_industry = with_industry;
    }

    /**
     * Entries with the same id are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass, so a subclass instance never equals a PurposeBean.
        if (obj == null || getClass() != obj.getClass()) return false;
        PurposeBean that = (PurposeBean) obj;
        // greendao_id is ignored, so a stored row equals a fresh server copy with the same id.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals.
        return id;
    }
}
