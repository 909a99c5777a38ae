/*
 * Opens many screens under Robolectric with hand-built intents and fixed model JSON, lets each
 * settle against the stub server, and checks that its window shows an expected text. Missing texts
 * and thrown errors are collected in a list rather than stopping the run, so the single assertion
 * at the end reports every failing screen at once. Fragments are added to a host activity and
 * checked the same way. Further tests drive the station map with delivered locations and check
 * what the scheme step sends for an edited equipment row.
 */
package com.dalbevex.cjsw.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.github.mikephil.charting.charts.LineChart;
import com.dalbevex.cjsw.Activity.*;
import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.Fragment.ContactsFragment;
import com.dalbevex.cjsw.Fragment.HydrologyFragment;
import com.dalbevex.cjsw.Fragment.HydrometryInstanceLogFragment;
import com.dalbevex.cjsw.Fragment.InspectionTeamFragment;
import com.dalbevex.cjsw.Fragment.MenuFragment;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.Model.SurveyBureauCountModel;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.R;
import com.galbenia.YcChart.MpCharActivity;
import com.lidroid.xutils.HttpUtils;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screens that the start does not reach: each opens from the intent that its
 * first-commit caller builds, or a plain one where none does, and lives through the stub server's
 * answers without a missing resource or a crash, and shows its own content.
 */
public class OtherScreensTest extends AppTestBase {

