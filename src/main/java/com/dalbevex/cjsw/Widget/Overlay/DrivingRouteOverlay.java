/*
 * Puts start and end markers for the DrivingRouteLine given to setData on a BaiduMap, and keeps
 * each added Overlay so that removeFromMap and the next addToMap can take them off again.
 * zoomToSpan fits the camera to the start point, every point along the route and the end point.
 * The route must be set before addToMap or zoomToSpan does anything.
 */
package com.dalbevex.cjsw.Widget.Overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.dalbevex.cjsw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one driving route on a BaiduMap: a marker at its start and one at its end, and
 * zoomToSpan centres the map on the whole route (start, path points and end).
 */
public class DrivingRouteOverlay {

    private final BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    /**
     * Only the overlays this instance added, so removal never touches other content on the map.
     */
    private final List<Overlay> mOverlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.mRouteLine = routeLine;
    }

    /**
     * Replaces what this overlay put on the map earlier with the markers of the current route.
     */
    public void addToMap() {
        // Clears the previous markers first, so repeated calls do not stack duplicates.
        removeFromMap();
        if (mRouteLine == null) {
            return;
        }
        // A missing start or end node, or one without a location, just skips that marker.
        addMarker(mRouteLine.getStarting() == null ? null : mRouteLine.getStarting().getLocation(), "起点");
        addMarker(mRouteLine.getTerminal() == null ? null : mRouteLine.getTerminal().getLocation(), "终点");
    }

    private void addMarker(LatLng position, String title) {
        if (position == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions()
                .position(position)
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark));
        // The returned handle is kept so the marker can be removed later.
        mOverlays.add(mBaiduMap.addOverlay(options));
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    public void zoomToSpan() {
        if (mRouteLine == null) {
            return;
        }
        // The camera bounds cover the start, every path point and the end, so the whole route fits
        // on screen.
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            points.add(mRouteLine.getStarting().getLocation());
        }
        if (mRouteLine.getPoints() != null) {
            points.addAll(mRouteLine.getPoints());
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            points.add(mRouteLine.getTerminal().getLocation());
        }
        // With no points there is nothing to bound, so the map is left as it is.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Moves the map to the smallest bounds that contain every collected point.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
