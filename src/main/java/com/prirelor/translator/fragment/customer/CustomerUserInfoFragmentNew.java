/*
 * Shows the stored customer's profile read-only, using xUtils annotation injection. @ContentView
 * supplies the layout, @ViewInject binds the fields and @Event binds the clicks, all applied by
 * x.view().inject in onCreateView. onViewCreated fills the views from UserCenter. The edit button
 * starts UserBaseInfoEditActivity for result, and a matching result carrying a "customerbean"
 * extra repaints the views from the returned bean without writing it to UserCenter.
 */
package com.prirelor.translator.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.activity.translator.UserBaseInfoEditActivity;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customer_info)public class CustomerUserInfoFragmentNew extends BaseFragment {
    @ViewInject(R.id.personal_info_username_text)
    private TextView userNameText;
    @ViewInject(R.id.customer_info_email_text)
    private TextView emailText;
    @ViewInject(R.id.customer_info_phone_text)
    private TextView phoneText;
    @ViewInject(R.id.customer_info_address_text)
    private TextView addressText;
    @ViewInject(R.id.customer_info_company_website_text)
    private TextView websiteText;
    @ViewInject(R.id.customer_info_company_name_text)
    private TextView companyNameText;
    @ViewInject(R.id.personal_info_avator_image)
    private ImageView avatarImage;


    private void showUserInfo(){
        // There is no null check here, so a stored customer is a precondition for showUserInfo.
        CustomerBean customerBean= UserCenter.defaultUserCenter(x.app()).getCustomer();
        // The name comes from TWStringUtils; after an edit, onActivityResult instead builds it as
        // first_name, a space, then last_name.
        String userName= TWStringUtils.getCustomerUserName(customerBean);
        setTitleText(getString(R.string.user_info_text));
        userNameText.setText(userName);
        // Binds the avatar image from image_url through xUtils image loading.
        x.image().bind(avatarImage,customerBean.image_url);
        emailText.setText(customerBean.email);
        phoneText.setText(customerBean.phone);
        addressText.setText(customerBean.address);
        websiteText.setText(customerBean.company_website);
        companyNameText.setText(customerBean.company_name);
    }



    @Event(value = R.id.customer_user_info_edit_btn)
    private void onBaseEditBtnClick(View v) {
        Intent intent = new Intent(getContext(), UserBaseInfoEditActivity.class);
        // Request code 2 is the one onActivityResult matches.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 together with result code 10 repaints; every other result leaves the
        // shown data unchanged.
        if (requestCode == 2 && resultCode == 10) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                CustomerBean bean = (CustomerBean) bundle.getSerializable("customerbean");
                // The repaint uses only the returned bean, so the views and the UserCenter
                // customer may differ until showUserInfo runs again.
                if (bean != null) {
                    userNameText.setText(bean.first_name + " " + bean.last_name);
                    x.image().bind(avatarImage,bean.image_url);
                    emailText.setText(bean.email);
                    phoneText.setText(bean.phone);
                    addressText.setText(bean.address);
                    websiteText.setText(bean.company_website);
                    companyNameText.setText(bean.company_name);
                }
            }
        }
    }

    /**
     * The cast assumes the host is CustomerMenuActivityNew.
     */
    @Event(value = R.id.title_left_button)
    private void onMenuClick(View v) {
        ((CustomerMenuActivityNew)getActivity()).toggle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the inherited injected flag; inject builds the view from @ContentView and binds the
        // annotated fields and events.
        injected=true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after injection, so the @ViewInject fields are bound before showUserInfo writes to
        // them.
        showUserInfo();
    }
}
