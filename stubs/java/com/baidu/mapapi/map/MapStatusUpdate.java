// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom that BaiduMap applies to its status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;
    final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        float z = zoom != null ? zoom : current.zoom + zoomBy;
        return new MapStatus(target != null ? target : current.target, Math.max(3f, Math.min(21f, z)));
    }
}
