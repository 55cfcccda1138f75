package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login screens hand it on; customers and translators extend it and
 * UserCenter stores them serialized.
 */
public class UserBean implements Serializable {
    /**
     * Subclasses are stored serialized, so any field added here or in a subclass must be
     * Serializable too.
     */
    public String user_id;
    public String user_name;
    public String user_email;
    public String password;
    public String image_url;
    public String userType;
}
