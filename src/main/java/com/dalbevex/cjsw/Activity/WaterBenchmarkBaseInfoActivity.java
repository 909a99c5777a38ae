/*
 * Edits the basic-information part of a benchmark levelling survey record, which arrives as a
 * DBBenchmark in the launching Intent and goes back as the activity result. Station name and code,
 * start and end times, weather, imaging and rod values are staged in dataMap and copied into the
 * record's INFO only on submit. The level, reference point, check points and limit values are
 * written straight into the model objects as each dialog is confirmed. Entering a station name or
 * code starts lookups through BenchmarkManger that fill the other field and load the datum and
 * level lists for the picker dialogs. An isEdit extra of 2 disables most inputs and hides the
 * submit button.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.BenchmarkManger;
import com.dalbevex.cjsw.Model.Benchmark.BenchmarkModel;
import com.dalbevex.cjsw.Model.Benchmark.BmDeviceModel;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.Model.Benchmark.InfoModel;
import com.dalbevex.cjsw.Model.Benchmark.LevelModel;
import com.dalbevex.cjsw.Model.Benchmark.LimitsModel;
import com.dalbevex.cjsw.Model.Benchmark.RefbmModel;
import com.dalbevex.cjsw.Model.Benchmark.RulerModel;
import com.dalbevex.cjsw.Model.Benchmark.StDtmModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimeMinutePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PickerView.adapter.ArrayWheelAdapter;
import com.galbenia.Widget.PickerView.lib.WheelView;
import com.galbenia.Widget.PickerView.listener.OnItemSelectedListener;
import com.galbenia.Widget.YCDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 水准点基本信息
 *
 */
