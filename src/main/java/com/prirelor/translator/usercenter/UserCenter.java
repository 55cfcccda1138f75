/*
 * Process-wide holder for the current translator and customer beans. Each bean is stored as
 * Java-serialized bytes, hex-encoded into the "prirelor_user" preferences, and the getters decode
 * it again whenever the in-memory field is null. The setters also remember the last non-empty
 * password, refill a bean that comes without one, update the static userType and then persist the
 * bean. The context must be set through defaultUserCenter before anything is saved or loaded.
 * didLogout clears both beans, the token and the running services.
 */
package com.prirelor.translator.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirelor.translator.activity.customer.OOOManager;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.push.fcm.MyFirebaseMessageService;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * @class 	UserCenter
 * @function save and set current user (translator or customer)
 * 
 */
public class UserCenter {

	/**
	 * Created on the first defaultUserCenter call and shared afterwards.
	 */
	private static UserCenter instance;

	public TranslatorBean tranlator;
	public CustomerBean customer;

	/**
	 * Reset to false by didLogout.
	 */
	public boolean isLiveTest = false;

	/**
	 * Held in memory only; used to refill beans whose password is empty.
	 */
	private String translatorPassword;
	private String customerPassword;
	private Context context;
	/**
	 * Static and shared: set by the setters, and set to "" when a null bean is passed.
	 */
	public static String userType = UserType.TYPE_TRANSLATOR;
	/**
	 * Set only in saveUser, and only when the saved bean has a password; also written to the
	 * "user_type" preferences.
	 */
	public String realUserType ;

	private UserCenter() {

	}

	public static class UserType {

		public static final String TYPE_TRANSLATOR = "translator";
		public static final String TYPE_CUSTOMER = "customer";

	}

	public TranslatorBean getTranslator(){
		// A null result is not cached, so preferences are read again on every call until a user is
		// stored.
		if(tranlator != null){
			return tranlator;
		}else{
			tranlator = (TranslatorBean) getUserFromSp(UserType.TYPE_TRANSLATOR);
			return tranlator;
		}
	}

	public CustomerBean getCustomer(){
		if(customer != null){
			return customer;
		}else{
			customer = (CustomerBean) getUserFromSp(UserType.TYPE_CUSTOMER);
			return customer;
		}
	}

	public static UserCenter defaultUserCenter() {
		if (instance == null) {
			instance = new UserCenter();
		}
		// Overwrites the context on every call, so whichever caller came last decides which
		// context is used.
		instance.context = (Context) x.app();
		return instance;
	}

	public static UserCenter defaultUserCenter(Context context) {
		if (instance == null) {
			instance = new UserCenter();
		}
		instance.context = context;
		return instance;
	}


