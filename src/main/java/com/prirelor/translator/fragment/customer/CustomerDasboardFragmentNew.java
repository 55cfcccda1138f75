/*
 * Customer dashboard: shows the total, active and finalized project counts of the stored customer
 * and routes taps on its tiles to the jobs list, wallet and points screens. onCreateView looks up
 * the views and registers this fragment as click listener for the six tiles and the menu button.
 * onViewCreated then calls bindCustomerBoard, which fills the counts from UserCenter. reflash
 * calls loadBoardData, which either posts DashboardNoCustomerRunnable when no customer is stored
 * or requests board data from TranslatorModelImpl with a DashboardBoardDataListener. The static
 * helpers let those listener and runnable classes read the layouts and run loading or binding
 * again.
 */
package com.prirelor.translator.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.NewPointsActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.activity.customer.CustomerMyWalletActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

import unnamed.DashboardBoardDataListener;
import unnamed.DashboardHuaweiRunnable;
import unnamed.DashboardNoCustomerRunnable;
import unnamed.DashboardRefreshListener;

public class CustomerDasboardFragmentNew extends BaseFragment implements View.OnClickListener {

    private SFUITextView allProjectCountText;
    /**
     * Active and finalized counts are shown as HTML: the label in one font color, two spaces, then
     * the count in another color.
     */
    private SFUITextView activeProjectCountText;
    private SFUITextView finalizedProjectCountText;

    private LinearLayout activeJobsLayout;

    private LinearLayout newJobsLayout;

    private LinearLayout completedJobsLayout;

    private LinearLayout walletLayout;

    private LinearLayout walletHistoryLayout;

    private LinearLayout pointsLayout;

    /**
     * Gets its refresh listener only inside bindCustomerBoard and only when a customer is stored,
     * so before that a pull has no handler from this class.
     */
    private SwipeRefreshLayout swipeRefreshLayout;


    private void bindCustomerBoard() {
        // Returns when there is no activity or the fragment is not added, because getString and
        // getActivity below need an attached activity; the static bindCustomerBoard lets listener
        // classes call this after asynchronous work.
        if(this==null||getActivity()==null||!isAdded()){
            return;
        }
        setTitleText(getString(R.string.assignment_dashboard));
		// Reads the customer cached in UserCenter; nothing here fetches it, so the counts reflect
		// whatever was stored last.
		CustomerBean userInfo = UserCenter.defaultUserCenter(x.app()).getCustomer();
        if (userInfo != null) {
            swipeRefreshLayout.setOnRefreshListener(new DashboardRefreshListener(this));
            // For an active count of 3 the text becomes the active label, two spaces, then 3, and
            // only the 3 gets the highlight color; the finalized line below uses a different
            // highlight color.
            String activeString = "<font color=\"#ffffff\">"+getActivity().getString(R.string.active_tasks_text) + "  "+"</font><font color=\"#FFC038\">" +userInfo.active_project_count+"</font>";
            String finalizedString = "<font color=\"#ffffff\">"+getActivity().getString(R.string.finalized_tasks_text) + "  "+"</font><font color=\"#FC3A6A\">"+userInfo.finalized_project_count+"</font>";
            activeProjectCountText.setText(Html.fromHtml(activeString));
            finalizedProjectCountText.setText(Html.fromHtml(finalizedString));
            allProjectCountText.setText(userInfo.all_project_count);
            // Only when Global.isHuawei is set, DashboardHuaweiRunnable is posted to the UI
            // thread.
            if (Global.isHuawei) {
                getActivity().runOnUiThread(new DashboardHuaweiRunnable(this));
            }
        }
    }

