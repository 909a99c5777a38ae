/*
 * Shows one water-temperature check record for a task and lets the user open the add/edit screen
 * when editing is allowed. initUI reads the intent extras, builds the views and embeds a
 * HydrometryCheckView; initData then asks HydrometryServiceManager for the record and for the edit
 * permission. The check view reports a status through its listener, and the edit button is shown
 * only when that status is "OB" and isEditStatue is 1. Results from the edit screen either redraw
 * the record locally (code 10) or reload everything (code 100). Leaving the screen returns result
 * 10 whenever the record was redrawn.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

public class WaterTemperatureDataCheckActivity extends BaseActivity {

    int ID;
    String STCD;
    String obitmcd;
    String stnm;
    String meano;
    String statusToast;
    /**
     * Edit permission: starts at the "isEditStatue" extra, or -1 when the extra is absent;
     * getObPPBySOU later sets it to 1 on success or 0 on failure.
     */
    int isEditStatue;


    HydrometryServiceManager manager;
    HydrometryTaskManager hydrometryTaskManager;
    TextView tvObtm;
    TextView tvEntryClerk;
    TextView tvWtmprd;
    TextView tvWtmprv;
    TextView tvRcwtmprd;
    TextView tvRcwtmpvt;
    TextView tvNt;
    TextView btnEdit;
    LinearLayout llCheckView;
    WaterTemperatureDataModel waterTemperatureDataModel;
    /**
     * Set when the displayed record was replaced or the check view reported onFillUI; it decides
     * whether leaving the screen reports result 10.
     */
    Boolean isFillUI = false;

    HydrometryCheckView hydrometryCheckView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_temperature_data_check);

        // initUI must come first because initData uses manager and the text views that initUI
        // creates.
        initUI();
        initData();

        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns 10 only when something on this screen changed, so the caller can tell a
                // plain exit from one after an update.
                if(isFillUI) {
                    setResult(10);
                    mActivity.finish();
                }else{
                    mActivity.finish();
                }
            }
        });

    }

    private void initData() {
        getTaskData();
        getObPPBySOU();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFillUI) {
                setResult(10);
                mActivity.finish();
            }else{
                mActivity.finish();
            }
            // The back key is handled here by finishing, so the default back handling in super is
            // skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initUI() {
        initTitlebar("水温数据校核", true);
        Intent getIntent = getIntent();
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        obitmcd = getIntent.getStringExtra("obitmcd");
        meano = getIntent.getStringExtra("meano");
        STCD = getIntent.getStringExtra("STCD");
        statusToast =getIntent.getStringExtra("statusToast");
        isEditStatue = getIntent.getIntExtra("isEditStatue",-1);
        String msgid = getIntent.getStringExtra("msgid");
        ID = getIntent.getIntExtra("id", -1);
        stnm = getIntent.getStringExtra("stnm");
        // When a station name is passed, the generic title set just above is replaced by one
        // prefixed with that name.
        if(!TextUtils.isEmpty(stnm)){
            initTitlebar(stnm+"水温数据校核", true);
        }

        // A non-empty message id marks that message as read; the request's outcome is ignored.
        if(!TextUtils.isEmpty(msgid)) {
            isRead(msgid);
        }
        tvObtm = findViewById(R.id.tv_obtm);
        tvEntryClerk =findViewById(R.id.tv_entry_clerk);
        tvWtmprd = findViewById(R.id.tv_wtmprd);
        tvWtmprv = findViewById(R.id.tv_wtmprv);
        tvRcwtmpvt = findViewById(R.id.tv_rcwtmpvt);
        tvRcwtmprd = findViewById(R.id.tv_rcwtmprd);
        tvNt = findViewById(R.id.tv_nt);
        btnEdit = findViewById(R.id.btn_edit);
        // Hidden until the check view's onEditStatus callback decides whether editing is allowed.
        btnEdit.setVisibility(View.GONE);
        llCheckView = findViewById(R.id.ll_check_view);
        // The check view is built with meano, its layout is added to the container, and initData
        // loads its content; that load is what triggers the listener below.
        hydrometryCheckView = new HydrometryCheckView(mActivity,meano);
        llCheckView.addView(hydrometryCheckView.linearLayout);
        hydrometryCheckView.initData();
        hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
            @Override
            public void onEditStatus(final String status) {
                //1可编辑，0不可编辑
                if(isEditStatue == 1){
                    // Visible only for status "OB" with permission 1. For example, status "OB"
                    // with isEditStatue -1 or 0 still hides the button.
                    if("OB".equals(status)) {
                        btnEdit.setVisibility(View.VISIBLE);
                    }else {
                        btnEdit.setVisibility(View.GONE);
                    }
                }else {
                    btnEdit.setVisibility(View.GONE);
                }

                // Set on every status report; each call replaces the previous listener, so only
                // the latest one is active.
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The record may not have arrived yet; without it the edit screen would
                        // have nothing to edit, so a toast is shown instead.
                        if(waterTemperatureDataModel!=null) {
                            Intent intent = new Intent(mActivity, WaterTemperatureAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("waterTemperatureDataModel", waterTemperatureDataModel);
                            // Request code 0 is not checked in onActivityResult; only the returned
                            // result code matters there.
                            startActivityForResult(intent, 0);
                        }else{
                            makeToast("暂无数据");
                        }
                    }
                });
            }
            @Override
            public void onFillUI() {
                // The check view reports that it filled its content, which also counts as a change
                // to report on exit.
                isFillUI = true;
            }
        });



    }

    private void getTaskData() {
        // The loaded record is read from the manager's waterTemperatureDataModel field after
        // success; failures leave the screen as it is.
        manager.getTaskData(meano, obitmcd, ID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                waterTemperatureDataModel = manager.waterTemperatureDataModel;
                fillData(waterTemperatureDataModel);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }

    private void fillData(WaterTemperatureDataModel waterTemperatureDataModel) {
        if (waterTemperatureDataModel != null) {
            String obtm = waterTemperatureDataModel.getObtm();
            Double wtmprd = waterTemperatureDataModel.getWtmprd();
            Double wtmprv = waterTemperatureDataModel.getWtmprv();
            Double rcwtmpvt = waterTemperatureDataModel.getRcwtmpvt();
            Double rcwtmprd = waterTemperatureDataModel.getRcwtmprd();//水温自测值
            Double rcwtmpst = waterTemperatureDataModel.getRcwtmpst();//水温设置值
            String nt = waterTemperatureDataModel.getNt();
            // Only timestamps longer than 16 characters are shown, cut to the first 16. For
            // example, a 19-character "yyyy-MM-dd HH:mm:ss" value becomes "yyyy-MM-dd HH:mm";
            // shorter values leave the view unchanged.
            if (!TextUtils.isEmpty(obtm)&& obtm.length()>16) {
                String time = obtm.substring(0, 16);
                tvObtm.setText(time);
            }
            String ounm = waterTemperatureDataModel.getOunm();
            tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);//录入人
            tvWtmprd.setText(wtmprd != null ? HydroData.getT(wtmprd) + " ℃" : "-");//水温读数
            tvWtmprv.setText(wtmprv != null ? HydroData.getT(wtmprv) + " ℃" : "-");//水温面板
            tvRcwtmpvt.setText(rcwtmpvt != null ? HydroData.getVoltage(rcwtmpvt) + " V" : "-");//电压

            // A set value takes precedence over the self-measured value: when rcwtmpst is present
            // it is shown in orange with a "(设置)" marker, even if rcwtmprd is also present.
            if(rcwtmpst != null){//水温设置值
                tvRcwtmprd.setText(HydroData.getT(rcwtmpst) + " ℃(设置)");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
            }else{//水温自测值
                tvRcwtmprd.setText(rcwtmprd != null ? HydroData.getT(rcwtmprd) + " ℃" : "-");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.black));
            }

            tvNt.setText(TextUtils.isEmpty(nt)?"":nt);//备注
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 carries the edited record back in the intent, so the screen redraws from it
        // without a server request.
        if (resultCode == 10) {
            WaterTemperatureDataModel waterTemperatureDataModel = (WaterTemperatureDataModel) data.getSerializableExtra("waterTemperatureDataModel");
            if (waterTemperatureDataModel != null) {
                this.waterTemperatureDataModel = waterTemperatureDataModel;
                isFillUI = true;
                fillData(waterTemperatureDataModel);
            }
        }else if(resultCode == 100){
            // Result 100 reloads the record, the permission and the check view from the server.
            initData();
            hydrometryCheckView.initData();
        }
    }

    /**
     *判断观测任务是否启动
     */
    private void getObPPBySOU() {
        // Decides editability from the request outcome only: success gives 1 and failure gives 0.
        manager.getObPPBySOU(STCD,obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Any failure, including a network error, counts as not editable. From -1 the
                // check view is reloaded so the status check runs again with the new value.
                if(isEditStatue == -1){
                    isEditStatue = 1;
                    hydrometryCheckView.initData();
                }else{
                    // When a value was already known, it is only overwritten; the check view is
                    // not reloaded, so the button state waits for the next status report.
                    isEditStatue = 1;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                isEditStatue = 0;
            }
        });
    }

    private void isRead(String msgid) {

        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
