/*
 * Collects a translator's language pairs, subject fields and translator type, then completes
 * registration. Account details arrive as intent extras under the public key constants and are
 * read in initData. Each row opens a picker activity with its own request code, and
 * onActivityResult routes the returned Intent into the matching name and flag views, or into
 * selectedIndustries and translatorType. The description text carries a MyClickableSpan with this
 * activity as its OnChangeLanguagesListener; changeLanguages reveals the second pair and then the
 * third, and getLanguagePairList sends only the pairs whose layout is visible. The sign-up button
 * runs dismissEarnView, which validates the input and then either fills the shared ThirdLoginUtils
 * bean and starts the third-party login, or registers through TranslatorModelImpl and stores the
 * returned translator locally.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseItemActivityNew;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.SelectDatasActivityNew;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.mvp.bean.AccountTranslatorBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UserBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.view.ILoginView;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.thirdLogin.ThirdLoginUtils;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.MyClickableSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Serves as the click listener for every row and button, as the span listener for expanding and
 * collapsing the extra pairs, and as an ILoginView; it is handed to ThirdLoginUtils as both
 * constructor arguments.
 */
public class TranslatorSignupLangActivity extends BaseActivity implements View.OnClickListener,ILoginView,MyClickableSpan.OnChangeLanguagesListener{

	/**
	 * Request codes for the six language pickers. onActivityResult maps each code back to its name
	 * and flag view, and goChoseLang treats the three source codes as source and every other code
	 * as target. The industry picker uses the literal 20 instead.
	 */
	private static final int requestSourceLang1 = 10;
	private static final int requestTargetLang1 = 11;
	private static final int requestSourceLang2 = 12;
	private static final int requestTargetLang2 = 13;
	private static final int requestSourceLang3 = 14;
	private static final int requestTargetLang3 = 15;
	private static final int requestTranslatorType = 16;
	
	private RoundImageView sourceFlag1,targetFlag1;
	private RoundImageView sourceFlag2,targetFlag2;
	private RoundImageView sourceFlag3,targetFlag3;
	
	private LinearLayout secondPairLayout, thirdPairLayout;
	private RelativeLayout sourceRow1, targetRow1, sourceRow2, targetRow2, sourceRow3, targetRow3;
	private SFUITextView sourceName1, targetName1, sourceName2, targetName2, sourceName3, targetName3;
	private SFUITextView signupButton,pairTitle1,pairTitle2,pairTitle3;
	private SFUITextView languageDescView;
	
	/**
	 * False until the first changeLanguages call, then true for the rest of the activity's life.
	 * It decides whether the next expand reveals pair 2 or pair 3, and which layouts
	 * cancleChangeLanguages keeps.
	 */
	private boolean pairsExpanded = false;
	
	private SFUITextView industryView;
	private TextView typeView;
	
	/**
	 * Holds the values the industry picker returns under "data". They are joined with commas into
	 * Industry at sign-up and sent back as last_choose_position. Each result replaces the whole
	 * list, and the list becomes null if the result lacks that extra.
	 */
	private List<String> selectedIndustries = new ArrayList<String>();
	
	/**
	 * Copied from the launching Intent in initData; any missing extra leaves its field null.
	 */
	private String userName,userEmail,imageId,countryCode,phone,phoneValidate,password,mobileCountry;
	private boolean isThirdLogin = false;
	
