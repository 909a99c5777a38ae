package com.dalbevex.cjsw.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dalbevex.cjsw.Activity.WaterLevelAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J11-J15: entering and editing water level, flow, precipitation, evaporation and water temperature records. */
public class ItemEntryTest extends EntryTestBase {

    /** The entry screen as quick data entry opens it for an item of the station 江口. */
    private <T extends Activity> T openEntry(Class<T> screen, String item) {
        signIn();
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("obitmcd", item).putExtra("STCD", "60100100").putExtra("stnm", "江口"));
    }

    /** The check screen as a task list opens it, then its 编辑 button. */
    private <T extends Activity> T editFromCheck(Class<? extends Activity> check, Class<T> form, String meano, String item) {
        signIn();
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), check)
                .putExtra("STCD", "60100100").putExtra("obitmcd", item).putExtra("meano", meano).putExtra("stnm", "江口"));
        View edit = a.findViewById(R.id.btn_edit);
        waitUntil("edit allowed", () -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        return follow(form);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void submitted(Activity a) {
        tap(a, R.id.tv_submit);
        waitUntil("saved", a::isFinishing);
        assertEquals(10, shadowOf(a).getResultCode());
    }

    @Test
    public void waterLevelNewRecordIsSubmitted() {
        WaterLevelAddDataActivity a = openEntry(WaterLevelAddDataActivity.class, "Z");
        waitUntil("gauges", () -> {
            tap(a, R.id.tv_ggcd);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("水尺编号P1 高程45.0m", text(a, R.id.tv_ggcd));
        tap(a, R.id.tv_ggatrd);
        fillDialog("1.32");
        assertEquals("46.32 m", text(a, R.id.tv_z));
        tap(a, R.id.tv_vol);
        fillDialog("12.8");
        ((EditText) a.findViewById(R.id.et_nt)).setText("水位平稳");
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.69);
        fix.setLongitude(111.28);
        LocationClient.deliverToStarted(fix);
        submitted(a);

        Map<String, Object> rec = row("taskdata", "NT", "水位平稳");
        assertNotNull(rec);
        assertEquals("P1", rec.get("GGCD1"));
        assertEquals(1.32, ((Number) rec.get("GGATRD1")).doubleValue(), 1e-9);
        assertEquals("46.32", String.valueOf(rec.get("Z")));
        assertEquals(12.8, ((Number) rec.get("VOL")).doubleValue(), 1e-9);
        assertEquals(30.69, ((Number) rec.get("LTTD")).doubleValue(), 1e-9);
        Map<String, Object> task = row("tasks", "MEANO", rec.get("MEANO"));
        assertEquals("Z", task.get("OBITMCD"));
        assertEquals("OB", task.get("STATUS"));
    }

    @Test
    public void waterLevelRecordIsEditedFromItsCheckScreen() {
        WaterLevelAddDataActivity a = editFromCheck(WaterLevelDataCheckActivity.class, WaterLevelAddDataActivity.class, "60100100Z001", "Z");
        waitUntil("record shown", () -> text(a, R.id.tv_z).equals("46.25 m"));
        assertEquals("2NE0", text(a, R.id.tv_wind_info));
        tap(a, R.id.tv_ggatrd);
        fillDialog("1.4");
        ((EditText) a.findViewById(R.id.et_nt)).setText("复测");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 1);
        assertEquals("复测", rec.get("NT"));
        assertEquals(1.4, ((Number) rec.get("GGATRD1")).doubleValue(), 1e-9);
        assertEquals("46.40", String.valueOf(rec.get("Z")));
        assertEquals(12.6, ((Number) rec.get("VOL")).doubleValue(), 1e-9);
    }
}
