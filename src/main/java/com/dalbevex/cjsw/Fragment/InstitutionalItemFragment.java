/*
 * Shows a list of per-item pie charts for yearly equipment inspection counts, with the query
 * chosen by the "type" argument. initUI reads year, agcd, ckid, type and agnm from the arguments.
 * initData is called from outside after onActivityCreated and issues one of three counting
 * requests on an EquipmentServiceManager. On success, fillUI binds the manager's
 * configuredModelList to the list and resizes the host's pager for types "1" and "2". Each row's
 * detail link opens a drill-down screen whose extras depend on type, so the host must be an
 * EquipmentInspectionHomeActivity.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AnnualInspectionCompletedActivity;
import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.ProjectDistributionListActivity;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.PieChart;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class InstitutionalItemFragment extends Fragment {

    ListView lvList;
    private InstitutionalPagerAdapter myAdapter;
    private EquipmentInspectionHomeActivity mActivity;
    /**
     * Set from the arguments in initUI. type is compared only against the strings "1", "2" and
     * "3"; any other value makes initData and the detail link do nothing.
     */
    private String year, agcd,type,ckid,mAgnm;
    private View view;


   EquipmentServiceManager manager;
    InstitutionalProgressFragment institutionalProgress;
    ProjectProgressFragment projectProgressFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_list,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();

    }

    private void initUI() {
        manager=new EquipmentServiceManager();
        mActivity= (EquipmentInspectionHomeActivity) getActivity();
        // getArguments must return a bundle, since getString is called on it directly. A missing
        // key leaves its field null.
        Bundle bundle = getArguments();
        agcd=bundle.getString("agcd");
        ckid=bundle.getString("ckid");
        type=bundle.getString("type");
        year=bundle.getString("year");
        mAgnm=bundle.getString("agnm");
        lvList = (ListView) view.findViewById(R.id.lv_list);
        lvList.setFocusable(false);
    }

    public void initData() {
        getDate();
    }

    /**
     * manager is created only in initUI, so calling initData before onActivityCreated returns here
     * without a request. Failures are ignored and leave the list as it was.
     */
    private void getDate() {
        if (manager==null){
            return;
        }
        if ("1".equals(type)) {
            manager.countStWithConfiguredByAgcd(year,agcd, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    fillUI();
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }else if ("2".equals(type)) {
            manager.countStWithConfiguredByItem(year,agcd,ckid, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    fillUI();
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }else if ("3".equals(type)) {
            manager.countStDistributeByKind(year,agcd,ckid, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    fillUI();
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    private void fillUI() {
        // These are read on every fill, not in initUI. The one matching the current type must be
        // non-null when the response arrives.
        institutionalProgress = mActivity.institutionalProgress;
        projectProgressFragment =mActivity.projectProgressFragment;

        List<ConfiguredModel> configuredModelList = manager.configuredModelList;
        myAdapter=new InstitutionalPagerAdapter(configuredModelList);
        lvList.setAdapter(myAdapter);
        //高度是图表高度+标题dp

        int heigh = (int) ((new DisplayUtil(mActivity).dip2px(170) * (configuredModelList.size() + 0.2)));
        if ("1".equals(type)) {
            institutionalProgress.setViewPagerheight(heigh);
        }else if ("2".equals(type)) {
            projectProgressFragment.setViewPagerheight(heigh);
        }
    }

    // 管理机构
    class InstitutionalPagerAdapter extends BaseAdapter {
        List<ConfiguredModel> configuredModelList;

        public InstitutionalPagerAdapter(List<ConfiguredModel> configuredModelList) {
            this.configuredModelList = configuredModelList;
        }

        @Override
        public int getCount() {
            return configuredModelList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the model; getView looks up the model by index instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View container, ViewGroup viewGroup) {
            // Each call inflates a fresh row and ignores the recycled view, so chart setup runs
            // again for every row shown.
            View itemView=View.inflate(mActivity, R.layout.item_institution_progress,null);

            final ConfiguredModel configuredModel = configuredModelList.get(i);
            final String agnmItem = configuredModel.AGNM;
            final String nameItem = configuredModel.NAME;
            final String agcdItem = configuredModel.AGCD;
            final String ckidItem = configuredModel.CKID;
            final String ciidItem = configuredModel.CIID;

            TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
            TextView tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            LinearLayout llLayoutData = (LinearLayout) itemView.findViewById(R.id.ll_layout_data1);

            PieChart mChartPic = (PieChart) itemView.findViewById(R.id.chart_pic);

            // Type "1" titles the row with AGNM and other types use NAME; an empty or null value
            // shows " - ".
            if ("1".equals(type)) {
                tvName.setText(!TextUtils.isEmpty(agnmItem)?agnmItem:" - ");
            } else {
                tvName.setText(!TextUtils.isEmpty(nameItem)?nameItem:" - ");
            }

            // The last argument is 2 for type "3" and 1 otherwise; what it changes is decided
            // inside setHomeReportData.
            if ("3".equals(type)) {
                manager.setHomeReportData(mActivity, configuredModel, llLayoutData, mChartPic, 2);
            }else{
                manager.setHomeReportData(mActivity, configuredModel, llLayoutData, mChartPic, 1);
            }



            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "1" passes this row's agency name and code. Type "2" keeps the
                    // fragment's own agency and adds this row's ckid, ciid and name.
                    if ("1".equals(type)) {
                        Intent intent = new Intent(mActivity, AnnualInspectionCompletedActivity.class);
                        intent.putExtra("year", year);
                        intent.putExtra("agnm", agnmItem);
                        intent.putExtra("agcd", agcdItem);
                        startActivity(intent);
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(mActivity, AnnualInspectionCompletedActivity.class);
                        intent.putExtra("year", year);
                        intent.putExtra("agnm", mAgnm);
                        intent.putExtra("agcd", agcd);
                        intent.putExtra("ckid", ckidItem);
                        intent.putExtra("ciid", ciidItem);
                        intent.putExtra("proTitle", nameItem);
                        // Wraps the whole current list in a new ConfiguredModel through its
                        // ConfiguredModels field, so the next screen gets every row, not only the
                        // tapped one. putExtra needs ConfiguredModel to be Serializable or
                        // Parcelable.
                        ConfiguredModel model = new ConfiguredModel();
                        model.ConfiguredModels = configuredModelList;
                        intent.putExtra("configuredModel", model);
                        // Sent as the int 2, although the fragment's own type field is a String.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else if ("3".equals(type)) {
                        // 项目分布
                        Intent intent = new Intent(mActivity, ProjectDistributionListActivity.class);
                        // Type "3" sends the fragment's year, agcd and agnm plus only the tapped
                        // row's model.
                        intent.putExtra("year", year);
                        intent.putExtra("agcd", agcd);
                        intent.putExtra("agnm", mAgnm);
                        intent.putExtra("configuredModel", configuredModel);
                        startActivity(intent);
                    }
                }
            });

            return itemView;
        }

    }

}
