/*
 * Builds an achartengine line chart that plots several series against up to two Y axes, with axis
 * 0 on the left and axis 1 on the right, over one shared X axis of sample positions. Callers add
 * lines with addSingleLine, addForecastLine, addBaseLine or addBaseSpot. Each of these appends a
 * series and its renderers and records which axis the line uses. Measured values, and forecast
 * values when asked, widen per-axis running minima and maxima as they arrive. getMultiLineChart
 * then pads those extremes into per-axis limits and returns the view. displayBaseline and
 * displayForecastLine read those limits and X extents afterwards, so they belong after
 * getMultiLineChart, and renderer lookups by line index assume lines were added in index order.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.dalbevex.cjsw.Model.StationModel;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.support.SupportSeriesRender;

/**
 * 多线绘图,多Y轴
 * <p/>
 * （这里只写了2个Y轴的绘制）
 */
public class MultiLineChartUtil extends BaseChartUtil {
    /**
     * Decides in addSingleLine how many leading lines count toward the axis extremes.
     */
    int stationType; // 站点类型
    /**
     * Is 2 when more than one line was requested and 1 otherwise, so every YIndex passed to the
     * add methods must be below it.
     */
    int YCount; // Y轴的数目
    /**
     * Running extremes per axis, updated by addSingleLine for the leading lines and by
     * addForecastLine when hasRealData is set; getMultiLineChart turns them into maxYLimit and
     * minYLimit.
     */
    double[] maxYValue; // 以Y轴分类，Y轴的最大值
    double[] minYValue; // 以Y轴分类，Y轴的最小值
    /**
     * Padded limits written by getMultiLineChart; until then they hold Java's default 0, which
     * displayBaseline would read as the axis range.
     */
    double[] maxYLimit; // 以Y轴分类，Y轴的最大限制值
    double[] minYLimit; // 以Y轴分类，Y轴的最小限制值
    /**
     * maxDataCount also covers forecast points, whose X positions are offset by
     * fromIRealDataCount, while realDataCount grows only in addSingleLine; displayBaseline and
     * displayForecastLine pick one of the two as the X maximum depending on isDisplayForecast.
     */
    int maxDataCount; // 所有线中DataSet的角标数最大值
    int realDataCount;  // 真实数据的总数
    /**
     * Indexed by lineIndex and sized to the constructor's lineCount; entries for lines never added
     * stay 0 and so map to the left axis.
     */
    int[] lineIndexYIndexRelation; // 线 角标与Y轴角标关系
    /**
     * Indexed by lineIndex and kept across displayBaseline calls, so a baseline value shown
     * earlier still widens its axis on later calls until it is set back to null; a lineIndex of 8
     * or more does not fit.
     */
    Double[] tempvlues = new Double[8]; // 用于存放临时的横向基线数据，临时为了求Y值的最大最小值
    /**
     * Indexed by Y axis, which has at most two entries; these are scratch copies that
     * displayBaseline refills from the padded limits on each call.
     */
    Double[] tempYmax = new Double[2]; // 临时Ymax
    Double[] tempYmin = new Double[2];// 临时Ymin
    int lineNumber; // 线的数目
    /**
     * Derived in displayForecastLine from the two nullable flags below, where a null flag counts
     * as not shown.
     */
    boolean isDisplayForecast = false; // 是否显示预报数据
    Boolean isDisplayForecastZ; // 是否显示预报Z
    Boolean isDisplayForecastQ; // 是否显示预报Q

    // 所有lineIndex对应的Z的最大最小值集合{最小值，最大值}
    Double[] ZMinMax; // 所有Z线中，最小值与最大值
    /**
     * Filled only from the line added with lineIndex 0; the strict comparisons keep the first
     * position when an extreme value repeats.
     */
    int[] ZMinMaxIndex; // 所有Z线中，最小值与最大值的在数据集中的位置角标 （最小值角标与最大值角标）

