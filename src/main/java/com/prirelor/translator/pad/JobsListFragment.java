/*
 * Shows a pull-to-refresh list of jobs or orders of one kind (active, completed, cancelled, all,
 * overdue or pending). A tap on an item opens the screen that fits the item's order type and
 * status. The IJobsView overrides getType, getPage and getJobType expose the list kind, page
 * number and filter to the JobsPersenter built in onActivityCreated, and showSuccess and
 * showFailure receive its results. A popup filter sets the job type and starts a fresh load.
 * Pending items can be paid through WeChat, Alipay or an automatic charge, or cancelled, and
 * payment outcomes are turned into what-2 messages on payHandler, which toast the result and
 * reload the list.
 */
package com.prirelor.translator.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.LanguagesListActivity;
import com.prirelor.translator.activity.OOOHistoryActivity;
import com.prirelor.translator.activity.ReviewActivity;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.ProjectAdapter;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.event.RatePrirelorEvent;
import com.prirelor.translator.event.WxPayResultEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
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
import com.prirelor.translator.pad.book.BookDetailFragment;
import com.prirelor.translator.pad.book.BookManyDaysFragment;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Besides the IJobsView callbacks, this fragment is the click listener for every row of the filter
 * popup and the PendingListener that receives the pay and cancel buttons of ProjectAdapter rows.
 */
public class JobsListFragment extends BaseFragment implements View.OnClickListener, ProjectAdapter.PendingListener, IJobsView {
	private static final int TYPE_ACTIVE_ALT = 1;
	private static final int TYPE_COMPLETED_ALT = 2;
	/**
	 * These hold the same values as Type.TYPE_ACTION and Type.TYPE_COMPLETED, so comparing the
	 * static type with either constant gives the same answer.
	 */
	private static final int TYPE_ACTIVE_JOB = 1;
	private static final int TYPE_COMPLETED_JOB = 2;

	/**
	 * Values of the "type" argument and of the static type field; getType hands them on, and they
	 * pick the title, the empty-list text and some tap routes (cancelled lists ignore taps,
	 * pending lists only open language lists).
	 */
	public interface Type {
		public static final int TYPE_ACTION = 1;
		public static final int TYPE_COMPLETED = 2;
		public static final int TYPE_CANCEL = 3;
		public static final int TYPE_ALL = 4;
		public static final int TYPE_OVERDUE = 5;
		public static final int TYPE_PENDING = 6;
	}

	/**
	 * Static, so every instance of this fragment shares one list type; each instance sets it
	 * from its arguments when created, resumed or shown again. It defaults to 1 (active) when
	 * the "type" argument is missing, and keeps its previous value when there are no arguments.
	 */
	public static int type;

	private JobsPersenter presenter;

	/**
	 * Server filter set by onClick from the popup row; null or empty means no filter, and
	 * getJobType turns both into "".
	 */
	private String jobType;

	@ViewInject(R.id.filter_btn)
	private Button filterBtn;
	private PopupWindow filterPopup;
	private ImageView allCheck;
	private ImageView docCheck;
	private ImageView liveCheck;
	private ImageView oneCheck;
	private ImageView liveInterpretationCheck;
	private ImageView reviewCheck;
	private ImageView posteditCheck;
	private ImageView bookCheck;
	private ImageView mtpeCheck;
	/**
	 * filterIds and checkIcons are parallel arrays built in initPopupWindow: the row id at index i
	 * belongs to the check icon at index i, so both must change together.
	 */
	private int[] filterIds;
	private ImageView[] checkIcons;
	private SelectPaymentTypeAlertView paymentAlert;

	/**
	 * Value 1 makes showSuccess clear the adapter before adding results, and value 2 makes getPage
	 * advance pushPage instead of pullPage.
	 */
	private int refreshType = 0;// {0:默认；1：刷新；2：加载}
	public static final String TYPE_IS_FROM_DASHBOARD = "is_from_dashboard";

	/**
	 * 0 means no filter row has been chosen yet; the popup then marks the "all" row.
	 */
	private int selectedFilterId = 0;
	/**
	 * Read from the arguments; when true the back button and back key skip the close-from-top
	 * animation.
	 */
	private boolean fromDashboard = false;

