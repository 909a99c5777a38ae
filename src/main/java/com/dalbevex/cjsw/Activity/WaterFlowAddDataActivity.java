/*
 * Edits one flow-measurement record for a station. The screen fills its labels from an optional
 * WaterFlowModel passed in the intent, lets the user change each field through small dialogs, and
 * submits everything through HydrometryServiceManager. dataMap is the shared store that links the
 * dialogs, initData, doSubmit and the success callback. Labels only display values; submission
 * reads dataMap, dateStart, dateEnd and selectTestMethod. initUI must run before initData, because
 * initData writes into the views and replaces the default times that initUI sets. On success the
 * updated model goes back to the caller with result code 10 and the screen closes.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 功能：流量数据编辑
 */
public class WaterFlowAddDataActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack, DoubleTimePickerView.OnDoubleTimeSelectListener{

    /**
     * Supplies the lists of section positions and test methods already recorded for the station,
     * read back from its fields after each callback.
     */
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Sends the finished record in putTaskData.
     */
    HydrometryServiceManager manager;
    private final String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Identifiers from the launching intent, passed unchanged to putOrUpdateTaskData; stcd also
     * keys the lookups for existing entries.
     */
    String meano;
    String obitmcd;
    String stcd;
    String stnm;
    /**
     * Non-null only when an existing record is being edited. It switches initData into edit mode,
     * supplies the id for submission, and is updated in place on success.
     */
    WaterFlowModel waterFlowModel;

    TextView tvEndTime;
    TextView tvTestMethod;
    TextView tvSectionPosition;
    TextView tvSectionArea;
    TextView tvWaterFlow;
    TextView tvDraftWaterLevel;
    TextView tvWaterSurfaceWidth;
    TextView tvAverageFlowRate;
    TextView tvSubmit;
    TextView tvQobno;
    TextView tvStartTime;

    /**
     * Measurement time range in effect. It is set in initUI, replaced by parsed model times in
     * initData and by picker choices in onDoubleTimeSelect, and formatted in GMT+8 for submission.
     */
    Date dateStart;
    Date dateEnd;
    String strDateStart;
    String strDateEnd;
    DoubleTimePickerView timePickerView;
    /**
     * Test method text sent as MSQMT. It stays empty until a method is chosen or loaded, so an
     * untouched new record submits an empty string.
     */
    String selectTestMethod = "";
    /**
     * Created lazily on first use and then reused, so its two items are added only once.
     */
    YCActionSheet yCActionSheet;

