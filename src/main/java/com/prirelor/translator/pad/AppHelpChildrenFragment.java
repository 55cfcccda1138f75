/*
 * Lists the help topics under one parent topic and lets the user open each topic in turn.
 * onCreateView inflates the layout and calls initViews2, which wires the back button and the
 * pull-to-refresh list, reads the parent id from the arguments, and starts a refresh. Each pull
 * calls dismissEarnDialog, which asks AppHelpModelImpl for the topics and refills the adapter on
 * the main thread. Tapping a topic opens another instance of this fragment if the topic has
 * children, or AppHelpContentFragment if it has none, inside whichever of the two menu activities
 * hosts it. The titles field links the load callback to the click handler.
 */
package com.prirelor.translator.pad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.AppHelpAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppHelpTitle;
import com.prirelor.translator.mvp.bean.AppHelpTitleBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class AppHelpChildrenFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Argument key for the parent topic id, read in initViews2 and written in onItemClick when a
	 * deeper level is opened.
	 */
	public static final String CHILDREN_TITLE_ID = "children_title_id";
	/**
	 * Stays empty when there are no arguments or the key is absent, and is passed to the model
	 * unchanged.
	 */
	private String childrenTitleId = "";
	/**
	 * Null until the first load returns a non-null bean, then replaced by each such bean's list,
	 * even an empty one, while the adapter is refilled only when the list has items.
	 */
	private List<AppHelpTitle> titles;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The container is not used, so the view is inflated without a parent and only returned.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_app_help_children, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.Help));
		initViews2(view);
		return view;
	}

	private void initViews2(View view) {
		// The back route depends on the host activity type, and any other host makes the button do
		// nothing.
		view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof CustomerMenuActivity) {
					PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_HELP_CHILD);
				} else if (getActivity() instanceof TranslatorMenuActivityNew) {
					PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_HELP_CHILD);
				}
			}
		});

		listView = (PullToRefreshListView) view.findViewById(R.id.lv_app_help_children);
		listView.setOnItemClickListener(this);
		adapter = new AppHelpAdapter(getActivity());
		listView.setAdapter(adapter);
		// The id is read before the refresh starts, so any load issued from the list uses it.
		if (getArguments() != null) {
			childrenTitleId = getArguments().getString(CHILDREN_TITLE_ID, "");
		}
		// BOTH enables pull-down and pull-up, and both run the same full reload rather than
		// fetching a further page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setRefreshing();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				dismissEarnDialog();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				dismissEarnDialog();
			}
		});
	}

	/**
	 * Builds a fresh model for each call, and both callbacks post their work through
	 * runOnMainThread before touching views.
	 */
	private void dismissEarnDialog() {
		AppHelpModelImpl model = new AppHelpModelImpl();
		model.getAppHelpTitle(childrenTitleId, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object result) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The spinner is stopped before the result is checked, so a null or empty
						// response still ends the refresh.
						listView.onRefreshComplete();
						AppHelpTitleBean titleBean = (AppHelpTitleBean) result;
						if (titleBean != null) {
							titles = titleBean.list;
							if (titles != null && titles.size() != 0) {
								// Clearing before adding makes each load replace the list, so two
								// pulls over 5 topics still show 5 rows rather than 10.
								adapter.resetDatas();
								adapter.addDatas(titles);
							}
						}
					}
				});
			}

			@Override
			public void onLoadFailed(final String message) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
						// A failure leaves both the adapter and titles as they were.
						DeviceUtils.showShortToast(getActivity(), message);
					}
				});
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps before any successful load are ignored.
		if (titles != null && titles.size() > 0) {
			// the pull-to-refresh list counts its header as the first position
			AppHelpTitle appHelpTitle = titles.get(position - 1);
			// A null entry opens nothing.
			if (appHelpTitle != null) {
				Bundle bundle = new Bundle();
				if (getActivity() instanceof CustomerMenuActivity) {
					CustomerMenuActivity menuActivity = (CustomerMenuActivity) getActivity();
					if (menuActivity != null) {
						// have_children decides the target, either this fragment again, one level
						// deeper with the tapped id, or the content fragment with that id; either
						// one replaces menuActivity.mContent.
						if (appHelpTitle.have_children) {
							AppHelpChildrenFragment childrenFragment = new AppHelpChildrenFragment();
							bundle.putString(CHILDREN_TITLE_ID, appHelpTitle.id);
							childrenFragment.setArguments(bundle);
							menuActivity.switchFragment(menuActivity.mContent, childrenFragment);
						} else {
							AppHelpContentFragment contentFragment = new AppHelpContentFragment();
							bundle.putString(AppHelpContentFragment.CONTENT_TITLE_ID, appHelpTitle.id);
							contentFragment.setArguments(bundle);
							menuActivity.switchFragment(menuActivity.mContent, contentFragment);
						}
					}
				} else if (getActivity() instanceof TranslatorMenuActivityNew) {
					// Same routing as the customer branch, using the translator menu activity's
					// switchFragment.
					TranslatorMenuActivityNew menuActivity = (TranslatorMenuActivityNew) getActivity();
					if (menuActivity != null) {
						if (appHelpTitle.have_children) {
							AppHelpChildrenFragment childrenFragment = new AppHelpChildrenFragment();
							bundle.putString(CHILDREN_TITLE_ID, appHelpTitle.id);
							childrenFragment.setArguments(bundle);
							menuActivity.switchFragment(menuActivity.mContent, childrenFragment);
						} else {
							AppHelpContentFragment contentFragment = new AppHelpContentFragment();
							bundle.putString(AppHelpContentFragment.CONTENT_TITLE_ID, appHelpTitle.id);
							contentFragment.setArguments(bundle);
							menuActivity.switchFragment(menuActivity.mContent, contentFragment);
						}
					}
				}
			}
		}
	}
}
