package com.prirelor.translator.mvp.bean;

/**
 * A translator account that logged in on this device; the login screen fills in the last one.
 * Stored by greenDAO (AccountTranslatorBeanDao); id is the row key.
 */
public class AccountTranslatorBean {

    /**
     * This stays null until greenDAO inserts the row and sets it from the row id.
     */
    private Long id;
    public String username;
    public String password;
    public String trans_imageurl;

    public AccountTranslatorBean() {
    }

    public AccountTranslatorBean(Long id, String username, String password, String trans_imageurl) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.trans_imageurl = trans_imageurl;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTrans_imageurl() {
        return this.trans_imageurl;
    }

    public void setTrans_imageurl(String trans_imageurl) {
        this.trans_imageurl = trans_imageurl;
    }

    /**
     * Entries with the same username are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        // Only username decides equality. The row id is ignored, so an unsaved entry equals a
        // stored one with the same username.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AccountTranslatorBean that = (AccountTranslatorBean) obj;
        return username != null ? username.equals(that.username) : that.username == null;
    }

    /**
     * This hashes username alone to agree with equals. A null username hashes to 0 and equals any
     * other null username.
     */
    @Override
    public int hashCode() {
        return username != null ? username.hashCode() : 0;
    }
}
