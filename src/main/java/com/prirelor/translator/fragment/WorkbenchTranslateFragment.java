/*
 * Runs a segment-by-segment translation workbench as a chat list, in which each segment shows as a
 * source row followed by its target row in a ChatAdapter, and the translator types targets into a
 * KJChatKeyboard input box. Pages of segments come from WorkbenchApiImpl into translateList, and
 * uiHandler messages drive the flow: MESSAGE_TRANSLATE_REVICE shows the next segment,
 * MESSAGE_SHOW_FINISHED_JOB ends the job and MESSAGE_REFLASH_WORKBENCH_TITLE_DATA pushes word and
 * line counts to WorkbenchActivity. A sent target passes checks for untouched mt text and missing
 * pro terms, then finishSegmentSubmit either checks tags locally for test jobs or pushes the
 * segment with its timing to the server. The fields currentTranslate, currentIndex,
 * translateIndex, mEditClickPosition and mIsEditTranslate are shared by every step, and row
 * positions are turned into segment indexes by halving them. Finishing leads to a live-job summary
 * or the finish dialog, which may ask the server to finish the job.
 */
package com.prirelor.translator.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.event.RatePrirelorEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslateTagBean;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.third.OperateSFUIEditText;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.third.chat.adapter.ChatAdapter;
import com.prirelor.translator.third.chat.bean.Message;
import com.prirelor.translator.third.chat.widget.KJChatKeyboard;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.BackShowMisMatchAlertView;
import com.prirelor.translator.ui.widget.FinishLiveTranslateJobView;
import com.prirelor.translator.ui.widget.FinishWorkbenchJobView2;
import com.prirelor.translator.ui.widget.SendErrorAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.TranslateClickBackAlertView;
import com.prirelor.translator.ui.widget.TranslateMatchView2;
import com.prirelor.translator.ui.widget.UseMTTranslateAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.util.UnderlineClickableSpan;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Also acts as the drag listener for the finish button and as the callback for tag clicks, paste
 * events, chat row taps and pro-term taps. All of these act on the shared segment fields below,
 * and several wrap their work in runOnMainThread before touching views.
 */
public class WorkbenchTranslateFragment extends BaseFragment implements View.OnTouchListener, TagsUtils.OnClickTagListener, OperateSFUIEditText.OperateEditTextListener, ChatAdapter.OnChatItemClickListener, UnderlineClickableSpan.OnClickMatchProListener {

    /**
     * Set once in dismissEarnDialog when the job's order_type_new is "postedit". While true, the
     * mt button stays hidden and each new segment's mt text is put into the input box for editing.
     */
    private boolean isPostEdit = false;
    /**
     * Words counted as done for the title bar. It is seeded from the job in onCreateView and
     * raised by word_count as segments finish locally. After a push, the server's
     * translate_words_num replaces it, and it is capped at jobWordTotal.
     */
    private int translatedWordCount = 0;
    /**
     * Lines counted as done. It is kept in step with translatedWordCount and capped at the job's
     * line_num.
     */
    private int translatedLineCount = 0;
    /**
     * Segments loaded so far, in display order. Adapter rows map to indexes here by dividing the
     * row position by two, since each segment takes a source row and then its target row.
     */
    private List<TranslateBean> translateList = new ArrayList<>();
    /**
     * The dismiss methods set these alert fields back to null, so the next show builds a fresh
     * view with listeners bound to the current message.
     */
    private UseMTTranslateAlertView useMtAlertView = null;
    private FinishWorkbenchJobView2 finishJobView = null;
    private TranslateClickBackAlertView clickBackAlertView = null;
    private PrirelorAlertViewNew editMtAlertView = null;
    private PrirelorAlertViewNew pendingAlertView = null;
    /**
     * True for jobs whose status is "finish" or "cancel". The input box is then hidden, and whole
     * pages are shown from the first segment instead of one segment at a time.
     */
    public boolean mIsFinishJob = false;
    /**
     * True while a target already on screen is being revised, or after a failed or mismatched
     * submit. It makes a sent text replace the row at mEditClickPosition instead of appending a
     * new row.
     */
    public boolean mIsEditTranslate = false;
    /**
     * Adapter row of the target being edited or about to be added. The value -1 means none, and
     * readers then fall back to the last row or to row 0.
     */
    public int mEditClickPosition = -1;
    /**
     * Codes handled by uiHandler: show the next segment, end the job, refresh the title counts,
     * add a timing slice, and redraw the input with tag spans.
     */
    public final static int MESSAGE_TRANSLATE_REVICE = 1;
    public final static int MESSAGE_SHOW_FINISHED_JOB = 2;
    public final static int MESSAGE_REFLASH_WORKBENCH_TITLE_DATA = 3;
    private final static int MESSAGE_UPDATE_TIME = 4;
    private final static int MESSAGE_SHOW_TAGS = 5;
    /**
     * Index in translateList of the segment that the input box currently applies to.
     */
    private int currentIndex = 0;
    /**
     * When true, a successful push shows the next segment with no further action. It is cleared
     * for jobs that can already be finished and while editing.
     */
    private boolean autoLoadNext = true;
    /**
     * Lets MESSAGE_SHOW_FINISHED_JOB start the finish flow. It is cleared once the user chooses to
     * review, so reaching the end again only refreshes the title.
     */
    private boolean finishOnCompletion = true;
    /**
     * Set when a test-job target fails the tag check while its row pair is complete. The segment
     * is then still counted once a later submit passes.
     */
    private boolean resendPending = false;
    /**
     * While set, neither submit path advances to the next segment.
     */
    private boolean hasMismatch = false;   // Tracks if any segment has mismatch state (value 2)
    /**
     * Set when the mt button fills the input. It is cleared when the input is emptied or a submit
     * completes, and isMtUnchanged requires it to be true.
     */
    private boolean mtUsed = false;
    public KJChatKeyboard box;
    private SFUITextView finishTextView;
    int finishButtonHeight;
    private RelativeLayout translateLayout;
    private HorizontalScrollView tagScrollView;
    private LinearLayout tagContainer;
    private View tagLine;
    /**
     * Segment being translated or edited. The send step writes the typed text into its
     * segment_target_string before any check runs.
     */
    private TranslateBean currentTranslate;
    /**
     * Index of the next segment to show. showNextSegment reads it and then adds one, so after
     * segment 3 is shown it holds 4.
     */
    private int translateIndex;
    /**
     * Job captured when the fragment is created. Push results replace WorkbachManager's
     * nowProject, but this field keeps its creation-time values except in the test branch of
     * didFinishJob.
     */
    private JobBean nowJob;
    /**
     * startDate is set at creation and endDate at finish. Their difference in seconds gives the
     * minutes shown by showFinishLiveAlert.
     */
    private Date startDate;
    private Date endDate;
    private FinishLiveTranslateJobView finishLiveJobView;
    /**
     * Start of the current timing slice in milliseconds. The value 0 means no slice has started
     * for the current segment.
     */
    private long lastInputTime = 0L;

    /**
     * Makes the tag redraw request go out at most once per segment input. Without it, the setText
     * done for MESSAGE_SHOW_TAGS would fire the text watcher and send the request again. It is
     * reset on send and when mt text is used.
     */
    private boolean tagMessageSent = false;
    /**
     * Fires after 30 seconds pass with no new non-empty edit. It adds the time since
     * lastInputTime, minus the idle 30 seconds, to totalTimeSeconds through MESSAGE_UPDATE_TIME.
     */
    private Runnable timeTracker = new Runnable() {
        @Override
        public void run() {
            // Example: typing starts at 0 s, the last key is at 10 s and this runs at 40 s.
            // Elapsed is 40000 ms, which is over 30000, so 10000 ms is reported and the idle wait
            // is left out.
            double elapsedMillis = System.currentTimeMillis() - lastInputTime;
            double timeValue;
            if (elapsedMillis > 30000) {
                double temp = elapsedMillis - 30000;
                if (temp <= 0) {
                    timeValue = elapsedMillis;
                } else {
                    timeValue = temp;
                }
            } else {
                timeValue = elapsedMillis;
            }
            // The next slice starts now, so time before this point is not counted twice.
            lastInputTime = System.currentTimeMillis();
            android.os.Message msg = new android.os.Message();
            msg.what = MESSAGE_UPDATE_TIME;
            msg.obj = timeValue;
            uiHandler.sendMessage(msg);
        }
    };
    /**
     * Set by showClickTitleBack when any row holds state 2, so leaving asks for confirmation
     * first.
     */
    private boolean hasSendError = false;

