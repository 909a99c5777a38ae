// Stand-in for the chart engine's XYSeriesRenderer: the style of one series (colour, line, points, values, visibility, description).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = 0xFF0000FF, innerCircleColor, fillBelowLineColor;
    private float lineWidth = 1f, pointStrokeWidth = 1f, chartValuesTextSize = 10f, chartValuesSpacing = 5f;
    private int displayChartValuesDistance = 100;
    /**
     * Fill, value-display and similar flags are only stored here; in AChartEngine they change how
     * the series is drawn.
     */
    private boolean fillPoints, displayChartValues, fillBelowLine, visible = true;
    /**
     * Null until set, so getPointStyle gives null; AChartEngine starts from PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private BasicStroke stroke = BasicStroke.SOLID;
    private String description;
    private double descriptionValue;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setInnerCircleColor(int color) {
        innerCircleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }

    public void setChartValuesSpacing(float spacing) {
        chartValuesSpacing = spacing;
    }

    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }

    public void setFillBelowLine(boolean fill) {
        fillBelowLine = fill;
    }

    public void setFillBelowLineColor(int color) {
        fillBelowLineColor = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionValue(double value) {
        descriptionValue = value;
    }

    public double getDescriptionValue() {
        return descriptionValue;
    }
}
