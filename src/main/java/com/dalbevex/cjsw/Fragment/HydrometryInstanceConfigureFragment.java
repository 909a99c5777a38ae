/*
 * Loads, shows and edits the equipment and observation-field configuration for one hydrometry
 * activity. It runs a chain of asynchronous HydrometryManager requests, and each callback reads
 * its result from a public field on the manager. The activity's aid gives the first actst/actsthi
 * (HIID, MMID, STCD). HIID then gives the method config (method name, observation field by sfid,
 * and per-instance equipment keyed by mmeqpid). MMID then gives the method's equipment list, which
 * is merged with those instance settings and bound to the list. In edit mode the user can pick an
 * observation field or change two values per equipment row, and a failed save shows a toast and
 * reloads the config.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Adapter.SelectObservationFieldsAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.ActivityHydrometryModel;
import com.dalbevex.cjsw.Model.ActsthiModel;
import com.dalbevex.cjsw.Model.FieldConfigModel;
import com.dalbevex.cjsw.Model.HydrometryObservationModel;
import com.dalbevex.cjsw.Model.HydrometryStationEquipmentModel;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.Model.MethodConfigModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 仪器设备配置
 */
public class HydrometryInstanceConfigureFragment extends BaseFragment implements View.OnClickListener {
    TextView tvMmnm;
    TextView tvEnviromentEdit;
    ListView lvEquipment;
    /**
     * Each request stores its result in a public field of this manager, which the callbacks read
     * only after onSuccess. getObservationField and getStationObservationFields both write
     * hydrometryObservationList, so whichever finishes last leaves its list there.
     */
    HydrometryManager hydrometryManager;
    MethodEquipmentAdapter methodConfigAdapter;
    private String STCD;
    /**
     * HIID, MMID and STCD stay null until fillActivityAndHydrometryUI finds an actsthi entry, so
     * the save methods and the station lookup depend on that step having completed.
     */
    Integer aid, HIID, MMID;
    HyrometryActivitieModel hActivitie;
    HydrometryActivitiesDetailActivity mActivity;
    /**
     * This is the list bound to the observation-field dialog, and item clicks index into it by
     * position, so it must be the same list given to that adapter.
     */
    List<HydrometryObservationModel> hydrometryObservationList;
    TextView tvOfnm;
    TextView tvDtnm;
    TextView tvOfel;
    TextView tvW;
    /**
     * Holds saved equipment settings per list row, keyed by the row position as a string. Each
     * entry carries EQPCID, MMEQPID, DIAM and DFG. The adapter shares this map by reference, and a
     * new empty map replaces it every time the equipment list reloads.
     */
    HashMap<String, HashMap<String, Object>> value;

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_configure;
    }

    /**
     * Views are bound and the request chain starts here because initUI needs getActivity() to be
     * the host activity, with its hActivitie already set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    /**
     * Casts the host to HydrometryActivitiesDetailActivity and reads aid from its hActivitie, so
     * this fragment only works inside that activity. It also builds a fresh manager, so no results
     * are shared with other screens.
     */
    private void initUI(){
        hydrometryManager = new HydrometryManager();
        mActivity = (HydrometryActivitiesDetailActivity) getActivity();
        hActivitie = mActivity.hActivitie;
        aid = hActivitie.getAid();
        tvMmnm = (TextView) findViewById(R.id.tv_mmnm);
        tvEnviromentEdit = (TextView) findViewById(R.id.tv_enviroment_edit);
        tvEnviromentEdit.setOnClickListener(this);
        // The view is a ListViewForScrollView, held in a plain ListView field.
        lvEquipment = (ListViewForScrollView) findViewById(R.id.lv_equipment_listview);
        tvOfnm = (TextView) findViewById(R.id.tv_ofnm);
        tvDtnm = (TextView) findViewById(R.id.tv_dtnm);
        tvOfel = (TextView) findViewById(R.id.tv_ofel);
        tvW = (TextView) findViewById(R.id.tv_w);
    }

    private void initData(){
        getActivityAndHydrometryInstance();
    }

    // 获取活动测次及仪器配置
    private void getActivityAndHydrometryInstance(){
        // onFailure is empty, so if this request fails nothing is shown and none of the later
        // requests run.
        hydrometryManager.getActivityAndHydrometryInstance(aid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillActivityAndHydrometryUI();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 填充界面
     */

    private void fillActivityAndHydrometryUI(){
        // Only the first actst and its first actsthi are used. If either list is null or empty,
        // HIID, MMID and STCD stay unset and the chain stops here.
        ActivityHydrometryModel activityHydrometry = hydrometryManager.activityHydrometryModel;
        ArrayList<ActivityHydrometryModel.Actst> actsts = activityHydrometry.getActst();
        if(actsts != null && actsts.size() > 0){
            ActivityHydrometryModel.Actst actst = actsts.get(0);
            ArrayList<ActsthiModel> actsthi = actst.getActsthi();
            if(actsthi != null && actsthi.size() > 0){
                ActsthiModel actsthiModel = actsthi.get(0);
                HIID = actsthiModel.getHiid();
                MMID = actsthiModel.getMmid();
                STCD = actst.getStcd();
                //填充仪器设备配置信息
                getInstanceMeasureMethodConfig(HIID);
            }
        }
    }

    // 获取测量方法配置信息
    private void getInstanceMeasureMethodConfig(Integer HIID){
        // Besides starting the chain, fillEdit and both save-failure handlers call this to reload
        // the config from the server, which rebuilds the adapter.
        hydrometryManager.getInstanceMeasureMethodConfig(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillMeasureMethodConfigUI();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 填充测量方法配置界面
     */
    private void fillMeasureMethodConfigUI(){
        // The observation-field request starts only when ec is present. It runs alongside the
        // equipment request, and their callbacks may finish in either order.
        MethodConfigModel methodConfigModel = hydrometryManager.methodConfigModel;
        MethodConfigModel.EC ec = methodConfigModel.getEc();
        if(ec != null){
            Integer sfid = ec.getSfid();
            getObservationField(sfid);
        }
        //测量方法名称
        String mmnm = methodConfigModel.getMmnm();
        tvMmnm.setText(TextUtils.isEmpty(mmnm) ? "-" : mmnm);
        //设备列表
        ArrayList<HydrometryStationEquipmentModel> hydrometryEquipmentList = methodConfigModel.getEqp();
        // With no instance equipment, the method returns before getMeasureMethodEquipments, so the
        // list keeps whatever adapter it had before.
        if(hydrometryEquipmentList == null || hydrometryEquipmentList.size() <= 0){
            return;
        }
        // Keys are String.valueOf(mmeqpid), so items with ids 3 and 7 map to "3" and "7", and a
        // null id becomes "null". If two items share an id, the later one replaces the earlier.
        HashMap<String ,HydrometryStationEquipmentModel> hydrometryEquipmentMap = new HashMap<>();
        for(HydrometryStationEquipmentModel model: hydrometryEquipmentList){
            Integer mmeqpid = model.getMmeqpid();
            hydrometryEquipmentMap.put(String.valueOf(mmeqpid), model);
        }
        // 获取测量方法设备型号
        getMeasureMethodEquipments(hydrometryEquipmentMap);
    }

    @Override
    public void onClick(View v) {
        // The only click this fragment handles itself is the environment edit button.
        switch (v.getId()){
            case R.id.tv_enviroment_edit:
                addSelectObservationFieldsDialog();
                break;
        }
    }


    // 获取测量方法设备型号
    private void getMeasureMethodEquipments(final HashMap<String ,HydrometryStationEquipmentModel> hydrometryEquipmentMap){
        // Takes the method's equipment by MMID; hydrometryEquipmentMap carries the
        // instance-specific settings loaded by HIID.
        hydrometryManager.getMeasureMethodEquipments(MMID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // For each method equipment item, the instance entry with the same mmeqpid
                // supplies overrides. conf is copied only when non-empty and eqpcid only when
                // non-null, so otherwise the method's own values stay. For example, a method item
                // with mmeqpid 5 takes the two conf entries of instance entry "5".
                List<HydrometryStationEquipmentModel> hydrometryEquipmentList = hydrometryManager.hydrometryEquipmentList;
                for(HydrometryStationEquipmentModel model: hydrometryEquipmentList){
                    Integer mmeqpid = model.getMmeqpid();
                    HydrometryStationEquipmentModel equipmentModel = hydrometryEquipmentMap.get(String.valueOf(mmeqpid));
                    List<FieldConfigModel> conf = equipmentModel.getConf();
                    if(conf != null && conf.size() > 0){
                        model.setConf(conf);
                    }
                    Integer eqpcid = equipmentModel.getEqpcid();
                    if(eqpcid != null){
                        model.setEqpcid(eqpcid);
                    }
                }
                // Starting with a new map drops any row settings recorded before this reload.
                value = new HashMap<>();
                methodConfigAdapter = new MethodEquipmentAdapter(mActivity, hydrometryEquipmentList, value);
                lvEquipment.setAdapter(methodConfigAdapter);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Renders one row per merged equipment item and owns the edit dialog. Settings it saves are
     * recorded in the shared value map and sent through the fragment's putEquipmentConfig.
     */
    class MethodEquipmentAdapter extends BaseAdapter {
        HydrometryActivitiesDetailActivity mActivity;
        List<HydrometryStationEquipmentModel> hydrometryEquipmentList;
        HashMap<String, HashMap<String ,Object>> value;
        Dialog modifyDialog;

        public MethodEquipmentAdapter(HydrometryActivitiesDetailActivity mActivity, List<HydrometryStationEquipmentModel> hydrometryEquipmentList, HashMap<String, HashMap<String ,Object>> value)  {
            this.mActivity = mActivity;
            this.hydrometryEquipmentList = hydrometryEquipmentList;
            this.value = value;
        }

        @Override
        public int getCount() {
            return hydrometryEquipmentList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView; YCViewHolder.get finds
            // the child views within it.
            View view = View.inflate(mActivity, R.layout.item_testmeathod_equipment, null);
            final TextView tv_eqptpnm = (TextView) YCViewHolder.get(view, R.id.tv_eqptpnm);
            final TextView tv_eqpnm = (TextView) YCViewHolder.get(view, R.id.tv_eqpnm);
            final TextView tv_fnmc = (TextView) YCViewHolder.get(view, R.id.tv_fnmc);
            final TextView tv_fnmc2 = (TextView) YCViewHolder.get(view, R.id.tv_fnmc2);
            final TextView tv_fdut = (TextView) YCViewHolder.get(view, R.id.tv_fdut);
            final TextView tv_fdut2 = (TextView) YCViewHolder.get(view, R.id.tv_fdut2);
            TextView tvModifyConfiguration = (TextView) YCViewHolder.get(view, R.id.tv_modify_configuration);
            final HydrometryStationEquipmentModel hsEquipmentModel = hydrometryEquipmentList.get(position);
            String eqptpnm = hsEquipmentModel.getEqptpnm();
            String eqpnm = hsEquipmentModel.getEqpnm();
            tv_eqptpnm.setText(TextUtils.isEmpty(eqptpnm) ? "-" : eqptpnm);
            tv_eqpnm.setText(TextUtils.isEmpty(eqpnm) ? "-" : eqpnm);
            List<FieldConfigModel> confList = hsEquipmentModel.getConf();
            // A row needs at least two conf entries. The first fills fnmc/fdut and the second
            // fills fnmc2/fdut2, and any further entries are ignored. Labels get a trailing colon.
            // The value is shown followed by its unit, so a value of "12" with fdut "mm" displays
            // "12mm", and an empty value shows a placeholder text.
            if(confList != null && confList.size() > 1) {
                FieldConfigModel conf = confList.get(0);
                FieldConfigModel conf2 = confList.get(1);
                conf.getFdtp();
                String fdut = conf.getFdut();
                String fnmc = conf.getFnmc();
                String value = conf.getValue();
                conf2.getFdtp();
                String fdut2 = conf2.getFdut();
                String fnmc2 = conf2.getFnmc();
                String value2 = conf2.getValue();
                tv_fnmc.setText(!TextUtils.isEmpty(fnmc) ? fnmc + ":" : "-");
                tv_fnmc2.setText(!TextUtils.isEmpty(fnmc2) ? fnmc2 + ":" : "-");
                tv_fdut.setText(!TextUtils.isEmpty(value) ? value + fdut : "未设定");
                tv_fdut2.setText(!TextUtils.isEmpty(value2) ? value2 + fdut2 : "未设定");
                // The modify button depends on the host's isEdit at bind time, which is why
                // fillEdit calls notifyDataSetChanged to rebind the rows when edit mode changes.
                if (mActivity.isEdit) {
                    tvModifyConfiguration.setVisibility(View.VISIBLE);
                } else {
                    tvModifyConfiguration.setVisibility(View.INVISIBLE);
                }
                tvModifyConfiguration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyConfigurationDialog(tv_fdut, tv_fdut2, hsEquipmentModel, position);
                    }
                });
            }else{
                // Rows with fewer than two conf entries hide all four value views and the modify
                // button.
                tv_fnmc.setVisibility(View.INVISIBLE);
                tv_fnmc2.setVisibility(View.INVISIBLE);
                tv_fdut.setVisibility(View.INVISIBLE);
                tv_fdut2.setVisibility(View.INVISIBLE);
                tvModifyConfiguration.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        /**
         * Builds a new Dialog each time and stores it in modifyDialog, which the cancel and OK
         * handlers dismiss. eqpcid and mmeqpid are captured when the dialog opens.
         */
        private void modifyConfigurationDialog(final TextView tv_fdut, final TextView tv_fdut2, final HydrometryStationEquipmentModel hsEquipmentModel, final int position){
            modifyDialog = new Dialog(mActivity, R.style.YCDialogStyle);
            RelativeLayout layout = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_equipment_configure, null);
            final EditText edit_text1 = (EditText) layout.findViewById(R.id.edit_text1);
            final EditText edit_text2= (EditText) layout.findViewById(R.id.edit_text2);
            TextView tv_dialog_eqptpnm = (TextView) layout.findViewById(R.id.tv_dialog_eqptpnm);
            TextView tv_dialog_eqpnm = (TextView) layout.findViewById(R.id.tv_dialog_eqpnm);
            TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
            TextView tv_ok= (TextView) layout.findViewById(R.id.tv_ok);
            String eqptpnm = hsEquipmentModel.getEqptpnm();
            String eqpnm = hsEquipmentModel.getEqpnm();
            final Integer mmeqpid = hsEquipmentModel.getMmeqpid();
            final Integer eqpcid = hsEquipmentModel.getEqpcid();
            tv_dialog_eqptpnm.setText(TextUtils.isEmpty(eqptpnm) ? "-" : eqptpnm);
            tv_dialog_eqpnm.setText(TextUtils.isEmpty(eqpnm) ? "-" : eqpnm);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyDialog.dismiss();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both inputs are trimmed and must be non-empty; otherwise a toast is shown
                    // and the dialog stays open.
                    String DIAMvalue = edit_text1.getText().toString().trim();
                    String DFGvalue = edit_text2.getText().toString().trim();
                    if(!TextUtils.isEmpty(DIAMvalue) && !TextUtils.isEmpty(DFGvalue)){
                        List<FieldConfigModel> conf = hsEquipmentModel.getConf();
                        // The row's TextViews are set directly, using each conf's unit, while the
                        // conf models keep their old values. A later rebind therefore redraws from
                        // the models.
                        if(conf != null && conf.size() > 1) {
                            FieldConfigModel diam = conf.get(0);
                            FieldConfigModel dfg = conf.get(1);
                            String fdut = diam.getFdut();
                            String fdut2 = dfg.getFdut();
                            tv_fdut.setText(DIAMvalue + fdut);
                            tv_fdut2.setText(DFGvalue + fdut2);
                        }
                        // The four entries are stored under this row's position, so row 2 is
                        // stored under "2", and then sent as a one-element list. The dialog closes
                        // before the save result arrives.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("EQPCID", eqpcid);
                        params.put("MMEQPID", mmeqpid);
                        params.put("DIAM", DIAMvalue);
                        params.put("DFG", DFGvalue);
                        value.put(String.valueOf(position), params);
                        ArrayList<HashMap<String, Object>> paramsList = new ArrayList<>();
                        paramsList.add(params);
                        putEquipmentConfig(paramsList);
                        modifyDialog.dismiss();
                    }else{
                        makeToast("请填写完整信息");
                    }
                }
            });
            // The dialog is shown first and its content view is set afterwards.
            modifyDialog.show();
            modifyDialog.setCancelable(true);
            modifyDialog.setContentView(layout);
        }
    }

    /**
     * The dialog opens right away, and getStationObservationFields fills its list asynchronously.
     * Picking an item updates the observation labels, saves its sfid and closes the dialog.
     */
    private void addSelectObservationFieldsDialog() {
        final Dialog observationFieldsDialog = new Dialog(mActivity, R.style.YCDialogStyle);
        RelativeLayout layout = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_activities_add, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        tvTitle.setText("选择观测场");
        final ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);
        lvListInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes hydrometryObservationList, which
                // getStationObservationFields assigned to the same list it gave the adapter.
                HydrometryObservationModel hydrometryObservation = hydrometryObservationList.get(position);
                String ofnm = hydrometryObservation.getOfnm();
                String dtnm = hydrometryObservation.getDtnm();
                Double ofel = hydrometryObservation.getOfel();
                Integer sfid = hydrometryObservation.getSfid();
                tvOfnm.setText(TextUtils.isEmpty(ofnm) ? "-" : ofnm);
                tvDtnm.setText(TextUtils.isEmpty(dtnm) ? "-" : dtnm);
                tvOfel.setText(ofel != null ? String.valueOf(ofel) : "-");
                // The unit label is always set to "M", in this handler and in getObservationField
                // alike.
                tvW.setText("M");
                // The labels change before the save runs. If the save fails, putEnviromentConfig
                // reloads the config, which then redraws them from the server.
                putEnviromentConfig(sfid);
                observationFieldsDialog.dismiss();
            }
        });
        observationFieldsDialog.show();
        observationFieldsDialog.setCancelable(true);
        observationFieldsDialog.setContentView(layout);
        // 获取站点观测场
        getStationObservationFields(lvListInfo);
    }

    private void getStationObservationFields(final ListView lvListInfo) {
        // Uses STCD from the first actst, so it depends on fillActivityAndHydrometryUI having
        // already run.
        hydrometryManager.getStationObservationFields(STCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                hydrometryObservationList = hydrometryManager.hydrometryObservationList;
                SelectObservationFieldsAdapter adapter = new SelectObservationFieldsAdapter(mActivity, hydrometryObservationList);
                lvListInfo.setAdapter(adapter);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }
    /**
     * Entering edit mode shows the environment button and rebinds the rows so their modify buttons
     * appear. Leaving it hides the button and reloads from the server, which rebuilds the adapter
     * and clears the value map.
     */
    public void fillEdit(){
        if (mActivity.isEdit) {
            tvEnviromentEdit.setVisibility(View.VISIBLE);
            if (methodConfigAdapter != null) {
                methodConfigAdapter.notifyDataSetChanged();
            }
        } else {
            tvEnviromentEdit.setVisibility(View.GONE);
            if(HIID != null){
                getInstanceMeasureMethodConfig(HIID);
            }
        }
    }

    // 保存测量方法的环境配置
    private void putEnviromentConfig(Integer SFID){
        // onSuccess is empty because the labels already show the chosen field. On failure it shows
        // a toast and reloads when HIID is known.
        hydrometryManager.putEnviromentConfig(MMID, HIID, SFID, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast("保存失败");
                if(HIID != null){
                    getInstanceMeasureMethodConfig(HIID);
                }
            }
        });
    }

    // 保存测量方法设备的配置
    private void putEquipmentConfig(ArrayList<HashMap<String ,Object>> paramsList){
        // As with the environment save, onSuccess is empty because the row already shows the new
        // values. On failure it shows a toast and reloads, which redraws the rows from the server.
        hydrometryManager.putEquipmentConfig(MMID, HIID, paramsList, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast("保存失败");
                if(HIID != null){
                    getInstanceMeasureMethodConfig(HIID);
                }
            }
        });
    }

    // 获取观测场通用信息
    private void getObservationField(Integer sfid){
        // Shows only the first item of the result. The local list shadows the fragment field, so
        // the selection dialog's list is not replaced here, although the manager's shared field is
        // overwritten.
        hydrometryManager.getObservationField(sfid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<HydrometryObservationModel> hydrometryObservationList = hydrometryManager.hydrometryObservationList;
                if(hydrometryObservationList != null && hydrometryObservationList.size() > 0){
                    HydrometryObservationModel observation = hydrometryObservationList.get(0);
                    String ofnm = observation.getOfnm();
                    String dtnm = observation.getDtnm();
                    Double ofel = observation.getOfel();
                    tvOfnm.setText(TextUtils.isEmpty(ofnm) ? "-" : ofnm);
                    tvDtnm.setText(TextUtils.isEmpty(dtnm) ? "-" : dtnm);
                    tvOfel.setText(ofel != null ? String.valueOf(ofel) : "-");
                    tvW.setText("M");
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