    /**
     * Runs before onCreateView. dismissEarnDialog reads the job and builds the adapter that
     * onCreateView attaches to the list, and the popup menus must exist before any row is tapped.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissEarnDialog();
        initPopupMenus();
    }

    /**
     * Binds views and listeners, then picks the list mode and starting counts from the job status.
     * A job that can already be finished returns early after asking for job info, without starting
     * the first refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workbench_translate, null);
        box = (KJChatKeyboard) view.findViewById(R.id.chat_msg_input_box);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_workbench_translate);
        translateLayout = (RelativeLayout) view.findViewById(R.id.rl_workbench_translate);
        finishTextView = (SFUITextView) view.findViewById(R.id.tv_workbench_translate_finish);
        tagScrollView = (HorizontalScrollView) view.findViewById(R.id.hsc_fragment_workbench_translate_tag);
        tagLine = view.findViewById(R.id.view_fragment_workbench_translate_tag_line);
        tagContainer = (LinearLayout) view.findViewById(R.id.ly_view_translate_tag);
        // The adapter was built in onCreate through dismissEarnDialog.
        listView.setAdapter(adapter);
        // Paste events from this edit text type are routed to onPaste.
        if (box.mEtMsg instanceof OperateSFUIEditText) {
            ((OperateSFUIEditText) box.mEtMsg).setOnOperateListener(this);
        }
        // The clip listener keeps the most recent copied text so that onPaste can draw its tags.
        // It is removed in onDestroy.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }

        // onTouch lets the finish button be dragged, and turns clickEnabled off during a held
        // press.
        finishTextView.setOnTouchListener(this);//Drag handling
        finishTextView.setOnClickListener(new View.OnClickListener() {//Click event
            @Override
            public void onClick(View v) {
                // A click counts only when no drag is in progress and the project is not already
                // in "finish" status.
                if (clickEnabled && WorkbachManager.getManager() != null && WorkbachManager.getManager().nowProject != null && !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) {
                    didFinishJob();
                }
            }
        });

        box.getEditTextBox().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the input resets mtUsed and brings back the mt button.
                if (StringUtils.isEmpty(s.toString())) {
                    mtUsed = false;
                    box.showMtBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String currentText = s.toString();
                // The first edit containing "{g", "{t" or "{x" asks uiHandler to redraw the text
                // with tag spans from the current segment.
                if (!tagMessageSent) {
                    if (!StringUtils.isEmpty(currentText) && (currentText.contains("{g") ||
                            currentText.contains("{t") || currentText.contains("{x"))) {
                        tagMessageSent = true;
                        android.os.Message msg = new android.os.Message();
                        msg.what = MESSAGE_SHOW_TAGS;
                        msg.obj = currentText;
                        uiHandler.sendMessage(msg);
                    }
                }
                // After 300 ms, compares the tags in the source with those already in the input.
                // removeAll leaves the tags not yet used, and the tag bar stays visible only while
                // some remain. Example: source tags A and B with A typed leaves only B in the bar.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTranslate != null && currentTranslate.tags != null) {
                            List<TranslateTagBean> presentTagList = new ArrayList<>();
                            presentTagList = TagsUtils.getTagsListFromStr(currentTranslate.segment_string, currentTranslate.tags);
                            List<TranslateTagBean> inputTagList;
                            inputTagList = TagsUtils.getTagsListFromStr(currentText, currentTranslate.tags);
                            if (presentTagList != null) {
                                if (inputTagList != null) {
                                    presentTagList.removeAll(inputTagList);
                                }
                                if (presentTagList.size() <= 0) {
                                    tagScrollView.setVisibility(View.GONE);
                                    tagLine.setVisibility(View.GONE);
                                } else {
                                    tagScrollView.setVisibility(View.VISIBLE);
                                    tagLine.setVisibility(View.VISIBLE);
                                    TagsUtils.addTagsView(getActivity(), presentTagList, tagContainer, box.mEtMsg);
                                }

                            }
                        }
                    }
                }, 300);

                // The first non-empty input starts timing. Each later edit pushes timeTracker back
                // 30 seconds, so it fires only after a pause.
                if (!StringUtils.isEmpty(currentText)) {
                    long nowTime = System.currentTimeMillis();
                    // Start timing on the first input
                    if (0 == lastInputTime) {
                        lastInputTime = nowTime;
                    }
                    if (null != uiHandler && null != timeTracker) {
                        uiHandler.removeCallbacks(timeTracker);
                        uiHandler.postDelayed(timeTracker, 30000);
                    }
                }
            }
        });

        setupChatListener();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once a page has been loaded, pulling down fetches the segments before the first
                // one held. Before that, it performs the first load.
                if (adapter.nowPage > 0) {
                    loadMoreSegments("before", 0);
                } else {
                    loadDatas();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pushPage is passed and then increased, so each pull-up asks for the next later
                // page.
                loadMoreSegments("after", adapter.pushPage++);
            }
        });
        // With no job, none of this setup runs and only the refresh starts.
        if (null != nowJob) {
            // Finished or cancelled jobs are read-only. They get no input box, paging in both
            // directions and no finish button, and their counts are taken from the job totals.
            if ("finish".equals(nowJob.my_project_status) || "cancel".equals(nowJob.my_project_status)) {
                mIsFinishJob = true;
                box.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                finishTextView.setVisibility(View.GONE);
                // Same rule as jobWordTotal: a non-zero single_words_num wins, otherwise
                // total_words_num is used.
                if (!StringUtils.isEmpty(nowJob.single_words_num) && Integer.parseInt(nowJob.single_words_num) != 0) {
                    translatedWordCount = Integer.parseInt(nowJob.single_words_num);
                } else {
                    translatedWordCount = Integer.parseInt(nowJob.total_words_num);
                }
                if (!StringUtils.isEmpty(nowJob.line_num)) {
                    translatedLineCount = Integer.parseInt(nowJob.line_num);
                }
            } else {
                // An open job pages only from the start until its mode is changed to BOTH.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                box.setVisibility(View.VISIBLE);
                if (isPostEdit) {
                    box.mBtnMt.setVisibility(View.GONE);
                } else {
                    box.mBtnMt.setVisibility(View.VISIBLE);
                }
                // Counts resume from the job's progress fields; blank fields leave them at 0.
                if (!StringUtils.isEmpty(nowJob.translate_words_num)) {
                    translatedWordCount = Integer.parseInt(nowJob.translate_words_num);
                }
                if (!StringUtils.isEmpty(nowJob.trans_line_num)) {
                    translatedLineCount = Integer.parseInt(nowJob.trans_line_num);
                }
                // A job that can already be finished pages both ways, stops auto-advance, shows
                // the finish button and fetches job info for the finish dialog. The return skips
                // setFinishState and the first refresh.
                if ("yes".equals(nowJob.can_finish_job)) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    autoLoadNext = false;
                    finishTextView.setVisibility(View.VISIBLE);
                    loadMyJobInfo();
                    return view;
                }
            }
            ((ChatAdapter) adapter).setFinishState(mIsFinishJob);
        }
        // Puts the list into its refreshing state for the first load.
        listView.setRefreshing();
        return view;
    }

    /**
     * Sets up the fragment's starting state. It clears the rate-dialog flag, reads the job and
     * sets isPostEdit (false when there is no job). It then builds the adapter, stamps startDate
     * and registers this fragment for tag clicks and pro-term clicks.
     */
    private void dismissEarnDialog() {
        WorkbachManager.isShowRateDialog = false;
        nowJob = WorkbachManager.getManager().nowProject;
        isPostEdit = ((nowJob == null ? "" : nowJob.order_type_new).equals("postedit"));
        adapter = new ChatAdapter(getActivity(), this, nowJob);
        ((ChatAdapter) adapter).setTranslateState(true);
        startDate = new Date();
        TagsUtils.instance(getActivity()).setClickTagsListener(this);
        UnderlineClickableSpan.setMathcProListener(this);
    }

    /**
     * Finished and test jobs start at position 0, while others pass -1. The page number is passed
     * and then increased, so the next load asks for the following page.
     */
    @Override
    protected void loadDatas() {
        super.loadDatas();
        if (mIsFinishJob || WorkbachManager.getManager().isTest) {
            loadSegments(0, adapter.nowPage++);
        } else {
            loadSegments(-1, adapter.nowPage++);
        }

    }

