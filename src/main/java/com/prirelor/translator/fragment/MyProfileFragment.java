/*
 * Shows and edits the signed-in user's profile. One layout serves both translators and customers,
 * chosen by UserCenter.userType. When the view is created, the profile is fetched from the server
 * and bound into the views; if the fetch fails, the cached UserCenter bean is used instead.
 * Translators also get up to three language pairs, a translator type, certifications and a CV.
 * Tapping a row opens an editor: an activity for result on phones, or a fragment switched into the
 * menu activity on pads. Both paths return through one set of request codes, and edited values go
 * to the server while the cached bean in UserCenter is patched.
 */
package com.prirelor.translator.fragment;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.CertificationListActivity;
import com.prirelor.translator.activity.ChoseItemActivityNew;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.MessageCenterActivity;
import com.prirelor.translator.activity.ProfileDetailActivity;
import com.prirelor.translator.activity.SelectCountryActivity;
import com.prirelor.translator.activity.SetLanguagesActivity;
import com.prirelor.translator.activity.UserInfoEditActivity;
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.FileUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.event.UpdateMessageEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.network.INetworkListener;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.pad.ProfileDetailFragment;
import com.prirelor.translator.pad.UserInfoEditFragment;
import com.prirelor.translator.pad.translator.SetLanguagesFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.PrirelorListAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.PrirelorListBean;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.LoadUserImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.common.util.FileUtil;
import org.xutils.x;

