// Stand-in for the chart engine's XYMultipleSeriesRenderer: the chart-wide settings, per-Y-scale titles and ranges, x text labels and series renderers.
package org.achartengine.renderer;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.achartengine.renderer.support.SupportSeriesRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final int scalesCount;
    private final String[] yTitles;
    private final Paint.Align[] yAxisAligns, yLabelsAligns;
    private final int[] yLabelsColors;
    /** Per scale: {xMin, xMax, yMin, yMax}; NaN where unset. */
    private final double[][] ranges;
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final List<SupportSeriesRender> supportRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private String chartTitle = "", xTitle = "";
    private double[] panLimits;
    private int[] margins = {20, 30, 10, 20};
    /**
     * Most settings below are only stored and never read, since this stub draws nothing; in
     * AChartEngine they change the drawn chart.
     */
    private int xLabels = 5, xLabelsColor, backgroundColor, marginsColor, gridColor, selectableBuffer = 15;
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12;
    private float scale = 1, pointSize = 3;
    private double barSpacing;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private boolean applyBackgroundColor, showGrid, antialiasing = true, fitLegend, showAxes = true, showLegend = true;
    private boolean panX = true, panY = true, zoomX = true, zoomY = true, clickEnabled, zoomButtonsVisible;
    private Typeface textTypeface;

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        scalesCount = scaleNumber;
        yTitles = new String[scaleNumber];
        yAxisAligns = new Paint.Align[scaleNumber];
        yLabelsAligns = new Paint.Align[scaleNumber];
        yLabelsColors = new int[scaleNumber];
        ranges = new double[scaleNumber][];
        for (int i = 0; i < scaleNumber; i++) {
            yTitles[i] = "";
            yLabelsAligns[i] = Paint.Align.CENTER;
            ranges[i] = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        }
    }

    public int getScalesCount() {
        return scalesCount;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public void addSupportRenderer(SupportSeriesRender renderer) {
        supportRenderers.add(renderer);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        setYTitle(title, 0);
    }

    public void setYTitle(String title, int scale) {
        yTitles[scale] = title;
    }

    public String getYTitle(int scale) {
        return yTitles[scale];
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
        yAxisAligns[scale] = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAligns[scale] = align;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColors[scale] = color;
    }

    public void setRange(double[] range) {
        setRange(range, 0);
    }

    public void setRange(double[] range, int scale) {
        System.arraycopy(range, 0, ranges[scale], 0, 4);
    }

    public void setXAxisMin(double min) {
        // Sets the x minimum on every scale, whereas AChartEngine's one-argument form sets scale 0
        // only.
        for (double[] r : ranges) {
            r[0] = min;
        }
    }

    public void setXAxisMax(double max) {
        // Sets the x maximum on every scale, whereas AChartEngine's one-argument form sets scale 0
        // only.
        for (double[] r : ranges) {
            r[1] = max;
        }
    }

    public void setXAxisMax(double max, int scale) {
        ranges[scale][1] = max;
    }

    public double getXAxisMax() {
        return ranges[0][1];
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        ranges[scale][2] = min;
    }

    public double getYAxisMin(int scale) {
        return ranges[scale][2];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        ranges[scale][3] = max;
    }

    public double getYAxisMax(int scale) {
        return ranges[scale][3];
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    public double[] getPanLimits() {
        return panLimits;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void setTextTypeface(Typeface typeface) {
        textTypeface = typeface;
    }
}
