/*
 * Drives the snapshot editor and the push entry points under Robolectric against the fake server
 * the base class keeps in server. The snapshot tests fill in a title and attach album photos
 * through addPhoto. Under Robolectric a started screen's result never comes back on its own, so
 * addPhoto passes each screen's result back by hand with receiveResult, first from the album to
 * the picker and then from the picker to the editor. The tests then read the rows the server
 * stored. The push tests hand a JSON message to UmengNotificationService, take the notification it
 * posts, and check the intents saved behind its tap and dismiss. The vendor-channel test opens
 * MipushTestActivity with the same JSON.
 */
package com.dalbevex.cjsw.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.HydrometryWebActivity;
import com.dalbevex.cjsw.Activity.ImageEditActivity;
import com.dalbevex.cjsw.Activity.MessageActivity;
import com.dalbevex.cjsw.Activity.PhotographOrAlbumActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.SplashActivity;
import com.dalbevex.cjsw.Activity.SucessActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Receiver.NotificationActionReceiver;
import com.galbenia.Receiver.MipushTestActivity;
import com.galbenia.Receiver.UmengNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Quick snapshot, and the push entry points (notification service, vendor-channel tap target, receivers). */
public class SnapshotAndPushTest extends TrainingTestBase {

    /** Picks a picture from the album through PhotographOrAlbumActivity, as the + slot does. */
    private void addPhoto(ImageEditActivity edit, int slot) throws Exception {
        // The add button's id is looked up by name, so slot 0 gives
        // ImageView_InspectionEditActivity_add00 and slot 1 gives ...add01; a slot with no such id
        // makes getIdentifier return 0, and the click then fails on a null view.
        edit.findViewById(edit.getResources().getIdentifier(
                String.format("ImageView_InspectionEditActivity_add%02d", slot), "id", edit.getPackageName())).performClick();
        // The + button opens a sheet; choosing the album item is what starts the picker.
        tapInSheet("相册");
        Intent pickIntent = started(PhotographOrAlbumActivity.class);
        // The picker must be started with mode 2; the test checks only that value.
        assertEquals(2, pickIntent.getIntExtra("mode", 0));
        PhotographOrAlbumActivity pick = launch(pickIntent);
        // A real 40×30 PNG is written to a temp file so the picker gets a file it can decode at
        // the returned Uri.
        File png = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent album;
        // Skips any other screen the picker starts before the GET_CONTENT request; once the queue
        // is empty, assertNotNull fails the test.
        do {
            album = shadowOf(pick).getNextStartedActivity();
            assertNotNull("no album opened", album);
        } while (!Intent.ACTION_GET_CONTENT.equals(album.getAction()));
        // The file Uri is answered as the album's result, and the picker must then finish with a
        // result of its own.
        shadowOf(pick).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertTrue(pick.isFinishing());
        // The picker's result is delivered to the editor under the original pickIntent, which is
        // how the photo reaches the editor.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /**
     * Tile 23 opens the snapshot editor; the title bar's right button submits it.
     */
    @Test
    public void aSnapshotUploadsEachPhotoThenShowsSuccess() throws Exception {
        ImageEditActivity edit = openTile(23, ImageEditActivity.class);
        ((EditText) edit.findViewById(R.id.EditText_InspectionEditActivity_text)).setText("江口站水尺");
        addPhoto(edit, 0);
        addPhoto(edit, 1);
        edit.findViewById(R.id.Button_titlebar_rightBtn).performClick();

        // The success screen must start and the editor must finish, and both are checked only
        // after submit.
        started(SucessActivity.class);
        assertTrue(edit.isFinishing());
        List<Map<String, Object>> rows = server.rows("snapshots");
        // The server gets one row per photo, so two photos give two rows, each with the same title
        // and the signed-in LOGIN.
        assertEquals(2, rows.size());
        for (Map<String, Object> r : rows) {
            assertEquals("江口站水尺", r.get("TITLE"));
            assertEquals(LOGIN, r.get("LGNM"));
        }
    }

    /**
     * The checks run in order: with neither a title nor a photo, the title error shows first; once
     * a title is set, the photo error shows. In neither case does any row reach the server.
     */
    @Test
    public void aSnapshotNeedsATitleAndAPhoto() {
        ImageEditActivity edit = openTile(23, ImageEditActivity.class);
        edit.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.EditText_InspectionEditActivity_text)).setText("江口站水尺");
        edit.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("snapshots").isEmpty());
    }

    /**
     * The obitmcd value picks the check screen: Z leads to WaterLevelDataCheckActivity here, and
     * the vendor test swaps in P for PrecipitationDataCheckActivity. meano and stcd are passed on
     * as extras.
     */
    private static final String CHECK_PUSH = "{\"body\":{\"title\":\"测验消息\",\"text\":\"江口水位测验提交一校\"},"
            + "\"extra\":{\"action\":\"3\",\"appCode\":\"hydrometry_detail\",\"msg_kind\":\"10050\","
            + "\"obitmcd\":\"Z\",\"meano\":\"60100100Z001\",\"stcd\":\"60100100\"}}";

    /** Hands a pushed message to the push service as the SDK does and returns the notification it posts. */
    private static Notification push(String body) {
        // The JSON goes in under the extra "body"; startCommand(0, 1) passes flags 0 and start id
        // 1.
        Robolectric.buildService(UmengNotificationService.class,
                new Intent().putExtra("body", body)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The last notification is the one just posted; if nothing was posted, get(-1) throws and
        // the test fails.
        return all.get(all.size() - 1);
    }

    @Test
    public void aPushedTaskMessageNotifiesReloadsTheOpenMessagesAndItsTapOpensTheCheckScreen() {
        // The message list needs the signed-in session to load.
        signIn();
        MessageActivity messages = launch(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        ListView list = (ListView) messages.findViewById(R.id.PullableListView_MessageFragment_list);
        // The first load must finish before the server row is added, so seeing the new text later
        // proves that the push made the list reload.
        waitUntil("the messages", () -> count(list) > 0);
        Map<String, Object> row = new HashMap<>();
        row.put("msgid", 41);
        row.put("userid", 1);
        row.put("title", "测验消息");
        row.put("content", "江口水位测验提交一校");
        row.put("type", "2");
        row.put("isread", 0);
        // The row matches the push's text, so its content appearing in the list ties the reload to
        // this message.
        server.put("sysmsgs", row);

        Notification n = push(CHECK_PUSH);
        waitUntil("the messages reloaded", () -> rows(list).contains("江口水位测验提交一校"));
        assertEquals("测验消息", shadowOf(n).getContentTitle().toString());
        // The PendingIntent's saved intent shows which screen a tap opens without firing it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WaterLevelDataCheckActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("60100100Z001", tap.getStringExtra("meano"));
        // stcd from the JSON arrives under the upper-case key STCD, while meano keeps its own
        // name.
        assertEquals("60100100", tap.getStringExtra("STCD"));

        // Dismissing the notification goes to NotificationActionReceiver with action "ignore" and
        // the whole original JSON, unchanged.
        Intent dismissed = shadowOf(n.deleteIntent).getSavedIntent();
        assertEquals(NotificationActionReceiver.class.getName(), dismissed.getComponent().getClassName());
        assertEquals("ignore", dismissed.getStringExtra("action"));
        assertEquals(CHECK_PUSH, dismissed.getStringExtra("MessageJSONString"));
    }

    @Test
    public void aPushedLinkOpensItsPageAndAClickReportOpensTheApp() {
        // With action "2", the tap target is the web page, and detailUrlApp becomes its "url"
        // extra.
        String body = "{\"body\":{\"title\":\"通知\",\"text\":\"汛期值班安排\"},\"extra\":{\"action\":\"2\","
                + "\"detailUrlApp\":\"http://service.example:8016/notice/3.html\"}}";
        Intent tap = shadowOf(push(body).contentIntent).getSavedIntent();
        assertEquals(HydrometryWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://service.example:8016/notice/3.html", tap.getStringExtra("url"));

        // The receiver is called directly with action "click". It has to start the splash screen
        // with FLAG_ACTIVITY_NEW_TASK, because a receiver's context is not an activity.
        new NotificationActionReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.dalbevex.cjsw.NOTIFICATION_ACTION").putExtra("action", "click").putExtra("MessageJSONString", body));
        Intent splash = started(SplashActivity.class);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aVendorChannelTapOpensTheCheckScreenOfTheItem() {
        // Swapping Z for P and changing meano lets the test tell this route and its extras apart
        // from CHECK_PUSH's.
        String body = CHECK_PUSH.replace("\"Z\"", "\"P\"").replace("60100100Z001", "60100200P001");
        // The JSON goes straight to MipushTestActivity as its "body" extra, the same way the push
        // service receives it.
        MipushTestActivity tap = launch(new Intent(RuntimeEnvironment.getApplication(), MipushTestActivity.class).putExtra("body", body));
        Intent check = started(PrecipitationDataCheckActivity.class);
        assertEquals("60100200P001", check.getStringExtra("meano"));
        assertEquals("P", check.getStringExtra("obitmcd"));
        // The tap screen only forwards: it starts the check screen and finishes.
        assertTrue(tap.isFinishing());
    }
}
