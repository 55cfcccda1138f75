/*
 * Shows the translator's wallet as a pull-to-refresh list whose header shows the wallet,
 * total-earnings and withdrawable amounts and acts as a two-tab switch between current earnings
 * and withdrawals. The presenter is created in onActivityCreated and is asked for data through
 * loadDatas. This fragment supplies the selected tab through getType and the next page number
 * through getPage, and takes results back through one of the two showSuccess overloads or
 * showFail, each of which does its view work through runOnMainThread. The header's PayPal button
 * opens WithdrawFragment in the host activity.
 */
package com.prirelor.translator.pad.translator;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.MyWalletAdapterNew;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.EarningListBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryListResponseBean;
import com.prirelor.translator.mvp.persenter.TranslatorMyWalletPersenter;
import com.prirelor.translator.mvp.view.ITranslatorMyWalletViewNew;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

public class TranslatorMyWalletFragment extends BaseFragment implements ITranslatorMyWalletViewNew {
  private Button menuPaypalButton;
  private ViewGroup withdrawLayout, currentLayout;
  private TextView withdrawView, walletMoneyView, totalEarnView;
  private View headerView;
  private FrameLayout msgFrame;

  /**
   * Read only when the header is built in dismissEarnDialog; a null or empty value shows as blank
   * text.
   */
  public String wallet_money, total_earnings, avaliable_withdraw_money;
  private String currentColor = "#ef3331";
  private String withdrawColor = "#f75843";

  /**
   * Selected tab, one of the Type codes; it starts on current earnings and changes only through
   * the header clicks.
   */
  private int currentType = Type.TYPE_CURRENT_EARN;
  private TranslatorMyWalletPersenter presenter;

  /**
   * Tab codes returned by getType; successRequest also writes one into the adapter's type field.
   */
  public interface Type {
    int TYPE_CURRENT_EARN = 1;
    int TYPE_WITHDRAW = 2;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_translator_mywallet, null);

    listView = (PullToRefreshListView) view.findViewById(R.id.listView);
    msgFrame = (FrameLayout) view.findViewById(R.id.msg_fl);

