/*
 * Runs the last step of placing a translation order in the pad screens. It fetches the cart held
 * by the shared CreateOrderHelper and shows its languages, word count, price, documents and
 * industry. The user can change urgency/DTP, service type, the TermWiki glossary and a note; each
 * change is written into the shared cart bean, sent with updateCart, and the reply is redrawn by
 * showCartInfo. Confirming repeats that update, opens a confirm dialog worded by the customer's
 * payment_type, then creates the order and keeps its paymentId. WeChat and Alipay orders first
 * check whether the order is already paid, then run the payment SDK, whose result comes back
 * through messageHandler or a WxPayResultEvent on EventBus; all other payment types go straight to
 * the payment detail page.
 */
package com.prirelor.translator.pad.doc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.event.WxPayResultEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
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
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.mvp.model.TermWikiProModelImpl;
import com.prirelor.translator.network.CartUpdateRequestBean;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.customer.CreateCardInfoFragment;
import com.prirelor.translator.pad.customer.TermWikiProLoginFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.ConfirmOrderAlertView;
import com.prirelor.translator.ui.widget.SelectPaymentTypeAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_create_order_step3)
public class CreateDoc3Fragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface{
    /**
     * Free-text note. Its text is copied into option.summary by both onConfirm and updateOption,
     * and the watcher added in dismissEarnDialog shows the clear icon only while it is non-empty.
     */
    @ViewInject(R.id.et_note)
    private EditText noteEditText;

    /**
     * The summary labels from here down are written only by showCartInfo, which reads them from
     * the shared cart bean after each cart load or update.
     */
    @ViewInject(R.id.tv_order_prirelor3_words)
    private SFUITextView wordsText;

    @ViewInject(R.id.tv_order_prirelor3_source)
    private SFUITextView sourceText;

    @ViewInject(R.id.tv_order_prirelor3_target)
    private SFUITextView targetText;

    @ViewInject(R.id.tv_order_prirelor3_deadline)
    private SFUITextView deadlineText;

    @ViewInject(R.id.tv_order_prirelor3_price)
    private SFUITextView priceText;

    @ViewInject(R.id.tv_order_prirelor3_docs)
    private SFUITextView docsText;

    @ViewInject(R.id.tv_order_prirelor3_industry)
    private SFUITextView industryText;

    /**
     * Clear button for the note; cleanNote wires its click. It is visible only while the note
     * holds text, which the text watcher and showCartInfo both keep in step.
     */
    @ViewInject(R.id.iv_prirelor3_project_name_clean)
    private ImageView cleanNoteImage;

    /**
     * The bottom bar and the content area start hidden in dismissEarnDialog and are made visible
     * only when loadCart gets a non-null cart back, so the user never sees empty labels or can
     * confirm before the cart arrives.
     */
    @ViewInject(R.id.ly_create_order3_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(R.id.ly_create_order3_content)
    private LinearLayout contentLayout;

    /**
     * Shows the chosen project options; its current text is handed to the option chooser as the
     * preselected value.
     */
    @ViewInject(R.id.tv_create_order_step3_project_option)
    private SFUITextView projectOptionText;

    /**
     * Shows the chosen service type label; the chooser gets this text as the current choice, and
     * handleServiceTypeResult maps the returned label back to translateType.
     */
    @ViewInject(R.id.tv_create_order_step3_service_type)
    private SFUITextView serviceTypeText;

    /**
     * Shows the glossary name. updateOption copies this text into option.termwiki_pro_project, so
     * that field ends up holding the name, which loadBlossaryId later matches against glossary
     * names to find the id.
     */
    @ViewInject(R.id.tv_create_order_step3_termwiki_blossary)
    private SFUITextView termwikiBlossaryText;

    /**
     * Kept so a second confirm while the dialog is already on screen does not stack another one;
     * dismissConfirmOrderAlert clears it.
     */
    private ConfirmOrderAlertView confirmOrderAlert;

    /**
     * Request codes for the chooser pages. They are matched both as onActivityResult request codes
     * and as the "resultCode" extra that onClickItemListener receives, so each value must stay
     * unique among these and RESULT_BING_CREDIT_CARD.
     */
    public static final  int REQUEST_PROJECT_OPTIONS = 10;
    public static final  int REQUEST_SERVICE_TYPE = 11;
    public static final  int REQUEST_TERMWIKI_BLOSSARY = 12;
    private static final int REQUEST_PAYMENT_TYPE = 13;

    private List<TranslatorIndustryBean> industryList;

    /**
     * Flags kept as the strings "0" or "1" because they are copied as-is into option.is_urgent and
     * option.is_dtp before each cart update.
     */
    private String urgentFlag = "0";
    private String dtpFlag = "0";
    /**
     * One of "Normal", "Legal" or "Marketing"; copied into option.translate_type on each cart
     * update and reset to "Normal" whenever the cart or chooser gives no recognised value.
     */
    private String translateType = "Normal";

    /**
     * Request code handed to the add-card page; both onActivityResult and onClickItemListener
     * route it to handleCreditCardResult.
     */
    public static final int RESULT_BING_CREDIT_CARD = 4097;
    /**
     * Set from the createOrder reply. While it is empty, showPaymentTypeDialog, startPayment and
     * checkOrderPaid do nothing beyond closing the spinner; it is also passed as order_id to the
     * detail page.
     */
    private String paymentId = "";
    /**
     * Title and masked number of the saved card, filled by loadPaymentInfo and used to word the
     * payment line of the confirm dialog.
     */
    private String paymentTypeTitle = "";
    private String creditCardNumber = "";
    /**
     * Set when a card was just added. The next successful loadPaymentInfo clears it and reopens
     * the confirm dialog with the new card, so the user does not have to confirm again.
     */
    private boolean payResultPending = false;

    /**
     * TermWiki Pro account id from loadTermwikiBindInfo; empty means no bound account, and
     * clickTermwikiBlossary then shows the bind prompt instead of the glossary list.
     */
    private String termwikiProId = "";
    private PrirelorAlertViewNew termwikiAlert = null;

    /**
     * Set when the user leaves through the pay-error dialog so later WeChat results are dropped by
     * handWxPayResult; cleared each time the payment dialog is shown again.
     */
    private boolean skipPayResult = false;

    /**
     * what codes for messageHandler: start Alipay, payment succeeded, payment failed.
     */
    private static final int MSG_ALIPAY_PAY = 1;
    private static final int MSG_PAY_SUCCESS = 2;
    private static final int MSG_PAY_FAILED = 3;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater,container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // EventBus throws when the same subscriber registers twice, and the view can be created
        // again for the same fragment, hence the check; onDestroy unregisters.
        super.onViewCreated(view, savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dismissEarnDialog();

        // With no cart bean yet an empty sid is sent; the reply's fields are then copied into the
        // shared cart bean.
        loadCart(CreateOrderHelper.shareInstace.getCartBean() == null ? "" : CreateOrderHelper.shareInstace.getCartBean().sid);
    }

    /**
     * Pushes the current options and note to the server before leaving, the same as the hardware
     * back key in onKeyDown.
     */
    @Event(R.id.tv_pad_content_back)
    private void onClickBackListener(View view) {
        updateOption();
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC3);
    }

