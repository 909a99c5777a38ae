/*
 * Builds an AChartEngine multi-line chart of values plotted by their position in a list. Each
 * addSingleLine call turns a list of nodes into one series, where x is the node's position in the
 * list. It also appends a matching series renderer and support renderer to the shared renderer,
 * and widens the running y extremes and the longest-list count. getMultiLineChart then reads those
 * accumulated fields to set y limits, padded by a tenth of the spread, and an x range from 0 to
 * the longest list, so all lines must be added before it is called. X axis text comes from
 * addXAxisLabel, keyed by the same positions.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dalbevex.cjsw.Manager.StationHistorical.LineNode;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportSeriesRender;

public class StationHistoricalChartUtil extends BaseChartUtil {

    DisplayUtil displayUtil;
    /**
     * Length of the longest list passed to addSingleLine, counting null nodes; getMultiLineChart
     * uses it as the right end of the x range and of the pan limits.
     */
    int maxDataCount;
    double maxYValue;
    double minYValue;
    /**
     * Padded y bounds written by getMultiLineChart, recomputed on every call from maxYValue and
     * minYValue.
     */
    double minYLimit;
    double maxYLimit;
    int lineNumber;

    /**
     * 构造函数
     *
     * @param context
     * @param lineNumber 指定设定图表里显示的线条数量
     */
    public StationHistoricalChartUtil(Context context, int lineNumber) {
        super(context, lineNumber);
        // With the default label count at zero, only labels added through addXAxisLabel appear on
        // the x axis.
        mXYMultipleSeriesRenderer.setXLabels(0);//X轴不显示默认刻度，使用自定义标签

        this.mContext = context;
        displayUtil = new DisplayUtil(mContext);
        this.lineNumber = lineNumber;
        // The minimum starts at Double.MAX_VALUE so the first non-null value lowers it; the
        // maximum starts at Double.MIN_VALUE, the smallest positive double. If no value is ever
        // added, both keep these starting values.
        maxYValue = Double.MIN_VALUE;
        minYValue = Double.MAX_VALUE;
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
    public void addSingleLine(int index, String title, int color, List<LineNode> lineNodes) {
        // A null list adds nothing at all: no series, no renderers and no axis settings, so later
        // renderer positions count only non-null lists.
        if (lineNodes != null) {
            List<Double> line = new ArrayList<Double>();//存放遍历的lineNodes里的值
            for (int i = 0; i < lineNodes.size(); i++) {

                LineNode lineNode = lineNodes.get(i);

                // A null node keeps its slot as a null entry, so the positions of the nodes after
                // it are unchanged.
                Double lineValue = null;
                if (lineNode != null) {
                    lineValue =  lineNode.getValue();
                }
                line.add(i, lineValue);
            }

            SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
            mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);


            // index is the index of this line in the whole chart
            XYSeries series = new XYSeries(title, index);//图例标题title，坐标系序号index
            // Null entries count toward the length, so a list of five nodes with one null still
            // stretches the x range to 5.
            int dataCount = line.size();//遍历Line获得size总数
            if (dataCount > maxDataCount) {
                maxDataCount = dataCount;
            }

            for (int j = 0; j < dataCount; j++) {
                Double value = line.get(j);
                // Null values are skipped rather than plotted, leaving a gap at position j; the x
                // coordinate is the list position, not a time or a value.
                if (value != null) {
                    if (value < minYValue) {
                        minYValue = value;
                    }
                    if (value > maxYValue) {
                        maxYValue = value;
                    }
                    series.add(j, value);
                }
            }



            // The series, its XYSeriesRenderer and the support renderer are appended in step, so
            // the nth added line pairs with the nth renderer.
            mXYMultipleSeriesDataSet.addSeries(series);//渲染数据集传递数据绘制坐标系的模型类

            XYSeriesRenderer renderer = new XYSeriesRenderer();
            renderer.setColor(color);//线条颜色
            renderer.setFillPoints(true);
            renderer.setDisplayChartValues(false);//不显示数值文字
            renderer.setLineWidth(5);//曲线的宽度
            renderer.setPointStyle(PointStyle.CIRCLE);
            renderer.setInnerCircleColor(color);
            mXYMultipleSeriesRenderer.addSeriesRenderer(renderer);

            // index chooses the y scale these axis settings apply to; scale 0 is retitled and
            // recoloured in getMultiLineChart.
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
        mXYMultipleSeriesRenderer.setXTitle(" ");
        mXYMultipleSeriesRenderer.setYTitle("水位 (m)", 0);
        mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
        mXYMultipleSeriesRenderer.setYLabelsColor(0, Color.parseColor("#c92c4a"));

        for (int i = 0; i < mXYMultipleSeriesRenderer.getScalesCount(); i++) {
            // Example: values spanning 10 to 20 give a gap of 1 and y limits of 9 and 21. The
            // limits do not depend on i, so every scale gets the same bounds.
            double scallGap = (maxYValue - minYValue) * 0.1;
            maxYLimit = maxYValue + scallGap;
            minYLimit = minYValue - scallGap;

            mXYMultipleSeriesRenderer.setRange(new double[]{0, maxDataCount, minYLimit, maxYLimit}, i);
            mXYMultipleSeriesRenderer.setYAxisMax(maxYLimit, i);
            mXYMultipleSeriesRenderer.setYAxisMin(minYLimit, i);

            mXYMultipleSeriesRenderer.setPanLimits(new double[]{0, maxDataCount, minYLimit, maxYLimit});
        }

        // The same bounds are also set on the default scale, so the chart and panning use them
        // when no scale index is given.
        mXYMultipleSeriesRenderer.setRange(new double[]{0, maxDataCount, minYLimit, maxYLimit});
        mXYMultipleSeriesRenderer.setYAxisMax(maxYLimit);
        mXYMultipleSeriesRenderer.setYAxisMin(minYLimit);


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
        // Label i is placed at x = i, which matches the list positions used as x in addSingleLine.
        for (int i = 0; i < xTextLabels.size(); i++) {
            String xName = xTextLabels.get(i);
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
        // line is the position in the order renderers were added, not the index argument of
        // addSingleLine.
        XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) mXYMultipleSeriesRenderer.getSeriesRendererAt(line);
        seriesRenderer.setVisible(isShow);
    }

}
