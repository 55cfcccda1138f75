/*
 * Shows the payment details of one order. The order id and a fallback payment-type label arrive as
 * fragment arguments; onActivityCreated reads them after clearing the shared CreateOrderHelper
 * data, then loadDatas fetches the order through OrderModelImpl and fills the views on the main
 * thread. The detail section starts hidden and becomes visible only when a non-null
 * OrderDetailBean arrives, so an empty id or a failed load leaves just the title bar. Both the
 * title bar's left menu and the back key return to CustomerMenuActivity.
 */
package com.prirelor.translator.pad.doc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.OrderDetailBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.ui.view.SFUITextView;

import org.kymjs.kjframe.utils.StringUtils;

public class PaymentDeatailFragment extends BaseFragment {

    /**
     * Argument keys the caller uses to pass the order id and the payment-type label shown when the
     * server sends none.
     */
    public static final String TYPE_ORDER_ID = "order_id";
    public static final String TYPE_ORDER_TYPE = "order_type";


    private SFUITextView moneyView;
    private SFUITextView stateView;
    private SFUITextView typeView;
    private SFUITextView projectIdView;
    private SFUITextView projectOptionsView;
    private SFUITextView serviceTypeView;
    private SFUITextView wordsView;
    private SFUITextView dateView;
    private LinearLayout detailLayout;

    /**
     * Default to empty so that, without arguments, loadDatas sends no request and the details stay
     * hidden.
     */
    private String orderId = "";
    private String orderType = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout_* attributes are not resolved
        // against container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_payment_deatail,null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the data held by the shared CreateOrderHelper instance each time this screen's
        // activity is created.
        CreateOrderHelper.shareInstace.resetData();
        if (getArguments() != null) {
            // A missing key yields "", which loadDatas treats as nothing to load.
            orderId = getArguments().getString(TYPE_ORDER_ID,"");
            orderType = getArguments().getString(TYPE_ORDER_TYPE,"");
        }

        // Must come after the arguments are read, since loadDatas depends on orderId.
        loadDatas();
    }

    protected void initViews(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.str_payment_detail));


        detailLayout = (LinearLayout) view.findViewById(R.id.ly_payment_detail);
        moneyView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_money);
        stateView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_state);
        typeView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_type);
        projectIdView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_project_id);
        projectOptionsView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_project_options);
        serviceTypeView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_service_type);
        wordsView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_words);
        dateView = (SFUITextView) view.findViewById(R.id.tv_payment_detail_date);

        // Hidden until the order details have been loaded
        detailLayout.setVisibility(View.GONE);

        // The left title-bar button leaves this screen the same way the back key does.
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissEarnDialog();
            }
        });
    }


    @Override
    protected void loadDatas() {
        super.loadDatas();


        // With an empty id no loading view is shown and no request is made.
        if (!StringUtils.isEmpty(orderId)) {
            showAlertLoadingView();
            // Every view change is wrapped in runOnMainThread, so the callbacks do not need to
            // arrive on the UI thread.
            new OrderModelImpl().loadOrderInfo("app_payment_detail", orderId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    dismisAlertLoadingView();
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            OrderDetailBean detailBean = (OrderDetailBean) data;
                            // A null result hides the loading view but leaves the detail section
                            // hidden.
                            if (detailBean != null) {

                                detailLayout.setVisibility(View.VISIBLE);

                                // Urgent takes precedence: when is_urgent and is_dtp are both "1",
                                // only the urgent label is shown; when neither is "1", the options
                                // text is empty.
                                String projectOptions = "";
                                if(detailBean.is_urgent.equals("1")){
                                    projectOptions = getString(R.string.str_urgent_project);
                                }else if(detailBean.is_dtp.equals("1")){
                                    projectOptions = getString(R.string.str_dtp_project);
                                }
                                // Shown as a charge, e.g. total_price "25.00" is displayed as
                                // "-$25.00".
                                moneyView.setText("-$" + detailBean.total_price);

                                // The status row is hidden for an empty title and for exactly
                                // "unpaid" or "Unpaid"; any other spelling, such as "UNPAID", is
                                // shown.
                                if (StringUtils.isEmpty(detailBean.payment_status_title) || "unpaid".equals(detailBean.payment_status_title) || "Unpaid".equals(detailBean.payment_status_title)) {
                                    stateView.setVisibility(View.GONE);
                                } else {
                                    stateView.setVisibility(View.VISIBLE);
                                    stateView.setText(detailBean.payment_status_title);
                                }
                                // Falls back to the order_type argument, which is itself "" when
                                // the caller did not pass it.
                                if (StringUtils.isEmpty(detailBean.payment_type_title)) {
                                    typeView.setText(orderType);
                                } else {
                                    typeView.setText(detailBean.payment_type_title);
                                }

                                projectIdView.setText(detailBean.show_order_id);
                                projectOptionsView.setText(projectOptions);
                                serviceTypeView.setText(detailBean.service_type_fullname);
                                wordsView.setText(detailBean.total_words_num);
                                dateView.setText(detailBean.created_format);
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String message) {
                    // On failure the server's message is shown as a toast and the detail section
                    // stays hidden.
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
    }

    /**
     * Returns true for every key code, so the caller sees all keys as handled; only back triggers
     * navigation.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismissEarnDialog();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP finishes the activities above an existing CustomerMenuActivity and
     * delivers the intent to that instance rather than creating a new one.
     */
    private void dismissEarnDialog() {
        Intent intent = new Intent(getActivity(), CustomerMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
