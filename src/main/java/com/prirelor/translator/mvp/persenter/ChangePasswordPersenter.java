/*
 * Validates a password change entered in the view, sends it to the model for the signed-in account
 * type, and refreshes the cached account on success. changePassword checks the old, new and
 * repeated passwords in that order and stops at the first empty field or at a mismatch. Only after
 * all checks pass does it show the loading view. The choice between the customer and translator
 * model rests on realUserType in the shared UserCenter singleton. Each callback dismisses the
 * loading view before reporting back.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.view.IChangePasswordView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class ChangePasswordPersenter {
	private IChangePasswordView view;

	public ChangePasswordPersenter(IChangePasswordView view){
		this.view=view;
	}
	public void changePassword(){
		String beforPassword=view.getBeforPassword();
		if(StringUtils.isEmpty(beforPassword)){
			view.showChangePasswordFail(x.app().getString(R.string.before_password_null));
		}else{
			String newPassword=view.getNewPassword();
			if(StringUtils.isEmpty(newPassword)){
				view.showChangePasswordFail(x.app().getString(R.string.before_password_null));
			}else{
				String rNewPassword=view.getRNewPassword();
				if(StringUtils.isEmpty(rNewPassword)){
					view.showChangePasswordFail(x.app().getString(R.string.before_password_null));
				}else{
					// String.equals is case-sensitive, so "abc" against "ABC" gives the mismatch
					// message and no request is sent.
					if(!rNewPassword.equals(newPassword)){
						view.showChangePasswordFail(x.app().getString(R.string.password_not_match));
					}else{
						view.showAlertLoadingView();
						String realUserType= UserCenter.defaultUserCenter().realUserType;
						// The isEmpty check runs first, so a null realUserType never reaches
						// equals; a type other than "customer" or "translator" sends no request.
						if(!StringUtils.isEmpty(realUserType)&&realUserType.equals("customer")){
							CustomerModelImpl model=new CustomerModelImpl();
							model.changePassword(beforPassword, newPassword, new OnLoadDataLister() {
								@Override
								public void onLoadSuccess(Object o) {
									view.dismisAlertLoadingView();
									CustomerBean bean = (CustomerBean)o;
									// The new password is read from the view again when the
									// response arrives and passed through getEntryptStr before the
									// bean replaces the cached customer in UserCenter.
									bean.password = TWStringUtils.getEntryptStr(view.getNewPassword());
									UserCenter.defaultUserCenter().setCustomer(bean);
									view.showChangePasswordSuccess();
								}

								@Override
								public void onLoadFailed(String message) {
									view.dismisAlertLoadingView();
									view.showChangePasswordFail(message);
								}
							});
						}else if(!StringUtils.isEmpty(realUserType)&&realUserType.equals("translator")){
							TranslatorModelImpl model=new TranslatorModelImpl();
							model.changePassword(beforPassword, newPassword, new OnLoadDataLister() {
								@Override
								public void onLoadSuccess(Object o) {
									view.dismisAlertLoadingView();
									// Same steps as the customer branch, but the bean is cached
									// through setTranslator.
									TranslatorBean bean = (TranslatorBean)o;
									bean.password = TWStringUtils.getEntryptStr(view.getNewPassword());
									UserCenter.defaultUserCenter().setTranslator(bean);
									view.showChangePasswordSuccess();
								}

								@Override
								public void onLoadFailed(String message) {
									view.dismisAlertLoadingView();
									view.showChangePasswordFail(message);
								}
							});
						}
					}
				}
			}
		}
	}
}
