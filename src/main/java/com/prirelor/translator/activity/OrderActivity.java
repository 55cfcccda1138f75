/*
 * Shows one order's details and its item rows, identified by the "orderId" intent extra. onCreate
 * binds the header views, then a presenter fetches the order and passes it to showViews. showViews
 * stores the order and posts an updater to the UI thread, and the updater reads the stored order
 * and the views through the static getters. Each item row opens that item's detail through a click
 * listener given the item id.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.mvp.bean.OrderActiveDetailBean;
import com.prirelor.translator.mvp.bean.OrderActiveDetailItem;
import com.prirelor.translator.mvp.persenter.OrderPersenter;
import com.prirelor.translator.mvp.view.IOrderView;

import org.xutils.view.annotation.ContentView;

import unnamed.OrderBackClickListener;
import unnamed.OrderItemClickListener;
import unnamed.OrderViewsUpdater;

@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity implements IOrderView {

    private OrderPersenter presenter;
    private String orderId;
    /**
     * Set only by showViews with a non-null order, so it stays null until the first successful
     * load.
     */
    private OrderActiveDetailBean orderDetail;

    private TextView orderNumberView;
    private TextView statusView;
    private TextView dateView;
    private TextView priceView;
    private TextView translatorView;
    private TextView remarkView;

    private TextView percentView;
    private ProgressBar progressBar;

    private LinearLayout itemsContainer;

    @Override
    protected void initWidget() {
        findViewById(R.id.view_finish_title_bar_backbt)
                .setOnClickListener(new OrderBackClickListener(this));
        ((TextView) findViewById(R.id.view_finish_title_bar_nametv))
                .setText("Order");

        orderNumberView = (TextView) findViewById(R.id.activity_order_order_number);
        // statusView and dateView are bound to each other's ids, and getStatusView and getDateView
        // return the opposite fields. As a result each getter still yields the view with the
        // matching id; for example, getStatusView gives the view found by
        // activity_order_order_status.
        statusView = (TextView) findViewById(R.id.activity_order_order_date);
        dateView = (TextView) findViewById(R.id.activity_order_order_status);
        priceView = (TextView) findViewById(R.id.activity_order_order_price);
        translatorView = (TextView) findViewById(R.id.activity_order_translator);
        remarkView = (TextView) findViewById(R.id.activity_order_remark);
        progressBar = (ProgressBar) findViewById(R.id.activity_order_progress_percent);
        percentView = (TextView) findViewById(R.id.activity_order_progress_percent_text);
        itemsContainer = (LinearLayout) findViewById(R.id.activity_order_order_entities_container);

        // With a maximum of 100, a percentage can be set as the progress value directly; for
        // example, 45 fills 45% of the bar.
        progressBar.setMax(100);
    }

    /**
     * Appends one inflated row per order item to itemsContainer. Existing rows are not removed, so
     * each call adds another full set.
     */
    public void createItemsView() {
        // Nothing is added when there is no order, no item array, or an empty one.
        if (orderDetail == null || orderDetail.item_list == null || orderDetail.item_list.length == 0) {
            return;
        }
        OrderActiveDetailItem[] items = orderDetail.item_list;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (OrderActiveDetailItem item : items) {
            // Inflating with a null parent drops the root's layout_* attributes from the row
            // layout, so the container's default layout params apply when the row is added.
            View view = inflater.inflate(R.layout.item_order_active_invoice, null);

            TextView name = (TextView) view.findViewById(R.id.item_order_active_invoice_item_name);
            TextView totalWords = (TextView) view.findViewById(R.id.item_order_active_invoice_item_total_words);
            TextView filesWords = (TextView) view.findViewById(R.id.item_order_active_invoice_item_totals);
            TextView price = (TextView) view.findViewById(R.id.item_order_active_invoice_item_price);
            TextView percent = (TextView) view.findViewById(R.id.item_order_active_invoice_item_percent);

            name.setText(item.item_name);
            // Shows the language count: a target array of 3 gives "Words X 3 Languages". A null
            // target throws.
            filesWords.setText(("Words X " + item.target.length + " Languages"));
            // Concatenating "" turns the value into a String, so the text overload of setText is
            // used rather than the resource-id overload an int would pick.
            totalWords.setText(item.words + "");
            price.setText(item.total_price_title);
            percent.setText(item.percent_title);

            String orderItemId = item.id;

            view.setOnClickListener(new OrderItemClickListener(this, orderItemId));
            itemsContainer.addView(view);
        }
    }

    public static OrderActiveDetailBean getOrderDetail(OrderActivity orderActivity) {
        return orderActivity.orderDetail;
    }

    public static TextView getOrderNumberView(OrderActivity orderActivity) {
        return orderActivity.orderNumberView;
    }

    public static TextView getPriceView(OrderActivity orderActivity) {
        return orderActivity.priceView;
    }

    public static TextView getStatusView(OrderActivity orderActivity) {
        return orderActivity.dateView;
    }

    public static TextView getDateView(OrderActivity orderActivity) {
        return orderActivity.statusView;
    }

    public static TextView getPercentView(OrderActivity orderActivity) {
        return orderActivity.percentView;
    }

    public static TextView getTranslatorView(OrderActivity orderActivity) {
        return orderActivity.translatorView;
    }

    public static ProgressBar getProgressBar(OrderActivity orderActivity) {
        return orderActivity.progressBar;
    }

    @Override
    public void showViews(OrderActiveDetailBean order) {
        // A null order is ignored, and the previously shown detail stays.
        if (order != null) {
            orderDetail = order;
            runOnUiThread(new OrderViewsUpdater(this));
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the presenter is created, because loadOrderInfo asks for it through
        // getOrderId. It is null if the extra is absent.
        orderId = getIntent().getStringExtra("orderId");
        initWidget();
        presenter = new OrderPersenter(this);
        presenter.loadOrderInfo();
    }

}