public class WaterBenchmarkBaseInfoActivity extends BaseActivity implements View.OnClickListener,
        FloatTimeMinutePickerView.OnDoubleTimeSelectListener {

    TextView tvStnm;
    TextView tvStcd;
    TextView tvObtm;
    TextView tvEdtm;
    /**
     * Two separate pickers, so onDoubleTimeSelect can tell a start-time choice from an end-time
     * choice by comparing the returned view by identity.
     */
    private FloatTimeMinutePickerView timePickerView;
    private FloatTimeMinutePickerView edtmTimePickerView;
    /**
     * The current start and end instants. Both begin at the present minute and may be replaced by
     * times parsed from the record in initBaseInfo or chosen in the pickers. Each picker opens on
     * its own value.
     */
    Date dateStart;
    Date dateEnd;
    /**
     * Pattern for the obtm and edtm texts shown and staged in dataMap. initBaseInfo parses stored
     * times back with the same pattern, so changing it stops stored times from being read.
     */
    private final String submitTimeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Compact 14-digit pattern used only to build saveJsonTime, which becomes part of a generated
     * MEANO.
     */
    private final String saveFormat = "yyyyMMddHHmmss";
    /**
     * Set only inside saveDate(1), so it follows the start time from initUI or the start picker.
     * It is not recomputed when initBaseInfo replaces dateStart with a stored time.
     */
    String saveJsonTime;
    TextView tvWeather;
    TextView tvClarity;
    TextView tvLevel;
    TextView tvRuler;
    //额外加的ARuler,BRuler
    TextView tv_ARuler;
    TextView tv_BRuler;

    TextView tvDMax;
    TextView tvDdf;
    TextView tvDdfSum;
    TextView tvRbdfS;
    TextView tvRbdfD;
    TextView tvLtBrf;
    //参考点
    LinearLayout llDataRefbm;
    LinearLayout llAddRefbm;
    TextView tvRefbmName;
    TextView tvRefbmData;
    //校测点
    LinearLayout llAddCheckdot;
    LinearLayout llCheckdotContent;
    TextView tvAddCheckdot;
    TextView tvSelectCheckdot;

    TextView tvSubmit;
    //水准仪
    Dialog bmDevicetListDialog;
    //校测点
    Dialog checkdotListDialog;

    /**
     * Staging map for the text fields, keyed stnm, stcd, obtm, edtm, weather, clarity, rulerNm,
     * rak and rbk. submitData reads these keys and casts each value to String, so a key spelled
     * differently leaves its field empty at submit.
     */
    HashMap<String, Object> dataMap = new HashMap<>();
    /**
     * Last wheel position chosen in the datum picker. The reference-point and check-point modes
     * share it, and it is reset to 0 when it no longer fits the list.
     */
    int checkdotIndex = 0;
    /**
     * Filled by the getStDtmByStcdAndBmDevice callback and null until a station code lookup
     * succeeds. Whether these lists exist decides if picker dialogs or free-text dialogs are
     * offered.
     */
    List<StDtmModel> stDtmModelList;
    /**
     * Last wheel position chosen in the level device picker, kept between openings of that dialog.
     */
    int bmDeviceIndex = 0;
    List<BmDeviceModel> bmDeviceList;

    /**
     * Launch mode from the isEdit extra, defaulting to 1. The value 2 hides the add and submit
     * controls, disables most inputs and hides the delete button on check-point rows.
     */
    int isEdit;

    /**
     * Model taken from dbBenchmark. Every dialog writes into its INFO or LIMITS objects in place
     * instead of keeping separate copies.
     */
    BmobrcModel bmobrcModel;
    BenchmarkManger manger;

    /**
     * Record received in the dbBenchmark extra. submitData stamps its STCD, OBTM, MEANO and
     * OBITMNM, saves it locally and passes it back in the result Intent.
     */
    DBBenchmark dbBenchmark;

    /**
     * initUI must come first: it binds the views and reads bmobrcModel from the Intent, and
     * initLimits and initBaseInfo both read those. initBaseInfo also runs after the isEdit setup,
     * so its stored values override the placeholders that setup writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_benchmark_base_info);
        initUI();
        initLimits();
        initBaseInfo();
    }

    /**
     * Binds every view and listener, sets up both times, reads the record and station extras and
     * applies the isEdit mode. It also creates manger, which every lookup and the final save go
     * through.
     */
    private void initUI() {
        manger = new BenchmarkManger(mActivity);
        initTitlebar("水准点测验基本信息", true);
        tvStnm = (TextView) findViewById(R.id.tv_stnm);
        tvStnm.setOnClickListener(this);
        tvStcd = (TextView) findViewById(R.id.tv_stcd);
        tvStcd.setOnClickListener(this);
        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        tvEdtm = (TextView) findViewById(R.id.tv_edtm);
        tvEdtm.setOnClickListener(this);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvWeather.setOnClickListener(this);
        tvClarity = (TextView) findViewById(R.id.tv_clarity);
        tvClarity.setOnClickListener(this);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvLevel.setOnClickListener(this);
        tvRuler = (TextView) findViewById(R.id.tv_ruler);
        tvRuler.setOnClickListener(this);
        //额外加的ARuler,BRuler
        tv_ARuler = (TextView) findViewById(R.id.tv_ARuler);
        tv_ARuler.setOnClickListener(this);
        tv_BRuler = (TextView) findViewById(R.id.tv_BRuler);
        tv_BRuler.setOnClickListener(this);


        tvDMax = (TextView) findViewById(R.id.tv_d_max);
        tvDdf = (TextView) findViewById(R.id.tv_ddf);
        tvDdfSum = (TextView) findViewById(R.id.tv_ddf_sum);

        tvRbdfS = (TextView) findViewById(R.id.tv_rbdf_s);
        tvRbdfD = (TextView) findViewById(R.id.tv_rbdf_d);
        tvLtBrf = (TextView) findViewById(R.id.tv_lt_brf);

        tvDMax.setOnClickListener(this);
        tvDdf.setOnClickListener(this);
        tvDdfSum.setOnClickListener(this);

        tvRbdfS.setOnClickListener(this);
        tvRbdfD.setOnClickListener(this);
        tvLtBrf.setOnClickListener(this);

        //开始时间
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        //结束时间
        edtmTimePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        edtmTimePickerView.setOnTimeSelectListener(this);
        //给开始、结束时间初始化
        Calendar c = Calendar.getInstance();
        // Start and end both begin at the current time in GMT+8 with seconds zeroed. saveDate(1)
        // shows the start and stages it as obtm, so a new record has a start time even if the
        // picker is never opened. The end is not staged, so edtm stays unset until it is picked or
        // loaded.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();
        dateEnd = c.getTime();
        saveDate(1);

        //引据点
        llDataRefbm = (LinearLayout) findViewById(R.id.ll_data_refbm);
        llDataRefbm.setOnClickListener(this);
        llAddRefbm = (LinearLayout) findViewById(R.id.ll_add_refbm);
        llAddRefbm.setOnClickListener(this);
        //选择校测点
        llAddCheckdot = (LinearLayout) findViewById(R.id.ll_add_checkdot);
        llCheckdotContent = (LinearLayout) findViewById(R.id.ll_checkdot_content);
        tvAddCheckdot = (TextView) findViewById(R.id.tv_add_checkdot);
        tvSelectCheckdot = (TextView) findViewById(R.id.tv_select_checkdot);
        tvAddCheckdot.setOnClickListener(this);
        tvSelectCheckdot.setOnClickListener(this);

        tvRefbmName = (TextView) findViewById(R.id.tv_refbm_name);
        tvRefbmData = (TextView) findViewById(R.id.tv_refbm_data);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        // A non-empty STCD extra overrides the code and name stored in the record, so a record
        // opened for a station takes that station's identity. Without a dbBenchmark extra,
        // bmobrcModel stays null.
        Intent getIntent = getIntent();
        dbBenchmark = (DBBenchmark) getIntent.getSerializableExtra("dbBenchmark");
        String STCD = getIntent.getStringExtra("STCD");
        String stnm = getIntent.getStringExtra("stnm");
        if (dbBenchmark != null) {
            bmobrcModel = dbBenchmark.getBmobrcModel();
            if (!TextUtils.isEmpty(STCD)) {
                dbBenchmark.setSTCD(STCD);
                InfoModel info = bmobrcModel.INFO;
                info.STCD = STCD;
                info.STNM = stnm;
            }
        }
        isEdit = getIntent.getIntExtra("isEdit", 1);
        // These fields are blanked to a dash here. initBaseInfo runs afterwards and overwrites any
        // that have a non-empty stored value, so a dash only stays where the record has none. The
        // end-time field and the six limit rows keep their click listeners.
        if (isEdit == 2) {
            //隐藏按钮
            llAddRefbm.setVisibility(View.GONE);
            llAddCheckdot.setVisibility(View.GONE);
            //修改属性
            llDataRefbm.setEnabled(false);
            tvStnm.setEnabled(false);
            tvStnm.setTextColor(getResources().getColor(R.color.text_black));
            tvStnm.setText("-");
            tvStcd.setEnabled(false);
            tvStcd.setTextColor(getResources().getColor(R.color.text_black));
            tvStcd.setText("-");
            tvObtm.setEnabled(false);
            tvObtm.setTextColor(getResources().getColor(R.color.text_black));
            tvObtm.setText("-");
            tvWeather.setEnabled(false);
            tvWeather.setTextColor(getResources().getColor(R.color.text_black));
            tvWeather.setText("-");
            tvClarity.setEnabled(false);
            tvClarity.setTextColor(getResources().getColor(R.color.text_black));
            tvClarity.setText("-");
            tvLevel.setEnabled(false);
            tvLevel.setTextColor(getResources().getColor(R.color.text_black));
            tvLevel.setText("-");
            tvRuler.setEnabled(false);
            tvRuler.setTextColor(getResources().getColor(R.color.text_black));
            tvRuler.setText("-");


            //额外加的ARuler,BRuler
            tv_ARuler.setEnabled(false);
            tv_ARuler.setTextColor(getResources().getColor(R.color.text_black));
            tv_ARuler.setText("-");
            tv_BRuler.setEnabled(false);
            tv_BRuler.setTextColor(getResources().getColor(R.color.text_black));
            tv_BRuler.setText("-");


            tvRefbmData.setTextColor(getResources().getColor(R.color.text_black));
            tvDMax.setTextColor(getResources().getColor(R.color.text_black));
            tvDdf.setTextColor(getResources().getColor(R.color.text_black));
            tvDdfSum.setTextColor(getResources().getColor(R.color.text_black));

            tvRbdfS.setTextColor(getResources().getColor(R.color.text_black));
            tvRbdfD.setTextColor(getResources().getColor(R.color.text_black));
            tvLtBrf.setTextColor(getResources().getColor(R.color.text_black));

            tvSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Routes each tap to a dialog. Plain text fields go to addDialog and the two times to their
     * pickers. The level and reference point get a wheel picker when lookup lists exist and a
     * manual dialog otherwise. The six limits go to addValueDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stnm:
                addDialog("stnm", "测站名称", "", tvStnm);
                break;
            case R.id.tv_stcd:
                addDialog("stcd", "测站编码", "", tvStcd);
                break;
            case R.id.tv_obtm:
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_edtm:
                edtmTimePickerView.setTimeStart(dateEnd);
                edtmTimePickerView.show();
                break;
            case R.id.tv_weather:
                addDialog("weather", "天气", "", tvWeather);
                break;
            case R.id.tv_clarity:
                addDialog("clarity", "呈像情况", "", tvClarity);
                break;
            case R.id.tv_level:
                //添加水准仪
                if (bmDeviceList != null && bmDeviceList.size() > 0) {
                    // Once a station lookup has filled bmDeviceList, the level is chosen from the
                    // list; before that, or for a station with no devices, it is typed by hand.
                    addbmDeviceDialog();
                } else {
                    addDialog("level", "水准仪", "", tvLevel);
                }
                break;
            // There is no break here: the rod name and its two constants share one dialog that
            // edits all three at once.
            case R.id.tv_ruler:

            //额外加的ARuler,BRuler
            case R.id.tv_ARuler:
            case R.id.tv_BRuler:
                addRulerDialog("ruler", -1);
                break;
            // The reference-point row only reacts when a reference already exists. If TTAGGED or
            // RTAGGED is 1, the point is in use and is not replaced; for example TTAGGED 0 with
            // RTAGGED 1 still blocks the change.
            case R.id.ll_data_refbm:
                //添加引据点
                InfoModel info = bmobrcModel.INFO;
                RefbmModel msbms = info.REFBM;
                //有参考点重新配置
                if (msbms != null) {
                    Integer ttagged = msbms.TTAGGED;
                    Integer rtagged = msbms.RTAGGED;
                    if (ttagged != null && ttagged == 1) {
                        makeToast("不能修改已使用引据点");
                        return;
                    } else if (rtagged != null && rtagged == 1) {
                        makeToast("不能修改已使用引据点");
                        return;
                    }
                    if (stDtmModelList != null && stDtmModelList.size() > 0) {
                        addcheckdotListDialog(1);
                    } else {
                        addRulerDialog("add_refbm", -1);
                    }
                }
                break;
            case R.id.ll_add_refbm:
                // First-time reference entry picks from the station's datum list when one is
                // loaded and falls back to the manual name and height dialog otherwise.
                if (stDtmModelList != null && stDtmModelList.size() > 0) {
                    addcheckdotListDialog(1);
                } else {
                    addRulerDialog("add_refbm", -1);
                }
                break;
            case R.id.tv_add_checkdot:
                //手动添加校测点
                addRulerDialog("add_checkdot", -1);
                break;
            case R.id.tv_select_checkdot:
                //选择校测点
                if (stDtmModelList != null && stDtmModelList.size() > 0) {
                    // With no datum list loaded the tap does nothing; the
                    // getStDtmByStcdAndBmDevice callback hides this button in that case.
                    addcheckdotListDialog(2);
                }
                break;
            //手动添加其他相关
            case R.id.tv_d_max:
                addValueDialog("tv_d_max");
                break;
            case R.id.tv_ddf:
                addValueDialog("tv_ddf");
                break;
            case R.id.tv_ddf_sum:
                addValueDialog("tv_ddf_sum");
                break;
            case R.id.tv_rbdf_s:
                addValueDialog("tv_rbdf_s");
                break;
            case R.id.tv_rbdf_d:
                addValueDialog("tv_rbdf_d");
                break;
            case R.id.tv_lt_brf:
                addValueDialog("tv_lt_brf");
                break;
            case R.id.tv_submit:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * Edits one of the six tolerance limits in LIMITS, chosen by type. The box opens prefilled
     * with the current value. OK parses the text as a double and writes it to the model and to the
     * matching row with an m suffix, so an entry of 0.5 shows 0.5m. Empty or non-numeric text
     * shows a toast and leaves the dialog open.
     */
    private void addValueDialog(final String type) {
        final Dialog daccpDialog = new Dialog(this, R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_evaporation_daccp, null); //获取自定义布局
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        // Only the value box is used for a limit, so the label row is hidden.
        tv_lable1.setVisibility(View.GONE);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        LimitsModel info = bmobrcModel.LIMITS;
        if ("tv_d_max".equals(type)) {
            //最大视距
            tvTitle.setText("最大视距");
            Double d_max = info.D_MAX;
            etValue1.setText(String.valueOf(d_max));
        } else if ("tv_ddf".equals(type)) {
            //最大视距差
            tvTitle.setText("最大视距差");
            Double ddf = info.DDF;
            etValue1.setText(String.valueOf(ddf));
        } else if ("tv_ddf_sum".equals(type)) {
            //累计视距差
            tvTitle.setText("最大累计视距差");
            Double ddf_sum = info.DDF_SUM;
            etValue1.setText(String.valueOf(ddf_sum));
        } else if ("tv_rbdf_s".equals(type)) {
            //最大单尺差
            tvTitle.setText("最大单尺红黑面读数差");
            Double rbdf_s = info.RBDF_S;
            etValue1.setText(String.valueOf(rbdf_s));
        } else if ("tv_rbdf_d".equals(type)) {
            //双尺差
            tvTitle.setText("最大双尺红黑面读数差");
            Double rbdf_d = info.RBDF_D;
            etValue1.setText(String.valueOf(rbdf_d));
        } else if ("tv_lt_brf".equals(type)) {
            //黑尺上下丝均值与中丝差
            tvTitle.setText("黒尺上下丝均值与中丝差");
            Double lt_brf = info.LT_BRF;
            etValue1.setText(String.valueOf(lt_brf));
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    // Text such as 1.2.3 fails Double.valueOf with NumberFormatException; the
                    // handler then returns before touching the model and the dialog stays open.
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        makeToast("填写完整数据");
                        return;
                    }
                    if ("tv_d_max".equals(type)) {
                        info.D_MAX = valueNum1;
                        tvDMax.setText(valueNum1 + "m");
                    } else if ("tv_ddf".equals(type)) {
                        info.DDF = valueNum1;
                        tvDdf.setText(valueNum1 + "m");
                    } else if ("tv_ddf_sum".equals(type)) {
                        info.DDF_SUM = valueNum1;
                        tvDdfSum.setText(valueNum1 + "m");
                    } else if ("tv_rbdf_s".equals(type)) {
                        info.RBDF_S = valueNum1;
                        tvRbdfS.setText(valueNum1 + "m");
                    } else if ("tv_rbdf_d".equals(type)) {
                        info.RBDF_D = valueNum1;
                        tvRbdfD.setText(valueNum1 + "m");
                    } else if ("tv_lt_brf".equals(type)) {
                        info.LT_BRF = valueNum1;
                        tvLtBrf.setText(valueNum1 + "m");
                    }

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

        // With setCancelable(false), back presses and outside taps do nothing, so only the cancel
        // or OK buttons close the dialog.
        daccpDialog.show();
        daccpDialog.setCancelable(false);
        daccpDialog.setContentView(layout);
    }

    /**
     * Single-line text dialog for one key. For level, the text is read from and written to
     * INFO.LEVEL.NM; every other key reads from and writes to dataMap. Confirming a station name
     * or code also starts lookups that fill the other identity field and refresh the pick lists.
     * The parameter s fills the second label.
     */
    private void addDialog(final String key, final String title, String s, final TextView textView) {
        final Dialog dialog = new Dialog(this, R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_evaporation_daccp, null); //获取自定义布局
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText(title);
        tv_lable1.setText(title);
        tv_lable2.setText(s);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        etValue1.setInputType(InputType.TYPE_CLASS_TEXT);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        final InfoModel info = bmobrcModel.INFO;
        if ("level".equals(key)) {
            // initBaseInfo creates LEVEL when the record has none, so it exists by the time this
            // dialog opens.
            LevelModel level = info.LEVEL;
            String nm = level.NM;
            if (TextUtils.isEmpty(nm)) {
                nm = "";
            }
            etValue1.setText(nm);
        } else {
            // Reopening a field shows what was staged last, including values loaded by
            // initBaseInfo or filled by a lookup callback.
            Object obj = dataMap.get(key);
            if (obj != null) {
                etValue1.setText(String.valueOf(obj));
            }
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    textView.setText(value1);
                    if ("level".equals(key)) {
                        LevelModel levelModel = info.LEVEL;
                        levelModel.NM = value1;
                    } else {
                        // A typed name starts a code lookup. A typed code loads the datum and
                        // level lists and looks up the name. The key is staged right away, and a
                        // callback that arrives later may overwrite the other identity field.
                        if ("stnm".equals(key)) {
                            getStcdByStnm(value1);
                        } else if ("stcd".equals(key)) {
                            getStDtmByStcdAndBmDevice(value1);
                            getStnmByStcd(value1);
                        }
                        dataMap.put(key, value1);
                    }

                    dialog.cancel();
                } else {
                    // Confirming empty text puts null under the key in dataMap and shows a prompt
                    // placeholder in the field. For level this leaves LEVEL.NM as it was.
                    textView.setText("点击输入" + title);
                    dataMap.put(key, null);
                    dialog.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    /**
     * A start choice is taken as it is. An end choice must be at or after the current start: with
     * a start of 08:00, an end of 07:59 is rejected with a toast and dateEnd keeps its old value,
     * while an equal time passes because the test is >=.
     */
    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date date) {
        if (v == timePickerView) {
            dateStart = date;
            saveDate(1);
        } else if (v == edtmTimePickerView) {
            if (dateStart != null && date.getTime() >= dateStart.getTime()) {
                dateEnd = date;
                saveDate(2);
            } else {
                makeToast("结束时间不能早于开始时间");
            }
        }
    }

    /**
     * Formats dateStart when type is 1 and dateEnd for any other value, as yyyy-MM-dd HH:mm:ss in
     * GMT+8. The text is shown and staged under obtm or edtm.
     */
    private void saveDate(int type) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        if (type == 1) {
            String strDateStart = dateFormat.format(dateStart);
            tvObtm.setText(strDateStart);
            dataMap.put("obtm", strDateStart);
            // Only the start branch refreshes saveJsonTime. This formatter has no zone set, so it
            // formats in the device's default time zone.
            SimpleDateFormat saveSF = new SimpleDateFormat(saveFormat);
            saveJsonTime = saveSF.format(dateStart);
        } else {
            String strDateStart = dateFormat.format(dateEnd);
            tvEdtm.setText(strDateStart);
            dataMap.put("edtm", strDateStart);
        }
    }

    /**
     * Shared three-row dialog for three keys. add_refbm and add_checkdot use a name and a height
     * above the frozen datum, with the third row hidden. ruler uses the rod name and the two
     * constants rak and rbk. An index of -1 means a new check point; any other value edits that
     * position in MSBMS. All values are kept as text here.
     */
    private void addRulerDialog(final String key, final int index) {

        final Dialog dialog = new Dialog(this, R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_benchmark, null); //获取自定义布局
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        LinearLayout ll_layout3 = (LinearLayout) layout.findViewById(R.id.ll_layout3);
        TextView tvLable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView tvSign1 = (TextView) layout.findViewById(R.id.tv_sign1);
        TextView tvLable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        EditText etValue2 = (EditText) layout.findViewById(R.id.et_value2);
        TextView tvSign2 = (TextView) layout.findViewById(R.id.tv_sign2);
        TextView view = (TextView) layout.findViewById(R.id.tv_lable3);
        EditText etValue3 = (EditText) layout.findViewById(R.id.et_value3);
        TextView tvSign3 = (TextView) layout.findViewById(R.id.tv_sign3);
        // Only the second and third boxes get numeric input with sign and decimal point; the first
        // keeps the layout's input type because it holds a name.
        etValue2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        etValue3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        final InfoModel info = bmobrcModel.INFO;

        if ("add_refbm".equals(key)) {
            tvSign1.setVisibility(View.INVISIBLE);
            tvSign3.setVisibility(View.INVISIBLE);
            tvSign2.setText("m");
            tvSign2.setVisibility(View.VISIBLE);
            ll_layout3.setVisibility(View.GONE);
            tvTitle.setText("引据点");
            tvLable1.setText("引据点名称");
            tvLable2.setText("冻结基面以上高度");
        } else if ("add_checkdot".equals(key)) {
            tvSign1.setVisibility(View.INVISIBLE);
            tvSign3.setVisibility(View.INVISIBLE);
            tvSign2.setText("m");
            tvSign2.setVisibility(View.VISIBLE);
            ll_layout3.setVisibility(View.GONE);
            tvTitle.setText("校测点");
            tvLable1.setText("校测点名称");
            tvLable2.setText("冻结基面以上高度");
        } else if ("ruler".equals(key)) {
            // rak and rbk come from dataMap as Strings, and a null one leaves its box empty.
            Object rulerNm = dataMap.get("rulerNm");
            String rak = (String) dataMap.get("rak");
            String rbk = (String) dataMap.get("rbk");

            // rulerNm can hold the literal text null because initBaseInfo stages nm + "", which
            // turns a null name into those four letters. That text is not shown as a name.
            if (rulerNm != null) {
                String rulerNmStr = String.valueOf(rulerNm);
                if (!"null".equals(rulerNmStr) && !TextUtils.isEmpty(rulerNmStr)) {
                    etValue1.setText(String.valueOf(rulerNm));
                }
            }
            etValue2.setText(rak);
            etValue3.setText(rbk);
        }

        // Reopening the reference dialog prefills the stored name and height so the user edits
        // them instead of starting over.
        if ("add_refbm".equals(key)) {
            RefbmModel refbm = info.REFBM;
            if (refbm != null) {
                String t_dtmnm = refbm.DTMNM;
                String b_dtmel = refbm.DTMEL;
                if (!TextUtils.isEmpty(t_dtmnm)) {
                    etValue1.setText(t_dtmnm);
                }

                if (!TextUtils.isEmpty(b_dtmel)) {
                    etValue2.setText(b_dtmel + "");
                }
            }
        } else if ("add_checkdot".equals(key)) {
            // A non-negative index prefills from that MSBMS entry, so the list must already hold
            // that position.
            if (index != -1) {
                List<BenchmarkModel> senmsas = info.MSBMS;
                BenchmarkModel model = senmsas.get(index);
                String t_dtmnm = model.T_DTMNM;
                String b_dtmel = model.B_DTMEL;
                if (!TextUtils.isEmpty(t_dtmnm)) {
                    etValue1.setText(t_dtmnm);
                }

                if (!TextUtils.isEmpty(b_dtmel)) {
                    etValue2.setText(b_dtmel + "");
                }
            }

        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                String value2 = etValue2.getText().toString();
                String value3 = etValue3.getText().toString();
                // The ruler mode needs all three values. The other two modes need only the first
                // two, because their third row is hidden.
                if ("ruler".equals(key)) {
                    if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2) && !TextUtils.isEmpty(value3)) {
                        dataMap.put("rulerNm", value1);
                        dataMap.put("rak", value2);
                        dataMap.put("rbk", value3);
                        tvRuler.setText(value1);
                        tv_ARuler.setText(value2 + "");
                        tv_BRuler.setText(value3 + "");
                        dialog.cancel();
                    } else {
                        makeToast("填写完成全部数据");
                    }
                } else if ("add_refbm".equals(key)) {
                    if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2)) {
                        llDataRefbm.setVisibility(View.VISIBLE);
                        llAddRefbm.setVisibility(View.GONE);
                        tvRefbmName.setText(value1);
                        tvRefbmData.setText("冻结基面以上" + value2 + "m");
                        RefbmModel refbm = info.REFBM;
                        if (refbm == null) {
                            refbm = new RefbmModel();
                            info.REFBM = refbm;
                        }
                        refbm.DTMNM = value1;
                        refbm.DTMEL = value2;
                        info.REFBM = refbm;
                        dialog.cancel();
                    } else {
                        makeToast("填写完成全部数据");
                    }
                } else if ("add_checkdot".equals(key)) {
                    if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2)) {
                        if (index == -1) {
                            //新增
                            List<BenchmarkModel> senmsas = info.MSBMS;
                            // New check points are appended and existing ones are updated in
                            // place. initMsbmsView then rebuilds all rows, so each row's delete
                            // index matches its list position.
                            if (senmsas == null) {
                                senmsas = new ArrayList<>();
                                info.MSBMS = senmsas;
                            }

                            BenchmarkModel model = new BenchmarkModel();
                            model.T_DTMNM = value1;
                            model.B_DTMEL = value2;
                            senmsas.add(model);
                        } else {
                            //编辑
                            List<BenchmarkModel> senmsas = info.MSBMS;
                            BenchmarkModel model = senmsas.get(index);
                            model.T_DTMNM = value1;
                            model.B_DTMEL = value2;
                        }
                        initMsbmsView();
                        dialog.cancel();
                    } else {
                        makeToast("填写完成全部数据");
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
        dialog.setCancelable(false);

        dialog.setContentView(layout);
    }

    /**
     * Shows the six stored limits with an m suffix, so a D_MAX of 50.0 shows 50.0m. Nothing
     * happens when no record was passed, and the rows keep their layout text.
     */
    private void initLimits() {
        if (bmobrcModel != null) {
            LimitsModel limits = bmobrcModel.LIMITS;
            Double d_max = limits.D_MAX;
            Double ddf = limits.DDF;
            Double ddf_sum = limits.DDF_SUM;
            Double rbdf_s = limits.RBDF_S;
            Double rbdf_d = limits.RBDF_D;
            Double lt_brf = limits.LT_BRF;

            //最大视距
            tvDMax.setText(d_max + "m");
            //最大视距差
            tvDdf.setText(ddf + "m");
            //累计视距差
            tvDdfSum.setText(ddf_sum + "m");
            //最大单尺差
            tvRbdfS.setText(rbdf_s + "m");
            //双尺差
            tvRbdfD.setText(rbdf_d + "m");
            //黑尺上下丝均值与中丝差
            tvLtBrf.setText(lt_brf + "m");
        }
    }

    /**
     * Copies the stored record into the views and dataMap. Only non-empty strings are copied, so
     * missing values keep the defaults from initUI. A stored station code also starts the datum
     * and level list lookup.
     */
    private void initBaseInfo() {
        if (bmobrcModel != null) {
            InfoModel info = bmobrcModel.INFO;
            String stnm = info.STNM;
            String stcd = info.STCD;
            String obtm = info.BGTM;
            String edtm = info.EDTM;
            String weather = info.WEATHER;
            String clarity = info.CLARITY;
            LevelModel level = info.LEVEL;

            // LEVEL is created when missing, so later dialogs and submitData can read LEVEL.NM
            // without a null check.
            if (level == null) {
                level = new LevelModel();
                info.LEVEL = level;
            }

            String levelNM = level.NM;

            // RULER is read without a null check, so any record opened here must carry one.
            RulerModel ruler = info.RULER;
            float rak = ruler.RAK;
            float rbk = ruler.RBK;
            String nm = ruler.NM;

            // A stored time that fails to parse is ignored, and the current-time default stays in
            // dateStart or dateEnd.
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
                if (!TextUtils.isEmpty(obtm)) {
                    dateStart = dateFormat.parse(obtm);
                }
                if (!TextUtils.isEmpty(edtm)) {
                    dateEnd = dateFormat.parse(edtm);
                }
            } catch (Exception e) {

            }

            // Each value staged here is what submitData writes back, so an untouched field
            // round-trips unchanged.
            if (!TextUtils.isEmpty(stnm)) {
                tvStnm.setText(stnm);
                dataMap.put("stnm", stnm);
            }
            if (!TextUtils.isEmpty(stcd)) {
                tvStcd.setText(stcd);
                dataMap.put("stcd", stcd);
                getStDtmByStcdAndBmDevice(stcd);
            }

            // Stored times are shown as their raw text and replace the formatted current time that
            // initUI put in the start field.
            if (!TextUtils.isEmpty(obtm)) {
                tvObtm.setText(obtm);
                dataMap.put("obtm", obtm);
            }
            if (!TextUtils.isEmpty(edtm)) {
                tvEdtm.setText(edtm);
                dataMap.put("edtm", edtm);
            }
            if (!TextUtils.isEmpty(weather)) {
                tvWeather.setText(weather);
                dataMap.put("weather", weather);
            }
            if (!TextUtils.isEmpty(clarity)) {
                tvClarity.setText(clarity);
                dataMap.put("clarity", clarity);
            }
            if (!TextUtils.isEmpty(levelNM)) {
                tvLevel.setText(levelNM);
            }


            //额外加的ARuler,BRuler
            tv_ARuler.setText("" + rak);
            // The constants are shown even when never set; a stored 0.0 shows as 0.0.
            tv_BRuler.setText("" + rbk);


            if (!TextUtils.isEmpty(nm) && !"null".equals(nm)) {
                tvRuler.setText(nm);
            }
            // Rod values are always staged as text: an rak of 1.5 becomes "1.5", and a null name
            // becomes the text null, which the ruler dialog and submitData both skip.
            dataMap.put("rak", rak + "");
            dataMap.put("rbk", rbk + "");
            dataMap.put("rulerNm", nm + "");

            //参考点
            RefbmModel refbm = info.REFBM;
            // An existing reference point swaps the add button for the data row, which the onClick
            // handler relies on when it offers replacement.
            if (refbm != null) {
                llDataRefbm.setVisibility(View.VISIBLE);
                llAddRefbm.setVisibility(View.GONE);
                String t_dtmnm = refbm.DTMNM;
                String DTMEL = refbm.DTMEL;
                if (!TextUtils.isEmpty(t_dtmnm)) {
                    tvRefbmName.setText(t_dtmnm);
                }

                if (!TextUtils.isEmpty(DTMEL)) {
                    tvRefbmData.setText("冻结基面以上" + DTMEL + "m");
                }
            }
            initMsbmsView();
        }
    }

    /**
     * Rebuilds the check-point rows from MSBMS, one MsbmLayout per entry carrying its list
     * position. A null list leaves the existing rows as they are.
     */
    private void initMsbmsView() {
        if (bmobrcModel != null) {
            InfoModel info = bmobrcModel.INFO;
            List<BenchmarkModel> senmsas = info.MSBMS;
            if (senmsas != null) {
                // Clearing first stops rows from being duplicated when this runs again after an
                // add, edit or delete.
                llCheckdotContent.removeAllViews();
                for (int i = 0; i < senmsas.size(); i++) {
                    BenchmarkModel model = senmsas.get(i);
                    MsbmLayout msbmLayout = new MsbmLayout(model, i);
                    llCheckdotContent.addView(msbmLayout.layout);
                }
            }
        }
    }

    /**
     * Delete handler for one check-point row, bound to the row's list position when the row is
     * built. The positions stay valid because every change to MSBMS is followed by initMsbmsView.
     * A point with TTAGGED or RTAGGED equal to 1 is in use and cannot be deleted.
     */
    class MsbmOnClickListener implements View.OnClickListener {
        int index;

        public MsbmOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            InfoModel info = bmobrcModel.INFO;
            List<BenchmarkModel> senmsas = info.MSBMS;
            BenchmarkModel model = senmsas.get(index);
            Integer ttagged = model.TTAGGED;
            Integer rtagged = model.RTAGGED;

            if (ttagged != null && ttagged == 1) {
                makeToast("不能删除已使用校测点");
            } else if (rtagged != null && rtagged == 1) {
                makeToast("不能删除已使用校测点");
            } else {
                deleteTaskDialog(index);
            }
        }
    }

    /**
     * Builds one inflated row for a check point: its name, its height above the frozen datum with
     * an m suffix, and a delete button. An empty name or height keeps the layout's default text.
     */
    class MsbmLayout {

        public BenchmarkModel benchmarkModel;
        public RelativeLayout layout;

        public MsbmLayout(BenchmarkModel benchmarkModel, int index) {
            this.benchmarkModel = benchmarkModel;
            layout = (RelativeLayout) View.inflate(mActivity, R.layout.item_benchmark, null);
            TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
            TextView tvData = (TextView) layout.findViewById(R.id.tv_data);
            TextView tvDelete = (TextView) layout.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(new MsbmOnClickListener(index));

            // In isEdit mode 2 the delete button is made invisible and the height is shown in the
            // read-only colour used elsewhere in that mode.
            if (isEdit == 2) {
                tvDelete.setVisibility(View.INVISIBLE);
                tvData.setTextColor(getResources().getColor(R.color.text_black));
            }

            String t_dtmnm = benchmarkModel.T_DTMNM;
            String b_dtmel = benchmarkModel.B_DTMEL;
            if (!TextUtils.isEmpty(t_dtmnm)) {
                tvName.setText(t_dtmnm);
            }
            if (!TextUtils.isEmpty(b_dtmel)) {
                tvData.setText("冻结基面以上" + b_dtmel + "m");
            }
        }
    }

    /**
     * Asks for confirmation, then removes the entry at index from MSBMS and rebuilds the rows,
     * which renumbers the remaining delete handlers. Only a label is set on the left button here.
     */
    private void deleteTaskDialog(final int index) {
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定要删除此校测点吗？");
        ycDialog.setRightButtonText("确定删除");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoModel info = bmobrcModel.INFO;
                List<BenchmarkModel> senmsas = info.MSBMS;
                // remove(int) removes by position: deleting index 1 of three points moves the old
                // third point to index 1, and the rebuild gives its row the new index.
                senmsas.remove(index);
                initMsbmsView();
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("取消");
        ycDialog.show();
    }

    /**
     * Copies dataMap into INFO and then validates in a fixed order: rod constants, station name,
     * code, start time, weather, imaging, level, rod name, reference point and at least one check
     * point. The first failure shows a toast and returns. INFO and the rod are updated before
     * validation, so a failed submit still leaves the edits in the model.
     */
    private void submitData() {
        //基本信息
        String stnm = (String) dataMap.get("stnm");
        String stcd = (String) dataMap.get("stcd");
        String obtm = (String) dataMap.get("obtm");
        String edtm = (String) dataMap.get("edtm");
        String weather = (String) dataMap.get("weather");
        String clarity = (String) dataMap.get("clarity");

        String rak = (String) dataMap.get("rak");
        String rbk = (String) dataMap.get("rbk");
        String rulerNm = (String) dataMap.get("rulerNm");

        InfoModel info = bmobrcModel.INFO;
        info.STNM = stnm;
        info.STCD = stcd;
        info.BGTM = obtm;
        // BGTM and OBTM both receive the staged start time; the end time is not required.
        info.OBTM = obtm;
        info.EDTM = edtm;
        info.WEATHER = weather;
        info.CLARITY = clarity;

        RulerModel ruler = info.RULER;
        //兼容，防止里面有null字符串
        if (!TextUtils.isEmpty(rulerNm) && !"null".equals(rulerNm)) {
            // The rod name is overwritten only by real text, so a stored name survives when the
            // staged value is empty or the text null.
            ruler.NM = rulerNm;
        }
        // Both constants must parse as floats, for example 3.05 and 4.787. Text such as 3,05
        // aborts with the rod toast before any other field is checked.
        float rakfloat;
        float rbkfloat;
        try {
            rakfloat = Float.valueOf(rak);
            rbkfloat = Float.valueOf(rbk);
        } catch (NumberFormatException e) {
            makeToast("请填写水准尺");
            return;
        }
        ruler.RAK = rakfloat;
        ruler.RBK = rbkfloat;

        // Validation stops at the first missing field, so the user fixes one field per attempt in
        // this order.
        if (TextUtils.isEmpty(stnm)) {
            makeToast("请填写测站名称");
        } else if (TextUtils.isEmpty(stcd)) {
            makeToast("请填写测站编码");
        } else if (TextUtils.isEmpty(obtm)) {
            makeToast("请填写开始时间");
        } else if (TextUtils.isEmpty(weather)) {
            makeToast("请填写天气");
        } else if (TextUtils.isEmpty(clarity)) {
            makeToast("请填写呈像情况");
        } else {
            LevelModel level = info.LEVEL;
            if (level != null) {
                String nm = level.NM;
                if (TextUtils.isEmpty(nm)) {
                    makeToast("请填写水准仪");
                } else if (TextUtils.isEmpty(ruler.NM) || ruler.RAK == null || ruler.RBK == null) {
                    makeToast("请填写水准尺");
                } else {
                    RefbmModel model = info.REFBM;
                    if (model == null) {
                        makeToast("请填写引据点");
                    } else {
                        List<BenchmarkModel> models = info.MSBMS;
                        // At least one check point is required, whether it was picked from the
                        // datum list or entered by hand.
                        if (models == null || models.size() == 0) {
                            makeToast("请填写校测点");
                        } else {
                            // A MEANO is generated only when the record has none: TEMP_ plus the
                            // code, BM and the 14-digit saveJsonTime, so code ABC gives TEMP_ABCBM
                            // followed by yyyyMMddHHmmss digits. An existing MEANO is kept, so
                            // resubmitting keeps the same identifier.
                            String meano = dbBenchmark.getMEANO();
                            if (TextUtils.isEmpty(meano)) {
                                meano = "TEMP_" + stcd + "BM" + saveJsonTime;
                                dbBenchmark.setMEANO(meano);
                            }

                            dbBenchmark.setSTCD(stcd);
                            dbBenchmark.setOBTM(obtm);
                            dbBenchmark.setMEANO(meano);
                            dbBenchmark.setOBITMNM("水准点测验");
                            // The local save happens before the activity closes, so the caller
                            // receives a record that has already been stored.
                            manger.saveLocal(dbBenchmark);
                            finishActivity();
                        }
                    }
                }
            } else {
                makeToast("请填写水准仪");
            }
        }
    }

    /**
     * Returns the record under the dbBenchmark extra with result code 100, then closes the screen.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("dbBenchmark", dbBenchmark);
        setResult(100, intent);
        finish();
    }

    /**
     * Loads the datum points and level devices for a station code. The callback reads both from
     * fields on manger and replaces both lists. It shows the select-check-point button only when
     * datum points exist; a failure hides the button but keeps the old lists.
     */
    private void getStDtmByStcdAndBmDevice(String STCD) {
        manger.getStDtmByStcdAndBmDevice(STCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stDtmModelList = manger.stDtmModelList;
                bmDeviceList = manger.bmDeviceList;
                if (stDtmModelList != null && stDtmModelList.size() > 0) {
                    tvSelectCheckdot.setVisibility(View.VISIBLE);
                } else {
                    tvSelectCheckdot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                tvSelectCheckdot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wheel picker over stDtmModelList. A type of 1 sets or replaces the reference point; any
     * other value appends a check point. An empty or null list shows a toast instead of a dialog.
     */
    private void addcheckdotListDialog(final int type) {
        checkdotListDialog = new Dialog(this, R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_ggcd_info, null); //获取自定义布局
        /**************************引入自定义布局end********************************/
        /*******************修改对话框布局********************/
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
        WheelView wheelView1 = (WheelView) layout.findViewById(R.id.wheelView1);
        if (type == 1) {
            tvTitle.setText("选择引据点");
        } else {
            tvTitle.setText("选择校测点");
        }
        // The saved position can outlast a shorter list after a new station lookup, so it is reset
        // to 0 before use.
        if (stDtmModelList != null && checkdotIndex >= stDtmModelList.size()) {
            checkdotIndex = 0;
        }
        wheelView1.setCurrentItem(checkdotIndex);

        final List<String> values = new ArrayList<>();
        // Each entry reads name(height m): a name of A1 with DTMEL 12.3 shows A1(12.3m), a null
        // height shows A1;-, and an empty name shows a dash.
        if (stDtmModelList != null && stDtmModelList.size() > 0) {
            for (int i = 0; i < stDtmModelList.size(); i++) {
                StDtmModel model = stDtmModelList.get(i);
                String dtmel = model.DTMEL;
                String dtmnm = model.DTMNM;
                if (!TextUtils.isEmpty(dtmnm)) {
                    dtmnm = dtmnm.trim();
                } else {
                    dtmnm = "-";
                }
                String info;
                if (dtmel == null) {
                    info = dtmnm + ";-";
                } else {
                    info = dtmnm + "(" + dtmel + "m)";
                }
                values.add(info);
            }
            final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<String>(values);
            wheelView1.setAdapter(adapter1);
            wheelView1.setCyclic(false);
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Only the index is tracked. OK reads the entry at this position, so a user
                    // who never scrolls gets the starting position.
                    checkdotIndex = index;
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StDtmModel model = stDtmModelList.get(checkdotIndex);
                    String value1 = model.DTMNM;
                    String value2 = model.DTMEL;
                    InfoModel info = bmobrcModel.INFO;

                    // Picking a reference fills REFBM the same way the manual dialog does,
                    // creating it on first use.
                    if (type == 1) {
                        llDataRefbm.setVisibility(View.VISIBLE);
                        llAddRefbm.setVisibility(View.GONE);
                        tvRefbmName.setText(value1);
                        tvRefbmData.setText("冻结基面以上" + value2 + "m");
                        RefbmModel refbm = info.REFBM;
                        if (refbm == null) {
                            refbm = new RefbmModel();
                            info.REFBM = refbm;
                        }
                        refbm.DTMNM = value1;
                        refbm.DTMEL = value2;
                        info.REFBM = refbm;
                        checkdotListDialog.cancel();
                    } else {
                        List<BenchmarkModel> models = info.MSBMS;
                        if (models == null) {
                            models = new ArrayList<>();
                            info.MSBMS = models;
                        }

                        // A name already in MSBMS is refused, so the same datum point cannot be
                        // picked twice. The comparison calls equals on each stored name, so every
                        // stored T_DTMNM must be non-null.
                        if (models != null && models.size() > 0) {
                            for (int i = 0; i < models.size(); i++) {
                                BenchmarkModel benchmarkModel = models.get(i);
                                String t_dtmnm = benchmarkModel.T_DTMNM;
                                if (t_dtmnm.equals(value1)) {
                                    makeToast("不能重复选择校测点");
                                    return;
                                }
                            }
                        }
                        BenchmarkModel m = new BenchmarkModel();
                        m.T_DTMNM = value1;
                        m.B_DTMEL = value2;
                        models.add(m);
                        initMsbmsView();
                        checkdotListDialog.cancel();
                    }
                    checkdotListDialog.cancel();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkdotListDialog != null) {
                        checkdotListDialog.cancel();
                    }
                }
            });
            checkdotListDialog.show();
            checkdotListDialog.setCancelable(false);
            checkdotListDialog.setContentView(layout);
        } else {
            makeToast("信息为空");
        }
    }

    /**
     * Wheel picker over the level device list. OK writes the chosen NAME to the level row and to
     * LEVEL.NM. Names are trimmed for display, and an empty or null list shows a toast instead.
     */
    private void addbmDeviceDialog() {
        bmDevicetListDialog = new Dialog(this, R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_ggcd_info, null); //获取自定义布局
        /**************************引入自定义布局end********************************/
        /*******************修改对话框布局********************/
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
        WheelView wheelView1 = (WheelView) layout.findViewById(R.id.wheelView1);
        tvTitle.setText("选择水准仪");
        // As in the datum picker, a position left over from a longer list is reset to 0.
        if (bmDeviceList != null && bmDeviceIndex >= bmDeviceList.size()) {
            bmDeviceIndex = 0;
        }
        wheelView1.setCurrentItem(bmDeviceIndex);

        final List<String> values = new ArrayList<>();
        if (bmDeviceList != null && bmDeviceList.size() > 0) {
            for (int i = 0; i < bmDeviceList.size(); i++) {
                BmDeviceModel model = bmDeviceList.get(i);
                String name = model.NAME;
                String info;
                // Devices with an empty name get no entry in the wheel.
                if (TextUtils.isEmpty(name)) {
                    continue;
                } else {
                    name = name.trim();
                    info = name;
                }
                values.add(info);
            }
            final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<String>(values);
            wheelView1.setAdapter(adapter1);
            wheelView1.setCyclic(false);
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    bmDeviceIndex = index;
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device is read from bmDeviceList at the current wheel position; LEVEL
                    // already exists here because initBaseInfo creates it.
                    BmDeviceModel model = bmDeviceList.get(bmDeviceIndex);
                    String value1 = model.NAME;
                    InfoModel info = bmobrcModel.INFO;
                    tvLevel.setText(value1);
                    info.LEVEL.NM = value1;
                    bmDevicetListDialog.cancel();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bmDevicetListDialog != null) {
                        bmDevicetListDialog.cancel();
                    }
                }
            });
            bmDevicetListDialog.show();
            bmDevicetListDialog.setCancelable(false);
            bmDevicetListDialog.setContentView(layout);
        } else {
            makeToast("信息为空");
        }
    }

    /**
     * Looks up the code for a station name. On success with a non-empty code it fills the code
     * field and dataMap and goes on to the datum and level lookup. A failure or an empty result
     * changes nothing.
     */
    private void getStcdByStnm(String stnm) {
        manger.getStcdByStnm(stnm, new ViewCallBack() {
            @Override
            public void onSuccess() {
                String stcd = manger.STCD;
                if (!TextUtils.isEmpty(stcd)) {
                    dataMap.put("stcd", stcd);
                    tvStcd.setText(stcd);
                    getStDtmByStcdAndBmDevice(stcd);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Looks up the name for a station code and fills the name field and dataMap on a non-empty
     * result. It starts no further lookup, because addDialog starts the list lookup for the code
     * itself.
     */
    private void getStnmByStcd(String stcd) {
        manger.getStnmByStcd(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                String stnm = manger.STNM;
                if (!TextUtils.isEmpty(stnm)) {
                    dataMap.put("stnm", stnm);
                    tvStnm.setText(stnm);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
