/*
 * Walks a benchmark levelling survey at one station through its screens: entering base info into a
 * new local draft, measuring forward and return runs station by station on the app's numeric
 * keypad, submitting, and listing and deleting drafts. Screens started for a result are opened
 * with opened and closed with returned, which passes the finished screen's result to its caller,
 * since Robolectric does neither by itself. Drafts are read back through BenchmarkManger, and the
 * submitted record comes from the stub server's bmobrc table. draft seeds a complete base info so
 * tests can skip the base info screen.
 */
package com.dalbevex.cjsw.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Activity.BmobrcDataAddActivity;
import com.dalbevex.cjsw.Activity.BmobrcDataListActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.OfflineWaterBenchmarkActivity;
import com.dalbevex.cjsw.Activity.WaterBenchmarkAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterBenchmarkBaseInfoActivity;
import com.dalbevex.cjsw.Manager.BenchmarkManger;
import com.dalbevex.cjsw.Model.Benchmark.BenchmarkModel;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.Model.Benchmark.InfoModel;
import com.dalbevex.cjsw.Model.Benchmark.LevelModel;
import com.dalbevex.cjsw.Model.Benchmark.LimitsModel;
import com.dalbevex.cjsw.Model.Benchmark.RefbmModel;
import com.dalbevex.cjsw.Model.Benchmark.RulerModel;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Benchmark levelling and its offline drafts, at the station 荆江. */
public class BenchmarkTest extends EntryTestBase {

    /**
     * Indexed by digit value, so station maps the character '5' through c − '0' to keyboard5.
     */
    private static final int[] DIGITS = {R.id.keyboard0, R.id.keyboard1, R.id.keyboard2, R.id.keyboard3, R.id.keyboard4,
            R.id.keyboard5, R.id.keyboard6, R.id.keyboard7, R.id.keyboard8, R.id.keyboard9};
    /** Readings S1 S2 S3 S5 S6 S4 S7 S8 of a station whose red faces differ from black by RBK (4.573), then RAK (4.473). */
    private static final String[] RBK_FIRST = {"1.6", "1.4", "1.5", "1.3", "1.1", "1.2", "5.773", "5.973"};
    /**
     * S7 and S8 differ from S4 (1.2) and S3 (1.5) by the two constants. In RBK_FIRST, 5.773 −
     * 4.573 = 1.2 and 5.973 − 4.473 = 1.5. RAK_FIRST swaps them: 5.673 − 4.473 = 1.2 and 6.073 −
     * 4.573 = 1.5.
     */
    private static final String[] RAK_FIRST = {"1.6", "1.4", "1.5", "1.3", "1.1", "1.2", "5.673", "6.073"};

    /**
     * Reads the local drafts from the app's own store, not from the server.
     */
    private static List<DBBenchmark> drafts() {
        return new BenchmarkManger(RuntimeEnvironment.getApplication()).getDBBenchmarkList();
    }

    /** A draft whose base info is complete: reference point BM荆01, check point BM荆02. */
    private static void draft(String meano) {
        InfoModel info = new InfoModel();
        info.STCD = "60200100";
        info.STNM = "荆江";
        info.OBTM = "2026-12-01 09:00:00";
        info.BGTM = info.OBTM;
        info.RULER = new RulerModel();
        info.LEVEL = new LevelModel();
        info.LEVEL.NM = "DS05 水准仪";
        info.REFBM = new RefbmModel();
        info.REFBM.DTMNM = "BM荆01";
        info.REFBM.DTMEL = "38.462";
        BenchmarkModel check = new BenchmarkModel();
        check.T_DTMNM = "BM荆02";
        check.B_DTMEL = "37.915";
        // Wrapped in an ArrayList so the list can be changed; a List.of list cannot.
        info.MSBMS = new ArrayList<>(List.of(check));
        BmobrcModel model = new BmobrcModel();
        model.INFO = info;
        model.LIMITS = new LimitsModel();
        DBBenchmark d = new DBBenchmark();
        d.setMEANO(meano);
        d.setSTCD(info.STCD);
        d.setOBTM(info.OBTM);
        d.setBmobrcModel(model);
        // Saved as a local draft, just as the app does for unsubmitted surveys.
        new BenchmarkManger(RuntimeEnvironment.getApplication()).saveLocal(d);
    }

