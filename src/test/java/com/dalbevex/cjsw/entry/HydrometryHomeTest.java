/*
 * Drives the hydrometry home tab and the quick data entry screen through the UI, with the server's
 * task and station tables as fixtures. The home tests check the to-do count and preview of the
 * signed-in user, the preview hiding when every task belongs to another login, and a tap on the
 * notice banner leading to the news screen. The quick entry tests deliver a location fix by hand
 * once the entry screen has started, wait for the nearest station's item grid, and open an item
 * form. A station is also picked by hand: the picker is launched from the intent the entry screen
 * recorded, and its result is passed back with receiveResult, since Robolectric does not run that
 * round trip itself.
 */
package com.dalbevex.cjsw.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dalbevex.cjsw.Activity.HydrometryFastEntryActivity;
import com.dalbevex.cjsw.Activity.HydrometrySelectRangeStationActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.NewsDetailActivity;
import com.dalbevex.cjsw.Activity.PrecipitationAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterLevelAddDataActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The hydrometry home tab and quick data entry. */
public class HydrometryHomeTest extends EntryTestBase {

    @Test
    public void homeShowsNoticeBannerAndTodoPreview() {
        // openMain grants permissions and signs in first, so the home tab loads without any
        // permission prompt.
        MainActivity main = openMain();
        View page = main.findViewById(R.id.PullToRefreshLayout_HyIndex_pullToRefresh);
        TextView count = main.findViewById(R.id.tv_count);
        // The count is filled in asynchronously, so the test polls until it is non-empty before
        // asserting on it.
        waitUntil("to-do preview", () -> count.getText().length() > 0);
        // admin's open tasks, newest first: the first two are previewed with agency and item
        assertEquals("(9)", count.getText().toString());
        // The whole collected text is the assertion message, so a failure prints everything the
        // page showed.
        String shown = texts(page);
        assertTrue(shown, shown.contains("上游水文水资源勘测局\n水位测验"));
        assertTrue(shown, main.findViewById(R.id.ll_hyLayout1).getVisibility() == View.VISIBLE);

        ViewGroup banner = main.findViewById(R.id.fl_IndexHyFragment_content);
        // The banner fragment adds its view later, and the pager gets pages later still, so there
        // are two waits in this order before child 0 exists.
        waitUntil("notice banner", () -> banner.getChildCount() > 0);
        ViewPager pager = banner.findViewById(R.id.vp);
        waitUntil("banner page", () -> pager.getChildCount() > 0);
        View image = pager.getChildAt(0).findViewById(R.id.iv_news_img);
        // A down and an up with the same time at point (1,1) make a tap through the touch path,
        // not through performClick.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // This takes the next intent started on the application; the assertions below need it to
        // be the news screen.
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("关于做好汛期水文测验工作的通知", news.getStringExtra("title"));
        // Only the end of the url is checked, so its prefix can change without breaking the test.
        assertTrue(news.getStringExtra("url").endsWith("id=1"));
    }

