/*
 * Covers the my-tasks pages and the measurement messages screen. The task tests compare the lists
 * with server tasks filtered by operator and status, and check a filter chosen on the search
 * screen after it is handed back. The message tests start from the three messages the server holds
 * for the login; one adds a fourth, link-type message. They check that reads and deletions made
 * through the UI change the hmsgs rows. Row taps are checked by the intent they start, read with
 * getNextStartedActivity, and the started screen is never opened.
 */
package com.dalbevex.cjsw.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.HydrometryTaskMessageActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMimeActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskSearchActivity;
import com.dalbevex.cjsw.Activity.HydrometryWebActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Fragment.HydrometryTaskMimeFragment;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/** My measurement tasks and measurement messages. */
public class TasksAndMessagesTest extends TasksTestBase {

    private static ListView tasks(HydrometryTaskMimeFragment page) {
        // The fragment's view must already exist: the page's list is looked up inside it.
        return (ListView) page.getView().findViewById(R.id.ListView_HydrometryTaskListActivity_list);
    }

    private long tasksWhere(String field, String value) {
        // Counts tasks where the field equals the value and STATUS is neither END nor DEL; a task
        // with no STATUS counts as open.
        return server.rows("tasks").stream().filter(t -> value.equals(t.get(field))
                && !"END".equals(t.get("STATUS")) && !"DEL".equals(t.get("STATUS"))).count();
    }

    @Test
    public void myTasksListTheToDoTasksAndATapOpensTheCheckScreen() {
        HydrometryTaskMimeActivity mine = tap(home().findViewById(R.id.ll_mytask), HydrometryTaskMimeActivity.class).get();
        ListView todo = tasks(mine.fragment1);
        // fragment1 is the to-do page, expected to list every open task whose current operator is
        // LOGIN.
        long expected = tasksWhere("CUROPRLGNM", LOGIN);
        waitUntil("the to-do tasks", () -> count(todo) == expected);

        // The check screen's extras use the key meano in lower case and STCD in upper case.
        row(todo, "水位观测").performClick();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WaterLevelDataCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("60100100Z001", check.getStringExtra("meano"));
        assertEquals("60100100", check.getStringExtra("STCD"));
    }

    @Test
    public void theSearchFilterNarrowsTheStartedTasksAndStaysOnReturn() {
        ActivityController<HydrometryTaskMimeActivity> mine = tap(home().findViewById(R.id.ll_mytask), HydrometryTaskMimeActivity.class);
        // fragment3 is the page shown under 我的发起. More than two rows are awaited first, so the
        // later count of two shows the filter took effect.
        ListView started = tasks(mine.get().fragment3);
        waitUntil("my started tasks", () -> count(started) > 2);

        HydrometryTaskSearchActivity search = tap(mine.get().findViewById(R.id.Button_rightBtnTitle), HydrometryTaskSearchActivity.class).get();
        GridView items = (GridView) search.findViewById(R.id.gv_gridView);
        waitUntil("the item choices", () -> items.getAdapter() != null && withText(items, "水位") != null);
        tapText(items, "水位");
        search.findViewById(R.id.btn_submit).performClick();
        // Submitting the filter ends the search screen with result code 105, which returnResult
        // then delivers to the my-tasks screen.
        assertEquals(105, shadowOf(search).getResultCode());
        returnResult(mine, search);

        // The filtered list is checked after the return and the tab switch, which shows that the
        // chosen filter is kept.
        tapText(mine.get().findViewById(R.id.YCTabBar_HydrometryTaskListActivity_tabbar), "我的发起");
        waitUntil("only water-level tasks", () -> count(started) == 2);
        assertFalse(rows(started).contains("流量观测"));
        assertTrue(rows(started).contains("水位观测"));
    }

    private HydrometryTaskMessageActivity messages() {
        // Each call goes through home(), which signs in and launches the app again.
        return tap(home().findViewById(R.id.LinearLayout09), HydrometryTaskMessageActivity.class).get();
    }

    private static ListView messageList(HydrometryTaskMessageActivity a) {
        return (ListView) a.findViewById(R.id.PullableListView_HydrometryTaskMessageActivity_list);
    }