    /**
     * Field values keyed by lower-case names: xsqlc holds a String, qobno an Integer, and
     * section_area, water_flow, draft_water_level, water_surface_width and average_flow_rate hold
     * Doubles. A key mapped to null means the user cleared it. The casts in putTaskData depend on
     * these types.
     */
    HashMap<String, Object> dataMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_flow_add_data);
        initUI();
        initData();
    }

    private void initUI() {
        initTitlebar("流量数据录入", true);

        // The station code is read from the upper-case extra "STCD", while the other extras use
        // lower-case keys.
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        stcd = getIntent.getStringExtra("STCD");

        // When this extra is absent the screen creates a new record; when present it edits that
        // record.
        waterFlowModel = (WaterFlowModel) getIntent.getSerializableExtra("waterFlowModel");

        stnm = getIntent.getStringExtra("stnm");
        if (!TextUtils.isEmpty(stnm)){
            initTitlebar(stnm + "流量数据录入", true);
        }
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        // Default range is the current time truncated to the hour, with start and end equal.
        // Opened at 14:37:52, both become 14:00:00.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();
        dateEnd = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // This local formatted value seeds both time labels below; the strDateStart field stays
        // null until a range is picked.
        String strDateStart = dateFormat.format(dateStart);

        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvTestMethod = (TextView) findViewById(R.id.tv_test_method);
        tvSectionPosition = (TextView) findViewById(R.id.tv_section_position);
        tvSectionArea = (TextView) findViewById(R.id.tv_section_area);
        tvWaterFlow = (TextView) findViewById(R.id.tv_water_flow);
        tvDraftWaterLevel = (TextView) findViewById(R.id.tv_draft_water_level);
        tvWaterSurfaceWidth = (TextView) findViewById(R.id.tv_water_surface_width);
        tvAverageFlowRate = (TextView) findViewById(R.id.tv_average_flow_rate);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvQobno = (TextView) findViewById(R.id.tv_qobno);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);

        tvEndTime.setOnClickListener(this);
        tvTestMethod.setOnClickListener(this);
        tvSectionPosition.setOnClickListener(this);
        tvSectionArea.setOnClickListener(this);
        tvWaterFlow.setOnClickListener(this);
        tvDraftWaterLevel.setOnClickListener(this);
        tvWaterSurfaceWidth.setOnClickListener(this);
        tvAverageFlowRate.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvQobno.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);

        tvEndTime.setText(strDateStart);
        tvStartTime.setText(strDateStart);
        // A single picker serves both time labels and returns start and end together to
        // onDoubleTimeSelect.
        timePickerView = new DoubleTimePickerView(mActivity, TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN);
        timePickerView.setOnTimeSelectListener(this);
    }

    private void initData() {
        // Edit mode. Each non-null model value is shown through its HydroData formatter with a
        // unit and stored raw in dataMap, so a submission without edits resends the original
        // numbers.
        if(waterFlowModel != null){
            if (!TextUtils.isEmpty(stnm)){
                initTitlebar(stnm + "流量数据编辑", true);
            }

            String msqbgtm = waterFlowModel.getMsqbgtm();//测验开始时间
            String msqedtm = waterFlowModel.getMsqedtm();//测验结束时间
            Double q = waterFlowModel.getQ();//流量
            Double bsggz = waterFlowModel.getBsggz();//基本水尺水位
            String xsqlc = waterFlowModel.getXsqlc();//断面位置
            Double tpwd = waterFlowModel.getTpwd();//水面宽
            Double xstta = waterFlowModel.getXstta();//断面面积
            String msqmt = waterFlowModel.getMsqmt();//测验方法
            waterFlowModel.getXsmxv();
            waterFlowModel.getXsmxdp();
            Double xsavv = waterFlowModel.getXsavv();//平均流速
            Integer qobno = waterFlowModel.getQobno();//测次号

            tvStartTime.setText(!TextUtils.isEmpty(msqbgtm) ? msqbgtm : " - ");
            tvEndTime.setText(!TextUtils.isEmpty(msqedtm) ? msqedtm : " - ");
            // StrToDate returns null when the string is null or does not match the format.
            // When parsing fails, the default time from initUI is kept.
            Date parsedStart = StrToDate(msqbgtm);
            Date parsedEnd = StrToDate(msqedtm);
            if (parsedStart != null) dateStart = parsedStart;
            if (parsedEnd != null) dateEnd = parsedEnd;
            // The stored method becomes the current selection, so selectMethod can split it back
            // into its line and point counts.
            if (!TextUtils.isEmpty(msqmt)){
                tvTestMethod.setText(msqmt);
                selectTestMethod = msqmt;
            }

            if (!TextUtils.isEmpty(xsqlc)){
                dataMap.put("xsqlc", xsqlc);
                tvSectionPosition.setText(xsqlc);
            }

            if(qobno != null){
                tvQobno.setText(String.valueOf(qobno));
                dataMap.put("qobno", qobno);
            }
            if(xstta != null){
                tvSectionArea.setText(HydroData.getAArea(xstta) + " ㎡");
                dataMap.put("section_area", xstta);
            }
            if(q != null){
                tvWaterFlow.setText(HydroData.getQFormat(q) + " m³/s");
                dataMap.put("water_flow", q);
            }
            if(bsggz != null){
                tvDraftWaterLevel.setText(HydroData.getDZ(bsggz) + " m");
                dataMap.put("draft_water_level", bsggz);
            }
            if(tpwd != null){
                tvWaterSurfaceWidth.setText(HydroData.getWSWidth(tpwd) + " m");
                dataMap.put("water_surface_width", tpwd);
            }
            if(xsavv != null){
                tvAverageFlowRate.setText(HydroData.getQS(xsavv) + " m/s");
                dataMap.put("average_flow_rate", xsavv);
            }
        }
    }



    /**
     * 将字符串转为时间类型
     */
    public static Date StrToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = format.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    @Override
    public void onClick(View v) {

        // Every clickable label routes here; each field opens its own editor, and all of them
        // write back into dataMap.
        switch (v.getId()){


            case R.id.tv_submit:
                doSubmit();
                break;

            // Both time labels open the same picker, preset to the current range, so either one
            // edits start and end together.
            case R.id.tv_start_time:
                timePickerView.setTimeStart(dateStart);
                timePickerView.setTimeEnd(dateEnd);
                timePickerView.show();
                break;

            case R.id.tv_end_time:
                timePickerView.setTimeStart(dateStart);
                timePickerView.setTimeEnd(dateEnd);
                timePickerView.show();
                break;

            case R.id.tv_qobno:
                addQobnoDialog();//测次号
                break;

            case R.id.tv_draft_water_level:
                addDialog("draft_water_level", "基本水尺水位", "m", tvDraftWaterLevel);
                break;

            case R.id.tv_water_flow:
                // Flow is taken from a helper screen rather than typed in. It receives the
                // station, the time range and the stage as assZ, with 0 sent when no stage has
                // been entered, and answers through onActivityResult.
                Intent intent = new Intent(mActivity, DataCheckAssistantQActivity.class);
                intent.putExtra("stationType", 1);
                intent.putExtra("stationCode", stcd);
                intent.putExtra("dateStart", dateStart);
                intent.putExtra("dateEnd", dateEnd);
                if(dataMap != null){
                    Double bsggz = (Double) dataMap.get("draft_water_level");
                    if(bsggz != null){
                        intent.putExtra("assZ", bsggz);
                    }else{
                        intent.putExtra("assZ", 0);
                    }
                }
                startActivityForResult(intent, 0);
                break;

            case R.id.tv_test_method:
                addTestMethod();
                break;

            case R.id.tv_section_position:
                selectSectionPositionDialog();
                break;

            case R.id.tv_section_area:
                addDialog("section_area", "断面面积", "㎡", tvSectionArea);
                break;

            case R.id.tv_average_flow_rate:
                addDialog("average_flow_rate", "平均流速", "m/s", tvAverageFlowRate);
                break;

            case R.id.tv_water_surface_width:
                addDialog("water_surface_width", "水面宽", "m", tvWaterSurfaceWidth);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        // Only result code 20 carries a flow. The string is parsed to a Double for dataMap and
        // shown as returned, without HydroData formatting.
        if (resultCode == 20){
            String resultQ = data.getStringExtra("resultQ");
            if (!TextUtils.isEmpty(resultQ)){
                Double q = Double.valueOf(resultQ);
                dataMap.put("water_flow", q);
                tvWaterFlow.setText(resultQ + "m³/s");
            }
        }

    }


    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // A start equal to the end is accepted; only a start strictly later than the end is
        // refused, and in that case the previous range and labels stay.
        if (dateStart.after(dateEnd)){//如果开始时间晚于结束时间
            makeToast("开始时间不能晚于结束时间");
        }else {
            YCDebug.Print(this, "dateStart = " + dateStart + ",dateEnd = " + dateEnd);
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            // Formatting uses GMT+8, the zone used for the default time and for submission, so the
            // labels match what is sent.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            strDateStart = dateFormat.format(dateStart);
            strDateEnd = dateFormat.format(dateEnd);
            String strStart = strDateStart;
            String strEnd = strDateEnd;
            tvStartTime.setText(strStart);
            tvEndTime.setText(strEnd);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timePickerView!=null && timePickerView.isShowing()){
            timePickerView.dismiss();
        }
    }

    /**
     * Two choices: current meter opens a further dialog for the line and point counts, and ADCP is
     * set directly.
     */
    private void addTestMethod() {
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(this);
            ArrayList<String> itemText = new ArrayList<>();
            itemText.add("流速仪");
            itemText.add("ADCP走航式");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Index 0 matches the first item added in addTestMethod, and index 1 the second.
        if(index == 0){
            selectMethod();
        }else if(index == 1){
            tvTestMethod.setText("ADCP走航式");
            selectTestMethod = "ADCP走航式";
        }
    }

    /**
     * Edits the measurement number. A digits-only key listener keeps the text to 0–9, so
     * Integer.valueOf sees only digit strings.
     */
    private void addQobnoDialog() {
        final Dialog dialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText("测次号");
        tv_lable1.setText("测次号");
        tv_lable2.setVisibility(View.GONE);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        String digits = "0123456789";
        etValue1.setKeyListener(DigitsKeyListener.getInstance(digits));
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        // Prefills the editor with the current number when one is stored.
        if (dataMap != null && dataMap.size() > 0) {
            Integer qobno = (Integer) dataMap.get("qobno");
            if (qobno != null) {
                etValue1.setText(String.valueOf(qobno));
            }
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                // Empty input clears the field: the label returns to its prompt and qobno maps to
                // null, so submission sends null.
                if (!TextUtils.isEmpty(value1)) {
                    Integer valueNum1 = Integer.valueOf(value1);
                    tvQobno.setText(String.valueOf(valueNum1));
                    dataMap.put("qobno", valueNum1);
                    dialog.cancel();
                } else {
                    tvQobno.setText("点击填写测次号");
                    dataMap.put("qobno", null);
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
        // The dialog is made non-cancelable, so only the OK and cancel buttons close it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    /**
     * 填写数值
     */
    private void addDialog(final String key, String title, String symbol, final TextView textView) {
        // Shared numeric editor for the five measured fields. key selects the dataMap entry and
        // the HydroData formatter, title labels the dialog, symbol is the unit, and textView is
        // the label that shows the result.
        final Dialog dialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_title.setText(title);
        tv_lable1.setText(title);
        tv_lable2.setText(symbol);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        // Only flow, mean velocity and stage get a signed decimal keyboard here; area and width
        // keep the input type defined in the layout.
        if(key.equals("water_flow") || key.equals("average_flow_rate") || key.equals("draft_water_level")){
            etValue1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_ok);

        // The prefill uses the same formatter as the label, so the editor starts with the value as
        // displayed.
        if (dataMap != null && dataMap.size() > 0) {
            Object obj = dataMap.get(key);
            if (obj != null) {
                if(key.equals("section_area")){
                    etValue1.setText(HydroData.getAArea((Double) obj));
                }else if(key.equals("water_flow")){
                    etValue1.setText(HydroData.getQFormat((Double) obj));
                }else if(key.equals("draft_water_level")){
                    etValue1.setText(HydroData.getDZ((Double) obj));
                }else if(key.equals("water_surface_width")){
                    etValue1.setText(HydroData.getWSWidth((Double) obj));
                }else if(key.equals("average_flow_rate")){
                    etValue1.setText(HydroData.getQS((Double) obj));
                }
            }
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1 = etValue1.getText().toString();
                if (!TextUtils.isEmpty(value1)) {
                    // A lone "." or "-" passes the keyboard but cannot be parsed, so the tap is
                    // ignored and the dialog stays open.
                    if (".".equals(value1) || "-".equals(value1)){
                        return;
                    }else{
                        // The typed number is formatted and then parsed back from that text, so
                        // dataMap holds the value exactly as displayed. If the formatter rounds,
                        // the stored Double is the rounded one, not the raw input.
                        Double valueNum1 = Double.valueOf(value1);
                        String valueNum1Str;
                        if(key.equals("section_area")){
                            textView.setText(HydroData.getAArea(valueNum1) + " " + symbol);
                            valueNum1Str = HydroData.getAArea(valueNum1);
                            valueNum1 = Double.valueOf(valueNum1Str);
                        }else if(key.equals("water_flow")){
                            textView.setText(HydroData.getQFormat(valueNum1) + " " + symbol);
                            valueNum1Str = HydroData.getQFormat(valueNum1);
                            valueNum1 = Double.valueOf(valueNum1Str);
                        }else if(key.equals("draft_water_level")){
                            textView.setText(HydroData.getDZ(valueNum1) + " " + symbol);
                            valueNum1Str = HydroData.getDZ(valueNum1);
                            valueNum1 = Double.valueOf(valueNum1Str);
                        }else if(key.equals("water_surface_width")){
                            textView.setText(HydroData.getWSWidth(valueNum1) + " " + symbol);
                            valueNum1Str = HydroData.getWSWidth(valueNum1);
                            valueNum1 = Double.valueOf(valueNum1Str);
                        }else if(key.equals("average_flow_rate")){
                            textView.setText(HydroData.getQS(valueNum1) + " " + symbol);
                            valueNum1Str = HydroData.getQS(valueNum1);
                            valueNum1 = Double.valueOf(valueNum1Str);
                        }
                        dataMap.put(key, valueNum1);
                        dialog.cancel();
                    }
                } else {
                    // Clearing the text resets the label to a prompt and maps the key to null
                    // rather than removing it.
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
     * 提交数据到服务器
     */
    private void doSubmit() {
        // Request parameters use upper-case server field names, while dataMap uses local
        // lower-case keys; missing or cleared values go through as null.
        HashMap<String, Object> paramMap = new HashMap<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Times are always sent from dateStart and dateEnd in GMT+8, whether or not the user
        // picked them.
        String paramDateStart = dateFormat.format(dateStart);
        String paramDateEnd = dateFormat.format(dateEnd);

        paramMap.put("MSQBGTM", paramDateStart);//测验开始时间
        paramMap.put("MSQEDTM", paramDateEnd);//测验结束时间
        paramMap.put("MSQMT", selectTestMethod);//测验方法
        Object xsqlc = dataMap.get("xsqlc");
        paramMap.put("XSQLC", xsqlc);//断面位置
        paramMap.put("QOBNO", dataMap.get("qobno"));//测次号

        Object sectionAreaValue = dataMap.get("section_area");
        paramMap.put("XSTTA", sectionAreaValue);//断面面积
        Object waterFlowValue = dataMap.get("water_flow");
        paramMap.put("Q", waterFlowValue);//流量
        Object draftWaterLevelValue = dataMap.get("draft_water_level");
        paramMap.put("BSGGZ", draftWaterLevelValue);//基本水尺水位
        Object waterSurfaceWidthValue = dataMap.get("water_surface_width");
        paramMap.put("TPWD", waterSurfaceWidthValue);//水面宽
        Object averageFlowRate = dataMap.get("average_flow_rate");
        paramMap.put("XSAVV", averageFlowRate);//平均流速

        // An empty id is sent for a new record and also for an existing model whose id is null.
        String idStr = "";
        if(waterFlowModel != null){
            Integer id = waterFlowModel.getId();
            if (id != null){
                idStr = String.valueOf(id);
            }
        }

        putTaskData(meano, idStr, stcd, obitmcd, paramMap);
    }


    /**
     * Submits the record. On success it copies the submitted values back into waterFlowModel so
     * the caller can refresh without reloading. On failure it only shows the message and leaves
     * the screen open for another try.
     */
    private void putTaskData(String meano, String id, String stcd, String obitmcd, HashMap<String, Object> paramMap){
        manager.putOrUpdateTaskData(meano, id, stcd, obitmcd, paramMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("提交成功");
                Intent intent = new Intent();
                // The model is updated only in edit mode; for a new record the result extra
                // carries null.
                if (waterFlowModel != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    String paramDateStart = dateFormat.format(dateStart);
                    String paramDateEnd = dateFormat.format(dateEnd);

                    waterFlowModel.setMsqbgtm(paramDateStart);//测验开始时间
                    waterFlowModel.setMsqedtm(paramDateEnd);//测验结束时间
                    // Every field is overwritten from the current state, so a value cleared in a
                    // dialog becomes empty or null in the returned model as well.
                    if (selectTestMethod != null){
                        waterFlowModel.setMsqmt(selectTestMethod);//测验方法
                    }else{
                        waterFlowModel.setMsqmt("");//测验方法
                    }

                    String xsqlc = (String) dataMap.get("xsqlc");
                    if (xsqlc != null){
                        waterFlowModel.setXsqlc(xsqlc);//断面位置
                    }else{
                        waterFlowModel.setXsqlc("");//断面位置
                    }
                    Integer qobno = (Integer) dataMap.get("qobno");
                    if (qobno != null){
                        waterFlowModel.setQobno(qobno);//测次号
                    }else{
                        waterFlowModel.setQobno(null);//测次号
                    }

                    Double sectionAreaValue = (Double) dataMap.get("section_area");
                    if(sectionAreaValue != null){
                        waterFlowModel.setXstta(sectionAreaValue);//断面面积
                    }else{
                        waterFlowModel.setXstta(null);//断面面积
                    }

                    Double waterFlowValue = (Double) dataMap.get("water_flow");
                    if(waterFlowValue != null){
                        waterFlowModel.setQ(waterFlowValue);//流量
                    }else{
                        waterFlowModel.setQ(null);//流量
                    }


                    Double draftWaterLevelValue = (Double) dataMap.get("draft_water_level");
                    if(draftWaterLevelValue != null){
                        waterFlowModel.setBsggz(draftWaterLevelValue);//基本水尺水位
                    }else{
                        waterFlowModel.setBsggz(null);//基本水尺水位
                    }

                    Double waterSurfaceWidthValue = (Double) dataMap.get("water_surface_width");
                    if(waterSurfaceWidthValue != null){
                        waterFlowModel.setTpwd(waterSurfaceWidthValue);//水面宽
                    }else{
                        waterFlowModel.setTpwd(null);//水面宽
                    }

                    Double averageFlowRate = (Double) dataMap.get("average_flow_rate");
                    if(averageFlowRate != null){
                        waterFlowModel.setXsavv(averageFlowRate);//平均流速
                    }else{
                        waterFlowModel.setXsavv(null);//平均流速
                    }
                }
                intent.putExtra("waterFlowModel", waterFlowModel);
                // Result code 10 tells the caller the record was saved; the model travels in the
                // "waterFlowModel" extra.
                setResult(10, intent);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }


    /**
     * Edits the section position using the shared method layout with only its first section
     * visible. The list is filled asynchronously with positions already used at the station, and
     * tapping one copies it into the text field.
     */
    private void selectSectionPositionDialog(){
        final Dialog dialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_hydrometry_method, null);
        ListView listView = (ListView) layout.findViewById(R.id.dialog_list);
        final EditText etValue1 = (EditText) layout.findViewById(R.id.et_value1);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) layout.findViewById(R.id.tv_submit);

        LinearLayout llLayout1 = (LinearLayout) layout.findViewById(R.id.ll_layout1);
        LinearLayout llLayout2 = (LinearLayout) layout.findViewById(R.id.ll_layout2);

        llLayout1.setVisibility(View.VISIBLE);
        llLayout2.setVisibility(View.GONE);

        String xsqlc = (String) dataMap.get("xsqlc");
        if (!TextUtils.isEmpty(xsqlc)){
            etValue1.setText(xsqlc);
        }

        getExistedXSQLC(listView, etValue1);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String value = etValue1.getText().toString();
                // Unlike the numeric editors, empty text is refused with a toast instead of
                // clearing the field.
                if (!TextUtils.isEmpty(value)){
                    dataMap.put("xsqlc", value);
                    tvSectionPosition.setText(value);
                    dialog.dismiss();
                }else{
                    makeToast("请填写完整信息");
                    return;
                }
            }
        });

        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }


    /**
     * Edits the current-meter method as a line count and a point count, using the second section
     * of the shared layout.
     */
    private void selectMethod(){
        final Dialog dialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_hydrometry_method, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        ListView listView = (ListView) layout.findViewById(R.id.dialog_list);
        final EditText etValue2 = (EditText) layout.findViewById(R.id.et_value2);
        final EditText etValue3 = (EditText) layout.findViewById(R.id.et_value3);
        etValue2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etValue3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) layout.findViewById(R.id.tv_submit);

        LinearLayout llLayout1 = (LinearLayout) layout.findViewById(R.id.ll_layout1);
        LinearLayout llLayout2 = (LinearLayout) layout.findViewById(R.id.ll_layout2);

        llLayout1.setVisibility(View.GONE);
        llLayout2.setVisibility(View.VISIBLE);

        tvTitle.setText("流速仪");

        getExistedMSQMT(listView, etValue2, etValue3);
        // Splits the current method back into its two counts. For example, "流速仪(3线2点)" loses its
        // prefix and "点)" suffix to become "3线2", which splits on "线" into 3 and 2. "ADCP走航式"
        // yields one part, so the fields stay empty.
        if (!TextUtils.isEmpty(selectTestMethod)){
            // 解析已选方法到输入框，不改动已选的方法本身
            String method = selectTestMethod.replace("流速仪(", "");
            method = method.replace("点)", "");
            String[] values = method.split("线");
            if (values != null && values.length >= 2){
                etValue2.setText(values[0]);
                etValue3.setText(values[1]);
            }
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String  value1 = etValue2.getText().toString();
                String  value2 = etValue3.getText().toString();
                // Both counts are required; if either is empty, a toast is shown and the dialog
                // stays open.
                if (!TextUtils.isEmpty(value1) && !TextUtils.isEmpty(value2)){

                }else{
                    makeToast("请填写完整信息");
                    return;
                }

                // Builds the same pattern that the prefill and list parsing split apart. With 3
                // and 2 the result is "流速仪(3线2点)".
                String resultValue = "流速仪(" + value1 + "线" + value2 + "点)";
                selectTestMethod = resultValue;
                tvTestMethod.setText(resultValue);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }


    /**
     * Loads the section positions already recorded for this station. The list appears only after
     * the call succeeds; on failure the list stays empty and typing is still possible.
     */
    private void getExistedXSQLC(ListView listView, EditText editText){
        hydrometryTaskManager.getExistedXSQLC(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                final ArrayList<String> xsqlcList = hydrometryTaskManager.xsqlcList;

                DialogListAdapter adapter = new DialogListAdapter(xsqlcList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                        String xsqlc = xsqlcList.get(postion);
                        editText.setText(xsqlc);
                    }
                });


            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Loads the methods already used at the station, drops any entry containing "ADCP走航式", and
     * lists the rest. Tapping an entry parses it into the two count fields the same way
     * selectMethod does.
     */
    private void getExistedMSQMT(ListView listView, final EditText editText2, final EditText editText3){
        hydrometryTaskManager.getExistedMSQMT(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<String> msqmtList = hydrometryTaskManager.msqmtList;
                final List<String> dataList = new ArrayList<>();

                // A null or empty result still installs an adapter, just with no rows.
                if (msqmtList != null && msqmtList.size() > 0){

                    for(String model : msqmtList){
                        if(!model.contains("ADCP走航式")){
                            dataList.add(model);
                        }
                    }
                }
                DialogListAdapter adapter = new DialogListAdapter(dataList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                        String xsqlc = dataList.get(postion);
                        xsqlc = xsqlc.replace("流速仪(", "");
                        xsqlc = xsqlc.replace("点)", "");
                        String[] values = xsqlc.split("线");
                        if (values != null && values.length >= 2){
                            editText2.setText(values[0]);
                            String value3 = values[1];
                            editText3.setText(value3);
                        }
                    }
                });

            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Shows one string per row. getItem and getItemId both return the position, so the click
     * handlers read the backing list by position instead.
     */
    class DialogListAdapter extends BaseAdapter {
        List<String> dataList;
        public DialogListAdapter(List<String> dataList) {
            this.dataList = dataList;
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int postion) {
            return postion;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(final int postion, View convertView, ViewGroup viewGroup) {
            // A new row view is inflated on every call, and the passed convertView is replaced.
            convertView = View.inflate(mActivity, R.layout.item_dialog_select_method, null);// 绑定item布局xml
            TextView text1 = (TextView) YCViewHolder.get(convertView, R.id.text1);// findViewById
            String s = dataList.get(postion);
            text1.setText(s);
            return convertView;
        }
    }
}
