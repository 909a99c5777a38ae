// Stand-in for the chart library's BarEntry: a bar, either one value or a stack whose y is the sum of its parts.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
        this.yVals = yVals;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    private static float sum(float[] vals) {
        float s = 0;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }
}
