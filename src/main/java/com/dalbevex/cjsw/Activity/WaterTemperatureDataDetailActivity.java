/*
 * Shows a water-temperature record passed in through the intent and offers an "编辑" title-bar
 * button that opens the add/edit screen. initUI stores the extras and the record, and initData
 * writes the record into the text views. Editing is allowed only when the "isEditStatue" extra is
 * 1; otherwise statusToast is shown. An edited record returned with result 10 replaces the shown
 * one. Leaving the screen then reports result 10 to the caller.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

public class WaterTemperatureDataDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This class's own Activity reference is assigned in initUI, so initUI has to run before the
     * back handlers use it.
     */
    Activity mActivity;

    String obitmcd;
    String meano;
    String statusToast;

    TextView tvObtm;
    TextView tvEntryClerk;
    TextView tvWtmprd;
    TextView tvWtmprv;
    TextView tvRcwtmprd;
    TextView tvRcwtmpvt;
    TextView tvNt;
    Boolean isFillUI = false;

    /**
     * Taken from the intent with -1 as the default, so a missing extra counts as not editable.
     */
    int isEditStatue;
    WaterTemperatureDataModel waterTemperatureDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_temperature_data_detail);
        initUI();
        // Draws the record from the intent; when no record was passed, initData leaves the views
        // as laid out.
        initData(waterTemperatureDataModel);

        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 10 is returned only after an edited record came back from the add/edit
                // screen.
                if(isFillUI) {
                    setResult(10);
                    mActivity.finish();
                }else{
                    mActivity.finish();
                }
            }
        });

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
            // Finishing here takes the place of the default back handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initUI() {
        initTitlebar("水温数据", true);
        // Passing this as the listener routes the button to onClick below, which compares the
        // clicked view against btnTitlebarRight.
        setTitlebarRightButton("编辑", this);
        mActivity = this;
        Intent getIntent = getIntent();
        obitmcd = getIntent.getStringExtra("obitmcd");
        meano = getIntent.getStringExtra("meano");
        statusToast =getIntent.getStringExtra("statusToast");
        isEditStatue = getIntent.getIntExtra("isEditStatue",-1);
        // The record comes only from the intent; no request is made on this screen.
        waterTemperatureDataModel = (WaterTemperatureDataModel) getIntent.getSerializableExtra("waterTemperatureDataModel");

        tvObtm = findViewById(R.id.tv_obtm);
        tvEntryClerk =findViewById(R.id.tv_entry_clerk);
        tvWtmprd = findViewById(R.id.tv_wtmprd);
        tvWtmprv = findViewById(R.id.tv_wtmprv);
        tvRcwtmpvt = findViewById(R.id.tv_rcwtmpvt);
        tvRcwtmprd = findViewById(R.id.tv_rcwtmprd);
        tvNt = findViewById(R.id.tv_nt);
    }

    private void initData(WaterTemperatureDataModel waterTemperatureDataModel) {
        if (waterTemperatureDataModel != null) {
            String obtm = waterTemperatureDataModel.getObtm();
            Double wtmprd = waterTemperatureDataModel.getWtmprd();
            Double wtmprv = waterTemperatureDataModel.getWtmprv();
            Double rcwtmpvt = waterTemperatureDataModel.getRcwtmpvt();
            Double rcwtmprd = waterTemperatureDataModel.getRcwtmprd();
            Double rcwtmpst = waterTemperatureDataModel.getRcwtmpst();
            String nt = waterTemperatureDataModel.getNt();
            // Timestamps longer than 16 characters are cut to minute precision, for example
            // "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm"; shorter ones are not shown.
            if (!TextUtils.isEmpty(obtm)&& obtm.length()>16) {
                String time = obtm.substring(0, 16);
                tvObtm.setText(time);
            }
            String ounm = waterTemperatureDataModel.getOunm();
            tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);//录入人
            tvWtmprd.setText(wtmprd != null ? HydroData.getT(wtmprd) + " ℃" : "-");//水温读数
            tvWtmprv.setText(wtmprv != null ? HydroData.getT(wtmprv) + " ℃" : "-");//水温面板
            tvRcwtmpvt.setText(rcwtmpvt != null ? HydroData.getVoltage(rcwtmpvt) + " V" : "-");//电压
            // A set value hides the self-measured one and is marked orange with "(设置)"; only when
            // it is absent is rcwtmprd shown in black.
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
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            //1可编辑
            if(isEditStatue == 1){
                // Only value 1 opens the edit screen; both 0 and the missing-extra default -1 fall
                // through to the toast.
                Intent intent = new Intent(mActivity,WaterTemperatureAddDataActivity.class);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("meano", meano);
                intent.putExtra("waterTemperatureDataModel", waterTemperatureDataModel);
                startActivityForResult(intent,0);
            }else {
                // The message text comes from the caller through the "statusToast" extra.
                makeToast(statusToast);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10 with a non-null record changes the screen; any other result is ignored.
        if (resultCode == 10) {
            WaterTemperatureDataModel waterTemperatureDataModel = (WaterTemperatureDataModel) data.getSerializableExtra("waterTemperatureDataModel");
            if (waterTemperatureDataModel != null) {
                this.waterTemperatureDataModel = waterTemperatureDataModel;
                isFillUI = true;
                initData(this.waterTemperatureDataModel);
            }
        }
    }



}
