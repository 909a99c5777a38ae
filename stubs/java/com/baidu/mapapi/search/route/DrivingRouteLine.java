// Stand-in for the Baidu map SDK's DrivingRouteLine: one driving route, held as its start, end and path points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {
    private final PlanNode starting, terminal;
    private final List<LatLng> points = new ArrayList<>();

    public DrivingRouteLine(PlanNode starting, PlanNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public PlanNode getStarting() {
        return starting;
    }

    public PlanNode getTerminal() {
        return terminal;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
