package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * A user signing in with a social account, with the details completed on sign-up.
 */
public class ThirdUserInfoBean {
    public String platform;
    public String data;
    public String email;
    public String user_name;
    public String user_email;
    public String password;
    public String image_id;
    public String countrycode;
    public String phone;
    public String phone_validate;
    public String mobile_country;
    public String translator_type;
    /**
     * The capitalised Industry is its own field name and is kept as it stands.
     */
    public String Industry;
    /**
     * Language pairs chosen on sign-up; null unless set.
     */
    public List<LanguagePairBean> language_list;
}
