/*
 * Binds the customer to one "pro" entry from a server list, stores an approved-only flag, and can
 * unbind. onActivityCreated runs three steps in order. initViews6 reads the firstBind argument and
 * creates an empty bindInfo. dismissEarnDialog adds the header with the user name and switch. Then
 * either loadProList runs directly, or loadBindInfo fetches the current binding first and then
 * calls loadProList. bindInfo is the shared state: item taps, the switch and the automatic
 * first-time selection all edit it, and saveBindPro sends it to the server. The more button opens
 * a bottom menu whose unbind entry clears the stored ids and closes the screen.
 */
package com.prirelor.translator.pad.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.prirelor.translator.adapter.TermWikiProAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.model.MenuBtnModel;
import com.prirelor.translator.mvp.bean.TermBindProInfoBean;
import com.prirelor.translator.mvp.bean.TermProInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TermWikiProModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.TranslateMenuView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * termwiki pro list界面
 */
@ContentView(R.layout.activity_term_wiki_pro)
public class TermWikiProFragment extends BaseFragment {


    /**
     * Argument key. When true, the list is requested with the stored user id and the current
     * binding is not fetched.
     */
    public static final String TYPE_FIRST_BIND = "first_bind";

    @ViewInject(R.id.lv_term_wiki_pro)
    private PullToRefreshListView proListView;
    @ViewInject(R.id.ly_term_wiki_pro_info)
    private LinearLayout infoLayout;

    private TermWikiProAdapter proAdapter;
    private boolean firstBind = false;
    /**
     * Starts as an empty bean in initViews6 and is replaced by the server's binding in
     * loadBindInfo. That result may be null, and a null bindInfo makes saveBindPro do nothing.
     */
    private TermBindProInfoBean bindInfo = null;

