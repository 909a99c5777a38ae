/*
 * Builds an AChartEngine line chart that plots water level (RZ) against storage (W) for
 * ReservoirWModel points, as the axis titles set in getMultiLineChart state. Each addSingleLine
 * call turns a list of points into one series, with storage as x and level as y. It also appends a
 * series renderer and a support renderer to the shared renderer, and widens the running x and y
 * extremes. getMultiLineChart reads those extremes to set an x range from the smallest to the
 * largest storage and y limits padded by a tenth of the level spread, so all lines must be added
 * before it is called.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dalbevex.cjsw.Model.StationDetail.ReservoirWModel;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportSeriesRender;

public class WChartUtil extends BaseChartUtil {

    DisplayUtil displayUtil;
    int maxDataCount;
    double maxYValue;
    double minYValue;// Y value
    /**
     * Running storage extremes across all added lines, used as the x bounds in getMultiLineChart.
     */
    double maxXValue, minXValue;// X value
    double maxYLimit;
    double minYLimit;

    int lineNumber;

    /**
     * 构造函数
     *
     * @param context
     * @param lineNumber 指定设定图表里显示的线条数量
     */
    public WChartUtil(Context context, int lineNumber) {
        super(context, lineNumber);
        this.mContext = context;
        displayUtil = new DisplayUtil(mContext);
        this.lineNumber = lineNumber;
        // The minimums start at Double.MAX_VALUE, so the first point lowers them; the maximums
        // start at Double.MIN_VALUE, the smallest positive double.
        maxYValue = Double.MIN_VALUE;
        minYValue = Double.MAX_VALUE;
        maxXValue = Double.MIN_VALUE;
        minXValue = Double.MAX_VALUE;
        maxDataCount = 0;
    }

    /**
     * 添加单条线，必须调用
     *
     * @param index     线条序号
     * @param title     图例标题
     * @param color     折线颜色
     * @param lineNodes 折线数据
     */
    public void addSingleLine(int index, String title, int color, List<ReservoirWModel> lineNodes) {
        // A null list adds no series and no renderers, so the renderer positions used by
        // setVisible count only non-null lists.
        if (lineNodes != null) {
            Double lineYValue;
            Double lineXValue;

            // x is the storage value itself, not the point's position in the list, and points are
            // added in the order given.
            XYSeries series = new XYSeries(title, index);
            for (int i = 0; i < lineNodes.size(); i++) {

                ReservoirWModel lineNode = lineNodes.get(i);

                lineYValue = null;
                lineXValue = null;
                // Null points are skipped entirely and do not affect the extremes.
                if (lineNode != null) {

                    lineNode.getPTNO();
                    lineXValue = lineNode.getW();
                    lineYValue = lineNode.getRZ();

                    /**
                     * 分别遍历Y-axis 和 X-axis
                     */
                    if (lineYValue < minYValue) {
                        minYValue = lineYValue;
                    }
                    if (lineYValue > maxYValue) {
                        maxYValue = lineYValue;
                    }
                    if (lineXValue < minXValue) {
                        minXValue = lineXValue;
                    }
                    if (lineXValue > maxXValue) {
                        maxXValue = lineXValue;
                    }
                    // Example: a point with W 120.5 and RZ 145.2 is plotted at (120.5, 145.2) and
                    // can move any of the four extremes.
                    series.add(lineXValue, lineYValue);
                }

            }

            SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
            mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);

            // Series and renderer are appended in step, so the nth added line pairs with the nth
            // XYSeriesRenderer.
            mXYMultipleSeriesDataSet.addSeries(series);

            XYSeriesRenderer renderer = new XYSeriesRenderer();
            renderer.setColor(color);
            renderer.setFillPoints(true);
            renderer.setDisplayChartValues(false);//不显示数值文字
            renderer.setLineWidth(5);//曲线的宽度
            renderer.setPointStyle(PointStyle.CIRCLE);
            renderer.setInnerCircleColor(color);
            mXYMultipleSeriesRenderer.addSeriesRenderer(renderer);

            mXYMultipleSeriesRenderer.setYTitle("", index);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, index);
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, index);
            mXYMultipleSeriesRenderer.setYLabelsColor(index, Color.parseColor("#525252"));

        }

    }

    /**
     * 画图
     *
     * @param chatTtile  图表标题
     * @param xAxisTitle x轴标题
     * @param yAxisTitle y轴标题
     * @return
     */
    public GraphicalView getMultiLineChart(String chatTtile, String xAxisTitle, String yAxisTitle) {

        mXYMultipleSeriesRenderer.setChartTitle("");
        mXYMultipleSeriesRenderer.setXTitle("蓄水量 (10⁶m³)");
        mXYMultipleSeriesRenderer.setYTitle("水位 (m)", 0);
        mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
        mXYMultipleSeriesRenderer.setYLabelsColor(0, Color.parseColor("#c92c4a"));

        for (int i = 0; i < mXYMultipleSeriesRenderer.getScalesCount(); i++) {
            // Example: levels from 140 to 150 give a gap of 1, so y runs from 139 to 151; x is not
            // padded and ends exactly at the storage extremes.
            double scallGap = (maxYValue - minYValue) * 0.1;
            maxYLimit = maxYValue + scallGap;
            minYLimit = minYValue - scallGap;

            // X spans the storage extremes on every scale; the default scale is set to the same
            // bounds again below.
            mXYMultipleSeriesRenderer.setRange(new double[]{minXValue, maxXValue, minYLimit, maxYLimit}, i);
            mXYMultipleSeriesRenderer.setYAxisMax(maxYLimit, i);
            mXYMultipleSeriesRenderer.setYAxisMin(minYLimit, i);

            mXYMultipleSeriesRenderer.setPanLimits(new double[]{0, maxDataCount, minYLimit, maxYLimit});
        }

        // This sets the default scale's x range to 0 through maxDataCount. The setXAxisMin and
        // setXAxisMax calls after it replace that x part with the storage extremes, so they must
        // stay after setRange.
        mXYMultipleSeriesRenderer.setRange(new double[]{0, maxDataCount, minYLimit, maxYLimit});
        mXYMultipleSeriesRenderer.setYAxisMax(maxYLimit);
        mXYMultipleSeriesRenderer.setYAxisMin(minYLimit);


        mXYMultipleSeriesRenderer.setXAxisMin(minXValue);
        mXYMultipleSeriesRenderer.setXAxisMax(maxXValue);
        mXYMultipleSeriesRenderer.setPanLimits(new double[]{0, maxDataCount, minYLimit, maxYLimit});

        GraphicalView mChartView = ChartFactory.getLineChartView(mContext,
                mXYMultipleSeriesDataSet, mXYMultipleSeriesRenderer);
        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return mChartView;


    }

    /**
     * 添加x轴坐标名字，建议调用
     *
     * @param xTextLabels xTextLabel
     */
    public void addXAxisLabel(ArrayList<String> xTextLabels) {
        for (int i = 0; i < xTextLabels.size(); i++) {
            String xName = xTextLabels.get(i);
            // Label i is placed at x = i on the storage axis, not at the i-th point.
            mXYMultipleSeriesRenderer.addXTextLabel(i, xName);


        }
    }

    /**
     * 添加x轴坐标名字,必须调用
     *
     * @param location
     * @param xName
     */
    public void addXAxisLabel(int location, String xName) {
        mXYMultipleSeriesRenderer.addXTextLabel(location, xName);


    }

    public void setVisible(int line, boolean isShow) {
        // line counts renderers in the order addSingleLine added them for non-null lists, not the
        // index argument.
        XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) mXYMultipleSeriesRenderer.getSeriesRendererAt(line);
        seriesRenderer.setVisible(isShow);
    }

}
