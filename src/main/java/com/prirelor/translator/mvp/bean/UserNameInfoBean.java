package com.prirelor.translator.mvp.bean;

/**
 * A user name account stored on this device.
 * Stored by greenDAO (UserNameInfoBeanDao); id is the row key.
 */
public class UserNameInfoBean {

    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id here.
     */
    private Long id;
    public String username;
    public String password;

    /**
     * Used to build a new entry before insert. The DAO uses the three-argument constructor when it
     * reads rows.
     */
    public UserNameInfoBean() {
    }

    public UserNameInfoBean(Long id, String username, String password) {
        this.id = id;
        this.username = username;
        this.password = password;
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
}
