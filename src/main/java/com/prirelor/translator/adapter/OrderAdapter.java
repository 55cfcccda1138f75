/*
 * Binds order records to list rows and reuses inflated rows through a view holder stored in each
 * row's tag. getView inflates a new row and looks up its child views once, then on every call
 * fills them from the OrderBean at that position in dataList. When isShowMenu is true, each row's
 * menu button forwards clicks to the listener registered through setOnItemMenuClickLister. When it
 * is false, the button is hidden. isShowMenu is read only when a row is first inflated, so set it
 * before the list starts creating rows.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.OrderBean;

import org.kymjs.kjframe.utils.StringUtils;

public class OrderAdapter extends TWBaseAdapter {

    public boolean isShowMenu = false;

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder built; otherwise the holder saved in the row's tag is reused.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_order, null);
            holder.orderName = (TextView) convertView
                    .findViewById(R.id.orderName);
            holder.dueText = (TextView) convertView.findViewById(R.id.dueText);
            holder.languageText = (TextView) convertView
                    .findViewById(R.id.laugeTV);
            holder.industryText = (TextView) convertView
                    .findViewById(R.id.industryText);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.priceText);
            holder.percentText = (TextView) convertView
                    .findViewById(R.id.percentText);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressBar);
            holder.wordsText = (TextView) convertView
                    .findViewById(R.id.wordsText);
            // The 0 to 100 scale matches the percent-to-int conversion applied on each bind.
            holder.progressBar.setMax(100);
            holder.menuButton = (Button) convertView.findViewById(R.id.menuBtn);
            // The click listener is attached only at inflation; it reads the row's current position
            // from the button's tag, which is set on every bind.
            if (isShowMenu) {
                holder.menuButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (menuClickListener != null) {
                            menuClickListener.OnItemMenuClick((Integer) v.getTag());
                        }
                    }
                });
            } else {
                holder.menuButton.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // This is refreshed on every bind because a recycled row may now stand for a different
        // position.
        holder.menuButton.setTag(position);
        OrderBean obj = (OrderBean) dataList.get(position);
        holder.wordsText.setText(obj.total_words_num+" Words");
        holder.orderName.setText(obj.order_name);
        holder.priceText.setText("$" + obj.total_price);
        // due_time must be a numeric string, or Integer.valueOf throws NumberFormatException.
        holder.dueText.setText("Due: "+ DateUtils.getTime(Integer.valueOf(obj.due_time)));
        // target is an array whose length gives the language count, so source "EN" with three
        // targets reads "EN > 3 Languages". An empty source leaves the text blank, and target must
        // not be null otherwise.
        holder.languageText.setText(StringUtils.isEmpty(obj.source_language)? "" : obj.source_language + " > "+obj.target.length + " Languages");
        holder.industryText.setText(StringUtils.isEmpty(obj.industry)?"Other": obj.industry);
        // percent is a fraction, so 0.425 becomes 42.5 and the cast truncates it to 42 out of 100.
        holder.progressBar.setProgress((int) (obj.percent * 100));
        holder.percentText.setText(obj.percent_title);
        return convertView;

    }

    /**
     * This stays null until set, and menu clicks are ignored while it is null.
     */
    private OrderAdapter$OnItemMenuClickLister menuClickListener;

    public void setOnItemMenuClickLister(OrderAdapter$OnItemMenuClickLister clickLister) {
        menuClickListener = clickLister;
    }

    private class OrderViewHolder {
        TextView orderName;
        TextView dueText;
        TextView languageText;
        TextView industryText;
        TextView priceText;
        TextView wordsText;
        TextView percentText;
        ProgressBar progressBar;
        Button menuButton;
    }


}
