/*
 * Shows a translator's wallet as current earnings or balance, chosen by the intent's "type" extra.
 * onCreate sets the title, a pull-to-refresh list in both directions with a MyWalletAdapter, and
 * the withdraw button. loadDatas hands loading to the presenter, which asks getType and getPage
 * and reports through the showSuccess and showFail overloads. Those overloads post their UI
 * changes through runnables, and the static accessors let the outside callbacks reach the adapter,
 * the list, the empty layout and a refresh.
 */
package com.prirelor.translator.activity.translator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.MyWalletAdapter;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.mvp.bean.BalanceListBean;
import com.prirelor.translator.mvp.bean.EarningListBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryListResponseBean;
import com.prirelor.translator.mvp.persenter.TranslatorMyWalletPersenter;
import com.prirelor.translator.mvp.view.ITranslatorMyWalletView;
import com.prirelor.translator.mvp.view.ITranslatorMyWalletViewNew;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase.Mode;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.HideWalletRunnable;
import unnamed.ShowWithdrawRunnable;
import unnamed.UpdateBalanceRunnable;
import unnamed.UpdateEarningRunnable;
import unnamed.WalletAdapterCallback;
import unnamed.WalletRefreshListener;
import unnamed.WithdrawClickListener;

@ContentView(R.layout.ac_wallet_tr)
public class TranslatorWalletActivity extends BaseActivity implements ITranslatorMyWalletView, ITranslatorMyWalletViewNew{

	// 我的钱包
	@ViewInject(R.id.my_wallet_action_btn)
	private Button actionButton;
	/**
	 * Looked up at the end of onCreate and reached by the callbacks through getEmptyLayout.
	 */
	private FrameLayout emptyLayout;
	// 当前金额
	public interface Type{
		/**
		 * 1 selects earnings and is the default when the intent has no extra; 2 selects balance.
		 */
		int TYPE_CURRENT_EARN = 1;
		int TYPE_BALANCE = 2;
	}

	private TranslatorMyWalletPersenter persenter;
	private int type = Type.TYPE_CURRENT_EARN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取中api 中type 参数判断是当前金额还是结余
		type = this.getIntent().getIntExtra("type", Type.TYPE_CURRENT_EARN);

		if(type == Type.TYPE_BALANCE) {
			setTitleText(getString(R.string.my_wallet_current_blance));
		}else {
			setTitleText(getString(R.string.my_wallet_current_earn));
		}
		persenter = new TranslatorMyWalletPersenter(this);
		listView = (PullToRefreshListView) findViewById(R.id.refresh_listView);
		// Refreshing is started before the adapter is set, so the list shows loading from the
		// start.
		listView.setRefreshing();
		adapter = new MyWalletAdapter(this,0,new WalletAdapterCallback(this));
		listView.setAdapter(adapter);

		// 设置刷新模式
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new WalletRefreshListener(this));

		// Same view id as the injected actionButton; it is made visible on create whatever the
		// amount.
		Button actionBtn = (Button) findViewById(R.id.my_wallet_action_btn);
		actionBtn.setVisibility(View.VISIBLE);
		actionBtn.setOnClickListener(new WithdrawClickListener(this));

		emptyLayout = (FrameLayout) findViewById(R.id.empty_tip_layout);
	}


	// accessors used by the list, refresh and result callbacks
	public static MyWalletAdapter getAdapter(TranslatorWalletActivity activity) {
		return (MyWalletAdapter) activity.adapter;
	}

	public static PullToRefreshListView getListView(TranslatorWalletActivity activity) {
		return activity.listView;
	}

	public static FrameLayout getEmptyLayout(TranslatorWalletActivity activity) {
		return activity.emptyLayout;
	}

	public static void reflashList(TranslatorWalletActivity activity) {
		activity.reflash();
	}

	@Override
	public Context getContext() {
		return null;
	}

	// The presenter loads withdraw history for TYPE_BALANCE; this list shows no such rows.
	@Override
	public void showSuccess(WithdrawHistoryListResponseBean<WithdrawHistoryBean> bean) {
		finishedRequest(null, 0);
	}

	@Override
	public void showFail(String msg) {
		// A failure ends the pending request with no rows and then shows the message.
		finishedRequest(null, 0);
		showErrorText(msg);
	}

	@Override
	public void showSuccess(BalanceListBean bean) {
		if(bean != null) {
			// 获取钱的多少 如果小于零 不显示提现按钮
			if(!StringUtils.isEmpty(bean.wallet_money) && Float.valueOf(bean.wallet_money) > 0) {
				runOnUiThread(new ShowWithdrawRunnable(this));
			}
			runOnUiThread(new UpdateBalanceRunnable(this, bean));
		}
	}

	@Override
	public void showSuccess(EarningListBean bean) {
		if(bean != null) {
			// 获取钱的多少 如果小于零 不显示提现按钮
			if(!StringUtils.isEmpty(bean.wallet_money) && Float.valueOf(bean.wallet_money) > 0) {
				// For earnings a positive amount posts HideWalletRunnable instead; the earning
				// update is still posted for any non-null bean.
				runOnUiThread(new HideWalletRunnable(this));
			}
			runOnUiThread(new UpdateEarningRunnable(this, bean));
		}
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	protected void successRequest(BaseApiResponse model, int method) {
		super.successRequest(model, method);
		// A non-empty str1 becomes the adapter's myWalletCount, and in balance mode also sets the
		// adapter's type to 1.
		if(!StringUtils.isEmpty(model.str1)){
			// 获取可以提交的金额显示
			if(type == Type.TYPE_BALANCE) {
				((MyWalletAdapter)adapter).type = 1;
			}
			((MyWalletAdapter)adapter).myWalletCount = model.str1;
		}
	}

	@Override
	public int getPage() {
		// Post-increment returns the current page and then advances it: nowPage 1 returns 1 and
		// leaves 2. Each call moves the page, so it should be called once per request.
		return adapter.nowPage++;
	}

	@Override
	public void loadDatas() {
		// The superclass's loadDatas runs before the presenter's request is started.
		super.loadDatas();
		persenter.loadDatas();
	}
}
