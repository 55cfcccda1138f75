/*
 * Runs the one-on-one chat screen for a single translation job, used by both a customer and a
 * translator. Text, MP3 voice clips and images are turned into message items and sent through
 * OneOnOnePersenter. The first message creates the order, and later ones are pushed to the job. A
 * daemon timer reloads the job and its message list every five seconds. Each reply replaces the
 * job, merges new items into the adapter, and sets buttons, input box, dialogs and the search and
 * no-action counters from the job status. EventBus subscribers handle pushed messages, typing,
 * accept and finish events, and every alert button is routed back through clickOkBtn or
 * clickCloseBtn by a Type tag.
 */
package com.prirelor.translator.activity.customer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.PhotoViewActivity;
import com.prirelor.translator.activity.TranslateImageActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.adapter.PrirelorTranslateAdapter;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MP3PlayerManager;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOAcceptEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.event.PaymentEvent;
import com.prirelor.translator.event.TypingEvent;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OneOnOnePersenter;
import com.prirelor.translator.mvp.view.IOneOnOneView;
import com.prirelor.translator.third.chat.ChatFunctionFragment;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.ui.widget.AcceptJobInfoAlertView;
import com.prirelor.translator.ui.widget.ChatKeyboardLiveTranslate;
import com.prirelor.translator.ui.widget.CusHaveNoFinishChatJobAlertView;
import com.prirelor.translator.ui.widget.OOOCustomerRatingAlertView;
import com.prirelor.translator.ui.widget.OOOTranslatorFinishAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.TransReceiveOOOCompletedAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.AlertViewConfig;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.prirelor.translator.ui.widget.floatview.MyWindowManager;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.OnAlertViewClickCloseListener;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import open.hui.ren.speex.RecordPlayController;
import open.hui.ren.speex.SpeexRecorder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own sensor listener, chat-item listener, presenter view and alert close
 * listener. initData hands itself to setCloseListener, so every alert built here calls back into
 * clickOkBtn or clickCloseBtn on this instance.
 */
