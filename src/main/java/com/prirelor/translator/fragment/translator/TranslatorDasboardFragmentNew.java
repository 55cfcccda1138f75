/*
 * Drives the translator home dashboard: on view creation it fills the word, project and wallet
 * figures from the translator cached in UserCenter and picks one of three background images at
 * random. Pull-to-refresh and reflash both go through loadBoardData, which asks
 * TranslatorModelImpl for fresh board data and hands the result to a BoardDataCallback holding
 * this fragment. Click handlers open job list or wallet screens, with a "type" extra choosing what
 * they show.
 */
package com.prirelor.translator.fragment.translator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.NewPointsActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.activity.translator.TranslatorWalletActivity;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.BoardDataCallback;
import unnamed.BoardRefreshListener;
import unnamed.HuaweiLayoutRunnable;
import unnamed.NoTranslatorRunnable;

@ContentView(R.layout.fragment_translator_dasboard_new)
public class TranslatorDasboardFragmentNew extends BaseFragment {

    /**
     * These fields are filled by x.view().inject in onCreateView from the matching layout ids, so
     * they stay null until that call.
     */
    @ViewInject(R.id.mWordCountText)
    private TextView wordCountText;
    @ViewInject(R.id.mProjectCountText)
    private TextView projectCountText;
    @ViewInject(R.id.mWalletText)
    private TextView walletText;
    @ViewInject(R.id.mRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.mAllJobsLayout)
    private LinearLayout allJobsLayout;
    @ViewInject(R.id.mActiveJobsLayout)
    private LinearLayout activeJobsLayout;
    @ViewInject(R.id.mPaymentsLayout)
    private LinearLayout paymentsLayout;
    @ViewInject(R.id.mBalanceLayout)
    private LinearLayout balanceLayout;
    @ViewInject(R.id.mBackgroundLayout)
    private LinearLayout backgroundLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the inherited injected flag, then lets xUtils inflate the @ContentView layout and
        // bind the @ViewInject fields and @Event handlers.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.main_menu_home));
        //更新数据
        updateBoardViews();

        //随机一张图片
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, one index for each entry of resIds; for example, 0 selects
        // translator_flow3.
        int index = random.nextInt(3);
        int[] resIds = {R.drawable.translator_flow3, R.drawable.translator_flow2, R.drawable.translator_flow1};
        backgroundLayout.setBackgroundResource(resIds[index]);
    }

    @Override
    public void reflash() {
        // Refreshing goes to the network through loadBoardData rather than redrawing from the
        // cached translator.
        loadBoardData();
    }

    /**
     * The refresh listener is attached only when a translator is cached, so with none the swipe
     * gesture has no listener and the texts keep their layout values.
     */
    private void updateBoardViews() {
        TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
        if (translatorBean == null) return;
        refreshLayout.setOnRefreshListener(new BoardRefreshListener(TranslatorDasboardFragmentNew.this));
        wordCountText.setText(translatorBean.al_word_count);
        projectCountText.setText(translatorBean.al_project_count);
        // The wallet value gets a leading dollar sign; for example, a wallet of 12.50 reads
        // "$12.50".
        walletText.setText("$" + translatorBean.my_wallet);
        if (Global.isHuawei) {
            // On Huawei devices an extra layout step is posted to the UI thread with this
            // fragment, after the texts are set.
            getActivity().runOnUiThread(new HuaweiLayoutRunnable(TranslatorDasboardFragmentNew.this));

        }
    }

    /**
     * Without a translator, NoTranslatorRunnable is posted and no request is made; otherwise a new
     * TranslatorModelImpl fetches the board data and BoardDataCallback receives the result
     * together with this fragment.
     */
    private void loadBoardData() {
        // Unlike updateBoardViews, this uses defaultUserCenter() with no application argument.
        if (UserCenter.defaultUserCenter().getTranslator() == null) {
            getActivity().runOnUiThread(new NoTranslatorRunnable(TranslatorDasboardFragmentNew.this));
            return;
        }
        TranslatorModelImpl translatorModel = new TranslatorModelImpl();
        translatorModel.loadTranslatorBoardData(new BoardDataCallback(TranslatorDasboardFragmentNew.this));
    }

    @Event(2131624432)
    private void onActiveClick(View v) {
        Intent intent = new Intent(getActivity(), JobsListActivity.class);
        // The "type" extra picks the job list: 1 here, 2 for completed jobs and 4 for all jobs.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Event(R.id.mCompletedJobsLayout)
    private void onCompletedClick(View v) {
        Intent intent = new Intent(getActivity(), JobsListActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Event(R.id.mAllJobsLayout)
    private void onAllClick(View v) {
        Intent intent = new Intent(getActivity(), JobsListActivity.class);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    /**
     * Same target and type 4 as onAllClick, bound to a second layout id, so both views open the
     * full job list.
     */
    @Event(R.id.mLayoutAllJobs)
    private void onAllJobsClick(View v) {
        Intent intent = new Intent(getActivity(), JobsListActivity.class);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    @Event(2131624485)
    private void onPaymentsClick(View v) {
        // The wallet screen opens with type 1 here and with type 2 from onBalanceClick.
        Intent intent = new Intent(getActivity(), TranslatorWalletActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Event(2131624486)
    private void onBalanceClick(View v) {
        Intent intent = new Intent(getActivity(), TranslatorWalletActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Event(R.id.mPointsLayout)
    private void pointsClick(View v) {
        // The points screen opens only when there is a network connection; otherwise an error text
        // is shown and nothing starts.
        if (!DeviceUtils.isNetworkConnect(getActivity())) {
            showErrorText(getActivity().getString(R.string.no_netword));
            return;
        }
        Intent service = new Intent(getActivity(), NewPointsActivity.class);
        startActivity(service);
    }

    @Event(R.id.menu)
    private void onMenuClick(View v) {
        // The host must be a TranslatorMenuActivityNew; any other host makes this cast throw
        // ClassCastException.
        TranslatorMenuActivityNew mainActivity = (TranslatorMenuActivityNew) getActivity();
        mainActivity.toggle();
    }

    /**
     * These static methods take the fragment as a parameter and expose its private refresh layout,
     * job and wallet layouts and board methods to classes in other packages.
     */
    public static SwipeRefreshLayout getRefreshLayout(TranslatorDasboardFragmentNew fragment) {
        return fragment.refreshLayout;
    }

    public static void updateBoardViews(TranslatorDasboardFragmentNew tdf) {
        tdf.updateBoardViews();
    }

    public static void loadBoardData(TranslatorDasboardFragmentNew tdf) {
        tdf.loadBoardData();
    }

    public static LinearLayout getActiveJobsLayout(TranslatorDasboardFragmentNew tdf) {
        return tdf.activeJobsLayout;
    }

    public static LinearLayout getAllJobsLayout(TranslatorDasboardFragmentNew tdf) {
        return tdf.allJobsLayout;
    }

    public static LinearLayout getBalanceLayout(TranslatorDasboardFragmentNew tdf) {
        return tdf.balanceLayout;
    }

    public static LinearLayout getPaymentsLayout(TranslatorDasboardFragmentNew tdf) {
        return tdf.paymentsLayout;
    }
}
