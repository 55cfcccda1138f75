/*
 * Runs the final order step: it loads the shared cart by sid, shows its words, languages,
 * deadline, documents, industry and price, and lets the user change project options, service type,
 * a TermWiki glossary and a note. Each change copies the local flags into the cart option held by
 * CreateOrderHelper.shareInstace and sends it with updateOption, whose reply refreshes price and
 * words. Confirming re-sends the cart, shows a confirm dialog labelled by the customer's
 * payment_type, then creates the order. WeChat and Alipay orders then go through checkOrderStatus
 * and pay, whose results reach messageHandler and open the payment detail or the jobs list.
 */
package com.prirelor.translator.activity.customer.createorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ChoseItemActivityNew;
import com.prirelor.translator.activity.PaymentDeatailActivity;
import com.prirelor.translator.activity.TermWikiProLoginActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.event.WxPayResultEvent;
import com.prirelor.translator.mvp.bean.AlipayPreBean;
import com.prirelor.translator.mvp.bean.AppOrderDetailBean;
import com.prirelor.translator.mvp.bean.CartBean;
import com.prirelor.translator.mvp.bean.CreateOrderResponeBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentInfoBean;
import com.prirelor.translator.mvp.bean.PreWechatPaymentBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TermBindProInfoBean;
import com.prirelor.translator.mvp.bean.TermBlossaryInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.model.CartModelImpl;
import com.prirelor.translator.mvp.model.ICartModel;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.mvp.model.TermWikiProModelImpl;
import com.prirelor.translator.network.CartUpdateRequestBean;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.ConfirmOrderAlertView;
import com.prirelor.translator.ui.widget.SelectPaymentTypeAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView, ViewInject and Event annotations bind the layout, the view fields and
 * the click handlers; initViews reads those fields straight after super.onCreate, so that binding
 * must be done by then.
 */
