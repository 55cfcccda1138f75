/*
 * Extends the shared user fields with a translator's profile, contact, language, wallet and job
 * statistics, held as plain public fields with no logic.
 */
package com.prirelor.translator.mvp.bean;

import java.util.List;

/**
 * A translator account as the server returns it (login, profile and statistics).
 */
public class TranslatorBean extends UserBean {
    public String first_name;
    public String last_name;
    public String user_real_name;
    public String phone;
    public String phone_validate;
    public String countrycode;
    public String company_name;
    public String address;
    public String address_2;
    public String zip_code;
    public String my_country;
    public String my_state;
    public String my_city;
    public String my_language;
    public String image_id;
    public String u_token;
    public String confirm_password;
    public String send_prirelor_blog_email;
    public String translator_type;
    /**
     * The only boolean of the account; it stays false unless set.
     */
    public boolean user_is_admin;
    public String star_rate;
    public String Quote;
    public String Industry;
    public String Industry_str;
    public String Source_Language;
    public String Target_Language;
    public String cv_name;
    public String cv_download_url;
    public List<CertificationBean> certificactions_info;
    public String my_wallet;
    public String my_wallet_title;
    /**
     * The only numeric counter here; the project, word and job counts below are strings and must
     * be parsed before any arithmetic.
     */
    public int unread_message;
    public String al_project_count;
    public String al_word_count;
    public String active_job_count;
    public String active_no_overdue_job_count;
    public String active_overdue_job_count;
    public String completed_job_count;
}
