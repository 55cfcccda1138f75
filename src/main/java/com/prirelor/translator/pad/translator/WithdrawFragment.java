/*
 * Builds a withdrawal request in which the user picks Alipay or PayPal and enters an account, a
 * real name (Alipay only) and an amount, then sends it through TranslatorModelImpl.payout. The
 * layout, view fields and click handlers are bound by xUtils annotations when onCreateView injects
 * the fragment. payType is the state the form depends on. Every change to it goes through
 * refreshPayType, which restyles the fields and calls loadWithdrawInfo to fetch that method's
 * withdrawable limit and currency. Network callbacks post their view updates through
 * runOnMainThread.
 */
package com.prirelor.translator.pad.translator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseItemActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CurrencyBean;
import com.prirelor.translator.mvp.bean.WithdrawInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdraw_activity_new)
public class WithdrawFragment extends BaseFragment {
  /**
   * Payment method codes for payType. The initial value 0 matches neither code until
   * dismissEarnDialog sets PayPal.
   */
  private static final int TYPE_ALIPAY = 1;
  private static final int TYPE_PAYPAL = 2;
  /**
   * Request code for the method chooser, checked again in onActivityResult.
   */
  private static final int REQUEST_CODE_CHOOSE_TYPE = 0x3;

  @ViewInject(R.id.iv_withdraw_type)
  private ImageView typeImage;
  @ViewInject(R.id.et_withdraw_account)
  private EditText accountInput;
  @ViewInject(R.id.et_withdraw_realname)
  private EditText realNameInput;
  @ViewInject(R.id.et_withdraw_money)
  private EditText moneyInput;
  @ViewInject(R.id.tv_withdraw_rmb)
  private TextView rmbText;
  @ViewInject(R.id.tv_withdraw_rmb_hint)
  private TextView rmbHintText;
  @ViewInject(R.id.iv_withdraw_delete_account)
  private ImageView deleteAccountButton;
  @ViewInject(R.id.iv_withdraw_delete_name)
  private ImageView deleteNameButton;
  @ViewInject(R.id.line_withdraw_realname)
  private View realNameLine;
  @ViewInject(R.id.tv_withdraw_money_title)
  private TextView moneyTitleText;
  @ViewInject(R.id.tv_withdraw_hint)
  private TextView hintText;

  private int payType = 0;

