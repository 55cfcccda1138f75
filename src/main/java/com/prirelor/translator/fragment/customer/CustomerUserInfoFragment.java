/*
 * Shows the stored customer's profile in seven edit fields on profile_title_page_layout.
 * onCreateView looks up every field and then fills them once from the customer cached in
 * UserCenter. Nothing here reads the fields back or saves them.
 */
package com.prirelor.translator.fragment.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.usercenter.UserCenter;

public class CustomerUserInfoFragment extends BaseFragment {


    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText companyNameEdit;
    private EditText companyWebsiteEdit;

    private void fillUserInfo() {
        // When no customer is stored, every field keeps whatever the layout gives it.
        CustomerBean customer = UserCenter.defaultUserCenter(getContext()).getCustomer();
        if (customer != null) {
            firstNameEdit.setText(customer.first_name);
            lastNameEdit.setText(customer.last_name);
            // Email comes from user_email, while CustomerUserInfoFragmentNew reads the email
            // field.
            emailEdit.setText(customer.user_email);
            phoneEdit.setText(customer.phone);
            addressEdit.setText(customer.address);
            companyNameEdit.setText(customer.company_name);
            companyWebsiteEdit.setText(customer.company_website);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_title_page_layout, null);
        firstNameEdit = (EditText) view.findViewById(R.id.personal_info_first_name_edit_text);
        lastNameEdit = (EditText) view.findViewById(R.id.personal_info_last_name_edit_text);
        emailEdit = (EditText) view.findViewById(R.id.personal_info_email_edit_text);
        phoneEdit = (EditText) view.findViewById(R.id.personal_info_phone_edit_text);
        addressEdit = (EditText) view.findViewById(R.id.personal_info_address_edit_text);
        companyNameEdit = (EditText) view.findViewById(R.id.personal_info_company_name_edit_text);
        companyWebsiteEdit = (EditText) view.findViewById(R.id.personal_info_company_website_text);
        // Must run after all lookups, because fillUserInfo writes into every field.
        fillUserInfo();
        return view;
    }
}
