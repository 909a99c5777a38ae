/*
 * Forwards every broadcast it receives to the callback given at construction without reading the
 * intent, so any filtering rests on how the receiver is registered.
 */
package com.galbenia.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到推送消息的广播（com.dalbevex.cjsw.INCOMING_MESSAGE）时通知注册它的页面
 */
public class YCPushReceiver extends BroadcastReceiver {
    private YCPushReceiverCallback callback;

    /**
     * With a null callback, every broadcast is ignored.
     */
    public YCPushReceiver(YCPushReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onYCPushIncoming();
        }
    }

    public interface YCPushReceiverCallback {
        /** 有新推送消息到达 */
        void onYCPushIncoming();
    }
}
