/*
 * Runs a post-edit session: segments are fetched page by page, shown one per page in a pager, and
 * the translator sends either a revised target or a comment for each one from a keyboard.
 * onCreateView starts loadDatas, whose results reach appendSegments and the adapter. Every page
 * change runs selectTranslateItem, which adjusts the word and line counters, may push the segment,
 * and at either end loads more segments or starts the finish flow that ends in finishJob2 or
 * finishAndExit. State is shared through WorkbachManager.getManager(), and the local
 * translateList, mtList, mtTexts and commentList grow in step, so one index names one segment.
 * Test mode checks edits locally instead of pushing them.
 */
package com.prirelor.translator.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WebViewActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.event.RatePrirelorEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslateTagBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.WeburlBean;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.third.OperateSFUIEditText;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.third.chat.widget.ReviewChatKeyboard;
import com.prirelor.translator.third.pulltonextview.OnItemSelectListener;
import com.prirelor.translator.third.pulltonextview.PullToNextLayout;
import com.prirelor.translator.third.pulltonextview.adapter.PullToNextModelAdapter;
import com.prirelor.translator.third.pulltonextview.model.PullToNextModel;
import com.prirelor.translator.third.pulltonextview.model.ScrollViewModel;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.BackShowMisMatchAlertView;
import com.prirelor.translator.ui.widget.FinishWorkbenchJobView2;
import com.prirelor.translator.ui.widget.SendErrorAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.WorkbenchPosteditStatsView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Also serves as the finish button's touch listener (dragging), the receiver of tag taps from
 * TagsUtils, the paste callback of the input box, and the click callback of each segment view
 * (onLeftClick, onRightClick, onErrorClick).
 */
public class WorkbenchPostEditFragment extends BaseFragment implements View.OnTouchListener, TagsUtils.OnClickTagListener, OperateSFUIEditText.OperateEditTextListener, ScrollViewModel.OnViewClickListener {

    /**
     * The pager shows one segment per page; its adapter holds one ScrollViewModel per segment,
     * added in the same order as translateList.
     */
    private PullToNextLayout pullToNextLayout;
    private PullToNextModelAdapter pullToNextAdapter;
    /**
     * Segments in pager order. appendSegments and loadPreviousSegments assign this same list
     * object to WorkbachManager.getManager().translateList, so a change made through either
     * reference is seen by both. The cast there works because this field is created as an
     * ArrayList.
     */
    private List<TranslateBean> translateList = new ArrayList<>();
    private ReviewChatKeyboard chatKeyboard;
    private FinishWorkbenchJobView2 finishJobDialog;
    /**
     * Starts as WorkbachManager's nowProject, so the counter strings written by MSG_UPDATE_WORDS
     * land on that object too. loadJobInfo replaces it with the job returned by the server, and
     * resetState sets it to null.
     */
    private JobBean jobBean;
    /**
     * Test mode, copied from the manager: segments take their post-edit and target text from mt,
     * edits are checked against tags locally instead of being pushed, and finishing skips the
     * server.
     */
    private boolean isTest;
    private WorkbenchPosteditStatsView statsDialog;
    private PrirelorAlertViewNew continueAlert;
    private HorizontalScrollView tagScrollView;
    private LinearLayout tagLayout;
    private View tagLineView;
    private ClipboardManager clipboardManager;
    private RelativeLayout rootLayout;
    private SFUITextView finishBtn;
    /**
     * Values of clickPosition reported by a segment view. onLeftClick treats only TYPE_SOURCE
     * specially. The same numbers pick the field copied by the popup menus, where 1 copies the
     * segment's mt and 2 its segment_target_string.
     */
    private static final int TYPE_SOURCE = 1;
    private static final int TYPE_TARGET = 2;

    /**
     * previousPosition trails currentPosition by one selection. Comparing the two tells
     * selectTranslateItem whether the user moved forward, which adds the new segment's words, or
     * back, which subtracts the words of the segment just left.
     */
    private int currentPosition = 0;
    private int previousPosition = 0;
    /**
     * These lists keep the same indexes as translateList. mtList holds each segment's raw mt,
     * which may be null. mtTexts holds mt or "" and is overwritten with a sent revision.
     * commentList holds the comment or "" and is overwritten with a sent comment.
     */
    private List<String> mtList = new ArrayList<>();
    private List<String> mtTexts = new ArrayList<>();
    private List<String> commentList = new ArrayList<>();
    /**
     * Drafts for the two keyboard modes. The text watcher stores the typed text in the draft that
     * matches the checkbox, and toggling the checkbox puts the other mode's draft back into the
     * box. selectTranslateItem clears both.
     */
    private String pendingInput = "";
    private String pendingComment = "";
    /**
     * Running counts of the words and lines done in this session. MSG_UPDATE_WORDS shows them in
     * the activity title and caps them at the job's totals.
     */
    private int totalWords = 0;
    private int totalLines = 0;
    /**
     * 1 marks the first load, whose result installs the adapter. 2 marks a load-more started from
     * the last page, whose result advances the pager once. onCreate sets 1 and selectTranslateItem
     * sets 2.
     */
    private int loadMode = 0;
    /**
     * isLastData is set when a load returns no segments, so that reaching the last page starts the
     * finish flow instead of sending another request. isLast marks a load-more in progress, and
     * hasPulledNext lets that load call next() only once.
     */
    private boolean isLastData = false;
    private boolean isLast = false;
    private boolean hasPulledNext = false;

    /**
     * Positions already counted. Coming back to one of them adjusts the counters by direction
     * instead of counting the segment as new.
     */
    private List<Integer> visitedPositions = new ArrayList<>();
    private PopupMenuView popupMenuOne = null;
    private PopupMenuView popupMenuTwo = null;
    /**
     * Segment index and field code of the last click on a segment view or bubble. The popup menus
     * and the send-error alert act on the segment at editPosition.
     */
    private int editPosition = 0;
    private int clickType = 0;
    /**
     * Page number sent with the next "after" request. loadSegments advances it for each request,
     * and its failure path steps it back.
     */
    private int pageIndex = 0;
    private static final int MSG_UPDATE_WORDS = 2;
    private static final int MSG_PASTE = 3;
    /**
     * isRevising is true only between showRevision and the start of its pushTranslation call.
     * isResetting is set by resetToFirstPage. Either flag stops a first visit in
     * selectTranslateItem from sending its rating push.
     */
    private boolean isRevising = false;
    private boolean isResetting = false;
    /**
     * Number of pushes whose revision differed from the machine translation. The stats dialog
     * shows it after capping it at the job's line count.
     */
    private int editedCount = 0;

    /**
     * Raw touch point of the last event and the container size read on ACTION_DOWN. ACTION_MOVE
     * uses them to drag the finish button and keep it inside rootLayout.
     */
    int lastTouchX;
    int lastTouchY;
    private int containerHeight;
    private int containerWidth;
    int finishBtnHeight;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment. A message sent from that thread runs on a later turn, so MSG_UPDATE_WORDS reads
     * the counters as they are at that later moment, not when it was sent.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: single_words_num "500" and totalWords 520 give 500. When
                // single_words_num is empty or "0", the cap falls back to total_words_num. When
                // single_words_num is set but not exceeded, total_words_num is not checked. These
                // job fields must hold integer strings for parseInt.
                case MSG_UPDATE_WORDS:
                    //Clamp the counters to the totals of the job
                    if (!StringUtils.isEmpty(jobBean.single_words_num) && Integer.parseInt(jobBean.single_words_num) != 0 && totalWords > Integer.parseInt(jobBean.single_words_num)) {
                        totalWords = Integer.parseInt(jobBean.single_words_num);
                    } else if (!StringUtils.isEmpty(jobBean.total_words_num) && Integer.parseInt(jobBean.total_words_num) != 0 && totalWords > Integer.parseInt(jobBean.total_words_num)) {
                        totalWords = Integer.parseInt(jobBean.total_words_num);
                    }

                    // Lines are capped only when line_num is present; for example, line_num "40"
                    // and totalLines 41 give 40.
                    if (!StringUtils.isEmpty(jobBean.line_num)) {
                        if (totalLines > Integer.parseInt(jobBean.line_num)) {
                            totalLines = Integer.parseInt(jobBean.line_num);
                        }
                    }

                    // Stored back as strings so the job carries the progress. onCreate reads these
                    // same two fields to resume a job that cannot be finished yet.
                    jobBean.translate_words_num = totalWords + "";
                    jobBean.trans_line_num = totalLines + "";