    /**
     * Prepares the screen before the cart arrives: title, hidden content until loadCart succeeds,
     * the note watcher, and the industry list read from the local database. If that read throws,
     * industryList stays null and showCartInfo shows an empty industry label.
     */
    private void dismissEarnDialog(){
        setTitleText(getString(R.string.str_prirelor_order3_title));
        bottomLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!StringUtils.isEmpty(s.toString())) {
                    cleanNoteImage.setVisibility(View.VISIBLE);
                } else {
                    cleanNoteImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The industry list is local and is only used to turn option.industry, an id, into a name.
        try {
            industryList = GreenDaoUtils.selectIndustry();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both loads run on every resume so that returning from the TermWiki login or card pages picks
     * up a new binding or card. They finish in any order and touch different fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTermwikiBindInfo();
        loadPaymentInfo();
    }

    /**
     * Draws every summary label from the shared cart bean and also reloads urgentFlag, dtpFlag and
     * translateType from its option, so that the next update sends what is shown. Nothing happens
     * when the bean or its option is null.
     */
    private void showCartInfo() {
        CartBean cartBean = CreateOrderHelper.shareInstace.getCartBean();
        if(cartBean != null && cartBean.option != null) {
            if(!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project)) {
                termwikiBlossaryText.setText(CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project);
            }
            if(!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.summary)) {
                noteEditText.setText(CreateOrderHelper.shareInstace.getCartBean().option.summary);
                noteEditText.setSelection(CreateOrderHelper.shareInstace.getCartBean().option.summary.length());
                cleanNoteImage.setVisibility(View.VISIBLE);
            } else {
                cleanNoteImage.setVisibility(View.GONE);
            }

            // Three cases set the flags and label; when both are "0" or either is missing, no
            // branch runs and the previous flags and label stay as they were.
            if("1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_urgent) && "1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_dtp)) {
                urgentFlag = "1";
                dtpFlag = "1";
                projectOptionText.setText(getString(R.string.Urgent) + ", " + getString(R.string.DTP));
            } else if("0".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_dtp) && "1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_urgent)) {
                urgentFlag = "1";
                dtpFlag = "0";
                projectOptionText.setText(getString(R.string.Urgent));
            } else if("0".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_urgent) && "1".equals(CreateOrderHelper.shareInstace.getCartBean().option.is_dtp)){
                dtpFlag = "1";
                urgentFlag = "0";
                projectOptionText.setText(getString(R.string.DTP));
            }

            // Any translate_type other than "Legal" or "Marketing", including empty, falls back to
            // "Normal" with the standard label.
            if(!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.translate_type) && "Normal".equals(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)) {
                translateType = "Normal";
                serviceTypeText.setText(getString(R.string.str_standard3));
            } else if(!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.translate_type) && "Legal".equals(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)) {
                translateType = "Legal";
                serviceTypeText.setText(getString(R.string.str_legal3));
            } else if(!StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().option.translate_type) && "Marketing".equals(CreateOrderHelper.shareInstace.getCartBean().option.translate_type)) {
                translateType = "Marketing";
                serviceTypeText.setText(getString(R.string.str_market3));
            } else {
                translateType = "Normal";
                serviceTypeText.setText(getString(R.string.str_standard3));
            }

            // The source code is turned into a title by LangUtils; when no title is found the
            // label shows the prefix with an empty value, not the raw code.
            if(!StringUtils.isEmpty(cartBean.option.select_source_lang)) {
                String sourceText = LangUtils.getTitleWithNamespace(getActivity(), cartBean.option.select_source_lang);
                if(!StringUtils.isEmpty(sourceText)) {
                    String contentText = getString(R.string.str_source_text, "<font color=\"#8C8B90\">&nbsp;" + sourceText + "</font>");
                    this.sourceText.setText(Html.fromHtml(contentText));
                } else {
                    this.sourceText.setText(getString(R.string.str_source_text,""));
                }
            } else {
                this.sourceText.setText(getString(R.string.str_source_text,""));
            }

            // target_lang is a comma list. For "en,fr" each code is turned into a title and they
            // are joined with ", "; a single code skips the loop and is looked up whole.
            if(!StringUtils.isEmpty(cartBean.option.target_lang)) {
                String[] targetLangs = cartBean.option.target_lang.split(",");
                String target = "";
                if(targetLangs != null && targetLangs.length != 1) {
                    StringBuilder sBuilder = new StringBuilder();
                    for(int i = 0; i < targetLangs.length; i++) {
                        String lang = targetLangs[i];
                        sBuilder.append(LangUtils.getTitleWithNamespace(getActivity(), lang));
                        if(i < targetLangs.length - 1) {
                            sBuilder.append(", ");
                        }
                    }
                    target = sBuilder.toString();
                } else {
                    target = LangUtils.getTitleWithNamespace(getActivity(), cartBean.option.target_lang);
                }

                String targetText = getString(R.string.str_target_text, "<font color=\"#8C8B90\">&nbsp;" + target + "</font>");
                this.targetText.setText(Html.fromHtml(targetText));
            } else {
                this.targetText.setText(getString(R.string.str_target_text,""));
            }

            if(!StringUtils.isEmpty(cartBean.option.deadline)) {
                String deadlineText = getString(R.string.str_estimated_delivery, "<font color=\"#8C8B90\">&nbsp;" + cartBean.option.deadline + "</font>");
                this.deadlineText.setText(Html.fromHtml(deadlineText));
            } else {
                this.deadlineText.setText(getString(R.string.str_estimated_delivery,""));
            }

            // Empty, "0" and "0.0" all show "$0.00"; any other value is shown as sent, so "12.5"
            // shows "$12.5" with no rounding.
            if(!StringUtils.isEmpty(cartBean.price) && !"".equals(cartBean.price) && !"0".equals(cartBean.price) && !"0.0".equals(cartBean.price)) {
                priceText.setText("$" + cartBean.price);
            } else {
                priceText.setText("$0.00");
            }

            int words = CreateOrderHelper.shareInstace.getCartBean().words;
            // A negative count leaves the words label untouched; a count of exactly 1 picks
            // R.string.Words and every other count R.string.Word, both after
            // DeviceUtils.formatNumber.
            if(words >= 0) {
                wordsText.setText(DeviceUtils.formatNumber(words + " ") + (words == 1 ? getString(R.string.Words) : getString(R.string.Word)));
            }

            // The document count is the size of the cart's file list, and a null or empty list
            // shows 0.
            if(CreateOrderHelper.shareInstace.getCartBean().cart != null && CreateOrderHelper.shareInstace.getCartBean().cart.size() > 0) {
                String contentText = getString(R.string.str_doc_count, "<font color=\"#8C8B90\">&nbsp;" + DeviceUtils.formatNumber(CreateOrderHelper.shareInstace.getCartBean().cart.size()+ "") + "</font>");
                docsText.setText(Html.fromHtml(contentText));
            } else {
                String contentText = getString(R.string.str_doc_count, "<font color=\"#8C8B90\">&nbsp;0</font>");
                docsText.setText(Html.fromHtml(contentText));
            }

            // option.industry is read as an integer id and compared with each local industry; a
            // non-numeric value makes Integer.parseInt throw, and no match leaves the label as it
            // was.
            if(!StringUtils.isEmpty(cartBean.option.industry) && industryList != null && industryList.size() > 0) {
                String industrys = cartBean.option.industry;
                if(!StringUtils.isEmpty(industrys)) {
                    for(int i = 0; i < industryList.size(); i++) {
                        TranslatorIndustryBean industry = industryList.get(i);
                        if(industry != null && industry.id == Integer.parseInt(industrys)) {
                            String contentText = getString(R.string.str_industry, "<font color=\"#8C8B90\">&nbsp;" + industry.name + "</font>");
                            industryText.setText(Html.fromHtml(contentText));
                            break;
                        }
                    }
                }
            } else {
                industryText.setText(getString(R.string.str_industry,""));
            }
        }
    }

    /**
     * Confirm tap: requires login, then saves the current flags, service type and note into the
     * shared cart and sends them. Only after the server answers is a confirm dialog chosen, so the
     * price in it is the one just returned.
     */
    @Event(R.id.ly_create_order3_confirm)
    private void onConfirm(View view) {
        if(!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }

        showAlertLoadingView();

        // Kept final because the words check below reuses this model to send sendUpSupportAction.
        final CartModelImpl cartModel = new CartModelImpl();
        CartUpdateRequestBean requestBean = new CartUpdateRequestBean();
        requestBean.sid = CreateOrderHelper.shareInstace.getCartBean().sid;
        CreateOrderHelper.shareInstace.getCartBean().option.is_urgent = urgentFlag;
        CreateOrderHelper.shareInstace.getCartBean().option.is_dtp = dtpFlag;
        CreateOrderHelper.shareInstace.getCartBean().option.translate_type = translateType;
        CreateOrderHelper.shareInstace.getCartBean().option.summary = noteEditText.getText().toString();
        requestBean.cart = CreateOrderHelper.shareInstace.getCartBean();
        cartModel.updateCart(requestBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply replaces price and option in the shared bean; unlike
                        // updateOption, the local deadline is not copied into the reply first.
                        CartBean bean = (CartBean)result;
                        if(bean != null) {
                            CreateOrderHelper.shareInstace.getCartBean().price = bean.price;
                            CreateOrderHelper.shareInstace.getCartBean().option = bean.option;
                            if(!StringUtils.isEmpty(bean.price) && !"".equals(bean.price) && !"0".equals(bean.price) && !"0.0".equals(bean.price)) {
                                priceText.setText("$" + bean.price);
                            } else {
                                priceText.setText("$0.00");
                            }
                        }

                        // A cart with zero or fewer words cannot be ordered: a support request is
                        // sent, the zero-words dialog is shown and the stored unpaid cart sid and
                        // type are cleared. showFileWordsNullDialog posts itself to the main
                        // thread because this success callback does not.
                        if (CreateOrderHelper.shareInstace.getCartBean().words<=0) {
                            cartModel.sendUpSupportAction(new OnLoadDataLister() {
                                @Override
                                public void onLoadSuccess(Object result) {
                                    dismisAlertLoadingView();
                                    showFileWordsNullDialog();
                                    LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_SID, "");
                                    LangUtils.saveStringSharedPref(getActivity(),LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_UNPAY_TYPE, "");
                                }

                                @Override
                                public void onLoadFailed(final String message) {
                                    runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismisAlertLoadingView();
                                            DeviceUtils.showShortToast(getActivity(),message);
                                        }
                                    });

                                }
                            });
                        } else {
                            dismisAlertLoadingView();

                            // A null customer leaves the screen with no dialog after the spinner
                            // closes; an empty or unknown payment_type gets the bind-card prompt.
                            CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                            if(customerBean != null) {
                                Logger.e("-------payment_type: " + customerBean.payment_type);
                                // Each known payment_type gets its own payment label in the
                                // confirm dialog; the price passed in is the label text, such as
                                // "$12.50", which showConfirmOrderDialog parses later.
                                if("monthly".equals(customerBean.payment_type)) {
                                    showConfirmOrderDialog(priceText.getText().toString(), getString(R.string.str_wire_transfer));
                                } else if("credit_card".equals(customerBean.payment_type)) {
                                    // Card label: with title "Visa" and number "****1234" it reads
                                    // "Visa: ****1234"; with a number but no title, or with
                                    // neither, the generic credit card string; with a title only,
                                    // just the title.
                                    String money = "";
                                    if (!StringUtils.isEmpty(creditCardNumber)) {
                                        if (StringUtils.isEmpty(paymentTypeTitle)) {
                                            money = getString(R.string.CreditCard);
                                        } else {
                                            money = paymentTypeTitle + ": " + creditCardNumber;
                                        }
                                    } else {
                                        if (StringUtils.isEmpty(paymentTypeTitle)) {
                                            money = getString(R.string.CreditCard);
                                        } else {
                                            money = paymentTypeTitle;
                                        }
                                    }
                                    showConfirmOrderDialog(priceText.getText().toString(), money);
                                } else if("alipay".equals(customerBean.payment_type)) {
                                    showConfirmOrderDialog(priceText.getText().toString(), getString(R.string.str_payment_alipay));
                                } else if("wechat".equals(customerBean.payment_type)) {
                                    showConfirmOrderDialog(priceText.getText().toString(), getString(R.string.str_payment_wechat));
                                }  else {
                                    // Non-cancelable prompt whose button opens the add-card page;
                                    // the close button only dismisses it.
                                    new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_bind_creditcard)).setCancelable(false)
                                            .setSingleButtonListener(getString(R.string.str_add_payment_method),
                                                    new AlertView.OnAlertViewBtnClickLister() {
                                                        @Override
                                                        public void onAlertViewBtnClick(AlertView view) {
                                                            view.dismiss();
                                                            openAddCardPage();
                                                        }
                                                    }).setOnCloseBtnClickLister(new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                            savn.dismiss();
                                        }
                                    }).create().show();
                                }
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
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),message);
                    }
                });
            }
        });
    }

    /**
     * Opens the card form with RESULT_BING_CREDIT_CARD and registers this fragment as its
     * listener, so the saved-card result arrives in onClickItemListener. The cast requires the
     * host activity to be CustomerMenuActivity, as in every page switch here.
     */
    private void openAddCardPage() {
        CreateCardInfoFragment fragment = CreateCardInfoFragment.newInstance(RESULT_BING_CREDIT_CARD, true);
        fragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,fragment);
    }
    /** 文件字数为0 **/
    private void showFileWordsNullDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_file_words_null)).setCancelable(false)
                        .setSingleButtonListener(getString(R.string.OK),
                                new AlertView.OnAlertViewBtnClickLister() {

                                    @Override
                                    public void onAlertViewBtnClick(AlertView view) {
                                        view.dismiss();
                                        CreateOrderHelper.shareInstace.resetData();
                                    }
                                }).create().show();
            }
        });

    }

    /**
     * Creates the order from the cart sid and the glossary id saved in preferences by
     * handleTermwikiResult or loadBlossaryId. The reply supplies paymentId, which every later
     * payment step needs.
     */
    private void createOrder() {
        showAlertLoadingView();
        String cartId = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_CART_BLOSSARY_ID);
        OrderModelImpl orderModel = new OrderModelImpl();
        orderModel.createOrderWithCartId(CreateOrderHelper.shareInstace.getCartBean().sid, cartId, new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(final Object result) {
                CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                CreateOrderResponeBean bean = (CreateOrderResponeBean)result;
                // If the customer or reply is null the spinner is closed and nothing else happens.
                // For credit_card, monthly and paypal the spinner closes here; for WeChat and
                // Alipay it stays up until checkOrderPaid answers.
                if(customerBean != null && bean != null) {
                    if("credit_card".equals(customerBean.payment_type) || "monthly".equals(customerBean.payment_type) || "paypal".equals(customerBean.payment_type)) {
                        dismisAlertLoadingView();
                    }
                    paymentId = bean.payment_id;
                    Logger.e("-----------mPaymentId: " + paymentId);
                    // Once the order exists, the stored unpaid cart sid and type and the glossary
                    // id are cleared so a later order does not reuse them.
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_UNPAY_SID, "");
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_UNPAY_TYPE, "");
                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_CART_BLOSSARY_ID, "");
                    // WeChat and Alipay must be paid in their apps, so the order is checked first;
                    // every other type is settled on the detail page.
                    if("wechat".equals(customerBean.payment_type) || "alipay".equals(customerBean.payment_type)) {
                        checkOrderPaid();
                    } else {
                        // The reply comes on the network thread; the next fragment is made on the
                        // main thread.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                openPaymentDetail();
                            }
                        });
                    }
                } else {
                    dismisAlertLoadingView();
                }
            }

            @Override
            public void onLoadFaild(final int errorCode, final String errorMessage) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // Error code 300048 gets a dialog that can lead to the job list; every
                        // other failure is a short toast.
                        if (300048 == errorCode) {
                            showPayErrorDialog(errorMessage);
                        } else {
                            DeviceUtils.showShortToast(getActivity(), errorMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Result routing for pages started for a result; the same codes arrive through
     * onClickItemListener when chooser pages answer by callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RESULT_BING_CREDIT_CARD) {
            handleCreditCardResult(data,resultCode);
        }else if(requestCode == REQUEST_PROJECT_OPTIONS) {
            handleProjectOptionResult(data);
        } else if(requestCode == REQUEST_SERVICE_TYPE) {
            handleServiceTypeResult(data);
        } else if(requestCode == REQUEST_TERMWIKI_BLOSSARY){
            handleTermwikiResult(data);
        } else if(requestCode == REQUEST_PAYMENT_TYPE) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showPaymentTypeDialog();
                }
            });
        }
    }

    /**
     * Only resultCode 2 with data counts as a saved card. It shows the spinner and sets
     * payResultPending, which the next loadPaymentInfo success consumes to reopen the confirm
     * dialog and close the spinner.
     */
    private void handleCreditCardResult(Intent data, int resultCode) {
        if (data != null && resultCode == 2) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showAlertLoadingView();
                    payResultPending = true;
                }
            });
        }
    }

    //项目选项修改结果
    private void handleProjectOptionResult(final Intent data) {
        // The chooser returns the chosen labels. Two or more always set both flags; a single label
        // is compared with the localized Urgent and DTP strings, and anything else clears both.
        // For ["Urgent", "DTP"] the label becomes "Urgent,DTP" with both flags "1"; showCartInfo
        // later redraws it with ", ".
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(data != null) {
                    StringBuilder sBuilder = new StringBuilder();
                    List<String> contentList = (List<String>) data.getSerializableExtra("contentList");
                    if(contentList != null && contentList.size() > 0) {
                        for(int i = 0; i < contentList.size(); i++) {
                            if(contentList.size() > 1) {
                                dtpFlag = "1";
                                urgentFlag = "1";
                            } else {
                                if(contentList.get(i).equals(getString(R.string.Urgent))) {
                                    dtpFlag = "0";
                                    urgentFlag = "1";
                                } else if(contentList.get(i).equals(getString(R.string.DTP))) {
                                    dtpFlag = "1";
                                    urgentFlag = "0";
                                } else {
                                    dtpFlag = "0";
                                    urgentFlag = "0";
                                }
                            }
                            sBuilder.append(contentList.get(i));
                            if(i < contentList.size() - 1) {
                                sBuilder.append(",");
                            }
                        }
                        projectOptionText.setText(sBuilder.toString());
                    } else {
                        dtpFlag = "0";
                        urgentFlag = "0";
                        projectOptionText.setText("");
                    }
                    // Sends the new flags at once so the price refreshes; a null intent changes
                    // nothing and sends nothing.
                    updateOption();
                }
            }
        });
    }

    //服务类型修改结果
    private void handleServiceTypeResult(final Intent data) {
        // Only the first chosen label counts. It is matched against the same str_legal3 and
        // str_market3 strings that clickServiceType offers, anything else meaning "Normal"; an
        // empty choice shows str_standard rather than str_standard3.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(data != null) {
                    List<String> contentList = (List<String>) data.getSerializableExtra("contentList");
                    if(contentList != null && contentList.size() > 0) {
                        if(contentList.get(0).equals(getString(R.string.str_legal3))) {
                            translateType = "Legal";
                        } else if(contentList.get(0).equals(getString(R.string.str_market3))) {
                            translateType = "Marketing";
                        } else {
                            translateType = "Normal";
                        }
                        serviceTypeText.setText(contentList.get(0));
                    } else {
                        translateType = "Normal";
                        serviceTypeText.setText(getString(R.string.str_standard));
                    }
                    updateOption();
                }
            }
        });
    }

    //TermWiki结果
    private void handleTermwikiResult(final Intent data) {
        // Shows the chosen glossary name and, when an id came back, stores it in
        // option.termwiki_pro_project and in preferences for createOrder. updateOption then
        // overwrites the option field with the shown name, so only preferences keep the id.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(data != null) {
                    List<String> contentList = (List<String>) data.getSerializableExtra("contentList");
                    String termBlossaryId = data.getStringExtra("contentId");
                    if(contentList != null && contentList.size() > 0) {
                        termwikiBlossaryText.setText(contentList.get(0));
                    } else {
                        termwikiBlossaryText.setText("");
                    }

                    if(!StringUtils.isEmpty(termBlossaryId)) {
                        CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project = termBlossaryId;
                        LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CART_BLOSSARY_ID, termBlossaryId);
                    }
                    updateOption();
                }
            }
        });
    }

    /**
     * Copies the flags, service type, glossary name and note into the shared cart and sends them.
     * A failed update is ignored: the local values stay in the shared bean but the server keeps
     * its old ones and the price is not refreshed.
     */
    public void updateOption(){
        CartModelImpl cartModel = new CartModelImpl();
        CartUpdateRequestBean requestBean = new CartUpdateRequestBean();
        requestBean.sid = CreateOrderHelper.shareInstace.getCartBean().sid;
        CreateOrderHelper.shareInstace.getCartBean().option.is_urgent = urgentFlag;
        CreateOrderHelper.shareInstace.getCartBean().option.is_dtp = dtpFlag;
        CreateOrderHelper.shareInstace.getCartBean().option.translate_type = translateType;
        CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project = termwikiBlossaryText.getText().toString();
        CreateOrderHelper.shareInstace.getCartBean().option.summary = noteEditText.getText().toString();
        requestBean.cart = CreateOrderHelper.shareInstace.getCartBean();
        cartModel.updateCart(requestBean, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CartBean bean = (CartBean)result;
                        if(bean != null) {
                            CreateOrderHelper.shareInstace.getCartBean().price = bean.price;
                            // The local deadline is copied into the reply before the reply's
                            // option replaces the shared one, so the deadline shown does not
                            // change on an option update.
                            bean.option.deadline = CreateOrderHelper.shareInstace.getCartBean().option.deadline;
                            CreateOrderHelper.shareInstace.getCartBean().option = bean.option;
                            CreateOrderHelper.shareInstace.getCartBean().words = bean.words;
                            showCartInfo();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
            }
        });
    }

    /**
     * money is the price label such as "$12.50"; dropping the first character gives "12.50". A
     * credit_card customer with an amount under 0.5 (for "$0.30", 0.3) sees the minimum-amount
     * dialog first; otherwise the order is created at once. A label of one character or less does
     * nothing after the dialog closes.
     */
    private void showConfirmOrderDialog(final String money, String parment) {
        if(confirmOrderAlert == null || !confirmOrderAlert.isShown()){
            confirmOrderAlert = new ConfirmOrderAlertView.Builder(getActivity()).setMessage(money, parment).setCancelable(false)
                    .setRightButtonTitle(getString(R.string.ConfirmOrder),
                            new ConfirmOrderAlertView.OnAlertViewBtnClickLister() {

                                @Override
                                public void onAlertViewBtnClick(ConfirmOrderAlertView view) {
                                    view.dismiss();
                                    // Double.parseDouble runs only for credit_card customers
                                    // because of the && order; a label that is not a number after
                                    // the "$" would throw there.
                                    if(!StringUtils.isEmpty(money) && money.length() > 1) {
                                        String endMoney = money.substring(1);
                                        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                                        if(customerBean != null && !StringUtils.isEmpty(customerBean.payment_type) && "credit_card".equals(customerBean.payment_type) && !StringUtils.isEmpty(endMoney) && Double.parseDouble(endMoney) < 0.5) {
                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMinimumAmountDialog();
                                                }
                                            });
                                        } else {
                                            createOrder();
                                        }
                                    }
                                }
                            }).setLeftButtonTitle(getString(R.string.Cancel),
                            new ConfirmOrderAlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(ConfirmOrderAlertView view) {
                                    view.dismiss();
                                }
                            }).create();
            confirmOrderAlert.show();
        }
    }

    /**
     * Only a dialog still on screen is dismissed and forgotten; a dialog already closed keeps its
     * reference, which showConfirmOrderDialog then replaces because isShown is false.
     */
    private void dismissConfirmOrderAlert(){
        if(confirmOrderAlert!=null&&confirmOrderAlert.isShown()){
            confirmOrderAlert.dismiss();
            confirmOrderAlert = null;
        }
    }

    //MinimumAmountDialog
    private void showMinimumAmountDialog() {
        new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_minimum)).setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                }).setRightButtonTitle(getString(R.string.OK), new  PrirelorAlertViewNew.OnAlertViewBtnClickLister()  {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        createOrder();
                    }
                }).create().show();
    }

    /**
     * Closes both dialogs, drops a pending card result and unregisters from EventBus, pairing with
     * the register in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissConfirmOrderAlert();
        dismisAlertLoadingView();
        payResultPending = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the saved payment method. The title and number are stored on the callback thread,
     * then on the main thread the spinner is closed and, if a card was just added, the confirm
     * dialog is reopened; that label reads "Visa : ****1234", or the generic card string when the
     * title is empty.
     */
    private void loadPaymentInfo() {
        PaymentModelImpl paymentModel = new PaymentModelImpl();
        paymentModel.getCustomerPaymentInfo(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                PaymentInfoBean bean = (PaymentInfoBean)result;
                if(bean != null) {
                    paymentTypeTitle = bean.payment_type_title;
                    creditCardNumber = bean.credit_card_number;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            if(payResultPending) {
                                payResultPending = false;
                                showConfirmOrderDialog(priceText.getText().toString(), "".equals(paymentTypeTitle) ? getString(R.string.CreditCard) : paymentTypeTitle + " : " + creditCardNumber);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The error toast is shown only to a logged-in user, so visitors who are
                        // not logged in see no payment errors on every resume.
                        if(DeviceUtils.checkIsLogin(getActivity())) {
                            DeviceUtils.showShortToast(getActivity(), message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every key is reported as handled because this always returns true; back additionally pushes
     * the current edits and returns to the previous pad page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            updateOption();
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_DOC3);
        }
        return true;
    }

    /**
     * Loads the cart by sid behind a spinner. On success price, option and words are copied into
     * the shared bean, the hidden layouts are shown and the labels drawn; a null reply closes the
     * spinner but leaves the content hidden.
     */
    private void loadCart(String sid){
        showAlertLoadingView();
        CartModelImpl cartModel = new CartModelImpl();
        cartModel.getCart(sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        CartBean bean = (CartBean)result;
                        if(bean != null) {
                            CreateOrderHelper.shareInstace.getCartBean().price = bean.price;
                            bean.option.project_name = CreateOrderHelper.shareInstace.getCartBean().option.project_name; // the name typed on step 2
                            CreateOrderHelper.shareInstace.getCartBean().option = bean.option;
                            CreateOrderHelper.shareInstace.getCartBean().words = bean.words;
                            bottomLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                            showCartInfo();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),message);
                    }
                });

            }
        });
    }

    /**
     * Emptying the note fires the watcher, which hides this button, and the empty summary is then
     * sent to the server.
     */
    @Event(R.id.iv_prirelor3_project_name_clean)
    private void cleanNote(View v) {
        noteEditText.setText("");
        updateOption();
    }

    //项目选型选项
    @Event(R.id.ly_create_order3_project_option)
    private void clickProjectOption(View view) {
        StepsInfoBean stepsInfoBean2 = new StepsInfoBean();
        stepsInfoBean2.infoTitle = getString(R.string.str_info_project_options_title1);
        stepsInfoBean2.infoContent = getString(R.string.str_info_project_options_content1);

        StepsInfoBean stepsInfoBean3 = new StepsInfoBean();
        stepsInfoBean3.infoTitle = getString(R.string.str_info_project_options_title2);
        stepsInfoBean3.infoContent = getString(R.string.str_info_project_options_content2);

        List<StepsInfoBean> stepsBeanList = new ArrayList<>();
        stepsBeanList.add(stepsInfoBean2);
        stepsBeanList.add(stepsInfoBean3);

        List<StepsInfoBean> optionList = new ArrayList<>();
        StepsInfoBean option1 = new StepsInfoBean();
        option1.infoContent = getString(R.string.Urgent);
        StepsInfoBean option2 = new StepsInfoBean();
        option2.infoContent = getString(R.string.DTP);
        optionList.add(option1);
        optionList.add(option2);

        ChoseItemFragment choseItemFragment = ChoseItemFragment.newInstance(REQUEST_PROJECT_OPTIONS,"project_options",projectOptionText.getText().toString(), true, optionList,stepsBeanList);
        choseItemFragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,choseItemFragment);
    }

    /**
     * Opens the service type chooser. The option labels use the str_*3 strings because
     * handleServiceTypeResult compares the returned label against exactly those.
     */
    @Event(R.id.ly_create_order3_service_type)
    private void clickServiceType(View view) {
        StepsInfoBean stepsInfoBean2 = new StepsInfoBean();
        stepsInfoBean2.infoTitle = getString(R.string.str_standard);
        stepsInfoBean2.infoContent = getString(R.string.str_info_service_type_content_standard);

        StepsInfoBean stepsInfoBean3 = new StepsInfoBean();
        stepsInfoBean3.infoTitle = getString(R.string.str_legal);
        stepsInfoBean3.infoContent = getString(R.string.str_info_service_type_content_legal);

        StepsInfoBean stepsInfoBean4 = new StepsInfoBean();
        stepsInfoBean4.infoTitle = getString(R.string.str_market);
        stepsInfoBean4.infoContent = getString(R.string.str_info_service_type_content_marketing);

        List<StepsInfoBean> stepsBeanList = new ArrayList<>();
        stepsBeanList.add(stepsInfoBean2);
        stepsBeanList.add(stepsInfoBean3);
        stepsBeanList.add(stepsInfoBean4);

        List<StepsInfoBean> optionList = new ArrayList<>();
        StepsInfoBean option1 = new StepsInfoBean();
        option1.infoContent = getString(R.string.str_standard3);
        StepsInfoBean option2 = new StepsInfoBean();
        option2.infoContent = getString(R.string.str_legal3);
        StepsInfoBean option3 = new StepsInfoBean();
        option3.infoContent = getString(R.string.str_market3);
        optionList.add(option1);
        optionList.add(option2);
        optionList.add(option3);

        ChoseItemFragment choseItemFragment = ChoseItemFragment.newInstance(REQUEST_SERVICE_TYPE,"service_type",serviceTypeText.getText().toString(), false, optionList,stepsBeanList);
        choseItemFragment.setOnClickEditListener(this);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,choseItemFragment);
    }

    /**
     * Requires login. Without a bound TermWiki Pro account the bind prompt is shown; with one, the
     * glossary chooser is opened for that account and the current name preselected.
     */
    @Event(R.id.ly_create_order3_termwiki)
    private void clickTermwikiBlossary(View view) {
        if(!DeviceUtils.checkIsLogin(getActivity())) {
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }

        if(StringUtils.isEmpty(termwikiProId)) {
            showUnbindTermwikiDialog();
        } else {
            ChoseItemFragment choseItemSingleFragment = ChoseItemFragment.newInstance(REQUEST_TERMWIKI_BLOSSARY,"termwiki_blossary",termwikiBlossaryText.getText().toString(), false,termwikiProId);
            choseItemSingleFragment.setOnClickEditListener(this);
            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
            activity.switchFragment(activity.mContent,choseItemSingleFragment);
        }
    }

    /**
     * The check stops a second prompt while one is on screen. OK opens the TermWiki Pro login page
     * with type "createorder"; both buttons close the prompt through dismissTermwikiDialog.
     */
    private void showUnbindTermwikiDialog() {
        if(termwikiAlert == null || !termwikiAlert.isShown()){
            termwikiAlert = new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_unbind_termwiki_hint)).setCancelable(false)
                    .setRightButtonTitle(getString(R.string.OK),
                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {

                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                    dismissTermwikiDialog();
                                    //切换到termwiki登录页
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type","createorder");
                                    TermWikiProLoginFragment fragment = new TermWikiProLoginFragment();
                                    fragment.setArguments(bundle);
                                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                                    activity.switchFragment(activity.mContent,fragment);
                                }
                            }).setLeftButtonTitle(getString(R.string.Cancel),
                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew view) {
                                    dismissTermwikiDialog();
                                }
                            }).create();
            termwikiAlert.show();
        }
    }

    /**
     * Clearing the reference lets the next showUnbindTermwikiDialog build a fresh dialog.
     */
    private void dismissTermwikiDialog(){
        if(termwikiAlert != null){
            termwikiAlert.dismiss();
            termwikiAlert = null;
        }
    }

    /**
     * Loads the user's TermWiki Pro binding. With an account id, the glossary list is fetched to
     * find the cart glossary's id; with an empty id the glossary label is cleared. A failure or
     * null reply leaves termwikiProId as before.
     */
    private void loadTermwikiBindInfo() {
        TermWikiProModelImpl termWikiProModel = new TermWikiProModelImpl();
        termWikiProModel.getBindProInfo(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                TermBindProInfoBean bean = (TermBindProInfoBean)result;
                if(bean != null) {
                    termwikiProId = bean.pro_id;

                    if(!StringUtils.isEmpty(termwikiProId)) {
                        loadBlossaryId(bean.pro_id);
                    } else {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                termwikiBlossaryText.setText("");
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadFailed(String message) {

            }
        });
    }

    /**
     * Searches the account's glossaries for the one whose name equals option.termwiki_pro_project
     * and saves that id in preferences for createOrder. The first match wins; with no match or an
     * empty list the saved id stays as it was.
     */
    private void loadBlossaryId(String proId) {
        TermWikiProModelImpl termWikiProModel = new TermWikiProModelImpl();
        termWikiProModel.getBlossaryList(proId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                final List<TermBlossaryInfoBean> blossaryList = (List<TermBlossaryInfoBean>)result;
                if(blossaryList != null && blossaryList.size() > 0) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i = 0; i < blossaryList.size(); i++) {
                                String blossaryName = blossaryList.get(i).name;
                                if(!StringUtils.isEmpty(blossaryName) && blossaryName.equals(CreateOrderHelper.shareInstace.getCartBean().option.termwiki_pro_project)) {
                                    LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_CART_BLOSSARY_ID, blossaryList.get(i).id);
                                    break;
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onLoadFailed(String message) {

            }
        });
    }

    /**
     * Shows nothing without a cart, with an empty or "0.00" price, or before createOrder has set
     * paymentId. It also reopens WeChat result handling by clearing skipPayResult, and assumes a
     * logged-in customer.
     */
    private void showPaymentTypeDialog() {
        if(CreateOrderHelper.shareInstace.getCartBean() == null || StringUtils.isEmpty(CreateOrderHelper.shareInstace.getCartBean().price) || "0.00".equals(CreateOrderHelper.shareInstace.getCartBean().price) || StringUtils.isEmpty(paymentId)) {
            return;
        }

        skipPayResult = false;

        String type = UserCenter.defaultUserCenter().getCustomer().payment_type;
        new SelectPaymentTypeAlertView.Builder(getActivity()).setMoneyTitle("$" + CreateOrderHelper.shareInstace.getCartBean().price).setCancelable(false).setPaymentType(type)
                .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {

                    @Override
                    public void onAlertViewBtnClick(AlertView view) {
                        view.dismiss();
                    }
                }).setOnAlertViewBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {

            // Confirming closes the dialog and starts payment on the main thread; the dialog's
            // close button only dismisses it.
            @Override
            public void onAlertViewBtnClick(final AlertView view) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                view.dismiss();
                                startPayment();
                            }
                        });
                    }
                });
            }
        }).create().show();
    }

    /**
     * Payment for WeChat and Alipay. WeChat needs its app installed, otherwise a toast is shown
     * and no request is made. Both fetch prepay data for paymentId behind a spinner; any other
     * type only closes the spinner.
     */
    private void startPayment() {
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        String type = customerBean.payment_type;
        if(!StringUtils.isEmpty(paymentId) && !StringUtils.isEmpty(type)) {
            if(type.equals("wechat") && !DeviceUtils.isAppInstalled(getActivity(),"com.tencent.mm")){
                DeviceUtils.showShortToast(getActivity(), getString(R.string.str_no_install_wx));
                return;
            }
            showAlertLoadingView();
            IOrderModel model = new OrderModelImpl();
            if(type.equals("wechat")) {
                model.createWechatPrePayment(paymentId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object result) {
                        dismisAlertLoadingView();
                        // The server's prepay fields fill a PayReq sent through the app-wide
                        // WeChat API; the result returns later as a WxPayResultEvent handled by
                        // handWxPayResult.
                        PreWechatPaymentBean bean = (PreWechatPaymentBean)result;
                        PayReq req = new PayReq();
                        req.appId			= "YOUR_WECHAT_APP_ID";
                        req.nonceStr		= bean.noncestr;
                        req.partnerId		= bean.partnerid;
                        req.sign			= bean.sign;
                        req.timeStamp		= bean.timestamp;
                        req.prepayId		= bean.prepayid;
                        req.packageValue	= "Sign=WXPay";
                        MyApplication.wxApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(final String message) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), message);

                            }
                        });
                    }
                });
            } else if(type.equals("alipay")) {
                model.createAlipayPrePayment(paymentId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object result) {
                        dismisAlertLoadingView();
                        // The Alipay order string is passed to messageHandler, which starts the
                        // SDK on a separate thread.
                        final AlipayPreBean bean = (AlipayPreBean)result;
                        Message msg = new Message();
                        msg.what = MSG_ALIPAY_PAY;
                        msg.obj = bean;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onLoadFailed(final String message) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                        });
                    }
                });
            } else {
                dismisAlertLoadingView();
            }
        }
    }

    /**
     * Routes the payment flow. MSG_ALIPAY_PAY runs the Alipay SDK on a new thread because payV2
     * waits for the payment to finish; that thread then sends MSG_PAY_SUCCESS or MSG_PAY_FAILED
     * back here with an optional message in obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ALIPAY_PAY:
                    final AlipayPreBean bean = (AlipayPreBean)msg.obj;
                    // A null bean or empty order string starts nothing, and the spinner stays as
                    // startPayment left it.
                    if(bean != null && !StringUtils.isEmpty(bean.order_str)) {
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(bean.order_str, true);
                                dismisAlertLoadingView();
                                Logger.e(result.toString());
                                // The status string picks the message: "9000" is success with a
                                // toast, "60001" is failure with no toast, and any other or empty
                                // status is failure with the fail text.
                                String resultStatus = result.get("resultStatus");
                                final Message resultMessage = new Message();
                                if(!StringUtils.isEmpty(resultStatus)) {
                                    if ("9000".equals(resultStatus)) {
                                        resultMessage.what = MSG_PAY_SUCCESS;
                                        resultMessage.obj = getString(R.string.str_pay_success);
                                    } else if ("8000".equals(resultStatus)) {
                                        showAlertLoadingView();
                                        messageHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismisAlertLoadingView();
                                                resultMessage.what = MSG_PAY_SUCCESS;
                                            }
                                        }, 1000);
                                    } else if("60001".equals(resultStatus)) {
                                        resultMessage.what = MSG_PAY_FAILED;
                                    } else {
                                        resultMessage.what = MSG_PAY_FAILED;
                                        resultMessage.obj = getString(R.string.str_pay_fail);
                                    }
                                } else {
                                    resultMessage.what = MSG_PAY_FAILED;
                                    resultMessage.obj = getString(R.string.str_pay_fail);
                                }

                                messageHandler.sendMessage(resultMessage);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
                // Success shows the message if there is one, then opens the payment detail page
                // for paymentId.
                case MSG_PAY_SUCCESS:
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = (String) msg.obj;
                            if (!StringUtils.isEmpty(message)) {
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                            openPaymentDetail();
                        }
                    });
                    break;
                // Failure shows the message if there is one and opens the job list with type 6,
                // the same page the pay-error dialog opens.
                case MSG_PAY_FAILED:
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = (String)msg.obj;
                            if(!StringUtils.isEmpty(message)){
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("type",6);
                            JobsListFragment jobsListFragment = new JobsListFragment();
                            jobsListFragment.setArguments(bundle);
                            CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                            activity.switchFragment(activity.mContent,jobsListFragment);
                            getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Receives the WeChat result code. It is dropped after the user left through the pay-error
     * dialog. 0 maps to success, -2 to a cancel message and -4 to a fail message; any other code
     * sends nothing.
     */
    @Subscribe
    public void handWxPayResult(WxPayResultEvent event) {
        int code = (Integer) event.data;
        if (skipPayResult) {
            return;
        }
        Message msg = new Message();
        switch (code) {
            case 0:
                msg.what = MSG_PAY_SUCCESS;
                msg.obj = getString(R.string.str_pay_success);
                messageHandler.sendMessage(msg);
                break;
            case -2:
                msg.what = MSG_PAY_FAILED;
                msg.obj = getString(R.string.str_pay_cancel);
                messageHandler.sendMessage(msg);
                break;
            case -4:
                msg.what = MSG_PAY_FAILED;
                msg.obj = getString(R.string.str_pay_fail);
                messageHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Shows a server payment error. An empty message shows nothing; OK marks later WeChat results
     * to be skipped and opens the job list, Cancel only closes it.
     */
    private void showPayErrorDialog(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(message)
                .setCancelable(true)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                savn.dismiss();
                skipPayResult = true;

                //切换到任务列表页
                Bundle bundle = new Bundle();
                bundle.putInt("type",6);
                JobsListFragment jobsListFragment = new JobsListFragment();
                jobsListFragment.setArguments(bundle);
                CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                activity.switchFragment(activity.mContent,jobsListFragment);
                getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
            }
        }).create().show();
    }

    /** 查询是否付款成功 **/
    private void checkOrderPaid() {
        if (StringUtils.isEmpty(paymentId)) {
            dismisAlertLoadingView();
            return;
        }
        OrderModelImpl orderModel = new OrderModelImpl();
        orderModel.loadAppOrderDetailInfo(paymentId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();

                        AppOrderDetailBean paymentDetailBean = (AppOrderDetailBean)result;
                        if(paymentDetailBean != null && "yes".equals(paymentDetailBean.status)) {
                            openPaymentDetail();
                        } else {
                            CreateOrderHelper helper = CreateOrderHelper.shareInstace;
                            CartBean cartBean = helper.getCartBean();
                            showPaymentTypeDialog();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * Opens the payment detail page with paymentId as order_id and the saved card title as
     * order_type.
     */
    private void openPaymentDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("order_id",paymentId);
        bundle.putString("order_type",paymentTypeTitle);
        PaymentDeatailFragment paymentDeatailFragment = new PaymentDeatailFragment();
        paymentDeatailFragment.setArguments(bundle);
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        activity.switchFragment(activity.mContent,paymentDeatailFragment);
    }

    /**
     * Pad pages return results through this callback, with the request code in the "resultCode"
     * extra; a missing extra defaults to -1 and is ignored.
     */
    @Override
    public void onClickItemListener(final Intent data) {
        if (data != null) {
            int resultCode = data.getIntExtra("resultCode",-1);
            if (resultCode>=0){
                if (resultCode == REQUEST_PROJECT_OPTIONS) {
                    handleProjectOptionResult(data);
                } else if(resultCode == REQUEST_SERVICE_TYPE) {
                    handleServiceTypeResult(data);
                } else if(resultCode == REQUEST_TERMWIKI_BLOSSARY){
                    handleTermwikiResult(data);
                } else if(resultCode == REQUEST_PAYMENT_TYPE) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showPaymentTypeDialog();
                        }
                    });
                } else if(resultCode == RESULT_BING_CREDIT_CARD) {
                    // The card form saved a card (the phone's card screen answers 2). This pane is
                    // shown again without a resume, so the payment info is reloaded here.
                    handleCreditCardResult(data, 2);
                    loadPaymentInfo();
                }
            }
        }
    }
}
