/*
 * Drives the station screens reached from the home tab and checks what they do against the rows
 * held by `server`. The flows covered are choosing an agency, following a station, opening a
 * month's task, searching, reordering followed stations by drag, and emergency mode with its own
 * saved agency. Each test starts from home(), opens screens with tap or tapped, and hands finished
 * pickers back with returnResult. Checks come after waitUntil sees the asynchronous loads settle.
 * Expected counts are taken from the server rows rather than fixed numbers, so they follow the
 * data the server holds.
 */
package com.dalbevex.cjsw.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentSwitchoverBranchActivity;
import com.dalbevex.cjsw.Activity.HydrometryMonthlyTaskActivity;
import com.dalbevex.cjsw.Activity.HydrometrySSBIndexActivity;
import com.dalbevex.cjsw.Activity.HydrometrySSBSearchActivity;
import com.dalbevex.cjsw.Activity.HydrometrySortActivity;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Stations and tasks by agency (测验任务 / 应急测验). */
public class StationsByAgencyTest extends TasksTestBase {

    private static ListView liked(Activity a) {
        return (ListView) a.findViewById(R.id.ListView_HydrometryTaskStationsActivity_Like);
    }

    private static ListView all(Activity a) {
        return (ListView) a.findViewById(R.id.ListView_HydrometryTaskStationsActivity_All);
    }

    /**
     * Reads the same SharePreferenceUtils store the app saves its chosen agency into; a key that
     * was never written yields the empty default.
     */
    private static String pref(String key) {
        return SharePreferenceUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /**
     * Each station keeps its agencies in one AGCDS value, so contains() counts a station once
     * whenever the code appears anywhere in that value.
     */
    private long stationsOf(String agcd) {
        return server.rows("stations").stream().filter(s -> String.valueOf(s.get("AGCDS")).contains(agcd)).count();
    }

    /** Picks an agency on the 切换单位 screen and hands it back. */
    private void switchAgency(ActivityController<HydrometrySSBIndexActivity> ssb, String parent, String agnm) {
        // Polls the private hyDevicePickerData field by reflection until the index screen has
        // loaded the agency tree, and only then taps the picker button.
        waitUntil("the agency tree", () -> field(ssb.get(), "hyDevicePickerData") != null);
        EquipmentSwitchoverBranchActivity pick = tap(ssb.get().findViewById(R.id.Button_titlebar_rightBtn), EquipmentSwitchoverBranchActivity.class).get();
        // The branches sit under their bureau's row: its tv_show toggle expands it, and then the
        // branch is tapped by its name.
        View branch = row((ListView) pick.findViewById(R.id.lv_list), parent);
        branch.findViewById(R.id.tv_show).performClick();
        tapText(branch, agnm);
        // The picker is not destroyed here; its result is delivered to the index screen, which
        // pauses and resumes around it.
        returnResult(ssb, pick);
    }

    /**
     * Following is read straight from the server's stlike table: true when a row pairs LOGIN with
     * this station id.
     */
    private boolean isLiked(String iid) {
        return server.rows("stlike").stream().anyMatch(r -> LOGIN.equals(r.get("LGNM")) && iid.equals(r.get("IID")));
    }

    @Test
    public void theChosenAgencyListsItsStationsToFollowAndOpenAMonth() {
        // LinearLayout01 opens the index screen in its normal mode; LinearLayout07, below, opens
        // the same activity in emergency mode.
        ActivityController<HydrometrySSBIndexActivity> ssb = tap(home().findViewById(R.id.LinearLayout01), HydrometrySSBIndexActivity.class);
        switchAgency(ssb, "上游水文水资源勘测局", "宜宾分局");

        // Choosing the branch saves both its code and its name under agcd and agnm.
        assertEquals("011100", pref("agcd"));
        assertEquals("宜宾分局", pref("agnm"));
        ListView all = all(ssb.get());
        long expected = stationsOf("011100");
        // Both lists must settle: all stations of the agency, counted from the server, and exactly
        // the two stations this login already follows.
        waitUntil("the agency's stations", () -> count(all) == expected && count(liked(ssb.get())) == 2);
        assertEquals("宜宾分局", ((TextView) ssb.get().findViewById(R.id.TextView_titlebar_title)).getText().toString());

        // Selects the tab titled with the agency's name before the all-stations list is used.
        tapText(ssb.get().findViewById(R.id.YCTabBar_hydrometry_tabbar), "宜宾分局");
        assertFalse(isLiked("60100200"));
        // Following 石门 must do three things: add an stlike row for its IID 60100200, grow the
        // followed list from two to three, and change its button text to 已关注.
        row(all, "石门").findViewById(R.id.tv_like).performClick();
        waitUntil("石门 followed", () -> count(liked(ssb.get())) == 3);
        assertTrue(isLiked("60100200"));
        assertEquals("已关注", ((TextView) row(all, "石门").findViewById(R.id.tv_like)).getText().toString());

        // Tapping 江口's 水位 item only records the started intent, which is inspected here but not
        // opened. It carries the station 60100100, item code Z and the agency code.
        tapText(row(all, "江口"), "水位");
        Intent month = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HydrometryMonthlyTaskActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("60100100", month.getStringExtra("stcd"));
        assertEquals("Z", month.getStringExtra("obitmcd"));
        assertEquals("011100", month.getStringExtra("agcd"));
    }

    /**
     * The agency is saved in advance, so the index screen opens straight on that agency's lists
     * without the picker. The wait also needs the two followed stations, so later follows and
     * drags start from a known list.
     */
    private ActivityController<HydrometrySSBIndexActivity> openWithSavedAgency() {
        SharePreferenceUtils.setString(RuntimeEnvironment.getApplication(), "agcd", "011100");
        SharePreferenceUtils.setString(RuntimeEnvironment.getApplication(), "agnm", "宜宾分局");
        ActivityController<HydrometrySSBIndexActivity> ssb = tap(home().findViewById(R.id.LinearLayout01), HydrometrySSBIndexActivity.class);
        waitUntil("the stations", () -> count(all(ssb.get())) > 0 && count(liked(ssb.get())) == 2);
        return ssb;
    }

    @Test
    public void searchFindsStationsOfTheAgencyByName() {
        ActivityController<HydrometrySSBIndexActivity> ssb = openWithSavedAgency();
        // 搜索测站 is found as text within the all-stations list; the search screen it opens receives
        // the agency code as extra AGCD.
        HydrometrySSBSearchActivity search = tapped(all(ssb.get()), "搜索测站", HydrometrySSBSearchActivity.class).get();
        assertEquals("011100", search.getIntent().getStringExtra("AGCD"));

        ((TextView) search.findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search)).setText("石门");
        // The search runs on the btn_serch click, after the text has been set.
        search.findViewById(R.id.btn_serch).performClick();
        ListView found = (ListView) search.findViewById(R.id.HydrometryStationActivity_PullableListView);
        waitUntil("the found station", () -> count(found) == 1);
        assertTrue(rows(found).contains("石门"));

        // The 降水 item yields item code P, where 水位 above yields Z.
        tapText(row(found, "石门"), "降水");
        Intent month = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HydrometryMonthlyTaskActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("60100200", month.getStringExtra("stcd"));
        assertEquals("P", month.getStringExtra("obitmcd"));
    }

