/*
 * Covers two rainfall screens against seeded pptn rows. The area test seeds one area and three
 * readings of one station around the 08:00 day boundary. It opens area rainfall twice and checks
 * that the basin list totals only the readings inside the day, then drills into a sub-area and
 * back. The single-station test seeds two stations ten days back and moves the window around them
 * through onDoubleTimeSelect. It then follows the list into a station's chart and the title bar
 * into station search.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AllStationOnLineActivity;
import com.dalbevex.cjsw.Activity.AreaPrecipitationActivity;
import com.dalbevex.cjsw.Activity.SingleRainfallActivity;
import com.dalbevex.cjsw.Activity.StationDetailPPActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.AreaPrecipitationList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

/** Area rainfall drilled down from the basin, and single-station rainfall totals for a window. */
public class RainfallTest extends InfoTestBase {
    /**
     * One day in milliseconds; the second test builds its window ten of these back from now.
     */
    private static final long DAY = 86400_000L;

    @Test
    public void dayAreaRainfallShowsSubAreasAndDrillsDown() {
        // Nulls the static area list, so the screen requests areas again and meets the seeded
        // "areas" row rather than one left by an earlier test.
        HydrologyApplication.areaRainList = null;
        // This seeded area is the one the drill-down later lists first under 上游区间.
        server.put("areas", row("QYID", "111", "QYMZ", "金沙江", "QYQZ", "", "SJFQ", "11"));
        // the day tab shows yesterday from 08:00
        server.put("pptn", row("STCD", "60100500", "TM", hoursFromNow(-24).substring(0, 10) + " 12:00:00", "DRP", 500.0));
        // the day runs on to 08:00 of the next day
        server.put("pptn", row("STCD", "60100500", "TM", hoursFromNow(0).substring(0, 10) + " 08:00:00", "DRP", 100.0));
        // 09:00 lies past the 08:00 end of the day, so this 1000.0 must stay out of the total
        // asserted below.
        server.put("pptn", row("STCD", "60100500", "TM", hoursFromNow(0).substring(0, 10) + " 09:00:00", "DRP", 1000.0));
        // The first instance is kept open only so that the second open happens with one already
        // present.
        AreaPrecipitationActivity earlier = openTile(9, AreaPrecipitationActivity.class);
        waitUntil("the area tabs", () -> earlier.findViewById(R.id.RelativeLayout_AreaPrecipitationDayFragment_content) != null);
        // the screen opened a second time shows its tabs too
        AreaPrecipitationActivity area = openTile(9, AreaPrecipitationActivity.class);
        waitUntil("the area tabs", () -> area.findViewById(R.id.RelativeLayout_AreaPrecipitationDayFragment_content) != null);
        ViewGroup content = area.findViewById(R.id.RelativeLayout_AreaPrecipitationDayFragment_content);
        // content holds one list per drill-down level, so a single child means the top level.
        waitUntil("the basin's areas", () -> content.getChildCount() == 1);
        AreaPrecipitationList basin = (AreaPrecipitationList) content.getChildAt(0);
        ExpandableListAdapter shown = basin.getExpandableListAdapter();
        assertEquals("长江流域", shown.getGroup(0));
        assertEquals(2, shown.getChildrenCount(0));
        Map<?, ?> upper = (Map<?, ?>) shown.getChild(0, 0);
        assertEquals("上游区间", upper.get("name"));
        assertEquals("南港", upper.get("topStationName"));
        // 500.0 at 12:00 yesterday plus 100.0 at 08:00 today gives 600.0. Counting the 09:00
        // reading would give 1600.0.
        assertEquals("600.0mm", upper.get("topPrecipitation"));
        assertEquals("true", upper.get("hasChild"));
        assertEquals("中游区间", ((Map<?, ?>) shown.getChild(0, 1)).get("name"));

        // In the expandable list, flat position 0 is the group and position 1 is its first child,
        // 上游区间.
        shadowOf(basin).performItemClick(1);
        // Drilling down adds a second list whose rows arrive asynchronously, so the wait also
        // requires text in it.
        waitUntil("the sub-areas", () -> content.getChildCount() == 2 && texts(content.getChildAt(1)).length() > 0);
        TextView name = area.findViewById(R.id.TextView_AreaPrecipitationDayFragment_QYMZ);
        assertEquals("上游区间", name.getText().toString());
        assertTrue(texts(content.getChildAt(1)).startsWith("金沙江\n"));
        View back = area.findViewById(R.id.Button_AreaPrecipitationDayFragment_back);
        // Going back drops the second level, restores the basin's name and hides the back button
        // again.
        back.performClick();
        assertEquals(1, content.getChildCount());
        assertEquals("长江流域", name.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void singleStationRainfallListsTotalsForTheWindowAndOpensAStation() {
        // Exactly ten days back. The readings at -240 h and -241 h fall one hour apart at and just
        // before this point, and the ±2 h window built from it covers both.
        long at = System.currentTimeMillis() - 10 * DAY;
        server.put("pptn", row("STCD", "60100400", "TM", hoursFromNow(-240), "DRP", 12.5));
        server.put("pptn", row("STCD", "60100200", "TM", hoursFromNow(-241), "DRP", 30.0));
        SingleRainfallActivity rain = openTile(11, SingleRainfallActivity.class);
        ListView list = rain.findViewById(R.id.lv_list);
        waitUntil("the default window's totals", () -> list.getAdapter() != null);
        Date start = new Date(at - 2 * 3600_000L);
        Date end = new Date(at + 2 * 3600_000L);
        // Calls the picker's callback directly with a null view, skipping the wheels, to set the
        // window.
        rain.onDoubleTimeSelect(null, start, end);
        waitUntil("the window's totals", () -> list.getChildCount() == 2);
        // The 30.0mm row is expected before the 12.5mm row; each row reads name, code in brackets,
        // total, then two area names.
        assertEquals("石门\n(60100200)\n30.0mm\n长江  清江\n白沙\n(60100400)\n12.5mm\n长江  长江\n", texts(list));

        // a start after the end is refused and the list stays
        rain.onDoubleTimeSelect(null, end, start);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        // The refused window leaves the earlier two rows in place.
        assertEquals(2, list.getChildCount());

        // Row 0 opens the chart with that row's code, and the window's start is passed on
        // unchanged as byPassStartTime.
        shadowOf(list).performItemClick(0);
        Intent chart = shadowOf(rain).getNextStartedActivity();
        assertEquals(StationDetailPPActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("60100200", chart.getStringExtra("stationCode"));
        assertEquals(start, chart.getSerializableExtra("byPassStartTime"));

        // The title bar's right button opens station search in mode 3.
        rain.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        Intent search = shadowOf(rain).getNextStartedActivity();
        assertEquals(AllStationOnLineActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(3, search.getIntExtra("mode", 0));
    }
}
