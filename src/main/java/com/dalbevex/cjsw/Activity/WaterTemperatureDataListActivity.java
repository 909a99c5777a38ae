/*
 * Shows a pull-to-refresh list of water temperature records for one task, identified by the meano
 * and obitmcd extras, and opens a detail or add screen from it. onCreate wires the views, then
 * reads the launch extras and calls getTaskData. getTaskData asks HydrometryTaskManager to load
 * data and, on success, binds the manager's waterTemperatureDataList to a new MyAdapter. A pull
 * gesture sets isPullRefresh so that the reload's callback closes the refresh indicator, and a
 * child screen returning result code 10 triggers another reload. isEditStatue and statusToast
 * decide whether the add button opens a form or only shows a message.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class WaterTemperatureDataListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    Activity mActivity;
    PullableListView lvEvaporation;
    PullToRefreshLayout prEvaporation;
    HydrometryTaskManager hydrometryTaskManager;
    String obitmcd;
    String meano;
    int isEditStatue;
    String statusToast;
    boolean isPullRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_data_list);
        initTitlebar("水温数据列表", true);
        setTitlebarRightButton("新增", this);
        // initUI must run before initData, because initData ends in getTaskData, which uses the
        // hydrometryTaskManager and list view that initUI creates.
        initUI();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        obitmcd = intent.getStringExtra("obitmcd");
        meano = intent.getStringExtra("meano");
        statusToast = getIntent().getStringExtra("statusToast");
        // This is -1 when the extra is absent; only the value 1 lets the add button open the add
        // screen in onClick.
        isEditStatue = getIntent().getIntExtra("isEditStatue", -1);
        String tbnm = getIntent().getStringExtra("tbnm");
        // A non-empty tbnm replaces the default title set in onCreate.
        if (!TextUtils.isEmpty(tbnm))
            initTitlebar(tbnm, true);
        getTaskData();
    }

    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();
        lvEvaporation = (PullableListView) findViewById(R.id.ListView_evaporation_data_list);
        prEvaporation = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_evaporation_data_list);
        prEvaporation.setOnRefreshListener(this);
        isPullRefresh = false;
        // Only pull-down refresh is used here; the pull-up gesture is turned off.
        lvEvaporation.setCanUp(false);
    }

    /**
     * Each call builds a new adapter and item listener from the manager's current list, so a
     * reload rebuilds the whole list rather than updating single rows.
     */
    public void getTaskData() {
        hydrometryTaskManager.getTaskData(meano, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The item listener captures this same reference, so a tapped position indexes the
                // list the adapter is showing.
                final ArrayList<WaterTemperatureDataModel> waterTemperatureDataList = hydrometryTaskManager.waterTemperatureDataList;
                MyAdapter myAdapter = new MyAdapter(mActivity, waterTemperatureDataList);
                lvEvaporation.setAdapter(myAdapter);
                lvEvaporation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        WaterTemperatureDataModel waterTemperatureDataModel = waterTemperatureDataList.get(position);
                        Intent intent = new Intent(mActivity, WaterTemperatureDataDetailActivity.class);
                        intent.putExtra("waterTemperatureDataModel", waterTemperatureDataModel);
                        intent.putExtra("obitmcd", obitmcd);
                        intent.putExtra("meano", meano);
                        intent.putExtra("isEditStatue", isEditStatue);
                        intent.putExtra("statusToast", statusToast);
                        // Request code 0 is shared with the add screen; onActivityResult ignores
                        // it and reacts only to result code 10.
                        startActivityForResult(intent, 0);
                    }
                });
                // refreshFinish gets 0 on success and 1 on failure; stopPullRefresh does nothing
                // unless a pull started this load.
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
    }

    /**
     * Clearing the flag before refreshFinish means a load started from onCreate or
     * onActivityResult never touches the indicator, and each pull closes it only once.
     */
    private void stopPullRefresh(int what) {
        if (isPullRefresh) {
            isPullRefresh = false;
            prEvaporation.refreshFinish(what);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before loading so the callback knows it must end the refresh animation.
        isPullRefresh = true;
        getTaskData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * listview 的适配器
     */
    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        ArrayList<WaterTemperatureDataModel> waterTemperatureDataList;

        public MyAdapter(Activity activity, ArrayList<WaterTemperatureDataModel> waterTemperatureDataList) {
            this.mActivity = activity;
            this.waterTemperatureDataList = waterTemperatureDataList;
        }

        @Override
        public int getCount() {
            return waterTemperatureDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view; the YCViewHolder lookups then find the six
            // TextViews inside it.
            View view = View.inflate(mActivity, R.layout.item_water_temperature_data, null);
            TextView tvObtm = YCViewHolder.get(view, R.id.tv_obtm);
            TextView tvEntryClerk = YCViewHolder.get(view, R.id.tv_entry_clerk);
            TextView tvWtmprd = YCViewHolder.get(view, R.id.tv_wtmprd);
            TextView tvWtmprv = YCViewHolder.get(view, R.id.tv_wtmprv);
            TextView tvRcwtmpvt = YCViewHolder.get(view, R.id.tv_rcwtmpvt);
            TextView tvRcwtmprd = YCViewHolder.get(view, R.id.tv_rcwtmprd);
            WaterTemperatureDataModel waterTemperatureDataModel = waterTemperatureDataList.get(position);

            String ounm = waterTemperatureDataModel.getOunm();
            // A missing or empty recorder name shows as " - " so the cell is never blank.
            if (TextUtils.isEmpty(ounm)) {
                ounm = " - ";
            }
            tvEntryClerk.setText(ounm);
            String obtm = waterTemperatureDataModel.getObtm();
            Double wtmprd = waterTemperatureDataModel.getWtmprd();
            Double wtmprv = waterTemperatureDataModel.getWtmprv();
            Double rcwtmpvt = waterTemperatureDataModel.getRcwtmpvt();
            Double rcwtmprd = waterTemperatureDataModel.getRcwtmprd();
            Double rcwtmpst = waterTemperatureDataModel.getRcwtmpst();
            // Only times longer than 16 characters are cut to their first 16; for a 19-character
            // time, characters 16 to 18 are dropped. Shorter or empty times leave the cell
            // unchanged.
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                String time = obtm.substring(0, 16);
                tvObtm.setText(time);
            }
            // Each null measurement shows "-" instead of a formatted value with its unit.
            tvWtmprd.setText(wtmprd != null ? HydroData.getT(wtmprd) + " ℃" : "-");
            tvWtmprv.setText(wtmprv != null ? HydroData.getT(wtmprv) + " ℃" : "-");
            tvRcwtmpvt.setText(rcwtmpvt != null ? HydroData.getVoltage(rcwtmpvt) + " V" : "-");
            // A non-null rcwtmpst takes priority over rcwtmprd in the same cell and is shown with
            // a "(设置)" suffix in theme_orange; otherwise rcwtmprd is shown in deep_blue. Setting
            // the colour in both branches ties each row's colour to its own data.
            if (rcwtmpst != null) {
                tvRcwtmprd.setText(HydroData.getT(rcwtmpst) + " ℃(设置)");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
            } else {
                tvRcwtmprd.setText(rcwtmprd != null ? HydroData.getT(rcwtmprd) + " ℃" : "-");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.deep_blue));
            }

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // btnTitlebarRight is the title bar button registered in onCreate with this listener.
        if ( v == btnTitlebarRight) {
            if (isEditStatue == 1) { //可编辑
                Intent intent = new Intent(mActivity, WaterTemperatureAddDataActivity.class);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("meano", meano);
                startActivityForResult(intent, 0);
            } else {
                makeToast(statusToast);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from a child screen reloads the list; any other result, including a
        // cancelled return, leaves it as it is.
        if (resultCode == 10) {
            getTaskData();
        }
    }

}
