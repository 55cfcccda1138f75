/*
 * Drives a wallet screen: a pull-to-refresh list whose header shows the wallet, total-earnings and
 * withdrawable amounts, and whose rows are either earnings or withdrawal history. The presenter is
 * created in onCreate and, when asked to load, reads the tab from getType and the page from
 * getPage. Results come back through the two showSuccess overloads, which refresh the header texts
 * and append rows to the adapter. Tapping a header amount or resuming the screen resets the
 * adapter and loads again, and the pay button opens the withdraw screen.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.WithdrawActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.MyWalletAdapterNew;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.EarningListBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryListResponseBean;
import com.prirelor.translator.mvp.persenter.TranslatorMyWalletPersenter;
import com.prirelor.translator.mvp.view.ITranslatorMyWalletViewNew;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_translator_mywallet)
public class TranslatorMyWalletActivity extends BaseActivity implements ITranslatorMyWalletViewNew {
	@ViewInject(R.id.btn_menu_paypal)
	private Button payButton;
	private FrameLayout msgFrameLayout;
	private TextView walletMoneyView,totalEarnView,withdrawView;
	private ViewGroup currentRow, withdrawRow;
	private View headerView;
	public String wallet_money;
	public String total_earnings;
	public String avaliable_withdraw_money;
	/**
	 * The two colours are swapped between currentRow and withdrawRow on each tab tap, so the row
	 * colours show which list is active.
	 */
	private String earnColor = "#ef3331";
	private String withdrawColor = "#f75843";
	private TranslatorMyWalletPersenter presenter;
	/**
	 * Read by the presenter through getType to choose which list to load, and by both showSuccess
	 * overloads to choose the empty-list message; it starts on the earnings list.
	 */
	private int currentType = Type.TYPE_CURRENT_EARN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.MyWallet));
		presenter = new TranslatorMyWalletPersenter(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new MyWalletAdapterNew(this,Type.TYPE_CURRENT_EARN);
		listView.setAdapter(adapter);
		// BOTH enables pulling down, which calls reflash, and pulling up, which calls loadDatas;
		// because getPage advances the page on every load, a pull-up fetches the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				TranslatorMyWalletActivity.this.reflash();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadDatas();
			}
		});
		Button btn_menu_paypal = (Button) findViewById(R.id.btn_menu_paypal);
		btn_menu_paypal.setVisibility(View.VISIBLE);
		btn_menu_paypal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TranslatorMyWalletActivity.this, WithdrawActivity.class);
				startActivity(intent);
				
			}
		});
		msgFrameLayout = (FrameLayout) findViewById(R.id.msg_fl);
		// Must run after listView is assigned, because initHeaderView attaches the header to
		// listView's inner ListView.
		initHeaderView();
	}


	/**
	 * Loading here as well as on refresh means returning from the withdraw screen reloads the
	 * list from the first page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetAdapterData();//reset listview
		loadDatas();
	}

	private void initHeaderView() {
		headerView = View.inflate(this, R.layout.view_list_mywallet_header, null);
		walletMoneyView = (TextView) headerView.findViewById(R.id.tv_my_wallet);
		withdrawRow = (ViewGroup) headerView.findViewById(R.id.rl_withdraw);
		currentRow = (ViewGroup) headerView.findViewById(R.id.rl_current);
		totalEarnView = (TextView) headerView.findViewById(R.id.tv_total_earn);
		// A null or empty amount shows blank text until a response fills the header through
		// showSuccess.
		totalEarnView.setText(StringUtils.isEmpty(total_earnings)?"":total_earnings);
		totalEarnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Called from a click listener, which is already on the UI thread, so
				// runOnUiThread runs this immediately; it hides the msg_fl layer and recolours the
				// rows for the earnings tab.
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(R.id.msg_fl).setVisibility(View.GONE);
						currentRow.setBackgroundColor(Color.parseColor(earnColor));
						withdrawRow.setBackgroundColor(Color.parseColor(withdrawColor));
					}
				});
				// The type is set before the reset and load so that the presenter reads the new
				// tab through getType.
				currentType = Type.TYPE_CURRENT_EARN;
				resetAdapterData();//reset listview
				loadDatas();
			}
		});
		withdrawView = (TextView) headerView.findViewById(R.id.tv_withdraw);
		withdrawView.setText(StringUtils.isEmpty(avaliable_withdraw_money) ? "" : avaliable_withdraw_money);
		withdrawView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(R.id.msg_fl).setVisibility(View.GONE);
						currentRow.setBackgroundColor(Color.parseColor(withdrawColor));
						withdrawRow.setBackgroundColor(Color.parseColor(earnColor));
					}
				});
				currentType = Type.TYPE_WITHDRAW;
				resetAdapterData();//reset listview
				loadDatas();
			}
		});
		// As a list header it scrolls with the rows and stays above them when the adapter is
		// reset.
		listView.getRefreshableView().addHeaderView(headerView);
	}


	@Override
	protected void loadDatas() {
		super.loadDatas();
		// The presenter pulls the page and type back from this activity through getPage and
		// getType.
		presenter.loadDatas();
	}


	@Override
	public int getPage() {
		// Post-increment returns the current page and then advances it, e.g. nowPage 1 returns 1
		// and leaves 2 for the next call; each call therefore uses up one page number.
		return adapter.nowPage++;
	}


	@Override
	public void showSuccess(final EarningListBean bean) {
		if (bean != null) {
			// The pay button is only ever made visible here, never hidden, e.g. "12.5" shows it
			// and "0" leaves it as it is; a value that is not a number makes parseFloat throw.
			if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(bean.wallet_money)
					&& Float.parseFloat(bean.wallet_money) > 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						TranslatorMyWalletActivity.this.payButton.setVisibility(View.VISIBLE);
					}
				});
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// Ends the refresh indicator for both pull directions before the header and
					// rows are updated.
					TranslatorMyWalletActivity.this.listView.onRefreshComplete();
					withdrawView.setText(bean.avaliable_withdraw_money_title);
					walletMoneyView.setText(bean.wallet_money_title);
					totalEarnView.setText(bean.total_earnings_title);
					// A zero count shows a message instead of appending, and rows already loaded
					// from earlier pages stay in the adapter.
					if (bean.list_num.equals("0")) {//no data
						if (currentType == Type.TYPE_WITHDRAW) {
							showTextInView(getString(R.string.balance_null1));
						} else {
							showTextInView(getString(R.string.payments_null));
						}
					} else {//has data
						adapter.addDatas(bean.project_list);
					}
				}
			});
		}
	}

	@Override
	public void showSuccess(final WithdrawHistoryListResponseBean<WithdrawHistoryBean> bean) {
		if (bean != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TranslatorMyWalletActivity.this.listView.onRefreshComplete();
					
					// Unlike the earnings overload, visibility here depends on the withdrawable
					// amount, not on wallet_money.
					if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(bean.avaliable_withdraw_money)
							&& Float.parseFloat(bean.avaliable_withdraw_money) > 0) {
						payButton.setVisibility(View.VISIBLE);
					}
					withdrawView.setText(bean.avaliable_withdraw_money_title);
					walletMoneyView.setText(bean.wallet_money_title);
					totalEarnView.setText(bean.total_earnings_title);
					if (bean.list_num.equals("0")) {//no data
						// When the history is empty, the btns_ll container is hidden as well as
						// showing the message.
						findViewById(R.id.btns_ll).setVisibility(View.GONE);
						if (currentType == Type.TYPE_WITHDRAW) {
							TranslatorMyWalletActivity.this.showTextInView(getString(R.string.str_no_withdraw_history));
						} else {
							TranslatorMyWalletActivity.this.showTextInView(getString(R.string.payments_null));
						}
					} else {//has data
						adapter.addDatas(bean.list);
					}
				}
			});
		}
	}

	@Override
	public int getType() {
		return currentType;
	}


	@Override
	public void showFail(final String msg) {
		// Posted to the UI thread because a toast must be shown from there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DeviceUtils.showShortToast(TranslatorMyWalletActivity.this, msg);
			}
		});
	}


	@Override
	public Context getContext() {
		return null;
	}


	@Override
	protected void successRequest(BaseApiResponse bean, int action) {
		super.successRequest(bean, action);
		// When the response carries a non-empty str1 while the withdraw list is active, the
		// adapter's type field is set to 1.
		if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(bean.str1)) {
			if (currentType == Type.TYPE_WITHDRAW) {
				((MyWalletAdapterNew) adapter).type = 1;
			}
		}
	}

	/**
	 * Tab ids: 1 is the earnings list and 2 is the withdrawable list; the adapter is built with
	 * the first, and getType returns one of them.
	 */
	public interface Type {
		/**
		 当前收益
		 */
		int TYPE_CURRENT_EARN = 1;
		/**
		 可以体现的金额
		 */
		int TYPE_WITHDRAW = 2;
	}

}