/**
 * The fragment is its own click listener for every row, and it is the edit listener that pad
 * editor fragments call back through onClickItemListener. For this reason each TYPE_ constant
 * below must stay unique: it is used both as the activity request code and as the "resultCode"
 * extra a pad fragment hands back.
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener, PadBackStackUtil.OnClickEditInfoInterface {

    /**
     * Request code for the full profile detail screen. Its result, like TYPE_QUOTE, TYPE_COMPANY
     * and TYPE_CERTIFICATION, only triggers a fresh reload of the whole profile rather than
     * reading fields from the returned intent.
     */
    public static final int REQUEST_EDIT_INFO = 1;
    /**
     * The codes below route each editor's result to its handler in onActivityResult and
     * onClickItemListener. Changing a value changes which branch a returning editor lands in, so
     * pad fragments built with these codes must agree.
     */
    public static final int TYPE_NAME = 2;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_COMPANY = 6;
    public static final int TYPE_WEBSITE = 7;
    public static final int TYPE_FIRST_NAME = 8;
    public static final int TYPE_LAST_NAME = 9;
    public static final int TYPE_QUOTE = 10;
    public static final int TYPE_LANGUAGE_CUSTOMER = 11;
    public static final int TYPE_LANGUAGE_TRANSLATOR = 12;
    public static final int TYPE_LOCATION = 13;
    public static final int TYPE_HOME=14;
    public static final int TYPE_WORK=15;
    public static final int TYPE_TRANSLATOR_TYPE = 16;
    public static final int TYPE_CV = 17;
    public static final int TYPE_CERTIFICATION = 18;

    /**
     * Three fixed rows for language pairs, each with a source and target flag and a source and
     * target label. loadLanguagePairs fills them by index 0, 1 and 2 and never shows more than
     * three pairs.
     */
    private ImageView languagePair1SourceFlag;
    private ImageView languagePair2SourceFlag;
    private ImageView languagePair3SourceFlag;
    private ImageView languagePair1TargetFlag;
    private ImageView languagePair2TargetFlag;
    private ImageView languagePair3TargetFlag;
    private TextView languagePair1SourceText;
    private TextView languagePair2SourceText;
    private TextView languagePair3SourceText;
    private TextView languagePair1TargetText;
    private TextView languagePair2TargetText;
    private TextView languagePair3TargetText;

    // messsage center
    private RelativeLayout messageMenuLayout;
    /**
     * Badge inside messageMenuLayout. Its count is set from MessageCenterManager when an update
     * event arrives, and bindProfileData stores the unread count there first.
     */
    private TextView messageCountText;
    /**
     * These four caches hold the name and location parts from the last successful bind.
     * openInfoEditor sends them to the editor for the two-field keys, because the views only show
     * a merged or shortened form of them (for example, nameText may show user_name instead).
     */
    private String firstNameCache;
    private String lastNameCache;
    private String cityCache;
    private String countryCache;

    /**
     * Three options built in onViewCreated, in order type1, type2, type3. List index 0 matches
     * server type 1, and so on. Both the chooser screens and bindProfileData index into it.
     */
    private List<StepsInfoBean> translatorTypeOptions;
    private RelativeLayout certificationLayout, cvLayout;
    private TextView certificationNameText, cvNameText;
    /**
     * The CV action sheet currently on screen, or null. showCvOptions uses it to avoid stacking a
     * second sheet, and dismissCvOptions clears it.
     */
    private PrirelorListAlertView actionAlertView;

    /**
     * Binds every view, wires the click rows, and switches the layout between the translator form
     * (language pairs, type, certification, CV) and the customer form (a single language line).
     * The profile block starts hidden and is only shown once loadProfileData runs from
     * onViewCreated.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the container the
        // fragment is added to, not from the XML root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_profile, null);

        headImage = (RoundImageView) view.findViewById(R.id.iv_my_profile_head);
        nameText = (TextView) view.findViewById(R.id.tv_my_profile_name);
        locationText = (TextView) view.findViewById(R.id.tv_my_profile_location);
        quoteLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_quote);
        emailLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_email);
        mobileLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_mobile);
        languageTitleText=(TextView) view.findViewById(R.id.tv_profile_language_title);
        languageLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_language);
        quoteText = (TextView) view.findViewById(R.id.tv_profile_quote);
        emailText = (TextView) view.findViewById(R.id.tv_profile_email);
        mobileText = (TextView) view.findViewById(R.id.tv_profile_mobile);
        languageText = (TextView) view.findViewById(R.id.tv_profile_language);
        profileLayout = (LinearLayout) view.findViewById(R.id.ly_profile_layout);
        companyLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_company);
        companyText = (TextView) view.findViewById(R.id.tv_profile_company);
        customerLanguageLine=view.findViewById(R.id.line_profile_language_customer);
        homePhoneLayout=(RelativeLayout) view.findViewById(R.id.rl_profile_home_phone);
        workPhoneLayout=(RelativeLayout) view.findViewById(R.id.rl_profile_work_phone);
        translatorTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_profile_translator_type);
        homePhoneText=(TextView)view.findViewById(R.id.tv_profile_home_phone);
        workPhoneText=(TextView)view.findViewById(R.id.tv_profile_work_phone);
        translatorTypeText=(TextView)view.findViewById(R.id.tv_profile_translator_type);
        languageContainer=(LinearLayout)view.findViewById(R.id.ly_profile_language);

        languagePair1Layout=(LinearLayout)view.findViewById(R.id.ly_item_language_pair1);
        languagePair2Layout=(LinearLayout)view.findViewById(R.id.ly_item_language_pair2);
        languagePair3Layout=(LinearLayout)view.findViewById(R.id.ly_item_language_pair3);
        languagePair1SourceFlag=(ImageView)view.findViewById(R.id.iv_item_language_pair1_source_flag);
        languagePair2SourceFlag=(ImageView)view.findViewById(R.id.iv_item_language_pair2_source_flag);
        languagePair3SourceFlag=(ImageView)view.findViewById(R.id.iv_item_language_pair3_source_flag);
        languagePair1TargetFlag=(ImageView)view.findViewById(R.id.iv_item_language_pair1_target_flag);
        languagePair2TargetFlag=(ImageView)view.findViewById(R.id.iv_item_language_pair2_target_flag);
        languagePair3TargetFlag=(ImageView)view.findViewById(R.id.iv_item_language_pair3_target_flag);
        languagePair1SourceText=(TextView)view.findViewById(R.id.tv_item_language_pair1_source);
        languagePair2SourceText=(TextView)view.findViewById(R.id.tv_item_language_pair2_source);
        languagePair3SourceText=(TextView)view.findViewById(R.id.tv_item_language_pair3_source);
        languagePair1TargetText=(TextView)view.findViewById(R.id.tv_item_language_pair1_target);
        languagePair2TargetText=(TextView)view.findViewById(R.id.tv_item_language_pair2_target);
        languagePair3TargetText=(TextView)view.findViewById(R.id.tv_item_language_pair3_target);


        messageMenuLayout = (RelativeLayout) view.findViewById(R.id.rl_title_menu_message);
        messageCountText = (TextView) view.findViewById(R.id.tv_menu_message_count);

        // The left title button is always shown. On pads it becomes a back arrow, and onClick then
        // pops the pad back stack instead of toggling the side menu.
        view.findViewById(R.id.title_bar_left_menu).setVisibility(View.VISIBLE);
        if (DeviceUtils.isPad()) {
            ImageView leftMenuBack = (ImageView) view.findViewById(R.id.iv_title_bar_left_menu);
            leftMenuBack.setImageResource(R.drawable.back);
        }

        messageMenuLayout.setOnClickListener(this);
        quoteLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        translatorTypeLayout.setOnClickListener(this);
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        view.findViewById(R.id.iv_profie_edit).setOnClickListener(this);
        view.findViewById(R.id.rl_profile_edit_info).setOnClickListener(this);

        certificationLayout = (RelativeLayout)view.findViewById(R.id.rl_profile_certification);
        cvLayout = (RelativeLayout)view.findViewById(R.id.rl_profile_cv);
        certificationNameText = (TextView)view.findViewById(R.id.tv_profile_cert_name);
        cvNameText = (TextView)view.findViewById(R.id.tv_profile_cv_name);
        view.findViewById(R.id.rl_profile_certification).setOnClickListener(this);
        view.findViewById(R.id.rl_profile_cv).setOnClickListener(this);

        // Kept hidden until loadProfileData makes it visible, so the empty views are not shown
        // before any data exists.
        profileLayout.setVisibility(View.GONE);
        // Only the exact string "translator" selects the translator layout. Any other userType,
        // including "customer", gets the customer layout. The language pairs are requested right
        // away, in parallel with the profile fetch started later in onViewCreated.
        if (UserCenter.userType.equals("translator")) {
            languageTitleText.setText(getActivity().getString(R.string.str_profile_my_language_pair));
            languageText.setVisibility(View.GONE);
            customerLanguageLine.setVisibility(View.GONE);
            translatorTypeLayout.setVisibility(View.VISIBLE);
            languageContainer.setVisibility(View.VISIBLE);
            certificationLayout.setVisibility(View.VISIBLE);
            cvLayout.setVisibility(View.VISIBLE);
            loadLanguagePairs();
        } else {
            languageTitleText.setText(getActivity().getString(R.string.str_my_language));
            languageText.setVisibility(View.VISIBLE);
            customerLanguageLine.setVisibility(View.VISIBLE);
            translatorTypeLayout.setVisibility(View.GONE);
            languageContainer.setVisibility(View.GONE);
            certificationLayout.setVisibility(View.GONE);
            cvLayout.setVisibility(View.GONE);
        }

        // onCreateView can run again for the same instance when the view is recreated. The
        // isRegistered check keeps EventBus from being asked to register the subscriber twice; the
        // single unregister happens in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Unregistering here, not in onDestroyView, keeps the subscription alive across view
     * recreation. That matches the guarded register in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus subscriber for message count updates. event.data is cast to Integer, so this event
     * type must carry an Integer payload. Only the value 101 refreshes the badge, and the work
     * goes through runOnMainThread because the views are touched.
     */
    @Subscribe
    public void handleMessageCenterNum(UpdateMessageEvent event) {
        if (event != null && event.data != null) {
            // Any other Integer value is ignored. The count shown is read fresh from
            // MessageCenterManager, not taken from the event.
            if (((Integer) event.data) == 101) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int num = MessageCenterManager.getInstance().getMsgCount();
                        messageMenuLayout.setVisibility(View.VISIBLE);
                        DeviceUtils.setMessageTipCount(messageCountText, num);
                        Logger.e("handleMessageCenterNum--------num: " + num);
                    }
                });
            }

        }
    }

    /**
     * Sets the title and starts the server fetch, then builds the translator type options. The
     * options list is read later by bindProfileData and by the type chooser.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getActivity().getString(R.string.profile));
        loadProfileData();

        // The order of the adds below defines the mapping. Server type 1 is at index 0, type 2 at
        // index 1 and type 3 at index 2, and updateTranslatorType maps a chosen label back to 1..3
        // the same way.
        translatorTypeOptions = new ArrayList<>();
        StepsInfoBean infoBean1 = new StepsInfoBean();
        infoBean1.infoContent = getActivity().getString(R.string.str_translator_signup_type1);
        StepsInfoBean infoBean2 = new StepsInfoBean();
        infoBean2.infoContent = getActivity().getString(R.string.str_translator_signup_type2);
        StepsInfoBean infoBean3 = new StepsInfoBean();
        infoBean3.infoContent = getActivity().getString(R.string.str_translator_signup_type3);
        translatorTypeOptions.add(infoBean1);
        translatorTypeOptions.add(infoBean2);
        translatorTypeOptions.add(infoBean3);
    }

    /**
     * Opens the text editor for one profile field. On phones it starts UserInfoEditActivity for
     * result with resultCode as the request code. On pads it builds UserInfoEditFragment with the
     * same code and switches it into the menu activity, and the answer returns through
     * onClickItemListener. keyParams must not be null, since equals is called on it.
     */
    private void openInfoEditor(String content, int resultCode, String keyParams) {
        if (!DeviceUtils.isPad()) {
            Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
            // The two-field keys ignore content and send the cached parts instead. For
            // "first_name_and_last_name", "content" is the first name and "content2" the last
            // name.
            if (keyParams.equals("first_name_and_last_name")) {
                intent.putExtra("content", firstNameCache);
                intent.putExtra("content2", lastNameCache);
            } else if (keyParams.equals("country_and_city")) {
                // For "country_and_city" the order is city first, then country, in both the intent
                // and the pad fragment.
                intent.putExtra("content", cityCache);
                intent.putExtra("content2", countryCache);
            } else {
                intent.putExtra("content", content);
            }
            intent.putExtra("key_params", keyParams);
            // resultCode is used as the request code here, so onActivityResult receives it as
            // requestCode and the routing by TYPE_ constants works.
            startActivityForResult(intent, resultCode);
        } else {
            // The pad path passes the same pair of values as the intent path, with an empty second
            // value for single-field keys.
            UserInfoEditFragment editFragment;
            if (keyParams.equals("first_name_and_last_name")) {
                editFragment = UserInfoEditFragment.newInstance(resultCode, firstNameCache, lastNameCache, keyParams);
            } else if (keyParams.equals("country_and_city")) {
                editFragment = UserInfoEditFragment.newInstance(resultCode, cityCache, countryCache, keyParams);
            } else {
                editFragment = UserInfoEditFragment.newInstance(resultCode, content, "", keyParams);
            }
            editFragment.setOnClickEditListener(this);
            // Only the two menu activities can host the editor. If the fragment sits in any other
            // activity on a pad, the editor is built but never shown.
            if (getActivity() instanceof CustomerMenuActivity) {
                ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, editFragment);
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, editFragment);
            }
        }
    }

    /**
     * Dispatches by view id. Each branch either opens an editor (activity on phones, fragment on
     * pads), shows a toast, or runs a local flow such as the CV sheet. Results of the editors come
     * back through onActivityResult or onClickItemListener with the request code chosen here.
     */
    @Override
    public void onClick(View view) {
        // The edit icon and the edit row both open the full profile detail. On phones its result
        // arrives as REQUEST_EDIT_INFO and causes a full reload.
        if (view.getId() == R.id.iv_profie_edit || view.getId() == R.id.rl_profile_edit_info) {
            if (DeviceUtils.isPad()) {
                if (getActivity() instanceof CustomerMenuActivity) {
                    ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, new ProfileDetailFragment());
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, new ProfileDetailFragment());
                }
            } else {
                startActivityForResult(new Intent(getActivity(), ProfileDetailActivity.class), REQUEST_EDIT_INFO);
            }
        } else if (view.getId() == R.id.tv_my_profile_name) {
            // The shown name is passed as content, but for this two-field key openInfoEditor sends
            // the cached first and last names instead.
            openInfoEditor(nameText.getText().toString(), TYPE_NAME, "first_name_and_last_name");
        } else if (view.getId() == R.id.tv_my_profile_location) {
            // The country picker is opened with "hide_code" set and request code TYPE_LOCATION.
            Intent intent = new Intent(getActivity(), SelectCountryActivity.class);
            intent.putExtra("hide_code", true);
            startActivityForResult(intent, TYPE_LOCATION);
        } else if (view.getId() == R.id.rl_profile_quote) {
            openInfoEditor(quoteText.getText().toString(), TYPE_QUOTE, "quote");
        } else if (view.getId() == R.id.rl_profile_email) {
            // Email cannot be edited here. The row only explains that with a toast.
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.str_cannot_edit_email));
        } else if (view.getId() == R.id.rl_profile_mobile) {
            // The current display string, such as "+86 13800000000", goes to the verify screen as
            // "phone_num". The "profile_phone" flag tells it the call came from this profile.
            Intent intent = new Intent(getActivity(), VerifyPhoneActivity.class);
            intent.putExtra("phone_num", mobileText.getText().toString());
            // 标记从Profile进入验证页面
            intent.putExtra("profile_phone", true);
            startActivityForResult(intent, TYPE_PHONE);
        } else if (view.getId() == R.id.rl_profile_language) {
            // Translators edit their language pairs in a separate screen, whose result only
            // triggers loadLanguagePairs. Customers pick a single language. On pads the casts
            // assume the matching menu activity: TranslatorMenuActivityNew for translators and
            // CustomerMenuActivity for customers.
            if (UserCenter.userType.equals("translator")) {
                if (!DeviceUtils.isPad()) {
                    startActivityForResult(new Intent(getActivity(), SetLanguagesActivity.class), TYPE_LANGUAGE_TRANSLATOR);
                } else {
                    SetLanguagesFragment languagesFragment = SetLanguagesFragment.newInstance(TYPE_LANGUAGE_TRANSLATOR);
                    languagesFragment.setOnClickEditListener(this);
                    ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, languagesFragment);
                }
            } else {
                // The currently shown language is passed as the only preselected entry. A
                // single-choice picker is requested by the false "is_multe" flag.
                List<String> listSelected = new ArrayList<String>();
                listSelected.add(languageText.getText().toString());
                if (DeviceUtils.isPad()) {
                    ChoseLangFragment choseLangFragment = ChoseLangFragment.newInstance(TYPE_LANGUAGE_CUSTOMER, "", false, listSelected);
                    choseLangFragment.setOnClickEditListener(this);
                    ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, choseLangFragment);
                } else {
                    Intent intent = new Intent(getActivity(), ChoseLangActivity.class);
                    intent.putExtra("type_languages", "");
                    intent.putExtra("is_multe", false);
                    intent.putExtra("last_selected", (Serializable) listSelected);
                    startActivityForResult(intent, TYPE_LANGUAGE_CUSTOMER);
                }
            }
        } else if (view.getId() == R.id.title_bar_left_menu) {
            // The left button depends on both device and host. On pads it pops the pad back stack
            // with BACK_PROFILE, using the translator or customer variant. On phones it toggles
            // the host's side menu.
            if (getActivity() instanceof TranslatorMenuActivityNew) {
                if (DeviceUtils.isPad()) {
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_PROFILE);
                } else {
                    ((TranslatorMenuActivityNew) getActivity()).toggle();
                }
            } else if (getActivity() instanceof CustomerMenuActivity) {
                if (DeviceUtils.isPad()) {
                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_PROFILE);
                } else {
                    ((CustomerMenuActivity) getActivity()).toggle();
                }
            }
        } else if (view.getId() == R.id.rl_profile_company) {
            openInfoEditor(companyText.getText().toString(), TYPE_COMPANY, "company_name");
        } else if (view.getId() == R.id.rl_profile_translator_type) {
            if (!DeviceUtils.isPad()) {
                Intent intent = new Intent(getActivity(), ChoseItemActivityNew.class);
                intent.putExtra("type", "translator_type");
                intent.putExtra("chose_default", translatorTypeText.getText().toString());
                intent.putExtra("chose_mutli", false);
                intent.putExtra("list_content", (Serializable) translatorTypeOptions);
                startActivityForResult(intent, TYPE_TRANSLATOR_TYPE);
            } else {
                ChoseItemFragment fragment = ChoseItemFragment.newInstance(TYPE_TRANSLATOR_TYPE, "translator_type", translatorTypeText.getText().toString(), false, translatorTypeOptions);
                fragment.setOnClickEditListener(this);
                if (getActivity() instanceof CustomerMenuActivity) {
                    ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, fragment);
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, fragment);
                }
            }
        } else if (view.getId() == R.id.rl_title_menu_message) {
            // Opening the message center requires a network and a login. A missing network shows a
            // toast; a missing login shows the login dialog. Only then is the center opened, as a
            // fragment on pads or an activity on phones.
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            } else {
                if (!DeviceUtils.checkIsLogin(getActivity())) {
                    DeviceUtils.goLoginDialog(getActivity());
                } else {
                    if (DeviceUtils.isPad()) {
                        if (getActivity() instanceof CustomerMenuActivity) {
                            ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, new MessageCenterFragment());
                        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                            ((TranslatorMenuActivityNew) getActivity()).switchFragment(((TranslatorMenuActivityNew) getActivity()).mContent, new MessageCenterFragment());
                        }
                    } else {
                        startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    }
                }
            }
        } else if (view.getId() == R.id.rl_profile_certification) {
            // Certifications are always edited in an activity, on pads too. The result reloads the
            // profile so certificationNameText is rebuilt from the server.
            startActivityForResult(new Intent(getActivity(), CertificationListActivity.class), TYPE_CERTIFICATION);
        } else if (view.getId() == R.id.rl_profile_cv) {
            showCvOptions();
        }
    }

    /**
     * Translator type last chosen in updateTranslatorType: 1, 2 or 3 for the three option labels,
     * 0 when the label matches none of them. It is sent to the server as a string.
     */
    int selectedTypeIndex = 0;

    /**
     * Routes by request code only and never checks resultCode, so a cancelled editor also triggers
     * its handler. The handlers guard against a null intent. A request code not listed here is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These screens save their own changes, so the only work left here is to refetch and
        // rebind the profile.
        if (requestCode == REQUEST_EDIT_INFO || requestCode == TYPE_QUOTE || requestCode == TYPE_COMPANY || requestCode == TYPE_CERTIFICATION) {
            handleUserInfo();
        } else if (requestCode == TYPE_PHONE) {
            updatePhoneFromIntent(data);
        } else if (requestCode == TYPE_LANGUAGE_CUSTOMER) {
            updateLanguageFromIntent(data);
        } else if (requestCode == TYPE_LANGUAGE_TRANSLATOR) {
            loadLanguagePairs();
        } else if (requestCode == TYPE_TRANSLATOR_TYPE) {
            updateTranslatorType(data);
        } else if (requestCode == TYPE_CV) {
            uploadCvFromIntent(requestCode, data);
        }
    }

    /**
     * Reads the chosen label from "contentList", shows it, and saves its number to the server.
     * Nothing happens for a null intent or an empty list. Only the first entry is used, since the
     * chooser was opened as single choice.
     */
    private void updateTranslatorType(Intent data) {
        if (data != null) {
            final List<String> contentList = (List<String>) data.getSerializableExtra("contentList");
            if (contentList != null && contentList.size() > 0) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label is matched against the same three strings used to build
                        // translatorTypeOptions. For example, choosing the type2 label gives
                        // selectedTypeIndex 2, sent as "2".
                        if (getActivity().getString(R.string.str_translator_signup_type1).equals(contentList.get(0))) {
                            selectedTypeIndex = 1;
                        } else if (getActivity().getString(R.string.str_translator_signup_type2).equals(contentList.get(0))) {
                            selectedTypeIndex = 2;
                        } else if (getActivity().getString(R.string.str_translator_signup_type3).equals(contentList.get(0))) {
                            selectedTypeIndex = 3;
                        } else {
                            selectedTypeIndex = 0;
                        }
                        translatorTypeText.setText(contentList.get(0));

                        // Customers and translators use different update calls. This field is
                        // saved under the key "translator_type" in both cases.
                        if (UserCenter.userType.equals("customer")) {
                            updateCustomerInfo("translator_type", "" + selectedTypeIndex);
                        } else {
                            updateTranslatorInfo("translator_type", "" + selectedTypeIndex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the picked file's URI and uploads it as the CV, showing the loading view first. URIs
     * whose path contains an image-like word are decoded and sent as Base64 through
     * uploadBase64Avatar. Other URIs are uploaded as a file. Any exception hides the loading view
     * again. The loading view also stays until the upload chain ends or fails.
     */
    private void uploadCvFromIntent(int requstCode, Intent data) {
        if (data != null && requstCode == TYPE_CV) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = uri.getPath();
                if (!StringUtils.isEmpty(path)) {
                    try {
                        showAlertLoadingView();
                        // The test is a plain substring check on the URI path. For example, a path
                        // containing "image" or ending in ".png" takes the Base64 branch. If
                        // decoding gives no bitmap, nothing is uploaded and the loading view is
                        // left as it is.
                        if (path.contains("jpg") || path.contains("jpeg") || path.contains("png")
                                || path.contains("gif") || path.contains("bmp") || path.contains("image")) {
                            // images are sent as a Base64 string, other files are uploaded directly
                            Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                            if (bitmap != null) {
                                String imageBase64 = Base64Utils.Bitmap2StrByBase64(bitmap);
                                uploadBase64Avatar(imageBase64);
                            }
                        } else {
                            // Non-image content URIs are copied to a cache file first; other URIs
                            // are opened by the raw URI path.
                            File file = "content".equals(uri.getScheme()) ? copyUriToCache(uri) : new File(path);
                            uploadCvFile(file);
                        }
                    } catch (Exception e) {
                        dismisAlertLoadingView();
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies a content URI into the app cache so it can be uploaded as a File. It returns the
     * cache file, or null when the resolver gives no stream. The cache file is named after the
     * document's display name.
     */
    private File copyUriToCache(Uri uri) throws IOException {
        String name = null;
        // DISPLAY_NAME is asked for as the only column, so it is read at index 0. The cursor is
        // closed in finally even if reading fails.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) name = cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        // If no display name is found, the last path segment of the URI is used. If both are empty
        // or null, new File(name) throws a NullPointerException, which the catch in
        // uploadCvFromIntent turns into hiding the loading view.
        if (StringUtils.isEmpty(name)) name = uri.getLastPathSegment();
        // getName keeps only the last part of the name. For example, "a/b/cv.pdf" becomes
        // "cv.pdf", so the copy always lands directly in the cache folder. A later pick with the
        // same name overwrites the earlier copy.
        File file = new File(getActivity().getCacheDir(), new File(name).getName());
        InputStream in = getActivity().getContentResolver().openInputStream(uri);
        // A null stream gives a null result, and uploadCvFile then only hides the loading view.
        if (in == null) return null;
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, in
            // the order input then output.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Public entry point to a full reload, used by the result paths for screens that save changes
     * themselves.
     */
    public void handleUserInfo() {
        loadProfileData();
    }

    /**
     * Shows the first language from "languagesList" and saves it as "my_language". The language is
     * converted to its short form by TWStringUtils first. A null intent, an empty list or an empty
     * first entry changes nothing.
     */
    private void updateLanguageFromIntent(Intent data) {
        if (data != null) {
            ArrayList<String> languages = data.getStringArrayListExtra("languagesList");
            // The null and size checks come first, so get(0) is only called on a non-empty list.
            if (languages != null && languages.size() > 0 && !StringUtils.isEmpty(languages.get(0))) {
                languageText.setVisibility(View.VISIBLE);
                languageText.setText(languages.get(0));
                if (UserCenter.userType.equals("customer")) {
                    // The view shows the full name from the picker, while the server receives the
                    // short form.
                    updateCustomerInfo("my_language", TWStringUtils.getLangNameToShort(languages.get(0)));
                } else {
                    updateTranslatorInfo("my_language", TWStringUtils.getLangNameToShort(languages.get(0)));
                }
            }
        }
    }

    /**
     * Applies a new phone number from the verify screen. The "phone" and "code" extras are
     * required; "validate" equal to "yes" marks the number as validated. The view and the cached
     * customer are updated, and then the server.
     */
    private void updatePhoneFromIntent(final Intent data) {
        if (data != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String newPhoneNum = data.getStringExtra("phone");
                    String newCountryCode = data.getStringExtra("code");
                    String isPhoneValidate = data.getStringExtra("validate");

                    // Reads the stored area code and keeps only the part before the first run of
                    // spaces. This value is not used in the update below.
                    String oldCountryCode = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_AREA_CODE);
                    oldCountryCode = oldCountryCode.trim();
                    if (!StringUtils.isEmpty(oldCountryCode))
                        oldCountryCode = oldCountryCode.split(" +")[0].trim();
                    String phoneValidate = "";
                    // Any value other than exactly "yes", including a missing extra, gives the
                    // flag "0".
                    if ("yes".equals(isPhoneValidate)) {
                        phoneValidate = "1";
                    } else {
                        phoneValidate = "0";
                    }
                    // Both the number and the country code must be non-empty after trimming.
                    // Otherwise nothing is shown or saved, and the old number stays on screen.
                    if (!StringUtils.isEmpty(newPhoneNum) && !"".equals(newPhoneNum.trim()) && !StringUtils.isEmpty(newCountryCode) && !"".equals(newCountryCode.trim())) {
                        mobileText.setText("+" + newCountryCode + " " + newPhoneNum);
                        // The cached customer bean is patched even when the user is a translator;
                        // the null check covers users with no cached customer.
                        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                        if (customer != null) {
                            customer.phone = newPhoneNum;
                            customer.countrycode = newCountryCode;
                            UserCenter.defaultUserCenter(getActivity()).setCustomer(customer);
                        }
                        if (UserCenter.userType.equals("customer")) {
                            // The server value is "code;number;flag", with the new country code
                            // from the result first, the same code shown above.
                            // For example, "86;13800000000;1" for a validated number.
                            updateCustomerInfo("mobile_phone", newCountryCode.trim() + ";" + newPhoneNum + ";" + phoneValidate);
                        } else {
                            updateTranslatorInfo("mobile_phone", newCountryCode.trim() + ";" + newPhoneNum + ";" + phoneValidate);
                        }
                    }
                }
            });
        }
    }

    /**
     * View references bound in onCreateView. They are null until then, so only code reached after
     * the view exists may touch them.
     */
    private RoundImageView headImage;
    private TextView nameText;
    private TextView locationText;
    private RelativeLayout quoteLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout homePhoneLayout;
    private RelativeLayout workPhoneLayout;
    private RelativeLayout translatorTypeLayout;
    private TextView quoteText;
    private TextView emailText;
    private TextView mobileText;
    private TextView languageText;
    private TextView languageTitleText;
    private TextView companyText;
    private TextView homePhoneText;
    private TextView workPhoneText;
    private TextView translatorTypeText;

    /**
     * Parent of the profile rows. It is hidden when no usable profile exists (failed fetch and
     * nothing cached) and shown again at every loadProfileData.
     */
    private LinearLayout profileLayout;

    /**
     * Holder of the three language pair rows, shown only to translators. loadLanguagePairs swaps
     * it with the single languageText line on success and on failure.
     */
    private LinearLayout languageContainer;
    private LinearLayout languagePair1Layout;
    private LinearLayout languagePair2Layout;
    private LinearLayout languagePair3Layout;
    private View customerLanguageLine;

    /**
     * Fetches the profile for the current user type and binds it. Both outcomes go through
     * runOnMainThread to bindProfileData, with success passing the data and failure passing the
     * message. The loading view is dismissed first in both cases, so flows that showed it earlier
     * end here.
     */
    private void loadProfileData() {
        // Shown before the fetch starts, so a failed fetch that finds a cached profile still shows
        // the rows. bindProfileData hides them again when there is nothing to show.
        profileLayout.setVisibility(View.VISIBLE);
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        // TranslatorModelImpl serves both user types; only the called method differs.
        if (UserCenter.userType.equals("translator")) {
            translatorModel.loadTranslatorBoardData(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            bindProfileData(false, "", data);
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            bindProfileData(true, msg, null);
                        }
                    });
                }
            });
        } else {
            translatorModel.loadCustomerBoardData(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            bindProfileData(false, "", data);
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            bindProfileData(true, msg, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills every view from a TranslatorBean or CustomerBean, stores that bean in UserCenter, and
     * refreshes the name and location caches used by openInfoEditor. When the server data is
     * missing, the cached bean is used. If that has no user_id either, the profile is hidden and
     * msg is toasted. The cast assumes the model returns a TranslatorBean for translators and a
     * CustomerBean for customers.
     */
    private void bindProfileData(boolean isFailed, String msg, Object data) {
        if (UserCenter.userType.equals("translator")) {
            TranslatorBean translatorBean = null;
            // Server data is used only on success with a non-null bean. A failure or a null bean
            // falls back to the cached translator.
            if (!isFailed && data != null) {
                translatorBean = (TranslatorBean) data;
            } else {
                // The cached bean is only good enough when it has a user_id. Otherwise the rows
                // are hidden and the failure message (empty on a null success) is shown.
                translatorBean = UserCenter.defaultUserCenter().getTranslator();
                if (translatorBean == null || StringUtils.isEmpty(translatorBean.user_id)) {
                    profileLayout.setVisibility(View.GONE);
                    DeviceUtils.showShortToast(getActivity(), msg);
                    return;
                }
            }

            // A bean without user_id is not bound at all, and nothing is written back to
            // UserCenter.
            if (!StringUtils.isEmpty(translatorBean.user_id)) {
                UserCenter.defaultUserCenter().setTranslator(translatorBean);
                // The unread count is stored for handleMessageCenterNum, which reads it back when
                // a 101 event arrives.
                MessageCenterManager.getInstance().setMsgCount(translatorBean.unread_message);
                Logger.e("profileFragment------translator---image_url: " + translatorBean.image_url);
                LoadUserImage.loadUserHead(headImage, translatorBean.image_url);
                companyText.setText(translatorBean.company_name);
                // The server type is a number string. A value above 0 is shifted to a 0-based
                // index, and 0 maps to index 0. For example, "3" shows the type3 label and "0" the
                // type1 label. A non-numeric value makes parseInt throw.
                String translator_type = translatorBean.translator_type;
                if (!StringUtils.isEmpty(translator_type)) {
                    if (Integer.parseInt(translator_type) > 0) {
                        StepsInfoBean infoBean = translatorTypeOptions.get(Integer.parseInt(translator_type) - 1);
                        translatorTypeText.setText(infoBean.infoContent);
                    } else {
                        StepsInfoBean infoBean = translatorTypeOptions.get(Integer.parseInt(translator_type));
                        translatorTypeText.setText(infoBean.infoContent);
                    }
                }
                // The raw name and location parts are cached for the two-field editors, even when
                // the shown text differs from them.
                firstNameCache = translatorBean.first_name;
                lastNameCache = translatorBean.last_name;
                cityCache = translatorBean.my_city;
                countryCache = translatorBean.my_country;

                // An empty first_name falls back to user_name, so a translator without a first
                // name still sees a name.
                nameText.setText(StringUtils.isEmpty(translatorBean.first_name) ? translatorBean.user_name : translatorBean.first_name);
                emailText.setText(translatorBean.user_email);
                // The number is shown as "+code number", for example "+44 7700900000", or as the
                // bare number when no country code is stored. When phone is empty, the text view
                // keeps whatever it showed before.
                if (!StringUtils.isEmpty(translatorBean.phone)) {
                    if (!StringUtils.isEmpty(translatorBean.countrycode)) {
                        mobileText.setText("+" + translatorBean.countrycode + " " + translatorBean.phone);
                    } else mobileText.setText(translatorBean.phone);
                }
                // Joins city, state and country with ", ", skipping empty parts. Examples: "Lyon"
                // with country "France" gives "Lyon, France". With only state "CA" and country
                // "US", the text starts with the separator and gives ", CA, US". With all three
                // empty, the location line is hidden.
                StringBuilder location = new StringBuilder();
                if (!StringUtils.isEmpty(translatorBean.my_city)) {
                    location.append(translatorBean.my_city);
                    if (!StringUtils.isEmpty(translatorBean.my_state)) {
                        location.append(", ");
                        location.append(translatorBean.my_state);
                        if (!StringUtils.isEmpty(translatorBean.my_country)) {
                            location.append(", ");
                            location.append(translatorBean.my_country);
                        }
                    } else {
                        if (!StringUtils.isEmpty(translatorBean.my_country)) {
                            location.append(", ");
                            location.append(translatorBean.my_country);
                        }
                    }
                } else {
                    if (!StringUtils.isEmpty(translatorBean.my_state)) {
                        location.append(", ");
                        location.append(translatorBean.my_state);
                        if (!StringUtils.isEmpty(translatorBean.my_country)) {
                            location.append(", ");
                            location.append(translatorBean.my_country);
                        }
                    } else {
                        if (!StringUtils.isEmpty(translatorBean.my_country)) {
                            location.append(", ");
                            location.append(translatorBean.my_country);
                        }
                    }
                }
                // After trimming, an empty result hides the location line instead of leaving a
                // blank row.
                if (StringUtils.isEmpty(location.toString().trim())) {
                    locationText.setVisibility(View.GONE);
                } else {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(location.toString());
                }
                quoteText.setText(translatorBean.Quote);

                // Without a saved language, the device's language is shown instead. For example, a
                // default locale of "fr" is split on "_", uppercased to "FR", and passed to
                // LangUtils to get the title shown.
                if (!StringUtils.isEmpty(translatorBean.my_language)) {
                    languageText.setText(translatorBean.my_language);
                } else {
                    Locale locale = Locale.getDefault();
                    String language = locale.getLanguage().split("_")[0];
                    Logger.e("profile-----language: " + language);
                    if (!StringUtils.isEmpty(language)) {
                        languageText.setText(LangUtils.getTitleWithNamespace(getActivity(), language.toUpperCase()));
                    }
                }
                // Only certifications with a download_url contribute their key. The ";" separator
                // depends on the position in the whole list, not in the kept entries. For example,
                // keys A and B both with URLs give "A;B"; if only A has a URL, the result is "A;".
                // With no certifications the text is left unchanged.
                if (translatorBean.certificactions_info != null && translatorBean.certificactions_info.size() > 0) {
                    StringBuilder certNameBuilder = new StringBuilder();
                    for (int i = 0; i < translatorBean.certificactions_info.size(); i++) {
                        if (!StringUtils.isEmpty(translatorBean.certificactions_info.get(i).download_url)) {
                            certNameBuilder.append(translatorBean.certificactions_info.get(i).key);
                            if (i < translatorBean.certificactions_info.size() - 1) {
                                certNameBuilder.append(";");
                            }
                        }
                    }
                    certificationNameText.setText(certNameBuilder.toString());
                }
                // The CV name is shown only when both its name and its download URL are present;
                // otherwise the previous text stays.
                if (!StringUtils.isEmpty((translatorBean.cv_name)) && !StringUtils.isEmpty(translatorBean.cv_download_url)) {
                    cvNameText.setText(translatorBean.cv_name);
                }
            }
        } else {
            CustomerBean customerBean;
            // Unlike the translator branch, a successful load uses the server data as it is, even
            // when it is null. The fallback to the cached customer happens only when the load
            // failed and no data came with it.
            if (!isFailed || data != null) {
                customerBean = (CustomerBean) data;
            } else {
                customerBean = UserCenter.defaultUserCenter().getCustomer();
                if (customerBean == null || StringUtils.isEmpty(customerBean.user_id)) {
                    profileLayout.setVisibility(View.GONE);
                    DeviceUtils.showShortToast(getActivity(), msg);
                    return;
                }
            }
            // A null bean or one without user_id ends binding here. In the success case this
            // returns without hiding the rows or showing a toast.
            if (customerBean == null || StringUtils.isEmpty(customerBean.user_id)) {
                return;
            }
            // The fetched bean replaces the cached customer, so later patches in
            // updateCustomerInfo start from it.
            UserCenter.defaultUserCenter().setCustomer(customerBean);
            MessageCenterManager.getInstance().setMsgCount(customerBean.unread_message);
            Logger.e("profileFragment------customer---image_url: " + customerBean.image_url);
            LoadUserImage.loadUserHead(headImage, customerBean.image_url);
            companyText.setText(customerBean.company_name);
            nameText.setText(customerBean.first_name);
            emailText.setText(customerBean.email);
            if (!StringUtils.isEmpty(customerBean.phone)) {
                if (!StringUtils.isEmpty(customerBean.countrycode)) {
                    mobileText.setText("+" + customerBean.countrycode + " " + customerBean.phone);
                } else mobileText.setText(customerBean.phone);
            }

            // Same caches as the translator branch. Note that nameText above shows only the first
            // name for customers, with no fallback.
            firstNameCache = customerBean.first_name;
            lastNameCache = customerBean.last_name;
            cityCache = customerBean.my_city;
            countryCache = customerBean.my_country;
            // Same joining rules as the translator branch. For example, city "Austin", state "TX"
            // and country "US" give "Austin, TX, US".
            StringBuilder location = new StringBuilder();
            if (!StringUtils.isEmpty(customerBean.my_city)) {
                location.append(customerBean.my_city);
                if (!StringUtils.isEmpty(customerBean.my_state)) {
                    location.append(", ");
                    location.append(customerBean.my_state);
                    if (!StringUtils.isEmpty(customerBean.my_country)) {
                        location.append(", ");
                        location.append(customerBean.my_country);
                    }
                } else {
                    if (!StringUtils.isEmpty(customerBean.my_country)) {
                        location.append(", ");
                        location.append(customerBean.my_country);
                    }
                }
            } else {
                if (!StringUtils.isEmpty(customerBean.my_state)) {
                    location.append(", ");
                    location.append(customerBean.my_state);
                    if (!StringUtils.isEmpty(customerBean.my_country)) {
                        location.append(", ");
                        location.append(customerBean.my_country);
                    }
                } else {
                    if (!StringUtils.isEmpty(customerBean.my_country)) {
                        location.append(", ");
                        location.append(customerBean.my_country);
                    }
                }
            }
            if (StringUtils.isEmpty(location.toString().trim())) {
                locationText.setVisibility(View.GONE);
            } else {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(location.toString());
            }

            // Same locale fallback as for translators when no language is saved.
            if (!StringUtils.isEmpty(customerBean.my_language)) {
                languageText.setText(customerBean.my_language);
            } else {
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage().split("_")[0];
                Logger.e("profile-----language: " + language);
                if (!StringUtils.isEmpty(language)) {
                    languageText.setText(LangUtils.getTitleWithNamespace(getActivity(), language.toUpperCase()));
                }
            }

            quoteText.setText(customerBean.quote);
        }
    }

    /**
     * Sends one changed field to the server as a key and value. On success, seven fields of the
     * returned bean are copied onto the cached customer and stored back, and all other cached
     * fields keep their local values. Failure shows the server message through runOnMainThread.
     */
    private void updateCustomerInfo(String key, String value) {
        CustomerModelImpl customerModel = new CustomerModelImpl();
        // The success callback dismisses the loading view and writes UserCenter without going
        // through runOnMainThread, unlike the failure callback.
        customerModel.changeCustomerUserInfo(key, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismisAlertLoadingView();
                CustomerBean customerBean = (CustomerBean) data;
                // The cached customer must exist, since its fields are assigned without a null
                // check.
                CustomerBean customerBean1 = UserCenter.defaultUserCenter(x.app()).getCustomer();
                customerBean1.first_name = customerBean.first_name;
                customerBean1.last_name = customerBean.last_name;
                customerBean1.phone = customerBean.phone;
                customerBean1.address = customerBean.address;
                customerBean1.company_name = customerBean.company_name;
                customerBean1.company_website = customerBean.company_website;
                customerBean1.image_url = customerBean.image_url;
                UserCenter.defaultUserCenter().setCustomer(customerBean1);
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), msg);
                    }
                });
            }
        });
    }

    /**
     * Translator version of updateCustomerInfo, using changeUserProfile. On success only
     * first_name, last_name, user_real_name, Quote and image_url are copied onto the cached
     * translator before it is stored again. A failure toasts the message.
     */
    private void updateTranslatorInfo(String key, String value) {
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        translatorModel.changeUserProfile(key, value, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismisAlertLoadingView();
                TranslatorBean translatorBean = (TranslatorBean) data;
                // The cached translator is assumed to exist, as bindProfileData stores it after
                // any successful load.
                TranslatorBean translatorBean1 = UserCenter.defaultUserCenter(x.app()).getTranslator();
                translatorBean1.first_name = translatorBean.first_name;
                translatorBean1.last_name = translatorBean.last_name;
                translatorBean1.user_real_name = translatorBean.user_real_name;
                translatorBean1.Quote = translatorBean.Quote;
                translatorBean1.image_url = translatorBean.image_url;
                UserCenter.defaultUserCenter().setTranslator(translatorBean1);
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), msg);
                    }
                });
            }
        });
    }

    /**
     * Fetches the translator's language pairs and shows up to three rows with labels and flags.
     * All three rows are hidden first, so a smaller list never leaves old rows visible. On failure
     * the single language line takes the place of the pair rows.
     */
    private void loadLanguagePairs() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                languagePair1Layout.setVisibility(View.GONE);
                languagePair2Layout.setVisibility(View.GONE);
                languagePair3Layout.setVisibility(View.GONE);
            }
        });
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        // The list is cast from Object, so the model must return a List of LanguagePairBean.
        translatorModel.getLanguagePari(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success switches from the single language line to the pair rows. This is
                        // the reverse of the failure branch below.
                        languageText.setVisibility(View.GONE);
                        customerLanguageLine.setVisibility(View.GONE);
                        languageContainer.setVisibility(View.VISIBLE);
                        List<LanguagePairBean> listData = (List<LanguagePairBean>) data;
                        // A null list leaves all three rows hidden while the container is shown.
                        if (listData != null) {
                            languagePair1Layout.setVisibility(View.VISIBLE);
                            // An empty list gets one English-to-English pair, so the first row
                            // always has content. The placeholder is added to the list returned by
                            // the model.
                            if (listData.size() == 0) {
                                LanguagePairBean bean = new LanguagePairBean();
                                bean.source_lang = getActivity().getString(R.string.EnglishEN);
                                bean.target_lang = getActivity().getString(R.string.EnglishEN);
                                bean.status_title = "";
                                listData.add(bean);
                            }
                            // Only indexes 0, 1 and 2 are drawn, so a list of five pairs still
                            // shows three rows. Each row's runnable also sets the visibility of
                            // the rows after it, and these run in index order. The final state for
                            // two pairs is rows 1 and 2 visible; for three pairs all are visible.
                            for (int i = 0; i < listData.size(); i++) {
                                if (i == 0) {
                                    final LanguagePairBean pairBean = listData.get(i);
                                    if (pairBean != null) {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                languagePair2Layout.setVisibility(View.GONE);
                                                languagePair3Layout.setVisibility(View.GONE);
                                                languagePair1SourceText.setText(pairBean.source_lang);
                                                languagePair1TargetText.setText(pairBean.target_lang);

                                                String sourceLang = TWStringUtils.getFirstLangTitle(pairBean.source_lang);
                                                sourceLang = sourceLang == null ? "" : sourceLang.toLowerCase();
                                                String targetLang = TWStringUtils.getFirstLangTitle(pairBean.target_lang);
                                                targetLang = targetLang == null ? "" : targetLang.toLowerCase();
                                                String sourceLangChar = TWStringUtils.getLangNameToShort(sourceLang);
                                                sourceLangChar = sourceLangChar == null ? "" : sourceLangChar;
                                                String targetLangChar = TWStringUtils.getLangNameToShort(targetLang);
                                                targetLangChar = targetLangChar == null ? "" : targetLangChar;
                                                // The flag drawable name is the short language code
                                                // in lower case plus "_s", found by name in this
                                                // package. With a hypothetical code "xx", the lookup
                                                // is the drawable "xx_s". An empty code looks up "",
                                                // and getIdentifier returns 0 when no drawable
                                                // matches.
                                                int sourceFlag = getResources().getIdentifier(StringUtils.isEmpty(sourceLangChar) ? "" : sourceLangChar.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                                int targetFlag = getResources().getIdentifier(StringUtils.isEmpty(targetLangChar) ? "" : targetLangChar.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                                languagePair1SourceFlag.setImageResource(sourceFlag);
                                                languagePair1TargetFlag.setImageResource(targetFlag);
                                            }
                                        });
                                    }
                                }
                                // The second row hides the third. If a third pair exists, the
                                // index 2 runnable, handed over after this one, shows it again.
                                if (listData.size() > 1 && i == 1) {
                                    final LanguagePairBean pairBean = listData.get(i);
                                    if (pairBean != null) {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                languagePair2Layout.setVisibility(View.VISIBLE);
                                                languagePair3Layout.setVisibility(View.GONE);
                                                languagePair2SourceText.setText(pairBean.source_lang);
                                                languagePair2TargetText.setText(pairBean.target_lang);

                                                String sourceLang = TWStringUtils.getFirstLangTitle(pairBean.source_lang);
                                                sourceLang = sourceLang == null ? "" : sourceLang.toLowerCase();
                                                String targetLang = TWStringUtils.getFirstLangTitle(pairBean.target_lang);
                                                targetLang = targetLang == null ? "" : targetLang.toLowerCase();
                                                String sourceLangChar = TWStringUtils.getLangNameToShort(sourceLang);
                                                sourceLangChar = sourceLangChar == null ? "" : sourceLangChar;
                                                String targetLangChar = TWStringUtils.getLangNameToShort(targetLang);
                                                targetLangChar = targetLangChar == null ? "" : targetLangChar;
                                                int sourceFlag = getResources().getIdentifier(StringUtils.isEmpty(sourceLangChar) ? "" : sourceLangChar.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                                int targetFlag = getResources().getIdentifier(StringUtils.isEmpty(targetLangChar) ? "" : targetLangChar.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                                languagePair2SourceFlag.setImageResource(sourceFlag);
                                                languagePair2TargetFlag.setImageResource(targetFlag);
                                            }
                                        });
                                    }
                                }

                                // The third row shows rows 2 and 3 together. This is the last row
                                // drawn, however long the list is.
                                if (listData.size() > 2 && i == 2) {
                                    final LanguagePairBean pairBean = listData.get(i);
                                    if (pairBean != null) {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                languagePair2Layout.setVisibility(View.VISIBLE);
                                                languagePair3Layout.setVisibility(View.VISIBLE);
                                                languagePair3SourceText.setText(pairBean.source_lang);
                                                languagePair3TargetText.setText(pairBean.target_lang);

                                                String sourceLang = TWStringUtils.getFirstLangTitle(pairBean.source_lang);
                                                sourceLang = sourceLang == null ? "" : sourceLang.toLowerCase();
                                                String targetLang = TWStringUtils.getFirstLangTitle(pairBean.target_lang);
                                                targetLang = targetLang == null ? "" : targetLang.toLowerCase();
                                                String sourceLangChar = TWStringUtils.getLangNameToShort(sourceLang);
                                                sourceLangChar = sourceLangChar == null ? "" : sourceLangChar;
                                                String targetLangChar = TWStringUtils.getLangNameToShort(targetLang);
                                                targetLangChar = targetLangChar == null ? "" : targetLangChar;
                                                int sourceFlag = getResources().getIdentifier(StringUtils.isEmpty(sourceLangChar) ? "" : sourceLangChar.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                                int targetFlag = getResources().getIdentifier(StringUtils.isEmpty(targetLangChar) ? "" : targetLangChar.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                                                languagePair3SourceFlag.setImageResource(sourceFlag);
                                                languagePair3TargetFlag.setImageResource(targetFlag);
                                            }
                                        });
                                    }
                                }

                            }

                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch falls back to the single language line. The last pairs
                        // loaded stay in the hidden rows.
                        languageContainer.setVisibility(View.GONE);
                        languageText.setVisibility(View.VISIBLE);
                        customerLanguageLine.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    /**
     * Shows a bottom sheet with "upload" and "cancel" items. A second tap while the sheet is on
     * screen does nothing. The item handler first closes the sheet and then acts on the item's
     * key.
     */
    private void showCvOptions() {
        if (actionAlertView == null || !actionAlertView.isShown()) {
            List<PrirelorListBean> listData = new ArrayList<>();
            PrirelorListBean uploadItem = new PrirelorListBean();
            uploadItem.key = "upload";
            uploadItem.value = getString(R.string.str_cert_upload);
            listData.add(uploadItem);
            PrirelorListBean cancelItem = new PrirelorListBean();
            cancelItem.key = "cancel";
            cancelItem.value = getString(R.string.Cancel);
            listData.add(cancelItem);
            // setMessage gets the list and false. setCancelable(true) lets the sheet be dismissed
            // without choosing an item.
            actionAlertView = new PrirelorListAlertView.Builder(getActivity())
                    .setMessage(listData, false)
                    .setCancelable(true)
                    .setOnItemClickListener(new PrirelorListAlertView.Builder.OnPrirelorListItemListener() {
                        @Override
                        public void onItemClickListener(AlertView alertView, final PrirelorListBean item) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissCvOptions();
                                    if (item != null) {
                                        // The key picks the action. "upload" opens the system
                                        // picker for any MIME type, and its result comes back as
                                        // TYPE_CV to uploadCvFromIntent. "download" calls
                                        // downloadCv. Any other key, such as "cancel", only closes
                                        // the sheet.
                                        if ("upload".equals(item.key)) {
                                            Intent intent = new Intent();
                                            intent.setType("*/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(intent, TYPE_CV);
                                        } else if ("download".equals(item.key)) {
                                            downloadCv();
                                        }
                                    }
                                }
                            });
                        }
                    }).create();
            actionAlertView.showInBottom();
        }
    }

    /**
     * Dismisses the sheet and clears the field, so the next showCvOptions builds a fresh one.
     */
    private void dismissCvOptions() {
        if (actionAlertView != null) {
            actionAlertView.dismiss();
            actionAlertView = null;
        }
    }

    /**
     * Two-button confirmation with a literal message. Cancel only closes it; OK closes it and
     * opens the same any-type picker as the "upload" item, with request code TYPE_CV.
     */
    private void showReplaceCvConfirm() {
        PrirelorAlertViewNew alertViewNew = new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2("是否替换")
                .setCancelable(true)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        Intent intent = new Intent();
                        intent.setType("*/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, TYPE_CV);
                    }
                }).create();
        alertViewNew.show();
    }

    /**
     * Uploads a Base64 image through the avatar endpoint. The returned string becomes cvUrl, and
     * updateCvOnServer saves it to the profile. An empty string only hides the loading view. On
     * success the loading view stays up until updateCvOnServer finishes.
     */
    private void uploadBase64Avatar(String base64) {
        if (StringUtils.isEmpty(base64)) {
            dismisAlertLoadingView();
        } else {
            ImageModelImpl imageModel = new ImageModelImpl();
            imageModel.uploadAvatar(base64, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                // The upload's result is assumed to be the stored file's URL as a
                                // String. A null result leaves cvUrl as it was and does not update
                                // the profile.
                                cvUrl = (String) data;
                                updateCvOnServer();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Uploads a file through uploadFile. The result follows the same path as the Base64 upload:
     * the URL goes into cvUrl, then updateCvOnServer runs. A null file, as from copyUriToCache
     * with no stream, only hides the loading view.
     */
    private void uploadCvFile(File file) {
        if (file == null) {
            dismisAlertLoadingView();
        } else {
            ImageModelImpl imageModel = new ImageModelImpl();
            // This listener type differs from OnLoadDataLister. Its failure callback is
            // onLoadFaild, which also carries an int id that is not used here.
            imageModel.uploadFile(file, new OnLoadDataListenerNew() {

                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            cvUrl = (String) data;
                            updateCvOnServer();
                        }
                    });
                }

                @Override
                public void onLoadFaild(int id, final String msg) {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * URL from the most recent CV upload, shared by both upload paths and read by
     * updateCvOnServer. It starts empty and is never cleared, so it keeps the last successful
     * upload.
     */
    private String cvUrl = "";

    /**
     * Saves cvUrl to the translator profile under the key "cv" and ends the upload chain by hiding
     * the loading view. An empty cvUrl only hides it.
     */
    private void updateCvOnServer() {
        if (StringUtils.isEmpty(cvUrl)) {
            dismisAlertLoadingView();
        } else {
            TranslatorModelImpl translatorModel = new TranslatorModelImpl();
            // changeUserProfile is called for customers too, since the CV always goes through the
            // translator model.
            translatorModel.changeUserProfile("cv", cvUrl, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            TranslatorBean translatorBean = (TranslatorBean) data;
                            // The CV label changes only when the returned bean has both a name and
                            // a download URL. Otherwise the old label stays, even after a
                            // successful save.
                            if (translatorBean != null && !StringUtils.isEmpty(translatorBean.cv_name) && !StringUtils.isEmpty(translatorBean.cv_download_url)) {
                                cvNameText.setText(translatorBean.cv_name);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Downloads the cached translator's CV into the xUtils cache folder "translator_cv". It needs
     * a cached translator with a download URL, or nothing happens. Without both storage
     * permissions, it asks for them and returns; the user must trigger the download again after
     * granting them.
     */
    private void downloadCv() {
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        if (translatorBean != null && !StringUtils.isEmpty(translatorBean.cv_download_url)) {
            // Both the write and the read permission must be granted; one without the other leads
            // to the request below.
            if (ActivityCompat.checkSelfPermission(getActivity(), permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showAlertLoadingView();
                // Only the failure callback hides the loading view by itself. The success callback
                // does it after saving.
                SHttpCientManager.sampleGetNew(translatorBean.cv_download_url, new INetworkListener() {

                    @Override
                    public void requestFail() {
                        dismisAlertLoadingView();
                    }

                    @Override
                    public void requestSuccess(final Response response) {
                        // The body is read and saved here, off the main thread; only the loading
                        // view and the toast are posted to the main thread.
                        boolean saved = false;
                        try {
                            if (response != null && response.body() != null) {
                                // The name comes from the response headers. getName reduces it to
                                // its last part, so "dir/cv.pdf" is saved as "cv.pdf" inside the
                                // cache folder.
                                String fileName = FileUtils.getHeaderFileName(response);
                                if (fileName != null) {
                                    fileName = new File(fileName).getName();
                                }
                                Logger.e("-----fileName: " + fileName);
                                // The trailing "/" is added because saveFileToLocal receives the
                                // folder and the name separately.
                                File cacheFile = FileUtil.getCacheDir("translator_cv");
                                String path = cacheFile.getAbsolutePath() + "/";
                                // The names "." and ".." are refused before saving, so saved stays
                                // false and the failure toast is shown. A null file name is passed
                                // on to saveFileToLocal as it is.
                                saved = !".".equals(fileName) && !"..".equals(fileName)
                                        && FileUtils.saveFileToLocal(response, path, fileName);
                                Logger.e("-----isDownload: " + saved + "-----path: " + path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final boolean isDownload = saved;
                        // saved is copied into a final local so the runnable can read it. An
                        // exception during saving leaves it false.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dismisAlertLoadingView();
                                    // A response with no body shows no toast at all, only the
                                    // loading view is hidden.
                                    if (response != null && response.body() != null) {
                                        if (isDownload) {
                                            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_download_success));
                                        } else {
                                            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_download_fail));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            } else {
                // The storage request code lets the host match the permission answer.
                requestPermissions(new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE},
                        PermissionRequestCode.PERMISSION_REQUEST_STORAGE);
            }
        }
    }

    /**
     * Pad counterpart of onActivityResult. Editor fragments return their intent here with the
     * request code in the "resultCode" extra. A missing extra gives -1, which is skipped, and
     * codes without a branch are ignored.
     */
    @Override
    public void onClickItemListener(Intent data) {
        if (data != null) {
            int requestCode = data.getIntExtra("resultCode", -1);
            if (requestCode >= 0) {
                // Same routing as onActivityResult, except TYPE_CERTIFICATION, which does not
                // appear here because certifications always open as an activity.
                if (requestCode == TYPE_QUOTE || requestCode == REQUEST_EDIT_INFO || requestCode == TYPE_COMPANY) {
                    handleUserInfo();
                } else if (requestCode == TYPE_PHONE) {
                    updatePhoneFromIntent(data);
                } else if (requestCode == TYPE_LANGUAGE_CUSTOMER) {
                    updateLanguageFromIntent(data);
                } else if (requestCode == TYPE_LANGUAGE_TRANSLATOR) {
                    loadLanguagePairs();
                } else if (requestCode == TYPE_TRANSLATOR_TYPE) {
                    updateTranslatorType(data);
                } else if (requestCode == TYPE_CV) {
                    uploadCvFromIntent(requestCode, data);
                }
            }
        }
    }
}
