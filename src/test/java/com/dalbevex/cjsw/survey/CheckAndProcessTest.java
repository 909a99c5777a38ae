/*
 * Drives the item check screens as the task list opens them. Each screen loads its record and its
 * workflow status from the server, and shows or hides its edit button by that status and by the
 * user's permission. Routing taps an operation in the button row, picks a handler on the route
 * screen and submits. The server's task row then carries the new status and handler, and the check
 * screen, handed the route result, reloads. Approving and voiding go through a YCDialog
 * confirmation first, and sending back needs a reason that the audit log later lists.
 */
package com.dalbevex.cjsw.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Activity.ChlorineActivity;
import com.dalbevex.cjsw.Activity.CheckLogActivity;
import com.dalbevex.cjsw.Activity.EvaporationDataCheckActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskRouteActivity;
import com.dalbevex.cjsw.Activity.LargeSectionActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.StaffGaugeActivity;
import com.dalbevex.cjsw.Activity.SuspendedLoadActivity;
import com.dalbevex.cjsw.Activity.TideWaterDetailActivity;
import com.dalbevex.cjsw.Activity.WaterBenchmarkAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterFlowDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureDataCheckActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Checking a measurement record on its item's check screen, and routing, approving, voiding and the audit log. */
public class CheckAndProcessTest extends SurveyTestBase {

    /** The check screen as the task list opens it (HydrometryTaskItemAdapter, by item code). */
    private <T extends Activity> T openCheck(Class<T> screen, String meano, String stcd, String item) {
        // Each check screen gets the station, item code, meano and a station name; the other
        // extras depend on the item code.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("STCD", stcd);
        i.putExtra("obitmcd", item);
        i.putExtra("meano", meano);
        i.putExtra("stnm", "站");
        // matches() must cover the whole code, so "Q" matches here but a longer code beginning
        // with Q would not.
        if (item.matches("Q|ZE|XS|A")) {
            i.putExtra("UI_MODE", "1");
        }
        if (item.equals("Q")) {
            // Only the flow item also gets the meano under the upper-case key.
            i.putExtra("MEANO", meano);
        }
        if (item.matches("D|BM")) {
            i.putExtra("isEdit", 2);
        }
        return launch(i);
    }

    /** What the screen shows, list rows included. */
    private static String shown(Activity a) {
        View list = a.findViewById(R.id.lv_list);
        // findViewById gives null on screens without lv_list, and instanceof is false for null, so
        // such screens add only their window texts.
        return texts(a.getWindow().getDecorView()) + (list instanceof ListView ? listTexts(list) : "");
    }

    private static String status(Activity a) {
        // Status name followed by the current handler, with no separator added here. Before the
        // answer arrives both are empty, and the tests use that as the not-yet-loaded signal.
        return ((TextView) a.findViewById(R.id.tv_statusnm)).getText().toString()
                + ((TextView) a.findViewById(R.id.tv_curoprusrnm)).getText().toString();
    }

