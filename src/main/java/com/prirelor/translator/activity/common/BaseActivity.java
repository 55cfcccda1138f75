/*
 * Shared base for the app's screens: each instance joins the ActivityManager list when created and
 * leaves it when destroyed, and onCreate drives a fixed series of hook methods that subclasses
 * override. Replies from the server come back through finishedRequest, which closes the loading
 * dialog and the refresh indicator and filters failures through checkIsFaildRequest, where the
 * server message is shown as a toast. Successful replies go on to successRequest, whose default
 * appends dataList rows to the adapter. UI changes go through runOnUiThread, so these helpers work
 * whether called on the UI thread or from a background callback. The class also gathers permission
 * requests, navigation back to the customer or translator menu, short sounds gated by the
 * sound_switch setting, and the earnings dialog after a call, which is guarded by the app-wide
 * MyApplication.mIsDealActivityVideoAlert flag.
 */
package com.prirelor.translator.activity.common;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.activity.video.VideoEventBean;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IBaseApi;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.common.UpdateManager;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.FinishVideoEvent;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.mvp.bean.AppSettingManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.twilio.video.TwilioVideoManager;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Base of the app's activities. onCreate runs setRootView, the xUtils injection, initData and
 * initWidget in that order; loadDatas is left to the subclass. Holds the list/adapter/api fields,
 * the loading alert and request result routing, mirroring BaseFragment.
 */
public class BaseActivity extends FragmentActivity {

    /** Implemented by screens that ask for GPS once the location permission is answered. */
    public interface LocationBookRequestListener {
        void requestGPS();
    }

    /**
     * True when UserCenter.userType is "customer"; it is read once in onCreate and does not follow
     * later changes to the user type.
     */
    protected boolean isCustomer;

    /**
     * Not assigned by this class.
     */
    protected IBaseApi api;

    /**
     * Row adapter used by resetAdapterData, addDatas and the default successRequest;
     * resetAdapterData and successRequest do nothing while it is null.
     */
    protected TWBaseAdapter adapter;

    /**
     * When set, its refresh indicator is stopped after every finished request and in addDatas.
     */
    protected PullToRefreshListView listView;

    /**
     * Overlay that finishedRequest hides on a successful reply; showTextInView shows the msg_fl
     * layout by looking it up, not through this field.
     */
    protected FrameLayout msgFl;

    protected SlidingMenu menu;

    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper;
     * the sound methods use it to delay playback.
     */
    protected Handler mHandler = new Handler();

    /**
     * Created on the first showLoadingAlertView call and reused afterwards; the user cannot cancel
     * it.
     */
    private ProgressDialog loadingView;

    /**
     * Created on the first sound request and shared by both sound methods.
     */
    private SoundPool soundPool;

    /**
     * Ids returned by SoundPool.load; 0 means not loaded yet, so each sound is loaded at most once
     * per activity.
     */
    private int messageSendSoundId, recordingSoundId;

    /**
     * Called once the location-for-booking permission dialog closes, whatever the user chose.
     */
    private LocationBookRequestListener bookRequestListener;

