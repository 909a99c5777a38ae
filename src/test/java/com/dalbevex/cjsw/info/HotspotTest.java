/*
 * Checks two lists reached from the main menu. The first shows hotspot stations, split into river
 * and reservoir lists, each row with its newest reading. The second shows stations whose latest
 * level is over their warning or flood-limit level. Tests seed station, hotspot and reading rows
 * into the fake server's tables and compare the listed texts; groups such as 荆江 and 清溪水库 and the
 * 荆江 warning level come from rows the server already holds. Tapping a row's display layout must
 * start StationDetailActivity with the station code in the stationCode extra.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.AboveWarningActivity;
import com.dalbevex.cjsw.Activity.HotspotNewActivity;
import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCTabBar;

import org.junit.Test;

import java.time.LocalDate;

/** Hotspot stations with their latest readings, and stations above their warning level. */
public class HotspotTest extends InfoTestBase {

    @Test
    public void hotspotListsRiverAndReservoirStationsWithLatestReadings() {
        // the list's window ends at the next hour in GMT+8 fields, read in the device's zone
        String tm = hoursFromNow(-8);
        // With STTP ZQ, 沙市 is expected in the river list; 白鹤水库 below uses RR and is expected among
        // reservoirs.
        server.put("stations", row("STCD", "60300100", "STNM", "沙市", "STTP", "ZQ", "RVNM", "长江", "HNNM", "长江"));
        // The hotspot row links station 60300100 to hgid 1.
        server.put("hotspots", row("hgid", 1, "stcd", "60300100", "orderNumber", 4));
        server.put("riverr", row("STCD", "60300100", "TM", tm, "Z", 42.17, "Q", 21000, "WPTN", "5"));

        HotspotNewActivity hotspot = openTile(4, HotspotNewActivity.class);
        ListView river = hotspot.findViewById(R.id.ListView_RiverStationFragment_list);
        waitUntil("the latest reading", () -> texts(river).contains("42.17"));
        assertTrue(texts(river).startsWith("荆江\n长江\n"));
        // tm.substring(5, 16) is the MM-dd HH:mm part that the row shows, with the year and the
        // seconds dropped.
        assertTrue(texts(river).contains("沙市\n长江\n" + tm.substring(5, 16) + "\n42.17\n21000\n"));
        assertFalse(texts(river).contains("清溪水库"));
        ListView reservoir = hotspot.findViewById(R.id.ListView_ReservoirStationFragment_list);
        assertTrue(texts(reservoir).startsWith("清溪水库\n清江\n"));

        // Child 2 of the river list opens 沙市, whose code 60300100 is checked below.
        river.getChildAt(2).findViewById(R.id.LinearLayout_IndexFragmentItem_displayLayout).performClick();
        Intent detail = shadowOf(hotspot).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("60300100", detail.getStringExtra("stationCode"));
    }

    /** Today's month and a day number off by the given days, as the app reads it (day 0 or 32 rolls over). */
    private static String monthDay(LocalDate today, int days) {
        // For month 6 day 15, days -1 and 1 give 0614 and 0616.
        return String.format("%02d%02d", today.getMonthValue(), today.getDayOfMonth() + days);
    }

    @Test
    public void aboveWarningListsStationsOverTheirLimitsAndOpensOne() {
        // 白鹤水库 is over the flood limit of the season containing today, though under its fixed one
        LocalDate today = LocalDate.now();
        // (m + 5) % 12 + 1 is six months from today's month, e.g. 3 gives 9 and 8 gives 2, so the
        // 125.0 season (days 01 to 28) never contains today.
        String otherMonth = String.format("%02d", (today.getMonthValue() + 5) % 12 + 1);
        server.put("stations", row("STCD", "61000100", "STNM", "白鹤水库", "STTP", "RR", "RVNM", "渔洋河", "HNNM", "长江"));
        String tm = hoursFromNow(-1);
        server.put("rsvrr", row("STCD", "61000100", "TM", tm, "RZ", 120.5, "INQ", 300, "OTQ", 200, "W", 3.2));
        server.put("rsfcch", row("STCD", "61000100", "FSLTDZ", 121.0));
        server.put("rsfsrb", row("STCD", "61000100", "BGMD", otherMonth + "01", "EDMD", otherMonth + "28", "FSLTDZ", 125.0));
        // Today falls in this season, so 120.5 - 120.0 gives the 0.50 excess expected in the
        // reservoir row.
        server.put("rsfsrb", row("STCD", "61000100", "BGMD", monthDay(today, -1), "EDMD", monthDay(today, 1), "FSLTDZ", 120.0));

        AboveWarningActivity above = openTile(5, AboveWarningActivity.class);
        ListView river = above.findViewById(R.id.ListView_AboveWarningActivity_StationList_river);
        waitUntil("river stations", () -> river.getChildCount() > 0);
        // 荆江's latest level 40.50 is over its warning level 40.00; 江口 stays below its own
        assertTrue(texts(river).contains("荆江\n"));
        assertTrue(texts(river).contains("长江\n40.50\n超警戒：　\n警戒水位：\n40.00\n0.50\n"));
        assertFalse(texts(river).contains("江口"));

        ((YCTabBar) above.findViewById(R.id.YCTabBar_AboveWarningActivity_tabbar)).setSelectedItem(1);
        ListView reservoir = above.findViewById(R.id.ListView_AboveWarningActivity_StationList_reservoir);
        assertFalse(river.isShown());
        // Reservoir rows show the full tm, unlike the shortened time in the hotspot list.
        assertTrue(texts(reservoir).contains("白鹤水库\n" + tm + "\n渔洋河\n120.50\n超汛限：\n汛限水位：\n120.00\n0.50\n"));

        // Child 0 of the river list opens station 60200100, a station the server already holds.
        river.getChildAt(0).findViewById(R.id.LinearLayout_AboveWarningItem_displayLayout).performClick();
        Intent detail = shadowOf(above).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("60200100", detail.getStringExtra("stationCode"));
    }
}
