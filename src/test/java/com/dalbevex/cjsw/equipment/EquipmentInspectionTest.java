/*
 * Drives the equipment-inspection screens against the stub server and checks what they show. It
 * covers progress by agency, leading to an agency's stations and one station's results; progress
 * by check kind; the item distribution for a picked year; and the year switch on a station's
 * results. One test calls EquipmentServiceManager.setHomeReportData directly with hand-built cards
 * to check the fallback slice color. The other tests sign in, launch a screen, wait with waitUntil
 * for the server's answers and follow each screen the app starts. The numbers asserted are those
 * the seed data yields.
 */
package com.dalbevex.cjsw.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AnnualInspectionCompletedActivity;
import com.dalbevex.cjsw.Activity.EquipmentInspectionDetailActivity;
import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.HydrometryStationActivity;
import com.dalbevex.cjsw.Activity.ProjectDistributionListActivity;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.StCompletionCard;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;

/** Inspection progress by agency, by check kind, the distribution of items and one station's results. */
@Config(qualifiers = "w360dp-h800dp") // a phone's height: the station lists sit below a pie chart and its cards
public class EquipmentInspectionTest extends EquipmentTestBase {
    /**
     * Worked out when the class loads, not fixed, so the year pickers and the CYEAR extra match
     * the clock the test runs under. LAST_YEAR is one less, parsed back from YEAR.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    private static final String LAST_YEAR = String.valueOf(Integer.parseInt(YEAR) - 1);

    /** IndexHyFragment's 装备检查 tile, signed in. */
    private EquipmentInspectionHomeActivity openInspection() {
        signIn();
        return launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentInspectionHomeActivity.class));
    }

    /** Taps 详情 beside the named row. */
    private static void detailOf(View root, String name) {
        // Waits for the row first because it arrives with a server answer. The 详情 view is looked
        // up in the parent of the name's view, so both must sit in the same row layout.
        waitUntil(name, () -> find(root, name) != null);
        ((View) find(root, name).getParent()).findViewById(R.id.tv_detail).performClick();
    }

    /** Taps the 时间 row until the year list has arrived, then picks the year. */
    private static void pickYear(View timeRow, String year) {
        // Each poll taps the row again only while the dialog lacks the year. A tap made before the
        // years arrived is therefore retried, and the loop stops once the year shows, without
        // opening another dialog.
        waitUntil("the years", () -> {
            if (!dialogShows(year)) {
                timeRow.performClick();
            }
            return dialogShows(year);
        });
        tap(dialog(), year);
    }

    private static int rows(View list) {
        ListView l = (ListView) list;
        // -1 means no adapter is set yet. This keeps it apart from an adapter with 0 rows, which
        // aCompletionCardFiltersTheStationList waits for.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    @Test
    public void agencyProgressLeadsToTheAgencysStationsAndAStationsResults() {
        EquipmentInspectionHomeActivity home = openInspection();
        View page = home.institutionalProgress.getView();
        waitUntil("progress by agency", () -> find(page, "宜宾分局") != null);
        // The pie's center must read 3/6 for all agencies together, and the bar chart must hold 2
        // entries.
        assertEquals("3/6", String.valueOf(((PieChart) page.findViewById(R.id.chart_pic1)).getCenterText()));
        assertEquals(2, ((BarChart) page.findViewById(R.id.bar_chart)).getData().getEntryCount());

        detailOf(page, "宜宾分局");
        AnnualInspectionCompletedActivity annual = follow(AnnualInspectionCompletedActivity.class);
        View stations = annual.findViewById(R.id.PullableListView_list);
        // Both the count and the name are waited for, so 2 rows that do not yet show the seeded
        // names do not end the wait.
        waitUntil("the agency's stations", () -> rows(stations) == 2 && find(stations, "江口") != null);
        // The 2/3 is read from tv_text2 in the same parent as the name, so it belongs to that
        // station's own row.
        assertEquals("2/3", String.valueOf(((TextView) ((View) find(stations, "江口").getParent()).findViewById(R.id.tv_text2)).getText()));

        tap(stations, "江口");
        EquipmentInspectionDetailActivity detail = follow(EquipmentInspectionDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // texts joins every shown text with a newline in layout order. The expected strings below
        // therefore list each item followed by its own lines, such as 水尺完好(1/1) then 检查记录表.
        waitUntil("the station's items", () -> texts(screen).contains("缆道运行(0/1)"));
        assertEquals("江口[60100100]", String.valueOf(((TextView) detail.findViewById(R.id.tv_ags)).getText()));
        assertTrue(texts(detail.findViewById(R.id.ll_completed_items)).contains("水尺完好(1/1)\n检查记录表\n流速仪检定(1/1)"));
        // The station's pie center must match the 2/3 shown in its row on the agency list.
        assertEquals("2/3", String.valueOf(((PieChart) detail.findViewById(R.id.chart_pic1)).getCenterText()));

        // 切换测站 offers the unit's stations, searched by its name, and shows the one picked
        detail.findViewById(R.id.ll_ags).performClick();
        // After returnResult the header must show the picked station with its code in brackets.
        HydrometryStationActivity picker = follow(HydrometryStationActivity.class);
        View offered = picker.findViewById(R.id.HydrometryStationActivity_PullableListView);
        waitUntil("the unit's stations", () -> find(offered, "石门") != null);
        tap(offered, "石门");
        returnResult(detail, picker);
        assertEquals("石门[60100200]", String.valueOf(((TextView) detail.findViewById(R.id.tv_ags)).getText()));
    }

    @Test
    public void aCardWithoutAColorGetsAGraySlice() {
        EquipmentInspectionHomeActivity home = openInspection();
        LinearLayout rows = new LinearLayout(home);
        PieChart pie = new PieChart(home);
        // under type 1 the last card has no COLOR; under type 2 card 0, whose color the rest take
        for (int type : new int[]{1, 2}) {
            // The same rows layout and pie serve both runs. So 3 children after the second run
            // require the call to replace the rows rather than add to them, and slice 1 must be
            // gray in both runs.
            ConfiguredModel model = new ConfiguredModel();
            model.CENTERNUMS = "3/6";
            model.CARD = new ArrayList<>();
            for (String[] c : new String[][]{{"应检项目", "6", type == 1 ? "#3F8EF7" : ""}, {"已完成", "3", "#4CAF50"}, {"未完成", "3", type == 1 ? "" : "#F44336"}}) {
                StCompletionCard card = new StCompletionCard();
                card.LABEL = c[0];
                card.VALUE = c[1];
                card.COLOR = c[2];
                model.CARD.add(card);
            }
            new EquipmentServiceManager().setHomeReportData(home, model, rows, pie, type);
            assertEquals(3, rows.getChildCount());
            assertEquals(Color.GRAY, pie.getData().getDataSet().getColor(1));
        }
    }

    @Test
    public void aCompletionCardFiltersTheStationList() {
        signIn();
        AnnualInspectionCompletedActivity annual = launch(new Intent(RuntimeEnvironment.getApplication(), AnnualInspectionCompletedActivity.class)
                .putExtra("year", YEAR).putExtra("agnm", "全部"));
        View stations = annual.findViewById(R.id.PullableListView_list);
        // The wait needs 3 rows and the cards together, so the taps below cannot land before the
        // cards exist.
        waitUntil("all stations and the cards", () -> rows(stations) == 3 && find(annual.findViewById(R.id.ll_layout_data1), "已完成") != null);
        tap(annual.findViewById(R.id.ll_layout_data1), "已完成");
        // As these waits expect, none of the 3 stations is complete: 已完成 empties the list and 未完成
        // brings all 3 back.
        waitUntil("completed stations", () -> rows(stations) == 0);
        tap(annual.findViewById(R.id.ll_layout_data1), "未完成");
        waitUntil("incomplete stations", () -> rows(stations) == 3);
    }

    @Test
    public void kindProgressLeadsToTheStationsOfAnItem() {
        EquipmentInspectionHomeActivity home = openInspection();
        tap(home.tabBar, "项目进度");
        View page = home.projectProgressFragment.getView();
        waitUntil("the first kind's items", () -> find(page, "缆道运行") != null);
        // The second chart of the kinds page holds one entry for each of its 2 bars.
        assertEquals(2, ((BarChart) page.findViewById(R.id.bar_chart2)).getData().getEntryCount());
        // 缆道运行 must show 1 due, 0 done and 1 left, in the order the card lays them out.
        assertTrue(texts(page).contains("缆道运行\n详情\n应检项目\n1\n已完成\n0\n未完成\n1"));

        detailOf(page, "缆道运行");
        AnnualInspectionCompletedActivity annual = follow(AnnualInspectionCompletedActivity.class);
        // The item's name carries over into the list screen's header.
        assertEquals("缆道运行", String.valueOf(((TextView) annual.findViewById(R.id.tv_pro)).getText()));
        View stations = annual.findViewById(R.id.PullableListView_list);
        waitUntil("the item's stations", () -> rows(stations) == 1 && find(stations, "江口") != null);
        assertTrue(texts(stations).contains("0/1"));
    }

    @Test
    public void distributionOfThePickedYearListsTheStationsOfAnItem() {
        EquipmentInspectionHomeActivity home = openInspection();
        tap(home.tabBar, "项目分布");
        View page = home.projectDistributionFragment.getView();
        // The year is picked before the counts are awaited, so the counts checked are those of the
        // picked year.
        pickYear(page.findViewById(R.id.ll_time3), YEAR);
        assertEquals(YEAR, String.valueOf(((TextView) page.findViewById(R.id.tv_time3)).getText()));
        waitUntil("the item counts of the year", () -> texts(page).contains("水尺完好\n详情\n应检项目\n3\n已完成\n2\n未完成\n1"));

        detailOf(page, "水尺完好");
        ProjectDistributionListActivity list = follow(ProjectDistributionListActivity.class);
        View stations = list.findViewById(R.id.lv_list);
        waitUntil("the item's stations", () -> rows(stations) == 3);
        // tv_count must agree with the 3 rows of the list.
        assertEquals("3", String.valueOf(((TextView) list.findViewById(R.id.tv_count)).getText()));
        tap(stations, "荆江");
        EquipmentInspectionDetailActivity detail = follow(EquipmentInspectionDetailActivity.class);
        waitUntil("the station's items", () -> texts(detail.findViewById(R.id.ll_incompleted_items)).contains("流速仪检定(0/1)"));
        // The year picked on the distribution page carries through the list into the station's
        // results.
        assertEquals(YEAR, String.valueOf(((TextView) detail.findViewById(R.id.tv_time)).getText()));
    }

    @Test
    public void stationResultsFollowThePickedYear() {
        signIn();
        // The station is handed over as a ConfiguredModel extra built here; CYEAR starts the
        // screen at this year.
        ConfiguredModel station = new ConfiguredModel();
        station.IID = "60100100";
        station.INM = "江口";
        station.AGCD = "011100";
        station.CYEAR = YEAR;
        EquipmentInspectionDetailActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), EquipmentInspectionDetailActivity.class)
                .putExtra("configuredModel", station));
        View incomplete = detail.findViewById(R.id.ll_incompleted_items);
        waitUntil("this year's items", () -> texts(incomplete).contains("缆道运行(0/1)"));

        pickYear(detail.findViewById(R.id.ll_time), LAST_YEAR);
        // This is equals, not contains: for last year the incomplete list holds nothing but the
        // empty-state text.
        waitUntil("last year's items", () -> texts(incomplete).equals("暂无数据\n"));
        assertEquals("水尺完好(1/1)\n检查记录表\n", texts(detail.findViewById(R.id.ll_completed_items)));
        // The item left over from this year must not remain anywhere on the screen after the
        // switch.
        assertFalse(texts(detail.getWindow().getDecorView()).contains("流速仪检定"));
    }
}
