/*
 * Binds point records to list rows, showing the order name, a signed point change and a formatted
 * creation time. Rows are reused through a holder kept in the view's tag. Each bind writes all
 * three texts, so a recycled row shows no values from an earlier record.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.PointBean;

import org.kymjs.kjframe.utils.StringUtils;

public class PointsAdapter extends TWBaseAdapter {


    public PointsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointsViewHolder holder;
        if (convertView == null) {
            holder = new PointsViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_points, null);
            holder.orderName = (TextView) convertView.findViewById(R.id.orderNameTV);
            holder.dateText = (TextView) convertView.findViewById(R.id.dateTV);
            holder.integralText = (TextView) convertView.findViewById(R.id.intergralTV);
            convertView.setTag(holder);
        } else {
            holder = (PointsViewHolder) convertView.getTag();
        }

        PointBean bean = (PointBean) dataList.get(position);
        holder.orderName.setText(bean.order_name);
        // Non-negative values gain a plus sign, so "5" shows "+5" and "0" shows "+0", while "-3"
        // is shown as given. A non-empty integral must parse as an int, or Integer.valueOf throws.
        if (!StringUtils.isEmpty(bean.integral)) {
            holder.integralText.setText(Integer.valueOf(bean.integral) < 0 ? bean.integral : "+" + bean.integral);
        } else {
            holder.integralText.setText("");
        }
        // An empty created value blanks the date; otherwise the value must be a numeric string.
        holder.dateText.setText(StringUtils.isEmpty(bean.created) ? "" : DateUtils.getTime(Integer.valueOf(bean.created)));
        return convertView;
    }

    private class PointsViewHolder {
        TextView orderName;
        TextView dateText;
        TextView integralText;
    }


}
