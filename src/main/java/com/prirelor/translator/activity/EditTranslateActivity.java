/*
 * Shows a job's translated segments as chat-style rows, two per segment (source, then target), and
 * lets the user finalize the job. initData reads the job and a flag from the intent, builds a
 * ChatAdapter and requests a page of segments through the workbench API; the response goes to the
 * base class's finishedRequest. successRequest turns a returned list into message pairs appended
 * to the adapter and mirrored in translateList. The Done button and one HUD button call the
 * finish-job API, and its success is routed through the Handler, which either opens the main page
 * or returns RESULT_OK to the caller. Edited target text coming back from another screen is
 * written to the tapped row.
 */
package com.prirelor.translator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IWorkbenchApi;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.third.chat.adapter.ChatAdapter;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.HUD.PrirelorHUD;

import java.util.ArrayList;
import java.util.List;

public class EditTranslateActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches, together with RESULT_OK, before it applies an
     * edited translation.
     */
    public static final int RESULT_TRANSLATE_EDIT = 2;
    public static final int MESSAGE_TRANSLATE_REVICE = 2;

    public static final int MESSAGE_SHOW_FAILE_MSG = 5;
    public static final int MESSAGE_FINISH_JOB_SUCCESS = 6;
    public static final int MESSAGE_DISMISS_HUD = 7;
    public static final int MESSAGE_DISMISS_AND_FINISH_ACTIVITY = 8;

    public boolean isFinishedJob = false;
    private Button doneButton;

    /**
     * Adapter row of the last tapped target message. Because every segment adds two rows, dividing
     * by 2 gives its index in translateList: row 5 maps to segment 2.
     */
    private int currentPosition;

    private JobBean job;
    private List<TranslateBean> translateList;
    private TranslateBean selectedTranslate;

    /**
     * Handles only the finish-activity and finish-job-success messages; any other what value falls
     * through the switch and does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_AND_FINISH_ACTIVITY:
                    EditTranslateActivity.this.finish();
                    break;
                case MESSAGE_FINISH_JOB_SUCCESS:
                    EditTranslateActivity.this.dismisAlertLoadingView();
                    // When ActivityManager tracks exactly one activity there is no caller to
                    // return a result to, so the main page is opened instead. With two or more,
                    // the caller gets RESULT_OK with "isFinish" set to true.
                    if (ActivityManager.shareInstance().getActivities().size() == 1) {
                        EditTranslateActivity.this.goTranslatorMainPage();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("isFinish", true);
                        EditTranslateActivity.this.setResult(Activity.RESULT_OK, data);
                        EditTranslateActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void initData() {
        super.initData();
        this.api = new WorkbenchApiImpl();
        // Missing extras give false and a null job; with a null job, loadDatas and the finish-job
        // call both do nothing.
        this.isFinishedJob = getIntent().getBooleanExtra("isFinishedJob", false);
        this.job = (JobBean) getIntent().getParcelableExtra("job");
        // The adapter is handed the click listener that records currentPosition, plus the job.
        this.adapter = new ChatAdapter(this, createChatItemClickListener(), job);
        this.translateList = new ArrayList<>();

        // The first page is requested as soon as the adapter exists, since loadDatas reads
        // adapter.nowPage.
        loadDatas();
    }

    /**
     * Finalizes the job through JobsApiImpl when a job is present. On success it dismisses the
     * loading view and stops the refresh, then sends MESSAGE_FINISH_JOB_SUCCESS so the Handler
     * does the navigation.
     */
    private void hideKeyboard() {
        if (job != null) {
            new JobsApiImpl().finishJob(job.id, new IApiCallBack() {

                @Override
                public void callSuccess(BaseApiResponse response) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            listView.onRefreshComplete();
                            handler.sendEmptyMessage(MESSAGE_FINISH_JOB_SUCCESS);
                        }
                    });

                }

                @Override
                public void callFailed(final String errMsg) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // On failure the screen stays open, and the server message is shown
                            // after the base error handling.
                            apiCallError();
                            DeviceUtils.showShortToast(EditTranslateActivity.this, errMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns true only when job is non-null and single_words_num equals translate_words_num by
     * equals. For example, "120" and "120" give true. single_words_num must be non-null, or equals
     * throws.
     */
    private boolean showEarnView(JobBean job) {
        // check work job
        if (job == null) {
            return false;
        }
        return (job.single_words_num.equals(job.translate_words_num)) ? true
                : false;
    }

    /**
     * Removes later duplicates in place and keeps the first occurrence, comparing with equals.
     * Scanning j downward keeps the remaining indices valid after each removal. For example,
     * [a,b,a,c,b] becomes [a,b,c]: i=0 drops index 2, then i=1 drops the last b. An empty list
     * runs no iterations, and a null element at a later index throws.
     */
    public static void removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
    }

    @Override
    protected void loadDatas() {
        // Requests the page held in adapter.nowPage and post-increments it, so the next call asks
        // for the following page. MESSAGE_DISMISS_AND_FINISH_ACTIVITY is passed to finishedRequest
        // as the request code.
        if (this.job != null) {
            ((IWorkbenchApi) api).loadTranslateList(job.id, adapter.nowPage++, new IApiCallBack() {

                @Override
                public void callSuccess(BaseApiResponse response) {
                    finishedRequest(response, MESSAGE_DISMISS_AND_FINISH_ACTIVITY);
                }

                @Override
                public void callFailed(String errMsg) {
                    // A failed load goes only to the base class error handling, and the page
                    // counter stays advanced.
                    apiCallError();
                }
            });
        }
    }

    /**
     * Returns at once for a null list. Otherwise it appends the segments to translateList and
     * builds two messages per segment, the source string flagged false and then the target string
     * flagged true. The even-source, odd-target row order is what the position/2 mapping relies
     * on.
     */
    private void addTranslates(List<TranslateBean> list) {
        if (list == null) {
            return;
        }
        translateList.addAll(list);
        final List<com.prirelor.translator.third.chat.bean.Message> messages = new ArrayList<com.prirelor.translator.third.chat.bean.Message>();
        for (int i = 0; i < list.size(); i++) {
            TranslateBean translate = list.get(i);
            // source
            com.prirelor.translator.third.chat.bean.Message sourceMessage = new com.prirelor.translator.third.chat.bean.Message(
                    translate.id, 3,
                    1,
                    translate.segment_string, false);
            messages.add(sourceMessage);
            // target
            com.prirelor.translator.third.chat.bean.Message targetMessage = new com.prirelor.translator.third.chat.bean.Message(
                    translate.id, 3,
                    1,
                    translate.segment_target_string, true);
            messages.add(targetMessage);
        }
        // Building the list can run on any thread; only the adapter change is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addDatas(messages);
            }
        });
    }

    /**
     * Ignores requestCode and does nothing when data is null. Otherwise data must be an
     * UnTranslateListBean with a non-null list. For example, three segments add three entries to
     * translateList and six rows to the adapter, in the same order as addTranslates.
     */
    @Override
    protected void successRequest(BaseApiResponse response, int requestCode) {
        if (response.data != null) {
            final List<com.prirelor.translator.third.chat.bean.Message> messages = new ArrayList<com.prirelor.translator.third.chat.bean.Message>();
            translateList.addAll(((UnTranslateListBean) response.data).list);

            List<TranslateBean> list = ((UnTranslateListBean) response.data).list;
            for (int i = 0; i < list.size(); i++) {
                TranslateBean translate = list.get(i);
                // source
                com.prirelor.translator.third.chat.bean.Message sourceMessage = new com.prirelor.translator.third.chat.bean.Message(
                        translate.id, 3,
                        1,
                        translate.segment_string, false);
                messages.add(sourceMessage);
                // target
                com.prirelor.translator.third.chat.bean.Message targetMessage = new com.prirelor.translator.third.chat.bean.Message(
                        translate.id, 3,
                        1,
                        translate.segment_target_string, true);
                messages.add(targetMessage);
            }
            messages.size();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addDatas(messages);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set before findViewById can find the Done button.
        setContentView(R.layout.activity_edit_translate);
        this.doneButton = (Button) findViewById(R.id.btn_done);
        this.doneButton.setText(getString(R.string.Finalize));
        this.doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping Done calls the finish-job request directly, without a confirmation step.
                hideKeyboard();
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitleText(getString(R.string.Edit));
        listView = (PullToRefreshListView) findViewById(R.id.chat_listview);
        // Shows the refresh indicator while the first page loads; the finish-job success path
        // stops it with onRefreshComplete.
        listView.setRefreshing();

        // Attaches the adapter, so the adapter must already have been built in initData.
        dismissEarnView();

        // The listener is set on a shared HUD instance. For type 1, any button other than index 0
        // finalizes the job. For type 2, index 0 sends MESSAGE_DISMISS_HUD and any other index
        // closes the activity.
        PrirelorHUD.getInstance().setOnPrirelorHudItemClickLister(new PrirelorHUD.OnPrirelorHudItemClickLister() {

            @Override
            public void OnItemClick(int type, int buttonIndex) {
                switch (type) {
                    case 1:
                        if (buttonIndex != 0) {
                            hideKeyboard();
                        }
                        break;
                    case 2:
                        if (buttonIndex == 0) {
                            handler.sendEmptyMessage(MESSAGE_DISMISS_HUD);
                        } else { //返回
                            handler.sendEmptyMessage(MESSAGE_DISMISS_AND_FINISH_ACTIVITY);
                        }
                        break;
                }
            }
        });
    }

    private void dismissEarnView() {
        byte[] bs = {(byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x81};
        // Binds the list view to the adapter created in initData.
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; otherwise data is not read and may
        // be null.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_TRANSLATE_EDIT) {
            selectedTranslate = (TranslateBean) data.getSerializableExtra("translate");
            // The returned target text is written to the segment at currentPosition / 2 and also
            // to the adapter row itself. For example, tapped row 3 updates segment 1.
            translateList.get(currentPosition / 2).segment_target_string = selectedTranslate.segment_target_string;
            ((ChatAdapter) adapter).changeMessageItem(currentPosition, selectedTranslate.segment_target_string, 1);
        }
    }

    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the view keeps its default
                // handling.
                return false;
            }
        };
    }

    private ChatAdapter.OnChatItemClickListener createChatItemClickListener() {
        return new ChatAdapter.OnChatItemClickListener() {
            @Override
            public void onSourceTextClick(View view, int position) {

            }

            @Override
            public void onTargetTextClick(View view, int position) {
                // Only target taps are recorded. The other callbacks are empty, so source, avatar,
                // error and photo taps do nothing here.
                currentPosition = position;
            }

            @Override
            public void onFaceClick(int userId) {

            }

            @Override
            public void onSendErrorClick(int position, int messageType, String messageId) {

            }

            @Override
            public void onPhotoClick(int position) {

            }
        };
    }

}
