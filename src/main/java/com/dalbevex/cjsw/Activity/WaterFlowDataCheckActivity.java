/*
 * Shows one flow-measurement record for checking and lets a permitted user open it for editing.
 * initUI reads the keys from the intent extras, binds the views and adds a HydrometryCheckView;
 * initData then asks HydrometryServiceManager for the record, which fillData renders, and for the
 * edit permission held in isEditStatue. The check view's onEditStatus callback decides whether the
 * edit button shows, using whatever isEditStatue holds when it fires. Edits come back through
 * onActivityResult, and isFillUI records that data was filled or changed, so either back path
 * returns result 10 to the caller.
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
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量数据校核
 *
 */
public class WaterFlowDataCheckActivity extends BaseActivity {

    /**
     * Both managers are created in initUI before any request is sent, so initData must run after
     * initUI, as onCreate orders it.
     */
    HydrometryTaskManager hydrometryTaskManager;
    HydrometryServiceManager manager;
    WaterFlowModel waterFlowModel;
    /**
     * Copied from the intent extras in initUI; a missing extra stays null and is passed on as null
     * to the requests and to the edit screen.
     */
    String obitmcd, meano, statusToast, STCD, stnm;
    /**
     * Task id from the "id" extra, or -1 when the caller gives none.
     */
    int ID;
    /**
     * Set when the check view reports it has filled its UI or when an edited record comes back;
     * once true, both back paths finish with result 10.
     */
    Boolean isFillUI = false;