@ContentView(R.layout.activity_prirelor_translate)
public class PrirelorTranslateActivity extends BaseActivity
        implements SensorEventListener, PrirelorTranslateAdapter.OnChatItemClickLister, IOneOnOneView, OnAlertViewClickCloseListener {

    /**
     * The adapter's dataList drives several choices. An empty list makes the next send create the
     * order, the list size selects the set of finish reasons, and contains() is used to drop
     * duplicate messages.
     */
    private PrirelorTranslateAdapter chatAdapter;

    @ViewInject(R.id.source_tv)
    private TextView sourceTv;
    @ViewInject(R.id.target_tv)
    private TextView targetTv;
    @ViewInject(R.id.source_iv)
    private ImageView sourceIv;
    @ViewInject(R.id.target_iv)
    private ImageView targetIv;
    private ListView chatListView;

    @ViewInject(R.id.finish_btn)
    private TextView finishBtn;
    @ViewInject(R.id.content_rl)
    private RelativeLayout contentRl;
    @ViewInject(R.id.content_btn)
    private View contentBtn;

    /**
     * Found in initViews rather than injected. It is hidden once a job id or a message exists, and
     * shown again with text when order creation fails or no translator accepts.
     */
    private TextView msgTv;
    private ChatKeyboardLiveTranslate chatInputBox;

    /**
     * One delay with two uses. It throttles outgoing typing notices to one per 15 s, and it hides
     * an incoming typing indicator 15 s after it was shown.
     */
    private final int typingDelayMs = 15000;
    /**
     * True from the moment a typing notice is sent until the 15 s delay has passed. Further
     * keystrokes in that window send nothing.
     */
    private boolean typingSent = false;

    private LinearLayout voiceLoadingHint; //语音加载提示
    private LinearLayout voiceRecordingHint; //语音录制提示
    private LinearLayout voiceTooShortHint; //录音过短提示

    private boolean creditCard = false;
    /**
     * Set while the too-short hint is showing, which lasts 500 ms. It stops the 300 ms runnable
     * started on the press from replacing that hint with the recording hint.
     */
    private boolean tooShortFlag = false;
    private View popupView;
    private ImageView voiceImage;
    private ImageView scImage;
    private LinearLayout deleteArea;
    /**
     * Set to 2 on a press that starts a clip and back to 1 on release. The delayed start in
     * onTouchEvent checks that the value is still 2 before it opens the recorder.
     */
    private int recordState = 1; //录音状态 1:未录音 2:录音中

    /**
     * Time the loading hint stays up after a press before the recording hint replaces it.
     */
    private static final int HINT_DELAY_MS = 300;
    private long recordStartTime;//录音开始时间
    private long recordEndTime;//录音结束;
    /**
     * Whole seconds of the last clip, truncated, copied into voice_time by buildMessageItem. For
     * example, 1999 ms gives 1.
     */
    private int voiceSeconds;// 音频时间

    private Handler handler = new Handler();
    private String currentJobId;
    private SpeexRecorder speexRecorder;
    private String sdcardPath = "/mnt/sdcard/";
    private String voiceFileName;
    private String voicePath;
    /**
     * Read once when the activity is constructed. handleFinishJob and buildMessageToken read
     * UserCenter.userType directly instead of using this field.
     */
    private boolean isCustomerUser = UserCenter.userType.equals("customer");
    /**
     * Cleared 200 ms after a press on the draggable finish button and set again 200 ms after
     * release. A press held longer than 200 ms, such as a drag, therefore reaches
     * onFinishedBtnClick with canClick false and does nothing.
     */
    private boolean canClick = true;
    /**
     * The language pickers open only while this is true. Creating, accepting or loading a job sets
     * it back to false.
     */
    private boolean isOrderCreating = false;

    private Uri imageUri;

    //屏幕长宽
    private int screenWidth;
    private int screenHeight;

    /**
     * Seconds counters, each advanced by 5 per tick. noActionTime counts since the customer's last
     * reset, and searchTime counts while waiting for a translator to accept.
     */
    private int noActionTime = 0;
    private int searchTime = 0;

    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0x1;
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x2;
    public static final int REQUEST_CODE_TRANSLATE_IMAGE = 0x3;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * Set by capturePhoto before the camera starts and read back in onActivityResult.
     */
    private String cameraImagePath;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * The latest job as reported by the server. Each poll reply replaces it. It is set to null
     * when the screen ends the job itself, which stops the poll task from loading again and
     * changes how handleBack behaves.
     */
    private JobBean job;
    /**
     * Built once from the job by hideKeyboard and reused for every later accept view.
     */
    private OOOAccepteResponseBean acceptResponse;
    private OneOnOnePersenter presenter;

    /**
     * The three dialogs are built lazily and set to null when dismissed. showAlertView does
     * nothing while confirmAlert is showing, and showConfirmAlert dismisses alertView before it
     * shows itself.
     */
    private AlertView alertView = null;
    private PrirelorAlertViewNew confirmAlert = null;
    private PrirelorAlertViewNew tipAlert = null;

    private OnAlertViewClickCloseListener closeListener;

    /**
     * Tags handed to showAlertView and showConfirmAlert, then passed back to clickOkBtn or
     * clickCloseBtn to choose what follows. The fields are private, but the outer class can still
     * read them because the type is nested.
     */
    public class Type {
        private static final String timeOver = "time_over";
        private static final String translatorBusy = "translator_busy";
        private static final String bindCardFail = "bind_card_fail";
        private static final String switchPayment = "switch_payment";
        private static final String customerNoAction = "customer_no_action";
        private static final String translatorCancelJob = "translator_cancle_job";
        private static final String finishJob = "finish_job";
    }

    /**
     * Keeps the estimated-time alert to a single showing even though startEsTimer is scheduled
     * again on every accepted poll. closePage resets it.
     */
    private boolean timeOverFired = false;
    private String finishReasonText;
    /**
     * Estimated duration in minutes as a string taken from the intent. startEsTimer parses it.
     */
    private String esTime;
    /**
     * Milliseconds. It is set to the current time on the first accept if still zero, or by
     * startFloatWindow from job.accept_time in seconds times 1000.
     */
    private long acceptTime;

    /**
     * One-shot timer for the estimated-time alert, created by startEsTimer and cancelled and set
     * to null by cancelEsTimer.
     */
    private Timer searchTimer;//超时计时器
    private int esTimeMillis = 0;

    /**
     * Set whenever this screen ends the job itself. While set, the float window, the accept view,
     * the search view and the close-after-cancel delay are all skipped.
     */
    private boolean isAutoFinish;

    /**
     * Set by startNoActionLoop. customerCheckJobStatus reads it to start the no-action loop and
     * set acceptTime only on the first accepted poll.
     */
    private boolean translatorAccepted;
    private boolean noActionLoopStart;
    private boolean searchLoopStart;
    /**
     * Seconds shown in the no-action countdown. startNoActionTimer resets it to 60.
     */
    private int noActionCountdown = 60;
    private Timer noActionTimer;
    /**
     * Daemon timer that reloads the job every 5 s. startTimer creates it and stopTimer cancels it
     * and sets it to null.
     */
    private Timer jobPollTimer;//请求job数据的计时器

    /**
     * The first message of a new conversation, kept so the presenter can read it through
     * getCreateOrderData while creating the order.
     */
    private PrirelorTranslateItemBean createOrderData;

    private ImageView rightImage;

    //录音错误，无权限时
    private boolean recordFailed = false;

    /**
     * 语音播放
     */
    private RecordPlayController recordPlayController = null;
    //录音
    private MP3Recorder mp3Recorder;

    private Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecordAndSend(0);
        }
    };

    private Runnable fileNameRunnable = new Runnable() {
        @Override
        public void run() {
            String filePath = sdcardPath + voiceFileName;
        }
    };

    /**
     * Must run before any presenter use. It reads the esTime and creditcard extras, clears the
     * shared OOOManager state, creates the presenter, looks up the sensor used for speaker
     * switching, and registers this activity as the alert close listener.
     */
    @Override
    protected void initData() {
        super.initData();

        esTime = getIntent().getStringExtra("esTime");
        creditCard = getIntent().getBooleanExtra("creditcard", false);

        OOOManager.shareInstance().clean();
        presenter = new OneOnOnePersenter(this);

        setTitleText(getString(R.string.prirelorTranslateTitle));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(8);

        setCloseListener(this);
    }

    /**
     * The isRegistered guard avoids registering twice, which EventBus rejects with an exception.
     * After the views are built, a missing job id makes a customer look for an unfinished job,
     * while a job id hides the hint and loads its messages. startTimer runs in both cases, but
     * each tick does nothing until a job is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MyApplication.getInstance().setContext(this);
        stopService(new Intent(getApplicationContext(), FloatWindowService.class));//进入聊天页关掉悬浮窗
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkLoginStatusAndGoLoginView();
        initData();
        initChatList();
        initInputBox();
        initVoiceViews();
        initViews();

        // Read only after initViews, because the job-id branch uses msgTv, which initViews finds.
        currentJobId = getIntent().getStringExtra("job_id");
        if (StringUtils.isEmpty(currentJobId)) {
            if (isCustomerUser) {
                presenter.loadUnFinishJob();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    msgTv.setVisibility(View.GONE);
                }
            });

            presenter.loadJobTranslateList(currentJobId, 0);
        }

        startTimer();

        // The intro alert is shown only while the saved flag is set, and the flag is cleared at
        // once so later visits skip it.
        if (LangUtils.getEnterOneOnOneState(this)) {
            showAlertView(getString(R.string.str_ooo_intro), "", "");
            LangUtils.saveEnterOneOnOneState(this, false);
        }
    }

    /**
     * 启动悬浮窗
     */
    private void startFloatWindow() {
        // Runs from onDestroy, so the floating window continues a live session after the screen
        // closes. It needs the ROM permission check to pass, a job in translator_accept status and
        // no auto-finish. accept_time is in seconds, so "120" becomes 120000 ms, and that value is
        // handed to MyWindowManager as the start time.
        if (DeviceUtils.commonROMPermissionCheck(this)) {
            if (!isAutoFinish && isJobInProgress()) {
                FloatWindowService.jobId = job.id;
                if (!StringUtils.isEmpty(job.accept_time)) {
                    this.acceptTime = Long.parseLong(job.accept_time) * 1000;
                }

                MyWindowManager.setStartDate(acceptTime);
                Logger.e("start float service");
                MyWindowManager.mIsShowPhoneWindow = false;
                startService(new Intent(getApplicationContext(), FloatWindowService.class));
            }
        }

    }

    //view

    private void initViews() {
        setTitleText(getString(R.string.OneonOne));

        //获取屏幕长宽
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Lets the finish button be dragged inside contentRl. The bounds are re-read on each press
        // because the layout size can differ from the screen metrics read above.
        finishBtn.setOnTouchListener(new View.OnTouchListener() {
            int downX;
            int downY;
            private int buttonHeight;


            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Together with the release runnable, this separates a tap from a drag. A
                        // tap shorter than 200 ms clicks before canClick is cleared, while a
                        // longer hold clears it first.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                canClick = false;
                            }
                        }, 200);
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        //获取可拖动区域的长宽
                        screenWidth = contentRl.getWidth();
                        screenHeight = contentRl.getHeight();

                        buttonHeight = finishBtn.getHeight();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        //更新按钮位置
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();

                        int disX = moveX - downX;
                        int disY = moveY - downY;

                        // New edges are the old edges plus the finger delta, then clamped to the
                        // container. For example, left 10 and a delta of -30 give -20, which is
                        // clamped to 0, with right set to 0 plus the width.
                        int l = v.getLeft() + disX;
                        int t = v.getTop() + disY;
                        int r = v.getRight() + disX;
                        int b = v.getBottom() + disY;

                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }

                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();

                        }
                        if (b > screenHeight) {
                            b = screenHeight;
                            t = b - v.getHeight();
                        }
                        v.layout(l, t, r, b);

                        // The origin is reset after each move so the next MOVE applies only the
                        // new delta rather than the total distance.
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();

                        // Returning false leaves the event unconsumed so the button still receives
                        // its normal click handling.
                        return false;


                    case MotionEvent.ACTION_UP:
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                canClick = true;
                            }
                        }, 200);
                        break;
                }
                return false;
            }
        });

        rightImage = (ImageView) findViewById(R.id.right_iv);
        // The role icon, a customer or translator drawable, is shown unless Global.isHuawei is
        // set, in which case the icon is hidden.
        if (!Global.isHuawei) {
            if (isCustomerUser) {
                rightImage.setImageResource(R.drawable.c_icon);
            } else {
                rightImage.setImageResource(R.drawable.t_icon);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightImage.setVisibility(View.GONE);
                }
            });
        }

        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // sourceIv and targetIv are also injected. Finding them again here makes initLanguages use
        // the views in the current layout.
        msgTv = (TextView) findViewById(R.id.msg_tv);
        sourceIv = (ImageView) findViewById(R.id.source_iv);
        targetIv = (ImageView) findViewById(R.id.target_iv);
        initLanguages();

        findViewById(R.id.change_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * A translator shows the job's languages. A customer takes the source and target names from
     * the intent, falling back to the saved preference at index 0 or 1. Each flag drawable is
     * looked up by name as the lowercased short code followed by "_s", so an unknown language
     * gives resource id 0.
     */
    private void initLanguages() {
        if (!isCustomerUser) {
            showLanguageIcons();
        } else { // customer角色从intent或保存的设置中获取语言
            String sourceLang = getIntent().getStringExtra("source");
            if (StringUtils.isEmpty(sourceLang)) {
                sourceLang = LangUtils.getLangFromSp(this, 0);
            }
            if (!StringUtils.isEmpty(sourceLang)) {
                sourceTv.setText(sourceLang);
                int sourceResId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(sourceLang).toLowerCase() + "_s", "drawable", getPackageName());
                sourceIv.setImageResource(sourceResId);
            }
            String targetLang = getIntent().getStringExtra("target");
            if (StringUtils.isEmpty(targetLang)) {
                targetLang = LangUtils.getLangFromSp(this, 1);
            }
            if (!StringUtils.isEmpty(targetLang)) {
                targetTv.setText(targetLang);
                int targetResId = getResources().getIdentifier(TWStringUtils.getLangNameToShort(targetLang).toLowerCase() + "_s", "drawable", getPackageName());
                targetIv.setImageResource(targetResId);
            }
        }
    }

    /**
     * Returns true exactly when a job exists and its status is translator_accept. A null job
     * returns false.
     */
    private boolean isJobInProgress() {
        if (job == null) {
            return false;
        }
        return (!job.status.equals("cancel") && !job.status.equals("translator_finish")) && job.status.equals("translator_accept");
    }

    // event handler

    @Event(value = {R.id.source_rl},
            type = View.OnClickListener.class)
    private void onSelectSource(View view) {
        // Opens the picker only for a customer while an order is being created. Source is
        // single-choice ("is_multe" false) and target is multi-choice, both with request code 0.
        if (isCustomerUser && isOrderCreating) {
            Intent intent = new Intent(this, ChoseLangActivity.class);
            intent.putExtra("type_languages", "source");
            intent.putExtra("is_multe", false);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
        }
    }

    @Event(value = {R.id.target_rl},
            type = View.OnClickListener.class)
    private void onSelectTarget(View view) {
        if (isCustomerUser && isOrderCreating) {
            Intent intent = new Intent(this, ChoseLangActivity.class);
            intent.putExtra("type_languages", "target");
            intent.putExtra("is_multe", true);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
        }
    }

    /**
     * A gallery pick becomes a file path and is sent as an image. A camera capture sends
     * cameraImagePath. The translate-image screen returns text in the "text" extra, which is sent
     * as a text message when non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    msgTv.setVisibility(View.GONE);
                    sendMessage("image", FileUtils.uri2File(this, selectedImage).getAbsolutePath());
                }
            }

        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // A cancelled capture sends nothing.
            if (resultCode == RESULT_OK) {
                sendMessage("image", cameraImagePath);
            }
        } else if (requestCode == REQUEST_CODE_TRANSLATE_IMAGE) {
            if (data != null) {
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    sendMessage("text", text);
                }
            }
        }
    }

    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            ContentValues values = new ContentValues();

            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);

        } else {
            Toast toast = Toast.makeText(this, null, Toast.LENGTH_LONG);
            toast.setText(getString(R.string.str_no_sdcard));
            toast.show();
        }
    }

    /**
     * Audio plays from the local voicePath when one is set, otherwise from file_url. Images go to
     * openImage. The finish callback posts hideVoiceLoadView through runOnUiThread, so it works
     * whatever thread the player calls back on.
     */
    @Override
    public void onContentClick(final int position, String langType) {
        final PrirelorTranslateItemBean item = (PrirelorTranslateItemBean) chatAdapter.dataList.get(position);

        if (item != null) {
            if (item.file_type.equals("audio")) {
                // Nothing is played once the activity is finishing.
                if (isFinishing()) {
                    return;
                }

                if (!StringUtils.isEmpty(item.voicePath)) {
                    playVoice3(position, item.voicePath, new MP3PlayerManager.OnVoicePlayLister() {
                        @Override
                        public void onVoicePlayStart() {
                        }

                        @Override
                        public void onVoicePlayFinished() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chatAdapter.hideVoiceLoadView(position);
                                }
                            });
                        }
                    });
                } else {
                    if (!StringUtils.isEmpty(item.file_url)) {
                        playVoice3(position, item.file_url, new MP3PlayerManager.OnVoicePlayLister() {
                            @Override
                            public void onVoicePlayStart() {
                            }

                            @Override
                            public void onVoicePlayFinished() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatAdapter.hideVoiceLoadView(position);
                                    }
                                });
                            }
                        });
                    }
                }
            } else if (item.file_type.equals("image")) {
                openImage(item, langType);
            }
        }
    }

    @Override
    public void onFaceClick(int position) {
    }

    // switch payment

    @Subscribe
    public void handleCreditCardNumber(PaymentEvent<String> event) {
        // The payload is a string flag. "true", after trimming, switches the order to card
        // payment. An exact "false" shows the bind-failure alert, whose close auto-finishes the
        // job through clickCloseBtn. Any other value is ignored.
        if (event != null) {
            String creditCardNumbers = event.data;
            if (creditCardNumbers != null) {
                if ("true".equals(creditCardNumbers.trim())) {
                    creditCard = true;
                    presenter.switchOrderToPayment();
                } else {
                    if ("false".equals(creditCardNumbers)) {
                        creditCard = false;
                        showAlertView(getString(R.string.str_bind_creditcard_fail), "", Type.bindCardFail);
                    }
                }
            }
        }
    }


    /**
     * On a successful payment switch, the saved switch state is stored and polling resumes.
     * startTimer does nothing if the poll timer already exists.
     */
    @Override
    public void showSwitchPaymentResult(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                dismissConfirmAlert();
                LangUtils.saveSwitchPaymentState(PrirelorTranslateActivity.this, true);
                startTimer();
            }
        });
    }

    /**
     * A failed switch ends the job automatically. job is set to null before closePage, so
     * onDestroy starts no floating window.
     */
    @Override
    public void showSwitchPaymentResultFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                dismissConfirmAlert();
                if (message != null && !"".equals(message)) {
                    DeviceUtils.showShortToast(PrirelorTranslateActivity.this, message);
                }

                isAutoFinish = true;
                presenter.finishJobAuto();
                job = null;
                closePage();
            }
        });
    }

    @Override
    public void showFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(PrirelorTranslateActivity.this, message);
            }
        });
    }

    /**
     * Always reports credit payment to the presenter.
     */
    @Override
    public String getPaymentType() {
        return "credit";
    }

    @Override
    public String getEsTime() {
        return esTime;
    }

    /**
     * Stores the finished job before closing, so onDestroy's float-window check sees its final
     * status.
     */
    @Override
    public void showTranslatorFinishJobSuccess(JobBean job) {
        this.job = job;
        closePage();
    }


    /**
     * closePage runs first to stop timers and dialogs. startFloatWindow then reads the job that is
     * still held, so a job cleared by auto-finish starts no window. The activity unregisters from
     * EventBus last.
     */
    @Override
    protected void onDestroy() {
        closePage();
        //启动悬浮窗
        startFloatWindow();
        checkActivityAndGoMainViewIfNeed();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Makes a short test recording, starting at 100 ms and stopping at 200 ms, only to set
     * recordFailed. The stop passes 0 seconds, so nothing is sent, but each onStart leaves a
     * timestamp-named file in the voice folder.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //开始录音权限测试
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceFileName = System.currentTimeMillis() + ".mp3";
                startRecord(voiceFileName);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRecordAndSend(0);
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //免提模式，使用距离传感器，防误触
        sensorManager.unregisterListener(this);
    }

    /**
     * The sensor is listened to only between onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //恢复Sensor监听事件注册
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Receives touches that no view consumed; the hold-to-talk button's own listener returns
     * false. With voice input active, a press starts a clip, releasing in the delete area cancels
     * it, and releasing elsewhere sends it when it lasts at least one second.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!Environment.getExternalStorageDirectory().exists()) {
            DeviceUtils.showShortToast(this, "No SDCard");
            return false;
        }

        if (chatInputBox.isVoiceType()) {
            // Without recorder access, a press shows the permission alert, hides every recording
            // hint and consumes the event.
            if (recordFailed) {
                //没有录音权限时提示
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showOkAlert(getString(R.string.str_permit));
                    popupView.setVisibility(View.GONE);
                    voiceLoadingHint.setVisibility(View.GONE);
                    voiceRecordingHint.setVisibility(View.GONE);
                    voiceTooShortHint.setVisibility(View.GONE);
                    return true;
                }
            }

            // Button and delete-area positions are read in window coordinates and compared with
            // the event's x and y.
            int[] location = new int[2];
            chatInputBox.holdToVocieBtn.getLocationInWindow(location);
            int btn_rc_Y = location[1];
            int btn_rc_X = location[0];
            int[] del_location = new int[2];
            deleteArea.getLocationInWindow(del_location);
            int del_Y = del_location[1];
            int del_x = del_location[0];
            if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {

                //判断有无sd卡
                if (!Environment.getExternalStorageDirectory().exists()) {
                    DeviceUtils.showShortToast(this, "No SDCard");
                    return false;
                }

                // The press counts only if it lands below the button's top edge and right of its
                // left edge.
                if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {
                    popupView.setVisibility(View.VISIBLE);
                    voiceLoadingHint.setVisibility(View.VISIBLE);
                    voiceRecordingHint.setVisibility(View.GONE);
                    voiceTooShortHint.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!tooShortFlag) {
                                voiceLoadingHint.setVisibility(View.GONE);
                                voiceRecordingHint.setVisibility(View.VISIBLE);
                            }
                        }
                    }, HINT_DELAY_MS);

                    deleteArea.setVisibility(View.GONE);
                    // The file name comes from the press time in milliseconds. It is used both for
                    // recording and when a cancelled clip is deleted.
                    recordStartTime = System.currentTimeMillis();
                    voiceFileName = recordStartTime + ".mp3";


                    playRecodeingVoice();

                    // The recorder starts 500 ms later, and only if the state is still recording
                    // and no newer press has changed voiceFileName. A release within 500 ms
                    // therefore starts no recording.
                    final String pendingFileName = voiceFileName;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //开始录音
                            if (recordState == 2 && pendingFileName.equals(voiceFileName)) {
                                startRecord(pendingFileName);
                            }
                        }
                    }, 500);

                    // Set straight away, before the delayed start, so a quick release is still
                    // seen as the end of this press.
                    recordState = 2;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2) {

                //判断手指划到了删除录音的区域
                if ((event.getY() >= del_Y
                        && event.getY() <= del_Y + deleteArea.getHeight() &&
                        event.getX() >= del_x &&
                        event.getX() <= del_x + deleteArea.getWidth())) {
                    // Cancel path. The recorder is stopped with 0 seconds so nothing is sent, then
                    // a file with this name is removed from the storage root if it exists.
                    popupView.setVisibility(View.GONE);
                    //删除录音
                    deleteArea.setVisibility(View.GONE);
                    //停止录音
                    stopRecordAndSend(0);
                    recordState = 1;

                    //删除已经生成的录音文件
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + voiceFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    //正常录音结束逻辑
                    voiceRecordingHint.setVisibility(View.GONE);
                    recordEndTime = System.currentTimeMillis();
                    recordState = 1;
                    // Duration in whole seconds, truncated. 2400 ms gives 2 and the clip is sent.
                    // 800 ms gives 0, so nothing is sent and the too-short hint shows for 500 ms.
                    int time = (int) ((recordEndTime - recordStartTime) / 1000);
                    voiceSeconds = time;
                    //结束录音
                    stopRecordAndSend(time);
                    if (time < 1) {
                        tooShortFlag = true;
                        voiceLoadingHint.setVisibility(View.GONE);
                        voiceRecordingHint.setVisibility(View.GONE);
                        voiceTooShortHint.setVisibility(View.VISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceTooShortHint.setVisibility(View.GONE);
                                popupView.setVisibility(View.GONE);
                                tooShortFlag = false;
                            }
                        }, 500);

                        return false;
                    }
                }
            }

            // While the finger is above the button, the delete area is shown, and it switches to
            // its focused background when the finger is inside it. Moving back below hides it
            // again.
            if (event.getY() < btn_rc_Y) {//滑动到范围外，提示可以删除该录音
                Animation mLitteAnimation1 = AnimationUtils.loadAnimation(this,
                        R.anim.cancel_rc);
                Animation mLitteAnimation2 = AnimationUtils.loadAnimation(this,
                        R.anim.cancel_rc2);
                voiceImage.setVisibility(View.GONE);
                deleteArea.setVisibility(View.VISIBLE);
                deleteArea.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                if ((event.getY() >= del_Y
                        && event.getY() <= del_Y + deleteArea.getHeight() &&
                        event.getX() >= del_x &&
                        event.getX() <= del_x + deleteArea.getWidth())) {
                    deleteArea.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    scImage.startAnimation(mLitteAnimation1);
                    scImage.startAnimation(mLitteAnimation2);
                }
            } else {

                deleteArea.setVisibility(View.GONE);
                deleteArea.setBackgroundResource(0);
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * 停止录音
     */
    private void stopRecording() {
        // Any exception from stop() is logged and swallowed, including the case where no recorder
        // has been created yet and mp3Recorder is still null.
        Logger.e("tt record stop.");
        try {
            mp3Recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recorder and sends an audio message only for 1 second or more. The message takes
     * its file path from voicePath and its length from voiceSeconds, not from this call.
     */
    private void stopRecordAndSend(int time) {
        stopRecording();

        if (time >= 1) {
            sendMessage("audio", "");
        }
    }

    /**
     * voicePath is set before the recorder is created, so buildMessageItem uses this clip's path
     * even if opening the recorder fails. The folder comes from createVoiceDir.
     */
    private void startRecord(String fileName) {
        resetNoActionState();
        //设置文件名以及保存路径
        File recordFile = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/" + fileName);
        voicePath = recordFile.getAbsolutePath();
        try {
            mp3Recorder = new MP3Recorder(recordFile);
            mp3Recorder.start();
            recordFailed = false;
        } catch (Exception e) {
            recordFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Playback goes through the shared MP3PlayerManager instance, which also holds the
     * speakerphone setting changed in onSensorChanged.
     */
    private void playVoice3(final int p, String fileName, MP3PlayerManager.OnVoicePlayLister listener) {
        Logger.e(fileName);
        resetNoActionState();
        MP3PlayerManager.shareInstance(PrirelorTranslateActivity.this).playVoice(fileName, listener);
    }

    /**
     * Creates the voice folder before the first recording and finds the popup, delete area and
     * hint views that onTouchEvent toggles.
     */
    private void initVoiceViews() {
        createVoiceDir();
        popupView = findViewById(R.id.rcChat_popup);
        voiceImage = (ImageView) findViewById(R.id.img1);
        scImage = (ImageView) findViewById(R.id.sc_img1);
        deleteArea = (LinearLayout) findViewById(R.id.del_re);

        voiceRecordingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voiceLoadingHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        voiceTooShortHint = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * A first reading of 0.0 routes playback to the earpiece by turning the speakerphone off. Any
     * other reading turns it back on.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] == 0.0) {
            MP3PlayerManager.shareInstance(PrirelorTranslateActivity.this).setSpeakerphoneOn(false);
        } else {
            MP3PlayerManager.shareInstance(PrirelorTranslateActivity.this).setSpeakerphoneOn(true);
        }
    }

    /**
     * mkdirs also creates a missing parent folder.
     */
    private void createVoiceDir() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    private void showEarnView(final JobBean job) {
        if (job != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertView view = new AcceptJobInfoAlertView.Builder(PrirelorTranslateActivity.this)
                            .setJob(job)
                            .setRightButtonTitle(getString(R.string.accept_btn), new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView dialog) {
                                    dialog.dismiss();
                                    showLoadingAlertView();
                                    presenter.acceptJob(currentJobId);
                                }
                            })
                            .setLeftButtonTitle(getString(R.string.Reject), new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView dialog) {
                                    dialog.dismiss();

                                    handleBack();
                                }
                            })
                            .create();
                    view.show();
                }
            });
        }
    }

    private void openJobDetail(String jobId) {
        if (!StringUtils.isEmpty(jobId)) {
            showLoadingAlertView();
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    dismissLoadingAlertView();
                    JobBean openJob = (JobBean) data;
                    if (openJob != null) {
                        Intent intent = new Intent();
                        if ("realtime".equals(openJob.order_type_new) || "temp".equals(openJob.order_type_new)) {
                            intent.setClass(PrirelorTranslateActivity.this, OthersProjectDetailActivity.class);
                            intent.putExtra("type_project_id", openJob.id);
                        } else {
                            intent.setClass(PrirelorTranslateActivity.this, OrdinaryProjectDetailActivity.class);
                            intent.putExtra("type_project_id", openJob.id);
                        }
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onLoadFailed(String message) {
                    dismisAlertLoadingView();

                }
            });
        }
    }

    private void handleIntentType() {
        if (!StringUtils.isEmpty(currentJobId)) {
            UserCenter.defaultUserCenter(getApplicationContext()).getTranslator();
            String type = getIntent().getStringExtra("type");

            if (!StringUtils.isEmpty(type)) {
                if (type.equals("ooo_new_job")) {
                    if (!StringUtils.isEmpty(currentJobId)) {
                        openJobDetail(currentJobId);
                        finishBtn.setVisibility(View.VISIBLE);
                    }
                } else if (type.equals("msg_segment")) {
                    final PrirelorTranslateItemBean message = new PrirelorTranslateItemBean();
                    message.segment_type = getIntent().getStringExtra("segment_type");
                    message.file_type = getIntent().getStringExtra("file_type");
                    message.creator_name = getIntent().getStringExtra("creator_name");
                    message.content = getIntent().getStringExtra("content");
                    message.message_token = getIntent().getStringExtra("message_token");

                    Logger.e(message.content);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatInputBox.setVisibility(View.VISIBLE);
                            chatAdapter.addData(message);
                        }
                    });
                }
            }
        }

    }

    /**
     * ALWAYS_SCROLL keeps the list at the newest item whenever the adapter adds data.
     */
    private void initChatList() {
        chatListView = (ListView) findViewById(R.id.chat_listview);
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatAdapter = new PrirelorTranslateAdapter(this);
        chatAdapter.setOnChatItemClickLister(this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * A customer always opens the plain image viewer. A translator does so only for target-side
     * images, and a source image goes to TranslateImageActivity, whose text comes back through
     * REQUEST_CODE_TRANSLATE_IMAGE. A remote file_url is preferred over the local imagePath.
     */
    private void openImage(PrirelorTranslateItemBean item, String langType) {
        if (item != null) {
            if (item.file_type.equals("image")) {
                if (isCustomerUser) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    if (item.file_url != null && !"".equals(item.file_url)) {
                        intent.putExtra("image_url", item.file_url);
                    } else {
                        intent.putExtra("storage_uri", Uri.fromFile(new File(item.imagePath)));
                    }
                    startActivity(intent);
                } else if (langType != null && "target".equals(langType)) {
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
                    startActivityForResult(intent, REQUEST_CODE_TRANSLATE_IMAGE);
                }
            }
        }
    }

    /**
     * In the more-actions panel, action 0 picks from the gallery and action 1 takes a photo. Send
     * ignores empty text.
     */
    private void initInputBox() {
        chatInputBox = (ChatKeyboardLiveTranslate) findViewById(R.id.chat_msg_input_box);
        chatInputBox.setOnChatMoreActionLister(new ChatFunctionFragment.OnChatMoreActionLister() {
            @Override
            public void onMoreActionClick(int action) {
                resetNoActionState();
                if (action == 0) {
                    pickImage();
                } else if (action == 1) {
                    capturePhoto();
                }
            }
        });

        chatInputBox.holdToVocieBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        chatInputBox.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                resetNoActionState();
                if (!StringUtils.isEmpty(content)) {
                    sendMessage("text", content);
                }
            }

            @Override
            public void mt() {
            }
        });

        chatInputBox.getEditTextBox().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // send typing event
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A typing notice is sent only after the accept view is shown, only for non-blank
                // text, and only once per 15 s window. When the window ends, the flag clears and
                // the adapter's showTyping runs.
                chatAdapter.hideTyping();
                if (charSequence != null) {
                    String text = charSequence.toString();
                    if (chatAdapter.isShowAcceptJob && !"".equals(text.trim()) && typingSent == false) {
                        presenter.sendTranslatorTyping();
                        typingSent = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.showTyping();
                                typingSent = false;
                            }
                        }, (long) typingDelayMs);
                    }

                    /**
                     * 用户输入框的长度限制
                     * 针对用户 限制200
                     */
                    if (isCustomerUser) {
                        chatInputBox.getEditTextBox().setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                        if (text != null && text.length() >= 200) {
                            String msg = getString(R.string.str_words_limit1).replace("\r\n", "<br />").replace(" ", " ");
                            showAlertView(msg, "", "");
                        }
                    }

                    /**
                     * 输入框的长度限制 500
                     */
                    chatInputBox.getEditTextBox().setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                    if (text != null && text.length() >= 500) {
                        String msg = getString(R.string.str_words_limit2).replace("\r\n", "<br />").replace(" ", " ");
                        showAlertView(msg, "", "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                resetNoActionState();
            }
        });
        chatListView.setOnTouchListener(createListTouchListener());
    }


    /**
     * Touching the list resets no-action state and hides the keyboard. It returns false so
     * scrolling and item clicks still work.
     */
    private View.OnTouchListener createListTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetNoActionState();
                chatInputBox.hideKeyboard(PrirelorTranslateActivity.this);
                return false;
            }
        };
    }

    // data callbacks

    @Override
    public void createOrderFinished(JobBean job) {
        // Records the new job and shows the finish button. For a customer, dismissEarnView starts
        // the translator-search counter that tickSearchLoop advances.
        if (job != null) {
            dismissEarnView();

            isOrderCreating = false;
            this.job = job;
            currentJobId = job.id;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Called after a successful accept. The job is stored in OOOManager, acceptTime is set on the
     * first accept, and the message list is reloaded for the new job id.
     */
    @Override
    public void showAcceptJobSuccess(final JobBean job) {
        dismissLoadingAlertView();
        this.job = job;
        currentJobId = job.id;
        if (acceptTime == 0) {
            acceptTime = System.currentTimeMillis();
        }
        OOOManager.shareInstance().jobBean = job;
        isOrderCreating = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLanguageIcons();
            }
        });

        presenter.loadJobTranslateList(job.id, 0);
    }

    /**
     * Uses the job's short codes for the flag drawables and its display names for the labels. The
     * work is posted to the UI thread so callers on any thread can use it.
     */
    private void showLanguageIcons() {
        if (job != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int sourceResId = getResources().getIdentifier(job.source.toLowerCase() + "_s", "drawable", getPackageName());
                    sourceIv.setImageResource(sourceResId);
                    sourceTv.setText(job.source_lang);

                    int targetResId = getResources().getIdentifier(job.target.toLowerCase() + "_s", "drawable", getPackageName());
                    targetIv.setImageResource(targetResId);
                    targetTv.setText(job.target_lang);
                }
            });
        }
    }

    /**
     * The reason is prefixed with "* " as a second line. Because of the translatorCancelJob tag,
     * closing the alert closes the page after 500 ms.
     */
    private void showTranslatorCancelAlert(String reason) {
        final String finalReason = reason;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "* " + finalReason;
                String title = getString(R.string.cus_receive_trans_cancel_job);
                showAlertView(title, msg, Type.translatorCancelJob);
            }
        });
    }

    /**
     * A rating dialog that cannot be dismissed, filled from the job and the current language
     * labels, and carrying the translator's stop reason. Choosing a rating calls rateJob and
     * closes the page 500 ms later.
     */
    private void showRatingWithReason(String reason) {
        final String finalReason = reason;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishBtn.setVisibility(View.GONE);

                OOOFinishDataBean msg = new OOOFinishDataBean();
                msg.avatar = job.translator_avatar;
                msg.earn_totol = job.total;
                msg.translator_name = job.translator_name;
                msg.source = sourceTv.getText().toString();
                msg.target = targetTv.getText().toString();
                msg.resson = finalReason;

                AlertView ratingDialog = new OOOCustomerRatingAlertView.Builder(PrirelorTranslateActivity.this)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setOnRatingListener(new OOOCustomerRatingAlertView.OnRatingTranslatorListener() {
                            @Override
                            public void setOnRatingTranslator(int rating, AlertView dialog) {
                                dialog.dismiss();
                                presenter.rateJob(rating);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closePage();
                                    }
                                }, 500);
                            }
                        })
                        .create();

                ratingDialog.show();
            }
        });
    }

    /**
     * For customers only. It matches showRatingWithReason but sets no reason.
     */
    private void showRatingDialog() {
        if (isCustomerUser) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishBtn.setVisibility(View.GONE);
                    final OOOFinishDataBean msg = new OOOFinishDataBean();
                    msg.avatar = job.translator_avatar;
                    msg.earn_totol = job.total;
                    msg.translator_name = job.translator_name;
                    msg.source = sourceTv.getText().toString();
                    msg.target = targetTv.getText().toString();

                    AlertView ratingDialog = new OOOCustomerRatingAlertView.Builder(PrirelorTranslateActivity.this)
                            .setMessage(msg)
                            .setCancelable(false)
                            .setOnRatingListener(new OOOCustomerRatingAlertView.OnRatingTranslatorListener() {
                                @Override
                                public void setOnRatingTranslator(int rating, AlertView dialog) {
                                    dialog.dismiss();
                                    presenter.rateJob(rating);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closePage();
                                        }
                                    }, 500);
                                }
                            })
                            .create();

                    ratingDialog.show();
                }
            });
        }
    }

    /**
     * Translator side. On cancel or translator_finish it stops polling and shows a dialog, and
     * stopping first keeps later polls from showing it again.
     */
    public void translatorCheckJobStatus() {
        if (job != null) {
            Logger.e("------showTyping----translatorCheckJobStatus-----status: " + job.status);
            if (job.status.equals("cancel")) {
                stopTimer();
                showCustomerCancelAlert();
            } else if (job.status.equals("translator_finish")) {
                stopTimer();
                showTranslatorFinishDialog();
            }
        }
    }

    /**
     * Customer state machine, run on every poll reply. cancel with an empty or "0" reason closes
     * the page unless auto-finished, and any other reason shows the cancel alert.
     * translator_finish shows the rating dialog. translator_accept shows the accept view and
     * advances the no-action counter. Any other status shows the search view.
     */
    public void customerCheckJobStatus() {
        if (job != null) {
            if (job.status.equals("cancel")) {
                stopTimer();

                //stop by translator
                if (StringUtils.isEmpty(job.translator_finish_reason) || job.translator_finish_reason.equals("0")) {
                    if (!isAutoFinish) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePage();
                            }
                        }, 500);
                    }
                } else {
                    showTranslatorCancelAlert(getTranslatorStopResson());
                }
            } else if (job.status.equals("translator_finish")) {
                stopTimer();
                if (StringUtils.isEmpty(job.translator_finish_reason) || job.translator_finish_reason.equals("0")) {
                    showRatingDialog();
                } else {
                    showRatingWithReason(getTranslatorStopResson());
                }
            } else if (job.status.equals("translator_accept")) {
                // startEsTimer is scheduled again on each accepted poll, and timeOverFired keeps
                // its alert to a single showing.
                showTranslatorAcceptView(hideKeyboard());
                resetSearchLoop();
                tickNoActionLoop();
                startEsTimer();

                // The no-action loop starts and acceptTime is set only on the first accepted poll,
                // because startNoActionLoop sets translatorAccepted.
                if (!translatorAccepted) {
                    startNoActionLoop();
                    if (acceptTime == 0) {
                        acceptTime = System.currentTimeMillis();
                    }
                }
            } else if (!isAutoFinish) {
                showSearchTranslatorView();
            }
        }
    }

    /**
     * Codes 1 to 3 index already_finish_job_resson at code-1, and codes above 3 index
     * finish_job_resson at code-4. For example, "5" gives finish_job_resson[1] and "2" gives
     * already_finish_job_resson[1], matching the codes set in showFinishJobOptions.
     */
    public String getTranslatorStopResson() {
        int reasonType = Integer.parseInt(job.translator_finish_reason);
        String reason;

        if (reasonType > 3) {
            String[] reasons = getResources().getStringArray(R.array.finish_job_resson);
            reason = reasons[reasonType - 4];
        } else {
            String[] reasons = getResources().getStringArray(R.array.already_finish_job_resson);
            reason = reasons[reasonType - 1];
        }
        return reason;
    }

    /**
     * The returned job is checked straight away, so a cancel or finish status leads to the close
     * or rating path.
     */
    @Override
    public void showFinishJobSuccess(JobBean job) {
        this.job = job;
        stopTimer();
        customerCheckJobStatus();
    }

    @Override
    public void showLoadJobInfoFinish(JobBean job) {
        if (job != null) {
            this.job = job;
            currentJobId = job.id;
            showLanguageIcons();
            isOrderCreating = false;

            if (!job.status.equals("translator_finish") && job.status.equals("cancel")) {
            }
        }
    }

    /**
     * The page closes once the rating has been stored.
     */
    @Override
    public void showRatedFinish() {
        closePage();
    }

    /**
     * During translator_accept the button reads End once translation has started and Cancel before
     * that. It is hidden after finish or cancel. For other statuses, a customer sees the search
     * view and the button.
     */
    private void updateFinishButton() {
        if (job != null) {
            if (job.status.equals("translator_accept")) {
                if (chatAdapter.isTranslatorStartTranslate()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishBtn.setVisibility(View.VISIBLE);
                            finishBtn.setText(R.string.End);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishBtn.setVisibility(View.VISIBLE);
                            finishBtn.setText(R.string.Cancel);
                        }
                    });
                }
            } else if (job.status.equals("translator_finish") || job.status.equals("cancel")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishBtn.setVisibility(View.GONE);
                    }
                });
            } else {
                if (isCustomerUser) {
                    showSearchTranslatorView();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * The input box shows only during translator_accept. Otherwise its panel is collapsed and it
     * is hidden. job must already be set.
     */
    private void updateInputVisibility() {
        if (job.status.equals("translator_accept")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatInputBox.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatInputBox.hideLayout();
                    chatInputBox.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The job from the reply is stored before the buttons, input box and status checks run, so all
     * of them see the new status. New items are merged after that on the UI thread.
     */
    @Override
    public void showLoadTranslateListFinished(LiveTranslateResponseBean response) {

        isOrderCreating = false;
        job = response.job_info;
        updateFinishButton();
        updateInputVisibility();
        if (isCustomerUser) {
            customerCheckJobStatus();
        } else {
            translatorCheckJobStatus();
            initLanguages();
        }
        final List<PrirelorTranslateItemBean> items = response.list;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                msgTv.setVisibility(View.GONE);
                chatAdapter.hideTyping();
                for (int i = 0; i < items.size(); i++) {
                    PrirelorTranslateItemBean item = items.get(i);
                    // The server list is merged into the adapter without duplicates. contains
                    // depends on how PrirelorTranslateItemBean defines equals. Items from another
                    // job are skipped. Any new item resets the no-action state.
                    if (!chatAdapter.dataList.contains(item)) {
                        resetNoActionState();
                        if (item.job_id.equals(job.id)) {
                            chatAdapter.addData(item);
                        }
                        if (isCustomerUser && chatAdapter.isTranslatorStartTranslate()) {
                            chatAdapter.hideSearchTranslatorView();
                            chatAdapter.hideAcceptJobView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Falls back from the job's id to currentJobId, and to "" when neither is set.
     */
    @Override
    public String getJobId() {
        return job != null ? job.id : (!StringUtils.isEmpty(currentJobId) ? currentJobId : "");
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public JobBean getJob() {
        return job;
    }

    @Override
    public String getFinishReason() {
        return finishReasonText;
    }

    @Override
    public boolean isCustomer() {
        return isCustomerUser;
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * The shared OOOManager state is cleared for every user. Only a non-customer gets the earnings
     * dialog, and its OK button closes the page.
     */
    @Subscribe
    public void handleFinishJob(OOOFinishEvent event) {
        OOOManager.isNeedBack = false;
        OOOManager.shareInstance().clean();
        if (!UserCenter.userType.equals("customer")) {
            job = (JobBean) event.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatInputBox.setVisibility(View.GONE);
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OOOFinishDataBean msg = new OOOFinishDataBean();
                    msg.source = sourceTv.getText().toString();
                    msg.target = targetTv.getText().toString();
                    msg.earn_totol = job.total;
                    AlertView view = new OOOTranslatorFinishAlertView.Builder(PrirelorTranslateActivity.this)
                            .setMessage(msg)
                            .setCancelable(true)
                            .setOnClickOkListener(new AlertView.OnAlertViewBtnClickLister() {

                                @Override
                                public void onAlertViewBtnClick(AlertView dialog) {
                                    dialog.dismiss();
                                    closePage();

                                }
                            }).create();
                    view.show();
                }
            });
        }
    }

    /**
     * Any non-null payload shows the typing indicator for typingDelayMs before it is hidden again.
     */
    @Subscribe
    public void handleTyping(TypingEvent event) {
        final String data = (String) event.data;
        if (data != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("------showTyping----handleTyping");
                    chatAdapter.showTyping();
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.hideTyping();
                }
            }, typingDelayMs);
        }
    }

    // customer googleaccepejob
    @Subscribe(priority = 10)
    public void handleAcceptJob(OOOAcceptEvent event) {
        // Subscribed at priority 10. The first accept sets acceptTime and starts the no-action
        // loop, the search counter stops, and the accept view is built from the event's payload.
        Logger.e("-------googleacceptjob------handleAcceptJob");
        if (acceptTime == 0) {
            acceptTime = System.currentTimeMillis();
        }

        startNoActionLoop();
        resetSearchLoop();
        showTranslatorAcceptView((OOOAccepteResponseBean) event.data);
    }

    private void showNeedBackState() {
        OOOManager.shareInstance().jobBean = job;
        OOOManager.isNeedBack = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();
                chatInputBox.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Subscribed at priority 10. A pushed message reveals the input box and is added only if it is
     * not already listed and belongs to the current job.
     */
    @Subscribe(priority = 10)
    public void handleMessageEvent(MessageEvent event) {
        Logger.e("stepestranslacetivity");
        if (event != null) {
            final PrirelorTranslateItemBean message = (PrirelorTranslateItemBean) event.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.hideAcceptJobView();
                        chatAdapter.hideTyping();
                        chatInputBox.setVisibility(View.VISIBLE);
                        if (!chatAdapter.dataList.contains(message)) {
                            if (message.job_id.equals(job.id)) {
                                chatAdapter.addData(message);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 由当前job生成接单信息（只生成一次）
     */
    private OOOAccepteResponseBean hideKeyboard() {

        // Despite the name, this only builds the accept details from the job's translator fields.
        // They are built once, so later job changes do not update them.
        if (acceptResponse == null) {
            acceptResponse = new OOOAccepteResponseBean();
            acceptResponse.translator_avatar = job.translator_avatar;
            acceptResponse.translator_name = job.translator_name;
            acceptResponse.translator_rating = job.translator_rating;
        }
        return acceptResponse;
    }

    /**
     * Only starts the translator-search counter, and only for customers.
     */
    private void dismissEarnView() {
        if (isCustomerUser) {
            //开始查找翻译的计时
            searchLoopStart = true;
        }
    }

    /**
     * Customers only. It shows the no-action confirm, then ticks every second after one second.
     * The counter is shown and then decreased, so the text reads 60, 59, … 1, and the 61st tick
     * auto-finishes the job and closes the page 500 ms later. Timer ticks are posted to the UI
     * thread.
     */
    private void startNoActionTimer() {
        if (!isCustomerUser || job == null) {
            return;
        }

        showNoActionAlert();

        if (noActionTimer == null) {
            noActionCountdown = 60;
            // A daemon timer, so it does not keep the process alive. The null check keeps a second
            // call from creating another countdown.
            noActionTimer = new Timer(true);
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (noActionCountdown == 0) {
                                stopNoActionTimer();

                                // finish job by no action
                                isAutoFinish = true;
                                presenter.finishJobAuto();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closePage();
                                    }
                                }, 500);
                            } else {
                                if (confirmAlert != null) {
                                    confirmAlert.msgTextView2.setText(getString(R.string.NoActionTitle).replace("NaN", "" + noActionCountdown--));
                                }
                            }
                        }
                    });
                }
            };
            noActionTimer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Also dismisses whatever confirm alert is open, so closePage clears any confirm dialog
     * through this call.
     */
    private void stopNoActionTimer() {
        if (noActionTimer != null) {
            noActionTimer.cancel();
            noActionTimer = null;
        }

        dismissConfirmAlert();
    }

    private void showNoActionAlert() {
        showConfirmAlert(getString(R.string.NoActionTitle), Type.customerNoAction);
    }

    private void resetNoActionState() {
        if (!isCustomer()) {
        }
    }

    /**
     * Only resets the no-action counter. closePage calls it.
     */
    private void hideInputBox() {
        resetNoActionCounter();
    }

    /**
     * Below API 19 it uses a GET_CONTENT chooser, otherwise ACTION_PICK on MediaStore images. Both
     * return under REQUEST_CODE_GETIMAGE_BYSDCARD.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.str_select_pic)), REQUEST_CODE_GETIMAGE_BYSDCARD);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.str_select_pic)), REQUEST_CODE_GETIMAGE_BYSDCARD);
        }
    }

    private void capturePhoto() {
        // The folder is created first so the camera app has a target to write into.
        String imgDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/prirelor/img/";
        File imgFileDir = new File(imgDir);
        if (!imgFileDir.exists()) {
            imgFileDir.mkdirs();
        }
        // The photo is saved under prirelor/img with a timestamp name. The path is kept for
        // onActivityResult, which sends it only on RESULT_OK.
        cameraImagePath = imgDir + "/" + System.currentTimeMillis() + ".jpg";
        Uri imageUri = Uri.fromFile(new File(cameraImagePath));

        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * When the list is empty, the item is saved as createOrderData and presenter.createOrder is
     * called, which reads it through getCreateOrderData. Later items are pushed as customer or
     * translator messages. Either way the item is added to the list at once, without waiting for
     * the server.
     */
    private void sendMessage(String type, Object content) {

        msgTv.setVisibility(View.GONE);
        playMessageSendVoice(R.raw.send_message1);

        PrirelorTranslateItemBean item = buildMessageItem(type, content);
        if (chatAdapter.dataList.size() == 0) {
            createOrderData = item;
            presenter.createOrder();
            chatAdapter.addData(item);
        } else {
            if (isCustomerUser) {
                presenter.customerPushMessage(item);
            } else {
                presenter.translatorPushMessage(item);
            }
            // An image send collapses the more-actions panel it was picked from.
            if (item.file_type.equals("image")) { // 如果是图片，需要隐藏更多键盘图层
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatInputBox.hideLayout();
                    }
                });
            }
            chatAdapter.addData(item);
        }
    }

    /**
     * Builds the token as the user id, an underscore and a timestamp. A missing user bean leaves
     * the id empty, giving "_<timestamp>", and any other user type gives "".
     */
    private String buildMessageToken() {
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

    /**
     * Customer items are source-side and translator items are target-side, and only translator
     * items carry creator_name. Audio takes voiceSeconds and voicePath from the last recording.
     * Source, target and token are set even when the user bean is null.
     */
    private PrirelorTranslateItemBean buildMessageItem(String type, Object content) {
        String sourceLang = getSourceNameSpace();
        String targetLang = getTargetNameSpace();

        PrirelorTranslateItemBean messageItem = new PrirelorTranslateItemBean();
        if (isCustomerUser) {
            CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
            if (customer != null) {
                if (type.equals("text")) {
                    messageItem.content = (String) content;
                    messageItem.segment_type = "source";
                    messageItem.user_type = "customer";
                    messageItem.avatar = customer.image_url;
                    messageItem.file_type = "text";
                } else if (type.equals("audio")) {
                    messageItem.segment_type = "source";
                    messageItem.user_type = "customer";
                    messageItem.avatar = customer.image_url;
                    messageItem.voice_time = "" + voiceSeconds;
                    messageItem.voicePath = voicePath;
                    messageItem.file_type = "audio";
                } else if (type.equals("image")) {
                    messageItem.segment_type = "source";
                    messageItem.user_type = "customer";
                    messageItem.avatar = customer.image_url;
                    messageItem.file_type = "image";
                    messageItem.imagePath = (String) content;
                }
            }
        } else {
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            if (translator != null) {
                if (type.equals("text")) {
                    messageItem.content = (String) content;
                    messageItem.segment_type = "target";
                    messageItem.user_type = "translator";
                    messageItem.avatar = translator.image_url;
                    messageItem.file_type = "text";
                    messageItem.creator_name = TWStringUtils.getTranslatorUserName(translator);
                } else if (type.equals("audio")) {
                    messageItem.segment_type = "target";
                    messageItem.user_type = "translator";
                    messageItem.avatar = translator.image_url;
                    messageItem.voice_time = "" + voiceSeconds;
                    messageItem.voicePath = voicePath;
                    messageItem.file_type = "audio";
                    messageItem.creator_name = TWStringUtils.getTranslatorUserName(translator);
                } else if (type.equals("image")) {
                    messageItem.segment_type = "target";
                    messageItem.user_type = "translator";
                    messageItem.avatar = translator.image_url;
                    messageItem.file_type = "image";
                    messageItem.imagePath = (String) content;
                    messageItem.creator_name = TWStringUtils.getTranslatorUserName(translator);
                }
            }
        }

        messageItem.source = sourceLang;
        messageItem.target = targetLang;
        messageItem.message_token = buildMessageToken();
        return messageItem;
    }

    private void hideInputBoxNow() {
        chatInputBox.setVisibility(View.GONE);
    }

    /**
     * Creates the poll timer once, as a daemon, first firing after 5 s and then every 5 s. The
     * task runs on the timer thread, advances the search counter and reloads the message list for
     * getJobId.
     */
    @Override
    public void startTimer() {
        if (jobPollTimer == null) {//拉取job信息
            jobPollTimer = new Timer(true);
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    if (job != null) {
                        tickSearchLoop();
                        presenter.loadJobTranslateList(getJobId(), 0);
                    }
                }
            };
            jobPollTimer.schedule(tt, 5000, 5000);
        }
    }

    /**
     * Converts the minutes to milliseconds, so "30" gives 1,800,000, and schedules a one-shot
     * alert on searchTimer. An empty or missing value schedules nothing, and a non-numeric one
     * makes parseInt throw.
     */
    private void startEsTimer() {
        if (getEsTime() == null || "".equals(getEsTime().trim())) {
            return;
        }

        esTimeMillis = Integer.parseInt(getEsTime()) * 60 * 1000;
        if (searchTimer == null) {
            searchTimer = new Timer();
        }
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!timeOverFired) {
                    showAlertView(getString(R.string.str_timer_over), "", Type.timeOver);
                    timeOverFired = true;
                }
            }
        }, esTimeMillis);
    }

    /**
     * A cancelled Timer cannot take new tasks, so the field is set to null for startEsTimer to
     * create a new one.
     */
    private void cancelEsTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    private void resetSearchLoop() {
        searchTime = 0;
        searchLoopStart = false;
    }

    /**
     * Stops the no-action count. closePage reaches this through hideInputBox, and the
     * customer-no-action OK path calls it directly.
     */
    private void resetNoActionCounter() {
        noActionTime = 0;
        noActionLoopStart = false;
    }

    /**
     * Starts the no-action count from zero and marks the translator as accepted.
     */
    private void startNoActionLoop() {
        noActionTime = 0;
        noActionLoopStart = true;

        translatorAccepted = true;
    }

    /**
     * 无操作计时，每次加5秒，到120秒时弹出无操作提示
     */
    private void tickNoActionLoop() {
        // Called once per accepted poll reply, so roughly every 5 s. The time grows even while the
        // loop is off, but startNoActionLoop sets it back to zero before the loop counts. Only an
        // exact 120 fires, which is 24 calls.
        Logger.e("didNoActionTimerLoop------isNoActionLoopStart: " + noActionLoopStart + "----noActionConTime: " + noActionTime);
        noActionTime += 5;
        if (noActionLoopStart) {
            Logger.e(noActionTime + "-----");
            if (noActionTime == 120) {
                startNoActionTimer();
                resetNoActionCounter();
            }
        }
    }

    /**
     * 没有任何翻译者接单，提示信息更换，重置状态
     */

    private void tickSearchLoop() {
        // Runs on the poll timer thread. After 120 s of searching, 24 ticks, polling stops. If the
        // job is still not accepted, cancelled or finished, the busy alert appears, and closing it
        // ends the job automatically.
        Logger.e("didSearchTranslatorTimerLoop------isSearchTranslatorLoopStart: " + searchLoopStart);
        if (searchLoopStart) {
            searchTime += 5;
            if (searchTime == 120) {
                stopTimer();
                resetSearchLoop();

                Logger.e("没找到翻译");

                if (job == null ||
                        StringUtils.isEmpty(job.status) ||
                        !job.status.equals("translator_accept") &&
                                !job.status.equals("cancel") &&
                                !job.status.equals("translator_finish")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishBtn.setVisibility(View.GONE);
                            msgTv.setVisibility(View.GONE);
                            chatAdapter.hideSearchTranslatorView();

                            showAlertView(getString(R.string.noTranslatorAcceptJobTitleCredit), "", Type.translatorBusy);
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops only the 5 s poll timer. The estimated-time and no-action timers have their own stop
     * methods.
     */
    public void stopTimer() {
        if (jobPollTimer != null) {
            jobPollTimer.cancel();
            jobPollTimer = null;
        }
    }

    /**
     * Replaces the search view with a no-translator message and hides the input box.
     */
    private void showNoTranslatorAccept() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();
                chatInputBox.setVisibility(View.GONE);
                msgTv.setVisibility(View.VISIBLE);
                msgTv.setText(getString(R.string.NotTranslatorAccept));
            }
        });
    }

    /**
     * Hides the keyboard and the input box while the adapter shows its searching row.
     */
    @Override
    public void showSearchTranslatorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatInputBox.hideKeyboard(PrirelorTranslateActivity.this);
                chatInputBox.setVisibility(View.GONE);

                chatAdapter.showSearchTranslatorView();
            }
        });
    }

    /**
     * Only a negative answer changes the screen.
     */
    @Override
    public void showCheckJobIsAccept(boolean isAccept) {
        if (isAccept == false) {
            showNoTranslatorAccept();
        }
    }

    /**
     * Result code 410026 with a translator logged in shows the error alert that links to the
     * profile, and any other failure shows a toast. Either way the page closes 1.5 s later.
     */
    @Override
    public void showAcceptFaild(final int resultCode, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingAlertView();
                if (410026 == resultCode && null != UserCenter.defaultUserCenter().getTranslator() && UserCenter.userType.equals("translator")) {
                    showErrorAlert(false, msg);
                } else {
                    DeviceUtils.showShortToast(PrirelorTranslateActivity.this, msg);
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closePage();
            }
        }, 1500);
    }

    /**
     * Result code 300048 shows the error alert. Other failures put the message in msgTv and hide
     * the input box and the finish button.
     */
    @Override
    public void showCreateFaild(final int resultCode, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();

                if (300048 == resultCode) {
                    showErrorAlert(false, msg);
                } else {
                    msgTv.setVisibility(View.VISIBLE);
                    msgTv.setText(msg);
                    chatInputBox.setVisibility(View.GONE);
                    finishBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared teardown. It clears the alert flag and dialogs, stops the estimated-time, poll and
     * no-action timers, resets the counters and then finishes. Each helper checks for null, so a
     * repeat call, such as the one from onDestroy, adds nothing beyond finish().
     */
    private void closePage() {

        timeOverFired = false;

        dismissAlertView();

        dismissConfirmAlert();

        cancelEsTimer();

        stopTimer();

        hideInputBox();

        resetSearchLoop();

        stopNoActionTimer();

        finish();
    }

    /**
     * Shows the payout title and the minutes spent. Closing it only dismisses it, and the page
     * stays open.
     */
    @MainThread
    private void showTranslatorFinishDialog() {
        Logger.e("show translator receive finish");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TransReceiveOOOCompletedAlertView.Builder(PrirelorTranslateActivity.this)
                        .setMessage(job.give_translator_money_title, job.spend_time + " " + getString(R.string.Min))
                        .setCancelable(false)
                        .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView dialog) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Uses the translatorCancelJob tag, so closing this alert also closes the page after 500 ms.
     */
    @MainThread
    private void showCustomerCancelAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertView(getString(R.string.trans_receive_cus_cancel_job), "", Type.translatorCancelJob);
            }
        });
    }

    /**
     * Reached when a customer opens the screen without a job id and an unfinished job exists. The
     * job becomes current at once. Cancel ends it, and continue restores it.
     */
    @Override
    public void showHaveUnFinishView(final JobBean job) {
        if (job != null) {
            this.job = job;
            this.currentJobId = job.id;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CusHaveNoFinishChatJobAlertView.Builder(PrirelorTranslateActivity.this)
                            .setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView dialog) {
                                    dialog.dismiss();
                                    cancelUnfinishedJob();
                                }
                            })
                            .setOnClickContinueListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView dialog) {
                                    dialog.dismiss();
                                    continueUnfinishedJob();
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                }
            });
        }
    }

    /**
     * 取消未完成job
     */
    private void cancelUnfinishedJob() {
        // Ignored while canClick is false. Hiding the input box keeps the user from typing into
        // the job being ended.
        if (canClick) {
            presenter.finishJob();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatInputBox.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The finish button is shown and messages are loaded for the restored job, and the poll reply
     * then sets the rest of the screen.
     */
    private void continueUnfinishedJob() {
        showLanguageIcons();
        presenter.loadJobTranslateList(job.id, 0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showNoUnFinishView() {

    }

    /**
     * Back is always consumed, even when handleBack leaves the page open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDispatch = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            isDispatch = true;
        } else {
            isDispatch = super.onKeyDown(keyCode, event);
        }
        return isDispatch;
    }

    /**
     * Closes the page when there is no job and fewer than two items, or when the job is accepted,
     * finished or cancelled. In any other state, such as waiting for a translator, back does
     * nothing.
     */
    private void handleBack() {
        if (job == null && chatAdapter.dataList.size() < 2) {
            closePage();
        } else if (job != null
                && (job.status.equals("translator_accept") ||
                job.status.equals("translator_finish") ||
                job.status.equals("cancel"))
                ) {
            closePage();
        }
    }

    /**
     * Does nothing while the confirm alert is showing. The alert is built only when alertView is
     * null, so showing it again before dismissal keeps its first message and type. Closing it
     * passes the type to clickCloseBtn.
     */
    private void showAlertView(final String msg1, final String msg2, final String type) {
        Logger.e("------showalertview-----message: " + msg1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (confirmAlert == null || !confirmAlert.isShown()) {
                    if (alertView == null) {
                        alertView = new PrirelorAlertViewNew.Builder(PrirelorTranslateActivity.this)
                                .setMessageLink(msg1)
                                .setMessage2(msg2)
                                .setCancelable(false)
                                .setAlertConfig(new AlertViewConfig(1, 1))
                                .setOnCloseBtnClickLister(new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                    @Override
                                    public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                                        dismissAlertView();
                                        if (closeListener != null) {
                                            closeListener.clickCloseBtn(type);
                                        }
                                    }
                                })
                                .create();
                    }
                    alertView.show();
                }
            }
        });
    }

    /**
     * Built once and reused until OK dismisses it, so the message is fixed until then.
     */
    private void showOkAlert(String message) {
        if (tipAlert == null) {

            tipAlert = new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(message)
                    .setCancelable(false)
                    .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView dialog) {
                            dismissTipAlert();
                        }
                    })
                    .create();
        }
        tipAlert.show();
    }

    /**
     * Dismisses any plain alert first. For the no-action type the buttons get their own labels,
     * otherwise Yes and Cancel. The right button shows loading and calls clickOkBtn, and the left
     * one dismisses and calls clickCloseBtn. An existing confirmAlert is reused with its original
     * message and type.
     */
    private void showConfirmAlert(final String message, final String type) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (alertView != null && alertView.isShown()) {
                    dismissAlertView();
                }

                String leftBtnTitle, rightBtnTitle;
                if (type.equals(Type.customerNoAction)) {
                    leftBtnTitle = getString(R.string.no_action_left_btn_title);
                    rightBtnTitle = getString(R.string.no_action_right_btn_title);
                } else {
                    leftBtnTitle = getString(R.string.Yes);
                    rightBtnTitle = getString(R.string.Cancel);
                }

                if (confirmAlert == null) {
                    confirmAlert = new PrirelorAlertViewNew.Builder(PrirelorTranslateActivity.this)
                            .setMessage2(message)
                            .setCancelable(false)
                            .setAlertConfig(new AlertViewConfig(1, 3))
                            .setRightButtonTitle(leftBtnTitle, new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                                    if (closeListener != null) {
                                        showLoadingAlertView();
                                        closeListener.clickOkBtn(type);
                                    }
                                }
                            })
                            .setLeftButtonTitle(rightBtnTitle, new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                                    dismissConfirmAlert();
                                    if (closeListener != null) {
                                        closeListener.clickCloseBtn(type);
                                    }
                                }
                            })
                            .create();
                }

                confirmAlert.show();
            }
        });
    }

    /**
     * Setting the field to null lets showAlertView and showConfirmAlert build fresh dialogs
     * afterwards.
     */
    private void dismissConfirmAlert() {
        if (confirmAlert != null) {
            confirmAlert.dismiss();
            confirmAlert = null;
        }
    }

    private void dismissAlertView() {
        if (alertView != null) {
            alertView.dismiss();
            alertView = null;
        }
    }

    private void dismissTipAlert() {
        if (tipAlert != null) {
            tipAlert.dismiss();
            tipAlert = null;
        }
    }

    private void setCloseListener(OnAlertViewClickCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Closing the time-over alert cancels only the estimated-time timer. Busy, bind-failure and
     * payment-switch alerts end the job automatically and close the page. The no-action confirm
     * restarts the no-action loop. The cancel alerts close the page after 500 ms. An empty or null
     * type does nothing.
     */
    @Override
    public void clickCloseBtn(String type) {
        if (type != null && !"".equals(type)) {
            if (Type.timeOver.equals(type)) {
                cancelEsTimer();
            } else if (Type.translatorBusy.equals(type) || Type.bindCardFail.equals(type) || Type.switchPayment.equals(type)) {
                isAutoFinish = true;
                presenter.finishJobAuto();
                job = null;
                closePage();
            } else if (Type.customerNoAction.equals(type)) {
                stopNoActionTimer();
                startNoActionLoop();
            } else if (Type.translatorCancelJob.equals(type)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closePage();
                    }
                }, 500);
            }
        }
    }

    /**
     * For switchPayment, creditCard is set true just before the test, so this path opens the card
     * list. OK on the no-action confirm ends the job, clears it and closes the page after 500 ms.
     * The finishJob type leads on to showFinishJobOptions. A missing type only dismisses the
     * dialogs.
     */
    @Override
    public void clickOkBtn(String type) {
        if (type != null && !"".equals(type)) {
            if (Type.switchPayment.equals(type)) {
                startNoActionLoop();
                creditCard = true;
                if (creditCard) {
                    dismissLoadingAlertView();
                    dismissConfirmAlert();

                    Intent intent = new Intent();
                    intent.setClass(this, CreditCardListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);

                } else {
                    presenter.switchOrderToPayment();
                }

            } else if (Type.customerNoAction.equals(type)) {
                dismissLoadingAlertView();
                dismissConfirmAlert();
                resetNoActionCounter();

                presenter.finishJobAuto();

                stopNoActionTimer();

                isAutoFinish = true;
                job = null;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closePage();
                    }
                }, 500);
            } else if (Type.finishJob.equals(type)) {
                dismissLoadingAlertView();
                dismissConfirmAlert();
                showFinishJobOptions();
            }
        } else {
            dismissLoadingAlertView();
            dismissConfirmAlert();
        }
    }

    /**
     * Nothing is shown for an empty message. OK opens the jobs list with type 6 when openJobsList
     * is set, otherwise the profile fragment.
     */
    private void showErrorAlert(final boolean openJobsList, String message) {
        if (!StringUtils.isEmpty(message)) {
            new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(message)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            if (openJobsList) {
                                intent.setClass(PrirelorTranslateActivity.this, JobsListActivity.class);
                                intent.putExtra("type", 6);
                            } else {
                                intent.setClass(PrirelorTranslateActivity.this, AutoFragmentActivity.class);
                                intent.putExtra("cls", MyProfileFragment.class.getName());
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    })
                    .create().show();
        }
    }

    /**
     * A customer ends the job right away. A translator picks a reason from a list chosen by
     * message count, and the pick is turned into the code that getTranslatorStopResson decodes.
     * With one item, position 0 gives "4". With five items, position 2 gives "3".
     */
    private void showFinishJobOptions() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatInputBox.setVisibility(View.GONE);
            }
        });

        if (isCustomerUser) {
            presenter.finishJob();
        } else {
            String[] reasons;

            if (chatAdapter.dataList.size() <= 1) {
                reasons = getResources().getStringArray(R.array.finish_job_resson);
            } else {
                reasons = getResources().getStringArray(R.array.already_finish_job_resson);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.view_language_item, reasons);
            DialogPlus dialog = DialogPlus.newDialog(this)
                    .setAdapter(adapter)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            if (chatAdapter.dataList.size() <= 1) {
                                finishReasonText = position + 4 + "";
                            } else {
                                finishReasonText = position + 1 + "";
                            }
                            presenter.transFinishJob();
                            dialog.dismiss();
                        }
                    })
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .create();
            dialog.show();
        }
    }

    /**
     * Ignored while canClick is false, which happens after a drag. The wording depends on whether
     * translation has started, and confirming goes through clickOkBtn to showFinishJobOptions.
     */
    @Event(R.id.finish_btn)
    private void onFinishedBtnClick(View view) {
        if (canClick) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg;
                    if (chatAdapter.isTranslatorStartTranslate()) {
                        msg = getString(R.string.end_job_alert_msg);
                    } else {
                        msg = getString(R.string.cancel_job_alert_msg);
                    }

                    showConfirmAlert(msg, Type.finishJob);
                }
            });
        }
    }

    /**
     * Reads the language from the label rather than from the job, so it also works before a job
     * exists.
     */
    @Override
    public String getSourceNameSpace() {
        String sourceLang = sourceTv.getText().toString();
        return TWStringUtils.getLangNameToShort(sourceLang);
    }

    @Override
    public String getTargetNameSpace() {
        String targetLang = targetTv.getText().toString();
        return TWStringUtils.getLangNameToShort(targetLang);
    }

    /**
     * Read by the presenter while it builds the create-order request.
     */
    @Override
    public PrirelorTranslateItemBean getCreateOrderData() {
        return createOrderData;
    }

    /**
     * The accept view is added once, guarded by the adapter's isShowAcceptJob flag, and not after
     * an auto-finish. It replaces the search row and reveals the input box.
     */
    private void showTranslatorAcceptView(final OOOAccepteResponseBean bean) {
        Logger.e("showCusReceiveTranslatorAcceptJobView-------isAutoFinish: " + isAutoFinish + "-----isShowAcceptJob: " + chatAdapter.isShowAcceptJob);
        if (!isAutoFinish && !chatAdapter.isShowAcceptJob) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.hideSearchTranslatorView();
                    chatAdapter.showTransAccpetJobView(bean);
                    chatInputBox.setVisibility(View.VISIBLE);
                    msgTv.setVisibility(View.GONE);
                }
            });
        }
    }

}