    menuPaypalButton = (Button) view.findViewById(R.id.btn_menu_paypal);
    menuPaypalButton.setVisibility(View.VISIBLE);
    menuPaypalButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The host activity must be a TranslatorMenuActivityNew, or this cast throws
        // ClassCastException; the withdraw screen replaces whatever that activity holds in
        // mContent.
        TranslatorMenuActivityNew parentFragment = (TranslatorMenuActivityNew) getActivity();
        parentFragment.switchFragment(parentFragment.mContent, new WithdrawFragment());
      }
    });

    view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANSLATOR_WALLET);
      }
    });
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setTitleText(getString(R.string.MyWallet));

    // The presenter exists only from here on, so loadDatas skips it when called earlier, for
    // example from onHiddenChanged.
    presenter = new TranslatorMyWalletPersenter(this);
    adapter = new MyWalletAdapterNew(getActivity(), 1);
    listView.setAdapter(adapter);

    // BOTH enables both gestures: a pull down reloads through reflash, and a pull up fetches the
    // next page through loadDatas.
    listView.setMode(PullToRefreshBase.Mode.BOTH);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        TranslatorMyWalletFragment.this.reflash();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        TranslatorMyWalletFragment.this.loadDatas();
      }
    });

    // Builds the header views and adds them to the list, so it must run after listView is bound in
    // onCreateView.
    dismissEarnDialog();

    loadDatas();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Data is fetched again each time the fragment becomes visible.
    if (!hidden) {
      loadDatas();
    }
  }

  private void dismissEarnDialog() {
    headerView = View.inflate(getActivity(), R.layout.view_list_mywallet_header, null);
    walletMoneyView = (TextView) headerView.findViewById(R.id.tv_my_wallet);
    withdrawLayout = (ViewGroup) headerView.findViewById(R.id.rl_withdraw);
    currentLayout = (ViewGroup) headerView.findViewById(R.id.rl_current);

    /*取得总收入数额*/
    totalEarnView = (TextView) headerView.findViewById(R.id.tv_total_earn);
    totalEarnView.setText(StringUtils.isEmpty(total_earnings) ? "" : total_earnings);
    totalEarnView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            msgFrame.setVisibility(View.GONE);
            // The two background colours are swapped between the tabs to mark which one is
            // selected; the withdraw click applies the reverse pair.
            currentLayout.setBackgroundColor(Color.parseColor(currentColor));
            withdrawLayout.setBackgroundColor(Color.parseColor(withdrawColor));
          }
        });
        // The type is set before resetAdapterData and loadDatas, so the request that follows is
        // made for the newly chosen tab.
        currentType = Type.TYPE_CURRENT_EARN;
        resetAdapterData();
        loadDatas();
      }
    });

    /*取得可提出数额*/
    withdrawView = (TextView) headerView.findViewById(R.id.tv_withdraw);
    withdrawView.setText(StringUtils.isEmpty(avaliable_withdraw_money) ? "" : avaliable_withdraw_money);
    withdrawView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            msgFrame.setVisibility(View.GONE);
            currentLayout.setBackgroundColor(Color.parseColor(withdrawColor));
            withdrawLayout.setBackgroundColor(Color.parseColor(currentColor));
          }
        });
        currentType = Type.TYPE_WITHDRAW;
        resetAdapterData();
        loadDatas();
      }
    });

    listView.getRefreshableView().addHeaderView(headerView);
  }


  @Override
  protected void loadDatas() {
    super.loadDatas();
    if(presenter != null) {
      presenter.loadDatas();
    }
  }

  @Override
  public int getPage() {
    // Post-increment returns the current page and then advances it. For example, nowPage 1 returns
    // 1 and leaves 2, so each call uses up one page.
    return adapter.nowPage++;
  }

  @Override
  public void showSuccess(final EarningListBean data) {
    if(data == null) {
      return;
    }

    // The button is only ever shown here, never hidden. A "0" or negative balance leaves it as it
    // is, and wallet_money must be numeric text for parseFloat.
    if(!org.kymjs.kjframe.utils.StringUtils.isEmpty(data.wallet_money) && Float.parseFloat(data.wallet_money) > 0) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          menuPaypalButton.setVisibility(View.VISIBLE);
        }
      });
    }

    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Stops the refresh indicator before the header texts and rows are updated.
        listView.onRefreshComplete();

        withdrawView.setText(data.avaliable_withdraw_money_title);
        walletMoneyView.setText(data.wallet_money_title);
        totalEarnView.setText(data.total_earnings_title);

        // A count of "0" shows the empty text for the selected tab. Otherwise the rows are
        // appended through addDatas, so later pages add to the list.
        if(data.list_num.equals("0")){
          if(currentType == Type.TYPE_WITHDRAW) {
            showTextInView(getString(R.string.balance_null1));
          }
          else {
            showTextInView(getString(R.string.payments_null));
          }
        }
        else {
          adapter.addDatas(data.project_list);
        }
      }
    });
  }

  @Override
  public void showSuccess(final WithdrawHistoryListResponseBean<WithdrawHistoryBean> data) {
    if(data == null){
      return;
    }

    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        listView.onRefreshComplete();

        if(!org.kymjs.kjframe.utils.StringUtils.isEmpty(data.avaliable_withdraw_money) && Float.parseFloat(data.avaliable_withdraw_money) > 0) {
          menuPaypalButton.setVisibility(View.VISIBLE);
        }

        withdrawView.setText(data.avaliable_withdraw_money_title);
        walletMoneyView.setText(data.wallet_money_title);
        totalEarnView.setText(data.total_earnings_title);

        if(data.list_num.equals("0")){
          if(currentType == Type.TYPE_WITHDRAW) {
            showTextInView(getString(R.string.str_no_withdraw_history));
          }
          else {
            showTextInView(getString(R.string.payments_null));
          }
        }
        else {
          adapter.addDatas(data.list);
        }
      }
    });
  }

  @Override
  public int getType() {
    return currentType;
  }

  @Override
  public void showFail(final String msg) {
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        DeviceUtils.showShortToast(getActivity(), msg);
      }
    });
  }

  @Override
  public Context getContext() {
    return getActivity();
  }

  @Override
  protected void successRequest(BaseApiResponse resp, int requestActionFlag) {
    super.successRequest(resp, requestActionFlag);

    // When the response carries a non-empty str1 while the withdraw tab is selected, the adapter's
    // type is set to the current-earnings code. The cast relies on the MyWalletAdapterNew set in
    // onActivityCreated.
    if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(resp.str1) && currentType == Type.TYPE_WITHDRAW) {
      ((MyWalletAdapterNew) adapter).type = Type.TYPE_CURRENT_EARN;
    }
  }
}
