/*
 * Binds certification entries to rows that show a title, an optional description taken from a
 * parenthesised part of the title, and a logo. The row holder is created once per inflated view
 * and reused through the view tag. Each bind then recomputes the text, the description's
 * visibility and the logo from the CertificationBean at that position.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CertificationBean;

import org.kymjs.kjframe.utils.StringUtils;

public class CertificationListAdapter extends TWBaseAdapter {

    public CertificationListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CertificationViewHolder holder;

        if (convertView == null) {
            holder = new CertificationViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_certification_list, null);
            holder.titleText = (TextView)convertView.findViewById(R.id.tv_item_cert_title);
            holder.descText = (TextView)convertView.findViewById(R.id.tv_item_cert_desc);
            holder.logoImage = (ImageView)convertView.findViewById(R.id.iv_item_cert_logo);

            convertView.setTag(holder);
        }else {
            holder = (CertificationViewHolder) convertView.getTag();
        }


        CertificationBean listItem = (CertificationBean) dataList.get(position);
        // A null entry leaves the recycled row exactly as it was last bound.
        if (listItem != null) {

            // For "ATA (Member)", the title becomes "ATA " (the trailing space is kept) and the
            // description becomes "Member". A title with "(" as its last character gets an empty
            // description.
            if (listItem.title.contains("(")) {
                holder.titleText.setText(listItem.title.split("\\(", -1)[0]);
                holder.descText.setVisibility(View.VISIBLE);
                // All closing parentheses are stripped first and the second split piece is kept,
                // so "A (B) (C)" becomes "A (B (C", splits into "A ", "B ", "C", and shows "B ".
                String des = listItem.title.replaceAll("\\)","").split("\\(", -1)[1];
                holder.descText.setText(des);
            }else {
                holder.titleText.setText(listItem.title);
                holder.descText.setVisibility(View.GONE);
            }

            Logger.e("------download_url: " + listItem.download_url + "----key: " + listItem.key);

            // The logo shows only when download_url is non-empty; INVISIBLE rather than GONE keeps
            // the logo's layout space when it is hidden.
            if (!StringUtils.isEmpty(listItem.download_url)){
                holder.logoImage.setVisibility(View.VISIBLE);

                // Keys are compared case-sensitively against seven fixed values, each mapped to a
                // bundled drawable; a key outside this set changes no image, so the view keeps
                // whatever image it already had.
                if ("AILIA".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_ailia);
                }else if ("ATA".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_ata);
                }else if ("CTP".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_ctp);
                }else if ("LTA".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_lta);
                }else if ("NAATI".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_naati);
                }else if ("NAJIT".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_najit);
                }else if ("ProZ".equals(listItem.key)) {
                    holder.logoImage.setImageResource(R.drawable.cert_proz);
                }

            }else {
                holder.logoImage.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    static class CertificationViewHolder {
        TextView titleText;
        TextView descText;
        ImageView logoImage;
    }
}
