/*
 * Lets a user enter or edit one water temperature record for a station and upload it through
 * HydrometryServiceManager. Station identifiers and an optional existing WaterTemperatureDataModel
 * come in the launching Intent. initUI reads them and wires the views, and fillUI copies an
 * existing record into the labels and the nullable Double fields. Each value label opens its own
 * numeric dialog whose OK button writes the parsed number into the matching field, and the time
 * label opens a picker that replaces dateStart. submit turns the fields into a map of the non-null
 * values, and on success the caller gets result code 10 with the updated model.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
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
 * Acts as its own click listener for every tappable view and as the time picker's listener, so all
 * user actions arrive at onClick or onDoubleTimeSelect.
 */
public class WaterTemperatureAddDataActivity extends BaseActivity implements View.OnClickListener, FloatTimeMinutePickerView.OnDoubleTimeSelectListener {
    Activity mActivity;
    String meano;
    String obitmcd;
    String stcd;
    String stnm;
    /**
     * Observation time to submit. It starts as the current hour in GMT+8 and is replaced by an
     * existing record's time or by the picker.
     */
    Date dateStart;
    HydrometryServiceManager manager;
    private FloatTimeMinutePickerView timePickerView;
    ScrollView mScrollView;
    /**
     * Rebuilt as a new map on each submit, so values from an earlier attempt never carry over.
     */
    HashMap<String,Object> propertyMap;
    /**
     * Display format for tvObtm, which drops seconds; submitTimeFormat keeps them for the upload
     * and the returned model.
     */
    private final String  timeFormat = "yyyy-MM-dd HH:mm";
    private final String  submitTimeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Each value dialog is recreated on every tap and kept here so its OK and cancel listeners can
     * close it.
     */
    private Dialog wtmprdDialog;
    private Dialog wtmprvDialog;
    private Dialog rcwtmpvtDialog;
    Dialog rcwtmprdDialog;
    /**
     * Record being edited, or null for a new entry. Its presence changes the title, fills the
     * form, supplies the id sent with the upload and decides whether a model is returned on
     * success.
     */
    WaterTemperatureDataModel waterTemperatureDataModel;
    /**
     * Values to submit; null means not entered. The dialogs store each number after passing it
     * through the same HydroData formatting used for its label, so the submitted value matches the
     * displayed text. rcwtmprdValue and rcwtmpstValue are two modes of one reading, and the
     * reading dialog's OK leaves at most one of them non-null.
     */
    Double wtmprdValue;
    Double wtmprvValue;
    Double rcwtmpvtValue;
    Double rcwtmprdValue;
    Double rcwtmpstValue;
    
