/*
 * Shows a paged, filterable list of the user's jobs or orders and routes each tapped row to the
 * screen that matches its order type and status. The list kind comes from the launching intent's
 * "type" extra and sets the title, the empty-state text and what the presenter loads.
 * JobsPersenter calls back into getType, getPage and getJobType and delivers results through
 * showSuccess and showFailure. Pending orders can be paid through WeChat, Alipay or automatic
 * payment, or cancelled. Every payment outcome funnels into messageHandler's case 2, which shows a
 * toast and reloads the list. The WeChat result and the rate prompt arrive as EventBus events, so
 * the activity registers in onCreate and unregisters in onDestroy.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.LanguagesListActivity;
import com.prirelor.translator.activity.OOOHistoryActivity;
import com.prirelor.translator.activity.OrderDetailActivity;
import com.prirelor.translator.activity.ReviewActivity;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.booksession.BookManyDaysActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.adapter.ProjectAdapter;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.event.RatePrirelorEvent;
import com.prirelor.translator.event.WxPayResultEvent;
import com.prirelor.translator.mvp.bean.AlipayPreBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.bean.PreWechatPaymentBean;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.mvp.persenter.JobsPersenter;
import com.prirelor.translator.mvp.view.IJobsView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.widget.RatePrirelorAlertView;
import com.prirelor.translator.ui.widget.SelectPaymentTypeAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_jobs)
public class JobsListActivity extends BaseActivity implements View.OnClickListener, ProjectAdapter.PendingListener, IJobsView {
    /**
     * Intent extra key for a boolean. When it is true, leaving this screen skips the
     * close-from-top exit animation, and a back press also gets the default key handling.
     */
    public static final String TYPE_IS_FROM_DASHBOARD = "is_from_dashboard";
    private static final int ACTION_TYPE = 1;
    private static final int COMPLETED_TYPE = 2;
    /**
     * Static, so every instance shares it, and each onCreate overwrites it from the "type" extra
     * (default 1). It holds one of the Type constants and drives the title, the empty text, the
     * routing of clicks, and what getType reports to the presenter.
     */
    public static int type;
    private JobsPersenter presenter;
    /**
     * 0 until the first pull, 1 after a pull-down, 2 after a pull-up. It is never reset, so a
     * reload triggered any other way reuses the last pull's value in getPage and showSuccess.
     */
    private int refreshType = 0;
    /**
     * Server filter key chosen in the filter popup ("default", "temp", "book" and so on). Null
     * until a choice is made, and getJobType turns that into "".
     */
    private String jobType;
    @ViewInject(R.id.filter_btn)
    private Button filterBtn;
    private PopupWindow filterPopup;

    //check ImageView
    private ImageView allCheck;
    private ImageView docCheck;
    private ImageView liveCheck;
    private ImageView oneCheck;
    private ImageView liveInterpretationCheck;
    private ImageView reviewCheck;
    private ImageView postEditCheck;
    private ImageView bookCheck;
    private ImageView mtpeCheck;

    /**
     * Parallel to filterChecks: entry i of one pairs with entry i of the other. selectFilter walks
     * both by index, so both arrays must keep the same order and length.
     */
    private int[] filterIds;
    private ImageView[] filterChecks;
    private SelectPaymentTypeAlertView paymentAlert;
    /**
     * Id of the filter row whose check mark is shown. 0 means nothing has been picked yet, and the
     * popup then marks the "all" row.
     */
    private int selectedFilterId = 0;
    private boolean fromDashboard = false;

    /**
     * Reads the list kind and the dashboard flag before anything else, because dismissEarnView
     * uses type for the title. The presenter must exist before the refresh listeners can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", ACTION_TYPE);
        fromDashboard = getIntent().getBooleanExtra(TYPE_IS_FROM_DASHBOARD, false);
        presenter = new JobsPersenter(this);
        // The guard keeps a second register call from failing if this instance is already
        // subscribed. onDestroy unregisters it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dismissEarnView();
    }

    /**
     * Runs on each return to this screen, so the list is refreshed after coming back from a detail
     * or payment screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Setting DISABLED and then BOTH re-applies the two-way pull mode. The filter click leaves
        // the list in PULL_FROM_START for a moment.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // adapter is built in onCreate, so here it is normally non-null. An empty list goes
        // through the delayed refreshing state. A list that has rows, or whose dataList is null,
        // is reloaded directly with the current refreshType and page.
        if (adapter != null && adapter.dataList != null && adapter.dataList.size() <= 0) {
            hideKeyboard();
        } else {
            presenter.loadDatas();
        }
    }

    /**
     * Despite its name it does not touch the keyboard. After 300 ms it puts the pull-to-refresh
     * list into its refreshing state. onResume uses it when the list is empty, and the filter
     * click uses it after a new filter is picked.
     */
    private void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 300);
    }

    /**
     * Sets the title from type and from the user type (customer or translator), then builds the
     * list, the adapter, the pull listeners, the row-click routing and the filter popup. onResume
     * and showSuccess depend on the listView and msgFl it assigns, so it must run in onCreate.
     */
    private void dismissEarnView() {
        if (type == ACTION_TYPE) {
            if (UserCenter.userType.equals("customer")) {
                setTitleText(getString(R.string.str_active_orders));
            } else {
                setTitleText(getString(R.string.active_jobs));
            }
        } else if (type == COMPLETED_TYPE) {
            if (UserCenter.userType.equals("customer")) {
                setTitleText(getString(R.string.str_finalize_orders));
            } else {
                setTitleText(getString(R.string.completed_jobs));
            }
        } else if (type == Type.TYPE_CANCEL) {
            setTitleText(getString(R.string.Canceled));
        } else if (type == Type.TYPE_ALL) {
            if (UserCenter.userType.equals("customer")) {
                setTitleText(getString(R.string.str_all_orders));
            } else {
                setTitleText(getString(R.string.str_all_jobs));
            }
        } else if (type == Type.TYPE_OVERDUE) {
            if (UserCenter.userType.equals("customer")) {
                setTitleText(getString(R.string.str_overdue_orders));
            } else {
                setTitleText(getString(R.string.str_overdue_job));
            }
        } else if (type == Type.TYPE_PENDING) {
            setTitleText(getString(R.string.PendingProjects));
        }

        // The button row in the shared layout is not used on this screen.
        LinearLayout btsLL = (LinearLayout) findViewById(R.id.btns_ll);
        btsLL.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        msgFl = (FrameLayout) findViewById(R.id.msg_fl);
        adapter = new ProjectAdapter(this);
        listView.setAdapter(adapter);
        ((ProjectAdapter) adapter).setPendingListener(this);

        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down marks the load as a reset: showSuccess clears the adapter before
                // appending, and getPage reads pullPage.
                refreshType = 1;
                presenter.loadDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up marks the load as an append: getPage moves to the next pushPage and
                // showSuccess keeps the existing rows.
                refreshType = 2;
                presenter.loadDatas();
            }
        });
        // 设置整个item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows in the cancelled list never open anything.
                if (type != Type.TYPE_CANCEL) {
                    // The click position is treated as one past the data index, and 0 is clamped.
                    // For example, position 3 opens dataList item 2, while positions 0 and 1 both
                    // open item 0.
                    int pos = position - 1;
                    if (pos < 0) {
                        pos = 0;
                    }
                    JobBean bean = (JobBean) adapter.dataList.get(pos);
                    // Over-the-phone interpretation rows have no detail screen here, so tapping
                    // one does nothing.
                    if (bean == null || "live_interpretation".equals(bean.order_type_new)) {
                        return;
                    }

                    if (bean.my_translation_type != null && bean.my_translation_type.equals("review")) {
                        // percent must hold a parseable number. A negative or NaN value, or a
                        // cancelled status, leaves the tap without effect.
                        if (!(Float.parseFloat(bean.percent) >= 0) || (!StringUtils.isEmpty(bean.status) && bean.status.equals("cancel"))) {
                            return;
                        }
                        // Clears the shared workbench state before storing this job, so the review
                        // screen starts without another job's data.
                        WorkbachManager.getManager().cleanData();
                        WorkbachManager.getManager().nowProject = bean;
                        Intent intent = new Intent();    //定义意图
                        intent.setClass(getApplicationContext(), ReviewAllActivity.class);    //设置意图
                        startActivityForResult(intent, 0);
                    } else {

                        Intent intent = new Intent();
                        Logger.e("joblist-----type: " + bean.order_type_new + "---isCloserOrder: " + bean.is_close_order + "----status: " + bean.project_status + "---realTime: " + bean.real_start_time);
                        // For book orders with more than one period_time entry, every path below
                        // goes to the many-days screen with "job_id" and "job_type". Single-day
                        // rows go to the detail screen (extras "job_id", "type") or to the
                        // in-progress screen (only "job_id").
                        if ("book".equals(bean.order_type_new)) {
                            // In the overdue list a book order always opens read-only: the
                            // many-days screen or the detail screen, whatever its status.
                            if (type == Type.TYPE_OVERDUE) {
                                if (bean.period_time != null && bean.period_time.size() > 1) {
                                    intent.setClass(JobsListActivity.this, BookManyDaysActivity.class);
                                    intent.putExtra("job_id", bean.id);
                                    intent.putExtra("job_type", type);
                                } else {
                                    intent.setClass(JobsListActivity.this, BookDetailActivity.class);
                                    intent.putExtra("job_id", bean.id);
                                    intent.putExtra("type", type);
                                }
                                startActivity(intent);
                            } else {
                                // An open order that has only been accepted and has
                                // real_start_time "0", or is in "no_send_email", opens the detail
                                // screen. Any other open order opens the in-progress screen. An
                                // is_close_order value other than "no" or "yes" launches nothing.
                                if ("no".equals(bean.is_close_order)) {
                                    // 如果没关闭
                                    if (("translator_accept".equals(bean.project_status) && "0".equals(bean.real_start_time)) || "no_send_email".equals(bean.project_status)) {
                                        // 做detail
                                        if (bean.period_time != null && bean.period_time.size() > 1) {
                                            intent.setClass(JobsListActivity.this, BookManyDaysActivity.class);
                                            intent.putExtra("job_id", bean.id);
                                            intent.putExtra("job_type", type);
                                        } else {
                                            intent.setClass(JobsListActivity.this, BookDetailActivity.class);
                                            intent.putExtra("job_id", bean.id);
                                            intent.putExtra("type", type);
                                        }
                                    } else {// 否则做工作台
                                        // 如果是多天
                                        if (bean.period_time != null && bean.period_time.size() > 1) {
                                            intent.setClass(JobsListActivity.this, BookManyDaysActivity.class);
                                            intent.putExtra("job_id", bean.id);
                                            intent.putExtra("job_type", type);
                                        } else {
                                            intent.setClass(JobsListActivity.this, BookInProgressActivity.class);
                                            intent.putExtra("job_id", bean.id);
                                        }
                                    }
                                    startActivity(intent);
                                } else if ("yes".equals(bean.is_close_order)) {
                                    if (bean.period_time != null && bean.period_time.size() > 1) {
                                        intent.setClass(JobsListActivity.this, BookManyDaysActivity.class);
                                        intent.putExtra("job_id", bean.id);
                                        intent.putExtra("job_type", type);
                                    } else {
                                        intent.setClass(JobsListActivity.this, BookDetailActivity.class);
                                        intent.putExtra("job_id", bean.id);
                                        intent.putExtra("type", type);
                                    }
                                    startActivity(intent);
                                    // 已经关闭（做detail）
                                }
                            }
                        } else if (bean.order_type_new.equals("temp")) {
                            // A one-on-one order with an empty status, or a status other than
                            // "translator_finish" or "cancel", reopens the live translate screen
                            // by id. A finished or cancelled one opens its history, with the whole
                            // bean passed as an extra.
                            if (StringUtils.isEmpty(bean.status) || (!bean.status.equals("translator_finish") && !bean.status.equals("cancel"))) {
                                intent.setClass(getApplicationContext(), PrirelorTranslateActivity.class); //设置意图
                                intent.putExtra("job_id", bean.id);
                            } else {
                                intent.setClass(getApplicationContext(), OOOHistoryActivity.class); //设置意图
                                intent.putExtra("job", bean);
                            }
                            startActivity(intent);
                        } else if (type == Type.TYPE_PENDING) {
                            //pending 如果多于一个目标语言的话 客户要继续完成payment 点下拉进目标语言选择页面
                            if ("default".equals(bean.order_type_new) && bean.target_num > 1) {
                                Intent intent1 = new Intent(JobsListActivity.this, LanguagesListActivity.class);
                                intent1.putExtra("type_order_id", bean.order_id);
                                startActivity(intent1);
                            }
                        } else {
                            // A non-empty price title marks the order as still to be paid, so it
                            // opens the order detail screen instead of a work screen.
                            if (!StringUtils.isEmpty(bean.total_files_price_title)) {//待付款
                                isVersionBelow(bean.order_id);
                            } else {
                                // status may be null on this path, so it is compared null-safely.
                                if ("cancel".equals(bean.status)) {
                                    return;
                                }
                                // A post-edit order whose service_type is "editing" in any letter
                                // case opens the review-all screen. nowProject is replaced here
                                // without clearing the rest of the workbench state.
                                if ("postedit".equals(bean.order_type_new) && !StringUtils.isEmpty(bean.service_type) && "editing".equals(bean.service_type.toLowerCase())) {
                                    WorkbachManager.getManager().nowProject = bean;
                                    Intent intent1 = new Intent(JobsListActivity.this, ReviewAllActivity.class);
                                    startActivity(intent1);
                                } else if ((!StringUtils.isEmpty(bean.my_project_status) && bean.my_project_status.equals("finish")) ||
                                        ("translator_finish".equals(bean.status) && bean.single_words_num != null && bean.single_words_num.equals(bean.translate_words_num))) {
                                    if (!UserCenter.userType.equals("customer")) {
                                        openWorkbenchOrReview(bean);
                                    }
                                } else {
                                    showEarnView(bean);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Built last, after the click handlers, and it needs isCustomer to choose which filter
        // rows exist.
        initFilterPopup();
    }

    /**
     * A null job does nothing. A job whose file_trados_finish is exactly "no" only shows a wait
     * toast. Otherwise it resets the workbench, stores the job, and opens the workbench for a
     * result with the list kind as "status".
     */
    private void showEarnView(JobBean nowProject) {
        if (nowProject != null) {
            if (nowProject.file_trados_finish != null && nowProject.file_trados_finish.equals("no")) {
                DeviceUtils.showShortToast(this, getString(R.string.WaitForJobFinished));
            } else {
                WorkbachManager.getManager().cleanData();
                WorkbachManager.getManager().nowProject = nowProject;
                Intent intent = new Intent();
                intent.setClass(this, WorkbenchActivity.class);
                intent.putExtra("status", type);
                startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Opens the order detail screen for an order that still needs payment, keyed by order_id.
     */
    private void isVersionBelow(String orderId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    /**
     * Needs a non-null my_translation_type other than "review". Non-temp jobs open the workbench
     * without clearing earlier workbench state. Temp jobs are marked with reviewType "target"
     * before the bean is put into the intent, so the review screen gets that value.
     */
    private void openWorkbenchOrReview(JobBean nowProject) {
        if (nowProject != null && nowProject.my_translation_type != null && !nowProject.my_translation_type.equals("review")) {
            if (!nowProject.order_type_new.equals("temp")) {
                WorkbachManager.getManager().nowProject = nowProject;
                Intent intent = new Intent(this, WorkbenchActivity.class);
                intent.putExtra("status", type);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), ReviewActivity.class); //设置意图
                nowProject.reviewType = "target";
                intent.putExtra("job", nowProject);
                startActivity(intent);
            }
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getPage() {
        // Pull-up pre-increments pushPage and returns the new value: pushPage 1 makes this request
        // page 2. Any other refreshType returns pullPage and then advances it: pullPage 1 requests
        // page 1 and leaves 2.
        return refreshType == 2 ? ++adapter.pushPage : adapter.pullPage++;
    }

    @Override
    public String getJobType() {
        // Sends "" when no filter, or the "all" filter, is chosen.
        return StringUtils.isEmpty(jobType) ? "" : jobType;
    }

    /**
     * Presenter callbacks may arrive off the main thread, so all view work is posted to the UI
     * thread. The refresh spinner and the loading dialog are closed first on every path.
     */
    @Override
    public void showSuccess(final JobsResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                dismissLoadingAlertView();
                // A null response, or a list_num of exactly "0", is treated as empty. list_num
                // must be non-null here. The check ignores refreshType, so an empty pull-up page
                // also swaps the list for the message.
                if (response == null || response.list_num.equals("0")) {
                    listView.setVisibility(View.GONE);
                    msgFl.setVisibility(View.VISIBLE);
                    TextView tipsTV = (TextView) msgFl.findViewById(R.id.msg_tv);
                    tipsTV.setVisibility(View.VISIBLE);
                    // Customers get a message for each of the active, completed, pending and
                    // overdue lists. Every other case, and every translator, gets the generic
                    // empty text.
                    if (isCustomer) {
                        if (type == ACTION_TYPE) {
                            tipsTV.setText(getString(R.string.str_project_list_null_customer_active));
                        } else if (type == COMPLETED_TYPE) {
                            tipsTV.setText(getString(R.string.str_project_list_null_customer_completed));
                        } else if (type == Type.TYPE_PENDING) {
                            tipsTV.setText(getString(R.string.str_project_list_null_customer_pending));
                        } else if (type == Type.TYPE_OVERDUE) {
                            tipsTV.setText(getString(R.string.str_project_list_null_customer_overdue));
                        } else {
                            tipsTV.setText(getString(R.string.str_project_list_null));
                        }
                    } else {
                        tipsTV.setText(getString(R.string.str_project_list_null));
                    }
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                msgFl.setVisibility(View.GONE);

                // Only a pull-down replaces the rows. Other loads append response.list to what the
                // adapter already holds.
                if (refreshType == 1) {
                    adapter.resetDatas();
                }
                addDatas(response.list);
            }
        });
    }

    /**
     * Waits one second on the main looper before stopping the spinner and showing the server's
     * message as a toast.
     */
    @Override
    public void showFailure(final String failMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        DeviceUtils.showShortToast(JobsListActivity.this, failMessage);
                    }
                }, 1000);

            }
        });
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Values for the "type" extra and for getType. TYPE_ACTION and TYPE_COMPLETED equal the
     * private ACTION_TYPE and COMPLETED_TYPE, 1 and 2, so either name selects the same list.
     */
    public interface Type {
        int TYPE_ACTION = 1;
        int TYPE_COMPLETED = 2;
        int TYPE_CANCEL = 3;
        int TYPE_ALL = 4;
        int TYPE_OVERDUE = 5;
        int TYPE_PENDING = 6;
    }

    /**
     * The view is inflated on every call, but the PopupWindow is only created once. It is called
     * once per instance from dismissEarnView, so the wired view and the popup's view are the same.
     */
    private void initFilterPopup() {
        View m_view = LayoutInflater.from(this).inflate(R.layout.popwindow_dasboard_project, null);

        if (filterPopup == null) {
            // The last argument makes the popup focusable, so it takes touches and the back key
            // while it is shown.
            filterPopup = new PopupWindow(m_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setOutsideTouchable(false);
            filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.myfabu_bg));
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // 在dismiss中恢复透明度
                public void onDismiss() {
                    // Undoes the 0.5 dimming from onFilterBtnClick however the popup closes,
                    // including through onClick's dismiss.
                    setWindowAlpha(1f);
                }
            });
        }

        // Every filter row reports to this activity's onClick, which tells rows apart by view id.
        m_view.findViewById(R.id.tv_popwindow_all).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_doc).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_live).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_one).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_live_interpretation).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_review).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_postedit).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_book).setOnClickListener(this);
        m_view.findViewById(R.id.tv_popwindow_mtpe).setOnClickListener(this);
        if(isCustomer) {
            ((TextView) m_view.findViewById(R.id.tv_popwindow_book)).setText(getString(R.string.str_book_a_session));
        } else {
            ((TextView) m_view.findViewById(R.id.tv_popwindow_book)).setText(getString(R.string.str_on_site_interpretation));
        }
        allCheck = (ImageView) m_view.findViewById(R.id.iv_all_check);
        docCheck = (ImageView) m_view.findViewById(R.id.iv_doc_check);
        liveCheck = (ImageView) m_view.findViewById(R.id.iv_live_check);
        oneCheck = (ImageView) m_view.findViewById(R.id.iv_one_check);
        liveInterpretationCheck = (ImageView) m_view.findViewById(R.id.iv_live_interpretation_check);
        reviewCheck = (ImageView) m_view.findViewById(R.id.iv_review_check);
        postEditCheck = (ImageView) m_view.findViewById(R.id.iv_postedit_check);
        bookCheck = (ImageView) m_view.findViewById(R.id.iv_book_check);
        mtpeCheck = (ImageView) m_view.findViewById(R.id.iv_mtpe_check);

        View reviewBorderLine = m_view.findViewById(R.id.line_review_job);
        RelativeLayout reviewRL = (RelativeLayout) m_view.findViewById(R.id.rl_review);
        //当用户为客户时，不显示review筛选按钮
        if(!isCustomer) {
            reviewRL.setVisibility(View.VISIBLE);
            reviewBorderLine.setVisibility(View.VISIBLE);
            filterIds = new int[]{
                    R.id.tv_popwindow_all, R.id.tv_popwindow_review, R.id.tv_popwindow_doc, R.id.tv_popwindow_live, R.id.tv_popwindow_one, R.id.tv_popwindow_live_interpretation, R.id.tv_popwindow_postedit,
                    R.id.tv_popwindow_book, R.id.tv_popwindow_mtpe
            };

            filterChecks = new ImageView[]{
                    allCheck, reviewCheck, docCheck, liveCheck, oneCheck, liveInterpretationCheck, postEditCheck, bookCheck, mtpeCheck
            };
        } else {
            reviewRL.setVisibility(View.GONE);
            reviewBorderLine.setVisibility(View.GONE);
            filterIds = new int[]{
                    R.id.tv_popwindow_all, R.id.tv_popwindow_doc, R.id.tv_popwindow_live, R.id.tv_popwindow_one, R.id.tv_popwindow_live_interpretation, R.id.tv_popwindow_postedit,
                    R.id.tv_popwindow_book, R.id.tv_popwindow_mtpe
            };

            filterChecks = new ImageView[]{
                    allCheck, docCheck, liveCheck, oneCheck, liveInterpretationCheck, postEditCheck, bookCheck, mtpeCheck
            };
        }
    }

    /**
     * Only opens the popup when it exists and is not already showing. The window is dimmed before
     * the popup appears, and the dismiss listener undoes it.
     */
    @Event(R.id.filter_btn)
    private void onFilterBtnClick(View view) {
        if (filterPopup != null && !filterPopup.isShowing()) {
            setWindowAlpha(0.5f);
            // Offsets are in pixels relative to the filter button. The negative x value shifts the
            // popup left of the button.
            filterPopup.showAsDropDown(filterBtn, -430, 10);

            // With no earlier choice the "all" row shows the check. Otherwise the last chosen row
            // keeps it.
            if (selectedFilterId == 0) {
                selectFilter(R.id.tv_popwindow_all);
            } else {
                selectFilter(selectedFilterId);
            }
        }
    }

    /**
     * Hides every check mark and shows the one whose row id matches. An id that is in neither
     * array, such as the review row for a customer, leaves all marks hidden and keeps the previous
     * selectedFilterId. Does nothing if the popup has not been built yet.
     */
    private void selectFilter(int selectId) {
        if (filterIds == null || filterChecks == null) {
            return;
        }
        for (int i = 0; i < filterIds.length; i++) {
            int filterId = filterIds[i];
            ImageView check = filterChecks[i];
            check.setVisibility(View.GONE);
            if (filterId == selectId) {
                selectedFilterId = filterId;
                check.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes the alpha of this activity's whole window, not just the list. setWindowAlpha(1f)
     * restores it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Only the popup rows use this listener. Closing the popup here also restores the window alpha
     * through its dismiss listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        selectFilter(id);
        // While a filter is being applied, the mode is first narrowed to pull-from-start. The
        // runnable below sets it back to BOTH just before the refresh starts.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (id == R.id.tv_popwindow_all) {
            jobType = "";
            if (UserCenter.userType.equals("customer")) {
                setTitleText(getString(R.string.str_all_orders));
            } else {
                setTitleText(getString(R.string.str_all_jobs));
            }
        } else if (id == R.id.tv_popwindow_doc) {
            jobType = "default";
            setTitleText(getString(R.string.Document));
        } else if (id == R.id.tv_popwindow_live) {
            jobType = "realtime";
            setTitleText(getString(R.string.PRIRELOR_TRANSLATE));
        } else if (id == R.id.tv_popwindow_one) {
            jobType = "temp";
            setTitleText(getString(R.string.OneonOne));
        } else if (id == R.id.tv_popwindow_live_interpretation) {
            jobType = "live_interpretation";
            setTitleText(getString(R.string.str_over_the_phone));
        } else if (id == R.id.tv_popwindow_review) {
            jobType = "review";
            setTitleText(getString(R.string.str_review));
        } else if (id == R.id.tv_popwindow_postedit) {
            jobType = "postedit";
            setTitleText(getString(R.string.Post_edit));
        } else if (id == R.id.tv_popwindow_book) {
            jobType = "book";
            if (isCustomer) {
                setTitleText(getString(R.string.str_book_a_session));
            } else {
                setTitleText(getString(R.string.str_on_site_interpretation));
            }
        } else if (id == R.id.tv_popwindow_mtpe) {
            jobType = "mtpe";
            setTitleText(getString(R.string.str_mtpe));
        }
        // The visibility reset undoes any empty-state message from the previous filter. The
        // delayed refreshing state then loads the list with the new jobType. Neither refreshType
        // nor the adapter's pages are reset here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                msgFl.setVisibility(View.GONE);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                hideKeyboard();
            }
        });
    }

    /**
     * The popup is closed so it does not stay attached after the activity goes. The unregister
     * call pairs with the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from the adapter with a raw dataList position, with no header offset. A pay tap
     * checks the position against the list size before opening the payment dialog. A cancel tap
     * needs a non-empty order_id before the confirm dialog opens.
     */
    @Override
    public void onClickPending(final boolean isPayAction, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPayAction) {
                    if (adapter != null && adapter.dataList != null && adapter.dataList.size() > 0 && adapter.dataList.size() > position) {
                        final JobBean bean = (JobBean) adapter.dataList.get(position);
                        showPaymentDialog(bean);
                    }
                } else {
                    final JobBean bean = (JobBean) adapter.dataList.get(position);
                    if (bean != null && !StringUtils.isEmpty(bean.order_id)) {
                        showCancelProjectDialog(bean.order_id);
                    }
                }
            }
        });
    }

    /**
     * Nothing happens while the dialog is already on screen, when the job has no price title, or
     * when total_price is exactly "0.00". The customer's stored payment_type preselects the
     * method, and confirming calls startPayment with the same job.
     */
    private void showPaymentDialog(final JobBean job) {
        //show dialog  判断当前dialog是否在显示
        if (paymentAlert != null && paymentAlert.isShown()) {
            return;
        }
        if(job != null && !StringUtils.isEmpty(job.total_files_price_title) && !"0.00".equals(job.total_price)) {
            String payType = UserCenter.defaultUserCenter().getCustomer().payment_type;
            paymentAlert = new SelectPaymentTypeAlertView.Builder(this)
                    .setMoneyTitle(job.total_files_price_title)
                    .setPaymentType(payType)
                    .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView view) {
                            dismissPaymentAlert();
                        }
                    })
                    .setOnAlertViewBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView view) {
                            startPayment(job);
                        }
                    }).create();
            paymentAlert.show();
        }
    }

    /**
     * Clearing the field lets the next showPaymentDialog build a new dialog instead of returning
     * early.
     */
    private void dismissPaymentAlert() {
        if (paymentAlert != null) {
            paymentAlert.dismiss();
            paymentAlert = null;
        }
    }

    /**
     * Uses the customer's payment_type, not a value from the dialog. WeChat without the WeChat app
     * only shows a toast. WeChat and Alipay first request a pre-payment from the server. Any other
     * type goes to automatic payment. An empty payment type does nothing.
     */
    private void startPayment(final JobBean job) {
        String paymentType = UserCenter.defaultUserCenter().getCustomer().payment_type;
        if (job != null && !StringUtils.isEmpty(paymentType)) {
            Logger.e("-----ininstall: " + DeviceUtils.isAppInstalled(this, "com.tencent.mm") + "---payment: " + paymentType + "---paymeng2: wechat");
            if (paymentType.equals("wechat") && !DeviceUtils.isAppInstalled(this, "com.tencent.mm")) {
                DeviceUtils.showShortToast(JobsListActivity.this, getString(R.string.str_no_install_wx));
            } else {
                showAlertLoadingView();
                OrderModelImpl orderModel = new OrderModelImpl();
                if (paymentType.equals("wechat")) {
                    // The server returns the signed fields for a WeChat pay request. The outcome
                    // comes back later as a WxPayResultEvent, which handWxPayResult handles.
                    orderModel.createWechatPrePayment(job.order_id, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object data) {
                            dismisAlertLoadingView();
                            dismissPaymentAlert();
                            PreWechatPaymentBean wechatBean = (PreWechatPaymentBean) data;
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.nonceStr = wechatBean.noncestr;
                            req.partnerId = wechatBean.partnerid;
                            req.sign = wechatBean.sign;
                            req.timeStamp = wechatBean.timestamp;
                            req.prepayId = wechatBean.prepayid;
                            // The fixed package value that the WeChat open SDK's pay request
                            // carries.
                            req.packageValue = "Sign=WXPay";
                            MyApplication.wxApi.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(final String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    dismissPaymentAlert();
                                    DeviceUtils.showShortToast(JobsListActivity.this, error);
                                }
                            });
                        }
                    });
                } else if (paymentType.equals("alipay")) {
                    // The Alipay order string is handed to messageHandler as message 1, which runs
                    // the blocking pay call on a worker thread.
                    orderModel.createAlipayPrePayment(job.order_id, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object data) {
                            dismisAlertLoadingView();
                            AlipayPreBean aliBean = (AlipayPreBean) data;
                            Message message = new Message();
                            message.what = 1;
                            message.obj = aliBean;
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onLoadFailed(final String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    dismissPaymentAlert();
                                    DeviceUtils.showShortToast(JobsListActivity.this, error);
                                }
                            });
                        }
                    });
                } else {
                    final CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                    // A credit-card order below 0.5 goes through the minimum-amount confirmation
                    // first. For example, "0.30" parses to 0.3 and shows the dialog, while "12.00"
                    // pays at once. total_price must parse as a double here. Other payment types
                    // skip the check.
                    if (customer != null && !StringUtils.isEmpty(customer.payment_type) && "credit_card".equals(customer.payment_type)
                            && !StringUtils.isEmpty(job.total_price) && Double.parseDouble(job.total_price) < 0.5) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                dismissPaymentAlert();
                                showMinimumAmountDialog(job.order_id);
                            }
                        });
                    } else {
                        payAutomatically(job.order_id);
                    }
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must pick a button. OK shows the loading view and goes on with
     * the automatic payment. Cancel only closes the dialog.
     */
    private void showMinimumAmountDialog(final String orderId) {
        if(!StringUtils.isEmpty(orderId)) {
            PrirelorAlertViewNew.Builder builder = new PrirelorAlertViewNew.Builder(JobsListActivity.this);
            builder.setMessage2(getString(R.string.str_minimum))
                    .setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                    savn.dismiss();
                    showLoadingAlertView();
                    payAutomatically(orderId);
                }
            });
            PrirelorAlertViewNew deleteDialog = builder.create();
            deleteDialog.show();
        }
    }

    /**
     * An empty order id just removes the loading view. Otherwise one message is prepared with what
     * 2. Success fills it with the success text and failure with the server's error, and either
     * way messageHandler toasts it and reloads.
     */
    private void payAutomatically(String orderId) {
        if(StringUtils.isEmpty(orderId)) {
            dismissLoadingAlertView();
            return;
        }
        final Message message = new Message();
        message.what = 2;
        OrderModelImpl orderModel = new OrderModelImpl();
        orderModel.createAutomaticPayment(orderId, new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        dismissPaymentAlert();
                        message.obj = getString(R.string.str_pay_success);
                        messageHandler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onLoadFaild(int code, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("createAutomaticPayment------msg: " + errorMsg);
                        dismissLoadingAlertView();
                        message.obj = errorMsg;
                        messageHandler.sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * Created with the default constructor during field initialisation, so it is bound to the main
     * looper. Message 1 starts an Alipay payment. Message 2 closes the dialogs, shows the text in
     * obj if there is any, and reloads the list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    final AlipayPreBean aliBean = (AlipayPreBean) msg.obj;
                    if (aliBean != null) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissPaymentAlert();
                                PayTask alipay = new PayTask(JobsListActivity.this);
                                // payV2 blocks until the Alipay flow ends and returns a map whose
                                // "resultStatus" picks the message below.
                                Map<String, String> result = alipay.payV2(aliBean.order_str, true);
                                dismisAlertLoadingView();
                                Logger.e(result.toString());
                                Message message = new Message();
                                message.what = 2;
                                String resultStatus = result.get("resultStatus");
                                // "9000" is mapped to the success text and "6001" to the cancel
                                // text. "8000" leaves obj null, so case 2 reloads without a toast.
                                // Any other status is mapped to the failure text.
                                if ("9000".equals(resultStatus)) {
                                    message.obj = getString(R.string.str_pay_success);
                                } else if ("8000".equals(resultStatus)) {
                                    // 支付结果确认中
                                } else if ("6001".equals(resultStatus)) {
                                    message.obj = getString(R.string.str_pay_cancel);
                                }  else {
                                    message.obj = getString(R.string.str_pay_fail);
                                }
                                // Sending from the worker thread is allowed: the handler delivers
                                // case 2 on the main looper.
                                messageHandler.sendMessage(message);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
                }
                // Every payment path ends here, so the list always reloads and shows the order's
                // new state.
                case 2: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            dismissPaymentAlert();
                            String payMsg = (String) msg.obj;
                            if(!StringUtils.isEmpty(payMsg)) {
                                DeviceUtils.showShortToast(JobsListActivity.this, payMsg);
                            }
                            presenter.loadDatas();
                        }
                    });
                    break;
                }
            }
        }
    };

    /**
     * Called by EventBus with the WeChat pay result code in data, which must be an Integer. Only
     * -2, 0 and -4 produce a message. Any other code sends nothing, so the list is not reloaded.
     */
    @Subscribe
    public void handWxPayResult(final WxPayResultEvent result) {
        final int code = (int) result.data;
        final Message message = new Message();
        message.what = 2;
        switch (code) {
            case -2: {//用户取消
                message.obj = getString(R.string.str_pay_cancel);
                messageHandler.sendMessage(message);
                break;
            }
            case 0: {//支付成功
                message.obj = getString(R.string.str_pay_success);
                messageHandler.sendMessage(message);
                break;
            }
            case -4: {//支付失败
                message.obj = getString(R.string.str_pay_fail);
                messageHandler.sendMessage(message);
                break;
            }
        }
    }

    /**
     * Cancelable. Yes closes the dialog and cancels the order by id, and No only closes it.
     */
    private void showCancelProjectDialog(final String orderId) {
        if(!StringUtils.isEmpty(orderId)) {
            PrirelorAlertViewNew.Builder builder = new PrirelorAlertViewNew.Builder(this);
            builder.setMessage2(getString(R.string.str_cancel_project_title))
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.str_no), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.Yes), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(final PrirelorAlertViewNew savn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savn.dismiss();
                            cancelLiveInterpretation(orderId);
                        }
                    });

                }
            });
            PrirelorAlertViewNew deleteDialog = builder.create();
            deleteDialog.show();
        }
    }

    /**
     * Shows the loading view while cancelling. On success the loading view stays up until the
     * reload reaches showSuccess, which closes it. On failure it is closed here and the error is
     * shown.
     */
    private void cancelLiveInterpretation(String orderId) {
        if(!StringUtils.isEmpty(orderId)) {
            showLoadingAlertView();
            TwilioModelImpl twilioModel = new TwilioModelImpl();
            twilioModel.cancelLiveInterpretationOrder(orderId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.showShortToast(JobsListActivity.this, getString(R.string.str_cancel_project_success));
                            presenter.loadDatas();
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(JobsListActivity.this, error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Bound by annotation to the back button in the layout. The close-from-top animation is played
     * only when the screen was not opened from the dashboard.
     */
    @Event(R.id.back_rl)
    private void onClickBackListener(View view) {
        finish();
        if (!fromDashboard)
            overridePendingTransition(0, R.anim.activity_close_from_top);
    }

    /**
     * Back without the dashboard flag finishes with the close animation and consumes the key. Back
     * with the flag finishes and still passes the key to the default handling. Other keys go
     * straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle;
        if (keyCode == KeyEvent.KEYCODE_BACK && !fromDashboard) {
            finish();
            overridePendingTransition(0, R.anim.activity_close_from_top);
            isHandle = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    /**
     * Shows the rate prompt at most once: the shared preference and the static isShowRateDialog
     * flag must both be false, and both are set before data is checked. A false data value still
     * uses up that chance without showing anything. The rate button opens the store rating page
     * through DeviceUtils.
     */
    @Subscribe
    public void handleRatePrirelorEvent(final RatePrirelorEvent event) {
        boolean isShowInCurrentWeek = LangUtils.getBooleanSharedPref(JobsListActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_RATE_PRIRELOR);
        if (event != null && event.data != null && !WorkbachManager.isShowRateDialog && !isShowInCurrentWeek) {
            LangUtils.saveBooleanSharedPref(JobsListActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_RATE_PRIRELOR, true);
            WorkbachManager.isShowRateDialog = true;
            boolean isFirstCompleteJob = (boolean) event.data;
            if (isFirstCompleteJob) {
                new RatePrirelorAlertView.Builder(JobsListActivity.this)
                        .setOnClickNoListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView view) {
                                view.dismiss();
                            }
                        })
                        .setOnClickRateListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView view) {
                                view.dismiss();
                                DeviceUtils.goGoogleStoreToRate(JobsListActivity.this);
                            }
                        }).setCancelable(false).create().show();
            }
        }
    }
}
