package com.prirelor.translator.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.prirelor.translator.app.R;

/**
 * Posts a status-bar notification under the id given at construction; a later one with the same
 * id replaces it.
 */
public class NotifyUtil {

    /**
     * Channel id registered in the constructor; every notification posted by this class goes to
     * this one channel, so users can only mute them all together.
     */
    private static final String CHANNEL_ID = "prirelor_notify";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. From that version, sound and vibration follow the
        // channel, and creating an existing channel again keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * One-line notification.
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                       boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.Builder builder = builder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        manager.notify(notifyId, builder.build());
    }

    /**
     * Notification whose content expands to several lines.
     */
    public void notify_normail_moreline(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                        boolean sound, boolean vibrate, boolean lights) {
        NotificationCompat.Builder builder = builder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content));
        manager.notify(notifyId, builder.build());
    }

    private NotificationCompat.Builder builder(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                               boolean sound, boolean vibrate, boolean lights) {
        // Each flag adds one default. With all flags false this stays 0, which is a silent
        // notification before API 26.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        // Auto-cancel removes the notification when it is tapped; setWhen stamps each post with
        // the current time.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults);
    }
}