    private View headerView;
    private SFUITextView idText;
    private Switch approvedSwitch;
    private TranslateMenuView menuView = null;
    /**
     * Set by loadProList. While true, saveBindPro sends the binding without showing the loading
     * view, and it stays that way until the list is loaded again.
     */
    private boolean autoSelectedPro = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews6 must run first: it sets firstBind, which the branch below reads, and creates
        // bindInfo before the header's switch can modify it.
        initViews6();
        dismissEarnDialog();
        if (firstBind) {
            loadProList();
        } else {
            loadBindInfo();
        }
    }

    /**
     * Builds the list header, whose switch toggles used_approved_only, and fills in the stored
     * user name. A null or empty name shows as an empty string.
     */
    private void dismissEarnDialog() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_term_wiki_pro_info, null);
        idText = (SFUITextView) headerView.findViewById(R.id.tv_head_term_wiki_pro_info_id);
        approvedSwitch = (Switch) headerView.findViewById(R.id.switch_head_termwiki_pro_info_approved);
        approvedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only during a user touch. The programmatic setChecked calls in
                // loadProList therefore restore the switch without triggering a save.
                if (approvedSwitch.isPressed()) {
                    if (isChecked) {
                        approvedSwitch.setChecked(true);
                        // The server receives the flag as the strings "yes" or "no", not as a
                        // boolean.
                        bindInfo.used_approved_only = "yes";
                    } else {
                        approvedSwitch.setChecked(false);
                        bindInfo.used_approved_only = "no";
                    }
                    saveBindPro();
                }

            }
        });
        // Adding this header shifts the list's positions relative to the adapter, which the item
        // click handler compensates for.
        proListView.getRefreshableView().addHeaderView(headerView);
        String termwikiName = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME);
        idText.setText(getString(R.string.str_termwiki_pro_name, StringUtils.isEmpty(termwikiName) ? "" : termwikiName));
    }

    private void initViews6() {
        setTitleText(getString(R.string.str_termwiki_pro_title));
        // The title bar's right-hand icon in the activity becomes the "more" button, and
        // clickMoreBtn handles its taps.
        ImageView menuBtn = (ImageView) getActivity().findViewById(R.id.right_iv);
        menuBtn.setImageResource(R.drawable.more_white);
        if (getArguments() != null) {
            firstBind = getArguments().getBoolean(TYPE_FIRST_BIND, false);
        }
        bindInfo = new TermBindProInfoBean();
        proAdapter = new TermWikiProAdapter(getActivity());
        proListView.setAdapter(proAdapter);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The code treats the first two list positions as non-data rows. Tapping
                        // position 5 selects dataList item 3, while a tap on position 0 or 1 falls
                        // back to item 0.
                        if (position >= 2) {
                            proAdapter.changeItem(position - 2, true);
                            bindInfo.pro_id = ((TermProInfoBean) proAdapter.dataList.get(position - 2)).id;
                        } else {
                            proAdapter.changeItem(0, true);
                            bindInfo.pro_id = ((TermProInfoBean) proAdapter.dataList.get(0)).id;
                        }
                        // The user name and id are taken from the stored preferences at tap time,
                        // and the selection is saved immediately.
                        bindInfo.pro_user_name = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME);
                        bindInfo.pro_user_id = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID);
                        saveBindPro();
                    }
                });
            }
        });
        // The info area stays hidden until loadProList has received a non-empty list.
        infoLayout.setVisibility(View.GONE);

    }

    private void loadBindInfo() {
        TermWikiProModelImpl model = new TermWikiProModelImpl();
        model.getBindProInfo(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                // The result is stored even when it is null, but the list is loaded only for a
                // non-null binding.
                final TermBindProInfoBean data = (TermBindProInfoBean) object;
                bindInfo = data;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bindInfo != null) {
                            loadProList();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String message) {
                // A failed fetch only closes the loading view; no message is shown and the list
                // stays empty.
                dismisAlertLoadingView();
            }
        });
    }

    private void loadProList() {
        showAlertLoadingView();
        final String userId = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID);
        // On a first bind the stored user id is used. Otherwise the bound pro_user_id is used, or
        // "" when there is no binding or no id.
        String requestId = firstBind ? userId : (bindInfo != null && bindInfo.pro_user_id != null ? bindInfo.pro_user_id : "");
        TermWikiProModelImpl model = new TermWikiProModelImpl();
        model.getProList(requestId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                final List<TermProInfoBean> list = (List<TermProInfoBean>) object;
                // A null or empty list just closes the loading view, leaving the info area hidden
                // and nothing selected.
                if (list != null && list.size() > 0) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            proAdapter.addDatas(list);
                            if (bindInfo != null) {
                                dismisAlertLoadingView();
                                infoLayout.setVisibility(View.VISIBLE);
                                // With no pro bound yet, the first entry is chosen automatically.
                                // pro_user_id is set to the stored id, approved-only is set to
                                // "no", and the binding is saved without a loading view.
                                if (StringUtils.isEmpty(bindInfo.pro_id)) { // 没有绑定过pro
                                    autoSelectedPro = true;
                                    if (proAdapter.dataList != null && proAdapter.dataList.size() > 0) {
                                        TermProInfoBean proInfoBean = (TermProInfoBean) proAdapter.dataList.get(0);
                                        bindInfo.pro_id = proInfoBean.id;
                                        bindInfo.pro_user_name = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME);
                                        bindInfo.used_approved_only = "no";
                                        bindInfo.pro_user_id = userId;
                                        proAdapter.changeItem(0, false);
                                        saveBindPro();
                                    }
                                } else {
                                    autoSelectedPro = false;
                                    // Any non-empty value other than "no", such as "yes", turns
                                    // the switch on. A null or empty value turns it off.
                                    if (!StringUtils.isEmpty(bindInfo.used_approved_only) && !"no".equals(bindInfo.used_approved_only)) {
                                        approvedSwitch.setChecked(true);
                                    } else {
                                        approvedSwitch.setChecked(false);
                                    }
                                    // Highlights every entry whose id equals the bound pro_id; if
                                    // none matches, nothing is highlighted. Each entry's id must
                                    // be non-null for equals to run.
                                    for (int i = 0; i < proAdapter.dataList.size(); i++) {
                                        if (((TermProInfoBean) proAdapter.dataList.get(i)).id.equals(bindInfo.pro_id)) {
                                            proAdapter.changeItem(i, false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    dismisAlertLoadingView();
                }
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * Sends the current bindInfo to the server. Success just closes the loading view, and failure
     * closes it and shows the message.
     */
    private void saveBindPro() {
        if (bindInfo != null) {
            if (!autoSelectedPro) {
                showAlertLoadingView();
            }
            TermWikiProModelImpl model = new TermWikiProModelImpl();
            model.customerBindPro(bindInfo, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object object) {
                    dismisAlertLoadingView();
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), message);
                        }
                    });
                }
            });
        }
    }

    /**
     * On success, clears the stored user id and name, so later screens see no user, then goes back
     * with the BACK_TERMWIKI_PRO tag.
     */
    private void unbindPro() {
        showAlertLoadingView();
        TermWikiProModelImpl model = new TermWikiProModelImpl();
        model.customerUnbindPro(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {
                dismisAlertLoadingView();
                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERID, "");
                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TERMWIKI_USERNAME, "");
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_TERMWIKI_PRO);
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }


    /**
     * Opens the menu only when none is showing and the list has entries. ID 11 is unbind and 9 is
     * cancel. Any choice dismisses the menu, and only 11 triggers unbindPro.
     */
    private void showUnbindMenu() {
        if ((menuView == null || !menuView.isShown()) && proAdapter != null && proAdapter.dataList != null && proAdapter.dataList.size() > 0) {
            final List<MenuBtnModel> menuItems = new ArrayList<>();
            menuItems.add(new MenuBtnModel(11, getString(R.string.str_termwiki_pro_unbind)));
            menuItems.add(new MenuBtnModel(9, getString(R.string.Cancel)));
            menuView = new TranslateMenuView.Builder(getActivity())
                    .setMessage(menuItems)
                    .setCancelable(true)
                    .setOnMenuItemClickListener(new TranslateMenuView.OnMenuItemClickListener() {
                        @Override
                        public void setOnMenuItemClickListener(TranslateMenuView menu, int position) {
                            menu.dismiss();
                            if (menuItems != null && menuItems.size() > 0) {
                                if (menuItems.get(position).ID == 11) {
                                    unbindPro();
                                }
                            }
                        }
                    })
                    .create();
            menuView.showInBottom();
        }
    }

    @Event(R.id.title_bar_rly_left_btn)
    private void onClickBackListener(View view) {
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_TERMWIKI_PRO);
    }

    @Event(R.id.title_right_rly_btn)
    private void clickMoreBtn(View view) {
        showUnbindMenu();
    }

    /**
     * Clearing the reference lets the next tap on the more button build a fresh menu.
     */
    private void dismissMenu() {
        if (menuView != null) {
            menuView.dismiss();
            menuView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open menu so it does not outlive the fragment.
        dismissMenu();
    }
}
