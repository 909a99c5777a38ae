/*
 * Runs a data-entry screen for one water-level observation record: each number is typed into a
 * small dialog, while wind, gauges, time and a temperature reading-or-setting value are picked in
 * their own dialogs. initUI reads the caller's extras and sets default values. If a record was
 * passed in, fillUI copies its values into the Double and index fields and the labels, either
 * directly or after the gauge list is fetched. The dialogs then change those same fields. submit()
 * reads every field into one HashMap and sends it with putOrUpdateTaskData. A single Baidu
 * location fix, taken in the background, adds coordinates and an address to that map.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.ApelDataModel;
import com.dalbevex.cjsw.Model.Hydrometry.InspModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.ModularView.WaterLevelView;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.LocationUtils;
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
import java.util.Set;
import java.util.TimeZone;

/**
 * The activity acts as its own click handler for every field label, its own time-picker listener
 * and its own location listener, so initUI, initLocation and onDestroy register and unregister
 * "this".
 */
public class WaterLevelAddDataActivity extends BaseActivity implements
        View.OnClickListener,
        FloatTimeMinutePickerView.OnDoubleTimeSelectListener,BDLocationListener {

    private final String timeFormat = "yyyy-MM-dd HH:mm";
    private final String submitTimeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Performs the gauge-list fetch in getApelData; after a successful fetch, the list is read
     * from its apelDataList field.
     */
    HydrometryManager hydrometryManager;
    Dialog valueDialog;
    TextView tvObtm;
    TextView tvWindInfo;
    TextView tvZ;
    TextView tvGgcd;
    TextView tvGgcd2;
    TextView tvOtairp;
    TextView tvClairp;
    TextView tvRczrd;
    TextView tvRczst;
    TextView tvGgatrd;
    TextView tvGgatrd2;
    TextView tvSubmit;
    EditText etNt;
    Date dateStart;

    /**
     * Holds the wind-direction codes. The position chosen on the second wind wheel indexes this
     * array, and submit sends the code at that position as WNDDIR. Position 0 is blank and marks
     * "no direction".
     */
    String[] directionArray1={
            "  ",
            "N",
            "NE",
            "E",
            "SE",
            "S",
            "SW",
            "W",
            "NW"};
    /**
     * Runs parallel to directionArray1, position for position, and is used only to build the
     * second wheel's labels.
     */
    String[] directionArray2={
            "  ",
            "北",
            "东北",
            "东",
            "东南",
            "南",
            "西南",
            "西",
            "西北"};
    /**
     * Holds the committed wind selection: the force wheel position, the direction array position
     * and the third wheel position. A value of -1 in selectPstion1 means no wind was entered, and
     * submit then leaves out all three wind keys.
     */
    int selectPstion1=-1;
    int selectPstion2=-1;
    int selectPstion3=-1;
    /**
     * Holds the working wheel positions while the wind dialog is open; -1 means the dialog has
     * never been opened. They are copied into selectPstion1..3 only when OK is pressed.
     */
    int index1=-1;
    int index2=-1;
    int index3=-1;

    /**
     * Holds the position in apelDataList of the first chosen gauge (-1 for none), plus the wheel
     * position used while its picker is open.
     */
    int ggcdSecletPostion=-1;
    int ggcdIndex=-1;

    /**
     * Same pair as above for the optional second gauge, which can be cleared again with the
     * picker's delete button.
     */
    int ggcdSecletPostion2=-1;
    int ggcdIndex2=-1;

    /**
     * Marks which tab of the temperature-equipment dialog is active: 1 edits rcwtmprdValue, 2
     * edits rcwtmpstValue. fillUI sets it to 2 when the record holds a setting value.
     */
    int selectRcwtmprdButton=1;
    /**
     * Starts at a fixed coordinate and is replaced on every valid location fix; submit does not
     * read it.
     */
    LatLng myLoc=new LatLng(30.616514, 114.313210);
    /**
     * Stays true until the first valid fix has been copied into latitude, longitude and addrStr.
     */
    boolean isGetMyLoc=true;
    //发布测点的纬度和经度
    double latitude;
    /**
     * Keeps Java's default of 0.0 until a fix arrives, and submit sends LTTD and LGTD in every
     * case, so a record saved before any fix carries 0.0 for both.
     */
    double longitude;
    String addrStr;

    /**
     * Each of these Doubles is null while its field is empty. submit adds a key only for the
     * non-null ones, and the value dialogs set them back to null when OK is pressed with empty
     * input.
     */
    Double volValue;
    Double wtmprdValue;
    Double bkairtmpValue;
    Double dpValue;
    Double otairpValue;
    Double clairpValue;
    Double rczrdValue;

    Double rczstValue;

    Double zValue;
    /**
     * Either comes from the "apelDataList" extra or is filled by the fetch. The gauge pickers,
     * fillUI and submit all index it by position, so its order must not change once a gauge has
     * been chosen.
     */
    ArrayList<ApelDataModel> apelDataList;

    Double ggatrdValue;
    Double ggatrdValue2;

    /**
     * Is non-null only when an existing record is being edited. It provides the pre-filled values,
     * the id sent on submit and the INSPID of its first picture entry.
     */
    WaterLevelDataModel waterLevelDataModel;

    private FloatTimeMinutePickerView timePickerView;
    WaterLevelView waterLevelView;
    LinearLayout llPicContent;
    HydrometryServiceManager manager;
    /**
     * Is rebuilt from scratch on each submit call, so a failed submit followed by a retry never
     * carries stale keys.
     */
    HashMap<String,Object> propertyMap;
    Dialog ggcdInfoDialog;
    Dialog ggcdInfoDialog2;
    private Dialog ggatrdDialog;
    LocationClient locationClient;
    Activity mActivity;
    ScrollView mScrollView;

    TextView tvWtmprd;
    TextView tvWtmprv;
    Double wtmprvValue;
    TextView tvRcwtmpvt;
    TextView tvRcwtmprd;
    Double rcwtmpvtValue;
    Double rcwtmprdValue;
    Double rcwtmpstValue;

    LinearLayout llOtairp;
    LinearLayout llClairp;
    TextView tvVol;
    /**
     * Only the latest instance is kept; its OK and cancel listeners close whichever dialog this
     * field points to.
     */
    Dialog rcwtmprdDialog;
    /**
     * These three identifiers come from the intent extras and are passed unchanged to
     * putOrUpdateTaskData; stcd also keys the gauge-list fetch.
     */
    String obitmcd;
    String meano;
    String stcd;
    String stnm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_level_add_data);
        initTitlebar("水位数据录入",true);
        // All views, defaults, the optional fetch and the location request are set up inside
        // initUI, so the layout must already be set before this call.
        initUI();

    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client is stopped so that no late fix reaches a
        // finishing activity. locationClient is created in initUI, so it exists by the time
        // onDestroy runs.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * Wires every clickable label to onClick, sets the default observation time, adds the picture
     * block, then either fetches gauges or fills the form, and finally starts locating.
     */
    private void initUI() {
        mActivity=WaterLevelAddDataActivity.this;
        Intent getIntent = getIntent();
        // Extra keys are case-sensitive: the station code is read from "STCD", while the other
        // keys are lowercase.
        meano=getIntent.getStringExtra("meano");
        obitmcd=getIntent.getStringExtra("obitmcd");
        stcd=getIntent.getStringExtra("STCD");
        // Both extras are null when absent; with a model the form is filled for editing once the
        // gauge list is at hand.
        waterLevelDataModel= (WaterLevelDataModel) getIntent.getSerializableExtra("waterLevelDataModel");
        apelDataList= (ArrayList<ApelDataModel>) getIntent.getSerializableExtra("apelDataList");
        stnm=getIntent.getStringExtra("stnm");
        // A non-empty station name replaces the plain title set in onCreate; fillUI replaces it
        // again with an edit title when a record is present.
        if(!TextUtils.isEmpty(stnm)){
            initTitlebar(stnm+"水位数据录入",true);
        }

        // Both managers must exist before getApelData or submit can run, and both are called from
        // callbacks later.
        hydrometryManager=new HydrometryManager();
        manager=new HydrometryServiceManager();
        mScrollView=findViewById(R.id.sv_scrollView);
        tvObtm=findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        tvWindInfo=findViewById(R.id.tv_wind_info);
        tvWindInfo.setOnClickListener(this);

        tvGgcd=findViewById(R.id.tv_ggcd);
        tvGgcd.setOnClickListener(this);
        tvGgatrd=findViewById(R.id.tv_ggatrd);
        tvGgatrd.setOnClickListener(this);

        tvGgcd2=findViewById(R.id.tv_ggcd2);
        tvGgcd2.setOnClickListener(this);
        tvGgatrd2=findViewById(R.id.tv_ggatrd2);
        tvGgatrd2.setOnClickListener(this);

        tvZ=findViewById(R.id.tv_z);
        tvZ.setOnClickListener(this);

        llOtairp=findViewById(R.id.ll_otairp);
        llClairp=findViewById(R.id.ll_clairp);
        tvOtairp=findViewById(R.id.tv_otairp);
        tvOtairp.setOnClickListener(this);
        tvClairp=findViewById(R.id.tv_clairp);
        tvClairp.setOnClickListener(this);
        tvRczrd=findViewById(R.id.tv_rczrd);
        tvRczrd.setOnClickListener(this);
        tvRczst=findViewById(R.id.tv_rczst);
        tvRczst.setOnClickListener(this);

        tvVol=findViewById(R.id.tv_vol);
        tvVol.setOnClickListener(this);
        etNt=findViewById(R.id.et_nt);
        tvSubmit=findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        //时间选择
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        // The chosen time comes back through onDoubleTimeSelect, which replaces dateStart and the
        // label.
        timePickerView.setOnTimeSelectListener(this);
        //默认时间为当前整点
        Calendar c = Calendar.getInstance();
        // Minutes and seconds are cleared on a GMT+8 calendar, so a current time of 14:37:52 there
        // becomes 14:00:00. Milliseconds are left as they are, but neither time format prints
        // them.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);

        dateStart = c.getTime();

        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        // The display formatter also uses GMT+8; otherwise the hour on the label could differ from
        // the hour dateStart represents there.
        df2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = df2.format(dateStart);
        tvObtm.setText(strDateStart);

        //图片上传
        llPicContent=findViewById(R.id.ll_pic_content);
        // The picture component's root view goes into the container; submit later walks its image
        // map to collect the picture entries.
        waterLevelView = new WaterLevelView(mActivity, 2);
        llPicContent.addView(waterLevelView.rootView);

        //水温相关元素
        tvWtmprd=findViewById(R.id.tv_wtmprd);
        tvWtmprd.setOnClickListener(this);
        tvWtmprv=findViewById(R.id.tv_wtmprv);
        tvWtmprv.setOnClickListener(this);
        tvRcwtmpvt=findViewById(R.id.tv_rcwtmpvt);
        tvRcwtmpvt.setOnClickListener(this);
        tvRcwtmprd=findViewById(R.id.tv_rcwtmprd);
        tvRcwtmprd.setOnClickListener(this);

        // The gauge list is fetched only when the caller passed none, and fillUI is then reached
        // through this fetch's callbacks; otherwise the form is filled directly.
        if(apelDataList==null){
            getApelData();
        }else{
            fillUI(waterLevelDataModel);
        }

        // Location is started last; whatever fix arrives before submit decides the coordinates
        // that are sent.
        initLocation();
    }
    /**
     * 为录入界面填充数据为编辑做准备
     */
    private void fillUI(WaterLevelDataModel waterLevelDataModel){
        // A null model leaves everything exactly as initUI set it, so a new record keeps the
        // current-hour time and the empty prompts.
        if(waterLevelDataModel!=null){

            if(!TextUtils.isEmpty(stnm)){
                initTitlebar(stnm+"水位数据编辑",true);
            }
            //测站高程数据集
            HashMap<String,Double> map=new HashMap<>();
            if(apelDataList!=null){
                for (ApelDataModel model:apelDataList ) {
                    String ggcd = model.getGgcd();
                    Double apel=model.getApel();
                    if(!TextUtils.isEmpty(ggcd)&&apel!=null){
                        map.put(ggcd,apel);
                    }
                }
            }

            //1、观测时间
            String obtm = waterLevelDataModel.getObtm();
            // Only a value longer than 16 characters is used. It is parsed whole with the seconds
            // pattern, and its first 16 characters, "yyyy-MM-dd HH:mm", become the label. If
            // parsing fails, dateStart keeps its default.
            if(!TextUtils.isEmpty(obtm)&&obtm.length()>16){
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                try {
                    String time = obtm.substring(0, 16);
                    Date parse = sdf2.parse(obtm);
                dateStart=parse;
                    tvObtm.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //2、风速风向
            Integer wndpwr=waterLevelDataModel.getWndpwr();
            String wnddir=waterLevelDataModel.getWnddir();
            Integer dgud=waterLevelDataModel.getDgud();

            //3、水尺编码一
            String ggcd1=waterLevelDataModel.getGgcd1();
            Double ggatrd1=waterLevelDataModel.getGgatrd1();
            //4、水尺高程一
            waterLevelDataModel.getApel1();
            //5、水尺编码二
            String ggcd2=waterLevelDataModel.getGgcd2();
            Double ggatrd2=waterLevelDataModel.getGgatrd2();

            //6、水位值输入项
            Double z = waterLevelDataModel.getZ();
            //7、出气气压
            Double otairp=waterLevelDataModel.getOtairp();
            //8、气瓶气压
            Double clairp=waterLevelDataModel.getClairp();
            //9、自记水位输入项
            Double rczrd=waterLevelDataModel.getRczrd();
            //10、自记水尺设置项
            Double rczst=waterLevelDataModel.getRczst();
            //11、设备电压
            Double vol=waterLevelDataModel.getVol();
            //12、内容
            String nt=waterLevelDataModel.getNt();


            // Sets the label again outside the try, so the recorded time is shown even when the
            // parse above failed and dateStart kept the current hour.
            if(!TextUtils.isEmpty(obtm)&&obtm.length()>16){
                String time = obtm.substring(0, 16);
                tvObtm.setText(time);
            }
            String ttm="";

            // The label is set only when the code has an elevation in the map. The picker position
            // is found separately, by exact, untrimmed equality with the first matching entry; if
            // none matches it stays -1 and submit sends no GGCD1 or APEL1.
            if(!TextUtils.isEmpty(ggcd1)){
                Double aDouble = map.get(ggcd1);

                if(aDouble!=null){
                    String trim = ggcd1.trim();
                    ttm="水尺编号"+trim+" 高程"+aDouble+"m";
                    tvGgcd.setText(ttm);
                }

                if(apelDataList!=null){
                    for (int i = 0; i < apelDataList.size(); i++) {
                        ApelDataModel apelDataModel = apelDataList.get(i);
                        String ggcd = apelDataModel.getGgcd();
                        if(ggcd1.equals(ggcd)){
                            ggcdSecletPostion=i;
                            break;
                        }
                    }
                }
            }
            // Same lookup for the second gauge: with no match, ggcdSecletPostion2 stays -1 and the
            // second picker opens at its last or first position.
            if(!TextUtils.isEmpty(ggcd2)){
                Double aDouble = map.get(ggcd2);
                if(aDouble!=null){
                    String trim = ggcd2.trim();
                    ttm="水尺编号"+trim+" 高程"+aDouble+"m";
                    tvGgcd2.setText(ttm);
                }
                if(apelDataList!=null){
                    for (int i = 0; i < apelDataList.size(); i++) {
                        ApelDataModel apelDataModel = apelDataList.get(i);
                        String ggcd = apelDataModel.getGgcd();
                        if(ggcd2.equals(ggcd)){
                            ggcdSecletPostion2=i;
                            break;
                        }
                    }
                }
            }

            // Restores both gauge readings into the fields that the reading dialogs prefill from
            // and that submit sends.
            if(ggatrd1!=null){
                tvGgatrd.setText(HydroData.getZ(ggatrd1)+" m");
                ggatrdValue=ggatrd1;
            }
            if(ggatrd2!=null){
                tvGgatrd2.setText(HydroData.getZ(ggatrd2)+" m");
                ggatrdValue2=ggatrd2;
            }

            // A stored Z fills zValue; submit still prefers a value computed from gauge elevation
            // plus reading when both of those are available.
            if(z!=null){
                tvZ.setText(HydroData.getZ(z)+" m");
                zValue=z;
            }

            //风速风向处理
            String wds="";
            // With wndpwr 3, wnddir "NE" and dgud 2 the label reads "3NE2" and the positions
            // become 3, 2, 2. Direction matching is exact and case-sensitive, against
            // directionArray1 only.
            if(wndpwr==null||dgud==null||TextUtils.isEmpty(wnddir)){
            }else{
                wds=wndpwr+wnddir+dgud;
                selectPstion1=wndpwr;
                for (int i = 0; i < directionArray1.length; i++) {
                    String s = directionArray1[i];
                    if(s.equals(wnddir)){
                        selectPstion2=i;
                        break;
                    }
                }
                selectPstion3=dgud;
            }
            if(!TextUtils.isEmpty(wds)){
                tvWindInfo.setText(wds);
            }
            //设置气压
            if(otairp!=null||clairp!=null){
                if(otairp!=null){
                    tvOtairp.setText(HydroData.getPressure(otairp)+" KPa");
                    otairpValue=otairp;
                }
                if(clairp!=null){
                    tvClairp.setText(HydroData.getPressure(clairp)+" KPa");
                    clairpValue=clairp;
                }
            }
            //自记水位
            if(rczrd!=null){
                tvRczrd.setText(HydroData.getZ(rczrd)+" m");
                rczrdValue=rczrd;
            }
            //自记水尺设置
            if(rczst!=null){
                tvRczst.setText(HydroData.getZ(rczst)+" m(设置)");
                rczstValue=rczst;
            }
            //设备电压
            if(vol!=null){
                tvVol.setText(HydroData.getVoltage(vol)+" V");
                volValue=vol;
            }
            // A null note becomes an empty text box rather than the text "null".
            etNt.setText(TextUtils.isEmpty(nt)?"":nt);

            Double wtmprd= waterLevelDataModel.getWtmprd();
            Double wtmprv= waterLevelDataModel.getWtmprv();
            Double rcwtmpvt= waterLevelDataModel.getRcwtmpvt();
            Double rcwtmprd= waterLevelDataModel.getRcwtmprd();
            Double rcwtmpst= waterLevelDataModel.getRcwtmpst();

            // These five are copied even when null, so the temperature fields match the record
            // exactly before the labels below are set.
            wtmprdValue=wtmprd;
            wtmprvValue=wtmprv;
            rcwtmpvtValue=rcwtmpvt;
            rcwtmprdValue=rcwtmprd;
            rcwtmpstValue=rcwtmpst;
            if(wtmprd!=null){
                tvWtmprd.setText(HydroData.getT(wtmprd)+" ℃");
            }
            if(wtmprv!=null){
                tvWtmprv.setText(HydroData.getT(wtmprv)+" ℃");
            }
            if(rcwtmpvt!=null){
                tvRcwtmpvt.setText(HydroData.getVoltage(rcwtmpvt)+" V");
            }
            //如果存在设置值 则显示设置值
            if(rcwtmpst!=null){
                tvRcwtmprd.setText(HydroData.getT(rcwtmpst)+" ℃(设置)");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
                selectRcwtmprdButton=2;
            }else if(rcwtmprd!=null){
                tvRcwtmprd.setText(HydroData.getT(rcwtmprd)+" ℃");
                tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_blue));
            }

            // Hands the record's picture entries to the picture component, whose image tags submit
            // later reads back.
            List<InspModel> insp = waterLevelDataModel.INSP;
            waterLevelView.setImagViewData(insp);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_obtm:
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_z:
                addValueDialog("z",tvZ,"水位读数","m");
                break;
            case R.id.tv_vol:
                addValueDialog("vol",tvVol,"设备电压","V");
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
                addValueDialog("ggatrd2",tvGgatrd2,"水尺读数","m");
                break;
            case R.id.tv_otairp:
                addValueDialog("otairp",tvOtairp,"出气气压","KPa");
                break;
            case R.id.tv_clairp:
                addValueDialog("clairp",tvClairp,"气瓶气压","KPa");
                break;
            case R.id.tv_rczrd:
                addValueDialog("rczrd",tvRczrd,"自记水位","m");
                break;
            case R.id.tv_rczst:
                // Uses the same title as the rczrd case; addValueDialog tells the two apart by
                // type and changes the input label for each.
                addValueDialog("rczst",tvRczst,"自记水位","m");
                break;
            case R.id.tv_wtmprd:
                addValueDialog("wtmprd",tvWtmprd,"水温读数","℃");
                break;
            case R.id.tv_wtmprv:
                addValueDialog("wtmprv",tvWtmprv,"水温订正值","℃");
                break;
            case R.id.tv_rcwtmpvt:
                addValueDialog("rcwtmpvt",tvRcwtmpvt,"输入设备电压","V");
                break;

            case R.id.tv_rcwtmprd:
                addRcwtmprdDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择回调
     *
     * @param v
     * @param dateStart
     */
    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date dateStart) {
        this.dateStart = dateStart;
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        df2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = df2.format(dateStart);
        tvObtm.setText(strDateStart);
    }



    /**
     * 录入数字的对话框
     */
    private void addValueDialog(String type, TextView txView, String title, String sign){
        // A new dialog and layout are built on every click, and valueDialog always points to the
        // one now shown, so the listeners below close that one.
        valueDialog=new Dialog(this,R.style.YCDialogStyle);
        LinearLayout layout=(LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title=layout.findViewById(R.id.tv_title);//标题
        TextView tv_lable1=layout.findViewById(R.id.tv_lable1);//名称
        TextView tv_lable2=layout.findViewById(R.id.tv_lable2);//单位

        final EditText etValue1=layout.findViewById(R.id.et_value1);//输入值
        TextView cancel=layout.findViewById(R.id.tv_cancel);
        TextView ok=layout.findViewById(R.id.tv_ok);
        tv_title.setText(title);
        tv_lable1.setText(title);
        tv_lable2.setText(sign);
        // Some types prefill with the raw Double text and others with HydroData's formatted text,
        // so the text shown in the box can differ in digits from the label.
        if("vol".equals(type)){
            if(volValue!=null){
                etValue1.setText(String.valueOf(volValue));
            }
        }else if("wtmprd".equals(type)){
            if(wtmprdValue!=null){
                etValue1.setText(String.valueOf(wtmprdValue));
            }
        }else if("bkairtmp".equals(type)){
            if(bkairtmpValue!=null){
                etValue1.setText(String.valueOf(bkairtmpValue));
            }
        }else if("dp".equals(type)){
            if(dpValue!=null){
                etValue1.setText(HydroData.getZ(dpValue));
            }
        }else if("otairp".equals(type)){
            if(otairpValue!=null){
                etValue1.setText(String.valueOf(otairpValue));
            }
        }else if("clairp".equals(type)){
            if(clairpValue!=null){
                etValue1.setText(String.valueOf(clairpValue));
            }
        }else if("rczrd".equals(type)){
            // Both value types share one layout, so only this input label shows whether a reading
            // or a setting is being entered.
            tv_lable1.setText("输入读数值");
            if(rczrdValue!=null){
                etValue1.setText(HydroData.getZ(rczrdValue));
            }
        }else if("rczst".equals(type)){
            tv_lable1.setText("输入设置值");
            if(rczstValue!=null){
                etValue1.setText(HydroData.getZ(rczstValue));
            }
        }else if("ggatrd2".equals(type)){
            if(ggatrdValue2!=null){
                etValue1.setText(HydroData.getDZ(ggatrdValue2));
            }
        }else if("rcwtmpvt".equals(type)){
            if(rcwtmpvtValue!=null){
                etValue1.setText(HydroData.getVoltage(rcwtmpvtValue));
            }
        }else if("wtmprv".equals(type)){
            if(wtmprvValue!=null){
                etValue1.setText(HydroData.getT(wtmprvValue));
            }
        }else if("z".equals(type)){
            if(zValue!=null){
                etValue1.setText(HydroData.getZ(zValue));
            }
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1=etValue1.getText().toString();
                if(!TextUtils.isEmpty(value1)){

                    // Text Java cannot parse as a number is rejected with a message and the dialog
                    // stays open. The value is then replaced by its parsed formatted text, so what is
                    // stored matches what is shown after HydroData rounding.
                    Double valueNum1;
                    try{
                        valueNum1=Double.valueOf(value1);
                    }catch(NumberFormatException e){
                        makeToast("请输入有效数字");
                        return;
                    }
                    // The label gets the formatted text plus its unit, and the stored Double is
                    // parsed back from that same text. Entering the same value again therefore
                    // yields the same stored number as the label.
                    if("vol".equals(type)){
                        txView.setText(HydroData.getVoltage(valueNum1)+" V");
                        valueNum1=Double.valueOf(HydroData.getVoltage(valueNum1));
                    }else if("wtmprd".equals(type)||"bkairtmp".equals(type)){
                        txView.setText(HydroData.getT(valueNum1)+" ℃");
                        valueNum1=Double.valueOf(HydroData.getT(valueNum1));
                    }else if("dp".equals(type)||"rczrd".equals(type)){
                        txView.setText(HydroData.getZ(valueNum1)+" m");
                        valueNum1=Double.valueOf(HydroData.getZ(valueNum1));
                    }else if("otairp".equals(type)||"clairp".equals(type)){
                        txView.setText(HydroData.getPressure(valueNum1)+" KPa");
                        valueNum1=Double.valueOf(HydroData.getPressure(valueNum1));
                    }else if("rczst".equals(type)){
                        txView.setText(HydroData.getZ(valueNum1)+" m(设置)");
                        valueNum1=Double.valueOf(HydroData.getZ(valueNum1));
                    }else if("ggatrd2".equals(type)){
                        txView.setText(HydroData.getDZ(valueNum1)+" m");
                        valueNum1=Double.valueOf(HydroData.getDZ(valueNum1));
                    }else if("rcwtmpvt".equals(type)){
                        txView.setText(HydroData.getVoltage(valueNum1)+" V");
                        valueNum1=Double.valueOf(HydroData.getVoltage(valueNum1));
                    }else if("wtmprv".equals(type)){
                        txView.setText(HydroData.getT(valueNum1)+" ℃");
                        valueNum1=Double.valueOf(HydroData.getT(valueNum1));
                    }else if("z".equals(type)){
                        txView.setText(HydroData.getZ(valueNum1)+" m");
                        valueNum1=Double.valueOf(HydroData.getZ(valueNum1));
                    }

                    // A second chain is needed because several types share a formatting branch
                    // above but each writes its own field.
                    if("vol".equals(type)){
                        volValue=valueNum1;
                    }else if("wtmprd".equals(type)){
                        wtmprdValue=valueNum1;
                    }else if("bkairtmp".equals(type)){
                        bkairtmpValue=valueNum1;
                    }else if("dp".equals(type)){
                        dpValue=valueNum1;
                    }else if("otairp".equals(type)){
                        otairpValue=valueNum1;
                    }else if("clairp".equals(type)){
                        clairpValue=valueNum1;
                    }else if("rczrd".equals(type)){
                        rczrdValue=valueNum1;
                    }else if("rczst".equals(type)){
                        rczstValue=valueNum1;
                    }else if("ggatrd2".equals(type)){
                        ggatrdValue2=valueNum1;
                    }else if("rcwtmpvt".equals(type)){
                        rcwtmpvtValue=valueNum1;
                    }else if("wtmprv".equals(type)){
                        wtmprvValue=valueNum1;
                    }else if("z".equals(type)){
                        zValue=valueNum1;

                    }
                    valueDialog.cancel();
                }else{
                    // Empty input means "clear". The vol branch resets the clicked label, the
                    // others reset their fixed view, and bkairtmp and dp clear only their field.
                    if("vol".equals(type)){
                        txView.setText("点击录入设备电压");

                        volValue=null;
                    }else if("wtmprd".equals(type)){
                        tvWtmprd.setText("点击输入水温读数");

                        wtmprdValue=null;
                    }else if("bkairtmp".equals(type)){

                        bkairtmpValue=null;
                    }else if("dp".equals(type)){

                        dpValue=null;
                    }else if("otairp".equals(type)){
                        tvOtairp.setText("点击录入出气气压");

                        otairpValue=null;
                    }else if("clairp".equals(type)){
                        tvClairp.setText("点击录入气瓶气压");

                        clairpValue=null;
                    }else if("rczrd".equals(type)){

                        rczrdValue=null;
                        tvRczrd.setText("点击录入自记水位读数");

                    }else if("rczst".equals(type)){
                        rczstValue=null;
                        tvRczst.setText("点击录入自记水位设置");

                    }else if("ggatrd2".equals(type)){
                        tvGgatrd2.setText("点击录入水尺读数");
                        ggatrdValue2=null;
                    }else if("rcwtmpvt".equals(type)){
                        tvRcwtmpvt.setText("点击录入设备电压");
                        rcwtmpvtValue=null;
                    }else if("wtmprv".equals(type)){
                        tvWtmprv.setText("点击输入水温订正值");
                        wtmprvValue=null;
                    }else if("z".equals(type)){
                        tvZ.setText("点击录入水位读数");
                        zValue=null;
                    }
                    valueDialog.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(valueDialog!=null){
                    valueDialog.cancel();
                }
            }
        });
        // show() comes before setContentView, and setCancelable(false) stops the back key from
        // closing the dialog, so only the two buttons can close it.
        valueDialog.show();
        valueDialog.setCancelable(false);
        valueDialog.setContentView(layout);
    }


    /**
     * 添加风向风速的dialog
     */
    private void addWindInfoDialog(){
        final Dialog windInfoDialog=new Dialog(this,R.style.YCDialogStyle);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.dialog_water_level_wind_info, null);
        final TextView tvShowValue=layout.findViewById(R.id.tv_show_value);
        TextView tvCancel=layout.findViewById(R.id.tv_cancel);
        TextView tvOk=layout.findViewById(R.id.tv_ok);

        // On the first opening all wheels start at 0. A committed selection then overrides them,
        // so after a cancel with nothing committed, the next opening shows the abandoned wheel
        // positions.
        if(index1==-1){
            index1=0;
            index2=0;
            index3=0;
        }
        if(selectPstion1!=-1){
            index1=selectPstion1;
            index2=selectPstion2;
            index3=selectPstion3;
        }

        // Positions 3, 2 and 1 preview as "3NE1"; direction position 0 adds the two-space blank
        // entry, giving "3  1".
        tvShowValue.setText(String.valueOf(index1)+directionArray1[index2]+String.valueOf(
                index3));


        WheelView wheelView1 = (WheelView) layout.findViewById(R.id.wheelView1);

        wheelView1.setCurrentItem(index1);

        final ArrayList<String> list1=new ArrayList<String>();
        // Thirteen labels, "0" to "12"; the chosen position itself is the value submitted as
        // WNDPWR.
        for (int i = 0; i < 13; i++) {
            list1.add(String.valueOf(i));
        }
        ArrayWheelAdapter adapter1=new ArrayWheelAdapter(list1);
        wheelView1.setAdapter(adapter1);
        wheelView1.setCyclic(false);
        wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                index1=index;
                tvShowValue.setText(String.valueOf(index1)+directionArray1[index2]+String.valueOf(
                        index3));
            }
        });
        WheelView wheelView2 = (WheelView) layout.findViewById(R.id.wheelView2);
        wheelView2.setCurrentItem(index2);
        ArrayList<String> list2=new ArrayList<String>();
        // Position 0 gets a "no direction" label while the others show the code and its Chinese
        // name, so the wheel lines up with directionArray1 position for position.
        for (int i = 0; i < directionArray1.length; i++) {
            if(i==0){
                list2.add("无风向");
            }else{
                list2.add(directionArray1[i]+" "+directionArray2[i]);
            }
        }
        ArrayWheelAdapter adapter2=new ArrayWheelAdapter(list2);
        wheelView2.setAdapter(adapter2);
        wheelView2.setCyclic(false);

        wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                index2=index;
                tvShowValue.setText(String.valueOf(index1)+directionArray1[index2]+String.valueOf(
                        index3));
            }
        });

        WheelView wheelView3 = (WheelView) layout.findViewById(R.id.wheelView3);
        wheelView3.setCurrentItem(index3);
        ArrayList<String> list3=new ArrayList<String>();
        // Five labels, "0" to "4"; as with the first wheel, the position itself is what DGUD
        // submits.
        for (int i = 0; i < 5; i++) {
            list3.add(String.valueOf(i));
        }
        ArrayWheelAdapter adapter3=new ArrayWheelAdapter(list3);
        wheelView3.setAdapter(adapter3);
        wheelView3.setCyclic(false);

        wheelView3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                index3=index;
                tvShowValue.setText(String.valueOf(index1)+directionArray1[index2]+String.valueOf(
                        index3));
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(windInfoDialog!=null){
                    windInfoDialog.cancel();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the working positions, which submit reads; the preview text becomes the
                // field label.
                selectPstion1=index1;
                selectPstion2=index2;
                selectPstion3=index3;
                tvWindInfo.setText(String.valueOf(index1)+directionArray1[index2]+String.valueOf(
                        index3));
                windInfoDialog.cancel();
            }
        });
        windInfoDialog.show();
        windInfoDialog.setCancelable(false);
        windInfoDialog.setContentView(layout);
    }

    /**
     * 添加水尺读数的弹框
     */
    private void addGgatrdDialog(){
        ggatrdDialog=new Dialog(this,R.style.YCDialogStyle);
        LinearLayout layout=(LinearLayout) getLayoutInflater().inflate(R.layout.dialog_evaporation_daccp, null);
        TextView tv_title=layout.findViewById(R.id.tv_title);//标题
        final   TextView tv_lable1=layout.findViewById(R.id.tv_lable1);//名称
        TextView tv_lable2=layout.findViewById(R.id.tv_lable2);//单位
        tv_title.setText("水尺读数");
        tv_lable1.setText("水尺读数");
        tv_lable2.setText("m");

        final EditText etValue1=layout.findViewById(R.id.et_value1);//输入值
        TextView cancel=layout.findViewById(R.id.tv_cancel);
        TextView ok=layout.findViewById(R.id.tv_ok);
        if(ggatrdValue!=null){
            etValue1.setText(HydroData.getDZ(ggatrdValue));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1=etValue1.getText().toString();
                if(!TextUtils.isEmpty(value1)){

                    Double valueNum1;
                    try{
                        valueNum1=Double.valueOf(value1);
                    }catch(NumberFormatException e){
                        makeToast("请输入有效数字");
                        return;
                    }
                    // The reading is rounded through its formatted text before being stored, so
                    // the label, the field and the later Z sum all use the same number.
                    String valueNum1Str = HydroData.getDZ(valueNum1);
                    valueNum1=Double.valueOf(valueNum1Str);
                    tvGgatrd.setText(valueNum1Str+" m");
                    ggatrdValue=valueNum1;
                    ggatrdDialog.cancel();

                    //两个数据个项目都有则计算水位
                    if(apelDataList!=null&&ggcdSecletPostion!=-1&&ggatrdValue!=null){
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                        Double apel = apelDataModel.getApel();

                        if(apel!=null){

                            double Z=apel+ggatrdValue;
                            tvZ.setText(HydroData.getZ(Z)+" m");

                        }
                    }
                }else{
                    // Clearing the reading resets the Z label to a "not obtained" text but leaves
                    // zValue as it was.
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
                if(ggatrdDialog!=null){
                    ggatrdDialog.cancel();
                }
            }
        });
        ggatrdDialog.show();
        ggatrdDialog.setCancelable(false);
        ggatrdDialog.setContentView(layout);
    }

    /**
     * fillUI runs on both success and failure, so an edited record is always filled. After a
     * failure apelDataList stays null, so no gauge labels are set and both gauge pickers only show
     * the empty-list message.
     */
    private void getApelData(){
        hydrometryManager.getApelData(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Replaces the list with the one the manager now holds; the gauge positions found
                // later by fillUI refer to this list.
                apelDataList = hydrometryManager.apelDataList;

                if(waterLevelDataModel!=null){
                    fillUI(waterLevelDataModel);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(waterLevelDataModel!=null){
                    fillUI(waterLevelDataModel);
                }
            }
        });
    }

    /**
     * 选择水尺的dialog
     *
     */
    private void addGgcdInfoDialog(){
        ggcdInfoDialog = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ggcd_info, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        WheelView wheelView1 = (WheelView) layout.findViewById(R.id.wheelView1);
        // The wheel starts at the committed gauge if there is one; otherwise it starts at the last
        // wheel position, or 0 on the first opening.
        if(ggcdIndex==-1){
            ggcdIndex=0;
        }
        if(ggcdSecletPostion!=-1){
            ggcdIndex=ggcdSecletPostion;
        }
        wheelView1.setCurrentItem(ggcdIndex);

        final ArrayList<String> list1=new ArrayList<String>();
        // With no gauges the dialog is built but never shown, and only the empty-list message
        // appears.
        if(apelDataList!=null&&apelDataList.size()>0){
            for (int i = 0; i < apelDataList.size(); i++) {
                ApelDataModel apelDataModel = apelDataList.get(i);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                if(!TextUtils.isEmpty(ggcd)){
                    ggcd=ggcd.trim();
                }else{
                    ggcd="-";
                }
                String info="";
                if(apel==null){
                    info=ggcd+";-";
                }else{
                    info="水尺编号"+ggcd+" 高程"+apel+"m";
                }
                list1.add(info);
            }
            ArrayWheelAdapter adapter1=new ArrayWheelAdapter(list1);
            wheelView1.setAdapter(adapter1);
            wheelView1.setCyclic(false);
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    ggcdIndex=index;
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the wheel position. If the wheel was never moved, ggcdIndex still
                    // holds the starting position, so OK keeps the gauge that was shown.
                    ggcdSecletPostion=ggcdIndex;
                    String gcdInfo = list1.get(ggcdSecletPostion);
                    tvGgcd.setText(gcdInfo);
                    //两个数据个项目都有则计算水位
                    if(ggatrdValue!=null&&apelDataList!=null){
                        ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                        Double apel = apelDataModel.getApel();

                        if(apel!=null){

                            double Z=apel+ggatrdValue;
                            tvZ.setText(HydroData.getZ(Z)+" m");

                        }
                    }

                    ggcdInfoDialog.cancel();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ggcdInfoDialog!=null){
                        ggcdInfoDialog.cancel();
                    }
                }
            });
            ggcdInfoDialog.show();
            ggcdInfoDialog.setCancelable(false);
            ggcdInfoDialog.setContentView(layout);
        }else{
            makeToast("水尺信息为空");
        }
    }

    /**
     * Same picker as addGgcdInfoDialog for the second gauge, but with a delete button and no Z
     * refresh, since Z is computed only from the first gauge.
     */
    private void addGgcdInfoDialog2(){
        ggcdInfoDialog2 = new Dialog(this, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ggcd_info, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvDialogDelete = layout.findViewById(R.id.tv_dialog_delete);
        TextView tvOk = layout.findViewById(R.id.tv_ok);
        WheelView wheelView1 = (WheelView) layout.findViewById(R.id.wheelView1);
        // The delete button is shown only here; the layout is the one the first-gauge picker uses.
        tvDialogDelete.setVisibility(View.VISIBLE);
        if(ggcdIndex2==-1){
            ggcdIndex2=0;
        }
        if(ggcdSecletPostion2!=-1){
            ggcdIndex2=ggcdSecletPostion2;
        }
        wheelView1.setCurrentItem(ggcdIndex2);

        final ArrayList<String> list1=new ArrayList<String>();
        if(apelDataList!=null&&apelDataList.size()>0){
            for (int i = 0; i < apelDataList.size(); i++) {
                ApelDataModel apelDataModel = apelDataList.get(i);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                if(!TextUtils.isEmpty(ggcd)){
                    ggcd=ggcd.trim();
                }else{
                    ggcd="-";
                }
                String info="";
                if(apel==null){
                    info=ggcd+";-";
                }else{
                    info="水尺编号"+ggcd+" 高程"+apel+"m";
                }
                list1.add(info);
            }
            ArrayWheelAdapter adapter1=new ArrayWheelAdapter(list1);
            wheelView1.setAdapter(adapter1);
            wheelView1.setCyclic(false);
            wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    ggcdIndex2=index;
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ggcdSecletPostion2=ggcdIndex2;
                    String gcdInfo = list1.get(ggcdSecletPostion2);
                    tvGgcd2.setText(gcdInfo);
                    ggcdInfoDialog2.cancel();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ggcdInfoDialog2!=null){
                        ggcdInfoDialog2.cancel();
                    }
                }
            });

            tvDialogDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete clears both the second gauge and its reading, so submit sends none of
                    // GGCD2, APEL2 or GGATRD2.
                    ggcdSecletPostion2=-1;
                    ggcdIndex2=-1;
                    tvGgcd2.setText("点击选择水尺");
                    ggatrdValue2=null;
                    tvGgatrd2.setText("点击录入水尺读数");

                    ggcdInfoDialog2.cancel();
                }
            });
            ggcdInfoDialog2.show();
            ggcdInfoDialog2.setCancelable(false);
            ggcdInfoDialog2.setContentView(layout);
        }else{
            makeToast("水尺信息为空");
        }
    }

    /**
     * Builds the request map from the fields. OBTM is always present; every other key is added
     * only when its field holds a value, except INSP, LTTD, LGTD and LOCTXT, which are always put.
     */
    private void submit(){
        if(dateStart!=null){
            propertyMap=new HashMap<>();
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strDate= df2.format(dateStart);
            propertyMap.put("OBTM",strDate);
            // The three wind keys travel together. WNDDIR is the code text at the chosen direction
            // position, so position 0 sends the blank entry.
            if(selectPstion1!=-1){
                propertyMap.put("WNDPWR",selectPstion1);
                propertyMap.put("WNDDIR",directionArray1[selectPstion2]);
                propertyMap.put("DGUD",selectPstion3);
            }
            // A chosen gauge sends its code and elevation straight from the list, even when that
            // elevation is null.
            if(apelDataList!=null&&apelDataList.size()>0&&ggcdSecletPostion!=-1){
                ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                propertyMap.put("GGCD1",ggcd);
                propertyMap.put("APEL1",apel);
            }

            if(apelDataList!=null&&apelDataList.size()>0&&ggcdSecletPostion2!=-1){
                ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion2);
                String ggcd = apelDataModel.getGgcd();
                Double apel = apelDataModel.getApel();
                propertyMap.put("GGCD2",ggcd);
                propertyMap.put("APEL2",apel);
            }
            if(ggatrdValue!=null){
                propertyMap.put("GGATRD1",ggatrdValue);
            }
            if(ggatrdValue2!=null){
                propertyMap.put("GGATRD2",ggatrdValue2);
            }
            // A chosen first gauge plus a reading takes priority over a typed Z. The computed
            // value is stored as HydroData's text, while a typed Z is stored as a Double. When the
            // gauge's elevation is null, no Z key is sent at all, even if zValue is set.
            if(apelDataList!=null&&ggcdSecletPostion!=-1&&ggatrdValue!=null){
                ApelDataModel apelDataModel = apelDataList.get(ggcdSecletPostion);
                Double apel = apelDataModel.getApel();
                if(apel!=null){

                    double Z=apel+ggatrdValue;
                    propertyMap.put("Z",HydroData.getZ(Z));
                }
            }else if(zValue!=null){
                propertyMap.put("Z",zValue);
            }
            if(otairpValue!=null){
                propertyMap.put("OTAIRP",otairpValue);
            }
            if(clairpValue!=null){
                propertyMap.put("CLAIRP",clairpValue);
            }
            if(rczrdValue!=null){
                propertyMap.put("RCZRD",rczrdValue);
            }
            if(rczstValue!=null){
                propertyMap.put("RCZST",rczstValue);
            }
            if(volValue!=null){
                propertyMap.put("VOL",volValue);
            }
            if(wtmprdValue!=null){
                propertyMap.put("WTMPRD",wtmprdValue);
            }
            if(wtmprvValue!=null){
                propertyMap.put("WTMPRV",wtmprvValue);
            }
            // Both temperature-equipment values are checked separately; after any edit in their
            // dialog at most one of them is non-null.
            if(rcwtmprdValue!=null){
                propertyMap.put("RCWTMPRD",rcwtmprdValue);
            }
            if(rcwtmpstValue!=null){
                propertyMap.put("RCWTMPST",rcwtmpstValue);
            }
            if(rcwtmpvtValue!=null){
                propertyMap.put("RCWTMPVT",rcwtmpvtValue);
            }

            String nt=etNt.getText().toString();
            if(!TextUtils.isEmpty(nt)){
                propertyMap.put("NT",nt);
            }
            // An empty id string is sent for a new record; an edited record sends its id so the
            // manager can tell update from insert.
            String idStr="";
            if(waterLevelDataModel!=null){
                Integer id = waterLevelDataModel.getId();
                if(id!=null){
                    idStr=String.valueOf(id);
                }
                // Only the first picture entry of the edited record supplies INSPID.
                List<InspModel> insp = waterLevelDataModel.INSP;
                if(insp!=null&&insp.size()>0){
                    InspModel inspModel = insp.get(0);
                    String inspid = inspModel.INSPID;
                    if(!TextUtils.isEmpty(inspid)){
                        propertyMap.put("INSPID",inspid);
                    }
                }
            }
            // Collects each image whose tag holds an InspModel; the order follows the HashMap's
            // key set, which has no defined order.
            ArrayList<InspModel> inspList=new ArrayList<>();
            if(waterLevelView!=null){
                HashMap<String, ImageView> imgMap = waterLevelView.getImgMap();
                Set<String> marks = imgMap.keySet();
                for (String mark:marks ) {
                    ImageView imageView = imgMap.get(mark);
                    InspModel inspModel = (InspModel) imageView.getTag();
                    if(inspModel!=null){
                        inspList.add(inspModel);
                    }
                }
            }
            propertyMap.put("INSP",inspList);
            // Sent even before any fix has arrived, in which case they are 0.0 and LOCTXT is null.
            propertyMap.put("LTTD",latitude);
            propertyMap.put("LGTD",longitude);
            propertyMap.put("LOCTXT",addrStr);

            putTaskData(meano,idStr,stcd,obitmcd,propertyMap);
        }
    }

    /**
     * On success the screen returns result code 10 to its caller and closes; on failure it shows
     * the manager's message and stays open, so the user can correct fields and submit again.
     */
    private void putTaskData(String meano,String id,String stcd,String obitmcd,HashMap<String,Object> map){
        manager.putOrUpdateTaskData(meano, id, stcd, obitmcd, map, new ViewCallBack() {
            @Override
            public void onSuccess() {
                setResult(10);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 添加rcwtmprdDialog的dialog
     */
    private void addRcwtmprdDialog(){
        rcwtmprdDialog=new Dialog(this,R.style.YCDialogStyle);
        LinearLayout layout=(LinearLayout) getLayoutInflater().inflate(R.layout.dialog_water_temperature_rcwtmprd, null);
        final TextView tvBtn1=layout.findViewById(R.id.tv_button1);
        final TextView tvBtn2=layout.findViewById(R.id.tv_button2);
        final EditText etValue1=layout.findViewById(R.id.et_value1);//输入值
        TextView cancel=layout.findViewById(R.id.tv_cancel);
        TextView ok=layout.findViewById(R.id.tv_ok);

        if(selectRcwtmprdButton==1){
            tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue_over);
            tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue);
            tvBtn1.setTextColor(getResources().getColor(R.color.white));
            tvBtn2.setTextColor(getResources().getColor(R.color.text_blue));
            if(rcwtmprdValue!=null){
                etValue1.setText(String.valueOf(rcwtmprdValue));
            }
        }else if(selectRcwtmprdButton==2){
            tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue);
            tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue_over);
            tvBtn1.setTextColor(getResources().getColor(R.color.text_blue));
            tvBtn2.setTextColor(getResources().getColor(R.color.white));
            if(rcwtmpstValue!=null){
                etValue1.setText(String.valueOf(rcwtmpstValue));
            }
        }

        // Switching tabs changes selectRcwtmprdButton at once, so the choice remains even if the
        // dialog is then cancelled.
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRcwtmprdButton=1;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue_over);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue);
                tvBtn1.setTextColor(getResources().getColor(R.color.white));
                tvBtn2.setTextColor(getResources().getColor(R.color.text_blue));
            }
        });
        tvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRcwtmprdButton=2;
                tvBtn1.setBackgroundResource(R.drawable.dialog_btn_left_blue);
                tvBtn2.setBackgroundResource(R.drawable.dialog_btn_right_blue_over);
                tvBtn1.setTextColor(getResources().getColor(R.color.text_blue));
                tvBtn2.setTextColor(getResources().getColor(R.color.white));
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value1=etValue1.getText().toString();
                if(!TextUtils.isEmpty(value1)){
                    // Trimmed before parsing; text that is not a number is rejected with a message.
                    Double valueNum1;
                    try{
                        valueNum1=Double.valueOf(value1.trim());
                    }catch(NumberFormatException e){
                        makeToast("请输入有效数字");
                        return;
                    }
                    // Storing one value nulls the other, so the two never coexist after an edit.
                    // Blue marks a reading and orange marks a setting, the same colours fillUI
                    // uses.
                    if(selectRcwtmprdButton==1){
                        tvRcwtmprd.setText(HydroData.getT(valueNum1)+" ℃");
                        tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_blue));
                        valueNum1=Double.valueOf(HydroData.getT(valueNum1));
                        rcwtmprdValue=valueNum1;
                        rcwtmpstValue=null;
                    }else if(selectRcwtmprdButton==2){
                        tvRcwtmprd.setText(HydroData.getT(valueNum1)+" ℃(设置)");
                        tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
                        valueNum1=Double.valueOf(HydroData.getT(valueNum1));
                        rcwtmprdValue=null;
                        rcwtmpstValue=valueNum1;
                    }
                    rcwtmprdDialog.cancel();
                }else{
                    // Empty input clears both values, whichever tab is active.
                    rcwtmpstValue=null;
                    rcwtmprdValue=null;
                    tvRcwtmprd.setText("点击录入设备读数");
                    rcwtmprdDialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rcwtmprdDialog!=null){
                    rcwtmprdDialog.cancel();
                }
            }
        });
        rcwtmprdDialog.show();
        rcwtmprdDialog.setCancelable(false);
        rcwtmprdDialog.setContentView(layout);
    }

    /**
     * Configures a Baidu location client to return an address with its position, in bd09ll
     * coordinates, and registers this activity for the results.
     */
    private void initLocation() {
        locationClient =  new LocationClient(getApplicationContext());
        //创建定位选项
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        //设置坐标类型
        option.setCoorType("bd09ll");
        //设置定位间隔
        option.setScanSpan(0);
        //设置是否需要地址信息
        option.setIsNeedAddress(true);
        //设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        //设置是否需要周边POI信息
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        //设置是否允许模拟GPS
        option.setEnableSimulateGps(false);
        //将参数设置给定位对象
        locationClient.setLocOption(option);
        //注册定位结果的监听器
        locationClient.registerLocationListener(this);
        // Fixes arrive later in onReceiveLocation; onDestroy stops the client.
        locationClient.start();
    }
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Returns early when LocationUtils.hasPosition reports false, so an invalid fix neither
        // replaces myLoc nor uses up the first-fix slot.
        if(!LocationUtils.hasPosition(bdLocation)){
            return;
        }
        myLoc=new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Only the first successful fix is kept for submit; later fixes only update myLoc.
        if(isGetMyLoc){
            longitude = myLoc.longitude;
            latitude = myLoc.latitude;
            addrStr = bdLocation.getAddrStr();
            isGetMyLoc=false;
        }
    }
}