    /**
     * Loads one page of segments after the given position and hands them to handleLoadedSegments
     * on the main thread. On failure, it stops the refresh indicator and shows the message.
     */
    private void loadSegments(int position, int page) {
        WorkbenchApiImpl api = new WorkbenchApiImpl();
        api.loadSegmentList(nowJob == null ? "" : nowJob.id, position, "after", page, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        dismisAlertLoadingView();
                        final List<TranslateBean> list = (List<TranslateBean>) data;
                        handleLoadedSegments(list);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        listView.onRefreshComplete();
                        DeviceUtils.showShortToast(getActivity(), msg);
                    }
                });
            }
        });
    }

    /**
     * Merges a freshly loaded page into translateList and picks what to show next. A page with
     * nothing new on a job that can be finished ends the job, and finished or finishable jobs show
     * the whole page at once. Otherwise one segment is shown, but only when the row count is even,
     * and an empty page means the end was reached.
     */
    private void handleLoadedSegments(List<TranslateBean> list) {
        if (null != list && list.size() > 0) {
            boolean addAllMessage = false;
            for (TranslateBean item : list) {
                // translateList.contains decides duplicates, so items already held are skipped,
                // and addAllMessage records whether anything new arrived.
                if (!translateList.contains(item)) {
                    translateList.add(item);
                    addAllMessage = true;
                }
            }
            if (!addAllMessage && WorkbachManager.getManager().nowProject != null && "yes".equals(WorkbachManager.getManager().nowProject.can_finish_job)) {
                uiHandler.sendEmptyMessage(MESSAGE_SHOW_FINISHED_JOB);
            } else if (mIsFinishJob || ("yes".equals(nowJob.can_finish_job) && !mIsEditTranslate)) {
                for (int i = 0; i < list.size(); i++) {
                    TranslateBean obj = list.get(i);
                    Message message = new Message(obj.id, 3, 1, obj.segment_string, false, obj.segment_status_title, obj.segment_target_can_edit);
                    message.setSourceLang(obj.source_lang);
                    message.setTargetLang(obj.target_lang);
                    message.setProTermArr(obj.pro_term_arr);
                    message.setTags(obj.tags);
                    if (null != adapter.dataList && !adapter.dataList.contains(message)) {
                        adapter.dataList.add(message);
                    }
                    if (!StringUtils.isEmpty(obj.segment_target_string)) {
                        message = new Message(obj.id, 3, 1, obj.segment_target_string, true, obj.segment_status_title, obj.segment_target_can_edit);
                        message.setSourceLang(obj.source_lang);
                        message.setTargetLang(obj.target_lang);
                        message.setTags(obj.tags);
                        if (null != adapter.dataList && !adapter.dataList.contains(message)) {
                            adapter.dataList.add(message);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // After a whole page is shown, input targets the first segment and the list
                // scrolls to the top.
                translateIndex = currentIndex = 0;
                currentTranslate = translateList.get(currentIndex);
                WorkbachManager.getManager().nowTranslateObj = currentTranslate;
                listView.getRefreshableView().smoothScrollToPosition(0);
                uiHandler.sendEmptyMessage(MESSAGE_REFLASH_WORKBENCH_TITLE_DATA);
            } else {
                // The code reads an even row count as every shown segment already having its
                // target row, so the next one can be shown. An odd count means one segment still
                // waits for input.
                if (adapter.dataList.size() % 2 == 0) {
                    uiHandler.sendEmptyMessage(MESSAGE_TRANSLATE_REVICE);
                }
            }
        } else {
            // No more segments remain, so edit mode is switched on and, for jobs not yet finished,
            // the job is ended.
            mIsEditTranslate = true;
            if (!mIsFinishJob) {
                uiHandler.sendEmptyMessage(MESSAGE_SHOW_FINISHED_JOB);
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Flow steps are queued through
     * it, so each one runs after the callback that sent it returns.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_TRANSLATE_REVICE:
                    showNextSegment();
                    break;
                case MESSAGE_SHOW_FINISHED_JOB:
                    // Ending the job clears the input, allows paging both ways and updates the
                    // title from WorkbachManager's project, then starts the finish flow.
                    box.mEtMsg.setText("");
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (null != WorkbachManager.getManager().nowProject
                            && getActivity() != null && getActivity() instanceof WorkbenchActivity) {
                        // The title's word total is single_words_num when it is set and non-zero,
                        // and total_words_num otherwise.
                        if (StringUtils.isEmpty(WorkbachManager.getManager().nowProject.single_words_num) || Integer.parseInt(WorkbachManager.getManager().nowProject.single_words_num) == 0) {
                            ((WorkbenchActivity) getActivity()).setTitleNum(translatedWordCount + "", WorkbachManager.getManager().nowProject.total_words_num, translatedLineCount + "", WorkbachManager.getManager().nowProject.line_num);
                        } else {
                            ((WorkbenchActivity) getActivity()).setTitleNum(translatedWordCount + "", WorkbachManager.getManager().nowProject.single_words_num, translatedLineCount + "", WorkbachManager.getManager().nowProject.line_num);
                        }
                    }
                    // Cleared after the user chooses to review, so the end of the list then only
                    // refreshes the title.
                    if (finishOnCompletion) {
                        didFinishJob();
                    }
                    break;
                case MESSAGE_REFLASH_WORKBENCH_TITLE_DATA:
                    if (null != nowJob && getActivity() != null && getActivity() instanceof WorkbenchActivity) {
                        if (StringUtils.isEmpty(nowJob.single_words_num) || Integer.parseInt(nowJob.single_words_num) == 0) {
                            ((WorkbenchActivity) getActivity()).setTitleNum(translatedWordCount + "", nowJob.total_words_num, translatedLineCount + "", nowJob.line_num);
                        } else {
                            ((WorkbenchActivity) getActivity()).setTitleNum(translatedWordCount + "", nowJob.single_words_num, translatedLineCount + "", nowJob.line_num);
                        }
                    }
                    break;
                case MESSAGE_UPDATE_TIME:
                    // Converts a slice from milliseconds to seconds: a 10000 ms slice adds 10.0 to
                    // totalTimeSeconds.
                    double timeValue = (Double) msg.obj;
                    double d = 1000.00000000;
                    timeValue /= d;
                    totalTimeSeconds += timeValue;
                    break;
                case MESSAGE_SHOW_TAGS:
                    // Replaces the input with the text drawn with tag spans for the segment at
                    // currentIndex and moves the cursor to the end. When the drawing gives null,
                    // the input is left as it is.
                    if (msg.obj instanceof String) {
                        String message = (String) msg.obj;
                        if (!StringUtils.isEmpty(message) && currentIndex >= 0 && null != translateList && translateList.size() > 0) {
                            CharSequence spannableString = TagsUtils.showTranslateTags3(getActivity(), message, translateList.get(currentIndex).tags);
                            if (null != spannableString) {
                                currentTranslate = translateList.get(currentIndex);
                                box.mEtMsg.setText(TagsUtils.showTranslateTags3(getActivity(), message, translateList.get(currentIndex).tags));
                                box.mEtMsg.setSelection(TagsUtils.showTranslateTags3(getActivity(), message, translateList.get(currentIndex).tags).length());
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Shows the segment at translateIndex, loading another page first when the index has run past
     * the loaded list. A segment that already has a target or is not editable is counted as done
     * and the next one is queued at once. The view therefore moves on until it reaches a segment
     * that needs input.
     */
    private void showNextSegment() {
        if (translateIndex >= translateList.size()) {
            loadDatas();
        } else {
            dismisAlertLoadingView();
            currentTranslate = translateList.get(translateIndex);
            currentIndex = translateIndex;
            WorkbachManager.getManager().nowTranslateObj = currentTranslate;
            translateIndex++;
            Message message = new Message(currentTranslate.id, 3, 1, currentTranslate.segment_string, false, currentTranslate.segment_status_title, currentTranslate.segment_target_can_edit);
            message.setSourceLang(currentTranslate.source_lang);
            message.setTargetLang(currentTranslate.target_lang);
            message.setProTermArr(currentTranslate.pro_term_arr);
            message.setTags(currentTranslate.tags);
            adapter.addData(message);
            if (!StringUtils.isEmpty(currentTranslate.segment_target_string)) {
                message = new Message(currentTranslate.id, 3, 1, currentTranslate.segment_target_string, true, currentTranslate.segment_status_title, currentTranslate.segment_target_can_edit);
                message.setSourceLang(currentTranslate.source_lang);
                message.setTargetLang(currentTranslate.target_lang);
                message.setProTermArr(currentTranslate.pro_term_arr);
                message.setTags(currentTranslate.tags);
                adapter.addData(message);
            }
            // Points at the row the typed target will take once appended: after a lone source row
            // at index 6, this is 7.
            mEditClickPosition = adapter.dataList.size();
            refreshTagViews();
            // Open jobs scroll to the new rows and, for post-edit, put the mt text into the input.
            // Finished jobs stay at the top.
            if (!mIsFinishJob) {
                listView.getRefreshableView().smoothScrollToPosition(adapter.dataList.size());
                if (!StringUtils.isEmpty(currentTranslate.mt) && isPostEdit) {
                    fillInputText(currentTranslate.mt);
                }
            } else {
                listView.getRefreshableView().smoothScrollToPosition(0);
            }
            // A value of "no" in segment_target_can_edit, or an existing target, means the segment
            // needs no input. It is counted, capped to the job totals and skipped.
            if ((!StringUtils.isEmpty(currentTranslate.segment_target_can_edit) && "no".equals(currentTranslate.segment_target_can_edit))
                    || !StringUtils.isEmpty(currentTranslate.segment_target_string)) {
                translatedWordCount += Integer.parseInt(currentTranslate.word_count);
                translatedLineCount++;
                if (translatedWordCount > jobWordTotal(nowJob)) {
                    translatedWordCount = jobWordTotal(nowJob);
                }
                if (translatedLineCount > Integer.parseInt(nowJob.line_num)) {
                    translatedLineCount = Integer.parseInt(nowJob.line_num);
                }
                uiHandler.sendEmptyMessage(MESSAGE_TRANSLATE_REVICE);
            }
            // Refreshes the title with the counts as they stand after this segment.
            uiHandler.sendEmptyMessage(MESSAGE_REFLASH_WORKBENCH_TITLE_DATA);//Refresh Data
        }
    }

    /**
     * Merges a page loaded by loadMoreSegments. For "before", each item goes to the front of
     * translateList, and its target row and then its source row are inserted at row 0, so the
     * source ends above the target. For "after", only items that already have a target are
     * appended, source row first.
     */
    private void addLoadedSegments(List<TranslateBean> list, String openType) {
        if (null != list && list.size() > 0 && !StringUtils.isEmpty(openType)) {
            for (int i = 0; i < list.size(); i++) {
                TranslateBean obj = list.get(i);
                if ("before".equals(openType)) {
                    if (!translateList.contains(obj)) {
                        translateList.add(0, obj);
                    }
                    if (!StringUtils.isEmpty(obj.segment_target_string)) {
                        Message message = new Message(obj.id, 3, 1, obj.segment_target_string, true, obj.segment_status_title, obj.segment_target_can_edit);
                        message.setSourceLang(obj.source_lang);
                        message.setTargetLang(obj.target_lang);
                        message.setTags(obj.tags);
                        // If the target row is already present, continue moves to the next item,
                        // so that item's source row is skipped too.
                        if (adapter.dataList.contains(message)) {
                            continue;
                        }
                        adapter.dataList.add(0, message);
                    }
                    if (!StringUtils.isEmpty(obj.segment_string)) {
                        Message message = new Message(obj.id, 3, 1, obj.segment_string, false, obj.segment_status_title, obj.segment_target_can_edit);
                        message.setSourceLang(obj.source_lang);
                        message.setTargetLang(obj.target_lang);
                        message.setProTermArr(obj.pro_term_arr);
                        message.setTags(obj.tags);
                        adapter.dataList.add(0, message);
                    }
                } else {
                    // Untranslated segments from a later page are left out here.
                    if (!StringUtils.isEmpty(obj.segment_target_string)) {
                        if (!translateList.contains(obj)) {
                            translateList.add(obj);
                        }
                        if (!StringUtils.isEmpty(obj.segment_string)) {
                            Message message = new Message(obj.id, 3, 1, obj.segment_string, false, obj.segment_status_title, obj.segment_target_can_edit);
                            message.setSourceLang(obj.source_lang);
                            message.setTargetLang(obj.target_lang);
                            message.setProTermArr(obj.pro_term_arr);
                            message.setTags(obj.tags);
                            adapter.dataList.add(message);
                        }
                        if (!StringUtils.isEmpty(obj.segment_target_string)) {
                            Message message = new Message(obj.id, 3, 1, obj.segment_target_string, true, obj.segment_status_title, obj.segment_target_can_edit);
                            message.setSourceLang(obj.source_lang);
                            message.setTargetLang(obj.target_lang);
                            message.setTags(obj.tags);
                            if (!adapter.dataList.contains(message)) {
                                adapter.dataList.add(message);
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // An odd row count on a job that cannot be finished yet means one segment waits for
            // input. For "before", its index is the row count halved. With 7 rows it is segment 3,
            // so currentIndex becomes 3, mEditClickPosition 7 and translateIndex 4.
            if (adapter.dataList.size() % 2 != 0 && !"yes".equals(WorkbachManager.getManager().nowProject.can_finish_job)) {
                if ("before".equals(openType)) {
                    translateIndex = adapter.dataList.size() / 2;
                    currentTranslate = translateList.get(translateIndex);
                }
                currentIndex = translateIndex;
                mEditClickPosition = adapter.dataList.size();
                translateIndex++;
            }
        }
    }

    /**
     * Wires the input box. send runs the checks below before a target is placed and submitted, and
     * mt fills the input with the segment's mt text.
     */
    private void setupChatListener() {
        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                // Blank or whitespace-only text is ignored, and so is any send with no current
                // segment.
                if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(content.trim())) {
                    if (null == currentTranslate) {
                        return;
                    }
                    tagMessageSent = false;
                    final Message message = new Message(currentTranslate.id, 3, 3, content, true, currentTranslate.segment_status_title, currentTranslate.segment_target_can_edit);
                    message.setSourceLang(StringUtils.isEmpty(currentTranslate.source_lang) ? "" : currentTranslate.source_lang);
                    message.setTargetLang(StringUtils.isEmpty(currentTranslate.target_lang) ? "" : currentTranslate.target_lang);
                    message.setTags(currentTranslate.tags);
                    // The typed text is stored on the segment before any check, so isMtUnchanged
                    // compares it with the mt text and a later resend reuses it.
                    currentTranslate.segment_target_string = content;
                    box.hideKeyboard(getActivity());
                    box.hideMtBtn();
                    boolean shouldShowAgain = LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_POSTEDOT_SHOW_AGAIN);
                    // On a post-edit job, a target equal to untouched mt text is confirmed first
                    // unless the stored preference is set. With the preference set, the segment is
                    // marked is_mt "yes" and submitted directly.
                    if (isPostEdit && isMtUnchanged()) {
                        if (!shouldShowAgain) {
                            showNoEditMtAlert(message);
                        } else {
                            currentTranslate.is_mt = "yes";
                            dismissNoEditMtAlert();
                            // Editing, or an even row count where the target row already exists,
                            // replaces the row at mEditClickPosition. Otherwise the target is
                            // appended after its source.
                            if (mIsEditTranslate || adapter.dataList.size() % 2 == 0) {
                                ((ChatAdapter) adapter).changeMessageItem(mEditClickPosition < 0 ? 0 : mEditClickPosition, message.getContent(), 3);
                            } else {
                                adapter.addData(message);
                                adapter.notifyDataSetChanged();
                                ((ListView) (listView.getRefreshableView())).smoothScrollToPosition(adapter.dataList.size());
                            }
                            finishSegmentSubmit(false);
                            box.mEtMsg.setText("");
                        }
                    } else {
                        boolean shouldMtShowAgain = LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_MT_SHOW_AGAIN);
                        // For other jobs, untouched mt text gets its own confirmation unless that
                        // preference is set.
                        if (isMtUnchanged() && !shouldMtShowAgain) {
                            showUseMtAlert(message);
                        } else {
                            // Each pro term whose value is non-empty and not found in the text,
                            // ignoring case, is collected. Any such term opens the match alert and
                            // stops the send. Example: the value "Server" is found in "the server
                            // is down".
                            if (currentTranslate.pro_term_arr != null && currentTranslate.pro_term_arr.size() > 0) {
                                List<MatchProBean> missMacthList = new ArrayList<>();
                                for (int i = 0; i < currentTranslate.pro_term_arr.size(); i++) {
                                    String value = currentTranslate.pro_term_arr.get(i).value;
                                    if (!StringUtils.isEmpty(value) && !content.toLowerCase().contains(value.toLowerCase())) {
                                        missMacthList.add(currentTranslate.pro_term_arr.get(i));
                                    }
                                }
                                if (missMacthList.size() > 0) {
                                    showMatchProAlert(missMacthList, message);
                                    return;
                                }
                            }
                            // All checks passed, so the row is placed and submitted.
                            addTranslatedMessage(message);
                        }
                    }
                }
            }

            @Override
            public void mt() {
                // Uses the segment's mt text, and does nothing when there is no segment or no mt
                // text.
                if (null == currentTranslate) {
                    return;
                }
                if (StringUtils.isEmpty(currentTranslate.mt)) {
                    return;
                }
                tagMessageSent = false;
                mtUsed = true;
                // If the input already holds different non-empty text, the user is asked before it
                // is replaced.
                if (!StringUtils.isEmpty(box.getEditTextBox().getText().toString()) && !currentTranslate.mt.equals(box.getEditTextBox().getText().toString())) {
                    DeviceUtils.hideSoftMethod(getActivity());
                    showReviewContentAlert(currentTranslate.mt);
                } else {
                    fillInputText(currentTranslate.mt);
                }
            }
        });
    }

    /**
     * Word total for a job: single_words_num when it is non-empty and non-zero, else
     * total_words_num. Example: "0" and "1200" give 1200.
     */
    private int jobWordTotal(JobBean job) {
        if (!StringUtils.isEmpty(job.single_words_num) && Integer.parseInt(job.single_words_num) != 0) {
            return Integer.parseInt(job.single_words_num);
        }
        return Integer.parseInt(job.total_words_num);
    }

    /**
     * Places a sent target in the list and submits it. The row at mEditClickPosition is replaced
     * when editing, when the row count is even, or when that position is inside the list.
     * Otherwise the message is appended and its index recorded; with 5 rows and mEditClickPosition
     * 5, it is appended at index 5.
     */
    private void addTranslatedMessage(Message message) {
        if (mIsEditTranslate || adapter.dataList.size() % 2 == 0 || (mEditClickPosition > 0 && mEditClickPosition < adapter.dataList.size())) {
            ((ChatAdapter) adapter).changeMessageItem(mEditClickPosition < 0 ? 0 : mEditClickPosition, message.getContent(), 3);
        } else {
            adapter.addData(message);
            adapter.notifyDataSetChanged();
            mEditClickPosition = adapter.dataList.size() - 1;
            listView.getRefreshableView().smoothScrollToPosition(adapter.dataList.size());
        }
        finishSegmentSubmit(false);
        box.mEtMsg.setText("");
    }

    /**
     * Submits currentTranslate. Test jobs are checked locally and return before the push. Other
     * jobs get their segment time set and are pushed, and the results are applied in the
     * callbacks.
     */
    private void finishSegmentSubmit(boolean press) {
        box.showMtBtn();
        if (WorkbachManager.getManager().isTest) {
            // Test jobs collect their targets in WorkbachManager's targetSegmentList, adding each
            // segment once.
            if (null == WorkbachManager.getManager().targetSegmentList) {
                WorkbachManager.getManager().targetSegmentList = new ArrayList<>();
            }
            if (!WorkbachManager.getManager().targetSegmentList.contains(currentTranslate)) {
                WorkbachManager.getManager().targetSegmentList.add(currentTranslate);
            }
            // If the target's tags are missing or differ from the segment's tags, the row is
            // marked with state 2 and the mismatch message. Edit mode is then entered, and nothing
            // is counted or advanced.
            if (null != currentTranslate.tags && currentTranslate.tags.size() > 0) {
                List<TranslateTagBean> tagList = new ArrayList<>();
                tagList = TagsUtils.getTagsListFromStr(currentTranslate.segment_target_string, currentTranslate.tags);
                if (tagList == null || tagList.size() <= 0 || !TagsUtils.isListEqual(currentTranslate.tags, tagList)) {
                    hasMismatch = true;
                    ((Message) adapter.dataList.get(mEditClickPosition < 0 ? adapter.dataList.size() - 1 : mEditClickPosition)).setState(2);
                    ((Message) adapter.dataList.get(mEditClickPosition < 0 ? adapter.dataList.size() - 1 : mEditClickPosition)).setSendErrorMsg(getString(R.string.str_mismatch_msg));
                    adapter.notifyDataSetChanged();
                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_mismatch_msg));
                    mIsEditTranslate = true;
                    // Count the segment once it is resent
                    if (adapter.dataList.size() % 2 == 0) {
                        resendPending = true;
                    }
                    refreshTagViews();
                    return;
                }
            }
            mtUsed = false;
            box.showMtBtn();
            // The check passed, so the edited row (or the last row when not editing) is marked
            // state 1 and the edit highlight is cleared.
            if (mIsEditTranslate) {
                hasMismatch = false;
                ((Message) adapter.dataList.get(mEditClickPosition < 0 ? adapter.dataList.size() - 1 : mEditClickPosition)).setState(1);
            } else {
                ((Message) adapter.dataList.get(adapter.dataList.size() - 1)).setState(1);
            }
            ((ChatAdapter) adapter).setCurrentEditPosition(-1, -1);
            adapter.notifyDataSetChanged();
            // The segment is counted when its target is new or when it is a resend after a
            // mismatch. The capped counts are also written back to WorkbachManager's project.
            if (!mIsEditTranslate || resendPending) {
                resendPending = false;
                translatedWordCount += Integer.parseInt(currentTranslate.word_count);
                translatedLineCount++;
                if (translatedWordCount > jobWordTotal(nowJob)) {
                    translatedWordCount = jobWordTotal(nowJob);
                }
                if (translatedLineCount > Integer.parseInt(nowJob.line_num)) {
                    translatedLineCount = Integer.parseInt(nowJob.line_num);
                }
                WorkbachManager.getManager().nowProject.trans_line_num = translatedLineCount + "";
                WorkbachManager.getManager().nowProject.translate_words_num = translatedWordCount + "";
                uiHandler.sendEmptyMessage(MESSAGE_REFLASH_WORKBENCH_TITLE_DATA);
            }
            // After an edit with an odd row count, input moves to the next segment.
            // mEditClickPosition is set beyond the last row, so the position check in
            // addTranslatedMessage fails for the next send.
            if (mIsEditTranslate && adapter.dataList.size() % 2 != 0) {
                currentTranslate = translateList.get(translateIndex);
                currentIndex = translateIndex;
                translateIndex++;
                mEditClickPosition = adapter.dataList.size() + 1;
            }
            if (adapter.dataList.size() % 2 != 0 || translatedLineCount < Integer.parseInt(nowJob.line_num)) {
                listView.getRefreshableView().smoothScrollToPosition(adapter.dataList.size());
            }
            // Looks for the first row still in state 2. If one is found, input jumps to its
            // segment (row i is segment i / 2) and that source and target pair is highlighted;
            // otherwise the edit and mismatch flags are cleared. Example: state 2 at row 5 gives
            // segment 2 and highlights rows 4 and 5.
            for (int i = 0; i < adapter.dataList.size(); i++) {
                if (((Message) adapter.dataList.get(i)).getState() == 2) {
                    hasMismatch = true;
                    translateIndex = i / 2;
                    currentTranslate = translateList.get(translateIndex);
                    mEditClickPosition = i;
                    currentIndex = translateIndex;
                    translateIndex++;
                    mIsEditTranslate = true;
                    ((ChatAdapter) adapter).setCurrentEditPosition(mEditClickPosition - 1, mEditClickPosition);
                    break;
                } else {
                    hasMismatch = false;
                    mIsEditTranslate = false;
                }
            }
            // The finish button appears once every line of the job has been counted.
            if (translatedLineCount >= Integer.parseInt(nowJob.line_num)) {
                finishTextView.setVisibility(View.VISIBLE);
            } else {
                finishTextView.setVisibility(View.GONE);
            }
            // Advances only when the row count is even and no row is left in error.
            if (adapter.dataList.size() % 2 == 0 && !hasMismatch) {
                showAlertLoadingView();
                uiHandler.sendEmptyMessage(MESSAGE_TRANSLATE_REVICE);
            }
            return;
        }
        // Segment time in seconds is the current slice plus the slices gathered by timeTracker,
        // clamped below 10000 and written with four decimals. Example: 30 s since lastInputTime
        // plus 12.5 s gathered gives "42.5000", while 10000 s or more is stored as 9999.9999.
        double timesConsuming = System.currentTimeMillis() - lastInputTime;
        double segmentTime = timesConsuming / 1000;
        segmentTime += totalTimeSeconds;
        double maxTime = 10000.00000000;
        double minTime = 9999.9999;
        if (segmentTime >= maxTime) {
            segmentTime = minTime;
        }
        currentTranslate.segment_time = String.format("%.4f", segmentTime);
        // Stops the idle tracker and resets the timing, so the next segment starts from zero.
        if (null != uiHandler && null != timeTracker) {
            uiHandler.removeCallbacks(timeTracker);
        }
        lastInputTime = 0L;
        totalTimeSeconds = 0.0;
        WorkbenchApiImpl api = new WorkbenchApiImpl();
        // Pushes the segment. On success, the counts come from the returned job and the view moves
        // on. On failure, the row is marked for resend and the view stays on this segment.
        api.pushTranslateItem(false, press, currentTranslate, new OnLoadDataListenerNew() {

            @Override
            public void onLoadSuccess(Object obj) {
                final JobBean result = (JobBean) obj;
                if (result != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mtUsed = false;
                            box.showMtBtn();
                            // A fresh target marks the last row done, while an edit marks the row
                            // at mEditClickPosition instead.
                            if (!mIsEditTranslate && (mEditClickPosition <= 0 || mEditClickPosition >= adapter.dataList.size())) {
                                ((Message) adapter.dataList.get(adapter.dataList.size() - 1)).setState(1);

                            } else {
                                hasMismatch = false;
                                ((Message) adapter.dataList.get(mEditClickPosition < 0 ? adapter.dataList.size() - 1 : mEditClickPosition)).setState(1);
                            }
                            ((ChatAdapter) adapter).setCurrentEditPosition(-1, -1);
                            adapter.notifyDataSetChanged();
                            // Server counts replace the local ones. A blank translate_words_num
                            // falls back to this segment's word_count or 0, and a blank
                            // trans_line_num falls back to 1, before both are capped to the
                            // returned totals.
                            translatedWordCount = StringUtils.isEmpty(result.translate_words_num) ? (StringUtils.isEmpty(currentTranslate.word_count) ? 0 : Integer.parseInt(currentTranslate.word_count)) : Integer.parseInt(result.translate_words_num);
                            translatedLineCount = StringUtils.isEmpty(result.trans_line_num) ? 1 : Integer.parseInt(result.trans_line_num);
                            if (translatedWordCount > jobWordTotal(result)) {
                                translatedWordCount = jobWordTotal(result);
                            }
                            if (translatedLineCount > Integer.parseInt(result.line_num)) {
                                translatedLineCount = Integer.parseInt(result.line_num);
                            }
                            uiHandler.sendEmptyMessage(MESSAGE_REFLASH_WORKBENCH_TITLE_DATA);
                            // The returned job becomes WorkbachManager's project; nowJob is left
                            // unchanged.
                            WorkbachManager.getManager().nowProject = result;
                            // When the returned job's not-pay flag is set and trans_line_num
                            // equals line_num, the flow goes straight to finishing.
                            if (result.is_prirelor_translate_not_pay && result.line_num.equals(result.trans_line_num)) {
                                didFinishJob();
                            } else {
                                if (adapter.dataList.size() % 2 != 0 && WorkbachManager.getManager().nowProject != null && (!"finish".equals(WorkbachManager.getManager().nowProject.my_project_status) || !(WorkbachManager.getManager().nowProject.trans_line_num).equals(WorkbachManager.getManager().nowProject.line_num)))
                                    listView.getRefreshableView().smoothScrollToPosition(adapter.dataList.size());
                                // A job that can be finished ends here unless an edit is in
                                // progress. Otherwise a fresh target turns auto-advance back on,
                                // and edit mode is left.
                                if ("yes".equals(result.can_finish_job)) {
                                    if (!mIsEditTranslate) {
                                        finishTextView.setVisibility(View.VISIBLE);
                                        didFinishJob();
                                        return;
                                    }
                                } else {
                                    if (!mIsEditTranslate) autoLoadNext = true;
                                    mIsEditTranslate = false;
                                }
                                // Shows the next segment when auto-advance is on, or when the row
                                // count is even on a job that could not be finished at creation.
                                // In both cases no row may be in error.
                                if ((autoLoadNext || (adapter.dataList.size() % 2 == 0 && !"yes".equals(nowJob.can_finish_job))) && !hasMismatch) {
                                    showAlertLoadingView();
                                    uiHandler.sendEmptyMessage(MESSAGE_TRANSLATE_REVICE);
                                } else {
                                    // Otherwise, with an odd row count, input points at the
                                    // waiting segment: 9 rows give segment 4 and translateIndex 5.
                                    if (adapter.dataList.size() % 2 != 0) {
                                        currentIndex = adapter.dataList.size() / 2;
                                        currentTranslate = translateList.get(currentIndex);
                                        translateIndex = currentIndex + 1;
                                        mEditClickPosition = adapter.dataList.size() + 1;
                                        refreshTagViews();
                                    }
                                }
                                // Post-edit jobs keep the mt button hidden and prefill the current
                                // segment's mt text, unless the job can be finished.
                                if (isPostEdit) {
                                    box.mBtnMt.setVisibility(View.GONE);
                                    if (!"yes".equals(result.can_finish_job)) fillInputText(currentTranslate.mt);
                                } else {
                                    box.mBtnMt.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFaild(final int code, final String desc) {
                // A failed push marks the row with state 2 and the server's text, enters edit mode
                // and stops auto-advance. It also sets hasMismatch, which blocks advancing, and
                // moves translateIndex back so this segment is shown next.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Message) adapter.dataList.get(mEditClickPosition < 0 ? adapter.dataList.size() - 1 : mEditClickPosition)).setState(2);
                        ((Message) adapter.dataList.get(mEditClickPosition < 0 ? adapter.dataList.size() - 1 : mEditClickPosition)).setSendErrorMsg(desc);
                        adapter.notifyDataSetChanged();
                        DeviceUtils.showShortToast(getActivity(), desc);
                        mIsEditTranslate = true;
                        autoLoadNext = false;
                        hasMismatch = true;
                        translateIndex = currentIndex;
                        refreshTagViews();
                        if (isPostEdit) {
                            box.mBtnMt.setVisibility(View.GONE);
                        } else {
                            box.mBtnMt.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    /**
     * Asks the server to finish the job. On success, the returned job replaces the project, any
     * bind_show_msg is shown and a rate event is posted on EventBus. The user then goes to the
     * menu screen when this is the only tracked activity, or back to the caller with RESULT_OK.
     */
    private void submitFinishJob(String id) {
        showAlertLoadingView();
        JobsApiImpl api = new JobsApiImpl();
        api.finishJob(StringUtils.isEmpty(id) ? "" : id, new IApiCallBack() {
            @Override
            public void callSuccess(final BaseApiResponse response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        WorkbachManager.getManager().nowProject = (JobBean) response.data;
                        if (!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.bind_show_msg))
                            DeviceUtils.showShortToast(getActivity(), WorkbachManager.getManager().nowProject.bind_show_msg);
                        EventBus.getDefault().post(new RatePrirelorEvent<Object>(true));
                        if (ActivityManager.shareInstance().getActivities().size() == 1) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), TranslatorMenuActivityNew.class);
                            startActivity(intent);
                        } else {
                            if (null != getActivity() && isAdded() && !getActivity().isFinishing()) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }
                    }
                });
            }

            @Override
            public void callFailed(final String errorMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), errorMsg);
                        // When the failure came from the finish dialog, the dialog is closed and a
                        // job that can be finished reloads its segments from the first page.
                        if (finishJobView != null && finishJobView.isShown()) {
                            dismissFinishJobView();
                            if ("yes".equals(nowJob.can_finish_job) && !mIsEditTranslate) {
                                listView.setRefreshing();
                                adapter.nowPage = 0;
                                loadSegments(-1, adapter.nowPage++);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the input text on the main thread and ignores empty text. Tag spans are drawn when the
     * segment has tags and the drawing succeeds. The cursor goes to the end and the keyboard
     * opens; after 500 ms the list scrolls to the edited row or to the end, and setting the text
     * also fires the text watcher, which may start timing.
     */
    private void fillInputText(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(text)) {
                    if (null != currentTranslate && null != currentTranslate.tags && currentTranslate.tags.size() > 0 && null != TagsUtils.showTranslateTags3(getActivity(), text, currentTranslate.tags)) {
                        box.mEtMsg.setText(TagsUtils.showTranslateTags3(getActivity(), text, currentTranslate.tags));
                    } else {
                        box.mEtMsg.setText(text);
                    }
                    box.mEtMsg.requestFocus();
                    box.mEtMsg.setSelection(box.mEtMsg.getText().toString().length());
                    DeviceUtils.showSoftMethod(box.mEtMsg);
                    if (mtUsed) {
                        box.hideMtBtn();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null) {
                                if (mIsEditTranslate) {
                                    ((ListView) listView.getRefreshableView()).smoothScrollToPosition(mEditClickPosition);
                                } else {
                                    ((ListView) listView.getRefreshableView()).smoothScrollToPosition(adapter.dataList.size());
                                }
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Handles back from the title bar. A job with no words counted that cannot yet be finished, or
     * one in "finish" status, exits at once after clearing the counts and WorkbachManager's data.
     * Otherwise, rows in error need confirming, test jobs open the dialog from showEarnDialog, and
     * other jobs fetch job info for it.
     */
    public void showClickTitleBack() {
        DeviceUtils.hideSoftMethod(getActivity());
        endDate = new Date();
        if (WorkbachManager.getManager() == null || WorkbachManager.getManager().nowProject == null) return;
        // Java precedence reads this as (activity present and nothing counted and not finishable)
        // or status "finish".
        if (null != getActivity() && (translatedWordCount == 0 && !"yes".equals(WorkbachManager.getManager().nowProject.can_finish_job)) || "finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) {
            WorkbachManager.getManager().nowProject.resetTranslateNum();
            WorkbachManager.getManager().cleanData();
            translatedWordCount = translatedLineCount = translateIndex = 0;
            dismissFinishJobView();
            dismissClickBackAlert();
            getActivity().finish();
        } else {
            // hasSendError ends true only when some row holds state 2.
            for (int i = 0; i < adapter.dataList.size(); i++) {
                if (((Message) adapter.dataList.get(i)).getState() == 2) {
                    hasSendError = true;
                    break;
                } else {
                    hasSendError = false;
                }
            }
            if (hasSendError) {
                showBackMismatchAlert();
            } else {
                if (WorkbachManager.getManager().isTest) {
                    showEarnDialog(WorkbachManager.getManager().nowProject);
                } else {
                    loadMyJobInfo();
                }
            }
        }
    }

    /**
     * Starts the finish flow. Not-pay live jobs get the summary alert, test jobs get the finish
     * dialog with the latest project, and other jobs fetch job info first; nothing happens without
     * a job.
     */
    public void didFinishJob() {
        box.hideKeyboard(getActivity());
        endDate = new Date();
        if (null != nowJob) {
            if (nowJob.is_prirelor_translate_not_pay) {
                showFinishLiveAlert();
            } else {
                if (WorkbachManager.getManager().isTest) {
                    nowJob = WorkbachManager.getManager().nowProject;
                    showEarnDialog(nowJob);
                } else {
                    loadMyJobInfo();
                }
            }
        }
    }

    /**
     * Confirms sending untouched mt text on a job that is not post-edit. Edit puts the text back
     * in the input. OK runs the pro-term check and then places and submits the target.
     */
    private void showUseMtAlert(final Message chatMessage) {
        // Builds the view only when none is held, and shows it unless it is already on screen.
        if (useMtAlertView == null || !useMtAlertView.isShown()) {
            if (null == useMtAlertView) {
                useMtAlertView = new UseMTTranslateAlertView.Builder(getActivity()).
                        setDontShowAgainListener(new AlertView.OnAlertViewBtnClickLister() {

                            @Override
                            public void onAlertViewBtnClick(AlertView alerter) {

                            }
                        }).setEditClickListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alerter) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fillInputText(chatMessage.getContent());
                                        dismissUseMtAlert();
                                    }
                                });
                            }
                        }).setOKClickListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alerter) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissUseMtAlert();
                                        if (currentTranslate.pro_term_arr != null && currentTranslate.pro_term_arr.size() > 0) {
                                            List<MatchProBean> missMacthList = new ArrayList<>();
                                            for (int i = 0; i < currentTranslate.pro_term_arr.size(); i++) {
                                                String value = currentTranslate.pro_term_arr.get(i).value;
                                                if (!StringUtils.isEmpty(value) && !chatMessage.getContent().toLowerCase().contains(value.toLowerCase())) {
                                                    missMacthList.add(currentTranslate.pro_term_arr.get(i));
                                                }
                                            }
                                            if (missMacthList.size() > 0) {
                                                showMatchProAlert(missMacthList, chatMessage);
                                                return;
                                            }
                                        }
                                        addTranslatedMessage(chatMessage);
                                    }
                                });
                            }
                        }).setCancelable(false).create();
            }
            useMtAlertView.show();
        }
    }

    private void dismissUseMtAlert() {
        if (null != useMtAlertView) {
            useMtAlertView.dismiss();
            useMtAlertView = null;
        }
    }

    /**
     * Summary for a not-pay live job: the word count and the minutes between startDate and
     * endDate, rounded up, so 61 seconds shows 2 minutes. OK goes to the menu screen when this is
     * the only tracked activity, and otherwise closes the activity.
     */
    private void showFinishLiveAlert() {
        if (finishLiveJobView == null || !finishLiveJobView.isShown()) {
            if (null == finishLiveJobView) {
                long seconds = DateUtils.getTwoSecend(startDate, endDate);
                finishLiveJobView = new FinishLiveTranslateJobView.Builder(getActivity()).
                        setMessage(String.valueOf(translatedWordCount), String.valueOf((int) Math.ceil(seconds / 60.0))).setCancelable(false)
                        .setOnClickOkBtnListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alerter) {
                                dismissFinishLiveAlert();
                                if (ActivityManager.shareInstance().getActivities().size() == 1) {
                                    startActivity(new Intent(getActivity(), TranslatorMenuActivityNew.class));
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }).create();
            }
            finishLiveJobView.show();
        }
    }

    /**
     * Confirms submitting untouched mt text on a post-edit job. Edit returns the text to the
     * input. Yes marks the segment is_mt "yes", places the row, submits it and turns auto-advance
     * back on.
     */
    private void showNoEditMtAlert(final Message chatMessage) {
        if (editMtAlertView == null || !editMtAlertView.isShown()) {
            if (editMtAlertView == null) {
                editMtAlertView = new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getActivity().getString(R.string.str_no_editing_mt))
                        .setCancelable(false).setDontShowAgainListener(WorkbachManager.getManager().isTest)
                        .setRightButtonTitle(getActivity().getString(R.string.Edit), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alerter) {
                                dismissNoEditMtAlert();
                                fillInputText(chatMessage.getContent());
                            }
                        }).setLeftButtonTitle(getActivity().getString(R.string.Yes), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alterter) {
                                currentTranslate.is_mt = "yes";
                                dismissNoEditMtAlert();
                                // Confirming unedited MT places it as the target and submits it
                                // as usual.
                                if (mIsEditTranslate || adapter.dataList.size() % 2 == 0) {
                                    ((ChatAdapter) adapter).changeMessageItem(mEditClickPosition < 0 ? 0 : mEditClickPosition, chatMessage.getContent(), 3);
                                } else {
                                    adapter.addData(chatMessage);
                                    ((ListView) listView.getRefreshableView()).smoothScrollToPosition(adapter.dataList.size());
                                }
                                finishSegmentSubmit(false);
                                autoLoadNext = true;
                                box.mEtMsg.setText("");
                            }
                        }).create();
            }
            editMtAlertView.show();
        }
    }

    /**
     * Builds and shows the finish dialog for a job with a non-empty id. Close leaves the activity.
     * The left button, with its box checked, finishes a test job or one that can be finished. The
     * right button leaves when checked and otherwise returns to the start of the list.
     */
    private void showEarnDialog(final JobBean job) {
        // Proceeds when finishJobView is null or on screen and the back alert is not on screen; a
        // new view is built each time and stored in finishJobView.
        if ((finishJobView == null || finishJobView.isShown()) && (clickBackAlertView == null || !clickBackAlertView.isShown())) {
            if (null == job || StringUtils.isEmpty(job.id)) {
                return;
            }
            boolean hasArrow = false;

            finishJobView = new FinishWorkbenchJobView2.Builder(getActivity()).setMessage(job, hasArrow).setCancelable(false)
                    .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alerter) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissFinishJobView();
                                    getActivity().finish();
                                }
                            });
                        }
                    }).setOnClickLeftListener(new FinishWorkbenchJobView2.OnAlertViewLeftClickLister() {
                        @Override
                        public void onAlertViewLeftClick(final boolean isChecked, AlertView alterview) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissFinishJobView();
                                    if (isChecked && (WorkbachManager.getManager().isTest || "yes".equals(job.can_finish_job))) {
                                        exitAfterFinish();
                                    }
                                }
                            });
                        }
                    }).setOnClickRightListener(new FinishWorkbenchJobView2.OnAlertViewRightClickLister() {
                        @Override
                        public void onAlertViewRightClick(final boolean isChecked, AlertView alterview) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissFinishJobView();
                                    if (isChecked) {
                                        getActivity().finish();
                                    } else {
                                        returnToStart();
                                    }
                                }
                            });
                        }
                    }).create();
            finishJobView.show();
        }
    }

    private void dismissFinishJobView() {
        if (null != finishJobView) {
            finishJobView.dismiss();
            finishJobView = null;
        }
    }

    /**
     * Menu action for reviewing. It turns off the automatic finish, then scrolls to the top when
     * rows exist, or reloads through returnToStart when the list is empty.
     */
    public void handleMenuReviewJob() {
        finishOnCompletion = false;
        // Scroll the list to the top
        if (adapter != null && adapter.dataList != null && adapter.dataList.size() > 0) {
            listView.getRefreshableView().smoothScrollToPosition(0);
            return;
        }
        returnToStart();
    }

    /**
     * Closes the finish dialog and goes back to the first segment. Test jobs and filled lists only
     * scroll, while an empty list reloads page 0 from position 0.
     */
    private void returnToStart() {
        finishOnCompletion = false;
        dismissFinishJobView();
        if (WorkbachManager.getManager().isTest) {
            // Test job: scroll to the first segment
            listView.getRefreshableView().smoothScrollToPosition(0);
        } else if (adapter.dataList != null && adapter.dataList.size() > 0) {
            // Real translate job: scroll to the top without reloading from API
            listView.getRefreshableView().smoothScrollToPosition(0);
        } else {
            // Adapter is empty: reload from the server
            listView.setRefreshing();
            adapter.nowPage = 0;
            loadSegments(0, adapter.nowPage++);
        }
    }

    /**
     * Test jobs are closed locally after resetting the counts and WorkbachManager's data; other
     * jobs are finished on the server.
     */
    private void exitAfterFinish() {
        if (WorkbachManager.getManager().isTest) {
            WorkbachManager.getManager().nowProject.resetTranslateNum();
            WorkbachManager.getManager().cleanData();
            translatedWordCount = translatedLineCount = translateIndex = 0;
            dismissFinishJobView();
            getActivity().finish();
        } else {
            submitFinishJob((null == nowJob ? "" : nowJob.id));
        }
    }

    private void dismissClickBackAlert() {
        if (clickBackAlertView != null) {
            clickBackAlertView.dismiss();
            clickBackAlertView = null;
        }
    }

    private void dismissFinishLiveAlert() {
        if (finishLiveJobView != null) {
            finishLiveJobView.dismiss();
            finishLiveJobView = null;
        }
    }

    private void dismissNoEditMtAlert() {
        if (editMtAlertView != null) {
            editMtAlertView.dismiss();
            editMtAlertView = null;
        }
    }

    @Override
    public void onSendErrorClick(final int position, int state, String error) {
        // Maps the tapped row to its segment; row 7 belongs to segment 3.
        currentIndex = position / 2;
        mEditClickPosition = position;
        showSendErrorAlert(position, state, error);
    }

    /**
     * Offers resend, edit or cancel for a row in error, and sets edit mode before the choice.
     * Resend needs network: it copies the row's text back into the segment, marks the row 3 and
     * submits again.
     */
    private void showSendErrorAlert(final int position, final int state, String error) {
        mIsEditTranslate = true;
        new SendErrorAlertView.Builder(getActivity()).setMessage(error).setCancelable(false).setOnClickReSendListener(new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alerter) {
                alerter.dismiss();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                            DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
                        } else {
                            currentTranslate = translateList.get(currentIndex);
                            currentTranslate.segment_target_string = ((Message) adapter.dataList.get(position)).getContent();
                            ((Message) adapter.dataList.get(position)).setState(3);
                            adapter.notifyDataSetChanged();
                            finishSegmentSubmit(false);
                        }
                    }
                });
            }
        }).setOnClickEditListener(new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alerter) {
                alerter.dismiss();
                enterEditMode();
            }
        }).setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alerter) {
                alerter.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onPhotoClick(int position) {
    }

    @Override
    public void onFaceClick(int position) {
    }

    /**
     * Records the tapped row and its segment, then opens the copy-only menu.
     */
    @Override
    public void onSourceTextClick(final View view, final int position) {
        Logger.e("onSourceTextClick----------position: " + position);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                currentIndex = position / 2;
                mEditClickPosition = position;
                if (sourcePopupMenu != null) {
                    sourcePopupMenu.show(view);
                }
            }
        });
    }

    private PopupMenuView targetPopupMenu;
    private PopupMenuView sourcePopupMenu;

    /**
     * A target whose segment_target_can_edit is set to something other than "yes" gets the
     * copy-only menu. Editable targets, and rows beyond the loaded segments, get the copy and edit
     * menu.
     */
    @Override
    public void onTargetTextClick(final View view, final int position) {
        Logger.e("onTargetTextClick----------position: " + position);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                currentIndex = position / 2;
                mEditClickPosition = position;
                if (null != translateList && translateList.size() > currentIndex && null != translateList.get(currentIndex) && !StringUtils.isEmpty(translateList.get(currentIndex).segment_target_can_edit) && !"yes".equals(translateList.get(currentIndex).segment_target_can_edit)) {
                    if (sourcePopupMenu != null) {
                        sourcePopupMenu.show(view);
                    }
                } else {
                    if (targetPopupMenu != null) {
                        targetPopupMenu.show(view);
                    }
                }
            }
        });
    }

    /**
     * Builds the two row menus. The target menu copies or edits the row at mEditClickPosition,
     * while the source menu only copies it; both click handlers return false.
     */
    private void initPopupMenus() {
        targetPopupMenu = new PopupMenuView(getActivity(), R.layout.layout_popup_menu);
        targetPopupMenu.inflate(R.menu.menu_popup_two, new MenuBuilder(getActivity()));
        targetPopupMenu.setOrientation(LinearLayout.HORIZONTAL);
        targetPopupMenu.setSites(0, 3);
        targetPopupMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                if (menu.getId() == R.id.menu_copy) {
                    targetPopupMenu.dismiss();
                    String reviewContent = ((Message) adapter.dataList.get(mEditClickPosition)).getContent();
                    DeviceUtils.copyText(getActivity(), reviewContent);
                } else if (menu.getId() == R.id.menu_edit) {
                    targetPopupMenu.dismiss();
                    // With mType 2, or a project in "finish" status, editing first asks the server
                    // to reopen the job through confirmChangeToEdit.
                    if (WorkbenchActivity.mType == 2 || (WorkbachManager.getManager() != null && WorkbachManager.getManager().nowProject != null && "finish".equals(WorkbachManager.getManager().nowProject.my_project_status))) {
                        confirmChangeToEdit();
                    } else {
                        enterEditMode();
                    }
                }
                return false;
            }
        });
        sourcePopupMenu = new PopupMenuView(getActivity(), R.layout.layout_popup_menu);
        sourcePopupMenu.inflate(R.menu.menu_popup_one, new MenuBuilder(getActivity()));
        sourcePopupMenu.setOrientation(LinearLayout.HORIZONTAL);
        sourcePopupMenu.setSites(0, 3);
        sourcePopupMenu.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                if (menu.getId() == R.id.menu_copy_one) {
                    sourcePopupMenu.dismiss();
                    String reviewContent = ((Message) adapter.dataList.get(mEditClickPosition)).getContent();
                    DeviceUtils.copyText(getActivity(), reviewContent);
                }
                return false;
            }
        });
    }

    /**
     * Opens the input for the segment at currentIndex. It sets edit mode, stops auto-advance,
     * highlights the source and target rows and sets translateIndex to the next segment to show.
     * It then fills the input with the existing target or the mt text, asking first if other text
     * is already there.
     */
    private void enterEditMode() {
        if (adapter != null && null != adapter.dataList && adapter.dataList.size() > 0) {
            mIsEditTranslate = true;
            autoLoadNext = false;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mEditClickPosition - 1 >= 0) {
                        ((ChatAdapter) adapter).setCurrentEditPosition(mEditClickPosition - 1, mEditClickPosition);
                    }
                    if (translateList != null && translateList.size() > 0 && translateList.size() > currentIndex) {
                        currentTranslate = translateList.get(currentIndex);
                        // When the loaded segments all appear with their targets, the next index
                        // is past the list, so showNextSegment loads a new page. Otherwise it is
                        // the row count halved: 10 rows with 5 segments give 5, and 9 rows give 4.
                        if (adapter.dataList.size() % 2 == 0 && (adapter.dataList.size() / 2) == translateList.size()) {
                            translateIndex = translateList.size();
                        } else {
                            translateIndex = adapter.dataList.size() / 2;
                        }
                    }
                    box.setVisibility(View.VISIBLE);
                    String editText = box.getEditTextBox().getText().toString();
                    if (StringUtils.isEmpty(editText)) {
                        Logger.e("targetstring-----target: " + currentTranslate.segment_target_string + "-----mt: " + currentTranslate.mt);
                        if (!StringUtils.isEmpty(currentTranslate.segment_target_string)) {
                            fillInputText(currentTranslate.segment_target_string);
                        } else {
                            fillInputText(currentTranslate.mt);
                        }
                    } else {
                        // The text the input is expected to hold is the mt text when only one row
                        // exists or no target exists yet, and the current target otherwise.
                        // Different text triggers a confirmation.
                        String mt = "";
                        if (adapter.dataList.size() == 1) {
                            mt = currentTranslate.mt;
                        } else if (StringUtils.isEmpty(currentTranslate.segment_target_string)) {
                            mt = currentTranslate.mt;
                        } else {
                            mt = currentTranslate.segment_target_string;
                        }
                        if (!editText.trim().equals(mt)) {
                            showReviewContentAlert(mt);
                        } else {
                            showInputView(box.mEtMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks before replacing the input with content; Cancel leaves the input as it is.
     */
    private void showReviewContentAlert(final String content) {
        new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getActivity().getString(R.string.str_click_review_content))
                .setCancelable(false).setRightButtonTitle(getActivity().getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final PrirelorAlertViewNew alerter) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                alerter.dismiss();
                                fillInputText(content);
                            }
                        });
                    }
                }).setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alterter) {
                alterter.dismiss();
            }
        }).create().show();
    }

    /**
     * Asks, then requests that the server change the job to edit. Success opens edit mode; failure
     * clears the edit flag and shows the error.
     */
    private void confirmChangeToEdit() {
        new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getActivity().getString(R.string.editJobText))
                .setCancelable(false).setRightButtonTitle(getActivity().getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alerter) {
                alerter.dismiss();
                JobsApiImpl api = new JobsApiImpl();
                api.changeJobToEdit((null == WorkbachManager.getManager().nowProject ? "" : WorkbachManager.getManager().nowProject.id), new IApiCallBack() {

                    @Override
                    public void callSuccess(BaseApiResponse response) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mIsEditTranslate = true;
                                box.setVisibility(View.VISIBLE);
                                enterEditMode();
                            }
                        });
                    }

                    @Override
                    public void callFailed(final String errorMsg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mIsEditTranslate = false;
                                DeviceUtils.showShortToast(getActivity(), errorMsg);
                            }
                        });
                    }
                });
            }
        }).setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alterter) {
                alterter.dismiss();
            }
        }).create().show();
    }

    /**
     * Unregisters the clip listener and dismisses the alerts held in fields, so none stays on
     * screen after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
        dismissUseMtAlert();
        dismissFinishJobView();
        dismissClickBackAlert();
        dismissFinishLiveAlert();
        dismissNoEditMtAlert();
    }

    /**
     * Lists the pro terms missing from the target. Pasting one inserts it at the cursor through
     * onCopyClickListener, and closing leaves the target unsent for further editing.
     */
    private void showMatchProAlert(List<MatchProBean> missMacthList, final Message message) {
        new TranslateMatchView2.Builder(getActivity()).
                setMessage(missMacthList,mIsFinishJob, new TranslateMatchView2.OnClickPasteListener() {
                    @Override
                    public void onClickPasteListener(AlertView alert, String content) {
                        alert.dismiss();
                        onCopyClickListener(content);
                    }
                }).setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alerter) {
                alerter.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Loads a page next to the segments already held. "after" starts from the last segment's
     * segment_key and "before" from one below the first, so keys 20 to 29 give 29 and 19. Nothing
     * is requested while the list is empty.
     */
    private void loadMoreSegments(final String openType, int page) {
        final JobBean job = WorkbachManager.getManager().nowProject;
        if (null != job && null != translateList && translateList.size() > 0) {
            int index;
            if ("after".equals(openType)) {
                index = Integer.parseInt(translateList.get(translateList.size() - 1).segment_key);
            } else {
                index = Integer.parseInt(translateList.get(0).segment_key) - 1;
            }
            Logger.e("loadPreviousDatas--------index: " + index);
            WorkbenchApiImpl api = new WorkbenchApiImpl();
            api.loadSegmentList(StringUtils.isEmpty(job.id) ? "" : job.id, index, openType, page, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            List<TranslateBean> list = (List<TranslateBean>) data;
                            addLoadedSegments(list, openType);
                        }
                    });
                }

                @Override
                public void onLoadFailed(String msg) {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the latest job info and shows the finish dialog with it, unless that dialog or the
     * back alert is already on screen. The result replaces WorkbachManager's project, and errors
     * are shown only for jobs that are not tests.
     */
    private void loadMyJobInfo() {
        if ((null == finishJobView || !finishJobView.isShown()) && (null == clickBackAlertView || !clickBackAlertView.isShown())) {
            showAlertLoadingView();
            TranslateModelImpl util = new TranslateModelImpl();
            util.getMyJobInfo((null == nowJob ? "" : nowJob.id), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            JobBean jobInfo = (JobBean) data;
                            WorkbachManager.getManager().nowProject = jobInfo;
                            if (jobInfo != null) {
                                showEarnDialog(jobInfo);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            if (!WorkbachManager.getManager().isTest) {
                                DeviceUtils.showShortToast(getActivity(), errorMsg);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Fills the tag bar with every tag of the current segment.
     */
    private void showTags() {
        if (null != currentTranslate && null != currentTranslate.tags && currentTranslate.tags.size() > 0) {
            TagsUtils.addTagsView(getActivity(), currentTranslate.tags, tagContainer, box.mEtMsg);
        }
    }

    /**
     * Shows the tag bar and its divider only when the current segment has tags.
     */
    private void refreshTagViews() {
        if (null != currentTranslate && null != currentTranslate.tags && currentTranslate.tags.size() > 0) {
            tagLine.setVisibility(View.VISIBLE);
            tagScrollView.setVisibility(View.VISIBLE);
            showTags();
        } else {
            tagLine.setVisibility(View.GONE);
            tagScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPaste() {
        // Replaces the input with the last copied text, drawn with the current segment's tags
        // through MESSAGE_SHOW_TAGS.
        if (!StringUtils.isEmpty(clipboardText)) {
            android.os.Message msg = new android.os.Message();
            msg.what = MESSAGE_SHOW_TAGS;
            msg.obj = clipboardText;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Asks before leaving while rows are in error: exit closes the activity and continue stays.
     */
    private void showBackMismatchAlert() {
        new BackShowMisMatchAlertView.Builder(getActivity()).setOnClickExitListener(new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alerter) {
                alerter.dismiss();
                getActivity().finish();
            }
        }).setOnClickContinueListener(new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alerter) {
                alerter.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * Inserts the tapped tag's span into the input at the given position.
     */
    @Override
    public void clickTag(final int position, final SpannableString spannable) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != spannable) {
                    box.mEtMsg.getText().insert(position, spannable);
                }
            }
        });
    }

    /**
     * ClipboardManager listener. Keeps the latest copied text so its tags can be shown when it is pasted
     */
    private CharSequence clipboardText = "";
    /**
     * Taken from the activity in onCreateView. When it is null, no listener is added and
     * clipboardText stays empty, so onPaste does nothing.
     */
    private ClipboardManager clipboardManager;
    /**
     * Seconds gathered by timeTracker for the current segment. They are added to the last slice on
     * submit and reset to 0 afterwards.
     */
    private double totalTimeSeconds = 0.0;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.
            OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {
            // Keeps the text of the first clip item.
            if (clipboardManager.hasPrimaryClip() && null != clipboardManager.getPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                clipboardText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            }
        }
    };

    /**
     * Cleared 200 ms into a press on the finish button, so a long press or a drag does not count
     * as a click. It is set again 200 ms after release.
     */
    boolean clickEnabled = true;
    /**
     * Last raw touch coordinates; each move measures its offset from them.
     */
    int downX, downY;
    /**
     * Size of the translate layout, read at touch down and used to keep the button inside it.
     */
    private int containerHeight;
    private int containerWidth;
    /**
     * Posts the delayed clickEnabled changes.
     */
    private Handler handler = new Handler();

    /**
     * Drags the finish button and returns false, so the view still handles the click itself.
     * Touches on other views are consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != finishTextView.getId()) {
            return true;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A tap released within 200 ms still clicks, while a longer press turns
                // clickEnabled off before release.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = false;
                    }
                }, 200);
                // Get initial coordinates
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // Get container width and height
                containerWidth = translateLayout.getWidth();
                containerHeight = translateLayout.getHeight();
                finishButtonHeight = finishTextView.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the button by the finger's offset since the last event.
                int dx = (int) event.getRawX() - downX; // Compute scroll distance
                int dy = (int) event.getRawY() - downY; // Compute scroll distance
                int left = v.getLeft() + dx; // Compute new location in four directions
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                // Each edge is clamped and the opposite edge is moved to keep the width or height.
                // Example: with container width 1080 and button width 200, a right edge at 1150
                // becomes 1080 and the left edge 880.
                if (left < 0) {
                    // Check left boundary
                    left = 0;
                    right = left + v.getWidth();
                }
                if (right > containerWidth) {
                    // Check right boundary
                    right = containerWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {
                    // Check top boundary
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (bottom > containerHeight) {
                    // Check bottom boundary
                    bottom = containerHeight;
                    top = bottom - v.getHeight();
                }
                // v.layout places the button directly, without changing its layout parameters.
                v.layout(left, top, right, bottom);
                // Set new initial coordinates for another event
                downX = (int) event.getRawX();
                // The next move measures its offset from here.
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Clicks are turned back on 200 ms after release.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 200);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True only when the sent target equals the mt text exactly and the mt button was used; all
     * four conditions must hold.
     */
    private boolean isMtUnchanged() {
        return currentTranslate != null 
                && !StringUtils.isEmpty(currentTranslate.segment_target_string)
                && !StringUtils.isEmpty(currentTranslate.mt)
                && currentTranslate.segment_target_string.equals(currentTranslate.mt)
                && mtUsed;
    }

    /**
     * Inserts content at the cursor, and gives the mt button back to jobs that are not post-edit.
     */
    @Override
    public void onCopyClickListener(String content) {
        if (box != null && box.mEtMsg != null) {
            if (!isPostEdit) {
                box.showMtBtn();
            }
            if (!StringUtils.isEmpty(content)) {
                box.mEtMsg.getText().insert(box.mEtMsg.getSelectionStart(), content);
            }
        }
    }

    // Adds the current segment to the translated word and line counts
    private void countWords() {
        // Unlike jobWordTotal, the word cap here reads single_words_num alone. After counting, the
        // next segment is queued.
        if (currentTranslate != null && !StringUtils.isEmpty(currentTranslate.word_count)) {
            translatedWordCount += Integer.parseInt(currentTranslate.word_count);
            translatedLineCount++;
            if (translatedWordCount > Integer.parseInt(nowJob.single_words_num)) {
                translatedWordCount = Integer.parseInt(nowJob.single_words_num);
            }
            if (translatedLineCount > Integer.parseInt(nowJob.line_num)) {
                translatedLineCount = Integer.parseInt(nowJob.line_num);
            }
            uiHandler.sendEmptyMessage(MESSAGE_TRANSLATE_REVICE);
        }
    }
}
