/*
 * Shows a reservoir's water-level and storage series for the station passed in the intent, as a
 * line chart with a matching list below it. onCreate reads stationCode and stationName, titles the
 * screen with the name, binds the views and starts StationDetailManager.getReservoirW. On success,
 * fillUI draws the chart and builds the list from stationDetailManager.reservoirWModels. Both come
 * from the same list in the same order, so a chart point index equals a list row position. The
 * marker callback relies on this to keep the list, its highlighted row and the RZ/W readouts in
 * step with the chart marker.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.WChartAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirWModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.WChartUtil;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

/**
 * 水情测站 -> 水库使用
 */
public class StationWChartActivity extends BaseActivity {
    StationWChartActivity activity;
    // 前一页传参 stationCode, stationName
    public String stationCode = "";
    /**
     * Both defaults are replaced in onCreate by the intent extras; a missing extra leaves null.
     */
    public String stationName = "";

    GraphicalView gv;
    StationDetailManager stationDetailManager;
    Resources res;
    WChartUtil wChartUtil;
    //----------------------------------------------------------
    TextView tvRZ, tvW;
    LinearLayout llChartContainer;
    ListView lvData;
    //----------------------------------------------------------
    List<Map<String, Object>> dataForList; //组成List数据源的容器
    //Adapter
    WChartAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_wchart);
        activity = this;
        res = activity.getResources();
        stationDetailManager = new StationDetailManager();
        Intent intent = getIntent();
        stationCode = intent.getStringExtra("stationCode");
        stationName = intent.getStringExtra("stationName");
        // The title uses the station name, so the extras must be read before this call.
        initTitlebar(stationName, true);
        initUI();
        initData();
    }

    /**
     * 初始化UI控件
     */
    private void initUI() {
        tvRZ = (TextView) findViewById(R.id.TextView_WChartFragment_RZ);
        tvW = (TextView) findViewById(R.id.TextView_WChartFragment_W);
        llChartContainer = (LinearLayout) findViewById(R.id.LinearLayout_WChartFragment_chartContainer);
        lvData = (ListView) findViewById(R.id.ListView_WChartFragment_data);
    }

    /**
     * 请求网络，初始化数据
     */
    private void initData() {
        // Progress is shown before the request and hidden again in both callbacks.
        progressShow("加载中", true);
        stationDetailManager.getReservoirW(activity.stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });

    }

    /**
     * 填充界面数据
     */
    private void fillUI() {
        // Clearing first stops a repeated fill from stacking a second chart in the container.
        llChartContainer.removeAllViews();
        // 折线图
        if (stationDetailManager.reservoirWModels != null && stationDetailManager.reservoirWModels.size() > 0) {
            // With a null or empty series nothing is drawn and no adapter is set, so the chart
            // listeners below are never attached and the callbacks never see a null adapter.
            wChartUtil = new WChartUtil(activity, 1);
            wChartUtil.addSingleLine(0, "", res.getColor(R.color.theme_blue), stationDetailManager.reservoirWModels);
            gv = wChartUtil.getMultiLineChart("", "", "");
            gv.setOnClickListener(onChartClick);
            gv.setGraphicalViewCallback(markCallback);// 监听图表标记的移动
            llChartContainer.addView(gv);

            //----------------------------------------------------------
            dataForList = new ArrayList<Map<String, Object>>();
            // Rows follow reservoirWModels order. PTNO and MSTM become strings by concatenation,
            // so a null value shows as the text null.
            for (int i = 0; i < stationDetailManager.reservoirWModels.size(); i++) {
                // 遍历取出reservoirWModels中的对象
                ReservoirWModel element = stationDetailManager.reservoirWModels.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("PTNO", element.getPTNO() + "");
                map.put("MSTM", element.getMSTM() + "");
                map.put("RZ", BaseData.getZ(element.getRZ()));
                map.put("W", BaseData.getW(element.getW()));
                dataForList.add(map);
            }

            // Keys and view ids pair by position: PTNO, MSTM, RZ and W fill the four item
            // TextViews in that order.
            adapter = new WChartAdapter(activity, dataForList, R.layout.item_wchartfragment, new String[]{"PTNO",
                    "MSTM", "RZ", "W"}, new int[]{R.id.TextView_WChartFragmentItem_PTNO,
                    R.id.TextView_WChartFragmentItem_MSTM,
                    R.id.TextView_WChartFragmentItem_RZ, R.id.TextView_WChartFragmentItem_W});
            lvData.setAdapter(adapter);
        }
    }

    /**
     * 这个是图表的点击监听
     */
    View.OnClickListener onChartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView gv = (GraphicalView) v;
            SeriesSelection seriesSelection = gv.getCurrentSeriesAndPoint();
            // Nothing is read when the tap returns no series selection.
            if (seriesSelection != null) {
                @SuppressWarnings("unused")
                int sIndex = seriesSelection.getSeriesIndex();
                @SuppressWarnings("unused")
                int pIndex = (int) seriesSelection.getXValue();
                @SuppressWarnings("unused")
                Double value = seriesSelection.getValue();
            }
        }
    };
    /**
     * 图表标记移动与抬起的监听
     */
    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {

        @Override
        public void onXYChartMarkUp(int index) {
            // Runs when the marker is released. It scrolls the list to the same position and marks
            // that row as selected in the adapter. Invalidating the data set redraws the rows with
            // the new highlight.
            lvData.setSelection(index);
            adapter.setSelectItem(index);
            adapter.notifyDataSetInvalidated();//刷新视图
        }

        @Override
        public void onXYChartMarkMove(int index) {
            // The index is used as a row in reservoirWModels, matching the chart's point order; a
            // null element shows "-" in both readouts.
            ReservoirWModel data = stationDetailManager.reservoirWModels.get(index);
            String strRZ = "-";
            String strW = "-";
            if (data != null) {
                strRZ = BaseData.getZ(data.getRZ());
                strW = BaseData.getW(data.getW());
            }
            tvRZ.setText(strRZ);
            tvW.setText(strW);

            // The list is also synced while the marker is dragged, not only when it is released.
            lvData.setSelection(index);
            adapter.setSelectItem(index);
            adapter.notifyDataSetInvalidated();//刷新视图
        }
    };
}
