// Stand-in for the chart engine's support renderer: a per-series companion that XYMultipleSeriesRenderer keeps; it has no settings of its own.
package org.achartengine.renderer.support;

public class SupportSeriesRender {
}
