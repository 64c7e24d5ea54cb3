/*
 * Shows push messages as system notifications that open a given intent when tapped, and shows
 * toasts from any thread by posting them to the main looper. Each notification takes a fresh id
 * from a static counter, so later messages appear beside earlier ones instead of replacing them.
 */
package com.hx.zsdx.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hx.zsdx.R;

/** 推送消息的通知栏提醒与提示（MQTT 回调在后台线程，提示转到主线程显示） */
public class Notify {
    private static final String CHANNEL_ID = "mqtt_push";
    /**
     * Incremented before use, so the first notification gets id 1; the same number also serves as
     * the PendingIntent request code.
     */
    private static int messageId = 0;

    public static void notifcation(Context context, String message, Intent intent, String title) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed from API 26 on; creating a channel whose id already exists leaves that
            // channel in place, so this runs on every message.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int id = ++messageId;
        // A distinct request code per notification keeps the PendingIntents apart; with
        // FLAG_UPDATE_CURRENT a shared code would overwrite the extras of earlier notifications.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pi);
        nm.notify(id, builder.build());
    }

    public static void toast(final Context context, final String text, final int duration) {
        // A toast needs a Looper thread, so the call is posted to the main looper; this method
        // returns at once and the toast appears later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
