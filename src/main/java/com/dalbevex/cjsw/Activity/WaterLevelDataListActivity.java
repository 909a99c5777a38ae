/*
 * Lists the water-level records of one task and opens them for viewing, adding or editing. On
 * start it fetches the station's apel data, and on success it loads the task's records through
 * HydrometryTaskManager. The adapter resolves instrument codes against that apel data. A pull
 * refresh reloads only the task records and reuses the apel list already held. Child screens
 * opened for detail or add report result code 10 when data changed, which triggers the same
 * reload.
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
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.ApelDataModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class WaterLevelDataListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    HydrometryManager hydrometryManager;
    HydrometryTaskManager hydrometryTaskManager;
    Activity mActivity;
    ArrayList<ApelDataModel> apelDataList;
    String STCD;
    String meano;
    String obitmcd;
    /**
     * True only while a pull-down refresh is in progress, so loads started from onCreate or
     * onActivityResult never call refreshFinish.
     */
    boolean isPullRefresh;
    String statusToast;
    int isEditStatue;

    PullToRefreshLayout prEvaporation;
    PullableListView lvEvaporation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_data_list);
        initTitlebar("水位数据列表", true);
        setTitlebarRightButton("新增", this);

        // initUI creates the managers and binds the list before initData starts the network chain
        // that uses them.
        initUI();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The station code arrives under "stcd" but is passed to child screens under "STCD", the
        // key they read.
        STCD = intent.getStringExtra("stcd");
        meano = intent.getStringExtra("meano");
        obitmcd = intent.getStringExtra("obitmcd");
        statusToast = intent.getStringExtra("statusToast");
        isEditStatue = intent.getIntExtra("isEditStatue", -1);

        String tbnm = intent.getStringExtra("tbnm");
        // A non-empty "tbnm" extra replaces the default title set in onCreate.
        if (!TextUtils.isEmpty(tbnm)) {
            initTitlebar(tbnm, true);
        }

        // Starts the load chain: apel data first, then task records.
        getApelData();
    }

    private void initUI() {
        mActivity = this;
        hydrometryManager = new HydrometryManager();
        hydrometryTaskManager = new HydrometryTaskManager();

        lvEvaporation = (PullableListView) findViewById(R.id.ListView_evaporation_data_list);
        prEvaporation = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_evaporation_data_list);
        prEvaporation.setOnRefreshListener(this);

        isPullRefresh = false;
        // Pull-up is turned off; onLoadMore is empty to match.
        lvEvaporation.setCanUp(false);
    }

    /**
     * On success the manager's apelDataList is kept and the task records are requested; on failure
     * only a toast is shown and no task load happens.
     */
    private void getApelData() {
        hydrometryManager.getApelData(STCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                apelDataList = hydrometryManager.apelDataList;
                getTaskData(meano, obitmcd);
            }

            @Override
            public void onFailure(String msg) {
                makeToast(msg);
            }
        });
    }

    private void getTaskData(String MEANO, String OBITMCD) {
        // Fetches the task's records; both outcomes end any pull refresh in progress.
        hydrometryTaskManager.getTaskData(MEANO, OBITMCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The adapter needs apelDataList to build its code map, so without it the list is
                // left as it was and the refresh ends with status 1.
                if (apelDataList != null) {
                    // Each load builds a new adapter and click listener over this list, so a
                    // clicked position always indexes the list that is on screen.
                    final ArrayList<WaterLevelDataModel> waterLevelDatalList = hydrometryTaskManager.waterLevelDatalList;
                    lvEvaporation.setAdapter(new MyAdapter(mActivity, waterLevelDatalList, apelDataList));
                    lvEvaporation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            WaterLevelDataModel waterLevelDataModel = waterLevelDatalList.get(position);
                            Intent intent = new Intent(mActivity, WaterLevelDataDetailActivity.class);
                            intent.putExtra("waterLevelDataModel", waterLevelDataModel);
                            intent.putExtra("apelDataList", apelDataList);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            intent.putExtra("STCD", STCD);
                            intent.putExtra("isEditStatue", isEditStatue);
                            intent.putExtra("statusToast", statusToast);
                            // Opened for a result so that a code-10 return from the detail screen
                            // reloads the records.
                            startActivityForResult(intent, 0);
                        }
                    });
                    // Status 0 reports success to the refresh widget; 1 is used for both failure
                    // paths.
                    stopPullRefresh(0);
                } else {
                    stopPullRefresh(1);
                }
            }

            @Override
            public void onFailure(String msg) {
                stopPullRefresh(1);
            }
        });
    }

    /**
     * Does nothing unless a pull refresh set the flag; it clears the flag before finishing, so
     * each refresh is finished once.
     */
    private void stopPullRefresh(int status) {
        if (isPullRefresh) {
            isPullRefresh = false;
            prEvaporation.refreshFinish(status);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks the load as pull-driven so its completion calls refreshFinish.
        isPullRefresh = true;
        getTaskData(meano, obitmcd);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            // Adding needs isEditStatue 1; unlike editing from the detail screen, no record is
            // passed, only the context extras.
            if (isEditStatue == 1) {
                Intent intent = new Intent(mActivity, WaterLevelAddDataActivity.class);
                intent.putExtra("apelDataList", apelDataList);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("meano", meano);
                intent.putExtra("STCD", STCD);
                startActivityForResult(intent, 0);
            } else {
                makeToast(statusToast);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 from the add or detail screen means records changed, so they are fetched again;
        // other results are ignored.
        if (resultCode == 10) {
            getTaskData(meano, obitmcd);
        }
    }

    /**
     * Builds one row per record, using a code-to-value map taken from apelDataList at
     * construction.
     */
    class MyAdapter extends BaseAdapter {
        Activity mActivity;
        ArrayList<WaterLevelDataModel> waterLevelDatalList;
        HashMap<String, Double> map = new HashMap<>();

        public MyAdapter(Activity activity, ArrayList<WaterLevelDataModel> waterLevelDatalList, ArrayList<ApelDataModel> apelDataList) {
            mActivity = activity;
            this.waterLevelDatalList = waterLevelDatalList;
            // Same rule as the detail screen: empty codes and null values are skipped, and a
            // repeated code keeps the last value.
            for (ApelDataModel m : apelDataList) {
                String ggcd = m.getGgcd();
                Double apel = m.getApel();
                if (!TextUtils.isEmpty(ggcd) && apel != null) {
                    map.put(ggcd, apel);
                }
            }
        }

        @Override
        public int getCount() {
            return waterLevelDatalList.size();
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
            // A new row is inflated on every call, and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_water_level_data, null);
            WaterLevelDataModel waterLevelModel = waterLevelDatalList.get(position);

            TextView tvObtm = (TextView) YCViewHolder.get(view, R.id.tv_obtm);//观测时间
            TextView tvEntryClerk = (TextView) YCViewHolder.get(view, R.id.tv_entry_clerk);//录入人
            TextView tvGgcd = (TextView) YCViewHolder.get(view, R.id.tv_ggcd);//上游观测仪器代码
            TextView tvGgatrd = (TextView) YCViewHolder.get(view, R.id.tv_ggatrd);//上游若直读水尺读数
            TextView tvZ = (TextView) YCViewHolder.get(view, R.id.tv_z);//水位
            TextView tvWindinfo = (TextView) YCViewHolder.get(view, R.id.tv_windinfo);//风信息
            TextView tvRczrd = (TextView) YCViewHolder.get(view, R.id.tv_rczrd);//测井水尺读数

            //获取数据
            String obtm = waterLevelModel.getObtm();
            Integer wndpwr = waterLevelModel.getWndpwr();
            String wnddir = waterLevelModel.getWnddir();
            Integer dgud = waterLevelModel.getDgud();
            String ggcd1 = waterLevelModel.getGgcd1();
            Double ggatrd1 = waterLevelModel.getGgatrd1();
            Double z = waterLevelModel.getZ();
            Double otairp = waterLevelModel.getOtairp();
            Double clairp = waterLevelModel.getClairp();
            Double rczrd = waterLevelModel.getRczrd();
            Double rczst = waterLevelModel.getRczst();
            String nt = waterLevelModel.getNt();

            //观测时间
            if(!TextUtils.isEmpty(obtm) && obtm.length()>16) {
                obtm = obtm.substring(0, 16);
                tvObtm.setText(obtm);
            }

            //录入人
            String ounm = waterLevelModel.getOunm();
            tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);

            //上游观测仪器代码
            if (!TextUtils.isEmpty(ggcd1)) {
                String ggcdStr = ggcd1.trim();
                tvGgcd.setText(ggcdStr);
            } else {
                tvGgcd.setText("  -  ");
            }
            //上游若直读水尺读数
            tvGgatrd.setText(ggatrd1 != null ? HydroData.getZ(ggatrd1) + " m" : "-");
            //上游水位
            Double altitude = map.get(ggcd1);

            //水位
            tvZ.setText(z != null ? HydroData.getZ(z) + " m" : "-");

            //风信息
            String windInfo = "";
            // Shown only when power, direction and dgud are all present, e.g. 3, "N", 2 gives
            // "3N2"; otherwise "-".
            if (wndpwr != null && dgud != null && !TextUtils.isEmpty(wnddir)) {
                windInfo = wndpwr + wnddir + dgud;
            }
            tvWindinfo.setText(TextUtils.isEmpty(windInfo) ? "-" : windInfo);

            //测井水尺读数
            if (rczrd != null) {
                tvRczrd.setText(HydroData.getZ(rczrd) + " m");
                tvRczrd.setTextColor(getResources().getColor(R.color.theme_red));
            } else if (rczst != null) {
                tvRczrd.setText(HydroData.getZ(rczst) + " m(设置)");
                tvRczrd.setTextColor(getResources().getColor(R.color.gold));
            } else {
                tvRczrd.setText("-");
                tvRczrd.setTextColor(getResources().getColor(R.color.theme_red));
            }

            return view;
        }
    }
}
