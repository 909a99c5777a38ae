// Stand-in for the chart engine's PointStyle: the point shapes that callers pick.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE exists in this stub; AChartEngine also has X, SQUARE, TRIANGLE, DIAMOND and
     * POINT.
     */
    CIRCLE
}
