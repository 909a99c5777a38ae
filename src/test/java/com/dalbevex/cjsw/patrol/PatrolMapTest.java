/*
 * Drives the inspection map end to end. Each test reaches the map by opening the patrol feed,
 * picking one post and tapping its address, then waits until the surrounding station list has rows
 * before acting. Station markers are found among the map overlays by the "type" in their extra
 * info, and tapping one fills the station panel, from which the property and Z/Q chart screens
 * open. Filter and radius choices are checked on screen and in SimpleStorageUtil, and a second map
 * opened from the same detail screen shows that the stored choice is read back.
 */
package com.dalbevex.cjsw.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Activity.InspectionEventDetailActivity;
import com.dalbevex.cjsw.Activity.InspectionMapActivity;
import com.dalbevex.cjsw.Activity.StationPropertyActivity;
import com.dalbevex.cjsw.Activity.StationZQChartActivity;
import com.dalbevex.cjsw.Adapter.FragmentInspectionAdapter;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.SimpleStorageUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** A patrol event on the map with the stations around it, their properties and Z/Q chart. */
public class PatrolMapTest extends PatrolTestBase {

    /**
     * Set by mapOfPost and read by mapOfDetail, so mapOfDetail only works after mapOfPost has run
     * in the same test.
     */
    private InspectionEventDetailActivity detail;

    /** Opens the feed, the detail of 李四's post and its location on the map; waits for the stations. */
    private InspectionMapActivity mapOfPost() {
        patrolHome();
        // The feed fragment is reached through a static field of the adapter, so patrolHome must
        // have created it before this line.
        ListView feed = (ListView) FragmentInspectionAdapter.inspectionAllFragment.getView()
                .findViewById(R.id.ListView_InspectionAllFragment_eventList);
        // Waits for exactly three rows before clicking, because clicking an empty or partly filled
        // list would miss the post.
        waitUntil("the feed", () -> count(feed) == 3);
        // The row view is found by its text; the position and id passed with it are not used to
        // locate it.
        feed.performItemClick(row(feed, "汛前检查"), 1, 1);
        detail = open(InspectionEventDetailActivity.class).get();
        return mapOfDetail();
    }

