/*
 * Shows the stations for one configured item, filtered by a year and region that arrive as Intent
 * extras. onCreate calls initUI, which reads those extras and fills the header labels, and then
 * initData, which asks EquipmentServiceManager for the station list. On success the callback reads
 * the manager's distributeStationModel, shows its count and binds its LIST to MyAdapter. Tapping a
 * row writes the screen's year into that row's ConfiguredModel and opens
 * EquipmentInspectionDetailActivity with it.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.DistributeStationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

/**
 * 功能： 项目分布 - 测站分布列表
 */
public class ProjectDistributionListActivity extends BaseActivity implements View.OnClickListener{
    TextView tvCount, tvAgs, tvTime, tvProName;
    ListView lvList;
    String year; // 接收，年份
    String agcd; // 接收，地市的值
    String agnm; // 接收，地市的文字
    ConfiguredModel configuredModel;
    DistributeStationModel distributeStationModel;
    EquipmentServiceManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_distribution_list);

        // initUI must run first: the request started by initData uses manager, year and agcd, and
        // its callback writes to tvCount and lvList, all of which initUI sets.
        initUI();
        initData();
    }


    private void initUI() {

        initTitlebar("项目分布-测站列表", true);

        manager = new EquipmentServiceManager();
        Intent intent = getIntent();
        year = intent.getStringExtra("year");
        agcd = intent.getStringExtra("agcd");
        agnm = intent.getStringExtra("agnm");
        // The launching Intent must carry "configuredModel", because the next line reads its NAME
        // straight away; a missing extra fails here, before the null check in getStListByItem is
        // ever reached.
        configuredModel = (ConfiguredModel) intent.getSerializableExtra("configuredModel");
        String proName = configuredModel.NAME;


        tvCount = (TextView) findViewById(R.id.tv_count);
        tvAgs = (TextView) findViewById(R.id.tv_ags);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvProName = (TextView) findViewById(R.id.tv_pro_name);
        lvList = (ListView) findViewById(R.id.lv_list);

        // The region, year and item-name labels share one label colour.
        tvAgs.setTextColor(mActivity.getResources().getColor(R.color.equipment_item_label));
        tvTime.setTextColor(mActivity.getResources().getColor(R.color.equipment_item_label));
        tvProName.setTextColor(mActivity.getResources().getColor(R.color.equipment_item_label));


        tvAgs.setText(agnm);
        tvTime.setText(year);
        tvProName.setText(proName);

    }


    private void initData() {
        getStListByItem();
    }


    @Override
    public void onClick(View v) {
        
    }

    /** 根据选择的设备项目及检查情况，获取测站列表 */
    public void getStListByItem() {
        // CKID and CIID of the selected item, together with year and agcd, are the query keys;
        // with no model, no request is sent and the list stays empty.
        if (configuredModel != null) {
            String ckid = configuredModel.CKID;
            String ciid = configuredModel.CIID;
            manager.getStListByItem(year, agcd, ckid, ciid, new ViewCallBack() {
                @Override
                public void onSuccess() {

                    // The result is read from the manager's field, not passed to the callback, so
                    // this relies on the manager filling distributeStationModel before it calls
                    // onSuccess.
                    distributeStationModel = manager.distributeStationModel;
                    List<ConfiguredModel> list = distributeStationModel.LIST;
                    String count = distributeStationModel.COUNT;

                    // A null or empty COUNT is shown as "0".
                    tvCount.setText(TextUtils.isEmpty(count) ? "0" : count);

                    // With a null LIST no adapter is set, so the list view stays blank while the
                    // count is still shown.
                    if (list != null) {
                        lvList.setAdapter(new MyAdapter(mActivity, list));
                    }
                }

                // Failures are ignored: no message is shown and the count and list keep their
                // layout defaults.
                @Override
                public void onFailure(String result) {

                }
            });
        }
    }


    /**
     * 我的适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Draws each ConfiguredModel as a row in which only the middle text view is visible.
         */
        private Activity mActivity;
        List<ConfiguredModel> list;

        public MyAdapter(Activity mActivity, List<ConfiguredModel> list) {
            this.mActivity = mActivity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the model, so code needing the row's data must index
            // list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused.
            convertView = View.inflate(mActivity, R.layout.item_switchover_branch, null);
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));

            TextView tvText1 = YCViewHolder.get(convertView, R.id.tv_text1);
            TextView tvText2 = YCViewHolder.get(convertView, R.id.tv_text2);
            TextView tvText3 = YCViewHolder.get(convertView, R.id.tv_text3);
            YCViewHolder.get(convertView, R.id.view_arrow);

            tvText1.setVisibility(View.GONE);
            tvText3.setVisibility(View.GONE);


            final ConfiguredModel configuredModel = list.get(position);

            String station_name = configuredModel.INM;
            // A station with an empty INM is shown as " - ".
            if (TextUtils.isEmpty(station_name))
                station_name = " - ";
            tvText2.setText(station_name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, EquipmentInspectionDetailActivity.class);
                    // This changes the model object held in the adapter's list, so the year stays
                    // on that element after the detail screen is opened.
                    configuredModel.CYEAR = year;
                    intent.putExtra("configuredModel", configuredModel);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

}
