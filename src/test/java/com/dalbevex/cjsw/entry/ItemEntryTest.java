/*
 * Exercises the entry forms for water level, flow, precipitation, evaporation and water
 * temperature, each along two paths. openEntry launches a form directly with the extras quick
 * entry gives it, for a new record. editFromCheck first sets the task on the server to OB,
 * launches the item's check screen and presses its edit button, for an existing record. Values go
 * in through each field's dialog with fillDialog, submitted waits for the form to finish with
 * result 10, and the rows stored in taskdata and tasks are then read back with row. Other tests
 * cover refusals: bad or incomplete input, and a task whose status changed after the form opened.
 * checkScreen keeps the check screen so a result can be handed back to it.
 */
package com.dalbevex.cjsw.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dalbevex.cjsw.Activity.DataCheckAssistantQActivity;
import com.dalbevex.cjsw.Activity.EvaporationAddDataActivity;
import com.dalbevex.cjsw.Activity.EvaporationDataCheckActivity;
import com.dalbevex.cjsw.Activity.PrecipitationAddDataActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterFlowAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterFlowDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataDetailActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataListActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureDataCheckActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.PickerView.lib.WheelView;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Entering and editing water level, flow, precipitation, evaporation and water temperature records. */
public class ItemEntryTest extends EntryTestBase {

