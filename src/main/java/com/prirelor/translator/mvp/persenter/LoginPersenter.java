/*
 * Signs a translator or customer in through the matching model. On success it records the session
 * in three places: the static MyApplication.mIsLogin flag, the token in shared preferences under
 * LangUtils keys, and the account bean in the UserCenter singleton. Both methods show the loading
 * view before the request and dismiss it in each callback. The view then gets a UserBean built
 * from the response, carrying the password as read from the view.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.model.BaseModelImpl;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class LoginPersenter {
	private ILoginView view;
	private TranslatorModelImpl translatorModel;
	private CustomerModelImpl customerModel;
	
	public LoginPersenter(ILoginView view){
		this.view=view;
		translatorModel = new TranslatorModelImpl();
		customerModel = new CustomerModelImpl();
	}
	
	public void translatorLogin(){
		view.showAlertLoadingView();
		translatorModel.login(view.getUserName(), view.getPassword(), new BaseModelImpl.OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object o) {
				view.dismisAlertLoadingView();
				MyApplication.mIsLogin = true;
				TranslatorBean bean = (TranslatorBean)o;
				// The cached bean holds the encrypted password as it was sent, so that the silent
				// login on the next start sends the same.
				bean.password = view.getPassword();
				// UserBean copies only the id, email, image and password. image_url is copied only
				// when it is non-empty; otherwise it keeps the UserBean default.
				UserBean userBean = new UserBean();
				userBean.password = view.getPassword();
				userBean.user_id = bean.user_id;
				userBean.user_email = bean.user_email;
				if(!StringUtils.isEmpty(bean.image_url))
					userBean.image_url = bean.image_url;
				// Here the token is stored before the bean is cached; the customer path does the
				// reverse. In both paths both steps finish before showLoginSuccess.
				LangUtils.saveStringSharedPref(x.app(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_USER_TOKEN,bean.u_token);
				UserCenter.defaultUserCenter(x.app()).setTranslator(bean);
				view.showLoginSuccess(userBean);
			}

			@Override
			public void onLoadFaild(String errorMessage) {
				// A failure clears mIsLogin even if an earlier login had set it.
				MyApplication.mIsLogin = false;
				view.dismisAlertLoadingView();
				view.showLoginFail(errorMessage);
			}
		});
	}

	public void customerLogin(){
		view.showAlertLoadingView();
		customerModel.login(view.getUserName(), view.getPassword(), new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object o) {
				view.dismisAlertLoadingView();
				MyApplication.mIsLogin = true;
				CustomerBean bean = (CustomerBean)o;
				// As in translatorLogin, the cached bean keeps the password from the view rather
				// than one from the response.
				bean.password = view.getPassword();
				UserBean userBean = new UserBean();
				userBean.password = view.getPassword();
				userBean.user_id = bean.user_id;
				// fall back to the plain email field when user_email is missing
				if(StringUtils.isEmpty(bean.user_email))
					userBean.user_email = bean.email;
				else
					userBean.user_email = bean.user_email;
				if(!StringUtils.isEmpty(bean.image_url))
					userBean.image_url = bean.image_url;
				UserCenter.defaultUserCenter(x.app()).setCustomer(bean);
				LangUtils.saveStringSharedPref(x.app(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_USER_TOKEN,bean.u_token);
				view.showLoginSuccess(userBean);
			}

			@Override
			public void onLoadFailed(String errorMessage) {
				MyApplication.mIsLogin = false;
				view.dismisAlertLoadingView();
				view.showLoginFail(errorMessage);
			}
		});
	}

}
