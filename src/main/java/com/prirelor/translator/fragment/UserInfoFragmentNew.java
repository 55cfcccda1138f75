/*
 * Shows the stored customer's name and email read-only. xUtils injects the layout and the
 * annotated views in onCreateView, and onViewCreated then fills them, so the views exist before
 * they are written.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息
 */
@ContentView(R.layout.fragment_user_info2)
public class UserInfoFragmentNew extends BaseFragment {

	@ViewInject(R.id.tv_translator_name)
	private TextView nameView;
	@ViewInject(R.id.tv_email)
	private TextView emailView;

	private void loadCustomerInfo(){
		CustomerBean customer = (CustomerBean)UserCenter.defaultUserCenter(x.app()).getCustomer();
		if(null != customer) {
			// First and last name are joined with one space, and Java string concatenation prints
			// "null" for a missing part.
			nameView.setText(customer.first_name + " " + customer.last_name);
			emailView.setText(customer.email);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		injected = true;
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.loadCustomerInfo();
	}

}
