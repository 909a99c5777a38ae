/*
 * Implements an Android screen for entering or editing one tide-level observation record at a
 * station. initUI reads the station, record ids, the previous record, the record being edited and
 * the gauge list from the Intent. When needed it loads the gauge list and the stored record from
 * the hydrometry managers, and fillUI then writes the record into the views and into the nullable
 * value fields. Each tappable field opens a modal dialog that updates one of those fields and its
 * text view. submit turns the fields into a column-keyed map and sends it through putTaskData,
 * which writes the same values back into the model and returns it with result code 10. When isEdit
 * is 2 the screen is read-only.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryDServiceManager;
import com.dalbevex.cjsw.Model.ApelDataModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimeMinutePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PickerView.adapter.ArrayWheelAdapter;
import com.galbenia.Widget.PickerView.lib.WheelView;
import com.galbenia.Widget.PickerView.listener.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 潮位数据录入
 **/
public class TideWaterLevelAddDataActivity extends BaseActivity implements View.OnClickListener, FloatTimeMinutePickerView.OnDoubleTimeSelectListener {

    /**
     * Set to this in initUI and used as the context for the time picker.
     */
    Activity mActivity;
    HydrometryServiceManager manager;
    ScrollView mScrollView;

    /**
     * These text views act as buttons: each opens the dialog for its field, except tvZ, which only
     * shows the computed water level.
     */
    TextView tvObtm;
    TextView tvGgcd;
    TextView tvWindInfo;
    TextView tvGgatrd;
    TextView tvGgcd2;
    TextView tvGgatrd2;
    TextView tvZ;
    TextView tvPressure;
    TextView tvOtairp;
    TextView tvClairp;
    TextView tvRczrd;
    TextView tvRczst;
    TextView tvVol;
    /**
     * llPressure is the placeholder row, shown only when neither pressure value is set; llOtairp
     * and llClairp are shown one per value that is present.
     */
    LinearLayout llPressure;
    LinearLayout llOtairp;
    LinearLayout llClairp;
    TextView tvSubmit;
    EditText etNt;


    private FloatTimeMinutePickerView timePickerView;//时间选择器
    /**
     * Observation time sent as OBTM. It starts at the current time, and the time picker or a
     * loaded record replaces it; its seconds are kept when submitting.
     */
    Date dateStart;
    /**
     * The display format is 16 characters long, which is exactly the prefix fillUI cuts from a
     * submit-format string, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd HH:mm".
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm";
    private final String submitTimeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Built again on every submit. The success callback in putTaskData reads APEL1 and APEL2 back
     * from it, so it must be set before putTaskData runs.
     */
    HashMap<String,Object> propertyMap;


