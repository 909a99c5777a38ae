// Stand-in for the chart library's Chart: a plain View that keeps its data, description, legend, marker and selection listener; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFF000000;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true, highlightPerTapEnabled = true;
    private final float[] extraOffsets = new float[4];

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The data is only kept; the library also recomputes offsets and redraws when data is set.
     */
    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
    }

    /**
     * Empty here; in the library this recomputes the chart's offsets and bounds after the data
     * changes.
     */
    public void notifyDataSetChanged() {
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /**
     * Stored as raw pixels; the library converts these offsets from dp to pixels first.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** The area the data would be drawn in: the view's bounds less the extra offsets. */
    public RectF getContentRect() {
        // Only the extra offsets are taken off; the library's content rect also leaves room for
        // axis labels and the legend.
        return new RectF(extraOffsets[0], extraOffsets[1], getWidth() - extraOffsets[2], getHeight() - extraOffsets[3]);
    }

    /**
     * Both animate calls do nothing here; the library animates the data in over the given time.
     */
    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    /**
     * Selects the value at h.getX() in data set h.getDataSetIndex(), as a tap would: refreshes the
     * marker and, if callListener, tells the listener. A null h, or one that matches no entry,
     * clears the selection and reports onNothingSelected.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && data != null && data.getDataSetByIndex(h.getDataSetIndex()) instanceof DataSet) {
            e = ((DataSet<?>) data.getDataSetByIndex(h.getDataSetIndex())).getEntryForXValue(h.getX());
        }
        if (e != null && marker != null) {
            marker.refreshContent(e, h);
        }
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
    }
}
