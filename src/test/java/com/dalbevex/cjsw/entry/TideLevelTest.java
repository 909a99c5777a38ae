/*
 * Robolectric tests for the tide level screen of station 南港 (60100500, obitmcd D). They drive the
 * detail activity and the add-reading form and check the results against the test server's rows.
 * The first test opens a new editable task, picks the time to create a dobrc task, enters a
 * reading on the form, hands the form's result back and checks both the table and the taskdata
 * row. The second test seeds one task's time and three automatic readings, opens that task
 * read-only, and checks that the import adds only the readings from the record's own day. Each
 * test signs in through open before launching, and table and shown read rows straight from the
 * adapter.
 */
package com.dalbevex.cjsw.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.TideWaterDetailActivity;
import com.dalbevex.cjsw.Activity.TideWaterLevelAddDataActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The tide levels of a task at the station 南港. */
public class TideLevelTest extends EntryTestBase {

    /**
     * Signs in, then launches the detail screen with the fixed station extras on top of the
     * caller's intent. setClass changes and returns that same intent, so the caller's isEdit flags
     * are carried along.
     */
    private TideWaterDetailActivity open(Intent extras) {
        signIn();
        return launch(extras.setClass(RuntimeEnvironment.getApplication(), TideWaterDetailActivity.class)
                .putExtra("obitmcd", "D").putExtra("STCD", "60100500").putExtra("stnm", "南港"));
    }

    private static ListView table(TideWaterDetailActivity a, int rows) {
        ListView list = a.findViewById(R.id.lv_list);
        // Polls until the adapter exists and holds exactly the given number of rows, so a count
        // that is still short or overshoots keeps the wait going.
        waitUntil(rows + " readings", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String shown(ListView list, int i) {
        // Builds row i fresh from the adapter with no recycled view and returns its texts, so rows
        // that are off screen can be read too.
        return texts(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void newTideTaskGetsAReadingEntered() {
        // as quick data entry opens it: a new task, editable
        TideWaterDetailActivity a = open(new Intent().putExtra("isEdit", 1).putExtra("isEditStatue", 1));
        assertEquals("南港潮位数据", ((TextView) a.findViewById(R.id.TextView_titlebar_title)).getText().toString());
        View add = a.findViewById(R.id.tv_add_data);
        // Adding stays disabled until a task exists for the chosen time.
        assertTrue(!add.isEnabled());
        // the day's record is loaded first, as a user sees it before picking the time
        waitUntil("the day's record", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(a, R.id.tv_obtm);
        // Confirming the time picker is what creates the task; 确定 is matched by its text within
        // the dialog's decor view.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("task created", add::isEnabled);
        // The seeded record 60100500D001 is excluded, so the first remaining dobrc row is the task
        // just made.
        Map<String, Object> tide = server.rows("dobrc").stream().filter(r -> !"60100500D001".equals(r.get("MEANO"))).findFirst().get();
        // The new task's row in tasks carries the obitmcd D that open sent.
        assertEquals("D", row("tasks", "MEANO", tide.get("MEANO")).get("OBITMCD"));

        add.performClick();
        ShadowActivity.IntentForResult call = shadowOf(a).getNextStartedActivityForResult();
        // Takes the same launch off the application's started-activity queue as well, so nothing
        // from this step is left there.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TideWaterLevelAddDataActivity form = launch(call.intent);
        // Retaps tv_ggcd on each poll until a dialog is showing, since a tap before the gauges
        // have arrived leaves no dialog up.
        waitUntil("gauges", () -> {
            tap(form, R.id.tv_ggcd);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        tap(form, R.id.tv_ggatrd);
        fillDialog("1.05");
        // The form works out the level itself: the entered 1.05 is shown as 2.55 m before anything
        // is submitted.
        assertEquals("2.55 m", ((TextView) form.findViewById(R.id.tv_z)).getText().toString());
        tap(form, R.id.tv_submit);
        waitUntil("reading saved", form::isFinishing);
        // Hands the form's result code and intent to the detail screen, as the system would when
        // the form finishes.
        shadowOf(a).receiveResult(call.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        ListView list = table(a, 1);
        assertTrue(shown(list, 0), shown(list, 0).contains("2.55"));
        // Z holds the computed 2.55 and GGATRD1 holds the raw 1.05, both under the new task's
        // MEANO.
        Map<String, Object> reading = row("taskdata", "Z", "2.55");
        assertEquals(1.05, ((Number) reading.get("GGATRD1")).doubleValue(), 1e-9);
        assertEquals(tide.get("MEANO"), reading.get("MEANO"));
    }

    @Test
    public void automaticReadingsAreImportedIntoTheTable() {
        Map<String, Object> tide = server.rows("dobrc").get(0);
        // the record's time as the screen sends it; the day's automatic readings are imported, not the next day's
        tide.put("OBTM", "2026-06-01 08:00:00");
        // Writing the changed row back makes the server hold the new OBTM.
        server.put("dobrc", tide);
        // Three automatic readings at this station: two on the record's day and one on the
        // following day, which must be left out.
        for (String[] auto : new String[][] {{"2026-06-01 06:00:00", "3.05"}, {"2026-06-01 07:00:00", "3.21"}, {"2026-06-02 06:00:00", "3.36"}}) {
            Map<String, Object> r = new HashMap<>();
            r.put("STCD", "60100500");
            r.put("TM", auto[0]);
            r.put("Z", Double.valueOf(auto[1]));
            server.put("autotide", r);
        }
        // as a message opens it: read-only, 编辑 for the user who may enter
        TideWaterDetailActivity a = open(new Intent().putExtra("isEdit", 2).putExtra("meano", "60100500D001"));
        // The seeded task starts with two readings, and the first of them shows 2.62.
        ListView list = table(a, 2);
        assertTrue(shown(list, 0), shown(list, 0).contains("2.62"));
        View edit = a.findViewById(R.id.Button_titlebar_rightBtn);
        waitUntil("edit allowed", () -> edit.getVisibility() == View.VISIBLE);

        tap(a, R.id.tv_automatic_data);
        waitUntil("imported", () -> "导入成功".equals(toast()));
        // The two existing readings plus the two same-day imports give 4 rows. The next day's 3.36
        // is absent, and the server likewise holds 4 taskdata rows for 60100500D001.
        list = table(a, 4);
        String all = shown(list, 0) + shown(list, 1) + shown(list, 2) + shown(list, 3);
        assertTrue(all, all.contains("3.05") && all.contains("3.21") && !all.contains("3.36"));
        assertEquals(4, server.rows("taskdata").stream().filter(r -> "60100500D001".equals(r.get("MEANO"))).count());
    }
}
