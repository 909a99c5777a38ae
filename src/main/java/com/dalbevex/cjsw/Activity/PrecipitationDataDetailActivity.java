/*
 * Displays one precipitation record passed in the intent and lets the title bar's right button
 * open the editor. The record, the permission flag and the denial message all come from intent
 * extras. isEditStatue 1 opens PrecipitationAddDataActivity with the record; any other value shows
 * statusToast. An edited record returned with result 10 replaces the shown one and sets isFillUI.
 * From then on, back navigation returns result 10 to the caller.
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
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

public class PrecipitationDataDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvObtm;
    TextView tvEntryClerk;
    TextView tvIntp;
    TextView tvDaccp;
    TextView tvVol;
    TextView tvNt;
    String meano;
    String obitmcd;
    /**
     * 是否可编辑
     */
    int isEditStatue;
    /**
     * Message shown when editing is refused. It may be null if the caller did not send it.
     */
    String statusToast;
    PrecipitationDataModel precipitationDataModel;
    /**
     * Set in onCreate before initUI. Used as the context for the editor intent and to finish the
     * screen.
     */
    Activity mActivity;

    /**
     * True once the editor has returned a changed record. Both back paths then send result 10.
     */
    Boolean isFillUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precipitation_data_detail);
        mActivity = this;
        initUI();
        // Fills the views from the record read in initUI. A missing extra leaves them empty.
        initData(precipitationDataModel);
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back handling as onKeyDown, so both exits report the edit the same way.
                if(isFillUI){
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
            if(isFillUI){
                setResult(10);
                mActivity.finish();
            }else{
                mActivity.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 初始化控件
     */
    private void initUI() {
        initTitlebar("降水数据", true);
        // This activity is the click listener; onClick tells the right button apart by comparing
        // it with btnTitlebarRight.
        setTitlebarRightButton("编辑", this);

        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        statusToast = getIntent.getStringExtra("statusToast");
        // -1 when absent, and only 1 permits editing.
        isEditStatue = getIntent.getIntExtra("isEditStatue", -1);
        precipitationDataModel = (PrecipitationDataModel) getIntent.getSerializableExtra("precipitationDataModel");

        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvEntryClerk = (TextView) findViewById(R.id.tv_entry_clerk);
        tvIntp = (TextView) findViewById(R.id.tv_intp);
        tvDaccp = (TextView) findViewById(R.id.tv_daccp);
        tvVol = (TextView) findViewById(R.id.tv_vol);
        tvNt = (TextView) findViewById(R.id.tv_nt);


    }

    private void initData(PrecipitationDataModel precipitationDataModel) {
        if(precipitationDataModel!=null){
            String obtm = precipitationDataModel.getObtm();
            Double daccp = precipitationDataModel.getDaccp();
            Double intp = precipitationDataModel.getIntp();
            Double vol = precipitationDataModel.getVol();
            String nt = precipitationDataModel.getNt();
            // The time is shown only when longer than 16 characters, trimmed to its first 16.
            // Shorter values leave the view unchanged.
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                obtm = obtm.substring(0, 16);
                tvObtm.setText(obtm);
            }
            String entry_clerk = precipitationDataModel.getOunm();
            tvEntryClerk.setText(TextUtils.isEmpty(entry_clerk) ? " - " : entry_clerk);
            if (intp != null) {
                tvIntp.setText(HydroData.getP(intp) + " mm");
            } else {
                tvIntp.setText("-");
            }
            if (daccp != null) {
                tvDaccp.setText(HydroData.getP(daccp) + " mm");
            } else {
                tvDaccp.setText("-");
            }
            tvVol.setText(vol != null ? HydroData.getVoltage(vol) + " V" : "-");
            tvNt.setText(TextUtils.isEmpty(nt) ? "" : nt);

        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            // Any value other than 1, including the -1 default, ends in the toast.
            if (isEditStatue == 1) {
                Intent intentDetail = new Intent(mActivity, PrecipitationAddDataActivity.class);
                // The current record goes to the editor so it starts from these values.
                intentDetail.putExtra("precipitationDataModel",precipitationDataModel);
                intentDetail.putExtra("obitmcd", obitmcd);
                intentDetail.putExtra("meano", meano);
                startActivityForResult(intentDetail, 0);
            } else {
                makeToast(statusToast);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10 is handled. It must carry the edited record, which replaces the shown one
        // and redraws the views.
        if (resultCode == 10) {
            PrecipitationDataModel precipitationDataModel = (PrecipitationDataModel) data.getSerializableExtra("precipitationDataModel");
            if (precipitationDataModel != null) {
                this.precipitationDataModel = precipitationDataModel;
                isFillUI = true;
               initData(precipitationDataModel);
            }
        }
    }
}