	/**
	 * Separate "user_type" file; commit writes synchronously.
	 */
	public void saveUserRealType(String userType){
		SharedPreferences preferences = ((Context) x.app()).getSharedPreferences("user_type", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_real_type", userType);
		editor.commit();
	}
	
	public String getUserRealType(){
		SharedPreferences preferences = ((Context) x.app()).getSharedPreferences("user_type", Context.MODE_PRIVATE);
		// "" when no type was ever saved.
		return preferences.getString("user_real_type", "");
	}
	
	/**
	 * save user to Sp
	 */
	private void saveUser(String type) {
		// Without a context nothing is written, not even the clearing empty string.
		if (this.context != null) {
			if(type.equals(UserType.TYPE_TRANSLATOR)) {
				if(this.tranlator == null){
					// An empty string marks "no translator", and getUserFromSp turns it into null.
					LangUtils.saveStringSharedPref(this.context, LangUtils.TYPE_PRIRELOR_USER,
							LangUtils.KEY_TRANSLATOR, "");
				} else{
					if(!StringUtils.isEmpty(this.tranlator.password)) {
						this.realUserType = UserType.TYPE_TRANSLATOR;
						saveUserRealType(UserType.TYPE_TRANSLATOR);
					}
					try {
						ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

						ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
						objOut.writeObject(this.tranlator);
						// Hex text so the bytes fit in a string preference; StringToBytes reverses
						// it.
						String userStr = bytesToHex( byteOut.toByteArray());
						LangUtils.saveStringSharedPref(this.context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TRANSLATOR, userStr);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if(type.equals(UserType.TYPE_CUSTOMER)){
				if(this.customer == null){
					LangUtils.saveStringSharedPref(this.context, LangUtils.TYPE_PRIRELOR_USER,
							LangUtils.KEY_CUSTOMER, "");
				} else{
					if(!StringUtils.isEmpty(this.customer.password)) {
						this.realUserType = UserType.TYPE_CUSTOMER;
						saveUserRealType(UserType.TYPE_CUSTOMER);
					}
					try {
						ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

						ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
						objOut.writeObject(this.customer);
						String userStr = bytesToHex( byteOut.toByteArray());
						LangUtils.saveStringSharedPref(this.context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CUSTOMER, userStr);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * get userBean from {@link SharedPreferences}
	 */
	public UserBean getUserFromSp(String type) {
		// Any exception, including a missing context or a failed cast of the stored object, ends
		// in the null at the bottom.
		try{
			SharedPreferences preferences = this.context.getSharedPreferences(
					"prirelor_user", Context.MODE_PRIVATE);
			if(type.equals(UserType.TYPE_TRANSLATOR)) {
				// The key names here must match what LangUtils writes under TYPE_PRIRELOR_USER,
				// KEY_TRANSLATOR and KEY_CUSTOMER. An empty string, as written after logout, also
				// yields null.
				if(!preferences.contains("translator")){
					return null;
				}
				String userStr = preferences.getString("translator", "");
				if(TextUtils.isEmpty(userStr)) {
					return null;
				}
				byte[] objData = StringToBytes(userStr);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
				ObjectInputStream objIn = new ObjectInputStream(byteIn);
				return (TranslatorBean)objIn.readObject();
			} else if(type.equals(UserType.TYPE_CUSTOMER)) {
				if(!preferences.contains("customer")){
					return null;
				}
				String userStr = preferences.getString("customer", "");
				if(TextUtils.isEmpty(userStr)) {
					return null;
				}
				byte[] objData = StringToBytes(userStr);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(objData);
				ObjectInputStream objIn = new ObjectInputStream(byteIn);
				return (CustomerBean) objIn.readObject();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each byte becomes two uppercase hex digits; for example, 10 gives "a", which is padded to
	 * "0A".
	 */
	private static String bytesToHex(byte[] src) {
		if (src == null) {
			return null;
		}
		if (src.length == 0) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer(src.length);
			String str;
			for (int i = 0; i < src.length; i++) {
				// Masking with 0xFF stops sign extension; without it, byte −1 would give
				// "ffffffff" instead of "FF".
				str = Integer.toHexString(src[i] & 0xFF);
				if (str.length() < 2) {
					sb.append(0);
				}
				sb.append(str.toUpperCase());
			}
			return sb.toString();
		}
	}

	/**
	 * Reverses bytesToHex; odd length or any non-hex character returns null. Example: "0aff"
	 * becomes "0AFF", which gives {10, −1}.
	 */
	public static byte[] StringToBytes(String str) {
		String upper = str.toUpperCase().trim();
		byte result[]=null;
		if ((upper.length() % 2) != 0)
		{
			return null;
		} else {
			result = new byte[upper.length() / 2];
			for (int i = 0; i < upper.length(); i++)
			{
				int b = 0;
				if (upper.charAt(i) >= '0' && upper.charAt(i) <= '9')
				{
					b = (upper.charAt(i) - '0') * 16;
				}else if (upper.charAt(i) >= 'A' && upper.charAt(i) <= 'F')
				{
					b = (upper.charAt(i) - 'A' + 10) * 16;
				} else{
					return null;
				}
				i++;
				if (upper.charAt(i) >= '0' && upper.charAt(i) <= '9')
				{
					b += (upper.charAt(i) - '0');
				} else if (upper.charAt(i) >= 'A' && upper.charAt(i) <= 'F')
				{
					b += (upper.charAt(i) - 'A' + 10);
				} else{
					return null;
				}
				// i has been advanced to the second digit of the pair, so it is odd here, and i /
				// 2 gives the pair index: i = 1 → 0, i = 3 → 1.
				int index = (int)i / 2;
				result[index] = (byte)b;
			}
		}
	
		return result;
	}

	/**
	 * save translatorBean to attr-instance and sp
	 * @param translator
	 */
	public void setTranslator(TranslatorBean translator){
		this.tranlator = translator;
		if (translator != null) {
			// Example: a login bean with a password fills the cache, and a later bean with an
			// empty password gets that cached password copied into it.
			if (!StringUtils.isEmpty(this.tranlator.password)) {
				translatorPassword = translator.password;
			} else {
				translator.password = translatorPassword;
			}
			userType = UserType.TYPE_TRANSLATOR;
		}else{
			userType = "";
		}
		// Runs for null too, which overwrites the stored translator with an empty string.
		saveUser(UserType.TYPE_TRANSLATOR);
	}

	/**
	 * save customerBean to attr-instance and sp
	 * @param customer
	 */
	public void setCustomer(CustomerBean customer){
		this.customer = customer;
		if (customer != null) {
			if (!StringUtils.isEmpty(this.customer.password)) {
				customerPassword = customer.password;
			} else {
				customer.password = customerPassword;
			}
			userType = UserType.TYPE_CUSTOMER;
		}else{
			userType = "";
		}
		saveUser(UserType.TYPE_CUSTOMER);
	}


	/**
	 * when user reset customer or translator to null
	 * should reset all relevant data
	 */
	public void didLogout() {
		// Each null setter wipes its stored bean and leaves userType as "".
		isLiveTest = false;
		this.setCustomer(null);
		this.setTranslator(null);
		// Clears the stored token under the same preferences group as the beans.
		LangUtils.saveStringSharedPref( x.app(), LangUtils.TYPE_PRIRELOR_USER,
				LangUtils.KEY_USER_TOKEN, "");
		OOOManager.shareInstance().clean();

		Context application = x.app();
		// Stops the overlay, push and message services through the application context.
		application.stopService(new Intent(application, FloatWindowService.class));
		application.stopService(new Intent(application, MyFirebaseMessageService.class));
		application.stopService(new Intent(application, MessageService.class));
	}

}
