/*
 * Checks the message centre. Before each test, two messages are seeded into the fake server's
 * "sysmsgs" table. A test opens the list from menu tile 2, reads a message with a larger font that
 * must stay for later messages, deletes one by long press, and reloads the list on a broadcast.
 * Type and action decide where a message is listed and what its bottom button opens: id 12, type
 * "3" with action "1", appears among warnings and leads to AboveWarningActivity. row and position
 * find a message by msgid on the server and in a list, so the assertions do not depend on list
 * order.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AboveWarningActivity;
import com.dalbevex.cjsw.Activity.MessageActivity;
import com.dalbevex.cjsw.Activity.MessageReadActivity;
import com.dalbevex.cjsw.Model.MessageModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The message centre lists messages by kind, opens one, keeps the font size, deletes and reloads. */
public class MessagesTest extends InfoTestBase {

    @Before
    public void seedMessages() {
        // Id 11 (type "4") must stay out of the warning tab, while id 12 (type "3") must appear
        // there.
        message(11, "4", "0", "江口站水位上涨");
        message(12, "3", "1", "荆江站超过警戒水位");
    }

    private void message(int msgid, String type, String action, String title) {
        // msgid is stored as an Integer, which row compares against with equals.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgid", msgid);
        m.put("userid", 1);
        m.put("title", title);
        m.put("content", title + "，请关注。");
        m.put("sendTime", "2024-06-01 08:00:00");
        m.put("type", type);
        m.put("action", action);
        // Every message starts unread; reading id 12 must turn this to 1 on the server.
        m.put("isread", 0);
        server.put("sysmsgs", m);
    }

    private ListView list(MessageActivity screen, int id, String what) {
        ListView lv = screen.findViewById(id);
        // Waits for both an adapter and drawn rows, since rows appear only after the data loads.
        waitUntil(what, () -> lv.getAdapter() != null && lv.getChildCount() > 0);
        return lv;
    }

    @Test
    public void listByKindReadAndKeepFontSize() {
        MessageActivity messages = openTile(2, MessageActivity.class);
        ListView all = list(messages, R.id.PullableListView_MessageFragment_list, "all messages");
        assertTrue(texts(all).contains("江口站水位上涨"));
        ((YCTabBar) messages.findViewById(R.id.YCTabBar_MessageFragment_tabbar)).setSelectedItem(2);
        ListView warning = list(messages, R.id.ListView_MessageFragment_listWeather, "warning messages");
        assertTrue(warning.isShown());
        assertFalse(all.isShown());
        assertTrue(texts(warning).contains("荆江站超过警戒水位\n2024-06-01 08:00:00\n荆江站超过警戒水位，请关注。\n"));
        assertFalse(texts(warning).contains("江口站水位上涨"));

        shadowOf(warning).performItemClick(position(warning, 12));
        MessageReadActivity read = follow(MessageReadActivity.class);
        TextView content = read.findViewById(R.id.TextView_MessageReadActivity_content);
        assertEquals("荆江站超过警戒水位，请关注。", content.getText().toString());
        // The stored value may be a number or a string, so it is compared through String.valueOf.
        waitUntil("marked read", () -> "1".equals(String.valueOf(row(12).get("isread"))));

        read.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "大字体");
        // getTextSize is in pixels; dividing by scaledDensity gives sp, so 大字体 must mean 25 sp,
        // within 0.01 for float rounding.
        assertEquals(25f, content.getTextSize() / read.getResources().getDisplayMetrics().scaledDensity, 0.01);

        Button bottom = read.findViewById(R.id.Button_MessageReadActivity_bottomBar);
        assertEquals("前往超警查询", bottom.getText().toString());
        bottom.performClick();
        assertEquals(AboveWarningActivity.class.getName(),
                shadowOf(read).getNextStartedActivity().getComponent().getClassName());

        // a later message opens in the saved size
        MessageReadActivity again = launch(new Intent(read, MessageReadActivity.class)
                .putExtra("MessageModel", (java.io.Serializable) all.getItemAtPosition(0)));
        TextView content2 = again.findViewById(R.id.TextView_MessageReadActivity_content);
        assertEquals(25f, content2.getTextSize() / again.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void longPressDeletesAndPushReloads() {
        MessageActivity messages = openTile(2, MessageActivity.class);
        ListView all = list(messages, R.id.PullableListView_MessageFragment_list, "all messages");
        int pos = position(all, 11);
        // The listener is called directly, with a null view and the position also passed as the
        // id.
        all.getOnItemLongClickListener().onItemLongClick(all, null, pos, pos);
        // The delete confirmation is the latest dialog, and btnRight confirms it.
        YCDialog confirm = (YCDialog) ShadowDialog.getLatestDialog();
        confirm.btnRight.performClick();
        waitUntil("deleted on the server", () -> row(11) == null);
        waitUntil("the list reloaded", () -> !texts(all).contains("江口站水位上涨"));

        // a push arrives while the screen is open
        message(13, "2", "2", "今日水情分析已发布");
        // The action string must match the one the screen listens for.
        messages.sendBroadcast(new Intent("com.dalbevex.cjsw.INCOMING_MESSAGE"));
        waitUntil("the list reloaded on the broadcast", () -> texts(all).contains("今日水情分析已发布"));
    }

    private static int position(ListView lv, int msgid) {
        for (int i = 0; i < lv.getCount(); i++) {
            // getCount counts adapter items rather than drawn rows, so a message off screen is
            // still found.
            if (((MessageModel) lv.getItemAtPosition(i)).getMsgid() == msgid) {
                return i;
            }
        }
        throw new AssertionError("message " + msgid + " not listed");
    }

    private Map<String, Object> row(int msgid) {
        for (Map<String, Object> r : server.rows("sysmsgs")) {
            if (Integer.valueOf(msgid).equals(r.get("msgid"))) {
                return r;
            }
        }
        // null means no server row has this msgid, which is what the delete wait looks for.
        return null;
    }
}
