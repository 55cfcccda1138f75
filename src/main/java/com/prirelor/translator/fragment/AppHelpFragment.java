/*
 * Lists help titles in a pull-to-refresh list and opens the chosen one. loadDatas puts the list
 * into its refreshing state, and either pull direction runs loadTitles, which asks
 * AppHelpModelImpl for the titles and, on success, replaces the adapter's rows and keeps the same
 * list in titles. A tap looks up its entry in titles and opens either that entry's children list
 * or its content page. Phones get a new activity and pads get a fragment swapped into the hosting
 * menu activity, with the title id passed under children_title_id or content_title_id.
 */
package com.prirelor.translator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirelor.translator.activity.AppHelpChildrenActivity;
import com.prirelor.translator.activity.AppHelpContentActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.AppHelpAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppHelpTitle;
import com.prirelor.translator.mvp.bean.AppHelpTitleBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.AppHelpChildrenFragment;
import com.prirelor.translator.pad.AppHelpContentFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

import org.xutils.view.annotation.Event;

public class AppHelpFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customer_app_help, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_app_help);
        SFUITextView titleText = (SFUITextView) view.findViewById(R.id.tv_title);
        titleText.setText(getActivity().getString(R.string.Help));
        // Must run after listView is looked up above, since it attaches the click listener,
        // adapter and refresh listener to it.
        initListView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initListView() {
        listView.setOnItemClickListener(this);
        adapter = new AppHelpAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up; both handlers call loadTitles, which fetches the
        // titles again and replaces every row, so pulling up reloads rather than paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTitles();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadTitles();
                    }
                });
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Only starts the refresh state; the actual fetch goes through the refresh listener
        // installed in initListView.
        listView.setRefreshing();
    }

    private void loadTitles() {
        AppHelpModelImpl appHelpModelImpl = new AppHelpModelImpl();
        appHelpModelImpl.getAppHelpTitle("1", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success and failure both end the refresh indicator and the loading view,
                        // so the list is never left spinning.
                        dismisAlertLoadingView();
                        listView.onRefreshComplete();
                        AppHelpTitleBean ahb = (AppHelpTitleBean) result;
                        if (ahb != null) {
                            // The titles are kept so onItemClick can map a tapped position back to
                            // its entry; it is the same list given to the adapter, so the order
                            // matches the rows.
                            titles = ahb.list;
                            if (null != titles && titles.size() >= 0) {
                                // Clearing first makes a refresh replace the rows instead of
                                // appending duplicates.
                                adapter.resetDatas();
                                adapter.addDatas(ahb.list);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        listView.onRefreshComplete();
                        // A failure leaves the previous titles and rows in place and only shows
                        // the message.
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * 菜单按钮
     */
    @Event(R.id.layout_title_bar_logo)
    private void onMenuClick(View view) {
        if (getActivity() instanceof CustomerMenuActivity) {
            ((CustomerMenuActivity) getActivity()).toggle();
        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
            ((TranslatorMenuActivityNew) getActivity()).toggle();
        }
    }

    /**
     * Holds the last loaded titles; it stays null until the first successful load, and taps are
     * ignored while it is null or empty.
     */
    private List<AppHelpTitle> titles;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != titles && titles.size() != 0) {
            // Position 0 of the pull-to-refresh list is its header row, so a tap on the first
            // title reports position 1 and maps to titles.get(0).
            AppHelpTitle title = titles.get(position - 1);
            if (null != title)
                if (!DeviceUtils.isPad()) {
                    Intent intent;
                    // have_children decides the target: entries with children open a list of
                    // sub-titles, and the others open their content page; each target reads the id
                    // under its own key.
                    if (title.have_children) {
                        intent = new Intent(getActivity(), AppHelpChildrenActivity.class);
                        intent.putExtra("children_title_id", title.id);
                    } else {
                        intent = new Intent(getActivity(), AppHelpContentActivity.class);
                        intent.putExtra("content_title_id", title.id);
                    }
                    startActivity(intent);
                } else {
                    // The pad branch uses the same keys as the phone intent extras, but puts them
                    // in fragment arguments and swaps the new fragment in place of the host's
                    // mContent.
                    Bundle bundle = new Bundle();
                    if (getActivity() instanceof CustomerMenuActivity) {
                        CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) getActivity();
                        if (null != customerMenuActivity)
                            if (title.have_children) {
                                bundle.putString("children_title_id", title.id);
                                AppHelpChildrenFragment childrenFragment = new AppHelpChildrenFragment();
                                childrenFragment.setArguments(bundle);
                                customerMenuActivity.switchFragment(customerMenuActivity.mContent, childrenFragment);
                            } else {
                                AppHelpContentFragment contentFragment = new AppHelpContentFragment();
                                bundle.putString("content_title_id", title.id);
                                contentFragment.setArguments(bundle);
                                customerMenuActivity.switchFragment(customerMenuActivity.mContent, contentFragment);
                            }
                    } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                        TranslatorMenuActivityNew translatorMenuActivityNew = (TranslatorMenuActivityNew) getActivity();
                        if (null != translatorMenuActivityNew)
                            if (title.have_children) {
                                bundle.putString("children_title_id", title.id);
                                AppHelpChildrenFragment childrenFragment = new AppHelpChildrenFragment();
                                childrenFragment.setArguments(bundle);
                                translatorMenuActivityNew.switchFragment(translatorMenuActivityNew.mContent, childrenFragment);
                            } else {
                                AppHelpContentFragment contentFragment = new AppHelpContentFragment();
                                bundle.putString("content_title_id", title.id);
                                contentFragment.setArguments(bundle);
                                translatorMenuActivityNew.switchFragment(translatorMenuActivityNew.mContent, contentFragment);
                            }
                    }
                }
        }
    }
}
