/*
 * Tests the hydrometry statistics tabs and the station search with its product chart, comparing
 * what the screens show with counts computed from the stub server's rows. The count helpers filter
 * the server's station and item rows by agency code, so the expected numbers follow whatever data
 * the server holds. value reads one cell of a statistics tree row, found as the parent of the
 * node's label.
 */
package com.dalbevex.cjsw.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryStationActivity;
import com.dalbevex.cjsw.Activity.HydrometryStatisticsActivity;
import com.dalbevex.cjsw.Activity.ObitmProductQueryActivity;
import com.dalbevex.cjsw.Adapter.HydrometryStatisticsFragmentAdapter;
import com.dalbevex.cjsw.R;

import com.galbenia.Widget.PickerView.DoubleTimePickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.stream.Stream;

/** Measurement statistics and the station directory with its data-product chart. */
public class StatisticsAndStationsTest extends TasksTestBase {

    /**
     * A substring match on AGCDS, so a station whose AGCDS text contains the code anywhere is
     * counted.
     */
    private long stationsOf(String agcd) {
        return server.rows("stations").stream().filter(s -> String.valueOf(s.get("AGCDS")).contains(agcd)).count();
    }

    /** How many stations of the agency have the item. */
    private long stationsWith(String agcd, String obitmcd) {
        // Counts item rows, not distinct stations, and scans the station rows again for each item
        // row.
        return server.rows("stitems").stream().filter(i -> obitmcd.equals(i.get("OBITMCD")) && server.rows("stations").stream()
                .anyMatch(s -> s.get("STCD").equals(i.get("STCD")) && String.valueOf(s.get("AGCDS")).contains(agcd))).count();
    }

    /**
     * column 0 picks value0 and 1 picks value1; any other index throws
     * ArrayIndexOutOfBoundsException, and a label not on the page makes getParent throw
     * NullPointerException.
     */
    private static String value(View page, String node, int column) {
        View row = (View) withText(page, node).getParent();
        int[] cells = {R.id.TextView_HydrometryStatisticsNode_value0, R.id.TextView_HydrometryStatisticsNode_value1};
        return ((TextView) row.findViewById(cells[column])).getText().toString();
    }

    @Test
    public void theStationAndItemTabsExpandTheAgencyTreeNodeByNode() {
        // Adds two Z tasks, 60100200Z901 and 60100200Z902, for station 60100200, stamped with the
        // current time.
        for (int n = 1; n <= 2; n++) {
            server.put("tasks", row("MEANO", "60100200Z90" + n, "STCD", "60100200", "OBITMCD", "Z", "STATUS", "OB",
                    "STTM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        }
        HydrometryStatisticsActivity a = tap(home().findViewById(R.id.LinearLayout04), HydrometryStatisticsActivity.class).get();
        tapText(a.findViewById(R.id.YCTabBar_HydrometryStatisticsActivity_tabbar), "测站统计");
        HydrometryStatisticsFragmentAdapter pages = (HydrometryStatisticsFragmentAdapter) ((ViewPager) a.findViewById(R.id.ViewPager_Fragment_container)).getAdapter();
        View page = pages.stationFragment.getView();
        waitUntil("the bureaus", () -> withText(page, "上游水文水资源勘测局") != null);
        // Branches are absent until their bureau is tapped, so the tree starts collapsed at the
        // bureau level.
        assertTrue(withText(page, "宜宾分局") == null);

        tapText(page, "上游水文水资源勘测局");
        waitUntil("the bureau's branches", () -> withText(page, "宜宾分局") != null);
        View branch = (View) withText(page, "宜宾分局").getParent();
        // The branch row's texts must include its station count, computed from the server rows for
        // agency 011100.
        assertTrue(texts(branch).contains(String.valueOf(stationsOf("011100"))));
        assertTrue(withText(page, "江口") == null);

        tapText(page, "宜宾分局");
        waitUntil("the branch's stations", () -> withText(page, "江口") != null && withText(page, "石门") != null);
        assertTrue(withText(page, "荆州分局") == null);

        tapText(a.findViewById(R.id.YCTabBar_HydrometryStatisticsActivity_tabbar), "项目统计");
        View items = pages.itemsFragment.getView();
        waitUntil("the bureaus", () -> withText(items, "上游水文水资源勘测局") != null);
        tapText(items, "上游水文水资源勘测局");
        waitUntil("the bureau's branches", () -> withText(items, "宜宾分局") != null);
        assertEquals(String.valueOf(stationsWith("011100", "Z")), value(items, "宜宾分局", 0));
        tapText(items, "宜宾分局");
        waitUntil("the branch's stations", () -> withText(items, "石门") != null);
        // The station row marks the item with ● in column 0 and leaves column 1 empty.
        assertEquals("●", value(items, "石门", 0));
        assertEquals("", value(items, "石门", 1));
    }

    @Test
    public void aStationFoundByNameChartsItsDataAndARangeStartingAfterItsEndIsRefused() {
        HydrometryStationActivity search = tap(home().findViewById(R.id.LinearLayout05), HydrometryStationActivity.class).get();
        ListView list = (ListView) search.findViewById(R.id.HydrometryStationActivity_PullableListView);
        // More than one row means the whole directory has loaded before the search narrows it to
        // one.
        waitUntil("the station directory", () -> count(list) > 1);
        ((TextView) search.findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search)).setText("江口");
        search.findViewById(R.id.btn_serch).performClick();
        waitUntil("the found station", () -> count(list) == 1);

        ObitmProductQueryActivity chart = tap(row(list, "江口"), ObitmProductQueryActivity.class).get();
        assertEquals("江口", ((TextView) chart.findViewById(R.id.TextView_titlebar_title)).getText().toString());
        ListView data = (ListView) chart.findViewById(R.id.ListView_ObitmProductQueryActivity_data);
        // The expected row count is the number of distinct first-16-character TM values across the
        // level and rain rows of 60100100, so a level and a rain reading in the same minute share
        // one row.
        long times = Stream.concat(server.rows("riverr").stream(), server.rows("pptn").stream())
                .filter(r -> "60100100".equals(r.get("STCD"))).map(r -> String.valueOf(r.get("TM")).substring(0, 16)).distinct().count();
        waitUntil("the station's level, flow and rain by time", () -> count(data) == times);
        // The latest reading is picked by comparing TM as strings. Its Z with two decimals and m,
        // for example 47.1 giving 47.10m, must be the header, and its Q must appear in the first
        // row.
        Map<String, Object> last = server.rows("riverr").stream().filter(r -> "60100100".equals(r.get("STCD")))
                .max(Comparator.comparing(r -> String.valueOf(r.get("TM")))).get();
        assertEquals(String.format("%.2fm", ((Number) last.get("Z")).doubleValue()), ((TextView) chart.findViewById(R.id.tv_top_text1)).getText().toString());
        assertTrue(texts(data.getAdapter().getView(0, null, data)).contains(String.valueOf(last.get("Q"))));

        TextView start = (TextView) chart.findViewById(R.id.Button_ObitmProductQueryActivity_timeStart);
        String shown = start.getText().toString();
        start.performClick();
        // The picker is read from the screen's timePickerView field after the start button has
        // created it.
        DoubleTimePickerView picker = field(chart, "timePickerView");
        Calendar later = Calendar.getInstance();
        // A start 30 days ahead lies after the shown end, so confirming must be refused with the
        // toast and leave the start text unchanged.
        later.add(Calendar.DAY_OF_MONTH, 30);
        picker.setTimeStart(later.getTime());
        tapText(picker.getWindow().getDecorView(), "确定");
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, start.getText().toString());
    }
}
