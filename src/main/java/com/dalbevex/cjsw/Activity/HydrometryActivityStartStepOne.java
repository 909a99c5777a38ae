/*
 * Collects what is needed to start a hydrometry test: a free-text inttn, a start time, a station,
 * a test item and a measure method. It then submits them through HydrometryManager. The choices
 * cascade: picking a station clears the item and method, and picking an item clears the method and
 * loads that item's method list. Every manager call is asynchronous, and its result is read from
 * manager fields inside the ViewCallBack onSuccess. After a successful submit, a dialog either
 * closes this screen or opens step two with the returned ids. An "activity_finish" broadcast,
 * listened for between onCreate and onDestroy, also closes the screen.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.ConfigMyStationAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HydrometryItemModel;
import com.dalbevex.cjsw.Model.HydrometryMesureMethodModel;
import com.dalbevex.cjsw.Model.HydrometryStationModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class HydrometryActivityStartStepOne extends BaseActivity implements View.OnClickListener, FloatTimePickerView.OnDoubleTimeSelectListener {
    public Activity mActivity;
    HydrometryManager hydrometryManager;
    TextView tvSelectTime;
    EditText etInttn;
    Date dateStart;
    private FloatTimePickerView timePickerView;
    /**
     * Pattern for the time picked in onDoubleTimeSelect. The default time shown in initUI has the
     * same shape, so the submitted ACTSTTM text keeps one format either way.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm:ss";
    TextView tvSelectStation;
    Dialog selectStationDialog;
    TextView tvNextStep;
    TextView tvStationName;
    TextView tvStationType;
    TextView tvStationStcd;
    TextView tvStationHnnm;
    TextView tvStationRvnm;
    /**
     * Set when a station row is clicked. onClick opens the item dialog only when this is
     * non-empty; otherwise it shows a toast.
     */
    String selectSTCD;
    String selectItemcd;
    TextView tvSelectItem;
    Dialog selectItemDialog;
    ListView listMesureMethods;
    MesureMethodsAdapter mesureMethodsAdapter;
    /**
     * Index of the highlighted method row, or -1 for none. MesureMethodsAdapter compares each row
     * position against it.
     */
    int selectMethodPosition = -1;
    /**
     * A null value means no method is chosen, and putActivity refuses to submit. Choosing a new
     * station or a new item resets it to null, so a non-null value always belongs to the latest
     * station and item.
     */
    Integer selectMMID;
    String selectMmnm;
    LinearLayout llTestItem;
    LinearLayout llMesuremethod;  // 测验方式布局
    LinearLayout llSelectStstion;  // 站点信息布局
    /**
     * hiid and aid are passed on every submit. They stay null until the user picks continue after
     * a successful submit. They then hold the manager's respHIID and respAID, and a later submit
     * from this screen sends them back.
     */
    Integer hiid;
    Integer aid;
    private MyBroadCastRecevir recevir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_start_step1);
        initTitlebar("开启测验", true);
        recevir = new MyBroadCastRecevir();
        // Any broadcast with action "activity_finish" finishes this screen. The receiver is
        // unregistered in onDestroy, so registration spans exactly the activity's lifetime.
        IntentFilter iFilter = new IntentFilter("activity_finish");
        registerReceiver(recevir, iFilter);
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recevir);
    }

    private void initUI() {
        mActivity = this;
        hydrometryManager = new HydrometryManager();
        TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
        UserModel userModel = HydrologyApplication.getInstance().userModel;
        tvUserName.setText(userModel.getUserName());
        etInttn = (EditText) findViewById(R.id.et_test_inttn);
        tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
        tvSelectTime.setOnClickListener(this);
        // The default time is truncated to the hour in the device's zone. For example, a clock
        // reading 14:37 gives "HH" = 14, which becomes "14:00:00" after the date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        String today = sdf.format(new Date());
        today = today + ":00:00";
        tvSelectTime.setText(today);
        timePickerView = new FloatTimePickerView(mActivity, TimePickerView.Type.ALL);
        // Time picks arrive in onDoubleTimeSelect, which updates both dateStart and the visible
        // text.
        timePickerView.setOnTimeSelectListener(this);

        tvSelectStation = (TextView) findViewById(R.id.tv_select_station);
        tvSelectStation.setOnClickListener(this);

        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        tvNextStep.setOnClickListener(this);

        llSelectStstion = (LinearLayout) findViewById(R.id.ll_select_ststion);
        llSelectStstion.setOnClickListener(this);
        tvStationName = (TextView) findViewById(R.id.tv_station_name);
        tvStationType = (TextView) findViewById(R.id.tv_station_type);
        tvStationStcd = (TextView) findViewById(R.id.tv_station_stcd);
        tvStationHnnm = (TextView) findViewById(R.id.tv_station_hnnm);
        tvStationRvnm = (TextView) findViewById(R.id.tv_station_rvnm);

        tvSelectItem = (TextView) findViewById(R.id.tv_select_item);
        tvSelectItem.setOnClickListener(this);
        listMesureMethods = (ListView) findViewById(R.id.list_MesureMethods);

        // The item row and the method section start out controlled by the layout. They are
        // revealed only after a station is chosen and after methods load successfully.
        llTestItem = (LinearLayout) findViewById(R.id.ll_test_item);
        llMesuremethod = (LinearLayout) findViewById(R.id.ll_mesuremethod); // 测验方式
    }
    private void initData() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timePickerView != null) {
            if (timePickerView.isShowing()) {
                timePickerView.dismiss();
            }
        }
    }

    @Override
    public void onDoubleTimeSelect(FloatTimePickerView v, Date dateStart) {
        // The picked date is kept so the picker reopens at the last choice. Before the first pick,
        // dateStart is null when passed to setTimeStart.
        this.dateStart = dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        // Formatting in GMT+8 makes the shown, and later submitted, text use that zone regardless
        // of the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvSelectTime.setText(strDateStart);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_station:
            case R.id.ll_select_ststion:
                addSelectStationDialog();
                break;
            case R.id.tv_select_time:
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_select_item:
                // An item list is per station, so a station must be chosen first.
                if (!TextUtils.isEmpty(selectSTCD)) {
                    addSelectItemDialog(selectSTCD);
                } else {
                    makeToast("请选择站点");
                }
                break;
            case R.id.tv_next_step:
                putActivity();
                break;
        }
    }
    /** 提交 开启测验 */
    private void putActivity() {
        String inttn = etInttn.getText().toString().trim();
        String time = tvSelectTime.getText().toString().trim();
        // Only inttn and selectMMID are checked. The time text is never empty because initUI fills
        // it. A non-null selectMMID can only come from clicking a method after the latest station
        // and item choices.
        if (!TextUtils.isEmpty(inttn) && selectMMID != null) {
            putActivityInstance(inttn, time, selectSTCD, selectItemcd, selectMMID);
        } else {
            makeToast("请填写完整信息");
        }
    }
    private void putActivityInstance(String INTTN, String ACTSTTM,  String STCD, String ITEMCD, Integer MMID) {
        // Results come back through ViewCallBack. On success, the new ids are left in the
        // manager's respHIID and respAID fields, which are read only if the user chooses to
        // continue.
        hydrometryManager.putActivityAndHydrometryInstance(3362, INTTN, ACTSTTM, STCD, ITEMCD, MMID, aid, hiid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("提交成功");
                final YCDialog ycDialog = new YCDialog(mActivity);
                ycDialog.setTitleAndMessage("提示", "是否继续修改配置？");
                ycDialog.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ycDialog.dismiss();
                        // The response ids are copied into the fields before starting step two.
                        // They go into the intent and are also sent along if the user returns and
                        // submits again.
                        hiid = hydrometryManager.respHIID;
                        aid = hydrometryManager.respAID;
                        Intent intent = new Intent(mActivity, com.dalbevex.cjsw.Activity.HydrometryActivityStartStepTwo.class);
                        intent.putExtra("MMID", selectMMID); // 测量方式
                        intent.putExtra("HIID", hiid);
                        intent.putExtra("AID", aid);
                        intent.putExtra("mmnm", selectMmnm); // 测量方式名称
                        intent.putExtra("STCD", selectSTCD);
                        startActivity(intent);
                    }
                });
                ycDialog.setLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ycDialog.dismiss();
                        // The left button, labelled "返回", closes this screen instead of
                        // continuing.
                        mActivity.finish();
                    }
                });
                ycDialog.setLeftButtonText("返回");
                ycDialog.setRightButtonText("继续修改");
                ycDialog.show();
            }
            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }
    /** 添加站点选择的Dialog */
    private void addSelectStationDialog() {
        // A new dialog is built on every open. Its list stays empty until getStationByUser
        // succeeds and sets the adapter.
        selectStationDialog = new Dialog(this, R.style.YCDialogStyle);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_activities_add, null);
        ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);
        selectStationDialog.show();
        selectStationDialog.setCancelable(true);
        selectStationDialog.setContentView(layout);

        UserModel userModel = HydrologyApplication.userModel;
        // No request is made if there is no user model or uid, so the dialog stays open with an
        // empty list.
        if (userModel != null) {
            Integer uid = userModel.getUid();
            if (uid != null) {
                getStationByUser(uid, lvListInfo);
            }
        }
    }
    private void getStationByUser(Integer uid, ListView lvListInfo) {
        hydrometryManager.getStationByUser(uid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                final ArrayList<StationModel> userStationModelList = hydrometryManager.userStationModelList;
                ArrayList<HydrometryStationModel> hStationList = new ArrayList<>();
                // Each StationModel is copied field by field (five fields) into a
                // HydrometryStationModel, the type ConfigMyStationAdapter displays. List order is
                // kept, so click positions line up.
                for (StationModel model : userStationModelList) {
                    HydrometryStationModel hStation = new HydrometryStationModel();
                    hStation.setStcd(model.getSTCD());
                    hStation.setHnnm(model.getHNNM());
                    hStation.setRvnm(model.getRVNM());
                    hStation.setStnm(model.getSTNM());
                    hStation.setSttp(model.getSTTP());
                    hStationList.add(hStation);
                }
                final ArrayList<HydrometryStationModel> hStationList2 = hStationList;
                ConfigMyStationAdapter adapter = new ConfigMyStationAdapter(mActivity, hStationList);
                lvListInfo.setAdapter(adapter);
                lvListInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a station invalidates everything downstream. The method section
                        // is hidden, the item prompt is restored, and selectItemcd, selectMMID and
                        // selectMethodPosition are cleared, so a submit can't carry an item or
                        // method from an earlier station.
                        llMesuremethod.setVisibility(View.GONE);
                        tvSelectItem.setText("选择测验要素");
                        tvSelectItem.setTextColor(getResources().getColor(R.color.theme_blue));
                        selectItemcd = "";
                        selectMMID = null;
                        selectMethodPosition = -1;
                        // The "select station" prompt is swapped for the detail block. Clicking
                        // the block reopens the same dialog through onClick.
                        tvSelectStation.setVisibility(View.GONE);
                        llSelectStstion.setVisibility(View.VISIBLE);
                        if (selectStationDialog != null) {
                            selectStationDialog.dismiss();
                        }
                        // The position indexes the same list the adapter was built from, so it
                        // names the clicked station.
                        HydrometryStationModel station = hStationList2.get(position);
                        String stnm = station.getStnm();
                        // Blank station fields are shown as "-" rather than left empty.
                        tvStationName.setText(TextUtils.isEmpty(stnm) ? "-" : stnm);
                        String stcd = station.getStcd();
                        tvStationStcd.setText(!TextUtils.isEmpty(stcd) ? stcd : "-");
                        String sttp = station.getSttp();
                        // The type label is derived only when sttp is non-empty; otherwise "-" is
                        // shown.
                        if (!TextUtils.isEmpty(sttp)) {
                            String stationTypeString = station.getStationTypeString();
                            tvStationType.setText(stationTypeString);
                        } else {
                            tvStationType.setText("-");
                        }
                        String hnnm = station.getHnnm();
                        tvStationHnnm.setText(TextUtils.isEmpty(hnnm) ? "-" : hnnm);
                        String rvnm = station.getRvnm();
                        tvStationRvnm.setText(TextUtils.isEmpty(rvnm) ? "-" : rvnm);

                        // The raw code is stored even if it is empty. In that case a later tap on
                        // the item row shows the "请选择站点" toast.
                        selectSTCD = stcd;
                        llTestItem.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }
    /** 添加要素选择的Dialog */
    private void addSelectItemDialog(String stcd) {
        // Reuses the station dialog layout and only retitles it. Its list fills asynchronously
        // from getStationHydrometryItems.
        selectItemDialog = new Dialog(this, R.style.YCDialogStyle);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_activities_add, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        tvTitle.setText("选择测验要素");
        ListView lvItemList = (ListView) layout.findViewById(R.id.lv_list_info);
        selectItemDialog.show();
        selectItemDialog.setCancelable(true);
        selectItemDialog.setContentView(layout);
        getStationHydrometryItems(stcd, lvItemList);
    }
    private void getStationHydrometryItems(String stcd, ListView lvItemList) {
        hydrometryManager.getStationHydrometryItems(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                final List<HydrometryItemModel> hydrometryItemList = hydrometryManager.hydrometryItemList;
                ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
                Map<String, String> map = null;
                // Each item becomes a map keyed "itemnm" and "itemcd". SimpleAdapter binds those
                // keys, in order, to R.id.itemnm and R.id.itemcd in each row.
                for (HydrometryItemModel model : hydrometryItemList) {
                    map = new HashMap<String, String>();
                    map.put("itemnm", model.getItemnm());
                    map.put("itemcd", model.getItemcd());
                    listData.add(map);
                }

                SimpleAdapter adapter = new SimpleAdapter(mActivity, listData, R.layout.item_dialog_add_hydrometry_item,
                        new String[]{"itemnm", "itemcd"}, new int[]{R.id.itemnm, R.id.itemcd});
                lvItemList.setAdapter(adapter);
                lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The previous method choice is dropped before a new method list is
                        // requested, so the old selection can't survive an item change.
                        selectMMID = null;
                        selectMethodPosition = -1;
                        HydrometryItemModel hydrometryItemModel = hydrometryItemList.get(position);
                        String itemcd = hydrometryItemModel.getItemcd();
                        // Name and code are joined with no separator. For example, name "A" and
                        // code "B" display as "AB".
                        String itemInfo = hydrometryItemModel.getItemnm() + itemcd;
                        tvSelectItem.setText(itemInfo);
                        tvSelectItem.setTextColor(getResources().getColor(R.color.text_gray));
                        selectItemcd = itemcd;
                        if (selectItemDialog != null) {
                            selectItemDialog.dismiss();
                        }
                        // The method list for the chosen item is fetched next, which drives the
                        // method section's visibility.
                        getMesureMethods(selectItemcd);
                    }
                });
            }
            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }
    // mesuremethod 相关
    private void getMesureMethods(String itemcd) {
        hydrometryManager.getMesureMethods(itemcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The method section appears only on success. On failure it is hidden without a
                // toast.
                llMesuremethod.setVisibility(View.VISIBLE);
                final List<HydrometryMesureMethodModel> hmMethodlList = hydrometryManager.hmMethodlList;
                // A new adapter is built for each item. Because selectMethodPosition was reset to
                // -1, no row starts marked.
                mesureMethodsAdapter = new MesureMethodsAdapter(mActivity, hmMethodlList);
                listMesureMethods.setAdapter(mesureMethodsAdapter);
                listMesureMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                        selectMethodPosition = position;
                        // Redrawing all rows moves the selected icon to the clicked row, since
                        // each getView compares its position with selectMethodPosition.
                        mesureMethodsAdapter.notifyDataSetChanged();
                        HydrometryMesureMethodModel method = hmMethodlList.get(position);
                        Integer mmid = method.getMmid();
                        selectMMID = mmid;
                        selectMmnm = method.getMmnm();
                    }
                });
            }
            @Override
            public void onFailure(String errorMsg) {
                llMesuremethod.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Reads the outer selectMethodPosition to decide which row shows the selected icon. getItem
     * and getItemId both return the position itself.
     */
    class MesureMethodsAdapter extends BaseAdapter {
        Activity mActivity;
        List<HydrometryMesureMethodModel> hmMethodlList;

        public MesureMethodsAdapter(Activity mActivity, List<HydrometryMesureMethodModel> hmMethodlList) {
            this.mActivity = mActivity;
            this.hmMethodlList = hmMethodlList;
        }

        @Override
        public int getCount() {
            return hmMethodlList.size();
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
            // Each call inflates a new row view, and YCViewHolder.get looks up its child views by
            // id.
            View view = View.inflate(mActivity, R.layout.item_test_selectitem, null);
            TextView tvMmnm = (TextView) YCViewHolder.get(view, R.id.tv_mmnm);
            TextView tvMmdesc = (TextView) YCViewHolder.get(view, R.id.tv_mmdesc);
            ImageView ivMethodSelect = (ImageView) YCViewHolder.get(view, R.id.iv_method_select);
            // Exactly one row, or none when the value is -1, gets the selected icon; every other
            // row gets the unselected icon.
            if (selectMethodPosition == position) {
                ivMethodSelect.setImageResource(R.drawable.icon_favorited_pub);
            } else {
                ivMethodSelect.setImageResource(R.drawable.icon_disfavorited_pub);
            }
            HydrometryMesureMethodModel methodModel = hmMethodlList.get(position);
            String mmnm = methodModel.getMmnm();
            String mmdesc = methodModel.getMmdesc();
            tvMmnm.setText(TextUtils.isEmpty(mmnm) ? "-" : mmnm);
            tvMmdesc.setText(TextUtils.isEmpty(mmdesc) ? "-" : mmdesc);
            return view;
        }
    }

    private class MyBroadCastRecevir extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 退出当前页面
            if (mActivity != null) {
                // Finishes through the mActivity field, which initUI sets to this activity. The
                // null check covers a broadcast arriving before initUI has run.
                mActivity.finish();
            }
        }
    }
}