    // 所有lineIndex对应的Q的最大最小值集合{最小值，最大值}
    Double[] QMinMax; // 所有Q线中，最小值与最大值
    /**
     * Works like the Z pair but is filled only from the line added with lineIndex 1.
     */
    int[] QMinMaxIndex; // 所有Q线中，最小值与最大值的在数据集中的位置角标 （最小值角标与最大值角标）

    DisplayUtil displayUtil;

    /**
     * 多线绘图，多Y轴
     *
     * @param mContext    上下文
     * @param lineCount   线的数目
     * @param stationType 站点类型
     */
    public MultiLineChartUtil(Context mContext,
                              int lineCount,
                              int stationType) {
        // The base class supplies the shared dataset and multiple-series renderer that every
        // method here appends to or configures.
        super(mContext, lineCount);
        // Zero numeric X labels, so the axis shows only the text labels added through
        // addXAxisLabel.
        mXYMultipleSeriesRenderer.setXLabels(0);
        this.mContext = mContext;
        displayUtil = new DisplayUtil(mContext);
        this.stationType = stationType;
        this.lineNumber = lineCount;

        // 根据 lineCount线的数目 初始化 线 角标与Y轴角标关系 数组，后面添加 线时，依据此数组填写对应 线 的Y轴
        lineIndexYIndexRelation = new int[lineCount];

        // 只有2个Y轴，需要表示的数据只有两类
        YCount = lineCount > 1 ? 2 : 1;

        // 两个Y轴，所以数组只有两项
        maxYValue = new double[YCount];

        // 初始化 最大Y数组
        for (int i = 0; i < YCount; i++) {
            maxYValue[i] = Double.MIN_VALUE;
        }

        // 两个Y轴，所以数组只有两项
        minYValue = new double[YCount];

        // 初始化 最小Y 数组
        for (int i = 0; i < YCount; i++) {
            // Minima start at Double.MAX_VALUE so the first counted value lowers them.
            minYValue[i] = Double.MAX_VALUE;
        }

        // 两个Y轴，所以数组只有两项
        maxYLimit = new double[YCount];

        // 两个Y轴，所以数组只有两项
        minYLimit = new double[YCount];

        // 数据集角标 集合中的最大值，初始化为 0
        maxDataCount = 0;

        // ZMin 与 ZMax 初始化
        ZMinMax = new Double[2];
        ZMinMax[0] = Double.MAX_VALUE;
        ZMinMax[1] = Double.MIN_VALUE;

        // ZMin 与 ZMax 的角标 初始化
        ZMinMaxIndex = new int[2];
        ZMinMaxIndex[0] = -1;
        ZMinMaxIndex[1] = -1;

        // QMin 与 QMax 初始化
        QMinMax = new Double[2];
        QMinMax[0] = Double.MAX_VALUE;
        QMinMax[1] = Double.MIN_VALUE;

        // QMin 与 QMax 的角标 初始化
        QMinMaxIndex = new int[2];
        QMinMaxIndex[0] = -1;
        QMinMaxIndex[1] = -1;
    }

    /**
     * 添加 单条线
     *
     * @param lineIndex 覆盖的position
     * @param YIndex    Y轴的position [0:左Y 1:右Y]
     * @param lineName  线名称
     * @param lineColor 线的颜色
     * @param dataset   dataset
     */
    public void addSingleLine(int lineIndex,
                              int YIndex,
                              String lineName,
                              int lineColor,
                              List<Double> dataset) {
        // Each add call appends one support renderer, one series and one series renderer, so a
        // line's position in these lists follows the order of add calls, not lineIndex.
        SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
        mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);
        // lineIndex is passed as the series scale number, which ties this series to the per-index
        // ranges set later in getMultiLineChart and displayBaseline.
        XYSeries xySeries = new XYSeries(lineName, lineIndex);

        int dataSet_size = dataset.size();

