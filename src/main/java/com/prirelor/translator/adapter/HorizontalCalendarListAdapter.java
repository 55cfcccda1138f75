/*
 * Lists selectable time slots from TimeBean entries and greys out any slot at or before a cutoff
 * time set through setUnClickItem. Each slot's hm_time is read as "h:mm" followed by a space and
 * an am/pm marker, and the cutoff is "h:mm" plus a separate marker. Both are compared as hour and
 * minute integers together with the locale's am and pm strings. Drawing a row also writes the
 * result into the bean's is_click flag, so the flag reflects the most recent draw of that row.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.TimeBean;
import com.ta.utdid2.android.utils.StringUtils;

public class HorizontalCalendarListAdapter extends TWBaseAdapter {
    /**
     * The highlighted row, or -1 for none. The highlighted row is always marked clickable, even
     * when it falls before the cutoff.
     */
    private int selectedIndex = -1;
    /**
     * Cutoff in "h:mm" form. When it or unClickAmPm is empty, every row is clickable.
     */
    private String unClickTime = "";
    private String unClickAmPm = "";

    public HorizontalCalendarListAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        //---- The position clicked at present
        selectedIndex = position;
    }

    public void setUnClickItem(String hm_time, String am_pm) {
        //---- The time up to which items cannot be clicked, and its am/pm marker
        unClickTime = hm_time;
        unClickAmPm = am_pm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        if (convertView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_calendar_list, null);
        } else {
            contentView = convertView;
        }
        TextView textView = contentView.findViewById(R.id.tv_horizontal_calendar_list_time);
        TimeBean bean = (TimeBean) dataList.get(position);
        if (bean != null) {
            textView.setText(bean.hm_time);
            //---- If it is the current position, highlight the font color.
            if (position == selectedIndex) {
                textView.setTextColor(Color.parseColor("#ea785a"));
                // The selection takes priority over the cutoff, so a selected early slot is still
                // flagged clickable.
                bean.is_click = true;
            } else {
                //---- Times up to the unclickable time are gray and unclickable
                if (!StringUtils.isEmpty(unClickTime) && !StringUtils.isEmpty(unClickAmPm)) {
                    // A leading zero is stripped by splitting on "0". For example, "09" splits
                    // into "" and "9", which gives 9. "00" splits into nothing and keeps the
                    // default "0". A value such as "10" does not start with 0 and is kept as it
                    // is.
                    String list_hour = "0";
                    String list_minute = "0";
                    if (bean.hm_time.split(" ")[0].split(":")[0].startsWith("0")) {
                        if (bean.hm_time.split(" ")[0].split(":")[0].split("0").length > 1) {
                            list_hour = bean.hm_time.split(" ")[0].split(":")[0].split("0")[1]; //----The hour of the actually needed list
                        }
                    } else {
                        list_hour = bean.hm_time.split(" ")[0].split(":")[0];
                    }

                    if (bean.hm_time.split(" ")[0].split(":")[1].startsWith("0")) {
                        if (bean.hm_time.split(" ")[0].split(":")[1].split("0").length > 1) {
                            list_minute = bean.hm_time.split(" ")[0].split(":")[1].split("0")[1];
                        }
                    } else {
                        list_minute = bean.hm_time.split(" ")[0].split(":")[1];
                    }

                    String unClickTime_hour = "0";
                    String unClickTime_minute = "0";
                    // The cutoff is parsed the same way, with the minute taken from the second ":"
                    // part.
                    if (unClickTime.split(":")[0].startsWith("0")) {
                        if (unClickTime.split(":")[0].split("0").length > 1) {
                            unClickTime_hour = unClickTime.split(":")[0].split("0")[1]; //----just get the clicked time position value
                        }
                    } else {
                        unClickTime_hour = unClickTime.split(":")[0];
                    }
                    if (unClickTime.split(":")[1].startsWith("0")) {
                        if (unClickTime.split(":")[1].split("0").length > 1) {
                            unClickTime_minute = unClickTime.split(":")[1].split("0")[1];
                        }
                    } else {
                        unClickTime_minute = unClickTime.split(":")[1];
                    }
                    int hour = Integer.parseInt(list_hour);
                    int minute = Integer.parseInt(list_minute);

                    int u_hour = Integer.parseInt(unClickTime_hour);
                    int u_minute = Integer.parseInt(unClickTime_minute);
                    // With a morning cutoff, every pm slot is clickable and morning slots are
                    // compared by hour and minute.
                    if (mContext.getString(R.string.str_am).equals(unClickAmPm)) {
                        if (mContext.getString(R.string.str_pm).equals(bean.hm_time.split(" ")[1])) {
                            textView.setTextColor(Color.parseColor("#333333"));
                            bean.is_click = true;
                        } else {
                            // For example, with a cutoff of 9:30 am, 9:15 am is greyed (9<=9 and
                            // 15<=30), 8:45 am is greyed by the hour test, and 9:45 am and 10:00
                            // am stay clickable.
                            if (hour <= u_hour && minute <= u_minute) { //-----If the hours are smaller, then it cannot be clicked
                                textView.setTextColor(Color.parseColor("#CBCBC9"));
                                bean.is_click = false;
                            } else if (hour < u_hour) {
                                textView.setTextColor(Color.parseColor("#CBCBC9"));
                                bean.is_click = false;
                            } else {
                                textView.setTextColor(Color.parseColor("#333333"));
                                bean.is_click = true;
                            }
                        }
                    } else {
                        // With an afternoon cutoff, every slot that contains the am string is
                        // greyed.
                        if (bean.hm_time.contains(mContext.getString(R.string.str_am))) {
                            textView.setTextColor(Color.parseColor("#CBCBC9"));
                            bean.is_click = false;
                        } else {
                            // 12 is treated as the earliest pm hour. With a 3:00 pm cutoff, 12:30
                            // pm is greyed by the 12 rule, 2:00 pm is greyed because 2 < 3, and
                            // 4:00 pm is clickable. With a 12:30 pm cutoff, 12:15 pm is greyed
                            // (same hour, 15<=30), while 1:00 pm is clickable because the hour
                            // comparison is skipped when either hour is 12.
                            if (hour >= 12 && u_hour <= 12) {
                                //----If the hours are the same, then compare the minutes
                                if (hour == u_hour && minute <= u_minute) {
                                    textView.setTextColor(Color.parseColor("#CBCBC9"));
                                    bean.is_click = false;
                                } else if (hour == 12 && u_hour != 12) {
                                    //---- 12 o'clock comes before the other afternoon hours
                                    textView.setTextColor(Color.parseColor("#CBCBC9"));
                                    bean.is_click = false;
                                } else {
                                    textView.setTextColor(Color.parseColor("#333333"));
                                    bean.is_click = true;
                                }
                            } else {
                                //---Compare the hours directly, treating 12 specially
                                if ((hour != 12 && u_hour != 12 && hour < u_hour) || (hour == u_hour && minute <= u_minute)) {
                                    //---- The current list item is at or before the unclickable time, so it cannot be clicked
                                    textView.setTextColor(Color.parseColor("#CBCBC9"));
                                    bean.is_click = false;
                                } else if (hour == 12 && u_hour != 12) {
                                    //---- 12 o'clock comes before the other afternoon hours
                                    textView.setTextColor(Color.parseColor("#CBCBC9"));
                                    bean.is_click = false;
                                } else {
                                    textView.setTextColor(Color.parseColor("#333333"));
                                    bean.is_click = true;
                                }
                            }
                        }
                    }
                } else {
                    // No cutoff set: the row is shown in the normal colour and flagged clickable.
                    textView.setTextColor(Color.parseColor("#333333"));
                    bean.is_click = true;
                }
            }
        }

        return contentView;
    }


}