    /**
     * Filled by check, open and host, and asserted empty at the end of
     * eachScreenOpensFromItsCallersIntent. JUnit creates a new instance for each test, so the list
     * starts empty.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Reads extras as pairs: even positions are keys, odd positions values. Integer and String use
     * their own putExtra overloads and anything else is cast to Serializable. A value of another
     * type throws ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Intent intent(Class<? extends Activity> cls, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            if (v instanceof Integer) {
                // Unboxing to int selects putExtra(String, int), so the screen can read the value
                // with getIntExtra.
                i.putExtra((String) extras[k], (int) (Integer) v);
            } else if (v instanceof String) {
                i.putExtra((String) extras[k], (String) v);
            } else {
                i.putExtra((String) extras[k], (Serializable) v);
            }
        }
        return i;
    }

    private static <T> T model(Class<T> cls, String json) {
        return JSON.parseObject(json, cls);
    }

    /** Lets the server's answers arrive and the main looper run them. */
    private static void settle(int rounds) {
        // Each round advances the main looper by 100 ms and runs due tasks, then sleeps 40 ms so
        // background threads can post their results; 10 rounds give 1 s of looper time.
        for (int k = 0; k < rounds; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** What the screen shows: its texts, and the legends of its charts (the chart stand-in draws no text). */
    private static String shown(View v) {
        // Walks the view tree breadth-first, using the list as a queue that grows as children are
        // appended. Chart views are tested before ViewGroup, so they add their series titles and
        // are not descended into.
        StringBuilder sb = new StringBuilder(texts(v));
        List<View> views = new ArrayList<>(List.of(v));
        for (int k = 0; k < views.size(); k++) {
            if (views.get(k) instanceof GraphicalView) {
                XYMultipleSeriesDataset d = ((GraphicalView) views.get(k)).getDataset();
                // A null dataset adds nothing.
                for (int s = 0; d != null && s < d.getSeriesCount(); s++) {
                    sb.append(d.getSeriesAt(s).getTitle()).append('\n');
                }
            } else if (views.get(k) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) views.get(k)).getChildCount(); c++) {
                    views.add(((ViewGroup) views.get(k)).getChildAt(c));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Only records the miss, so the test goes on to the next screen.
     */
    private void check(String screen, View v, String text) {
        if (!shown(v).contains(text)) {
            failures.add(screen + ": does not show " + text);
        }
    }

    /** Opens the screen and checks that it shows the text (its title, a label of its own or data of the answer). */
    private void open(Intent i, String text) {
        // The activity class is recovered from the intent's component, so one intent carries both
        // the target and its extras.
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
            ActivityController<Activity> c = Robolectric.buildActivity(cls, i);
            // setup drives the activity through create, start, resume and visible before the
            // looper is settled.
            c.setup();
            settle(10);
            check(i.getComponent().getShortClassName(), c.get().getWindow().getDecorView(), text);
            // The screen is taken down and settled again, so its pending work runs out before the
            // next screen opens.
            c.pause().stop().destroy();
            settle(2);
        } catch (Throwable t) {
            // Any Throwable, including errors, is recorded under the screen's short class name.
            failures.add(i.getComponent().getShortClassName() + ": " + t);
        }
    }

    private void host(Fragment fragment, String text) {
        // A plain FragmentActivity hosts the fragments that need no particular activity.
        host(intent(FragmentActivity.class), fragment, text);
    }

    /** Adds the fragment to the screen that it expects as its host. */
    @SuppressWarnings("unchecked")
    private void host(Intent hostIntent, Fragment fragment, String text) {
        try {
            Class<FragmentActivity> cls = (Class<FragmentActivity>) Class.forName(hostIntent.getComponent().getClassName());
            FragmentActivity a = Robolectric.buildActivity(cls, hostIntent).setup().get();
            // commitNow adds the fragment to the content frame synchronously, so its view exists
            // when it is checked after settling.
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            settle(10);
            check(fragment.getClass().getSimpleName(), fragment.getView(), text);
        } catch (Throwable t) {
            failures.add(fragment.getClass().getSimpleName() + ": " + t);
        }
    }

    @Test
    public void eachScreenOpensFromItsCallersIntent() {
        signIn();
        String station = "{\"STCD\":\"60100100\",\"STCD_S\":\"60100100\",\"IID\":\"60100100\",\"INM\":\"江口\",\"AGCD\":\"011100\",\"AGNM\":\"宜宾分局\"}";
        String task = "{\"meano\":\"60100100Q001\",\"stcd\":\"60100100\",\"stnm\":\"江口\",\"obitmcd\":\"Q\",\"obitmnm\":\"流量\",\"status\":\"OB\",\"statusnm\":\"录入\"}";
        String count = "{\"agcd\":\"011100\",\"agnm\":\"宜宾分局\",\"stcd\":\"60100100\",\"obitmcd\":\"Q\",\"obitmnm\":\"流量\"}";

        // Other editions and their hosts (LoginActivity_NI routes to them).
        open(intent(MainActivity_FC.class), "消息中心");
        // launch keeps one instance running, so the next open starts a second one beside it, as
        // the trailing comment checks.
        launch(intent(MainActivity_FC.class));
        open(intent(MainActivity_FC.class), "调度批复"); // a second one beside the first shows its pages too
        open(intent(MainActivity_NI.class), "水文监测");
        open(intent(MainActivity_WR.class), "汛情摘要");
        launch(intent(MainActivity_WR.class));
        open(intent(MainActivity_WR.class), "搜索");
        open(intent(LoginActivity_NI.class), "修改登录模式");
        host(new MenuFragment(), "面雨量信息");
        host(new HydrologyFragment(), "长江水文网");
        host(new ContactsFragment(), "单位分组");
        host(intent(InspectionIndexActivity.class), new InspectionTeamFragment(), "巡查组");
        HyrometryActivitieModel request = new HyrometryActivitieModel();
        request.setAid(1);
        request.setInttn("江口汛期流量加测");
        // The host gets a hActivitie extra carrying aid 1 before the log fragment is added to it.
        host(intent(HydrometryActivitiesDetailActivity.class, "hActivitie", request), new HydrometryInstanceLogFragment(), "下拉刷新");

        // Older station, map, telemetry and patrol screens.
        open(intent(NewsIndexActivity.class), "新闻");
        open(intent(SWJMapActivity.class, "mode", 1, "STCD", "60100100", "title", "江口"), "测站筛选");
        open(intent(StoreDischargeActivity.class, "mode", 0), "供蓄列表");
        open(intent(TelemetryCenterActivity.class), "分中心到报情况");
        open(intent(TelemetryCenterDetail.class, "tcid", 1, "tcName", "宜宾", "time", "2026-12-14 08:00:00"), "宜宾分中心到报详情");
        open(intent(HotspotActivity.class), "热点水情");
        open(intent(InspectionTeamActivity.class, "itId", 1, "leaderUid", 1, "leaderUsername", "张明"), "巡查组详情");
        open(intent(FloodReportTimeCheckActivity.class), "报汛时效");
        open(intent(CalendarActivity.class), "选择日期");
        open(intent(StationWChartActivity.class, "stationCode", "60100100", "stationName", "江口"), "江口");
        open(intent(StationApprovalActivity.class, "stationCode", "60100100", "stationName", "江口"), "编号审批");
        open(intent(StationIntervalCompareActivity.class, "stationCode", "60100100", "stationName", "江口"), "选择时间");
        open(intent(StationInfoListActivity.class, "actionFrom", "IndexHyFragment1"), "测站检索");
        // intent is called outside open's try block, so a failure while building the extras stops
        // the test instead of being recorded.
        open(intent(StationInfoDetailActivity.class, "station", model(HyStationItemModel.class, station)), "文档搜索");

        // Older hydrometry flows.
        open(intent(HydrometryActivities.class), "测验活动");
        open(intent(HydrometryActivityStartStepOne.class), "开启测验");
        open(intent(HydrometryActivityStartStepTwo.class, "AID", 1, "HIID", 1, "MMID", 1, "STCD", "60100100", "mmnm", "流速仪法"), "测验方案配置");
        open(intent(HydrometryActivityStartStepThree.class, "HIID", 1, "STCD", "60100100"), "选择人员");
        open(intent(HydrometryTaskStationsActivity.class), "切换分局");
        open(intent(HydrometrySwitchoverBranchActivity.class, "isEM", "0"), "长江委水文局");
        SSBStationModel ssb = model(SSBStationModel.class, "{\"stcd\":\"60100100\",\"inm\":\"江口\",\"stype\":\"1\"}");
        open(intent(HydrometryTaskListActivity.class, "ssbStationModel", ssb), "任务布置");
        // An empty ArrayList is Serializable, so it passes through intent's fallback branch.
        open(intent(HydrometryTaskStartActivity.class, "ssbStationModel", ssb, "stationItemList", new ArrayList<>()), "测验任务布置");
        open(intent(HydrometryTaskPersonWarnActivity.class, "meano", "60100100Q001"), "添加提醒");
        open(intent(HydrometryTaskDetailActivity.class, "stationTaskModel", model(StationTaskModel.class, task)), "测验任务");
        open(intent(WaterFlowDataListActivity.class, "meano", "60100100Q001", "stcd", "60100100", "obitmcd", "Q", "isEditStatue", 1), "流量数据列表");
        open(intent(WaterFlowDataDetailActivity.class, "meano", "60100100Q001", "obitmcd", "Q", "isEditStatue", 1,
                "waterFlowModel", model(WaterFlowModel.class, "{\"meano\":\"60100100Q001\",\"stcd\":\"60100100\",\"q\":\"1200\"}")), "流量数据详情");
        open(intent(HydrometryCountActivity.class), "测验统计");
        open(intent(HydrometrySurveyBureausCountActivity.class), "上游水文水资源勘测局");
        open(intent(HydrometryRegionCountActivity.class, "surveyBureau", model(SurveyBureauCountModel.class, count)), "快速设置");
        open(intent(HydrometryStationCountActivity.class, "subSurveyBureau", model(HydrometryCountDataModel.class, count)), "快速设置");
        open(intent(StationsInstanceCountActivity.class, "basicstationCountModel", model(HydrometryCountDataModel.class, count), "inm", "江口", "itemcd", "Q"), "快速设置");
        open(intent(StationsInstanceCountDataActivity.class, "hydrometryCountDataModel", model(HydrometryCountDataModel.class, count), "inm", "江口", "stcd", "60100100"), "江口流量观测");
        open(intent(HydrometryFlowActivity.class), "流量测验");
        open(intent(FlowListActivity.class, "STCD", "60107300", "MEANO", "60107300Q2019031519", "obitmcd", "Q", "UI_MODE", "1", "isEditStatue", 1), "审核日志");
        open(intent(MeasuringPointRecordActivity.class), "垂线测点记录");

        // Older equipment screens.
        open(intent(EquipmentHomeActivity.class), "设备与检查");
        open(intent(EquipmentBorrowActivity.class, "equipmentItemModel", model(EquipmentItemModel.class, "{\"DAID\":\"1\",\"NAME\":\"流速仪\",\"CODE\":\"LS-001\"}")), "设备借用");
        open(intent(EquipmentMyTodoActivity.class, "action", "todo"), "我的待办");
        open(intent(EquipmentMyCheckActivity.class), "我的待检");

        // Test screens.
        open(intent(MpCharActivity.class), "图表测试");
        // A second instance is built directly to inspect its layout: the first child of rl_layout
        // must be a LineChart holding two data sets.
        ViewGroup sample = Robolectric.buildActivity(MpCharActivity.class).setup().get().findViewById(R.id.rl_layout);
        assertEquals(2, ((LineChart) sample.getChildAt(0)).getData().getDataSetCount()); // both sample lines drawn
        open(intent(TestChartActivity.class), "站点名字1");
        open(intent(TestDSLVActivity.class), "text0");
        open(intent(TestFormActivity.class), "站名");
        open(intent(TestSendMsgActivity.class), "测试推送");

        // Joins all recorded failures into the message, so one run lists every screen that failed.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Builds a location carrying only latitude and longitude.
     */
    private static BDLocation fix(double latitude, double longitude) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void stationMapCentresOnEachFixThroughRadiusPicksAndRefresh() {
        signIn();
        SWJMapActivity map = launch(new Intent(RuntimeEnvironment.getApplication(), SWJMapActivity.class).putExtra("mode", SWJMapActivity.MODE_STATION_LIST));
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.MapView_SWJMapActivity_map)).getMap();
        // Delivers the first location to the started location clients; the later asserts expect
        // the map to centre on it.
        LocationClient.deliverToStarted(fix(30.70, 111.29));

        // a radius picked after the fix loads around it; the loading threads end
        map.findViewById(R.id.Button_SWJMapActivity_radius).performClick();
        // The radius dialog is the latest one shown; picking 100km after the location must leave
        // the centre at 30.70.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "100km");
        assertEquals(30.70, baiduMap.getMapStatus().target.latitude, 1e-9);
        // Loading threads are recognised because their class is nested in SWJMapActivity, whose
        // names begin with the outer name plus $; the wait ends when none of them is alive.
        waitUntil("the loading threads ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(SWJMapActivity.class.getName() + "$")));

        // 刷新 takes the next fix as the first one
        map.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        LocationClient.deliverToStarted(fix(30.80, 111.40));
        assertEquals(30.80, baiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void schemeStepSendsTheParametersOfTheEquipmentRowThatWasEdited() {
        signIn();
        // The stub answer holds one equipment row with mmeqpid 3 and two configuration fields.
        server.put("mmequips", row("mmid", 1, "eid", 2, "mmeqpid", 3, "conf", List.of(
                row("fdtp", 1, "fnmc", "仪器直径", "fdut", "cm"), row("fdtp", 1, "fnmc", "入水深度", "fdut", "m"))));
        HydrometryActivityStartStepTwo step = launch(intent(HydrometryActivityStartStepTwo.class, "AID", 1, "HIID", 1, "MMID", 1, "STCD", "60100100", "mmnm", "流速仪法"));
        ListView equipment = step.findViewById(R.id.lv_equipment_listview);
        waitUntil("the equipment", () -> equipment.getAdapter() != null && equipment.getAdapter().getCount() == 2);
        // Opens the modify dialog from the row at position 1. The asserts at the end check that
        // the configuration sent carries mmeqpid 3 and the 12 entered here.
        equipment.getAdapter().getView(1, null, equipment).findViewById(R.id.tv_modify_configuration).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text1)).setText("12");
        ((EditText) dialog.findViewById(R.id.edit_text2)).setText("0.5");
        // Confirming the dialog with 12 and 0.5 entered is what should tie these values to the
        // edited row.
        dialog.findViewById(R.id.tv_ok).performClick();
        step.findViewById(R.id.tv_select_ObservationFields).performClick();
        ListView fields = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list_info);
        waitUntil("the observation fields", () -> fields.getAdapter() != null);
        // A field is picked from the dialog list before the next step is tapped.
        fields.performItemClick(fields.getAdapter().getView(0, null, fields), 0, 0);
        step.findViewById(R.id.tv_next_step).performClick();
        follow(HydrometryActivityStartStepThree.class);
        // Waits until HttpUtils reports no pending request, so the configuration post has reached
        // the stub server before it is read.
        waitUntil("the answers", () -> HttpUtils.pending() == 0);

        List<Map<String, Object>> sent = server.rows("eqpcfgs");
        // Exactly one configuration must be sent, with the row's mmeqpid and the first edited
        // value under DIAM.
        assertEquals("configurations sent", 1, sent.size());
        assertEquals("3", String.valueOf(sent.get(0).get("mmeqpid")));
        assertEquals("12", sent.get(0).get("DIAM"));
    }
}
