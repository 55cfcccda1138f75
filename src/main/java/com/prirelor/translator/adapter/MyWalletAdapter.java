/*
 * Builds a wallet list: a header row with the balance from myWalletCount, then one row per JobBean
 * or BalanceBean in the inherited dataList. The pay-list type puts a withdraw button row at
 * position 1, so its data rows are offset by two instead of one, and getCount adds the same number
 * of extra rows. Rows are inflated anew on each call. The button's listener is built with this
 * adapter and reaches withdrawCallback through the static getter.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.BalanceBean;
import com.prirelor.translator.mvp.bean.JobBean;

import unnamed.WithdrawClickListener2;

public class MyWalletAdapter extends TWBaseAdapter {

    /**
     * Values for type: the unpaid list has a header plus data, and the pay list also adds the
     * withdraw row.
     */
    public static final int TYPE_LIST_ITEM_UN_PAY_LIST = 0;
    public static final int TYPE_LIST_ITEM_PAY_LIST = 1;

    /**
     * Public and read on each header bind, so a new value shows once the list redraws.
     */
    public String myWalletCount;

    private IWithdrawBtnCallback withdrawCallback;

    /**
     * Set at construction; it picks the row layouts and the data offset.
     */
    public int type;

    public MyWalletAdapter(Context context, int type, IWithdrawBtnCallback withdrawCallback) {
        super(context);
        this.withdrawCallback = withdrawCallback;
        this.mContext = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Position 0 is the header in both types.
        if (position == 0) {
            view = View.inflate(mContext, R.layout.item_my_wallet_info, null);
            TextView wallet = (TextView) view.findViewById(R.id.tv_my_wallet_info_money);
            wallet.setText("$" + myWalletCount);
        } else if (type == TYPE_LIST_ITEM_PAY_LIST) {
            if (position == 1) {
                view = View.inflate(mContext, R.layout.item_my_wallet_withdraw, null);
                TextView commit = (TextView) view.findViewById(R.id.tv_my_wallet_withdraw_commit);
                commit.setText(R.string.button_text_my_wallet_withdraw);
                commit.setOnClickListener(new WithdrawClickListener2(this));
            } else {
                view = View.inflate(mContext, R.layout.item_my_wallet, null);
                TextView orderName = (TextView) view.findViewById(R.id.tv_my_wallet_info_order_name);
                TextView orderTime = (TextView) view.findViewById(R.id.tv_my_wallet_info_date);
                TextView orderMoney = (TextView) view.findViewById(R.id.tv_my_wallet_info_order_money);
                ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_item_my_wallet_arrow);
                if (type == TYPE_LIST_ITEM_PAY_LIST) {
                    arrowImageView.setVisibility(View.VISIBLE);
                } else {
                    arrowImageView.setVisibility(View.GONE);
                }

                // Parity counts the header and withdraw rows. In the pay list, positions 2, 4 and
                // 6 (dataList 0, 2 and 4) are white, and the rest keep the layout background.
                if (position % 2 == 0) {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                // Each entry is drawn according to its type at position - 2, so position 5 shows
                // dataList[3]. An entry of neither type keeps the layout's texts.
                if (dataList.get(position - 2) instanceof JobBean) {
                    JobBean jobBean = (JobBean) dataList.get(position - 2);
                    if (jobBean != null) {
                        orderName.setText(jobBean.order_name);
                        orderTime.setText(DateUtils.getTime(Integer.valueOf(jobBean.created)));
                        // Job amounts get a "$" prefix here, while balance entries show
                        // money_format as given.
                        orderMoney.setText("$" + jobBean.give_translator_money);
                    }
                } else if (dataList.get(position - 2) instanceof BalanceBean) {
                    BalanceBean balanceBean = (BalanceBean) dataList.get(position - 2);
                    if (balanceBean != null) {
                        orderName.setText(balanceBean.order_name);
                        orderTime.setText(DateUtils.getTime(Integer.valueOf(balanceBean.created)));
                        orderMoney.setText(balanceBean.money_format);
                    }
                }
            }
        } else {
            // In the unpaid list, data starts at position 1, so the index is position - 1.
            view = View.inflate(mContext, R.layout.item_my_wallet, null);
            TextView orderName = (TextView) view.findViewById(R.id.tv_my_wallet_info_order_name);
            TextView orderTime = (TextView) view.findViewById(R.id.tv_my_wallet_info_date);
            TextView orderMoney = (TextView) view.findViewById(R.id.tv_my_wallet_info_order_money);
            ImageView arrowImageView = (ImageView) view.findViewById(R.id.iv_item_my_wallet_arrow);
            if (type == TYPE_LIST_ITEM_PAY_LIST) {
                arrowImageView.setVisibility(View.VISIBLE);
            } else {
                arrowImageView.setVisibility(View.GONE);
            }

            // Odd positions are white here, which again makes dataList 0, 2 and 4 white, matching
            // the pay list.
            if (position % 2 == 1) {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            if (dataList.get(position - 1) instanceof JobBean) {
                JobBean jobBean = (JobBean) dataList.get(position - 1);
                if (jobBean != null) {
                    orderName.setText(jobBean.order_name);
                    orderTime.setText(DateUtils.getTime(Integer.valueOf(jobBean.created)));
                    orderMoney.setText("$" + jobBean.give_translator_money);
                }
            } else if (dataList.get(position - 1) instanceof BalanceBean) {
                BalanceBean balanceBean = (BalanceBean) dataList.get(position - 1);
                if (balanceBean != null) {
                    orderName.setText(balanceBean.order_name);
                    orderTime.setText(DateUtils.getTime(Integer.valueOf(balanceBean.created)));
                    orderMoney.setText(balanceBean.money_format);
                }
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so even the header and withdraw rows disappear.
        // Otherwise 3 entries give 5 rows in the pay list and 4 in the unpaid list.
        if (dataList == null || dataList.size() == 0) {
            return 0;
        } else {
            return type == TYPE_LIST_ITEM_PAY_LIST ? dataList.size() + 2 : dataList.size() + 1;
        }
    }

    // Static accessor for listeners declared outside this class
    public static IWithdrawBtnCallback getWithdrawCallback(MyWalletAdapter adapter) {
        return adapter.withdrawCallback;
    }
}