    @Test
    public void homeWithoutTodoHidesThePreview() {
        // Every task is moved to another login and written back with put, so admin is left with no
        // open task.
        for (Map<String, Object> task : server.rows("tasks")) {
            task.put("CUROPRLGNM", "lisi");
            server.put("tasks", task);
        }
        MainActivity main = openMain();
        // With no tasks, the count never fills in and cannot be polled for, so the loaded banner
        // is taken as the sign that the home tab is ready.
        waitUntil("banner", () -> ((ViewGroup) main.findViewById(R.id.fl_IndexHyFragment_content)).getChildCount() > 0);
        assertEquals("", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
        // The preview block is gone entirely, not merely empty.
        assertEquals(View.GONE, main.findViewById(R.id.ll_hyLayout).getVisibility());
    }

    @Test
    public void quickEntryLocatesTheNearestStationAndOpensAnItem() {
        MainActivity main = openMain();
        // This tile opens quick data entry, and follow expects the fast entry screen next.
        tap(main, R.id.LinearLayout00);
        HydrometryFastEntryActivity entry = follow(HydrometryFastEntryActivity.class);
        // The fix is delivered only after the entry screen is up, and the count it returns must be
        // above zero.
        assertTrue(LocationClient.deliverToStarted(fix()) > 0);
        TextView station = entry.findViewById(R.id.tv_inm);
        GridView grid = entry.findViewById(R.id.gv_gridView);
        // The grid is filled after the fix is handled; five items are expected for the station
        // near the fix.
        waitUntil("station items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // The suffix shows that the station came from the location and was not picked by hand.
        assertEquals("江口 (自动定位)", station.getText().toString());
        // Cell 0 is the water level item.
        View waterLevel = cell(grid, 0);
        // the tappable area holds the icon and the label, and the cell shows nothing else
        View tappable = waterLevel.findViewById(R.id.ll_item);
        // Both the cell and its tappable part show only the label, so no other text sits outside
        // ll_item.
        assertEquals("水位\n", texts(waterLevel));
        assertEquals("水位\n", texts(tappable));
        assertTrue(tappable.findViewById(R.id.View_icon) != null);
        tappable.performClick();
        WaterLevelAddDataActivity form = follow(WaterLevelAddDataActivity.class);
        // The form gets the station code and item code as the extras STCD and obitmcd.
        assertEquals("60100100", form.getIntent().getStringExtra("STCD"));
        assertEquals("Z", form.getIntent().getStringExtra("obitmcd"));
    }

    @Test
    public void quickEntryPicksAStationByHandAndRefusesAnItemWithoutPermission() {
        // an item of the station that admin holds no entry permission for
        Map<String, Object> item = new HashMap<>();
        // A fourth item, of type T, for the second station. With ODR 5 it is expected in cell 2 of
        // that station's grid.
        item.put("STCD", "60100200");
        item.put("IID", "60100200");
        item.put("STNM", "石门");
        item.put("OBITMCD", "T");
        item.put("OPEN", "1");
        item.put("ODR", 5);
        // The item is stored before openMain, so it is already on the server when the entry screen
        // asks.
        server.put("stitems", item);
        MainActivity main = openMain();
        tap(main, R.id.LinearLayout00);
        HydrometryFastEntryActivity entry = follow(HydrometryFastEntryActivity.class);
        // Here the return count is not checked; the wait on the label below confirms that the fix
        // was taken.
        LocationClient.deliverToStarted(fix());
        waitUntil("located", () -> texts(entry.findViewById(R.id.tv_inm)).contains("自动定位"));
        tap(entry, R.id.tv_select_station);
        // The picker is started for a result, so it is recorded on the entry screen's shadow.
        ShadowActivity.IntentForResult pick = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(HydrometrySelectRangeStationActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The same start is also queued on the application; it is drained here so that the check
        // for no started activity further down sees only what happens afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not start the picker, so it is launched by hand from the recorded
        // intent.
        HydrometrySelectRangeStationActivity picker = launch(pick.intent);
        ListView list = picker.findViewById(R.id.ListView_HydrometrySwitchoverBranchActivity);
        // More than one nearby station is needed for the pick to be a real choice.
        waitUntil("nearby stations", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View shimen = null;
        // Each row is built fresh from the adapter, and the last one whose text contains 石门 is
        // kept; if none does, shimen stays null and the click below throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("石门")) {
                shimen = row;
            }
        }
        shimen.performClick();
        // Picking a row sets the result and finishes the picker.
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back under the original request, as the
        // system would deliver them.
        shadowOf(entry).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        GridView grid = entry.findViewById(R.id.gv_gridView);
        // The picked station has three items: two from the fixture and the one added above.
        waitUntil("station items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("石门", ((TextView) entry.findViewById(R.id.tv_inm)).getText().toString());
        cell(grid, 2).findViewById(R.id.ll_item).performClick();
        // The permission answer comes asynchronously, so the test waits for the toast rather than
        // checking it at once.
        waitUntil("permission answer", () -> "没有权限".equals(toast()));
        Intent none = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A refused item must start nothing; the message prints the intent if one was started.
        assertTrue(String.valueOf(none), none == null);
        // After the refusal, another item of the same station still opens its form.
        cell(grid, 0).findViewById(R.id.ll_item).performClick();
        follow(WaterLevelAddDataActivity.class);
    }

    /** A location fix a few hundred metres from the station 江口. */
    private static BDLocation fix() {
        // Only latitude and longitude are set.
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.69);
        fix.setLongitude(111.28);
        return fix;
    }

    private static View cell(GridView grid, int i) {
        // Passing null as convertView makes the adapter build a new cell, so it works even before
        // the grid has laid out its children.
        return grid.getAdapter().getView(i, null, grid);
    }
}
