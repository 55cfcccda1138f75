/*
 * Lets a TermWiki user pick one entry from a server list of TermProInfoBean items, bind it and
 * choose whether only approved items are used. dismissEarnView reads the first_bind extra and
 * creates an empty bindInfo and the adapter; hideKeyboard adds a header holding the approved
 * switch and the stored TermWiki user name. On a first bind the list loads at once. Otherwise the
 * current binding is fetched first, and the list is loaded with its pro_user_id. bindInfo is the
 * shared state: list taps, the switch and auto-selection all edit it, and bindPro sends it. The
 * more menu offers unbinding, which clears the stored TermWiki id and name and closes the screen.
 */
package com.prirelor.translator.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.TermWikiProAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.mvp.bean.TermBindProInfoBean;
import com.prirelor.translator.mvp.bean.TermProInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TermWikiProModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.TranslateMenuView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_term_wiki_pro)
public class TermWikiProActivity extends BaseActivity {

    @ViewInject(R.id.lv_term_wiki_pro)
    private PullToRefreshListView proListView;
    @ViewInject(R.id.ly_term_wiki_pro_info)
    private LinearLayout infoLayout;

    private View headerView;
    private SFUITextView headerIdText;
    private Switch approvedSwitch;
    private TermWikiProAdapter proAdapter;

    public static final String TYPE_FIRST_BIND = "first_bind";

    /**
     * True when the screen was opened with the first_bind extra; it picks which load path onCreate
     * takes and where loadProList gets its query id.
     */
    private boolean firstBind = false;
    /**
     * Starts as an empty bean; loadBindProInfo replaces it with the server's copy, which may be
     * null.
     */
    private TermBindProInfoBean bindInfo = null;
    private TranslateMenuView moreMenu = null;

