/*
 * Robolectric tests for the followed-stations tab and the station screens, run against the test
 * server that StationTestBase provides. Each test seeds named tables with server.put, opens a
 * screen, then polls with waitUntil until the screen's asynchronous loads appear in list rows,
 * charts, toasts or the server's own tables. favourites() reads the server's favorites table back
 * as a string, so the tests can check follows, unfollows and order numbers after the app has
 * written them. followedStations() seeds a third station before the tab opens, and touch() sends
 * raw MotionEvents so the drag-sort list can be driven without a real finger.
 */
package com.dalbevex.cjsw.flood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AllStationOnLineActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.SortActivity;
import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Activity.StationIntervalCompareActivity;
import com.dalbevex.cjsw.Activity.StationZQActivity;
import com.dalbevex.cjsw.Fragment.FavoriteListFragment;
import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.galbenia.Utils.MD5;
import com.github.barteksc.pdfviewer.PDFView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Followed stations, a station's level and flow with the star, the station search and the station detail tabs. */
public class FavoriteStationTest extends StationTestBase {
    /** The signed-in user's followed stations as "stcd:orderNumber", in table order. */
    private String favourites() {
        // Only rows whose uid is 1 are kept, in the order server.rows returns them; List.toString
        // then gives the bracketed form the tests compare, such as "[60100300:3, 60300100:1]".
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : server.rows("favorites")) {
            // String.valueOf makes the match work whether uid is stored as the number 1 or the
            // string "1".
            if ("1".equals(String.valueOf(r.get("uid")))) {
                // orderNumber goes through Number.intValue, so a stored 3 prints as "3" whatever
                // boxed integer type holds it.
                out.add(r.get("stcd") + ":" + ((Number) r.get("orderNumber")).intValue());
            }
        }
        return out.toString();
    }

    private boolean follows(String stcd) {
        // The trailing colon stops a shorter code from matching inside a longer one: "6010010"
        // would match the text "60100100:" without it, but "6010010:" does not.
        return favourites().contains(stcd + ":");
    }

    /** 我的关注 with 沙市 followed as well as the seeded 江口 and 清溪水库. */
    private MainActivity followedStations() {
        // 沙市 gets orderNumber 3 and a reading from an hour ago with level 41.23 and flow 23400, so
        // it sorts after the seeded 江口 and has its own recognisable level.
        server.put("stations", row("STCD", "60300100", "STNM", "沙市", "STTP", "ZQ", "RVNM", "长江", "HNNM", "长江"));
        server.put("favorites", row("fid", 3, "uid", 1, "stcd", "60300100", "orderNumber", 3));
        river("60300100", new Date(System.currentTimeMillis() - HOUR), 41.23, 23400);
        MainActivity main = openTab(3);
        ListView rivers = main.findViewById(R.id.ListView_RiverStationFragment_list);
        // Row 1 holding 41.23 shows that the new station's latest reading has loaded as the second
        // river row, and not just that the adapter exists.
        waitUntil("the followed river stations", () -> rivers.getAdapter() != null && rowTexts(rivers, 1).contains("41.23"));
        return main;
    }

    private static String rowTexts(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view, which texts flattens into
        // the newline-joined string the assertions compare, for example "江口\n长江\n...".
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static View titleButton(MainActivity main, int id) {
        // The title-bar buttons belong to the FavoriteListFragment's own view, so they are looked
        // up there and not on the activity; without that fragment the helper fails with an
        // AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteListFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no 我的关注 page");
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are the same instant, x is the view's horizontal centre, and
        // the meta state is 0, so only y and the action vary between calls.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to MotionEvent's pool once it has been dispatched, because obtain()
        // takes it from there.
        e.recycle();
    }

    @Test
    public void showsFollowedStationsWithLatestReadingsAndManagesThem() {
        MainActivity main = followedStations();
        ListView rivers = main.findViewById(R.id.ListView_RiverStationFragment_list);
        assertEquals(2, rivers.getAdapter().getCount());
        assertTrue(rowTexts(rivers, 0).startsWith("江口\n长江\n"));
        assertTrue(rowTexts(rivers, 0).contains("46.24"));
        assertTrue(rowTexts(rivers, 1).startsWith("沙市\n长江\n"));
        ListView reservoirs = main.findViewById(R.id.ListView_ReservoirStationFragment_list);
        waitUntil("the reservoir's latest level", () -> rowTexts(reservoirs, 0).contains("156.40"));
        assertTrue(rowTexts(reservoirs, 0).startsWith("清溪水库\n"));

        // 编辑顺序: drag 沙市 above 江口; leaving the screen saves the order
        titleButton(main, R.id.Button_titlebar_leftBtn).performClick();
        // Robolectric records the started intent instead of opening the screen, so the test reads
        // the intent and builds SortActivity from it.
        Intent sortIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SortActivity.class.getName(), sortIntent.getComponent().getClassName());
        ActivityController<SortActivity> sort = Robolectric.buildActivity(SortActivity.class, sortIntent).setup();
        ListView sortList = sort.get().findViewById(R.id.DragSortListView_SortActivity_listView);
        // The drag needs real row bounds, so the test waits until both children exist and the
        // second one has been measured.
        waitUntil("the sort rows laid out", () -> sortList.getChildCount() == 2 && sortList.getChildAt(1).getHeight() > 0);
        View first = sortList.getChildAt(0);
        View second = sortList.getChildAt(1);
        // The press lands at the middle of 沙市's row. The 800 ms idle on the main looper lets any
        // delayed drag start run before the finger moves up to 江口's row.
        touch(sortList, MotionEvent.ACTION_DOWN, (second.getTop() + second.getBottom()) / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(sortList, MotionEvent.ACTION_MOVE, (first.getTop() + first.getBottom()) / 2f);
        touch(sortList, MotionEvent.ACTION_UP, (first.getTop() + first.getBottom()) / 2f);
        assertEquals("沙市", ((TextView) sortList.getAdapter().getView(0, null, sortList).findViewById(R.id.TextView_SortItem_label)).getText().toString());
        // Pausing the sort screen triggers the save. The expected table gives 沙市 order 1 and 江口
        // order 2, while the reservoir keeps 3.
        sort.pause();
        waitUntil("the order saved", () -> "保存排序成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[60100100:2, 60100300:3, 60300100:1]", favourites());
        // The controller is torn down only after the saved order has been checked.
        sort.stop().destroy();

        // a swipe's 删除 on 江口 stops following it
        rivers.getAdapter().getView(0, null, rivers).findViewById(R.id.btnDelete).performClick();
        // The row disappears from the adapter at once, whereas the server-side removal is polled
        // for just below.
        assertEquals(1, rivers.getAdapter().getCount());
        assertTrue(rowTexts(rivers, 0).startsWith("沙市\n"));
        waitUntil("江口 unfollowed", () -> !follows("60100100"));
        assertEquals("[60100300:3, 60300100:1]", favourites());
    }

    @Test
    public void anAccountFollowingNoStationGetsEmptyLists() {
        // "lisi" is an account with no follows: the lists load empty, and the assertion below
        // checks that no dialog is left showing.
        MainActivity main = openTab(3, "lisi");
        ListView rivers = main.findViewById(R.id.ListView_RiverStationFragment_list);
        waitUntil("the lists", () -> rivers.getAdapter() != null);
        assertEquals(0, rivers.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chartsAStationsLevelAndForecastAndTheStarFollowsIt() {
        MainActivity main = followedStations();
        ListView rivers = main.findViewById(R.id.ListView_RiverStationFragment_list);
        rivers.getAdapter().getView(0, null, rivers).findViewById(R.id.LinearLayout_IndexFragmentItem_displayLayout).performClick();
        // Tapping the row's display layout opens the detail screen for 江口, which follow then picks
        // up.
        StationDetailActivity detail = follow(StationDetailActivity.class);
        assertEquals("江口", ((TextView) detail.findViewById(R.id.TextView_titlebar_title)).getText().toString());
        ListView table = detail.findViewById(R.id.ListView_StationZQFragment_data);
        waitUntil("the level table", () -> table.getAdapter() != null && table.getAdapter().getCount() > 0
                && texts(table.getAdapter().getView(0, null, table)).contains("46.24"));
        TextView maxZ = detail.findViewById(R.id.TextView_StationZQFragment_maxZ);
        // Only the prefix is checked: the maximum level 46.24 with its unit, followed by an
        // opening bracket.
        assertTrue(maxZ.getText().toString().startsWith("46.24m("));

        // the title star: 江口 is followed, a tap unfollows it and another follows it again
        View star = detail.findViewById(R.id.Button_titlebar_rightBtn);
        // The star is a toggle. Each tap is checked twice: by its toast, and by the favorites
        // table that follows() reads.
        star.performClick();
        waitUntil("unfollowed", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follows("60100100"));
        star.performClick();
        waitUntil("followed", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follows("60100100"));

        // landscape chart: the forecast line joins the measured level
        detail.findViewById(R.id.LinearLayout_StationZQFragment_fullScreen).performClick();
        StationZQActivity full = follow(StationZQActivity.class);
        ViewGroup chart = full.findViewById(R.id.LinearLayout_StationZQFragment_chartContainer);
        waitUntil("the landscape chart", () -> chart.getChildCount() == 1);
        // Series index 6 of the landscape chart is read as the forecast. Its first point is 46.3
        // and its last is 46.8.
        XYSeries forecast = ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(6);
        assertEquals(46.8, forecast.getY(forecast.getItemCount() - 1), 0.001);
        assertEquals(46.3, forecast.getY(0), 0.001);
    }

    @Test
    public void searchesStationsAndFollowsOne() {
        server.put("stations", row("STCD", "60300100", "STNM", "沙市", "STTP", "ZQ", "RVNM", "长江", "HNNM", "长江", "stnmSpell", "ss"));
        MainActivity main = openTab(3);
        waitUntil("the followed stations", () -> ((ListView) main.findViewById(R.id.ListView_RiverStationFragment_list)).getAdapter() != null);
        titleButton(main, R.id.Button_titlebar_rightBtn).performClick();
        AllStationOnLineActivity all = follow(AllStationOnLineActivity.class);
        TextView field = all.findViewById(R.id.AutoCompleteTextView_AllStationActivity_search);
        View go = all.findViewById(R.id.btn_serch);

        // With an empty field, the search only raises the "请输入搜索内容" toast, and nothing below
        // depends on a result from it.
        go.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        field.setText("沙市");
        go.performClick();
        ListView found = all.findViewById(R.id.PullableListView_Search);
        waitUntil("the search result", () -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // One result row reads: name, code, river, station kind in brackets, then the basin name
        // with two trailing spaces.
        assertEquals("沙市\n60300100\n长江\n(水文站)\n长江  \n", rowTexts(found, 0));

        found.getAdapter().getView(0, null, found).findViewById(R.id.iv_favorite).performClick();
        // the app keeps the new follow (with its fid) once the server's answer is in
        waitUntil("沙市 followed", () -> follows("60300100") && new FavoriteManager().isInFavorite("60300100"));
        found.getAdapter().getView(0, null, found).findViewById(R.id.iv_favorite).performClick();
        waitUntil("沙市 unfollowed", () -> !follows("60300100"));

        // A tap on the row body opens the detail screen on tab 0. It passes the station code and
        // the river type taken from the result.
        found.getAdapter().getView(0, null, found).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("60300100", open.getStringExtra("stationCode"));
        assertEquals(StationModel.STATION_TYPE_RIVER, open.getIntExtra("stationType", 0));
        assertEquals(0, open.getIntExtra("tab", -1));
    }

    private StationDetailActivity openDetail(String stcd, String name, int type, Date start, Date end) {
        // The user is signed in before launch. The start and end Dates travel as Serializable
        // extras, and the reservoir cases pass null for both.
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class);
        i.putExtra("stationCode", stcd);
        i.putExtra("stationName", name);
        i.putExtra("stationType", type);
        i.putExtra("byPassStartTime", start);
        i.putExtra("byPassEndTime", end);
        return launch(i);
    }

    private static void openTab(StationDetailActivity detail, String label) {
        ViewGroup tabs = detail.findViewById(R.id.YCTabBar_StationDetailActivity_tabbar);
        // Tabs are matched by their visible text, and the first one containing the label is
        // clicked; if none matches, the helper fails.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(label)) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    @Test
    public void showsAStationsRainfallAndProperties() {
        Date start = daysAgoAt8(10);
        // The two readings fall at +2 h and +3 h inside the 12-hour window that starts at 08:00
        // ten days ago.
        rain("60100100", new Date(start.getTime() + 2 * HOUR), 8.5);
        rain("60100100", new Date(start.getTime() + 3 * HOUR), 4.0);
        StationDetailActivity detail = openDetail("60100100", "江口", StationModel.STATION_TYPE_RIVER, start, new Date(start.getTime() + 12 * HOUR));

        openTab(detail, "雨量");
        ViewGroup chart = detail.findViewById(R.id.LinearLayout_StationPrecipitationFragment_chartContainer);
        waitUntil("the rainfall bars", () -> chart.getChildCount() == 1);
        XYSeries bars = ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(0);
        assertEquals(2, bars.getItemCount());
        // The series has two points, yet its first bar is 12.5, which equals 8.5 + 4.0, the total
        // of both readings.
        assertEquals(12.5, bars.getY(0), 0.001);

        openTab(detail, "测站特性");
        TextView warning = detail.findViewById(R.id.TextView_StationPropertyFragment_waningZ);
        // The warning label counts as loaded once its text ends in "m", since the asserted value
        // "47.50m" carries that unit.
        waitUntil("the station's properties", () -> warning.getText().toString().endsWith("m"));
        assertEquals("47.50m", warning.getText().toString());
        assertEquals("水文站", ((TextView) detail.findViewById(R.id.TextView_StationPropertyFragment_stationType)).getText().toString());
        assertEquals("长江左岸江口镇", ((TextView) detail.findViewById(R.id.TextView_StationPropertyFragment_stationAddress)).getText().toString());
        assertEquals("8000m³/s", ((TextView) detail.findViewById(R.id.TextView_StationPropertyFragment_guaranteeQ)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.LinearLayout_StationPropertyFragment_riverStationLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.LinearLayout_StationPropertyFragment_reservoirStationLayout).getVisibility());

        // a second station's screen shows that station's own pages
        StationDetailActivity other = openDetail("60100300", "清溪水库", StationModel.STATION_TYPE_RESERVOIR, null, null);
        openTab(other, "工程特性");
        waitUntil("the reservoir's properties", () -> other.findViewById(R.id.LinearLayout_StationPropertyFragment_reservoirStationLayout) != null
                && other.findViewById(R.id.LinearLayout_StationPropertyFragment_reservoirStationLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsAReservoirsApprovalAndLevelStorageCurve() throws Exception {
        StationDetailActivity detail = openDetail("60100300", "清溪水库", StationModel.STATION_TYPE_RESERVOIR, null, null);

        openTab(detail, "调度批复");
        PDFView pdf = detail.findViewById(R.id.pdfView);
        // The viewer's loaded file marks the end of the download. That file is expected at the app
        // folder path plus the MD5 of the file name "qingxi-dispatch.pdf".
        waitUntil("the approval PDF", () -> pdf.getLoadedFile() != null);
        File file = pdf.getLoadedFile();
        assertEquals(View.GONE, detail.findViewById(R.id.TextView_ApprovalFragment_noApproval).getVisibility());
        assertEquals(new File(PathUtil.getFolderPathOfAPP() + MD5.getMD5("qingxi-dispatch.pdf")), file);
        // the file that stubs/data holds under the name asked for
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/qingxi-dispatch.pdf")), Files.readAllBytes(file.toPath()));

        openTab(detail, "库容曲线");
        ListView table = detail.findViewById(R.id.ListView_WChartFragment_data);
        waitUntil("the level-storage table", () -> table.getAdapter() != null);
        // There are six level-storage rows. The row at index 2 begins with "3", so the first
        // column numbers rows from 1.
        assertEquals(6, table.getAdapter().getCount());
        String third = texts(table.getAdapter().getView(2, null, table));
        assertTrue(third, third.startsWith("3\n2020-01-01\n150.00\n10.9"));
        ViewGroup chart = detail.findViewById(R.id.LinearLayout_WChartFragment_chartContainer);
        GraphicalView curve = (GraphicalView) chart.getChildAt(0);
        assertEquals(6, curve.getDataset().getSeriesAt(0).getItemCount());
        // Moving the chart mark to point 4, the fifth of six, updates the readouts: level 160.00
        // and a storage value starting with 15.
        curve.getGraphicalViewCallback().onXYChartMarkMove(4);
        assertEquals("160.00", ((TextView) detail.findViewById(R.id.TextView_WChartFragment_RZ)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.TextView_WChartFragment_W)).getText().toString().startsWith("15"));
    }

    /** The table row of today (MM-dd as the app and the server write dates). */
    private static String todayRow(ListView table) {
        // Rows start with the MM-dd of the device clock. When no row matches, the method returns a
        // message instead of throwing, so waitUntil predicates see false and keep polling.
        String monthDay = new SimpleDateFormat("MM-dd").format(new Date());
        for (int i = 0; i < table.getAdapter().getCount(); i++) {
            String row = texts(table.getAdapter().getView(i, null, table));
            if (row.startsWith(monthDay)) {
                return row;
            }
        }
        return "no row for " + monthDay;
    }

    @Test
    public void comparesARiverStationWithPastYears() {
        // Data is seeded for the same month and day in the last two calendar years, plus a reading
        // at 08:00 today.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        String monthDay = new SimpleDateFormat("MM-dd").format(new Date());
        server.put("riverr", row("STCD", "60100100", "TM", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00:00", "Z", 46.02, "Q", 3580));
        server.put("hydzc", row("STCD", "60100100", "DT", lastYear + "-" + monthDay, "Z", 41.11));
        server.put("hydqc", row("STCD", "60100100", "DT", lastYear + "-" + monthDay, "Q", 1980));
        server.put("hydzc", row("STCD", "60100100", "DT", (lastYear - 1) + "-" + monthDay, "Z", 39.5));
        server.put("hydqc", row("STCD", "60100100", "DT", (lastYear - 1) + "-" + monthDay, "Q", 1700));
        StationDetailActivity detail = openDetail("60100100", "江口", StationModel.STATION_TYPE_RIVER, null, null);

        openTab(detail, "历史同期");
        ViewGroup chart = detail.findViewById(R.id.LinearLayout_IntervalCompareFragment_chartContainer);
        waitUntil("this year's line", () -> chart.getChildCount() == 1);
        ListView table = detail.findViewById(R.id.ListView_IntervalCompareFragment_data);
        waitUntil("today's level", () -> table.getAdapter() != null && todayRow(table).contains("46.02"));

        detail.findViewById(R.id.LinearLayout_IntervalCompareFragment_filter).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ViewGroup boxes = years.findViewById(R.id.LinearLayout_IntervalCompareFilter_buttons);
        // two past years ticked one after the other, the second before the first one's answer is in
        ((CompoundButton) boxes.findViewWithTag(lastYear)).setChecked(true);
        ((CompoundButton) boxes.findViewWithTag(lastYear - 1)).setChecked(true);
        // Three series stand for this year and the two ticked past years. Today's row must show
        // both past levels before the titles are checked.
        waitUntil("the past years' lines", () -> ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesCount() == 3
                && todayRow(table).contains("41.11") && todayRow(table).contains("39.50"));
        assertEquals(String.valueOf(lastYear), ((TextView) detail.findViewById(R.id.TextView_IntervalCompareFragment_title1)).getText().toString());
        assertEquals(String.valueOf(lastYear - 1), ((TextView) detail.findViewById(R.id.TextView_IntervalCompareFragment_title2)).getText().toString());
        // The row columns are month-day, this year, last year, then the year before, with each
        // level written to two decimals (39.5 becomes 39.50).
        assertEquals(monthDay + "\n46.02\n41.11\n39.50\n", todayRow(table));

        ((CompoundButton) years.findViewById(R.id.ToggleButton_IntervalCompareDialog_01)).setChecked(true);
        waitUntil("the 30-year mean", () -> ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesCount() == 4);
        assertEquals("30年均值", ((TextView) detail.findViewById(R.id.TextView_IntervalCompareFragment_title3)).getText().toString());
        assertTrue(todayRow(table), todayRow(table).contains("44.00"));

        detail.findViewById(R.id.Button_IntervalCompareFragment_mode).performClick();
        // Tag 1 in the mode dialog switches the table to flow, and the mode button then reads
        // "流量(m³/s)▼".
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        assertEquals("流量(m³/s)▼", ((TextView) detail.findViewById(R.id.Button_IntervalCompareFragment_mode)).getText().toString());
        String flows = todayRow(table);
        // Flows follow the same column order as levels: 3580 today, 1980 and 1700 for the past
        // years, and 2500 for the 30-year mean.
        assertEquals(monthDay + "\n3580\n1980\n1700\n2500\n", flows);

        // the station list's comparison screen asks for the station that it was opened with
        server.put("riverr", row("STCD", "60300100", "TM", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00:00", "Z", 33.3, "Q", 900));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StationIntervalCompareActivity.class);
        StationIntervalCompareActivity compare = launch(i.putExtra("stationCode", "60100100").putExtra("stationName", "江口"));
        ListView rows = compare.findViewById(R.id.ListView_IntervalCompareFragment_data);
        waitUntil("today's level", () -> rows.getAdapter() != null && todayRow(rows).contains("46.02"));
    }
}