    TextView tvObtm, tvEntryClerk, tvStartTime, tvEndTime, tvTestMethod,
            tvSectionPosition, tvSectionArea, tvWaterFlow, tvDraftWaterLevel,
            tvWaterSurfaceWidth, tvAverageFlowRate, tvQobno;
    LinearLayout llCheckView;
    HydrometryCheckView hydrometryCheckView;
    TextView btnEdit;
    /**
     * Starts from the intent extra and is overwritten with 1 or 0 once getObPPBySOU gets an
     * answer.
     */
    int isEditStatue = -1;//-1未获取到编辑状态，1可编辑，0禁止编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_flow_data_check);
        initTitlebar("流量数据校核", true);
        initUI();
        initData();
    }

    private void initUI() {
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        Intent intent = getIntent();
        obitmcd = intent.getStringExtra("obitmcd");
        meano = intent.getStringExtra("meano");
        statusToast = intent.getStringExtra("statusToast");
        STCD = intent.getStringExtra("STCD");
        isEditStatue = intent.getIntExtra("isEditStatue", -1);
        String msgid = intent.getStringExtra("msgid");
        ID = intent.getIntExtra("id", -1);
        stnm = intent.getStringExtra("stnm");

        // The station name is added to the title only when one was passed; otherwise the plain
        // title set in onCreate stays.
        if (!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm + "流量数据校核", true);
        }

        // The message id is reported through isRead only when one was given, and the outcome has
        // no effect on this screen.
        if (!TextUtils.isEmpty(msgid)) {
            isRead(msgid);
        }

        tvObtm = (TextView) this.findViewById(R.id.tv_obtm);
        tvEntryClerk = (TextView) this.findViewById(R.id.tv_entry_clerk);
        tvStartTime = (TextView) this.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) this.findViewById(R.id.tv_end_time);
        tvTestMethod = (TextView) this.findViewById(R.id.tv_test_method);
        tvSectionPosition = (TextView) this.findViewById(R.id.tv_section_position);
        tvSectionArea = (TextView) this.findViewById(R.id.tv_section_area);
        tvWaterFlow = (TextView) this.findViewById(R.id.tv_water_flow);
        tvDraftWaterLevel = (TextView) this.findViewById(R.id.tv_draft_water_level);
        tvWaterSurfaceWidth = (TextView) this.findViewById(R.id.tv_water_surface_width);
        tvAverageFlowRate = (TextView) this.findViewById(R.id.tv_average_flow_rate);
        tvQobno = (TextView) this.findViewById(R.id.tv_qobno);

        // Works like onKeyDown: result 10 only after data was filled or changed, otherwise the
        // activity finishes without setting a result.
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

        btnEdit = (TextView) this.findViewById(R.id.btn_edit);
        // Hidden until onEditStatus decides, and it stays hidden if that callback never fires.
        btnEdit.setVisibility(View.GONE);
        llCheckView = (LinearLayout) this.findViewById(R.id.ll_check_view);

        hydrometryCheckView = new HydrometryCheckView(mActivity, meano);
        llCheckView.addView(hydrometryCheckView.linearLayout);
        hydrometryCheckView.initData();
        hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
            @Override
            public void onEditStatus(String ouid) {
                // The button shows only when the permission is 1 and the reported ouid is exactly
                // "OB"; a status of -1 or 0, or any other ouid, hides it.
                if (isEditStatue == 1 && "OB".equals(ouid)) {
                    btnEdit.setVisibility(View.VISIBLE);
                } else {
                    btnEdit.setVisibility(View.GONE);
                }


                // The listener is set again on each callback; it opens the edit screen with
                // request code 0 only after getTaskData has stored a record, otherwise it shows a
                // toast.
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (waterFlowModel != null) {
                            Intent intent = new Intent(mActivity, WaterFlowAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            intent.putExtra("STCD", STCD);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("waterFlowModel", waterFlowModel);//编辑的时候赋值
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

    private void initData() { //获取任务数据和编辑状态
        getTaskData();
        getObPPBySOU();
    }

    private void getTaskData() {//获取任务数据
        manager.getTaskData(meano, obitmcd, ID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The record is read from manager.waterFlowModel, so the manager must set that
                // field before calling onSuccess; on failure waterFlowModel stays null and the
                // fields stay empty.
                waterFlowModel = manager.waterFlowModel;
                fillData(waterFlowModel);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Each field shows " - " when its value is null, or empty for strings; numbers go through a
     * HydroData formatter and get a unit suffix, for example q followed by " m³/s".
     */
    private void fillData(WaterFlowModel waterFlowModel) {
        String obtm = waterFlowModel.getObtm();
        String msqbgtm = waterFlowModel.getMsqbgtm();
        String msqedtm = waterFlowModel.getMsqedtm();
        Double q = waterFlowModel.getQ();
        Double bsggz = waterFlowModel.getBsggz();
        String xsqlc = waterFlowModel.getXsqlc();
        Double tpwd = waterFlowModel.getTpwd();
        Double xstta = waterFlowModel.getXstta();
        String msqmt = waterFlowModel.getMsqmt();
        Double xsavv = waterFlowModel.getXsavv();
        Integer  qobno = waterFlowModel.getQobno();

        // The observation time goes through HydroData.dateTimeFormat, while the start and end
        // times use strToDateFormat below.
        tvObtm.setText(HydroData.dateTimeFormat(obtm));
        tvStartTime.setText(strToDateFormat(msqbgtm));
        tvEndTime.setText(strToDateFormat(msqedtm));
        tvTestMethod.setText(TextUtils.isEmpty(msqmt) ? " - " : msqmt);
        tvSectionPosition.setText(TextUtils.isEmpty(xsqlc) ? " - " : xsqlc);

        String ounm = waterFlowModel.getOunm();
        tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);

        if (qobno != null) {
            tvQobno.setText(String.valueOf(qobno));
        } else {
            tvQobno.setText(" - ");
        }

        if (xstta != null) {
            tvSectionArea.setText(HydroData.getAArea(xstta) + " ㎡");
        } else {
            tvSectionArea.setText(" - ");
        }

        if (q != null) {
            tvWaterFlow.setText(HydroData.getQFormat(q) + " m³/s");
        } else {
            tvWaterFlow.setText(" - ");
        }

        if (bsggz != null) {
            tvDraftWaterLevel.setText(HydroData.getDZ(bsggz) + " m");
        } else {
            tvDraftWaterLevel.setText(" - ");
        }

        if (tpwd != null) {
            tvWaterSurfaceWidth.setText(HydroData.getWSWidth(tpwd) + " m");
        } else {
            tvWaterSurfaceWidth.setText(" - ");
        }

        if (xsavv != null) {
            tvAverageFlowRate.setText(HydroData.getQS(xsavv) + " m/s");
        } else {
            tvAverageFlowRate.setText(" - ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 carries the edited record, result 100 reloads the task data, the permission
        // and the check view, and any other code is ignored.
        if(resultCode == 10) {
            WaterFlowModel waterFlowModel = (WaterFlowModel) data.getSerializableExtra("waterFlowModel");
            if (waterFlowModel != null) {
                this.waterFlowModel = waterFlowModel;
                // Recording the change makes the later back press return 10, so the caller knows
                // to refresh.
                isFillUI = true;
                fillData(waterFlowModel);
            }
        }else if(resultCode == 100){
            initData();
            hydrometryCheckView.initData();
        }
    }

    //返回时若数据已更新则回传结果
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the title bar button; other keys go to
        // BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses strictly as seconds-precision text and reformats it without seconds; with lenient
     * off, a month of 13 or an hour of 25 throws instead of rolling over, and any exception,
     * including on null input, leaves " - ".
     */
    public static String strToDateFormat(String strDate) {
        String time = " - ";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setLenient(false);
            Date newDate = formatter.parse(strDate);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = formatter1.format(newDate);
        } catch (Exception e) {
        }
        return time;
    }

    private void getObPPBySOU() {
        manager.getObPPBySOU(STCD, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Success grants editing and any failure forbids it. This result overrides the
                // value passed in the intent. If the caller gave no permission (-1), the check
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
                // Failure only sets 0 and does not reload the check view, so the button keeps the
                // visibility it already had until onEditStatus runs again.
                isEditStatue = 0;
            }
        });
    }

    /**
     * Passes msgid to hydrometryTaskManager.isRead; both outcomes are ignored.
     */
    private void isRead(String msgid) {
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
