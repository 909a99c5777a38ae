/*
 * Seeds rainfall, river and reservoir readings into a 12-hour window ten days back, sets
 * MainActivity's flood summary tab to that window with pickRange, and checks the counts and the
 * screens each summary row opens. start and end are fixed per test instance, so the seeded times,
 * the picked range and the extras checked on the detail intent all agree. The tab first loads its
 * default summary, so every test waits for it before changing the window.
 */
package com.dalbevex.cjsw.flood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalbevex.cjsw.Activity.AllStationActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Activity.StationDetailPPActivity;
import com.dalbevex.cjsw.Activity.StationPrecipitationActivity;
import com.dalbevex.cjsw.Activity.StationPrecipitationChartActivity;
import com.dalbevex.cjsw.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The flood summary for a time window, the stations of a rainfall band and the max-rain station's chart. */
public class FloodTest extends StationTestBase {
    private final Date start = daysAgoAt8(10);
    /**
     * The window ends 12 hours after start, and every seeded reading falls between 2 and 6 hours
     * in.
     */
    private final Date end = new Date(start.getTime() + 12 * HOUR);

    /** A window that only this test's readings fall in: 江口 30 mm, 石门 12 mm, 白沙 dry; 荆江 above all its marks; 清溪水库 above its flood limit. */
    private MainActivity floodSummaryOfTheWindow() {
        // 江口 gets 18 + 12 = 30 mm (25~50mm band), 石门 12 mm (10~25mm), and 白沙 a 0 mm reading, which
        // makes three rain stations of which two are raining.
        rain("60100100", new Date(start.getTime() + 2 * HOUR), 18.0);
        rain("60100100", new Date(start.getTime() + 5 * HOUR), 12.0);
        rain("60100200", new Date(start.getTime() + 3 * HOUR), 12.0);
        rain("60100400", new Date(start.getTime() + 4 * HOUR), 0.0);
        // 荆江 (60200100) at 45.5 is above all its marks; together with 江口 that gives two river
        // stations in the window.
        river("60200100", new Date(start.getTime() + 6 * HOUR), 45.5, 52000);
        river("60100100", new Date(start.getTime() + 6 * HOUR), 46.0, 3600);
        // The reservoir reading is written straight into rsvrr, using tm for the time, with level
        // RZ 157.0 six hours in.
        server.put("rsvrr", row("STCD", "60100300", "TM", tm(new Date(start.getTime() + 6 * HOUR)), "RZ", 157.0, "INQ", 1200, "OTQ", 900, "W", 13.5));

        MainActivity main = openTab(2);
        TextView countTime = main.findViewById(R.id.TextView_FloodFragment_countTime);
        // The default summary must be in before the window is picked, so the picker acts on a
        // loaded page.
        waitUntil("the first summary", () -> countTime.getText().length() > 0);
        main.findViewById(R.id.Button_FloodFragment_timeStart).performClick();
        pickRange(start, end);
        TextView rainStations = main.findViewById(R.id.TextView_FloodFragment_rainStationCount);
        TextView rivers = main.findViewById(R.id.TextView_FloodFragment_riverStationCount);
        // The counts are CharSequences, hence contentEquals; 3 and 2 only hold once the picked
        // window's answer is shown.
        waitUntil("the window's summary", () -> "3".contentEquals(rainStations.getText()) && "2".contentEquals(rivers.getText()));
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View bandRow(MainActivity main, String band) {
        ViewGroup form = main.findViewById(R.id.LinearLayout_FloodFragment_precipitationLevelForm);
        for (int i = 0; i < form.getChildCount(); i++) {
            // The label must be followed by "\n", so only a row whose first text is exactly the
            // band matches.
            if (texts(form.getChildAt(i)).startsWith(band + "\n")) {
                return form.getChildAt(i);
            }
        }
        throw new AssertionError("no band " + band);
    }

    @Test
    public void showsTheFloodSummaryOfAPickedWindow() {
        MainActivity main = floodSummaryOfTheWindow();
        assertEquals("2", text(main, R.id.TextView_FloodFragment_rainingStationCount));
        assertEquals("25~50mm\n1\n", texts(bandRow(main, "25~50mm")));
        assertEquals("10~25mm\n1\n", texts(bandRow(main, "10~25mm")));
        // The dry 白沙 counts as a rain station but falls in no band, so <10mm stays 0.
        assertEquals("<10mm\n0\n", texts(bandRow(main, "<10mm")));
        assertEquals("江口", text(main, R.id.TextView_FloodFragment_rainMaxStationName));
        assertEquals("30.0", text(main, R.id.TextView_FloodFragment_rainMaxStationPrecipitation));
        // 荆江 alone is over the highest, warning and guaranteed levels, and 清溪水库 alone is over its
        // control level.
        assertEquals("1", text(main, R.id.TextView_FloodFragment_riverStationHighestCount));
        assertEquals("1", text(main, R.id.TextView_FloodFragment_riverStationWarningCount));
        assertEquals("1", text(main, R.id.TextView_FloodFragment_riverStationGuaranteeCount));
        assertEquals("1", text(main, R.id.TextView_FloodFragment_reservoirStationControlCount));
        View highest = main.findViewById(R.id.View_FloodFragment_riverStationHighestForm);
        ViewGroup rows = highest.findViewById(R.id.LinearLayout_FloodRiverStation_form);
        assertTrue(texts(rows).contains("荆江"));
        assertTrue(texts(main.findViewById(R.id.View_FloodFragment_reservoirStationControlForm)).contains("清溪水库"));

        // The first row of the highest list is 荆江, and its detail intent carries the picked window
        // as byPassStartTime and byPassEndTime.
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("60200100", detail.getStringExtra("stationCode"));
        assertEquals(start, detail.getSerializableExtra("byPassStartTime"));
        assertEquals(end, detail.getSerializableExtra("byPassEndTime"));

        // a later window without readings shows no station above any mark
        Date dry = daysAgoAt8(20);
        main.findViewById(R.id.Button_FloodFragment_timeStart).performClick();
        pickRange(dry, new Date(dry.getTime() + 12 * HOUR));
        waitUntil("the dry window's summary", () -> "0".equals(text(main, R.id.TextView_FloodFragment_riverStationCount)));
        assertEquals("0", text(main, R.id.TextView_FloodFragment_riverStationHighestCount));
        assertEquals("0", text(main, R.id.TextView_FloodFragment_riverStationWarningCount));
        assertEquals("0", text(main, R.id.TextView_FloodFragment_riverStationGuaranteeCount));
        assertEquals("0", text(main, R.id.TextView_FloodFragment_reservoirStationControlCount));
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        MainActivity main = openTab(2);
        TextView countTime = main.findViewById(R.id.TextView_FloodFragment_countTime);
        waitUntil("the first summary", () -> countTime.getText().length() > 0);
        String shown = text(main, R.id.Button_FloodFragment_timeStart);
        main.findViewById(R.id.Button_FloodFragment_timeEnd).performClick();
        // The picked start comes after the end, so the choice is refused with a toast and the
        // start button keeps its old text.
        pickRange(end, start);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(main, R.id.Button_FloodFragment_timeStart));
    }

