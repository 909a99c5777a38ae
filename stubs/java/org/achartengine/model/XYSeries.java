// Stand-in for the chart engine's XYSeries: a titled list of (x, y) points drawn against one Y scale.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final int scaleNumber;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    public synchronized void add(double x, double y) {
        // Appends in call order with no sorting; AChartEngine keeps a series' points ordered by x.
        points.add(new double[]{x, y});
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public String getTitle() {
        return title;
    }

    public int getScaleNumber() {
        return scaleNumber;
    }
}
