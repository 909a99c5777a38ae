// Stand-in for the chart engine's GraphicalView: a plain View that keeps its dataset, renderer, selection and mark callback; draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    /** Told where the chart's vertical mark is while it is dragged and where it is let go. */
    public interface GraphicalViewCallback {
        void onXYChartMarkMove(int index);

        void onXYChartMarkUp(int index);
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String chartType;
    private SeriesSelection currentSelection;
    private GraphicalViewCallback callback;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String chartType) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.chartType = chartType;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /** "line" or "bar". */
    public String getChartType() {
        return chartType;
    }

    /** The point last selected, or null when nothing is selected. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        // Gives only what setCurrentSeriesAndPoint last stored; AChartEngine's view instead works
        // out the point under the last touch.
        return currentSelection;
    }

    /** Records the point a tap selected, as the chart would before calling its click listener. */
    public void setCurrentSeriesAndPoint(SeriesSelection selection) {
        currentSelection = selection;
    }

    public void setGraphicalViewCallback(GraphicalViewCallback callback) {
        this.callback = callback;
    }

    public GraphicalViewCallback getGraphicalViewCallback() {
        return callback;
    }

    /** Moves the mark to the given x index, as a drag would, and tells the callback. */
    public void moveMark(int index) {
        if (callback != null) {
            callback.onXYChartMarkMove(index);
        }
    }

    /** Lets the mark go at the given x index, as lifting the finger would, and tells the callback. */
    public void releaseMark(int index) {
        if (callback != null) {
            callback.onXYChartMarkUp(index);
        }
    }

    public void repaint() {
        postInvalidate();
    }
}
