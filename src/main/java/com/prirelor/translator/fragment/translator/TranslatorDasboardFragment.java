package com.prirelor.translator.fragment.translator;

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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.MessageCenterActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.activity.translator.TranslatorMyWalletActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.event.UpdateMessageEvent;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.pad.translator.TranslatorMyWalletFragment;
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

@ContentView(R.layout.fragment_translator_dashboard_new2)
public class TranslatorDasboardFragment extends BaseFragment {

    @ViewInject(R.id.tv_user_name)
    private TextView userNameView;
    @ViewInject(R.id.tv_local)
    private TextView localView;
    @ViewInject(R.id.iv_user_avatar)
    private ImageView userAvatarView;
    @ViewInject(R.id.pc_jobs)
    private PieChart jobsPieChart;
    @ViewInject(R.id.tv_active_count)
    private TextView activeCountView;
    @ViewInject(R.id.tv_complate_count)
    private TextView completedCountView;
    @ViewInject(R.id.tv_overdue_count)
    private TextView overdueCountView;
    @ViewInject(R.id.tv_my_wallet)
    private TextView myWalletView;
    @ViewInject(R.id.swipe_layout)
    private SwipeRefreshLayout refreshLayout;
    private TranslatorBean translator;
    private String title;
    @ViewInject(R.id.rl_pie)
    private RelativeLayout pieLayout;
    @ViewInject(R.id.rl_title_menu_message)
    private RelativeLayout menuMessageLayout;
    @ViewInject(R.id.tv_menu_message_count)
    private TextView menuMessageCountView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getActivity().getString(R.string.dashboard));
        showTranslatorInfo("");
        // The guard stops a second registration when the view is created again while the fragment
        // instance is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields. Those
        // fields are null until this has run.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Subscribe
    public void handleMessageCenterNum(UpdateMessageEvent event) {
        if (event != null && event.data != null) {
            // The cast requires event.data to be an Integer. Any other type throws
            // ClassCastException. Only flag 101 refreshes the badge.
            int flag = (int) event.data;
            if (flag == 101) {
                // The badge is shown whenever this event arrives, and the count is read when the
                // runnable runs, not when the event is posted.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int num = MessageCenterManager.
                                getInstance().getMsgCount();
                        menuMessageLayout.setVisibility(View.VISIBLE);
                        DeviceUtils.setMessageTipCount(menuMessageCountView, num);
                        Logger.e("handleMessageCenterNum--------num: " + num);
                    }
                });
            }
        }
    }

    /**
     * The host activity must be TranslatorMenuActivityNew, or the cast throws ClassCastException.
     * The same holds for every pad branch below.
     */
    @Event(R.id.img_menu)
    private void onMenuClick(View view) {
        ((TranslatorMenuActivityNew) getActivity()).toggle();
    }

    /**
     * Stops the refresh spinner in every outcome. With no logged-in translator it only clears the
     * spinner. Otherwise it reloads board data, stores the result, and rebinds the views on
     * success or failure. After a failure the views show the previously stored bean.
     */
    private void dismissEarnDialog() {
        if (UserCenter.defaultUserCenter().getTranslator() == null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Callbacks may arrive off the main thread, so every view change below is posted
            // through runOnMainThread.
            new TranslatorModelImpl().loadTranslatorBoardData(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    TranslatorBean latestBean = UserCenter.defaultUserCenter().getTranslator();
                    TranslatorBean b = (TranslatorBean) data;
                    // Keeps the locally stored password on the fresh bean before it replaces the
                    // stored translator, so that field carries over from the current bean rather
                    // than coming only from the loaded data.
                    b.password = latestBean.password;
                    UserCenter.defaultUserCenter(x.app()).setTranslator(b);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            showTranslatorInfo("");
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            showTranslatorInfo(msg);
                        }
                    });

                }
            });
        }
    }

    private void showTranslatorInfo(String msg) {
        final TranslatorBean translator = UserCenter.defaultUserCenter(x.app()).getTranslator();
        // With no stored translator or no user_id, the method returns early and nothing is bound,
        // including the pull-to-refresh listener below.
        if (translator == null || StringUtils.isEmpty(translator.user_id)) {
            return;
        }
        //用户头像
        LoadUserImage.loadUserHead(userAvatarView, translator.image_url);
        //用户名称
        userNameView.setText(StringUtils.isEmpty(translator.first_name) ? translator.user_name : translator.first_name);

        // The unread count from the latest translator data becomes the shared message count that
        // handleMessageCenterNum later reads.
        MessageCenterManager.getInstance().setMsgCount(translator.unread_message);
        //用户所在地
        StringBuilder local = new StringBuilder();
        // Joins the non-empty parts of city, state and country with ", ". A full set gives "city,
        // state, country", and city plus country gives "city, country".
        if (!StringUtils.isEmpty(translator.my_city)) {
            local.append(translator.my_city);
            if (!StringUtils.isEmpty(translator.my_state)) {
                local.append(", ");
                local.append(translator.my_state);
                if (!StringUtils.isEmpty(translator.my_country)) {
                    local.append(", ");
                    local.append(translator.my_country);
                }

            } else if (!StringUtils.isEmpty(translator.my_country)) {
                local.append(", ");
                local.append(translator.my_country);
            }

        } else if (!StringUtils.isEmpty(translator.my_state)) {
            local.append(", ");
            local.append(translator.my_state);
            if (!StringUtils.isEmpty(translator.my_country)) {
                local.append(", ");
                local.append(translator.my_country);
            }

        } else if (!StringUtils.isEmpty(translator.my_country)) {
            local.append(", ");
            local.append(translator.my_country);
        }

        // Trimming means text made only of whitespace hides the view rather than showing a blank
        // line.
        if (StringUtils.isEmpty(local.toString().trim())) {
            localView.setVisibility(View.GONE);
        } else {
            localView.setVisibility(View.VISIBLE);
            localView.setText(local.toString());
        }
        /*
        *下拉刷新
         */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dismissEarnDialog();
            }
        });

        //Active jobs
        activeCountView.setText(DeviceUtils.formatNumber(translator.active_no_overdue_job_count));
        //Completed jobs
        completedCountView.setText(DeviceUtils.formatNumber(translator.completed_job_count));
        //Overdue jobs
        overdueCountView.setText(DeviceUtils.formatNumber(translator.active_overdue_job_count));
        //My Wallet
        myWalletView.setText(translator.my_wallet_title);

        try {
            updatePieChart();
        } catch (Exception e) {
            e.printStackTrace();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    jobsPieChart.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updatePieChart() {
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        if (translatorBean == null) return;
        if (StringUtils.isEmpty(translatorBean.active_no_overdue_job_count) &&
                StringUtils.isEmpty(translatorBean.completed_job_count) &&
                StringUtils.isEmpty(translatorBean.active_no_overdue_job_count)) {
            jobsPieChart.setVisibility(View.GONE);
            pieLayout.setVisibility(View.GONE);
            return;
        }
        // Visibility changes are posted to the main thread. The chart setup that follows runs on
        // the calling thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                jobsPieChart.setVisibility(View.VISIBLE);
                pieLayout.setVisibility(View.VISIBLE);
            }
        });
        //设置圆洞半径
        jobsPieChart.setHoleRadius(90f);
        //设置圆环中间是否有文字
        jobsPieChart.setDrawCenterText(true);
        //设置是否显示圆洞,设置为true才能显示圆环
        jobsPieChart.setDrawHoleEnabled(true);
        //设置起始角度，-90 使起点在12点钟方向
        jobsPieChart.setRotationAngle(-90);
        //是否显示文字
        jobsPieChart.setDrawEntryLabels(false);

        Legend legend = jobsPieChart.getLegend();    //设置比例图
        legend.setEnabled(false);
        jobsPieChart.setRotationEnabled(false);
        // Slices are sized by raw job counts, not by converted percentages.
        jobsPieChart.setUsePercentValues(false);  //设置显示成百分比
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric count. The
        // try/catch in showTranslatorInfo catches it and hides the chart. For example, 3 active, 2
        // overdue and 4 completed give activeCount 5 and a total of 9.
        int activeCount = Integer.parseInt(translatorBean.active_no_overdue_job_count) + Integer.parseInt(translatorBean.active_overdue_job_count);

        int totalJobCount = +Integer.parseInt(translatorBean.completed_job_count) + activeCount;
        final String count = String.valueOf(totalJobCount);
        // A total of zero would leave createPieData with no entries, so the chart and its frame
        // are hidden instead of drawing an empty ring.
        if (Integer.parseInt(count) == 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    jobsPieChart.setVisibility(View.GONE);
                    pieLayout.setVisibility(View.GONE);
                }
            });
            return;
        }
        String countText = count + "\n";
        countText += getActivity().getString(R.string.str_total_up);
        SpannableString countSS = new SpannableString(countText);
        // The spans split on count.length(): the digits grow to 2.8x and turn black, and
        // everything from the newline onward shrinks to 0.8x in grey. For total 9, "9" covers
        // index 0 to 1 and the label starts at index 1.
        countSS.setSpan(new RelativeSizeSpan(2.8f), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countSS.setSpan(new RelativeSizeSpan(0.8f), count.length(), countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countSS.setSpan(new ForegroundColorSpan(Color.BLACK), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countSS.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7b7b7b")), count.length(), countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jobsPieChart.setCenterText(countSS);
        //设置数据
        jobsPieChart.setData(createPieData());
        // The font is read from the app assets on every refresh. If the file is missing,
        // createFromAsset throws, and the outer catch hides the chart.
        jobsPieChart.setCenterTextTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/SFUIDisplay_Light.ttf"));
        jobsPieChart.setDescription(null);
        // The ring animates on both axes for 1000 ms each time data is rebound.
        jobsPieChart.animateXY(1000, 1000);
    }

    /**
     * Builds one slice per non-zero count, so no zero-width slices are drawn. Colors are added in
     * step with entries, so slice i always gets color i: completed, then active, then overdue.
     * Returns null when no translator is stored.
     */
    private PieData createPieData() {
        List<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        if (translatorBean == null) return null;

        // An empty count is skipped before parsing, but a non-numeric value still throws here and
        // ends up in the caller's catch.
        if (!StringUtils.isEmpty(translatorBean.completed_job_count) && Integer.parseInt(translatorBean.completed_job_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(translatorBean.completed_job_count), 0));
            colors.add(Color.parseColor("#3cbb9d"));
        }
        if (!StringUtils.isEmpty(translatorBean.active_no_overdue_job_count) && Integer.parseInt(translatorBean.active_no_overdue_job_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(translatorBean.active_no_overdue_job_count), 0));
            colors.add(Color.parseColor("#fb5c46"));
        }
        if (!StringUtils.isEmpty(translatorBean.active_overdue_job_count) && Integer.parseInt(translatorBean.active_overdue_job_count) != 0) {
            entries.add(new PieEntry(Float.parseFloat(translatorBean.active_overdue_job_count), 0));
            colors.add(Color.parseColor("#353535"));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        //设置条目直接间隙
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);
        //设置选中时放大的距离
        dataSet.setSelectionShift(0f);
        PieData pieData = new PieData(dataSet);
        // Slice values are not drawn, so the centre total is the only number shown on the chart.
        pieData.setDrawValues(false);
        return pieData;
    }

    /**
     * A refresh from outside follows the same path as a swipe.
     */
    @Override
    public void reflash() {
        dismissEarnDialog();
    }

    @Event(R.id.tv_user_name)
    private void onUserNameClick(View view) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            // On a pad the profile replaces the current content inside the menu activity. On a
            // phone it opens in AutoFragmentActivity, which gets the fragment class name through
            // the "cls" extra.
            if (DeviceUtils.isPad()) {
                MyProfileFragment fragment = new MyProfileFragment();
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
                intent.putExtra("cls", MyProfileFragment.class.getName());
                startActivity(intent);
            }
        }
    }

    @Event(R.id.tv_local)
    private void onLocalClick(View view) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            if (DeviceUtils.isPad()) {
                MyProfileFragment fragment = new MyProfileFragment();
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
                intent.putExtra("cls", MyProfileFragment.class.getName());
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_dashboard_wallet)
    private void onMyWalletClick(View view) {
        // The network check comes before the login check, so an offline user sees the toast even
        // when logged out.
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
        } else if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            if (DeviceUtils.isPad()) {
                TranslatorMyWalletFragment fragment = new TranslatorMyWalletFragment();
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                if (DeviceUtils.isPad()) {
                    TranslatorMyWalletFragment fragment = new TranslatorMyWalletFragment();
                    TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                    toggleActivity.switchFragment(toggleActivity.mContent, fragment);
                } else {
                    Intent intent = new Intent(getActivity(), TranslatorMyWalletActivity.class);
                    // The wallet activity receives type 1 as an int extra.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        }

    }

    @Event(R.id.btn_edit)
    private void onEditBtnClick(View view) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            if (DeviceUtils.isPad()) {
                MyProfileFragment fragment = new MyProfileFragment();
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
                intent.putExtra("cls", MyProfileFragment.class.getName());
                startActivity(intent);
            }
        }
    }

    @Event(R.id.iv_user_avatar)
    private void onUserAvatarClick(View view) {
        if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            if (DeviceUtils.isPad()) {
                MyProfileFragment fragment = new MyProfileFragment();
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), AutoFragmentActivity.class);
                intent.putExtra("cls", MyProfileFragment.class.getName());
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_dashboard_all)
    private void onAllJobsClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
        } else if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            // The pad and phone branches must pass the same "type" value and the is_from_dashboard
            // flag, here 4, so both list screens open in the same mode.
            if (DeviceUtils.isPad()) {
                Bundle b = new Bundle();
                b.putInt("type", 4);
                b.putBoolean("is_from_dashboard", true);

                JobsListFragment fragment = new JobsListFragment();
                fragment.setArguments(b);
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), JobsListActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("is_from_dashboard", true);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_dashboard_active)
    private void onActiveJobsClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
        } else if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            // The same pairing holds with type 1 for this entry.
            if (DeviceUtils.isPad()) {
                Bundle b = new Bundle();
                b.putInt("type", 1);
                b.putBoolean("is_from_dashboard", true);
                JobsListFragment fragment = new JobsListFragment();
                fragment.setArguments(b);
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), JobsListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("is_from_dashboard", true);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_dashboard_completed)
    private void onCompletedJobsClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
        } else if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            // The same pairing holds with type 2 for this entry.
            if (DeviceUtils.isPad()) {
                Bundle b = new Bundle();
                b.putInt("type", 2);
                b.putBoolean("is_from_dashboard", true);
                JobsListFragment fragment = new JobsListFragment();
                fragment.setArguments(b);

                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), JobsListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("is_from_dashboard", true);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_dashboard_overdue)
    private void onOverdueJobsClick(View view) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
        } else if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            // The same pairing holds with type 5 for this entry.
            if (DeviceUtils.isPad()) {
                Bundle b = new Bundle();
                b.putInt("type", 5);
                b.putBoolean("is_from_dashboard", true);
                JobsListFragment fragment = new JobsListFragment();
                fragment.setArguments(b);
                TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
                toggleActivity.switchFragment(toggleActivity.mContent, fragment);
            } else {
                Intent intent = new Intent(getActivity(), JobsListActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("is_from_dashboard", true);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.rl_title_menu_message)
    private void onClickMessage(View view) {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
        } else if (!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
        } else {
            if (DeviceUtils.isPad()) {
                showMessageCenter();
            } else {
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            }
        }
    }

    /**
     * Replaces the current content of the menu activity with a new message center fragment each
     * time it is called.
     */
    private void showMessageCenter() {
        MessageCenterFragment fragment = new MessageCenterFragment();
        TranslatorMenuActivityNew toggleActivity = (TranslatorMenuActivityNew) getActivity();
        toggleActivity.switchFragment(toggleActivity.mContent, fragment);
    }
}