	/**
	 * 0 means no type has been chosen, and dismissEarnView refuses to submit; 1 to 3 follow the
	 * order of the three options offered to the type picker.
	 */
	private int translatorType = 0;
	/**
	 * Extra keys under which a caller passes the account details that initData reads.
	 */
	public static final String USER_NAME = "user_name";
	public static final String USER_EMAIL = "user_email";
	public static final String USER_IMAGE_ID = "user_image_id";
	public static final String USER_COUNTRY_CODE = "user_country_code";
	public static final String USER_PHONE = "user_phone";
	public static final String USER_PHONE_VALIDATE = "user_phone_validate";
	public static final String USER_PWD = "user_password";
	public static final String USER_MOBILE_COUNTRY = "mobile_country";
	public static final String USER_IS_THIRD_LOGIN = "is_third_login";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translator_signup_lang);
		// Adds this activity to UserBehaviorUtil's list; the success paths call
		// removeAllUserBehavior when mIsGoMainPage is false.
		UserBehaviorUtil.addUserBehaviorList(this);
		// Binds every view and listener and sets the initial texts and flags, so it has to run
		// after setContentView.
		hideKeyboard();
	}
	
	
	private void hideKeyboard(){
		
		sourceRow1 = (RelativeLayout) findViewById(R.id.ry_set_languages_source1);
		targetRow1 = (RelativeLayout) findViewById(R.id.ry_set_languages_target1);
		sourceRow2 = (RelativeLayout) findViewById(R.id.ry_set_languages_source2);
		targetRow2 = (RelativeLayout) findViewById(R.id.ry_set_languages_target2);
		sourceRow3 = (RelativeLayout) findViewById(R.id.ry_set_languages_source3);
		targetRow3 = (RelativeLayout) findViewById(R.id.ry_set_languages_target3);
		
		sourceName1 = (SFUITextView) findViewById(R.id.tv_set_language_source_name);
		targetName1 = (SFUITextView) findViewById(R.id.tv_set_language_target_name);
		sourceName2 = (SFUITextView) findViewById(R.id.tv_set_language_source_name2);
		targetName2 = (SFUITextView) findViewById(R.id.tv_set_language_target_name2);
		sourceName3 = (SFUITextView) findViewById(R.id.tv_set_language_source_name3);
		targetName3 = (SFUITextView) findViewById(R.id.tv_set_language_target_name3);
		languageDescView = (SFUITextView) findViewById(R.id.tv_set_language_desc);
		
		sourceFlag1 = (RoundImageView) findViewById(R.id.iv_set_languages_source_flag);
		targetFlag1 = (RoundImageView) findViewById(R.id.iv_set_languages_target_flag);
		sourceFlag2 = (RoundImageView) findViewById(R.id.iv_set_languages_source_flag2);
		targetFlag2 = (RoundImageView) findViewById(R.id.iv_set_languages_target_flag2);
		sourceFlag3 = (RoundImageView) findViewById(R.id.iv_set_languages_source_flag3);
		targetFlag3 = (RoundImageView) findViewById(R.id.iv_set_languages_target_flag3);
		
		pairTitle1 = (SFUITextView) findViewById(R.id.tv_language_pair_title1);
		pairTitle2 = (SFUITextView) findViewById(R.id.tv_language_pair_title2);
		pairTitle3 = (SFUITextView) findViewById(R.id.tv_language_pair_title3);
		
		secondPairLayout = (LinearLayout) findViewById(R.id.ly_set_languages_second);
		thirdPairLayout = (LinearLayout) findViewById(R.id.ly_set_languages3);
		
		signupButton = (SFUITextView) findViewById(R.id.btn_translator_signup_lang);
		
		industryView = (SFUITextView) findViewById(R.id.tv_translator_signup_industry);
		typeView = (TextView) findViewById(R.id.tv_translator_signup_type);

		// A single listener, onClick, dispatches every row and button by view id.
		sourceRow1.setOnClickListener(this);
		targetRow1.setOnClickListener(this);
		sourceRow2.setOnClickListener(this);
		targetRow2.setOnClickListener(this);
		sourceRow3.setOnClickListener(this);
		targetRow3.setOnClickListener(this);
		signupButton.setOnClickListener(this);
		industryView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
		
		pairTitle1.setTextColor(Color.parseColor("#545454"));
		pairTitle2.setTextColor(Color.parseColor("#545454"));
		pairTitle3.setTextColor(Color.parseColor("#545454"));
		
		pairTitle1.getPaint().setFakeBoldText(true);
		pairTitle2.getPaint().setFakeBoldText(true);
		pairTitle3.getPaint().setFakeBoldText(true);
		
		// setCompoundDrawables draws only a drawable that already has bounds, so the arrow gets a
		// fixed 40 by 40 box first.
		Drawable mn = getResources().getDrawable(R.drawable.arrow_right_gray);
		mn.setBounds(0, 0, 40, 40);
		industryView.setCompoundDrawables(null,null,mn,null);
		
		// isThirdLogin is set only in initData; if that has not run yet, the field still holds
		// false and the regular sign-up title and button text are shown.
		if(isThirdLogin){
			setTitleText(getString(R.string.str_add_userinfo));
			signupButton.setText(getString(R.string.OK));
		}else{
			setTitleText(getString(R.string.str_signup_title,getString(R.string.Translator)));
			signupButton.setText(getString(R.string.SIGN_UP));
		}
		
		// Only the first clickable text becomes a link; the second is appended as plain text.
		setAgreementText(this, languageDescView, getString(R.string.str_set_language_desc), getString(R.string.str_set_language_desc1),getString(R.string.str_set_language_desc2));
		
		// 加载第一个语言的国旗（默认为English,EN）
		String selectFristSource  = TWStringUtils.getFirstLangTitle(getString(R.string.EnglishEN));
		// Presets the flags of pairs 2 and 3 from the first language's short name, while pair 1
		// keeps its layout default. A short name "AB" looks up drawable "ab_s"; an unknown name
		// gives identifier 0.
		if(!StringUtils.isEmpty(selectFristSource)){
			String shortName = TWStringUtils.getLangNameToShort(selectFristSource);
			String sSource = shortName.toLowerCase() + "_s";
			int sourceId = getResources().getIdentifier(sSource, "drawable", getPackageName());
			sourceFlag2.setImageResource(sourceId);
			targetFlag2.setImageResource(sourceId);
			sourceFlag3.setImageResource(sourceId);
			targetFlag3.setImageResource(sourceId);
		}
	}
	

	/**
	 * Reads the caller's account details. isThirdLogin defaults to false when the extra is absent.
	 */
	@Override
	protected void initData() {
		super.initData();
		
		userName = getIntent().getStringExtra(USER_NAME);
		userEmail = getIntent().getStringExtra(USER_EMAIL);
		imageId = getIntent().getStringExtra(USER_IMAGE_ID);
		countryCode = getIntent().getStringExtra(USER_COUNTRY_CODE);
		phone = getIntent().getStringExtra(USER_PHONE);
		phoneValidate = getIntent().getStringExtra(USER_PHONE_VALIDATE);
		password = getIntent().getStringExtra(USER_PWD);
		mobileCountry = getIntent().getStringExtra(USER_MOBILE_COUNTRY);
		isThirdLogin = getIntent().getBooleanExtra(USER_IS_THIRD_LOGIN, false);

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar_left_menu) {
			goBack();
			
		} else if (id == R.id.ry_set_languages_source1) {
				goChoseLang(requestSourceLang1);
			
		} else if (id == R.id.ry_set_languages_target1) {
				goChoseLang(requestTargetLang1);
			
		} else if (id == R.id.ry_set_languages_source2) {
				goChoseLang(requestSourceLang2);
			
		} else if (id == R.id.ry_set_languages_target2) {
				goChoseLang(requestTargetLang2);
			
		} else if (id == R.id.btn_translator_signup_lang) {
			// The sign-up button goes through dismissEarnView, which validates the input and
			// submits.
			dismissEarnView();
			
		} else if (id == R.id.ry_set_languages_source3) {
			goChoseLang(requestSourceLang3);
			
		} else if (id == R.id.ry_set_languages_target3) {
			goChoseLang(requestTargetLang3);
			
		} else if (id == R.id.tv_translator_signup_industry) {
			Intent intent = new Intent(this,SelectDatasActivityNew.class);
			intent.putExtra("type_mutle", true);
			intent.putExtra("type_title", "subject_field");
			
			// Rebuilds the previous choice from the shown text, which applyIndustryResult joins
			// with "; ". For example "A; B" splits into "A" and " B", and trimming gives ["A",
			// "B"].
			String luckCity = industryView.getText().toString();
			if(!StringUtils.isEmpty(luckCity)){
				String[] array = luckCity.split(";");
				if(array.length > 0){
					
				ArrayList<String> list = new ArrayList<String>();
				for(int i = 0; i < array.length; i++){
					list.add(array[i].trim());
				}
					intent.putExtra("last_choose", list);
				}
				// Sent only when the field shows text, so a cleared field opens the picker with no
				// prior selection.
				intent.putExtra("last_choose_position", (Serializable)selectedIndustries);
				
			}
			
			startActivityForResult(intent, 20);
			
		} else if (id == R.id.tv_translator_signup_type) {
			// The three options use the same string resources that applyTypeResult compares
			// against, so a returned label maps back to type 1, 2 or 3.
			List<StepsInfoBean>list = new ArrayList<StepsInfoBean>();
			StepsInfoBean type1 = new StepsInfoBean();
			type1.infoContent = getString(R.string.str_translator_signup_type1);
			StepsInfoBean type2 = new StepsInfoBean();
			type2.infoContent = getString(R.string.str_translator_signup_type2);
			StepsInfoBean type3 = new StepsInfoBean();
			type3.infoContent = getString(R.string.str_translator_signup_type3);
			list.add(type1);
			list.add(type2);
			list.add(type3);
			Intent type_intent = new Intent(this,ChoseItemActivityNew.class);
			type_intent.putExtra("type", "translator_type");
			// The current label is passed as the default so the picker can mark it; "chose_mutli"
			// false asks for a single choice.
			type_intent.putExtra("chose_default", typeView.getText().toString());
			type_intent.putExtra("chose_mutli", false);
			type_intent.putExtra("list_content", (Serializable)list);
			startActivityForResult(type_intent, requestTranslatorType);
			
		}
	}
	
	/**
	 * Opens the language picker in source or target mode depending on the request code, so
	 * onActivityResult can match the reply to its row.
	 */
	private void goChoseLang (int requetCode){
		Intent intent = new Intent(this,ChoseLangActivity.class);
		if(requetCode == requestSourceLang1 || requetCode == requestSourceLang2 || requetCode == requestSourceLang3){
			intent.putExtra("type_languages", "source");
		}else{
			intent.putExtra("type_languages", "target");
		}
		intent.putExtra("is_multe", false);
		startActivityForResult(intent, requetCode);
		
		overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
	}
	
	/**
	 * Builds the registration bean from the intent fields and the selections, and stops with a
	 * toast when no type is set. It also stops when getLanguagePairList rejects the pairs; that
	 * method shows its own toast before returning null.
	 */
	private void dismissEarnView(){
		String industry_id = "";
		
		// A null list, which a result without "data" can produce, is sent as an empty string.
		if(selectedIndustries != null){
			industry_id = joinWithComma(selectedIndustries);
		}
		
		
			final TranslatorBean bean = new TranslatorBean();
			bean.user_name = userName;
			bean.user_email = userEmail;
			// A missing image id becomes "" rather than null; a present one is trimmed.
			if(imageId == null){
				bean.image_id = "";
			}else{
				bean.image_id = imageId.trim();
			}
			
			bean.countrycode = countryCode;
			bean.phone = phone;
			bean.phone_validate = phoneValidate;
			bean.password = password;
			bean.Industry = industry_id;
			
			if(translatorType == 0){
				DeviceUtils.showShortToast(this, getString(R.string.str_translator_type_null));
				return;
			}
			
			final List<LanguagePairBean> language_list = getLanguagePairList();
			
			// getLanguagePairList returns either null or a list holding at least pair 1, so the
			// size check never triggers on its result.
			if (language_list == null || language_list.size() <= 0) {
				return;
			}
			
			// Third-party path: copies everything into the static ThirdLoginUtils.mThirdLoginBean,
			// with the type as a string (2 becomes "2").
			if(isThirdLogin){
				ThirdLoginUtils utils = new ThirdLoginUtils(this, this);
				ThirdLoginUtils.mThirdLoginBean.user_name = bean.user_name;
				ThirdLoginUtils.mThirdLoginBean.user_email = bean.user_email;
				ThirdLoginUtils.mThirdLoginBean.image_id = bean.image_id;
				ThirdLoginUtils.mThirdLoginBean.countrycode = bean.countrycode;
				ThirdLoginUtils.mThirdLoginBean.phone = bean.phone;
				ThirdLoginUtils.mThirdLoginBean.phone_validate = bean.phone_validate;
				ThirdLoginUtils.mThirdLoginBean.password = bean.password;
				ThirdLoginUtils.mThirdLoginBean.Industry = bean.Industry;
				ThirdLoginUtils.mThirdLoginBean.translator_type = translatorType + "";
				ThirdLoginUtils.mThirdLoginBean.mobile_country = mobileCountry;
				ThirdLoginUtils.mThirdLoginBean.language_list = language_list;

				// Each path pairs its own loading call with its own dismiss call:
				// showLoadingAlertView with dismissLoadingAlertView in showLoginSuccess, and
				// showAlertLoadingView with dismisAlertLoadingView in the model callbacks.
				showLoadingAlertView();
				utils.thirdLoginWithApp(true);
				
			}else{
				showAlertLoadingView();
				TranslatorModelImpl model =new TranslatorModelImpl();
				// Regular path: sends the bean, the language pairs, the numeric type and the
				// mobile country to the model, and handles the reply in the callbacks below.
				model.translatorLangAndIndustryRegist(bean, language_list,translatorType,mobileCountry, new OnLoadDataLister() {
					
					@Override
					public void onLoadSuccess(final Object obj) {
						dismisAlertLoadingView();
						// mIsLogin is set before the null check, so a null result still leaves it
						// true, and then nothing else happens.
						MyApplication.mIsLogin = true;
						TranslatorBean bean =  (TranslatorBean) obj;
						if(bean != null){
							// The stored translator's password is replaced with getEntryptStr
							// applied to the password from the intent, while the account record
							// below gets the username and password fields as they are.
							bean.password = TWStringUtils.getEntryptStr(password);
							UserCenter user = UserCenter.defaultUserCenter(TranslatorSignupLangActivity.this);
							user.setTranslator(bean);
							
							AccountTranslatorBean account = new AccountTranslatorBean();
							account.setUsername(TranslatorSignupLangActivity.this.userName);
							account.setPassword(TranslatorSignupLangActivity.this.password);
							GreenDaoUtils.addTransAccount(account);
							
							// Marks the translator role and saves the returned token, then starts
							// MessageService.
							LangUtils.saveStringSharedPref(TranslatorSignupLangActivity.this, LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_SWITCH, "translator");
							LangUtils.saveStringSharedPref(TranslatorSignupLangActivity.this, LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_USER_TOKEN, bean.u_token);
							
							startService(new Intent(TranslatorSignupLangActivity.this, MessageService.class));
							
							// When mIsGoMainPage is false, only the behavior list is cleared;
							// otherwise the translator main page opens.
							if(!MyApplication.mIsGoMainPage){
								UserBehaviorUtil.removeAllUserBehavior();
							}else{
								goTranslatorMainPage();
							}
						}
					}

					@Override
					public void onLoadFailed(final String message) {
						// The failure path switches to the UI thread before dismissing the dialog,
						// resetting mIsLogin and showing the server message.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismisAlertLoadingView();
								MyApplication.mIsLogin = false;
								DeviceUtils.showShortToast(TranslatorSignupLangActivity.this, message);
							}
						});
					}
				});
			}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is ignored; only a reply that carries an Intent changes anything, and
		// requestCode alone selects the handler.
		if(data != null){
			if(requestCode == requestSourceLang1){
				applyChosenLanguage(sourceName1,sourceFlag1, data);
			}else if(requestCode == requestTargetLang1){
				applyChosenLanguage(targetName1,targetFlag1, data);
			}else if(requestCode == requestSourceLang2){
				applyChosenLanguage(sourceName2,sourceFlag2, data);
			}else if(requestCode == requestTargetLang2){
				applyChosenLanguage(targetName2,targetFlag2, data);
			}else if(requestCode == requestSourceLang3){
				applyChosenLanguage(sourceName3,sourceFlag3, data);
			}else if(requestCode == requestTargetLang3){
				applyChosenLanguage(targetName3,targetFlag3, data);
			}else if(requestCode == 20){
				applyIndustryResult(data);
			}else if(requestCode == requestTranslatorType){
				applyTypeResult(data);
			}
		}
	}

	/**
	 * Shows the first returned language in nameView. The flag changes only when a matching
	 * drawable exists.
	 */
	private void applyChosenLanguage(SFUITextView nameView, RoundImageView flagView, Intent data) {
		ArrayList<String> langs = data.getStringArrayListExtra("languagesList");
		// Skips an empty list, an empty first entry and any list that contains "noChose", leaving
		// the row unchanged.
		if(langs != null && langs.size() > 0 && !StringUtils.isEmpty(langs.get(0)) && !langs.contains("noChose")){
			String name = langs.get(0);
			String shortName = TWStringUtils.getLangNameToShort(name);
			// A null short name gives "", which getIdentifier resolves to 0. Otherwise "AB"
			// becomes "ab_s".
			String sSource = shortName==null?"":shortName.toLowerCase() + "_s";
			int identify = getResources().getIdentifier(sSource, "drawable", getPackageName());

			nameView.setText(name);
			// The name is set even when no flag drawable is found; in that case the previous flag
			// stays.
			if(identify != 0) flagView.setImageResource(identify);
		}
	}

	/**
	 * Replaces selectedIndustries with the returned values and shows the returned names. An absent
	 * or empty name list clears the field, and the next picker launch then sends no previous
	 * choice.
	 */
	private void applyIndustryResult(Intent data) {
		if (data != null) {
			StringBuilder result = new StringBuilder();
			selectedIndustries = data.getStringArrayListExtra("data");
			ArrayList<String> names = data.getStringArrayListExtra("strList");
			if (names != null && names.size() > 0) {
				// Joins with "; ", so ["A", "B"] shows as "A; B", which onClick splits back apart.
				for (int i = 0; i < names.size(); i++) {
					result.append(names.get(i));
					if (i < names.size() - 1) {
						result.append("; ");
					}
				}
				industryView.setText(result.toString());
			} else {
				industryView.setText("");
			}
		}
	}

	/**
	 * Maps the first chosen label to translatorType and shows it. Only the first entry counts,
	 * because the picker was opened for a single choice.
	 */
	private void applyTypeResult(Intent data) {
		if (data != null) {
			// Unchecked cast; a "contentList" extra that is not a List fails here with
			// ClassCastException.
			final List<String> types = (List<String>) data.getSerializableExtra("contentList");
			if(types != null && types.size() >0){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An unrecognized label sets the type back to 0 but is still displayed,
						// and dismissEarnView then refuses to submit.
						if(getString(R.string.str_translator_signup_type1).equals(types.get(0))){
							translatorType = 1;
						}else if(getString(R.string.str_translator_signup_type2).equals(types.get(0))){
							translatorType = 2;
						}else if(getString(R.string.str_translator_signup_type3).equals(types.get(0))){
							translatorType = 3;
						}else{
							translatorType = 0;
						}
						typeView.setText(types.get(0));
					}
				});
				
			}
		}
	}
	
	/**
	 * Joins with commas and no spaces: ["a", "b", "c"] gives "a,b,c". An empty list and null both
	 * give "".
	 */
	private String joinWithComma(List<String> industries) {
		
		String result = "";
		if(industries == null){
			result = "";
		}else{
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<industries.size(); i++) {
				buffer.append(industries.get(i));
				if ( i < industries.size() - 1) {
					buffer.append(",");
				}
			}
			result = buffer.toString();
		}
		return result;
	}

	@Override
	public void changeLanguages() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!pairsExpanded) {
					pairsExpanded = true;
					secondPairLayout.setVisibility(View.VISIBLE);
					thirdPairLayout.setVisibility(View.GONE);
					languageDescView.setVisibility(View.VISIBLE);
					pairTitle2.setVisibility(View.VISIBLE);
				}
				else {
					secondPairLayout.setVisibility(View.VISIBLE);
					thirdPairLayout.setVisibility(View.VISIBLE);
					pairTitle3.setVisibility(View.VISIBLE);
					languageDescView.setVisibility(View.GONE);
				}
			}
		});
	}


	@Override
	public void cancleChangeLanguages() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!pairsExpanded) {
					secondPairLayout.setVisibility(View.GONE);
					thirdPairLayout.setVisibility(View.GONE);
					languageDescView.setVisibility(View.VISIBLE);
				}
				else {
					secondPairLayout.setVisibility(View.VISIBLE);
					thirdPairLayout.setVisibility(View.GONE);
					languageDescView.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	
	private void goBack(){
		finish();
	}
	
	/**
	 * Builds src + clickText1 + " " + clickText2 and makes only clickText1 and the space after it
	 * clickable. An empty src leaves the view untouched.
	 */
	private  void setAgreementText(Context context,SFUITextView tv,String src,String clickText1,String clickText2) {
		if (StringUtils.isEmpty(src)) {
			return;
		}

		String all = src + clickText1 + " " + clickText2;
		SpannableString spannable = new SpannableString(all);

		// The range is [src.length, src.length + clickText1.length + 1). With src "ab" and
		// clickText1 "cd", the text is "abcd " plus clickText2, and the span covers indices 2 to
		// 4, "cd ".
		spannable.setSpan(new MyClickableSpan(context,this), src.length(), src.length()
				+ clickText1.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
		// Without LinkMovementMethod, taps would not reach the ClickableSpan.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Returns one to three pairs of short language codes in row order, or null after showing a
	 * toast. Pair 1 is always required; pairs 2 and 3 are checked and sent only while their layout
	 * is VISIBLE.
	 */
	private List<LanguagePairBean> getLanguagePairList(){
		List<LanguagePairBean> languageList = new ArrayList<LanguagePairBean>();
		
		String sourceText1 = sourceName1.getText().toString();
		String targetText1 = targetName1.getText().toString();
		String sourceText2 = sourceName2.getText().toString();
		String targetText2 = targetName2.getText().toString();
		String sourceText3 = sourceName3.getText().toString();
		String targetText3 = targetName3.getText().toString();
		
		if(sourceText1 == null || targetText1 == null || "".equals(sourceText1.trim()) || "".equals(targetText1.trim())){
			DeviceUtils.showShortToast(this, getString(R.string.str_select_languages_null));
			return null;
			
		}
		
		LanguagePairBean bean1 = new LanguagePairBean();
		// Both sides are compared as short codes, so a pair is rejected when source and target map
		// to the same code.
		bean1.source = TWStringUtils.getLangNameToShort(sourceText1);
		bean1.target = TWStringUtils.getLangNameToShort(targetText1);
		
		languageList.add(bean1);
		
		// The pair is added before this check, but on failure the whole list is discarded by
		// returning null.
		if(bean1.source.equals(bean1.target)){
			DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
			return null;
		}
		
		// A pair whose layout is hidden is ignored even if it has names filled in.
		if (secondPairLayout.getVisibility() == View.VISIBLE) {
			if(sourceText2 == null || targetText2 == null || "".equals(sourceText2.trim()) || "".equals(targetText2.trim())){
				DeviceUtils.showShortToast(this, getString(R.string.str_select_languages_null));
				return null;
			}
			
			LanguagePairBean bean2 = new LanguagePairBean();
			bean2.source = TWStringUtils.getLangNameToShort(sourceText2);
			bean2.target = TWStringUtils.getLangNameToShort(targetText2);
			
			languageList.add(bean2);
			
			if(bean2.source.equals(bean2.target)){
				DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
				return null;
			}
			
		}
		
		if (thirdPairLayout.getVisibility() == View.VISIBLE) {
			if(sourceText3 == null || targetText3 == null || "".equals(sourceText3.trim()) || "".equals(targetText3.trim())){
				DeviceUtils.showShortToast(this, getString(R.string.str_select_languages_null));
				return null;
			}
			
			LanguagePairBean bean3 = new LanguagePairBean();
			bean3.source = TWStringUtils.getLangNameToShort(sourceText3);
			bean3.target = TWStringUtils.getLangNameToShort(targetText3);
			
			languageList.add(bean3);
			
			if(bean3.source.equals(bean3.target)){
				DeviceUtils.showShortToast(this, getString(R.string.str_language_must_be_different));
				return null;
			}
			
		}
		
		return languageList;
	}

	/**
	 * The ILoginView getters return null and showLoginLoading and showLoginFail do nothing;
	 * showLoginSuccess is the only method in this group with behavior.
	 */
	@Override
	public String getUserName() {
		return null;
	}


	@Override
	public String getPassword() {
		return null;
	}


	@Override
	public String getEmail() {
		return null;
	}


	@Override
	public void showLoginLoading() {
		
	}


	@Override
	public void showLoginSuccess(UserBean bean) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingAlertView();
				startService(new Intent(TranslatorSignupLangActivity.this, MessageService.class));
				LangUtils.saveStringSharedPref(TranslatorSignupLangActivity.this, LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_SWITCH, "translator");
				LangUtils.saveStringSharedPref(TranslatorSignupLangActivity.this, LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_UNLOGIN_SELECTED_LANG, "");
				
				// When mIsGoMainPage is false, clears the behavior list and closes this screen;
				// otherwise opens the translator main page. Both branches use the close-from-top
				// exit animation.
				if(!MyApplication.mIsGoMainPage){
					UserBehaviorUtil.removeAllUserBehavior();
					TranslatorSignupLangActivity.this.finish();
					TranslatorSignupLangActivity.this.overridePendingTransition(0, R.anim.activity_close_from_top);
				}else{
					goTranslatorMainPage();
					
					TranslatorSignupLangActivity.this.overridePendingTransition(0, R.anim.activity_close_from_top);
					
				}
				
			}
		});

	}


	@Override
	public void showLoginFail(String msg) {
		
	}


	@Override
	public Context getContext() {
		return null;
	}
	
	
}