	/**
	 * Messages with what 1 carry an AlipayPreBean and start the Alipay payment; messages with what
	 * 2 carry the result text (or null) and end in a toast and a reload. Handler() binds to the
	 * looper of the thread that creates this fragment.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: { // Alipay pre-payment ready
				final AlipayPreBean alipayPre = (AlipayPreBean) msg.obj;
				if (alipayPre != null) {
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							dismissPaymentDialog();
							PayTask alipay = new PayTask(getActivity());
							Map<String, String> res = alipay.payV2(alipayPre.order_str, true);
							dismisAlertLoadingView();
							Logger.e(res.toString());
							Message msg = new Message();
							msg.what = 2;

							// Status "9000" becomes the success text, "6001" the cancel text and
							// any other status except "8000" the fail text. For "8000" obj stays
							// null, so case 2 shows no toast but still reloads the list.
							String resultStatus = res.get("resultStatus");
							if ("9000".equals(resultStatus)) {
								msg.obj = getString(R.string.str_pay_success);
							} else if ("8000".equals(resultStatus)) {
								// no message for status 8000
							} else if ("6001".equals(resultStatus)) {
								msg.obj = getString(R.string.str_pay_cancel);
							} else {
								msg.obj = getString(R.string.str_pay_fail);
							}

							payHandler.sendMessage(msg);
						}
					};

					// run the payment on a background thread
					new Thread(payRunnable).start();
				}
			}
				break;
			case 2: { // payment result
				// All payment paths end here: loading view and payment dialog are closed, a toast
				// appears only for non-empty text, and loadDatas refreshes the list so a paid
				// order shows its new status.
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						dismisAlertLoadingView();
						dismissPaymentDialog();

						String content = (String) msg.obj;
						if (!StringUtils.isEmpty(content))
							DeviceUtils.showShortToast(getActivity(), content);

						presenter.loadDatas();
					}
				});
			}
				break;
			default:
				break;
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The list and the empty-message frame looked up here are used by every later method, so
		// they must exist before onActivityCreated runs setupList.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_jobs, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		msgFl = (FrameLayout) view.findViewById(R.id.msg_fl);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The isRegistered check keeps a second onActivityCreated from registering twice, which
		// EventBus rejects; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// With arguments present, a missing "type" falls back to 1 (active) and a missing
		// dashboard flag to false; without arguments both fields keep their current values.
		if (getArguments() != null) {
			type = getArguments().getInt("type", 1);
			fromDashboard = getArguments().getBoolean(TYPE_IS_FROM_DASHBOARD, false);
		}

		// The presenter must exist before setupList, because the refresh listeners set there call
		// presenter.loadDatas.
		presenter = new JobsPersenter(this);

		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		setupList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the arguments again because the static type may have been changed by another
		// instance while this one was in the background.
		if (getArguments() != null) {
			type = getArguments().getInt("type", 1);
		}
		if (presenter != null) {
			// An adapter with an empty list gets the delayed pull-down refresh state instead of a
			// direct load; a null adapter or null dataList falls to the direct loadDatas call.
			// Nothing runs while the presenter is still null.
			if (adapter != null && adapter.dataList != null && adapter.dataList.size() <= 0) {
				dismissEarnDialog();
			} else
				presenter.loadDatas();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Same reload rule as onResume, applied when the fragment is shown again after being
		// hidden; unlike onResume it does not check the presenter for null.
		if (!hidden) {
			if (getArguments() != null) {
				type = getArguments().getInt("type", 1);
			}
			if (adapter != null && adapter.dataList != null && adapter.dataList.size() <= 0) {
				dismissEarnDialog();
			} else
				presenter.loadDatas();
		}
	}

	/**
	 * Puts the list into its refreshing state after 300 ms on the current thread's looper. It does
	 * not call the presenter itself; any data load must come from the refresh listener set in
	 * setupList.
	 */
	private void dismissEarnDialog() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listView.setRefreshing();
			}
		}, 300);
	}

	private void setupList() {
		// Customers and translators see different titles for active, completed, all and overdue
		// lists; cancelled and pending titles are shared, and any other type leaves the title as
		// it was.
		if (type == TYPE_ACTIVE_JOB) {
			if (UserCenter.userType.equals("customer")) {
				setTitleText(getString(R.string.str_active_orders));
			} else {
				setTitleText(getString(R.string.active_jobs));
			}
		} else if (type == TYPE_COMPLETED_JOB) {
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

		// A new adapter replaces the old one on each setupList call, so previously loaded rows are
		// dropped.
		adapter = new ProjectAdapter(getActivity());
		listView.setAdapter(adapter);
		((ProjectAdapter) adapter).setPendingListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks a pull-down so showSuccess resets the adapter before adding the new page.
				refreshType = 1;
				presenter.loadDatas();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks a pull-up so getPage uses pushPage and showSuccess appends to what is
				// already shown.
				refreshType = 2;
				presenter.loadDatas();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items in the cancelled list open nothing.
				if (type == Type.TYPE_CANCEL)
					return;

				// The list position is one ahead of the dataList index, with 0 clamped: position 3
				// reads item 2, and positions 0 and 1 both read item 0.
				int index = position - 1 < 0 ? 0 : position - 1;
				JobBean bean = (JobBean) adapter.dataList.get(index);
				if (bean == null || "live_interpretation".equals(bean.order_type_new))
					return;
				// Review jobs open ReviewAllActivity only if percent parses as a float of at least
				// 0 and the status is not "cancel"; percent must hold a number for the parse to
				// succeed.
				if (bean.my_translation_type != null && bean.my_translation_type.equals("review")) { // review
					if (Float.parseFloat(bean.percent) >= 0 && (StringUtils.isEmpty(bean.status) || !bean.status.equals("cancel"))) {
						// cleanData clears the manager's previous project state before the tapped
						// bean becomes nowProject, which the started activity works on.
						WorkbachManager.getManager().cleanData();
						WorkbachManager.getManager().nowProject = bean;

						Intent reviewIntent = new Intent();
						reviewIntent.setClass(getActivity(), ReviewAllActivity.class);
						startActivityForResult(reviewIntent, 0);
					}
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Logger.e("joblist-----type: " + bean.order_type_new + "---isCloserOrder: " + bean.is_close_order + "----status: " + bean.project_status
							+ "---realTime: " + bean.real_start_time);
					// Book orders: an overdue list opens the many-days fragment (more than one
					// period) or the detail fragment. Otherwise is_close_order decides: "no" picks
					// by project status, "cancel" opens nothing, "yes" picks by period count, and
					// any other value also opens nothing. Example: an overdue job with 3 periods
					// opens BookManyDaysFragment with job_id and job_type 5. The many-days
					// fragment gets its list type under "job_type", the detail fragment under
					// "type".
					if ("book".equals(bean.order_type_new)) {
						if(type == Type.TYPE_OVERDUE) {
							if (bean.period_time != null && bean.period_time.size() > 1) {
								bundle.putString("job_id", bean.id);
								bundle.putInt("job_type", type);

								BookManyDaysFragment manyDaysFragment = new BookManyDaysFragment();
								manyDaysFragment.setArguments(bundle);
								
								// Fragments are swapped through the host activity's switchFragment
								// from its current mContent; a host of any other class opens
								// nothing.
								if (getActivity() instanceof CustomerMenuActivity) {
									CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
									co.switchFragment(co.mContent, manyDaysFragment);
								} else if (getActivity() instanceof TranslatorMenuActivityNew) {
									TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
									to.switchFragment(to.mContent, manyDaysFragment);
								}
							} else {
								bundle.putString("job_id", bean.id);
								bundle.putInt("type", type);

								BookDetailFragment fragment = new BookDetailFragment();
								fragment.setArguments(bundle);
								
								if (getActivity() instanceof CustomerMenuActivity) {
									CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
									co.switchFragment(co.mContent, fragment);
								} else if (getActivity() instanceof TranslatorMenuActivityNew) {
									TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
									to.switchFragment(to.mContent, fragment);
								}
							}
						}else if ("no".equals(bean.is_close_order)) {
							// An accepted job whose real_start_time is "0", or a "no_send_email"
							// job, goes to the same many-days or detail choice as the overdue
							// case.
							if (("translator_accept".equals(bean.project_status) && "0".equals(bean.real_start_time)) || "no_send_email".equals(bean.project_status)) {
								if (bean.period_time != null && bean.period_time.size() > 1) {
									bundle.putString("job_id", bean.id);
									bundle.putInt("job_type", type);

									BookManyDaysFragment manyDaysFragment = new BookManyDaysFragment();
									manyDaysFragment.setArguments(bundle);
									
									if (getActivity() instanceof CustomerMenuActivity) {
										CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
										co.switchFragment(co.mContent, manyDaysFragment);
									} else if (getActivity() instanceof TranslatorMenuActivityNew) {
										TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
										to.switchFragment(to.mContent, manyDaysFragment);
									}
								} else {
									bundle.putString("job_id", bean.id);
									bundle.putInt("type", type);
									
									BookDetailFragment fragment = new BookDetailFragment();
									fragment.setArguments(bundle);
									
									if (getActivity() instanceof CustomerMenuActivity) {
										CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
										co.switchFragment(co.mContent, fragment);
									} else if (getActivity() instanceof TranslatorMenuActivityNew) {
										TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
										to.switchFragment(to.mContent, fragment);
									}
								}
							} else {
								// Any other open book job with several periods shows the many-days
								// fragment; a single-period one starts BookInProgressActivity with
								// only the job id.
								if (bean.period_time != null && bean.period_time.size() > 1) {
									bundle.putString("job_id", bean.id);
									bundle.putInt("job_type", type);

									BookManyDaysFragment manyDaysFragment = new BookManyDaysFragment();
									manyDaysFragment.setArguments(bundle);
									
									if (getActivity() instanceof CustomerMenuActivity) {
										CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
										co.switchFragment(co.mContent, manyDaysFragment);
									} else if (getActivity() instanceof TranslatorMenuActivityNew) {
										TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
										to.switchFragment(to.mContent, manyDaysFragment);
									}
								} else {
									intent.setClass(getActivity(), BookInProgressActivity.class);
									intent.putExtra("job_id", bean.id);
									startActivity(intent);
								}
							}
						} else if ("cancel".equals(bean.is_close_order)) {
							// cancelled orders open nothing
						} else if ("yes".equals(bean.is_close_order)) {
							if (bean.period_time != null && bean.period_time.size() > 1) {
								bundle.putString("job_id", bean.id);
								bundle.putInt("job_type", type);

								BookManyDaysFragment manyDaysFragment = new BookManyDaysFragment();
								manyDaysFragment.setArguments(bundle);
								
								if (getActivity() instanceof CustomerMenuActivity) {
									CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
									co.switchFragment(co.mContent, manyDaysFragment);
								} else if (getActivity() instanceof TranslatorMenuActivityNew) {
									TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
									to.switchFragment(to.mContent, manyDaysFragment);
								}
							} else {
								bundle.putString("job_id", bean.id);
								bundle.putInt("type", type);
								
								BookDetailFragment fragment = new BookDetailFragment();
								fragment.setArguments(bundle);
								
								if (getActivity() instanceof CustomerMenuActivity) {
									CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
									co.switchFragment(co.mContent, fragment);
								} else if (getActivity() instanceof TranslatorMenuActivityNew) {
									TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
									to.switchFragment(to.mContent, fragment);
								}
							}
						}
					} else if (bean.order_type_new.equals("temp")) { // one2one
						if (!StringUtils.isEmpty(bean.status) && (bean.status.equals("translator_finish") || bean.status.equals("cancel"))) {
							intent.setClass(getActivity(), OOOHistoryActivity.class);
							intent.putExtra("job", bean);
							startActivity(intent);
						} else { // 开启聊天
							bundle.putString("job_id", bean.id);

							PrirelorTranslateFragment prirelorTranslateFragment = new PrirelorTranslateFragment();
							prirelorTranslateFragment.setArguments(bundle);
							
							if (getActivity() instanceof CustomerMenuActivity) {
								CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
								co.switchFragment(co.mContent, prirelorTranslateFragment);
							} else if (getActivity() instanceof TranslatorMenuActivityNew) {
								TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
								to.switchFragment(to.mContent, prirelorTranslateFragment);
							}
						}
					} else {
						// In the pending list, only "default" orders with more than one target
						// language open the language list; every pending tap returns here.
						if (type == Type.TYPE_PENDING) {
							if ("default".equals(bean.order_type_new) && bean.target_num > 1) {
								Intent langIntent = new Intent(getActivity(), LanguagesListActivity.class);
								langIntent.putExtra("type_order_id", bean.order_id);
								startActivity(langIntent);
							}
							return;
						}

						// A non-empty price title sends the item to the order detail fragment
						// before any status check below.
						if (!StringUtils.isEmpty(bean.total_files_price_title)) {
							openOrderDetail(bean.order_id);
							return;
						}

						if ("cancel".equals(bean.status)) {
							return;
						}
						// Post-edit jobs whose service_type is "editing" in any letter case open
						// ReviewAllActivity; here nowProject is set without calling cleanData
						// first.
						if ("postedit".equals(bean.order_type_new) && !StringUtils.isEmpty(bean.service_type)
								&& "editing".equals(bean.service_type.toLowerCase())) {

							WorkbachManager.getManager().nowProject = bean;
							Intent reviewIntent = new Intent(getActivity(), ReviewAllActivity.class);
							startActivity(reviewIntent);
						} else if ((!StringUtils.isEmpty(bean.my_project_status) && bean.my_project_status.equals("finish"))
								|| ("translator_finish".equals(bean.status) && bean.single_words_num != null && bean.single_words_num
										.equals(bean.translate_words_num))) {
							if (!UserCenter.userType.equals("customer")) {
								openTranslation(bean);
							}
						} else {
							showEarnDialog(bean);
						}
					}
				}
			}
		});

		initPopupWindow();
	}

	/**
	 * Opens the workbench for the given job unless its Trados files are marked "no", in which case
	 * only a wait toast appears; a null bean does nothing.
	 */
	private void showEarnDialog(JobBean bean) {
		if (bean != null) {
			if (bean.file_trados_finish != null && bean.file_trados_finish.equals("no")) {
				DeviceUtils.showShortToast(getActivity(), getString(R.string.WaitForJobFinished));
				return;
			}
		} else
			return;

		// Clearing before assigning nowProject keeps state from an earlier project out of the
		// workbench.
		WorkbachManager.getManager().cleanData();
		WorkbachManager.getManager().nowProject = bean;
		Intent intent = new Intent();
		intent.setClass(getActivity(), WorkbenchActivity.class);
		// The workbench receives the list type under "status".
		intent.putExtra("status", type);
		startActivityForResult(intent, 0);
	}

	/**
	 * Opens the order detail fragment for the order id through the host activity, in the same way
	 * as the other fragment swaps.
	 */
	private void openOrderDetail(String order_id) {
		Bundle bundle = new Bundle();
		bundle.putString("order_id", order_id);

		OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
		orderDetailFragment.setArguments(bundle);
		
		if (getActivity() instanceof CustomerMenuActivity) {
			CustomerMenuActivity co = (CustomerMenuActivity) getActivity();
			co.switchFragment(co.mContent, orderDetailFragment);
		} else if (getActivity() instanceof TranslatorMenuActivityNew) {
			TranslatorMenuActivityNew to = (TranslatorMenuActivityNew) getActivity();
			to.switchFragment(to.mContent, orderDetailFragment);
		}
	}

	/**
	 * Beans with no translation type or a "review" type open nothing. Non-"temp" orders open the
	 * workbench with the list type; "temp" orders open ReviewActivity after reviewType is set to
	 * "target" on the bean passed in the intent.
	 */
	private void openTranslation(JobBean bean) {
		if (bean == null || bean.my_translation_type == null || bean.my_translation_type.equals("review"))
			return;

		if (!bean.order_type_new.equals("temp")) {
			WorkbachManager.getManager().nowProject = bean;
			Intent intent = new Intent(getActivity(), WorkbenchActivity.class);
			intent.putExtra("status", type);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), ReviewActivity.class);
			bean.reviewType = "target";
			intent.putExtra("job", bean);
			startActivity(intent);
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public int getType() {
		return type;
	}

	/**
	 * Pull-up pre-increments pushPage and returns the new value; any other refresh post-increments
	 * pullPage and returns the old one. Example: pushPage 3 makes a pull-up ask for page 4 and
	 * leaves 4; pullPage 1 returns 1 and leaves 2.
	 */
	@Override
	public int getPage() {
		if (refreshType == 2) {
			return ++adapter.pushPage;
		} else {
			return adapter.pullPage++;
		}
	}

	@Override
	public String getJobType() {
		return StringUtils.isEmpty(jobType) ? "" : jobType;
	}

	@Override
	public void showSuccess(JobsResponseBean response) {
		// The rest runs on the main thread, because it changes views.
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				listView.onRefreshComplete();
				dismisAlertLoadingView();

				// A null response or a list_num of "0" hides the list and shows a message;
				// customers get a text matching the list type, and translators always get the
				// general one.
				if (response == null || response.list_num.equals("0")) {
					listView.setVisibility(View.GONE);
					msgFl.setVisibility(View.VISIBLE);
					TextView msgTv = (TextView) msgFl.findViewById(R.id.msg_tv);
					msgTv.setVisibility(View.VISIBLE);
					if (isCustomer) {

						if (type == TYPE_ACTIVE_JOB) {
							msgTv.setText(getString(R.string.str_project_list_null_customer_active));
						} else if (type == TYPE_COMPLETED_JOB) {
							msgTv.setText(getString(R.string.str_project_list_null_customer_completed));
						} else if (type == Type.TYPE_PENDING)
							msgTv.setText(getString(R.string.str_project_list_null_customer_pending));
						else if (type == Type.TYPE_OVERDUE) {
							msgTv.setText(getString(R.string.str_project_list_null_customer_overdue));
						} else {
							msgTv.setText(getString(R.string.str_project_list_null));
						}
					} else {
						msgTv.setText(getString(R.string.str_project_list_null));
					}
				} else {
					listView.setVisibility(View.VISIBLE);
					msgFl.setVisibility(View.GONE);
					// Only a pull-down clears the adapter; a pull-up or a load with refreshType 0
					// appends, so pages add up. Example: a pull-down returning 10 items leaves
					// exactly those 10.
					if (refreshType == 1) {
						adapter.resetDatas();
					}
					addDatas(response.list);
				}

			}
		});
	}

	@Override
	public void showFailure(final String message) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The refresh indicator is ended and the message toasted after a 1000 ms delay,
				// not at once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.onRefreshComplete();
						DeviceUtils.showShortToast(getActivity(), message);
					}
				}, 1000);
			}
		});
	}

	/**
	 * The content view is inflated on every call, and its row clicks and check icons are wired
	 * from that new view, while the PopupWindow itself is built only while filterPopup is null.
	 */
	private void initPopupWindow() {
		View filterView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_dasboard_project, null);
		if (filterPopup == null) {
			// The fourth argument makes the popup focusable; dismissing it restores the window
			// alpha to 1.0 set dimmer by onFilterBtnClick.
			filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			filterPopup.setOutsideTouchable(false);
			filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.myfabu_bg));
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setWindowAlpha(1.0f);
				}
			});
		}
		filterView.findViewById(R.id.tv_popwindow_all).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_doc).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_live).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_one).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_live_interpretation).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_review).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_postedit).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_book).setOnClickListener(this);
		filterView.findViewById(R.id.tv_popwindow_mtpe).setOnClickListener(this);

		TextView bookTv = (TextView) filterView.findViewById(R.id.tv_popwindow_book);
		// The book row reads "book a session" for customers and "on-site interpretation" for
		// translators, the same texts onClick uses for the title.
		if (isCustomer) {
			bookTv.setText(getString(R.string.str_book_a_session));
		} else {
			bookTv.setText(getString(R.string.str_on_site_interpretation));
		}

		allCheck = (ImageView) filterView.findViewById(R.id.iv_all_check);
		docCheck = (ImageView) filterView.findViewById(R.id.iv_doc_check);
		liveCheck = (ImageView) filterView.findViewById(R.id.iv_live_check);
		oneCheck = (ImageView) filterView.findViewById(R.id.iv_one_check);
		liveInterpretationCheck = (ImageView) filterView.findViewById(R.id.iv_live_interpretation_check);
		reviewCheck = (ImageView) filterView.findViewById(R.id.iv_review_check);
		posteditCheck = (ImageView) filterView.findViewById(R.id.iv_postedit_check);
		bookCheck = (ImageView) filterView.findViewById(R.id.iv_book_check); // on-site
		mtpeCheck = (ImageView) filterView.findViewById(R.id.iv_mtpe_check);

		View reveiwLine = filterView.findViewById(R.id.line_review_job);
		RelativeLayout reviewRl = (RelativeLayout) filterView.findViewById(R.id.rl_review);
		// Translators see a review row, placed at index 1 of both arrays; customers have it hidden
		// and left out of the arrays, so showFilterCheck cannot mark it for them.
		if (!isCustomer) {
			reviewRl.setVisibility(View.VISIBLE);
			reveiwLine.setVisibility(View.VISIBLE);

			filterIds = new int[] { R.id.tv_popwindow_all, R.id.tv_popwindow_review, R.id.tv_popwindow_doc, R.id.tv_popwindow_live, R.id.tv_popwindow_one,
					R.id.tv_popwindow_live_interpretation, R.id.tv_popwindow_postedit, R.id.tv_popwindow_book, R.id.tv_popwindow_mtpe };
			checkIcons = new ImageView[] { allCheck, reviewCheck, docCheck, liveCheck, oneCheck, liveInterpretationCheck, posteditCheck, bookCheck, mtpeCheck };
		} else {
			reviewRl.setVisibility(View.GONE);
			reveiwLine.setVisibility(View.GONE);

			filterIds = new int[] { R.id.tv_popwindow_all, R.id.tv_popwindow_doc, R.id.tv_popwindow_live, R.id.tv_popwindow_one, R.id.tv_popwindow_live_interpretation,
					R.id.tv_popwindow_postedit, R.id.tv_popwindow_book, R.id.tv_popwindow_mtpe };
			checkIcons = new ImageView[] { allCheck, docCheck, liveCheck, oneCheck, liveInterpretationCheck, posteditCheck, bookCheck, mtpeCheck };
		}
	}

	/**
	 * Opens the filter popup below the filter button with the window dimmed to 0.5, then marks the
	 * chosen row or "all" if none was chosen yet; taps while it is showing do nothing.
	 */
	@Event(R.id.filter_btn)
	private void onFilterBtnClick(View view) {
		if (filterPopup != null && !filterPopup.isShowing()) {
			setWindowAlpha(0.5f);
			filterPopup.showAsDropDown(filterBtn, -430, 10);

			if (selectedFilterId == 0) {
				showFilterCheck(R.id.tv_popwindow_all);
			} else {
				showFilterCheck(selectedFilterId);
			}
		}
	}

	/**
	 * Hides every check icon, then shows the one whose row id matches and records that id. An
	 * unknown id leaves all icons hidden and selectedFilterId unchanged. Example: a customer
	 * choosing tv_popwindow_doc makes index 1 visible, which is docCheck.
	 */
	private void showFilterCheck(int filterId) {
		if (filterIds != null && checkIcons != null) {
			for (int i = 0; i < filterIds.length; i++) {
				int id = filterIds[i];
				ImageView iv = checkIcons[i];
				iv.setVisibility(View.GONE);

				if (id == filterId) {
					selectedFilterId = id;
					iv.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Changes the alpha of the whole activity window, which dims or restores everything behind the
	 * popup.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Handles only the popup rows. It closes the popup, marks the row, sets jobType and the title,
	 * then shows the list again in BOTH mode and starts the delayed refresh state. An id matching
	 * no row keeps the previous jobType.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		if (filterPopup != null)
			filterPopup.dismiss();

		showFilterCheck(viewId);

		// Refresh is limited to pull-from-start while the filter is being applied; the runnable
		// below restores BOTH.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		if (viewId == R.id.tv_popwindow_all) {
			jobType = "";
			if (UserCenter.userType.equals("customer")) {
				setTitleText(getString(R.string.str_all_orders));
			} else {
				setTitleText(getString(R.string.str_all_jobs));
			}
		} else if (viewId == R.id.tv_popwindow_doc) {
			jobType = "default";
			setTitleText(getString(R.string.Document));
		} else if (viewId == R.id.tv_popwindow_live) {
			jobType = "realtime";
			setTitleText(getString(R.string.PRIRELOR_TRANSLATE));
		} else if (viewId == R.id.tv_popwindow_one) {
			jobType = "temp"; // one2one
			setTitleText(getString(R.string.OneonOne));
		} else if (viewId == R.id.tv_popwindow_live_interpretation) {
			jobType = "live_interpretation";
			setTitleText(getString(R.string.str_over_the_phone));
		} else if (viewId == R.id.tv_popwindow_review) {
			jobType = "review";
			setTitleText(getString(R.string.str_review));
		} else if (viewId == R.id.tv_popwindow_postedit) {
			jobType = "postedit";
			setTitleText(getString(R.string.Post_edit));
		} else if (viewId == R.id.tv_popwindow_book) {
			jobType = "book";
			if (isCustomer) {
				setTitleText(getString(R.string.str_book_a_session));
			} else {
				setTitleText(getString(R.string.str_on_site_interpretation));
			}
		} else if (viewId == R.id.tv_popwindow_mtpe) {
			jobType = "mtpe";
			setTitleText(getString(R.string.str_mtpe));
		}

		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				listView.setVisibility(View.VISIBLE);
				msgFl.setVisibility(View.GONE);
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				dismissEarnDialog();
			}
		});

	}

	/**
	 * Dismisses the popup so it does not outlive the fragment, and ends the EventBus registration
	 * made in onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (filterPopup != null) {
			filterPopup.dismiss();
			filterPopup = null;
		}

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Confirm opens the payment dialog only when position is inside dataList; cancel asks to
	 * cancel when the job has a non-empty order id.
	 */
	@Override
	public void onClickPending(boolean isConfirm, final int position) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (isConfirm) {

					if (adapter != null && adapter.dataList != null && adapter.dataList.size() > 0 && adapter.dataList.size() > position) {
						showPaymentDialog((JobBean) adapter.dataList.get(position));
					}
				} else {
					JobBean job = (JobBean) adapter.dataList.get(position);
					if (job != null && !StringUtils.isEmpty(job.order_id))
						confirmCancelProject(job.order_id);
				}
			}
		});
	}

	/**
	 * Returns while a payment dialog is already shown. A dialog appears only for jobs with a
	 * non-empty price title and a total_price other than "0.00"; its pay button goes to
	 * payForOrder, its close button to dismissPaymentDialog.
	 */
	private void showPaymentDialog(final JobBean job) {
		if (paymentAlert != null && paymentAlert.isShown())
			return;

		if (job != null && !StringUtils.isEmpty(job.total_files_price_title) && !"0.00".equals(job.total_price)) {
			String payment_type = UserCenter.defaultUserCenter().getCustomer().payment_type;
			paymentAlert = new SelectPaymentTypeAlertView.Builder(getActivity()).setMoneyTitle(job.total_files_price_title).setPaymentType(payment_type)
					.setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {

						@Override
						public void onAlertViewBtnClick(AlertView alert) {
							dismissPaymentDialog();
						}
					}).setOnAlertViewBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {

						@Override
						public void onAlertViewBtnClick(AlertView alert) {
							payForOrder(job);
						}
					}).create();

			paymentAlert.show();
		}
	}

	/**
	 * Setting the field to null lets showPaymentDialog create a fresh dialog next time.
	 */
	private void dismissPaymentDialog() {
		if (paymentAlert != null) {
			paymentAlert.dismiss();
			paymentAlert = null;
		}
	}

	/**
	 * Chooses the payment route from the customer's payment_type: "wechat", "alipay" or an
	 * automatic charge. A null job or empty payment type returns before any loading view is shown,
	 * and WeChat stops with a toast when its app is not installed.
	 */
	private void payForOrder(final JobBean job) {
		String payment_type = UserCenter.defaultUserCenter().getCustomer().payment_type;
		if (job == null || StringUtils.isEmpty(payment_type)) {
			return;
		}

		Logger.e("-----ininstall: " + DeviceUtils.isAppInstalled(getActivity(), "com.tencent.mm") + "---payment: " + payment_type + "---paymeng2: " + "wechat");
		if (payment_type.equals("wechat") && !DeviceUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
			DeviceUtils.showShortToast(getActivity(), getString(R.string.str_no_install_wx));
			return;
		}

		showAlertLoadingView();

		OrderModelImpl model = new OrderModelImpl();
		if (payment_type.equals("wechat")) {
			// On success the server's pre-payment fields fill a PayReq sent through
			// MyApplication.wxApi; handWxPayResult turns the later WxPayResultEvent into a what-2
			// message.
			model.createWechatPrePayment(job.order_id, new OnLoadDataLister() {

				@Override
				public void onLoadSuccess(Object result) {
					dismisAlertLoadingView();
					dismissPaymentDialog();
					PreWechatPaymentBean payment = (PreWechatPaymentBean) result;

					PayReq request = new PayReq();
					request.appId = "YOUR_WECHAT_APP_ID";
					request.nonceStr = payment.noncestr;
					request.partnerId = payment.partnerid;
					request.sign = payment.sign;
					request.timeStamp = payment.timestamp;
					request.prepayId = payment.prepayid;
					request.packageValue = "Sign=WXPay";

					MyApplication.wxApi.sendReq(request);
				}

				@Override
				public void onLoadFailed(final String errorMsg) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismisAlertLoadingView();
							dismissPaymentDialog();
							DeviceUtils.showShortToast(getActivity(), errorMsg);
						}
					});

				}
			});
		} else if (payment_type.equals("alipay")) {

			// The Alipay pre-payment goes to payHandler as what 1, which runs the blocking payV2
			// call on its own thread.
			model.createAlipayPrePayment(job.order_id, new OnLoadDataLister() {

				@Override
				public void onLoadSuccess(Object result) {
					dismisAlertLoadingView();
					AlipayPreBean alipayPre = (AlipayPreBean) result;

					Message msg = new Message();
					msg.what = 1;
					msg.obj = alipayPre;
					payHandler.sendMessage(msg);
				}

				@Override
				public void onLoadFailed(final String errorMsg) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismisAlertLoadingView();
							dismissPaymentDialog();
							DeviceUtils.showShortToast(getActivity(), errorMsg);
						}
					});

				}
			});
		} else {
			CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
			// A credit-card charge below 0.5 first asks the user to accept the minimum charge.
			// Example: "0.30" opens confirmMinimumPayment, "12.00" goes straight to
			// payAutomatically. total_price must parse as a number.
			if (customer != null && !StringUtils.isEmpty(customer.payment_type) && "credit_card".equals(customer.payment_type) && !StringUtils.isEmpty(job.total_price)
					&& Double.parseDouble(job.total_price) < 0.5) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismisAlertLoadingView();
						dismissPaymentDialog();
						confirmMinimumPayment(job.order_id);
					}
				});
			} else {
				payAutomatically(job.order_id);
			}
		}
	}

	/**
	 * The dialog cannot be cancelled by tapping outside: Cancel only closes it, OK shows the
	 * loading view and charges automatically.
	 */
	private void confirmMinimumPayment(final String order_id) {
		if (!StringUtils.isEmpty(order_id)) {
			new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_minimum)).setCancelable(false)
					.setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {

						@Override
						public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
							savn.dismiss();
						}
					}).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {

						@Override
						public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
							savn.dismiss();
							showAlertLoadingView();
							payAutomatically(order_id);
						}
					}).create().show();
		}
	}

	/**
	 * An empty order id just closes the loading view. Both outcomes fill the same what-2 message,
	 * with the success text or the server's message, so payHandler toasts it and reloads.
	 */
	private void payAutomatically(String order_id) {
		if (StringUtils.isEmpty(order_id)) {
			dismisAlertLoadingView();
			return;
		}

		final Message msg = new Message();
		msg.what = 2;

		new OrderModelImpl().createAutomaticPayment(order_id, new OnLoadDataListenerNew() {

			@Override
			public void onLoadSuccess(Object result) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						dismisAlertLoadingView();
						dismissPaymentDialog();
						msg.obj = getString(R.string.str_pay_success);
						payHandler.sendMessage(msg);
					}
				});
			}

			@Override
			public void onLoadFaild(int statusCode, final String msg1) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Logger.e("createAutomaticPayment------msg: " + msg1);
						dismisAlertLoadingView();
						msg.obj = msg1;
						payHandler.sendMessage(msg);
					}
				});
			}
		});
	}

	/**
	 * WeChat code 0 becomes the success text, -2 the cancel text and -4 the fail text; any other
	 * code sends nothing, so the list is not reloaded. event.data must be an Integer.
	 */
	@Subscribe
	public void handWxPayResult(WxPayResultEvent event) {
		int result = (Integer) event.data;

		Message msg = new Message();
		msg.what = 2;
		switch (result) {
		case 0:
			msg.obj = getString(R.string.str_pay_success);
			payHandler.sendMessage(msg);
			break;
		case -2:
			msg.obj = getString(R.string.str_pay_cancel);
			payHandler.sendMessage(msg);
			break;
		case -4:
			msg.obj = getString(R.string.str_pay_fail);
			payHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog can be cancelled; "No" only closes it, "Yes" closes it on the main thread and
	 * cancels the order.
	 */
	private void confirmCancelProject(final String orderId) {
		if (!StringUtils.isEmpty(orderId)) {
			new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_cancel_project_title)).setCancelable(true)
					.setLeftButtonTitle(getString(R.string.str_no), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {

						@Override
						public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
							savn.dismiss();
						}
					}).setRightButtonTitle(getString(R.string.Yes), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {

						@Override
						public void onAlertViewBtnClick(final PrirelorAlertViewNew savn) {
							runOnMainThread(new Runnable() {

								@Override
								public void run() {
									savn.dismiss();
									cancelLiveOrder(orderId);
								}
							});

						}
					}).create().show();
		}
	}

	/**
	 * Shows the loading view, then cancels through TwilioModelImpl. On success it toasts and
	 * reloads, and the showSuccess that follows closes the loading view; on failure it closes the
	 * loading view and toasts the server message.
	 */
	private void cancelLiveOrder(String order_id) {
		if (!StringUtils.isEmpty(order_id)) {
			showAlertLoadingView();
			new TwilioModelImpl().cancelLiveInterpretationOrder(order_id, new OnLoadDataLister() {

				@Override
				public void onLoadSuccess(Object result) {
					runOnMainThread(new Runnable() {

						@Override
						public void run() {
							DeviceUtils.showShortToast(getActivity(), getString(R.string.str_cancel_project_success));
							presenter.loadDatas();
						}
					});
				}

				@Override
				public void onLoadFailed(final String msg) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismisAlertLoadingView();
							DeviceUtils.showShortToast(getActivity(), msg);
						}
					});
				}
			});
		}
	}

	/**
	 * Customer hosts go back with padGoBack, others with padTransGoBack, both with BACK_JOB_LIST;
	 * the close animation runs only when the list was not opened from the dashboard.
	 */
	@Event(R.id.left_rl)
	private void onClickBackListener(View view) {
		if (getActivity() instanceof CustomerMenuActivity) {
			PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_JOB_LIST);
		} else {
			PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_JOB_LIST);
		}
		if (!fromDashboard)
			getActivity().overridePendingTransition(0, R.anim.activity_close_from_top);
	}

	/**
	 * Every key code leads to a go-back call and the method always returns true. Only KEYCODE_BACK
	 * on a list not opened from the dashboard also plays the close animation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !fromDashboard) {
			if (getActivity() instanceof CustomerMenuActivity) {
				PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_JOB_LIST);
			} else {
				PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_JOB_LIST);
			}
			getActivity().overridePendingTransition(0, R.anim.activity_close_from_top);
		} else {
			if (getActivity() instanceof CustomerMenuActivity) {
				PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_JOB_LIST);
			} else {
				PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_JOB_LIST);
			}
		}
		return true;
	}

	/**
	 * The rating prompt appears at most once: a stored shared-preference flag and the static
	 * WorkbachManager.isShowRateDialog both block it. Both are set before showRate is read, so an
	 * event whose data is false also uses up the single chance. Example: data false sets the
	 * preference and the flag and shows nothing.
	 */
	@Subscribe
	public void handleRatePrirelorEvent(RatePrirelorEvent event) {
		boolean isRated = LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_RATE_PRIRELOR);
		if (event != null && event.data != null && !WorkbachManager.isShowRateDialog && !isRated) {
			LangUtils.saveBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_RATE_PRIRELOR, true);

			WorkbachManager.isShowRateDialog = true;
			boolean showRate = (Boolean) event.data;
			if (showRate) {
				new RatePrirelorAlertView.Builder(getActivity()).setOnClickNoListener(new AlertView.OnAlertViewBtnClickLister() {

					@Override
					public void onAlertViewBtnClick(AlertView alert) {
						alert.dismiss();
					}
				}).setOnClickRateListener(new AlertView.OnAlertViewBtnClickLister() {

					@Override
					public void onAlertViewBtnClick(AlertView alert) {
						alert.dismiss();
						DeviceUtils.goGoogleStoreToRate(getActivity());
					}
				}).setCancelable(false).create().show();
			}
		}
	}

}
