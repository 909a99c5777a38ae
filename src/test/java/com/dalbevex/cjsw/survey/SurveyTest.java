/*
 * Drives survey items whose entry goes through server-defined forms. A screen starts a
 * DynaactionFormActivity for a target code, the test fills it by label and submits, and then
 * checks the server rows written and what the starting screen lists. Staff-gauge zero surveys run
 * through per-direction point lists that compute elevations. Large-section and suspended-load
 * records need their info form submitted first, which creates the task and measurement number that
 * later rows carry. Chlorine covers prefilled editing, a sub-form reached by a button component,
 * and the refusal of a missing required field.
 */
package com.dalbevex.cjsw.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalbevex.cjsw.Activity.ChlorineActivity;
import com.dalbevex.cjsw.Activity.GaugeDataListActivity;
import com.dalbevex.cjsw.Activity.LargeSectionActivity;
import com.dalbevex.cjsw.Activity.LargeSectionListDataActivity;
import com.dalbevex.cjsw.Activity.StaffGaugeActivity;
import com.dalbevex.cjsw.Activity.SuspendedLoadActivity;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Staff-gauge zero, large cross-section, suspended load and chlorine surveys through server-defined forms. */
public class SurveyTest extends SurveyTestBase {

    /** The staff-gauge task as the task list opens it (HydrometryTaskItemAdapter), switched to entry by 编辑. */
    private StaffGaugeActivity openStaffGauge() {
        // Opens the ZE task with UI_MODE 1. It waits for the reference point in the header before
        // looking for 编辑, then clicks it, so the screen is returned in edit mode; callers rely on
        // that to add or change points.
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffGaugeActivity.class);
        i.putExtra("STCD", "60200100");
        i.putExtra("obitmcd", "ZE");
        i.putExtra("meano", "60200100ZE01");
        i.putExtra("stnm", "荆江");
        i.putExtra("UI_MODE", "1");
        StaffGaugeActivity a = launch(i);
        waitUntil("survey header", () -> texts(a.getWindow().getDecorView()).contains("BM荆01"));
        View edit = a.findViewById(R.id.Button_titlebar_rightBtn);
        waitUntil("编辑 shown", () -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        return a;
    }

    /**
     * label is the id of a direction label: tv_label1 opens the 往测 list and tv_label2 the 返测 list,
     * as the title asserts show.
     */
    private GaugeDataListActivity openDirection(StaffGaugeActivity a, int label) {
        a.findViewById(label).performClick();
        GaugeDataListActivity list = follow(GaugeDataListActivity.class);
        // The list counts as loaded once the reference point shows, which every seeded run starts
        // from.
        waitUntil("points", () -> listTexts(list.findViewById(R.id.lv_list)).contains("BM荆01"));
        return list;
    }

    @Test
    public void staffGaugeZeroSurveyAddsPointAndShowsResults() {
        StaffGaugeActivity a = openStaffGauge();
        // The gauge screen first lists the seeded result, 38.779.
        waitUntil("results", () -> listTexts(a.findViewById(R.id.lv_list)).contains("38.779"));
        GaugeDataListActivity list = openDirection(a, R.id.tv_label1);
        assertEquals("往测数据", ((android.widget.TextView) list.findViewById(R.id.TextView_titlebar_title)).getText().toString());

        // the last point is a gauge reading (30): only a fore-sight (前视) may follow
        list.findViewById(R.id.tv_label1).performClick();
        // peekNextStartedActivity leaves the started queue intact, so nextForm below still finds
        // the fore-sight form as the next start.
        assertTrue(shadowOf(list).peekNextStartedActivity() == null);
        list.findViewById(R.id.tv_label2).performClick();
        // The fore-sight label must start the form with target code putpoint_v2.
        DynaactionFormActivity form = nextForm(list, "putpoint_v2");
        type(form, "点名", "P2");
        type(form, "水尺编号", "P2");
        type(form, "前视读数", "1.105");
        submit(form, list);
        waitUntil("new point listed", () -> listTexts(list.findViewById(R.id.lv_list)).contains("P2"));

        // Index 2 is the new row, after the two points the server holds before it; it is stored as
        // direction 0, the 往测 run.
        Map<String, Object> added = server.rows("zepoints").get(2);
        assertEquals("P2", added.get("PTNM"));
        assertEquals("0", String.valueOf(added.get("DIRECTION")));
        // DTMEL is the elevation stored for the new point, the same value the gauge screen must
        // list as the new gauge's result.
        assertEquals("37.674", String.valueOf(added.get("DTMEL")));

        list.findViewById(R.id.Button_titlebar_back_arrow).performClick();
        // Robolectric does not pass results between activities, so the list's result code is
        // handed to the gauge screen by hand, which makes it reload.
        shadowOf(a).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
        waitUntil("result of the new gauge", () -> listTexts(a.findViewById(R.id.lv_list)).contains("37.674"));
    }

