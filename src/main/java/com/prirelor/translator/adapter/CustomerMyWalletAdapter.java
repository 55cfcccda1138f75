/*
 * Shows a wallet history: a header row with the myWalletCount text, followed by one row per
 * balance or order entry in dataList. Each list position is mapped to dataList index position - 1.
 * The header and entry rows use different layouts, and every row is inflated fresh. Balance and
 * order entries share the entry layout but fill the title, date and amount from different fields.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.CustomerBalance;
import com.prirelor.translator.mvp.bean.OrderBean;

import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;

public class CustomerMyWalletAdapter extends TWBaseAdapter {
    public String myWalletCount;
    public int type;

    public CustomerMyWalletAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Adds one row for the header, but only when there is at least one entry. An empty or null
        // list gives 0, so no header appears either.
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        // Position 0 is always the header and shows myWalletCount as it is, including null.
        if (position == 0) {
            contentView = View.inflate(mContext, R.layout.list_item_textview, null);
            TextView textView = contentView.findViewById(R.id.textView);
            textView.setText(myWalletCount);
        } else {
            contentView = View.inflate(mContext, R.layout.item_list_mywallet, null);
            TextView titleTv = contentView.findViewById(R.id.title_tv);
            TextView dateTv = contentView.findViewById(R.id.date_tv);
            TextView moneyTv = contentView.findViewById(R.id.money_tv);
            ImageView statusIv = contentView.findViewById(R.id.status_iv);
            statusIv.setVisibility(View.VISIBLE);

            // Even positions get a white background. Odd positions keep the background from the
            // layout, which stripes the rows.
            if (position % 2 == 0)
                contentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The row type is chosen by the entry's runtime class. An entry that is neither a
            // CustomerBalance nor an OrderBean is left with the layout's empty text.
            if (dataList.get(position - 1) instanceof CustomerBalance) {
                CustomerBalance b = (CustomerBalance) dataList.get(position - 1);
                if (b != null) {
                    if (StringUtils.isEmpty(b.order_name)) {
                        titleTv.setText(mContext.getString(R.string.app_name));
                    } else {
                        titleTv.setText(b.order_name);
                    }
                    // Appends three zeros to the created value, scaling it by 1000 before
                    // DateUtils formats it for the app language.
                    dateTv.setText(DateUtils.formatTimeByLang(mContext, b.created + "000", ""));
                    moneyTv.setText(b.money_format);
                }
            } else if (dataList.get(position - 1) instanceof OrderBean) {
                OrderBean bean = (OrderBean) dataList.get(position - 1);
                if (bean != null) {
                    if (StringUtils.isEmpty(bean.order_name)) {
                        titleTv.setText(mContext.getString(R.string.app_name));
                    } else {
                        titleTv.setText(bean.order_name);
                    }
                    // The created value must parse as an int, or a NumberFormatException is thrown
                    // while drawing the row.
                    dateTv.setText(DateUtils.getTime(Integer.parseInt(bean.created), TimeZone.getDefault().getID()));
                    moneyTv.setText("$" + bean.total_files_price);
                }
            }

        }
        return contentView;
    }

}
