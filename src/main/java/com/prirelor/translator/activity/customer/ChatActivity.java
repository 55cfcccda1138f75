/*
 * Runs the one-on-one chat screen for both customers and translators. It creates or resumes a
 * translation job, sends text, voice and image messages, and reflects the job's status on screen.
 * A 5-second Timer reloads the job's messages through OneOnOnePersenter, and each reload returns
 * in showLoadTranslateListFinished, which merges new items into ChatTranslateAdapter and runs
 * updateJobStatusUI. The same tick advances two counters held in fields: searchElapsed while a new
 * order waits for a translator, and noActionSeconds while an accepted job sits idle. Alerts carry
 * string action keys back to clickOkBtn and clickCloseBtn, and exitChat clears every timer and
 * state before finishing.
 */
package com.prirelor.translator.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.PhotoViewActivity;
import com.prirelor.translator.activity.TranslateImageActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.adapter.ChatTranslateAdapter;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MP3PlayerManager;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.event.PaymentEvent;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.mvp.bean.OrderDefaulCountTimeBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.persenter.OneOnOnePersenter;
import com.prirelor.translator.mvp.view.IOneOnOneView;
import com.prirelor.translator.third.chat.ChatFunctionFragment;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.ui.widget.ChatKeyboardLiveTranslate;
import com.prirelor.translator.ui.widget.CusHaveNoFinishChatJobAlertView;
import com.prirelor.translator.ui.widget.OOOCustomerRatingAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.TransReceiveOOOCompletedAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.OnAlertViewClickCloseListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as the presenter's IOneOnOneView, as the chat adapter's item-click listener and as the
 * close listener for its own alerts, so every confirm and link dialog routes its buttons back to
 * clickOkBtn and clickCloseBtn in this class.
 */
@ContentView(R.layout.chat_layout)
public class ChatActivity extends BaseActivity implements ChatTranslateAdapter.OnClickChatItemListener, IOneOnOneView, OnAlertViewClickCloseListener {
    /**
     * Intent extra keys read in initData. When the job id is missing, a customer either starts a
     * new order or is offered an unfinished job.
     */
    public static final String CHAT_SOURCE = "source";
    public static final String CHAT_TARGET = "target";
    public static final String CHAT_JOB_ID = "job_id";
    public static final String CHAT_ESTIME = "esTime";
    public static final String CHAT_CREDIT_CARD = "creditcard";

    /**
     * Request codes for startActivityForResult. onActivityResult matches them to turn a picked,
     * captured or translated image into a message.
     */
    private final static int REQUEST_PICK_IMAGE = 0x000001;
    private final static int REQUEST_CAPTURE_IMAGE = 0x000002;
    private final static int REQUEST_TRANSLATE_IMAGE = 0x000003;

    /**
     * Action keys passed to showConfirmAlert or showLinkAlert and handed back unchanged to
     * clickOkBtn or clickCloseBtn, which choose what to do by comparing against these values.
     */
    private final static String ALERT_ALL_TRANSLATOR_BUSY = "all_translator_busy";
    private final static String ALERT_TRANSLATOR_CANCEL_JOB = "translator_cancel_job";
    private final static String ALERT_FINISH_JOB = "finish_job";
    private final static String ALERT_CUSTOMER_NO_ACTION = "customer_no_action";
    private final static String ALERT_TRANSLATOR_NO_ACTION = "translator_no_action";
    private final static String ALERT_BIND_CREDIT_CARD = "bind_credit_card";

    /**
     * Recorder for the clip in progress. startRecording sets it and stopRecording clears it, so
     * null means nothing is being recorded.
     */
    private MP3Recorder recorder;
    /**
     * Press time in milliseconds. It also names the clip file and is the start point for the clip
     * length.
     */
    private long recordStartTime;
    private long recordEndTime;
    /**
     * Estimated time taken from the launch extra and returned unchanged by getEsTime.
     */
    private String esTime;
    private String sourceLang;
    private String targetLang;
    private ChatTranslateAdapter adapter;
    private OneOnOnePersenter presenter;
    private JobBean job;
    /**
     * Path the camera is told to write to. onActivityResult sends this stored path rather than
     * anything from the result Intent.
     */
    private String imageCapturePath;

    /**
     * Length of the last clip in whole seconds, copied into audio message items by
     * createMessageItem.
     */
    private int voiceDuration;
    private PrirelorAlertViewNew singleButtonAlert;
    /**
     * Always this activity, set in initData, so alert buttons end up in clickOkBtn and
     * clickCloseBtn here.
     */
    private OnAlertViewClickCloseListener closeListener;

    private int screenWidth;
    private int screenHeight;
    /**
     * Non-null only while the 5-second reload is scheduled. startTimer does nothing while it
     * exists, and stopRefreshTimer nulls it so the timer can be started again.
     */
    private Timer refreshTimer;
    /**
     * One-second countdown timer that exists only while the no-action alert is counting down.
     */
    private Timer noActionTimer;
    /**
     * The last message item built by sendMessage. It is kept so the presenter can read the first
     * message of a new order through getCreateOrderData.
     */
    private PrirelorTranslateItemBean createOrderData;
    /**
     * Holds whichever confirm alert showConfirmAlert opened last, not only the no-action one, so
     * dismissNoActionAlert closes any of them.
     */
    private PrirelorAlertViewNew noActionAlert;

    @ViewInject(R.id.chat_content_layout)
    private RelativeLayout chatContentLayout;
    @ViewInject(R.id.right_iv)
    private ImageView rightImageView;
    @ViewInject(R.id.iv_chat_source)
    private ImageView sourceFlagImage;
    @ViewInject(R.id.tv_chat_source)
    private TextView sourceLangText;
    @ViewInject(R.id.iv_chat_target)
    private ImageView targetFlagImage;
    @ViewInject(R.id.tv_chat_target)
    private TextView targetLangText;
    @ViewInject(R.id.chat_msg_input_box)
    private ChatKeyboardLiveTranslate inputBox;
    @ViewInject(R.id.lv_chat_content)
    private RecyclerView chatRecyclerView;
    @ViewInject(R.id.tv_chat_message)
    private TextView messageText;
    @ViewInject(R.id.tv_chat_finish_job)
    private TextView finishJobButton;
    /** - 录音表示层 - **/
    @ViewInject(R.id.ly_chat_popup)
    private LinearLayout popupLayout;
    @ViewInject(R.id.img1)
    private ImageView recordIconView;
    @ViewInject(R.id.sc_img1)
    private ImageView cancelAnimImageView;
    @ViewInject(R.id.del_re)
    private LinearLayout deleteLayout;
    @ViewInject(R.id.voice_rcd_hint_rcding)
    private LinearLayout recordingHintLayout;
    @ViewInject(R.id.voice_rcd_hint_loading)
    private LinearLayout loadingHintLayout;
    @ViewInject(R.id.voice_rcd_hint_tooshort)
    private LinearLayout tooShortHintLayout;

