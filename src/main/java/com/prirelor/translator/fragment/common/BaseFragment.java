/*
 * Base class for the app's fragments. It holds the shared view, adapter, list and API references,
 * keeps each instance registered on the default EventBus from onCreate to onDestroy, and runs UI
 * work only while the fragment is attached to an activity. Network results pass through
 * finishedRequest, which hides the loading alert, completes the pull-to-refresh list, sends
 * failures to faildRequest and otherwise hands the response to successRequest, which appends
 * dataList to the adapter. reflash reapplies the title, clears the adapter and calls the loadDatas
 * hook. The class also plays short sounds through one lazily built SoundPool, shows an earnings
 * dialog when a video-finish event arrives, and offers permission, navigation and list-sizing
 * helpers.
 */
package com.prirelor.translator.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.activity.video.VideoEventBean;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IBaseApi;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.FinishVideoEvent;
import com.prirelor.translator.mvp.bean.AppSettingManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.twilio.video.TwilioVideoManager;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class BaseFragment extends Fragment {

    /**
     * Looked up by id title_rl in onViewCreated; stays null when the layout has no such view,
     * which makes hidenTitleBar do nothing.
     */
    private RelativeLayout titleBarLayout;

    public void hidenTitleBar()
    {
        if(titleBarLayout != null)
            titleBarLayout.setVisibility(View.GONE);
    }

    /**
     * Built on the first sound request and shared by both sounds, allowing up to 10 simultaneous
     * streams on the system audio stream.
     */
    private SoundPool soundPool;

    /**
     * 0 means not loaded yet; after the first load each id is reused.
     */
    private int messageSendSoundId, recordingSoundId;

    private LiveInterpretationEarnViewNew earnView;

    private BaseActivity.LocationBookRequestListener bookRequestListener;

    protected View view;

    protected boolean isCustomer;

    public String titleText;

    protected boolean injected = false;

    /**
     * Bound to the looper of the thread that constructs the fragment, and used only for the
     * delayed sound playback.
     */
    protected Handler mHandler = new Handler();

    /**
     * Captured in onCreate. The runOnUiThread calls below use it only after getActivity and
     * isAdded checks pass.
     */
    protected Activity activity;

    protected IBaseApi api;

    protected TWBaseAdapter adapter;

    protected PullToRefreshListView listView;

    protected FrameLayout msgFl;

    public boolean isMainThread()
    {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns true only when both read and write storage permissions are granted. Otherwise it
     * requests both under PERMISSION_REQUEST_STORAGE and returns false, so the caller has to act
     * again once the result arrives. Because the request goes through the activity, the result
     * reaches the activity's onRequestPermissionsResult rather than this fragment's.
     */
    public boolean checkStoragePermission()
    {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    PermissionRequestCode.PERMISSION_REQUEST_STORAGE);
            return false;
        }

        return true;
    }

    /**
     * Acts only when ActivityManager tracks exactly one activity. It then opens the menu screen
     * matching the user type, or nothing if that type's user object is null.
     */
    public void checkActivityAndGoMainViewIfNeed()
    {
        if(ActivityManager.shareInstance().getActivities().size() == 1)
        {
            if(UserCenter.userType.equals("customer")
                    && UserCenter.defaultUserCenter().getCustomer() != null) {
                startActivity(new Intent(getActivity(), CustomerMenuActivity.class));
            }else if(UserCenter.userType.equals("translator")
                    && UserCenter.defaultUserCenter().getTranslator() != null)
            {
                startActivity(new Intent(getActivity(), TranslatorMenuActivityNew.class));
            }
        }
    }

    /**
     * Runs only when the sound_switch setting is "yes". SoundPool.load is asynchronous, so a play
     * right after the first load may find the sample not ready; here play is posted 400 ms later
     * on mHandler.
     */
    protected void playMessageSendVoice(int voiceId)
    {
        if(AppSettingManager.getSetting("sound_switch").equals("yes")) {
            if (soundPool == null)
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            // Because the id is cached, only the first voiceId ever passed is loaded, and later
            // calls with another voiceId play that first sound.
            if (messageSendSoundId == 0) {
                messageSendSoundId = soundPool.load(getActivity(), voiceId, 0);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(messageSendSoundId, 1, 1, 0, 0, 1);
                }
            }, 400);
        }
    }

    /**
     * Follows the same pattern with the send_message raw sound and a 100 ms delay, sharing the
     * pool with playMessageSendVoice.
     */
    protected void playRecodeingVoice()
    {
        if(AppSettingManager.getSetting("sound_switch").equals("yes")) {
            if (soundPool == null)
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            if (recordingSoundId == 0) {
                recordingSoundId = soundPool.load(getActivity(), R.raw.send_message, 0);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(recordingSoundId, 1, 1, 0, 0, 1);
                }
            }, 100);
        }
    }

    /**
     * Acts only for non-empty text when the host activity's layout contains msg_tv; it then makes
     * both the msg_fl container and msg_tv visible. The lookups go through the activity, not this
     * fragment's view.
     */
    public void showTextInView(final String text)
    {
        if(!StringUtils.isEmpty(text) && getActivity().findViewById(R.id.msg_tv) != null)
            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    getActivity().findViewById(R.id.msg_fl).setVisibility(View.VISIBLE);
                    TextView view = (TextView) getActivity().findViewById(R.id.msg_tv);
                    view.setVisibility(View.VISIBLE);
                    view.setText(text);
                }
            });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // EventBus throws on a duplicate register, hence the isRegistered check. handleVideoFinish
        // gives every subclass the subscriber method that register requires.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Read once at creation, so later changes to UserCenter.userType are not reflected here.
        isCustomer = UserCenter.userType.equals("customer");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so events keep arriving after the view is
        // destroyed, until the fragment itself is.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void hideSoftInput()
    {
        if(getActivity() != null && isAdded()) {
            ((BaseActivity)getActivity()).hideInput(getActivity());
        }
    }

    protected void showZero(String msg)
    {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    protected void showErrorMsg(final String msg)
    {
        if(getActivity() != null && isAdded())
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returning true makes finishedRequest skip successRequest. This default never reports empty
     * data.
     */
    protected boolean checkDatasIsZero(BaseApiResponse response,int cmdType)
    {
        return false;
    }

    protected void loadDatas()
    {

    }

    /**
     * Order: reapply the stored title, post the adapter clear to the UI thread, then call the
     * loadDatas hook, which does nothing in this class.
     */
    public void reflash()
    {
        Logger.e("reflash");
        setTitleText(titleText);
        resetAdapterData();
        loadDatas();
    }

    protected void resetAdapterData()
    {
        if(adapter != null && getActivity() != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.resetDatas();
                }
            });
        }
    }

    public void showAlertLoadingView()
    {
        if(getActivity() != null && isAdded()) {
            ((BaseActivity)getActivity()).showLoadingAlertView();
        }
    }

    /**
     * A response that is present but not successful is also passed to faildRequest, which shows
     * its failure text; a null one shows nothing.
     */
    protected boolean checkIsFaildRequest(BaseApiResponse response, int cmdType)
    {
        // A missing response counts as a failed request
        if(response == null)
        {
            return true;
        }

        if(!response.isSuccess)
        {
            faildRequest(response,cmdType);
            return true;
        }

        return false;
    }

    public void openBrowser(String url)
    {
        if(!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public void dismisAlertLoadingView()
    {
        if(getActivity() != null && isAdded()) {
            ((BaseActivity)getActivity()).dismissLoadingAlertView();
        }
    }

    /**
     * Every outcome first hides the loading alert and completes the list's refresh. After that,
     * exactly one of three branches runs: failure, zero data, or success. The success branch hides
     * the msgFl overlay and then hands the response to successRequest.
     */
    protected void finishedRequest(BaseApiResponse response,int cmdType)
    {
        dismisAlertLoadingView();

        if(listView != null && getActivity() != null && isAdded())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });

        if(checkIsFaildRequest(response,cmdType))
        {

        }else if(cmdType != 18 && checkDatasIsZero(response,cmdType))
        {
            // request type 18 skips the zero-data check
        }else {

            if (msgFl != null && getActivity() != null && isAdded()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msgFl.setVisibility(View.GONE);
                    }
                });
            }

            successRequest(response, cmdType);
        }
    }

    /**
     * Assumes listView and adapter are already set; on the UI thread it completes the refresh and
     * then appends the rows.
     */
    protected void addDatas(final List datas)
    {
        if(getActivity() != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    adapter.addDatas(datas);
                }
            });
        }
    }


    protected void apiCallError()
    {
        dismisAlertLoadingView();
    }

    /**
     * Never reached with a null response, because checkIsFaildRequest returns before calling this.
     */
    protected void faildRequest(BaseApiResponse response, int cmdType)
    {
        showErrorText(response.failedMsg);
    }

    protected void showErrorText(final String msg)
    {
        if(!StringUtils.isEmpty(msg) && getActivity() != null && isAdded())
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Appends only when the response succeeded, carries a dataList and an adapter exists. The
     * append is posted to the UI thread.
     */
    protected void successRequest(final BaseApiResponse response,int cmdType)
    {
        if(response.isSuccess && response.dataList != null && adapter != null) {

            if(getActivity() != null && isAdded()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addDatas(response.dataList);
                    }
                });
            }
        }
    }

    protected void initViews(View v)
    {
        this.view = v;
    }

    public void notifDataChange()
    {

    }

    /** Redraws the fragment from the data it holds; fragments that show stored data override it. */
    public void reflashUI()
    {

    }

    /**
     * Empty text is ignored and keeps the previous titleText. The stored value is what reflash
     * reapplies.
     */
    protected void setTitleText(String text)
    {
        if(!StringUtils.isEmpty(text)) {
            titleText = text;
            if (getView() != null && getView().findViewById(R.id.tv_title) != null)
                ((TextView) getView().findViewById(R.id.tv_title)).setText(text);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers subclasses that inflated their view without injecting; the flag prevents a second
        // injection.
        if(!injected)
            x.view().inject(this,getView());

        // Uses the view argument, not the protected field that initViews sets.
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.title_rl);
    }

    /**
     * Sets the ListView height to the sum of every adapter row's measured height plus the dividers
     * between rows. For example, rows of 40, 50 and 60 px with 2 px dividers give 150 + 2 × 2 =
     * 154 px. measure(0, 0) passes UNSPECIFIED specs, so each row is measured at its natural size.
     */
    public void setListViewHeightBasedOnChildren(ListView targetListView)
    {
        ListAdapter listAdapter = targetListView.getAdapter();
        if (listAdapter == null)
            return;
        int i = 0;
        int j = 0;
        int k = listAdapter.getCount();
        while (true)
        {
            if (j >= k)
            {
                ViewGroup.LayoutParams layoutParams = targetListView.getLayoutParams();
                layoutParams.height = (i + targetListView.getDividerHeight() * (listAdapter.getCount() - 1));
                targetListView.setLayoutParams(layoutParams);

                return;
            }
            View childView = listAdapter.getView(j, null, targetListView);
            childView.measure(0, 0);
            i += childView.getMeasuredHeight();
            j++;
        }
    }

    /**
     * Drops the runnable without notice when the fragment is detached or the runnable is null.
     * runOnUiThread runs it at once on the main thread and posts it from any other thread.
     */
    protected void runOnMainThread(Runnable runnable)
    {
        if(getActivity() != null && isAdded() && runnable != null)
            getActivity().runOnUiThread(runnable);
    }

    protected void showInputView(EditText view)
    {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    /**
     * Finish all tracked activities
     */
    public void ExitApp() {
        List<BaseActivity> activityList = ActivityManager.shareInstance().getActivities();
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                BaseActivity activity = activityList.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }


    /**
     * Runs on the posting thread, so the dialog work is moved to the main thread. The
     * application-wide mIsDealFragmentVideoAlert flag lets only the first fragment that receives
     * the event handle it. The flag is set before the type check and is cleared only by the
     * dialog's done button.
     */
    @Subscribe
    public void handleVideoFinish(FinishVideoEvent f){
        Logger.e("handleVideoFinish-------f11");
        if(f != null && f.data != null){
            Logger.e("handleVideoFinish-------f22---videoalert: "+MyApplication.mIsDealFragmentVideoAlert);
            if(f.data instanceof VideoEventBean && !MyApplication.mIsDealFragmentVideoAlert){
                MyApplication.mIsDealFragmentVideoAlert = true;
                final VideoEventBean videoEventBean = (VideoEventBean)f.data;
                Logger.e("handleVideoFinish-------f33"+"---type: "+videoEventBean.type);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(videoEventBean.type == 103){
                            showEarnDialog(videoEventBean.jobBean);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing while an earnings dialog is already showing. A zero spend_time skips the dialog
     * and instead hides the loading alert and resets the video data.
     */
    private void showEarnDialog(JobBean bean){
        if(earnView == null || !earnView.isShown()){
            Logger.e("------basefragment---spend_time: "+bean.spend_time);
            if(0.0f==bean.spend_time
                    || 0.0==bean.spend_time){
                dismisAlertLoadingView();
                TwilioVideoManager.getInstance().resetVideoDatas();
                return;
            }
            // Not cancelable, so back presses and outside taps do not close it. The done button
            // dismisses it, resets the video data and clears the shared flag.
            earnView = new LiveInterpretationEarnViewNew.Builder(getActivity())
                    .setMessage(false, bean)
                    .setCancelable(false)
                    .setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissEarnDialog();
                                    TwilioVideoManager.getInstance().resetVideoDatas();
                                    MyApplication.mIsDealFragmentVideoAlert = false;
                                }
                            });

                        }
                    })
                    .create();
            earnView.show();
        }
    }

    private void dismissEarnDialog(){
        if(earnView != null){
            earnView.dismiss();
            // Clearing the reference lets the next event build a new dialog.
            earnView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the location-book request code, and only when a listener was set through
        // setBookRequestListener. It calls requestGPS without checking grantResults.
        if (requestCode == PermissionRequestCode.PERMISSION_REQUEST_LOCATION_BOOK && bookRequestListener != null)
            bookRequestListener.requestGPS();

    }

    public void setBookRequestListener(BaseActivity.LocationBookRequestListener bookRequestListener)
    {
        this.bookRequestListener = bookRequestListener;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing menu activity to the front, finishing the
     * activities above it and handing it the intent instead of creating a new one. The current
     * activity is then finished as well.
     */
    protected void goTranslatorMainPage() {
        Intent backIntent = new Intent();
        backIntent.setClass(getActivity(), TranslatorMenuActivityNew.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(backIntent);
        getActivity().finish();
    }

    protected void goCustomerMainPage() {
        Intent backIntent = new Intent();
        backIntent.setClass(getActivity(), CustomerMenuActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(backIntent);
        getActivity().finish();
    }
}
