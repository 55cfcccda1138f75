/*
 * Shows the user's messages in a pull-to-refresh list that pages data in from the server and opens
 * a message's detail when tapped. onCreate calls hideKeyboard, which wires the adapter and
 * listeners and then calls loadDatas; that puts the list into its refreshing state after a short
 * delay. Both pull directions record a mode in loadState and call dismissEarnView, which fetches
 * the page given by the adapter's nowPage and appends the result on the UI thread. A tap marks the
 * message read locally, lowers the shared unread count, reports the read to the server through
 * isVersionBelow and starts the detail screen.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.MessageCenterAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.mvp.bean.MessageBean;
import com.prirelor.translator.mvp.bean.MessageBeanList;
import com.prirelor.translator.mvp.model.MessageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message_center)
public class MessageCenterActivity extends BaseActivity {

    @ViewInject(R.id.tv_msg_center_empty)
    private TextView emptyView;

    /**
     * Mode flags for the current fetch: a pull gesture sets loadState to one of them, and the
     * fetch's success callback reads it to decide whether an empty page should show the empty
     * view; 0 means no pull has happened yet.
     */
    private final int refreshMode = 0x0001;
    private final int loadMoreMode = 0x0002;
    private int loadState = 0x0000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideKeyboard();
    }

    /**
     * Sets up the message list, its refresh and click listeners, and starts loading.
     */
    private void hideKeyboard() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_message_center);
        adapter = new MessageCenterAdapter(this);
        listView.setAdapter(adapter);
        setTitleText(getString(R.string.str_message));

        // BOTH enables pull-down, which clears and reloads, and pull-up, which appends the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the adapter's data before fetching, so the results are added to an empty
                // list instead of after the old rows.
                adapter.resetDatas();
                loadState = refreshMode;
                dismissEarnView();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadState = loadMoreMode;
                dismissEarnView();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != adapter) {
                    // A tap on an empty list does nothing, which also keeps the get below from
                    // going out of range.
                    if (null != adapter.dataList && adapter.dataList.size() > 0) {
                        int msgPosition = 0;
                        // the list has a header row, so item positions are shifted by one
                        if (position <= 0) {
                            msgPosition = 0;
                        } else {
                            msgPosition = position - 1;
                        }
                        MessageBean item = (MessageBean) adapter.dataList.get(msgPosition);
                        if (null != item) {
                            // Only the first tap on an unread message changes its flag and lowers
                            // the global count; later taps see "yes" and skip this block, so the
                            // count drops once per message.
                            if (!"yes".equals(item.read)) {
                                MessageBean tempBean = (MessageBean) adapter.dataList.get(msgPosition);
                                tempBean.read = "yes";
                                ((MessageCenterAdapter) adapter).setReadId(item.id);
                                int readMsg = MessageCenterManager.getInstance().getMsgCount();
                                MessageCenterManager.getInstance().setMsgCount(readMsg - 1);
                            }
                            // The server is told about the read on every tap, whether or not the
                            // message was already read.
                            isVersionBelow(item.id);

                            // The detail target is chosen in order: an external link, then an HTML
                            // address, both opened in WebViewActivity; otherwise the whole bean
                            // goes to AppHelpContentActivity for in-app display.
                            Intent goToDetailIntent = new Intent();
                            if (!StringUtils.isEmpty(item.link)) {
                                goToDetailIntent.setClass(MessageCenterActivity.this, WebViewActivity.class);
                                goToDetailIntent.putExtra("url", item.link);
                                goToDetailIntent.putExtra("title", item.title);
                            } else if (!StringUtils.isEmpty(item.html)) {
                                goToDetailIntent.setClass(MessageCenterActivity.this, WebViewActivity.class);
                                goToDetailIntent.putExtra("url", item.html);
                                goToDetailIntent.putExtra("title", item.title);
                            } else {
                                goToDetailIntent.setClass(MessageCenterActivity.this, AppHelpContentActivity.class);
                                goToDetailIntent.putExtra("type_message", true);
                                goToDetailIntent.putExtra("content_message", item);
                            }


                            startActivity(goToDetailIntent);
                        }
                    }
                }
            }
        });

        loadDatas();
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        Logger.e("messageCenter------loadDatas: ");
        // The Handler is created on the main thread, so the refresh state is set there about 200
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 200);
    }


    /**
     * Loads the next page of messages into the adapter.
     */
    private void dismissEarnView() {
        MessageModelImpl messageImpl = new MessageModelImpl();
        // Post-increment returns the page to request and advances nowPage; example: nowPage 3
        // requests page 3 and leaves nowPage at 4.
        int now_page = 0;
        if (adapter == null) {
            now_page = 0;
        } else {
            now_page = adapter.nowPage++;
        }
        // Kept so the failure callback can step nowPage back to the page that failed.
        final int requestedPage = now_page;

        messageImpl.getMessage(now_page, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object singleton) {
                final Object srvCount = singleton;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before the result is checked, so it also ends
                        // when the page comes back empty.
                        listView.onRefreshComplete();

                        MessageBeanList result = (MessageBeanList) srvCount;
                        if (result != null && result.list != null && result.list.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            Logger.e("messageCenter------list: " + result.list.size());

                            adapter.addDatas(result.list);
                        } else {
                            // An empty page shows the empty view only after a pull-down; an empty
                            // pull-up keeps the rows already shown.
                            if (loadState == refreshMode) {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        // Rolls back only if no other fetch has advanced the page since; example:
                        // page 3 fails while nowPage is 4, so nowPage returns to 3 and the next
                        // pull-up asks for page 3 again.
                        if (adapter != null && adapter.nowPage == requestedPage + 1) {
                            adapter.nowPage = requestedPage;
                        }
                        DeviceUtils.showShortToast(MessageCenterActivity.this, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Marks the message with the given id as read on the server.
     */
    private void isVersionBelow(String id) {
        MessageModelImpl messageImpl = new MessageModelImpl();
        // A successful read report needs no UI change; only a failure is shown, as a toast.
        messageImpl.readMessage(id, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object singleton) {

            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show fail
                        DeviceUtils.showShortToast(MessageCenterActivity.this, errorMsg);
                    }
                });

            }
        });
    }

}
