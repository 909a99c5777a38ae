/*
 * Covers the measurement request flow against the test server's rows: an application is filled in
 * and sent, a received one is accepted, refused or sent again, and an accepted one is run through
 * its info, configuration and data tabs. Screens are reached by clicks and followed as the app
 * starts them, or launched straight from an intent when only one screen matters. Seeded rows are
 * put on the server before a screen loads. Every outcome is checked both on screen and in the
 * stored rows, and the assertions pair each stored status code with its shown label.
 */
package com.dalbevex.cjsw.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Activity.HydrometryLaunchDetailActivity;
import com.dalbevex.cjsw.Activity.HydrometryLaunchListActivity;
import com.dalbevex.cjsw.Activity.HydrometryWebActivity;
import com.dalbevex.cjsw.Activity.LaunchHydrometryActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataDetailActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataListActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Apply for a measurement, receive, accept or refuse it, run an accepted one and browse its data tables. */
public class MeasurementRequestTest extends RequestsTestBase {

    @Test
    public void applyForMeasurementAppearsUnderSent() {
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        // Tab 4 holds the menu with the measurement request tile, and tapping that tile must start
        // the request list.
        main.selectedYCTabBarIndex(4);
        main.findViewById(R.id.LinearLayout_MenuFragment_24).performClick();
        HydrometryLaunchListActivity list = follow(HydrometryLaunchListActivity.class);
        // The title bar's right button on the list opens the application form.
        list.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        LaunchHydrometryActivity apply = follow(LaunchHydrometryActivity.class);

        apply.findViewById(R.id.tv_select_station).performClick();
        // The station comes first, because the item chooser is refused until one is picked, as the
        // next test shows; row 0 of the dialog is the expected station.
        tapRow(dialogList(), 0);
        assertEquals("江口", text(apply, R.id.tv_station_name));
        apply.findViewById(R.id.tv_select_item).performClick();
        // Row 1 of the item dialog is expected to be discharge, after which the methods list loads
        // for that item, so the test waits for its adapter.
        tapRow(dialogList(), 1);
        assertEquals("流量Q", text(apply, R.id.tv_select_item));
        ListView methods = apply.findViewById(R.id.list_MesureMethods);
        waitUntil("methods", () -> methods.getAdapter() != null);
        tapRow(methods, 1);
        apply.findViewById(R.id.tv_select_spsrnm).performClick();
        // Row 1 of the person dialog is the expected supervisor; this pick and the method pick at
        // row 1 are both later expected to be stored as id 2.
        tapRow(dialogList(), 1);
        assertEquals("李四 上游局宜宾分局", text(apply, R.id.tv_select_spsrnm));
        ((EditText) apply.findViewById(R.id.et_test_inttn)).setText("汛期加测");
        apply.findViewById(R.id.tv_next_step).performClick();
        // Sending completes asynchronously, so the test waits for the confirmation dialog and then
        // closes it with its cancel button.
        waitUntil("sent", () -> dialogTexts().contains("测验申请已发出"));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_alertdialog_cancel).performClick();