    /** The entry screen as quick data entry opens it for an item of the station 江口. */
    private <T extends Activity> T openEntry(Class<T> screen, String item) {
        // Signing in is enough here; the main screen is skipped and the form is launched directly.
        signIn();
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("obitmcd", item).putExtra("STCD", "60100100").putExtra("stnm", "江口"));
    }

    /** The check screen editFromCheck opened. */
    private Activity checkScreen;

    /** The check screen as the monthly task calendar opens it (edit permission known), then its 编辑 button. */
    private <T extends Activity> T editFromCheck(Class<? extends Activity> check, Class<T> form, String meano, String item) {
        // The task must exist for this meano, or put throws on a null row. It is set to OB and
        // written back before the check screen is launched, so the screen reads it already in that
        // state.
        Map<String, Object> task = row("tasks", "MEANO", meano);
        task.put("STATUS", "OB");
        server.put("tasks", task);
        signIn();
        // The check screen is kept in the field so a test can later pass the form's result back to
        // it.
        Activity a = checkScreen = launch(new Intent(RuntimeEnvironment.getApplication(), check)
                .putExtra("STCD", (String) task.get("STCD")).putExtra("obitmcd", item).putExtra("meano", meano).putExtra("stnm", (String) task.get("STNM"))
                .putExtra("isEditStatue", 1));
        // The evaporation check screen puts its edit action on the title bar's right button; the
        // other check screens use btn_edit.
        View edit = a.findViewById(check == EvaporationDataCheckActivity.class ? R.id.Button_titlebar_rightBtn : R.id.btn_edit);
        // 编辑 shows once the task is known to be OB; it opens the form once the record has arrived
        waitUntil("edit opened", () -> {
            // Each poll clicks the button if it is showing, so a click can repeat until a start
            // shows up.
            if (edit.getVisibility() == View.VISIBLE) {
                edit.performClick();
            }
            // peek does not take the intent off the queue, so follow below still finds the form's
            // start.
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return follow(form);
    }

    private static String text(Activity a, int id) {
        // The cast fails with ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void submitted(Activity a) {
        // Submit saves asynchronously, so the test waits for the form to finish and then requires
        // result code 10.
        tap(a, R.id.tv_submit);
        waitUntil("saved", a::isFinishing);
        assertEquals(10, shadowOf(a).getResultCode());
    }

    @Test
    public void waterLevelNewRecordIsSubmitted() {
        WaterLevelAddDataActivity a = openEntry(WaterLevelAddDataActivity.class, "Z");
        // The gauge list arrives later; the tap is retried on every poll until a dialog is
        // showing.
        waitUntil("gauges", () -> {
            tap(a, R.id.tv_ggcd);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
        // The default gauge is confirmed, which gives P1 with a height of 45.0 m.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("水尺编号P1 高程45.0m", text(a, R.id.tv_ggcd));
        tap(a, R.id.tv_ggatrd);
        // The reading is added to the gauge height: 45.0 + 1.32 = 46.32 m.
        fillDialog("1.32");
        assertEquals("46.32 m", text(a, R.id.tv_z));
        tap(a, R.id.tv_vol);
        fillDialog("12.8");
        ((EditText) a.findViewById(R.id.et_nt)).setText("水位平稳");
        // The fix is delivered before submitting, so the record carries its latitude as LTTD.
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.69);
        fix.setLongitude(111.28);
        LocationClient.deliverToStarted(fix);
        submitted(a);

        // A new record's ID is assigned on save, so it is found by its unique NT text instead.
        Map<String, Object> rec = row("taskdata", "NT", "水位平稳");
        assertNotNull(rec);
        assertEquals("P1", rec.get("GGCD1"));
        assertEquals(1.32, ((Number) rec.get("GGATRD1")).doubleValue(), 1e-9);
        // Z is compared as a string, which also checks the two decimals.
        assertEquals("46.32", String.valueOf(rec.get("Z")));
        assertEquals(12.8, ((Number) rec.get("VOL")).doubleValue(), 1e-9);
        assertEquals(30.69, ((Number) rec.get("LTTD")).doubleValue(), 1e-9);
        // Saving a new record also stored a task, linked by the record's MEANO, for item Z in
        // status OB.
        Map<String, Object> task = row("tasks", "MEANO", rec.get("MEANO"));
        assertEquals("Z", task.get("OBITMCD"));
        assertEquals("OB", task.get("STATUS"));
    }

    @Test
    public void waterLevelRecordIsEditedFromItsCheckScreen() {
        WaterLevelAddDataActivity a = editFromCheck(WaterLevelDataCheckActivity.class, WaterLevelAddDataActivity.class, "60100100Z001", "Z");
        // The stored record loads after the form opens, so the test waits until its level is
        // shown.
        waitUntil("record shown", () -> text(a, R.id.tv_z).equals("46.25 m"));
        // Fields with no input of their own, such as the wind info, are filled from the stored
        // record.
        assertEquals("2NE0", text(a, R.id.tv_wind_info));
        tap(a, R.id.tv_ggatrd);
        // With the gauge still at 45.0 m, the new reading gives 45.0 + 1.4 = 46.40, kept with two
        // decimals.
        fillDialog("1.4");
        ((EditText) a.findViewById(R.id.et_nt)).setText("复测");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 1);
        assertEquals("复测", rec.get("NT"));
        assertEquals(1.4, ((Number) rec.get("GGATRD1")).doubleValue(), 1e-9);
        assertEquals("46.40", String.valueOf(rec.get("Z")));
        // VOL was not touched, so the stored 12.6 is kept.
        assertEquals(12.6, ((Number) rec.get("VOL")).doubleValue(), 1e-9);
    }

    @Test
    public void waterLevelRecordIsEditedFromTheTaskRecordList() {
        signIn();
        // as the task detail screen opens it, with the edit permission known
        WaterLevelDataListActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), WaterLevelDataListActivity.class)
                .putExtra("stcd", "60100100").putExtra("obitmcd", "Z").putExtra("meano", "60100100Z001").putExtra("isEditStatue", 1));
        ListView records = list.findViewById(R.id.ListView_evaporation_data_list);
        waitUntil("records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        // The shadow performs the click on row 0, as a user tap on the one record would.
        shadowOf(records).performItemClick(0);
        WaterLevelDataDetailActivity detail = follow(WaterLevelDataDetailActivity.class);
        // The detail screen's title bar right button opens the form for editing.
        tap(detail, R.id.Button_titlebar_rightBtn);
        WaterLevelAddDataActivity a = follow(WaterLevelAddDataActivity.class);
        assertEquals("46.25 m", text(a, R.id.tv_z));
        ((EditText) a.findViewById(R.id.et_nt)).setText("复核");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 1);
        assertEquals("复核", rec.get("NT"));
        // Only the note changed; the level and gauge keep their stored values.
        assertEquals("46.25", String.valueOf(rec.get("Z")));
        assertEquals("P1", rec.get("GGCD1"));
    }

    @Test
    public void precipitationNewRecordIsSubmitted() {
        PrecipitationAddDataActivity a = openEntry(PrecipitationAddDataActivity.class, "P");
        tap(a, R.id.tv_daccp);
        // Precipitation is shown with one decimal, so 12.34 becomes 12.3 mm.
        fillDialog("12.34");
        assertEquals("12.3 mm", text(a, R.id.tv_daccp));
        tap(a, R.id.tv_intp);
        // The label is read before the bad input so it can be checked as unchanged.
        String blank = text(a, R.id.tv_intp);
        // a lone point is no number: nothing is taken, the form stays open
        fillDialog(".");
        // Neither the label nor the form changed after the refused input.
        assertEquals(blank, text(a, R.id.tv_intp));
        assertTrue(!a.isFinishing());
        // No new dialog was opened, so this goes to the same latest dialog as before.
        fillDialog("6");
        tap(a, R.id.tv_vol);
        fillDialog("12.1");
        ((EditText) a.findViewById(R.id.et_nt)).setText("小雨");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "NT", "小雨");
        // The stored value is the rounded 12.3, not the typed 12.34.
        assertEquals(12.3, ((Number) rec.get("DACCP")).doubleValue(), 1e-9);
        assertEquals(6.0, ((Number) rec.get("INTP")).doubleValue(), 1e-9);
        assertEquals(12.1, ((Number) rec.get("VOL")).doubleValue(), 1e-9);
        assertEquals("P", row("tasks", "MEANO", rec.get("MEANO")).get("OBITMCD"));
    }

    @Test
    public void precipitationRecordIsEditedFromItsCheckScreen() {
        // This precipitation record belongs to the second station, 60100200.
        PrecipitationAddDataActivity a = editFromCheck(PrecipitationDataCheckActivity.class, PrecipitationAddDataActivity.class, "60100200P001", "P");
        // Here the stored value is already shown when the form comes up, and the test asserts it
        // without waiting.
        assertEquals("12.5 mm", text(a, R.id.tv_daccp));
        tap(a, R.id.tv_daccp);
        fillDialog("15");
        // an emptied field is left out, the stored value stays
        tap(a, R.id.tv_vol);
        // Confirming an empty field puts the prompt text back on the label.
        fillDialog("");
        assertEquals("点击录入设备电压", text(a, R.id.tv_vol));
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 3);
        assertEquals(15.0, ((Number) rec.get("DACCP")).doubleValue(), 1e-9);
        // INTP was not touched, so the stored 24.0 stays.
        assertEquals(24.0, ((Number) rec.get("INTP")).doubleValue(), 1e-9);
    }

    @Test
    public void waterTemperatureNewRecordIsSubmitted() {
        WaterTemperatureAddDataActivity a = openEntry(WaterTemperatureAddDataActivity.class, "T");
        tap(a, R.id.tv_wtmprd);
        // 17.25 is exact in binary, so this is a true tie and half to even rounds it down to 17.2.
        fillDialog("17.25");
        // rounded half to even
        assertEquals("17.2 ℃", text(a, R.id.tv_wtmprd));
        tap(a, R.id.tv_wtmprv);
        fillDialog("0.2");
        tap(a, R.id.tv_rcwtmprd);
        // The second button of the choice dialog picks the set value, which shows the (设置) suffix
        // and is stored as RCWTMPST.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button2).performClick();
        // This fills the value dialog that the button opened.
        fillDialog("17.4");
        assertEquals("17.4 ℃(设置)", text(a, R.id.tv_rcwtmprd));
        tap(a, R.id.tv_rcwtmpvt);
        fillDialog("12.5");
        ((EditText) a.findViewById(R.id.et_nt)).setText("晴");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "NT", "晴");
        assertEquals(17.2, ((Number) rec.get("WTMPRD")).doubleValue(), 1e-9);
        assertEquals(0.2, ((Number) rec.get("WTMPRV")).doubleValue(), 1e-9);
        assertEquals(17.4, ((Number) rec.get("RCWTMPST")).doubleValue(), 1e-9);
        // With the set value chosen, RCWTMPRD stays empty.
        assertEquals(null, rec.get("RCWTMPRD"));
        assertEquals(12.5, ((Number) rec.get("RCWTMPVT")).doubleValue(), 1e-9);
    }

    @Test
    public void waterTemperatureRecordIsEditedFromItsCheckScreen() {
        WaterTemperatureAddDataActivity a = editFromCheck(WaterTemperatureDataCheckActivity.class, WaterTemperatureAddDataActivity.class, "60100100T001", "T");
        // The form comes up with the stored reading already shown.
        assertEquals("18.6 ℃", text(a, R.id.tv_wtmprd));
        tap(a, R.id.tv_wtmprd);
        fillDialog("19");
        ((EditText) a.findViewById(R.id.et_nt)).setText("复测");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 5);
        assertEquals(19.0, ((Number) rec.get("WTMPRD")).doubleValue(), 1e-9);
        assertEquals("复测", rec.get("NT"));
        // The set value was not touched, so the stored 18.5 stays.
        assertEquals(18.5, ((Number) rec.get("RCWTMPST")).doubleValue(), 1e-9);
    }

    @Test
    public void flowNewRecordTakesItsFlowFromTheAssistantCheck() {
        WaterFlowAddDataActivity a = openEntry(WaterFlowAddDataActivity.class, "Q");
        tap(a, R.id.tv_qobno);
        // 13 is unique among the records, which lets the test find this one later.
        fillDialog("13");
        tap(a, R.id.tv_start_time);
        // The start time is moved one year back and confirmed.
        yearBackAndConfirm();
        tap(a, R.id.tv_section_position);
        Dialog position = ShadowDialog.getLatestDialog();
        ListView history = position.findViewById(R.id.dialog_list);
        // The section history loads later, and exactly one earlier entry is expected.
        waitUntil("section history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        shadowOf(history).performItemClick(0);
        position.findViewById(R.id.tv_submit).performClick();
        assertEquals("基本水尺断面", text(a, R.id.tv_section_position));
        tap(a, R.id.tv_test_method);
        // The search covers the whole dialog window, so the option is found wherever it sits.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "流速仪");
        // Picking 流速仪 opens another dialog, which is now the latest one.
        Dialog method = ShadowDialog.getLatestDialog();
        ((EditText) method.findViewById(R.id.et_value2)).setText("5");
        method.findViewById(R.id.tv_submit).performClick();
        // the point count is missing: refused, the dialog stays
        assertEquals("请填写完整信息", toast());
        ((EditText) method.findViewById(R.id.et_value3)).setText("2");
        method.findViewById(R.id.tv_submit).performClick();
        // The label combines both numbers: 5 lines and 2 points.
        assertEquals("流速仪(5线2点)", text(a, R.id.tv_test_method));
        tap(a, R.id.tv_draft_water_level);
        fillDialog("46.12");
        tap(a, R.id.tv_section_area);
        fillDialog("2510");

        tap(a, R.id.tv_water_flow);
        // As with the picker, the start is recorded on the form's shadow and also queued on the
        // application, and the second copy is drained.
        ShadowActivity.IntentForResult call = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DataCheckAssistantQActivity check = launch(call.intent);
        // The draft water level entered above is passed on to the assistant screen.
        assertEquals("46.12", text(check, R.id.tv_Check_Z));
        ViewGroup chart = check.findViewById(R.id.LinearLayout_StationZQFragment_chartContainer);
        // The chart is added later and must hold at least one data entry.
        waitUntil("station Z/Q chart", () -> chart.getChildCount() > 0);
        assertTrue(((LineChart) chart.getChildAt(0)).getData().getEntryCount() > 0);
        ((EditText) check.findViewById(R.id.et_water_flow)).setText("3620");
        tap(check, R.id.Button_haveData);
        // Here the result code is 20, not the 10 of a save, and the form gets it back as such.
        assertEquals(20, shadowOf(check).getResultCode());
        shadowOf(a).receiveResult(call.intent, 20, shadowOf(check).getResultIntent());
        assertEquals("3620m³/s", text(a, R.id.tv_water_flow));
        // The start time depends on when the test runs, so it is read off the label before being
        // compared with the stored values.
        String start = text(a, R.id.tv_start_time);
        submitted(a);

        // The record is found by the run number entered above.
        Map<String, Object> rec = row("taskdata", "QOBNO", 13);
        assertEquals(3620.0, ((Number) rec.get("Q")).doubleValue(), 1e-9);
        assertEquals(46.12, ((Number) rec.get("BSGGZ")).doubleValue(), 1e-9);
        assertEquals(2510.0, ((Number) rec.get("XSTTA")).doubleValue(), 1e-9);
        assertEquals("基本水尺断面", rec.get("XSQLC"));
        assertEquals("流速仪(5线2点)", rec.get("MSQMT"));
        assertEquals(start, rec.get("MSQBGTM"));
        // the task's time is the measurement's start (a flow record has no OBTM)
        assertEquals(start, row("tasks", "MEANO", rec.get("MEANO")).get("STTM"));
    }

    @Test
    public void flowRecordIsEditedFromItsCheckScreen() {
        WaterFlowAddDataActivity a = editFromCheck(WaterFlowDataCheckActivity.class, WaterFlowAddDataActivity.class, "60100100Q001", "Q");
        // The form shows the stored run number and method before any edit.
        assertEquals("12", text(a, R.id.tv_qobno));
        assertEquals("流速仪法", text(a, R.id.tv_test_method));
        tap(a, R.id.tv_test_method);
        // Choosing this method opens no further dialog for counts.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ADCP走航式");
        tap(a, R.id.tv_water_surface_width);
        fillDialog("318");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 2);
        assertEquals("ADCP走航式", rec.get("MSQMT"));
        assertEquals(318.0, ((Number) rec.get("TPWD")).doubleValue(), 1e-9);
        // Q was not touched, so the stored 3560 stays.
        assertEquals(3560.0, ((Number) rec.get("Q")).doubleValue(), 1e-9);
    }

    @Test
    public void evaporationNewRecordIsSubmitted() {
        EvaporationAddDataActivity a = openEntry(EvaporationAddDataActivity.class, "E");
        tap(a, R.id.tv_adbwh);
        // both readings are needed
        fillDialog("120.4");
        // With only one reading, the dialog is refused with this toast.
        assertEquals("填写完整数据", toast());
        fillDialog("120.4", "120.6");
        // The label shows the average: (120.4 + 120.6) / 2 = 120.5 mm.
        waitUntil("average shown", () -> text(a, R.id.tv_adbwh).equals("120.5 mm"));
        tap(a, R.id.btn_dw);
        fillDialog("3.2");
        // The evaporation row becomes visible only after a depth is entered.
        waitUntil("evaporation shown", () -> a.findViewById(R.id.ll_dw).getVisibility() == View.VISIBLE);
        assertEquals("3.2 mm", text(a, R.id.tv_dwdp));
        ((EditText) a.findViewById(R.id.et_nt)).setText("正常");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "NT", "正常");
        assertEquals(120.4, ((Number) rec.get("ADBWH1")).doubleValue(), 1e-9);
        assertEquals(120.6, ((Number) rec.get("ADBWH2")).doubleValue(), 1e-9);
        assertEquals(3.2, ((Number) rec.get("DWDP")).doubleValue(), 1e-9);
        // No overflow was entered, so OVFDP stays empty.
        assertEquals(null, rec.get("OVFDP"));
        assertEquals("E", row("tasks", "MEANO", rec.get("MEANO")).get("OBITMCD"));
    }

    @Test
    public void evaporationRecordIsEditedFromItsCheckScreen() {
        EvaporationAddDataActivity a = editFromCheck(EvaporationDataCheckActivity.class, EvaporationAddDataActivity.class, "60100100E001", "E");
        assertEquals("3.2 mm", text(a, R.id.tv_dwdp));
        // Tapping the shown evaporation row reopens its value dialog.
        tap(a, R.id.ll_dw);
        fillDialog("2.8");
        waitUntil("evaporation shown", () -> text(a, R.id.tv_dwdp).equals("2.8 mm"));
        ((EditText) a.findViewById(R.id.et_nt)).setText("复测");
        submitted(a);

        Map<String, Object> rec = row("taskdata", "ID", 4);
        assertEquals(2.8, ((Number) rec.get("DWDP")).doubleValue(), 1e-9);
        assertEquals("复测", rec.get("NT"));
    }

    @Test
    public void evaporationDepthLeftAloneInTheEditComesBackToTheCheckScreen() {
        // The depth is left as stored; only the note changes.
        EvaporationAddDataActivity a = editFromCheck(EvaporationDataCheckActivity.class, EvaporationAddDataActivity.class, "60100100E001", "E");
        ((EditText) a.findViewById(R.id.et_nt)).setText("复测");
        submitted(a);
        ShadowActivity check = shadowOf(checkScreen);
        // The form's result intent goes to the check screen under the request the check screen
        // made for the form, with result code 10.
        check.receiveResult(check.getNextStartedActivityForResult().intent, 10, shadowOf(a).getResultIntent());
        // The check screen shows the depth it kept along with the new note.
        assertEquals("3.2 mm", text(checkScreen, R.id.tv_dwdp));
        assertEquals("复测", text(checkScreen, R.id.tv_nt));
    }

    @Test
    public void editOfATaskThatMovedOnIsRefusedAndTheFormStaysOpen() {
        PrecipitationAddDataActivity a = editFromCheck(PrecipitationDataCheckActivity.class, PrecipitationAddDataActivity.class, "60100200P001", "P");
        // meanwhile the task went on to its first check
        Map<String, Object> task = row("tasks", "MEANO", "60100200P001");
        task.put("STATUS", "CK1");
        server.put("tasks", task);
        tap(a, R.id.tv_daccp);
        fillDialog("15");
        tap(a, R.id.tv_submit);
        // The refusal comes when the save is tried, so the test waits for its toast.
        waitUntil("refusal", () -> "任务不在录入状态，不能修改".equals(toast()));
        assertTrue(!a.isFinishing());
        // The stored record still has the old 12.5; nothing was written.
        assertEquals(12.5, ((Number) row("taskdata", "ID", 3).get("DACCP")).doubleValue(), 1e-9);
    }

    /** In the open time picker: the start one year back, then 确定. */
    private static void yearBackAndConfirm() {
        // The decor view holds the picker's whole window, so both the wheel and the 确定 text are
        // found in it.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first WheelView in depth-first order is taken as the year wheel.
        WheelView year = firstOf(picker, WheelView.class);
        year.setCurrentItem(year.getCurrentItem() - 1);
        clickText(picker, "确定");
    }
}