    /** Adds the first point of a run (后视 on an empty list) and waits until the list shows its elevation. */
    private void firstPoint(StaffGaugeActivity a, int run, String name, String backSight, String foreSight, String elevation) {
        // run is a direction label's id. On an empty run tv_label1 (后视) starts the transfer-point
        // form.
        a.findViewById(run).performClick();
        GaugeDataListActivity list = follow(GaugeDataListActivity.class);
        ListView lv = list.findViewById(R.id.lv_list);
        // An adapter means the empty list has loaded; its row count is not checked.
        waitUntil("empty run", () -> lv.getAdapter() != null);
        list.findViewById(R.id.tv_label1).performClick();
        DynaactionFormActivity form = nextForm(list, "transferpoint_v2");
        type(form, "点名", name);
        type(form, "后视读数", backSight);
        type(form, "前视读数", foreSight);
        submit(form, list);
        waitUntil(name + " at " + elevation, () -> listTexts(lv).contains(elevation));
    }

    /** A survey begun from scratch (entry mode): each run's first point starts from the reference point. */
    @Test
    public void staffGaugeZeroSurveyBegunFromScratchStartsFromTheReferenceElevation() {
        // No meano, UI_MODE 2 and isEditStatue 1: a survey begun from scratch.
        StaffGaugeActivity a = openForEntry(StaffGaugeActivity.class, "ZE");
        a.findViewById(R.id.tv_data_entry).performClick();
        // The data-entry button starts the survey info form, where the reference point and its
        // elevation are set that the first points start from.
        DynaactionFormActivity info = nextForm(a, "zeobrcinfo_v2");
        pickTime(info, "测量时间");
        type(info, "引据点", "BM荆02");
        type(info, "引据点高程", "41.205");
        submit(info, a);

        // 往测: reference 41.205 + back-sight 1.623 - fore-sight 0.874
        firstPoint(a, R.id.tv_label1, "ZD1", "1.623", "0.874", "41.954");
        // 返测 begins at ZD1 again: it keeps the elevation it has
        firstPoint(a, R.id.tv_label2, "ZD1", "1.415", "1.207", "41.954");
    }

    /**
     * Builds a 返测 point row (DIRECTION "1") on the seeded meano. HTD_A holds the back-sight
     * reading, as the edit test shows, and every point gets the same DTMEL.
     */
    private static Map<String, Object> point(int stid, int stno, String name, String pttp, String htdA, String htdB) {
        Map<String, Object> p = new java.util.LinkedHashMap<>();
        p.put("STID", stid);
        p.put("MEANO", "60200100ZE01");
        p.put("DIRECTION", "1");
        p.put("STNO", stno);
        p.put("PTNM", name);
        p.put("PTTP", pttp);
        p.put("HTD_A", htdA);
        p.put("HTD_B", htdB);
        p.put("DTMEL", "38.462");
        return p;
    }

