package com.dalbevex.cjsw.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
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
import com.galbenia.YcChart.MpCharActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens that the start does not reach (JOBS.md 4a): each opens from the intent that its
 * first-commit caller builds, or a plain one where none does, and lives through the stub server's
 * answers without a missing resource or a crash.
 */
public class OtherScreensTest extends AppTestBase {

    private final List<String> failures = new ArrayList<>();

    private static Intent intent(Class<? extends Activity> cls, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            if (v instanceof Integer) {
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
        for (int k = 0; k < rounds; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void open(Intent i) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
            ActivityController<Activity> c = Robolectric.buildActivity(cls, i);
            c.setup();
            settle(10);
            c.pause().stop().destroy();
            settle(2);
        } catch (Throwable t) {
            failures.add(i.getComponent().getShortClassName() + ": " + t);
        }
    }

    private void host(Fragment fragment) {
        host(intent(FragmentActivity.class), fragment);
    }

    /** Adds the fragment to the screen that it expects as its host. */
    @SuppressWarnings("unchecked")
    private void host(Intent hostIntent, Fragment fragment) {
        try {
            Class<FragmentActivity> cls = (Class<FragmentActivity>) Class.forName(hostIntent.getComponent().getClassName());
            FragmentActivity a = Robolectric.buildActivity(cls, hostIntent).setup().get();
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            settle(10);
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
        open(intent(MainActivity_FC.class));
        open(intent(MainActivity_NI.class));
        open(intent(MainActivity_WR.class));
        open(intent(LoginActivity_NI.class));
        host(new MenuFragment());
        host(new HydrologyFragment());
        host(new ContactsFragment());
        host(intent(InspectionIndexActivity.class), new InspectionTeamFragment());
        HyrometryActivitieModel request = new HyrometryActivitieModel();
        request.setAid(1);
        request.setInttn("江口汛期流量加测");
        host(intent(HydrometryActivitiesDetailActivity.class, "hActivitie", request), new HydrometryInstanceLogFragment());

        // Older station, map, telemetry and patrol screens.
        open(intent(NewsIndexActivity.class));
        open(intent(SWJMapActivity.class, "mode", 1, "STCD", "60100100", "title", "江口"));
        open(intent(StoreDischargeActivity.class, "mode", 0));
        open(intent(TelemetryCenterActivity.class));
        open(intent(TelemetryCenterDetail.class, "tcid", 1, "tcName", "宜宾", "time", "2026-12-14 08:00:00"));
        open(intent(HotspotActivity.class));
        open(intent(InspectionTeamActivity.class, "itId", 1, "leaderUid", 1, "leaderUsername", "张明"));
        open(intent(FloodReportTimeCheckActivity.class));
        open(intent(CalendarActivity.class));
        open(intent(StationWChartActivity.class, "stationCode", "60100100", "stationName", "江口"));
        open(intent(StationApprovalActivity.class, "stationCode", "60100100", "stationName", "江口"));
        open(intent(StationIntervalCompareActivity.class, "stationCode", "60100100", "stationName", "江口"));
        open(intent(StationInfoListActivity.class, "actionFrom", "IndexHyFragment1"));
        open(intent(StationInfoDetailActivity.class, "station", model(HyStationItemModel.class, station)));

        // Older hydrometry flows.
        open(intent(HydrometryActivities.class));
        open(intent(HydrometryActivityStartStepOne.class));
        open(intent(HydrometryActivityStartStepTwo.class, "AID", 1, "HIID", 1, "MMID", 1, "STCD", "60100100", "mmnm", "流速仪法"));
        open(intent(HydrometryActivityStartStepThree.class, "HIID", 1, "STCD", "60100100"));
        open(intent(HydrometryTaskStationsActivity.class));
        open(intent(HydrometrySwitchoverBranchActivity.class, "isEM", "0"));
        SSBStationModel ssb = model(SSBStationModel.class, "{\"stcd\":\"60100100\",\"inm\":\"江口\",\"stype\":\"1\"}");
        open(intent(HydrometryTaskListActivity.class, "ssbStationModel", ssb));
        open(intent(HydrometryTaskStartActivity.class, "ssbStationModel", ssb, "stationItemList", new ArrayList<>()));
        open(intent(HydrometryTaskPersonWarnActivity.class, "meano", "60100100Q001"));
        open(intent(HydrometryTaskDetailActivity.class, "stationTaskModel", model(StationTaskModel.class, task)));
        open(intent(WaterFlowDataListActivity.class, "meano", "60100100Q001", "stcd", "60100100", "obitmcd", "Q", "isEditStatue", 1));
        open(intent(WaterFlowDataDetailActivity.class, "meano", "60100100Q001", "obitmcd", "Q", "isEditStatue", 1,
                "waterFlowModel", model(WaterFlowModel.class, "{\"meano\":\"60100100Q001\",\"stcd\":\"60100100\",\"q\":\"1200\"}")));
        open(intent(HydrometryCountActivity.class));
        open(intent(HydrometrySurveyBureausCountActivity.class));
        open(intent(HydrometryRegionCountActivity.class, "surveyBureau", model(SurveyBureauCountModel.class, count)));
        open(intent(HydrometryStationCountActivity.class, "subSurveyBureau", model(HydrometryCountDataModel.class, count)));
        open(intent(StationsInstanceCountActivity.class, "basicstationCountModel", model(HydrometryCountDataModel.class, count), "inm", "江口", "itemcd", "Q"));
        open(intent(StationsInstanceCountDataActivity.class, "hydrometryCountDataModel", model(HydrometryCountDataModel.class, count), "inm", "江口", "stcd", "60100100"));
        open(intent(HydrometryFlowActivity.class));
        open(intent(FlowListActivity.class, "STCD", "60107300", "MEANO", "60107300Q2019031519", "obitmcd", "Q", "UI_MODE", "1", "isEditStatue", 1));
        open(intent(MeasuringPointRecordActivity.class));

        // Older equipment screens.
        open(intent(EquipmentHomeActivity.class));
        open(intent(EquipmentBorrowActivity.class, "equipmentItemModel", model(EquipmentItemModel.class, "{\"DAID\":\"1\",\"NAME\":\"流速仪\",\"CODE\":\"LS-001\"}")));
        open(intent(EquipmentMyTodoActivity.class, "action", "todo"));
        open(intent(EquipmentMyCheckActivity.class));

        // Test screens.
        open(intent(MpCharActivity.class));
        open(intent(TestChartActivity.class));
        open(intent(TestDSLVActivity.class));
        open(intent(TestFormActivity.class));
        open(intent(TestSendMsgActivity.class));

        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
