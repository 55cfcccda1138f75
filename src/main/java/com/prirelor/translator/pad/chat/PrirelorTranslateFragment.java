/*
 * Runs the one-on-one chat screen between a customer and a translator. It lists messages, sends
 * text, image and press-and-hold voice messages, and reacts as the job's status changes. Server
 * work goes through OneOnOnePersenter, which calls back into the IOneOnOneView methods here. A
 * 5-second daemon Timer keeps reloading the job's messages, and each reload feeds the
 * role-specific status checks, the search-for-translator counter and the customer no-action
 * counter. EventBus pushes for messages, typing, acceptance, finishing and card binding arrive
 * through the @Subscribe handlers. Alerts carry a kind string that comes back to clickOkBtn or
 * clickCloseBtn, and most paths end in exitChat, which stops the timers and pops the back stack.
 */
package com.prirelor.translator.pad.chat;

import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.PhotoViewActivity;
import com.prirelor.translator.activity.TranslateImageActivity;
import com.prirelor.translator.activity.customer.CreditCardListActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.OOOManager;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.PrirelorTranslateAdapter;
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
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.persenter.OneOnOnePersenter;
import com.prirelor.translator.mvp.view.IOneOnOneView;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.chat.ChatFunctionFragment;
import com.prirelor.translator.third.chat.OnOperationListener;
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
import org.xutils.x;

