/*
 * Shows every field of one water-level record and lets an authorised user open it for editing.
 * initUI reads the Intent extras and binds the TextViews, then initData turns the record into
 * display text. It also builds a map from instrument code to the matching value in apelDataList to
 * show the upstream and downstream levels. When the editor returns result code 10 with an updated
 * record, the screen redraws and sets isFillUI. Leaving afterwards also returns code 10, so the
 * list screen reloads.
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
import com.dalbevex.cjsw.Model.ApelDataModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WaterLevelDataDetailActivity extends BaseActivity implements View.OnClickListener {
    ArrayList<ApelDataModel> apelDataList;
    WaterLevelDataModel waterLevelDataModel;
    String STCD;
    /**
     * Edit permission flag from the caller; only the value 1 lets the title-bar button open the
     * editor, and the default -1 (extra absent) counts as not allowed.
     */
    int isEditStatue;
    Activity mActivity;
    String meano;
    String obitmcd;
    /**
     * Message shown instead of opening the editor when isEditStatue is not 1.
     */
    String statusToast;
    /**
     * Set once an edited record has come back from the editor; decides whether leaving this screen
     * reports result code 10 to the caller.
     */
    Boolean isFillUI = false;

    TextView tvObtm;
    TextView tvEntryClerk;
    TextView tvGgcd;
    TextView tvAltitude;
    TextView tvGgatrd;
    TextView tvGgcd2;
    TextView tvAltitude2;
    TextView tvGgatrd2;
    TextView tvZ;
    TextView tvWindinfo;
    TextView tvOtairp;
    TextView tvClairp;
    TextView tvRczrd;
    TextView tvVol;
    TextView tvNt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_level_data_detail);

        // initUI must run first: it fills waterLevelDataModel and apelDataList from the Intent and
        // binds the views that initData writes into.
        initUI();
        initData(waterLevelDataModel);

        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar back and the hardware back key share this rule: report 10 only if the
                // record changed here, so the list reloads only when needed.
                if (isFillUI) {
                    setResult(10);
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns false after finishing; every other key goes to
        // the superclass.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    private void initUI() {
        initTitlebar("水位数据", true);
        setTitlebarRightButton("编辑", this);

        mActivity = this;

        // The Intent must carry waterLevelDataModel and apelDataList, because initData reads both
        // without a null check.
        Intent intent = getIntent();
        meano = intent.getStringExtra("meano");
        obitmcd = intent.getStringExtra("obitmcd");
        STCD = intent.getStringExtra("STCD");
        statusToast = intent.getStringExtra("statusToast");
        isEditStatue = intent.getIntExtra("isEditStatue", -1);
        waterLevelDataModel = (WaterLevelDataModel) intent.getSerializableExtra("waterLevelDataModel");
        apelDataList = (ArrayList<ApelDataModel>) intent.getSerializableExtra("apelDataList");

        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvEntryClerk = (TextView) findViewById(R.id.tv_entry_clerk);
        tvGgcd = (TextView) findViewById(R.id.tv_ggcd);
        tvAltitude = (TextView) findViewById(R.id.tv_altitude);
        tvGgatrd = (TextView) findViewById(R.id.tv_ggatrd);
        tvGgcd2 = (TextView) findViewById(R.id.tv_ggcd2);
        tvAltitude2 = (TextView) findViewById(R.id.tv_altitude2);
        tvGgatrd2 = (TextView) findViewById(R.id.tv_ggatrd2);
        tvZ = (TextView) findViewById(R.id.tv_z);
        tvWindinfo = (TextView) findViewById(R.id.tv_windinfo);
        tvOtairp = (TextView) findViewById(R.id.tv_otairp);
        tvClairp = (TextView) findViewById(R.id.tv_clairp);
        tvRczrd = (TextView) findViewById(R.id.tv_rczrd);
        tvVol = (TextView) findViewById(R.id.tv_vol);
        tvNt = (TextView) findViewById(R.id.tv_nt);
    }

    /**
     * Fills every view from the given record. It runs once at start and again after an edit, so
     * each field is written on every call.
     */
    private void initData(WaterLevelDataModel waterLevelDataModel) {
        // Maps instrument code to its value; entries with an empty code or a null value are
        // skipped, and a repeated code keeps the last entry.
        HashMap<String, Double> map = new HashMap<>();
        for (ApelDataModel m : apelDataList) {
            String ggcd = m.getGgcd();
            Double apel = m.getApel();
            if (!TextUtils.isEmpty(ggcd) && apel != null) {
                map.put(ggcd, apel);
            }
        }

        //获取数据
        String obtm = waterLevelDataModel.getObtm();
        Integer wndpwr = waterLevelDataModel.getWndpwr();
        String wnddir = waterLevelDataModel.getWnddir();
        Integer dgud = waterLevelDataModel.getDgud();
        String ggcd1 = waterLevelDataModel.getGgcd1();
        Double ggatrd1 = waterLevelDataModel.getGgatrd1();
        String ggcd2 = waterLevelDataModel.getGgcd2();
        Double ggatrd2 = waterLevelDataModel.getGgatrd2();
        Double z = waterLevelDataModel.getZ();
        Double otairp = waterLevelDataModel.getOtairp();
        Double clairp = waterLevelDataModel.getClairp();
        Double rczrd = waterLevelDataModel.getRczrd();
        Double rczst = waterLevelDataModel.getRczst();
        Double vol = waterLevelDataModel.getVol();
        String nt = waterLevelDataModel.getNt();

        //观测时间
        if(!TextUtils.isEmpty(obtm) && obtm.length()>16) {
            obtm = obtm.substring(0, 16);
            tvObtm.setText(obtm);
        }

        //录入人
        String ounm = waterLevelDataModel.getOunm();
        tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);

        //上游观测仪器代码
        if (!TextUtils.isEmpty(ggcd1)) {
            String ggcdStr = ggcd1.trim();
            tvGgcd.setText(ggcdStr);
        } else {
            tvGgcd.setText("-");
        }
        //上游若直读水尺读数
        tvGgatrd.setText(ggatrd1 != null ? HydroData.getZ(ggatrd1) + " m" : "-");
        //上游水位
        Double altitude = map.get(ggcd1);
        tvAltitude.setText(altitude != null ? HydroData.getZ(altitude) + " m" : "-");
        //下游观测仪器代码
        if (!TextUtils.isEmpty(ggcd2)) {
            String ggcdStr2 = ggcd2.trim();
            tvGgcd2.setText(ggcdStr2);
        } else {
            tvGgcd2.setText("-");
        }
        //下游直读水尺读数
        tvGgatrd2.setText(ggatrd2 != null ? HydroData.getZ(ggatrd2) + " m" : "-");
        //下游水位
        Double altitude2 = map.get(ggcd2);
        tvAltitude2.setText(altitude2 != null ? HydroData.getZ(altitude2) + " m" : "-");
        //水位
        tvZ.setText(z != null ? HydroData.getZ(z) + " m" : "-");

        //风信息
        String windInfo = "";
        // All three parts are needed; Integer + String concatenates, so power 3, direction "N" and
        // dgud 2 give "3N2".
        if (wndpwr != null && dgud != null && !TextUtils.isEmpty(wnddir)) {
            windInfo = wndpwr + wnddir + dgud;
        }
        tvWindinfo.setText(TextUtils.isEmpty(windInfo) ? "-" : windInfo);

        //观测场气压
        tvOtairp.setText(otairp != null ? HydroData.getPressure(otairp) + " KPa" : "-");
        //测井气压
        tvClairp.setText(clairp != null ? HydroData.getPressure(clairp) + " KPa" : "-");
        //测井水尺读数
        if (rczrd != null) {
            tvRczrd.setText(HydroData.getZ(rczrd) + " m");
        } else if (rczst != null) {
            tvRczrd.setText(HydroData.getZ(rczst) + " m(设置)");
            tvRczrd.setTextColor(getResources().getColor(R.color.gold));
        } else {
            tvRczrd.setText("-");
        }
        //电源电压
        tvVol.setText((vol != null ? HydroData.getVoltage(vol) + " V"  : "-"));
        //备注
        tvNt.setText(TextUtils.isEmpty(nt) ? "" : nt);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar right button is handled; the editor gets the current record plus the
        // context extras it needs to save it.
        if (v == btnTitlebarRight) {
            if (isEditStatue == 1) {
                Intent intent = new Intent(mActivity, WaterLevelAddDataActivity.class);
                intent.putExtra("apelDataList", apelDataList);
                intent.putExtra("waterLevelDataModel", waterLevelDataModel);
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
        // Only code 10 with a non-null record triggers a redraw; other results leave the screen
        // unchanged.
        if (resultCode == 10) {
            WaterLevelDataModel m = (WaterLevelDataModel) data.getSerializableExtra("waterLevelDataModel");
            if (m != null) {
                waterLevelDataModel = m;
                isFillUI = true;
                initData(m);
            }
        }
    }
}