    /** - 录音辅助对象Variable - **/
    private String voicePath = "";
    private String voiceFileName = "";
    private String jobId = "";
    private boolean hasCreditCard = false;
    private String sdcardPath = "/mnt/sdcard/";
    /**
     * The finish button's touch listener sets this false 200 ms into a press and back to true 200
     * ms after release. As a result, dragging the button does not also open the finish alert.
     */
    private boolean finishClickable = true;
    /**
     * Created with the activity on the main thread, so its delayed runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Pending start of the recorder. ACTION_UP removes it, so a press shorter than 500 ms never
     * records.
     */
    private Runnable startRecordingRunnable;
    /** - 【无操作】检测时间 - **/
    private int noActionSeconds = 0;
    private boolean noActionChecking = false;
    /**
     * Seconds shown in the no-action alert. It counts down once per second from 60, and a value of
     * 0 triggers the system finish.
     */
    private int noActionCountdown = 60;
    /** - 【等待翻译接受订单】检测时间 - **/
    private boolean awaitingTranslatorAccept = false;
    /**
     * Seconds since the order was created, added in steps of 5 and compared for equality with
     * searchTimeout.
     */
    private int searchElapsed = 0;
    /**
     * Reason code a translator picks in showFinishJobDialog, stored as a decimal string and read
     * back through getFinishReason.
     */
    private String finishReason = "";
    /**
     * True while the too-short hint is on screen. It stops the 300 ms hint switch of a press from
     * covering that hint.
     */
    private boolean voiceHintDismissing = false;
    /**
     * Becomes false when the recorder fails to start. After that, the next press in voice mode
     * only hides the popups and is consumed.
     */
    private boolean recordSuccess = true;
    /**
     * Seconds a new order may wait for a translator. It stays 0 until loadOrderCountTime answers,
     * then becomes cancel_time times 60, or 120.
     */
    private int searchTimeout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setListeners();
        // Makes sure the voice folder exists before startRecording or a cancelled clip's delete
        // refers to it.
        createVoiceDir();
    }

    /**
     * Reads the launch extras, decides whether to resume a given job or look for an unfinished
     * one, and starts the refresh loop. The presenter must exist before loadUnFinishJob or
     * loadJobTranslateList is called. The language extras must be read before loadOrderCountTime,
     * which sends their namespaces.
     */
    @Override
    protected void initData() {
        // 注册消息接受
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 存储页面Context对象
        MyApplication.getInstance().setContext(this);
        // 关闭悬浮窗口服务
        stopService(new Intent(getApplicationContext(), FloatWindowService.class));
        // Stops the screen from turning off while the chat is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化Presenter对象
        presenter = new OneOnOnePersenter(this);
        // CloseAlertView客户事件监听
        setCloseListener(this);
        // 检测自动登陆
        checkLoginStatusAndGoLoginView();
        // A vertical list. New items are appended at the end and the view scrolls to the last one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChatTranslateAdapter(this);
        chatRecyclerView.setAdapter(adapter);
        adapter.setOnClickItemListener(this);

        esTime = getIntent().getStringExtra(CHAT_ESTIME);
        sourceLang = getIntent().getStringExtra(CHAT_SOURCE);
        targetLang = getIntent().getStringExtra(CHAT_TARGET);
        jobId = getIntent().getStringExtra(CHAT_JOB_ID);
        hasCreditCard = getIntent().getBooleanExtra(CHAT_CREDIT_CARD, false);
        Logger.e("chat------estime: " + esTime + "----source: " + sourceLang + "----target: " + targetLang + "----jobid: " + jobId);
        // 加载订单【默认时间】_用来做连接人工的时间判断
        loadOrderCountTime();

        // Only customers see the create-order hint. It is hidden again once messages load or a
        // message is sent.
        if (isCustomer) {
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        // A customer arriving without a job id is first asked about an unfinished job, and the
        // answer comes back in showHaveUnFinishView or showNoUnFinishView. In every other case the
        // given job's messages load in ascending order from offset 0.
        if (StringUtils.isEmpty(jobId) && isCustomer) {
            presenter.loadUnFinishJob();
        } else {
            presenter.loadJobTranslateList(jobId, 0, "ASC");
        }
        // 开启循环加载订单聊天信息的Timer，每5秒更新一次
        startTimer();
    }

    /**
     * Sets the title, the role icon and the language flags. It then makes the floating finish
     * button draggable inside the chat content area.
     */
    private void initTitleBar() {
        setTitleText(getString(R.string.OneonOne));
        if (isCustomer) {
            rightImageView.setImageResource(R.drawable.c_icon);
        } else {
            rightImageView.setImageResource(R.drawable.t_icon);
        }
        // 初始化源语言、目标语言显示
        initLanguageViews();

        // The screen size is only a starting bound. Each press replaces it with the content
        // layout's size, which is the area the button may move in.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        finishJobButton.setOnTouchListener(new View.OnTouchListener() {
            int downx, downy;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Tap versus drag comes down to timing. For a 100 ms tap, the click fires on
                // release while finishClickable is still true. For a press held past 200 ms, the
                // flag is already false when the click fires, so onClickFinishListener ignores it;
                // the flag returns to true 200 ms after release.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishClickable = false;
                            }
                        }, 200);
                        downx = (int) motionEvent.getRawX();
                        downy = (int) motionEvent.getRawY();
                        screenWidth = chatContentLayout.getWidth();
                        screenHeight = chatContentLayout.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the button by the pointer's change since the last event, then
                        // clamps all four edges. In a 1080-wide area with a 200-wide button, a
                        // left of -30 becomes 0 with right 200, and a right of 1100 becomes 1080
                        // with left 880.
                        int disx = (int) motionEvent.getRawX() - downx;
                        int disy = (int) motionEvent.getRawY() - downy;
                        int l = view.getLeft() + disx;
                        int t = view.getTop() + disy;
                        int r = view.getRight() + disx;
                        int b = view.getBottom() + disy;
                        // 下面判断,为了防止按钮拖出屏外
                        if (l < 0) {
                            l = 0;
                            r = l + view.getWidth();
                        }
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - view.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + view.getHeight();
                        }
                        if (b > screenHeight) {
                            b = screenHeight;
                            t = b - view.getHeight();
                        }
                        view.layout(l, t, r, b);
                        // The reference point is reset after each move, so the next change is
                        // measured from here and not from the first press.
                        downx = (int) motionEvent.getRawX();
                        downy = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishClickable = true;
                            }
                        }, 200);
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own click handling run, which is how taps still
                // reach onClickFinishListener.
                return false;
            }
        });
    }

    /**
     * When a language is empty, falls back to LangUtils.getLangFromSp, with index 0 for source and
     * 1 for target. It then shows each name and looks up the flag drawable named after the short
     * code, in lower case, followed by "_s".
     */
    private void initLanguageViews() {
        // 查询sp中的语言
        if (StringUtils.isEmpty(sourceLang)) {
            sourceLang = LangUtils.getLangFromSp(this, 0);
        }
        if (StringUtils.isEmpty(targetLang)) {
            targetLang = LangUtils.getLangFromSp(this, 1);
        }
        if (!StringUtils.isEmpty(sourceLang)) {
            sourceLangText.setText(sourceLang);
            String imageName = TWStringUtils.getLangNameToShort(sourceLang).toLowerCase() + "_s";
            int sid = getResources().getIdentifier(imageName, "drawable", getPackageName());
            sourceFlagImage.setImageResource(sid);
        }
        if (!StringUtils.isEmpty(targetLang)) {
            targetLangText.setText(targetLang);
            String imageName = TWStringUtils.getLangNameToShort(targetLang).toLowerCase() + "_s";
            int tid = getResources().getIdentifier(imageName, "drawable", getPackageName());
            targetFlagImage.setImageResource(tid);
        }
    }

    private void setListeners() {
        inputBox.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(final String sendContent) {
                // The work is posted to the UI thread because it changes views and the keyboard.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(sendContent)) {
                            inputBox.hideKeyboard(ChatActivity.this);
                            // A customer without a bound card gets the bind-card alert instead.
                            // The typed text stays in the box because it is only cleared after
                            // this check.
                            if (isCustomer) {
                                if (!hasCreditCard) {
                                    showConfirmAlert(getString(R.string.str_bind_creditcard), ALERT_BIND_CREDIT_CARD);
                                    return;
                                }
                                // Sending counts as activity and restarts the idle count.
                                startNoActionCheck();
                            }
                            inputBox.mEtMsg.setText("");
                            sendMessage("text", sendContent);
                        }
                    }
                });
            }

            @Override
            public void mt() {

            }
        });
        inputBox.setOnChatMoreActionLister(new ChatFunctionFragment.OnChatMoreActionLister() {
            @Override
            public void onMoreActionClick(int index) {
                inputBox.hideKeyboard(ChatActivity.this);
                // Index 0 of the more-actions panel picks from the gallery; any other index opens
                // the camera.
                if (index == 0) {
                    pickImage();
                } else {
                    captureImage();
                }
            }
        });
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list counts as activity and hides the keyboard. Returning false
                // keeps scrolling working.
                startNoActionCheck();
                inputBox.hideKeyboard(ChatActivity.this);
                return false;
            }
        });
        inputBox.holdToVocieBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 处理录音话筒触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs the hold-to-talk flow on the activity's touch events while the input box is in
        // voice mode. A press over the button starts a clip 500 ms later. A release over the
        // delete area discards it, and any other release stops it and sends it if it lasted at
        // least one whole second. Moving above the button shows the delete area, highlighted while
        // the finger is over it.
        boolean flag = false;
        Logger.e("onTouchEvent-------action: " + event.getAction() + "-----isVoiceType: " + inputBox.isVoiceType());
        /** - 检测SDCard是否存在 - **/
        if (!Environment.getExternalStorageDirectory().exists()) {
            DeviceUtils.showShortToast(this, "No SDCard");
        } else {
            if (inputBox.isVoiceType()) {
                ///- 录音转换未成功状态下的点击，弹出框不显示
                if (!recordSuccess && event.getAction() == MotionEvent.ACTION_DOWN) {
                    popupLayout.setVisibility(View.GONE);
                    recordingHintLayout.setVisibility(View.GONE);
                    tooShortHintLayout.setVisibility(View.GONE);
                    loadingHintLayout.setVisibility(View.GONE);
                    return true;
                }
                /** - 录音按钮位置 - **/
                int[] location = new int[2];
                inputBox.holdToVocieBtn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                int borderY = location[1];
                int borderX = location[0];

                /** - 删除按钮显示位置 - **/
                int[] location2 = new int[2];
                deleteLayout.getLocationInWindow(location2);
                int deleteY = location2[1];
                int deleteX = location2[0];

                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 长按手势执行按下触屏录音
                    if (event.getY() > borderY && event.getX() > borderX) { // 如果手指拖到文字外则不产生效果
                        popupLayout.setVisibility(View.VISIBLE); // 让录音动态提示信息显示
                        loadingHintLayout.setVisibility(View.VISIBLE);
                        recordingHintLayout.setVisibility(View.GONE);
                        tooShortHintLayout.setVisibility(View.GONE);
                        // Shows the loading hint first and switches to the recording hint 300 ms
                        // later, unless the too-short hint is being shown.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!voiceHintDismissing) {
                                    loadingHintLayout.setVisibility(View.GONE);
                                    recordingHintLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 300);
                        deleteLayout.setVisibility(View.GONE); // 执行将删除按钮隐藏

                        recordStartTime = System.currentTimeMillis(); // 获取录音开始时间
                        // The file name is the press time in milliseconds, so each recording gets
                        // its own file in /prirelor/voice/.
                        voiceFileName = recordStartTime + ".mp3";
                        playRecodeingVoice();
                        // 延迟开始录音
                        startRecordingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                startRecording(voiceFileName);
                            }
                        };
                        // The runnable reads the voiceFileName field when it runs 500 ms later,
                        // not at the time of the press.
                        handler.postDelayed(startRecordingRunnable, 500);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Removing the pending start first means a release within 500 ms leaves no
                    // running recorder, so stopRecording below sends nothing.
                    handler.removeCallbacks(startRecordingRunnable);
                    // 如果手指拖到删除按钮上则取消录音
                    if (event.getY() >= deleteY && event.getY() <= deleteY + deleteLayout.getHeight() && event.getX() >= deleteX && event.getX() <= deleteX + deleteLayout.getWidth()) {
                        popupLayout.setVisibility(View.GONE); // 让录音动态提示消失
                        deleteLayout.setVisibility(View.GONE); // 执行将删除按钮隐藏
                        // stopRecording with 0 stops the recorder without sending, and the clip
                        // file is then deleted.
                        stopRecording(0);
                        // 删除原文件
                        File file = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/" + voiceFileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else { // 录音正常完成的时候
                        recordingHintLayout.setVisibility(View.GONE);
                        recordEndTime = System.currentTimeMillis();
                        // Whole seconds, truncated: 1800 ms gives 1 and the clip is sent, while
                        // 950 ms gives 0 and the too-short hint shows.
                        int voiceInth = (int) ((recordEndTime - recordStartTime) / 1000);
                        // Must be set before stopRecording, because its send path builds the audio
                        // item from voiceDuration.
                        voiceDuration = voiceInth; // 记录录音时长
                        stopRecording(voiceInth);
                        // stopRecording(0) has already skipped sending. The hint stays for 500 ms,
                        // and voiceHintDismissing blocks the 300 ms hint switch during that time.
                        if (voiceInth < 1) {
                            voiceHintDismissing = true;
                            loadingHintLayout.setVisibility(View.GONE);
                            recordingHintLayout.setVisibility(View.GONE);
                            tooShortHintLayout.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tooShortHintLayout.setVisibility(View.GONE);
                                    popupLayout.setVisibility(View.GONE);
                                    voiceHintDismissing = false;
                                }
                            }, 500);
                            // Returns false without calling super.
                            return flag;
                        }
                    }
                }

                // Above the button, the delete area appears. When the finger is inside its bounds,
                // the area switches to the focused background and plays both cancel animations.
                if (event.getY() < borderY) { // 手势按下的位置不在语音录制按钮的范围内
                    final Animation cancelro = AnimationUtils.loadAnimation(this, R.anim.cancel_rc); // 取消动画_transY
                    final Animation cancelsc = AnimationUtils.loadAnimation(this, R.anim.cancel_rc2); // 取消动画_scaleXY
                    recordIconView.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                    if (event.getY() >= deleteY && event.getY() <= deleteY + deleteLayout.getHeight() && event.getX() >= deleteX && event.getX() <= deleteX + deleteLayout.getWidth()) {
                        deleteLayout.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                        cancelAnimImageView.startAnimation(cancelro);
                        cancelAnimImageView.startAnimation(cancelsc);
                    }
                } else {
                    deleteLayout.setVisibility(View.GONE);
                    deleteLayout.setBackgroundResource(0);
                }
            }
            // Every path that reaches here passes the event on to the default handling.
            flag = super.onTouchEvent(event);
        }
        return flag;
    }

    /**
     * Creates the folder under external storage where every clip is written and from which
     * cancelled clips are deleted.
     */
    private void createVoiceDir() {
        File vDir = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/");
        if (!vDir.exists()) {
            vDir.mkdirs();
        }
    }

    /**
     * Builds the clip file from the name and stores its absolute path in voicePath for the audio
     * message, then starts the MP3 recorder. Any exception leaves recordSuccess false, so the next
     * press is ignored. An empty name does nothing.
     */
    private void startRecording(String voiceFileName) {
        Logger.e("startRecording-----fileName: " + voiceFileName);
        if (!StringUtils.isEmpty(voiceFileName)) {
            // Recording counts as activity and restarts the idle count.
            startNoActionCheck();
            try {
                String rawFolder = "/prirelor/voice/";
                File voiceRawFile = new File(Environment.getExternalStorageDirectory(), rawFolder + voiceFileName);
                voicePath = voiceRawFile.getAbsolutePath(); // 当前录音文件存储路径
                Logger.e("startRecording-----mVoicePath: " + voicePath);
                recorder = new MP3Recorder(voiceRawFile);
                recorder.start();
                recordSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                recordSuccess = false;
            }
        }
    }

    /**
     * Stops only a recorder that is running. time is the clip length in seconds, and 0 stops
     * without sending. Exceptions are caught and printed.
     */
    private void stopRecording(int time) {
        try {
            if (recorder != null && recorder.isRecording()) {
                recorder.stop();
                recorder = null;
                Logger.e("stopRecording-------time: " + time);
                if (time > 0) {
                    // 录音有效时发送语音消息
                    sendMessage("audio", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a local path or URL through the shared MP3PlayerManager, and playback counts as
     * activity. An empty path or a null listener does nothing.
     */
    private void playVoice2(String voicePath, MP3PlayerManager.OnVoicePlayLister lister) {
        if (!StringUtils.isEmpty(voicePath) && lister != null) {
            startNoActionCheck();
            MP3PlayerManager.shareInstance(this).playVoice(voicePath, lister);
        }
    }

    @Event(R.id.tv_chat_source)
    private void onClickSourceListener(View view) {
    }

    @Event(R.id.tv_chat_target)
    private void onClickTargetListener(View view) {
    }

    @Event(R.id.tv_chat_finish_job)
    private void onClickFinishListener(View view) {
        // Ignored while finishClickable is false after a drag. The message says end once a
        // translator has replied and cancel before that. Its OK leads to showFinishJobDialog
        // through clickOkBtn.
        if (finishClickable) {
            String msg = hasTranslatorMessage() ? getString(R.string.end_job_alert_msg) : getString(R.string.cancel_job_alert_msg);
            showConfirmAlert(msg, ALERT_FINISH_JOB);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public void showAcceptJobSuccess(JobBean bean) {
    }

    @Override
    public void showLoadTranslateListFinished(final LiveTranslateResponseBean response) {
        // Handles each list reload. An empty list or a missing job_info changes nothing, so the
        // status UI is only updated once the job has at least one message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response != null && response.list != null && response.list.size() > 0 && response.job_info != null) {
                    job = response.job_info;
                    jobId = response.job_info.id;
                    // 隐藏创建订单的信息提示
                    messageText.setVisibility(View.GONE);
                    updateJobStatusUI();
                    // 非Customer界面额外的主从语言设置、语言显示
                    if (!isCustomer) {
                        sourceLang = job.source_lang;
                        targetLang = job.target_lang;
                        initLanguageViews();
                    }
                    // 添加新消息
                    for (int i = 0; i < response.list.size(); i++) {
                        PrirelorTranslateItemBean item = response.list.get(i);
                        // Items of another job are skipped. contains relies on the item bean's
                        // equals, so an item the adapter already holds is not added again.
                        if (!adapter.getList().contains(item) && item.job_id.equals(job.id)) {
                            adapter.addData(item);
                        }
                    }
                    // 滚动到最后一条消息
                    if (adapter.getList() != null && adapter.getList().size() > 0) {
                        chatRecyclerView.smoothScrollToPosition(adapter.getList().size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Maps job.status onto the screen. It runs after every reload, so while the status is
     * translator_accept that branch repeats on each 5-second tick, and this is what advances
     * checkNoAction. cancel and translator_finish stop the refresh and so run once.
     */
    private void updateJobStatusUI() {
        // 更新订单状态：1、取消；2、翻译者结束；3、翻译者接收等等
        if (job != null && !StringUtils.isEmpty(job.status)) {
            // 【cancel】即订单被任何一方取消
            if ("cancel".equals(job.status)) {
                stopRefreshTimer();
                finishJobButton.setVisibility(View.GONE);
                if (isCustomer) {
                    // 没有取消原因时不弹Alert框，直接退出
                    if (!StringUtils.isEmpty(job.translator_finish_reason) && !job.translator_finish_reason.equals("0")) {
                        String reason = "* " + getFinishReasonText();
                        showLinkAlert(getString(R.string.cus_receive_trans_cancel_job), reason, ALERT_TRANSLATOR_CANCEL_JOB);
                    } else {
                        exitChat();
                    }
                } else {
                    showLinkAlert(getString(R.string.trans_receive_cus_cancel_job), "", ALERT_TRANSLATOR_CANCEL_JOB);
                }
                // 【translator_finish】翻译者完成工作
            } else if ("translator_finish".equals(job.status)) {
                stopRefreshTimer();
                // Idle counting also stops. A customer rates the translator; a translator sees the
                // payout title and the minutes spent, and leaves when closing it.
                resetNoAction();
                // Customer以评分的形式结束订单
                finishJobButton.setVisibility(View.GONE);
                if (isCustomer) {
                    String reason = getFinishReasonText();
                    showRatingDialog(reason);
                } else {
                    // Translator直接以弹框的形式结束订单
                    TransReceiveOOOCompletedAlertView.Builder builder = new TransReceiveOOOCompletedAlertView.Builder(ChatActivity.this);
                    builder.setMessage(job.give_translator_money_title, job.spend_time + " " + getString(R.string.Min));
                    builder.setCancelable(false).setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            // 完成订单后页面直接退出
                            alertView.dismiss();
                            exitChat();
                        }
                    }).create().show();
                }
                // 【translator_accept】翻译者接受订单
            } else if ("translator_accept".equals(job.status)) {
                // Customer才出现的连接人工过程
                if (isCustomer) {
                    // 重置搜索状态
                    resetSearchState();
                    // The accept card gets the job id and the translator's id, name, avatar and
                    // rating copied from the job.
                    OOOAccepteResponseBean accepteResponseBean = new OOOAccepteResponseBean();
                    accepteResponseBean.job_id = job.id;
                    accepteResponseBean.translator_avatar = job.translator_avatar;
                    accepteResponseBean.translator_id = job.translator_id;
                    accepteResponseBean.translator_name = job.translator_name;
                    accepteResponseBean.translator_rating = job.translator_rating;
                    // 显示人工翻译Accept视图
                    adapter.hideSearchTranslatorView();
                    adapter.showAcceptTranslatorView(accepteResponseBean);
                    // 无操作计时
                    checkNoAction();
                }
                // 显示End--Cancel状态
                finishJobButton.setVisibility(View.VISIBLE);
                // The floating button reads End once a translator has replied and Cancel before
                // that.
                if (hasTranslatorMessage()) {
                    finishJobButton.setText(getString(R.string.End));
                } else {
                    finishJobButton.setText(getString(R.string.Cancel));
                }
            } else {
                // 完成订单创建，显示右上角悬浮的Cancel
                finishJobButton.setVisibility(View.VISIBLE);
                finishJobButton.setText(getString(R.string.Cancel));
            }
        }
    }

    private boolean hasTranslatorMessage() {
        // True when the list holds at least two items and one of them is a translator segment,
        // "target". A single message never counts, and the loop stops at the first match.
        boolean hasTak = false;
        // 根据是否有翻译者回复消息来给出订单状态信息
        if (adapter.getList() != null && adapter.getList().size() >= 2) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                PrirelorTranslateItemBean item = (PrirelorTranslateItemBean) adapter.getList().get(i);
                if ("target".equals(item.segment_type)) {
                    hasTak = true;
                    break;
                }
            }
        }
        return hasTak;
    }

    /**
     * 根据结束原因编号取得原因文字
     */
    private String getFinishReasonText() {
        // Reason codes share one number space across two string arrays. Codes 4 and up index
        // finish_job_resson at code minus 4, and codes 1 to 3 index already_finish_job_resson at
        // code minus 1. For example, code 5 gives finish_job_resson[1] and code 2 gives
        // already_finish_job_resson[1]. With no job the text is empty.
        String reason;
        if (job == null) {
            reason = "";
        } else {
            int index = Integer.parseInt(job.translator_finish_reason);
            if (index > 3) {
                String[] reasons = getResources().getStringArray(R.array.finish_job_resson);
                reason = reasons[index - 4];
            } else {
                String[] reasons = getResources().getStringArray(R.array.already_finish_job_resson);
                reason = reasons[index - 1];
            }
        }
        return reason;
    }

    /**
     * 重置状态并退出页面
     */
    private void exitChat() {
        // Clearing job and jobId first makes any refresh tick still queued skip loading, since the
        // tick checks getJobId. The timers, both counters and both alert fields are then cleared
        // before finish.
        job = null;
        jobId = "";
        stopRefreshTimer();
        resetSearchState();
        stopNoActionTimer();
        resetNoAction();
        dismissAlertView();
        dismissNoActionAlert();
        finish();
    }

    @Override
    public String getJobId() {
        return StringUtils.isEmail(jobId) ? "" : jobId;
    }

    @Override
    public boolean isCustomer() {
        return isCustomer;
    }

    @Override
    public JobBean getJob() {
        return job;
    }

    @Override
    public String getFinishReason() {
        return finishReason;
    }

    @Override
    public void showFinishJobSuccess(final JobBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    job = bean;
                    jobId = bean.id;
                    showRatingDialog("");
                }
            }
        });
    }

    @Override
    public void systemFinishJobSuccess(JobBean bean) {
        exitChat();
    }

    @Override
    public void showRatedFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitChat();
            }
        });
    }

    @Override
    public PrirelorTranslateItemBean getCreateOrderData() {
        return createOrderData;
    }

    @Override
    public String getSourceNameSpace() {
        return TWStringUtils.getNameSpace(sourceLang);
    }

    @Override
    public String getTargetNameSpace() {
        return TWStringUtils.getNameSpace(targetLang);
    }

    @Override
    public void showSearchTranslatorView() {
        // 显示正在搜索
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showSearchTranslatorView();
                adapter.hideAcceptTranslatorView();
            }
        });
    }

    @Override
    public void showAcceptFaild(int code, String errMsg) {
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public void showLoadJobInfoFinish(JobBean job) {
    }

    @Override
    public void showCheckJobIsAccept(boolean isNoAccept) {
    }

    @Override
    public void createOrderFinished(final JobBean job) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (job != null) {
                    finishJobButton.setVisibility(View.VISIBLE);
                    ChatActivity.this.job = job;
                    jobId = job.id;
                    // 已经创建订单，将awaitingTranslatorAccept设置为true
                    if (isCustomer) {
                        awaitingTranslatorAccept = true;
                    }
                }
            }
        });
    }

    @Override
    public void showCreateFaild(final int code, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.hideSearchTranslatorView();
                if (300048 == code) {
                    showCreateFailDialog(true, message);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(message);
                    inputBox.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showHaveUnFinishView(final JobBean job) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (job != null) {
                    ChatActivity.this.job = job;
                    jobId = job.id;
                    new CusHaveNoFinishChatJobAlertView.Builder(ChatActivity.this)
                            .setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(final AlertView alertView) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertView.dismiss();
                                            finishUnfinishedJob();
                                        }
                                    });
                                }
                            })
                            .setOnClickContinueListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(final AlertView alertView) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertView.dismiss();
                                            continueUnfinishedJob();
                                        }
                                    });
                                }
                            }).setCancelable(false).create().show();
                }
            }
        });
    }

    @Override
    public void showNoUnFinishView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no unfinished job, only the create-order hint is shown.
                messageText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void finishUnfinishedJob() {
        // Finishes the stored job through the presenter and shows the hint for starting a new
        // order.
        messageText.setVisibility(View.VISIBLE);
        presenter.finishJob();
    }

    private void continueUnfinishedJob() {
        // Resumes the stored job by taking its languages, refreshing the flags and loading its
        // messages. An empty jobId only shows the hint.
        if (StringUtils.isEmpty(jobId)) {
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
            if (job != null) {
                sourceLang = job.source_lang;
                targetLang = job.target_lang;
                initLanguageViews();
            }
            presenter.loadJobTranslateList(jobId, 0, "ASC");
        }
    }

    /**
     * 开启刷新Timer
     */
    @Override
    public void startTimer() {
        // Does nothing if already running. Timer(true) runs on a daemon thread, so each tick posts
        // its work to the UI thread. The first tick comes 5 s after start and then every 5 s, and
        // a tick loads only while a job id is known.
        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 如果jobId不为空
                            if (!StringUtils.isEmpty(getJobId())) {
                                // 【等待翻译接受订单】计数器
                                checkSearchTimeout();
                                presenter.loadJobTranslateList(getJobId(), 0, "ASC");
                                Logger.e("loadtranslatelist------startTimer");
                            }
                        }
                    });
                }
            };
            refreshTimer.schedule(task, 1000 * 5, 1000 * 5);
        }
    }

    /**
     * 停止刷新Timer
     */
    private void stopRefreshTimer() {
        // Cancels and drops the timer so startTimer can create a new one later.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * 【无操作】计数器，每次调用叠加5s
     */
    private void checkNoAction() {
        Logger.e("noaction-------isStartCheckNoAction: " + noActionChecking + "------countNoActionTime: " + noActionSeconds);
        // Called on each reload while the job is accepted, and adds 5 only while a check is
        // active. Equality with 120 works because the count starts at 0 and moves in steps of 5.
        // After 24 calls the alert opens, and counting stops until startNoActionCheck runs again.
        if (noActionChecking) {
            noActionSeconds += 5;
            // 无操作时间叠加到120s的情况下
            if (noActionSeconds == 120) {
                showNoActionAlertView();
                // 重置空闲时间
                resetNoAction();
            }
        }
    }

    /**
     * 停止无操作检测
     */
    private void resetNoAction() {
        noActionSeconds = 0;
        noActionChecking = false;
    }

    /**
     * 开始无操作检测
     */
    private void startNoActionCheck() {
        // Any user action restarts the idle count from 0, resets the countdown to 60 and turns
        // checking on. It is called on send, list touch, recording, playback and the alert's keep
        // button.
        noActionSeconds = 0;
        noActionCountdown = 60;
        noActionChecking = true;
    }

    /**
     * 显示无操作的弹框
     */
    private void showNoActionAlertView() {
        // Only for a customer with a job. It opens the confirm alert and a one-second timer that
        // rewrites the alert's second line with the remaining seconds, replacing the literal "NaN"
        // in the string. A timer that is already running is not replaced.
        if (isCustomer && job != null) {
            showConfirmAlert(getString(R.string.NoActionTitle), ALERT_CUSTOMER_NO_ACTION);
            if (null == noActionTimer) {
                noActionTimer = new Timer(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 无操作情况下显示60S倒计时
                                if (noActionCountdown == 0) {
                                    Logger.e("showNoActionAlertView-----noActionTime: " + noActionCountdown);
                                    stopNoActionTimer();
                                    stopRefreshTimer();
                                    presenter.sysFinishJob();
                                } else {
                                    if (noActionAlert != null) {
                                        // Post-decrement shows 60 first, then 59 down to 1. The
                                        // tick after that finds 0, stops both timers and asks the
                                        // presenter for a system finish.
                                        noActionAlert.msgTextView2.setText(getString(R.string.NoActionTitle).replace("NaN", "" + noActionCountdown--));
                                    }
                                }
                            }
                        });
                    }
                };
                // First tick after one second, then once per second.
                noActionTimer.schedule(task, 1000, 1000);
            }
        }
    }

    /**
     * 停止无操作倒计时并关闭弹框
     */
    private void stopNoActionTimer() {
        // Also closes whichever alert noActionAlert holds.
        if (noActionTimer != null) {
            noActionTimer.cancel();
            noActionTimer = null;
        }
        dismissNoActionAlert();
    }

    @Override
    public void showTranslatorFinishJobSuccess(JobBean bean) {
        // Takes the returned job when there is one and then leaves the chat either way.
        if (bean != null) {
            job = bean;
            jobId = bean.id;
        }
        exitChat();
    }

    @Override
    public String getPaymentType() {
        // "credit" when a card is bound; otherwise an empty string.
        return hasCreditCard ? "credit" : "";
    }

    @Override
    public String getEsTime() {
        return esTime;
    }

    @Override
    public void showSwitchPaymentResult(String stirng) {

    }

    @Override
    public void showSwitchPaymentResultFail(String reason) {
    }

    @Override
    public void showFail(String reason) {
        Logger.e("chat------showFail---msg: " + reason);
    }

    /**
     * Builds the item, then either creates the order or pushes to it. An empty list means there is
     * no job yet: with a card, the presenter creates the order and the item shows locally at once;
     * without a card, nothing is sent or shown. With messages present, the item goes out through
     * the customer or translator push and is appended locally without waiting for the server.
     */
    private void sendMessage(String type, String text) {
        inputBox.hideKeyboard(this);
        createOrderData = createMessageItem(type, text);
        if (createOrderData != null) {
            messageText.setVisibility(View.GONE);
            if (adapter.getList() == null || adapter.getList().size() == 0) {
                if (hasCreditCard) {
                    presenter.createOrder();
                    // 前台逻辑
                    adapter.addData(createOrderData);
                    chatRecyclerView.smoothScrollToPosition(adapter.getList().size() - 1);
                }
            } else {
                if (isCustomer) {
                    presenter.customerPushMessage(createOrderData);
                } else {
                    presenter.translatorPushMessage(createOrderData);
                }
                // 前台逻辑
                adapter.addData(createOrderData);
                chatRecyclerView.smoothScrollToPosition(adapter.getList().size() - 1);
            }
        }
    }

    /**
     * Fills the item from the signed-in customer or translator. Customers write "source" segments,
     * and translators write "target" segments with their display name. Text uses the given string,
     * audio uses voicePath and voiceDuration from the last clip, and image treats the string as a
     * local path. If the user bean is null, only the languages and the token are set.
     */
    private PrirelorTranslateItemBean createMessageItem(String type, String contentStr) {
        PrirelorTranslateItemBean bean = new PrirelorTranslateItemBean();
        if (isCustomer) {
            CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
            if (customer != null) {
                bean.segment_type = "source";
                bean.user_type = "customer";
                if (type.equals("text")) {
                    bean.content = contentStr;
                    bean.avatar = customer.image_url;
                    bean.file_type = "text";
                } else if (type.equals("audio")) {
                    bean.avatar = customer.image_url;
                    bean.voice_time = "" + voiceDuration;
                    bean.voicePath = voicePath;
                    bean.file_type = "audio";
                } else if (type.equals("image")) {
                    bean.avatar = customer.image_url;
                    bean.file_type = "image";
                    bean.imagePath = contentStr;
                }
            }
        } else {
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            if (translator != null) {
                bean.segment_type = "target";
                bean.user_type = "translator";
                if (type.equals("text")) {
                    bean.content = contentStr;
                    bean.avatar = translator.image_url;
                    bean.file_type = "text";
                    bean.creator_name = TWStringUtils.getTranslatorUserName(translator);
                } else if (type.equals("audio")) {
                    bean.avatar = translator.image_url;
                    bean.voice_time = "" + voiceDuration;
                    bean.voicePath = voicePath;
                    bean.file_type = "audio";
                    bean.creator_name = TWStringUtils.getTranslatorUserName(translator);
                } else if (type.equals("image")) {
                    bean.avatar = translator.image_url;
                    bean.file_type = "image";
                    bean.imagePath = contentStr;
                    bean.creator_name = TWStringUtils.getTranslatorUserName(translator);
                }
            }
        }
        bean.source = getSourceNameSpace();
        bean.target = getTargetNameSpace();
        // message_token
        bean.message_token = generateMessageToken();
        return bean;
    }

    /**
     * Runs on each refresh tick. While the order waits for acceptance, it adds 5 s; on exact
     * equality with searchTimeout it stops refreshing and clears the wait. With the default of 120
     * that happens on the 24th tick, about two minutes in, and with cancel_time 5 on the 60th
     * tick.
     */
    private void checkSearchTimeout() {
        if (awaitingTranslatorAccept) {
            searchElapsed += 5;
            if (searchElapsed == searchTimeout) {
                stopRefreshTimer();
                resetSearchState();
                // The busy alert shows only if the job has not reached accept, cancel or
                // translator_finish. Its OK finishes the job through the system and exits.
                if (job == null || StringUtils.isEmpty(job.status) || (!job.status.equals("translator_accept") && !job.status.equals("cancel") && !job.status.equals("translator_finish"))) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishJobButton.setVisibility(View.GONE);
                            messageText.setVisibility(View.GONE);
                            adapter.hideSearchTranslatorView();
                            showLinkAlert("", getString(R.string.noTranslatorAcceptJobTitleCredit), ALERT_ALL_TRANSLATOR_BUSY);
                        }
                    });
                }
            }
        }
    }

    private void resetSearchState() {
        awaitingTranslatorAccept = false;
        searchElapsed = 0;
    }

    /**
     * 客户端生成messageToken
     */
    private String generateMessageToken() {
        // The token is the user id, an underscore and TWStringUtils.getPhpTimestemp(), chosen by
        // the static UserCenter.userType. A null user bean gives a token that starts with the
        // underscore, and any other user type gives an empty token.
        String token = "";
        if (UserCenter.userType.equals("customer")) {
            CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
            token = (customer == null ? "" : customer.user_id) + "_" + TWStringUtils.getPhpTimestemp();
        } else if (UserCenter.userType.equals("translator")) {
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            token = (translator == null ? "" : translator.user_id) + "_" + TWStringUtils.getPhpTimestemp();
        }
        return token;
    }

    private void pickImage() {
        // Before KitKat this uses ACTION_GET_CONTENT for images, and from KitKat on ACTION_PICK on
        // external images. Both go through a chooser and return under REQUEST_PICK_IMAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.str_select_pic)), REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.str_select_pic)), REQUEST_PICK_IMAGE);
        }
    }

    private void captureImage() {
        // Names the file after the current time in milliseconds under /prirelor/img/ and tells the
        // camera to write there through EXTRA_OUTPUT. The path is kept in imageCapturePath for
        // onActivityResult.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/prirelor/img/";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = folder + "/" + System.currentTimeMillis() + ".jpg";
        imageCapturePath = fileName;
        Uri imageUri = Uri.fromFile(new File(fileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private void showLinkAlert(String link, String message, final String action) {
        // At most one single-button alert shows at a time; a call while one is visible is dropped.
        // link becomes the message link and message the second line. OK closes the alert and
        // passes action to clickOkBtn.
        if (singleButtonAlert == null || !singleButtonAlert.isShown()) {
            singleButtonAlert = new PrirelorAlertViewNew.Builder(ChatActivity.this).setMessage2(message).setMessageLink(link).setSingleButtonColorListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(AlertView alertView) {
                    dismissAlertView();
                    if (closeListener != null) {
                        closeListener.clickOkBtn(action);
                    }
                }
            }).setCancelable(true).create();
            singleButtonAlert.show();
        }
    }

    private void showRatingDialog(String finishReason) {
        // Needs a job. The dialog shows the translator's avatar and name, the total and the
        // languages, plus the reason when one is given.
        if (job != null) {
            OOOFinishDataBean bean = new OOOFinishDataBean();
            bean.avatar = job.translator_avatar;
            bean.translator_name = job.translator_name;
            bean.earn_totol = job.total;
            bean.source = job.source;
            bean.target = job.target;
            if (!StringUtils.isEmpty(finishReason)) {
                bean.resson = finishReason;
            }
            new OOOCustomerRatingAlertView.Builder(ChatActivity.this).setMessage(bean).setCancelable(true).setOnRatingListener(new OOOCustomerRatingAlertView.OnRatingTranslatorListener() {
                @Override
                public void setOnRatingTranslator(final int rating, final AlertView alertview) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertview.dismiss();
                            presenter.rateJob(rating);
                            // Sends the rating through the presenter and leaves the chat 300 ms
                            // later, using a Handler created here on the UI thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitChat();
                                }
                            }, 300);
                        }
                    });
                }
            }).create().show();
        }
    }

    private void showCreateFailDialog(final boolean toJobs, String message) {
        // Shows nothing for an empty message. OK opens the jobs list with type 6 when toJobs is
        // true, and otherwise the profile fragment inside AutoFragmentActivity.
        if (!StringUtils.isEmpty(message)) {
            new PrirelorAlertViewNew.Builder(ChatActivity.this).setMessage2(message).setCancelable(true).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                    alertView.dismiss();
                }
            }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                    alertView.dismiss();
                    Intent intent = new Intent();
                    if (toJobs) {
                        intent.setClass(ChatActivity.this, JobsListActivity.class);
                        intent.putExtra("type", 6);
                    } else {
                        intent.setClass(ChatActivity.this, AutoFragmentActivity.class);
                        intent.putExtra("cls", MyProfileFragment.class.getName());
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                }
            }).create().show();
        }
    }

    private void dismissAlertView() {
        // Drops the reference after dismissing, so showLinkAlert can build a new alert next time.
        if (singleButtonAlert != null) {
            singleButtonAlert.dismiss();
            singleButtonAlert = null;
        }
    }

    private void showConfirmAlert(String message, final String action) {
        // Opens a two-button alert for a non-empty message; the no-action alert gets its own
        // button titles. The left button routes action to clickCloseBtn, after showing a loading
        // view in the no-action case. The right button routes it to clickOkBtn. The alert is
        // always stored in noActionAlert, replacing any earlier reference.
        if (!StringUtils.isEmpty(message)) {
            String leftButtonTitle = getString(R.string.Cancel);
            String rightButtonTitle = getString(R.string.OK);
            if (ALERT_CUSTOMER_NO_ACTION.equals(action)) {
                leftButtonTitle = getString(R.string.no_action_left_btn_title);
                rightButtonTitle = getString(R.string.no_action_right_btn_title);
            }
            noActionAlert = new PrirelorAlertViewNew.Builder(ChatActivity.this).setMessage2(message).setCancelable(true).setLeftButtonTitle(leftButtonTitle, new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (closeListener != null) {
                                if (action.equals(ALERT_CUSTOMER_NO_ACTION)) {
                                    showLoadingAlertView();
                                }
                                closeListener.clickCloseBtn(action);
                            }
                        }
                    });
                }
            }).setRightButtonTitle(rightButtonTitle, new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (closeListener != null) {
                                closeListener.clickOkBtn(action);
                            }
                        }
                    });
                }
            }).create();
            noActionAlert.show();
        }
    }

    private void dismissNoActionAlert() {
        if (noActionAlert != null) {
            noActionAlert.dismiss();
            noActionAlert = null;
        }
    }

    /**
     * Hides the input first. A customer then finishes at once, while a translator picks a reason.
     * With more than one message the already_finish_job_resson list is shown and position 0 gives
     * code 1; otherwise finish_job_resson is shown and position 0 gives code 4, matching
     * getFinishReasonText.
     */
    private void showFinishJobDialog() {
        // 结束的时候隐藏输入框
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputBox.setVisibility(View.GONE);
            }
        });
        if (isCustomer) {
            presenter.finishJob();
        } else {
            String[] reason = getResources().getStringArray(R.array.finish_job_resson);
            if (adapter.getList().size() > 1) {
                reason = getResources().getStringArray(R.array.already_finish_job_resson);
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.view_language_item, reason);
            DialogPlus.newDialog(this).setAdapter(arrayAdapter).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    if (adapter.getList().size() > 1) {
                        finishReason = 1 + position + "";
                    } else {
                        finishReason = 4 + position + "";
                    }
                    presenter.transFinishJob();
                    dialog.dismiss();
                }
            }).setExpanded(false).setGravity(Gravity.CENTER).create().show();
        }
    }

    @Override
    public void clickOkBtn(String action) {
        if (action.equals(ALERT_ALL_TRANSLATOR_BUSY)) {
            dismissNoActionAlert();
            presenter.sysFinishJob();
            exitChat();
        } else if (action.equals(ALERT_FINISH_JOB)) {
            dismissNoActionAlert();
            showFinishJobDialog();
        } else if (action.equals(ALERT_CUSTOMER_NO_ACTION)) {
            dismissNoActionAlert();
            // 启动Check检测
            startNoActionCheck();
            stopNoActionTimer();
        } else if (action.equals(ALERT_BIND_CREDIT_CARD)) {
            dismissNoActionAlert();
            Intent intent = new Intent();
            intent.setClass(this, CreditCardListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
        } else if (action.equals(ALERT_TRANSLATOR_CANCEL_JOB)) {
            exitChat();
        }
    }

    @Override
    public void clickCloseBtn(String action) {
        if (action.equals(ALERT_CUSTOMER_NO_ACTION)) {
            // 直接停止无操作检测，并且关闭订单
            stopNoActionTimer();
            resetNoAction();
            presenter.finishJob();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingAlertView();
                    exitChat();
                }
            }, 300);
        } else {
            dismissNoActionAlert();
        }
    }

    private void setCloseListener(OnAlertViewClickCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        File file = FileUtils.uri2File(this, uri);
                        sendMessage("image", file.getAbsolutePath());
                    }
                }
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                sendMessage("image", imageCapturePath);
            } else if (requestCode == REQUEST_TRANSLATE_IMAGE && data != null) {
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    sendMessage("text", text);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopRefreshTimer();
        stopNoActionTimer();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleCreditCardNumber(PaymentEvent<String> event) {
        Logger.e("handleCreditCardNumber111-----");
        if (event != null) {
            String str = event.data;
            Logger.e("handleCreditCardNumber111-----str: " + str);
            if ("true".equals(str)) {
                hasCreditCard = true;
            } else {
                hasCreditCard = false;
            }
        }
    }

    @Override
    public void onContentClick(final int position, final String source) {
        if (position >= 0 && position < adapter.getList().size()) {
            final PrirelorTranslateItemBean item = (PrirelorTranslateItemBean) adapter.getList().get(position);
            if (item != null && !isFinishing()) {
                if (item.file_type.equals("audio")) {
                    // 播放语音
                    String path = !StringUtils.isEmpty(item.voicePath) ? item.voicePath : (!StringUtils.isEmpty(item.file_url) ? item.file_url : "");
                    playVoice2(path, new MP3PlayerManager.OnVoicePlayLister() {
                        @Override
                        public void onVoicePlayStart() {
                            Logger.e("onVoicePlayStart-------");
                        }

                        @Override
                        public void onVoicePlayFinished() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.e("onVoicePlayFinished-------");
                                    adapter.hideVoiceLoadView(position);
                                }
                            });
                        }
                    });
                } else if (item.file_type.equals("image")) {
                    // 打开照片
                    openImage(item, source);
                }
            }
        }
    }

    /**
     * Customers always open the photo viewer. Translators open the viewer for their own "target"
     * images, while a customer's image goes to TranslateImageActivity, whose text comes back under
     * REQUEST_TRANSLATE_IMAGE. The viewer gets the remote URL when file_url is set and a file Uri
     * of the local path otherwise.
     */
    private void openImage(PrirelorTranslateItemBean item, String source) {
        if (item != null && !StringUtils.isEmpty(item.file_type) && "image".equals(item.file_type) && !StringUtils.isEmpty(source)) {
            if (isCustomer) {
                Intent intent = new Intent(this, PhotoViewActivity.class);
                if (item.file_url != null && !"".equals(item.file_url)) {
                    intent.putExtra("image_url", item.file_url);
                } else {
                    intent.putExtra("storage_uri", Uri.fromFile(new File(item.imagePath)));
                }
                startActivity(intent);
            } else {
                if ("target".equals(source)) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    if (item.file_url != null && !"".equals(item.file_url)) {
                        intent.putExtra("image_url", item.file_url);
                    } else {
                        intent.putExtra("storage_uri", Uri.fromFile(new File(item.imagePath)));
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, TranslateImageActivity.class);
                    intent.putExtra("item", item);
                    startActivityForResult(intent, REQUEST_TRANSLATE_IMAGE);
                }
            }
        }
    }

    /**
     * Fetches the waiting limit for this language pair into searchTimeout. A failed load also sets
     * the default of 120.
     */
    private void loadOrderCountTime() {
        new OrderModelImpl().getOrderDefaultCountTime("temp", getSourceNameSpace(), getTargetNameSpace(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object obj) {
                OrderDefaulCountTimeBean bean = (OrderDefaulCountTimeBean) obj;
                if (bean != null && bean.wait_time != 0 && bean.cancel_time != 0) {
                    // The server gives cancel_time in minutes, and it is turned into the value
                    // that searchElapsed must equal. For example, cancel_time 5 gives 5 * 60 =
                    // 300. Both wait_time and cancel_time must be nonzero, otherwise the default of
                    // 120 is used.
                    searchTimeout = bean.cancel_time * 60;
                } else {
                    searchTimeout = 120;
                }
            }

            @Override
            public void onLoadFailed(String msg) {
                searchTimeout = 120;
            }
        });
    }

}
