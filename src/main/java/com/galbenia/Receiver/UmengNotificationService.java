/*
 * Builds and posts a system notification for each Umeng push message. onMessage parses the JSON
 * body, broadcasts that a message arrived, and chooses the tap target from the action extra: a
 * fixed broadcast for "0", the splash screen for "1", a web page for "2", and for "3" a station
 * detail screen that openHydrometryDetail picks by its obitmcd value. The random ID drawn first is
 * the notification id and also the request code of the click and delete PendingIntents.
 * openHydrometryDetail reads ID and writes pendingIntentClick, so it only works as a step inside
 * onMessage. Any exception before the notify call is printed, and no notification is posted.
 */
package com.galbenia.Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalbevex.cjsw.Activity.ChlorineActivity;
import com.dalbevex.cjsw.Activity.EvaporationDataCheckActivity;
import com.dalbevex.cjsw.Activity.HydrometryWebActivity;
import com.dalbevex.cjsw.Activity.LargeSectionActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.SplashActivity;
import com.dalbevex.cjsw.Activity.StaffGaugeActivity;
import com.dalbevex.cjsw.Activity.SuspendedLoadActivity;
import com.dalbevex.cjsw.Activity.TideWaterDetailActivity;
import com.dalbevex.cjsw.Activity.WaterBenchmarkAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterFlowDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureDataCheckActivity;
import com.dalbevex.cjsw.Common.HydrologyConstant;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Receiver.NotificationActionReceiver;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.galbenia.Utils.YCDebug;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UmengNotificationService extends UmengMessageService {
    private static final String TAG = UmengNotificationService.class.getName();
    /**
     * Both PendingIntents are fields; the click intent is cleared at the start of each message.
     */
    PendingIntent pendingIntentIgnore;
    PendingIntent pendingIntentClick;

    /**
     * Drawn anew at the start of each onMessage. openHydrometryDetail reads it, so it must be set
     * before that call. One value keys the notification and both of its PendingIntents.
     */
    int ID;

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // Seeding with the current millisecond means two messages handled within the same
            // millisecond draw the same ID. The second notification then replaces the first and
            // reuses its PendingIntent slots. Any int, including a negative one, is accepted as a
            // notification id and as a request code.
            Random random = new Random(System.currentTimeMillis());
            ID = random.nextInt();
            // The body extra must hold the message JSON. When it is absent or not JSON, the
            // constructor throws and the catch ends the method before the arrival broadcast is
            // sent.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            Map<String, String> map = msg.extra;
            YCDebug.Print(this, message);
            // 通知打开着的消息页面重新加载
            sendBroadcast(new Intent(HydrologyConstant.BROADCAST_INCOMING_MESSAGE));
            // Read after the arrival broadcast, so a message whose action is missing or unknown
            // has already sent that broadcast.
            String action = map.get("action");   //1-跳转到客户端；2-跳转到app指定页面； 3-跳转到水情详情；

            String appCode = map.get("appCode");
            String msg_kind = map.get("msg_kind");

            // A missing action makes the String switch throw a NullPointerException, which the
            // catch swallows, so no notification is posted. An action outside "0" to "3", or "3"
            // without the matching appCode and msg_kind, leaves pendingIntentClick null, and then
            // a tap opens nothing.
            pendingIntentClick = null;
            switch (action) {
                // A tap sends a broadcast to NotificationBroadcastReceiver rather than opening a
                // screen. Its request code is 0 rather than ID and its extras are constant, so
                // every action "0" notification describes the same broadcast.
                case "0":
                    Intent alarmIntent = new Intent(this, NotificationBroadcastReceiver.class);
                    alarmIntent.setAction("notification_cancelled");
                    alarmIntent.putExtra("type", 3);
                    alarmIntent.putExtra("message", "message");
                    pendingIntentClick =  PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
                    break;
                case "1":
                    // The splash screen gets the whole raw JSON under MessageJSONString plus
                    // action "click", the same pair the other tap targets receive.
                    Intent intentClick = new Intent(this, SplashActivity.class);
                    intentClick.putExtra("action", "click");
                    intentClick.putExtra("MessageJSONString", message);
                    // With ID as the request code, each notification keeps its own PendingIntent
                    // and its own extras.
                    pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case "2":
                    String title = map.get("title");
                    // A missing detailUrlApp key leaves url null, and the web screen then receives
                    // a null url extra. The screen's title extra is a fixed string, not taken from
                    // the payload.
                    String url = map.get("detailUrlApp");

                    Intent intentClickBackup = new Intent(this, HydrometryWebActivity.class);
                    intentClickBackup.putExtra("url", url);
                    intentClickBackup.putExtra("title", "消息");
                    intentClickBackup.putExtra("action", "click");
                    intentClickBackup.putExtra("MessageJSONString", message);
                    pendingIntentClick = PendingIntent.getActivity(this, ID, intentClickBackup, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case "3":
                    // Both payload fields must match exactly; otherwise pendingIntentClick stays
                    // null. openHydrometryDetail sets that field as a side effect instead of
                    // returning a value.
                    if ("hydrometry_detail".equals(appCode) && "10050".equals(msg_kind)) {
                        openHydrometryDetail(msg, message);
                    }
                    break;
            }

            //通知被删除时发送忽略广播
            Intent actionIntent = new Intent(context, NotificationActionReceiver.class);
            // This action string matches the filter YCPushService registers for
            // NotificationActionReceiver.
            actionIntent.setAction("com.dalbevex.cjsw.NOTIFICATION_ACTION");
            actionIntent.putExtra("MessageJSONString", message);
            // putExtra returns the same Intent, so action "ignore" is added to actionIntent
            // itself. Request code ID keeps each message's delete broadcast, with its own JSON,
            // apart from the others. FLAG_ONE_SHOT lets that broadcast fire only once.
            pendingIntentIgnore = PendingIntent.getBroadcast(this, ID, actionIntent.putExtra("action", "ignore"), PendingIntent.FLAG_ONE_SHOT);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // A new builder is made for each message, unlike YCPushService, which reuses one
            // builder, so no setting carries over from an earlier message.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.
                    setTicker(msg.title)
                    .setContentTitle(msg.title)
                    .setSmallIcon(R.drawable.icon_msg )
                    .setContentText(msg.text)
                    .setContentIntent(pendingIntentClick)
                    .setDeleteIntent(pendingIntentIgnore)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // DEFAULT_ALL asks for the default sound, vibration and lights together.
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);


            Notification notification = notificationBuilder.build();
            // Plain assignment replaces the flags that build() produced and leaves
            // FLAG_AUTO_CANCEL as the only one, so a tap removes the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Posting with an ID that is already shown replaces that notification instead of
            // adding another.
            notificationManager.notify(ID, notification);
        } catch (Exception e) {
            // Any failure, from JSON parsing to a missing action, lands here, and the message is
            // dropped without a notification.
            e.printStackTrace();
        }
    }

    /**
     * Chooses the detail screen for an action "3" message by its obitmcd value and stores a tap
     * PendingIntent for it in pendingIntentClick, keyed by the current ID. Each branch passes stcd
     * as "STCD", obitmcd, meano, action "click" and the raw JSON. An unmatched or missing obitmcd
     * assigns nothing, so the field keeps the null set in onMessage. The codes are the same ones
     * MipushTestActivity handles.
     */
    private void openHydrometryDetail(UMessage msg, String message) {
        Map<String, String> map = msg.extra;
        String  meano = map.get("meano");
        String obitmcd = map.get("obitmcd");
        String stcd = map.get("stcd");

        // Codes are compared whole and case-sensitively, so "Z" and "ZE" lead to different
        // screens.
        if ("E".equals(obitmcd)) {
            Intent intentClick = new Intent(this, EvaporationDataCheckActivity.class);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("T".equals(obitmcd)) {
            Intent intentClick = new Intent(this, WaterTemperatureDataCheckActivity.class);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("Z".equals(obitmcd)) {
            Intent intentClick = new Intent(this, WaterLevelDataCheckActivity.class);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("P".equals(obitmcd)) {
            Intent intentClick = new Intent(this, PrecipitationDataCheckActivity.class);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);

            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("Q".equals(obitmcd)) {
            Intent intentClick = new Intent(this, WaterFlowDataCheckActivity.class);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("MEANO", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("UI_MODE", "1");
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("D".equals(obitmcd)) {
            Intent intentClick = new Intent(this, TideWaterDetailActivity.class);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("isEdit", 2);
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("BM".equals(obitmcd)) {
            Intent intentClick = new Intent(this, WaterBenchmarkAddDataActivity.class);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("isEdit", 2);
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("ZE".equals(obitmcd)) {
            Intent intentClick = new Intent(this, StaffGaugeActivity.class);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("isEdit", 2);
            intentClick.putExtra("UI_MODE", "1");
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        }  else if ("XS".equals(obitmcd)) {
            Intent intentClick = new Intent(this, LargeSectionActivity.class);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("isEdit", 2);
            intentClick.putExtra("UI_MODE", "1");
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("CL".equals(obitmcd)) {
            Intent intentClick = new Intent(this, ChlorineActivity.class);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("A".equals(obitmcd)) {
            Intent intentClick = new Intent(this, SuspendedLoadActivity.class);
            intentClick.putExtra("obitmcd", obitmcd);
            intentClick.putExtra("meano", meano);
            intentClick.putExtra("action", "click");
            intentClick.putExtra("MessageJSONString", message);
            intentClick.putExtra("STCD", stcd);
            intentClick.putExtra("isEdit", 2);
            intentClick.putExtra("UI_MODE", "1");
            pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }
}