    @Test
    public void messagesListAndATapOpensTheCheckScreenOfTheMessagesItem() {
        HydrometryTaskMessageActivity a = messages();
        ListView list = messageList(a);
        // The server starts with three messages for this login.
        waitUntil("the messages", () -> count(list) == 3);
        assertTrue(rows(list).contains("石门降水测验（60100200P001）提交一校，请处理"));

        View first = row(list, "60100200P001");
        // performItemClick with the row's adapter position reaches the list's item-click listener.
        // The msgid extra arrives as the string "1".
        list.performItemClick(first, list.getPositionForView(first), 0);
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrecipitationDataCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("60100200P001", check.getStringExtra("meano"));
        assertEquals("1", check.getStringExtra("msgid"));
    }

    @Test
    public void aLinkMessageIsMarkedReadAndOpensItsPage() {
        // The row uses the server's own keys: unread (isrd 0), action "2", and detailUrlApp inside
        // extra. Such a message is expected to open HydrometryWebActivity with that url.
        Map<String, Object> msg = new HashMap<>();
        msg.put("msgid", 9);
        msg.put("rcvrlgnm", LOGIN);
        msg.put("sdtm", "2030-01-01 08:00:00");
        msg.put("msgbd", "测验通知");
        msg.put("isrd", 0);
        msg.put("action", "2");
        msg.put("extra", Map.of("detailUrlApp", "http://service.example:8016/notice/9.html"));
        server.put("hmsgs", msg);
        HydrometryTaskMessageActivity a = messages();
        ListView list = messageList(a);
        waitUntil("the messages", () -> count(list) == 4);

        View notice = row(list, "测验通知");
        list.performItemClick(notice, list.getPositionForView(notice), 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HydrometryWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://service.example:8016/notice/9.html", web.getStringExtra("url"));
        // Opening the message must hide its unread mark and set isrd to 1 on the server row.
        waitUntil("the message read", () -> row(list, "测验通知").findViewById(R.id.View_MessageItem_isread).getVisibility() == View.INVISIBLE);
        assertEquals(1, ((Number) message(9).get("isrd")).intValue());
    }

    /**
     * Looks a message up by msgid and returns null when none matches; the delete test relies on
     * that null to show the row is gone.
     */
    private Map<String, Object> message(int id) {
        for (Map<String, Object> m : server.rows("hmsgs")) {
            if (((Number) m.get("msgid")).intValue() == id) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void aLongPressDeletesOneMessageAfterConfirmation() {
        HydrometryTaskMessageActivity a = messages();
        ListView list = messageList(a);
        waitUntil("the messages", () -> count(list) == 3);

        View second = row(list, "60100100T001");
        // The long-click listener is called directly, and the confirmation dialog's right button
        // is then pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, second, list.getPositionForView(second), 0);
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();

        waitUntil("the list without it", () -> count(list) == 2 && !rows(list).contains("60100100T001"));
        // msgid 2 is expected to be the 60100100T001 message that was just deleted.
        assertEquals(null, message(2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEditSheetMarksAllReadThenDeletesAll() {
        HydrometryTaskMessageActivity a = messages();
        ListView list = messageList(a);
        waitUntil("the messages", () -> count(list) == 3);

        // The titlebar's right button opens an edit sheet; 全部已读 asks for confirmation, given with
        // btnRight.
        a.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部已读");
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        // The toast is awaited because the update runs asynchronously; after it, every hmsgs row
        // must have isrd 1.
        waitUntil("all read", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> rows = server.rows("hmsgs");
        assertTrue(rows.stream().allMatch(m -> ((Number) m.get("isrd")).intValue() == 1));
        // Every row view is rebuilt from the adapter, so the unread mark is checked on all three
        // rows whether attached or not.
        waitUntil("no unread mark", () -> count(list) == 3 && IntStream.range(0, 3).allMatch(p ->
                list.getAdapter().getView(p, null, list).findViewById(R.id.View_MessageItem_isread).getVisibility() == View.INVISIBLE));

        a.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "全部删除");
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        // 全部删除 must empty both the list and the server's hmsgs table.
        waitUntil("an empty list", () -> count(list) == 0);
        assertTrue(server.rows("hmsgs").isEmpty());
    }
}