    /**
     * The earnings dialog on screen, or null; checked so a second one is not opened over it.
     */
    private LiveInterpretationEarnViewNew earnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the hooks so that checkActivityAndGoMainViewIfNeed,
        // cleanActivityExtThis and ExitApp already see this screen.
        ActivityManager.shareInstance().addActivity(this);
        isCustomer = UserCenter.userType.equals("customer");
        // The layout must come first because the xUtils injection binds annotated view fields
        // against it; initData and initWidget run after injection so both can use those fields.
        setRootView();
        x.view().inject(this);
        initData();
        initWidget();
        // The hook is empty here, so handleVideoFinish receives events only in subclasses that
        // register with the bus.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Closing the loading dialog here keeps it from staying attached to a window that is being
        // destroyed.
        unregisterEventBus();
        dismissLoadingAlertView();
        // The null check covers a manager that has no list yet.
        List<BaseActivity> activities = ActivityManager.shareInstance().getActivities();
        if (activities != null) {
            activities.remove(this);
        }
        UserBehaviorUtil.userBehaviorList.remove(this);
        super.onDestroy();
    }

    /**
     * Must call setContentView; onCreate calls it before injection.
     */
    protected void setRootView() {
    }

    protected void initData() {
    }

    protected void initWidget() {
    }

    /**
     * onCreate does not call it; it runs only through reflash or a subclass's own call.
     */
    protected void loadDatas() {
    }

    protected void registerEventBus() {
    }

    protected void unregisterEventBus() {
    }

    /** Opens or closes the sliding menu; screens with one override it. */
    public void toggle() {
    }

    /** Clears the title, the rows and loads them afresh, like BaseFragment.reflash. */
    protected void reflash() {
        // Called on the UI thread, the reset runs at once; from another thread it is queued.
        // Either way it is issued before loadDatas starts the new fetch.
        resetAdapterData();
        loadDatas();
    }

    protected void resetAdapterData() {
        if (adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.resetDatas();
                }
            });
        }
    }

    protected void addDatas(final List datas) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the pull-to-refresh spinner in the same UI step that appends the page.
                if (listView != null)
                    listView.onRefreshComplete();
                adapter.addDatas(datas);
            }
        });
    }

    public void setTitleText(String text) {
        TextView title = (TextView) findViewById(R.id.tv_title);
        // Null or empty text leaves the current title, and so does a layout without tv_title.
        if (!StringUtils.isEmpty(text) && title != null) {
            title.setText(text);
        }
    }

    public void showLoadingAlertView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog is not shown on a finishing activity, whose window is about to go away.
                if (isFinishing()) {
                    return;
                }
                // One dialog per activity: later calls reuse it, and the isShowing check stops a
                // repeat call from showing it again.
                if (loadingView == null) {
                    loadingView = new ProgressDialog(BaseActivity.this);
                    loadingView.setCancelable(false);
                }
                if (!loadingView.isShowing()) {
                    loadingView.show();
                }
            }
        });
    }

    public void dismissLoadingAlertView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog was created or it is already hidden, so repeated
                // calls have no effect.
                if (loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
            }
        });
    }

    public void showAlertLoadingView() {
        showLoadingAlertView();
    }

    public void dismisAlertLoadingView() {
        dismissLoadingAlertView();
    }

    /**
     * Default handling of a failed API call: it only closes the loading dialog.
     */
    protected void apiCallError() {
        dismissLoadingAlertView();
    }

    protected boolean checkIsFaildRequest(BaseApiResponse response, int cmdType) {
        // A null response counts as failed, with no message and so no toast.
        if (response == null) {
            return true;
        }
        // A server failure shows failedMsg if it is not empty and ends the success path; cmdType
        // is not read here, but overrides receive it to tell requests apart.
        if (!response.isSuccess) {
            showErrorText(response.failedMsg);
            return true;
        }
        return false;
    }

    /**
     * Closes the loading alert and the refresh indicator, then passes a successful response on to
     * successRequest, hiding the message overlay first.
     */
    protected void finishedRequest(BaseApiResponse response, int cmdType) {
        // Both resets happen whether the reply succeeded or not.
        dismissLoadingAlertView();
        if (listView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
        }
        if (!checkIsFaildRequest(response, cmdType)) {
            if (msgFl != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msgFl.setVisibility(View.GONE);
                    }
                });
            }
            // Reached only for non-null replies with isSuccess set.
            successRequest(response, cmdType);
        }
    }

    protected void successRequest(final BaseApiResponse response, int cmdType) {
        // Appends only list payloads: nothing is added when dataList is null, as in a reply that
        // carries a single data object, or when there is no adapter.
        if (response.isSuccess && response.dataList != null && adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addDatas(response.dataList);
                }
            });
        }
    }

    protected void showErrorText(final String msg) {
        // Null or empty messages are dropped without a toast.
        if (!StringUtils.isEmpty(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void showText(String msg) {
        showErrorText(msg);
    }

    public void showTextInView(final String text) {
        // Does nothing when the text is empty or the layout has no msg_tv; otherwise it makes both
        // the msg_fl container and the text visible.
        if (!StringUtils.isEmpty(text) && findViewById(R.id.msg_tv) != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.msg_fl).setVisibility(View.VISIBLE);
                    TextView view = (TextView) findViewById(R.id.msg_tv);
                    view.setVisibility(View.VISIBLE);
                    view.setText(text);
                }
            });
        }
    }

    /** Lays a guide picture over the whole screen; a tap takes it away. */
    public void addGuideImage(int resId) {
        // The decor view is a FrameLayout, so the cast holds, and adding the image there puts it
        // above the whole content view.
        final FrameLayout root = (FrameLayout) getWindow().getDecorView();
        final ImageView guide = new ImageView(this);
        guide.setImageResource(resId);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this exact instance, so each call adds its own overlay, which needs its
                // own tap.
                root.removeView(guide);
            }
        });
        root.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideInput(Context context) {
        // The keyboard is hidden only when some view has focus, using that view's window token;
        // the context argument only supplies the system service.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Returns the manifest versionName, or null if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void checkVersion() {
        new UpdateManager().checkVersion(true);
    }

    public boolean checkStoragePermission() {
        // Both storage permissions are needed: if either is missing, both are requested together
        // and false is returned, and the answer arrives later through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    PermissionRequestCode.PERMISSION_REQUEST_STORAGE);
            return false;
        }
        return true;
    }

    /** Asks once for the permissions the main screens use (location, storage, microphone, camera). */
    protected void checkAllPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // The first missing permission triggers a single request for the whole array and ends the
        // loop; with all four granted, nothing is asked.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PermissionRequestCode.PERMISSION_REQUEST_ALL);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestGPS is called whatever grantResults contain; this override acts on no other
        // request code.
        if (requestCode == PermissionRequestCode.PERMISSION_REQUEST_LOCATION_BOOK && bookRequestListener != null)
            bookRequestListener.requestGPS();
    }

    public void setBookRequestListener(LocationBookRequestListener bookRequestListener) {
        this.bookRequestListener = bookRequestListener;
    }

    /** Sends a logged-out user to the login screen. */
    protected void checkLoginStatusAndGoLoginView() {
        // Starts LoginActivity on top without finishing this screen.
        if (!DeviceUtils.checkIsLogin(this)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /** When this is the only tracked screen, opens the menu of the user type first. */
    protected void checkActivityAndGoMainViewIfNeed() {
        // A count of 1 means no other tracked screen is beneath this one; the menu starts only
        // when the user object for that type exists, and an unknown type starts nothing.
        if (ActivityManager.shareInstance().getActivities().size() == 1) {
            if (UserCenter.userType.equals("customer")
                    && UserCenter.defaultUserCenter().getCustomer() != null) {
                startActivity(new Intent(this, CustomerMenuActivity.class));
            } else if (UserCenter.userType.equals("translator")
                    && UserCenter.defaultUserCenter().getTranslator() != null) {
                startActivity(new Intent(this, TranslatorMenuActivityNew.class));
            }
        }
    }

    protected void goOOOPage(String jobId) {
        Intent intent = new Intent(this, PrirelorTranslateActivity.class);
        intent.putExtra("job_id", jobId);
        startActivity(intent);
    }

    protected void goTranslatorMainPage() {
        Intent backIntent = new Intent();
        backIntent.setClass(this, TranslatorMenuActivityNew.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing menu instance forward and finishes
        // the screens above it, instead of creating a new menu; finish() then closes this screen
        // even if it was not among those cleared.
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(backIntent);
        finish();
    }

    /**
     * Same steps as goTranslatorMainPage, for the customer menu.
     */
    protected void goCustomerMainPage() {
        Intent backIntent = new Intent();
        backIntent.setClass(this, CustomerMenuActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(backIntent);
        finish();
    }

    protected void playMessageSendVoice(int voiceId) {
        // Plays only when sound_switch is exactly "yes"; any other value, null included, stays
        // silent.
        if ("yes".equals(AppSettingManager.getSetting("sound_switch"))) {
            if (soundPool == null)
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            // The id is cached after the first load, so later calls play the sound loaded then,
            // whatever voiceId they pass.
            if (messageSendSoundId == 0) {
                messageSendSoundId = soundPool.load(this, voiceId, 0);
            }
            // The 400 ms delay gives the asynchronous load time to finish, because SoundPool plays
            // nothing for a sample that is not loaded yet.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(messageSendSoundId, 1, 1, 0, 0, 1);
                }
            }, 400);
        }
    }

    /**
     * Loads R.raw.send_message under its own cached id, with the same sound_switch gate, and plays
     * it after 100 ms.
     */
    protected void playRecodeingVoice() {
        if ("yes".equals(AppSettingManager.getSetting("sound_switch"))) {
            if (soundPool == null)
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            if (recordingSoundId == 0) {
                recordingSoundId = soundPool.load(this, R.raw.send_message, 0);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(recordingSoundId, 1, 1, 0, 0, 1);
                }
            }, 100);
        }
    }

    /** Finishes every tracked screen but this one. */
    protected void cleanActivityExtThis() {
        List<BaseActivity> activities = ActivityManager.shareInstance().getActivities();
        if (activities != null) {
            // Loops over an array copy so that changes to the list, such as each finished screen
            // later removing itself in onDestroy, cannot disturb the loop.
            for (BaseActivity act : activities.toArray(new BaseActivity[0])) {
                if (act != this) {
                    act.finish();
                }
            }
        }
    }

    /** Finishes all tracked activities. */
    public void ExitApp() {
        Logger.e("ExitApp");
        List<BaseActivity> activities = ActivityManager.shareInstance().getActivities();
        if (activities != null) {
            // This activity is finished as well; each screen leaves the list later, in its own
            // onDestroy.
            for (BaseActivity act : activities.toArray(new BaseActivity[0])) {
                if (act != null) {
                    act.finish();
                }
            }
        }
    }
    /**
     * After a video call (event type 103) shows the earnings once per event for the screens that
     * listen on the bus; with no time spent only the video data is reset.
     */
    @Subscribe
    public void handleVideoFinish(FinishVideoEvent f) {
        // The app-wide flag is tested and set before the UI post, so other subscribed screens that
        // handle the same event find it set and skip it; only the done button in showEarnDialog
        // clears it again.
        if (f != null && f.data instanceof VideoEventBean && !MyApplication.mIsDealActivityVideoAlert) {
            MyApplication.mIsDealActivityVideoAlert = true;
            final VideoEventBean videoEventBean = (VideoEventBean) f.data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoEventBean.type == 103) {
                        showEarnDialog(videoEventBean.jobBean);
                    }
                }
            });
        }
    }

    private void showEarnDialog(JobBean bean) {
        // A visible earnings view blocks a second one; a dismissed or never-created view lets a
        // new dialog be built.
        if (earnView == null || !earnView.isShown()) {
            // The comparison with 0.0f is exact, so any spend_time that is not zero, however
            // small, opens the dialog.
            if (0.0f == bean.spend_time) {
                dismissLoadingAlertView();
                TwilioVideoManager.getInstance().resetVideoDatas();
                return;
            }
            // setCancelable(false) leaves the done button as the only way out, and its handler
            // both releases the dialog and resets the video data.
            earnView = new LiveInterpretationEarnViewNew.Builder(this)
                    .setMessage(false, bean)
                    .setCancelable(false)
                    .setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The null check covers a second tap that arrives after the
                                    // first one already cleared the field.
                                    if (earnView != null) {
                                        earnView.dismiss();
                                        earnView = null;
                                    }
                                    TwilioVideoManager.getInstance().resetVideoDatas();
                                    MyApplication.mIsDealActivityVideoAlert = false;
                                }
                            });
                        }
                    })
                    .create();
            earnView.show();
        }
    }
}