                    // The title shows done and total for words and lines. The word total comes
                    // from single_words_num when that is a nonzero number, otherwise from
                    // total_words_num. The cast requires the host activity to be a
                    // ReviewAllActivity.
                    if (!StringUtils.isEmpty(jobBean.single_words_num) && Integer.parseInt(jobBean.single_words_num) != 0) {
                        ((ReviewAllActivity) getActivity()).setTitleContent(totalWords + "", jobBean.single_words_num, totalLines + "", jobBean.line_num);
                    } else {
                        ((ReviewAllActivity) getActivity()).setTitleContent(totalWords + "", jobBean.total_words_num, totalLines + "", jobBean.line_num);
                    }
                    break;
                // Replaces the whole input with the clipboard text, rendered with the tags of the
                // segment at editPosition, and puts the cursor at the end. Nothing changes for
                // empty text, an empty list, or a null rendering result.
                case MSG_PASTE:
                    String pasteText = (String) msg.obj;
                    if (!StringUtils.isEmpty(pasteText)) {
                        if (editPosition >= 0 && WorkbachManager.getManager().translateList != null && WorkbachManager.getManager().translateList.size() > 0) {
                            if (TagsUtils.showTranslateTags3(getActivity(), pasteText, WorkbachManager.getManager().translateList.get(editPosition).tags) != null) {
                                chatKeyboard.mEtMsg.setText(TagsUtils.showTranslateTags3(getActivity(), pasteText, WorkbachManager.getManager().translateList.get(editPosition).tags));
                                chatKeyboard.mEtMsg.setSelection(TagsUtils.showTranslateTags3(getActivity(), pasteText, WorkbachManager.getManager().translateList.get(editPosition).tags).length());
                            }
                        }
                    }
                    break;
            }
        }
    };
    private boolean isSending = false;
    /**
     * Time between two page selections. The millisecond difference is divided as a long, so whole
     * seconds are kept: 2500 ms gives 2.0. The first selection only records its start time.
     */
    private long lastTimeMillis = 0;
    private long currentTimeMillis = 0;
    private double segmentSeconds = 0;
    /**
     * Latest clipboard text seen by clipChangedListener. onPaste forwards it to MSG_PASTE.
     */
    private CharSequence clipText = "";
    /**
     * Static, so it is shared by every instance of this fragment. Once set, selectTranslateItem
     * keeps the finish button visible on later selections; resetState clears it.
     */
    public static boolean mFinish = false;
    /**
     * Registered in initInputControls and removed in resetState. It copies the text of the first
     * clip item into clipText.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            if (clipboardManager.hasPrimaryClip()) {
                if (clipboardManager.getPrimaryClip() != null) {
                    if (clipboardManager.getPrimaryClip().getItemCount() > 0) {
                        clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                }
            }
        }
    };
    private boolean hasMismatch = false;
    private Handler touchHandler = new Handler();
    /**
     * Cleared 200 ms after a finger goes down on the finish button and set again 200 ms after it
     * lifts. A press that lasts into a drag therefore does not also run the finish click.
     */
    boolean canFinishClick = true;

    /**
     * Runs before the view exists. It reads the job and the test flag from WorkbachManager,
     * resumes the counters, and registers for tag taps.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The rate flag is cleared for this session; nothing else here reads it.
        WorkbachManager.isShowRateDialog = false;
        jobBean = WorkbachManager.getManager().nowProject;
        isTest = WorkbachManager.getManager().isTest;
        //Resume the counters of a job that cannot be finished yet
        if (jobBean != null && !"finish".equals(jobBean.my_project_status) && !StringUtils.isEmpty(jobBean.can_finish_job) && !"yes".equals(jobBean.can_finish_job)) {
            // Reached only for an unfinished job whose can_finish_job is non-empty and not "yes".
            // For example, translate_words_num "120" and trans_line_num "6" start the counters at
            // 120 and 6 instead of 0.
            if (!StringUtils.isEmpty(jobBean.translate_words_num)) {
                totalWords = Integer.parseInt(jobBean.translate_words_num);
            }
            if (!StringUtils.isEmpty(jobBean.trans_line_num)) {
                totalLines = Integer.parseInt(jobBean.trans_line_num);
            }
        }
        // The first load installs the adapter; see appendSegments.
        loadMode = 1;
        // Taps in the tag bar come back through clickTag, which inserts the tag into the input
        // box.
        TagsUtils.instance(getActivity()).setClickTagsListener(this);
    }

    /**
     * Inflates the review layout, wires the finish button, keyboard and pager callbacks, and
     * starts the first segment load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes of the XML root are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_workbench_review, null);

        chatKeyboard = (ReviewChatKeyboard) view.findViewById(R.id.chat_msg_input_box);
        pullToNextLayout = (PullToNextLayout) view.findViewById(R.id.pull_to_next_layout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.ry_workbench_review);
        finishBtn = (SFUITextView) view.findViewById(R.id.finish_btn);
        tagLineView = view.findViewById(R.id.view_fragment_workbench_review_tag_line);
        tagScrollView = (HorizontalScrollView) view.findViewById(R.id.hsc_fragment_workbench_review_tag);
        tagLayout = (LinearLayout) view.findViewById(R.id.ly_view_review_tag);
        // The touch listener drags the button and returns false, so the click listener below still
        // receives taps.
        finishBtn.setOnTouchListener(this);

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canFinishClick is false once the finger has stayed down past 200 ms, so a drag
                // does not count as a click. The counters are forced to the job's totals before
                // the title update is queued, so the title reads complete while the finish flow
                // starts.
                if (canFinishClick) {
                    //Finish postedit btn should  post the latest single_word_num and line_num before finish postedit
                    if (jobBean != null && !StringUtils.isEmpty(jobBean.single_words_num) && !StringUtils.isEmpty(jobBean.line_num)) {
                        totalWords = Integer.parseInt(jobBean.single_words_num);
                        totalLines = Integer.parseInt(jobBean.line_num);
                    }
                    // Queued rather than run now; dealFinishPostEdit starts first and the title
                    // refresh follows on the next looper turn.
                    updateHandler.sendEmptyMessage(MSG_UPDATE_WORDS);
                    dealFinishPostEdit();
                }
            }
        });

        //If the job was finished, you cannot edit the content.
        if (jobBean != null && "finish".equals(jobBean.my_project_status) || "customer".equals(UserCenter.userType)) {
            // && binds tighter than ||, so a customer gets no keyboard even when jobBean is null.
            // Finished jobs are read-only as well.
            chatKeyboard.setVisibility(View.GONE);
        } else {
            chatKeyboard.setVisibility(View.VISIBLE);
        }

        // Created before loadDatas so the load callback has an adapter to fill.
        pullToNextAdapter = new PullToNextModelAdapter(getActivity());

        initTextWatcher();
        initInputControls();
        dismissEarnDialog();
        loadDatas();
        initPopupMenus();
        // Each page selection hides the keyboard and runs selectTranslateItem on the main thread
        // with the new position.
        pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelectItem(final int position, View selectedView, final boolean selectLatestPage) {
                Logger.e("setOnItemSelectListener----------position: " + position + "-----viewPagerSelectPosition: " + currentPosition);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.hideSoftMethod(getActivity());
                        selectTranslateItem(position, selectLatestPage);
                    }
                });

            }
        });

        return view;
    }

    /**
     * Select event of review item
     *
     * @param position selected item
     * @param isLast   whether the pager reached its first or last item
     */
    private void selectTranslateItem(int position, boolean isLast) {
        // The drafts belong to the previous segment, so they are dropped and the keyboard returns
        // to revision mode.
        pendingInput = "";
        pendingComment = "";
        chatKeyboard.mCheckBox.setChecked(true);

        // The gap since the previous selection becomes the time spent on a segment;
        // pushTranslation writes it into segment_time and resets it.
        if (0L == lastTimeMillis) {
            lastTimeMillis = System.currentTimeMillis();
        } else {
            currentTimeMillis = System.currentTimeMillis();
            segmentSeconds = (currentTimeMillis - lastTimeMillis) / 1000;
            lastTimeMillis = currentTimeMillis;
        }
        currentPosition = position;
        // From here on, nowTranslateObj is the shown segment; pushTranslation and saveSegmentSqe
        // read it.
        WorkbachManager.getManager().nowTranslateObj = WorkbachManager.getManager().translateList.get(currentPosition);

        // Empty text clears the input box and disables send.
        updateSendState("");

        //Check the data has previously been visited
        if (visitedPositions.size() > 0) {
            for (int i = 0; i < visitedPositions.size(); i++) {
                WorkbachManager.getManager().mTitleIsEquals = false;
                if (visitedPositions.get(i) == currentPosition) {
                    WorkbachManager.getManager().mTitleIsEquals = true;
                    break;
                }
            }
        }

        //Check if whether should add words or subtracting words
        if (WorkbachManager.getManager().mTitleIsEquals || (!WorkbachManager.getManager().mTitleIsEquals && compareCurrentId() == 2)) {
            // Runs for revisits and for segments older than the adapter's current model. Example:
            // moving from position 4 (word_count "7") to 3 removes 7 words and one line; moving
            // from 3 to 4 (word_count "5") adds 5 words and one line. Reselecting the same
            // position changes nothing.
            if (previousPosition != currentPosition) {
                // Clamped to the last index in case previousPosition points past the end of
                // translateList.
                int index = previousPosition;
                if (previousPosition >= translateList.size()) {
                    index = translateList.size() - 1;
                }
                Logger.e("-----viewBeforePosition: " + previousPosition + "---viewPagerSelectPosition: " + currentPosition + "---transList: " + translateList.size() + "---index: " + index);
                // Going back subtracts the segment being left, not the one arrived at.
                if (previousPosition > currentPosition) {

                    // An empty word_count is skipped, as in the first-visit branch below.
                    if (!StringUtils.isEmpty(translateList.get(index).word_count)) {
                        totalWords = totalWords - Integer.parseInt(translateList.get(index).word_count);
                    }
                    totalLines = totalLines - 1;
                    Logger.e("------mTransLines11: " + totalLines);
                } else {
                    if (!StringUtils.isEmpty(translateList.get(currentPosition).word_count)) {
                        totalWords = totalWords + Integer.parseInt(translateList.get(currentPosition).word_count);
                    }
                    totalLines = totalLines + 1;
                    Logger.e("------mTransLines22: " + totalLines);
                }
            }
            previousPosition = currentPosition;
        } else if (!WorkbachManager.getManager().mTitleIsEquals && compareCurrentId() < 2) {
            // First visit to a segment not older than the adapter's current model; it is recorded
            // as visited. Words and a line are added only when compareCurrentId() returns 0,
            // meaning there is no current model or this segment's id is higher. An equal id is
            // recorded without counting.
            previousPosition = currentPosition;
            visitedPositions.add(currentPosition);
            if (compareCurrentId() < 1 && WorkbachManager.getManager().nowTranslateObj != null) {
                if (!StringUtils.isEmpty(WorkbachManager.getManager().nowTranslateObj.word_count)) {
                    totalWords = totalWords + Integer.parseInt(WorkbachManager.getManager().nowTranslateObj.word_count);
                }
                totalLines = totalLines + 1;
                // The rating push (isRate true, no status views) is skipped during
                // resetToFirstPage's replay and while a revision push is pending.
                if (!isResetting && !isRevising) {
                    pushTranslation(true, null, null);
                }
            }
        }

        // Queued, so the title refreshes after this method returns and shows the final counters.
        updateHandler.sendEmptyMessage(MSG_UPDATE_WORDS);

        //Hide or show translate_tags_view
        refreshTagsVisibility();

        //If current postedit finished, the finish btn should be hide
        if (jobBean != null && "finish".equals(jobBean.my_project_status) || "customer".equals(UserCenter.userType)) {
            finishBtn.setVisibility(View.GONE);
        } else {
            // Otherwise the button stays once mFinish is set. It is first shown when totalLines,
            // not yet capped by the queued MSG_UPDATE_WORDS, equals line_num: with line_num "40",
            // counting the 40th line shows the button and sets mFinish.
            if (mFinish) {
                finishBtn.setVisibility(View.VISIBLE);
            } else {
                //Check if whether last_line_num equals line_num or not
                if (jobBean != null && !StringUtils.isEmpty(jobBean.line_num) && totalLines == Integer.parseInt(jobBean.line_num)) {
                    finishBtn.setVisibility(View.VISIBLE);
                    mFinish = true;
                } else {
                    finishBtn.setVisibility(View.GONE);
                }
            }
        }

        // Lets the bubbles of the current page report clicks to onLeftClick, onRightClick and
        // onErrorClick.
        if (pullToNextAdapter.getCurrentModel(currentPosition) != null) {
            ((ScrollViewModel) pullToNextAdapter.getCurrentModel(currentPosition)).setOnViewClickListener(this);
        }

        Logger.e("-------isLast: " + isLast + "-----mIsLast: " + this.isLast + "-----mIsLastData: " + isLastData);
        // This parameter hides the field of the same name. On the first page, older segments are
        // requested. On a later page, another "after" page is requested unless the previous load
        // returned nothing; in that case the counters take the job totals and the finish flow
        // starts.
        if (isLast) {
            if (currentPosition == 0) {
                loadPreviousSegments();
            } else {
                if (!isLastData) {
                    this.isLast = true;
                    hasPulledNext = false;
                    // A load-more result advances the pager once; see appendSegments.
                    loadMode = 2;
                    loadDatas();
                } else {
                    if (jobBean != null && !StringUtils.isEmpty(jobBean.single_words_num) && !StringUtils.isEmpty(jobBean.line_num)) {
                        totalWords = Integer.parseInt(jobBean.single_words_num);
                        totalLines = Integer.parseInt(jobBean.line_num);
                    }
                    updateHandler.sendEmptyMessage(MSG_UPDATE_WORDS);
                    dealFinishPostEdit();
                }
            }
        }
    }

    @Override
    protected void loadDatas() {
        showAlertLoadingView();
        // Finished jobs, test jobs and customers request with status 0, other jobs with -1. The
        // value goes to loadSegmentList unchanged.
        if (isTest || (jobBean != null && "finish".equals(jobBean.my_project_status)) || "customer".equals(UserCenter.userType)) {
            loadSegments(0);
        } else {
            loadSegments(-1);
        }

    }

    /**
     * Handle sending of revisions and comments from the keyboard
     */
    private void dismissEarnDialog() {
        // Installs the keyboard's send handler. The checkbox picks the mode: checked sends a
        // revision of the current segment, unchecked sends a comment.
        chatKeyboard.setOnOperationListener(new OnOperationListener() {
            @Override
            public void mt() {

            }

            @Override
            public void send(final String content) {
                //If the translate list is empty, cancel send action
                if (WorkbachManager.getManager() == null || WorkbachManager.getManager().translateList == null || WorkbachManager.getManager().translateList.size() <= 0) {
                    // Nothing is sent while no segments are loaded.
                    return;
                }

                if (StringUtils.isEmpty(content)) {
                    return;
                }

                if (pullToNextAdapter == null || WorkbachManager.getManager().translateList.get(currentPosition) == null) {
                    return;
                }

                isSending = false;

                DeviceUtils.hideSoftMethod(getActivity());

                // Revision mode. A revision is accepted only for a segment that has an mt. Text
                // equal to mt is refused with a toast unless the KEY_TEST_POSTEDOT_SHOW_AGAIN
                // preference is true.
                if (chatKeyboard.mCheckBox.isChecked()) {
                    if (!StringUtils.isEmpty(WorkbachManager.getManager().translateList.get(currentPosition).mt)) {
                        boolean isTestCloseReview = LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TEST_POSTEDOT_SHOW_AGAIN);
                        //An unchanged machine translation is not sent
                        if (content.trim().equals(WorkbachManager.getManager().translateList.get(currentPosition).mt) && !isTestCloseReview) {
                            String errorMsg = getString(R.string.str_no_edit);
                            DeviceUtils.showShortToast(getActivity(), errorMsg);
                        } else {
                            // showRevision stores the text on the segment, renders it and pushes
                            // it.
                            showRevision(content);
                        }
                    }
                } else {
                    //Skip a comment that equals the saved one
                    if (!StringUtils.isEmpty(WorkbachManager.getManager().translateList.get(currentPosition).comment) && content.trim().equals(WorkbachManager.getManager().translateList.get(currentPosition).comment)) {
                        return;
                    }

                    // The comment is stored on the shared bean, shown in the page's comment
                    // bubble, and written into commentList at the same index.
                    WorkbachManager.getManager().translateList.get(currentPosition).comment = content;

                    // The adapter returns the page view of the current segment; the comment views
                    // are looked up inside it.
                    View view = pullToNextAdapter.getContentView(currentPosition);

                    //Show the review content of translator
                    view.findViewById(R.id.chat_item_right_comment).setVisibility(View.VISIBLE);
                    SFUITextView chatTextRightComment = (SFUITextView) view.findViewById(R.id.chat_item_content_text_right_comment);
                    chatTextRightComment.setText(content);

                    commentList.set(currentPosition, content);

                    ImageView avatar = (ImageView) view.findViewById(R.id.chat_item_avatar_right_comment);
                    // Fallback avatar: a drawable named after the segment's target code in lower
                    // case plus "_s". getIdentifier returns 0 when no such drawable exists. The
                    // translator's own image is used when a TranslatorBean is available.
                    int avatarResId = getActivity().getResources().getIdentifier(WorkbachManager.getManager().translateList.get(currentPosition).target.toLowerCase() + "_s", "drawable", getContext().getPackageName());

                    TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
                    if (translatorBean != null) {
                        x.image().bind(avatar, translatorBean.image_url);
                    } else {
                        avatar.setImageResource(avatarResId);
                    }

                    SFUITextView itemComment = (SFUITextView) view.findViewById(R.id.tv_review_item_comment);
                    itemComment.setText(getActivity().getString(R.string.str_postedit_comment));

                    // Tapping the comment bubble opens the copy/edit menu with clickType 3
                    // (comment) and makes the comment the comment-mode draft.
                    chatTextRightComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingComment = content;
                            clickType = 3;
                            if (popupMenuTwo != null && !popupMenuTwo.isShowing()) {
                                popupMenuTwo.show(chatTextRightComment);
                            }
                        }
                    });

                    //Update the current content to empty
                    chatKeyboard.mEtMsg.setText("");
                    // The comment draft is emptied together with the box, and the segment is then
                    // saved through saveSegmentSqe, which reads nowTranslateObj.
                    pendingComment = "";

                    //save segment iSqe
                    saveSegmentSqe();
                }
            }
        });
    }

    /**
     * Hooks paste handling and clipboard tracking into the input box and defines what toggling the
     * mode checkbox does.
     */
    private void initInputControls() {
        if (chatKeyboard.mEtMsg instanceof OperateSFUIEditText) {
            ((OperateSFUIEditText) chatKeyboard.mEtMsg).setOnOperateListener(this);
        }
        // The clipboard listener is removed again in resetState.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }

        // Checked means revision mode, unchecked means comment mode. Switching puts that mode's
        // saved draft back in the box, or clears the box and shows the mode's hint. A blank draft
        // counts as none.
        chatKeyboard.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_keyboard);
                    if (pendingInput != null && !"".equals(pendingInput.trim())) {
                        updateSendState(pendingInput);
                    } else {
                        updateSendState("");
                        chatKeyboard.mEtMsg.setHint(getActivity().getString(R.string.str_edit));
                    }
                } else {
                    chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_comment);
                    if (pendingComment != null && !"".equals(pendingComment.trim())) {
                        updateSendState(pendingComment);
                    } else {
                        updateSendState("");
                        chatKeyboard.mEtMsg.setHint(getActivity().getString(R.string.str_add_comments));
                    }
                }
            }
        });

    }

    /**
     * Reacts to every change of the input. In revision mode it refreshes the tag bar; in both
     * modes it enables or disables send and records the draft.
     */
    private void initTextWatcher() {
        chatKeyboard.mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // content is captured now, so the delayed tag check below uses the text as it was
                // at this change.
                final String content = s.toString();
                final TranslateBean translateBean;
                // Without a current segment the tag bar is hidden and the send state is left as it
                // is.
                if (WorkbachManager.getManager() == null || WorkbachManager.getManager().nowTranslateObj == null) {
                    tagScrollView.setVisibility(View.GONE);
                    tagLineView.setVisibility(View.GONE);
                    return;
                } else {
                    translateBean = WorkbachManager.getManager().nowTranslateObj;
                    if (translateBean == null) {
                        return;
                    }
                }
                // In revision mode on an unfinished job, the tag bar is rebuilt 100 ms later with
                // the source tags that the typed text does not contain yet. For example, a source
                // with tags A and B and a text holding A leaves only B. The bar hides once every
                // tag is present.
                if (chatKeyboard.mCheckBox.isChecked() && WorkbachManager.getManager().nowProject != null && !"finish".equals(WorkbachManager.getManager().nowProject.my_project_status)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (translateBean.tags != null) {
                                List<TranslateTagBean> originTagList = new ArrayList<>();
                                // The source tags come from segment_string and the typed tags from
                                // content, both matched against the segment's tag list.
                                originTagList = TagsUtils.getTagsListFromStr(translateBean.segment_string, translateBean.tags);
                                List<TranslateTagBean> tagsList = TagsUtils.getTagsListFromStr(content, translateBean.tags);
                                if (originTagList != null) {
                                    if (tagsList != null) {
                                        // removeAll uses TranslateTagBean.equals to decide which
                                        // tags match.
                                        boolean isRemove = originTagList.removeAll(tagsList);//remove the same data
                                        Logger.e("-----isRemove: " + isRemove);
                                    }

                                    if (originTagList.size() <= 0) {
                                        tagScrollView.setVisibility(View.GONE);
                                        tagLineView.setVisibility(View.GONE);
                                    } else {
                                        tagScrollView.setVisibility(View.VISIBLE);
                                        tagLineView.setVisibility(View.VISIBLE);
                                        TagsUtils.addTagsView(getActivity(), originTagList, tagLayout, chatKeyboard.mEtMsg);
                                    }
                                }
                            }
                        }
                    }, 100);
                } else {
                    tagScrollView.setVisibility(View.GONE);
                    tagLineView.setVisibility(View.GONE);
                }
                // Blank text disables send in both modes.
                if (StringUtils.isEmpty(content) || StringUtils.isEmpty(content.trim())) {
                    chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
                    chatKeyboard.mBtnSend.setEnabled(false);
                } else {
                    if (chatKeyboard.mCheckBox.isChecked()) {
                        if (StringUtils.isEmpty(content)) {
                            chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
                            chatKeyboard.mBtnSend.setEnabled(false);
                        } else {
                            // The typed text becomes the revision draft that is restored when the
                            // user switches back to this mode.
                            pendingInput = content;
                            chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_orage_round_new);
                            chatKeyboard.mBtnSend.setEnabled(true);
                        }
                    } else {
                        if ("".equals(content.trim())) {
                            chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
                            chatKeyboard.mBtnSend.setEnabled(false);
                        } else {
                            // A comment equal to the saved comment after trimming keeps send
                            // disabled, matching the duplicate check in send.
                            pendingComment = content;
                            if (content.trim().equals(translateBean.comment)) {
                                chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
                                chatKeyboard.mBtnSend.setEnabled(false);
                            } else {
                                chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_orage_round_new);
                                chatKeyboard.mBtnSend.setEnabled(true);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Load segments
     */
    private void loadSegments(int status) {
        // Requests page pageIndex of the job's segments with direction "after" and the given
        // status; without a job an empty id is sent. Results go to appendSegments on the main
        // thread.
        WorkbenchApiImpl workbenchApi = new WorkbenchApiImpl();
        workbenchApi.loadSegmentList(jobBean == null ? "" : jobBean.id, status, "after", pageIndex, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The response is cast without a check to a list of TranslateBean.
                        appendSegments((List<TranslateBean>) response);

                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // Undoes the increment made when this request was sent.
                        pageIndex--;
                        DeviceUtils.showShortToast(getActivity(), error);
                    }
                });
            }
        });

        // The page index advances when the request is made and steps back if it fails, so a
        // failed page is requested again next time.
        pageIndex++;
    }

    /**
     * Load list and append items of entries
     */
    private void appendSegments(final List<TranslateBean> response) {

        // A null response changes nothing. Otherwise scrolling is re-enabled and the result is
        // handled in one of three ways: no segments on the first load, no segments on a load-more,
        // or new segments to add.
        if (response != null) {
            //Enable scrolling
            ((ReviewAllActivity) getActivity()).setIsCanScroll(true);

            if (pullToNextLayout != null) {
                pullToNextLayout.setCanScroll(true);
            }

            // First load with no segments: the job is treated as complete. The counters take the
            // job totals, the finish flow starts, and an active translator's job shows the finish
            // button.
            if (loadMode == 1 && response.size() == 0) {
                if (jobBean != null && !StringUtils.isEmpty(jobBean.single_words_num) && !StringUtils.isEmpty(jobBean.line_num)) {
                    totalWords = Integer.parseInt(jobBean.single_words_num);
                    totalLines = Integer.parseInt(jobBean.line_num);
                }
                updateHandler.sendEmptyMessage(MSG_UPDATE_WORDS);

                isLastData = true;
                dealFinishPostEdit();

                // jobBean is read without a null check here, so this branch needs a job.
                if (!"finish".equals(jobBean.my_project_status) && !"customer".equals(UserCenter.userType)) {
                    finishBtn.setVisibility(View.VISIBLE);
                    mFinish = true;
                }

            } else if (loadMode == 2 && response.size() == 0) {
                //totalWords, totalLines equals single_words_num and line_num
                if (jobBean != null && !StringUtils.isEmpty(jobBean.single_words_num) && !StringUtils.isEmpty(jobBean.line_num)) {
                    // Load-more with no segments means the end of the job was reached, so the
                    // counters take the job totals and the finish flow starts.
                    totalWords = Integer.parseInt(jobBean.single_words_num);
                    totalLines = Integer.parseInt(jobBean.line_num);
                }
                updateHandler.sendEmptyMessage(MSG_UPDATE_WORDS);
                isLastData = true;
                dealFinishPostEdit();
            } else {
                // Segments arrived, so the end has not been reached.
                isLastData = false;
                isLast = false;

                // The gesture guide image is added only the first time; a shared preference
                // records that it was shown.
                if (!LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_POSTEDIT_GESTURE)) {
                    ((ReviewAllActivity) getActivity()).addGuideImage(R.drawable.gusture_postedit);
                    LangUtils.saveBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_POSTEDIT_GESTURE, true);
                }

                List<PullToNextModel> list = new ArrayList<>();

                if (response.size() > 0) {
                    for (int j = 0; j < response.size(); j++) {
                        TranslateBean item = response.get(j);
                        // A null item or one without an id ends the append at that point.
                        if (item == null || StringUtils.isEmpty(item.id)) {
                            return;
                        }
                        // Test segments take mt as both their post-edit and target text and reuse
                        // their own id as target_id.
                        if (isTest) {
                            item.source_text = item.segment_string;
                            item.pe_text = item.mt;
                            item.target_text = item.mt;
                            item.target_id = item.id;
                        }
                        //Check the item has repeted in adapter or not
                        boolean hasRepeted = false;

                        // A segment whose id is already loaded is skipped, so a page that overlaps
                        // earlier results adds only new segments.
                        if (translateList != null && translateList.size() > 0) {
                            for (int i = 0; i < translateList.size(); i++) {
                                if (item.id.equals(translateList.get(i).id)) {
                                    hasRepeted = true;
                                    break;
                                }
                            }
                        }

                        // Each accepted segment goes into the pager batch and into translateList,
                        // mtList, mtTexts and commentList together, keeping their indexes aligned.
                        if (!hasRepeted) {
                            list.add(new ScrollViewModel(getActivity(), item, true));
                            translateList.add(item);
                            mtList.add(item.mt);

                            // mtTexts and commentList store "" for a missing value, while mtList
                            // keeps mt as it came.
                            if (!StringUtils.isEmpty(item.mt)) {
                                mtTexts.add(item.mt);
                            } else {
                                mtTexts.add("");
                            }

                            if (item.comment == null || "".equals(item.comment)) {
                                commentList.add("");
                            } else {
                                commentList.add(item.comment);
                            }

                        }
                    }

                    //Update the bean information
                    WorkbachManager.getManager().translateList = (ArrayList<TranslateBean>) translateList;
                    // nowTranslateObj is set to the first segment after every load, including a
                    // load-more.
                    WorkbachManager.getManager().nowTranslateObj = WorkbachManager.getManager().translateList.get(0);

                    // When totalLines is nonzero and already equals the job's nonzero line_num,
                    // the batch is not added and the finish flow starts instead. Otherwise the
                    // batch is appended.
                    if (jobBean != null && !StringUtils.isEmpty(jobBean.line_num) && totalLines != 0 && Integer.parseInt(jobBean.line_num) != 0) {
                        //If all lines are already done, finish the postedit.
                        if (totalLines == Integer.parseInt(jobBean.line_num)) {
                            //totalWords, totalLines equals single_words_num and line_num
                            if (jobBean != null && !StringUtils.isEmpty(jobBean.single_words_num) && !StringUtils.isEmpty(jobBean.line_num)) {
                                // The word counter takes the job total as well, so the title reads
                                // complete.
                                totalWords = Integer.parseInt(jobBean.single_words_num);
                                totalLines = Integer.parseInt(jobBean.line_num);
                            }
                            updateHandler.sendEmptyMessage(MSG_UPDATE_WORDS);
                            dealFinishPostEdit();

                        } else {
                            //Load more for current page
                            pullToNextAdapter.addAllItem(list);

                            // Only the first load installs the adapter; later loads reuse it.
                            if (loadMode == 1) {
                                pullToNextLayout.setAdapter(pullToNextAdapter);
                            }

                            //Move to the next item after loading more
                            if (loadMode == 2) {
                                // hasPulledNext lets one load-more advance the pager only once;
                                // selectTranslateItem clears it before each load-more.
                                if (!hasPulledNext) {
                                    hasPulledNext = true;
                                    pullToNextLayout.getCurrentPullToNext().setHashNext(true);
                                    pullToNextLayout.next();
                                }
                            }
                        }
                    } else {
                        //Load more for current page
                        pullToNextAdapter.addAllItem(list);

                        if (loadMode == 1) {
                            pullToNextLayout.setAdapter(pullToNextAdapter);
                        }

                        //Move to the next item after loading more
                        if (loadMode == 2) {
                            if (!hasPulledNext) {
                                hasPulledNext = true;
                                pullToNextLayout.getCurrentPullToNext().setHashNext(true);
                                pullToNextLayout.next();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry to the finish flow for an active translator's job. Any segment flagged is_mismatch
     * "yes" brings up the mismatch alert. Otherwise test jobs open the finish dialog directly and
     * other jobs first refresh the job through loadJobInfo. jobBean must be set, because its
     * status is read first.
     */
    public void dealFinishPostEdit() {
        DeviceUtils.hideSoftMethod(getActivity());
        //Only an active job of a translator can be finished
        if (!"finish".equals(jobBean.my_project_status) && !"customer".equals(UserCenter.userType)) {
            //check for the match/mismatch status on each segment.

            if (WorkbachManager.getManager().translateList != null && WorkbachManager.getManager().translateList.size() > 0) {
                // hasMismatch is recomputed only when segments exist; otherwise the previous value
                // decides.
                hasMismatch = false;
                // The scan stops at the first flagged segment.
                for (int i = 0; i < WorkbachManager.getManager().translateList.size(); i++) {
                    String is_mismatch = WorkbachManager.getManager().translateList.get(i).is_mismatch;
                    if (!StringUtils.isEmpty(is_mismatch) && "yes".equals(is_mismatch)) {
                        hasMismatch = true;
                        break;
                    }
                }
            }

            if (hasMismatch) {
                showMismatchAlert();
            } else {
                if (isTest) {
                    showFinishJobDialog();
                } else {
                    loadJobInfo();
                }
            }
        }
    }

    /**
     * Clears all state and closes the activity without finishing the job on the server.
     */
    private void finishAndExit() {
        resetState();
        dismissFinishJobDialog();
        getActivity().finish();
    }

    /**
     * Show dialog of finish job
     */
    private void showFinishJobDialog() {
        // Returns while this dialog or the stats dialog is showing, so repeated taps and reloads
        // do not stack dialogs.
        if (finishJobDialog != null && finishJobDialog.isShown()) {
            return;
        }

        if (statsDialog != null && statsDialog.isShown()) {
            return;
        }

        if (jobBean == null) {
            return;
        }

        // Close quits without finishing. Left with its box checked calls finishJob2. Right with
        // its box checked quits, and with it unchecked restarts the review from the first segment.
        // View-stats opens the post-edit stats.
        finishJobDialog = new FinishWorkbenchJobView2.Builder(getActivity())
                .setMessage(jobBean, true)
                .setCancelable(false)
                .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override//Quit
                    public void onAlertViewBtnClick(AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissFinishJobDialog();
                                finishAndExit();
                            }
                        });
                    }
                }).setOnClickLeftListener(new FinishWorkbenchJobView2.OnAlertViewLeftClickLister() {
                    @Override
                    public void onAlertViewLeftClick(boolean isCheck, AlertView alertView) {
                        dismissFinishJobDialog();
                        // With the box unchecked, left only closes the dialog and the user stays
                        // on the page.
                        if (isCheck) {
                            finishJob2();
                        }
                    }
                }).setOnClickRightListener(new FinishWorkbenchJobView2.OnAlertViewRightClickLister() {
                    @Override
                    public void onAlertViewRightClick(boolean isCheck, AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissFinishJobDialog();
                                if (isCheck) {
                                    finishAndExit();
                                } else {
                                    //Add the control to reset the page to 0 automatically
                                    if (pullToNextAdapter != null && pullToNextAdapter.getList() != null && pullToNextAdapter.getList().size() > 0 && pullToNextAdapter.getCount() > 0) {
                                        // Segments already in the adapter are replayed from the
                                        // first page. With none loaded, the counters are reset and
                                        // page 0 is requested again with status 0.
                                        resetToFirstPage();
                                    } else {
                                        totalWords = 0;
                                        totalLines = 0;
                                        showAlertLoadingView();
                                        pageIndex = 0;
                                        loadSegments(0);
                                    }
                                }
                            }
                        });
                    }
                })
                .setOnClickViewStatsListener(new AlertView.OnAlertViewBtnClickLister() {
                    // The finish dialog closes before the stats dialog opens; closing the stats
                    // later runs dealFinishPostEdit again, which leads back here.
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissFinishJobDialog();
                                showStatsDialog();
                            }
                        });
                    }
                })
                .create();
        finishJobDialog.show();
    }

    /**
     * Show alert about mismatched translations before quitting
     */
    private void showMismatchAlert() {
        // Exit closes the activity without resetting state or finishing the job. Continue only
        // dismisses, leaving the user on the page to fix the flagged segments.
        new BackShowMisMatchAlertView.Builder(getActivity())
                .setOnClickExitListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        getActivity().finish();
                    }
                })
                .setOnClickContinueListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    //Should reset the page to first, when finish last review, and fast review job again.
    private void resetToFirstPage() {
        if (pullToNextLayout != null) {
            showAlertLoadingView();
            // Waits 500 ms on a background thread while the loading view is shown, then resets on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing visitedPositions and the counters makes each page count
                                // again from zero as it is revisited.
                                visitedPositions.clear();
                                totalWords = 0;
                                totalLines = 0;
                                WorkbachManager.getManager().mTitleIsEquals = false;
                                // isResetting keeps those revisits from sending rating pushes.
                                isResetting = true;
                                dismisAlertLoadingView();
                                pullToNextLayout.setCurrentItem(0);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Dismiss finish job dialog
     */
    private void dismissFinishJobDialog() {
        // Nulling the field lets showFinishJobDialog create a new dialog next time.
        if (finishJobDialog != null) {
            finishJobDialog.dismiss();
            finishJobDialog = null;
        }
    }

    /**
     * Puts content into the input box in the given mode. If the box already holds different text,
     * showContinueAlert asks before replacing it. Empty content does nothing.
     */
    private void fillInput(final String content, final boolean isCommentContent) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(content)) {
                    if (!StringUtils.isEmpty(chatKeyboard.getEditTextBox().getText().toString()) && !chatKeyboard.getEditTextBox().getText().toString().equals(content)) {
                        showContinueAlert(content, isCommentContent);
                    } else {
                        if (isCommentContent) {
                            chatKeyboard.mCheckBox.setChecked(false);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_comment);
                        } else {
                            chatKeyboard.mCheckBox.setChecked(true);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_keyboard);
                        }
                        updateSendState(content);
                    }
                }
            }

        });
    }

    /**
     * Fills the input box and enables send, or clears it and disables send for empty text.
     * Non-empty text is shown with the tags of the segment at currentPosition rendered; the cursor
     * goes to the end and the keyboard opens.
     */
    private void updateSendState(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(text)) {
                    chatKeyboard.mEtMsg.setText("");
                    chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_gray_round);
                    chatKeyboard.mBtnSend.setEnabled(false);
                } else {
                    chatKeyboard.mBtnSend.setBackgroundResource(R.drawable.bg_orage_round_new);
                    chatKeyboard.mBtnSend.setEnabled(true);
                    if (WorkbachManager.getManager().translateList.get(currentPosition).tags != null && WorkbachManager.getManager().translateList.get(currentPosition).tags.size() > 0) {
                        chatKeyboard.mEtMsg.setText(TagsUtils.showTranslateTags3(getActivity(), text, WorkbachManager.getManager().translateList.get(currentPosition).tags));
                    } else {
                        chatKeyboard.mEtMsg.setText(text);
                    }
                    chatKeyboard.mEtMsg.setSelection(chatKeyboard.mEtMsg.getText().toString().length());
                    DeviceUtils.showSoftMethod(chatKeyboard.mEtMsg);
                }
            }
        });

    }

    /**
     * Required by OperateEditTextListener; nothing is done here.
     */
    @Override
    public void setEditText(String text, boolean flag) {

    }

    /**
     * Clicks on a segment's left-side bubbles, ignored for finished jobs and customers. A
     * TYPE_SOURCE click loads that segment's mt into revision mode, asking first if other text is
     * in the box. Other types open the copy-only menu.
     */
    @Override
    public void onLeftClick(View view, final int clickPosition, final int editPosition, boolean flag) {
        Logger.e("onLeftClick--------clickPosition: " + clickPosition + "-------editPosition: " + editPosition);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isProjectFinished() || "customer".equals(UserCenter.userType)) {
                    return;
                }
                // Stored for the popup menus, which read the segment at editPosition and the field
                // given by clickType.
                WorkbenchPostEditFragment.this.clickType = clickPosition;
                WorkbenchPostEditFragment.this.editPosition = editPosition;
                if (TYPE_SOURCE == clickPosition) {
                    if (!StringUtils.isEmpty(chatKeyboard.mEtMsg.getText().toString()) && !chatKeyboard.mEtMsg.getText().toString().equals(WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt)) {
                        showContinueAlert(WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt, false);
                    } else {
                        chatKeyboard.mCheckBox.setChecked(true);
                        chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_keyboard);
                        updateSendState(WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt);
                    }
                } else {
                    if (popupMenuOne != null && !popupMenuOne.isShowing()) {
                        popupMenuOne.show(view);
                    }
                }
            }
        });
    }

    /**
     * Clicks on right-side bubbles record the clicked segment and field and open the copy/edit
     * menu. Ignored for finished jobs and customers.
     */
    @Override
    public void onRightClick(View view, final int clickPosition, final int editPosition, boolean flag) {
        Logger.e("onRightClick--------clickPosition: " + clickPosition + "-------editPosition: " + editPosition);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isProjectFinished() || "customer".equals(UserCenter.userType)) {
                    return;
                }
                WorkbenchPostEditFragment.this.clickType = clickPosition;
                WorkbenchPostEditFragment.this.editPosition = editPosition;
                if (popupMenuTwo != null && !popupMenuTwo.isShowing()) {
                    popupMenuTwo.show(view);
                }
            }
        });
    }

    /**
     * The error icon of a failed send opens the resend/edit alert with that segment's status
     * views.
     */
    @Override
    public void onErrorClick(final ImageView errorView, final ProgressBar progressBar, final int clickPosition, final int editPosition) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("onErrorClick-----clickPosition: " + clickPosition + "---editPosition: " + editPosition);

                if (isProjectFinished() || "customer".equals(UserCenter.userType)) {
                    return;
                }

                if (errorView == null || progressBar == null) {
                    return;
                }

                WorkbenchPostEditFragment.this.clickType = clickPosition;
                WorkbenchPostEditFragment.this.editPosition = editPosition;

                // The alert text is the tag-mismatch message.
                showSendErrorAlert(getActivity().getString(R.string.str_mismatch_msg), errorView, progressBar);
            }
        });
    }

    /**
     * Show alert for a segment that failed to send
     */
    private void showSendErrorAlert(String msg, final ImageView errorView, final ProgressBar progressBar) {
        // Resend hides the error icon, shows progress and pushes again, but only when the network
        // is available. Edit puts the segment's current target back into revision mode:
        // target_text in test mode, segment_target_string otherwise.
        if (errorView == null || progressBar == null) {
            return;
        }

        new SendErrorAlertView.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setOnClickReSendListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                                    DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
                                } else {
                                    errorView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    // pushTranslation sends the segment at currentPosition.
                                    pushTranslation(false, errorView, progressBar);
                                }
                            }
                        });
                    }
                })
                .setOnClickEditListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        if (isTest) {
                            updateSendState(WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).target_text);
                        } else {
                            updateSendState(WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_target_string);
                        }
                        if (!chatKeyboard.mCheckBox.isChecked()) {
                            chatKeyboard.mCheckBox.setChecked(true);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_keyboard);
                        }
                    }
                })
                .setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                }).create().show();

    }

    /**
     * Create menus of PopupMenu
     */
    private void initPopupMenus() {
        // popupMenuTwo offers copy and edit, popupMenuOne only copy. Both act on the segment at
        // editPosition and the field given by clickType.
        popupMenuTwo = new PopupMenuView(getActivity(), R.layout.layout_popup_menu);
        popupMenuTwo.inflate(R.menu.menu_popup_two, new MenuBuilder(getActivity()));
        popupMenuTwo.setOrientation(LinearLayout.HORIZONTAL);
        popupMenuTwo.setSites(0, 3);
        popupMenuTwo.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                if (menu.getId() == R.id.menu_copy) {
                    popupMenuTwo.dismiss();
                    // clickType picks the field copied: 0 segment_string, 1 mt, 2
                    // segment_target_string, 3 comment. Other values copy nothing.
                    if (clickType == 0) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_string);
                    } else if (clickType == 1) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt);
                    } else if (clickType == 2) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_target_string);
                    } else if (clickType == 3) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).comment);
                    }
                } else if (menu.getId() == R.id.menu_edit) {
                    popupMenuTwo.dismiss();
                    //If the current project is finished, can not edit the text and comment
                    if (jobBean == null || StringUtils.isEmpty(jobBean.my_project_status) || !"finish".equals(jobBean.my_project_status)) {
                        // Edit works only while the job is not finished. A revision prefers the
                        // saved target and falls back to mt when the target is empty; the chosen
                        // text also becomes that mode's draft.
                        String text = "";
                        //A comment is edited in comment mode, anything else in revision mode
                        if (WorkbenchPostEditFragment.this.clickType == 3) {
                            chatKeyboard.mCheckBox.setChecked(false);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_comment);
                            pendingComment = WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).comment;
                            text = WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).comment;
                        } else {
                            chatKeyboard.mCheckBox.setChecked(true);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_keyboard);
                            if (!StringUtils.isEmpty(WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_target_string)) {
                                text = WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_target_string;
                                pendingInput = WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_target_string;
                            } else {
                                text = WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt;
                                pendingInput = WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt;
                            }
                        }

                        // fillInput asks before replacing different text already in the box.
                        fillInput(text, (clickType == 3) ? true : false);
                    }
                }
                return false;
            }
        });

        // Copy-only menu, used for left-side bubbles other than TYPE_SOURCE.
        popupMenuOne = new PopupMenuView(getActivity(), R.layout.layout_popup_menu);
        popupMenuOne.inflate(R.menu.menu_popup_one, new MenuBuilder(getActivity()));
        popupMenuOne.setOrientation(LinearLayout.HORIZONTAL);
        popupMenuOne.setSites(0, 3);
        popupMenuOne.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                if (menu.getId() == R.id.menu_copy_one) {
                    popupMenuOne.dismiss();
                    if (clickType == 0) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_string);
                    } else if (clickType == 1) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).mt);
                    } else if (clickType == 2) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).segment_target_string);
                    } else if (clickType == 3) {
                        DeviceUtils.copyText(getActivity(), WorkbachManager.getManager().translateList.get(WorkbenchPostEditFragment.this.editPosition).comment);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Drags the finish button inside rootLayout. Touches on any other view are consumed without
     * effect.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id != finishBtn.getId()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // After 200 ms of holding, the press stops counting as a click.
                touchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canFinishClick = false;
                    }
                }, 200);
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();

                // The container size is read at each press, so the clamp below uses the current
                // size.
                containerWidth = rootLayout.getWidth();
                containerHeight = rootLayout.getHeight();

                finishBtnHeight = finishBtn.getHeight();
                break;

            case MotionEvent.ACTION_UP:
                // Lets the pager handle touches again once the drag ends.
                pullToNextLayout.requestDisallowInterceptTouchEvent(false);
                touchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canFinishClick = true;
                    }
                }, 200);
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops the pager from taking the move as a page swipe.
                pullToNextLayout.requestDisallowInterceptTouchEvent(true);
                int deltaX = (int) event.getRawX() - lastTouchX;
                int deltaY = (int) event.getRawY() - lastTouchY;

                // The button moves by the finger's change in raw position since the previous
                // event.
                int left = v.getLeft() + deltaX;

                int top = v.getTop() + deltaY;

                int right = deltaX + v.getRight();

                int bottom = deltaY + v.getBottom();

                //Keep the button inside the container
                if (left < 0) {
                    // Clamping keeps the whole button inside the container. Example: container
                    // width 1080, button width 200 and a computed left of 950 give right 1150, so
                    // right becomes 1080 and left becomes 880.
                    left = 0;
                    right = left + v.getWidth();
                }

                if (right > containerWidth) {
                    right = containerWidth;
                    left = right - v.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                if (bottom > containerHeight) {
                    bottom = containerHeight;
                    top = bottom - v.getHeight();
                }

                // Positions the view directly by its four edges.
                v.layout(left, top, right, bottom);

                // The next move is measured from this point.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
        }
        // Returning false lets the click listener still see the tap.
        return false;
    }

    /**
     * Applies a sent revision to the current segment: stores it, shows it in the page's revision
     * bubble with a progress indicator, clears the draft and pushes it. Empty content does
     * nothing.
     */
    private void showRevision(String content) {
        if (StringUtils.isEmpty(content) || pullToNextAdapter == null)
        {
            return;
        }

        // Test mode keeps the revision in target_text, otherwise in segment_target_string;
        // pushTranslation reads the same field.
        if (isTest) {
            WorkbachManager.getManager().translateList.get(currentPosition).target_text = content;
        } else {
            WorkbachManager.getManager().translateList.get(currentPosition).segment_target_string = content;
        }

        // Marks a revision push in progress; pushTranslation clears it at its start.
        isRevising = true;
        View view = pullToNextAdapter.getContentView(currentPosition);
        view.findViewById(R.id.chat_item_right2).setVisibility(View.VISIBLE);
        final SFUITextView chatTextRight2 = (SFUITextView) view.findViewById(R.id.chat_item_content_text_right2);
        final ImageView errorView = (ImageView) view.findViewById(R.id.iv_review_error_fail);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_review_error_progress);

        //Show the progress while sending
        errorView.setVisibility(View.GONE);
        // The progress indicator stays until pushTranslation reports success or failure through
        // these two views.
        progressBar.setVisibility(View.VISIBLE);
        // The bubble shows rendered tags only when the segment has tags and rendering succeeds;
        // otherwise it shows the plain text.
        if (WorkbachManager.getManager().translateList.get(currentPosition).tags != null && WorkbachManager.getManager().translateList.get(currentPosition).tags.size() > 0 && TagsUtils.showTranslateTags3(getActivity(), content, WorkbachManager.getManager().translateList.get(currentPosition).tags) != null) {
            chatTextRight2.setText(TagsUtils.showTranslateTags3(getActivity(), content, WorkbachManager.getManager().translateList.get(currentPosition).tags));
        } else {
            chatTextRight2.setText(content);
        }

        // mtTexts now holds the sent revision at this index.
        mtTexts.set(currentPosition, content);

        //Update the avatar of revision
        ImageView avatar = (ImageView) view.findViewById(R.id.chat_item_avatar_right2);

        int avatarResId = getActivity().getResources().getIdentifier(WorkbachManager.getManager().translateList.get(currentPosition).target.toLowerCase() + "_s", "drawable", getContext().getPackageName());

        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        if (translatorBean != null) {
            x.image().bind(avatar, translatorBean.image_url);
        } else {
            avatar.setImageResource(avatarResId);
        }

        SFUITextView itemReview = (SFUITextView) view.findViewById(R.id.tv_review_item_review);
        itemReview.setText(getActivity().getString(R.string.str_postedit_revision));

        // Tapping the revision bubble opens the copy/edit menu with clickType 2 (target) and makes
        // the revision the revision-mode draft.
        chatTextRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingInput = content;
                clickType = 2;
                if (popupMenuTwo != null && !popupMenuTwo.isShowing()) {
                    popupMenuTwo.show(chatTextRight2);
                }
            }
        });

        //Update the current content to empty
        chatKeyboard.mEtMsg.setText("");
        // The draft is emptied with the box, so switching modes does not bring the sent text back.
        pendingInput = "";

        //Push the edited target to the server
        pushTranslation(false, errorView, progressBar);

    }

    /**
     * Sends the current segment's result. isRate true is the push made on a first visit without an
     * edit; false is a revision, whose errorView and progressBar show the outcome. Finished jobs
     * and customers push nothing.
     */
    private void pushTranslation(final boolean isRate, final ImageView errorView, final ProgressBar progressBar) {
        if ((jobBean != null && "finish".equals(jobBean.my_project_status)) || "customer".equals(UserCenter.userType)) {
            return;
        }

        isRevising = false;
        // Compares trimmed mt and revision of nowTranslateObj. Each push whose revision differs
        // adds one to editedCount, including repeat pushes of the same segment.
        String origin = WorkbachManager.getManager().nowTranslateObj.mt;
        String revision;
        if (isTest) {
            revision = WorkbachManager.getManager().nowTranslateObj.target_text;
        } else {
            revision = WorkbachManager.getManager().nowTranslateObj.segment_target_string;
        }

        if (!StringUtils.isEmpty(origin) && !StringUtils.isEmpty(revision) && !origin.trim().equals(revision.trim())) {
            editedCount++;
        }

        // The pushed bean is the one at currentPosition when the push starts, and the callbacks
        // keep this reference.
        final TranslateBean translateBean = WorkbachManager.getManager().translateList.get(currentPosition);

        if (translateBean == null) {
            return;
        }

        // Test mode sends no request. The segment is marked as a rate or edit push and added to
        // targetSegmentList once; contains relies on TranslateBean.equals.
        if (isTest) {
            WorkbachManager.getManager().translateList.get(currentPosition).isFastReview = isRate;
            if (WorkbachManager.getManager().targetSegmentList == null) {
                WorkbachManager.getManager().targetSegmentList = new ArrayList<>();
            }

            if (WorkbachManager.getManager().targetSegmentList.size() <= 0 || !WorkbachManager.getManager().targetSegmentList.contains(WorkbachManager.getManager().translateList.get(currentPosition))) {
                WorkbachManager.getManager().targetSegmentList.add(WorkbachManager.getManager().translateList.get(currentPosition));
            }

            if (translateBean.tags != null && translateBean.tags.size() > 0 && !isRate) {
                //Check the mismatch for target
                List<TranslateTagBean> targetTagList = TagsUtils.getTagsListFromStr(translateBean.target_text, translateBean.tags);
                // For a revision of a tagged segment, the tags found in target_text must equal the
                // segment's tags. A revision with no tags, or with one of two tags, fails this
                // check.
                if (targetTagList == null || targetTagList.size() <= 0 || !TagsUtils.isListEqual(translateBean.tags, targetTagList)) {
                    if (errorView != null && progressBar != null) {
                        //If the segment has tags but the edit result does not match them, show the send error view.
                        WorkbachManager.getManager().translateList.get(currentPosition).is_mismatch = "yes";
                        // A failed check flags the segment is_mismatch "yes", shows the error icon
                        // and returns. The flag stays until a later check passes.
                        errorView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_mismatch_msg));

                    //When updated the target_tags should update view.
                    refreshTagsVisibility();
                    return;
                }
            }
            // Passing the check, having no tags, or being a rate push clears the mismatch flag and
            // hides the status views.
            WorkbachManager.getManager().translateList.get(currentPosition).is_mismatch = "no";

            if (errorView != null && progressBar != null) {
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // segment_time is capped below 10000 seconds and written with four decimals: 12
            // seconds becomes "12.0000", and 15000 becomes "9999.9999".
            if (segmentSeconds >= 10000) {
                segmentSeconds = 9999.9999;
            }
            String currentWordsSeconds = String.format("%.4f", segmentSeconds);
            translateBean.segment_time = currentWordsSeconds;
            // Reset so the time counts toward one push only.
            segmentSeconds = 0;
            // The request carries isRate and the bean with its segment_time.
            WorkbenchApiImpl workbenchApi = new WorkbenchApiImpl();
            //Push the segment
            workbenchApi.pushTranslateItem(isRate, false, translateBean, new OnLoadDataListenerNew() {
                @Override
                public void onLoadSuccess(Object response) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorView != null && progressBar != null) {
                                errorView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                            // The segment captured when the push was made is updated, even if the
                            // user moved on.
                            translateBean.is_mismatch = "no";
                            // On success the segment is no longer mismatched, and
                            // targetSegmentList gets either the segment or its updated target.
                            if (WorkbachManager.getManager().targetSegmentList == null) {
                                WorkbachManager.getManager().targetSegmentList = new ArrayList<>();
                            }

                            if (WorkbachManager.getManager().targetSegmentList.size() > 0 && WorkbachManager.getManager().targetSegmentList.contains(translateBean)) {
                                //Update the entry that matches the pushed segment.
                                int targetIndex = WorkbachManager.getManager().targetSegmentList.indexOf(translateBean);
                                // When an equal entry is found, the pushed segment_target_string
                                // is copied into it.
                                WorkbachManager.getManager().targetSegmentList.get(targetIndex).segment_target_string = translateBean.segment_target_string;

                            } else {
                                WorkbachManager.getManager().targetSegmentList.add(translateBean);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFaild(int code, final String error) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.showShortToast(getActivity(), error);
                            // A failed revision push flags the segment mismatched and shows the
                            // error icon, which lets onErrorClick offer a resend. A failed rate
                            // push only shows the toast.
                            if (errorView != null && progressBar != null && !isRate) {
                                translateBean.is_mismatch = "yes";
                                errorView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Refreshes the job from the server before the finish dialog, so the dialog and counters use
     * the server's translate_words_num and trans_line_num. Empty values count as 0, and a failure
     * only shows a toast.
     */
    private void loadJobInfo() {
        showAlertLoadingView();
        TranslateModelImpl translateModel = new TranslateModelImpl();
        translateModel.getMyJobInfo(jobBean == null ? "" : jobBean.id, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.hideSoftMethod(getActivity());
                        JobBean bean = (JobBean) response;
                        if (bean != null) {
                            jobBean = bean;
                            totalWords = StringUtils.isEmpty(jobBean.translate_words_num) ? 0 : Integer.parseInt(jobBean.translate_words_num);
                            totalLines = StringUtils.isEmpty(jobBean.trans_line_num) ? 0 : Integer.parseInt(jobBean.trans_line_num);
                            showFinishJobDialog();
                        }
                    }
                });

            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), error);
                    }
                });

            }
        });
    }

    private void finishJob2() {
        // Test jobs clear state and close without contacting the server.
        if (isTest) {
            resetState();
            dismissFinishJobDialog();
            getActivity().finish();
        } else {
            showAlertLoadingView();
            JobsApiImpl jobsApi = new JobsApiImpl();
            // On success, state is cleared, the returned job becomes nowProject, and a
            // RatePrirelorEvent is posted. The app then starts the menu activity when
            // ActivityManager tracks only one activity, or closes this one with RESULT_OK.
            jobsApi.finishJob(jobBean.id, new IApiCallBack() {
                @Override
                public void callSuccess(BaseApiResponse data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissFinishJobDialog();
                            resetState();
                            // resetState has just nulled nowProject, so the returned job is stored
                            // after it.
                            WorkbachManager.getManager().nowProject = (JobBean) data.data;
                            if (!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.bind_show_msg)) {
                                DeviceUtils.showShortToast(getActivity(), WorkbachManager.getManager().nowProject.bind_show_msg);
                            }
                            EventBus.getDefault().post(new RatePrirelorEvent<>(true));
                            if (ActivityManager.shareInstance().getActivities().size() == 1) {
                                Intent intent = new Intent(getActivity().getApplicationContext(),
                                        TranslatorMenuActivityNew.class);
                                startActivity(intent);
                            } else {
                                // Closes only while the fragment is attached and its activity is
                                // not already finishing.
                                if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                }

                @Override
                public void callFailed(final String error) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Show dialog of potedit stats
     */
    private void showStatsDialog() {
        // Shows the number of modified segments and their share of the job's lines. Example:
        // editedCount 3 and line_num "8" give 3/8 = 0.375, formatted with at most four decimals.
        // An editedCount above line_num is capped first, so the share is at most 1. line_num must
        // be an integer string.
        if (statsDialog != null && statsDialog.isShown()) {
            return;
        }
        if (jobBean == null) {
            return;
        }

        DecimalFormat decimalFormat = new DecimalFormat("#.####");
        int allWords = Integer.parseInt(jobBean.line_num);
        if (editedCount > allWords) {
            editedCount = allWords;
        }

        String persent = decimalFormat.format(editedCount / Float.parseFloat(jobBean.line_num));

        // The modified count shown comes from editedCount.
        String modifyCount = editedCount + "";

        statsDialog = new WorkbenchPosteditStatsView.Builder(getActivity())
                .setMessage(modifyCount, persent, jobBean)
                .setCancelable(false)
                .setOnCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closing the stats re-enters dealFinishPostEdit, which leads back
                                // to the finish dialog unless a segment is flagged as mismatched.
                                dismissStatsDialog();
                                dealFinishPostEdit();
                            }
                        });
                    }
                })
                .setOnClickBackListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissStatsDialog();
                                dealFinishPostEdit();
                            }
                        });
                    }
                })
                .setOnClickViewReport(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        // viewReport opens the report in a web view; this dialog is not dismissed
                        // here.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //Show webview on review screen
                                viewReport();
                            }
                        });
                    }
                }).create();
        statsDialog.show();
    }

    /**
     * Dismiss dialog of postedit stats
     */
    private void dismissStatsDialog() {
        if (statsDialog != null) {
            statsDialog.dismiss();
            statsDialog = null;
        }
    }

    /**
     * Show alert of continue
     *
     * @param content          text to put into the input box
     * @param isCommentContent whether the text is a comment
     */
    private void showContinueAlert(final String content, final boolean isCommentContent) {
        // Asks before replacing text already in the input box. Only one such alert shows at a
        // time, and empty content shows nothing. Continue switches to the given mode and fills the
        // box; Cancel keeps the current text.
        if (continueAlert != null && continueAlert.isShown()) {
            return;
        }

        if (StringUtils.isEmpty(content)) {
            return;
        }

        continueAlert = new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getActivity().getString(R.string.str_click_review_content))
                .setCancelable(false)
                .setRightButtonTitle(getActivity().getString(R.string.Continue), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        dismissContinueAlert();
                        if (isCommentContent) {
                            chatKeyboard.mCheckBox.setChecked(false);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_comment);
                        } else {
                            chatKeyboard.mCheckBox.setChecked(true);
                            chatKeyboard.mCheckBox.setBackgroundResource(R.drawable.review_keyboard);
                        }
                        updateSendState(content);
                    }
                })
                .setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        dismissContinueAlert();
                    }
                })
                .create();
        continueAlert.show();
    }

    /**
     * Dismiss alert of continue
     */
    private void dismissContinueAlert() {
        // Nulling the field lets showContinueAlert open again.
        if (continueAlert != null) {
            continueAlert.dismiss();
            continueAlert = null;
        }
    }

    /**
     * Reset the value of needed property
     */
    private void resetState() {
        // Clears the shared WorkbachManager state and this fragment's progress, closes every
        // dialog and stops clipboard tracking. It runs when the job is finished or left and again
        // in onDestroy. Each dismiss checks for null, so a second run only repeats the clearing.
        WorkbachManager.getManager().nowProject = null;
        WorkbachManager.getManager().isTest = false;
        WorkbachManager.getManager().nowTranslateObj = null;
        totalWords = 0;
        totalLines = 0;
        isLastData = false;
        isLast = false;
        hasPulledNext = false;
        // mFinish is static, so clearing it here affects every instance.
        mFinish = false;
        editPosition = 0;
        clickType = 0;
        pageIndex = 0;
        isRevising = false;
        editedCount = 0;
        jobBean = null;
        currentPosition = 0;
        // The parallel lists become null, so nothing may add segments after this call.
        mtList = null;
        mtTexts = null;
        commentList = null;
        WorkbachManager.getManager().cleanData();

        dismisAlertLoadingView();
        dismissContinueAlert();
        dismissStatsDialog();
        dismissFinishJobDialog();
        if (clipboardManager != null && clipChangedListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the fragment also clears the shared WorkbachManager state.
        resetState();
    }

    /**
     * Opens the job report in WebViewActivity with the returned file_show_url and a report title.
     * A response without that URL opens nothing.
     */
    private void viewReport() {
        showAlertLoadingView();
        TranslateModelImpl translateModel = new TranslateModelImpl();
        if (isTest) {
            // Test jobs upload the loaded segments as JSON to get a report URL and send no request
            // when no segments are loaded.
            if (WorkbachManager.getManager().translateList != null && WorkbachManager.getManager().translateList.size() > 0) {

                translateModel.tryoutJobMtpeExcelWeburl(jobBean.id, JSON.toJSONString(WorkbachManager.getManager().translateList), new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object response) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                WeburlBean weburlBean = (WeburlBean) response;
                                if (weburlBean != null && !StringUtils.isEmpty(weburlBean.file_show_url)) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", weburlBean.file_show_url);
                                    intent.putExtra("title", getString(R.string.str_view_report));
                                    startActivity(intent);
                                }
                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(final String error) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), error);
                            }
                        });
                    }
                });
            }
        } else {
            // Other jobs ask the server for the job's report URL by id.
            translateModel.getJobWeburl(jobBean.id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object response) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            WeburlBean weburlBean = (WeburlBean) response;
                            if (weburlBean != null && !StringUtils.isEmpty(weburlBean.file_show_url)) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", weburlBean.file_show_url);
                                intent.putExtra("title", getString(R.string.str_view_report));
                                startActivity(intent);
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String error) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Saves the current segment (nowTranslateObj) to the server after a comment is sent. It is
     * skipped for test jobs and for segments without p_id. Success needs no action; a failure
     * shows a toast.
     */
    public void saveSegmentSqe() {
        TranslateBean translateBean = WorkbachManager.getManager().nowTranslateObj;
        if (translateBean == null) {
            return;
        }
        if (StringUtils.isEmpty(translateBean.p_id)) {
            //A segment without p_id is not saved
            return;
        }
        if (isTest) {
            return;
        }
        TranslateModelImpl translateModel = new TranslateModelImpl();
        translateModel.saveSegmentSqe(translateBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showShortToast(getActivity(), error);
                    }
                });
            }
        });
    }

    /**
     * Show tags which are included in the current segment
     */
    private void showCurrentTags() {
        // Fills the tag bar with every tag of the current segment.
        if (WorkbachManager.getManager().nowTranslateObj != null && WorkbachManager.getManager().nowTranslateObj.tags != null && WorkbachManager.getManager().nowTranslateObj.tags.size() > 0) {
            TagsUtils.addTagsView(getActivity(), WorkbachManager.getManager().nowTranslateObj.tags, tagLayout, chatKeyboard.mEtMsg);
        }
    }

    /**
     * The tag bar shows only for a current segment with tags on an unfinished job. Unlike the text
     * watcher, it lists all of the segment's tags, not just the missing ones.
     */
    private void refreshTagsVisibility() {
        if (WorkbachManager.getManager().nowTranslateObj != null && WorkbachManager.getManager().nowTranslateObj.tags != null && WorkbachManager.getManager().nowTranslateObj.tags.size() > 0
                && jobBean != null && !"finish".equals(jobBean.my_project_status)) {
            tagLineView.setVisibility(View.VISIBLE);
            tagScrollView.setVisibility(View.VISIBLE);
            showCurrentTags();
        } else {
            tagLineView.setVisibility(View.GONE);
            tagScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks WorkbachManager's nowProject rather than jobBean; a null project counts as not
     * finished.
     */
    private boolean isProjectFinished() {
        //If the current project is finished, can not edit the text and comment
        return (WorkbachManager.getManager().nowProject != null && "finish".equals(WorkbachManager.getManager().nowProject.my_project_status));
    }

    /**
     * Loads the segments before the first loaded one and puts them in front. This requires a first
     * segment with a segment_key and a current project id; otherwise nothing happens.
     */
    private void loadPreviousSegments() {
        if (translateList != null && translateList.size() > 0 && translateList.get(0) != null && !StringUtils.isEmpty(translateList.get(0).segment_key) && WorkbachManager.getManager().nowProject != null && !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.id)) {
            showAlertLoadingView();
            int segmentKey;
            // The key sent is one below the first segment's key: "12" sends 11. A key of 0 or less
            // is sent unchanged.
            if (Integer.parseInt(translateList.get(0).segment_key) > 0) {
                segmentKey = Integer.parseInt(translateList.get(0).segment_key) - 1;
            } else {
                segmentKey = Integer.parseInt(translateList.get(0).segment_key);
            }

            WorkbenchApiImpl workbenchApi = new WorkbenchApiImpl();
            // Sends the adapter's own page counter and then increments it; this counter is
            // separate from pageIndex, which is used for "after" loads.
            workbenchApi.loadSegmentList(WorkbachManager.getManager().nowProject.id, segmentKey, "before", pullToNextAdapter.page++, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object response) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            List<TranslateBean> translateBeanList = (List<TranslateBean>) response;
                            if (translateBeanList != null && translateBeanList.size() > 0) {
                                List<PullToNextModel> list = new ArrayList<>();
                                for (int i = 0; i < translateBeanList.size(); i++) {
                                    TranslateBean translateBean = translateBeanList.get(i);
                                    // Each item is inserted at the front of both the batch and
                                    // translateList. A response [a, b, c] therefore ends up as c,
                                    // b, a ahead of the older segments, in the same order in the
                                    // pager and in the lists.
                                    list.add(0, new ScrollViewModel(getActivity(), translateBean, true));

                                    translateList.add(0, translateBean);
                                    mtList.add(0, translateBean.mt);
                                    if (!StringUtils.isEmpty(translateBean.mt)) {
                                        mtTexts.add(0, translateBean.mt);
                                    } else {
                                        mtTexts.add(0, "");
                                    }

                                    if (translateBean.comment == null || "".equals(translateBean.comment)) {
                                        commentList.add(0, "");
                                    } else {
                                        commentList.add(0, translateBean.comment);
                                    }

                                }

                                //Update the bean information
                                WorkbachManager.getManager().translateList = (ArrayList<TranslateBean>) translateList;
                                // All loaded positions shift by the batch size, and
                                // nowTranslateObj becomes the new first segment.
                                WorkbachManager.getManager().nowTranslateObj = WorkbachManager.getManager().translateList.get(0);

                                if (list.size() > 0) {
                                    Logger.e("-----currentPosition: " + pullToNextLayout.getCurrentPosition());
                                    // The adapter's current model is captured before the insert
                                    // shifts positions; compareCurrentId compares against it.
                                    pullToNextAdapter.mCurrentModel = pullToNextAdapter.getCurrentModel(pullToNextLayout.getCurrentPosition());
                                    pullToNextAdapter.addAllItemByPosition(0, list);
                                    // Marks that a previous page exists and moves back to it.
                                    pullToNextLayout.getCurrentPullToNext().setHashPrevious(true);
                                    pullToNextLayout.previous();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String error) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onPaste() {
        // The paste is reformatted through MSG_PASTE with the last clipboard text seen; nothing
        // happens if none has been seen.
        if (!StringUtils.isEmpty(clipText)) {
            Message message = new Message();
            message.what = MSG_PASTE;
            message.obj = clipText.toString();
            updateHandler.sendMessage(message);
        }
    }

    /**
     * 返回1-->[newest] == [old],  返回2-->[newest]>[old],  返回0-->[newest]<[old]
     */
    private int compareCurrentId() {
        int ck = 0;
        // Both ids are parsed as integers, so they must be numeric strings. Example: a current
        // model id "105" and segment id "103" return 2, while "105" and "107" return 0, as does a
        // missing current model.
        if (pullToNextAdapter.mCurrentModel != null && ((ScrollViewModel) pullToNextAdapter.mCurrentModel).getModelData() != null && !StringUtils.isEmpty(((ScrollViewModel) pullToNextAdapter.mCurrentModel).getModelData().id)) {
            int maxId = Integer.parseInt(((ScrollViewModel) pullToNextAdapter.mCurrentModel).getModelData().id);
            int currentId = Integer.parseInt(translateList.get(currentPosition).id);
            if (maxId > currentId) {
                ck = 2;
            } else if (maxId == currentId) {
                ck = 1;
            }
        }
        return ck;
    }

    /**
     * Inserts a tapped tag's span at the given offset of the input box; a null span does nothing.
     */
    @Override
    public void clickTag(final int position, final SpannableString spanString) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (spanString != null) {
                    chatKeyboard.mEtMsg.getText().insert(position, spanString);
                }
            }
        });
    }
}