    /**
     * Set when loadProList fills pro_id by itself, so the resulting bindPro runs without showing
     * the loading overlay.
     */
    private boolean proIdAutoSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the branch below, because it is what sets firstBind from the intent.
        dismissEarnView();
        hideKeyboard();
        if (firstBind){
            loadProList();
        } else {
            loadBindProInfo();
        }
    }

    private void hideKeyboard() {
        headerView = LayoutInflater.from(this).inflate(R.layout.head_term_wiki_pro_info,null);
        headerIdText = (SFUITextView) headerView.findViewById(R.id.tv_head_term_wiki_pro_info_id);
        approvedSwitch = (Switch) headerView.findViewById(R.id.switch_head_termwiki_pro_info_approved);
        approvedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user send a bind; the setChecked calls in loadProList that
                // restore the saved state leave the switch unpressed and do not call bindPro.
                if (approvedSwitch.isPressed()) {
                    if (isChecked) {
                        approvedSwitch.setChecked(true);
                        // The flag is stored as the strings "yes" and "no", not as a boolean.
                        bindInfo.used_approved_only = "yes";
                    } else {
                        approvedSwitch.setChecked(false);
                        bindInfo.used_approved_only = "no";
                    }
                    bindPro();
                }
            }
        });
        proListView.getRefreshableView().addHeaderView(headerView);
        String id = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME);
        // The header shows the TermWiki user name saved at login, or an empty name if none is
        // saved.
        headerIdText.setText(getString(R.string.str_termwiki_pro_name, StringUtils.isEmpty(id)
                ?"":id));
    }

    private void dismissEarnView() {
        setTitleText(getString(R.string.str_termwiki_pro_title));

        ImageView rightIv = (ImageView) findViewById(R.id.right_iv);
        rightIv.setImageResource(R.drawable.more_white);
        firstBind = getIntent().getBooleanExtra(TYPE_FIRST_BIND, false);
        bindInfo = new TermBindProInfoBean();
        proAdapter = new TermWikiProAdapter(this);
        proListView.setAdapter(proAdapter);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                TermWikiProActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List positions are two ahead of dataList indexes: tapping position 4
                        // selects dataList item 2, while positions 0 and 1 both fall back to item
                        // 0.
                        if (position >= 2) {
                            proAdapter.changeItem(position -2, true);
                            bindInfo.pro_id = ((TermProInfoBean) proAdapter.dataList.get(position-2)).id;
                        } else {
                            proAdapter.changeItem(0, true);
                            bindInfo.pro_id = ((TermProInfoBean) proAdapter.dataList.get(0)).id;
                        }
                        // The user name and id come from the preferences written by the TermWiki
                        // login screen.
                        bindInfo.pro_user_name = LangUtils.getStringSharedPref(TermWikiProActivity.this,
                                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME);
                        bindInfo.pro_user_id = LangUtils.getStringSharedPref(TermWikiProActivity.this,
                                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID);
                        bindPro();
                    }
                });
            }
        });
        // The info area stays hidden until a non-empty list arrives with a binding present.
        infoLayout.setVisibility(View.GONE);
    }

    private void loadBindProInfo() {
        // On success the server bean becomes bindInfo, and the list is only loaded when that bean
        // is not null.
        new TermWikiProModelImpl().getBindProInfo(new OnLoadDataLister(){
            @Override
            public void onLoadSuccess(Object t) {
                TermBindProInfoBean bean = (TermBindProInfoBean) t;
                bindInfo = bean;
                TermWikiProActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != bindInfo) {
                            loadProList();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String error) {
                dismissLoadingAlertView();
            }
        });
    }

    private void loadProList() {
        showLoadingAlertView();
        String userId = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID);
        String proId;
        // The query id is the saved TermWiki user id on a first bind. Otherwise it is the bound
        // pro_user_id, or "" when there is no binding or the binding has no user id.
        if (firstBind) {
            proId = userId;
        } else {
            if (null != bindInfo && null != bindInfo.pro_user_id) {
                proId = bindInfo.pro_user_id;
            } else {
                proId = "";
            }
        }
        new TermWikiProModelImpl().getProList(proId, new OnLoadDataLister(){
            @Override
            public void onLoadSuccess(Object t) {
                final List<TermProInfoBean> list = (List<TermProInfoBean>) t;
                // A null or empty list only dismisses the overlay, so the info area stays hidden.
                if (null != list && list.size() > 0) {
                    TermWikiProActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proAdapter.addDatas(list);
                            if (bindInfo != null) {
                                dismissLoadingAlertView();
                                infoLayout.setVisibility(View.VISIBLE);
                                // No entry is bound yet: the first entry is picked by itself and
                                // bound with approved-only "no" and the saved user id. Otherwise
                                // the switch is set to match the saved flag and the bound entry is
                                // marked in the list.
                                if (StringUtils.isEmpty(bindInfo.pro_id)) {
                                    proIdAutoSelected = true;
                                    if (proAdapter.dataList != null && proAdapter.dataList.size() > 0) {
                                        TermProInfoBean bean = (TermProInfoBean) proAdapter.dataList.get(0);
                                        bindInfo.pro_id = bean.id;
                                        bindInfo.pro_user_name = LangUtils.getStringSharedPref(TermWikiProActivity.this,
                                                LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME);
                                        bindInfo.used_approved_only = "no";
                                        // userId is the value read from preferences when
                                        // loadProList started.
                                        bindInfo.pro_user_id = userId;
                                        proAdapter.changeItem(0, false);
                                        bindPro();
                                    }
                                } else {
                                    proIdAutoSelected = false;
                                    // An empty flag or "no" leaves the switch off; any other value
                                    // turns it on.
                                    if (StringUtils.isEmpty(bindInfo.used_approved_only)
                                            || "no".equals(bindInfo.used_approved_only)) {
                                        approvedSwitch.setChecked(false);
                                    } else {
                                        approvedSwitch.setChecked(true);
                                    }

                                    // The loop does not stop at the first match, so every entry
                                    // whose id equals pro_id is marked.
                                    for (int index = 0; index < proAdapter.dataList.size(); index ++) {
                                        if (((TermProInfoBean) proAdapter.dataList.get(index)).id.equals(bindInfo.pro_id)) {
                                            proAdapter.changeItem(index, false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    dismissLoadingAlertView();
                }
            }

            @Override
            public void onLoadFailed(final String error) {
                TermWikiProActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(TermWikiProActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Does nothing while bindInfo is null. The overlay is skipped for an auto-selection, and
     * failures are shown as a toast on the UI thread.
     */
    private void bindPro() {
        if (null != bindInfo) {
            if (!proIdAutoSelected) {
                showLoadingAlertView();
            }
            new TermWikiProModelImpl().customerBindPro(bindInfo, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object t) {
                    dismissLoadingAlertView();
                }

                @Override
                public void onLoadFailed(final String error) {
                    TermWikiProActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(TermWikiProActivity.this, error);
                        }
                    });
                }
            });
        }
    }

    private void unbindPro(){
        showLoadingAlertView();
        new TermWikiProModelImpl().customerUnbindPro(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object t) {
                dismissLoadingAlertView();
                // On success the saved TermWiki user id and name are blanked before the screen
                // closes.
                LangUtils.saveStringSharedPref(TermWikiProActivity.this,
                        LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_TERMWIKI_USERID,"");
                LangUtils.saveStringSharedPref(TermWikiProActivity.this,
                        LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_TERMWIKI_USERNAME,"");
                finish();
            }

            @Override
            public void onLoadFailed(final String error) {
                TermWikiProActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(TermWikiProActivity.this, error);
                    }
                });
            }
        });
    }

    @Event(R.id.right_iv)
    private void clickMoreBtn(View view){
        showMoreMenu();
    }

    private void showMoreMenu(){
        // The menu is only built when none is showing and the list has data.
        if (null == moreMenu || !moreMenu.isShown()) {
            if (null != proAdapter && null != proAdapter.dataList && proAdapter.dataList.size() > 0) {
                final List<MenuBtnModel> menuList = new ArrayList<MenuBtnModel>();
                // The numbers are the menu entries' ids: 11 is unbind and 9 is cancel.
                menuList.add(new MenuBtnModel(11, getString(R.string.str_termwiki_pro_unbind)));
                menuList.add(new MenuBtnModel(9, getString(R.string.Cancel)));

                moreMenu = new TranslateMenuView.Builder(this)
                        .setMessage(menuList)
                        .setCancelable(true)
                        .setOnMenuItemClickListener(new TranslateMenuView.OnMenuItemClickListener() {
                            @Override
                            public void setOnMenuItemClickListener(TranslateMenuView menuView, int which) {
                                menuView.dismiss();
                                if (null != menuList && menuList.size() > 0) {
                                    // which indexes menuList, so the ids decide the action: only
                                    // id 11 acts, and cancel just closes the menu.
                                    MenuBtnModel model = menuList.get(which);
                                    if (model.ID == 11) {
                                        unbindPro();
                                    }
                                }
                            }
                        }).create();

                moreMenu.showInBottom();
            }
        }
    }

    private void dismissMoreMenu(){
        if (null != moreMenu) {
            moreMenu.dismiss();
            moreMenu = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open menu and drops the reference so it does not stay up after the activity
        // is gone.
        dismissMoreMenu();
    }
}