    String meano;
    String stnm;
    String stcd;
    String obitmcd;
    /**
     * did is forwarded to every putDobrcData call; dataid defaults to -1, which means no stored
     * record to load or update.
     */
    int did;
    int dataid;
    /**
     * Defaults to 1 (editable); a value of 2 switches every field to read-only and hides the
     * submit button.
     */
    int isEdit;
    HydrometryManager hydrometryManager;
    HydrometryDServiceManager hydrometryDServiceMansger;
    /**
     * Gauge list. ggcdSecletPostion and ggcdSecletPostion2 are indexes into this list, so it must
     * not be replaced with a differently ordered list while those positions are set.
     */
    ArrayList<ApelDataModel> apelDataList;
    /**
     * Record under edit. It is replaced by getDobrcData, updated in place after a successful
     * submit and returned to the caller.
     */
    WaterLevelDataModel waterLevelDataModel;
    /**
     * Previous record, used by fillLastData as a template for a new entry.
     */
    WaterLevelDataModel waterLevelLastData;
    //风数据
    String[] directionArray1 = new String[]{"  ", "N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    /**
     * Parallel to directionArray1: the same index gives the code that is submitted and its Chinese
     * label. Index 0 is a blank code, labelled "无风向" in the wheel.
     */
    String[] directionArray2 = new String[]{"  ", "北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private Dialog ggatrdDialog;
    /**
     * Gauge-1 reading, rounded through HydroData.getDZ. Together with the selected gauge's
     * elevation it gives the computed level Z.
     */
    Double ggatrdValue;
    private Dialog ggatrdDialog2;
    /**
     * Gauge-2 reading; it is sent as GGATRD2 but is never used to compute Z.
     */
    Double ggatrdValue2;
    Dialog instrumentPressureDialog;
    /**
     * Pressure values are stored after rounding through HydroData.getPressure, so the stored value
     * matches the text shown.
     */
    private Double otairpValue;
    private Double clairpValue;
    private Dialog volDialog;
    Double volValue;
    Dialog waterDialog;
    /**
     * rczrdValue holds the recorder reading and rczstValue the recorder setting; both are rounded
     * through HydroData.getZ when entered in the dialog.
     */
    private Double rczrdValue;
    private Double rczstValue;



    /**
     * Committed wind choice: power (0–12), index into directionArray1, and the third value (0–4).
     * A selectPstion1 of -1 means no wind was entered, and submit then leaves out every wind key.
     */
    int selectPstion1 = -1;
    int selectPstion2 = -1;
    int selectPstion3 = -1;
    /**
     * Working wheel positions while the wind dialog is open. They are seeded to 0 on first open
     * and copied into selectPstion1..3 only when OK is pressed.
     */
    int index1 =-1;
    int index2 = -1;
    int index3 = -1;

    /**
     * Sets a generic title first; initUI may replace it with one that includes the station name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tide_water_level_add_data);
        initTitlebar("潮位数据录入", true);
        initUI();
    }

    /**
     * Reads the extras, binds every view and click listener, sets the default time, then starts
     * the loads. The order matters: setEditEnable and fillUI need the views bound first.
     */
    private void initUI() {
        mActivity = this;
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        stcd = getIntent.getStringExtra("STCD");
        did = getIntent.getIntExtra("did",-1);
        dataid = getIntent.getIntExtra("dataid",-1);
        isEdit = getIntent.getIntExtra("isEdit",1);
        // These casts give null when the caller did not pass the extra; every later use of them
        // checks for null.
        waterLevelLastData = (WaterLevelDataModel) getIntent.getSerializableExtra("waterLevelLastData");
        waterLevelDataModel = (WaterLevelDataModel) getIntent.getSerializableExtra("waterLevelDataModel");
        apelDataList = (ArrayList<ApelDataModel>) getIntent.getSerializableExtra("apelDataList");
        stnm = getIntent.getStringExtra("stnm");

        if (!(TextUtils.isEmpty(stnm)))
            initTitlebar(stnm + "潮位数据录入", true);


        // The managers hold the results of their requests in public fields, which the callbacks
        // below read.
        hydrometryManager = new HydrometryManager();
        hydrometryDServiceMansger = new HydrometryDServiceManager();
        manager = new HydrometryServiceManager();
        mScrollView = findViewById(R.id.sv_scrollView);
        tvObtm = findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        tvWindInfo = findViewById(R.id.tv_wind_info);
        tvWindInfo.setOnClickListener(this);
        tvGgcd = findViewById(R.id.tv_ggcd);
        tvGgcd.setOnClickListener(this);
        tvGgatrd = findViewById(R.id.tv_ggatrd);
        tvGgatrd.setOnClickListener(this);
        tvGgcd2 = findViewById(R.id.tv_ggcd2);
        tvGgcd2.setOnClickListener(this);
        tvGgatrd2 = findViewById(R.id.tv_ggatrd2);
        tvGgatrd2.setOnClickListener(this);
        tvZ = findViewById(R.id.tv_z);
        llPressure = findViewById(R.id.ll_pressure);
        llOtairp = findViewById(R.id.ll_otairp);
        llClairp = findViewById(R.id.ll_clairp);
        tvPressure = findViewById(R.id.tv_pressure);
        tvPressure.setOnClickListener(this);
        tvOtairp = findViewById(R.id.tv_otairp);
        tvOtairp.setOnClickListener(this);
        tvClairp = findViewById(R.id.tv_clairp);
        tvClairp.setOnClickListener(this);
        tvRczrd = findViewById(R.id.tv_rczrd);
        tvRczrd.setOnClickListener(this);
        tvRczst = findViewById(R.id.tv_rczst);
        tvRczst.setOnClickListener(this);
        tvVol = findViewById(R.id.tv_vol);
        tvVol.setOnClickListener(this);
        etNt = findViewById(R.id.et_nt);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);





        // The picker reports its result through onDoubleTimeSelect, which this activity
        // implements.
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        //设置默认时间
        Calendar c = Calendar.getInstance();
        // The calendar and the formatter both use GMT+8, so the text shows GMT+8 wall-clock time
        // whatever the device zone is. Only seconds are zeroed; the milliseconds stay in
        // dateStart.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);

        // The gauge list is fetched only when the caller did not supply one and the screen is
        // editable. Its callback is the only place that applies waterLevelDataModel and
        // waterLevelLastData from the Intent.
        if (apelDataList == null && isEdit == 1) {
            getApelData();
        }
        // Posted so that the scroll happens after the first layout pass; otherwise a focused
        // EditText could leave the form scrolled down.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
        setEditEnable();
        // Loads the stored record by id. This request and getApelData are independent, so fields
        // that both fill end with whichever callback runs last.
        if (dataid != -1)
            getDobrcData(dataid);
    }

    /**
     * Builds a new model that carries over only gauge 1, its elevation and the wind fields, with a
     * time 10 minutes (600000 ms) after the previous one, and shows it. For example, a previous
     * obtm of "…08:50:00" becomes "…09:00:00". If the parse throws, including on a null obtm, the
     * model keeps no time and fillUI leaves the current time in place.
     */
    private void fillLastData(WaterLevelDataModel lastModel) {
        if (lastModel != null) {
            WaterLevelDataModel model = new WaterLevelDataModel();
            model.setApel1(lastModel.getApel1());
            model.setGgcd1(lastModel.getGgcd1());
            model.setWnddir(lastModel.getWnddir());
            model.setDgud(lastModel.getDgud());
            model.setWndpwr(lastModel.getWndpwr());
            String obtm = lastModel.getObtm();
            SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date parse;
            try {
                parse = dateFormat.parse(obtm);
                Date afterDate = new Date(parse.getTime() + 10 * 60 *1000);
                String format = dateFormat.format(afterDate);
                model.setObtm(format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fillUI(model);
        }
    }

    /**
     * Copies a model into the views and into the editing fields. Null fields keep their current
     * screen state, except that in read-only mode they show "-". It also finds the list positions
     * of the stored gauges so that submit and the dialogs point at the same gauges.
     */
    private void fillUI(WaterLevelDataModel waterLevelDataModel) {
        if (waterLevelDataModel != null) {
            if (!(TextUtils.isEmpty(stnm)))
                initTitlebar(stnm + "水位数据编辑", true);
            String obtm = waterLevelDataModel.getObtm();
            // A length over 16 means the stored time has seconds. The string is parsed with the
            // submit format so dateStart keeps those seconds, while the text shows only the first
            // 16 characters.
            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                Date parse;
                try {
                    String time = obtm.substring(0, 16);
                    parse = dateFormat.parse(obtm);
                    dateStart = parse;
                    tvObtm.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Integer wndpwr = waterLevelDataModel.getWndpwr();
            String wnddir = waterLevelDataModel.getWnddir();
            Integer dgud = waterLevelDataModel.getDgud();
            String ggcd1 = waterLevelDataModel.getGgcd1();
            Double apel1 = waterLevelDataModel.getApel1();
            Double ggatrd1 = waterLevelDataModel.getGgatrd1();
            Double z = waterLevelDataModel.getZ();
            String ggcd2 = waterLevelDataModel.getGgcd2();
            Double apel2 = waterLevelDataModel.getApel2();
            Double ggatrd2 = waterLevelDataModel.getGgatrd2();
            Double otairp = waterLevelDataModel.getOtairp();
            Double clairp = waterLevelDataModel.getClairp();
            Double rczrd = waterLevelDataModel.getRczrd();
            Double rczst = waterLevelDataModel.getRczst();
            Double vol = waterLevelDataModel.getVol();
            String nt = waterLevelDataModel.getNt();

            if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
                String time = obtm.substring(0, 16);
                tvObtm.setText(time);
            } else {
                if (isEdit == 2)
                    tvObtm.setText("-");
            }
            // The gauge label is shown only when an elevation is stored too. The position search
            // compares the untrimmed code with an exact equals, so a code that is not in the list
            // leaves the previous position unchanged.
            if (!TextUtils.isEmpty(ggcd1)) {
                if (apel1 != null) {
                    String ggcdStr = ggcd1.trim();
                    String info = "水尺编号" + ggcdStr + " 高程" + apel1 + "m";
                    tvGgcd.setText(info);
                }
                if (apelDataList != null) {
                    for (int i = 0; i < apelDataList.size(); i++) {
                        ApelDataModel apelDataModel = apelDataList.get(i);
                        String ggcd = apelDataModel.getGgcd();
                        if (ggcd1.equals(ggcd)) {
                            ggcdSecletPostion = i;
                            break;
                        }
                    }
                }

            } else {
                if (isEdit == 2)
                    tvGgcd.setText("-");
            }
            if (!TextUtils.isEmpty(ggcd2)) {
                if (apel2 != null) {
                    String ggcdStr2 = ggcd2.trim();
                    String info = "水尺编号" + ggcdStr2 + " 高程" + apel2 + "m";
                    tvGgcd2.setText(info);
                }
                if (apelDataList != null) {
                    for (int i = 0; i < apelDataList.size(); i++) {
                        ApelDataModel apelDataModel = apelDataList.get(i);
                        String ggcd = apelDataModel.getGgcd();
                        if (ggcd2.equals(ggcd)) {
                            ggcdSecletPostion2 = i;
                            break;
                        }
                    }
                }
            } else {
                if (isEdit == 2)
                    tvGgcd2.setText("-");
            }

            // The reading is also copied into ggatrdValue so that the dialog pre-fills with it and
            // a later submit sends it again.
            if (ggatrd1 != null) {
                tvGgatrd.setText(HydroData.getZ(ggatrd1) + " m");
                ggatrdValue =ggatrd1;
            } else {
                if (isEdit == 2)
                    tvGgatrd.setText("-");
            }
            if (ggatrd2 != null) {
                tvGgatrd2.setText(HydroData.getZ(ggatrd2) + " m");
                ggatrdValue2 = ggatrd2;
            } else {
                if (isEdit == 2)
                    tvGgatrd2.setText("-");
            }
            // The stored Z is only displayed; submit recomputes Z from the gauge elevation plus
            // ggatrdValue rather than using this value.
            if (z != null)
                tvZ.setText(HydroData.getZ(z) + " m");
            else {
                if (isEdit == 2)
                    tvZ.setText("-");
            }

            // Shown as power, direction code and third value joined together, e.g. 3, "NE", 2
            // gives "3NE2". The wheel positions are restored only when the direction code is found
            // in directionArray1; otherwise the text is shown but selectPstion1..3 stay as they
            // were.
            String windInfo = "";
            if (wndpwr != null && dgud != null && !TextUtils.isEmpty(wnddir)) {

                windInfo = wndpwr + wnddir + dgud;
                for (int i = 0; i < directionArray1.length; i++) {
                    String str = directionArray1[i];
                    if (str.equals(wnddir)) {
                        selectPstion1 = wndpwr;
                        selectPstion2 = i;
                        selectPstion3 = dgud;
                        break;
                    }
                }

            }
            if (!TextUtils.isEmpty(windInfo))
                tvWindInfo.setText(windInfo);

            else {
                if (isEdit == 2)
                    tvWindInfo.setText("-");
            }








            // If either pressure exists, the placeholder row is hidden and one row is shown for
            // each value present, mirroring the OK logic of the pressure dialog.
            if (otairp != null || clairp != null) {
                llPressure.setVisibility(View.GONE);
                if (otairp != null) {
                    tvOtairp.setText(HydroData.getPressure(otairp) + " KPa");
                    llOtairp.setVisibility(View.VISIBLE);
                    otairpValue = otairp;
                }
                if (clairp != null) {
                    tvClairp.setText(HydroData.getPressure(clairp) + " KPa");
                    llClairp.setVisibility(View.VISIBLE);
                    clairpValue = clairp;
                }
            } else {
                if (isEdit == 2)
                    tvPressure.setText("-");
            }
            if (rczrd != null) {
                tvRczrd.setText(HydroData.getZ(rczrd) + " m");
                rczrdValue = rczrd;
            }

            else {
                if (isEdit == 2)
                    tvRczrd.setText("-");
            }

            if (rczst != null)
            {
                tvRczst.setText(HydroData.getZ(rczst) + " m(设置)");
                rczstValue = rczst;
            }
            else {
                if (isEdit == 2)
                    tvRczst.setText("-");
            }
            if (vol != null) {
                tvVol.setText(HydroData.getVoltage(vol) + " V");
                volValue = vol;
            }
            else {
                if (isEdit == 2)
                    tvVol.setText("-");
            }
            // The remark is set in every mode, with an empty string when none is stored.
            etNt.setText(TextUtils.isEmpty(nt)?"":nt);
        }

    }


    /**
     * All three pressure views open the same two-field dialog, and both recorder fields share
     * addWaterDialog, which is told by its argument which value to edit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_obtm:
                // The picker opens at the current dateStart so repeated edits start from the last
                // choice.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_vol:
                addVolDialog();
                break;
            case R.id.tv_wind_info:
                addWindInfoDialog();
                break;
            case R.id.tv_ggcd:
                addGgcdInfoDialog();
                break;
            case R.id.tv_ggatrd:
                addGgatrdDialog();
                break;
            case R.id.tv_ggcd2:
                addGgcdInfoDialog2();
                break;
            case R.id.tv_ggatrd2:
                addGgatrdDialog2();
                break;
            case R.id.tv_pressure:
            case R.id.tv_otairp:
            case R.id.tv_clairp:
                addInstrumentPressureDialog();
                break;
            case R.id.tv_rczrd:
                addWaterDialog(1);
                break;
            case R.id.tv_rczst:
                addWaterDialog(2);
                break;
        }
    }

    /**
     * Stores the picked Date as is and shows it to the minute; submit formats this same Date with
     * seconds.
     */
    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date dateStart) {
        this.dateStart = dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);
    }


    /**
     * Three wheels: power 0–12, direction from directionArray1, third value 0–4. If no wind was
     * committed, reopening after Cancel keeps the last wheel positions, because index1..3 are
     * reset only on the very first open; a committed choice always overrides them.
     */
    private void addWindInfoDialog() {
        final Dialog windInfoDialog = new Dialog(this, R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_water_level_wind_info, null);
        TextView tvShowValue = layout.findViewById(R.id.tv_show_value);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        if (index1 == -1){
            index1 = 0;
            index2 = 0;
            index3 = 0;
        }
        if (selectPstion1 != -1)
        {
            index1 = selectPstion1;
            index2 = selectPstion2;
            index3 = selectPstion3;
        }
        // The preview uses the same format as tvWindInfo, e.g. indices 4, 2, 1 preview "4NE1".
        tvShowValue.setText(String.valueOf(index1) + directionArray1[index2] + String.valueOf(index3));
        WheelView wheelView1 = layout.findViewById(R.id.wheelView1);
        wheelView1.setCurrentItem(index1);

        final List<String> list1 = new ArrayList<>();
        // Thirteen entries, 0 to 12, so the wheel index equals the power value that is submitted
        // as WNDPWR.
        for (int i = 0; i < 13; i++) {
            list1.add(String.valueOf(i));
        }

        ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(list1);
        wheelView1.setAdapter(adapter1);
        wheelView1.setCyclic(false);
        wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                index1 = index;
                tvShowValue.setText(String.valueOf(index1) + directionArray1[index2] + String.valueOf(index3));
            }
        });

        WheelView wheelView2 = layout.findViewById(R.id.wheelView2);
        wheelView2.setCurrentItem(index2);

        List<String> list2 = new ArrayList<>();
        // Labels are built at the same indexes as directionArray1, so the selected wheel index
        // maps straight back to the code that is submitted.
        for (int i = 0; i < directionArray1.length; i++) {
            if (i == 0)
                list2.add("无风向");
            else
                list2.add(directionArray1[i] + " " + directionArray2[i]);
        }

        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(list2);
        wheelView2.setAdapter(adapter2);
        wheelView2.setCyclic(false);
        wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                index2 = index;
                tvShowValue.setText(String.valueOf(index1) + directionArray1[index2] + String.valueOf(index3));
            }
        });

        WheelView wheelView3 = layout.findViewById(R.id.wheelView3);
        wheelView3.setCurrentItem(index3);
        List<String> list3 = new ArrayList<>();
        // Five entries, 0 to 4; as with power, the wheel index is the value submitted as DGUD.
        for (int i = 0; i < 5; i++) {
            list3.add(String.valueOf(i));
        }

        ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(list3);
        wheelView3.setAdapter(adapter3);
        wheelView3.setCyclic(false);
        wheelView3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                index3 = index;
                tvShowValue.setText(String.valueOf(index1) + directionArray1[index2] + String.valueOf(index3));
            }
        });

        // Cancel leaves selectPstion1..3 untouched, but index1..3 keep the scrolled positions.
        tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windInfoDialog != null)
                    windInfoDialog.cancel();
            }
        });

        // Commits the working indices and updates the field text; submit reads only the
        // selectPstion values.
        tvOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPstion1 = index1;
                selectPstion2 = index2;
                selectPstion3 = index3;
                tvWindInfo.setText(String.valueOf(index1) + directionArray1[index2] + String.valueOf(index3));
                windInfoDialog.cancel();
            }
        });

        // setCancelable(false) means the dialog closes only through its two buttons, and the
        // content is attached after show.
        windInfoDialog.show();
        windInfoDialog.setCancelable(false);
        windInfoDialog.setContentView(layout);
    }

    /**
     * ggcdSecletPostion is the committed gauge-1 index into apelDataList, with -1 meaning none;
     * ggcdIndex is the wheel position while the dialog is open.
     */
    Dialog ggcdInfoDialog;
    int ggcdSecletPostion = -1;
    int ggcdIndex = -1;


    /**
     * Reuses the generic single-value dialog layout with the reading labels. OK with an empty
     * field clears the reading and shows "未得出" for Z. Text that does not parse returns early and
     * leaves the dialog open. A valid value is rounded with getDZ and parsed back, so the stored
     * number equals the text shown.
     */
    private void addGgatrdDialog() {
        ggatrdDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = layout.findViewById(R.id.tv_lable2);
        tv_title.setText("水尺读数");
        tv_lable1.setText("水尺读数");
        tv_lable2.setText("m");

        final EditText etValue1 = layout.findViewById(R.id.et_value1);

        TextView cancel = layout.findViewById(R.id.tv_cancel);

        TextView ok = layout.findViewById(R.id.tv_ok);
        if (ggatrdValue != null) {
            etValue1.setText(HydroData.getDZ(ggatrdValue));
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1))
                {

                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    String valueNum1Str = HydroData.getDZ(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    tvGgatrd.setText(valueNum1Str + " m");
                    ggatrdValue = valueNum1;
                    ggatrdDialog.cancel();
                    // Z is refreshed only when a gauge with an elevation is selected, e.g.
                    // elevation 3.5 plus reading 0.42 shows HydroData.getZ(3.92). Otherwise tvZ
                    // keeps its previous text.
                    if (apelDataList!= null && ggcdSecletPostion != -1 && ggatrdValue != null) {
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                        Double apel = apelDataModel.getApel();
                        if (apel != null) {
                            double Z =  apel + ggatrdValue;
                            tvZ.setText(HydroData.getZ(Z) + " m");
                        }
                    }
                }

                else
                {
                    tvZ.setText("未得出");
                    tvGgatrd.setText("点击录入水尺读数");
                    ggatrdValue=null;
                    ggatrdDialog.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ggatrdDialog != null)
                    ggatrdDialog.cancel();
            }
        });
        ggatrdDialog.show();
        ggatrdDialog.setCancelable(false);
        ggatrdDialog.setContentView(layout);
    }

    /**
     * Same flow as the gauge-1 reading dialog, but nothing is computed from this value, so tvZ is
     * never touched here.
     */
    private void addGgatrdDialog2() {
        ggatrdDialog2 = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = layout.findViewById(R.id.tv_lable2);
        tv_title.setText("水尺读数");
        tv_lable1.setText("水尺读数");
        tv_lable2.setText("m");

        final EditText etValue1 = layout.findViewById(R.id.et_value1);

        TextView cancel = layout.findViewById(R.id.tv_cancel);

        TextView ok = layout.findViewById(R.id.tv_ok);
        if (ggatrdValue2 != null) {
            etValue1.setText(HydroData.getDZ(ggatrdValue2));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1))
                {
                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    String valueNum1Str = HydroData.getDZ(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    tvGgatrd2.setText(valueNum1Str + " m");
                    ggatrdValue2 = valueNum1;
                    ggatrdDialog2.cancel();
                }

                else
                {
                    tvGgatrd2.setText("点击录入水尺读数");
                    ggatrdValue2=null;
                    ggatrdDialog2.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ggatrdDialog2 != null)
                    ggatrdDialog2.cancel();
            }
        });
        ggatrdDialog2.show();
        ggatrdDialog2.setCancelable(false);
        ggatrdDialog2.setContentView(layout);
    }

    /**
     * Edits both pressures at once. Each field is handled in turn: an empty field clears its
     * value, and a valid one is rounded through getPressure. If the second field does not parse,
     * the method returns with the dialog still open, after the first value has already been
     * stored.
     */
    private void addInstrumentPressureDialog() {
        instrumentPressureDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_instrument_pressure, null);


        EditText etValue1 = layout.findViewById(R.id.et_value1);
        EditText etValue2 = layout.findViewById(R.id.et_value2);

        TextView tvOk = layout.findViewById(R.id.tv_ok);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);

        if (otairpValue != null) {
            // Pre-fills the raw stored double rather than a getPressure string; the value was
            // rounded when it was entered.
            etValue1.setText(String.valueOf(String.valueOf(otairpValue)));
        }
        if (clairpValue != null) {
            etValue2.setText(String.valueOf(String.valueOf(clairpValue)));
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                String value2 = etValue2.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    try {
                        valueNum1 = Double.valueOf(value1);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    tvOtairp.setText(HydroData.getPressure(valueNum1) + " KPa");
                    String valueNum1Str = HydroData.getPressure(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
                    otairpValue = valueNum1;
                }
                else
                    otairpValue = null;

                if (!TextUtils.isEmpty(value2)) {
                    Double valueNum2;
                    try {
                        valueNum2 = Double.valueOf(value2);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    tvClairp.setText(HydroData.getPressure(valueNum2) + " KPa");
                    String valueNum2Str = HydroData.getPressure(valueNum2);
                    valueNum2 = Double.valueOf(valueNum2Str);
                    clairpValue = valueNum2;
                }
                else
                    clairpValue = null;

                boolean isValue1 = !TextUtils.isEmpty(value1);
                boolean isValue2 = !TextUtils.isEmpty(value2);


                // When both fields are empty, the single placeholder row is shown instead of the
                // two value rows; otherwise only the rows with values are visible.
                if (!isValue1 && !isValue2) {
                    llOtairp.setVisibility(View.GONE);
                    llClairp.setVisibility(View.GONE);
                    llPressure.setVisibility(View.VISIBLE);
                    instrumentPressureDialog.cancel();
                } else {
                    if (isValue1)
                        llOtairp.setVisibility(View.VISIBLE);
                    else
                        llOtairp.setVisibility(View.GONE);
                    if (isValue2)
                        llClairp.setVisibility(View.VISIBLE);
                    else
                        llClairp.setVisibility(View.GONE);
                    llPressure.setVisibility(View.GONE);
                    instrumentPressureDialog.cancel();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instrumentPressureDialog != null) {
                    instrumentPressureDialog.cancel();
                }
            }
        });
        instrumentPressureDialog.show();
        instrumentPressureDialog.setCancelable(false);
        instrumentPressureDialog.setContentView(layout);
    }


    /**
     * Single-value dialog for the equipment voltage. An empty field clears volValue and restores
     * the prompt, text that does not parse keeps the dialog open, and a valid value is rounded
     * through HydroData.getVoltage.
     */
    private void addVolDialog() {
        volDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = layout.findViewById(R.id.tv_lable2);
        tv_title.setText("设备电压");
        tv_lable1.setText("设备电压");
        tv_lable2.setText("V");

        final EditText etValue1 = layout.findViewById(R.id.et_value1);

        TextView cancel = layout.findViewById(R.id.tv_cancel);

        TextView ok = layout.findViewById(R.id.tv_ok);
        if (volValue != null) {
            etValue1.setText(String.valueOf(String.valueOf(volValue)));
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
                    tvVol.setText(HydroData.getVoltage(valueNum1) + " V");
                    String valueNum1Str = HydroData.getVoltage(valueNum1);
                    valueNum1 = Double.valueOf(valueNum1Str);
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
                if (volDialog != null)
                    volDialog.cancel();
            }
        });
        volDialog.show();
        volDialog.setCancelable(false);
        volDialog.setContentView(layout);
    }

    /**
     * Argument 1 edits the recorder reading (rczrdValue, tvRczrd) and 2 edits the recorder setting
     * (rczstValue, tvRczst). Both share the waterDialog field because only one can be open at a
     * time.
     */
    private void addWaterDialog(int index) {
        waterDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = layout.findViewById(R.id.tv_lable2);
        tv_title.setText("自记水位");
        tv_lable2.setText("m");
        if (index == 1)
            tv_lable1.setText("输入读数值");
        else
            tv_lable1.setText("输入设置值");

        final EditText etValue1 = layout.findViewById(R.id.et_value1);

        TextView cancel = layout.findViewById(R.id.tv_cancel);

        TextView ok = layout.findViewById(R.id.tv_ok);
        if (index == 1) {
            if (rczrdValue != null)
                etValue1.setText(HydroData.getDZ(rczrdValue));
        }
        else
        {
            if (rczstValue != null)
                etValue1.setText(HydroData.getDZ(rczstValue));
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    Double valueNum1;
                    try {
                        // Unlike the other dialogs, the input is trimmed before parsing, so
                        // surrounding spaces are accepted.
                        valueNum1 = Double.valueOf(value1.trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (index == 1) {
                        tvRczrd.setText(HydroData.getZ(valueNum1) + " m");
                        String valueNum1Str = HydroData.getZ(valueNum1);
                        valueNum1 = Double.valueOf(valueNum1Str);
                        rczrdValue = valueNum1;
                    } else if (index == 2) {
                        tvRczst.setText(HydroData.getZ(valueNum1) + " m(设置)");
                        String valueNum1Str = HydroData.getZ(valueNum1);
                        valueNum1 = Double.valueOf(valueNum1Str);
                        rczstValue = valueNum1;
                    }
                    waterDialog.cancel();
                } else {
                    if (index == 1) {
                        rczrdValue = null;
                        tvRczrd.setText("点击录入自记水位读数");
                    } else {
                        rczstValue = null;
                        tvRczst.setText("点击录入自记水位设置");
                        // Only the setting field gets its prompt colour reset when it is cleared.
                        tvRczst.setTextColor(getResources().getColor(R.color.theme_blue));
                    }

                    waterDialog.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waterDialog != null)
                    waterDialog.cancel();
            }
        });
        waterDialog.show();
        waterDialog.setCancelable(false);
        waterDialog.setContentView(layout);
    }

    /**
     * Loads the gauge list for the station. On success the list is taken from the manager's field,
     * then the stored model and then the previous record are applied. fillLastData runs second, so
     * its time, gauge and wind overwrite those of the model. Failure is ignored: the list stays
     * null and both gauge dialogs show the empty-list toast.
     */
    private void getApelData() {
        hydrometryManager.getApelData(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {

                apelDataList = hydrometryManager.apelDataList;
                if (waterLevelDataModel != null)
                    fillUI(waterLevelDataModel);
                fillLastData(waterLevelLastData);


            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Gauge-2 counterparts of ggcdIndex, ggcdSecletPostion and ggcdInfoDialog, with the same -1
     * meaning.
     */
    int ggcdIndex2 = -1;
    int ggcdSecletPostion2 = -1;
    Dialog ggcdInfoDialog2 ;

    /**
     * Builds one label per entry in apelDataList, in list order, so a wheel index is also an index
     * into apelDataList. With an empty or null list it only shows a toast. OK commits the index,
     * shows that label, and recomputes Z when a reading already exists.
     */
    private void addGgcdInfoDialog() {
        ggcdInfoDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ggcd_info, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        WheelView wheelView1 = layout.findViewById(R.id.wheelView1);
        if (ggcdIndex == -1)
            ggcdIndex = 0;
        if (ggcdSecletPostion != -1)
            ggcdIndex = ggcdSecletPostion;
        wheelView1.setCurrentItem(ggcdIndex);

        final List<String> list = new ArrayList<>();
        if (apelDataList != null && apelDataList.size() > 0) {
            for (int i = 0; i < apelDataList.size(); i++) {
                ApelDataModel apelDataModel = apelDataList.get(i);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                if (!TextUtils.isEmpty(ggcd))
                    ggcd = ggcd.trim();
                else
                    ggcd = "-";
                String info;
                // Entries without an elevation are labelled "code;-" so the list stays aligned
                // with apelDataList even for incomplete entries.
                if (apel == null)
                    info = ggcd + ";" + "-";
                else
                    info = "水尺编号" + ggcd + " 高程" + apel + "m";
                list.add(info);
            }
            ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(list);
            wheelView1.setAdapter(adapter1);
            wheelView1.setCyclic(false);
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    ggcdIndex = index;
                }
            });

            tvOk.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ggcdSecletPostion = ggcdIndex;
                    String gcdInfo = list.get(ggcdSecletPostion);
                    tvGgcd.setText(gcdInfo);
                    if (ggatrdValue != null && apelDataList != null) {
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                        Double apel = apelDataModel.getApel();
                        if (apel != null) {
                            double Z =  apel + ggatrdValue;
                            tvZ.setText(HydroData.getZ(Z) + " m");
                        }
                    }
                    ggcdInfoDialog.cancel();
                }
            });

            tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ggcdInfoDialog != null) {
                        ggcdInfoDialog.cancel();
                    }
                }
            });

            ggcdInfoDialog.show();
            ggcdInfoDialog.setCancelable(false);
            ggcdInfoDialog.setContentView(layout);
        } else {
            makeToast("水尺信息为空");
        }
    }

    /**
     * Same picker as for gauge 1 but stores ggcdSecletPostion2, and choosing it never changes Z.
     */
    private void addGgcdInfoDialog2() {
        ggcdInfoDialog2 = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ggcd_info, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        WheelView wheelView1 = layout.findViewById(R.id.wheelView1);
        if (ggcdIndex2 == -1)
            ggcdIndex2 = 0;
        if (ggcdSecletPostion2 != -1)
            ggcdIndex2 = ggcdSecletPostion2;
        wheelView1.setCurrentItem(ggcdIndex2);

        final List<String> list = new ArrayList<>();
        if (apelDataList != null && apelDataList.size() > 0) {
            for (int i = 0; i < apelDataList.size(); i++) {
                ApelDataModel apelDataModel = apelDataList.get(i);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                if (!TextUtils.isEmpty(ggcd))
                    ggcd = ggcd.trim();
                else
                    ggcd = "-";
                String info;
                if (apel == null)
                    info = ggcd + ";" + "-";
                else
                    info = "水尺编号" + ggcd + " 高程" + apel + "m";
                list.add(info);
            }
            ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(list);
            wheelView1.setAdapter(adapter1);
            wheelView1.setCyclic(false);
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    ggcdIndex2 = index;
                }
            });

            tvOk.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ggcdSecletPostion2 = ggcdIndex2;
                    String gcdInfo = list.get(ggcdSecletPostion2);
                    tvGgcd2.setText(gcdInfo);
                    ggcdInfoDialog2.cancel();
                }
            });

            tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ggcdInfoDialog2 != null) {
                        ggcdInfoDialog2.cancel();
                    }
                }
            });

            ggcdInfoDialog2.show();
            ggcdInfoDialog2.setCancelable(false);
            ggcdInfoDialog2.setContentView(layout);
        } else {
            makeToast("水尺信息为空");
        }
    }

    /**
     * Builds the map sent to the server; each key is added only when its value is set, so cleared
     * fields are simply left out. Z is recomputed from the gauge elevation plus the gauge-1
     * reading and sent as the getZ string. A dataid of -1 is passed on as null.
     */
    private void submit() {

        if (dateStart != null) {
            propertyMap = new HashMap<>();
            SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strDate = dateFormat.format(dateStart);
            propertyMap.put("OBTM", strDate);

            if (selectPstion1 != -1) {
                propertyMap.put("WNDPWR",selectPstion1);
                // Direction index 0 sends the blank code "  " as WNDDIR.
                propertyMap.put("WNDDIR", directionArray1[selectPstion2]);
                propertyMap.put("DGUD",selectPstion3);
            }

            // GGCD and APEL are taken from the list entry at the committed position, so they are
            // the raw, untrimmed values from the gauge list.
            if (apelDataList != null && apelDataList.size() > 0 && ggcdSecletPostion != -1) {
                ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                propertyMap.put("GGCD1", ggcd);
                propertyMap.put("APEL1", apel);
            }

            if (apelDataList != null && apelDataList.size() > 0 && ggcdSecletPostion2 != -1) {
                ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion2);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                propertyMap.put("GGCD2", ggcd);
                propertyMap.put("APEL2", apel);
            }

            if (ggatrdValue != null) {
                propertyMap.put("GGATRD1",ggatrdValue);
            }
            if (ggatrdValue2 != null) {
                propertyMap.put("GGATRD2",ggatrdValue2);
            }

            if (apelDataList != null && ggcdSecletPostion != -1 && ggatrdValue != null) {
                ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                Double apel = apelDataModel.getApel();
                if (apel != null) {
                    double Z =  apel + ggatrdValue;
                    propertyMap.put("Z",HydroData.getZ(Z));
                }

            }

            if (otairpValue != null) {
                propertyMap.put("OTAIRP", otairpValue);
            }
            if (clairpValue != null) {
                propertyMap.put("CLAIRP",clairpValue);
            }

            if (rczrdValue != null) {
                propertyMap.put("RCZRD",rczrdValue);
            }
            if (rczstValue != null) {
                propertyMap.put("RCZST",rczstValue);
            }
            if (volValue != null) {
                propertyMap.put("VOL",volValue);
            }

            String nt = etNt.getText().toString();
            if (!TextUtils.isEmpty(nt)) {
                propertyMap.put("NT",nt);
            }
            if (dataid !=-1)
                putTaskData(dataid, meano, stcd, obitmcd, propertyMap);
            else
                putTaskData(null, meano, stcd, obitmcd, propertyMap);
        }

    }

    /**
     * Shows a non-cancelable progress indicator while the request runs. On success the form values
     * are written back into waterLevelDataModel, when there is one, and returned with result code
     * 10 before finishing. On failure the error is shown as a toast and the user stays on the
     * form.
     */
    private void putTaskData(Integer dataid,String meano, String stcd, String obitmcd, HashMap<String,Object> map) {
        progressShow("正在提交数据", false);
        hydrometryDServiceMansger.putDobrcData(dataid, meano, did, stcd, obitmcd, map, new ViewCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                if (waterLevelDataModel != null) {
                    if (dateStart != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        String strDate = dateFormat.format(dateStart);
                        waterLevelDataModel.setObtm(strDate);

                    }

                    if (selectPstion1 != -1)
                    {
                        waterLevelDataModel.setWndpwr(selectPstion1);
                        waterLevelDataModel.setWnddir(directionArray1[selectPstion2]);
                        waterLevelDataModel.setDgud(selectPstion3);
                    }
                    else
                    {
                        // Fields left empty are explicitly cleared in the returned model, so the
                        // caller sees the same absence that the map sent.
                        waterLevelDataModel.setWndpwr(null);
                        waterLevelDataModel.setWnddir("");
                        waterLevelDataModel.setDgud(null);
                    }


                    if (apelDataList!=null && apelDataList.size() > 0 && ggcdSecletPostion != -1) {
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                        String ggcd = apelDataModel.getGgcd();
                        waterLevelDataModel.setGgcd1(ggcd);
                    }
                    else
                        waterLevelDataModel.setGgcd1("");
                    if (apelDataList!=null && apelDataList.size() > 0 && ggcdSecletPostion2 != -1) {
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion2);
                        String ggcd = apelDataModel.getGgcd();
                        waterLevelDataModel.setGgcd2(ggcd);
                    }
                    else
                        waterLevelDataModel.setGgcd2("");



                    if (ggatrdValue != null) {
                        waterLevelDataModel.setGgatrd1(ggatrdValue);
                    }
                    else
                        waterLevelDataModel.setGgatrd1(null);

                    if (ggatrdValue2 != null) {
                        waterLevelDataModel.setGgatrd2(ggatrdValue2);
                    }
                    else
                        waterLevelDataModel.setGgatrd2(null);

                    if (volValue != null) {
                        waterLevelDataModel.setVol(volValue);
                    }
                    else
                        waterLevelDataModel.setVol(null);

                    if (apelDataList != null && ggcdSecletPostion != -1 && ggatrdValue != null) {
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                        Double apel = apelDataModel.getApel();
                        if (apel != null) {
                            // The model gets the unrounded sum, while the map sent the
                            // HydroData.getZ string.
                            double Z =  apel + ggatrdValue;
                            waterLevelDataModel.setZ(Z);
                        }
                        else
                            waterLevelDataModel.setZ(null);
                    }
                    else
                        waterLevelDataModel.setZ(null);

                    if (otairpValue != null) {
                        waterLevelDataModel.setOtairp(otairpValue);

                    }
                    else
                        waterLevelDataModel.setOtairp(null);

                    if (clairpValue != null) {
                        waterLevelDataModel.setClairp(clairpValue);
                    }
                    else
                        waterLevelDataModel.setClairp(null);

                    if (rczrdValue != null) {
                        waterLevelDataModel.setRczrd(rczrdValue);

                    }
                    else
                        waterLevelDataModel.setRczrd(null);
                    if (rczstValue != null) {
                        waterLevelDataModel.setRczst(rczstValue);

                    }
                    else
                        waterLevelDataModel.setRczst(null);

                    // Read back from propertyMap, so the elevations change only when a gauge was
                    // selected; otherwise the model keeps its old values.
                    Double apel1 = (Double) propertyMap.get("APEL1");
                    if (apel1!=null)
                        waterLevelDataModel.setApel1(apel1);
                    Double apel2 = (Double) propertyMap.get("APEL2");
                    if (apel2!=null)
                        waterLevelDataModel.setApel2(apel2);
                    String nt = etNt.getText().toString();
                    if (!TextUtils.isEmpty(nt)) {
                        waterLevelDataModel.setNt(nt);
                    }else
                        waterLevelDataModel.setNt("");
                    intent.putExtra("waterLevelDataModel",waterLevelDataModel);
                }
                progressHide();
                // Result code 10 is set even when there is no model, in which case the Intent
                // carries no extra.
                setResult(10, intent);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                progressHide();
            }
        });
    }

    /**
     * Fetches the stored record by id. On success it replaces waterLevelDataModel with the
     * manager's result and refills the form; failure is ignored, leaving the defaults on screen.
     */
    private void getDobrcData(Integer DATAID) {
        hydrometryDServiceMansger.getDobrcData(DATAID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                waterLevelDataModel = hydrometryDServiceMansger.waterLevelDataModel;
                if (waterLevelDataModel != null) {
                    fillUI(waterLevelDataModel);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
    /**
     * Applies the mode to every tappable field. In read-only mode (isEdit 2) the submit button is
     * hidden and the remark cannot be edited; any other value makes the screen editable.
     */
    private void setEditEnable() {
        setBtnStyle(tvObtm);
        setBtnStyle(tvWindInfo);
        setBtnStyle(tvGgcd);
        setBtnStyle(tvGgatrd);
        setBtnStyle(tvGgcd2);
        setBtnStyle(tvGgatrd2);
        setBtnStyle(tvPressure);
        setBtnStyle(tvOtairp);
        setBtnStyle(tvClairp);
        setBtnStyle(tvRczrd);
        setBtnStyle(tvRczst);
        setBtnStyle(tvVol);
        if (isEdit == 2) {
            tvSubmit.setVisibility(View.GONE);
            tvZ.setTextColor(getResources().getColor(R.color.text_black));
            etNt.setEnabled(false);
        } else {
            tvSubmit.setVisibility(View.VISIBLE);
            tvZ.setTextColor(getResources().getColor(R.color.black));
            etNt.setEnabled(true);

        }

    }
    /**
     * Disables a field and greys it in read-only mode; otherwise enables it and colours it blue to
     * mark it as tappable.
     */
    private void setBtnStyle(TextView btn) {
        if (isEdit == 2) {
            btn.setEnabled(false);
            btn.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            btn.setEnabled(true);
            btn.setTextColor(getResources().getColor(R.color.theme_blue));
        }
    }
}
