/*
 * Shows a notification for each Umeng push message and passes the parsed message to the screen
 * opened on tap. onCreate prepares a notification manager and one builder that every later message
 * reuses. It also registers a NotificationActionReceiver, which onDestroy unregisters. onMessage
 * parses the JSON body and copies msgid, title, text, action, type and the local receive time into
 * a MessageModel. It then posts a notification whose tap opens MessageReadActivity with that model
 * and whose dismissal sends an "ignore" broadcast; any exception is printed and the message is
 * dropped.
 */
package com.galbenia.Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.dalbevex.cjsw.Activity.MessageReadActivity;
import com.dalbevex.cjsw.Manager.MessageManager;
import com.dalbevex.cjsw.Model.MessageModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Receiver.NotificationActionReceiver;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.galbenia.Utils.YCDebug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class YCPushService extends UmengBaseIntentService {
    MessageManager messageManager;

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
        messageManager = new MessageManager();
        receiver = new NotificationActionReceiver();
        if (receiver != null) {
            // Registered for the same action string that the delete PendingIntent in onMessage
            // uses.
            registerReceiver(receiver, new IntentFilter("com.dalbevex.cjsw.NOTIFICATION_ACTION"));
        }
    }

    NotificationActionReceiver receiver;


    NotificationManager notificationManager;
    /**
     * Shared by every message. Each onMessage call sets again every field it uses, so values from
     * an earlier message are overwritten, not carried over.
     */
    NotificationCompat.Builder notificationBuilder;
    int ID;
    int icon;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化通知
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        icon = R.drawable.ic_launcher;
        // This icon is replaced by icon_msg on every message before a notification is built.
        notificationBuilder.setSmallIcon(icon);
    }


    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            // Seeded with the current millisecond, so two messages in the same millisecond get the
            // same ID, and the later notification replaces the earlier one.
            Random random = new Random(System.currentTimeMillis());
            ID = random.nextInt();
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            YCDebug.Print("YC_DEBUG", "推送消息调试message=" + message);
            YCDebug.Print("YC_DEBUG", "推送消息调试custom=" + msg.custom);
            YCDebug.Print("YC_DEBUG", "推送消息调试title=" + msg.title);
            YCDebug.Print("YC_DEBUG", "推送消息调试text=" + msg.text);
            Map<String, String> map = msg.extra;
            // msgid must be present and a decimal int. A missing key hands parseInt a null, which
            // throws NumberFormatException, so the catch drops the message with no notification.
            int msgid = Integer.parseInt(map.get("msgid"));
            String action = map.get("action");
            String type = map.get("type");
            String title = msg.title;
            String content = msg.text;


            // The stored time is when the device received the push, in the device's default time
            // zone, not a time carried by the message.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curTime = new Date();
            String sendTime = format.format(curTime);

            MessageModel messageModel = new MessageModel();
            messageModel.setMsgid(msgid);
            messageModel.setTitle(title);
            messageModel.setContent(content);
            messageModel.setSendTime(sendTime);
            messageModel.setAction(action);
            messageModel.setType(type);
            Intent intentClick = new Intent(this, MessageReadActivity.class);
            intentClick.putExtra("action", "click");
            // putExtra accepts the model only because MessageModel is Serializable or Parcelable.
            intentClick.putExtra("MessageModel", messageModel);
            intentClick.putExtra("MessageJSONString", message);
            // With request code ID, each notification has its own click PendingIntent, whose
            // extras, MessageModel included, stay those of its own message.
            PendingIntent pendingIntentClick = PendingIntent.getActivity(this, ID, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent actionIntent = new Intent(context, NotificationActionReceiver.class);
            actionIntent.setAction("com.dalbevex.cjsw.NOTIFICATION_ACTION");
            actionIntent.putExtra("MessageJSONString", message);
            // The delete-time broadcast carries the raw JSON and action "ignore" and is keyed by
            // ID, like the click intent. FLAG_ONE_SHOT lets it be sent once.
            PendingIntent pendingIntentIgnore = PendingIntent.getBroadcast(this, ID, actionIntent.putExtra("action", "ignore"), PendingIntent.FLAG_ONE_SHOT);


            notificationBuilder
                    .setTicker(msg.title)
                    .setContentTitle(msg.title)
                    .setSmallIcon(R.drawable.icon_msg)
                    .setContentText(msg.text)
                    .setContentIntent(pendingIntentClick)
                    .setDeleteIntent(pendingIntentIgnore)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            YCDebug.Print("收到推送");


            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);


            Notification notification = notificationBuilder.build();
            // The assignment leaves FLAG_AUTO_CANCEL as the only flag, so a tap dismisses the
            // notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
