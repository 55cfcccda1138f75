/*
 * Shows the comments of one job in a pull-to-refresh list and lets the user post a new comment
 * from a chat-style keyboard. onCreate wires the views and listeners, shows a loading dialog and
 * asks for the first page. Pulling down requests with direction "before" and pulling up with
 * "after", and each request takes the next page counter the adapter keeps for that direction.
 * Every server callback hops onto the UI thread, then appends rows or shows the empty layout. A
 * successful post resets the adapter and reloads with direction "after".
 */
package com.prirelor.translator.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.CommentAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CommentListBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.third.chat.widget.CommentChatKeyboard;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {
    /**
     * Intent extra key for the job id that is read during setup and sent with every list and post
     * request.
     */
    public static final String TYPE_JOB_ID = "job_id";
    public static final String TYPE_JOB_STATUS = "job_status";

    @ViewInject(R.id.ly_comment_empty)
    private LinearLayout emptyLayout;

    @ViewInject(R.id.kb_comment)
    private CommentChatKeyboard chatKeyboard;

    private String jobId = "";
    /**
     * Sent to the server with each list request, and also picks which adapter page counter is
     * used. It starts as "after", so the first load in onCreate uses pushPage.
     */
    private String pageDirection = "after";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissEarnView();
        showLoadingAlertView();
        // Must run after dismissEarnView, because loadComments reads listView, adapter and jobId,
        // which that setup assigns.
        loadComments();
    }

    /**
     * Returns the page number for the next request. It takes the current pullPage when the
     * direction is "before" and pushPage otherwise, post-incrementing that counter. For example,
     * with pushPage at 1 an "after" load asks for page 1 and leaves pushPage at 2. The counter
     * moves when the request is built, not when it succeeds.
     */
    private int hideKeyboard() {
        int tmpPage = 1;
        if ("before".equals(pageDirection)) {
            tmpPage = adapter.pullPage++;
        } else {
            tmpPage = adapter.pushPage++;
        }
        return tmpPage;
    }

    private void dismissEarnView() {
        setTitleText(getString(R.string.str_message_title));

        // listView and adapter are fields of the base class. Mode BOTH enables both the pull-down
        // and pull-up callbacks registered below.
        listView = (PullToRefreshListView) findViewById(R.id.lv_comment);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);

        // getStringExtra returns null when the extra is absent, and the value is passed to the
        // requests unchanged.
        jobId = getIntent().getStringExtra(TYPE_JOB_ID);

        // The input starts empty, so the send button starts gray and disabled. The watcher below
        // keeps it in step with the text.
        chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
        chatKeyboard.mBtnSend.setEnabled(false);

        chatKeyboard.mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Text watchers are called on the UI thread, where runOnUiThread runs the block at
                // once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (StringUtils.isEmpty(text.toString())) {
                            chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
                            chatKeyboard.mBtnSend.setEnabled(false);
                        } else {
                            chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_orage_round_new);
                            chatKeyboard.mBtnSend.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        //回复
        chatKeyboard.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                // Clearing the field before posting also disables the send button through the
                // watcher. The typed text is not kept if the post then fails.
                if (!StringUtils.isEmpty(content)) {
                    chatKeyboard.mEtMsg.setText("");
                    isVersionBelow(content);
                }
            }

            @Override
            public void mt() {
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The direction must be set before loadComments so that hideKeyboard advances
                // pullPage rather than pushPage.
                pageDirection = "before";
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageDirection = "after";
                loadComments();
            }
        });

    }

    private void loadComments() {
        int tmpPage = hideKeyboard();
        Logger.e("------page: " + tmpPage);

        JobModelImpl jobModel = new JobModelImpl();
        // The callbacks may arrive off the UI thread, so each one posts its view changes through
        // runOnUiThread.
        jobModel.getCommentsList(jobId, pageDirection, tmpPage, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // Stops the pull indicator on both success and failure, so a further pull
                        // can start.
                        listView.onRefreshComplete();

                        CommentListBean workListBean = (CommentListBean) data;
                        // A null or empty page leaves the rows already shown in place. The empty
                        // layout replaces the list only when the adapter holds nothing at all.
                        if (workListBean != null && workListBean.list != null && workListBean.list.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            // Each successful load appends the returned page to the pages already shown.
                            adapter.addDatas(workListBean.list);
                        } else if (adapter.getCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        listView.onRefreshComplete();
                        // On failure the list keeps whatever it already showed and only a toast
                        // reports the error.
                        DeviceUtils.showShortToast(CommentActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Posts content as a new comment on jobId. It hides the soft keyboard and shows the loading
     * dialog until the callback runs.
     */
    private void isVersionBelow(String content) {
        showLoadingAlertView();
        DeviceUtils.hideSoftMethod(this);
        JobModelImpl jobModel = new JobModelImpl();
        jobModel.addComments(jobId, content, "no", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // After a comment is posted the list is reloaded from the first page with
                        // fresh page counters.
                        pageDirection = "after";
                        adapter.resetDatas();
                        loadComments();
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        // The list is left as it was, and the text cleared in send is not
                        // restored.
                        DeviceUtils.showShortToast(CommentActivity.this, error);
                    }
                });
            }
        });
    }

}
