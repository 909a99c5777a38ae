/*
 * Logs the type and message extras of a broadcast whose action is notification_cancelled, with -1
 * when there is no type extra; broadcasts with any other action are ignored.
 */
package com.galbenia.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galbenia.Utils.YCDebug;

/**
 * Tap target of a push whose action is "0" (a notice that opens no screen): the broadcast carries
 * action "notification_cancelled". The tap already removed the notification (auto-cancel), so
 * nothing is opened; the tap is only logged.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_CANCELLED = "notification_cancelled";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_CANCELLED.equals(intent.getAction())) {
            YCDebug.Print(this, "通知已处理 type=" + intent.getIntExtra("type", -1) + " message=" + intent.getStringExtra("message"));
        }
    }
}
