/*
 * Login screen for a TermWiki Pro account shown inside the pad customer menu. xUtils builds the
 * view and fields from the annotations, and routes button clicks to the @Event methods. Login
 * sends the typed ID and the password (passed through TWStringUtils.getEntryptStr) to
 * TranslatorModelImpl. On success it stores the user ID and name in shared preferences and
 * switches to TermWikiProFragment flagged as a first bind; on failure it shows the returned
 * message. Each ID and password field has a clear button that is visible only while that field
 * holds text.
 */
package com.prirelor.translator.pad.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.BaseModelImpl;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.view.SFUIEditText;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@org.xutils.view.annotation.ContentView(R.layout.activity_term_wiki_pro_login)
public class TermWikiProLoginFragment extends BaseFragment {

    @org.xutils.view.annotation.ViewInject(R.id.et_term_wiki_pro_proid)
    private SFUIEditText proIdInput;

    @org.xutils.view.annotation.ViewInject(R.id.et_term_wiki_pro_pwd)
    private SFUIEditText pwdInput;

    @org.xutils.view.annotation.ViewInject(R.id.iv_term_wiki_pro_delete_id)
    private ImageView clearIdButton;

    @org.xutils.view.annotation.ViewInject(R.id.iv_term_wiki_pro_delete_pwd)
    private ImageView clearPwdButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is inherited rather than declared here, and it is set before x.view().inject
        // builds the @ContentView layout and fills the @ViewInject fields.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here and not in the constructor because it reads proIdInput and pwdInput,
        // which are only assigned by the injection in onCreateView.
        dismissEarnDialog();
    }

    @Event(R.id.btn_term_wiki_pro_toback)
    private void onClickBackListener(View v) {
        // The BACK_TERMWIKI_LOGIN tag tells the helper which screen the back step starts from.
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_TERMWIKI_LOGIN);
    }

    @Event(R.id.iv_term_wiki_pro_delete_id)
    private void clickCleanProId(View v){
        // Setting empty text fires the TextWatcher added in dismissEarnDialog, so the clear button
        // hides as well.
        proIdInput.setText("");
    }

    @Event(R.id.iv_term_wiki_pro_delete_pwd)
    private void clickCleanProPwd(View v){
        pwdInput.setText("");
    }

    @org.xutils.view.annotation.Event(R.id.btn_term_wiki_pro_login)
    private void clickLoginPro(View v) {
        // The loading overlay stays up until one of the two callbacks dismisses it. The ID is sent
        // without any local check, so an empty ID still reaches the model.
        showAlertLoadingView();

        new TranslatorModelImpl().login(proIdInput.getText().toString(), TWStringUtils.getEntryptStr(pwdInput.getText().toString()), new BaseModelImpl.OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                // Both callbacks post their work through runOnMainThread before touching views or
                // showing a toast.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The overlay is dismissed before this check, so it always hides. If the
                        // fragment has lost its activity by the time the reply arrives, saving
                        // preferences and switching screens are skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        // A null bean saves empty strings under both keys instead of failing.
                        TranslatorBean mUserBean = (TranslatorBean) data;
                        //save user id and user name.
                        LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID ,mUserBean == null ? "" : mUserBean.user_id);
                        LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME ,mUserBean == null ? "" : mUserBean.user_name);

                        //open the TermWiki Pro page, marked as first bind.
                        TermWikiProFragment fragment = new TermWikiProFragment();
                        Bundle bundle = new Bundle();
                        // The first_bind flag is the only argument the next screen receives from
                        // this login.
                        bundle.putBoolean("first_bind", true);
                        fragment.setArguments(bundle);
                        // The cast assumes the host is CustomerMenuActivity; any other host throws
                        // ClassCastException here.
                        CustomerMenuActivity activity = (CustomerMenuActivity)getActivity();
                        activity.switchFragment(activity.mContent, fragment);
                    }
                });
            }

            @Override
            public void onLoadFaild(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The model's failure message is shown unchanged as a short toast.
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * Sets the title and makes each clear button match its field's current text, for example GONE
     * for "" and VISIBLE for "abc". It then attaches watchers that keep the buttons in step as the
     * user types.
     */
    private void dismissEarnDialog() {
        setTitleText(getString(R.string.str_termwiki_pro_title));
        if(StringUtils.isEmpty(proIdInput.getText().toString())){
            clearIdButton.setVisibility(View.GONE);
        }else{
            clearIdButton.setVisibility(View.VISIBLE);
        }

        if(StringUtils.isEmpty(pwdInput.getText().toString())){
            clearPwdButton.setVisibility(View.GONE);
        }else{
            clearPwdButton.setVisibility(View.VISIBLE);
        }

        proIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole current text, so deleting the last character gives "" and
                // hides the button.
                if(!StringUtils.isEmpty(s.toString())){
                    clearIdButton.setVisibility(View.VISIBLE);
                }else{
                    clearIdButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule applies to the password field, including when clickCleanProPwd
                // empties it.
                if(!StringUtils.isEmpty(s.toString())){
                    clearPwdButton.setVisibility(View.VISIBLE);
                }else{
                    clearPwdButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
