/*
 * Shows the signed-in customer's dashboard: avatar, first name, location line, wallet balance
 * title, four project counts and a ring-style pie chart of those counts, plus shortcuts to the
 * profile, wallet, job lists and messages. Everything shown is read from the customer cached in
 * UserCenter. loadDashboardData fetches a fresh customer through TranslatorModelImpl, stores it
 * back in UserCenter and calls showCustomerInfo again, which calls initPieChart and, through it,
 * generatePieData. An EventBus subscription updates the unread-message badge. Each click handler
 * checks login, and most also check the network, before opening a screen: on a pad it swaps
 * fragments inside CustomerMenuActivity, otherwise it starts an activity.
 */
package com.prirelor.translator.fragment.customer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.MessageCenterActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.CustomerMyWalletActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.event.UpdateMessageEvent;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.pad.customer.CustomerMyWalletFragment;
import com.prirelor.translator.usercenter.UserCenter;
import com.prirelor.translator.util.LoadUserImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customer_dashboard_new3)
public class CustomerDasboardFragment extends BaseFragment {

    /**
     * The active, completed and overdue counters, and the pending counter further down, show the
     * string counts held on CustomerBean and are refreshed by each showCustomerInfo call.
     */
    @ViewInject(R.id.tv_active_count)
    private TextView tv_active_count;

    @ViewInject(R.id.tv_complate_count)
    private TextView tv_complate_count;

    @ViewInject(R.id.tv_overdue_count)
    private TextView tv_overdue_count;

    /**
     * The chart and its container rl_pie are always shown or hidden together by initPieChart.
     */
    @ViewInject(R.id.pc_jobs)
    private PieChart pc_jobs;

    @ViewInject(R.id.tv_my_wallet)
    private TextView tv_my_wallet;

