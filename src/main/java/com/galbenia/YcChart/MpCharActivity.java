/*
 * Builds a demo screen with an MPAndroidChart line chart. onCreate inflates the layout and runs
 * initUI, which gets a chart from YCLineChart, fills it with two HGLine series, logs tapped points
 * and places the chart in the layout's RelativeLayout. The other methods configure a chart
 * directly: initUI1 styles axes and labels, adds two limit lines and calls populateChartData,
 * while setData fills mChart with random points. setHightLimitLine, setData and populateChartData
 * all act on the mChart field, so it must be assigned before they run.
 */
package com.galbenia.YcChart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galbenia.Base.BaseActivity;
import com.galbenia.YcChart.MpChart.HGLine;
import com.galbenia.YcChart.MpChart.YCLineChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class MpCharActivity extends BaseActivity {
    /**
     * The chart shown on screen; initUI assigns it and the helper methods below read it.
     */
    LineChart mChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI looks up rl_layout in it.
        setContentView(R.layout.activity_mpchar_test);
        initTitlebar("图表测试", true);
        initUI();
    }

    private void initUI() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);

        YCLineChart yCLineChart = new YCLineChart();
        mChart = yCLineChart.getDefaultLineChat(mActivity);
        HGLine hgLine = new HGLine("100000", HGLine.LINE_TYPE_Z);
        hgLine.setForecast(false);
        hgLine.addValue(216, "07-01 12:10", 11000);
        hgLine.addValue(152, "07-02 14:10", 11800);
        hgLine.addValue(8, "07-03 16:10", 12600);
        hgLine.addValue(130, "07-04 18:10", 12900);
        hgLine.addValue(316, "07-05 18:10", 13100);
        hgLine.addValue(186, "07-06 18:10", 13500);
        hgLine.addValue(2, "07-07 18:10", 14000);
        hgLine.addValue(99, "07-08 18:10", 14500);
        hgLine.setLineColor(Color.RED);

        HGLine hgLine1 = new HGLine("100000", HGLine.LINE_TYPE_Q);
        hgLine1.setForecast(true);
        hgLine1.addValue(26, "07-00 12:10", 11000);
        hgLine1.addValue(19, "07-05 14:10", 12000);
        hgLine1.addValue(18, "07-06 16:10", 13000);
        hgLine1.addValue(20, "07-07 18:10", 14000);
        hgLine1.addValue(16, "07-10 18:10", 14500);
        hgLine1.addValue(26, "07-11 18:10", 15500);
        hgLine1.addValue(22, "07-12 18:10", 16500);
        hgLine1.addValue(30, "07-13 18:10", 18500);
        hgLine1.setLineColor(Color.BLUE);

        ArrayList<HGLine> hGLineList = new ArrayList<>();
        hGLineList.add(hgLine);
        hGLineList.add(hgLine1);
        // Both series go over in one list, with an empty map as the last argument.
        yCLineChart.setLineChatDataWithTimeLabel(mActivity, hGLineList, mChart, new TreeMap<Integer, Integer>());

        mChart.setDoubleTapToZoomEnabled(false);
        // Logs the x and y of each tapped point; clearing the selection does nothing.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                float y = e.getY();
                Log.e("xxxxxx == ", x + "");
                Log.e("yyyyyyyy == ", y + "");
            }

            @Override
            public void onNothingSelected() {

            }
        });
        mChart.invalidate();

        // The chart is built in code, so it must be added here; removeAllViews drops whatever the
        // layout held before, leaving the chart as its only child.
        rlLayout.removeAllViews();
        rlLayout.addView(mChart);
    }

    private void initUI1() {
        LineChart mChart = new LineChart(mActivity);
        //设置是否可以背景画出网格
        mChart.setDrawGridBackground(false);

        //设置描述内容
        Description description = mChart.getDescription();
        description.setEnabled(false);

        //是否触摸
        mChart.setTouchEnabled(false);
        //设置拖拽
        mChart.setDragEnabled(true);
        //设置缩放是否可以放大缩小
        mChart.setScaleEnabled(true);
        //设置双指缩放
        mChart.setPinchZoom(true);

        // Touch ends up enabled because this call overrides the setTouchEnabled(false) above, and
        // drag, scale and pinch zoom only take effect while touch is on.
        mChart.setTouchEnabled(true);

        // 设置报警线
        setHightLimitLine(125, "最高警戒线", Color.RED);

        // Both limit lines, at 6 and at 125, sit inside the left axis range, whose maximum is set
        // to 150 below.
        setHightLimitLine(6, "最低警戒线", Color.GREEN);


        populateChartData();


        // Every x value maps to the same fixed label, whatever the input, and each call logs the
        // raw value.
        IAxisValueFormatter mIA = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Log.e("格式化：", "" + value);
                return "06-07 08:00";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        };

        mChart.getXAxis().setValueFormatter(mIA);

        XAxis xAxis = mChart.getXAxis();
        // Asks for about four labels on the x axis.
        xAxis.setLabelCount(4);
        xAxis.setTextSize(2 );


        //获得右边的轴线
        YAxis rightAxis = mChart.getAxisRight();
        //设置图表右边的Y轴是否显示
        rightAxis.setEnabled(false);

        //获得左侧侧轴线
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMaximum(150f);
        leftAxis.setTextColor(Color.RED);
        // Three labels, not forced, so the count is a target and the axis may place them at
        // rounded steps.
        leftAxis.setLabelCount(3, false);
        leftAxis.setTextSize(4);
        // Draws a blue zero line of width 5 at y = 0.
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineWidth(5);
        leftAxis.setZeroLineColor(Color.BLUE);
    }


    /***
     *编辑曲线
     */
    private void setData(int count, float range) {
        // 向 Entry传递数据
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // x runs from 1 to count and y is a random float in [0, range); for example, count 3 and
        // range 10 give x values 1, 2 and 3 with each y below 10. A count of 0 leaves the list
        // empty. The entries are already ascending in x, which line data sets expect, so the sort
        // below keeps their order.
        for (int i = 1; i <= count; i++) {
            float xVal = i;
            float yVal = (float) (Math.random() * range);
            entries.add(new Entry(xVal, yVal));
        }

        // 对数据进行排序
        Collections.sort(entries, new EntryXComparator());

        // 设置图线
        LineDataSet set1 = new LineDataSet(entries, "水流量");
        set1.setLineWidth(1.5f);//设置线宽
        set1.setCircleRadius(4f);//设置焦点圆心的大小
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        // 创建管理类，并传递数据
        LineData data = new LineData(set1);
        // 获取最大y值
        float yMax = data.getYMax() ;
        // 获取最小y值
        float yMin = data.getYMin() ;

        // yMax and yMin are only logged and do not set the axis bounds.
        Log.e("Main = ", "yMax = " + yMax + "yMin = " + yMin);

        // 设置X轴
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置X轴显示在底部
        mChart.setData(data);
    }

    /***
     * 设置 最高报警线和最低报警线
     * @param high
     * @param name
     * @param color
     */
    public void setHightLimitLine(float high, String name, int color) {
        // Only null falls back to the default label; an empty string is kept as given.
        if (name == null) {
            name = "高限制线";
        }

        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(1f);
        hightLimit.setTextSize(8);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);

        // Each call adds another line to the left axis and never removes earlier ones, so two
        // calls with the same value draw two lines; invalidate then redraws at once.
        mChart.getAxisLeft().addLimitLine(hightLimit);
        mChart.invalidate();
    }


    private void populateChartData() {
        //传递第 1 组数据
        ArrayList<Entry> values1 = new ArrayList<>();
        // 创建第 2 组数据
        ArrayList<Entry> values2 = new ArrayList<>();
        // Series 1 takes the odd x values 1 to 19, and series 2 continues at x 21 to 29 with a
        // flat y of 80, so the two never share an x position.
        values1.add(new Entry(1, 23));
        values1.add(new Entry(3, 45));
        values1.add(new Entry(5, 58));
        values1.add(new Entry(7, 46));
        values1.add(new Entry(9, 12));
        values1.add(new Entry(11, 45));
        values1.add(new Entry(13, 67));
        values1.add(new Entry(15, 89));
        values1.add(new Entry(17, 77));
        values1.add(new Entry(19, 88));
        values2.add(new Entry(21, 80));
        values2.add(new Entry(23, 80));
        values2.add(new Entry(25, 80));
        values2.add(new Entry(27, 80));
        values2.add(new Entry(29, 80));



        // This update branch reuses the existing sets at index 0 and 1, so the chart's current
        // data must hold at least two line data sets. Otherwise the else branch builds both sets.
        if (mChart.getData() != null
                && mChart.getData().getDataSetCount() > 0) {
            /**
             * 下面是更新数据的方法
             */
            LineDataSet set1 = (LineDataSet) mChart.getData()
                    .getDataSetByIndex(0);
            set1.setValues(values1);

            LineDataSet set2 = (LineDataSet) mChart.getData()
                    .getDataSetByIndex(1);
            set2.setValues(values2);

            /**
             * 通知数据已更改
             */
            mChart.getData().notifyDataChanged();
            // Both notifications are needed before the next draw: the data recomputes its min and
            // max, and the chart then recomputes its axes from them.
            mChart.notifyDataSetChanged();
        } else {
            // 没有设置数据，需要手动创建
            // 隐藏图例
            mChart.getLegend().setEnabled(false);
            // 创建数据集
            LineDataSet set1 = new LineDataSet(values1, "测试数据1");
            // 设置数据集样式
            // 设置线条颜色
            set1.setColor(Color.BLUE);

            // Several style setters are called again further down, and the later values win: the
            // circles end up red with radius 2 and are not drawn at all, and the highlight ends up
            // gray at width 1.
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);


            // The highlight line is dashed, with 10 long dashes, 5 long gaps and phase 0.
            set1.enableDashedHighlightLine(10f, 5f, 0f);

            // 设置高亮的线宽
            set1.setHighlightLineWidth(2f);
            // 设置是否启用高亮
            set1.setHighlightEnabled(true);
            // 设置高亮的颜色
            set1.setHighLightColor(Color.RED);

            // 设置点旁边的值的字体大小
            set1.setValueTextSize(9f);
            // 设置曲线底下是否填充颜色
            set1.setDrawFilled(false);
            // 设置线段效果
            set1.enableDashedLine(5f, 5f, 3f);
            // 设置是否绘制圆点
            set1.setDrawCircles(false);

            // 设置圆点颜色
            set1.setCircleColor(Color.RED);
            // 设置圆点大小
            set1.setCircleRadius(2f);

            // 设置是否允许高亮状态指标显示(就是点上出现十字线)
            set1.setDrawHighlightIndicators(true);
            // 设置是否在水平线上出现十字线
            set1.setDrawHorizontalHighlightIndicator(false);
            // 设置高亮的线宽
            set1.setHighlightLineWidth(1f);
            // 设置高亮的颜色
            set1.setHighLightColor(Color.GRAY);
            // 设置图例线条的虚线样式
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{5, 5},
                    5));


            // Rounds values to whole numbers with thousands grouping, so 12345.6 shows as 12,346
            // and 89 as 89.
            final DecimalFormat mFormat = new DecimalFormat("###,###,##0");
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return mFormat.format(value);
                }
            });

            // The fill color is set only below API 18, and with setDrawFilled(false) it is not
            // drawn either way.
            if (Utils.getSDKInt() < 18) {
                // 设置填充颜色
                set1.setFillColor(Color.BLACK);
            }



            // 创建第 2 组数据
            LineDataSet set2 = new LineDataSet(values2, "测试数据2");


            // 设置颜色不同于第一个图例
            set2.setColor(Color.GRAY);
            // Gray lines and circles keep the second series apart from the blue first one.
            set2.setCircleColor(Color.GRAY);
            // 设置线宽
            set2.setLineWidth(1f);
            set2.setCircleRadius(3f);
            // 设置数据点值的字体大小
            set2.setValueTextSize(10f);

            // The order matters: set1 becomes index 0 and set2 index 1, which the update branch
            // above depends on.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);// 添加到数据集列表
            dataSets.add(set2);

            // 创建管理类并传递数据集
            LineData data = new LineData(dataSets);

            // 设置数据
            mChart.setData(data);
            // Redraws right away with the newly set data.
            mChart.invalidate();
        }
    }


}