    /** Opens the screen that the activity started for a result, and hands its result back when done. */
    private <T extends Activity> T opened(Activity from, ShadowActivity.IntentForResult[] call) {
        // Takes the start that was made for a result and keeps it in call so that returned can
        // answer it.
        call[0] = shadowOf(from).getNextStartedActivityForResult();
        // The same start is also queued on the application; removing it here keeps a later follow
        // from picking it up.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return launch(call[0].intent);
    }

    private static void returned(Activity to, ShadowActivity.IntentForResult call, Activity done) {
        assertTrue(done.isFinishing());
        // Passes the finished screen's result code and data to the caller's onActivityResult, as
        // the system would.
        shadowOf(to).receiveResult(call.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Adds one instrument station to the open run: its readings on the keypad, the check point if named, 保存. */
    private void station(BmobrcDataListActivity run, String checkPoint, String[] readings) {
        ShadowActivity.IntentForResult[] call = new ShadowActivity.IntentForResult[1];
        // The title bar's right button opens the screen for adding one station.
        tap(run, R.id.Button_titlebar_rightBtn);
        BmobrcDataAddActivity add = opened(run, call);
        if (checkPoint != null) {
            tap(add, R.id.tv_checkdot);
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), checkPoint);
        }
        for (String r : readings) {
            for (char c : r.toCharArray()) {
                // Readings may contain only digits and a dot; any other character would index past
                // DIGITS.
                tap(add, c == '.' ? R.id.keyboardSpot : DIGITS[c - '0']);
            }
            // keyboardNext ends each reading, so the eight readings fill the fields one after
            // another.
            tap(add, R.id.keyboardNext);
        }
        tap(add, R.id.keyboardSave);
        returned(run, call[0], add);
    }

    @Test
    public void baseInfoIsEnteredAndKeptAsALocalDraft() {
        signIn();
        // as quick data entry opens it for the station's BM item
        WaterBenchmarkAddDataActivity survey = launch(new Intent(RuntimeEnvironment.getApplication(), WaterBenchmarkAddDataActivity.class)
                .putExtra("obitmcd", "BM").putExtra("STCD", "60200100").putExtra("stnm", "荆江")
                .putExtra("isEdit", 1).putExtra("isEditStatue", 1));
        ShadowActivity.IntentForResult[] call = new ShadowActivity.IntentForResult[1];
        // The data entry item opens the base info screen for a result.
        tap(survey, R.id.tv_data_entry);
        WaterBenchmarkBaseInfoActivity info = opened(survey, call);
        tap(info, R.id.tv_submit);
        // Submitting without an instrument is refused and the screen stays open.
        assertEquals("请填写水准仪", toast());
        assertTrue(!info.isFinishing());

        // the station's points and instruments arrive together; until then 水准仪 is typed by hand
        waitUntil("instrument list", () -> {
            // Each poll reopens the instrument picker. Once the list has loaded it shows a wheel,
            // otherwise a text field, which is cancelled before the next try.
            tap(info, R.id.tv_level);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d.findViewById(R.id.wheelView1) != null) {
                return true;
            }
            d.findViewById(R.id.tv_cancel).performClick();
            return false;
        });
        // OK accepts the wheel's current entry; the assertion below shows which instrument that
        // was.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        tap(info, R.id.ll_add_refbm);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        tap(info, R.id.tv_add_checkdot);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_value1)).setText("BM荆02");
        ((EditText) dialog.findViewById(R.id.et_value2)).setText("37.915");
        dialog.findViewById(R.id.tv_ok).performClick();
        tap(info, R.id.tv_submit);
        // The saved base info is passed back to the survey screen, which shows it and stores it as
        // a draft.
        returned(survey, call[0], info);

