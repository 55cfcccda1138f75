/*
 * Lists country calling codes, one text row per CountryCodeBean, set through setDatas. The adapter
 * stays empty until setDatas is called with a non-null list.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CountryCodeBean;

import java.util.List;

public class CommonAdapter extends BaseAdapter {
    private Context context;
    private List<CountryCodeBean> countries;

    public CommonAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<CountryCodeBean> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before any data arrives.
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries == null ? null : countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // between rows.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_simple, null);
        TextView textView = contentView.findViewById(R.id.tv_item_simple);
        CountryCodeBean data = countries.get(position);
        // Shows the country name, then the short name inside a full-width opening bracket and an
        // ASCII closing bracket, then three spaces, a plus sign and the code.
        textView.setText(data.country_name + "（" + data.sname + ")   +" + data.code);
        return contentView;
    }
}
