/*
 * Handles the broadcast sent when a Umeng push notification is clicked or dismissed. It rebuilds
 * the message from a JSON string extra, reports a click or a dismissal to UTrack, and on a click
 * also opens the splash screen. Any error while parsing or reporting is caught and only printed.
 */
package com.dalbevex.cjsw.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalbevex.cjsw.Activity.SplashActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.galbenia.Utils.YCDebug;

import org.json.JSONObject;

/**
 * 消息被点击或忽略时,所触发的BroadCast的处理类
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        YCDebug.Print("消息统计");
        if (intent != null) {
            try {
                String messageJSONString = intent.getStringExtra("MessageJSONString");
                // 将JSON格式的消息文本，解析成UMessage对象
                UMessage msg = new UMessage(new JSONObject(messageJSONString));
                // 通过intent.getExtra获取action值，它来区分用户点击消息还是忽略消息
                String action = intent.getStringExtra("action");

                // A missing action extra makes this call throw, which ends in the catch below; an
                // action other than the two handled values does nothing.
                if (action.equals("click")) {
                    // 消息的点击统计
                    UTrack.getInstance(HydrologyApplication.getInstance().getApplicationContext()).trackMsgClick(msg);
                    YCDebug.Print("消息的点击统计");
                    Intent startSplash = new Intent(context, SplashActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    startSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startSplash);
                } else if (action.equals("ignore")) {
                    // 消息的忽略统计
                    UTrack.getInstance(HydrologyApplication.getInstance().getApplicationContext()).trackMsgDismissed(msg);
                    YCDebug.Print("消息的忽略统计");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