@ContentView(R.layout.activity_create_order_step3)
public class CreateOrderStep3Activity extends BaseActivity {
	/**
	 * Message.what values for messageHandler; they only need to be distinct from one another
	 * within this activity.
	 */
	private static final int MSG_START_ALIPAY = 1;
	private static final int MSG_OPEN_PAYMENT_DETAIL = 2;
	private static final int MSG_OPEN_JOBS_LIST = 3;
	/**
	 * Request codes for startActivityForResult, dispatched by the if chain in onActivityResult;
	 * they must stay distinct from each other, from RESULT_BING_CREDIT_CARD and from
	 * REQUEST_JOBS_LIST, or a result would go to the first handler whose code matches.
	 */
	public static final int REQUEST_PROJECT_OPTIONS = 10;
	public static final int REQUEST_SERVICE_TYPE = 11;
	public static final int REQUEST_TERMWIKI_BLOSSARY = 12;
	/**
	 * Used as the request code when the card-binding screen is opened from the bind-card prompt in
	 * onConfirm.
	 */
	public static final int RESULT_BING_CREDIT_CARD = 4097;
	private static final int REQUEST_JOBS_LIST = 13;
	@ViewInject(R.id.et_note) private EditText noteInput;
	@ViewInject(R.id.tv_order_prirelor3_words) private SFUITextView wordsView;
	@ViewInject(R.id.tv_order_prirelor3_source) private SFUITextView sourceView;
	@ViewInject(R.id.tv_order_prirelor3_target) private SFUITextView targetView;
	@ViewInject(R.id.tv_order_prirelor3_deadline) private SFUITextView deadlineView;
	@ViewInject(R.id.tv_order_prirelor3_price) private SFUITextView priceView;
	@ViewInject(R.id.tv_order_prirelor3_docs) private SFUITextView docsView;
	@ViewInject(R.id.tv_order_prirelor3_industry) private SFUITextView industryView;
	/**
	 * Shown only while the note is non-empty, by the TextWatcher and by showCartInfo; tapping it
	 * runs cleanNote.
	 */
	@ViewInject(R.id.iv_prirelor3_project_name_clean)private ImageView cleanNameIcon;
	@ViewInject(R.id.ly_create_order3_bottom) private LinearLayout bottomLayout;
	@ViewInject(R.id.ly_create_order3_content) private LinearLayout contentLayout;
	@ViewInject(R.id.tv_create_order_step3_project_option)private SFUITextView projectOptionView;
	@ViewInject(R.id.tv_create_order_step3_service_type) private SFUITextView serviceTypeView;
	@ViewInject(R.id.tv_create_order_step3_termwiki_blossary) private SFUITextView termwikiBlossaryView;
	/**
	 * Kept so showConfirmOrderDialog does not stack a second dialog while one is showing, and so
	 * onDestroy can dismiss it.
	 */
	private ConfirmOrderAlertView confirmOrderAlert;
	/**
	 * Read from the local database in initViews; it stays null if that read throws, and
	 * showCartInfo then shows the bare industry label.
	 */
	private List<TranslatorIndustryBean> industryList;
	/**
	 * String flags "0" or "1" and a type of Normal, Legal or Marketing; these local copies are
	 * what onConfirm and updateOption write into the cart option, so they must stay in step with
	 * the option views.
	 */
	private String urgentFlag = "0", dtpFlag = "0", translateType = "Normal";
	/**
	 * paymentId comes from the createOrder reply and feeds checkOrderStatus, pay and the
	 * payment-detail intents; orderType and creditCardNumber come from loadPaymentInfo and build
	 * the payment-type label of the confirm dialog.
	 */
	private String paymentId = "", orderType = "",creditCardNumber = "";
	private boolean awaitingCardResult = false;
	/**
	 * Empty until loadTermwikiBindInfo receives a bound id; while it is empty,
	 * clickTermwikiBlossary shows the unbind prompt instead of the glossary picker.
	 */
	private String termwikiProId = "";
	/**
	 * Kept so showUnbindTermwikiDialog shows at most one prompt at a time; dismissTermwikiDialog
	 * clears it.
	 */
	private PrirelorAlertViewNew termwikiAlert = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().setContext(this);
		// The isRegistered guard avoids registering twice, which EventBus rejects with an
		// exception; registration lets handWxPayResult receive WxPayResultEvent, and onDestroy
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initViews();
		// Falls back to an empty sid when the helper holds no cart yet; the content stays hidden
		// until loadCart succeeds.
		loadCart(CreateOrderHelper.shareInstace.getCartBean() == null ? "" : CreateOrderHelper.shareInstace.getCartBean().sid);
	}
	private void initViews() {
		setTitleText(getString(R.string.str_prirelor_order3_title));
		// Both layouts stay hidden until loadCart gets a cart, so no empty or stale values are
		// shown while loading.
		bottomLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		// The title-bar back button sends the current options with updateOption, which is
		// asynchronous, so finish does not wait for the server reply; the caller receives
		// RESULT_OK with an empty intent.
		findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateOption();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The watcher only toggles the clear icon; the note text reaches the cart only when
		// updateOption or onConfirm copies it.
		noteInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			if (!StringUtils.isEmpty(s.toString())) {
					cleanNameIcon.setVisibility(View.VISIBLE);
				} else {
					cleanNameIcon.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// A failed read is only logged, leaving industryList null.
		try {
			industryList = GreenDaoUtils.selectIndustry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		// Both reloads run on every resume, so returning from the card-binding screen, the
		// TermWiki login screen or a picker refreshes the bound glossary id and the payment label;
		// this is also what finishes the card-bind flow started in handleCardBindResult.
		super.onResume();
		loadTermwikiBindInfo();
		loadPaymentInfo();
	}
	/**
	 * 根据购物车数据刷新界面
	 */
	private void showCartInfo() {
		// Nothing on screen changes unless both the cart and its option exist.
		CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
		if (cartBean != null && cartBean.option != null) {
			// An empty glossary name leaves whatever the view showed before.
			if (!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project)) {
				termwikiBlossaryView.setText(CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project);
			}
			if (!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.summary)) {
				noteInput.setText(CreateOrderHelper.shareInstace.getCartBean().option.summary);
				noteInput.setSelection(CreateOrderHelper.shareInstace.getCartBean().option.summary.length());
				cleanNameIcon.setVisibility(View.VISIBLE);
			} else {
				cleanNameIcon.setVisibility(View.GONE);
			}
			// Maps the option's string flags to the local flags and label: "1"/"1" shows Urgent
			// and DTP, urgent "1" with dtp "0" shows Urgent only, and urgent "0" with dtp "1"
			// shows DTP only. Any other pair, such as "0"/"0", leaves both the flags and the label
			// as they were.
			if ("1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_urgent) && "1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_dtp)) {
				urgentFlag = "1";
				dtpFlag = "1";
				projectOptionView.setText(getString(R.string.Urgent) + ", " + getString(R.string.DTP));
			} else if ("0".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_dtp)
					&& "1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_urgent)) {
				urgentFlag = "1";
				dtpFlag = "0";
				projectOptionView.setText(getString(R.string.Urgent));
			} else if ("0".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_urgent)
					&& "1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_dtp)) {
				dtpFlag = "1";
				urgentFlag = "0";
				projectOptionView.setText(getString(R.string.DTP));
			}
			// An empty or unknown translate_type falls back to Normal with the standard label.
			if (!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)
					&& "Normal".equals(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)) {
				translateType = "Normal";
				serviceTypeView.setText(getString(R.string.str_standard3));
			} else if (!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)
					&& "Legal".equals(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)) {
				translateType = "Legal";
				serviceTypeView.setText(getString(R.string.str_legal3));
			} else if (!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)
					&& "Marketing".equals(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)) {
				translateType = "Marketing";
				serviceTypeView.setText(getString(R.string.str_market3));
			} else {
				translateType = "Normal";
				serviceTypeView.setText(getString(R.string.str_standard3));
			}
			// The language title comes from LangUtils; the font tag greys the value inside the
			// label, and an empty title shows the label with no value.
			if (!StringUtils.isEmpty(cartBean.option.select_source_lang)) {
				String lang = LangUtils.getTitleWithNamespace(getApplicationContext(),cartBean.option.select_source_lang);
				if (!StringUtils.isEmpty(lang)) {
					String sourceStr = getString(R.string.str_source_text, "<font color=\"#8C8B90\">&nbsp;" + lang + "</font>");
					sourceView.setText(Html.fromHtml(sourceStr));
				} else {
					String sourceStr = getString(R.string.str_source_text, "");
					sourceView.setText(sourceStr);
				}
			} else {
				String sourceStr = getString(R.string.str_source_text, "");
				sourceView.setText(sourceStr);
			}
			//目标语言
			if (!StringUtils.isEmpty(cartBean.option.target_lang)) {
				String langTitle = "";
				// target_lang is comma-separated: with more than one code, each code is looked up
				// and the titles are joined with ", ", so "x,y" gives "TitleX, TitleY"; a single
				// code is looked up whole.
				String[] arrayStr = cartBean.option.target_lang.split(",");
				if (arrayStr != null && arrayStr.length != 1) {
                	StringBuilder builder = new StringBuilder();
                	for (int i = 0; i < arrayStr.length; i++) {
						String targetLangTitle = LangUtils.getTitleWithNamespace(getApplicationContext(), arrayStr[i]);
						builder.append(targetLangTitle);
						if (i < arrayStr.length-1) {
							builder.append(", ");
						}
					}
                	langTitle = builder.toString();
                }else {
                	langTitle = LangUtils.getTitleWithNamespace(getApplicationContext(), cartBean.option.target_lang);
    			}
				String targetStr = getString(R.string.str_target_text, "<font color=\"#8C8B90\">&nbsp;" + langTitle + "</font>");
				targetView.setText(Html.fromHtml(targetStr));
				
			} else {
				String targetStr = getString(R.string.str_target_text, "");
				targetView.setText(targetStr);
			}
			if (!StringUtils.isEmpty(cartBean.option.deadline)) {
				String deadlineStr = getString(R.string.str_estimated_delivery, "<font color=\"#8C8B90\">&nbsp;" + cartBean.option.deadline + "</font>");
				deadlineView.setText(Html.fromHtml(deadlineStr));
			} else {
				String deadlineStr = getString(R.string.str_estimated_delivery, "");
				deadlineView.setText(deadlineStr);
			}
			// Empty, "0" and "0.0" show "$0.00"; any other value is shown as sent after a "$", so
			// "12.5" shows "$12.5".
			if (!StringUtils.isEmpty(cartBean.price) && !"".equals(cartBean.price) && !"0".equals(cartBean.price) && !"0.0".equals(cartBean.price)) {
				priceView.setText("$" + cartBean.price);
			} else {
				priceView.setText("$0.00");
			}
			// A negative count leaves the words view unchanged; a count of 1 picks R.string.Words
			// and any other count R.string.Word.
			int pWords = CreateOrderHelper.shareInstace.getCartBean().words;
			if (pWords >=0) {
				wordsView.setText(DeviceUtils.formatNumber(pWords + " ") + (pWords == 1 ? getString(R.string.Words) : getString(R.string.Word)));
			}
			// The document count is the size of the cart list, shown as 0 when the list is null or
			// empty.
			if (CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0) {
				String docsStr = getString(R.string.str_doc_count, "<font color=\"#8C8B90\">&nbsp;" + DeviceUtils.formatNumber(CreateOrderHelper.shareInstace.getCartBean().cart.size() + "") + "</font>");
				docsView.setText(Html.fromHtml(docsStr));
			} else {
				String docsStr = getString(R.string.str_doc_count, "<font color=\"#8C8B90\">&nbsp;" + "0" + "</font>");
				docsView.setText(Html.fromHtml(docsStr));
			}
			// The industry option holds a numeric id matched against TranslatorIndustryBean.id; a
			// non-numeric value makes parseInt throw, and when no id matches, the view keeps its
			// previous text.
			if (!StringUtils.isEmpty(cartBean.option.industry)
					&& industryList != null && industryList.size() > 0) {
				String industryValue = cartBean.option.industry;
				if (!StringUtils.isEmpty(industryValue)) {
					for (int j = 0; j < industryList.size(); j++) {
						TranslatorIndustryBean industryBean = industryList.get(j);
						if (industryBean != null && industryBean.id == Integer.parseInt(industryValue)) {
							String industryStr = getString(R.string.str_industry, "<font color=\"#8C8B90\">&nbsp;" + industryBean.name + "</font>");
							industryView.setText(Html.fromHtml(industryStr));
							break;
						}
					}
				}
			} else {
				String industryStr = getString(R.string.str_industry, "");
				industryView.setText(industryStr);
			}
		}
	}
	
	
	
	@Event(value = R.id.btn_create_order3_confirmorder)
	private void onConfirm(View view) {
		// A user who is not logged in only sees the login dialog; nothing is sent.
		if (!DeviceUtils.checkIsLogin(this)) {
			DeviceUtils.goLoginDialog(this);
		}else {
			showLoadingAlertView();//弹出加载动画
			// The local flags, type and note are written into the shared cart before it is sent,
			// so the server prices the options the user sees.
			final CartModelImpl cartModel = new CartModelImpl();
			CartUpdateRequestBean cartUpdateRequestBean = new CartUpdateRequestBean();
			cartUpdateRequestBean.sid = CreateOrderHelper.shareInstace.getCartBean().sid;
			CreateOrderHelper.shareInstace.getCartBean().option.is_urgent = urgentFlag;
			CreateOrderHelper.shareInstace.getCartBean().option.is_dtp = dtpFlag;
			CreateOrderHelper.shareInstace.getCartBean().option.translate_type = translateType;
			CreateOrderHelper.shareInstace.getCartBean().option.summary = noteInput.getText().toString();
			cartUpdateRequestBean.cart = CreateOrderHelper.shareInstace.getCartBean();
			// The reply replaces the local price and option but not words, so the words check
			// below uses the count from the last loadCart or updateOption.
			cartModel.updateCart(cartUpdateRequestBean, new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(final Object obj) {
					// The result is handled inside runOnUiThread because it updates views and
					// opens dialogs.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CartBean cartBean = (CartBean) obj;
							if (cartBean != null) {
								CreateOrderHelper.shareInstace.getCartBean().price = cartBean.price;
								CreateOrderHelper.shareInstace.getCartBean().option = cartBean.option;
								if (!StringUtils.isEmpty(cartBean.price) && !"".equals(cartBean.price) && !"0".equals(cartBean.price) && !"0.0".equals(cartBean.price)) {
									priceView.setText("$" + cartBean.price);
								}else {
									priceView.setText("$0.00");
								}
							}
							// A cart with words goes on to payment; a cart with zero words is
							// reported through sendUpSupportAction and ends in the empty-order
							// dialog.
							if (CreateOrderHelper.shareInstace.getCartBean().words > 0) {
								CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
								dismissLoadingAlertView();//取消加载动画
								// A customer with no payment_type or an unknown type falls
								// through to the bind-card prompt. The loading view is already
								// dismissed.
								if (bean != null) {
									Logger.e("-------payment_type: " + bean.payment_type);
									// The confirm dialog's payment label depends on payment_type:
									// monthly shows wire transfer, alipay and wechat show their
									// own strings, and credit_card builds a label from
									// loadPaymentInfo's values.
									if ("monthly".equals(bean.payment_type)) {
										showConfirmOrderDialog(priceView.getText().toString(), getString(R.string.str_wire_transfer));
									}else if ("credit_card".equals(bean.payment_type)) {
										// An empty orderType gives the generic CreditCard string
										// whether or not a card number is known; otherwise
										// orderType "T" with card "N" gives "T: N", and with no
										// card number just "T".
										String paymentTypeStr = "";
										if (!StringUtils.isEmpty(creditCardNumber)) {
											
											if (StringUtils.isEmpty(orderType)) {
												paymentTypeStr = getString(R.string.CreditCard);
											}else {
												paymentTypeStr = orderType + ": " + creditCardNumber;
											}
										}else {
											
											if (StringUtils.isEmpty(orderType)) {
												paymentTypeStr = getString(R.string.CreditCard);
											}else {
												paymentTypeStr = orderType;
											}
										}
										showConfirmOrderDialog(priceView.getText().toString(), paymentTypeStr);
									}else if ("alipay".equals(bean.payment_type)) {
										showConfirmOrderDialog(priceView.getText().toString(), getString(R.string.str_payment_alipay));
									}else if ("wechat".equals(bean.payment_type)) {
										showConfirmOrderDialog(priceView.getText().toString(), getString(R.string.str_payment_wechat));
									}else{
										//弹出绑定信用卡信息
										new PrirelorAlertViewNew.Builder(CreateOrderStep3Activity.this)
										.setMessage2(getString(R.string.str_bind_creditcard))
										.setCancelable(false)
										.setSingleButtonListener(getString(R.string.str_add_payment_method), new AlertView.OnAlertViewBtnClickLister() {
											
											@Override
											public void onAlertViewBtnClick(AlertView alertView) {
												alertView.dismiss();
												Intent intent = new Intent(CreateOrderStep3Activity.this,CreateCardInfoActivity.class);
												intent.putExtra("show_from_bottom", true);
												startActivityForResult(intent, RESULT_BING_CREDIT_CARD);
												overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
											}
										}).setOnCloseBtnClickLister(new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
											@Override
											public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
												alertView.dismiss();
											}
										}).create().show();
									}
								}
							}else {
								// This success callback is not wrapped in runOnUiThread;
								// showOrderEmptyDialog posts itself to the UI thread, so it can be
								// called from here.
								cartModel.sendUpSupportAction(new OnLoadDataLister() {
									@Override
									public void onLoadSuccess(Object obj) {
										dismissLoadingAlertView();//取消加载动画
										showOrderEmptyDialog();//弹出订单为空通知框
										// Clears the same unpaid sid and type preferences that
										// createOrder clears after a successful order.
										LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID, "");
										LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE, "");
									}
									@Override
									public void onLoadFailed(final String msg) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dismissLoadingAlertView();//取消加载动画
												DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
											}
										});
									}
								});
							}
						}
					});
				}
				@Override
				public void onLoadFailed(final String msg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingAlertView();//取消加载动画
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
						}
					});
				}
			});
		}
	}
	/**
	 * The dialog cannot be cancelled; its only button resets the helper's data and calls
	 * goCustomerMainPage, so the order flow starts over.
	 */
	private void showOrderEmptyDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new PrirelorAlertViewNew.Builder(CreateOrderStep3Activity.this)
				.setMessage2(getString(R.string.str_file_words_null))
				.setCancelable(false)
				.setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
					
					@Override
					public void onAlertViewBtnClick(AlertView alertView) {
						alertView.dismiss();
						CreateOrderHelper.shareInstace.resetData();
						goCustomerMainPage();
					}
				}).create().show();
			}
		});
	}
	/**
	 * 创建订单
	 */
	private void createOrder() {
		showLoadingAlertView();//弹出加载动画
		// The glossary id comes from preferences, written by handleTermwikiResult or
		// loadBlossaryList; it may be empty when no glossary was chosen.
		String termwikiId = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CART_BLOSSARY_ID);
		OrderModelImpl orderModel = new OrderModelImpl();
		String str = CreateOrderHelper.shareInstace.getCartBean().sid;
		// The order is created from the cart's sid, so the cart must have been updated on the
		// server first, as onConfirm does.
		orderModel.createOrderWithCartId(str, termwikiId, new OnLoadDataListenerNew() {
			@Override
			public void onLoadSuccess(Object obj) {
				CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
				CreateOrderResponeBean bean = (CreateOrderResponeBean) obj;
				if (customerBean != null && bean != null) {
					//信用卡、月付、paypal的直接取消加载动画
					if ("credit_card".equals(customerBean.payment_type) 
							|| "monthly".equals(customerBean.payment_type)
							|| "paypal".equals(customerBean.payment_type)) {
						dismissLoadingAlertView();//取消加载动画
					}
					
					// Stored for checkOrderStatus, pay and the payment-detail intents that follow.
					paymentId = bean.payment_id;
					Logger.e("-----------mPaymentId: " + paymentId);
					// Clears the unpaid-order and glossary preferences once the order exists, so a
					// later order does not read this glossary id in createOrder.
					LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID, "");
					LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE, "");
					LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CART_BLOSSARY_ID, "");
					// WeChat and Alipay orders are checked first and may still need payment; every
					// other type opens the payment detail with the new paymentId and orderType.
					if ("wechat".equals(customerBean.payment_type)
							|| "alipay".equals(customerBean.payment_type)) {
						checkOrderStatus();
					}else {
						Intent intent = new Intent(CreateOrderStep3Activity.this, PaymentDeatailActivity.class);
						intent.putExtra("order_id", paymentId);
						intent.putExtra("order_type", orderType);
						startActivity(intent);
					}
				}else {
					dismissLoadingAlertView();//取消加载动画
				}
			}
			@Override
			public void onLoadFaild(final int code, final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();//取消加载动画
						// Code 300048 gets showErrorAlert, whose OK button leads to the jobs list;
						// any other code gets a toast.
						if (300048 == code) {
							showErrorAlert(msg);
						}else{
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
						}
					}
				});
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code has its own handler; a return from the jobs list opened by
		// showErrorAlert offers the payment dialog again, which shows only if paymentId and a
		// price are set.
		if (requestCode == RESULT_BING_CREDIT_CARD) {//绑定信用卡
			handleCardBindResult(data, resultCode);
		}else if (requestCode == REQUEST_PROJECT_OPTIONS) {//Project options多选
			handleProjectOptionsResult(data);
		}else if (requestCode == REQUEST_SERVICE_TYPE) {//选择service type
			handleServiceTypeResult(data);
		}else if (requestCode == REQUEST_TERMWIKI_BLOSSARY) {//选择blossary pro
			handleTermwikiResult(data);
		}else if (requestCode == REQUEST_JOBS_LIST) {//异常单返回
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 showSelectPaymentDialog();
				}
			});
		}
	}
	/**
	 * 绑定信用卡返回后，等待支付信息刷新再弹出确认订单窗口
	 */
	private void handleCardBindResult(Intent data, int resultCode) {
		// Only resultCode 2 with data counts as a bound card. Android calls onActivityResult
		// before onResume, so the flag set here is seen by the loadPaymentInfo that onResume
		// starts, which then reopens the confirm dialog.
		if (data != null && resultCode == 2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoadingAlertView();//弹出加载动画
					awaitingCardResult = true;
				}
			});
		}
	}
	/**
	 * 处理Project options选择结果
	 */
	private void handleProjectOptionsResult(final Intent data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					StringBuilder builder = new StringBuilder();
					// With more than one entry both flags are set; a single entry is matched
					// against the Urgent and DTP strings, and any other single entry clears both
					// flags. For example ["Urgent","DTP"] sets both to "1" and shows "Urgent,DTP".
					List<String> list = (List<String>) data.getSerializableExtra("contentList");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (list.size() > 1) {
								dtpFlag = "1";
								urgentFlag = "1";
							}else if (list.get(i).equals(getString(R.string.Urgent))) {
								dtpFlag = "0";
								urgentFlag = "1";
							}else if (list.get(i).equals(getString(R.string.DTP))) {
								dtpFlag = "1";
								urgentFlag = "0";
							}else {
								dtpFlag = "0";
								urgentFlag = "0";
							}
							builder.append(list.get(i));
							if (i < list.size() -1) {
								builder.append(",");
							}
						}
						projectOptionView.setText(builder.toString());
					}else {
						// An empty or missing list turns both options off and clears the label.
						dtpFlag = "0";
						urgentFlag = "0";
						projectOptionView.setText("");
					}
					// Sends the new flags to the server, whose reply redraws the screen with the
					// new price; a null intent, as when the picker is backed out of, sends
					// nothing.
					updateOption();
				}
			}
		});
	}
	/**
	 * 处理service type选择结果
	 */
	private void handleServiceTypeResult(final Intent data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					// Only the first entry counts; it is mapped back to a type by comparing it
					// with the str_legal3 and str_market3 labels that clickServiceType offered,
					// and any other value becomes Normal.
					List<String> list = (List<String>) data.getSerializableExtra("contentList");
					if (list != null && list.size() > 0) {
						if (list.get(0).equals(getString(R.string.str_legal3))) {
							translateType = "Legal";
						}else if (list.get(0).equals(getString(R.string.str_market3))) {
							translateType = "Marketing";
						}else {
							translateType = "Normal";
						}
						serviceTypeView.setText(list.get(0));
					}else {
						// An empty choice falls back to Normal, labelled with str_standard rather
						// than the str_standard3 used elsewhere.
						translateType = "Normal";
						serviceTypeView.setText(getString(R.string.str_standard));
					}
					updateOption();
				}
			}
		});
	}
	/**
	 * 处理Termwiki Blossary选择结果
	 */
	private void handleTermwikiResult(final Intent data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					// The view shows the chosen glossary name, while contentId holds its id.
					List<String> list = (List<String>) data.getSerializableExtra("contentList");
					String contentId = data.getStringExtra("contentId");
					if (list != null && list.size() > 0) {
						termwikiBlossaryView.setText(list.get(0));
					}else {
						termwikiBlossaryView.setText("");
					}
					// The id is also saved to preferences for createOrder; the cart option briefly
					// holds the id, but updateOption next overwrites termwiki_pro_project with the
					// view's text, so the cart is sent with the name.
					if (!StringUtils.isEmpty(contentId)) {
						CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project = contentId;
						LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CART_BLOSSARY_ID, contentId);
					}
					updateOption();
				}
			}
		});
	}
	/* 更新服务类型、projec options、追加备注
	 */
	public void updateOption() {
		// Copies the local flags, the service type, the glossary view text and the note into the
		// shared cart option before sending, so the option reflects the screen even if the request
		// fails.
		ICartModel mCartModel = new CartModelImpl();
		CartUpdateRequestBean cartUpdateRequestBean = new CartUpdateRequestBean();
		cartUpdateRequestBean.sid = CreateOrderHelper.shareInstace.getCartBean().sid;
		CreateOrderHelper.shareInstace.getCartBean().option.is_urgent = urgentFlag;
		CreateOrderHelper.shareInstace.getCartBean().option.is_dtp = dtpFlag;
		CreateOrderHelper.shareInstace.getCartBean().option.translate_type = translateType;
		CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project = termwikiBlossaryView.getText().toString();
		CreateOrderHelper.shareInstace.getCartBean().option.summary = noteInput.getText().toString();
		cartUpdateRequestBean.cart = CreateOrderHelper.shareInstace.getCartBean();
		mCartModel.updateCart(cartUpdateRequestBean, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CartBean cartBean = (CartBean) result;
						if (cartBean != null) {
							CreateOrderHelper.shareInstace.getCartBean().price = cartBean.price;
							// The reply's option replaces the local one, so the locally held
							// deadline is copied into it first; price and words are also taken
							// from the reply, then the screen is redrawn.
							cartBean.option.deadline = CreateOrderHelper.shareInstace.getCartBean().option.deadline; //保留本地的预估时间
							CreateOrderHelper.shareInstace.getCartBean().option = cartBean.option;
							CreateOrderHelper.shareInstace.getCartBean().words = cartBean.words;
							showCartInfo();
						}
					}
				});
			}
			// Failures are ignored; the local option already holds the new values, but the price
			// shown is not refreshed.
			@Override
			public void onLoadFailed(final String msg) {
			}
		});
	}
	/**
	 * 弹出确认订单窗口
	 */
	private void showConfirmOrderDialog(String totalPrice, String paymentType) {
		final String money = totalPrice;
		// A dialog that is already showing is left in place and the new price and label are
		// dropped.
		if (confirmOrderAlert == null || !confirmOrderAlert.isShown()) {
			confirmOrderAlert = new ConfirmOrderAlertView.Builder(this)
			.setMessage(totalPrice, paymentType)
			.setCancelable(false)
			.setRightButtonTitle(getString(R.string.ConfirmOrder), new ConfirmOrderAlertView.OnAlertViewBtnClickLister() {
				@Override
				public void onAlertViewBtnClick(ConfirmOrderAlertView view) {
					view.dismiss();
					// money is the price label, for example "$12.50"; substring(1) strips the "$".
					// A label of one character or less does nothing on confirm.
					if (!StringUtils.isEmpty(money) && money.length() > 1) {
						String moneyStr = money.substring(1);
						CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
						// Only credit_card payments below 0.50 go through showMinimumDialog first:
						// "$0.30" and "$0.00" parse below 0.50 and show it, while "$12.50" creates
						// the order directly. A non-numeric amount makes parseDouble throw.
						if (bean != null && !StringUtils.isEmpty(bean.payment_type)
								&& "credit_card".equals(bean.payment_type) && !StringUtils.isEmpty(moneyStr)
								&& Double.parseDouble(moneyStr) < 0.50) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showMinimumDialog();
								}
							});
						}else {
							createOrder();
						}
					}
				}
			}).setLeftButtonTitle(getString(R.string.Cancel), new ConfirmOrderAlertView.OnAlertViewBtnClickLister() {
				@Override
				public void onAlertViewBtnClick(ConfirmOrderAlertView view) {
					view.dismiss();
				}
			})
			.create();
			confirmOrderAlert.show();
		}
	}
	/**
	 * 收起alert窗口
	 */
	private void dismissConfirmOrderDialog() {
		// The field is cleared so the next showConfirmOrderDialog builds a fresh dialog.
		if (confirmOrderAlert != null && confirmOrderAlert.isShown()) {
			confirmOrderAlert.dismiss();
			confirmOrderAlert = null;
		}
	}
	
	/**
	 * Cancel only closes the dialog; OK still creates the order at the current price.
	 */
	private void showMinimumDialog(){
		new PrirelorAlertViewNew.Builder(CreateOrderStep3Activity.this)
		.setMessage2(getString(R.string.str_minimum))
		.setCancelable(false)
		.setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
			
			@Override
			public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
				alertView.dismiss();
			}
		})
		.setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
			@Override
			public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
				alertView.dismiss();
				createOrder();
			}
		}).create().show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialogs this activity opened so none outlives it, and clears the pending
		// card-bind flag; the unregister matches the register in onCreate.
		dismissConfirmOrderDialog();
		dismissLoadingAlertView();//取消加载动画
		awaitingCardResult = false;
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 获取客户支付方式信息
	 */
	private void loadPaymentInfo() {
		// Runs on every resume; its values set the credit-card label in onConfirm and the
		// order_type extra sent to the payment detail.
		PaymentModelImpl paymentModel = new PaymentModelImpl();
		paymentModel.getCustomerPaymentInfo(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object obj) {
				PaymentInfoBean bean = (PaymentInfoBean) obj;
				if (bean != null) {
					// Both fields are set on the callback's thread before the UI work is posted.
					orderType = bean.payment_type_title;
					creditCardNumber = bean.credit_card_number;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							dismissLoadingAlertView();//取消加载动画
							// awaitingCardResult is set only after a card bind and is cleared
							// here, so the next payment-info load reopens the confirm dialog
							// once, unless one is already showing.
							if (awaitingCardResult) {
								awaitingCardResult = false;
								// An empty orderType gives the generic CreditCard label; otherwise
								// the label is "T : N", with spaces around the colon, unlike the
								// "T: N" built in onConfirm.
								showConfirmOrderDialog(priceView.getText().toString(), "".equals(orderType) ? getString(R.string.CreditCard) : orderType + " : " + creditCardNumber);
							}
						}
					});
				}
			}
			@Override
			public void onLoadFailed(final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();//取消加载动画
						// The toast appears only for a logged-in user, so the failure is not shown
						// on every resume while logged out.
						if (DeviceUtils.checkIsLogin(CreateOrderStep3Activity.this)) {
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
						}
					}
				});
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the title-bar back button: it sends the options, returns
		// RESULT_OK and finishes; the super call still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updateOption();
			setResult(RESULT_OK, new Intent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 加载购物车信息
	 * @param sid 
	 */
	private void loadCart(String sid) {
		// Shows the loader until the cart arrives or the request fails.
		showLoadingAlertView();//弹出加载动画
		CartModelImpl cartModel = new CartModelImpl();
		cartModel.getCart(sid, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();//取消加载动画
						CartBean cartBean = (CartBean) result;
						if(cartBean != null){
							CreateOrderHelper.shareInstace.getCartBean().price = cartBean.price;
							// The whole option object is replaced on the next line, so
							// project_name is copied from the local option first to keep it.
							cartBean.option.project_name = CreateOrderHelper.shareInstace.getCartBean().option.project_name; // the name typed on step 2
							CreateOrderHelper.shareInstace.getCartBean().option = cartBean.option;
							CreateOrderHelper.shareInstace.getCartBean().words = cartBean.words;
							// Content becomes visible only once a cart has arrived; a null result
							// dismisses the loader and leaves the screen hidden.
							bottomLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.VISIBLE);
							showCartInfo();
						}
					}
				});
			}
			@Override
			public void onLoadFailed(final String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();//取消加载动画
						DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
					}
				});
			}
		});
	}
	/**
	 * 清除输入reference 内容
	 * @param view
	 */
	@Event(value = R.id.iv_prirelor3_project_name_clean)
	private void cleanNote(View view){
		// Setting empty text also triggers the TextWatcher, which hides the clear icon; the empty
		// note is then sent to the server.
		noteInput.setText("");
		updateOption();
	}
	/**
	 * 选择Project options
	 * @param view
	 */
	@Event(value = R.id.ly_create_order_step3_project_option)
	private void clickProjectOption(View view){
		// The two description entries explain the options, and the two content entries are the
		// selectable Urgent and DTP strings that handleProjectOptionsResult compares against.
		StepsInfoBean stepsInfoBean1 = new StepsInfoBean();
		stepsInfoBean1.infoTitle = getString(R.string.str_info_project_options_title1);
		stepsInfoBean1.infoContent = getString(R.string.str_info_project_options_content1);
		
		StepsInfoBean stepsInfoBean2 = new StepsInfoBean();
		stepsInfoBean2.infoTitle = getString(R.string.str_info_project_options_title2);
		stepsInfoBean2.infoContent = getString(R.string.str_info_project_options_content2);
		List<StepsInfoBean> listDesc = new ArrayList<StepsInfoBean>();
		listDesc.add(stepsInfoBean1);
		listDesc.add(stepsInfoBean2);
		
		List<StepsInfoBean> listContent = new ArrayList<StepsInfoBean>();
		StepsInfoBean stepsInfoBean1_content = new StepsInfoBean();
		stepsInfoBean1_content.infoContent = getString(R.string.Urgent);
		StepsInfoBean stepsInfoBean2_content = new StepsInfoBean();
		stepsInfoBean2_content.infoContent = getString(R.string.DTP);
		listContent.add(stepsInfoBean1_content);
		listContent.add(stepsInfoBean2_content);
		
		
		// The picker gets the current label as its preselection and allows several choices; its
		// result comes back as contentList under REQUEST_PROJECT_OPTIONS.
		Intent intent = new Intent(this, ChoseItemActivityNew.class);
		intent.putExtra("type", "project_options");
		intent.putExtra("chose_default", projectOptionView.getText().toString());
		intent.putExtra("chose_mutli", true);
		intent.putExtra("list_content", (Serializable)listContent);
		intent.putExtra("list_desc", (Serializable)listDesc);
		startActivityForResult(intent, REQUEST_PROJECT_OPTIONS);
	}
	/**
	 * 选择service type
	 * @param view
	 */
	@Event(value = R.id.ly_create_order_step3_service_type)
	private void clickServiceType(View view){
		// The descriptions use the str_standard, str_legal and str_market titles, while the
		// selectable content uses the str_*3 labels that handleServiceTypeResult and showCartInfo
		// compare and display.
		StepsInfoBean stepsInfoBean1 = new StepsInfoBean();
		stepsInfoBean1.infoTitle = getString(R.string.str_standard);
		stepsInfoBean1.infoContent = getString(R.string.str_info_service_type_content_standard);
		
		StepsInfoBean stepsInfoBean2 = new StepsInfoBean();
		stepsInfoBean2.infoTitle = getString(R.string.str_legal);
		stepsInfoBean2.infoContent = getString(R.string.str_info_service_type_content_legal);
		
		StepsInfoBean stepsInfoBean3 = new StepsInfoBean();
		stepsInfoBean3.infoTitle = getString(R.string.str_market);
		stepsInfoBean3.infoContent = getString(R.string.str_info_service_type_content_marketing);
		
		List<StepsInfoBean> listDesc = new ArrayList<StepsInfoBean>();
		listDesc.add(stepsInfoBean1);
		listDesc.add(stepsInfoBean2);
		listDesc.add(stepsInfoBean3);
		
		
		List<StepsInfoBean> listContent = new ArrayList<StepsInfoBean>();
		StepsInfoBean stepsInfoBean1_content = new StepsInfoBean();
		stepsInfoBean1_content.infoContent = getString(R.string.str_standard3);
		
		StepsInfoBean stepsInfoBean2_content = new StepsInfoBean();
		stepsInfoBean2_content.infoContent = getString(R.string.str_legal3);
		
		StepsInfoBean stepsInfoBean3_content = new StepsInfoBean();
		stepsInfoBean3_content.infoContent = getString(R.string.str_market3);
		
		listContent.add(stepsInfoBean1_content);
		listContent.add(stepsInfoBean2_content);
		listContent.add(stepsInfoBean3_content);
		
		
		// Single choice, preselected with the current label; the result returns under
		// REQUEST_SERVICE_TYPE.
		Intent intent = new Intent(this, ChoseItemActivityNew.class);
		intent.putExtra("type", "service_type");
		intent.putExtra("chose_default", serviceTypeView.getText().toString());
		intent.putExtra("chose_mutli", false);
		intent.putExtra("list_content", (Serializable)listContent);
		intent.putExtra("list_desc", (Serializable)listDesc);
		startActivityForResult(intent, REQUEST_SERVICE_TYPE);
	}
	/**
	 * 选择Termwiki Blossary
	 * @param view
	 */
	@Event(value = R.id.ly_create_order_step3_termwiki_blossary)
	private void clickTermwikiBlossary(View view){
		// Requires a login, then a bound TermWiki id from loadTermwikiBindInfo; with both, the
		// picker is given pro_id to list that account's glossaries.
		if (!DeviceUtils.checkIsLogin(this)) {
			DeviceUtils.goLoginDialog(this);
		}else{
			if (StringUtils.isEmpty(termwikiProId)) {
				showUnbindTermwikiDialog();
			}else{
				Intent intent = new Intent(this, ChoseItemActivityNew.class);
				intent.putExtra("type", "termwiki_blossary");
				intent.putExtra("chose_default", termwikiBlossaryView.getText().toString());
				intent.putExtra("chose_mutli", false);
				intent.putExtra("pro_id", termwikiProId);
				startActivityForResult(intent, REQUEST_TERMWIKI_BLOSSARY);
			}
		}
	}
	/**
	 * 提示未绑定termwiki id
	 */
	private void showUnbindTermwikiDialog() {
		// The guard keeps a second prompt from opening while one is showing.
		if (termwikiAlert == null || !termwikiAlert.isShown()) {
			termwikiAlert = new PrirelorAlertViewNew.Builder(this)
			.setMessage2(getString(R.string.str_unbind_termwiki_hint))
			.setCancelable(false).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
				@Override
				public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
					dismissTermwikiDialog();//关闭弹窗
					// Opened without a result code; the onResume that follows reloads the bind
					// info, so a newly bound id unlocks the picker.
					Intent intent=new Intent(CreateOrderStep3Activity.this,TermWikiProLoginActivity.class);
					intent.putExtra("type", "createorder");
					CreateOrderStep3Activity.this.startActivity(intent);
				}
			}).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
				@Override
				public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
					dismissTermwikiDialog();//关闭弹窗
				}
			}).create();
			termwikiAlert.show();;
		}
	}
	/**
	 * 收起alert窗口
	 */
	private void dismissTermwikiDialog() {
		// The field is cleared so the next prompt is built afresh.
		if (termwikiAlert != null) {
			termwikiAlert.dismiss();
			termwikiAlert = null;
		}
	}
	/**
	 * 判断是否设置了termwiki id
	 */
	private void loadTermwikiBindInfo() {
		// A null bean or a failed request leaves termwikiProId as it was.
		TermWikiProModelImpl termWikiProModel = new TermWikiProModelImpl();
		termWikiProModel.getBindProInfo(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object obj) {
				TermBindProInfoBean bean = (TermBindProInfoBean) obj;
				if (bean != null) {
					// Assigned on the callback's thread; a non-empty id goes on to look up the
					// saved glossary's id, and an empty one clears the glossary label.
					termwikiProId = bean.pro_id;
					if (!StringUtils.isEmpty(termwikiProId)) {
						loadBlossaryList(bean.pro_id);
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								termwikiBlossaryView.setText("");
							}
						});
					}
				}
			}
			@Override
			public void onLoadFailed(String msg) {
			}
		});
	}
	/**
	 * load blossary list
	 */
	private void loadBlossaryList(String proId) {
		// Finds the glossary whose name equals the cart's termwiki_pro_project and saves its id to
		// preferences, so createOrder sends the id for a glossary chosen earlier; with no match
		// the saved id is unchanged.
		TermWikiProModelImpl termWikiProModelImpl = new TermWikiProModelImpl();
		termWikiProModelImpl.getBlossaryList(proId, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object obj) {
				List<TermBlossaryInfoBean> list = (List<TermBlossaryInfoBean>) obj;
				if (list != null && list.size() > 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < list.size(); i++) {
								String name = list.get(i).name;
								if (!StringUtils.isEmpty(name) 
										&& name.equals(CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project)) {
									LangUtils.saveStringSharedPref(CreateOrderStep3Activity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CART_BLOSSARY_ID, list.get(i).id);
									break;
								}
							}
						}
					});
				}
			}
			@Override
			public void onLoadFailed(String msg) {
			}
		});
	}
	/**
	 * 弹出支付选择窗口
	 */
	private void showSelectPaymentDialog() {
		// Shows only when the cart exists, its price is neither empty nor "0.00", and an order has
		// set paymentId.
		if (CreateOrderHelper.shareInstace.getCartBean() != null) {
			String money = CreateOrderHelper.shareInstace.getCartBean().price;
			if (!StringUtils.isEmpty(money) && !"0.00".equals(money) && !StringUtils.isEmpty(paymentId)) {
				// Resets the flag set by showErrorAlert, so WeChat results are handled again for
				// this payment attempt.
				payCancelled = false;
				String paymentStr = UserCenter.defaultUserCenter().getCustomer().payment_type;
				new SelectPaymentTypeAlertView.Builder(this)
				.setMoneyTitle("$" + CreateOrderHelper.shareInstace.getCartBean().price)
				.setCancelable(false)
				.setPaymentType(paymentStr)
				.setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
					@Override
					public void onAlertViewBtnClick(AlertView alertView) {
						alertView.dismiss();
					}
				})
				.setOnAlertViewBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {
					@Override
					public void onAlertViewBtnClick(final AlertView alertView) {
						// The button click dismisses the dialog and then calls pay on the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
			                	runOnUiThread(new Runnable() {
									@Override
									public void run() {
			                			alertView.dismiss();
				                		//进行支付操作
				                        pay();
				                	}
			                	});
							}
						}); 
					}
				}).create().show();
			}
		}
	}
	/**
	 * 支付操作
	 */
	private void pay() {
		CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
		String type = customer.payment_type;
		// Stops quietly without an order id or a payment type.
		if (StringUtils.isEmpty(paymentId) || StringUtils.isEmpty(type)) {
			return;
		}
		//没安装微信客户端
		if (type.equals("wechat")) {
			// WeChat payment needs the WeChat client installed; without it a toast is shown and no
			// request is made.
			if (!DeviceUtils.isAppInstalled(this, "com.tencent.mm")) {
				DeviceUtils.showShortToast(this, getString(R.string.str_no_install_wx));
				return;
			}
		}
		// This loader is dismissed in the prepayment callbacks below.
		showAlertLoadingView();
		IOrderModel orderModel = new OrderModelImpl();
		if (type.equals("wechat")) {
			// The server's WeChat prepayment fields fill a PayReq sent through
			// MyApplication.wxApi; the outcome comes back later as a WxPayResultEvent to
			// handWxPayResult.
			orderModel.createWechatPrePayment(paymentId, new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object obj) {
					dismisAlertLoadingView();
					PreWechatPaymentBean bean = (PreWechatPaymentBean)obj;
					PayReq req = new PayReq();
					req.appId  = "YOUR_WECHAT_APP_ID"; //app id
					req.nonceStr = bean.noncestr;  
					req.partnerId = bean.partnerid;  
					req.sign = bean.sign;  
					req.timeStamp = bean.timestamp;  
					req.prepayId = bean.prepayid;  
					req.packageValue = "Sign=WXPay";
					MyApplication.wxApi.sendReq(req);
				}
				@Override
				public void onLoadFailed(String msg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismisAlertLoadingView();
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
						}
					});
				}
			});
		}else if (type.equals("alipay")) {
			// The Alipay prepayment bean is passed to messageHandler, which starts PayTask on its
			// own thread.
			orderModel.createAlipayPrePayment(paymentId, new OnLoadDataLister() {
				@Override
				public void onLoadSuccess(Object obj) {
					dismisAlertLoadingView();
					AlipayPreBean bean = (AlipayPreBean) obj;
					Message message = new Message();
					message.what = MSG_START_ALIPAY;
					message.obj = bean;
					messageHandler.sendMessage(message);
				}
				@Override
				public void onLoadFailed(String msg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismisAlertLoadingView();
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
						}
					});
				}
			});
		}else {
			// Other payment types make no payment request and only dismiss the loader.
			dismissLoadingAlertView();//取消加载动画
		}
	}
	/**
	 * 处理微信支付结果回调
	 * @param notificationEvent 微信支付回调结果
	 */
	@Subscribe
	public void handWxPayResult(WxPayResultEvent notificationEvent){
		// The event's data is unboxed as an Integer; once payCancelled is set, every result is
		// ignored.
		int data = (Integer)notificationEvent.data;
		if (payCancelled) {
			return;
		}
		// Success opens the payment detail with a toast; cancel and failure open the jobs list
		// with their own toast; any other code is ignored.
		switch (data) {
		case 0://成功
			Message message = new Message();
			message.what = MSG_OPEN_PAYMENT_DETAIL;
			message.obj = getString(R.string.str_pay_success);
			messageHandler.sendMessage(message);
			break;
		case -2://取消
			message = new Message();
			message.what = MSG_OPEN_JOBS_LIST;
			message.obj = getString(R.string.str_pay_cancel);
			messageHandler.sendMessage(message);
			break;
		case -4://失败
			message = new Message();
			message.what = MSG_OPEN_JOBS_LIST;
			message.obj = getString(R.string.str_pay_fail);
			messageHandler.sendMessage(message);
			break;
		}
	}
	/**
	 * Message codes: MSG_START_ALIPAY starts Alipay with an AlipayPreBean,
	 * MSG_OPEN_PAYMENT_DETAIL opens the payment detail with an optional toast, and
	 * MSG_OPEN_JOBS_LIST opens the jobs list (type 6) with an optional toast. The Handler is
	 * bound to the thread that creates the activity.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_ALIPAY://初始化支付宝支付流程
				final AlipayPreBean preAlipayBean = (AlipayPreBean)msg.obj;
				if (preAlipayBean != null && !StringUtils.isEmpty(preAlipayBean.order_str)) {
					 // payV2 blocks until Alipay finishes, so it runs on a new thread, and its
					 // outcome is sent back through messageHandler.
					 Runnable payRunnable = new Runnable() {
						    @Override
						    public void run() {
						        PayTask alipay = new PayTask(CreateOrderStep3Activity.this);
						        Map<String,String> result = alipay.payV2(preAlipayBean.order_str,true);
						        dismisAlertLoadingView();//取消加载动画
						        Logger.e(result.toString());
				                // resultStatus picks the next screen: "9000" opens the payment
				                // detail with a success toast, "60001" opens the jobs list with no
				                // toast, and any other or missing status opens the jobs list with
				                // a failure toast.
				                String resultStatus = result.get("resultStatus");
				                final Message msg = new Message();
				                if (!StringUtils.isEmpty(resultStatus)) {
				                	if ("9000".equals(resultStatus)) {//支付成功
				                		msg.what = MSG_OPEN_PAYMENT_DETAIL;
				                		msg.obj = getString(R.string.str_pay_success);//回调支付成功的结果
				                	}else if ("8000".equals(resultStatus)){//支付结果确认中，默认成功
				                		showAlertLoadingView();//延迟1s后按支付成功处理
				                		// The delayed runnable sends the same msg later with obj
				                		// unset, so the payment detail opens without a toast; the
				                		// return below skips the immediate send.
				                		messageHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												dismisAlertLoadingView();//取消加载动画
												msg.what = MSG_OPEN_PAYMENT_DETAIL;
												messageHandler.sendMessage(msg);
											}
										}, 1000);
				                		return;
				                	}else if ("60001".equals(resultStatus)) {
				                		msg.what = MSG_OPEN_JOBS_LIST;
				                	}else {
				                		msg.what = MSG_OPEN_JOBS_LIST;
				                		msg.obj = getString(R.string.str_pay_fail);//回调支付失败的结果
				                	}
				                }else {
			                		msg.what = MSG_OPEN_JOBS_LIST;
			                		msg.obj = getString(R.string.str_pay_fail);//回调支付失败的结果
		                		}
				                messageHandler.sendMessage(msg);
						    }
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
				break;
			// The toast text in msg.obj is optional; an empty value opens the payment detail
			// without a toast.
			case MSG_OPEN_PAYMENT_DETAIL:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String payType = (String) msg.obj;
						if (!StringUtils.isEmpty(payType)) {
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this,payType);
						}
						Intent intent = new Intent(CreateOrderStep3Activity.this, PaymentDeatailActivity.class);
						intent.putExtra("order_id", paymentId);
						intent.putExtra("order_type", orderType);
						startActivity(intent);
					}
				});
				break;
			// Opens the jobs list from the bottom, with an optional toast taken from msg.obj.
			case MSG_OPEN_JOBS_LIST:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String erroMsg = (String) msg.obj;
						if (!StringUtils.isEmpty(erroMsg)) {
							DeviceUtils.showShortToast(CreateOrderStep3Activity.this,erroMsg);
						}
						Intent intent = new Intent(CreateOrderStep3Activity.this, JobsListActivity.class);
						intent.putExtra("type", 6);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 弹出异常提示Alert
	 * @param errorMsg
	 */
	private void showErrorAlert(String errorMsg){
		// An empty message shows nothing; this dialog can be cancelled.
		if (!StringUtils.isEmpty(errorMsg)) {
			new PrirelorAlertViewNew.Builder(this)
			.setMessage2(errorMsg)
			.setCancelable(true)
			.setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
				@Override
				public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
					alertView.dismiss();
				}
			}).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
				@Override
				public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
					alertView.dismiss();
					// Stops later WeChat results from opening screens, then opens the jobs list
					// for a result, so returning re-offers the payment dialog through
					// REQUEST_JOBS_LIST.
					payCancelled = true;//关闭异常界面取消任何支付流程
					Intent intent = new Intent(CreateOrderStep3Activity.this, JobsListActivity.class);
					intent.putExtra("type", 6);
					startActivityForResult(intent, REQUEST_JOBS_LIST);
					overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
				}
			}).create().show();
		}
	}

	/**
	 * 支付流程是否已取消，取消后不再处理微信支付结果
	 */
	private boolean payCancelled = false;

	/**
	 * 根据paymentId查询订单状态，已支付则进入PaymentDetail界面，否则弹出选择支付窗口
	 */
	private void checkOrderStatus() {
		// Without an order id there is nothing to check, so only the loader is closed.
		if (StringUtils.isEmpty(paymentId)) {
			dismissLoadingAlertView();//取消加载动画
			return;
		}
		final OrderModelImpl orderModelImpl = new OrderModelImpl();
		// A status of "yes" opens the payment detail; any other status or a null result offers the
		// payment dialog instead.
		orderModelImpl.loadAppOrderDetailInfo(paymentId, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingAlertView();//取消加载动画
						AppOrderDetailBean appOrderDetailBean = (AppOrderDetailBean) result;
						if (appOrderDetailBean != null && "yes".equals(appOrderDetailBean.status)) {
							Intent intent = new Intent(CreateOrderStep3Activity.this, PaymentDeatailActivity.class);
							intent.putExtra("order_id", paymentId);
							intent.putExtra("order_type", orderType);
							startActivity(intent);
						}else {
							CreateOrderHelper.shareInstace.getCartBean();
							showSelectPaymentDialog();
						}
					}
				});
			}
			@Override
			public void onLoadFailed(final String msg) {
				// On failure the loader is closed and the message is shown; no payment dialog is
				// offered.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {//取消加载动画
						dismissLoadingAlertView();
						DeviceUtils.showShortToast(CreateOrderStep3Activity.this, msg);
					}
				});
			}
		});
	}
}
