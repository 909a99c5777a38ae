/*
 * Shows one precipitation record for checking and works out whether it may be edited. onCreate
 * reads the intent extras, builds the check view, then starts two async requests: one loads the
 * record and one asks for edit permission. Their callbacks fill the shared fields
 * precipitationDataModel and isEditStatue. The check view's listener shows the edit button, which
 * opens PrecipitationAddDataActivity for a result. When the record changes, isFillUI is set so
 * that leaving the screen reports result 10 to the caller.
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
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

public class PrecipitationDataCheckActivity extends BaseActivity {

    TextView tvObtm;
    TextView tvEntryClerk;
    TextView tvIntp;
    TextView tvDaccp;
    TextView tvVol;
    TextView tvNt;
    TextView btnEdit;

    LinearLayout llCheckView;

    /**
     * Taken from the "id" extra, or -1 when it is absent, and sent with meano and obitmcd to load
     * the record.
     */
    int ID;
    String STCD;
    HydrometryServiceManager manager;
    HydrometryTaskManager hydrometryTaskManager;
    PrecipitationDataModel precipitationDataModel;
    HydrometryCheckView hydrometryCheckView;
    String meano;
    String obitmcd;
    /**
     * Edit permission flag: -1 when the caller sent none, 1 after the permission request succeeds,
     * 0 after it fails. Only 1 with an "OB" status shows the edit button.
     */
    int isEditStatue;
    String stnm;
    /**
     * Set once the record shown here has changed. While true, both back paths return result code
     * 10 before finishing.
     */
    Boolean isFillUI = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precipitation_data_check);
        initUI();
        initData();
        // Mirrors onKeyDown so the title-bar back button and the hardware back key report the same
        // result.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFillUI) {
                    setResult(10);
                    mActivity.finish();

                } else {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Both requests are asynchronous and can finish in either order. onActivityResult runs this
     * method again on result 100 to reload the record and the permission.
     */
    private void initData() {
        //初始化任务数据
        getTaskData();
        //获取是否能编辑
        getObPPBySOU();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
            // The back key is handled here without calling the superclass, so the result set above
            // is the one the caller receives.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        initTitlebar("降水数据校核", true);
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        // Defaults to -1 so the permission callback can tell that the caller passed no value.
        isEditStatue = getIntent.getIntExtra("isEditStatue", -1);
        STCD = getIntent.getStringExtra("STCD");
        ID = getIntent.getIntExtra("id", -1);
        stnm = getIntent.getStringExtra("stnm");
        if (!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm + "降水数据校核", true);
        }

        // Present when the screen is opened from a message. The message is marked read, and the
        // outcome of that request is ignored.
        String msgid = getIntent.getStringExtra("msgid");
        if (!TextUtils.isEmpty(msgid)) {
            isRead(msgid);
        }

        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvEntryClerk = (TextView) findViewById(R.id.tv_entry_clerk);
        tvIntp = (TextView) findViewById(R.id.tv_intp);
        tvDaccp = (TextView) findViewById(R.id.tv_daccp);
        tvVol = (TextView) findViewById(R.id.tv_vol);
        tvNt = (TextView) findViewById(R.id.tv_nt);
        btnEdit = (TextView) findViewById(R.id.btn_edit);

        // Hidden until the check view reports its status through onEditStatus.
        btnEdit.setVisibility(View.GONE);
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
        // The check view is built with meano and its layout is inserted into llCheckView before
        // initData loads it.
        hydrometryCheckView = new HydrometryCheckView(mActivity, meano);

        llCheckView.addView(hydrometryCheckView.linearLayout);
        hydrometryCheckView.initData();
        hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
            @Override
            public void onEditStatus(String mTotal) {
                // Example: isEditStatue 1 with "OB" shows the button. Value 0 or -1 with "OB", or
                // 1 with any other status, hides it. The click listener is attached again on every
                // status callback.
                if (isEditStatue == 1 && "OB".equals(mTotal)) {
                    btnEdit.setVisibility(View.VISIBLE);
                } else {
                    btnEdit.setVisibility(View.GONE);
                }
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The record may still be null if the load has not succeeded yet or
                        // failed, so the user gets a toast instead of an empty editor.
                        if(precipitationDataModel!=null){
                            Intent intentDetail = new Intent(mActivity, PrecipitationAddDataActivity.class);
                            intentDetail.putExtra("precipitationDataModel", precipitationDataModel);
                            intentDetail.putExtra("obitmcd", obitmcd);
                            intentDetail.putExtra("meano", meano);
                            intentDetail.putExtra("stnm", stnm);
                            // Request code 0 is not checked on return; only the result code
                            // decides what happens.
                            startActivityForResult(intentDetail, 0);
                        }else{
                            makeToast("暂无数据");
                        }

                    }
                });
            }

            @Override
            public void onFillUI() {
                // The check view reports it changed data, so back navigation must tell the caller
                // to refresh.
                isFillUI = true;
            }
        });

    }

    private void getTaskData() {
        // On success the record is read from the manager's precipitationDataModel field. A failure
        // leaves the views as they are.
        manager.getTaskData(meano, obitmcd, ID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                precipitationDataModel = manager.precipitationDataModel;
                fillData(precipitationDataModel);
            }

            @Override
            public void onFailure(String error_msg) {
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 carries the edited record, which replaces the current one and marks the screen
        // as changed. Result 100 reloads the record, the permission and the check view.
        if (resultCode == 10) {
            PrecipitationDataModel precipitationDataModel = (PrecipitationDataModel) data.getSerializableExtra("precipitationDataModel");
            if (precipitationDataModel != null) {
                this.precipitationDataModel = precipitationDataModel;
                isFillUI = true;
                fillData(precipitationDataModel);
            }
        } else if (resultCode == 100) {
            initData();
            hydrometryCheckView.initData();
        }
    }

    /**
     * A null record leaves every view untouched. The time is written only when it is longer than
     * 16 characters, cut to its first 16; a 19-character value loses its last 3, and shorter
     * values leave the view's old text.
     */
    private void fillData(PrecipitationDataModel precipitationDataModel) {
        if (precipitationDataModel != null) {
            String obtm = precipitationDataModel.getObtm();
            Double daccp = precipitationDataModel.getDaccp();
            Double intp = precipitationDataModel.getIntp();
            Double vol = precipitationDataModel.getVol();
            String nt = precipitationDataModel.getNt();
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                obtm = obtm.substring(0, 16);
                tvObtm.setText(obtm);
            }
            String entry_clerk = precipitationDataModel.getOunm();
            // An empty clerk name shows " - ", and empty numeric fields show "-".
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
            // Voltage is formatted by HydroData.getVoltage with a " V" suffix, and precipitation
            // values by HydroData.getP with " mm".
            tvVol.setText(vol != null ? HydroData.getVoltage(vol) + " V" : "-");
            tvNt.setText(TextUtils.isEmpty(nt) ? "" : nt);

        }
    }

    /**
     * 是否能编辑
     */
    private void getObPPBySOU() {

        // Asks whether this station and item may be edited. Success forces isEditStatue to 1 and
        // failure to 0.
        manager.getObPPBySOU(STCD, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // From -1 (no permission from the caller) the check view is reloaded so the status
                // check runs again with the new value.
                if (isEditStatue == -1) {
                    isEditStatue = 1;
                    hydrometryCheckView.initData();
                } else {
                    isEditStatue = 1;
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // Only the flag changes here. The button's visibility follows on the next
                // onEditStatus call.
                isEditStatue = 0;
            }
        });
    }


    /**
     * Both callbacks are empty, so a failed mark-as-read has no visible effect.
     */
    private void isRead(String msgid) {
        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String error_msg) {

            }
        });

    }
}
