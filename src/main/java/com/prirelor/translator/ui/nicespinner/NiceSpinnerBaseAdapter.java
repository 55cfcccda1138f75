/*
 * Gives each dropdown row a padded TextView showing the text of getItem, with item ids equal to
 * positions. Subclasses supply the count, the items and getItemInDataset.
 */
package com.prirelor.translator.ui.nicespinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Dropdown rows of a spinner: each row shows its item's text; the selected entry (mSelectedIndex)
 * is left out by the subclasses.
 */
public abstract class NiceSpinnerBaseAdapter extends BaseAdapter {

    protected final Context context;
    protected int mSelectedIndex;

    public NiceSpinnerBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other recycled view is replaced by a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // String.valueOf turns a null item into the text null rather than failing.
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }

    public abstract Object getItemInDataset(int position);
}
