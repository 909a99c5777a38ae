// Stand-in for the chart engine's XYMultipleSeriesDataset: the series of one chart, in the order added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}