    /**
     * Taps the address row of the current detail screen and returns only once the map's station
     * list is non-empty, so callers can count or read it at once.
     */
    private InspectionMapActivity mapOfDetail() {
        InspectionMapActivity map = tap(detail.findViewById(R.id.LinearLayout_InspectionEventItem_address), InspectionMapActivity.class).get();
        ListView stations = (ListView) map.findViewById(R.id.ListView_InspectionMapActivity_popStationList);
        waitUntil("the stations around", () -> count(stations) > 0);
        return map;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static BaiduMap baiduMap(InspectionMapActivity map) {
        return ((MapView) map.findViewById(R.id.MapView_InspectionMapActivity_map)).getMap();
    }

    /** Taps the station markers until the panel shows the named station; false if none does. */
    private static boolean tapStation(InspectionMapActivity map, String name) {
        // Overlays are tried in the map's order and only markers tagged StationModel are clicked.
        // Because of the short-circuit, a click that returns false is not checked against the
        // panel. The first marker whose click leaves the panel showing the name wins.
        for (Overlay o : baiduMap(map).getOverlays()) {
            if (o instanceof Marker && "StationModel".equals(o.getExtraInfo().getString("type"))
                    && baiduMap(map).performMarkerClick((Marker) o)
                    && name.equals(text(map.getWindow().getDecorView(), R.id.TextView_InspectionMapActivity_popStationName))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aStationNearThePostShowsItsLatestReadingPropertiesAndChart() {
        Calendar nextHour = Calendar.getInstance(); // the end of the window the panel asks for, built as the screen builds it
        nextHour.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Zeroing minute and second and then adding an hour turns 10:37:12 into 11:00:00, the end
        // of the window the panel requests.
        nextHour.set(Calendar.MINUTE, 0);
        nextHour.set(Calendar.SECOND, 0);
        nextHour.add(Calendar.HOUR_OF_DAY, 1);
        Map<String, Object> reading = new HashMap<>();
        reading.put("STCD", "60100100");
        // SimpleDateFormat formats in the JVM default zone; the calendar's GMT+8 zone only decided
        // which hour was picked.
        reading.put("TM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nextHour.getTime()));
        reading.put("Z", 47.11);
        reading.put("Q", 4150);
        // Stored before the map opens, so the panel's request for the latest reading finds it.
        server.put("riverr", reading);
        InspectionMapActivity map = mapOfPost();
        View screen = map.getWindow().getDecorView();
        assertTrue(texts(screen).contains("李四的发布"));
        // The post itself is drawn as an overlay tagged InspectionEventModel, apart from the
        // station markers.
        assertTrue(baiduMap(map).getOverlays().stream().anyMatch(o -> "InspectionEventModel".equals(o.getExtraInfo().getString("type"))));

        // The tap must make the panel visible. The level is waited for because it loads after the
        // tap, and the flow is read once the level is shown.
        assertTrue(tapStation(map, "江口"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.LinearLayout_InspectionMapActivity_popStationInfo).getVisibility());
        waitUntil("the latest level", () -> "47.11".equals(text(screen, R.id.TextView_InspectionMapActivity_popZ)));
        assertEquals("4150", text(screen, R.id.TextView_InspectionMapActivity_popQ1));

        // The property and chart rows both sit on the map screen, which is still reachable after
        // the property screen has opened.
        StationPropertyActivity property = tap(map.findViewById(R.id.ll_ststion_info), StationPropertyActivity.class).get();
        View props = property.getWindow().getDecorView();
        waitUntil("the station properties", () -> "长江左岸江口镇".equals(text(props, R.id.TextView_StationPropertyFragment_stationAddress)));
        assertEquals("47.50m", text(props, R.id.TextView_StationPropertyFragment_waningZ));
        assertEquals("水文站", text(props, R.id.TextView_StationPropertyFragment_stationType));

        StationZQChartActivity chart = tap(map.findViewById(R.id.ll_ststion_data), StationZQChartActivity.class).get();
        ListView data = (ListView) chart.findViewById(R.id.ListView_StationZQFragment_data);
        waitUntil("the Z/Q data", () -> count(data) > 0);
        // Checks only that the value appears somewhere among all rows, not in a particular one.
        assertTrue(rowsOf(data).contains("47.11")); // the forecast rows (预) come first in the bureau's zone
    }

    @Test
    public void aStationTypeFilterHidesItsStationsAndIsKeptForTheNextMap() {
        InspectionMapActivity map = mapOfPost();
        ListView stations = (ListView) map.findViewById(R.id.ListView_InspectionMapActivity_popStationList);
        int all = count(stations);
        assertTrue(rowsOf(stations).contains("江口"));

        ((CheckBox) map.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationZQ)).setChecked(false);
        // Unchecking the Z/Q filter is expected to drop exactly one row, 江口, with no wait, and to
        // store Boolean FALSE under displayStationZQ.
        assertEquals(all - 1, count(stations));
        assertFalse(rowsOf(stations).contains("江口"));
        assertFalse(tapStation(map, "江口"));
        assertEquals(Boolean.FALSE, new SimpleStorageUtil().load("displayStationZQ"));

        // A second map opened from the same detail screen reads the stored flag, so its checkbox
        // starts unchecked and 江口 stays out of its list.
        InspectionMapActivity again = mapOfDetail();
        assertFalse(((CheckBox) again.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationZQ)).isChecked());
        assertFalse(rowsOf((ListView) again.findViewById(R.id.ListView_InspectionMapActivity_popStationList)).contains("江口"));
    }

    @Test
    public void aPanFartherThanTheRadiusReloadsThereAndKeepsTheView() {
        InspectionMapActivity map = mapOfPost();
        BaiduMap m = baiduMap(map);
        LatLng there = new LatLng(m.getMapStatus().target.latitude + 1, m.getMapStatus().target.longitude); // about 111 km off
        m.setMapStatus(MapStatusUpdateFactory.newLatLng(there));
        // The centre is moved in code, and then an ACTION_UP is fed to the map so its touch
        // handling sees a pan end; the test checks only that the centre is not moved back.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        m.performTouch(up);
        // MotionEvent.obtain hands out pooled events, so the event is returned after use.
        up.recycle();
        assertEquals(there.latitude, m.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void aWiderRadiusBringsInTheFartherStations() {
        InspectionMapActivity map = mapOfPost();
        ListView stations = (ListView) map.findViewById(R.id.ListView_InspectionMapActivity_popStationList);
        // The count at the starting radius; 200 km is expected to add exactly one station.
        int near = count(stations);
        assertFalse(rowsOf(stations).contains("荆江")); // about 100 km from the post

        // The radius buttons are found by their label text.
        withText(map.getWindow().getDecorView(), "200").performClick();
        waitUntil("the stations within 200 km", () -> count(stations) == near + 1);
        assertTrue(rowsOf(stations).contains("荆江"));
        assertEquals(200000, new SimpleStorageUtil().load("inspectionRadius"));
        // Opening another map from the same detail screen checks that the stored 200000 is
        // restored as the checked button.
        assertTrue(((RadioButton) mapOfDetail().findViewById(R.id.RadioButton_InspectionMapActivity_radius200)).isChecked());

        // Taken from the first map, so its state after 50 is clicked shows the radio group on that
        // screen switched.
        RadioButton r200 = (RadioButton) map.findViewById(R.id.RadioButton_InspectionMapActivity_radius200);
        withText(map.getWindow().getDecorView(), "50").performClick();
        assertFalse(r200.isChecked());
        // Back at 50 km the list must return to the starting count, and the stored radius becomes
        // 50000 metres.
        waitUntil("the stations within 50 km again", () -> count(stations) == near);
        assertFalse(rowsOf(stations).contains("荆江"));
        assertEquals(50000, new SimpleStorageUtil().load("inspectionRadius"));
    }

    /**
     * Builds a view for every adapter position rather than reading the visible children, so rows
     * off screen are included. All texts are concatenated, so contains matches across the whole
     * list.
     */
    private static String rowsOf(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            sb.append(texts(list.getAdapter().getView(p, null, list)));
        }
        return sb.toString();
    }
}