    @ViewInject(R.id.tv_local)
    private TextView tv_local;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.iv_user_avatar)
    private ImageView iv_user_avatar;

    /**
     * Every load path stops this spinner, including the early return when no customer is cached.
     */
    @ViewInject(R.id.swipe_layout)
    private SwipeRefreshLayout sl_layout;

    @ViewInject(R.id.rl_pie)
    private RelativeLayout rl_pie;

    /**
     * The badge container is made visible only by the message event handler, never by
     * showCustomerInfo.
     */
    @ViewInject(R.id.rl_title_menu_message)
    private RelativeLayout rl_title_menu_message;

    @ViewInject(R.id.tv_menu_message_count)
    private TextView tv_menu_message_count;

    @ViewInject(R.id.tv_fragment_customer_dashboard_pending)
    private TextView tv_fragment_customer_dashboard_pending;

    /**
     * Passed as the argument of showCustomerInfo on the first display and after a successful load;
     * the code never assigns it another value.
     */
    private String updateType = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the flag inherited from BaseFragment before inflating. The inject call fills every
        // @ViewInject field and binds the @Event click methods, so none of those fields hold views
        // before it returns.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getActivity().getString(R.string.dashboard));
        // Draws whatever customer UserCenter already caches, with no network request; fresh data
        // only arrives through loadDashboardData.
        showCustomerInfo(updateType);
        // onViewCreated can run again for the same fragment when its view is rebuilt, while
        // onDestroy unregisters only once. The check keeps EventBus from rejecting a second
        // registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleMessageCenterNum(UpdateMessageEvent event) {
        // Events without a payload are ignored. The payload must be an Integer, because the cast
        // below unboxes it and any other type throws ClassCastException.
        if (event == null || event.data == null) {
            return;
        }
        int flag = (int) event.data;
        // Only flag 101 refreshes the badge; every other value is ignored here.
        if (flag == 101) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the count from the MessageCenterManager singleton, which
                    // showCustomerInfo also sets from cu.unread_message, so the badge shows
                    // whichever value was written last.
                    int msgNum = MessageCenterManager.getInstance().getMsgCount();
                    rl_title_menu_message.setVisibility(View.VISIBLE);
                    DeviceUtils.setMessageTipCount(tv_menu_message_count, msgNum);
                }
            });
        }
    }

    @Event({R.id.ibBtnLeft})
    private void onMenuClick(View v) {
        // The host is cast without a check, so this fragment must live in a CustomerMenuActivity,
        // or the click throws ClassCastException before toggle runs.
        CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
        ca.toggle();
    }

    private void loadDashboardData() {
        // With no cached customer nothing is requested, but the spinner started by a pull must
        // still be stopped, or it would keep spinning.
        CustomerBean cu = UserCenter.defaultUserCenter().getCustomer();
        if (cu == null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    sl_layout.setRefreshing(false);
                }
            });
            return;
        }
        // A new model is created for each load, and the result comes back through the listener.
        // Both branches post their view work through runOnMainThread.
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        translatorModel.loadCustomerBoardData(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                CustomerBean cus = (CustomerBean) data;
                CustomerBean current_cu = UserCenter.defaultUserCenter().getCustomer();
                // The password is copied from the currently cached customer onto the fetched bean.
                // This read must come before setCustomer below, which replaces the cached
                // customer, so the stored record keeps the password the old one held.
                cus.password = current_cu.password;
                UserCenter.defaultUserCenter(x.app()).setCustomer(cus);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sl_layout != null) {
                            sl_layout.setRefreshing(false);
                        }
                        // Redraws from the customer just stored, which also rebuilds the pie chart
                        // and restarts its animation.
                        showCustomerInfo(updateType);
                    }
                });

            }

            @Override
            public void onLoadFailed(String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sl_layout != null) {
                            sl_layout.setRefreshing(false);
                        }
                        // On failure the views are redrawn from the previously cached customer, so
                        // the screen keeps the last known values.
                        showCustomerInfo(error);
                    }
                });
            }
        });
    }

    private void showCustomerInfo(String error) {
        // A customer with no user_id is treated like no customer. The method then returns before
        // touching any view or installing the refresh listener.
        CustomerBean cu = UserCenter.defaultUserCenter(x.app()).getCustomer();
        if (cu == null || StringUtils.isEmpty(cu.user_id)) {
            return;
        }
        LoadUserImage.loadUserHead(iv_user_avatar, cu.image_url);
        tv_user_name.setText(cu.first_name);
        // Writes the unread count into the shared manager, where the message event handler reads
        // it.
        MessageCenterManager.getInstance().setMsgCount(cu.unread_message);
        StringBuilder sb = new StringBuilder();
        // Joins city, state and country with ", " and skips empty parts. For example, city "A",
        // empty state and country "C" give "A, C", and all three filled give "A, B, C".
        if (!StringUtils.isEmpty(cu.my_city)) {
            sb.append(cu.my_city);
            if (!StringUtils.isEmpty(cu.my_state)) {
                sb.append(", ");
                sb.append(cu.my_state);
                if (!StringUtils.isEmpty(cu.my_country)) {
                    sb.append(", ").append(cu.my_country);
                }
            } else {
                if (!StringUtils.isEmpty(cu.my_country)) {
                    sb.append(", ").append(cu.my_country);
                }
            }
        } else if (!StringUtils.isEmpty(cu.my_state)) {
            sb.append(", ").append(cu.my_state);
            if (!StringUtils.isEmpty(cu.my_country)) {
                sb.append(", ").append(cu.my_country);
            }
        } else if (!StringUtils.isEmpty(cu.my_country)) {
            sb.append(", ").append(cu.my_country);
        }
        // The line is hidden only when all three parts are empty, since any non-empty part appends
        // text to sb.
        if (StringUtils.isEmpty(sb.toString().trim())) {
            tv_local.setVisibility(View.GONE);
        } else {
            tv_local.setVisibility(View.VISIBLE);
            tv_local.setText(sb.toString());
        }
        // The refresh listener is installed here rather than in onViewCreated, so swiping does
        // nothing until a customer with a user_id has been shown once. SwipeRefreshLayout holds a
        // single listener, so installing it on every redraw just replaces it.
        sl_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDashboardData();
            }
        });
        // Each counter shows its raw string count, formatted by DeviceUtils; the on-hold count
        // goes into the pending text view.
        tv_active_count.setText(DeviceUtils.formatNumber(cu.active_not_overdue_project_count));
        tv_complate_count.setText(DeviceUtils.formatNumber(cu.finalized_project_count));
        tv_overdue_count.setText(DeviceUtils.formatNumber(cu.active_overdue_project_count));
        tv_fragment_customer_dashboard_pending.setText(DeviceUtils.formatNumber(cu.onhlod_project_count));
        tv_my_wallet.setText(cu.balance_title);
        // Chart setup runs after the counters and reads the cached customer again on its own.
        initPieChart();
    }

    private void initPieChart() {
        // The customer is re-read rather than passed in, so the chart always reflects what
        // UserCenter holds at the moment of the call.
        CustomerBean cu = UserCenter.defaultUserCenter().getCustomer();
        if (cu == null) {
            return;
        }
        // This test checks only emptiness and ignores the on-hold count. Counts written as "0"
        // pass it, and the zero-total check below then hides the chart.
        if (StringUtils.isEmpty(cu.finalized_project_count) && StringUtils.isEmpty(cu.active_not_overdue_project_count) && StringUtils.isEmpty(cu.active_overdue_project_count)) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    pc_jobs.setVisibility(View.GONE);
                    rl_pie.setVisibility(View.GONE);
                }
            });
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    rl_pie.setVisibility(View.VISIBLE);
                    pc_jobs.setVisibility(View.VISIBLE);
                }
            });
            // The hole radius is a percentage of the chart radius, so 90 leaves a thin ring around
            // the centre text. A rotation of -90 degrees, the same as 270, starts the first slice
            // at the top. Entry labels, the legend, touch rotation and percent values are all off,
            // so the slices carry raw counts and no text.
            pc_jobs.setHoleRadius(90f);
            pc_jobs.setDrawCenterText(true);
            pc_jobs.setDrawHoleEnabled(true);
            pc_jobs.setRotationAngle(-90f);
            pc_jobs.setDrawEntryLabels(false);
            pc_jobs.getLegend().setEnabled(false);
            pc_jobs.setRotationEnabled(false);
            pc_jobs.setUsePercentValues(false);
            // Each count goes through parseCount, which treats an empty count as zero. The check
            // above hides the chart only when all three are empty, so a mix of empty and numeric
            // counts reaches here. The on-hold count is parsed as well even though the check above
            // never tests it.
            int cus_total_num_int = parseCount(cu.finalized_project_count) + parseCount(cu.active_overdue_project_count) + parseCount(cu.active_not_overdue_project_count);
            // The centre total adds the on-hold count to the three-status sum. For example,
            // finalized "3", overdue empty, active "2" and on-hold "1" give 3 + 0 + 2 = 5, and
            // then 6.
            int cus_total = cus_total_num_int + parseCount(cu.onhlod_project_count);
            // String.valueOf of an int is never empty, so total_num always holds the digits of
            // cus_total, and parseInt below reads the same value back.
            String total_num = StringUtils.isEmpty(String.valueOf(cus_total)) ? "" : String.valueOf(cus_total);
            // A zero total hides the chart, which covers counts that are present but all "0".
            if (Integer.parseInt(total_num) == 0) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        pc_jobs.setVisibility(View.GONE);
                        rl_pie.setVisibility(View.GONE);
                    }
                });
            } else {
                // The centre text is the total, a newline and a localized caption.
                String app_name = getActivity().getString(R.string.str_total_up);
                String total = total_num + "\n" + app_name;
                SpannableString spannableString = new SpannableString(total);
                RelativeSizeSpan one = new RelativeSizeSpan(2.8f);
                // The spans split the text at the end of the digits. For a total of 6, index 0 to
                // 1 is the number, drawn 2.8 times larger in black. Index 1 to the end, which
                // holds the newline and the caption, is drawn at 0.8 size in the second colour.
                spannableString.setSpan(one, 0, total_num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan two = new RelativeSizeSpan(0.8f);
                spannableString.setSpan(two, total_num.length(), total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.BLACK);
                spannableString.setSpan(foregroundColorSpan1, 0, total_num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff7b7b7b"));
                spannableString.setSpan(foregroundColorSpan2, total_num.length(), total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pc_jobs.setCenterText(spannableString);
                // add data
                pc_jobs.setData(generatePieData());
                // The typeface is loaded from the app assets on every call, and createFromAsset
                // throws if no font exists at that asset path.
                pc_jobs.setCenterTextTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SFUIDisplay_Light.ttf"));
                // A null description leaves the chart with no description text.
                pc_jobs.setDescription(null);
                // Both axes animate over 1000 milliseconds, so the ring draws in again on every
                // redraw, including each refresh.
                pc_jobs.animateXY(1000, 1000);
            }
        }
    }

    private int parseCount(String count) {
        // An empty count reads as zero. Any other text goes to Integer.parseInt, which throws
        // NumberFormatException on non-numeric input.
        return StringUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    private PieData generatePieData() {
        // Each colour is added in the same branch as its entry, so the two lists stay aligned
        // index for index.
        List<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        CustomerBean cu = UserCenter.defaultUserCenter().getCustomer();
        if (cu == null) {
            // Returns null when no customer is cached; initPieChart only calls this method after
            // finding one.
            return null;
        }
        // One slice per non-empty, non-zero count, in the order finalized, active not overdue,
        // overdue, on hold. For example, finalized "3", overdue empty, active "2" and on-hold "1"
        // give slices 3, 2 and 1, with the first, second and fourth colours.
        if (!StringUtils.isEmpty(cu.finalized_project_count) && Integer.parseInt(cu.finalized_project_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(cu.finalized_project_count), 0));
            colors.add(Color.parseColor("#3cbb9d"));
        }
        if (!StringUtils.isEmpty(cu.active_not_overdue_project_count) && Integer.parseInt(cu.active_not_overdue_project_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(cu.active_not_overdue_project_count), 0));
            colors.add(Color.parseColor("#fb5c46"));
        }
        if (!StringUtils.isEmpty(cu.active_overdue_project_count) && Integer.parseInt(cu.active_overdue_project_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(cu.active_overdue_project_count), 0));
            colors.add(Color.parseColor("#353535"));
        }
        if (!StringUtils.isEmpty(cu.onhlod_project_count) && Integer.parseInt(cu.onhlod_project_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(cu.onhlod_project_count), 0));
            colors.add(Color.parseColor("#ff9e05"));
        }
        // The empty label goes with the disabled legend. Zero slice space keeps the ring unbroken,
        // zero selection shift stops a tapped slice from moving outward, and drawValues off hides
        // the numbers on the slices.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);
        dataSet.setSelectionShift(0f);
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        return data;
    }

    @Override
    public void reflash() {
        // Reloads through the same path as pull-to-refresh: it fetches from the server and redraws
        // when the request completes.
        loadDashboardData();
    }

    /**
     * The name, location, edit button and avatar all open the profile the same way: a login prompt
     * when signed out, a fragment swap inside the menu activity on a pad, and otherwise
     * AutoFragmentActivity given the fragment class name in the "cls" extra.
     */
    @Event({R.id.tv_user_name})
    private void onUserNameClick(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            // getActivity returns null once the fragment is detached, and the click is then
            // dropped.
            if (ca == null) {
                return;
            }
            MyProfileFragment ff = new MyProfileFragment();
            ca.switchFragment(ca.mContent, ff);
        } else {
            Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
            intent.putExtra("cls", MyProfileFragment.class.getName());
            startActivity(intent);
        }

    }

    /**
     * Uses the same profile route as onUserNameClick, so any change to that route has to be made
     * in all four handlers.
     */
    @Event({R.id.tv_local})
    private void onLocalClick(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            if (ca == null) {
                return;
            }
            MyProfileFragment ff = new MyProfileFragment();
            ca.switchFragment(ca.mContent, ff);
        } else {
            Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
            intent.putExtra("cls", MyProfileFragment.class.getName());
            startActivity(intent);
        }

    }

    @Event({R.id.tv_my_wallet})
    private void onMyWalletClick(View v) {
        // The network is checked before login, so an offline user sees the failure toast even when
        // also signed out.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            if (ca != null) {
                CustomerMyWalletFragment ff = new CustomerMyWalletFragment();
                Bundle bundle = new Bundle();
                // Both paths send type 2 under the same "type" key: in the fragment's bundle on a
                // pad and as an intent extra otherwise.
                bundle.putInt("type", 2);
                ff.setArguments(bundle);
                ca.switchFragment(ca.mContent, ff);
            }
        } else {
            Intent intent = new Intent(getContext(), CustomerMyWalletActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    /**
     * Opens the profile through the same login check and pad-or-activity route as onUserNameClick.
     */
    @Event({R.id.ibBtnEdit})
    private void onEditBtnClick(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            if (ca == null) {
                return;
            }
            MyProfileFragment ff = new MyProfileFragment();
            ca.switchFragment(ca.mContent, ff);
        } else {
            Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
            intent.putExtra("cls", MyProfileFragment.class.getName());
            startActivity(intent);
        }
    }

    /**
     * The avatar opens the profile through the same route as the name.
     */
    @Event({R.id.iv_user_avatar})
    private void onUserAvatarClick(View v) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            if (ca == null) {
                return;
            }
            MyProfileFragment ff = new MyProfileFragment();
            ca.switchFragment(ca.mContent, ff);
        } else {
            Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
            intent.putExtra("cls", MyProfileFragment.class.getName());
            startActivity(intent);
        }
    }

    /**
     * The job-list shortcuts differ only in the type value: 4 here, 1 for active, 2 for completed,
     * 5 for overdue and 6 for on hold. Each also sends is_from_dashboard set to true.
     */
    @Event({R.id.ll_all_jobs})
    private void onAllJobsClick(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        // On a pad the arguments travel in a bundle on JobsListFragment, otherwise as intent
        // extras on JobsListActivity. Both use the same keys and values.
        if (DeviceUtils.isPad()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            bundle.putBoolean("is_from_dashboard", true);
            JobsListFragment f = new JobsListFragment();
            f.setArguments(bundle);
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            ca.switchFragment(ca.mContent, f);
        } else {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("is_from_dashboard", true);
            startActivity(intent);
        }
    }

    @Event({R.id.ll_active_jobs})
    private void onActiveJobsClick(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putBoolean("is_from_dashboard", true);
            JobsListFragment f = new JobsListFragment();
            f.setArguments(bundle);
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            ca.switchFragment(ca.mContent, f);
        } else {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("is_from_dashboard", true);
            startActivity(intent);
        }

    }

    @Event({R.id.ll_completed_jobs})
    private void onCompletedJobsClick(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putBoolean("is_from_dashboard", true);
            JobsListFragment f = new JobsListFragment();
            f.setArguments(bundle);
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            ca.switchFragment(ca.mContent, f);
        } else {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("is_from_dashboard", true);
            startActivity(intent);
        }
    }

    @Event({R.id.ll_overdue_jobs})
    private void onOverdueJobsClick(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 5);
            bundle.putBoolean("is_from_dashboard", true);
            JobsListFragment f = new JobsListFragment();
            f.setArguments(bundle);
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            ca.switchFragment(ca.mContent, f);
        } else {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("is_from_dashboard", true);
            startActivity(intent);
        }

    }

    @Event({R.id.ll_onhold_jobs})
    private void onClickPendingListener(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putBoolean("is_from_dashboard", true);
            JobsListFragment f = new JobsListFragment();
            f.setArguments(bundle);
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            ca.switchFragment(ca.mContent, f);
        } else {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("is_from_dashboard", true);
            startActivity(intent);
        }
    }

    /**
     * After the same network and login checks, messages open MessageCenterFragment inside the menu
     * activity on a pad and MessageCenterActivity otherwise.
     */
    @Event({R.id.ll_message})
    private void onClickMessage(View v) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
            return;
        }
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        if (DeviceUtils.isPad()) {
            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
            MessageCenterFragment f = new MessageCenterFragment();
            ca.switchFragment(ca.mContent, f);
        } else {
            Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
            startActivity(intent);
        }
    }
}