    @Test
    public void listsTheStationsOfARainfallBandAndOpensOnesRainfall() {
        MainActivity main = floodSummaryOfTheWindow();
        bandRow(main, "25~50mm").performClick();
        AllStationActivity band = follow(AllStationActivity.class);
        ListView list = band.findViewById(R.id.ListView_AllStationActivity_stationlist);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("江口"));
        assertTrue(texts(row).contains("30.0mm"));
        // Clicks the row through the list, at position 0 with id 0, to open 江口's rainfall.
        list.performItemClick(row, 0, 0);

        StationDetailPPActivity rain = follow(StationDetailPPActivity.class);
        ViewGroup chart = rain.findViewById(R.id.LinearLayout_StationPrecipitationFragment_chartContainer);
        waitUntil("the rainfall chart", () -> chart.getChildCount() == 1);
        // Six-hour bars: readings at 2 and 5 hours fall in the first bar (30.0) and the second bar
        // is empty (0.0).
        assertBars((GraphicalView) chart.getChildAt(0), 30.0, 0.0);
    }

    @Test
    public void chartsTheMaxRainStationAndOpensItFullScreen() {
        MainActivity main = floodSummaryOfTheWindow();
        main.findViewById(R.id.TextView_FloodFragment_rainMaxStationName).performClick();
        StationPrecipitationChartActivity chartScreen = follow(StationPrecipitationChartActivity.class);
        ViewGroup chart = chartScreen.findViewById(R.id.LinearLayout_StationPrecipitationFragment_chartContainer);
        waitUntil("the chart", () -> chart.getChildCount() == 1);
        assertBars((GraphicalView) chart.getChildAt(0), 30.0, 0.0);
        ListView list = chartScreen.findViewById(R.id.ListView_StationPrecipitationFragment_data);
        assertEquals(2, list.getAdapter().getCount());
        // The data list has two rows, the second of which holds the 30 mm.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("30"));
        // the readout of the first 6-hour bar spans those 6 hours, here and on the full screen
        SimpleDateFormat barTime = new SimpleDateFormat("yyyy/M/d H:mm");
        // The readout is the value, then the bar's start and end times in yyyy/M/d H:mm.
        String firstBar = "30.0mm (" + barTime.format(start) + " - " + barTime.format(new Date(start.getTime() + 6 * HOUR)) + ")";
        ((GraphicalView) chart.getChildAt(0)).moveMark(0);
        assertEquals(firstBar, text(chartScreen, R.id.TextView_StationPrecipitationFragment_P));

        chartScreen.findViewById(R.id.LinearLayout_StationPrecipitationFragment_fullScreen).performClick();
        StationPrecipitationActivity full = follow(StationPrecipitationActivity.class);
        ViewGroup fullChart = full.findViewById(R.id.LinearLayout_StationPrecipitationFragment_chartContainer);
        waitUntil("the full-screen chart", () -> fullChart.getChildCount() == 1);
        ((GraphicalView) fullChart.getChildAt(0)).moveMark(0);
        assertEquals(firstBar, text(full, R.id.TextView_StationPrecipitationFragment_P));
        full.findViewById(R.id.LinearLayout_StationPrecipitationFragment_filter).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((ToggleButton) hours.findViewById(R.id.ToggleButton_PrecipitationDialog_03)).setChecked(true);
        assertEquals("12小时", ((TextView) full.findViewById(R.id.TextView_StationPrecipitationFragment_interval)).getText().toString());
        waitUntil("one bar per 12 hours", () -> ((GraphicalView) fullChart.getChildAt(0)).getDataset().getSeriesAt(0).getItemCount() == 1);
        // With one 12-hour bar, both readings sum into a single 30.0.
        assertBars((GraphicalView) fullChart.getChildAt(0), 30.0);
    }

    /**
     * The bar count is checked first, so a missing or extra bar fails before any value is
     * compared, each to within 0.001.
     */
    private static void assertBars(GraphicalView gv, double... values) {
        XYSeries series = gv.getDataset().getSeriesAt(0);
        assertEquals(values.length, series.getItemCount());
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], series.getY(i), 0.001);
        }
    }
}