    private void loadBoardData() {
        // With no stored customer it skips the request and runs DashboardNoCustomerRunnable on the
        // UI thread instead.
        if (UserCenter.defaultUserCenter().getCustomer() == null) {
            getActivity().runOnUiThread(new DashboardNoCustomerRunnable(this));
            return;
        }
        // The result goes to DashboardBoardDataListener, which holds this fragment and can bind
        // again through the static helpers.
        new TranslatorModelImpl().loadCustomerBoardData(new DashboardBoardDataListener(this));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates through the activity with a null parent; the inflater and container arguments
        // go unused.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_customer_dashboard, null);
        allProjectCountText = (SFUITextView)view.findViewById(R.id.all_project_count_text);
        activeProjectCountText = (SFUITextView)view.findViewById(R.id.active_project_count_text);
        finalizedProjectCountText = (SFUITextView)view.findViewById(R.id.finalized_project_count_text);
        activeJobsLayout =(LinearLayout) view.findViewById(R.id.active_jobs_layout);
        newJobsLayout =(LinearLayout) view.findViewById(R.id.new_jobs_layout);
        completedJobsLayout = (LinearLayout)view.findViewById(R.id.completed_jobs_layout);
        walletLayout = (LinearLayout) view.findViewById(R.id.wallet_layout);
        walletHistoryLayout = (LinearLayout)view.findViewById(R.id.wallet_history_layout);
        pointsLayout = (LinearLayout)view.findViewById(R.id.points_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        activeJobsLayout.setOnClickListener(this);
        newJobsLayout.setOnClickListener(this);
        completedJobsLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        walletHistoryLayout.setOnClickListener(this);
        pointsLayout.setOnClickListener(this);
        // The menu button shares onClick with the tiles and is told apart by its id.
        view.findViewById(R.id.title_left_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title before binding, so it shows even when bindCustomerBoard finds no
        // customer.
        setTitleText(getString(R.string.assignment_dashboard));
        bindCustomerBoard();
    }

    @Override
    public void reflash() {
        super.reflash();
        // A refresh fetches new board data instead of only binding the cached customer again.
        loadBoardData();
    }

    // Accessors used by the listener classes.
    public static void reloadBoardData(CustomerDasboardFragmentNew dashboardFragmentNew) {
        // Lets listener classes start a new board load on this fragment.
        dashboardFragmentNew.loadBoardData();
    }

    public static LinearLayout getWalletLayout(CustomerDasboardFragmentNew dashboardFragmentNew) {
        return dashboardFragmentNew.walletLayout;
    }

    public static LinearLayout getPointsLayout(CustomerDasboardFragmentNew dashboardFragmentNew) {
        return dashboardFragmentNew.pointsLayout;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(CustomerDasboardFragmentNew dashboardFragmentNew) {
        return dashboardFragmentNew.swipeRefreshLayout;
    }



    public static void bindCustomerBoard(CustomerDasboardFragmentNew dashboardFragmentNew) {
        // Static overload with the same name, forwarding to the private instance method for
        // listener classes.
        dashboardFragmentNew.bindCustomerBoard();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cast assumes the host is CustomerMenuActivityNew.
        if (id == R.id.title_left_button) {
            ( (CustomerMenuActivityNew)getActivity()).toggle();
        } else if (id == R.id.active_jobs_layout) {
            // The three job tiles all open JobsListActivity and differ only in the int extra
            // "type": active 4, new 1, completed 2.
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (id == R.id.new_jobs_layout) {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.completed_jobs_layout) {
            Intent intent = new Intent(getActivity(), JobsListActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.wallet_layout) {
            // Wallet and wallet history open the same CustomerMyWalletActivity with "type" 1 and
            // 2.
            Intent intent = new Intent(getContext(), CustomerMyWalletActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.wallet_history_layout) {
            Intent intent = new Intent(getContext(), CustomerMyWalletActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.points_layout) {
            // The points screen opens only when there is a network connection; otherwise the
            // connect-network message is shown through showErrorText.
            if (!DeviceUtils.isNetworkConnect(getActivity())) {
                showErrorText(getActivity().getString(R.string.message_connect_network_text));
            } else {
                Intent pointsIntent = new Intent(getActivity(), NewPointsActivity.class);
                startActivity(pointsIntent);
            }
        }
    }
}