        assertEquals("DS05 水准仪", ((TextView) survey.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("BM荆01", ((TextView) survey.findViewById(R.id.tv_refbm_name)).getText().toString());
        assertEquals("BM荆02", ((TextView) survey.findViewById(R.id.tv_checkdot_name)).getText().toString());
        List<DBBenchmark> saved = drafts();
        assertEquals(1, saved.size());
        // A new draft's MEANO starts with TEMP_, the station code and the item code.
        assertTrue(saved.get(0).getMEANO(), saved.get(0).getMEANO().startsWith("TEMP_60200100BM"));
        BmobrcModel kept = JSONObject.parseObject(saved.get(0).getDATASTR(), BmobrcModel.class);
        assertEquals("BM荆01", kept.INFO.REFBM.DTMNM);
        assertEquals("37.915", kept.INFO.MSBMS.get(0).B_DTMEL);
    }

    @Test
    public void draftIsMeasuredForwardAndBackAndSubmitted() {
        draft("TEMP_60200100BM20261201090000");
        signIn();
        OfflineWaterBenchmarkActivity offline = launch(new Intent(RuntimeEnvironment.getApplication(), OfflineWaterBenchmarkActivity.class));
        ListView list = offline.findViewById(R.id.lv_list);
        // The row is built straight from the adapter, because the list is not laid out under the
        // test.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        WaterBenchmarkAddDataActivity survey = opened(offline, new ShadowActivity.IntentForResult[1]);
        assertEquals("BM荆02", ((TextView) survey.findViewById(R.id.tv_checkdot_name)).getText().toString());
        // the return run waits for the forward one
        tap(survey, R.id.ll_add_data_back);
        // The return run is refused until the forward run is complete.
        assertEquals("请录入完往测点", toast());

        ShadowActivity.IntentForResult[] call = new ShadowActivity.IntentForResult[1];
        tap(survey, R.id.ll_add_data_past);
        BmobrcDataListActivity forward = opened(survey, call);
        // The first station has no check point; the second one closes the run on the check point.
        station(forward, null, RBK_FIRST);
        station(forward, "BM荆02", RAK_FIRST);
        assertEquals(2, ((ListView) forward.findViewById(R.id.lv_list)).getAdapter().getCount());
        // The draft is saved after each station, so it can be read back before leaving the screen.
        BmobrcModel kept = JSONObject.parseObject(drafts().get(0).getDATASTR(), BmobrcModel.class);
        assertEquals(2, kept.ROUTE_T.size());
        // Trailing zeros are stripped before comparing, so for example 0.3000 compares as 0.3.
        assertEquals("0.3", kept.ROUTE_T.get(0).S14.replaceAll("0+$", ""));
        tap(forward, R.id.Button_titlebar_back_arrow);
        returned(survey, call[0], forward);

        tap(survey, R.id.ll_add_data_back);
        BmobrcDataListActivity back = opened(survey, call);
        // The return run uses the constants in the opposite order and closes on the reference
        // point.
        station(back, null, RAK_FIRST);
        station(back, "BM荆01", RBK_FIRST);
        tap(back, R.id.Button_titlebar_back_arrow);
        returned(survey, call[0], back);

        tap(survey, R.id.Button_titlebar_rightBtn);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("submitted", () -> "提交成功".equals(toast()));
        // After submitting, the title button switches to edit mode and the local draft is removed.
        assertEquals("编辑", ((TextView) survey.findViewById(R.id.Button_titlebar_rightBtn)).getText().toString());
        assertEquals(0, drafts().size());
        List<Map<String, Object>> all = server.rows("bmobrc");
        // The submitted record is taken from the last row, as rows are added at the end.
        Map<String, Object> stored = all.get(all.size() - 1);
        BmobrcModel sent = JSONObject.parseObject(JSONObject.toJSONString(stored.get("BMOBRC")), BmobrcModel.class);
        assertEquals(2, sent.ROUTE_R.size());
        assertEquals(Integer.valueOf(1), sent.INFO.REFBM.RTAGGED);
        // The stored record's MEANO must belong to a task with item code BM.
        assertEquals("BM", row("tasks", "MEANO", stored.get("MEANO")).get("OBITMCD"));
    }

    @Test
    public void draftsAreListedAndOneIsDeleted() {
        draft("TEMP_60200100BM20261201090000");
        draft("TEMP_60200100BM20261202090000");
        MainActivity main = openMain();
        // This main menu entry opens the list of offline benchmark drafts.
        tap(main, R.id.LinearLayout06);
        OfflineWaterBenchmarkActivity offline = follow(OfflineWaterBenchmarkActivity.class);
        ListView list = offline.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(texts(first), texts(first).contains("60200100") && texts(first).contains("水准点测验"));
        // Deletion asks for confirmation in a dialog first.
        first.findViewById(R.id.btnDelete).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(1, ((ListView) offline.findViewById(R.id.lv_list)).getAdapter().getCount());
        // The first row was deleted, so the draft saved second is the only one left.
        assertEquals("TEMP_60200100BM20261202090000", drafts().get(0).getMEANO());
    }
}
