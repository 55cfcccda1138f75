/*
 * Login form for a TermWiki account id and password. Each field has a clear icon that is visible
 * only while the field holds text. The login button sends the id and the password to
 * TranslatorModelImpl.login, with the password first passed through TWStringUtils.getEntryptStr.
 * On success the returned user id and name are saved under the TermWiki preference keys,
 * TermWikiProActivity opens with first_bind set to true, and this form closes. On failure the
 * error is shown as a toast.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.BaseModelImpl;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.ui.view.SFUIEditText;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_term_wiki_pro_login)
public class TermWikiProLoginActivity extends BaseActivity {
    @ViewInject(R.id.iv_term_wiki_pro_delete_id)
    private ImageView deleteIdButton;
    @ViewInject(R.id.iv_term_wiki_pro_delete_pwd)
    private ImageView deletePwdButton;

    @ViewInject(R.id.et_term_wiki_pro_proid)
    private SFUIEditText proIdEdit;
    @ViewInject(R.id.et_term_wiki_pro_pwd)
    private SFUIEditText proPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideKeyboard();
    }

    private void hideKeyboard() {
        setTitleText(getString(R.string.str_termwiki_pro_title));

        // The icons' visibility is set once here because the watchers below only react to later
        // edits; a field that already holds text shows its icon at once.
        if (!StringUtils.isEmpty(proIdEdit.getText().toString())) {
            deleteIdButton.setVisibility(View.VISIBLE);
        } else {
            deleteIdButton.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(proPwdEdit.getText().toString())) {
            deletePwdButton.setVisibility(View.VISIBLE);
        } else {
            deletePwdButton.setVisibility(View.GONE);
        }
        proIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit; emptying the field, by typing or with the clear icon,
                // hides its icon again.
                if (!StringUtils.isEmpty(s.toString())) {
                    deleteIdButton.setVisibility(View.VISIBLE);
                } else {
                    deleteIdButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        proPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    deletePwdButton.setVisibility(View.VISIBLE);
                } else {
                    deletePwdButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event(R.id.iv_term_wiki_pro_delete_id)
    private void clickCleanProId(View view){
        // Setting empty text fires the watcher, which hides this icon.
        proIdEdit.setText("");
    }

    @Event(R.id.iv_term_wiki_pro_delete_pwd)
    private void clickCleanProPwd(View view){
        proPwdEdit.setText("");
    }

    @Event(R.id.btn_term_wiki_pro_login)
    private void clickLoginPro(View view){
        // The overlay is dismissed in both callbacks, each on the UI thread.
        showLoadingAlertView();
        // The id is sent as typed, but the password text goes through TWStringUtils.getEntryptStr
        // before it is sent.
        new TranslatorModelImpl().login(proIdEdit.getText().toString(),
                TWStringUtils.getEntryptStr(proPwdEdit.getText().toString()),
                new BaseModelImpl.OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object t) {
                        TermWikiProLoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                TranslatorBean bean = (TranslatorBean) t;
                                // A null bean stores "" for both keys, so the binding screen then
                                // queries with an empty user id.
                                LangUtils.saveStringSharedPref(TermWikiProLoginActivity.this,
                                        LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID,
                                        null == bean ? "" : bean.user_id);
                                LangUtils.saveStringSharedPref(TermWikiProLoginActivity.this,
                                        LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME,
                                        null == bean ? "" : bean.user_name);
                                Intent intent = new Intent(TermWikiProLoginActivity.this, TermWikiProActivity.class);
                                // first_bind makes the binding screen load the list straight away
                                // with the id just saved, without fetching an existing binding.
                                intent.putExtra(TermWikiProActivity.TYPE_FIRST_BIND, true);
                                startActivity(intent);
                                // Finishing here takes the form off the back stack, so back from
                                // the binding screen does not return to it.
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onLoadFaild(final String error) {
                        TermWikiProLoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                // The model's error text is shown as it is, and the form stays
                                // open for another try.
                                DeviceUtils.showShortToast(TermWikiProLoginActivity.this, error);
                            }
                        });

                    }
                });
    }
}
