/*
 * Checks a station item's month screen and the basin map against rows handed to the server
 * fixture. record and evaporation add "taskdata" rows, and task adds "tasks" rows. Each test then
 * opens a screen, waits for the fetched data to show and taps through it. Times are set relative
 * to now, so the cases hold on any date. On the map, station name texts and markers are paired by
 * their order in the overlay list.
 */
package com.dalbevex.cjsw.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.dalbevex.cjsw.Activity.HydrometryMonthlyTaskActivity;
import com.dalbevex.cjsw.Activity.WaterLevelAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Activity.WatershedMapActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.CalendarViewHy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A station item's monthly task calendar and today's observations on the basin map. */
public class MonthAndMapTest extends TasksTestBase {

    private static String time(Calendar c) {
        // Fields the caller did not set keep the current time's values, so a record set to hour 8
        // still carries now's minutes and seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private void record(int id, String meano, String stcd, Calendar obtm, double z) {
        Map<String, Object> row = new HashMap<>();
        row.put("ID", id);
        row.put("MEANO", meano);
        row.put("STCD", stcd);
        // Every such row is a water-level observation with its value in Z.
        row.put("OBITMCD", "Z");
        row.put("OBTM", time(obtm));
        row.put("Z", z);
        server.put("taskdata", row);
    }

