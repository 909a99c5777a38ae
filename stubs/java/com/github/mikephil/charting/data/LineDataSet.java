// Stand-in for the chart library's LineDataSet: line entries with their line, circle, dash and highlight settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f, circleRadius = 4f, highlightLineWidth = 0.5f;
    private int circleColor = 0xFF8CEAFF, highLightColor = 0xFFBBBBBB, fillColor;
    private boolean drawCircles = true, drawCircleHole = true, drawFilled;
    private boolean drawHighlightIndicators = true, drawHorizontalHighlightIndicator = true;
    private float[] dashedLine, dashedHighlightLine;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Stored as given; the library clamps the width to 0–10 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Stored as given; the library ignores radii below 1 and converts the rest from dp to pixels.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean draw) {
        drawCircleHole = draw;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[]{lineLength, spaceLength, phase};
    }

    /** The dash as {line, space, phase}, or null for a solid line. */
    public float[] getDashedLine() {
        return dashedLine;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        dashedHighlightLine = new float[]{lineLength, spaceLength, phase};
    }

    public void setDrawHighlightIndicators(boolean draw) {
        drawHighlightIndicators = draw;
    }

    public void setDrawHorizontalHighlightIndicator(boolean draw) {
        drawHorizontalHighlightIndicator = draw;
    }

    public void setHighlightLineWidth(float width) {
        highlightLineWidth = width;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
