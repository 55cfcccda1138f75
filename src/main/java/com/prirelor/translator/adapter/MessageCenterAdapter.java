/*
 * Binds message-centre rows from MessageBean items, showing title, content, formatted creation
 * time and an unread marker. The marker is hidden when the message's read flag is "yes" or when
 * its id equals readId, which setReadId updates to hide a message's marker locally and then
 * refreshes the visible rows.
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
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.MessageBean;

public class MessageCenterAdapter extends TWBaseAdapter {
    /**
     * Starts as "-1" and is compared by string equality with each message id.
     */
    private String readId="-1";

    public MessageCenterAdapter(Context context) {
        super(context);
    }

    public void setReadId(String id){
        readId=id;
        // notifyDataSetChanged rebinds the visible rows so the changed marker shows at once.
        notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new MessageViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_message_center, null);
            mViewHolder.title = (TextView) view.findViewById(R.id.tv_item_message_center_title);
            mViewHolder.time = (TextView) view.findViewById(R.id.tv_item_message_center_time);
            mViewHolder.unread = (ImageView) view.findViewById(R.id.iv_item_message_center_unread);
            mViewHolder.content = (TextView) view.findViewById(R.id.tv_item_message_center_content);
            view.setTag(mViewHolder);
        }else{
            mViewHolder = (MessageViewHolder) view.getTag();
        }

        // A null entry leaves the recycled row's previous contents unchanged.
        MessageBean message = (MessageBean)dataList.get(i);
        if(message!=null) {
            mViewHolder.title.setText(message.title);

            String newDate=DateUtils.formatTimeByLang(mContext,message.created+"000","");
                 Logger.e("messageadapter------mReadId: "+readId+"----id: "+message.id);
                //新消息
                      if(readId.equals(message.id)){
                            // The id set through setReadId hides the marker whatever the message's
                            // own read flag says.
                            mViewHolder.unread.setVisibility(View.INVISIBLE);
                      }else{
                          // Otherwise only the exact string "yes" hides the marker; any other
                          // value, including null, shows it.
                          if("yes".equals(message.read)){
                              mViewHolder.unread.setVisibility(View.INVISIBLE);
                          }else{
                              mViewHolder.unread.setVisibility(View.VISIBLE);
                          }
                      }

            mViewHolder.content.setText(message.content);
            // Appending "000" to the decimal string multiplies the value by 1000, e.g. created
            // 1500000000 is passed as "1500000000000".
            mViewHolder.time.setText(DateUtils.formatTimeByLang(mContext,message.created+"000",""));
        }

        return view;
    }

    static class MessageViewHolder {
        TextView title;
        TextView content;
        TextView time;
        ImageView unread;
    }

}
