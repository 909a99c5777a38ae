/*
 * Shows one evaporation record for checking and controls whether it can be edited. Intent extras
 * supply the keys. getTaskData fetches the record through HydrometryServiceManager, and fillData
 * writes it into the text views, while getObPPBySOU sets the edit right held in isEditStatue. The
 * embedded HydrometryCheckView reports the record status through onEditStatus, which shows the
 * title-bar edit button only when the edit right is 1 and the status is OB; that button opens
 * EvaporationAddDataActivity. Once isFillUI is set, both back paths finish with result 10 instead
 * of the default result.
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
import com.dalbevex.cjsw.Model.EvaporationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

public class EvaporationDataCheckActivity extends BaseActivity implements View.OnClickListener {
    TextView tvObtm;
    TextView tvEntryClerk;
    TextView tvAdbwh;
    TextView tvAdbwh1;
    TextView tvAdbwh2;
    TextView tvDe;
    TextView tvHe;
    TextView tvAdawh;
    TextView tvAdawh1;
    TextView tvAdawh2;
    TextView tvDaccp;
    TextView tvDw;
    TextView tvDwdp;
    TextView tvOvf;
    TextView tvOvfdp;
    TextView tvNt;
    LinearLayout llCheckView;
    String obitmcd;
    String meano;
    String STCD;
    String stnm;
    HydrometryCheckView hydrometryCheckView;
    EvaporationDataModel evaporationDataModel;
    /**
     * Record id from the "id" extra, -1 when absent, passed unchanged to getTaskData.
     */
    int ID;
    /**
     * Edit right: -1 when the caller sent none, then 1 after getObPPBySOU succeeds or 0 after it
     * fails. Only 1 lets onEditStatus show the edit button.
     */
    int isEditStatue;
    HydrometryServiceManager manager;
    String statusToast;
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Becomes true once the check view reports onFillUI or an edited record comes back, and then
     * decides the result code set on back.
     */
    boolean isFillUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_data_check);
        initTitlebar("蒸发数据校核", true);
        initUI();
        initData();
        // The title-bar back button and the hardware back key in onKeyDown share one rule, so a
        // change to the result code must be made in both places.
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
     * Runs again on result 100, so it must stay repeatable: it refetches the record and rechecks
     * the edit right.
     */
    private void initData() {
        getTaskData(); //渲染原始数据
        getObPPBySOU();//判断权限
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns false after finishing. Every other key is
        // passed to super.
        boolean is = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            is = false;
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
        } else {
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

    /**
     * Left empty because onEditStatus replaces the edit button's listener. A View holds one click
     * listener, so this handler does not receive edit taps after that.
     */
    @Override
    public void onClick(View v) {

    }

    private void initUI() {
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        isEditStatue = getIntent.getIntExtra("isEditStatue", -1);
        STCD = getIntent.getStringExtra("STCD");
        ID = getIntent.getIntExtra("id", -1);
        // The passed-in record is the fallback that the edit button uses until getTaskData
        // succeeds and replaces it.
        evaporationDataModel = (EvaporationDataModel) getIntent.getSerializableExtra("EvaporationDataModel");
        String msgid = getIntent.getStringExtra("msgid");
        stnm = getIntent.getStringExtra("stnm");
        if (!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm + "蒸发数据校核", true);
        }
        if (!TextUtils.isEmpty(msgid)) {
            //设置为已读
            isRead(msgid);
        }
        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvEntryClerk = (TextView) findViewById(R.id.tv_entry_clerk);
        tvAdbwh = (TextView) findViewById(R.id.tv_adbwh);
        tvAdbwh1 = (TextView) findViewById(R.id.tv_adbwh1);
        tvAdbwh2 = (TextView) findViewById(R.id.tv_adbwh2);
        tvDe = (TextView) findViewById(R.id.tv_de);
        tvHe = (TextView) findViewById(R.id.tv_he);
        tvAdawh = (TextView) findViewById(R.id.tv_adawh);
        tvAdawh1 = (TextView) findViewById(R.id.tv_adawh1);
        tvAdawh2 = (TextView) findViewById(R.id.tv_adawh2);
        tvDaccp = (TextView) findViewById(R.id.tv_daccp);
        tvDw = (TextView) findViewById(R.id.tv_dw);
        tvDwdp = (TextView) findViewById(R.id.tv_dwdp);
        tvOvf = (TextView) findViewById(R.id.tv_ovf);
        tvOvfdp = (TextView) findViewById(R.id.tv_ovfdp);
        tvNt = (TextView) findViewById(R.id.tv_nt);
        setTitlebarRightButton("编辑", this);
        // Hidden from the start, so nothing can be edited until the check view reports a status
        // that onEditStatus accepts.
        btnTitlebarRight.setVisibility(View.GONE);
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
        // The check view is built with meano and attached before initData, so its callbacks find
        // the layout already in place.
        hydrometryCheckView = new HydrometryCheckView(mActivity, meano);
        llCheckView.addView(hydrometryCheckView.linearLayout);
        hydrometryCheckView.initData();
        hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
            @Override
            public void onEditStatus(String status) {
                // 仅在有编辑权限且状态为 OB 时显示编辑按钮
                if (isEditStatue == 1 && "OB".equals(status)) {
                    btnTitlebarRight.setVisibility(View.VISIBLE);
                } else {
                    btnTitlebarRight.setVisibility(View.GONE);
                }
                //去编辑
                btnTitlebarRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (evaporationDataModel != null) {
                            Intent intent = new Intent(mActivity, EvaporationAddDataActivity.class);
                            intent.putExtra("evaporationDataModel", evaporationDataModel);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            intent.putExtra("stnm", stnm);
                            // Request code 0. onActivityResult branches on the result code alone.
                            startActivityForResult(intent, 0);
                        } else {
                            makeToast("暂无数据");
                        }
                    }
                });
            }

            @Override
            public void onFillUI() {
                isFillUI = true;
            }
        });
    }

    /**
     * 获取任务数据
     */
    private void getTaskData() {
        manager.getTaskData(meano, obitmcd, ID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The fetched record is read from the manager's field after success. On failure
                // the previous record and the views stay as they are.
                evaporationDataModel = manager.evaporationDataModel;
                fillData(evaporationDataModel);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 expects the edited record under the "evaporationDataModel" extra. A null
        // record leaves the display unchanged.
        if (resultCode == 10) {
            EvaporationDataModel dataModel = (EvaporationDataModel) data.getSerializableExtra("evaporationDataModel");
            if (dataModel != null) {
                evaporationDataModel = dataModel;
                isFillUI = true;
                fillData(evaporationDataModel); //刷新数据显示
            }
        } else if (resultCode == 100) {
            initData();
            hydrometryCheckView.initData();
        }
    }

    private void fillData(EvaporationDataModel evaporationDataModel) {
        String obtm = evaporationDataModel.getObtm();
        // The text is cut to its first 16 characters only when it is longer. For example, a
        // 19-character value keeps 16. A value of 16 characters or fewer leaves the view with
        // whatever text it already had.
        if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
            String substring = obtm.substring(0, 16);
            tvObtm.setText(substring);
        }
        String ounm = evaporationDataModel.getOunm();
        tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);
        Double adbwh1 = evaporationDataModel.getAdbwh1();
        Double adbwh2 = evaporationDataModel.getAdbwh2();
        tvAdbwh1.setText(adbwh1 != null ? HydroData.getH(adbwh1) + " mm" : "-");
        tvAdbwh2.setText(adbwh2 != null ? HydroData.getH(adbwh2) + " mm" : "-");
        // The average is shown only when both readings exist. For example, 10.2 and 10.4 give
        // 10.3, formatted by HydroData.getH. With either reading missing, "-" is shown.
        if (adbwh1 != null && adbwh2 != null) {
            double adbwhAvg = (adbwh1 + adbwh2) / 2;
            tvAdbwh.setText(HydroData.getH(adbwhAvg) + " mm");
        } else {
            tvAdbwh.setText("-");
        }
        Double de = evaporationDataModel.getDe();
        tvDe.setText(de != null ? HydroData.getH(de) + " mm" : "-");
        Double he = evaporationDataModel.getHe();
        tvHe.setText(he != null ? HydroData.getH(he) + " mm" : "-");
        Double adawh1 = evaporationDataModel.getAdawh1();
        Double adawh2 = evaporationDataModel.getAdawh2();
        tvAdawh1.setText(adawh1 != null ? HydroData.getH(adawh1) + " mm" : "-");
        tvAdawh2.setText(adawh2 != null ? HydroData.getH(adawh2) + " mm" : "-");
        if (adawh1 != null && adawh2 != null) {
            double adawhAvg = (adawh1 + adawh2) / 2;
            tvAdawh.setText(HydroData.getH(adawhAvg) + " mm");
        } else {
            tvAdawh.setText("-");
        }
        Double intp = evaporationDataModel.getIntp();
        tvDaccp.setText(intp != null ? HydroData.getH(intp) + " mm" : "-");
        Double dw = evaporationDataModel.getDw();
        // The dw and ovf values carry a cm³ suffix, while the other numeric fields carry mm.
        tvDw.setText(dw != null ? HydroData.getH(dw) + " cm³" : "-");
        Double dwdp = evaporationDataModel.getDwdp();
        tvDwdp.setText(dwdp != null ? HydroData.getH(dwdp) + " mm" : "-");
        Double ovf = evaporationDataModel.getOvf();
        tvOvf.setText(ovf != null ? HydroData.getH(ovf) + " cm³" : "-");
        Double ovfdp = evaporationDataModel.getOvfdp();
        tvOvfdp.setText(ovfdp != null ? HydroData.getH(ovfdp) + " mm" : "-");
        String nt = evaporationDataModel.getNt();
        tvNt.setText(TextUtils.isEmpty(nt) ? "" : nt);
    }

    /**
     * This result also affects the check view: the first success after -1 triggers a reload so
     * that onEditStatus runs again.
     */
    private void getObPPBySOU() {
        manager.getObPPBySOU(STCD, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Success grants edit rights (1). Any failure revokes them (0). From -1 the check
                // view is reloaded so the status check runs again with the new value.
                if (isEditStatue == -1) {
                    isEditStatue = 1;
                    hydrometryCheckView.initData();
                } else {
                    isEditStatue = 1;
                }
            }

            @Override
            public void onFailure(String msg) {
                isEditStatue = 0;
            }
        });
    }

    /**
     * 将消息状态设为已读(单条)
     */
    private void isRead(String msgid) {
        // The result is ignored both ways. A failed mark-as-read does not affect the screen.
        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
