package com.prirelor.translator.fragment.translator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.MessageCenterActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.SearchJobsAdapter;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.UpdateMessageEvent;
import com.prirelor.translator.event.UpdateTokenEvent;
import com.prirelor.translator.fragment.IndustryListFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.persenter.SearchJobPersenter;
import com.prirelor.translator.mvp.view.ISearchJobView;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchJobsFragment extends BaseFragment implements ISearchJobView{

    private TextView myJobsTab, allJobsTab,noJobMsgView,followUsMsgView;
    private FrameLayout noDataLayout;
    private boolean loadingMore = false;
    private boolean tabSwitching = false;
    private boolean initialLoad = true;
    //0是我的任务
    //1是所有任务
    private int langIndex;
    private int jobType;
    private SearchJobPersenter presenter;
    private PrirelorAlertViewNew tryoutsAlert;
    private PrirelorAlertViewNew deleteAlert;

    @ViewInject(R.id.rl_title_menu_message)
    private RelativeLayout messageMenuLayout;
    @ViewInject(R.id.tv_menu_message_count)
    private TextView messageCountView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_jobs_new2, null);
        myJobsTab = (TextView) view.findViewById(R.id.tv_search_jobs_my);
        allJobsTab = (TextView) view.findViewById(R.id.tv_search_jobs_all);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_search_jobs_new2);
        noDataLayout = (FrameLayout) view.findViewById(R.id.fl_search_jobs_no_data);
        noJobMsgView = (TextView) view.findViewById(R.id.msg_tv);
        followUsMsgView = (TextView) view.findViewById(R.id.msg_tv2);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initialLoad = true;
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissEarnDialog();
        loadDatas();
    }
    private void dismissEarnDialog(){

        setTitleText(getActivity().getString(R.string.search_jobs));
        presenter = new SearchJobPersenter(this);
        adapter = new SearchJobsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = false;
                // While a tab switch is in progress the tab click has already started its own
                // request, so the refresh triggered by setRefreshing() must not send a second one
                // for page 0.
                if(!tabSwitching){
                    adapter.nowPage = 0;
                    // Post-increment: index is 0 for this request and nowPage becomes 1, so the
                    // next pull-up asks for page 1.
                    int index = adapter.nowPage ++;
                    Logger.e("searchjobs------onPullDownToRefresh---langIndex: "+langIndex+"----index: "+index);
                    // langIndex 0 maps to false and anything else to true, so the presenter only
                    // ever sees two modes whatever value langIndex holds.
                    presenter.loadSearchJob(langIndex==0? false: true,index,jobType);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingMore = true;
                // Sends the current page and then advances it; two pull-ups before a reply would
                // send pages n and n+1, and both results are appended because loadingMore is true.
                int index = adapter.nowPage ++;
                Logger.e("searchjobs------onPullUpToRefresh---langIndex: "+langIndex+"----index: "+index);
                presenter.loadSearchJob(langIndex==0? false: true,index,jobType);
            }
        });

        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        // The delete-on-long-press action is only wired for a logged-in admin, and only as the
        // view is built; a later login needs the view rebuilt to get it.
        if(translatorBean != null && DeviceUtils.checkIsLogin(getActivity()) && translatorBean.user_is_admin){
            listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // position - 1 skips the header row that the pull-to-refresh list adds before
                    // the adapter items.
                    JobBean job = (JobBean) adapter.dataList.get(position-1);
                    showEarnDialog(job);
                    // Returning false leaves the long press unconsumed, so a normal item click may
                    // still fire after it.
                    return false;
                }
            });
        }
        // Server board data refreshes the unread message count and the stored image for this user
        // name; a result with no user_id is ignored, and a failure changes nothing.
        new TranslatorModelImpl().loadTranslatorBoardData(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        TranslatorBean translatorBean = (TranslatorBean) data;
                        if(translatorBean != null && !StringUtils.isEmpty(translatorBean.user_id)){
                            MessageCenterManager.getInstance().setMsgCount(translatorBean.unread_message);
                            GreenDaoUtils.updateTransImageUrlByName(translatorBean.user_name, translatorBean.image_url);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String msg) {

            }
        });

        uploadPushToken();
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        Logger.e("searchjobs-----------loadDatas");
        if(getActivity() == null){
            return;
        }
        tabSwitching = false;
        loadingMore = false;
        String mydirect = LangUtils.getStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SWITCH_LANGUAGES);
        //默认显示所有任务
        if(StringUtils.isEmpty(mydirect) || "1".equals(mydirect)){
            switchTab(1);
        }else {
            switchTab(0);
        }

        // Toggling the mode to DISABLED and back resets the header and footer state before the
        // delayed setRefreshing() starts a pull-down.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The 300 ms delay lets the list finish layout before setRefreshing(); its pull-down
        // callback then sends the page 0 request, since tabSwitching was cleared above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        },300);
    }

    @Override
    public void showSearchJob(final boolean fromMydirect, final JobsResponseBean jobsResponseBean) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Every reply, success or failure, must end the refresh animation and clear
                // tabSwitching, or later pull-downs stay blocked by the tabSwitching check.
                initialLoad = false;
                listView.onRefreshComplete();
                tabSwitching = false;
                // A fresh load (pull-down, tab switch, first load) replaces the list; only a
                // pull-up appends, so this flag has to be set before the request that produced
                // this response.
                if(!loadingMore){
                    adapter.resetListDatas();
                }
                if(jobsResponseBean != null){
                    List<JobBean> listData = jobsResponseBean.list;
                    // A list_num of "0", a null list and an empty list all count as no data; on a
                    // pull-up this only means the last page was reached, so the rows already shown
                    // stay.
                    if("0".equals(jobsResponseBean.list_num) || listData == null || listData.size() <= 0){
                        if(loadingMore){
                            //不处理
                        }else {
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            if(langIndex==0){
                                followUsMsgView.setVisibility(View.GONE);
                                noJobMsgView.setVisibility(View.VISIBLE);
                                noJobMsgView.setText(getActivity().getString(R.string.noJobMsg));
                                // The tryouts prompt shows at most once per stored user
                                // preferences, because the flag is written before the dialog
                                // opens.
                                boolean isShow = LangUtils.getBooleanSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_TRANSLATOR_JOBS);
                                if(!isShow){
                                    LangUtils.saveBooleanSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_TRANSLATOR_JOBS,true);
                                    showTryoutsDialog();
                                }
                            }else{
                                noJobMsgView.setVisibility(View.GONE);
                                followUsMsgView.setVisibility(View.VISIBLE);
                                followUsMsgView.setText(getActivity().getString(R.string.followuson));
                            }
                        }
                    }else {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        adapter.addDatas(listData);
                    }
                }
            }
        });
    }

    @Override
    public void showSearchJobFail(final String errorMsg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initialLoad = false;
                listView.onRefreshComplete();
                tabSwitching = false;
                // A failed pull-up keeps the existing rows and only shows a toast; a failed fresh
                // load clears the list and shows the error panel, whose retry button is
                // refresh_network_bt.
                if(loadingMore){
                    DeviceUtils.showShortToast(getActivity(),errorMsg);
                }else{
                    adapter.resetDatas();
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noJobMsgView.setVisibility(View.VISIBLE);
                    noJobMsgView.setText(getActivity().getString(R.string.httpFaildMsg));
                }
            }
        });
    }

    @Override
    public void showZeroResult() {

    }

    @Override
    public void showAcceptJobSuccess(JobBean job) {

    }

    @Override
    public void showAcceptJobFail(int stateCode, String errorMsg) {

    }

    private void showTryoutsDialog() {
        // Reuses one dialog instance and does nothing while it is already on screen, so repeated
        // empty results do not stack dialogs.
        if(tryoutsAlert == null || !tryoutsAlert.isShown()){
            if(tryoutsAlert == null){
                tryoutsAlert = new PrirelorAlertViewNew.Builder(getActivity())
                        .setMessage2(getActivity().getString(R.string.str_go_to_tryouts))
                        .setCancelable(false)
                        .setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                savn.dismiss();
                            }
                        }).setRightButtonTitle(getActivity().getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                savn.dismiss();
                                if(getActivity() != null && getActivity() instanceof TranslatorMenuActivityNew){
                                    ((TranslatorMenuActivityNew)getActivity()).switchContent(new IndustryListFragment());
                                    // Posted only when the host is TranslatorMenuActivityNew,
                                    // after it has switched to the industry list.
                                    EventBus.getDefault().post(new MessageEvent<String>("true"));
                                }
                            }
                        }).create();
            }
            tryoutsAlert.show();
        }
    }

    /**
     * The reference is cleared so that a later call builds a new dialog for the new activity.
     */
    private void dismissTryoutsDialog(){
        if(tryoutsAlert != null){
            tryoutsAlert.dismiss();
            tryoutsAlert = null;
        }
    }
    private void showEarnDialog(final JobBean job){
        // Long presses while the delete dialog is open are ignored, so only one delete runs for
        // each confirmation.
        if (deleteAlert != null && deleteAlert.isShown()){
            return;
        }
        // A job without an id cannot be deleted on the server, so no dialog is shown for it.
        if(job == null || StringUtils.isEmpty(job.id)){
            return;
        }
        deleteAlert =  new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2("delete job")
                .setCancelable(false)
                .setLeftButtonTitle(getActivity().getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                }).setRightButtonTitle(getActivity().getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        deleteJob(job);
                    }
                }).create();

        deleteAlert.show();
    }

    private void dismissDeleteDialog(){
        if(deleteAlert != null){
            deleteAlert.dismiss();
            deleteAlert = null;
        }
    }

    private void deleteJob(final JobBean job){
        if(job == null){
            return;
        }
        showAlertLoadingView();
        new JobsApiImpl().deleteJobs(job.id, new IApiCallBack() {
            @Override
            public void callSuccess(BaseApiResponse baseApiResponse) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The row is removed only after the server confirms; on failure the list
                        // is left as is and the error text is shown.
                        adapter.removeData(job);
                    }
                });
            }

            @Override
            public void callFailed(final String errmsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),errmsg);
                    }
                });
            }
        });
    }
    @Event(R.id.bt_title_menu)
    private void onClickLeftMenu(View view){
        // The cast assumes the host is TranslatorMenuActivityNew; any other host throws
        // ClassCastException.
        TranslatorMenuActivityNew menuActivity = (TranslatorMenuActivityNew) getActivity();
        menuActivity.toggle();
    }

    @Event(R.id.tv_translatebanner_facebook)
    private void onClickFaceBook(View view){
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(),getActivity().getString(R.string.httpFaildMsg));
        }else {
            openBrowser("https://www.facebook.example/company-page");
        }
    }

    @Event(R.id.tv_translatebanner_google)
    private void onClickGoogle(View view){
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(),getActivity().getString(R.string.httpFaildMsg));
        }else{
            openBrowser("https://plus.google.example/company-page");
        }
    }

    @Event(R.id.tv_translatebanner_in)
    private void onClickIn(View view){
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(),getActivity().getString(R.string.httpFaildMsg));
        }else{
            openBrowser("https://www.linkedin.example/company/company-page");
        }
    }

    @Event(R.id.tv_translatebanner_twitter)
    private void onClickTwitter(View view){
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(),getActivity().getString(R.string.httpFaildMsg));
        }else {
            openBrowser("https://twitter.example/company-page");
        }
    }
    @Event(R.id.refresh_network_bt)
    private void onClickUnConnectNetwork(View view){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing();
                    }
                },300);
            }
        });
    }
    @Event(R.id.tv_search_jobs_my)
    private void onClickMyJobs(View view){
        if(!DeviceUtils.checkIsLogin(getActivity())){
           DeviceUtils.goLoginDialog(getActivity());
        }else {
            loadingMore = false;
            // Set before setRefreshing() so the pull-down callback skips its own request; the
            // request is sent directly on the last line.
            tabSwitching = true;
            switchTab(0);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            adapter.nowPage = 0;
            listView.setRefreshing();
            // The request asks for page 0 and leaves nowPage at 1 for the next pull-up.
            presenter.loadSearchJob(langIndex==0? false: true,adapter.nowPage++,jobType);
        }

    }
    @Event(R.id.tv_search_jobs_all)
    private void onClickAllJobs(View view){
        loadingMore = false;
        tabSwitching = true;
        switchTab(1);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        adapter.nowPage = 0;
        listView.setRefreshing();
        presenter.loadSearchJob(langIndex==0? false: true,adapter.nowPage++,jobType);
    }
    /**
     * 切换TAB
     * @param index
     */
    private void switchTab(int index){
        if(index == 0){
            // Without a login the my-jobs tab cannot be shown, so it falls back to all jobs
            // (langIndex 1) and that fallback is what gets saved below.
            if(!DeviceUtils.checkIsLogin(getActivity())){
                myJobsTab.setTextColor(Color.parseColor("#333333"));
                allJobsTab.setTextColor(Color.parseColor("#f96147"));
                langIndex = 1;
            }else {
                myJobsTab.setTextColor(Color.parseColor("#f96147"));
                allJobsTab.setTextColor(Color.parseColor("#333333"));
                langIndex = index;
            }

        }else if(1 == index){
            myJobsTab.setTextColor(Color.parseColor("#333333"));
            allJobsTab.setTextColor(Color.parseColor("#f96147"));
            langIndex = index;
        }
        // The chosen tab is saved as "0" or "1", the value loadDatas reads to restore the tab next
        // time.
        LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SWITCH_LANGUAGES,""+langIndex);

    }
    /**
     * Open dialogs and the loading view are dismissed here so they do not outlive the fragment,
     * and the EventBus listener registered in onCreateView is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismisAlertLoadingView();
        dismissTryoutsDialog();
        dismissDeleteDialog();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleMessageCenterNum(UpdateMessageEvent event){
        // Only the event code 101 updates the message badge; the count is read from
        // MessageCenterManager, not from the event.
        if (event!=null&&event.data!=null&&(int)event.data==101){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int msgNum = MessageCenterManager.getInstance().getMsgCount();
                    messageMenuLayout.setVisibility(View.VISIBLE);
                    DeviceUtils.setMessageTipCount(messageCountView,msgNum);
                    Logger.e("handleMessageCenterNum--------num: "+msgNum);
                }
            });
        }
    }

    /**
     * 上传推送token
     * */
    private void uploadPushToken(){

        String token ="";
        if(DeviceUtils.checkGooglePlayServicesAvailable(getActivity())){
            token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_FCM,LangUtils.KEY_FCM_TOKEN);
        }else {

            token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_HUAWEI_TOKEN);
            if(StringUtils.isEmpty(token)){
                // Tells MessageService that the Huawei token is missing, before the service is
                // started below.
                MessageService.mIsHuaweiPushUnavailable=true;
                token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_MIPUSH_TOKEN);
                if(StringUtils.isEmpty(token)){
                    // Started only when neither the Huawei nor the MiPush token is stored; the
                    // Prirelor token read next may still be empty on this pass.
                    getActivity().startService(new Intent(getActivity(), MessageService.class));
                    token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_PRIRELOR_TOKEN);
                }
            }else {
                MessageService.mIsHuaweiPushUnavailable=false;
            }
        }
        if(!StringUtils.isEmpty(token)){
            new GoogleTokenModelImpl().saveGoogleToken(token, "login", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                }
                @Override
                public void onLoadFailed(String errorMsg) {

                }
            });
        }
    }

    @Event(R.id.bt_title_menu_message)
    private void onClickMessage(View view){
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(),getActivity().getString(R.string.httpFaildMsg));
        }else {
            if(!DeviceUtils.checkIsLogin(getActivity())){
                DeviceUtils.goLoginDialog(getActivity());
            }else {
                // On a tablet the message center replaces the current content fragment inside the
                // menu activity; on a phone it opens in its own activity.
                if(DeviceUtils.isPad()){
                    TranslatorMenuActivityNew menuActivityNew = (TranslatorMenuActivityNew) getActivity();
                    MessageCenterFragment msgFragment = new MessageCenterFragment();
                    menuActivityNew.switchFragment(menuActivityNew.mContent,msgFragment);
                }else {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                }
            }
        }
    }
    @Subscribe
    public void handleUploadToken(UpdateTokenEvent event){
        // Event code 100 re-runs the token upload, for example once a push service has stored a
        // token.
        if(event!=null&&event.data!=null&&(int)event.data==100){
            uploadPushToken();
        }
    }

}
