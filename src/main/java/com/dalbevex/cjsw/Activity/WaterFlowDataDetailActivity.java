/*
 * Shows a flow-measurement record that the caller passes in the intent and offers an edit button
 * in the title bar. No request is sent: initUI reads the extras, binds the text views and renders
 * the model through initData. Editing opens WaterFlowAddDataActivity only when the caller passed
 * an isEditStatue of 1, and otherwise shows the caller's statusToast. A result of 10 from the edit
 * screen replaces the model and sets isFillUI, so either back path then returns 10 to the caller.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量数据详情
 */

public class WaterFlowDataDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied from the extras; statusToast is the message shown when editing is refused.
     */
    String obitmcd, meano, statusToast;
    /**
     * Must arrive in the intent as a WaterFlowModel, because initData and the edit click read it
     * without checking for null.
     */
    WaterFlowModel waterFlowModel;
    Boolean isFillUI = false;
    /**
     * Only the intent sets this value, so the caller alone decides whether editing is allowed.
     */
    int isEditStatue = -1;//-1未获取到编辑状态，1可编辑，0禁止编辑

    TextView tvObtm, tvEntryClerk, tvStartTime, tvEndTime, tvTestMethod,
            tvSectionPosition, tvSectionArea, tvWaterFlow, tvDraftWaterLevel,
            tvWaterSurfaceWidth, tvAverageFlowRate, tvQobno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_flow_data_detail);
        initTitlebar("流量数据详情", true);
        // The activity itself is the click listener, and onClick picks out the right button by
        // comparing it with btnTitlebarRight.
        setTitlebarRightButton("编辑", this);
        initUI();
    }

    private void initUI() {
        Intent intent = getIntent();
        waterFlowModel = (WaterFlowModel) intent.getSerializableExtra("waterFlowModel");
        obitmcd = intent.getStringExtra("obitmcd");
        meano = intent.getStringExtra("meano");
        statusToast = intent.getStringExtra("statusToast");
        isEditStatue = intent.getIntExtra("isEditStatue", -1);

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

        // The fields are rendered once from the intent's model and again only when the edit screen
        // returns result 10.
        initData(waterFlowModel);

        // Result 10 is set only after an edit came back, otherwise the activity finishes without
        // setting a result.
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
     * Null numbers and null or empty strings show " - "; numbers go through a HydroData formatter
     * and get a unit suffix.
     */
    private void initData(WaterFlowModel waterFlowModel) {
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
        Integer qobno = waterFlowModel.getQobno();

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
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            // Only a status of exactly 1 opens the editor; -1, meaning none passed, and 0 both
            // show statusToast instead.
            if (isEditStatue == 1){
                String stcd = waterFlowModel.getStcd();
                Intent intent = new Intent(mActivity, WaterFlowAddDataActivity.class);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("meano", meano);
                // The extra key here is lowercase "stcd", and its value comes from the model, not
                // from the intent.
                intent.putExtra("stcd", stcd);
                intent.putExtra("waterFlowModel", waterFlowModel);
                // Request code 0; onActivityResult looks only at the result code.
                startActivityForResult(intent, 0);
            }else {
                makeToast(statusToast);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10 carrying a non-null model updates the screen; any other result is
        // ignored.
        if(resultCode == 10){
            WaterFlowModel waterFlowModel = (WaterFlowModel) data.getSerializableExtra("waterFlowModel");
            if (waterFlowModel != null) {
                this.waterFlowModel = waterFlowModel;
                isFillUI = true;
                initData(waterFlowModel);
            }
        }

    }

    //返回时若数据已修改则回传结果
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
     * Strict parse of seconds-precision text, output without seconds; null or malformed input, or
     * an out-of-range field such as minute 61, returns " - ".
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
}
