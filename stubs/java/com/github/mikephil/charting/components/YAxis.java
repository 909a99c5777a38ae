// Stand-in for the chart library's YAxis: a left or right value axis with its direction and zero-line settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;
    private boolean inverted, drawZeroLine;
    private float zeroLineWidth = 1f;
    private int zeroLineColor = 0xFF808080;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    /** true fixes the minimum at 0; false lets it follow the data again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            resetAxisMinimum();
        }
    }

    public void setDrawZeroLine(boolean draw) {
        drawZeroLine = draw;
    }

    /**
     * Kept as given; the library converts the width from dp to pixels.
     */
    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }
}
