package com.prirelor.translator.mvp.bean;

/**
 * An account row of the local account table (email or user name with its password).
 */
public class UserAccountBean {
    /**
     * This class has setters only; nothing in it reads the values back.
     */
    private String email;
    private String username;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
