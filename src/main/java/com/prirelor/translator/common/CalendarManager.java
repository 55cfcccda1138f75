package com.prirelor.translator.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.mvp.bean.JobBean;

import org.kymjs.kjframe.utils.StringUtils;

import java.util.TimeZone;

/**
 * Puts an accepted booked session into the device calendar (titled by its order name, with a
 * reminder) and removes it again when the booking is cancelled.
 */
public class CalendarManager {

    private static CalendarManager instance;

    public static synchronized CalendarManager shareInstance() {
        if (instance == null) {
            instance = new CalendarManager();
        }
        return instance;
    }

    /**
     * Adds the session from start_time to end_time (unix seconds); nothing is added without a
     * calendar account or without times.
     */
    public void addEvent(Context context, JobBean job) {
        if (context == null || job == null || StringUtils.isEmpty(job.start_time)) return;
        try {
            long calId = getCalendarId(context);
            if (calId < 0) return;
            long start = Long.parseLong(job.start_time) * 1000;
            long end = StringUtils.isEmpty(job.end_time) ? start + 60 * 60 * 1000 : Long.parseLong(job.end_time) * 1000;
            ContentValues event = new ContentValues();
            event.put("calendar_id", calId);
            event.put("title", job.order_name);
            event.put("description", job.summary);
            event.put("eventLocation", job.address);
            event.put("dtstart", start);
            event.put("dtend", end);
            event.put("hasAlarm", 1);
            event.put("eventTimezone", StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone);
            Uri eventUri = context.getContentResolver().insert(Uri.parse(Global.calanderEventURL), event);
            if (eventUri == null) return;
            ContentValues reminder = new ContentValues();
            reminder.put("event_id", Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put("minutes", 30);
            reminder.put("method", 1);
            context.getContentResolver().insert(Uri.parse(Global.calanderRemiderURL), reminder);
        } catch (Exception e) {
            Logger.e("add calendar event failed: " + e.getMessage());
        }
    }

    /**
     * Deletes the events with this title.
     */
    public static void deleteCalendarEvent(Context context, String title) {
        if (context == null || StringUtils.isEmpty(title)) return;
        try {
            context.getContentResolver().delete(Uri.parse(Global.calanderEventURL), "title=?", new String[]{title});
        } catch (Exception e) {
            Logger.e("delete calendar event failed: " + e.getMessage());
        }
    }

    private long getCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(Global.calanderURL), new String[]{"_id"}, null, null, null);
        if (cursor == null) return -1;
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
