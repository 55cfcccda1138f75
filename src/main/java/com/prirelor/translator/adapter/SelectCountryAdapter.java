/*
 * Binds rows that show a name and, optionally, a dialing code, for two item kinds in the inherited
 * dataList. A CountryCodeBean row shows "name (sname)" and "+code", for example code "44" becomes
 * "+44". A ReasonExtraBean row shows only its value, with the code view hidden. Whether a
 * country's code is shown depends on the mIsHideCode flag of the hosting SelectCountryActivity,
 * read again on each bind.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.activity.SelectCountryActivity;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.ui.view.SFUITextView;

public class SelectCountryAdapter extends TWBaseAdapter {

	static class SelectCountryHolder {
		SFUITextView name;
		SFUITextView code;
	}

	public SelectCountryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectCountryHolder holder;
		if (convertView == null) {
			holder = new SelectCountryHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_country, null);
			holder.name = (SFUITextView) convertView
					.findViewById(R.id.tv_item_select_country_name);
			holder.code = (SFUITextView) convertView
					.findViewById(R.id.tv_item_select_country_code);

			convertView.setTag(holder);
		} else {
			holder = (SelectCountryHolder) convertView.getTag();
		}

		// Items of any other type fall through both branches and leave the recycled row's text as
		// it was.
		if (dataList.get(position) instanceof CountryCodeBean) {
			CountryCodeBean Country = (CountryCodeBean) dataList.get(position);
			if (Country != null) {
				holder.name
						.setText(Country.country_name + " (" + Country.sname+ ")");
				// Code visibility changes only when the Context is a SelectCountryActivity. Under
				// any other Context the recycled code view keeps whatever visibility and text it
				// last had.
				if (mContext!=null && mContext instanceof SelectCountryActivity) {
					if (((SelectCountryActivity) mContext).mIsHideCode) {
						holder.code.setVisibility(View.GONE);
					} else {
						holder.code.setVisibility(View.VISIBLE);
						holder.code.setText("+"+Country.code);
					}
				}
			}
		} else if (dataList.get(position) instanceof ReasonExtraBean) {
			ReasonExtraBean reasonextra = (ReasonExtraBean) dataList
					.get(position);
			if (reasonextra != null) {
				holder.name.setText(reasonextra.value);
				holder.code.setVisibility(View.GONE);
			}

		}

		return convertView;
	}
	

}
