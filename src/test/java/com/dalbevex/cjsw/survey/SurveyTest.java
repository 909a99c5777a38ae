package com.dalbevex.cjsw.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.GaugeDataListActivity;
import com.dalbevex.cjsw.Activity.LargeSectionActivity;
import com.dalbevex.cjsw.Activity.LargeSectionListDataActivity;
import com.dalbevex.cjsw.Activity.StaffGaugeActivity;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J19-J22: staff-gauge zero, large cross-section, suspended load and chlorine surveys. */
public class SurveyTest extends SurveyTestBase {

    /** The staff-gauge task as the task list opens it (HydrometryTaskItemAdapter), switched to entry by 编辑. */
    private StaffGaugeActivity openStaffGauge() {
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

    private GaugeDataListActivity openDirection(StaffGaugeActivity a, int label) {
        a.findViewById(label).performClick();
        GaugeDataListActivity list = follow(GaugeDataListActivity.class);
        waitUntil("points", () -> listTexts(list.findViewById(R.id.lv_list)).contains("BM荆01"));
        return list;
    }

    @Test
    public void staffGaugeZeroSurveyAddsPointAndShowsResults() {
        StaffGaugeActivity a = openStaffGauge();
        waitUntil("results", () -> listTexts(a.findViewById(R.id.lv_list)).contains("38.779"));
        GaugeDataListActivity list = openDirection(a, R.id.tv_label1);
        assertEquals("往测数据", ((android.widget.TextView) list.findViewById(R.id.TextView_titlebar_title)).getText().toString());

        // the last point is a gauge reading (30): only a fore-sight (前视) may follow
        list.findViewById(R.id.tv_label1).performClick();
        assertTrue(shadowOf(list).peekNextStartedActivity() == null);
        list.findViewById(R.id.tv_label2).performClick();
        DynaactionFormActivity form = nextForm(list, "putpoint_v2");
        type(form, "点名", "P2");
        type(form, "水尺编号", "P2");
        type(form, "前视读数", "1.105");
        submit(form, list);
        waitUntil("new point listed", () -> listTexts(list.findViewById(R.id.lv_list)).contains("P2"));

        Map<String, Object> added = server.rows("zepoints").get(2);
        assertEquals("P2", added.get("PTNM"));
        assertEquals("0", String.valueOf(added.get("DIRECTION")));
        assertEquals("37.674", String.valueOf(added.get("DTMEL")));

        list.findViewById(R.id.Button_titlebar_back_arrow).performClick();
        shadowOf(a).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
        waitUntil("result of the new gauge", () -> listTexts(a.findViewById(R.id.lv_list)).contains("37.674"));
    }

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
        waitUntil("stored readings", () -> texts(form.llRoot).contains("1.410"));
        type(form, "后视读数", "1.411");
        submit(form, list);
        assertEquals("1.411", server.rows("zepoints").stream().filter(r -> "12".equals(String.valueOf(r.get("STID")))).findFirst().get().get("HTD_A"));
        assertEquals(3, server.rows("zepoints").stream().filter(r -> "1".equals(r.get("DIRECTION"))).count());

        // the last two points are a red/black pair: 转点 merges the last into the one before
        waitUntil("list reloaded", () -> listTexts(lv).contains("1.411"));
        View last = lv.getAdapter().getView(2, null, lv);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_change).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_change).getVisibility());
        last.findViewById(R.id.tv_change).performClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        waitUntil("pair merged", () -> !listTexts(lv).contains("ZD1'"));
        Map<String, Object> merged = server.rows("zepoints").stream().filter(r -> "12".equals(String.valueOf(r.get("STID")))).findFirst().get();
        assertEquals("1.412", merged.get("HTD_A"));

        // delete asks first; 确定 removes the point
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_delete).performClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        waitUntil("point deleted", () -> !listTexts(lv).contains("ZD1"));
        assertFalse(server.rows("zepoints").stream().anyMatch(r -> "12".equals(String.valueOf(r.get("STID")))));
    }

    /** The large cross-section as data entry (J10) opens it: no record yet, entry mode. */
    private LargeSectionActivity openNewLargeSection() {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LargeSectionActivity.class);
        i.putExtra("obitmcd", "XS");
        i.putExtra("STCD", "60200100");
        i.putExtra("stnm", "荆江");
        i.putExtra("UI_MODE", "2");
        i.putExtra("isEditStatue", 1);
        return launch(i);
    }

    @Test
    public void largeCrossSectionSurvey() {
        LargeSectionActivity a = openNewLargeSection();
        a.findViewById(R.id.tv_large_data).performClick();
        assertEquals("填写基本信息", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_data_entry).performClick();
        DynaactionFormActivity info = nextForm(a, "xsobrcinfo_v2");
        type(info, "测次号", "7");
        pickTime(info, "施测时间");
        type(info, "水位(m)", "36.80");
        submit(info, a);
        waitUntil("section info shown", () -> texts(a.getWindow().getDecorView()).contains("36.80"));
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
        assertEquals(task.get("MEANO"), server.rows("xsobrc").get(server.rows("xsobrc").size() - 1).get("MEANO"));
    }
}
