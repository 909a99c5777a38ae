/*
 * Records or edits one evaporation observation for a station: the observation time, water surface
 * height before and after adding water, precipitation, water drawn off, overflow and a free-text
 * note. Intent extras give the task identifiers and, when editing, an existing model whose values
 * seed the screen. Each quantity is entered in its own modal dialog, which parses the input into a
 * field of the activity and updates a summary row; optional rows can be hidden again, and their
 * visibility decides whether their values are sent. Submitting builds a key/value map for
 * HydrometryServiceManager, and on success copies the same values into the model, returns it with
 * result code 10 and finishes.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.EvaporationDataModel;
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
 * All row clicks arrive in onClick and time picks arrive in onDoubleTimeSelect. dateStart and the
 * nullable Double fields are the state shared by the dialogs, submit() and the result built in
 * fillUI().
 */
public class EvaporationAddDataActivity extends BaseActivity  implements View.OnClickListener,FloatTimeMinutePickerView.OnDoubleTimeSelectListener {

    Activity mActivity;
    ScrollView mScrollView;

    /**
     * Null when a new record is being entered and non-null when editing. The same instance is
     * updated and sent back as the activity result.
     */
    EvaporationDataModel evaporationDataModel;
    /**
     * Starts at the current hour, is replaced by the model's time when editing and by each picker
     * selection. submit() sends nothing while it is null.
     */
    Date dateStart;
    TextView tvObtm;
    TextView tvAdbwh;
    LinearLayout llAddWater;
    TextView btnAddWater;
    TextView tvAdawh;
    ImageView ivAdawhDelete;
    LinearLayout llDaccp;
    TextView btnDaccp;
    TextView tvDaccp;
    ImageView ivDaccpDelete;
    LinearLayout llDw;
    TextView btnDw;
    TextView tvDw;
    TextView tvDwdp;
    ImageView ivDwDelete;
    LinearLayout llOvf;
    TextView btnOvf;
    TextView tvOvf;
    TextView tvOvfdp;
    ImageView ivOvfDelete;
    EditText etNt;
    TextView tvSubmit;

    /**
     * meano, obitmcd and stcd come straight from the intent and are passed unchanged to the
     * service call; stnm only changes the title.
     */
    String meano;
    String obitmcd;
    String stcd;
    String stnm;

    HydrometryServiceManager manager;
    HydrometryManager hydrometryManager;
    HydrometryTaskManager hydrometryTaskManager;

    private final String timeFormat = "yyyy-MM-dd HH:mm";
    /**
     * Seconds are included for the server and the returned model, while the screen shows only
     * minutes.
     */
    private final String submitTimeFormat = "yyyy-MM-dd HH:mm:ss";

    //水面高度
    private Double adbwhValue1;
    /**
     * Both readings are needed before the before-adding height is submitted; the row shows their
     * mean, not the single values.
     */
    private Double adbwhValue2;
    //加水后水面
    Double adawhValue1;
    /**
     * Sent only while the add-water row is visible, so hiding the row drops these values even
     * though they stay stored here.
     */
    Double adawhValue2;
    //降水
    Double intpValue;
    //汲水
    Double dwdpValue;
    /**
     * Depth in mm and volume in cm³, kept in step by getVolume/getHeight in the dialog. When a
     * record is loaded for editing only the depth is filled, so dwValue stays null until the
     * dialog is confirmed.
     */
    Double dwValue;
    //漫溢
    Double ovfdpValue;
    /**
     * Same pairing as the draw values, for overflow.
     */
    Double ovfValue;

    private FloatTimeMinutePickerView timePickerView;//时间选择控件
    /**
     * Rebuilt from scratch on every submit, so keys from an earlier failed attempt never carry
     * over.
     */
    HashMap<String, Object> propertyMap;

    /**
     * Each dialog field is replaced every time its dialog opens; the ok and cancel callbacks close
     * the dialog through these fields.
     */
    private Dialog WaterHeightDialog;//水面高度dialog
    private Dialog waterDialog;//加水dialog
    private Dialog dwDilog;//汲水dialog
    private Dialog ovfDilog;//漫溢dialog
    private Dialog daccpDialog;//降水dialog