    /** Returns (返测): a point is edited through its form, a turning pair is merged (转点), and a point is deleted after confirming. */
    @Test
    public void staffGaugePointsAreEditedMovedAndDeleted() {
        // Three 返测 points: the reference, then two turning points of type 21 that form the pair 转点
        // merges.
        server.put("zepoints", point(11, 1, "BM荆01", "10", "1.532", null));
        server.put("zepoints", point(12, 2, "ZD1", "21", "1.410", "1.208"));
        server.put("zepoints", point(13, 3, "ZD1'", "21", "1.412", "1.206"));
        StaffGaugeActivity a = openStaffGauge();
        GaugeDataListActivity list = openDirection(a, R.id.tv_label2);
        ListView lv = list.findViewById(R.id.lv_list);
        assertEquals("返测数据", ((android.widget.TextView) list.findViewById(R.id.TextView_titlebar_title)).getText().toString());

        // edit the second point: the form shows its stored readings, the change is saved in place
        View second = lv.getAdapter().getView(1, null, lv);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_edit).getVisibility());
        second.findViewById(R.id.tv_edit).performClick();
        DynaactionFormActivity form = nextForm(list, "updatepoint_v2");
        // The update form is prefilled from the stored point, so its back-sight 1.410 must appear
        // before typing.
        waitUntil("stored readings", () -> texts(form.llRoot).contains("1.410"));
        type(form, "后视读数", "1.411");
        submit(form, list);
        // The change lands on the STID 12 row, and the 返测 count stays at 3, so the edit added
        // nothing.
        assertEquals("1.411", server.rows("zepoints").stream().filter(r -> "12".equals(String.valueOf(r.get("STID")))).findFirst().get().get("HTD_A"));
        assertEquals(3, server.rows("zepoints").stream().filter(r -> "1".equals(r.get("DIRECTION"))).count());

        // the last two points are a red/black pair: 转点 merges the last into the one before
        waitUntil("list reloaded", () -> listTexts(lv).contains("1.411"));
        View last = lv.getAdapter().getView(2, null, lv);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_change).getVisibility());
        // 转点 is offered only on the last row of the pair, never on the row before it.
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_change).getVisibility());
        last.findViewById(R.id.tv_change).performClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        waitUntil("pair merged", () -> !listTexts(lv).contains("ZD1'"));
        Map<String, Object> merged = server.rows("zepoints").stream().filter(r -> "12".equals(String.valueOf(r.get("STID")))).findFirst().get();
        // After merging, STID 12 carries the removed ZD1' row's back-sight, 1.412.
        assertEquals("1.412", merged.get("HTD_A"));

        // delete asks first; 确定 removes the point
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_delete).performClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        // No row text contains ZD1 once the point is gone; ZD1' was already merged away.
        waitUntil("point deleted", () -> !listTexts(lv).contains("ZD1"));
        assertFalse(server.rows("zepoints").stream().anyMatch(r -> "12".equals(String.valueOf(r.get("STID")))));
    }

    /** The item's screen as data entry opens it at 荆江: no record yet, entry mode. */
    private <T extends Activity> T openForEntry(Class<T> screen, String obitmcd) {
        // No meano is passed, so the screen opens with no record; UI_MODE 2 and isEditStatue 1
        // select entry.
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("obitmcd", obitmcd);
        i.putExtra("STCD", "60200100");
        i.putExtra("stnm", "荆江");
        i.putExtra("UI_MODE", "2");
        i.putExtra("isEditStatue", 1);
        return launch(i);
    }

    @Test
    public void largeCrossSectionSurvey() {
        LargeSectionActivity a = openForEntry(LargeSectionActivity.class, "XS");
        a.findViewById(R.id.tv_large_data).performClick();
        // Point data before the basic info is refused with this toast.
        assertEquals("填写基本信息", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_data_entry).performClick();
        DynaactionFormActivity info = nextForm(a, "xsobrcinfo_v2");
        type(info, "测次号", "7");
        pickTime(info, "施测时间");
        type(info, "水位(m)", "36.80");
        submit(info, a);
        waitUntil("section info shown", () -> texts(a.getWindow().getDecorView()).contains("36.80"));
        // The info submission created a task, last in the table, for XS in status OB.
        Map<String, Object> task = server.rows("tasks").get(server.rows("tasks").size() - 1);
        assertEquals("XS", task.get("OBITMCD"));
        assertEquals("OB", task.get("STATUS"));

        a.findViewById(R.id.tv_large_data).performClick();
        LargeSectionListDataActivity list = follow(LargeSectionListDataActivity.class);
        list.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        DynaactionFormActivity point = nextForm(list, "xsobrc_add_v2");
        type(point, "起点距(m)", "12");
        type(point, "河底高程(m)", "37.15");
        pick(point, "水边", "左岸");
        submit(point, list);
        ListView lv = list.findViewById(R.id.lv_list);
        waitUntil("point listed", () -> listTexts(lv).contains("37.15"));
        assertTrue(listTexts(lv).contains("左岸"));
        // The new point carries the meano of the task just created, which ties the rows to the
        // record made by the info form.
        assertEquals(task.get("MEANO"), server.rows("xsobrc").get(server.rows("xsobrc").size() - 1).get("MEANO"));
    }

    /** A check screen as the task list opens it (HydrometryTaskItemAdapter). */
    private <T extends Activity> T openTask(Class<T> screen, String meano, String item) {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("STCD", "60200100");
        i.putExtra("obitmcd", item);
        i.putExtra("meano", meano);
        i.putExtra("stnm", "荆江");
        // Only the suspended-load item gets UI_MODE 1 here.
        if ("A".equals(item)) {
            i.putExtra("UI_MODE", "1");
        }
        return launch(i);
    }

    @Test
    public void suspendedLoadRowsAreAddedAndDeletedWhileEditing() {
        SuspendedLoadActivity a = openTask(SuspendedLoadActivity.class, "60200100A001", "A");
        ListView table = a.findViewById(R.id.lv_data_list);
        waitUntil("info and table", () -> texts(a.findViewById(R.id.lv_iclist)).contains("横式采样器") && listTexts(table).contains("0.138"));
        // The add button is INVISIBLE, not GONE, until 编辑 is tapped.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_add_data).getVisibility());
        Button edit = a.findViewById(R.id.Button_titlebar_rightBtn);
        waitUntil("编辑 shown", () -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        // The same title button turns into 提交 while editing.
        assertEquals("提交", edit.getText().toString());

        a.findViewById(R.id.tv_add_data).performClick();
        DynaactionFormActivity form = nextForm(a, "aobrcdata_v2");
        pickTime(form, "取样时间");
        type(form, "垂线号", "3");
        type(form, "起点距(m)", "110");
        type(form, "含沙量(kg/m³)", "0.142");
        submit(form, a);
        waitUntil("row listed", () -> listTexts(table).contains("0.142"));
        // Index 2 is the new row, after the two seeded ones; its DI holds the 起点距 typed, 110.
        Map<String, Object> row = server.rows("adata").get(2);
        assertEquals("60200100A001", row.get("MEANO"));
        assertEquals("110", row.get("DI"));

        // Deleting the new row asks first; btnRight confirms, and only the two seeded rows remain.
        table.getAdapter().getView(2, null, table).findViewById(R.id.btnDelete).performClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        waitUntil("row deleted", () -> !listTexts(table).contains("0.142"));
        assertEquals(2, server.rows("adata").size());
    }

    /** A new suspended-load test from data entry: the info form's result hands the new test number back to the screen. */
    @Test
    public void newSuspendedLoadTestTakesItsNumberFromTheInfoForm() {
        SuspendedLoadActivity a = openForEntry(SuspendedLoadActivity.class, "A");
        ListView items = a.findViewById(R.id.lv_iclist);
        waitUntil("info item", () -> listTexts(items).contains("测验信息"));
        items.getAdapter().getView(0, null, items).findViewById(R.id.tv_data_entry).performClick();
        DynaactionFormActivity info = nextForm(a, "aobrcinfo_v2");
        type(info, "测次", "4");
        pickTime(info, "施测时间");
        type(info, "采样器", "积时式采样器");
        submit(info, a);
        // aobrc row 1 is the test just created; the screen's public meano must hold the same
        // number, so the rows added next join it.
        String meano = (String) server.rows("aobrc").get(1).get("MEANO");
        assertEquals(meano, a.meano);
        // The info form also created a task for item A under that number.
        assertEquals("A", server.rows("tasks").stream().filter(t -> meano.equals(t.get("MEANO"))).findFirst().get().get("OBITMCD"));
        waitUntil("info shown", () -> texts(items).contains("积时式采样器"));

        a.findViewById(R.id.tv_add_data).performClick();
        DynaactionFormActivity data = nextForm(a, "aobrcdata_v2");
        pickTime(data, "取样时间");
        type(data, "垂线号", "1");
        type(data, "含沙量(kg/m³)", "0.097");
        submit(data, a);
        waitUntil("row listed", () -> listTexts(a.findViewById(R.id.lv_data_list)).contains("0.097"));
        // The data row added after the info form is stored under the new number, not under an
        // empty meano.
        assertEquals(meano, server.rows("adata").get(2).get("MEANO"));
    }

    /**
     * The chlorine check screen's 编辑 opens the server-defined form filled with the stored record; a sub-form
     * (button row) is filled and submitted on its own, then the form is submitted through its interface and the
     * screen shows the result.
     */
    @Test
    public void chlorineRecordIsEditedThroughItsFormAndSubForm() {
        // Copies the seeded clobrc form and inserts a button component before its last component,
        // pointing at the clobrc_avv sub-form, then puts the changed form back.
        Map<String, Object> clobrc = server.rows("forms").stream().filter(f -> "clobrc".equals(f.get("code"))).findFirst().get();
        List<Object> components = new ArrayList<>((List<?>) clobrc.get("components"));
        components.add(components.size() - 1, JSON.parseObject("{\"type\":\"button\",\"key\":\"AVVFORM\",\"label\":\"断面平均流速\",\"targetCode\":\"clobrc_avv\"}"));
        clobrc.put("components", components);
        server.put("forms", clobrc);
        // The sub-form loads and saves through the clobrc interfaces, keyed by MEANO, and has one
        // AVV field plus a submitter.
        server.put("forms", JSON.parseObject("{\"code\":\"clobrc_avv\",\"name\":\"断面平均流速\",\"getparamkeys\":\"MEANO\","
                + "\"getifname\":\"hydrometryCLService.getClObrcForm\",\"submitifname\":\"hydrometryCLService.putClObrc\",\"components\":["
                + "{\"type\":\"textfield\",\"key\":\"AVV\",\"label\":\"平均流速(m/s)\",\"validate\":{}},{\"type\":\"submiter\",\"key\":\"SUBMIT\"}]}"));

        ChlorineActivity a = openTask(ChlorineActivity.class, "60200100CL01", "CL");
        waitUntil("record shown", () -> texts(a.getWindow().getDecorView()).contains("W-12"));
        View edit = a.findViewById(R.id.Button_titlebar_rightBtn);
        waitUntil("编辑 shown", () -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        DynaactionFormActivity form = nextForm(a, "clobrc");
        // The form is prefilled from the stored record, so its 水样编号 value must show before
        // editing.
        waitUntil("stored values", () -> texts(form.llRoot).contains("W-12"));

        // The button row opens the sub-form inside the same form activity, prefilled with the
        // stored AVV 1.1.
        row(form, "断面平均流速").performClick();
        waitUntil("sub-form", () -> texts(form.llRoot).contains("平均流速(m/s)") && texts(form.llRoot).contains("1.1"));
        type(form, "平均流速(m/s)", "1.35");
        // Submitting the sub-form saves AVV on its own and returns to the main form without
        // finishing the activity.
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil("back on the form", () -> texts(form.llRoot).contains("含氯度(mg/L)"));
        assertFalse(form.isFinishing());
        assertEquals("1.35", server.rows("clobrc").get(0).get("AVV"));

        type(form, "含氯度(mg/L)", "38.5");
        submit(form, a);
        // The form hands its values back as a JSON string under "jsonString", and the chlorine
        // screen shows them.
        assertTrue(shadowOf(form).getResultIntent().getStringExtra("jsonString").contains("38.5"));
        waitUntil("new value shown", () -> texts(a.getWindow().getDecorView()).contains("38.5"));
        Map<String, Object> stored = server.rows("clobrc").get(0);
        assertEquals("38.5", stored.get("CL"));
        assertEquals("W-12", stored.get("WBNO"));
        // The stored record keeps its WBNO and the AVV saved through the sub-form after the main
        // submission.
        assertEquals("1.35", stored.get("AVV"));
    }

    /** A new chlorine record as data entry opens its form: an empty required field is refused. */
    @Test
    public void newChlorineRecordIsRefusedUntilRequiredFieldsAreFilled() {
        signIn();
        // A fresh static form map is filled with the station and the entry mode before the form is
        // launched.
        HydrologyApplication.dynaactionFormMap = new HashMap<>();
        HydrologyApplication.dynaactionFormMap.put("stcd", "60200100");
        HydrologyApplication.dynaactionFormMap.put("STCD_R", "60200100");
        HydrologyApplication.dynaactionFormMap.put("UI_MODE", "2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DynaactionFormActivity.class);
        i.putExtra("targetCode", "clobrc");
        DynaactionFormActivity form = launch(i);
        // The form's components load from the server; typing waits until they exist.
        waitForForm(form);
        type(form, "测次", "6");
        pickTime(form, "施测时间");
        form.findViewById(R.id.tv_submit).performClick();
        // A missing 含氯度 is refused by toast; the form stays open and only the seeded clobrc row
        // exists.
        assertEquals("请填写含氯度(mg/L)", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(1, server.rows("clobrc").size());

        type(form, "含氯度(mg/L)", "41");
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil("submitted", form::isFinishing);
        // Result code 500 comes back once the new record is saved.
        assertEquals(500, shadowOf(form).getResultCode());
        Map<String, Object> added = server.rows("clobrc").get(1);
        assertEquals("41", added.get("CL"));
        assertEquals("6", added.get("OBNO"));
        // DTYPE was never typed by the test, yet it is stored as 表层.
        assertEquals("表层", added.get("DTYPE"));
        // OBTM is a full date and time from pickTime, not a date alone.
        assertTrue(String.valueOf(added.get("OBTM")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The new record's meano also has a CL task in status OB, created with the record.
        Map<String, Object> task = server.rows("tasks").stream().filter(t -> added.get("MEANO").equals(t.get("MEANO"))).findFirst().get();
        assertEquals("CL", task.get("OBITMCD"));
        assertEquals("OB", task.get("STATUS"));
    }
}
