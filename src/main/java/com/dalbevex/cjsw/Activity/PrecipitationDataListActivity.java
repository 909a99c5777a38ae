/*
 * Lists the precipitation records for one task and leads to viewing or adding records. initData
 * reads the intent extras and then getTaskData loads the list through HydrometryTaskManager. On
 * success it builds a new adapter over the manager's list and wires item clicks to
 * PrecipitationDataDetailActivity. Pull-down refresh runs the same load again, and pull-up is
 * turned off. Any child screen that returns result 10 makes the list reload.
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
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class PrecipitationDataListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * True only while a pull-down refresh is pending. This way refreshFinish is called once per
     * pull, and not for loads started by initData or by results.
     */
    boolean isPullRefresh;
    Activity mActivity;
    PullableListView lvEvaporation;
    PullToRefreshLayout prEvaporation;
    HydrometryTaskManager hydrometryTaskManager;
    String meano;
    String obitmcd;
    /**
     * 是否可编辑
     */
    int isEditStatue;
    /**
     * Passed on to the detail screen and shown here when adding is refused.
     */
    String statusToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_data_list);
        initTitlebar("降水数据列表", true);
        // Set before initUI. onClick matches btnTitlebarRight to launch the add screen.
        setTitlebarRightButton("新增", this);
        initUI();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        meano = intent.getStringExtra("meano");
        obitmcd = intent.getStringExtra("obitmcd");
        statusToast = intent.getStringExtra("statusToast");
        isEditStatue = intent.getIntExtra("isEditStatue", -1);
        String tbnm = intent.getStringExtra("tbnm");
        if (!TextUtils.isEmpty(tbnm)) {
            // A non-empty tbnm extra replaces the default title.
            initTitlebar( tbnm, true);
        }
        getTaskData();
    }


    /**
     * 初始化数据控件
     */
    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();
        lvEvaporation = (PullableListView) findViewById(R.id.ListView_evaporation_data_list);
        prEvaporation = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_evaporation_data_list);
        prEvaporation.setOnRefreshListener(this);
        isPullRefresh = false;
        // Pull-up loading is turned off, which is why onLoadMore is empty.
        lvEvaporation.setCanUp(false);
    }

    private void getTaskData() {
        hydrometryTaskManager.getTaskData(meano, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The second call further down does nothing, because the first one already clears
                // isPullRefresh.
                stopPullRefresh(0);
                // The adapter and the click listener share this one list, so a clicked position
                // indexes the same record the row shows.
                final ArrayList<PrecipitationDataModel> precipitationDataList = hydrometryTaskManager.precipitationDataList;
                MyAdapter myAdapter = new MyAdapter(mActivity, precipitationDataList);
                lvEvaporation.setAdapter(myAdapter);
                lvEvaporation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        PrecipitationDataModel precipitationDataModel = precipitationDataList.get(i);
                        Intent intentDetail = new Intent(mActivity, PrecipitationDataDetailActivity.class);
                        intentDetail.putExtra("precipitationDataModel",precipitationDataModel);
                        intentDetail.putExtra("obitmcd", obitmcd);
                        intentDetail.putExtra("meano", meano);
                        // The permission flag and the message are forwarded so the detail screen
                        // applies the same edit rule.
                        intentDetail.putExtra("isEditStatue", isEditStatue);
                        intentDetail.putExtra("statusToast", statusToast);
                        startActivityForResult(intentDetail, 0);
                    }
                });

                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String error_msg) {
                // Result 1 marks the refresh as failed, against 0 on success. The list keeps its
                // old adapter.
                stopPullRefresh(1);
            }

        });
    }

    //---------------------------------------------------------------------//
    //                               刷新更多                               //
    //---------------------------------------------------------------------//
    private void stopPullRefresh(int result) {
        // Loads not started by a pull return without touching the refresh layout.
        if (isPullRefresh) {
            isPullRefresh = false;
            prEvaporation.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        getTaskData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }


    /**
     * Binds each record to a row. getItem and getItemId both return the position, not the record.
     */
    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        ArrayList<PrecipitationDataModel> precipitationDataList;

        public MyAdapter(Activity mActivity, ArrayList<PrecipitationDataModel> precipitationDataList) {
            this.mActivity = mActivity;
            this.precipitationDataList = precipitationDataList;
        }

        @Override
        public int getCount() {
            return precipitationDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            view = View.inflate(mActivity, R.layout.item_precipitation, null);

            TextView tv_obtm = YCViewHolder.get(view, R.id.tv_obtm);
            TextView tvEntryClerk = YCViewHolder.get(view, R.id.tv_entry_clerk);
            TextView tv_intp = YCViewHolder.get(view, R.id.tv_intp);
            TextView tv_daccp = YCViewHolder.get(view, R.id.tv_daccp);

            PrecipitationDataModel precipitationDataModel = precipitationDataList.get(i);
            String obtm = precipitationDataModel.getObtm();
            Double intp = precipitationDataModel.getIntp();
            Double daccp = precipitationDataModel.getDaccp();
            // The time is shown only when longer than 16 characters, cut to its first 16. Shorter
            // values leave the row's time blank.
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                obtm = obtm.substring(0, 16);
                tv_obtm.setText(obtm);
            }
            String entry_clerk = precipitationDataModel.getOunm();
            tvEntryClerk.setText(TextUtils.isEmpty(entry_clerk) ? " - " : entry_clerk);
            tv_intp.setText(intp != null ? HydroData.getP(intp) + " mm" : "-");

            tv_daccp.setText(daccp != null ? HydroData.getP(daccp) + " mm" : "-");

            return view;

        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            // Adding follows the same rule as editing: only isEditStatue 1 allows it, and anything
            // else shows statusToast.
            if (isEditStatue == 1) {
                Intent intentDetail = new Intent(mActivity, PrecipitationAddDataActivity.class);
                intentDetail.putExtra("meano", meano);
                intentDetail.putExtra("obitmcd", obitmcd);
                // No record is passed, so the editor opens for a new entry.
                startActivityForResult(intentDetail, 0);
            } else {
                makeToast(statusToast);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 comes back from the add screen, or from the detail screen after an edit, and
        // triggers a full reload.
        if (resultCode == 10) {
            getTaskData();
        }
    }
}