        // 设置最大角标数
        if (dataSet_size > maxDataCount) {
            maxDataCount = dataSet_size;
        }

        if (dataSet_size > realDataCount) {
            realDataCount = dataSet_size;
        }

        // A point's X is its position in the list, the same positions that
        // addXAxisLabel(ArrayList) labels.
        for (int i = 0; i < dataSet_size; i++) {
            // Each element is unboxed to double, so a null element throws a NullPointerException
            // here.
            double yValue = dataset.get(i);

            // Lines below index 2 count toward the axis extremes, or below 3 at a reservoir
            // station; for example a line with lineIndex 2 widens its axis at a reservoir station
            // but not at a river station.
            int _lineIndex_temp = 2; // 默认 前两条线

            // 河道类型、ZZ类型
            if (stationType == StationModel.STATION_TYPE_RIVER
                    || stationType == StationModel.STATION_TYPE_ZZ) {
                _lineIndex_temp = 2;
            }
            // 水库类型
            else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
                _lineIndex_temp = 3;
            }

            // 只有前几条线参与Y轴最大最小值的计算
            if (lineIndex < _lineIndex_temp) {
                // 设置最小值
                if (yValue < minYValue[YIndex]) {
                    minYValue[YIndex] = yValue;
                }

                // 设置最大值
                if (yValue > maxYValue[YIndex]) {
                    maxYValue[YIndex] = yValue;
                }
            }

            xySeries.add(i, yValue);

