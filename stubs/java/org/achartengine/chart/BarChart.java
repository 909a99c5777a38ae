// Stand-in for the chart engine's BarChart: only its bar layout types are used.
package org.achartengine.chart;

public class BarChart {
    public enum Type { DEFAULT, STACKED }
}
