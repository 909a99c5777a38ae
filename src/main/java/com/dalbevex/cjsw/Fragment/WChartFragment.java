/*
 * Loads a reservoir's level and storage series for the station open in StationDetailActivity and
 * shows it both as a line chart and as a list. initData requests the data through
 * StationDetailManager. On success, fillUI draws the series with WChartUtil and builds list rows
 * from the same reservoirWModels. When the chart marker moves, markCallback looks up the point at
 * the marker index, shows its RZ and W in the header and selects the matching row, so chart points
 * and list rows share the manager's order.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Adapter.WChartAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirWModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.WChartUtil;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;

public class WChartFragment extends BaseFragment {
    StationDetailActivity activity;
    Resources res;
    StationDetailManager stationDetailManager;

    /**
     * Header values for the point under the chart marker, updated by markCallback.
     */
    TextView tvRZ, tvW;
    LinearLayout llChartContainer;
    GraphicalView gv;
    ListView lvData;
    WChartAdapter adapter;

    WChartUtil wChartUtil;
    /**
     * Row maps keyed PTNO, MSTM, RZ and W, matching the from and to arrays given to WChartAdapter.
     */
    List<Map<String,  Object>> dataForList;

    @Override
    protected int setContentView() {
        return R.layout.fragment_w_chart;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (StationDetailActivity) getActivity();
        res = activity.getResources();
        stationDetailManager = new StationDetailManager();

        initUI();
        initData();
    }

    private void initUI() {
        tvRZ = (TextView)findViewById(R.id.TextView_WChartFragment_RZ);
        tvW = (TextView)findViewById(R.id.TextView_WChartFragment_W);
        llChartContainer = (LinearLayout)findViewById(R.id.LinearLayout_WChartFragment_chartContainer);
        lvData = (ListView) findViewById(R.id.ListView_WChartFragment_data);
    }

    private void initData() {
        // Progress is shown before the request, and both callbacks hide it.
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

    private void fillUI() {
        // Clearing first stops repeated loads from stacking charts. A null or empty result leaves
        // the container empty and no adapter set; the chart callbacks are attached only after this
        // check, so they never run without data.
        llChartContainer.removeAllViews();
        if (stationDetailManager.reservoirWModels == null || stationDetailManager.reservoirWModels.size() <= 0) return;
        // 初始化水位曲线
        wChartUtil = new WChartUtil(activity, 1);
        wChartUtil.addSingleLine(0, "",
                res.getColor(R.color.theme_blue), stationDetailManager.reservoirWModels);
        gv = wChartUtil.getMultiLineChart("", "", "");
        gv.setOnClickListener(onChartClick); // 设置点击事件
        gv.setGraphicalViewCallback(markCallback);
        llChartContainer.addView(gv);

        // 为ListView填充值
        dataForList = new ArrayList<>();
        // Rows are built in the same order as the series points, so a marker index is also a row
        // index. PTNO and MSTM become strings by concatenation with "".
        for(int i = 0; i < stationDetailManager.reservoirWModels.size(); ++ i) {
            ReservoirWModel element = stationDetailManager.reservoirWModels.get(i);
            Map<String, Object> map = new HashMap<>();
            map.put("PTNO", "" + element.getPTNO());
            map.put("MSTM", "" + element.getMSTM());
            map.put("RZ", BaseData.getZ(element.getRZ()));
            map.put("W", BaseData.getW(element.getW()));
            dataForList.add(map);
        }
        adapter = new WChartAdapter(activity, dataForList,
                R.layout.item_wchartfragment,
                new String[]{"PTNO", "MSTM", "RZ", "W"},
                new int[]{R.id.TextView_WChartFragmentItem_PTNO,
                        R.id.TextView_WChartFragmentItem_MSTM,
                        R.id.TextView_WChartFragmentItem_RZ,
                        R.id.TextView_WChartFragmentItem_W});
        lvData.setAdapter(adapter);
    }

    // 不要删除！！！ 用于曲线更新
    GraphicalView.GraphicalViewCallback markCallback = new GraphicalView.GraphicalViewCallback() {
        @Override
        public void onXYChartMarkMove(int index) {
            ReservoirWModel data = stationDetailManager.reservoirWModels.get(index);
            String strRZ = "-", strW = "-";
            if (data != null) {
                strRZ = BaseData.getZ(data.getRZ());
                strW = BaseData.getW(data.getW());
            }
            tvRZ.setText(strRZ);
            tvW.setText(strW);

            lvData.setSelection(index);
            adapter.setSelectItem(index);
            // notifyDataSetInvalidated makes the list redraw, so the row chosen by setSelectItem
            // is drawn as selected.
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public void onXYChartMarkUp(int index) {
            lvData.setSelection(index);
            adapter.setSelectItem(index);
            adapter.notifyDataSetInvalidated();
        }
    };

    // 有关GraphicalView的接口
    View.OnClickListener onChartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView graphicalView = (GraphicalView) v;
            SeriesSelection seriesSelection = graphicalView.getCurrentSeriesAndPoint();
            if (seriesSelection != null) {
                int seriesIndex = seriesSelection.getSeriesIndex();
                int yIndex = (int) seriesSelection.getXValue();
                double yValue = seriesSelection.getValue();
            }
        }
    };

}
