/*
 * Adds customer-only account data to UserBean's fields: contact and company details, location and
 * language, token, payment type, balance text and per-status project counts. The counts arrive as
 * strings and need parsing before any arithmetic; of the fields declared here, only unread_message
 * is an int.
 */
package com.prirelor.translator.mvp.bean;

/**
 * A customer account as the server returns it (login, profile and statistics).
 */
public class CustomerBean extends UserBean {
    public String email;
    public String first_name;
    public String last_name;
    public String phone;
    public String countrycode;
    public String address;
    public String company_name;
    public String company_website;
    public String quote;
    public String my_country;
    public String my_state;
    public String my_city;
    public String my_language;
    public String image_id;
    public String u_token;
    public String payment_type;
    public String balance_title;
    public int unread_message;
    public String all_project_count;
    public String active_project_count;
    public String active_not_overdue_project_count;
    public String active_overdue_project_count;
    public String onhlod_project_count;
    public String finalized_project_count;
    public String cancel_project_count;
}