            // The Z extremes come only from lineIndex 0 and the Q extremes only from lineIndex 1,
            // whatever YIndex or stationType is.
            if (lineIndex == 0) {
                if (yValue < ZMinMax[0]) {
                    ZMinMax[0] = yValue;
                    ZMinMaxIndex[0] = i;
                }
                if (yValue > ZMinMax[1]) {
                    ZMinMax[1] = yValue;
                    ZMinMaxIndex[1] = i;
                }
            } else if (lineIndex == 1) {
                if (yValue < QMinMax[0]) {
                    QMinMax[0] = yValue;
                    QMinMaxIndex[0] = i;
                }
                if (yValue > QMinMax[1]) {
                    QMinMax[1] = yValue;
                    QMinMaxIndex[1] = i;
                }
            }
        }

        // The series and its renderer are added in the same call so their positions in the dataset
        // and the renderer stay paired.
        mXYMultipleSeriesDataSet.addSeries(xySeries);

        XYSeriesRenderer lineSeriesRenderer = new XYSeriesRenderer();
        lineSeriesRenderer.setColor(lineColor); // 线的颜色
        lineSeriesRenderer.setFillPoints(true); // 填充点
        lineSeriesRenderer.setDisplayChartValues(false); // 不显示值
        lineSeriesRenderer.setLineWidth(5f); // 线宽
        lineSeriesRenderer.setPointStyle(PointStyle.CIRCLE); // 数据点为 圆点
        lineSeriesRenderer.setInnerCircleColor(lineColor); // 圆点颜色
        mXYMultipleSeriesRenderer.addSeriesRenderer(lineSeriesRenderer);

        // 0，左Y  1，右Y
        if (YIndex == 0) {
            // Axis styling is keyed by lineIndex, the series' scale number, so every line carries
            // its own copy of the left or right axis settings.
            mXYMultipleSeriesRenderer.setYTitle("\u6c34\u4f4d (m)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, lineIndex); // y轴刻度显示位置
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#c92c4a")); // y轴颜色改变
        } else if (YIndex == 1) {
            mXYMultipleSeriesRenderer.setYTitle("\u6d41\u91cf (m\u00b3/s)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, lineIndex);
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#0092FC")); // y轴颜色改变
        }

        // 维护线角标与Y角标关系
        lineIndexYIndexRelation[lineIndex] = YIndex;
    }

    /**
     * 添加水位基线
     *
     * @param lineIndex 覆盖的position
     * @param YIndex    Y轴的position [0:左Y 1:右Y]
     * @param lineName  线名称
     * @param lineColor 线的颜色
     * @param dataset   dataset
     */
    public void addBaseLine(int lineIndex,
                            int YIndex,
                            String lineName,
                            int lineColor,
                            List<Double> dataset) {
        SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
        mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);
        // Unlike addSingleLine, this changes neither the axis extremes nor maxDataCount and
        // realDataCount, so a baseline does not stretch the Y range and adds no X length of its
        // own.
        XYSeries xySeries = new XYSeries(lineName, lineIndex);

        int dataSet_size = dataset.size();

        for (int i = 0; i < dataSet_size; i++) {
            // As in addSingleLine, a null element throws when it is unboxed.
            double yValue = dataset.get(i);

            // 基线不参与Y轴最大最小值的计算
            xySeries.add(i, yValue);
        }

        mXYMultipleSeriesDataSet.addSeries(xySeries);

        XYSeriesRenderer lineSeriesRenderer = new XYSeriesRenderer();
        lineSeriesRenderer.setColor(lineColor); // 线的颜色
        lineSeriesRenderer.setFillPoints(true); // 填充点
        lineSeriesRenderer.setDisplayChartValues(false); // 不显示值
        lineSeriesRenderer.setLineWidth(5f); // 线宽
        lineSeriesRenderer.setPointStyle(PointStyle.CIRCLE); // 数据点为 圆点
        lineSeriesRenderer.setInnerCircleColor(lineColor); // 圆点颜色
        mXYMultipleSeriesRenderer.addSeriesRenderer(lineSeriesRenderer);

        // 0，左Y  1，右Y
        if (YIndex == 0) {
            // Applies the same per-scale left or right axis styling as addSingleLine.
            mXYMultipleSeriesRenderer.setYTitle("\u6c34\u4f4d (m)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, lineIndex); // y轴刻度显示位置
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#c92c4a")); // y轴颜色改变
        } else if (YIndex == 1) {
            mXYMultipleSeriesRenderer.setYTitle("\u6d41\u91cf (m\u00b3/s)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, lineIndex);
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#0092FC")); // y轴颜色改变
        }

        // 维护线角标与Y角标关系
        lineIndexYIndexRelation[lineIndex] = YIndex;
    }

    /**
     * 添加 预报数据线
     *
     * @param lineIndex          覆盖的position
     * @param YIndex             Y轴的position
     * @param lineName           线名称
     * @param lineColor          线的颜色
     * @param fromIRealDataCount 从dataSet的第几位开始作为预报起始位置
     * @param dataset            dataset
     * @param hasRealData        是否让预报值参与Y轴最大最小值的计算
     */
    public void addForecastLine(int lineIndex,
                                int YIndex,
                                String lineName,
                                int lineColor,
                                int fromIRealDataCount,
                                List<Double> dataset,
                                boolean hasRealData) {
        SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
        mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);
        XYSeries xySeries = new XYSeries(lineName, lineIndex);

        // Forecast points sit after the measured ones: with fromIRealDataCount 24 and 12 values,
        // the X positions are 24 to 35 and maxDataCount becomes at least 36.
        int i_count = fromIRealDataCount + dataset.size();

        // 设置最大角标数
        if (i_count > maxDataCount) {
            maxDataCount = i_count;
        }

        for (int i = 0; i < dataset.size(); i++) {
            Double yv = dataset.get(i);

            // Null and -99999 entries add no point, so the dashed line has a gap there instead of
            // a plotted placeholder.
            if (yv != null) {
                double yValue = yv;

                // -99999 表示无数据
                if (yValue != -99999) {
                    // Forecast values stretch the axis extremes only when hasRealData is set;
                    // realDataCount is not changed here in either case.
                    if (hasRealData) {
                        // 设置最小值
                        if (yValue < minYValue[YIndex]) {
                            minYValue[YIndex] = yValue;
                        }

                        // 设置最大值
                        if (yValue > maxYValue[YIndex]) {
                            maxYValue[YIndex] = yValue;
                        }
                    }

                    xySeries.add(fromIRealDataCount + i, yValue);
                }
            }
        }

        mXYMultipleSeriesDataSet.addSeries(xySeries);

        XYSeriesRenderer lineSeriesRenderer = new XYSeriesRenderer();
        lineSeriesRenderer.setColor(lineColor); // 线的颜色
        lineSeriesRenderer.setFillPoints(true); // 填充点
        lineSeriesRenderer.setDisplayChartValues(false); // 不显示值
        lineSeriesRenderer.setLineWidth(5f); // 线宽
        lineSeriesRenderer.setPointStyle(PointStyle.CIRCLE); // 数据点为 圆点
        lineSeriesRenderer.setInnerCircleColor(lineColor); // 圆点颜色
        // The dashed stroke is the one renderer setting that sets forecast lines apart from
        // addSingleLine.
        lineSeriesRenderer.setStroke(BasicStroke.DASHED); // 虚线
        mXYMultipleSeriesRenderer.addSeriesRenderer(lineSeriesRenderer);

        // 0，左Y  1，右Y
        if (YIndex == 0) {
            mXYMultipleSeriesRenderer.setYTitle("\u6c34\u4f4d (m)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, lineIndex); // y轴刻度显示位置
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#c92c4a")); // y轴颜色改变
        } else if (YIndex == 1) {
            mXYMultipleSeriesRenderer.setYTitle("\u6d41\u91cf (m\u00b3/s)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, lineIndex);
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#0092FC")); // y轴颜色改变
        }

        // 维护线角标与Y角标关系
        lineIndexYIndexRelation[lineIndex] = YIndex;
    }


    public GraphicalView getMultiLineChart(String name, String Ytitle1,
                                           String Ytitle2) {
        mXYMultipleSeriesRenderer.setChartTitle("");
        mXYMultipleSeriesRenderer.setXTitle(" ");

        // Scales 0 and 1 get the left and right axis styling here, overriding whatever the add
        // methods set for those two indices.
        mXYMultipleSeriesRenderer.setYTitle("\u6c34\u4f4d (m)", 0);
        mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, 0); // Y轴显示位置
        mXYMultipleSeriesRenderer.setYLabelsColor(0, Color.parseColor("#c92c4a")); // y轴颜色改变

        mXYMultipleSeriesRenderer.setYTitle("\u6d41\u91cf (m\u00b3/s)", 1);
        mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, 1); // Y轴显示位置
        mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, 1);
        mXYMultipleSeriesRenderer.setYLabelsColor(1, Color.parseColor("#0092FC")); // y轴颜色改变

        // Runs over every lineIndex up to lineCount, including ones never added, which map to axis
        // 0 by default.
        for (int i = 0; i < lineIndexYIndexRelation.length; i++) {
            int YIndex = lineIndexYIndexRelation[i]; // Y轴角标

            // 循环 mXYMultipleSeriesRenderer的固定数量（MultiLineChartUtil初始化传进来的lineCount ）
            double space = (maxYValue[YIndex] - minYValue[YIndex]) * 0.1;
            // The limits add 10% of the span on each side: extremes 10 and 20 give a space of 1
            // and limits of 9 and 21.
            maxYLimit[YIndex] = maxYValue[YIndex] + space;
            minYLimit[YIndex] = minYValue[YIndex] - space;

            // X runs from 0 to maxDataCount, so forecast points are inside the first range shown.
            mXYMultipleSeriesRenderer.setRange(new double[]{0,
                    maxDataCount, minYLimit[YIndex], maxYLimit[YIndex]}, i);

            mXYMultipleSeriesRenderer.setYAxisMax(maxYLimit[YIndex], i);
            mXYMultipleSeriesRenderer.setYAxisMin(minYLimit[YIndex], i);

            // Pan limits are shared, so each pass overwrites them and the last lineIndex's axis
            // limits remain.
            mXYMultipleSeriesRenderer.setPanLimits(new double[]{0, maxDataCount, minYLimit[YIndex], maxYLimit[YIndex]});
        }

        // Call this after every add method, since the limits above come from the extremes those
        // methods gathered.
        final GraphicalView chartView = ChartFactory.getLineChartView(mContext,
                mXYMultipleSeriesDataSet, mXYMultipleSeriesRenderer);
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return chartView;
    }

    /**
     * Label i is placed at X position i, the same positions addSingleLine gives its points.
     */
    public void addXAxisLabel(ArrayList<String> names) {
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            mXYMultipleSeriesRenderer.addXTextLabel(i, name);
        }
    }

    /**
     * Places one text label at any X position, for example at a forecast position beyond the
     * measured data.
     */
    public void addXAxisLabel(int index, String name) {
        mXYMultipleSeriesRenderer.addXTextLabel(index, name);
    }

    /**
     * 设置每条线的描述 和 值
     *
     * @param lineIndex 覆盖的position
     * @param des       描述文字
     * @param desValue  描述对应的值
     */
    public void setDescription(int lineIndex,
                               String des,
                               Double desValue) {
        // A null value leaves the renderer untouched. The renderer is looked up by its position in
        // add order, so lineIndex matches only when lines were added in index order.
        if (desValue != null) {
            XYSeriesRenderer xyMultiple = (XYSeriesRenderer) mXYMultipleSeriesRenderer
                    .getSeriesRendererAt(lineIndex);
            xyMultiple.setDescription(des);
            xyMultiple.setDescriptionValue(desValue);
        }
    }

    /**
     * 设置每条线的是否可见
     *
     * @param lineIndex 线的角标
     * @param isVisible 是否可见
     */
    public void setVisible(int lineIndex, boolean isVisible) {
        // Uses the same position-based lookup as setDescription; hiding a line does not change any
        // axis range.
        XYSeriesRenderer xySeriesRenderer = (XYSeriesRenderer) mXYMultipleSeriesRenderer
                .getSeriesRendererAt(lineIndex);
        xySeriesRenderer.setVisible(isVisible);
    }

    /**
     * 显示基线
     *
     * @param lineIndex 线的角标
     * @param value     对应线的值，为null则不参与计算
     */
    public void displayBaseline(int lineIndex, Double value) {

        // Set when any stored baseline value belongs to the same axis as lineIndex.
        boolean hasDataX = false; // 是否有线数据

        int YIndex = lineIndexYIndexRelation[lineIndex]; // 获取Y轴角标

        // 放到临时变量，用于确定X，Y轴的最大最小值
        tempvlues[lineIndex] = value;

        int current_Y_Index = YIndex; // 重复使用Y轴角标

        // Starts from the padded limits of getMultiLineChart, so stored baselines can only widen
        // the range, never narrow it.
        tempYmax[current_Y_Index] = maxYLimit[current_Y_Index]; // 取已经存在的Y最大值，为了再比较
        tempYmin[current_Y_Index] = minYLimit[current_Y_Index]; // 取已经存在的Y最小值，为了再比较

        // This scans every stored baseline value on this axis, including ones saved by earlier
        // calls for other lines.
        for (int i = 0; i < tempvlues.length; i++) {
            Double getValue = tempvlues[i];

            // Example: limits 9 to 21 and a stored baseline of 25 on the same axis give tempYmax
            // 25 and tempYmin 9.
            if (getValue != null && lineIndexYIndexRelation[i] == current_Y_Index) {
                hasDataX = true;

                if (getValue > tempYmax[current_Y_Index]) {
                    tempYmax[current_Y_Index] = getValue;
                } else if (getValue < tempYmin[current_Y_Index]) {
                    tempYmin[current_Y_Index] = getValue;
                }
            }
        }

        // Every scale whose line shares this axis gets the same range, so the series plotted
        // against one axis stay aligned.
        for (int i = 0; i < lineIndexYIndexRelation.length; i++) {
            if (current_Y_Index == lineIndexYIndexRelation[i]) {
                if (hasDataX) {
                    // Continuing the example, space is 1.6 and the axis runs from 7.4 to 26.6,
                    // while the range array keeps the unpadded 9 and 25.
                    double space = (tempYmax[current_Y_Index] - tempYmin[current_Y_Index]) * 0.1;
                    // 循环 mXYMultipleSeriesRenderer的固定数量（MultiLineChartUtil初始化传进来的lineCount ）

                    mXYMultipleSeriesRenderer.setRange(new double[]{0,
                            isDisplayForecast?maxDataCount:realDataCount, tempYmin[current_Y_Index], tempYmax[current_Y_Index]}, i);

                    mXYMultipleSeriesRenderer.setYAxisMax(tempYmax[current_Y_Index] + space, i);
                    mXYMultipleSeriesRenderer.setYAxisMin(tempYmin[current_Y_Index] - space, i);

                    // The X maximum follows the forecast switch: maxDataCount when forecasts are
                    // shown, realDataCount otherwise.
                    mXYMultipleSeriesRenderer.setPanLimits(new double[]{0,
                            isDisplayForecast?maxDataCount:realDataCount,
                            tempYmin[current_Y_Index] - space, tempYmax[current_Y_Index] + space});
                } else {
                    // With no baseline on this axis, for example after the only one is set back to
                    // null, the range returns to the limits from getMultiLineChart.
                    mXYMultipleSeriesRenderer.setRange(new double[]{0,
                            isDisplayForecast?maxDataCount:realDataCount, minYLimit[current_Y_Index], maxYLimit[current_Y_Index]}, i);

                    mXYMultipleSeriesRenderer.setYAxisMax(maxYLimit[current_Y_Index], i);
                    mXYMultipleSeriesRenderer.setYAxisMin(minYLimit[current_Y_Index], i);

                    mXYMultipleSeriesRenderer.setPanLimits(new double[]{0,
                            isDisplayForecast?maxDataCount:realDataCount,
                            minYLimit[current_Y_Index], maxYLimit[current_Y_Index]});
                }
            }
        }
    }

    /**
     * 获取Z的最小值，在集合中的position
     *
     * @return 最小值的position，无数据时为-1
     */
    public int getZMinIndex() {
        // The position in the lineIndex 0 dataset is also the point's X value on the chart; the
        // other three getters work the same way.
        return ZMinMaxIndex[0];
    }

    /**
     * 获取Z的最大值，在集合中的position
     *
     * @return 最大值的position，无数据时为-1
     */
    public int getZMaxIndex() {
        return ZMinMaxIndex[1];
    }

    /**
     * 获取Q的最小值，在集合中的position
     *
     * @return 最小值的position，无数据时为-1
     */
    public int getQMinIndex() {
        return QMinMaxIndex[0];
    }

    /**
     * 获取Q的最大值，在集合中的position
     *
     * @return 最大值的position，无数据时为-1
     */
    public int getQMaxIndex() {
        return QMinMaxIndex[1];
    }

    /**
     * 显示预报线
     *
     * @param isDisplayForecastZ 是否显示 Z 预报线
     * @param isDisplayForecastQ 是否显示 Q 预报线
     */
    public void displayForecastLine(Boolean isDisplayForecastZ, Boolean isDisplayForecastQ) {
        // A null argument keeps the earlier choice for that line: after (true, null) and then
        // (null, false), Z stays true and isDisplayForecast is still true.
        if (isDisplayForecastZ != null) {
            this.isDisplayForecastZ = isDisplayForecastZ;
        }

        if (isDisplayForecastQ != null) {
            this.isDisplayForecastQ = isDisplayForecastQ;
        }

        this.isDisplayForecast = (this.isDisplayForecastZ != null && this.isDisplayForecastZ)
                || (this.isDisplayForecastQ != null && this.isDisplayForecastQ);

        // Only the X maximum changes; the Y ranges set by getMultiLineChart or displayBaseline are
        // kept.
        for (int i = 0; i < lineIndexYIndexRelation.length; i++) {
            mXYMultipleSeriesRenderer.setXAxisMax(isDisplayForecast?maxDataCount:realDataCount, i);
        }
        // The pan limit array is read back and edited in place before being set again, so it must
        // already have been set, as getMultiLineChart does.
        double[] panLimit = mXYMultipleSeriesRenderer.getPanLimits();
        panLimit[1] = isDisplayForecast?maxDataCount:realDataCount;
        mXYMultipleSeriesRenderer.setPanLimits(panLimit);
    }

    /**
     * 某条线固定长度的线
     *
     * @param lineIndex 覆盖的position
     * @param YIndex    Y轴的position
     * @param lineName  线名称
     * @param lineColor 线的颜色
     * @param data      值
     * @param dataIndex 位置
     */
    public void addBaseSpot(int lineIndex,
                            int YIndex,
                            String lineName,
                            int lineColor,
                            double data,
                            int dataIndex) {
        SupportSeriesRender lineSeriesRender = new SupportSeriesRender();
        mXYMultipleSeriesRenderer.addSupportRenderer(lineSeriesRender);
        XYSeries xySeries = new XYSeries(lineName, lineIndex);
        // Two points with equal Y draw a flat segment from dataIndex to dataIndex + 100; for
        // example data 12.5 at index 10 spans X 10 to 110.
        xySeries.add(dataIndex, data);
        xySeries.add(dataIndex + 100, data);
        // Like addBaseLine, this leaves the axis extremes and both data counts unchanged.
        mXYMultipleSeriesDataSet.addSeries(xySeries);

        XYSeriesRenderer lineSeriesRenderer = new XYSeriesRenderer();
        lineSeriesRenderer.setFillBelowLine(false);
        lineSeriesRenderer.setFillBelowLineColor(lineColor);
        lineSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        lineSeriesRenderer.setFillPoints(false);
        lineSeriesRenderer.setPointStrokeWidth(5);

        // Values are drawn beside the points, unlike the other line types; the stroke colour below
        // is a fixed value, so lineColor affects only the fill-below colour.
        lineSeriesRenderer.setDisplayChartValues(true); //显示值
        lineSeriesRenderer.setChartValuesTextSize(16); // 字体大小
        lineSeriesRenderer.setColor(Color.BLUE);  // 颜色
        lineSeriesRenderer.setChartValuesSpacing(7f);
        lineSeriesRenderer.setLineWidth(3);

        lineSeriesRenderer.setDisplayChartValuesDistance(5);  //值的间距
        mXYMultipleSeriesRenderer.addSeriesRenderer(lineSeriesRenderer);

        // 0，左Y  1，右Y
        if (YIndex == 0) {
            // Applies the same per-scale left or right axis styling as the other add methods.
            mXYMultipleSeriesRenderer.setYTitle("\u6c34\u4f4d (m)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.LEFT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT, lineIndex); // y轴刻度显示位置
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#c92c4a")); // y轴颜色改变
        } else if (YIndex == 1) {
            mXYMultipleSeriesRenderer.setYTitle("\u6d41\u91cf (m\u00b3/s)", lineIndex);
            mXYMultipleSeriesRenderer.setYAxisAlign(Paint.Align.RIGHT, lineIndex); // Y轴显示位置
            mXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT, lineIndex);
            mXYMultipleSeriesRenderer.setYLabelsColor(lineIndex, Color.parseColor("#0092FC")); // y轴颜色改变
        }

        // 维护线角标与Y角标关系
        lineIndexYIndexRelation[lineIndex] = YIndex;
    }
}