  /**
   * Filled by loadWithdrawInfo. While it is still empty, the withdraw-all button clears the amount
   * field.
   */
  private String maxWithdrawMoney = "";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    injected = true;
    // inject inflates the @ContentView layout and binds the @ViewInject fields and @Event methods;
    // those fields stay null until it returns.
    return x.view().inject(this, inflater, container);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    dismissEarnDialog();
  }

  private void dismissEarnDialog() {
    setTitleText(getString(R.string.Withdraw));

    // PayPal is the default whatever the locale. refreshPayType also starts the first
    // loadWithdrawInfo request.
    payType = TYPE_PAYPAL;
    refreshPayType();
    // Formats the max-withdraw text with an empty amount, then wraps each occurrence of the
    // str_max text in two small tags so Html.fromHtml renders that word smaller. This placeholder
    // stays until loadWithdrawInfo rebuilds the hint with the real amount.
    final String hint = getString(R.string.str_max_withdraw_money, "").replace(getString(R.string.str_max), "<font><small><small>" + getString(R.string.str_max) + "</small></small></font>");
    moneyInput.setHint(Html.fromHtml(hint));

    accountInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The clear icon is visible only while the field holds text.
        if(StringUtils.isEmpty(charSequence.toString())) {
          deleteAccountButton.setVisibility(View.GONE);
        }
        else {
          deleteAccountButton.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    realNameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if(StringUtils.isEmpty(charSequence.toString())) {
          deleteNameButton.setVisibility(View.GONE);
        }
        else {
          deleteNameButton.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }

  @Event(R.id.title_bar_left_menu)
  private void onClickBackListener(View view) {
    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANSLATOR_WITHDRAW);
  }

  @Event(R.id.iv_withdraw_delete_account)
  private void onClickDeletAccountListener(View view) {
    accountInput.setText("");
  }

  @Event(R.id.iv_withdraw_delete_name)
  private void onClickDeleteNameListener(View view) {
    realNameInput.setText("");
  }

  @Event(R.id.rl_withdraw_type)
  private void onClickSelectTypeListener(View view) {
    // Options are passed as drawable ids. Alipay is offered only when DeviceUtils.isZh is true and
    // PayPal is always offered, so the list has one or two entries.
    int alipay = R.drawable.withdraw_alipay;
    int paypal = R.drawable.withdraw_paypal;
    List<Integer> typeList = new ArrayList<>();
    if(DeviceUtils.isZh(getActivity())) {
      typeList.add(alipay);
    }
    typeList.add(paypal);
    Intent intent = new Intent(getActivity(), ChoseItemActivityNew.class);
    intent.putExtra("type", "image_type");
    // The current method's drawable id is sent as a string to mark the default choice, and
    // chose_mutli false asks for a single choice.
    intent.putExtra("chose_default", (payType == TYPE_ALIPAY ? alipay : paypal) + "");
    intent.putExtra("chose_mutli", false);
    intent.putExtra("list_content_image", (Serializable) typeList);
    startActivityForResult(intent, REQUEST_CODE_CHOOSE_TYPE);
  }

  @Event(R.id.tv_withdraw_all)
  private void onClickWithdrawallListener(View view) {
    moneyInput.setText(maxWithdrawMoney);
    if(!StringUtils.isEmpty(maxWithdrawMoney)) {
      moneyInput.setSelection(maxWithdrawMoney.length());
    }
  }

  @Event(R.id.rl_withdraw_confirm)
  private void onClickWithdrawConfirmListener(View view) {
    submitWithdraw();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the request code and a non-null Intent are checked. The chooser's picks come back as a
    // list of drawable ids under "type", and only the first is used.
    if(data != null && requestCode == REQUEST_CODE_CHOOSE_TYPE) {
      List<Integer> imageIds = (List<Integer>) data.getSerializableExtra("type");
      if(imageIds != null && imageIds.size() > 0) {
        int imageId = imageIds.get(0).intValue();
        // Any id other than the Alipay drawable selects PayPal.
        if(imageId == R.drawable.withdraw_alipay) {
          payType = TYPE_ALIPAY;
        }
        else {
          payType = TYPE_PAYPAL;
        }
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // Fields are cleared because the two methods expect different account data. The
            // loading view shown here is dismissed by either callback of loadWithdrawInfo, which
            // refreshPayType starts.
            accountInput.setText("");
            realNameInput.setText("");
            moneyInput.setText("");
            showAlertLoadingView();
            refreshPayType();
          }
        });
      }
    }
  }

  private void refreshPayType() {
    // Both currency-conversion views are hidden for either method.
    rmbText.setVisibility(View.GONE);
    rmbHintText.setVisibility(View.GONE);
    if(payType == TYPE_ALIPAY) {
      realNameInput.setHint(getString(R.string.str_alipay_realname));
      accountInput.setHint(getString(R.string.str_input_alipay_account));
      realNameInput.setVisibility(View.VISIBLE);
      realNameLine.setVisibility(View.VISIBLE);
      typeImage.setImageResource(R.drawable.withdraw_alipay);
    }
    else if(payType == TYPE_PAYPAL) {
      accountInput.setHint(getString(R.string.str_input_paypal_email));
      // The real-name row is hidden for PayPal, but submitWithdraw still passes that field's text
      // to payout.
      realNameInput.setVisibility(View.GONE);
      realNameLine.setVisibility(View.GONE);
      typeImage.setImageResource(R.drawable.withdraw_paypal);
    }
    loadWithdrawInfo();
  }

  private void submitWithdraw() {
    // Checks run in order: account, then real name for Alipay only, then amount. The first failure
    // shows a toast and returns before the loading view appears.
    if(StringUtils.isEmpty(accountInput.getText())) {
      if(payType == TYPE_PAYPAL) {
        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_input_paypal_email));
      }
      else {
        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_input_alipay_account));
      }
      return;
    }
    if(payType == TYPE_ALIPAY) {
      if(StringUtils.isEmpty(realNameInput.getText().toString())) {
        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_alipay_realname));
        return;
      }
    }
    // An amount of just "$" counts as empty.
    if (StringUtils.isEmpty(moneyInput.getText().toString()) || moneyInput.getText().toString().equals("$")) {
      DeviceUtils.showShortToast(getActivity(), getString(R.string.str_input_withdraw_money));
      return;
    }
    showAlertLoadingView();
    TranslatorModelImpl model = new TranslatorModelImpl();

    // Method name sent to the server; any payType other than PayPal sends "alipay".
    String type = "alipay";
    if(payType == TYPE_PAYPAL) {
      type = "paypal";
    }
    // Arguments are the entered texts in the order amount, account, method and real name. On
    // success the screen returns through the back stack; on failure the form stays filled and the
    // server message is shown.
    model.payout(moneyInput.getText().toString(), accountInput.getText().toString(), type, realNameInput.getText().toString(), new OnLoadDataLister() {
      @Override
      public void onLoadSuccess(Object data) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismisAlertLoadingView();
            DeviceUtils.showShortToast(getActivity(), getString(R.string.payout_success));
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_TRANSLATOR_WITHDRAW);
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

  private void refreshRmbAmount() {
    // An empty amount shows ￥0.00 without a request. Otherwise every "$" is removed before
    // conversion, so "$12.50" is sent as "12.50" and the reply's money is shown after ￥.
    if(StringUtils.isEmpty(moneyInput.getText().toString())) {
      rmbText.setText("￥0.00");
    }
    else {
      TranslatorModelImpl model = new TranslatorModelImpl();
      model.withdrawTransfer(moneyInput.getText().toString().replace("$", ""), new OnLoadDataLister() {
        @Override
        public void onLoadSuccess(final Object data) {
          runOnMainThread(new Runnable() {
            @Override
            public void run() {
              CurrencyBean bean = (CurrencyBean) data;
              // A null bean or empty money falls back to ￥0.00.
              if(bean == null || StringUtils.isEmpty(bean.money)) {
                rmbText.setText("￥0.00");
              }
              else {
                rmbText.setText("￥" + bean.money);
              }
            }
          });
        }

        @Override
        public void onLoadFailed(final String msg) {
          runOnMainThread(new Runnable() {
            @Override
            public void run() {
              DeviceUtils.showShortToast(getActivity(), msg);
            }
          });
        }
      });
    }
  }

  private void loadWithdrawInfo() {
    TranslatorModelImpl model = new TranslatorModelImpl();
    String type = "alipay";
    if(payType == TYPE_PAYPAL) {
      type = "paypal";
    }
    // Fetches the limit for the current payType. Both callbacks dismiss the loading view.
    model.getWithdrawinformation(type, new OnLoadDataLister() {
      @Override
      public void onLoadSuccess(final Object data) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismisAlertLoadingView();
            WithdrawInfoBean bean = (WithdrawInfoBean) data;
            if(bean != null) {
              // The formatted available amount is kept for the withdraw-all button and also put
              // into the rebuilt hint, and the frozen-money title fills the notice below.
              maxWithdrawMoney = bean.avaliable_withdraw_money_format;
              moneyTitleText.setText(bean.currency_title);
              final String hint = getString(R.string.str_max_withdraw_money, bean.avaliable_withdraw_money_format)
                      .replace(getString(R.string.str_max), "<font><small><small>" + getString(R.string.str_max) + "</small></small></font>");
              moneyInput.setHint(Html.fromHtml(hint));
              hintText.setText(getString(R.string.str_cannot_withdraw, bean.fronze_money_title));
            }
          }
        });
      }

      @Override
      public void onLoadFailed(final String msg) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            dismisAlertLoadingView();
            // On failure the currency title becomes "$" and the hint and notice are rebuilt with
            // empty amounts.
            moneyTitleText.setText("$");
            final String hint = getString(R.string.str_max_withdraw_money, "")
                    .replace(getString(R.string.str_max), "<font><small><small>" + getString(R.string.str_max) + "</small></small></font>");
            moneyInput.setHint(Html.fromHtml(hint));
            hintText.setText(getString(R.string.str_cannot_withdraw, ""));
          }
        });
      }
    });
  }
}
