/*
 * Drives the multi-station comparison end to end against the test server. One river reading and
 * one reservoir reading are seeded at the same whole hour, and the compare screen is opened from
 * menu tile 7. Stations are added through the editor, which opens the station picker for each one.
 * Because started activities do not return on their own under Robolectric, each answer is carried
 * back by hand with receiveResult: picker to editor inside pick, and editor to compare screen in
 * the test. Rows of the result table are looked up by their "time" key through slot, so the checks
 * do not depend on row order.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AllStationActivity;
import com.dalbevex.cjsw.Activity.CompareEditorActivity;
import com.dalbevex.cjsw.Activity.MultiStationCompareActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stations picked in the editor are queried for the range and shown as lines and table columns. */
public class MultiStationTest extends InfoTestBase {

    /** Adds a station through the picker (AllStationActivity mode 2) and hands its answer back to the editor. */
    private void pick(CompareEditorActivity editor, String name) {
        editor.findViewById(R.id.LinearLayout_CompareEditorActivity_addStation).performClick();
        AllStationActivity picker = follow(AllStationActivity.class);
        // The editor must pass mode 2; the default of 0 makes a missing extra fail here.
        assertEquals(2, picker.getIntent().getIntExtra("mode", 0));
        ListView list = picker.findViewById(R.id.ListView_AllStationActivity_stationlist);
        waitUntil("the stations", () -> list.getAdapter() != null);
        // Walks the adapter's rows until one whose "stationName" equals the wanted name, so the
        // click below lands on that station whatever the list order.
        int pos = 0;
        while (!name.equals(((Map<?, ?>) list.getItemAtPosition(pos)).get("stationName"))) {
            pos++;
        }
        shadowOf(list).performItemClick(pos);
        // The picker's own intent stands as the request, and its result code and intent reach the
        // editor as if the picker had returned.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedStationsShowTheirReadingsSideBySide() {
        // Nulls the static station list, so this test does not reuse a list an earlier test left
        // in that field.
        HydrologyApplication.stationList = null;
        // a whole hour inside the default range, whose end is the next hour in GMT+8 fields read in the device's zone
        String hour = hoursFromNow(-8).substring(0, 13) + ":00:00";
        // Both readings share that hour. The asserts below expect Z and RZ in the default view and
        // Q and INQ after switching to flow.
        server.put("riverr", row("STCD", "60200100", "TM", hour, "Z", 41.11, "Q", 21000, "WPTN", "5"));
        server.put("rsvrr", row("STCD", "60100300", "TM", hour, "RZ", 157.77, "INQ", 950, "OTQ", 640, "RWPTN", "5"));

        MultiStationCompareActivity compare = openTile(7, MultiStationCompareActivity.class);
        CompareEditorActivity editor = follow(CompareEditorActivity.class);
        pick(editor, "荆江");
        pick(editor, "清溪水库");
        ListView chosen = editor.findViewById(R.id.ListView_CompareEditorActivity_stationList);
        // The editor's list is filled asynchronously, so the test waits for both rows before
        // reading them; each row reads as name, then code.
        waitUntil("the chosen stations", () -> chosen.getChildCount() == 2);
        assertEquals("荆江\n60200100\n清溪水库\n60100300\n", texts(chosen));
        // A station already in the list is refused with a toast rather than added twice.
        pick(editor, "荆江");
        assertEquals("对比列表中已经有该站点", ShadowToast.getTextOfLatestToast());

        editor.onBackPressed();
        // The back press leaves the editor's result, and that result is relayed to the compare
        // screen, which then queries both stations for the range.
        shadowOf(compare).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ListView table = compare.findViewById(R.id.ListView_MultiStationCompareActivity_data);
        waitUntil("the table", () -> table.getAdapter() != null);
        assertEquals("荆江", ((TextView) compare.findViewById(R.id.TextView_MultiStationCompareActivity_title0)).getText().toString());
        assertEquals("清溪水库", ((TextView) compare.findViewById(R.id.TextView_MultiStationCompareActivity_title1)).getText().toString());
        // Both stations are drawn in a single chart, so the container holds exactly one child.
        assertEquals(1, ((android.view.ViewGroup) compare.findViewById(R.id.LinearLayout_MultiStationCompareActivity_chartContainer)).getChildCount());
        Map<?, ?> at = slot(table, hour);
        assertEquals("41.11", at.get("value0"));
        assertEquals("157.77", at.get("value1"));

        compare.findViewById(R.id.Button_MultiStationCompareActivity_mode).performClick();
        // The mode dialog's flow entry switches the same row keys, value0 and value1, from level
        // values to flow values.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "流量(m³/s)");
        at = slot(table, hour);
        assertEquals("21000", at.get("value0"));
        assertEquals("950", at.get("value1"));

        // a station added once the sign-in has lapsed: the refused query is told
        HydrologyApplication.userModel.setToken("lapsed");
        // resultSTCD and resultSTNM are parallel lists, matched by index. Here they carry 荆江 again
        // plus a new station, sent straight to the compare screen while the token is invalid.
        Intent more = new Intent().putStringArrayListExtra("resultSTCD", new ArrayList<>(List.of("60200100", "60100100")))
                .putStringArrayListExtra("resultSTNM", new ArrayList<>(List.of("荆江", "江口")));
        shadowOf(compare).receiveResult(editor.getIntent(), Activity.RESULT_OK, more);
        waitUntil("the refusal", () -> "登陆已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A linear search by the "time" key; it throws an AssertionError naming the missing hour
     * instead of returning null.
     */
    private static Map<?, ?> slot(ListView table, String time) {
        for (int i = 0; i < table.getCount(); i++) {
            Map<?, ?> m = (Map<?, ?>) table.getItemAtPosition(i);
            if (time.equals(m.get("time"))) {
                return m;
            }
        }
        throw new AssertionError("no row at " + time);
    }
}