@ContentView(R.layout.activity_prirelor_translate)
public class PrirelorTranslateFragment extends BaseFragment implements SensorEventListener
        ,PrirelorTranslateAdapter.OnChatItemClickLister, IOneOnOneView, PadBackStackUtil.OnClickEditInfoInterface, OnAlertViewClickCloseListener {

    /**
     * Request codes that onActivityResult switches on. SELECT_PIC_BY_TACK_PHOTO is instead the
     * index of the camera entry in the input box's more-actions panel, and it shares the value 1
     * with the gallery request code.
     */
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    public static final int REQUEST_CODE_TAKE_PHOTO = 2;
    public static final int REQUEST_CODE_TRANSLATE_IMAGE = 3;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * How long the recording popup shows its loading hint before switching to the recording hint,
     * unless the too-short hint has already taken over.
     */
    private static final int LOADING_HINT_DELAY_MS = 300;

    @ViewInject(R.id.source_tv)
    private TextView sourceText;
    @ViewInject(R.id.target_tv)
    private TextView targetText;
    @ViewInject(R.id.source_iv)
    private ImageView sourceFlag;
    @ViewInject(R.id.target_iv)
    private ImageView targetFlag;

    /**
     * Looked up from the activity in initListView rather than injected; it must exist before
     * initHeaderView attaches its touch listener.
     */
    private ListView chatListView;
    @ViewInject(R.id.finish_btn)
    private TextView finishButton;
    @ViewInject(R.id.content_rl)
    private RelativeLayout contentLayout;

    @ViewInject(R.id.content_btn)
    private View contentButton;

    /**
     * The input box with text, more-actions and hold-to-talk modes, looked up from the activity in
     * initHeaderView.
     */
    private ChatKeyboardLiveTranslate inputBox;
    /**
     * The adapter's dataList is read directly here to skip duplicate messages and to count how
     * many messages the chat holds.
     */
    private PrirelorTranslateAdapter chatAdapter;
    /**
     * Created in initChatState; every server call, including those from the polling timer, goes
     * through it.
     */
    private OneOnOnePersenter presenter;
    /**
     * Hint text under the list; failure messages are also shown here in place of the chat.
     */
    private TextView messageHint;
    /**
     * The job being chatted about, replaced wholesale by each presenter callback and poll. It is
     * null until the first job arrives, and the auto-finish paths set it back to null before
     * exiting.
     */
    private JobBean job;
    /**
     * Job id from the arguments or from the last job; getJobId prefers job.id whenever job is set.
     */
    private String jobId;
    /**
     * Holds the first message of a new chat so presenter.createOrder can read it back through
     * getCreateOrderData.
     */
    private PrirelorTranslateItemBean createOrderData;
    /**
     * 设定一个typing话消息的延迟
     */
    private int typingDelayMs = 15000;

    /**
     * 是否已经发送了typing消息
     */
    private boolean typingNotified = false;
    /**
     * Estimated duration in minutes from the "esTime" argument; startAcceptTimeout turns it into
     * milliseconds.
     */
    private String esTime;

    /**
     * 是否有信用卡
     */
    private boolean hasCreditCard = false;
    /**
     * 是否进行了没有操作计时
     */
    private boolean noActionEverStarted = false;
    /**
     * 是否打开无操作的Timer循环
     */
    private boolean noActionLoopStarted = false;

    /**
     * 语音通讯相关
     */
    private View recordPopup; //录音状态弹出层
    private int recordState = 1;//1：我可以录音了，其它：录音过程中
    private ImageView cancelIcon;//录音取消图标
    private ImageView cancelHintIcon;//取消录音图标
    /**
     * Popup pieces found in initInputBox; onTouchEvent switches among the delete area and the
     * loading, recording and too-short hints.
     */
    private LinearLayout deleteArea;
    private LinearLayout voiceRecordingHint;
    private LinearLayout voiceLoadingHint;
    private LinearLayout voiceTooShortHint;
    /**
     * Set while the too-short hint is visible so the delayed switch to the recording hint does not
     * cover it; cleared when that hint hides 500 ms later.
     */
    private boolean tooShortShown = false;

    /**
     * Main-thread handler; the delayed UI steps here (recording start, hint switches, delayed
     * exits) are posted to it, so they run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Press and release times in milliseconds; their difference divided by 1000, truncated, is the
     * voice length in whole seconds.
     */
    private long recordStartMillis;
    private long recordEndMillis;
    /**
     * Whole-second length of the last recording, copied into the audio message's voice_time by
     * buildMessage.
     */
    private int voiceDuration;
    /**
     * Name of the current recording file: the press time in milliseconds plus ".mp3". It is also
     * used to delete the file when the recording is dropped on the delete area.
     */
    private String recordFileName;
    /**
     * Created anew for each recording in startVoiceRecord; null until the first one.
     */
    private MP3Recorder mp3Recorder;
    /**
     * Absolute path of the latest recording file. startVoiceRecord sets it even when the recorder
     * fails to start, and buildMessage attaches it to the next audio message.
     */
    private String voicePath;
    private String sdcardRoot = "/mnt/sdcard/";

    /**
     * Read when the fragment is constructed and again in initChatState; it decides which side of
     * the chat this screen plays.
     */
    private boolean customerMode = UserCenter.userType.equals("customer");

    // 接近传感器
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private ImageView rightIcon;

    /**
     * Cleared while the finish button is held or dragged and restored shortly after release.
     * onFinishedBtnClick and finishJobAndHideInput do nothing while it is false.
     */
    private boolean finishEnabled = true;
    /**
     * Gates both language pickers; every job callback here sets it to false.
     */
    private boolean languageSelectEnabled = false;
    /**
     * 无操作确认的次数
     */
    private int noActionCount = 0;
    /**
     * 搜索翻译次数
     */
    private int searchCount = 0;
    /**
     * Single-message alert built by showAlert and reused until dismissMessageAlert clears it.
     */
    private AlertView alert = null;
    /**
     * Two-button alert built by showConfirmAlert; the no-action countdown writes its remaining
     * seconds into this alert's second text view.
     */
    private PrirelorAlertViewNew confirmAlert = null;
    /**
     * One-button alert used for the microphone-permission message.
     */
    private PrirelorAlertViewNew singleAlert = null;
    /**
     * Time the translator accepted, in milliseconds. The first accept signal sets it only while it
     * is still 0; before the float window starts, it is reloaded from job.accept_time, which is in
     * seconds.
     */
    private long acceptTimeMillis;
    /**
     * Keeps the estimated-time alert to one showing per chat; exitChat clears it.
     */
    private boolean timeOverNotified = false;
    /**
     * Set when the job is finished automatically: no-action timeout, failed payment switch, no
     * translator found or card-binding failure. It suppresses the float window, the accept card,
     * the search view and the customer's delayed exit on cancel.
     */
    private boolean autoFinished;
    /**
     * Reason code sent with a translator's finish request; showPaymentDialogForCustomer sets it
     * and the presenter reads it through getFinishReason.
     */
    private String finishReason;
    /**
     * Translator details for the accept card, built lazily by getAcceptBean when no accept event
     * supplied them.
     */
    private OOOAccepteResponseBean acceptResponse;
    /**
     * The no-action alert's per-second countdown timer; non-null only while the countdown runs.
     */
    private Timer noActionTimer;
    /**
     * 无操作时间
     */
    private int noActionSeconds = 60;
    /**
     * Bounds used to clamp the dragged finish button: the display size at first, replaced by
     * contentLayout's size on each press.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True while the customer is waiting for a translator; tickSearchLoop only counts while it is
     * set.
     */
    private boolean searchLoopStarted;
    private Uri cameraUri;
    /**
     * Receives alert button clicks. initChatState points it at this fragment, so clicks land in
     * clickOkBtn and clickCloseBtn.
     */
    private OnAlertViewClickCloseListener alertCloseListener;
    /**
     * Result of the last attempt to start the MP3 recorder. While it is true, a press in voice
     * mode shows the permission alert instead of recording.
     */
    private boolean recordFailed = false;
    private SpeexRecorder speexRecorder;

    private RecordPlayController recordPlayController = null;

    /**
     * Kind tags passed with alerts and matched in clickOkBtn and clickCloseBtn. Some call sites
     * pass the same values as literals ("translator_busy", "bind_card_fail",
     * "translator_cancle_job"), so changing a value here means changing those too.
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

    private Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            stopVoiceRecord(0);
        }
    };

    /**
     * Posted 500 ms after a press in voice mode. Both release branches remove it, so a press
     * shorter than that never starts the recorder.
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            startVoiceRecord(recordFileName);
        }
    };

    private Runnable voicePathRunnable = new Runnable() {
        @Override
        public void run() {
            String path = sdcardRoot + recordFileName;
        }
    };

    /**
     * Polling timer created by startTimer. The null check there keeps at most one running, and
     * stopTimer cancels and nulls it so polling can restart.
     */
    private Timer timer = null;
    /**
     * Returns the accept-card data, built once from the current job's translator avatar, name and
     * rating. Job must be non-null on the first call; later calls return the cached bean even if
     * job has changed since.
     */
    private OOOAccepteResponseBean getAcceptBean() {
        if (acceptResponse == null) {
            acceptResponse = new OOOAccepteResponseBean();
            acceptResponse.translator_avatar = job.translator_avatar;
            acceptResponse.translator_name = job.translator_name;
            acceptResponse.translator_rating = job.translator_rating;
        }
        return acceptResponse;
    }

    // 开启搜索翻译循环
    private void enableSearchLoop() {
        // Only the customer waits for a translator, so only the customer side turns on the search
        // counter.
        if (!customerMode) return;
        searchLoopStarted = true;
    }
    /**
     * Shows the no-action alert and counts down from 60 once per second on the main thread. At
     * zero it finishes the job automatically and exits 500 ms later. Calling it while a countdown
     * is already running only shows the alert again.
     */
    private void startNoActionCountdown() {
        if (!customerMode || job == null) return;
        showNoActionAlert();
        if (noActionTimer == null) {
            noActionSeconds = 60;
            noActionTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tick shows the value and then decrements it. The ticks at 1 s to
                            // 60 s show 60 down to 1, and the tick at 61 s finds 0 and ends the
                            // job.
                            if (noActionSeconds == 0) {
                                stopNoActionCountdown();
                                autoFinished = true;
                                presenter.finishJobAuto();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitChat();
                                    }
                                }, 500);
                            } else {
                                if (confirmAlert != null) {
                                    // The title string contains a "NaN" token, which each tick
                                    // replaces with the remaining seconds.
                                    confirmAlert.msgTextView2.setText( getString(R.string.NoActionTitle)
                                            .replace("NaN", "" + noActionSeconds--) );
                                }
                            }
                        }
                    });
                }
            };
            // Daemon timer with a 1-second first delay and a 1-second period. Each tick hops to
            // the main thread because it touches the alert and the presenter.
            noActionTimer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Cancels the countdown if one runs and always closes the confirm alert, which is also the
     * alert the countdown writes into.
     */
    private void stopNoActionCountdown() {
        if (noActionTimer != null) {
            noActionTimer.cancel();
            noActionTimer = null;
        }
        dismissConfirmAlert();
    }

    /**
     * Opens the confirm alert with the raw title text, so the "NaN" token shows until the first
     * countdown tick replaces it.
     */
    private void showNoActionAlert() {
        String message = getString(R.string.NoActionTitle);
        showConfirmAlert(message, Type.customerNoAction);
    }

    private void onUserInteraction() {
        if (!isCustomer()) return;
    }

    /**
     * Used by exitChat to zero the no-action counter and turn it off.
     */
    private void clearNoActionState() {
        resetNoActionLoop();
    }

    /**
     * Returns the host activity as the context the presenter and widgets use.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Customer only. When language selection is enabled, opens the source-language picker inside
     * the host, which it casts to CustomerMenuActivity.
     */
    @Event(R.id.source_rl)
    private void onSelectSource(View view) {
        if (!customerMode) return;
        if (languageSelectEnabled) {
            ChoseLangFragment fragment = ChoseLangFragment.newInstance(0, "source", false, null);
            fragment.setOnClickEditListener(this);
            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            activity.switchFragment(activity.mContent, fragment);
        }
    }

    /**
     * Same as onSelectSource but for the target language; the picker is created with its third
     * argument true instead of false.
     */
    @Event(R.id.target_rl)
    private void onSelectTarget(View view) {
        if (!customerMode) return;
        if (languageSelectEnabled) {
            ChoseLangFragment fragment = ChoseLangFragment.newInstance(0, "target", true, null);
            fragment.setOnClickEditListener(this);
            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            activity.switchFragment(activity.mContent, fragment);
        }
    }

    /**
     * Turns three activity results into outgoing messages. A gallery pick and a camera shot become
     * image messages, and text returned from TranslateImageActivity becomes a text message. Other
     * request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GETIMAGE_BYSDCARD:// 发送本地图片
                if (data != null) {
                    // The picked URI is converted to a file path because image messages carry a
                    // local imagePath.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        messageHint.setVisibility(View.GONE);
                        //获取图片的绝对路径
                        sendMessage("image", FileUtils.uri2File(getActivity(), selectedImage).getAbsolutePath());
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:// 发送照片
                // A cancelled capture sends nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to the captureFilePath chosen in takePhotoToFile, so that
                    // path is sent rather than anything in the returned data.
                    sendMessage("image", captureFilePath);
                }
                break;

            // Missing or empty translated text sends nothing.
            case REQUEST_CODE_TRANSLATE_IMAGE:
                if (data != null) {
                    String text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        sendMessage("text", text);
                    }
                }
                break;
        }
    }

    /**
     * When external storage reports "mounted", inserts an empty MediaStore image row, keeps its
     * URI in cameraUri and asks the camera app to write into it. Otherwise it shows the no-SD-card
     * toast.
     */
    private void openCameraCapture() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intentTakePhoto, REQUEST_CODE_GETIMAGE_BYSDCARD);
        } else {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.str_no_sdcard));
        }
    }

    /**
     * Handles a tap on a chat bubble. For audio, a local recording path is played in preference to
     * the server URL, and the row's loading indicator is hidden when playback ends. Nothing plays
     * if both are empty or the activity is finishing. Image bubbles go to openImage; other types
     * are ignored.
     */
    @Override
    public void onContentClick(final int position, String segmentType) {
        PrirelorTranslateItemBean bean = (PrirelorTranslateItemBean) chatAdapter.dataList.get(position);
        if (bean != null) {
            if (bean.file_type.equals("audio")) {
                if (!getActivity().isFinishing()) {
                    if (!StringUtils.isEmpty(bean.voicePath)) {
                        playVoice(position, bean.voicePath, new MP3PlayerManager.OnVoicePlayLister() {
                            @Override
                            public void onVoicePlayStart() {

                            }

                            @Override
                            public void onVoicePlayFinished() {
                                // The adapter update is wrapped in runOnMainThread so it runs on
                                // the UI thread, whichever thread reports the end of playback.
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatAdapter.hideVoiceLoadView(position);
                                    }
                                });
                            }
                        });
                    } else {
                        if (!StringUtils.isEmpty(bean.file_url)) {
                            playVoice(position, bean.file_url, new MP3PlayerManager.OnVoicePlayLister() {
                                @Override
                                public void onVoicePlayStart() {

                                }

                                @Override
                                public void onVoicePlayFinished() {
                                    runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            chatAdapter.hideVoiceLoadView(position);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            } else if (bean.file_type.equals("image")) {
                openImage(bean, segmentType);
            }
        }
    }

    @Override
    public void onFaceClick(int position) {

    }


    /**
     * One-time setup at the start of onViewCreated. It registers with EventBus once, stops the
     * floating timer window and keeps the screen on. A logged-out user is sent to the app-type
     * chooser and this chat is popped. It then reads the esTime and creditcard arguments, clears
     * OOOManager, creates the presenter and looks up the proximity sensor.
     */
    private void initChatState() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getActivity().stopService(new Intent(getActivity(), FloatWindowService.class));
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goChoseAppTypePage(getActivity());
            if (getActivity() instanceof CustomerMenuActivity) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_CHAT2);
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_CHAT2);
            }
        }
        customerMode = UserCenter.userType.equals("customer");
        // Without arguments esTime stays null, which startAcceptTimeout treats as having no
        // estimate.
        if (getArguments() != null) {
            esTime = getArguments().getString("esTime", "");
            hasCreditCard = getArguments().getBoolean("creditcard", false);
        }

        OOOManager.shareInstance().clean();
        presenter = new OneOnOnePersenter(this);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The sensor can be null on a device without one; onResume checks for that before
        // registering.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        setAlertCloseListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    /**
     * Builds the screen in a fixed order. initChatState creates the presenter, and initListView
     * creates the list that initHeaderView attaches a listener to. initViewsAndListeners looks up
     * messageHint, which the loading step below uses. Then the job is loaded, polling starts, and
     * the introduction alert shows the first time the user enters this chat.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChatState();

        setTitleText(getString(R.string.prirelorTranslateTitle));

        initListView();
        initHeaderView();
        initInputBox();
        initViewsAndListeners();

        if (getArguments() != null) {
            jobId = getArguments().getString("job_id", "");
        }
        // A customer with no job_id asks the server for an unfinished job. A translator with no
        // job_id loads nothing, and the poll stays idle until job is set.
        if (StringUtils.isEmpty(jobId)) {
            if (customerMode) {
                presenter.loadUnFinishJob();
            }
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    messageHint.setVisibility(View.GONE);
                }
            });
            presenter.loadJobTranslateList(jobId, 0);
        }
        startTimer();

        if (LangUtils.getEnterOneOnOneState(getActivity())) {
            showAlert(getString(R.string.str_ooo_intro), "", "");
            LangUtils.saveEnterOneOnOneState(getActivity(), false);
        }
    }

    /**
     * Called from onDestroy. If overlay permission is granted, the job was not auto-finished and
     * it is in translator_accept, it starts FloatWindowService and hands it the job id and the
     * accept time.
     */
    private void startFloatWindowIfNeeded() {
        if (DeviceUtils.commonROMPermissionCheck(getActivity()) && !autoFinished) {
            if (isJobInProgress()) {
                FloatWindowService.jobId = job.id;
                if (!StringUtils.isEmpty(job.accept_time)) {
                    // accept_time is in seconds, so "120" becomes 120000 ms. A non-numeric value
                    // makes parseLong throw.
                    acceptTimeMillis = Long.parseLong(job.accept_time) * 1000L;
                }
                MyWindowManager.setStartDate(acceptTimeMillis);
                Logger.e("start float service");
                MyWindowManager.mIsShowPhoneWindow = false;
                getActivity().startService(new Intent(getActivity(), FloatWindowService.class));
            }
        }
    }

    /**
     * Sets up the draggable finish button, the role icon, the language labels and flags, and the
     * hint text. The finish button's touch listener moves the view with the finger but returns
     * false, so onFinishedBtnClick still gets the tap.
     */
    private void initViewsAndListeners() {
        setTitleText( getString(R.string.OneonOne) );

        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels;
        screenHeight = dm2.heightPixels;

        finishButton.setOnTouchListener(new View.OnTouchListener() {
            private int touchViewHeight;
            int downX = 0;
            int downY = 0;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                int action = event.getAction();
                //获得跟随手指移动的wrapper的坐标信息
                switch (action) {
                    // finishEnabled goes false 200 ms after a press and true 200 ms after release.
                    // A tap released at 100 ms is clicked while still enabled. A press held for
                    // 500 ms is released after the flag went false, so its click is ignored and a
                    // drag never ends the job.
                    case MotionEvent.ACTION_DOWN: {//按下
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishEnabled = false;
                            }
                        }, 200);
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        // Bounds come from the content layout on every press, replacing the
                        // display size used before the first press.
                        screenWidth = contentLayout.getWidth();
                        screenHeight = contentLayout.getHeight();
                        touchViewHeight = finishButton.getHeight();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {//移动
                        // The view moves by the finger's travel since the last event, then each
                        // edge is clamped inside the content layout. For example, a 100-pixel-wide
                        // button at left 20 dragged 50 pixels left gets l=-30, so it is pinned to
                        // l=0, r=100.
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();
                        //计算手指的移动的距离
                        int movedX = moveX - downX;
                        int movedY = moveY - downY;
                        int l = v.getLeft() + movedX;
                        int t = v.getTop() + movedY;
                        int r = v.getRight() + movedX;
                        int b = v.getBottom() + movedY;
                        if (l < 0) {
                            l = 0;
                            r = v.getWidth();
                        }
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = v.getHeight();
                        }
                        if (b > screenHeight) {
                            b = screenHeight;
                            t = b - v.getHeight();
                        }
                        v.layout(l, t, r, b);
                        // Resetting the reference point makes each move relative to the previous
                        // event rather than to the original press.
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {//抬起
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishEnabled = true;
                            }
                        }, 200);
                        break;
                    }
                }
                return false;
            }
        });
        rightIcon = (ImageView) getActivity().findViewById(R.id.right_iv);
        // When Global.isHuawei is set the role icon is hidden; otherwise it shows the customer or
        // translator icon.
        if (!Global.isHuawei) {
            if (customerMode) {
                rightIcon.setImageResource(R.drawable.c_icon);
            } else {
                rightIcon.setImageResource(R.drawable.t_icon);
            }
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    rightIcon.setVisibility(View.GONE);
                }
            });
        }

        messageHint = (TextView) getActivity().findViewById(R.id.msg_tv);

        // These replace the injected flag views with the ones found in the activity, so later flag
        // updates go to the activity's views.
        sourceFlag = (ImageView) getActivity().findViewById(R.id.source_iv);
        targetFlag = (ImageView) getActivity().findViewById(R.id.target_iv);
        loadLanguageLabels();

        // The swap area gets a listener that does nothing, which makes it clickable and so takes
        // its taps.
        getActivity().findViewById(R.id.change_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The back icon follows the same rules as the hardware back key.
     */
    @Event(R.id.setting_iv)
    private void onClickBackListener(View view){
        tryExitChat();
    }

    /**
     * A translator's labels come from the job. A customer's come from the "source" and "target"
     * arguments, falling back to the stored choices at index 0 and 1. Each flag is the drawable
     * named from the language's short code, lower-cased, plus "_s". An empty name leaves that
     * label and flag unchanged.
     */
    private void loadLanguageLabels() {
        if (!customerMode) {
            showLanguageFlags();
        } else {
            String source = "";
            String target = "";
            if (getArguments() != null) {
                source = getArguments().getString("source", "");
                target = getArguments().getString("target", "");
            }
            if (StringUtils.isEmpty(source)) source = LangUtils.getLangFromSp(getActivity(), 0);
            if (!StringUtils.isEmpty(source)) {
                sourceText.setText(source);
                int flag = getActivity().getResources().getIdentifier(TWStringUtils.getLangNameToShort(source).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                sourceFlag.setImageResource(flag);
            }
            if (StringUtils.isEmpty(target)) target = LangUtils.getLangFromSp(getActivity(), 1);
            if (!StringUtils.isEmpty(target)) {
                targetText.setText(target);
                int flag = getActivity().getResources().getIdentifier(TWStringUtils.getLangNameToShort(target).toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                targetFlag.setImageResource(flag);
            }
        }
    }

    /**
     * True only when the status is translator_accept, since the last check implies the first two.
     * A null job gives false.
     */
    private boolean isJobInProgress() {
        return job != null
                && !job.status.equals("cancel")
                && !job.status.equals("translator_finish")
                && job.status.equals("translator_accept");
    }

    /**
     * Drives press-and-hold voice recording from the touch events it is given. A press below and
     * right of the hold button's top-left corner opens the popup and schedules the recorder.
     * Dragging above the button shows the delete area; releasing over it discards the recording,
     * and releasing elsewhere stops it and sends it if it lasted at least a second. Returns false
     * for no SD card or a too-short recording, otherwise true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!Environment.getExternalStorageDirectory().exists()) {
            DeviceUtils.showShortToast(getActivity(), "No SDCard");
            return false;
        }
        if (inputBox.isVoiceType()) {
            // After a failed recorder start, a press shows the permission alert and hides every
            // popup. recordFailed stays set until the probe in onStart succeeds.
            if (recordFailed && event.getAction() == MotionEvent.ACTION_DOWN) {
                String message = getActivity().getString(R.string.str_permit);
                showPermissionAlert(message);
                recordPopup.setVisibility(View.GONE);
                voiceLoadingHint.setVisibility(View.GONE);
                voiceRecordingHint.setVisibility(View.GONE);
                voiceTooShortHint.setVisibility(View.GONE);
                return true;
            }

            // Window positions of the hold button and the delete area, compared with the event's
            // coordinates to decide where the finger is.
            final int[] locHold = new int[2];
            inputBox.holdToVocieBtn.getLocationInWindow(locHold);
            int holdY = locHold[1];
            int holdX = locHold[0];
            int[] locDel = new int[2];
            deleteArea.getLocationInWindow(locDel);
            int delY = locDel[1];
            int delX = locDel[0];

            // recordState 1 means idle, so a second press during a recording is ignored until the
            // release sets it back to 1.
            if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
                if (!Environment.getExternalStorageDirectory().exists()) {
                    DeviceUtils.showShortToast(getActivity(), "No SDCard");
                    return false;
                }
                if (event.getY() > holdY && event.getX() > holdX) {
                    recordPopup.setVisibility(View.VISIBLE);
                    voiceLoadingHint.setVisibility(View.VISIBLE);
                    voiceRecordingHint.setVisibility(View.GONE);
                    voiceTooShortHint.setVisibility(View.GONE);
                    // After 300 ms the loading hint gives way to the recording hint, unless a
                    // too-short release has already replaced it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!tooShortShown) {
                                voiceLoadingHint.setVisibility(View.GONE);
                                voiceRecordingHint.setVisibility(View.VISIBLE);
                            }
                        }
                    }, LOADING_HINT_DELAY_MS);
                    deleteArea.setVisibility(View.GONE);
                    recordStartMillis = System.currentTimeMillis();
                    // Naming the file by start time in ms gives each recording a distinct name
                    // under /prirelor/voice/.
                    recordFileName = recordStartMillis + ".mp3";

                    playRecodeingVoice();

                    // The recorder starts 500 ms after the press. A release inside that window
                    // cancels the pending start.
                    handler.postDelayed(startRecordRunnable, 500);
                    recordState = 2;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2) {
                //删除区域
                if (event.getY() >= delY && event.getY() <= delY + deleteArea.getHeight()
                        && event.getX() >= delX && event.getX() <= delX + deleteArea.getWidth()) {
                    // Releasing inside the delete area cancels the pending start, stops the
                    // recorder with length 0 so nothing is sent, and deletes the file named by
                    // recordFileName under /prirelor/voice/.
                    recordPopup.setVisibility(View.GONE);
                    deleteArea.setVisibility(View.GONE);
                    handler.removeCallbacks(startRecordRunnable);
                    stopVoiceRecord(0);
                    recordState = 1;
                    File file = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/" + recordFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    voiceRecordingHint.setVisibility(View.GONE);
                    recordEndMillis = System.currentTimeMillis();
                    recordState = 1;
                    // The length is truncated to whole seconds. A 1999 ms hold gives 1 and is
                    // sent; an 800 ms hold gives 0 and shows the too-short hint for 500 ms.
                    int time = (int) ((recordEndMillis - recordStartMillis) / 1000);
                    voiceDuration = time;
                    handler.removeCallbacks(startRecordRunnable);
                    stopVoiceRecord(time);
                    if (time < 1) {
                        tooShortShown = true;
                        voiceLoadingHint.setVisibility(View.GONE);
                        voiceRecordingHint.setVisibility(View.GONE);
                        voiceTooShortHint.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceTooShortHint.setVisibility(View.GONE);
                                recordPopup.setVisibility(View.GONE);
                                tooShortShown = false;
                            }
                        }, 500);
                        // Returning here skips the delete-area update below.
                        return false;
                    }
                }
            }
            //浮出取消按钮区域
            if (event.getY() < holdY) {
                // While the finger is above the hold button the delete area shows, highlighted and
                // with both cancel animations when the finger is inside it; below the button it is
                // hidden again.
                Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.cancel_rc);
                Animation am2 = AnimationUtils.loadAnimation(getActivity(), R.anim.cancel_rc2);
                cancelIcon.setVisibility(View.GONE);
                deleteArea.setVisibility(View.VISIBLE);
                deleteArea.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                if (event.getY() >= delY && event.getY() <= delY + deleteArea.getHeight()
                        && event.getX() >= delX && event.getX() <= delX + deleteArea.getWidth()) {
                    deleteArea.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                    cancelHintIcon.startAnimation(am);
                    cancelHintIcon.startAnimation(am2);
                }
            } else {
                deleteArea.setVisibility(View.GONE);
                deleteArea.setBackgroundResource(0);
            }
        }
        return true;
    }

    /**
     * Stops the MP3 recorder. Any exception, including one from a recorder that was never created,
     * is printed and ignored, so callers can stop without checking first.
     */
    private void stopRecording() {
        Logger.e("tt record stop.");
        try {
            mp3Recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录音
     *
     * @param time
     */
    private void stopVoiceRecord(final int time) {
        // Always stops the recorder. Only a length of at least one second sends an audio message,
        // whose path and length come from voicePath and voiceDuration.
        stopRecording();
        if (time < 1) return;
        sendMessage("audio", "");
    }

    /**
     * 开始录音
     *
     * @param filename
     */
    private void startVoiceRecord(final String filename) {
        // The file lives under /prirelor/voice/ on external storage; initInputBox creates that
        // folder during onViewCreated.
        onUserInteraction();
        File recordingFile = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/" + filename);
        voicePath = recordingFile.getAbsolutePath();
        try {
            mp3Recorder =  new MP3Recorder(recordingFile);
            mp3Recorder.start();
            // recordFailed keeps whether the recorder started; onTouchEvent checks it on the next
            // press.
            recordFailed = false;
        } catch (Exception e) {
            recordFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * 播放语音
     *
     */
    private void playVoice(int position, String path, final MP3PlayerManager.OnVoicePlayLister lister) {
        // Playback goes through the shared MP3PlayerManager with either a local path or a URL.
        Logger.e(path);
        onUserInteraction();
        MP3PlayerManager.shareInstance(getActivity()).playVoice(path, lister);
    }

    /**
     * Creates the recordings folder and looks up the recording popup and its hint views from the
     * activity; onTouchEvent uses all of them.
     */
    private void initInputBox() {
        createVoiceDirectory();

        // 语音录制popup及其控件
        recordPopup = getActivity().findViewById(R.id.rcChat_popup);
        cancelIcon = (ImageView) getActivity().findViewById(R.id.img1);
        cancelHintIcon = (ImageView) getActivity().findViewById(R.id.sc_img1);
        deleteArea = (LinearLayout) getActivity().findViewById(R.id.del_re);
        voiceRecordingHint = (LinearLayout) getActivity().findViewById(R.id.voice_rcd_hint_rcding);
        voiceLoadingHint = (LinearLayout) getActivity().findViewById(R.id.voice_rcd_hint_loading);
        voiceTooShortHint = (LinearLayout) getActivity().findViewById(R.id.voice_rcd_hint_tooshort);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * A proximity reading of exactly 0 means something is close to the sensor, so playback moves
     * to the earpiece; any other reading turns the speakerphone back on.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.values[0] == 0.0) {// 贴近手机
            MP3PlayerManager.shareInstance(getActivity()).setSpeakerphoneOn(false);// 关闭扬声器
        } else {// 离开手机
            MP3PlayerManager.shareInstance(getActivity()).setSpeakerphoneOn(true);
        }
    }

    /**
     * 建立录音文件夹
     */
    private void createVoiceDirectory() {
        File file = new File(Environment.getExternalStorageDirectory(), "/prirelor/voice/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * The proximity listener is registered only while resumed; onPause removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list on the newest message whenever data is added.
     */
    private void initListView() {
        chatListView = (ListView) getActivity().findViewById(R.id.chat_listview);
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatAdapter = new PrirelorTranslateAdapter(getActivity());
        chatAdapter.setOnChatItemClickLister(this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * Target file for the current camera shot, set in takePhotoToFile and read when
     * REQUEST_CODE_TAKE_PHOTO returns.
     */
    private String captureFilePath;

    /**
     * Opens an image bubble. A customer, or anyone tapping a target-side image, gets the
     * full-screen viewer, fed the server URL when present and otherwise a file URI for the local
     * path. A translator tapping a source-side image goes to TranslateImageActivity, and
     * onActivityResult sends the text it returns.
     */
    private void openImage(PrirelorTranslateItemBean imageItem, String segmentType) {
        if (imageItem == null || !imageItem.file_type.equals("image")) return;
        if (customerMode) {
            Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
            if (imageItem.file_url != null && !"".equals(imageItem.file_url)) {
                intent.putExtra("image_url", imageItem.file_url);
            } else {
                intent.putExtra("storage_uri", Uri.fromFile(new File(imageItem.imagePath)));
            }
            startActivity(intent);

        } else if (segmentType != null && "target".equals(segmentType)) {
            Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
            if (imageItem.file_url != null && !"".equals(imageItem.file_url)) {
                intent.putExtra("image_url", imageItem.file_url);
            } else {
                intent.putExtra("storage_uri", Uri.fromFile(new File(imageItem.imagePath)));
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TranslateImageActivity.class);
            intent.putExtra("item", imageItem);
            startActivityForResult(intent, REQUEST_CODE_TRANSLATE_IMAGE);
        }
    }

    /**
     * 初始化输入框
     */
    private void initHeaderView() {
        // Wires the input box: the more-actions panel (index 0 gallery, index 1 camera), text
        // sending, typing notices and length limits, and a list touch listener that hides the
        // keyboard.
        inputBox = (ChatKeyboardLiveTranslate) getActivity().findViewById(R.id.chat_msg_input_box);
        inputBox.setOnChatMoreActionLister(new ChatFunctionFragment.OnChatMoreActionLister() {
            @Override
            public void onMoreActionClick(final int moreIndex) {
                onUserInteraction();
                if (moreIndex == 0) {
                    pickImageFromGallery();
                } else if (moreIndex == SELECT_PIC_BY_TACK_PHOTO) {
                    takePhotoToFile();
                }
            }
        });

        inputBox.holdToVocieBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the hold button's touches unconsumed.
                return false;
            }
        });

        inputBox.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                onUserInteraction();
                // Empty content is dropped; only non-empty text becomes a message.
                if (!StringUtils.isEmpty(content)) {
                    sendMessage("text", content);
                }
            }

            @Override
            public void mt() {

            }
        });

        //输入框文字变化监听
        inputBox.getEditTextBox().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chatAdapter.hideTyping();

                if (s == null) return;
                String content = s.toString();
                // Once the accept card is showing, non-blank text sends one typing notice and
                // blocks further notices for 15 seconds. When the delay ends, the adapter's typing
                // row is shown and a new notice is allowed.
                if (chatAdapter.isShowAcceptJob && !"".equals(content.trim()) && !typingNotified) {
                    presenter.sendTranslatorTyping();
                    typingNotified = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.showTyping();
                            typingNotified = false;
                        }
                    }, typingDelayMs);
                }

                if (customerMode) {
                    // Customers get the first-limit alert when the text reaches 200 characters.
                    inputBox.getEditTextBox().setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                    if (content != null && content.length() >= 200) {

                        String strWords = getString(R.string.str_words_limit1);
                        // Line breaks in the limit text become <br /> because showAlert passes the
                        // message to setMessageLink.
                        String replaceStr = strWords.replace("\r\n", "<br />").replace(" ", " ");
                        showAlert(replaceStr, "", "");
                    }
                }
                // Every user then gets a 500-character LengthFilter, and the second-limit alert
                // shows at 500.
                inputBox.getEditTextBox().setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                if (content != null && content.length() >= 500) {
                    String strWords = getString(R.string.str_words_limit2);
                    String replaceStr = strWords.replace("\r\n", "<br />").replace(" ", " ");
                    showAlert(replaceStr, "", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                onUserInteraction();
            }
        });

        chatListView.setOnTouchListener(createListTouchListener());
    }

    /**
     * Any touch on the list hides the soft keyboard; returning false still lets the list scroll.
     */
    private View.OnTouchListener createListTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onUserInteraction();
                inputBox.hideKeyboard(getActivity());
                return false;
            }
        };
    }

    /**
     * Called when the first message has created the order. It stores the job and its id, turns on
     * the customer's search counter and shows the finish button.
     */
    @Override
    public void createOrderFinished(JobBean job) {
        if (job != null) {
            enableSearchLoop();
            languageSelectEnabled = false;
            this.job = job;
            jobId = job.id;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finishButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Called after a translator accepts a job. It sets the accept time if none is set, shares the
     * job through OOOManager, shows the job's language flags and loads its messages.
     */
    @Override
    public void showAcceptJobSuccess(JobBean job) {
        dismisAlertLoadingView();
        this.job = job;
        jobId = job.id;
        if (acceptTimeMillis == 0) acceptTimeMillis = System.currentTimeMillis();
        OOOManager.shareInstance().jobBean = job;
        languageSelectEnabled = false;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showLanguageFlags();
            }
        });
        presenter.loadJobTranslateList(job.id, 0);
    }

    /**
     * Takes the flags from the job's source and target codes, lower-cased with "_s", and the
     * labels from the job's language names. Does nothing without a job; getIdentifier returns 0
     * when no such drawable exists.
     */
    private void showLanguageFlags() {
        if (job == null) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int flag = getResources().getIdentifier(job.source.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                sourceFlag.setImageResource(flag);
                sourceText.setText(job.source_lang);
                flag = getResources().getIdentifier(job.target.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                targetFlag.setImageResource(flag);
                targetText.setText(job.target_lang);
            }
        });
    }

    /**
     * 根据订单状态控制翻译完成按钮
     */
    private void updateButtonByStatus() {
        // Sets the finish button from the job. In translator_accept it reads End once the
        // translator has started translating, and Cancel before that. It is hidden for
        // translator_finish and cancel. In any other status a customer sees the search view and
        // the button; a translator gets no change.
        if (job == null) return;
        if (job.status.equals("translator_accept")) {
            if (chatAdapter.isTranslatorStartTranslate()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishButton.setVisibility(View.VISIBLE);
                        finishButton.setText(R.string.End);
                    }
                });
            } else {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishButton.setVisibility(View.VISIBLE);
                        finishButton.setText(R.string.Cancel);
                    }
                });
            }
        } else if (job.status.equals("translator_finish") || job.status.equals("cancel")) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finishButton.setVisibility(View.GONE);
                }
            });
        } else if (customerMode) {
            showSearchTranslatorView();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    finishButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 根据订单状态控制输入框
     */
    private void updateInputBoxByStatus() {
        // Shows the input box only in translator_accept and hides it otherwise. Expects job to be
        // set; its caller assigns job from the response just before.
        if (job.status.equals("translator_accept")) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    inputBox.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    inputBox.hideLayout();
                    inputBox.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs after each message-list load, which the poll triggers every 5 seconds. It replaces job
     * with the server's copy, updates the button and input box, and runs the role's status check.
     * It then appends each item that belongs to this job and is not already in the adapter by
     * equals; that check keeps repeated polls from duplicating messages.
     */
    @Override
    public void showLoadTranslateListFinished(final LiveTranslateResponseBean bean) {
        languageSelectEnabled = false;
        job = bean.job_info;
        updateButtonByStatus();
        updateInputBoxByStatus();

        if (customerMode) {
            customerCheckJobStatus();
        } else {
            translatorCheckJobStatus();
            loadLanguageLabels();
        }

        final List list = bean.list;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                messageHint.setVisibility(View.GONE);
                chatAdapter.hideTyping();
                for (int i = 0; i < list.size(); i++) {
                    PrirelorTranslateItemBean b = (PrirelorTranslateItemBean) list.get(i);
                    if (!chatAdapter.dataList.contains(b)) {
                        onUserInteraction();
                        // Items for another job are skipped. For a customer, once the translator
                        // has started translating, the search and accept rows are removed.
                        if (b.job_id.equals(job.id)) chatAdapter.addData(b);
                        if (customerMode && chatAdapter.isTranslatorStartTranslate()) {
                            chatAdapter.hideSearchTranslatorView();
                            chatAdapter.hideAcceptJobView();
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getJobId() {
        // Prefers the current job's id, then the stored jobId, and returns "" rather than null.
        return job == null ? (StringUtils.isEmpty(jobId) ? "" : jobId) : job.id;
    }

    @Override
    public boolean isCustomer() {
        return customerMode;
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
        return finishReason;
    }

    /**
     * Tells the customer the translator cancelled, with the reason prefixed by "* ". Closing it
     * uses the translator_cancle_job kind, so the chat exits 500 ms later.
     */
    private void showCancelAlert(final String reason) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showAlert(getString(R.string.cus_receive_trans_cancel_job), "* " + reason, "translator_cancle_job");
            }
        });
    }

    /**
     * Shows the customer the non-cancelable rating dialog for a job the translator ended with a
     * reason code. Rating sends the score and exits 500 ms later.
     */
    private void showFinishAlert(final String reason) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finishButton.setVisibility(View.GONE);
                OOOFinishDataBean finishBean = new OOOFinishDataBean();
                finishBean.avatar = job.translator_avatar;
                finishBean.earn_totol = job.total;
                finishBean.translator_name = job.translator_name;
                finishBean.source = sourceText.getText().toString();
                finishBean.target = targetText.getText().toString();
                finishBean.resson = reason;

                new OOOCustomerRatingAlertView.Builder(getActivity()).setMessage(finishBean)
                        .setCancelable(false).setOnRatingListener(new OOOCustomerRatingAlertView.OnRatingTranslatorListener() {
                            @Override
                            public void setOnRatingTranslator(int rattingNum, AlertView alert1) {
                                alert1.dismiss();
                                presenter.rateJob(rattingNum);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitChat();
                                    }
                                }, 500);
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Same rating dialog as showFinishAlert but with no reason, used when the job finished without
     * a reason code; it returns at once for translators.
     */
    private void showCustomerRating() {
        if (!customerMode) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finishButton.setVisibility(View.GONE);
                OOOFinishDataBean finishBean = new OOOFinishDataBean();
                finishBean.avatar = job.translator_avatar;
                finishBean.earn_totol = job.total;
                finishBean.translator_name = job.translator_name;
                finishBean.source = sourceText.getText().toString();
                finishBean.target = targetText.getText().toString();

                new OOOCustomerRatingAlertView.Builder(getActivity()).setMessage(finishBean)
                        .setCancelable(false).setOnRatingListener(new OOOCustomerRatingAlertView.OnRatingTranslatorListener() {
                            @Override
                            public void setOnRatingTranslator(int rattingNum, AlertView alert1) {
                                alert1.dismiss();
                                presenter.rateJob(rattingNum);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitChat();
                                    }
                                }, 500);
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Translator-side reaction to a polled status. cancel stops polling and says the customer
     * cancelled. translator_finish stops polling and shows the completion dialog. Other statuses
     * change nothing.
     */
    public void translatorCheckJobStatus() {
        if (job == null) return;
        Logger.e("------showTyping----translatorCheckJobStatus-----status: "+job.status);
        if (job.status.equals("cancel")) {
            stopTimer();
            showCancelJobAlert();
        } else if(job.status.equals("translator_finish")) {
            stopTimer();
            showTranslatorFinishDialog();
        }
    }

    /**
     * Maps a numeric finish reason to its text. Codes above 3 index finish_job_resson counting
     * from 4, so 5 gives index 1; codes 1 to 3 index already_finish_job_resson, so 2 gives index
     * 1. These match the codes showPaymentDialogForCustomer sends. Callers rule out empty and "0"
     * first; a non-numeric code makes parseInt throw.
     */
    public String getTranslatorStopResson() {
        String jobItem = "";
        int resson = Integer.parseInt(job.translator_finish_reason);
        if (resson > 3) {
            String[] jobReson = getResources().getStringArray(R.array.finish_job_resson);
            int r = resson - 3;
            jobItem = jobReson[r - 1];
        } else {
            String[] jobReson = getResources().getStringArray(R.array.already_finish_job_resson);
            int r = resson;
            jobItem = jobReson[r - 1];

        }
        return jobItem;
    }

    /**
     * Shows the translator-accepted card once. It returns early if the job was auto-finished or
     * the card is already showing, so repeated polls do not stack it.
     */
    private void showAcceptJobView(final OOOAccepteResponseBean response) {
        Logger.e("showCusReceiveTranslatorAcceptJobView-------isAutoFinish: "+autoFinished+"-----isShowAcceptJob: "+chatAdapter.isShowAcceptJob);
        if (autoFinished || chatAdapter.isShowAcceptJob) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();
                chatAdapter.showTransAccpetJobView(response);
                inputBox.setVisibility(View.VISIBLE);
                messageHint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Customer-side reaction to the job status, run on every poll and after finishing. cancel
     * shows the translator's reason, or exits after 500 ms when there is none. translator_finish
     * shows the rating dialog, with the reason if there is one. translator_accept shows the accept
     * card, stops the search counter, advances the no-action counter and schedules the
     * estimated-time alert. Any other status shows the search view unless the job was
     * auto-finished.
     */
    public void customerCheckJobStatus() {
        if (job == null) return;
        if (job.status.equals("cancel")) {
            stopTimer();
            if (!StringUtils.isEmpty(job.translator_finish_reason) && !job.translator_finish_reason.equals("0")) {
                showCancelAlert(getTranslatorStopResson());
            } else {
                if (!autoFinished) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitChat();
                        }
                    }, 500);
                }
            }
        } else if(job.status.equals("translator_finish")) {
            stopTimer();
            if (!StringUtils.isEmpty(job.translator_finish_reason) && !job.translator_finish_reason.equals("0")) {
                showFinishAlert(getTranslatorStopResson());
            } else {
                showCustomerRating();
            }
        } else if(job.status.equals("translator_accept")) {
            showAcceptJobView(getAcceptBean());
            // 接单了就不找翻译，而是开始无操作循环
            resetSearchLoop();
            // Each poll in translator_accept adds 5 to the no-action counter, so 24 polls, about
            // two minutes, bring it to 120 and open the countdown.
            tickNoActionLoop();

            // Runs on every accepted poll and adds a new task to the timeout timer each time;
            // timeOverNotified keeps the alert to one showing.
            startAcceptTimeout();
            // The first accepted poll starts the no-action counter from 0 and sets the accept time
            // if no accept event has set it.
            if (!noActionEverStarted) {
                startNoActionLoop();
                if (acceptTimeMillis == 0) acceptTimeMillis = System.currentTimeMillis();
            }
        } else {
            if (!autoFinished) {
                showSearchTranslatorView();
            }
        }
    }

    /**
     * After the customer's finish request, stops polling and reruns the status check on the
     * returned job to show the right closing dialog.
     */
    @Override
    public void showFinishJobSuccess(JobBean job) {
        this.job = job;
        stopTimer();
        customerCheckJobStatus();
    }

    /**
     * Stores the job, shows its language flags and disables language selection; a null job is
     * ignored.
     */
    @Override
    public void showLoadJobInfoFinish(JobBean job) {
        if (job == null) return;
        this.job = job;
        jobId = job.id;
        showLanguageFlags();
        languageSelectEnabled = false;
        if (!job.status.equals("translator_finish") && job.status.equals("cancel")) {
        }
    }

    @Override
    public void showRatedFinish() {
        exitChat();
    }

    @Override
    public PrirelorTranslateItemBean getCreateOrderData() {
        return createOrderData;
    }

    /**
     * An outgoing message's language codes come from the labels on screen, converted to short
     * codes.
     */
    @Override
    public String getSourceNameSpace() {
        return TWStringUtils.getLangNameToShort(sourceText.getText().toString());
    }

    @Override
    public String getTargetNameSpace() {
        return TWStringUtils.getLangNameToShort(targetText.getText().toString());
    }

    /**
     * Hides the keyboard and input box and shows the searching-for-translator row.
     */
    @Override
    public void showSearchTranslatorView() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                inputBox.hideKeyboard(getActivity());
                inputBox.setVisibility(View.GONE);
                chatAdapter.showSearchTranslatorView();
            }
        });
    }

    /**
     * Only a negative answer changes the screen.
     */
    @Override
    public void showCheckJobIsAccept(final boolean isAccept) {
        if (!isAccept) {
            showNoTranslatorAccept();
        }
    }

    /**
     * A translator who gets error 410026 is offered the way to the profile page; other failures
     * show a toast. Either way the chat exits 1.5 seconds later.
     */
    @Override
    public void showAcceptFaild(final int code, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                if (410026 == code && UserCenter.defaultUserCenter().getTranslator() != null
                        && UserCenter.userType.equals("translator")) {
                    showNavigateAlert(false, message);
                } else {
                    DeviceUtils.showShortToast(getActivity(), message);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitChat();
            }
        }, 1500);

    }

    /**
     * Error 300048 offers the way to the profile page. Any other failure shows the message in
     * place of the chat and hides the input box and finish button. The chat stays open.
     */
    @Override
    public void showCreateFaild(final int code, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();
                if (300048 == code) {
                    showNavigateAlert(false, message);
                } else {
                    messageHint.setVisibility(View.VISIBLE);
                    messageHint.setText(message);
                    inputBox.setVisibility(View.GONE);
                    finishButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 翻译完成
     */
    @MainThread
    private void showTranslatorFinishDialog() {
        // Shows the translator the job's pay title and the minutes spent; its button only closes
        // the dialog, so the chat stays open.
        Logger.e("show translator receive finish");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new TransReceiveOOOCompletedAlertView.Builder(getActivity()).setMessage(job.give_translator_money_title, job.spend_time + " " + getString(R.string.Min))
                        .setCancelable(false).setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alert) {
                                alert.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Tells the translator that the customer cancelled. Closing it uses the translator_cancle_job
     * kind, so the chat exits 500 ms later.
     */
    @MainThread
    private void showCancelJobAlert() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showAlert(getString(R.string.trans_receive_cus_cancel_job), "", "translator_cancle_job");
            }
        });

    }

    /**
     * Offers a customer with an unfinished job the choice to end it or continue. Ending calls
     * finishJobAndHideInput; continuing reloads the job's messages. The job is stored first so
     * either choice can use it.
     */
    @Override
    public void showHaveUnFinishView(final JobBean job) {
        if (job == null) return;
        this.job = job;
        jobId = job.id;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new CusHaveNoFinishChatJobAlertView.Builder(getActivity()).setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alert) {
                        alert.dismiss();
                        finishJobAndHideInput();
                    }
                }).setOnClickContinueListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alert) {
                        alert.dismiss();
                        reloadJobAfterContinue();
                    }
                }).setCancelable(false).create().show();
            }
        });
    }

    @Override
    public void showNoUnFinishView() {

    }

    /**
     * Asks the server to finish the job and hides the input box; skipped while the finish button
     * is being dragged.
     */
    private void finishJobAndHideInput() {
        if (finishEnabled) {
            presenter.finishJob();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    inputBox.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the job's languages, reloads its messages and shows the finish button.
     */
    private void reloadJobAfterContinue() {
        showLanguageFlags();
        presenter.loadJobTranslateList(job.id, 0);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finishButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 翻完后Translator收到消息
     **/
    @Subscribe
    public void handleFinishJob(OOOFinishEvent aEvent) {
        // Runs for every finish push. It clears the shared OOOManager state for both roles; then
        // only a translator goes on to see the earnings alert, whose OK exits.
        OOOManager.isNeedBack = false;
        OOOManager.shareInstance().clean();
        if (UserCenter.userType.equals("customer")) return;
        job = (JobBean) aEvent.data;
        //完成翻译订单
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                inputBox.setVisibility(View.GONE);
            }
        });

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OOOFinishDataBean finishBean = new OOOFinishDataBean();
                finishBean.source = sourceText.getText().toString();
                finishBean.target = targetText.getText().toString();
                finishBean.earn_totol = job.total;
                new OOOTranslatorFinishAlertView.Builder(getActivity()).setMessage(finishBean)
                        .setCancelable(true).setOnClickOkListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alert) {
                                alert.dismiss();
                                exitChat();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * A typing push with a timestamp shows the typing row and hides it 15 seconds later.
     */
    @Subscribe
    public void handleTyping(TypingEvent event) {
        final String timeStamp = (String) event.data;
        if (timeStamp != null) {
            runOnMainThread(new Runnable() {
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

    /**
     * 订单被接受后,Customer收到消息
     **/
    @Subscribe(priority = 10)
    public void handleAcceptJob(final OOOAcceptEvent event) {
        // With priority 10, EventBus delivers this before lower-priority subscribers. It sets the
        // accept time if unset, starts the no-action counter from 0, stops the search counter and
        // shows the accept card from the pushed data.
        Logger.e("-------googleacceptjob------handleAcceptJob");
        if (acceptTimeMillis == 0) acceptTimeMillis = System.currentTimeMillis();
        startNoActionLoop();
        resetSearchLoop();
        //显示翻译接单的内容
        showAcceptJobView((OOOAccepteResponseBean) event.data);
    }

    /**
     * Shares the job through OOOManager, sets isNeedBack and brings back the input box without the
     * search row.
     */
    private void restoreOOOChat() {
        OOOManager.shareInstance().jobBean = job;
        OOOManager.isNeedBack = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();
                inputBox.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 聊天信息
     **/
    @Subscribe(priority = 10)
    public void handleMessageEvent(MessageEvent aEvent) {
        // Adds a pushed chat message unless it is already listed or belongs to another job, and
        // hides the accept card and typing row. It reads job.id, so job must be set when messages
        // arrive.
        Logger.e("stepestranslacetivity");
        if (aEvent == null) return;
        final PrirelorTranslateItemBean message = (PrirelorTranslateItemBean) aEvent.data;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.hideAcceptJobView();
                    chatAdapter.hideTyping();
                    inputBox.setVisibility(View.VISIBLE);
                    if (!chatAdapter.dataList.contains(message)) {
                        if (message.job_id.equals(job.id)) chatAdapter.addData(message);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        exitChat();
        // exitChat stops the timers but leaves job in place, so the float window check still sees
        // the job; leaving EventBus comes last.
        startFloatWindowIfNeeded();
        checkActivityAndGoMainViewIfNeed();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Probes the microphone on every start. At 100 ms it starts a recording to a new timestamped
     * file, and at 200 ms it stops with length 0, which sends nothing. The outcome sets
     * recordFailed, which decides whether the next press records or shows the permission alert.
     */
    @Override
    public void onStart() {
        super.onStart();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordFileName = System.currentTimeMillis() + ".mp3";
                startVoiceRecord(recordFileName);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopVoiceRecord(0);
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on initChatState having set sensorManager.
        sensorManager.unregisterListener(this);
    }

    /**
     * A customer asks the server to finish the job; a translator picks a finish reason from a
     * list. With at most one message the list is finish_job_resson and position p is sent as code
     * p+4; otherwise it is already_finish_job_resson and p is sent as p+1. The second entry (p=1)
     * thus becomes 5 or 2.
     */
    private void showPaymentDialogForCustomer() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                inputBox.setVisibility(View.GONE);
            }
        });

        if (customerMode) {
            presenter.finishJob();
        } else {
            String[] jobReson = null;
            if (chatAdapter.dataList.size() <= 1) {
                jobReson = getResources().getStringArray(R.array.finish_job_resson);
            } else {
                jobReson = getResources().getStringArray(R.array.already_finish_job_resson);
            }
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.view_language_item, jobReson);
            DialogPlus.newDialog(getActivity())
                    .setAdapter(adapter)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialogPlus, Object o, View view, int position) {
                            if (chatAdapter.dataList.size() <= 1) {
                                finishReason = position + 4 + "";
                            } else {
                                finishReason = position + 1 + "";
                            }
                            presenter.transFinishJob();
                            dialogPlus.dismiss();
                        }
                    })
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .create()
                    .show();
        }
    }

    /**
     * Ignored while the button is being dragged. The confirmation text depends on whether the
     * translator has started, and confirming reaches clickOkBtn with the finish_job kind.
     */
    @Event(R.id.finish_btn)
    private void onFinishedBtnClick(View view) {
        if (!finishEnabled) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String message = chatAdapter.isTranslatorStartTranslate() ? getString(R.string.end_job_alert_msg) : getString(R.string.cancel_job_alert_msg);
                showConfirmAlert(message, Type.finishJob);
            }
        });
    }

    /**
     * 从图库获取图片
     */
    private void pickImageFromGallery() {
        // Before KitKat the chooser wraps ACTION_GET_CONTENT; later versions use ACTION_PICK on
        // the external image store. Both return with REQUEST_CODE_GETIMAGE_BYSDCARD.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent,
                            getString(R.string.str_select_pic)),
                    REQUEST_CODE_GETIMAGE_BYSDCARD);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent,
                            getString(R.string.str_select_pic)),
                    REQUEST_CODE_GETIMAGE_BYSDCARD);
        }
    }

    /**
     * Creates /prirelor/img/ on external storage if needed, names the photo by the current time in
     * milliseconds, and gives the camera a file URI for it.
     */
    private void takePhotoToFile() {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/prirelor/img/";
        File file = new File(sdPath);
        if(!file.exists())
        {
            file.mkdirs();
        }


        captureFilePath = sdPath + "/" + System.currentTimeMillis() + ".jpg";

        File capturePhotoFile2 = new File(captureFilePath);
        Uri imageUri2 = Uri.fromFile(capturePhotoFile2);
        Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2);
        startActivityForResult(intentTakePhoto, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 发送消息
     **/
    private void sendMessage(String type, Object content) {
        // Builds and sends one message. When the adapter is empty, the message becomes the order's
        // first message: it is stored for getCreateOrderData and the presenter creates the order.
        // Later messages go through the role's push call, and an image also closes the input
        // panel. Both branches add the item to the list locally.
        messageHint.setVisibility(View.GONE);
        playMessageSendVoice(R.raw.send_message1);
        PrirelorTranslateItemBean messageItem = buildMessage(type, content);
        if (chatAdapter.dataList.size() == 0) {
            createOrderData = messageItem;
            presenter.createOrder();
            chatAdapter.addData(messageItem);
        } else {
            if (customerMode) {
                presenter.customerPushMessage(messageItem);
            } else {
                presenter.translatorPushMessage(messageItem);
            }
            if (messageItem.file_type.equals("image")) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        inputBox.hideLayout();
                    }
                });
            }
            chatAdapter.addData(messageItem);
        }
    }

    /**
     * Builds a per-message token from the sender's user id, "_" and the PHP-style timestamp; user
     * 42 gives "42_" followed by the timestamp. A missing user bean leaves the id empty, and an
     * unknown user type gives "".
     */
    private String buildMessageToken() {
        if (UserCenter.userType.equals("customer")) {
            CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
            return (customer == null ? "" : customer.user_id) + "_" + TWStringUtils.getPhpTimestemp();
        } else if (UserCenter.userType.equals("translator")) {
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            return (translator == null ? "" : translator.user_id) + "_" + TWStringUtils.getPhpTimestemp();
        } else {
            return "";
        }
    }

    /**
     * Fills in a message for the current role. Customer messages sit on the source side;
     * translator messages sit on the target side and carry the translator's display name. Text
     * sets content, audio takes voice_time and voicePath from the last recording, and image sets
     * imagePath. Languages and the token are always set, even when the user bean is missing and
     * nothing else is.
     */
    private PrirelorTranslateItemBean buildMessage(String type, Object content) {
        String source = getSourceNameSpace();
        String target = getTargetNameSpace();
        PrirelorTranslateItemBean translateItem = new PrirelorTranslateItemBean();
        if (customerMode) {
            CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
            if (customer != null) {
                if (type.equals("text")) {
                    translateItem.content = (String) content;
                    translateItem.segment_type = "source";
                    translateItem.user_type = "customer";
                    translateItem.avatar = customer.image_url;
                    translateItem.file_type = "text";
                } else if (type.equals("audio")) {
                    translateItem.segment_type = "source";
                    translateItem.user_type = "customer";
                    translateItem.avatar = customer.image_url;
                    translateItem.voice_time = "" + voiceDuration;
                    translateItem.voicePath = voicePath;
                    translateItem.file_type = "audio";
                } else if (type.equals("image")) {
                    translateItem.segment_type = "source";
                    translateItem.user_type = "customer";
                    translateItem.avatar = customer.image_url;
                    translateItem.file_type = "image";
                    translateItem.imagePath = (String) content;
                }
            }
        } else {
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            if (translator != null) {
                if (type.equals("text")) {
                    translateItem.content = (String) content;
                    translateItem.segment_type = "target";
                    translateItem.user_type = "translator";
                    translateItem.avatar = translator.image_url;
                    translateItem.file_type = "text";
                    translateItem.creator_name = TWStringUtils.getTranslatorUserName(translator);
                } else if (type.equals("audio")) {
                    translateItem.segment_type = "target";
                    translateItem.user_type = "translator";
                    translateItem.avatar = translator.image_url;
                    translateItem.voice_time = "" + voiceDuration;
                    translateItem.voicePath = voicePath;
                    translateItem.file_type = "audio";
                    translateItem.creator_name = TWStringUtils.getTranslatorUserName(translator);
                } else if (type.equals("image")) {
                    translateItem.segment_type = "target";
                    translateItem.user_type = "translator";
                    translateItem.avatar = translator.image_url;
                    translateItem.file_type = "image";
                    translateItem.imagePath = (String) content;
                    translateItem.creator_name = TWStringUtils.getTranslatorUserName(translator);
                }
            }
        }
        translateItem.source = source;
        translateItem.target = target;
        translateItem.message_token = buildMessageToken();
        return translateItem;
    }

    private void hideInputBox() {
        inputBox.setVisibility(View.GONE);
    }

    /**
     * 启动 搜索 CS timer
     */
    @Override
    public void startTimer() {
        // Starts polling at most once. After a 5-second delay, and every 5 seconds after that, it
        // advances the search counter and reloads the job's messages, which leads to
        // showLoadTranslateListFinished. Ticks do nothing while job is null, and the task runs on
        // the timer's own daemon thread.
        if (timer == null) {
            timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if(job != null) {
                        tickSearchLoop();
                        presenter.loadJobTranslateList(getJobId(), 0);
                    }
                }
            };
            timer.schedule(task, 5 * 1000, 5 * 1000);
        }
    }

    // 预计时长结束提醒
    private int timeoutMillis = 0;
    /**
     * Timer for the estimated-time alert, kept until cancelAcceptTimeout.
     */
    private Timer timeoutTimer = null;

    /**
     * esTime is in minutes, so "30" gives 30 × 60 × 1000 = 1,800,000 ms before the time-over
     * alert. A missing or blank estimate schedules nothing.
     */
    private void startAcceptTimeout() {
        if (getEsTime() == null || "".equals(getEsTime().trim())) return;
        timeoutMillis = Integer.parseInt(getEsTime()) * 60 * 1000;
        if (timeoutTimer == null) timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!timeOverNotified) {
                    showAlert(getString(R.string.str_timer_over), "", Type.timeOver);
                    timeOverNotified = true;
                }
            }
        }, timeoutMillis);
    }

    /**
     * Cancels every pending time-over task at once, since they all share this timer.
     */
    private void cancelAcceptTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Turns the search counter off and zeroes it.
     */
    private void resetSearchLoop() {
        searchCount = 0;
        searchLoopStarted = false;
    }

    private void resetNoActionLoop() {
        noActionCount = 0;
        noActionLoopStarted = false;
    }

    /**
     * Starts the no-action counter from 0 and records that it has run at least once, which stops
     * customerCheckJobStatus from restarting it.
     */
    private void startNoActionLoop() {
        noActionCount = 0;
        noActionLoopStarted = true;
        noActionEverStarted = true;
    }

    /**
     * Adds 5 on every call but acts only while the loop is on. When the count reaches exactly 120
     * (24 calls from 0), it opens the countdown and resets the counter to 0 with the loop off.
     * clickCloseBtn turns the loop on again when the customer chooses to stay.
     */
    private void tickNoActionLoop() {
        Logger.e("didNoActionTimerLoop------isNoActionLoopStart: "+noActionLoopStarted+"----noActionConTime: "+noActionCount);
        noActionCount+=5;
        if (noActionLoopStarted) {
            Logger.e(noActionCount + "-----");
            if (noActionCount == 120) {
                startNoActionCountdown();
                resetNoActionLoop();
            }
        }
    }

    /**
     * While searching, counts 5 per poll. At 120, which is 24 polls or about two minutes, it stops
     * polling. Unless the job has since been accepted, cancelled or finished, it then clears the
     * search view and shows the busy alert, whose close finishes the job automatically and exits.
     */
    private void tickSearchLoop() {
        Logger.e("didSearchTranslatorTimerLoop------isSearchTranslatorLoopStart: " + searchLoopStarted);
        if (searchLoopStarted) {
            searchCount += 5;
            if (searchCount == 120) {
                stopTimer();
                resetSearchLoop();
                Logger.e("没找到翻译");
                if (job == null || StringUtils.isEmpty(job.status) || !(job.status.equals("translator_accept") || job.status.equals("cancel") || job.status.equals("translator_finish"))) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            finishButton.setVisibility(View.GONE);
                            messageHint.setVisibility(View.GONE);
                            chatAdapter.hideSearchTranslatorView();
                            showAlert(getString(R.string.noTranslatorAcceptJobTitleCredit), "", "translator_busy");
                        }
                    });
                }
            }
        }
    }

    /**
     * 绑定信用卡结果
     */
    @Subscribe
    public void handleCreditCardNumber(PaymentEvent<String> aEvent) {
        // Handles the card-binding result. "true", after trimming, switches the order to payment;
        // "false" shows the bind-failure alert, whose close finishes the job and exits. Other
        // values are ignored.
        if (aEvent == null) return;
        String cardNumber = aEvent.data;
        if (cardNumber != null) {
            if ("true".equals(cardNumber.trim())) {
                hasCreditCard = true;
                presenter.switchOrderToPayment();
            } else if ("false".equals(cardNumber)) {
                hasCreditCard = false;
                showAlert(getString(R.string.str_bind_creditcard_fail), "", "bind_card_fail");
            }
        }
    }

    /**
     * 切换至付款
     */
    @Override
    public void showSwitchPaymentResult(String jobId) {
        // The payment switch succeeded: closes the loading view and confirm alert, records the
        // switch with LangUtils and makes sure polling runs.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                dismissConfirmAlert();
                LangUtils.saveSwitchPaymentState(getActivity(), true);
                startTimer();
            }
        });
    }

    /**
     * 切换至付款
     */
    @Override
    public void showSwitchPaymentResultFail(final String message) {
        // The payment switch failed: shows any message, finishes the job automatically and leaves
        // the chat.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dismisAlertLoadingView();
                dismissConfirmAlert();

                if (message != null && !"".equals(message)) {
                    DeviceUtils.showShortToast(getActivity(), message);
                }
                autoFinished = true;
                presenter.finishJobAuto();
                job = null;
                exitChat();
            }
        });
    }

    @Override
    public void showFail(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(getActivity(), message);
            }
        });
    }

    /**
     * After the translator's finish request succeeds, stores the job and leaves.
     */
    @Override
    public void showTranslatorFinishJobSuccess(JobBean job) {
        this.job = job;
        exitChat();
    }

    @Override
    public String getPaymentType() {
        return "credit";
    }

    @Override
    public String getEsTime() {
        return esTime;
    }

    /**
     * Cancels polling; nulling the field lets startTimer start it again.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 没有翻译接单
     */
    private void showNoTranslatorAccept() {
        // Replaces the chat with the no-translator message.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.hideSearchTranslatorView();
                inputBox.setVisibility(View.GONE);
                messageHint.setVisibility(View.VISIBLE);
                messageHint.setText(getString(R.string.NotTranslatorAccept));
            }
        });
    }

    /**
     * Takes every key by returning true; only back does anything, and only under tryExitChat's
     * rules.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryExitChat();
        }
        return true;
    }

    /**
     * Leaves only when there is no job and fewer than 2 messages, or the job is accepted, finished
     * or cancelled. While a created job is still searching, back does nothing and the finish
     * button is the way out.
     */
    private void tryExitChat() {
        if (job == null && chatAdapter.dataList.size() < 2) {
            exitChat();
        } else if (job != null &&
                (job.status.equals("translator_accept") || job.status.equals("translator_finish") || job.status.equals("cancel"))) {
            exitChat();
        }
    }

    // -----------ALERTVIEW---------------------------------------------------------------------

    private void showAlert(final String message, final String message2, final String kind) {
        Logger.e("------showalertview-----message: "+message);

        // Skipped while the confirm alert is visible. An existing alert is shown again as it was
        // built, keeping its first message and kind; a new message takes effect only after
        // dismissMessageAlert has nulled it. Closing it sends the kind to clickCloseBtn.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (confirmAlert != null && confirmAlert.isShown()) return;
                if (alert == null) {
                    alert = new PrirelorAlertViewNew.Builder(getActivity())
                            .setMessageLink(message)
                            .setMessage2(message2)
                            .setCancelable(false)
                            .setAlertConfig(new AlertViewConfig(1, 1))
                            .setOnCloseBtnClickLister(new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                    dismissMessageAlert();
                                    if (alertCloseListener != null) {
                                        alertCloseListener.clickCloseBtn(kind);
                                    }
                                }
                            })
                            .create();
                }
                alert.show();
            }
        });
    }

    /**
     * Closes any message alert first. The no-action kind gets its own button titles, and other
     * kinds get Yes and Cancel. The button set with setRightButtonTitle carries btnLeft's title,
     * shows the loading view and calls clickOkBtn; the other closes the alert and calls
     * clickCloseBtn. An alert that already exists is shown again with its original text, kind and
     * titles.
     */
    private void showConfirmAlert(final String message, final String kind) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (alert != null && alert.isShown()) dismissMessageAlert();
                String btnLeft = "";
                String btnRight = "";

                if (kind.equals(Type.customerNoAction)) {
                    btnLeft = getString(R.string.no_action_left_btn_title);
                    btnRight = getString(R.string.no_action_right_btn_title);
                } else {
                    btnLeft = getString(R.string.Yes);
                    btnRight = getString(R.string.Cancel);
                }

                if (confirmAlert == null) {
                    confirmAlert = new PrirelorAlertViewNew.Builder(getActivity())
                            .setMessage2(message)
                            .setCancelable(false)
                            .setAlertConfig(new AlertViewConfig(1, 3))
                            .setRightButtonTitle(btnLeft, new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                    if (alertCloseListener != null) {
                                        showAlertLoadingView();
                                        alertCloseListener.clickOkBtn(kind);
                                    }
                                }
                            })
                            .setLeftButtonTitle(btnRight, new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                    dismissConfirmAlert();
                                    if (alertCloseListener != null) {
                                        alertCloseListener.clickCloseBtn(kind);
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
     * Shows a one-button alert. OK dismisses it and clears the field, so the next call builds a
     * new one.
     */
    private void showPermissionAlert(String msg) {
        if (singleAlert == null) {
            singleAlert = new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(msg)
                    .setCancelable(false)
                    .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alert) {
                            dismissSingleAlert();
                        }
                    })
                    .create();
        }
        singleAlert.show();
    }

    /**
     * The dismiss helpers close their alert if present and null the field, so the matching show
     * method builds a fresh one next time.
     */
    private void dismissConfirmAlert() {
        if (confirmAlert != null) {
            confirmAlert.dismiss();
            confirmAlert = null;
        }
    }

    private void dismissMessageAlert() {
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }
    }

    private void dismissSingleAlert() {
        if (singleAlert != null) {
            singleAlert.dismiss();
            singleAlert = null;
        }
    }

    //--------SetAlertListener---------------------------------------------------------------------------------

    private void setAlertCloseListener(OnAlertViewClickCloseListener listener) {
        alertCloseListener = listener;
    }

    /**
     * Routes close buttons by kind. time_over stops the estimate timer. The busy, card-failure and
     * payment-switch kinds end the job automatically and exit. The no-action kind means the
     * customer stays, so the countdown stops and the counter restarts. Translator cancel exits
     * after 500 ms. An empty kind does nothing.
     */
    @Override
    public void clickCloseBtn(String kind) {
        if (kind == null || "".equals(kind)) return;
        if (Type.timeOver.equals(kind)) {
            cancelAcceptTimeout();
        } else if (Type.translatorBusy.equals(kind) || Type.bindCardFail.equals(kind) || Type.switchPayment.equals(kind)) {
            autoFinished = true;
            presenter.finishJobAuto();
            job = null;
            exitChat();
        } else if (Type.customerNoAction.equals(kind)) {
            stopNoActionCountdown();
            startNoActionLoop();
        } else if (Type.translatorCancelJob.equals(kind)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitChat();
                }
            }, 500);
        }
    }

    /**
     * Routes OK buttons by kind. An empty kind only closes the loading view and confirm alert.
     * switch_payment restarts the no-action counter and opens the card list. The no-action kind
     * ends the job automatically and exits 500 ms later. finish_job moves on to
     * showPaymentDialogForCustomer.
     */
    @Override
    public void clickOkBtn(String kind) {
        if (kind == null || "".equals(kind)) {
            dismisAlertLoadingView();
            dismissConfirmAlert();
            return;
        }

        if (Type.switchPayment.equals(kind)) {
            startNoActionLoop();
            // hasCreditCard is set to true just before the check, so this branch always opens
            // CreditCardListActivity.
            hasCreditCard = true;
            if (hasCreditCard) {
                dismisAlertLoadingView();
                dismissConfirmAlert();
                Intent intent = new Intent();
                intent.setClass(getActivity(), CreditCardListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
            } else {
                presenter.switchOrderToPayment();
            }
        } else if (Type.customerNoAction.equals(kind)) {
            dismisAlertLoadingView();
            dismissConfirmAlert();
            resetNoActionLoop();
            presenter.finishJobAuto();
            stopNoActionCountdown();
            autoFinished = true;
            job = null;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitChat();
                }
            }, 500);
        } else if (Type.finishJob.equals(kind)) {
            dismisAlertLoadingView();
            dismissConfirmAlert();
            showPaymentDialogForCustomer();
        }
    }



    /**
     * Common exit. It clears the once-only alert flag, closes both alerts, cancels the estimate,
     * poll and countdown timers and zeroes both counters, then pops the chat from the host's back
     * stack. Each step checks for already-stopped state, so it can run more than once, as it does
     * from the delayed exits and again in onDestroy.
     */
    private void exitChat() {
        timeOverNotified = false;
        dismissMessageAlert();
        dismissConfirmAlert();
        cancelAcceptTimeout();
        stopTimer();
        clearNoActionState();
        resetSearchLoop();
        stopNoActionCountdown();

        if (getActivity() instanceof CustomerMenuActivity) {
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_CHAT2);
        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_CHAT2);
        }
    }

    @Override
    public void onClickItemListener(Intent intent) {

    }

    /**
     * Shows a Cancel/OK alert only when the message is non-empty. OK opens JobsListFragment with
     * type 6 if isjobListPage is true, and MyProfileFragment otherwise, in whichever host activity
     * is present, then applies the slide-up transition.
     */
    private void showNavigateAlert(final boolean isjobListPage, String message) {
        if (!StringUtils.isEmpty(message)) {
            new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(message)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                            alert.dismiss();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                            alert.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 6);
                            if (isjobListPage) {
                                JobsListFragment fragment = new JobsListFragment();
                                fragment.setArguments(bundle);
                                if (getActivity() instanceof CustomerMenuActivity) {
                                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                                    activity.switchFragment(activity.mContent, fragment);
                                } else {
                                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                                    activity.switchFragment(activity.mContent, fragment);
                                }
                            } else {
                                if (getActivity() instanceof CustomerMenuActivity) {
                                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                                } else if(getActivity() instanceof TranslatorMenuActivityNew){
                                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                                }
                            }
                            getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    })
                    .create().show();
        }
    }

}