    /**
     * Which input mode the dialog's ok button reads: 1 = depth in mm, 2 = volume in cm³. It is
     * reset to 1 each time the dialog opens, matching the field shown by the fresh layout.
     */
    int selectDwButton = 1;//当前dwDialog选中的值方式
    /**
     * Same role as selectDwButton, for the overflow dialog.
     */
    int selectOvfButton = 1;//当前ovfDialog选中的值方式
    float PI = 3.1415927F;
    float equipmentR = 309;//设备半径
    /**
     * Area in mm² of a circle with radius equipmentR: 309 × 309 × 3.1415927 ≈ 299962.4 mm².
     * getVolume and getHeight divide or multiply by it, with a factor of 1000 converting mm³ to
     * cm³.
     */
    float S = equipmentR * equipmentR * PI; //底面积(mm²)

    /**
     * initUI looks up views, so it must run after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_add_data);
        initTitlebar("蒸发数据录入", true);
        initUI();
    }

    /**
     * Order matters here: extras are read first so the title and fillUI can use them, the views
     * and picker are wired before fillUI touches them, and the default time is set before fillUI
     * so a loaded record's time overrides it.
     */
    private void initUI() {
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        stcd = getIntent.getStringExtra("STCD");
        evaporationDataModel = (EvaporationDataModel) getIntent.getSerializableExtra("evaporationDataModel");
        stnm = getIntent.getStringExtra("stnm");
        // fillUI replaces this title with the editing title when a model was passed.
        if (!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm+"蒸发数据录入", true);
        }

        mActivity = this;
        hydrometryManager = new HydrometryManager();
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        mScrollView = (ScrollView) findViewById(R.id.sv_scrollView);

        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        tvAdbwh = (TextView) findViewById(R.id.tv_adbwh);
        tvAdbwh.setOnClickListener(this);

        llAddWater = (LinearLayout) findViewById(R.id.ll_add_water);
        llAddWater.setOnClickListener(this);
        btnAddWater = (TextView) findViewById(R.id.btn_addWater);
        btnAddWater.setOnClickListener(this);
        tvAdawh = (TextView) findViewById(R.id.tv_adawh);
        ivAdawhDelete = (ImageView) findViewById(R.id.iv_adawh_delete);
        ivAdawhDelete.setOnClickListener(this);

        llDaccp = (LinearLayout) findViewById(R.id.ll_daccp);
        llDaccp.setOnClickListener(this);
        btnDaccp = (TextView) findViewById(R.id.btn_daccp);
        btnDaccp.setOnClickListener(this);
        tvDaccp = (TextView) findViewById(R.id.tv_daccp);
        ivDaccpDelete = (ImageView) findViewById(R.id.iv_daccp_delete);
        ivDaccpDelete.setOnClickListener(this);

        llDw = (LinearLayout) findViewById(R.id.ll_dw);
        llDw.setOnClickListener(this);
        btnDw = (TextView) findViewById(R.id.btn_dw);
        btnDw.setOnClickListener(this);
        tvDw = (TextView) findViewById(R.id.tv_dw);
        tvDwdp = (TextView) findViewById(R.id.tv_dwdp);
        ivDwDelete = (ImageView) findViewById(R.id.iv_dw_delete);
        ivDwDelete.setOnClickListener(this);

        llOvf = (LinearLayout) findViewById(R.id.ll_ovf);
        llOvf.setOnClickListener(this);
        btnOvf = (TextView) findViewById(R.id.btn_ovf);
        btnOvf.setOnClickListener(this);
        tvOvf = (TextView) findViewById(R.id.tv_ovf);
        tvOvfdp = (TextView) findViewById(R.id.tv_ovfdp);
        ivOvfDelete = (ImageView) findViewById(R.id.iv_ovf_delete);
        ivOvfDelete.setOnClickListener(this);

