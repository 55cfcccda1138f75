/*
 * Shows a list of comment beans from TWBaseAdapter's dataList as rows with an avatar, a user name,
 * a creation time and the comment text. It uses a view holder so that recycled rows skip the
 * findViewById lookups.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CommentBean;

import org.xutils.x;

public class CommentAdapter extends TWBaseAdapter {
    /**
     * Caches a row's four child views. It is stored as the row's tag.
     */
    static class CommentViewHolder {
        private ImageView headImage;
        private TextView nameText;
        private TextView timeText;
        private TextView contentText;
    }

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Only a newly inflated row builds a holder. A recycled row's tag must therefore always be
        // a CommentViewHolder.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            holder.headImage = convertView.findViewById(R.id.iv_item_comment_head);
            holder.nameText = convertView.findViewById(R.id.tv_item_comment_name);
            holder.timeText = convertView.findViewById(R.id.tv_item_comment_time);
            holder.contentText = convertView.findViewById(R.id.tv_item_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        CommentBean bean = (CommentBean) dataList.get(position);
        if (bean != null) {
            // The xUtils image loader binds the avatar URL to the image view, loading the picture
            // into it.
            x.image().bind(holder.headImage,bean.avatar_url);
            holder.nameText.setText(bean.user_name);
            holder.timeText.setText(bean.create_date);
            holder.contentText.setText(bean.content);
        }

        return convertView;
    }


}