    /**
     * Returns the ODR value of this login's stlike row for the station. A station that is not
     * followed throws, so the test fails at once instead of comparing against a default.
     */
    private int order(String iid) {
        for (Map<String, Object> r : server.rows("stlike")) {
            if (LOGIN.equals(r.get("LGNM")) && iid.equals(r.get("IID"))) {
                return ((Number) r.get("ODR")).intValue();
            }
        }
        throw new AssertionError("not followed: " + iid);
    }

    private static void touch(View v, int action, float y) {
        // Both the down time and the event time are now; x is the horizontal centre of the view
        // and y is in the list's own coordinates. recycle() hands the event back once it has been
        // dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** On the sort screen, drags the named station's row onto the row at another place, waits until the server has the new order and goes back. */
    private void drag(ActivityController<HydrometrySSBIndexActivity> ssb, String name, int from, int to, String saved, BooleanSupplier isSaved) {
        // 关注测站排序 is tapped as text within the followed list, and opens the sort screen.
        HydrometrySortActivity sort = tapped(liked(ssb.get()), "关注测站排序", HydrometrySortActivity.class).get();
        ListView list = (ListView) sort.findViewById(R.id.DragSortListView_SortActivity_listView);
        // from and to are child indexes among the sort list's shown rows, so the row at from is
        // first checked to be the named station.
        assertEquals(name, ((TextView) list.getChildAt(from).findViewById(R.id.TextView_SortItem_label)).getText().toString());
        View source = list.getChildAt(from);
        View target = list.getChildAt(to);
        touch(list, MotionEvent.ACTION_DOWN, source.getTop() + source.getHeight() / 2f);
        // The main looper is idled past the long-press timeout plus 50 ms, so the press counts as
        // a long press and the row is lifted. The following move and up, over the target's middle,
        // drop it there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(list, MotionEvent.ACTION_MOVE, target.getTop() + target.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, target.getTop() + target.getHeight() / 2f);
        waitUntil(saved, isSaved);
        // After going back, returnResult resumes the index screen, whose followed list is then
        // awaited to show the new order.
        sort.findViewById(R.id.Button_titlebar_back_arrow).performClick();
        returnResult(ssb, sort);
    }

    @Test
    public void draggingAFollowedStationUpReordersThemOnTheServer() {
        ActivityController<HydrometrySSBIndexActivity> ssb = openWithSavedAgency();
        // The server order starts with 江口 (60100100) ahead of 荆江 (60200100); dragging 荆江 from
        // child 1 to child 0 must invert it.
        assertTrue(order("60100100") < order("60200100"));
        drag(ssb, "荆江", 1, 0, "the new order saved", () -> order("60200100") < order("60100100"));
        waitUntil("荆江 listed first", () -> rows(liked(ssb.get())).indexOf("荆江") < rows(liked(ssb.get())).indexOf("江口"));

        // After the return, the test waits until the all-stations list shows 石门 again before
        // tapping its follow button.
        waitUntil("the agency's stations again", () -> row(all(ssb.get()), "石门") != null);
        row(all(ssb.get()), "石门").findViewById(R.id.tv_like).performClick();
        // A newly followed station is listed after 江口, which puts 石门 at child 2 of three for the
        // next drag.
        waitUntil("石门 followed last", () -> rows(liked(ssb.get())).indexOf("石门") > rows(liked(ssb.get())).indexOf("江口"));
        // Dragging from 2 to 0 moves 石门 to the top and shifts the other two down one place, giving
        // ODR 石门 < 荆江 < 江口.
        drag(ssb, "石门", 2, 0, "石门 moved to the top, the others one down", () -> order("60100200") < order("60200100") && order("60200100") < order("60100100"));
        waitUntil("石门, 荆江, 江口 listed", () -> rows(liked(ssb.get())).indexOf("石门") < rows(liked(ssb.get())).indexOf("荆江")
                && rows(liked(ssb.get())).indexOf("荆江") < rows(liked(ssb.get())).indexOf("江口"));
    }

    @Test
    public void emergencyModeKeepsItsOwnAgencyAndAddsAStationByForm() {
        // The normal-mode agency is stored first, so the test can show that an emergency-mode pick
        // leaves it alone.
        SharePreferenceUtils.setString(RuntimeEnvironment.getApplication(), "agcd", "011100");
        SharePreferenceUtils.setString(RuntimeEnvironment.getApplication(), "agnm", "宜宾分局");
        ActivityController<HydrometrySSBIndexActivity> em = tap(home().findViewById(R.id.LinearLayout07), HydrometrySSBIndexActivity.class);
        assertEquals("应急测验", ((TextView) em.get().findViewById(R.id.TextView_titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, em.get().findViewById(R.id.btn_add).getVisibility());

        switchAgency(em, "中游水文水资源勘测局", "荆州分局");
        // The emergency pick is saved under agcd_EMG, while agcd keeps 011100.
        assertEquals("012100", pref("agcd_EMG"));
        assertEquals("011100", pref("agcd"));
        waitUntil("the agency's stations", () -> count(all(em.get())) == stationsOf("012100"));
        assertTrue(rows(all(em.get())).contains("荆江"));

        // Before the form starts, the add button puts the emergency agency's code into
        // HydrologyApplication.dynaactionFormMap under AGCD, and the form is started with
        // targetCode emstinfo.
        DynaactionFormActivity form = tap(em.get().findViewById(R.id.btn_add), DynaactionFormActivity.class).get();
        assertEquals("emstinfo", form.getIntent().getStringExtra("targetCode"));
        assertNotNull(HydrologyApplication.dynaactionFormMap);
        assertEquals("012100", HydrologyApplication.dynaactionFormMap.get("AGCD"));

        // The form's fields appear in llRoot only after loading. Tapping 站名 opens a dialog:
        // et_value1 takes the value and tv_ok confirms it.
        waitUntil("the station form", () -> withText(form.llRoot, "站名") != null);
        tapText(form.llRoot, "站名");
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.et_value1)).setText("观音寺");
        name.findViewById(R.id.tv_ok).performClick();
        form.findViewById(R.id.tv_submit).performClick();
        // The form finishing is taken as the sign that the new station was stored.
        waitUntil("the station stored", form::isFinishing);
        returnResult(em, form);
        // Parent and branch are both the bureau itself, so the search runs under bureau code
        // 012000. The new station must then be found under the bureau, not only under the branch.
        switchAgency(em, "中游水文水资源勘测局", "中游水文水资源勘测局");
        HydrometrySSBSearchActivity search = tapped(all(em.get()), "搜索测站", HydrometrySSBSearchActivity.class).get();
        assertEquals("012000", search.getIntent().getStringExtra("AGCD"));
        ((TextView) search.findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search)).setText("观音寺");
        search.findViewById(R.id.btn_serch).performClick();
        waitUntil("the new station found under its bureau", () -> count((ListView) search.findViewById(R.id.HydrometryStationActivity_PullableListView)) == 1);
    }
}