        etNt = (EditText) findViewById(R.id.et_nt);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        //初始化当前日期
        Calendar c = Calendar.getInstance();
        // Minutes and seconds are zeroed after switching to GMT+8, so the default is the start of
        // the current hour; at 14:37:22 the screen shows 14:00.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();
        //初始化当前日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);

        // When no model is passed this does nothing, and every row keeps its layout default.
        fillUI(evaporationDataModel);

        //自动滑动滚动条到顶部
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Copies a stored record into both the summary views and the fields that submit() later reads,
     * so an untouched row is sent again unchanged. Nothing happens when the model is null.
     */
    private void fillUI(EvaporationDataModel evaporationDataModel) {
        if (evaporationDataModel != null) {
            if (!TextUtils.isEmpty(stnm)) {
                initTitlebar(stnm+"蒸发数据编辑", true);
            }
            String obtm = evaporationDataModel.getObtm();
            // Needs more than 16 characters, i.e. at least "yyyy-MM-dd HH:mm" plus seconds. The
            // first 16 characters are shown and the whole string is parsed with seconds.
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                try {
                    String time = obtm.substring(0, 16);
                    // If parsing throws, neither dateStart nor the shown text changes, and the
                    // current-hour default stays.
                    dateStart = dateFormat.parse(obtm);
                    tvObtm.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Double adbwh1 = evaporationDataModel.getAdbwh1();
            Double adbwh2 = evaporationDataModel.getAdbwh2();
            // Both readings must exist; for example 12.3 and 12.5 show "12.4 mm" (through
            // HydroData.getH), and the raw pair is kept for the dialog and for submit.
            if (adbwh1 != null && adbwh2 != null) {
                double adbwh = (adbwh1 + adbwh2) / 2;
                tvAdbwh.setText(HydroData.getH(adbwh) + " mm");
                adbwhValue1 = adbwh1;
                adbwhValue2 = adbwh2;
            } else {
                tvAdbwh.setText("-");
            }

            Double adawh1 = evaporationDataModel.getAdawh1();
            Double adawh2 = evaporationDataModel.getAdawh2();
            if (adawh1 != null && adawh2 != null) {
                double adawh = (adawh1 + adawh2) / 2;
                tvAdawh.setText(HydroData.getH(adawh) + " mm");
                // The add-water row becomes visible only when both after-adding readings exist;
                // otherwise its add button stays as laid out.
                llAddWater.setVisibility(View.VISIBLE);
                btnAddWater.setVisibility(View.GONE);
                adawhValue1 = adawh1;
                adawhValue2 = adawh2;
            } else {
                tvAdawh.setText("-");
            }

            // Precipitation, draw and overflow rows are shown only when the model holds a value; a
            // missing value leaves the add button in place.
            Double intp = evaporationDataModel.getIntp();
            if (intp != null) {
                tvDaccp.setText(intp != null ? intp + " mm" : "-");
                llDaccp.setVisibility(View.VISIBLE);
                btnDaccp.setVisibility(View.GONE);
                intpValue = intp;
            }
            // Only the depth is read back; the volume text tvDw is left as laid out and dwValue
            // stays null.
            Double dwdp = evaporationDataModel.getDwdp();
            if (dwdp != null) {
                tvDwdp.setText(dwdp != null ? dwdp + " mm" : "-");
                llDw.setVisibility(View.VISIBLE);
                btnDw.setVisibility(View.GONE);
                dwdpValue = dwdp;
            }
            Double ovfdp = evaporationDataModel.getOvfdp();
            if (ovfdp != null) {
                tvOvfdp.setText(ovfdp != null ? ovfdp + " mm" : "-");
                llOvf.setVisibility(View.VISIBLE);
                btnOvf.setVisibility(View.GONE);
                ovfdpValue = ovfdp;
            }

            String nt = evaporationDataModel.getNt();
            // A literal "null" string in the note is treated as no note.
            etNt.setText(TextUtils.isEmpty(nt) || nt.equals("null") ? "" : nt);
        }
    }

    /**
     * A summary row and its add button open the same dialog. Delete icons only swap visibility:
     * the stored value is kept, so reopening prefills it, but submit() and fillUI() ignore hidden
     * rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_obtm:
                // Seeds the picker with the current choice so it opens on the time already shown.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_adbwh:
                addWaterHeightDialog();
                break;
            case R.id.ll_add_water:
            case R.id.btn_addWater:
                addWaterDialog();
                break;
            case R.id.iv_adawh_delete:
                llAddWater.setVisibility(View.GONE);
                btnAddWater.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_daccp:
            case R.id.btn_daccp:
                addDaccpDialog();
                break;
            case R.id.iv_daccp_delete:
                llDaccp.setVisibility(View.GONE);
                btnDaccp.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_dw:
            case R.id.btn_dw:
                addDwDialog();
                break;
            case R.id.iv_dw_delete:
                llDw.setVisibility(View.GONE);
                btnDw.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_ovf:
            case R.id.btn_ovf:
                addOvfDialog();
                break;
            case R.id.iv_ovf_delete:
                llOvf.setVisibility(View.GONE);
                btnOvf.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date dateStart) {
        this.dateStart = dateStart;
        //初始化当前日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);
    }

    //观测水面高度Dialog
    private void addWaterHeightDialog() {
        WaterHeightDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_water_height, null);
        final LinearLayout llAverage = (LinearLayout) layout.findViewById(R.id.ll_average);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        final EditText etValue2 = (EditText) layout.findViewById(R.id.et_value2);
        final TextView etValueAverage = (TextView) layout.findViewById(R.id.et_value_average);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if (adbwhValue1 != null && adbwhValue2 != null) {
            etValue1.setText(String.valueOf(adbwhValue1) + "");
            etValue2.setText(String.valueOf(adbwhValue2) + "");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                String value2 = etValue2.getText().toString();
                // Both fields must be non-empty and parse as doubles; otherwise a toast is shown
                // and the dialog stays open.
                if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && isNumber(value1) && isNumber(value2)) {
                    Double valueNum1 = Double.valueOf(value1);
                    Double valueNum2 = Double.valueOf(value2);

                    // Each reading is formatted with HydroData.getH and parsed back, so the stored
                    // value is exactly what that formatting produces, not the raw entry.
                    String valueNum1Str = HydroData.getH(valueNum1);
                    String valueNum2Str = HydroData.getH(valueNum2);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    valueNum2 = Double.valueOf(valueNum2Str);

                    adbwhValue1 = valueNum1;
                    adbwhValue2 = valueNum2;
                    // The mean is taken from the already formatted readings and is shown inside
                    // the dialog first.
                    final double value = (valueNum1 + valueNum2) / 2;
                    etValueAverage.setText(HydroData.getH(value));

                    llAverage.setVisibility(View.VISIBLE);
                    // The 600 ms delay keeps the average visible in the dialog before the main row
                    // is updated and the dialog closes. The Handler is created on the main thread,
                    // so the runnable runs there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvAdbwh.setText(HydroData.getH(value) + " mm");
                            WaterHeightDialog.cancel();
                        }
                    }, 600);
                } else {
                    makeToast("填写完整数据");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WaterHeightDialog != null) {
                    WaterHeightDialog.cancel();
                }
            }
        });
        WaterHeightDialog.show();
        // Back presses and outside touches do not close it; only the cancel and ok paths call
        // cancel().
        WaterHeightDialog.setCancelable(false);
        WaterHeightDialog.setContentView(layout);
    }

    //观测加水后水面高度Dialog
    private void addWaterDialog() {
        waterDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_water_height, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvLable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tvLable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tvTitle.setText("加水");
        tvLable1.setText("加水后水面高度1");
        tvLable2.setText("加水后水面高度2");
        final LinearLayout llAverage = (LinearLayout) layout.findViewById(R.id.ll_average);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        final EditText etValue2 = (EditText) layout.findViewById(R.id.et_value2);
        final TextView etValueAverage = (TextView) layout.findViewById(R.id.et_value_average);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if (adawhValue1 != null && adawhValue2 != null) {
            etValue1.setText(String.valueOf(adawhValue1) + "");
            etValue2.setText(String.valueOf(adawhValue2) + "");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                String value2 = etValue2.getText().toString();
                if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && isNumber(value1) && isNumber(value2)) {
                    Double valueNum1 = Double.valueOf(value1);
                    Double valueNum2 = Double.valueOf(value2);

                    String valueNum1Str = HydroData.getH(valueNum1);
                    String valueNum2Str = HydroData.getH(valueNum2);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    valueNum2 = Double.valueOf(valueNum2Str);

                    adawhValue1 = valueNum1;
                    adawhValue2 = valueNum2;
                    final double value = (valueNum1 + valueNum2) / 2;
                    etValueAverage.setText(HydroData.getH(value));

                    llAverage.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llAddWater.setVisibility(View.VISIBLE);
                            btnAddWater.setVisibility(View.GONE);
                            tvAdawh.setText(HydroData.getH(value) + " mm");
                            waterDialog.cancel();
                        }
                    }, 600);
                } else {
                    makeToast("填写完整数据");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waterDialog != null) {
                    waterDialog.cancel();
                }
            }
        });
        waterDialog.show();
        waterDialog.setCancelable(false);
        waterDialog.setContentView(layout);
    }


    //修改降水Dialog
    private void addDaccpDialog() {
        daccpDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        if (intpValue != null) {
            etValue1.setText(String.valueOf(intpValue) + "");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1) && isNumber(value1)) {
                    Double valueNum1 = Double.valueOf(value1);
                    tvDaccp.setText(HydroData.getH(valueNum1) + " mm");

                    String valueNum1Str = HydroData.getH(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);

                    intpValue = valueNum1;
                    llDaccp.setVisibility(View.VISIBLE);
                    btnDaccp.setVisibility(View.GONE);
                    daccpDialog.cancel();
                } else {
                    makeToast("填写完整数据");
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


    //汲水Dialog
    private void addDwDialog() {
        dwDilog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_dwdp, null);
        TextView tvLable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        final TextView tvBtn1 = (TextView) layout.findViewById(R.id.tv_button1);
        final TextView tvBtn2 = (TextView) layout.findViewById(R.id.tv_button2);
        final LinearLayout llTitlebar = (LinearLayout) layout.findViewById(R.id.ll_titlebar);
        final TextView tvShowValueConvert = (TextView) layout.findViewById(R.id.tv_show_value_convert);
        final LinearLayout llItem1 = (LinearLayout) layout.findViewById(R.id.ll_item1);
        final LinearLayout llItem2 = (LinearLayout) layout.findViewById(R.id.ll_item2);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        final EditText etValue2 = (EditText) layout.findViewById(R.id.et_value2);

        tvShowValueConvert.setVisibility(View.GONE);
        llTitlebar.setVisibility(View.GONE);
        tvLable1.setText("汲水");
        selectDwButton = 1;

        if (dwdpValue != null) {
            etValue1.setText(String.valueOf(dwdpValue) + "");
        }
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDwButton = 1;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue_over);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue);
                tvBtn1.setTextColor(getResources().getColor(R.color.white));
                tvBtn2.setTextColor(getResources().getColor(R.color.text_blue));
                llItem1.setVisibility(View.VISIBLE);
                llItem2.setVisibility(View.GONE);
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDwButton = 2;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue_over);
                tvBtn1.setTextColor(getResources().getColor(R.color.text_blue));
                tvBtn2.setTextColor(getResources().getColor(R.color.white));
                llItem1.setVisibility(View.GONE);
                llItem2.setVisibility(View.VISIBLE);
            }
        });

        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView ok = (TextView) layout.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1: the depth is formatted with getH, then converted; for example 2.0 mm
                // gives 299962.4 × 2.0 / 1000 ≈ 599.92 cm³. The volume is kept at full double
                // precision through String.valueOf.
                if (selectDwButton == 1) {
                    String value1 = etValue1.getText().toString();
                    if (!TextUtils.isEmpty(value1) && isNumber(value1)) {
                        final Double valueNum1 = Double.valueOf(value1);

                        String valueNum1Str = HydroData.getH(valueNum1);

                        dwdpValue = Double.valueOf(valueNum1Str);

                        final String V = String.valueOf(getVolume(dwdpValue));
                        dwValue = Double.valueOf(V);

                        tvShowValueConvert.setText("汲水 " + V + " cm³");
                        // The short delay updates the row and closes the dialog on a later turn of
                        // the main queue, after this click handler returns.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvDw.setText(V + " cm³");
                                tvDwdp.setText(HydroData.getH(dwdpValue) + " mm");
                                llDw.setVisibility(View.VISIBLE);
                                btnDw.setVisibility(View.GONE);
                                dwDilog.cancel();
                            }
                        }, 10);
                    } else {
                        makeToast("填写完整数据");
                    }
                } else if (selectDwButton == 2) {
                    // Mode 2: the volume is kept as entered without formatting, and the depth is
                    // derived from it.
                    String value2 = etValue2.getText().toString();
                    if (!TextUtils.isEmpty(value2) && isNumber(value2)) {
                        Double valueNum2 = Double.valueOf(value2);
                        dwValue = valueNum2;


                        // For example 600 cm³ gives 600 × 1000 / 299962.4 ≈ 2.0003 mm, shown with
                        // its full double digits.
                        final String h = String.valueOf(getHeight(dwValue));
                        dwdpValue = Double.valueOf(h);
                        tvShowValueConvert.setText("折合水深 " + h + " mm");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvDw.setText(dwValue + " cm³");
                                tvDwdp.setText(h + " mm");
                                llDw.setVisibility(View.VISIBLE);
                                btnDw.setVisibility(View.GONE);
                                dwDilog.cancel();
                            }
                        }, 10);
                    } else {
                        makeToast("填写完整数据");
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dwDilog != null) {
                    dwDilog.cancel();
                }
            }
        });
        dwDilog.show();
        dwDilog.setCancelable(false);
        dwDilog.setContentView(layout);
    }

    //漫溢Dialog
    private void addOvfDialog() {
        ovfDilog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_dwdp, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvLable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tvLable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tvTitle.setText("溢水");
        tvLable1.setText("溢水");
        tvLable2.setText("溢水");

        final TextView tvBtn1 = (TextView) layout.findViewById(R.id.tv_button1);
        final TextView tvBtn2 = (TextView) layout.findViewById(R.id.tv_button2);
        final LinearLayout llTitlebar = (LinearLayout) layout.findViewById(R.id.ll_titlebar);
        final TextView tvShowValueConvert = (TextView) layout.findViewById(R.id.tv_show_value_convert);
        final LinearLayout llItem1 = (LinearLayout) layout.findViewById(R.id.ll_item1);
        final LinearLayout llItem2 = (LinearLayout) layout.findViewById(R.id.ll_item2);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        final EditText etValue2 = (EditText) layout.findViewById(R.id.et_value2);

        tvShowValueConvert.setVisibility(View.GONE);
        llTitlebar.setVisibility(View.GONE);

        //默认选择第一种方式输入
        selectOvfButton = 1;
        // As in the draw dialog, only the depth input is prefilled from a stored value.
        if (ovfdpValue != null) {
            etValue1.setText(String.valueOf(ovfdpValue) + "");
        }
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOvfButton = 1;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue_over);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue);
                tvBtn1.setTextColor(getResources().getColor(R.color.white));
                tvBtn2.setTextColor(getResources().getColor(R.color.text_blue));
                llItem1.setVisibility(View.VISIBLE);
                llItem2.setVisibility(View.GONE);
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOvfButton = 2;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue_over);
                tvBtn1.setTextColor(getResources().getColor(R.color.text_blue));
                tvBtn2.setTextColor(getResources().getColor(R.color.white));
                llItem1.setVisibility(View.GONE);
                llItem2.setVisibility(View.VISIBLE);
            }
        });

        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        final TextView ok = (TextView) layout.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectOvfButton == 1) {
                    String value1 = etValue1.getText().toString();
                    if (!TextUtils.isEmpty(value1) && isNumber(value1)) {
                        final Double valueNum1 = Double.valueOf(value1);

                        String valueNum1Str = HydroData.getH(valueNum1);

                        ovfdpValue = Double.valueOf(valueNum1Str);

                        final String V = String.valueOf(getVolume(ovfdpValue));
                        ovfValue = Double.valueOf(V);

                        tvShowValueConvert.setText("溢水 " + V + " cm³");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvOvf.setText(V + " cm³");
                                tvOvfdp.setText(HydroData.getH(ovfdpValue) + " mm");
                                llOvf.setVisibility(View.VISIBLE);
                                btnOvf.setVisibility(View.GONE);
                                ovfDilog.cancel();
                            }
                        }, 10);
                    } else {
                        makeToast("填写完整数据");
                    }
                } else if (selectOvfButton == 2) {
                    String value2 = etValue2.getText().toString();
                    if (!TextUtils.isEmpty(value2) && isNumber(value2)) {
                        final Double valueNum2 = Double.valueOf(value2);
                        ovfValue = valueNum2;


                        final String h = String.valueOf(getHeight(ovfValue));
                        ovfdpValue = Double.valueOf(h);
                        tvShowValueConvert.setText("折合水深 " + h + " mm");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvOvf.setText(ovfValue + " cm³");
                                tvOvfdp.setText(h + " mm");
                                llOvf.setVisibility(View.VISIBLE);
                                btnOvf.setVisibility(View.GONE);
                                ovfDilog.cancel();
                            }
                        }, 10);
                    } else {
                        makeToast("填写完整数据");
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ovfDilog != null) {
                    ovfDilog.cancel();
                }
            }
        });
        ovfDilog.show();
        ovfDilog.setCancelable(false);
        ovfDilog.setContentView(layout);
    }

    /**
     * The picker is dismissed here if it is still showing once the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }

    /**
     * Converts cm³ to mm³ by multiplying by 1000, then divides by the base area S to get a depth
     * in mm. Null gives 0.
     */
    private double getHeight(Double Vcm) {
        if (Vcm == null) {
            return 0;
        }
        //把水量cm³转化成求水高度mm
        double Vmm = Vcm * 1000;
        return Vmm / S;
    }

    /**
     * Inverse of getHeight: area in mm² × depth in mm gives mm³, divided by 1000 for cm³. Null
     * gives 0.
     */
    private double getVolume(Double height) {
        if (height == null) {
            return 0;
        }
        return (S * height) / 1000;
    }

    /**
     * Accepts whatever Double.valueOf parses, including forms like "1e3" or surrounding spaces;
     * empty strings fail with NumberFormatException and so return false.
     */
    private boolean isNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Nothing is sent while no time is set; initUI always sets one, so in practice this branch
        // runs.
        if (dateStart != null) {
            propertyMap = new HashMap<String, Object>();
            SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);//设置日期格式
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strDate = dateFormat.format(dateStart);
            propertyMap.put("OBTM", strDate);
            // The before-adding height has no delete icon, so only its presence is checked, not a
            // row's visibility.
            if (adbwhValue1 != null && adbwhValue2 != null) {
                propertyMap.put("ADBWH1", adbwhValue1);
                propertyMap.put("ADBWH2", adbwhValue2);

            }
            if (llAddWater.getVisibility() == View.VISIBLE && adawhValue1 != null && adawhValue2 != null) {
                propertyMap.put("ADAWH1", adawhValue1);
                propertyMap.put("ADAWH2", adawhValue2);
            }
            if (llDaccp.getVisibility() == View.VISIBLE && intpValue != null) {
                propertyMap.put("INTP", intpValue);
            }
            // Only depths go to the server for draw and overflow; the volumes end up only in the
            // returned model.
            if (llDw.getVisibility() == View.VISIBLE && dwdpValue != null) {
                propertyMap.put("DWDP", dwdpValue);
            }
            if (llOvf.getVisibility() == View.VISIBLE && ovfdpValue != null) {
                propertyMap.put("OVFDP", ovfdpValue);
            }
            String nt = etNt.getText().toString();
            // An empty note sends no NT key at all.
            if (!TextUtils.isEmpty(nt)) {
                propertyMap.put("NT", nt);
            }

            // Empty for a new record; when editing, the model's id is passed so the existing task
            // instance is updated.
            String idStr = "";
            if (evaporationDataModel != null) {
                Integer id = evaporationDataModel.getId();
                idStr = String.valueOf(id);
            }
            putInstanceData(meano, idStr, stcd, obitmcd, propertyMap);
        }
    }

    /**
     * @param id           存在Id,依据STCD和OBITMCD，如果先前就存在，需要传入ID以修改原实例任务，否则会新增实例任务
     * @param stcd         测站编码
     * @param propertyMap  属性值
     */
    private void putInstanceData(String meano, String id, String stcd, String obitmcd, HashMap<String, Object> propertyMap) {
        // On success fillUI() writes the values back and finishes the screen; on failure only the
        // message is shown and the screen stays open for another try.
        manager.putOrUpdateTaskData(meano, id, stcd, obitmcd, propertyMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Applies the same visibility and null tests as submit(), so the returned model matches what
     * was sent; a value that was not sent is cleared to null here rather than keeping its old
     * content.
     */
    private void fillUI() {
        Intent intent = new Intent();

        if (evaporationDataModel != null) {
            if (dateStart != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);//设置日期格式
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                String strDate = dateFormat.format(dateStart);
                evaporationDataModel.setObtm(strDate);
            }

            if (adbwhValue1 != null && adbwhValue2 != null) {
                evaporationDataModel.setAdbwh1(adbwhValue1);
                evaporationDataModel.setAdbwh2(adbwhValue2);
            } else {
                evaporationDataModel.setAdbwh1(null);
                evaporationDataModel.setAdbwh2(null);
            }
            if (llAddWater.getVisibility() == View.VISIBLE && adawhValue1 != null && adawhValue2 != null) {
                evaporationDataModel.setAdawh1(adawhValue1);
                evaporationDataModel.setAdawh2(adawhValue2);
            } else {
                evaporationDataModel.setAdawh1(null);
                evaporationDataModel.setAdawh2(null);
            }
            if (llDaccp.getVisibility() == View.VISIBLE && intpValue != null) {
                evaporationDataModel.setIntp(intpValue);
            } else {
                evaporationDataModel.setIntp(null);
            }
            // Volume and depth are cleared together when the row is hidden or the depth is null.
            // A volume not entered in this screen keeps the model's own value.
            if (llDw.getVisibility() == View.VISIBLE && dwdpValue != null) {
                if (dwValue != null) {
                    evaporationDataModel.setDw(dwValue);
                }
                evaporationDataModel.setDwdp(dwdpValue);
            } else {
                evaporationDataModel.setDw(null);
                evaporationDataModel.setDwdp(null);
            }
            if (llOvf.getVisibility() == View.VISIBLE && ovfdpValue != null) {
                if (ovfValue != null) {
                    evaporationDataModel.setOvf(ovfValue);
                }
                evaporationDataModel.setOvfdp(ovfdpValue);
            } else {
                evaporationDataModel.setOvf(null);
                evaporationDataModel.setOvfdp(null);
            }
            // The note becomes an empty string, never null, when left blank.
            String nt = etNt.getText().toString();
            if (!TextUtils.isEmpty(nt)) {
                evaporationDataModel.setNt(nt);
            } else {
                evaporationDataModel.setNt("");
            }

            intent.putExtra("evaporationDataModel", evaporationDataModel);
        }
        // Result code 10 is always set; the intent carries the updated model only when editing, so
        // a new record returns an intent with no extras.
        setResult(10, intent);
        finish();
    }

}
