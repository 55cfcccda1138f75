package com.prirelor.translator.mvp.bean;

/**
 * A dress code option for booked sessions, cached from the server.
 * Stored by greenDAO (ClothAddtionBeanDao); greendao_id is the row key.
 */
public class ClothAddtionBean {

    /**
     * Row key, null until the first insert; the DAO then sets it from the SQLite row id. It plays
     * no part in equals.
     */
    private Long greendao_id;
    public int id;
    public String title;

    public ClothAddtionBean() {
    }

    public ClothAddtionBean(Long greendao_id, int id, String title) {
        this.greendao_id = greendao_id;
        this.id = id;
        this.title = title;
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

    /**
     * Entries with the same id are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ClothAddtionBean that = (ClothAddtionBean) obj;
        return id == that.id;
    }

    /**
     * This must stay consistent with equals, so it uses only id. Rows with different greendao_id
     * but the same id count as one entry in a set.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
