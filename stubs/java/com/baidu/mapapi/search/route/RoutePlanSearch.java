// Stand-in for the Baidu map SDK's RoutePlanSearch: stores each request and never answers; a test answers through getListener().
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private DrivingRoutePlanOption lastDrivingRequest;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public OnGetRoutePlanResultListener getListener() {
        return listener;
    }

    /** Stores the request; returns false once destroyed. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        lastDrivingRequest = option;
        return true;
    }

    public DrivingRoutePlanOption getLastDrivingRequest() {
        return lastDrivingRequest;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
