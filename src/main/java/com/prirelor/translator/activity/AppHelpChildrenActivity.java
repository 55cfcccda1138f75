/*
 * Shows one level of the help menu as a pull-to-refresh list: the title id passed in the intent
 * selects which entries are fetched from AppHelpModelImpl, and each non-empty result replaces the
 * adapter's rows. Pulling down calls reflash and pulling up calls loadDatas. Tapping an entry
 * opens this same screen one level deeper when the entry has children, or the content screen
 * otherwise, so nested menus are walked by stacking instances of this activity.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.AppHelpAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.AppHelpTitle;
import com.prirelor.translator.mvp.bean.AppHelpTitleBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 子菜单列表展示页面
 */

public class AppHelpChildrenActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Last list received from the model; onItemClick reads entries from it by row position, and a
     * null or empty value makes taps do nothing.
     */
    private List<AppHelpTitle> titles;
    public static final String CHILDREN_TITLE_ID = "children_title_id"; //子菜单Id
    /**
     * Id of the menu level to list, sent by loadDatas as the request key.
     */
    private String childrenTitleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help_children);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleText(this.getString(R.string.Help));
        listView = (PullToRefreshListView) findViewById(R.id.lv_app_help_children);
        listView.setOnItemClickListener(this);
        adapter = new AppHelpAdapter(this);
        listView.setAdapter(adapter);
        // Must be read before any call to loadDatas, since that request uses it to pick the menu
        // level.
        childrenTitleId = getIntent().getStringExtra(CHILDREN_TITLE_ID);
        // BOTH enables pull-down and pull-up, matching the two callbacks of the listener set
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setRefreshing();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reflash();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatas();
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Callbacks switch to the UI thread before touching the list or adapter.
        new AppHelpModelImpl().getAppHelpTitle(childrenTitleId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the refresh indicator whether or not the reply holds data.
                        listView.onRefreshComplete();
                        AppHelpTitleBean bean = (AppHelpTitleBean) data;
                        if (bean != null) {
                            titles = bean.list;
                            // Rows are cleared and refilled only for a non-empty list, so a null
                            // bean or an empty list keeps the rows already shown.
                            if (titles != null && titles.size() != 0) {
                                adapter.resetDatas();
                                adapter.addDatas(titles);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        // The model's failure message is shown as is, and the list keeps its
                        // previous rows.
                        DeviceUtils.showShortToast(AppHelpChildrenActivity.this, message);
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The header takes position 0, so data row i sits at position i + 1; tapping the first
        // entry gives position 1 and reads titles.get(0).
        if (titles != null && titles.size() > 0) {
            // 列表头部占一个位置
            AppHelpTitle title = titles.get(position - 1);
            if (title != null) {
                Intent intent;
                // Entries with children open another instance of this screen for that id; leaf
                // entries open AppHelpContentActivity with the id under CONTENT_TITLE_ID.
                if (title.have_children) {
                    intent = new Intent(this, AppHelpChildrenActivity.class);
                    intent.putExtra(AppHelpChildrenActivity.CHILDREN_TITLE_ID, title.id);
                } else {
                    intent = new Intent(this, AppHelpContentActivity.class);
                    intent.putExtra(AppHelpContentActivity.CONTENT_TITLE_ID, title.id);
                }
                startActivity(intent);
            }
        }
    }
}