        // Index 1 is read because one activity row already exists before sending, as the
        // failed-input test's count of 1 shows.
        Map<String, Object> sent = server.rows("activities").get(1);
        assertEquals("汛期加测", sent.get("inttn"));
        assertEquals("2", String.valueOf(sent.get("spsr")));
        assertEquals("2", String.valueOf(sent.get("mmid")));
        assertTrue(apply.isFinishing());
        // The form finishes itself; its result code is handed to the list by hand with an intent
        // naming the form, and the sent tab is then opened so its list loads.
        shadowOf(list).receiveResult(new Intent(list, LaunchHydrometryActivity.class), shadowOf(apply).getResultCode(), null);
        list.selectedYCTabBarIndex(1);
        ListView sentList = list.findViewById(R.id.ListView_HydrometryLaunchActivity_send);
        waitUntil("sent list", () -> sentList.getAdapter() != null && sentList.getAdapter().getCount() == 1);
        String row = texts(sentList.getAdapter().getView(0, null, sentList));
        // The row text is the failure message; station and code are joined as name(code), and the
        // new request is expected to show as awaiting receipt.
        assertTrue(row, row.contains("李四") && row.contains("江口(60100100)") && row.contains("流量测验") && row.contains("待接收"));
    }

    @Test
    public void applicationNeedsStationFirstAndCompleteInput() {
        signIn();
        LaunchHydrometryActivity apply = launch(new Intent(app(), LaunchHydrometryActivity.class));
        // Choosing the item before any station is refused with the station prompt.
        apply.findViewById(R.id.tv_select_item).performClick();
        assertEquals("请选择站点", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.tv_select_station).performClick();
        tapRow(dialogList(), 0);
        // With only a station chosen, the next step is refused as incomplete, and no activity row
        // is added beyond the one already there.
        apply.findViewById(R.id.tv_next_step).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.rows("activities").size());
    }

    @Test
    public void receivedRequestIsAcceptedAndOpensTheMeasurement() {
        signIn();
        // Opens the only received request; the detail loads its buttons asynchronously, so the
        // test waits for them to become visible.
        HydrometryLaunchDetailActivity detail = openReceivedRequest();
        // On this screen btn_option2 is the accept button and btn_option1 the refuse one, which is
        // relabelled and reused after accepting.
        TextView accept = detail.findViewById(R.id.btn_option2);
        TextView second = detail.findViewById(R.id.btn_option1);
        waitUntil("operations", () -> accept.getVisibility() == View.VISIBLE);
        assertEquals("待接收", text(detail, R.id.tv_status));
        assertEquals("接收", accept.getText().toString());
        assertEquals("拒收", second.getText().toString());
        assertEquals("流量测验", text(detail, R.id.tv_itemnm));
        assertEquals("流速仪法", text(detail, R.id.tv_mmnm));
        waitUntil("the station", () -> "江口".equals(text(detail, R.id.tv_stnm)));

        // Accepting sets the first instance row's status to 1 with the label 已接收, hides accept,
        // and turns the other button into the link to the running measurement.
        accept.performClick();
        waitUntil("accepted", () -> "已接收".equals(text(detail, R.id.tv_status)));
        assertEquals("1", String.valueOf(server.rows("instances").get(0).get("status")));
        assertEquals(View.GONE, accept.getVisibility());
        assertEquals("查看测验任务", second.getText().toString());
        second.performClick();
        // The measurement opened from the detail must show the expected request title.
        HydrometryActivitiesDetailActivity run = follow(HydrometryActivitiesDetailActivity.class);
        assertEquals("江口汛期流量加测", text(run, R.id.TextView_titlebar_title));
    }

    @Test
    public void refusedRequestOffersNothingMore() {
        signIn();
        HydrometryLaunchDetailActivity detail = openReceivedRequest();
        TextView refuse = detail.findViewById(R.id.btn_option1);
        waitUntil("operations", () -> refuse.getVisibility() == View.VISIBLE);
        // Refusing stores status 7 on the instance and hides both buttons, which leaves the detail
        // with nothing more to do.
        refuse.performClick();
        waitUntil("refused", () -> "已拒收".equals(text(detail, R.id.tv_status)));
        assertEquals("7", String.valueOf(server.rows("instances").get(0).get("status")));
        assertEquals(View.GONE, refuse.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_option2).getVisibility());
    }

    @Test
    public void senderSendsRefusedRequestAgain() {
        signIn();
        // A second request, aid 2, is seeded as refused, with status 7 on both the activity and
        // its instance, so it shows under the sent tab with the refused label.
        server.put("activities", row("aid", 2, "inttn", "石门降水加测", "status", 7, "spsr", 2, "spsr_user_name", "李四",
                "sttr", 1, "stcd", "60100200", "stnm", "石门", "itemcd", "P", "itemnm", "降水"));
        server.put("instances", row("hiid", 2, "aid", 2, "stcd", "60100200", "itemcd", "P", "meano", "60100200P002", "status", 7, "statusnm", "已拒收"));
        HydrometryLaunchListActivity list = launch(new Intent(app(), HydrometryLaunchListActivity.class));
        list.selectedYCTabBarIndex(1);
        ListView sent = list.findViewById(R.id.ListView_HydrometryLaunchActivity_send);
        waitUntil("sent list", () -> sent.getAdapter() != null && sent.getAdapter().getCount() == 1);
        View row = sent.getAdapter().getView(0, null, sent);
        assertTrue(texts(row), texts(row).contains("石门(60100200)") && texts(row).contains("已拒收"));
        row.performClick();

        HydrometryLaunchDetailActivity detail = follow(HydrometryLaunchDetailActivity.class);
        TextView resend = detail.findViewById(R.id.btn_option2);
        waitUntil("operations", () -> resend.getVisibility() == View.VISIBLE);
        assertEquals("已拒收", text(detail, R.id.tv_status));
        assertEquals("重新发起", resend.getText().toString());
        // Sending it again stores status 6 on the seeded activity row, which the detail shows as
        // awaiting receipt once more.
        resend.performClick();
        waitUntil("sent again", () -> "待接收".equals(text(detail, R.id.tv_status)));
        assertEquals("6", String.valueOf(server.rows("activities").get(1).get("status")));
    }

    @Test
    public void acceptedMeasurementMovesToNextStep() {
        signIn();
        // Both measurement tests start from an accepted request and open measurement 1 by its
        // title.
        acceptSeededRequest();
        HydrometryActivitiesDetailActivity run = openMeasurement(1, "江口汛期流量加测");
        View info = run.fragmentAdapter.HInfo.getView();
        waitUntil("status", () -> "测验中".equals(text(info, R.id.tv_statusnm)));
        waitUntil("organizer", () -> "张明".equals(text(info, R.id.tv_info_user_name)));
        waitUntil("the station", () -> "江口".equals(text(info, R.id.tv_station_name)));
        assertEquals("水文站", text(info, R.id.tv_station_type));
        assertEquals("60100100", text(info, R.id.tv_station_stcd));
        assertEquals("长江", text(info, R.id.tv_station_hnnm));
        assertEquals("长江", text(info, R.id.tv_station_rvnm));
        assertEquals(View.VISIBLE, run.findViewById(R.id.Button_titlebar_rightBtn).getVisibility());

        // Tab 2 is the data page; its operation bar only becomes visible once the measurement's
        // state has loaded.
        run.selectedYCTabBarIndex(2);
        View data = run.fragmentAdapter.HData.getView();
        waitUntil("operation", () -> data.findViewById(R.id.ll_status).getVisibility() == View.VISIBLE);
        assertEquals("开启校验", text(data, R.id.tv_btnOP1));
        // Starting the check first lists in a dialog who will check next; only pressing its OK
        // moves the instance to status 2.
        data.findViewById(R.id.ll_btnOP1).performClick();
        waitUntil("next users", () -> dialogTexts().contains("即将开启校验"));
        assertTrue(dialogTexts().contains("李四"));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_alertdialog_OK).performClick();
        waitUntil("next step", () -> "一校中".equals(text(info, R.id.tv_statusnm)));
        assertEquals("2", String.valueOf(server.rows("instances").get(0).get("status")));
        // After that step the first operation becomes finishing the first check, the second
        // becomes closing the check, and the log on the info page records the action.
        assertEquals("完成一校", text(data, R.id.tv_btnOP1));
        assertEquals("关闭校验", text(data, R.id.tv_btnOP2));
        waitUntil("log", () -> texts(info.findViewById(R.id.ll_logs_form)).contains("开启校验"));

        ListView tables = data.findViewById(R.id.lv_list);
        waitUntil("tables", () -> tables.getAdapter() != null);
        View table = tables.getAdapter().getView(0, null, tables);
        // The first table entry names the discharge table and sums it up as one record together
        // with its last update time.
        assertTrue(texts(table), texts(table).contains("实测流量成果表") && texts(table).contains("共有数据1笔，最后更新于"));
        table.performClick();
        HydrometryWebActivity web = follow(HydrometryWebActivity.class);
        // The table opens in a web screen whose url ends with the table page, the instance's meano
        // and the signed-in token.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/dt/q.html?meano=60100100Q001&token=" + token()));
    }

    @Test
    public void organizerEditsParticipantsAndEquipment() {
        signIn();
        acceptSeededRequest();
        HydrometryActivitiesDetailActivity run = openMeasurement(1, "江口汛期流量加测");
        View info = run.fragmentAdapter.HInfo.getView();
        View config = run.fragmentAdapter.HConfigure.getView();
        // Editing is only tried once the screen knows the user is the organizer, and the equipment
        // list must be loaded before edit mode is switched on.
        waitUntil("organizer", () -> run.isOrganiger);
        ListView equipment = config.findViewById(R.id.lv_equipment_listview);
        waitUntil("equipment", () -> equipment.getAdapter() != null);
        // The right title button toggles edit mode, and its label flips to the close-edit text
        // while editing.
        run.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        assertEquals("关闭编辑", text(run, R.id.Button_titlebar_rightBtn));

        info.findViewById(R.id.tv_select_persion).performClick();
        ListView people = dialogList();
        // Row 1 is added from the people dialog and confirmed with tv_ok, giving two participants
        // with the existing one first.
        people.getAdapter().getView(1, null, people).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ListView joined = info.findViewById(R.id.lv_person);
        assertEquals(2, joined.getAdapter().getCount());
        View lisi = joined.getAdapter().getView(1, null, joined);
        assertTrue(texts(lisi).contains("李四"));
        // ll_select1 on the new participant's row sets its role; saving then stores role 3 on the
        // second hips row.
        lisi.findViewById(R.id.ll_select1).performClick();
        info.findViewById(R.id.tv_preservation_persion).performClick();
        waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.rows("hips").get(1).get("role"));
        // The save toast repeats the same text, so the second save is detected by the toast count
        // rising instead.
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.tv_select_persion).performClick();
        // Cancelling the people dialog must leave the participants as they were, so saving again
        // still leaves two rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        info.findViewById(R.id.tv_preservation_persion).performClick();
        waitUntil("saved again", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("a cancelled choice keeps the participants", 2, server.rows("hips").size());

        run.selectedYCTabBarIndex(1);
        View row = equipment.getAdapter().getView(0, null, equipment);
        assertEquals("流速仪", text(row, R.id.tv_eqptpnm));
        assertEquals("未设定", text(row, R.id.tv_fdut));
        row.findViewById(R.id.tv_modify_configuration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the configuration dialog with empty fields is refused and leaves the dialog
        // open, so that same dialog is filled in next.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text1)).setText("12");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text2)).setText("0.5");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil("config saved", () -> server.rows("eqpcfgs").size() == 1);
        run.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        // Toggling edit mode off reloads the configuration, and the 12 entered in the first field
        // is then shown as 12cm.
        waitUntil("config reloaded", () -> "12cm".equals(text(equipment.getAdapter().getView(0, null, equipment), R.id.tv_fdut)));
    }

    @Test
    public void waterLevelTableOfMeasurementListsAndShowsItsRecords() {
        signIn();
        // Seeds a water-level request and its instance with method 3, so the data tab lists the
        // per-reading water level table.
        server.put("activities", row("aid", 2, "inttn", "江口水位加测", "status", 1, "spsr", 1, "sttr", 2, "stcd", "60100100", "itemcd", "Z"));
        server.put("instances", row("hiid", 2, "aid", 2, "stcd", "60100100", "itemcd", "Z", "mmid", 3, "meano", "60100100Z001", "status", 1, "statusnm", "测验中"));
        HydrometryActivitiesDetailActivity run = openMeasurement(2, "江口水位加测");
        run.selectedYCTabBarIndex(2);
        ListView tables = run.fragmentAdapter.HData.getView().findViewById(R.id.lv_list);
        waitUntil("tables", () -> tables.getAdapter() != null);
        View table = tables.getAdapter().getView(0, null, tables);
        assertTrue(texts(table), texts(table).contains("逐次水位观测表") && texts(table).contains("共有数据1笔"));
        table.performClick();

        WaterLevelDataListActivity list = follow(WaterLevelDataListActivity.class);
        ListView records = list.findViewById(R.id.ListView_evaporation_data_list);
        waitUntil("records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        String row = texts(records.getAdapter().getView(0, null, records));
        // The record row is expected to show the user, P1 and the level 46.25 m.
        assertTrue(row, row.contains("张明") && row.contains("P1") && row.contains("46.25 m"));
        tapRow(records, 0);
        WaterLevelDataDetailActivity detail = follow(WaterLevelDataDetailActivity.class);
        // The detail figures add up: 45.00 m plus 1.25 m gives the 46.25 m level shown in the
        // list.
        assertEquals("45.00 m", text(detail, R.id.tv_altitude));
        assertEquals("1.25 m", text(detail, R.id.tv_ggatrd));
        assertEquals("46.25 m", text(detail, R.id.tv_z));
        // The edit button must start nothing for a record opened from this list.
        detail.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        assertNull("no edit without isEditStatue 1", shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Launches the request list straight from an intent and waits until its received tab holds
     * exactly one request. It then checks that the request shows the sender and the awaiting
     * label, and opens its detail.
     */
    private HydrometryLaunchDetailActivity openReceivedRequest() {
        HydrometryLaunchListActivity list = launch(new Intent(app(), HydrometryLaunchListActivity.class));
        ListView received = list.findViewById(R.id.ListView_HydrometryLaunchActivity_receive);
        waitUntil("received list", () -> received.getAdapter() != null && received.getAdapter().getCount() == 1);
        View row = received.getAdapter().getView(0, null, received);
        assertTrue(texts(row), texts(row).contains("李四") && texts(row).contains("待接收"));
        row.performClick();
        return follow(HydrometryLaunchDetailActivity.class);
    }
}
