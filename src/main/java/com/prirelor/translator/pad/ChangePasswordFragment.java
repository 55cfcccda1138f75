/*
 * Provides a change-password screen built with xUtils injection, where x.view() inflates the
 * layout, fills the annotated fields and binds the @Event methods. Once the activity exists, it
 * creates ChangePasswordPersenter with this fragment as its view, relabels the done button and
 * sets the title. Save hides the keyboard and hands off to the presenter, and the three getters
 * expose the trimmed field text. On success it also updates the locally stored account password
 * and goes back, while a failure only shows a toast.
 */
package com.prirelor.translator.pad;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.persenter.ChangePasswordPersenter;
import com.prirelor.translator.mvp.view.IChangePasswordView;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordFragment extends BaseFragment implements IChangePasswordView {
	@ViewInject(R.id.before_password_et)
	private EditText oldPasswordInput;

	@ViewInject(R.id.password_et)
	private EditText newPasswordInput;

	@ViewInject(R.id.r_password_et)
	private EditText confirmPasswordInput;
	private ChangePasswordPersenter presenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Set before injection so BaseFragment knows this view came from xUtils.
		injected = true;
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter is created here, so a save before onActivityCreated would find it null.
		presenter = new ChangePasswordPersenter(this);
		// The button is looked up in the whole activity and may be absent, hence the null check.
		if (getActivity().findViewById(R.id.btn_done) != null) {
			((Button) getActivity().findViewById(R.id.btn_done)).setText(getString(R.string.save));
		}
		setTitleText(getString(R.string.changepasswordtitle));
	}

	@Event(R.id.btn_done)
	private void onSaveClick(View view) {
		// The keyboard is closed before the request starts.
		hideSoftInput();
		presenter.changePassword();
	}

	@Event(R.id.title_bar_left_menu)
	private void onClickBackListener(View view){
		if (getActivity() instanceof CustomerMenuActivity){
			PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_CHANGE_PASSWORD);
		}else if (getActivity() instanceof TranslatorMenuActivityNew){
			PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CHANGE_PASSWORD);
		}
	}

	@Override
	public String getBeforPassword() {
		// Trimmed, so "  abc " is returned as "abc", and the same applies to the other two
		// getters.
		return oldPasswordInput.getText().toString().trim();
	}

	@Override
	public String getNewPassword() {
		return newPasswordInput.getText().toString().trim();
	}

	@Override
	public String getRNewPassword() {
		return confirmPasswordInput.getText().toString().trim();
	}

	@Override
	public void showChangePasswordSuccess() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				DeviceUtils.showShortToast(getActivity(), getString(R.string.change_password_success));
				// realUserType picks the local table, either the customer account by email or the
				// translator account by user_name. An empty or other value skips the update.
				String realUserType = UserCenter.defaultUserCenter().realUserType;
				if (!StringUtils.isEmpty(realUserType)) {
					if (realUserType.equals("customer")) {
						// The new password is read from the field again at success time, so it is
						// the field's current text.
						GreenDaoUtils.updateCusAccountByEmail(UserCenter.defaultUserCenter().getCustomer().email, getNewPassword());
					} else if (realUserType.equals("translator")) {
						GreenDaoUtils.updateTransAccountByName(UserCenter.defaultUserCenter().getTranslator().user_name, getNewPassword());
					}
				}
				// The screen leaves only on success, and a failure keeps the screen open so the
				// user can retry.
				if (getActivity() instanceof CustomerMenuActivity) {
					PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHANGE_PASSWORD);
				} else if (getActivity() instanceof TranslatorMenuActivityNew) {
					PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CHANGE_PASSWORD);
				}
			}
		});
	}

	@Override
	public void showChangePasswordFail(final String message) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				DeviceUtils.showShortToast(getActivity(), message);
			}
		});

	}

	@Override
	public Context getContext() {
		return getActivity();
	}
}
