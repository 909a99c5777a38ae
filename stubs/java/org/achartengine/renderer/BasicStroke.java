// Stand-in for the chart engine's BasicStroke: a line style, solid or dashed.
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke(null);
    /**
     * Only SOLID and DASHED are here; AChartEngine also has DOTTED.
     */
    public static final BasicStroke DASHED = new BasicStroke(new float[]{10, 10});

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** The dash intervals, or null for a solid line. */
    public float[] getIntervals() {
        return intervals;
    }
}
