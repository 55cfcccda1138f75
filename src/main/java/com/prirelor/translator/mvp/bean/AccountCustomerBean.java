package com.prirelor.translator.mvp.bean;

/**
 * A customer account that logged in on this device; the login screen fills in the last one.
 * Stored by greenDAO (AccountCustomerBeanDao); id is the row key.
 */
public class AccountCustomerBean {

    /**
     * This stays null until greenDAO inserts the row and writes the new row id back.
     */
    private Long id;
    public String email;
    public String password;
    public String cus_imageurl;

    public AccountCustomerBean() {
    }

    public AccountCustomerBean(Long id, String email, String password, String cus_imageurl) {
        this.id = id;
        this.email = email;
        this.password = password;
        this.cus_imageurl = cus_imageurl;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCus_imageurl() {
        return this.cus_imageurl;
    }

    public void setCus_imageurl(String cus_imageurl) {
        this.cus_imageurl = cus_imageurl;
    }

    /**
     * Entries with the same email are the same entry.
     */
    @Override
    public boolean equals(Object obj) {
        // Only email decides equality. The row id is left out, so an unsaved entry equals a stored
        // one with the same email.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AccountCustomerBean that = (AccountCustomerBean) obj;
        return email != null ? email.equals(that.email) : that.email == null;
    }

    /**
     * This hashes email alone so that it agrees with equals. Two entries with a null email both
     * hash to 0 and compare equal.
     */
    @Override
    public int hashCode() {
        return email != null ? email.hashCode() : 0;
    }
}