    TextView tvObtm;
    TextView tvWtmprd;
    TextView tvWtmprv;
    TextView tvRcwtmpvt;
    TextView tvRcwtmprd;
    EditText etNt;
    TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_temperature_add_data);
        // Default title. initUI replaces it when a station name is passed, and fillUI replaces it
        // again when an existing record is being edited.
        initTitlebar("水温数据录入", true);
        initUI();
        initData();
    }

    private void initUI() {
        // Reads meano, obitmcd, STCD (uppercase key), stnm and the optional model. Missing string
        // extras stay null and are passed to the upload as they are.
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        stcd = getIntent.getStringExtra("STCD");
        stnm = getIntent.getStringExtra("stnm");
        if(!TextUtils.isEmpty(stnm)){
            initTitlebar(stnm+"水温数据录入", true);
        }
        waterTemperatureDataModel = (WaterTemperatureDataModel)getIntent.getSerializableExtra("waterTemperatureDataModel");
        mScrollView = (ScrollView) findViewById(R.id.sv_scrollView);
        mActivity = this;
        manager = new HydrometryServiceManager();

        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        tvWtmprd = (TextView) findViewById(R.id.tv_wtmprd);
        tvWtmprd.setOnClickListener(this);
        tvWtmprv = (TextView) findViewById(R.id.tv_wtmprv);
        tvWtmprv.setOnClickListener(this);
        tvRcwtmpvt = (TextView) findViewById(R.id.tv_rcwtmpvt);
        tvRcwtmpvt.setOnClickListener(this);
        tvRcwtmprd = (TextView) findViewById(R.id.tv_rcwtmprd);
        tvRcwtmprd.setOnClickListener(this);
        // A single picker instance is reused. onClick seeds it with dateStart before each showing,
        // and onDoubleTimeSelect receives the chosen time.
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        etNt = (EditText) findViewById(R.id.et_nt);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        // Default observation time is now in GMT+8 with minutes and seconds set to zero. A form
        // opened at 14:37:22 shows 14:00 and submits 14:00:00. Milliseconds are not cleared, but
        // neither format prints them.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        dateStart = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);

        // Runs after the default time is shown, so an existing record's time overwrites it.
        fillUI(waterTemperatureDataModel);
        // Posted so it runs after the pending layout pass, resetting the scroll view to the top
        // once the filled-in content has been measured.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Does nothing for a null model, which leaves the new-entry defaults in place.
     */
    private void fillUI(WaterTemperatureDataModel waterTemperatureDataModel) {
        if (waterTemperatureDataModel != null ) {
            if (!TextUtils.isEmpty(stnm)) {
                initTitlebar(stnm + "水温数据编辑", true);
            }
            String obtm = waterTemperatureDataModel.getObtm();
            // Only a time longer than 16 characters is used. The full string is parsed with
            // seconds into dateStart, and its first 16 characters are shown, e.g. the yyyy-MM-dd
            // HH:mm part of a yyyy-MM-dd HH:mm:ss value. A parse failure is only logged, and
            // dateStart keeps the default hour.
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                try {
                    String time = obtm.substring(0, 16);
                    Date parse = dateFormat.parse(obtm);
                    dateStart = parse;
                    tvObtm.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Double wtmprd = waterTemperatureDataModel.getWtmprd();
            Double wtmprv = waterTemperatureDataModel.getWtmprv();
            Double rcwtmpvt = waterTemperatureDataModel.getRcwtmpvt();
            Double rcwtmprd = waterTemperatureDataModel.getRcwtmprd();
            Double rcwtmpst = waterTemperatureDataModel.getRcwtmpst();
            String nt = waterTemperatureDataModel.getNt();
            // Fields are copied even when null, so a value missing from the record stays unset and
            // its dialog opens empty.
            wtmprdValue = wtmprd;
            wtmprvValue = wtmprv;
            rcwtmpvtValue = rcwtmpvt;
            rcwtmprdValue = rcwtmprd;
            rcwtmpstValue = rcwtmpst;
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                String time = obtm.substring(0, 16);
                tvObtm.setText(time);
            }
            // Labels are overwritten only for non-null values; otherwise the layout's placeholder
            // text stays.
            if (wtmprd != null) {
                tvWtmprd.setText(HydroData.getT(wtmprd) + " ℃");
            }
            if (wtmprv != null) {
                tvWtmprv.setText(HydroData.getT(wtmprv) + " ℃");
            }
            if (rcwtmpvt != null) {
                tvRcwtmpvt.setText(HydroData.getVoltage(rcwtmpvt) + " V");
            }
            // A set value takes precedence over a reading. It is shown in orange with a marker and
            // switches the reading dialog to mode 2. A reading alone is shown in blue and leaves
            // mode 1.
            if (rcwtmpst != null) {
                tvRcwtmprd.setText(HydroData.getT(rcwtmpst) + " ℃(设置)");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
                selectRcwtmprdButton = 2;
            } else if(rcwtmprd != null){
                tvRcwtmprd.setText(HydroData.getT(rcwtmprd) + " ℃");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_blue));
            }
            etNt.setText(TextUtils.isEmpty(nt) ? "" : nt);
        }
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each value tap builds a fresh dialog prefilled from the current field, so earlier dialog
        // instances are not reused.
        switch (v.getId()) {
            case R.id.tv_obtm:
                // Seeding with dateStart makes the picker open at the time currently shown instead
                // of its own default.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_wtmprd:
                addWtmprdDialog();
                break;
            case R.id.tv_wtmprv:
                addWtmprvDialog();
                break;
            case R.id.tv_rcwtmpvt:
                addRcwtmpvtDialog();
                break;
            case R.id.tv_rcwtmprd:
                addRcwtmprdDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date dateStart) {
        this.dateStart = dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);
    }

    /**
     * Edits wtmprdValue. OK on an empty box clears the value and restores the prompt text. OK on
     * text that is not a number returns early, leaving the dialog open and the value unchanged. A
     * number is shown via HydroData.getT. Cancel closes the dialog without changes.
     */
    private void addWtmprdDialog() {
        wtmprdDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("水温读数");
        tv_lable1.setText("水温读数");
        tv_lable2.setText("℃");
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        // Prefills the box with the stored value, so reopening edits the value instead of starting
        // blank.
        if (wtmprdValue != null) {
            etValue1.setText(String.valueOf(wtmprdValue));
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
                    tvWtmprd.setText(HydroData.getT(valueNum1) + " ℃");
                    // Parsing getT's output back means the stored Double holds what the label
                    // shows, not the raw input.
                    String valueNum1Str = HydroData.getT(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    wtmprdValue = valueNum1;
                    wtmprdDialog.cancel();
                } else {
                    tvWtmprd.setText("点击输入水温读数");
                    wtmprdValue = null;
                    wtmprdDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wtmprdDialog != null) {
                    wtmprdDialog.cancel();
                }
            }
        });
        wtmprdDialog.show();
        // Not cancellable, so back or an outside touch does not close it; only OK and cancel do.
        wtmprdDialog.setCancelable(false);
        wtmprdDialog.setContentView(layout);
    }

    /**
     * Same flow as addWtmprdDialog, applied to wtmprvValue and tvWtmprv with their own title and
     * prompt text.
     */
    private void addWtmprvDialog() {
        wtmprvDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("水温订正值");
        tv_lable1.setText("水温订正值");
        tv_lable2.setText("℃");
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if (wtmprvValue != null) {
            etValue1.setText(String.valueOf(wtmprvValue));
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
                    tvWtmprv.setText(HydroData.getT(valueNum1) + " ℃");
                    String valueNum1Str = HydroData.getT(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    wtmprvValue = valueNum1;
                    wtmprvDialog.cancel();
                } else {
                    tvWtmprv.setText("点击输入水温订正值");
                    wtmprvValue = null;
                    wtmprvDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wtmprvDialog != null) {
                    wtmprvDialog.cancel();
                }
            }
        });
        wtmprvDialog.show();
        wtmprvDialog.setCancelable(false);
        wtmprvDialog.setContentView(layout);
    }

    /**
     * Same flow for rcwtmpvtValue in volts. It formats with HydroData.getVoltage instead of getT,
     * both for the label and for the stored value.
     */
    private void addRcwtmpvtDialog() {
        rcwtmpvtDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("输入设备电压");
        tv_lable1.setText("输入设备电压");
        tv_lable2.setText("V");
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if (rcwtmpvtValue != null) {
            etValue1.setText(String.valueOf(rcwtmpvtValue));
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
                    tvRcwtmpvt.setText(HydroData.getVoltage(valueNum1) + " V");
                    String valueNum1Str = HydroData.getVoltage(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    rcwtmpvtValue = valueNum1;
                    rcwtmpvtDialog.cancel();
                } else {
                    tvRcwtmpvt.setText("点击录入设备电压");
                    rcwtmpvtValue = null;
                    rcwtmpvtDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rcwtmpvtDialog != null) {
                    rcwtmpvtDialog.cancel();
                }
            }
        });
        rcwtmpvtDialog.show();
        rcwtmpvtDialog.setCancelable(false);
        rcwtmpvtDialog.setContentView(layout);
    }

    /**
     * Mode of the reading dialog: 1 stores into rcwtmprdValue, 2 into rcwtmpstValue. fillUI sets 2
     * when the record has a set value. The toggle buttons change it immediately, so a mode chosen
     * before cancel carries over to the next opening.
     */
    int selectRcwtmprdButton = 1;

    /**
     * Reading dialog with two modes sharing one input box. The box is prefilled from the field of
     * the current mode. Toggling modes only restyles the buttons and switches the target field;
     * the typed text stays.
     */
    private void addRcwtmprdDialog() {
        rcwtmprdDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_water_temperature_rcwtmprd, null);
        final TextView tvBtn1 = (TextView) layout.findViewById(R.id.tv_button1);
        final TextView tvBtn2 = (TextView) layout.findViewById(R.id.tv_button2);

        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        // Button styling is applied from the stored mode before any toggle, so the dialog opens
        // showing the mode that OK will use.
        if (selectRcwtmprdButton == 1) {
            tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue_over);
            tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue);
            tvBtn1.setTextColor(getResources().getColor(R.color.white));
            tvBtn2.setTextColor(getResources().getColor(R.color.text_blue));
            if (rcwtmprdValue != null) {
                etValue1.setText(String.valueOf(rcwtmprdValue));
            }
        } else if (selectRcwtmprdButton == 2) {
            tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue);
            tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue_over);
            tvBtn1.setTextColor(getResources().getColor(R.color.text_blue));
            tvBtn2.setTextColor(getResources().getColor(R.color.white));
            if (rcwtmpstValue != null) {
                etValue1.setText(String.valueOf(rcwtmpstValue));
            }
        }
        // Mode 1 styling: the left button is filled with white text and the right one outlined
        // with blue text. Mode 2 mirrors this.
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRcwtmprdButton = 1;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue_over);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue);
                tvBtn1.setTextColor(getResources().getColor(R.color.white));
                tvBtn2.setTextColor(getResources().getColor(R.color.text_blue));
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRcwtmprdButton = 2;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue_over);
                tvBtn1.setTextColor(getResources().getColor(R.color.text_blue));
                tvBtn2.setTextColor(getResources().getColor(R.color.white));
            }
        });
        // Stores the number in the field of the current mode and nulls the other. For example,
        // entering a number in mode 2 shows it in orange with the set marker and clears any
        // earlier reading. An empty box clears both fields. Non-numeric text returns early and
        // leaves the dialog open.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1.trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (selectRcwtmprdButton == 1) {
                        tvRcwtmprd.setText(HydroData.getT(valueNum1) + " ℃");
                        tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_blue));
                        String valueNum1Str = HydroData.getT(valueNum1);
                        valueNum1 = Double.valueOf(valueNum1Str);
                        rcwtmprdValue = valueNum1;
                        rcwtmpstValue = null;
                    } else if (selectRcwtmprdButton == 2) {
                        tvRcwtmprd.setText(HydroData.getT(valueNum1) + " ℃(设置)");
                        tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
                        String valueNum1Str = HydroData.getT(valueNum1);
                        valueNum1 = Double.valueOf(valueNum1Str);
                        rcwtmprdValue = null;
                        rcwtmpstValue = valueNum1;
                    }
                    rcwtmprdDialog.cancel();
                } else {
                    rcwtmpstValue = null;
                    rcwtmprdValue = null;
                    tvRcwtmprd.setText("点击录入设备读数");
                    rcwtmprdDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rcwtmprdDialog != null) {
                    rcwtmprdDialog.cancel();
                }
            }
        });
        rcwtmprdDialog.show();
        rcwtmprdDialog.setCancelable(false);
        rcwtmprdDialog.setContentView(layout);
    }

    /**
     * Builds the upload map from the current state. Only non-null values and non-empty note text
     * become entries, so a cleared value is left out of the map rather than sent as null. OBTM is
     * formatted with seconds in GMT+8.
     */
    private void submit() {
        if (dateStart != null) {
            propertyMap = new HashMap<>();
            SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strDate = dateFormat.format(dateStart);
            propertyMap.put("OBTM", strDate);
            if (wtmprdValue != null) {
                propertyMap.put("WTMPRD", wtmprdValue);
            }
            if (wtmprvValue != null) {
                propertyMap.put("WTMPRV", wtmprvValue);
            }
            if (rcwtmprdValue != null) {
                propertyMap.put("RCWTMPRD", rcwtmprdValue);
            }
            if (rcwtmpstValue != null) {
                propertyMap.put("RCWTMPST", rcwtmpstValue);
            }
            if (rcwtmpvtValue != null) {
                propertyMap.put("RCWTMPVT", rcwtmpvtValue);
            }
            // The id is the model's id as a string, or an empty string for a new record or a model
            // without an id.
            String idStr="";
            if(waterTemperatureDataModel!=null){
                Integer id = waterTemperatureDataModel.getId();
                if(id!=null){
                    idStr = String.valueOf(id);
                }
            }
            // The note is read from the text box at submit time rather than kept in a field.
            String nt = etNt.getText().toString();
            if (!TextUtils.isEmpty(nt)) {
                propertyMap.put("NT", nt);
            }
            putInstanceData(meano, idStr,stcd,obitmcd,propertyMap);
        }
    }

    /**
     * 上传录入数据
     * @param meano 测验号
     * @param id 测站数据Id，新增则为空
     */
     private void putInstanceData(String meano,String id, String stcd,String obitmcd,HashMap<String,Object> map) {
        // On failure the error text is shown as a toast and the form stays open, so the user can
        // submit again with the same state.
        manager.putOrUpdateTaskData(meano,id,stcd, obitmcd,map, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // For a new entry the result intent carries no extras. When editing, it carries
                // the model updated to the submitted values.
                Intent intent = new Intent();
                if(waterTemperatureDataModel != null){
                    if (dateStart != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        String strDate = dateFormat.format(dateStart);
                        waterTemperatureDataModel.setObtm(strDate);
                    }
                    // Every value field is written back, including null ones, so a value cleared
                    // in the form is also cleared in the returned model.
                    if(wtmprdValue != null){
                        waterTemperatureDataModel.setWtmprd(wtmprdValue);
                    }else{
                        waterTemperatureDataModel.setWtmprd(null);
                    }
                    if(wtmprvValue != null){
                        waterTemperatureDataModel.setWtmprv(wtmprvValue);
                    }else{
                        waterTemperatureDataModel.setWtmprv(null);
                    }
                    if(rcwtmpvtValue != null){
                        waterTemperatureDataModel.setRcwtmpvt(rcwtmpvtValue);
                    }else{
                        waterTemperatureDataModel.setRcwtmpvt(null);
                    }
                    if(rcwtmprdValue != null){
                        waterTemperatureDataModel.setRcwtmprd(rcwtmprdValue);
                    }else{
                        waterTemperatureDataModel.setRcwtmprd(null);
                    }
                    if(rcwtmpstValue != null){
                        waterTemperatureDataModel.setRcwtmpst(rcwtmpstValue);
                    }else{
                        waterTemperatureDataModel.setRcwtmpst(null);
                    }
                    // An empty note becomes an empty string in the model rather than null.
                    String nt = etNt.getText().toString();
                    if (!TextUtils.isEmpty(nt)) {
                        waterTemperatureDataModel.setNt(nt);
                    }else{
                        waterTemperatureDataModel.setNt("");
                    }
                    intent.putExtra("waterTemperatureDataModel",waterTemperatureDataModel);
                }
                // The result code is set before finish, so it reaches the launching activity
                // together with the intent.
                setResult(10,intent);
                finish();
            }
            @Override
            public void onFailure(String errorMsg) {
               makeToast(errorMsg);
            }
        });
    }
}
