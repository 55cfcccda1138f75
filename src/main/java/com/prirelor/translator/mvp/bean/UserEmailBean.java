package com.prirelor.translator.mvp.bean;

/**
 * An email account stored on this device.
 * Stored by greenDAO (UserEmailBeanDao); id is the row key.
 */
public class UserEmailBean {

    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id here.
     */
    private Long id;
    public String email;
    public String password;

    /**
     * Used to build a new entry before insert. The DAO uses the three-argument constructor when it
     * reads rows.
     */
    public UserEmailBean() {
    }

    public UserEmailBean(Long id, String email, String password) {
        this.id = id;
        this.email = email;
        this.password = password;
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
}
