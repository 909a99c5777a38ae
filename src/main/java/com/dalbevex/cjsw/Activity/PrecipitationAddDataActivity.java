/*
 * Screen for entering or editing one precipitation record of a station. It reads meano, obitmcd,
 * STCD, stnm and an optional PrecipitationDataModel from the launching Intent. It shows the
 * observation time, period precipitation, daily accumulated precipitation and equipment voltage,
 * then posts them through HydrometryServiceManager. Each numeric value is edited in its own modal
 * dialog, which updates both the TextView and a nullable Double field; submit reads only those
 * Double fields, the note box and dateStart. When a model is passed in, the form is prefilled and,
 * after a successful submit, that same model is updated and returned as the activity result.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimeMinutePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Implements both listeners so the activity itself receives the picker's selected time and every
 * field click.
 */
public class PrecipitationAddDataActivity extends BaseActivity implements FloatTimeMinutePickerView.OnDoubleTimeSelectListener,View.OnClickListener{

    private final String timeFormat = "yyyy-MM-dd HH:mm";
    private final String submitTimeFormat = "yyyy-MM-dd HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precipitation_add_data);
        // Generic title; initUI replaces it with a station-specific one when stnm is present.
        initTitlebar("降水数据录入", true);
        initUI();
        initUI();
    }
    private FloatTimeMinutePickerView timePickerView;
    TextView tvIntp,tvDaccp,tvVol,tvSubmit,tvObtm;
    EditText etNt;

    HydrometryServiceManager manager;

    Activity mActivity;
    /**
     * Observation time that gets submitted: it starts at the current whole hour, then may be
     * replaced by the edited model's OBTM or by a picker selection.
     */
    Date dateStart;
    /**
     * Null means "not entered": submit leaves the key out, and the success callback clears the
     * matching model field.
     */
    Double intpValue, daccpValue, volValue;
    /**
     * Launch extras that are passed unchanged to putOrUpdateTaskData.
     */
    String meano, obitmcd, stcd, stnm;
    /**
     * Non-null only in edit mode; it drives the prefill, the record id sent on submit and the
     * returned result.
     */
    PrecipitationDataModel precipitationDataModel;

    /**
     * Order matters: the views must be looked up and the default time set before fillUI, which
     * writes into those views and may overwrite dateStart.
     */
    private void initUI() {
        this.mActivity = this;
        manager = new HydrometryServiceManager();
        Intent getIntent = getIntent();
        this.meano = getIntent.getStringExtra("meano");
        this.obitmcd = getIntent.getStringExtra("obitmcd");
        // The station code extra uses the capitalised key STCD, unlike the other extras.
        this.stcd = getIntent.getStringExtra("STCD");
        precipitationDataModel = (PrecipitationDataModel) getIntent.getSerializableExtra("precipitationDataModel");
        this.stnm = getIntent.getStringExtra("stnm");
        if(!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm +"降水数据录入", true);
        }

        //初始化时间选择对话框
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        // Registering this routes the chosen time to onDoubleTimeSelect.
        timePickerView.setOnTimeSelectListener(this);

        tvObtm= (TextView) findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        tvIntp= (TextView) findViewById(R.id.tv_intp);
        tvIntp.setOnClickListener(this);
        tvDaccp= (TextView) findViewById(R.id.tv_daccp);
        tvDaccp.setOnClickListener(this);
        tvVol= (TextView) findViewById(R.id.tv_vol);
        tvVol.setOnClickListener(this);
        tvSubmit= (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        etNt= (EditText) findViewById(R.id.et_nt);
        //开始时间，取当前时间的整点
        Calendar c = Calendar.getInstance();
        // Minutes and seconds are zeroed in GMT+8 fields, so a GMT+8 clock reading 14:37:52 gives
        // 14:00:00.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();

        // The label shows minute precision only; the seconds kept in dateStart appear only in the
        // submitted value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);

        fillUI(precipitationDataModel);
    }

    /**
     * Does nothing for a null model, so add mode keeps the defaults set in initUI.
     */
    private void fillUI(PrecipitationDataModel dataModel) {
        if(dataModel != null){
            if(!TextUtils.isEmpty(stnm)) {
                initTitlebar(stnm +"降水数据编辑", true);
            }
            Double DACCP = dataModel.getDaccp(); //--日累计降水量(mm)
            Double INTP = dataModel.getIntp();// --时段降水量(mm)
            Double VOL = dataModel.getVol();//-- 设备电压(v)
            String NT = dataModel.getNt();//--降水描述
            String OBTM = dataModel.getObtm();// --：监测时间
            // Requires more than the 16 characters of "yyyy-MM-dd HH:mm", meaning a seconds part
            // must be present; a shorter value keeps the current-hour default.
            if(!TextUtils.isEmpty(OBTM)&&OBTM.length()>16){
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    // The first 16 characters are the minute-precision part used for the label.
                    String s = OBTM.substring(0,16);
                    // The full string is parsed with seconds; if parsing throws, the catch skips
                    // setText, so the label and dateStart both keep the default.
                    dateStart = dateFormat.parse(OBTM);
                    tvObtm.setText(s);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }


            // Only non-null values are copied; a missing value leaves the layout's initial text
            // and a null field.
            if(DACCP != null){
                tvDaccp.setText(HydroData.getP(DACCP)+" mm");
                daccpValue = DACCP;
            }
            if(INTP != null){
                tvIntp.setText(HydroData.getP(INTP)+" mm");
                intpValue = INTP;
            }
            if(VOL != null){
                tvVol.setText(HydroData.getVoltage(VOL)+" V");
                volValue = VOL;
            }

            // A null or empty note is shown as an empty box.
            etNt.setText( TextUtils.isEmpty(NT)?"":NT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_obtm:{
                // Seeds the picker with the current dateStart so it opens on the value already
                // chosen.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
            }break;
            case R.id.tv_daccp:{
                addDaccpDialog();
            }break;
            case R.id.tv_submit:{
                submit();
            }break;
            case R.id.tv_intp:{
                addIntpDialog();
            }break;
            case R.id.tv_vol:{
                addVolDialog();
            }break;
        }
    }
    /**
     * Kept in a field so the button listeners can cancel it; each click builds a new dialog.
     */
    private Dialog intpDialog;
    /**
     * Reuses the dialog_evaporation_daccp layout, relabelled for period precipitation. OK with
     * text that does not parse returns early, so the dialog stays open and nothing changes. OK
     * with empty text clears the value and restores the placeholder. OK with a valid number stores
     * the formatted value and closes the dialog. Cancel closes it without changes.
     */
    private void addIntpDialog() {
        intpDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("时段降水量");
        tv_lable1.setText("时段降水量");
        tv_lable2.setText("mm");
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        // Prefills the entry with the stored value so that pressing OK keeps it.
        if(intpValue != null){
            etValue1.setText(String.valueOf(intpValue));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        // Unparseable text such as "1.2.3" ends here, leaving the dialog open for
                        // correction.
                        return;
                    }
                    tvIntp.setText(HydroData.getP(valueNum1)+" mm");
                    String numStr = HydroData.getP(valueNum1);
                    // Parsing the formatted string back makes intpValue the same number the label
                    // shows, not the raw entry.
                    valueNum1 = Double.valueOf(numStr);
                    intpValue = valueNum1;
                    intpDialog.cancel();
                } else {
                    tvIntp.setText("点击输入时段降水量");
                    // Clearing the value means submit omits INTP and an edited model gets null.
                    intpValue = null;
                    intpDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intpDialog != null) {
                    intpDialog.cancel();
                }
            }
        });
        intpDialog.show();
        // With this off, back and outside touches do not dismiss the dialog, so only its two
        // buttons close it.
        intpDialog.setCancelable(false);
        intpDialog.setContentView(layout);
    }

    private Dialog daccpDialog;
    /**
     * Same flow as addIntpDialog, bound to tvDaccp and daccpValue with its own titles.
     */
    private void addDaccpDialog() {
        daccpDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("日累计降水量");
        tv_lable1.setText("日累计降水量");
        tv_lable2.setText("mm");
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if(daccpValue != null){
            etValue1.setText(String.valueOf(String.valueOf(daccpValue)));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    tvDaccp.setText(HydroData.getP(valueNum1)+" mm");
                    String numStr = HydroData.getP(valueNum1);
                    // Keeps daccpValue equal to the displayed, formatted number.
                    valueNum1 = Double.valueOf(numStr);
                    daccpValue = valueNum1;
                    daccpDialog.cancel();
                } else {
                    tvDaccp.setText("点击输入日累计降水量");
                    // A cleared value is left out of the submit map.
                    daccpValue = null;
                    daccpDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (daccpDialog != null) {
                    daccpDialog.cancel();
                }
            }
        });
        daccpDialog.show();
        daccpDialog.setCancelable(false);
        daccpDialog.setContentView(layout);
    }
    private Dialog volDialog;
    /**
     * Same flow again for equipment voltage, but formatted through HydroData.getVoltage with a V
     * unit.
     */
    private void addVolDialog() {
        volDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("设备电压");
        tv_lable1.setText("设备电压");
        tv_lable2.setText("V");
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if(volValue != null){
            etValue1.setText(String.valueOf(volValue));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    tvVol.setText(HydroData.getVoltage(valueNum1)+" V");
                    String numStr = HydroData.getVoltage(valueNum1);
                    // Keeps volValue equal to the number produced by getVoltage, as displayed.
                    valueNum1 = Double.valueOf(numStr);
                    volValue = valueNum1;
                    volDialog.cancel();
                } else {
                    tvVol.setText("点击录入设备电压");
                    volValue = null;
                    volDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volDialog != null) {
                    volDialog.cancel();
                }
            }
        });
        volDialog.show();
        volDialog.setCancelable(false);
        volDialog.setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open time picker; only when none is showing does it leave the
        // screen.
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
            return;
        }
        super.onBackPressed();
    }
    /**
     * Builds the map keyed by field names. OBTM is always included; INTP, DACCP, VOL and NT are
     * included only when set or non-empty. The id is an empty string in add mode or when the model
     * carries no id.
     */
    private void submit(){
        HashMap<String,Object> propertyMap = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // dateStart is set in initUI, so formatting here always has a value; it is sent with
        // seconds in GMT+8.
        String strDate = dateFormat.format(dateStart);
        propertyMap.put("OBTM",strDate);
       if(intpValue != null) {
           propertyMap.put("INTP",intpValue);
       }
        if(daccpValue != null) {
            propertyMap.put("DACCP",daccpValue);
        }
        if(volValue != null) {
            propertyMap.put("VOL",volValue);
        }
        String nt = etNt.getText().toString();
        if(!TextUtils.isEmpty(nt)) {
            propertyMap.put("NT",nt);
        }
        String idStr = "";
        if(precipitationDataModel != null){
           Integer id = precipitationDataModel.getId();
            if(id != null) {
                idStr = String.valueOf(id);
            }
        }

        putInstanceData(this.meano, idStr, this.stcd, this.obitmcd, propertyMap);

    }


    /**
     * 提交
     * @param meano
     * @param id
     * @param stcd
     * @param obitmcd
     * @param map
     */
    private void putInstanceData(String meano, String id, String stcd, String obitmcd, HashMap<String, Object> map) {
        // The callback decides the outcome: success ends the screen, while failure leaves the form
        // intact so the user can retry.
        manager.putOrUpdateTaskData(meano, id, stcd, obitmcd, map, new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("提交成功");

                Intent intent = new Intent();
                // In edit mode the model is given exactly the submitted values, with null for
                // empty numbers and "" for an empty note, so the caller can refresh its copy from
                // the returned extra.
                if(precipitationDataModel != null){
                    if(dateStart!= null){
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        String strDate = dateFormat.format(dateStart);
                        precipitationDataModel.setObtm(strDate);
                    }
                    if(intpValue != null){
                        precipitationDataModel.setIntp(intpValue);
                    }else {
                        precipitationDataModel.setIntp(null);
                    }
                    if(daccpValue != null){
                        precipitationDataModel.setDaccp(daccpValue);
                    }else {
                        precipitationDataModel.setDaccp(null);
                    }
                    if(volValue != null){
                        precipitationDataModel.setVol(volValue);
                    }else {
                        precipitationDataModel.setVol(null);
                    }
                    String nt = etNt.getText().toString();
                    if(!TextUtils.isEmpty(nt)) {
                        precipitationDataModel.setNt(nt);
                    }else {
                        precipitationDataModel.setNt("");
                    }

                    intent.putExtra("precipitationDataModel",precipitationDataModel);
                }
                // Result code 10 is set in both modes; in add mode the intent carries no extras.
                setResult(10,intent);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Shows the manager's message and keeps the activity open.
                makeToast(errorMsg);
            }
        });
    }

    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date dateStart) {
        this.dateStart = dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);
    }
}
