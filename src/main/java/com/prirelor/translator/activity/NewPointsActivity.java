/*
 * Shows point statistics in a list header above a pull-to-refresh list, and opens
 * NewPointsDetailActivity with a filter chosen by header taps. onCreate sets the layout and builds
 * the header, adapter and refresh listener; onResume calls loadDatas on every resume, which runs
 * the base loading and then requests statistics through NewPointsModelImpl with a callback built
 * with this activity. Static accessors hand the header views, buttons and list to that callback
 * and the refresh listener, and updateCountView formats a count into a view and toggles its
 * button.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.PointsAdapter;
import com.prirelor.translator.mvp.model.NewPointsModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;

import unnamed.NewPointsBackClickListener2;
import unnamed.NewPointsRefreshListener2;
import unnamed.PointsStatisticsCallback2;

public class NewPointsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header views bound in initHeaderView; they are null until onCreate has run.
	 */
	private SFUITextView totalView;
	private SFUITextView earnedView;
	private SFUITextView spentView;
	private SFUITextView earnedWeeklyView;
	private SFUITextView spentWeeklyView;
	private SFUITextView totalWeeklyView;
	private SFUITextView totalLabelView;
	private SFUITextView earnedLabelView;
	private SFUITextView spentLabelView;
	private Button earnButton;
	private Button spentButton;
	private Button allWeeklyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_points);
		initViews();
	}

	private void initViews() {
		setTitleText(getString(R.string.txt_my_points));
		findViewById(R.id.order_left_btn).setOnClickListener(new NewPointsBackClickListener2(this));
		// The list must be found before initHeaderView, which adds the header to
		// listView.getRefreshableView().
		listView = (PullToRefreshListView) findViewById(R.id.points_listview);
		initHeaderView();
		adapter = new PointsAdapter(this);
		listView.setAdapter(adapter);
		// PULL_FROM_START allows only pull-down refresh, so the list has no pull-up paging.
		listView.setRefreshing();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new NewPointsRefreshListener2(this));
	}

	public static void reloadData(NewPointsActivity context) {
		context.reflash();
	}

	public static void updateCountView(NewPointsActivity context, boolean state, int dataCount, SFUITextView sfuiTextView, Button btn) {
		context.updatePointsView(state, dataCount, sfuiTextView, btn);
	}

	/**
	 * With state true the count is shown numerically: 0 gives "0" and disables the button, -3
	 * gives "-3" and 5 gives "+5", both enabling it; a null button is skipped. With state false
	 * the view gets a label: txt_earned_view for 1 or -1, txt_my_points for any other count.
	 */
	private void updatePointsView(boolean state, int count, SFUITextView view, Button btn) {
        if (state) {
            if (0 == count) {
                // 积分为0
                view.setText(count+"");
                if (null != btn) {
                    btn.setEnabled(false);
                }
            } else if (count < 0) {
                view.setText(count+"");
                if (null != btn) {
                    btn.setEnabled(true);
                }
            } else {
                view.setText("+"+count);
                if (null != btn) {
                    btn.setEnabled(true);
                }
            }
        } else {
            if (1 == count || -1 == count) {
                view.setText(getString(R.string.txt_earned_view));
            } else {
                view.setText(getString(R.string.txt_my_points));
            }
        }
	}

	public static PullToRefreshListView getListView(NewPointsActivity context) {
		return context.listView;
	}

	private void initHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.header_points, null);
		totalView = (SFUITextView) headerView.findViewById(R.id.total_count_view);
		earnedView = (SFUITextView) headerView.findViewById(R.id.earned_count_view);
		spentView = (SFUITextView) headerView.findViewById(R.id.spent_count_view);
		earnedWeeklyView = (SFUITextView) headerView.findViewById(R.id.earned_weekly_count_view);
		spentWeeklyView = (SFUITextView) headerView.findViewById(R.id.spent_weekly_count_view);
		totalLabelView = (SFUITextView) headerView.findViewById(R.id.total_view);
		earnedLabelView = (SFUITextView) headerView.findViewById(R.id.earned_view);
		spentLabelView = (SFUITextView) headerView.findViewById(R.id.spent_view);
		totalWeeklyView = (SFUITextView) headerView.findViewById(R.id.total_weekly_view);
		earnButton = (Button) headerView.findViewById(R.id.earned_weekly_count_btn);
		spentButton = (Button) headerView.findViewById(R.id.spent_weekly_count_btn);
		allWeeklyButton = (Button) headerView.findViewById(R.id.all_weekly_count_btn);
		earnButton.setOnClickListener(this);
		spentButton.setOnClickListener(this);
		allWeeklyButton.setOnClickListener(this);
		totalView.setOnClickListener(this);
		// The header is added before setAdapter is called in initViews, the order older ListView
		// versions require for headers.
		listView.getRefreshableView().addHeaderView(headerView);
	}

	public static SFUITextView getTotalView(NewPointsActivity context) {
		return context.totalView;
	}

	public static SFUITextView getEarnedView(NewPointsActivity context) {
		return context.earnedView;
	}

	public static SFUITextView getSpentView(NewPointsActivity context) {
		return context.spentView;
	}

	public static Button getEarnButton(NewPointsActivity context) {
		return context.earnButton;
	}

	public static SFUITextView getEarnedWeeklyView(NewPointsActivity context) {
		return context.earnedWeeklyView;
	}

	public static Button getSpentButton(NewPointsActivity context) {
		return context.spentButton;
	}

	public static SFUITextView getSpentWeeklyView(NewPointsActivity context) {
		return context.spentWeeklyView;
	}

	public static Button getAllWeeklyButton(NewPointsActivity context) {
		return context.allWeeklyButton;
	}

	public static SFUITextView getTotalWeeklyView(NewPointsActivity context) {
		return context.totalWeeklyView;
	}

	public static SFUITextView getEarnedLabelView(NewPointsActivity context) {
		return context.earnedLabelView;
	}

	public static SFUITextView getSpentLabelView(NewPointsActivity context) {
		return context.spentLabelView;
	}

	public static SFUITextView getTotalLabelView(NewPointsActivity context) {
		return context.totalLabelView;
	}

	public static PullToRefreshListView getRefreshListView(NewPointsActivity context) {
		return context.listView;
	}

	@Override
	public void onClick(View v) {
		// Each button opens the detail screen with points_type earn, spent or all and
		// points_weekly "yes"; the total count opens all points with "no". A view with another id
		// builds the intent but starts nothing.
		int id = v.getId();
		Intent intent = new Intent(this, NewPointsDetailActivity.class);
		if (id == R.id.earned_weekly_count_btn) {
			intent.putExtra("points_type", "earn");
			intent.putExtra("points_weekly", "yes");
			startActivity(intent);
		} else if (id == R.id.spent_weekly_count_btn) {
			intent.putExtra("points_type", "spent");
			intent.putExtra("points_weekly", "yes");
			startActivity(intent);
		} else if (id == R.id.all_weekly_count_btn) {
			intent.putExtra("points_type", "all");
			intent.putExtra("points_weekly", "yes");
			startActivity(intent);
		} else if (id == R.id.total_count_view) {
			intent.putExtra("points_type", "all");
			intent.putExtra("points_weekly", "no");
			startActivity(intent);
		}
	}

	@Override
	public void loadDatas() {
		// Base loading runs first, then the statistics request whose callback fills the header.
		super.loadDatas();
		NewPointsModelImpl model = new NewPointsModelImpl();
		model.loadPointsStatistics(new PointsStatisticsCallback2(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so the statistics reload after
		// returning from the detail screen.
		loadDatas();
	}
}