    /** Opens the month of a station item as the station list by agency does. */
    private HydrometryMonthlyTaskActivity month(String stcd, String stnm, String obitmcd, String obitmnm) {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HydrometryMonthlyTaskActivity.class);
        intent.putExtra("stcd", stcd);
        intent.putExtra("stnm", stnm);
        intent.putExtra("stype", "1");
        intent.putExtra("obitmcd", obitmcd);
        intent.putExtra("obitmnm", obitmnm);
        intent.putExtra("agcd", "011100");
        return launch(intent);
    }

    @Test
    public void theMonthMarksItsTaskDaysListsTheRecordsAndOpensThem() {
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Last month's record falls on the 20th at the current time of day; two more fall on the
        // 5th at 08 and 09, so that day's order can be checked.
        lastMonth.set(Calendar.DAY_OF_MONTH, 20);
        Calendar earlier = (Calendar) lastMonth.clone();
        earlier.set(Calendar.DAY_OF_MONTH, 5);
        earlier.set(Calendar.HOUR_OF_DAY, 8);
        // Only id 1 falls in the current month, which is why the first view lists one row and
        // marks one day.
        record(1, "60100100Z001", "60100100", now, 46.25);
        record(101, "60100100Z101", "60100100", lastMonth, 44.5);
        record(102, "60100100Z102", "60100100", earlier, 44.1);
        earlier.set(Calendar.HOUR_OF_DAY, 9);
        record(103, "60100100Z103", "60100100", earlier, 44.2);
        HydrometryMonthlyTaskActivity a = month("60100100", "江口", "Z", "水位");
        assertEquals("江口水位观测", ((TextView) a.findViewById(R.id.TextView_titlebar_title)).getText().toString());
        ListView table = (ListView) a.findViewById(R.id.lv_list);
        waitUntil("this month's record", () -> count(table) == 1);
        assertTrue(rows(table).contains("46.25"));
        assertTrue(texts(a.findViewById(R.id.ll_title_layout)).contains("水位(m)"));
        // The single marked day must be today's date and carry the label "1".
        List<Date> marked = field(a.findViewById(R.id.calendar), "bluePointDays");
        assertEquals(1, marked.size());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), dayOf(marked.get(0)));
        assertEquals(List.of("1"), field(a.findViewById(R.id.calendar), "pointTexts"));

        // A fresh view of row 0 is clicked; the started intent must name the check screen with the
        // record's meano and STCD.
        table.getAdapter().getView(0, null, table).performClick();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WaterLevelDataCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("60100100Z001", check.getStringExtra("meano"));
        assertEquals("60100100", check.getStringExtra("STCD"));

        // The left arrow moves to the previous month; the wait needs all three of its records and
        // none of this month's.
        a.findViewById(R.id.calendarLeft).performClick();
        waitUntil("last month's records", () -> count(table) == 3 && rows(table).contains("44.5") && !rows(table).contains("46.25"));
        shadowOf(Looper.getMainLooper()).idle();
        // After layout the first row must end within the list's height, so a calendar that pushes
        // the list out of sight fails.
        assertTrue("a record shows whole under the calendar", table.getChildCount() > 0 && table.getChildAt(0).getBottom() <= table.getHeight());
        tapDay((CalendarViewHy) a.findViewById(R.id.calendar), lastMonth, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the 5th keeps that day's two records, and 44.2 at 09:00, the newer one, must be
        // the top child.
        assertTrue("the tapped day's newest record at the top", texts(table.getChildAt(0)).contains("44.2"));

        // The add button is tapped only once isEditStatue reads 1, so the tap waits for the entry
        // right to load.
        waitUntil("the entry right", () -> (int) field(a, "isEditStatue") == 1);
        a.findViewById(R.id.ll_add_task).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WaterLevelAddDataActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("60100100", add.getStringExtra("STCD"));

        evaporation(201, "E601", 5.7);
        evaporation(202, "φ20", 6.3);
        HydrometryMonthlyTaskActivity e = month("60100100", "江口", "E", "蒸发");
        ListView eTable = (ListView) e.findViewById(R.id.lv_list);
        waitUntil("both evaporators' records", () -> rows(eTable).contains("5.7") && rows(eTable).contains("6.3"));
        tapText(e.getWindow().getDecorView(), "筛选");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "E601");
        waitUntil("the E601 records alone", () -> rows(eTable).contains("5.7") && !rows(eTable).contains("6.3"));
    }

    private void evaporation(int id, String dname, double dwdp) {
        // MEANO is built from the id, e.g. 201 gives "60100100E201"; OBTM is now, so both rows
        // fall in the current month.
        server.put("taskdata", row("ID", id, "MEANO", "60100100E" + id, "STCD", "60100100", "OBITMCD", "E",
                "OBTM", time(Calendar.getInstance()), "DNAME", dname, "DWDP", dwdp));
    }

    /** Taps the day of the shown month on the calendar as a finger does. */
    private static void tapDay(CalendarViewHy calendar, Calendar shown, int day) {
        Calendar first = (Calendar) shown.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index of the day's cell in a Sunday-first grid. Example: if the 1st is a Wednesday
        // (DAY_OF_WEEK 4), day 5 gives 4 - 1 + 5 - 1 = 7, the first cell of the second row.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float header = 30 * calendar.getResources().getDisplayMetrics().density;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The area under a 30 dp header is split into six equal row bands; cell 7 is aimed at half
        // a seventh of the width across and 1.5 bands below the header.
        float y = header + (calendar.getHeight() - header) / 6 * (cell / 7 + 0.5f);
        // A down and an up at the same point make one tap; each event is recycled after dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
            calendar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static int dayOf(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void addingWithoutTheEntryRightOnlyTellsSo() {
        HydrometryMonthlyTaskActivity a = month("60100300", "清溪水库", "P", "降水");
        ListView table = (ListView) a.findViewById(R.id.lv_list);
        waitUntil("the month", () -> count(table) == 0);
        a.findViewById(R.id.ll_add_task).performClick();
        // Without the entry right the add tap only raises the toast: no screen starts and
        // isEditStatue stays 0.
        assertEquals("您未被授权录入数据", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, (int) field(a, "isEditStatue"));
    }

    private void task(String meano, String stcd, String obitmcd, Calendar sttm) {
        Map<String, Object> row = new HashMap<>();
        row.put("MEANO", meano);
        row.put("STCD", stcd);
        row.put("OBITMCD", obitmcd);
        row.put("STATUS", "OB");
        row.put("STTM", time(sttm));
        server.put("tasks", row);
    }

    private static List<String> names(BaiduMap map) {
        List<String> out = new ArrayList<>();
        // Only Text overlays are taken, in overlay order, giving the shown station names.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Text) {
                out.add(((Text) o).getText());
            }
        }
        return out;
    }

    private static Marker marker(BaiduMap map, int n) {
        for (Overlay o : map.getOverlays()) {
            // The && skips the decrement for non-markers, so n counts markers alone. Example: with
            // overlays Marker, Text, Marker, Text and n 1, the first marker takes n to 0 and the
            // second is returned.
            if (o instanceof Marker && n-- == 0) {
                return (Marker) o;
            }
        }
        throw new AssertionError("no marker");
    }

    @Test
    public void theMapShowsTodaysStationsPerItemAndATapOpensTheMonth() {
        Calendar now = Calendar.getInstance();
        task("60200100Q901", "60200100", "Q", now);
        task("60100200Z901", "60100200", "Z", now);
        // The map opens from the home screen's map image on the flow item, so the flow task's
        // station name must appear.
        WatershedMapActivity map = tap(home().findViewById(R.id.img_map), WatershedMapActivity.class).get();
        BaiduMap baidu = field(map, "baiduMap");
        waitUntil("today's flow stations", () -> names(baidu).contains("荆江"));
        assertEquals("流量测验", ((TextView) map.findViewById(R.id.tv_WatershedMapActivity_item)).getText().toString());
        tapText(map.getWindow().getDecorView(), "卫星地图");
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baidu.getMapType());
        assertEquals("标准地图", ((TextView) map.findViewById(R.id.Button_switch)).getText().toString());

        // Choosing the level item replaces the overlays: the level station must appear and the
        // flow one must go.
        map.findViewById(R.id.tv_WatershedMapActivity_item).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "水位测验");
        waitUntil("today's level stations", () -> names(baidu).contains("石门") && !names(baidu).contains("荆江"));
        assertEquals("水位测验", ((TextView) map.findViewById(R.id.tv_WatershedMapActivity_item)).getText().toString());

        // The marker index is the name's index among Text overlays, which holds only while names
        // and markers are added in the same order.
        assertTrue(baidu.performMarkerClick(marker(baidu, names(baidu).indexOf("石门"))));
        Intent month = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HydrometryMonthlyTaskActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("60100200", month.getStringExtra("stcd"));
        assertEquals("石门", month.getStringExtra("stnm"));
        assertEquals("Z", month.getStringExtra("obitmcd"));
        assertEquals("水位", month.getStringExtra("obitmnm"));

        // Both tasks are dated today, so the previous day shows no level station and a date other
        // than today's; the next day brings the station back.
        tapText(map.getWindow().getDecorView(), "前一日");
        waitUntil("yesterday's level stations", () -> !names(baidu).contains("石门"));
        assertFalse(((TextView) map.findViewById(R.id.tv_show_obtm)).getText().toString()
                .equals(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime())));
        tapText(map.getWindow().getDecorView(), "后一日");
        waitUntil("today's level stations again", () -> names(baidu).contains("石门"));
    }
}