    @Test
    public void eachCheckScreenShowsItsRecordAndOffersEditOnlyWhileEntering() throws IOException {
        signIn();
        // the seeded levelling record holds the per-station results that entry computes (S14-S16)
        JSONObject bm = JSON.parseObject(JSON.toJSONString(server.rows("bmobrc").get(0)));
        JSONObject site = bm.getJSONObject("BMOBRC").getJSONArray("ROUTE_T").getJSONObject(0);
        site.put("S14", "-0.3087");
        site.put("S15", "30.9");
        site.put("S16", "31.2");
        server.put("bmobrc", bm);
        // Each case is: screen, meano, station, item code, a text the loaded record shows, the
        // edit button's id, and whether 编辑 must become visible (true), stay GONE (false) or go
        // unchecked (null).
        Object[][] cases = {
            {WaterLevelDataCheckActivity.class, "60100100Z001", "60100100", "Z", "46.25 m", R.id.btn_edit, true},
            {WaterFlowDataCheckActivity.class, "60100100Q001", "60100100", "Q", "3560 m³/s", R.id.btn_edit, false},
            {PrecipitationDataCheckActivity.class, "60100200P001", "60100200", "P", "12.5 mm", R.id.btn_edit, false},
            {EvaporationDataCheckActivity.class, "60100100E001", "60100100", "E", "3.2 mm", R.id.Button_titlebar_rightBtn, false},
            {WaterTemperatureDataCheckActivity.class, "60100100T001", "60100100", "T", "18.6 ℃", R.id.btn_edit, false},
            {TideWaterDetailActivity.class, "60100500D001", "60100500", "D", "2.35", R.id.Button_titlebar_rightBtn, true},
            {WaterBenchmarkAddDataActivity.class, "60200100BM01", "60200100", "BM", "BM荆01", R.id.Button_titlebar_rightBtn, null},
            {StaffGaugeActivity.class, "60200100ZE01", "60200100", "ZE", "38.779", R.id.Button_titlebar_rightBtn, true},
            {LargeSectionActivity.class, "60200100XS01", "60200100", "XS", "36.52", R.id.Button_titlebar_rightBtn, false}, // no permission lookup: only callers that pass it allow 编辑
            {ChlorineActivity.class, "60200100CL01", "60200100", "CL", "W-12", R.id.Button_titlebar_rightBtn, true},
            {SuspendedLoadActivity.class, "60200100A001", "60200100", "A", "横式采样器", R.id.Button_titlebar_rightBtn, true},
        };
        for (Object[] c : cases) {
            Activity a = openCheck((Class<Activity>) c[0], (String) c[1], (String) c[2], (String) c[3]);
            String what = c[0] + " ";
            // Waits for the record text before the status, so both answers are in before the
            // button is judged.
            waitUntil(what + "record", () -> shown(a).contains((String) c[4]));
            waitUntil(what + "status", () -> status(a).length() > 0);
            View edit = a.findViewById((Integer) c[5]);
            if (c[6] == null) {
                continue; // the levelling screen re-checks its button only if the permission answers first
            } else if ((Boolean) c[6]) {
                waitUntil(what + "编辑 offered", () -> edit.getVisibility() == View.VISIBLE);
            } else {
                // A hidden button is asserted at once, with no wait, right after the status has
                // shown.
                assertEquals(what, View.GONE, edit.getVisibility());
            }
        }
        // opened without isEditStatue (我的测验, a message), a record being entered offers 编辑 once
        // the permission answer comes after the status, as on a slow network
        holdBack("hyService.getObPPBySOU");
        // Indices 1 to 4 are the flow, rainfall, evaporation and water-temperature cases, the ones
        // whose 编辑 stays GONE in the loop above.
        for (Object[] c : java.util.Arrays.copyOfRange(cases, 1, 5)) {
            // The task is marked OB before each open, so its status allows editing.
            server.put("tasks", Map.of("MEANO", c[1], "STATUS", "OB"));
            gate = new CountDownLatch(1);
            Activity a = openCheck((Class<Activity>) c[0], (String) c[1], (String) c[2], (String) c[3]);
            View edit = a.findViewById((Integer) c[5]);
            waitUntil(c[0] + " status", () -> status(a).length() > 0);
            gate.countDown();
            waitUntil(c[0] + " 编辑 offered", () -> edit.getVisibility() == View.VISIBLE);
        }

        // 编辑 opens the item's entry screen on the record
        WaterLevelDataCheckActivity z = openCheck(WaterLevelDataCheckActivity.class, "60100100Z001", "60100100", "Z");
        View edit = z.findViewById(R.id.btn_edit);
        waitUntil("编辑 offered", () -> edit.getVisibility() == View.VISIBLE && shown(z).contains("46.25"));
        edit.performClick();
        // getNextStartedActivity takes the intent off the started queue; 编辑 must have started the
        // water-level entry screen on the same meano.
        Intent next = shadowOf(z).getNextStartedActivity();
        assertEquals(WaterLevelAddDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("60100100Z001", next.getStringExtra("meano"));
    }

    /** Taps the check view's operation button and opens the route screen it starts. */
    private HydrometryTaskRouteActivity route(Activity check, String operation) {
        // The button row is filled from an answer, so the wait lasts until the operation's label
        // appears.
        waitUntil("operation " + operation, () -> texts(check.findViewById(R.id.ll_btns)).contains(operation));
        clickText(check.findViewById(R.id.ll_btns), operation);
        HydrometryTaskRouteActivity r = follow(HydrometryTaskRouteActivity.class);
        // Handlers load asynchronously; the list counts as loaded once it contains the handler the
        // tests later pick.
        waitUntil("next handlers", () -> listTexts(r.findViewById(R.id.lv_list)).contains("李四"));
        return r;
    }

    private static void pickHandler(HydrometryTaskRouteActivity r, String name) {
        ListView lv = r.findViewById(R.id.lv_list);
        // Builds each row from the adapter and clicks the first row whose texts contain the name.
        // It clicks the row view itself rather than calling performItemClick on the list.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (texts(row).contains(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no handler " + name);
    }

    /** The confirmation last shown (the check view's reload may have shown its loading dialog since). */
    private static YCDialog confirmation() {
        // Scans from newest to oldest, so a loading dialog shown after the confirmation is
        // skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof YCDialog) {
                return (YCDialog) shown.get(i);
            }
        }
        throw new AssertionError("no confirmation shown");
    }

    private Map<String, Object> task(String meano) {
        // Throws NoSuchElementException when no task has this meano.
        return server.rows("tasks").stream().filter(t -> meano.equals(t.get("MEANO"))).findFirst().get();
    }

    @Test
    public void recordIsForwardedToTheChosenHandler() {
        signIn();
        WaterLevelDataCheckActivity check = openCheck(WaterLevelDataCheckActivity.class, "60100100Z001", "60100100", "Z");
        // A record being entered shows status 录入 with its current handler.
        waitUntil("status", () -> status(check).equals("录入:张明"));
        HydrometryTaskRouteActivity r = route(check, "提交一校");
        // The route screen's submit button carries the chosen operation's label, and the send-back
        // reason row stays hidden for a forward.
        assertEquals("提交一校", ((TextView) r.findViewById(R.id.btn_submit)).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.ll_back_reason).getVisibility());

        // nobody chosen: refused, nothing sent
        r.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        assertEquals("OB", task("60100100Z001").get("STATUS"));

        pickHandler(r, "李四");
        r.findViewById(R.id.btn_submit).performClick();
        waitUntil("forwarded", r::isFinishing);
        // Result code 100 is the code later handed back to the check screen with receiveResult.
        assertEquals(100, shadowOf(r).getResultCode());
        Map<String, Object> t = task("60100100Z001");
        assertEquals("CK1", t.get("STATUS"));
        // The task now names the chosen handler's login as its current operator, and a message to
        // that login about this meano is stored.
        assertEquals("lisi", t.get("CUROPRLGNM"));
        assertTrue(server.rows("hmsgs").stream().anyMatch(m -> "lisi".equals(m.get("rcvrlgnm")) && "60100100Z001".equals(m.get("meano"))));

        // back on the check screen: new status and handler, no operation or 编辑 left for this user
        shadowOf(check).receiveResult(r.getIntent(), 100, null);
        waitUntil("status updated", () -> status(check).equals("一校:李四"));
        waitUntil("operations cleared", () -> !texts(check.findViewById(R.id.ll_btns)).contains("提交一校"));
        assertEquals(View.GONE, check.findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void sendingBackNeedsAReasonThatTheAuditLogShows() {
        signIn();
        PrecipitationDataCheckActivity check = openCheck(PrecipitationDataCheckActivity.class, "60100200P001", "60100200", "P");
        HydrometryTaskRouteActivity r = route(check, "退回录入");
        // Sending back shows the reason row, unlike a forward.
        assertEquals(View.VISIBLE, r.findViewById(R.id.ll_back_reason).getVisibility());
        pickHandler(r, "李四");
        r.findViewById(R.id.btn_submit).performClick();
        // A handler alone is not enough here: without a reason the submit is refused and the task
        // stays at CK1.
        assertEquals("请填写退回原因", ShadowToast.getTextOfLatestToast());
        assertEquals("CK1", task("60100200P001").get("STATUS"));

        ((EditText) r.findViewById(R.id.et_reason)).setText("雨量与邻站不符");
        r.findViewById(R.id.btn_submit).performClick();
        waitUntil("sent back", r::isFinishing);
        // After the send-back the task is in entry again (OB), with the chosen handler as its
        // current operator.
        assertEquals("OB", task("60100200P001").get("STATUS"));
        assertEquals("lisi", task("60100200P001").get("CUROPRLGNM"));

        check.findViewById(R.id.tv_checklog).performClick();
        CheckLogActivity log = follow(CheckLogActivity.class);
        ListView lv = log.findViewById(R.id.lv_list);
        waitUntil("log entries", () -> listTexts(lv).contains("退回原因：雨量与邻站不符"));
        String entries = listTexts(lv);
        // The log lists the earlier submission to 一校 before the send-back.
        assertTrue(entries, entries.indexOf("提交一校时间：") < entries.indexOf("退回录入时间："));
        assertTrue(entries, entries.contains("张明"));
        // In the log, the current status and its handler are split by a line break.
        waitUntil("current status", () -> listTexts(lv).contains("录入:\n李四"));
    }

    @Test
    public void approvalAndVoidingAreConfirmedFirst() {
        // Puts CTLGNM admin on the task before signing in; the test then expects 审核完成 to be
        // offered to this user.
        server.put("tasks", Map.of("MEANO", "60100100T001", "CTLGNM", "admin"));
        signIn();
        WaterTemperatureDataCheckActivity check = openCheck(WaterTemperatureDataCheckActivity.class, "60100100T001", "60100100", "T");
        waitUntil("审核完成 offered", () -> texts(check.findViewById(R.id.ll_btns)).contains("审核完成"));
        clickText(check.findViewById(R.id.ll_btns), "审核完成");
        YCDialog ask = confirmation();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("即将执行【审核完成】操作，要继续吗？"));
        // Nothing has started yet: approval waits on the confirmation.
        assertTrue(shadowOf(check).peekNextStartedActivity() == null);
        // btnRight confirms; the task must then reach END and the screen must show 完成.
        ask.btnRight.performClick();
        waitUntil("approved", () -> "END".equals(task("60100100T001").get("STATUS")));
        waitUntil("status 完成", () -> status(check).equals("完成"));

        // void: only after 确定作废
        View delete = check.findViewById(R.id.btn_delete);
        waitUntil("作废 offered", () -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        YCDialog confirm = confirmation();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要将此测验作废吗？"));
        // btnLeft cancels, so the task must still be END.
        confirm.btnLeft.performClick();
        assertEquals("END", task("60100100T001").get("STATUS"));
        delete.performClick();
        // A second tap on 作废 opens a new confirmation, found again by confirmation(), and btnRight
        // confirms it.
        confirmation().btnRight.performClick();
        waitUntil("voided", () -> status(check).equals("作废"));
        assertEquals("DEL", task("60100100T001").get("STATUS"));
        // Once voided, 作废 is hidden and 审核完成 is no longer offered.
        waitUntil("作废 no longer offered", () -> delete.getVisibility() == View.GONE);
        assertFalse(texts(check.findViewById(R.id.ll_btns)).contains("审核完成"));
    }
}
