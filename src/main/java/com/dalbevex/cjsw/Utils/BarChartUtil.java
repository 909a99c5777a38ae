/*
 * Builds an AChartEngine bar chart of rainfall values using the renderer and dataset that the base
 * class sets up. getMultiLineChart adds one series from a list of values, fits the Y range and
 * returns the chart view. addXAxisLabel places text labels at the same indexes. The renderer, the
 * dataset and the max fields persist, so each call adds to what earlier calls left.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportSeriesRender;

public class BarChartUtil extends BaseChartUtil {

    public BarChartUtil(Context context) {
        super(context);
        // A count of zero hides the automatic numeric X labels, so only the text labels added by
        // addXAxisLabel appear.
        mXYMultipleSeriesRenderer.setXLabels(0);
        mContext = context;
        displayUtil = new DisplayUtil(mContext);
        // Across calls, maxDataCount starts at 0 and only grows, and minDataCount starts at 30 and
        // only shrinks.
        maxDataCount = 0;
        minDataCount = 30;
    }

    /**
     * Largest value seen across all calls; it starts at the field default of 0 and is never reset.
     */
    double maxYValue;
    DisplayUtil displayUtil;
    int maxDataCount, minDataCount;

    public GraphicalView getMultiLineChart(ArrayList<Double> dataset) {
        mXYMultipleSeriesRenderer.setScale(1);
        mXYMultipleSeriesRenderer.setChartTitle("");
        mXYMultipleSeriesRenderer.setXTitle("");
        mXYMultipleSeriesRenderer.setYTitle("雨量(mm)");

        mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, 0);

        mXYMultipleSeriesRenderer.setBarSpacing(0.5);

        SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
        mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);

        XYSeries xySeries = new XYSeries("雨量(mm)");
        int dataCount = dataset.size();
        if (dataCount < minDataCount) minDataCount = dataCount;
        if (dataCount > maxDataCount) maxDataCount = dataCount;
        for (int i = 0; i < dataCount; i++) {
            double yValue = dataset.get(i);
            if (yValue > maxYValue) maxYValue = yValue;
            // Each value is plotted at its list index, so X labels must use the same indexes.
            xySeries.add(i, yValue);
        }
        mXYMultipleSeriesDataSet.addSeries(xySeries);

        XYSeriesRenderer xySeriesRenderer = new XYSeriesRenderer();
        xySeriesRenderer.setColor(Color.parseColor("#6db3f9"));
        xySeriesRenderer.setFillPoints(true);
        xySeriesRenderer.setDisplayChartValues(false);

        xySeriesRenderer.setLineWidth(5);
        xySeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        xySeriesRenderer.setInnerCircleColor(Color.parseColor("#6db3f9"));

        mXYMultipleSeriesRenderer.addSeriesRenderer(xySeriesRenderer);
        // The Y top snaps to 10, 25 or 50, or above that to 110% of the peak. For example, a peak
        // of 30 gives 50, and a peak of 80 gives round(88.0) = 88.
        int maxYint = 250;
        if (maxYValue < 10)
            maxYint = 10;
        else if (maxYValue >= 10 && maxYValue < 25)
            maxYint = 25;
        else if (maxYValue >= 25 && maxYValue < 50)
            maxYint = 50;
        else if (maxYValue >= 50) {
            maxYint = (int) Math.round(maxYValue * 1.1);
        }
        // The X range runs from 0 to the largest list size seen, and the pan limits match it, so
        // panning stays over the data.
        mXYMultipleSeriesRenderer.setRange(new double[]{0, maxDataCount,
                0, maxYint});
        mXYMultipleSeriesRenderer.setYAxisMax(maxYint);
        mXYMultipleSeriesRenderer.setYAxisMin(0);
        mXYMultipleSeriesRenderer.setPanLimits(new double[]{0, maxDataCount,
                0, maxYint});

        mXYMultipleSeriesRenderer.setFitLegend(true);

        GraphicalView mChartView = ChartFactory.getBarChartView(mContext,
                mXYMultipleSeriesDataSet, mXYMultipleSeriesRenderer, BarChart.Type.DEFAULT);
        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return mChartView;
    }

    /**
     * Labels go at indexes 0 to size-1, which matches the X values of the series.
     */
    public void addXAxisLabel(ArrayList<String> Labels) {
        for (int i = 0; i < Labels.size(); i++) {
            String xlabel = Labels.get(i);
            mXYMultipleSeriesRenderer.addXTextLabel(i, xlabel);
        }
    }

    public void addXAxisLabel(int i, String labelText) {
        mXYMultipleSeriesRenderer.addXTextLabel(i, labelText);
    }
}
