/*
 * Shows one staff gauge zero-elevation measurement, keyed by meano, as header fields, a list of
 * reading rows and an embedded HydrometryCheckView, and switches between view mode (UI_MODE "1")
 * and edit mode (any other value). Header data comes from HydrometryZEServiceManager.getZEobrc and
 * is loaded in onResume. Rows come from getResults and are drawn by MyAdapter.
 * HydrologyApplication.dynaactionFormMap is rebuilt in initUI and holds STCD_R, MEANO, UI_MODE,
 * zeid and DIRECTION, which the form and list screens started from here rely on. The title-bar
 * edit button appears only when the permission lookup sets isEditStatue to 1 and the check view
 * reports status "OB" while in view mode. Any child result reloads the data and sets isFillUI,
 * after which leaving the screen returns result code 10.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryZEServiceManager;
import com.dalbevex.cjsw.Model.Hydrometry.ZResultModel;
import com.dalbevex.cjsw.Model.Hydrometry.ZeobrcModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaffGaugeActivity extends BaseActivity implements View.OnClickListener{
    HydrometryZEServiceManager manager;

    TextView tvDataEntry,tvStnm,tvObtm,tvStno,tvWeather,tvWindPower,tvWindPowerDirection;
    TextView tvInstrumentNo,tvRulerConstant,tvReferencePoint,tvConclusion,tvLabel1,tvLabel2;

    MyAdapter myAdapter;

    ListViewForScrollView lvList;
    LinearLayout llCheckView;
    HydrometryCheckView hydrometryCheckView;
    /**
     * Filled from the launching Intent in initUI. meano stays empty for a record that has not been
     * saved yet, and several loads are skipped while it is empty.
     */
    public String STCD,obitmcd,meano,statusToast,UI_MODE;
    /**
     * isEditStatue starts at the Intent value, or -1 when missing, and is then set to 1 or 0 by
     * getObPPBySOU once the permission request finishes.
     */
    int ID,isEditStatue;
    TextView[] textViews;
    View tvConclusionDivide;
    public String stnm;
    /**
     * Becomes true when the check view reports filled data or when any child activity returns.
     * Both the title back button and the back key then finish with result code 10 instead of no
     * result.
     */
    Boolean isFillUI = false;
    /**
     * Last indcmt reported by the check view. showCheckBtn compares it with "OB".
     */
    String  checkStaus = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_gauge);
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is where the header is first loaded,
        // and it is loaded again each time a child screen closes. It is skipped while no meano is
        // known.
        if(!TextUtils.isEmpty(meano))
        getZEobrc(meano);
    }

    private void initUI() {
        initTitlebar("水尺零点高程测量",true);
        Intent intent = getIntent();
        obitmcd = intent.getStringExtra("obitmcd");
        meano = intent.getStringExtra("meano");
        statusToast = intent.getStringExtra("statusToast");
        STCD = intent.getStringExtra("STCD");
        isEditStatue = intent.getIntExtra("isEditStatue",-1);
        UI_MODE = intent.getStringExtra("UI_MODE");
        String  msgid = intent.getStringExtra("msgid");
        ID = intent.getIntExtra("id",-1);
        stnm = intent.getStringExtra("stnm");
        // Only done when the screen was opened with a msgid. Both callbacks are empty, so the
        // outcome has no effect on this screen.
        if (!TextUtils.isEmpty(msgid)){
            isRead(msgid);
        }
        manager = new HydrometryZEServiceManager();
        // A new map replaces whatever an earlier screen left in the shared field, so the keys put
        // here and later are the only ones the child screens can read.
        HydrologyApplication.dynaactionFormMap = new HashMap<>();
        HydrologyApplication.dynaactionFormMap.put("STCD_R",STCD);
        HydrologyApplication.dynaactionFormMap.put("MEANO",meano);
        HydrologyApplication.dynaactionFormMap.put("UI_MODE",UI_MODE);
        tvDataEntry = (TextView) findViewById(R.id.tv_data_entry);
        tvDataEntry.setOnClickListener(this);
        tvStnm = (TextView) findViewById(R.id.tv_stnm);
        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvStno = (TextView) findViewById(R.id.tv_stno);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvWindPower = (TextView) findViewById(R.id.tv_wind_power);
        tvWindPowerDirection = (TextView) findViewById(R.id.tv_wind_power_direction);
        tvInstrumentNo = (TextView) findViewById(R.id.tv_instrument_no);
        tvRulerConstant = (TextView) findViewById(R.id.tv_ruler_constant);
        tvReferencePoint = (TextView) findViewById(R.id.tv_reference_point);
        tvConclusion = (TextView) findViewById(R.id.tv_conclusion);
        tvConclusionDivide = findViewById(R.id.tv_conclusion_divide);
        tvLabel1 = (TextView) findViewById(R.id.tv_label1);
        tvLabel2 = (TextView) findViewById(R.id.tv_label2);
        tvLabel1.setOnClickListener(this);
        tvLabel2.setOnClickListener(this);
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
        lvList = (ListViewForScrollView) findViewById(R.id.lv_list);
        lvList.setFocusable(false);
        // setViewStyle recolours every entry of this array, so the array has to exist before the
        // first setViewStyle call just below.
        textViews = new TextView[]{tvDataEntry,tvStnm,tvObtm,tvStno,tvWeather,tvWindPower,tvWindPowerDirection,tvInstrumentNo
                ,tvRulerConstant,tvReferencePoint,tvDataEntry,tvLabel1,tvLabel2};
        setViewStyle();

        // Toggles the mode. From "1" it switches to "2", labels the button for submitting and
        // hides the check view. From any other value it returns to "1". The field and the shared
        // map are kept in step, then the text styling is redone.
        setTitlebarRightButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(UI_MODE)){
                    UI_MODE = "2";
                    HydrologyApplication.dynaactionFormMap.put("UI_MODE","2");
                    btnTitlebarRight.setText("提交");
                    llCheckView.setVisibility(View.GONE);
                }else {
                    UI_MODE = "1";
                    HydrologyApplication.dynaactionFormMap.put("UI_MODE","1");
                    btnTitlebarRight.setText("编辑");
                    llCheckView.setVisibility(View.VISIBLE);
                }
                setViewStyle();
            }
        });
        // Starts hidden. showCheckBtn decides its visibility once both the permission result and
        // the check status are known.
        btnTitlebarRight.setVisibility(View.GONE);
        addCheckView();
        // Same behaviour as the back-key handler in onKeyDown, so both exits report result 10
        // after data was filled.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFillUI){
                    StaffGaugeActivity.this.setResult(10);
                    mActivity.finish();
                }else
                    mActivity.finish();
            }
        });
    }

    private void initData() {
        // The permission lookup always runs. The reading list can only be fetched for an existing
        // record, so it needs a meano.
        getObPPBySOU();
        if (!TextUtils.isEmpty(meano))
        getResults();


    }



   private void addCheckView() {
       // The null check on hydrometryCheckView means the view is built only once. Later refreshes
       // go through hydrometryCheckView.initData instead of rebuilding it.
       if (llCheckView != null && !TextUtils.isEmpty(meano) && hydrometryCheckView == null) {
           llCheckView.removeAllViews();
           hydrometryCheckView = new HydrometryCheckView(mActivity, meano);
           llCheckView.addView(hydrometryCheckView.linearLayout);
           hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
               @Override
               public void onEditStatus(String indcmt) {
                   // The button is only re-evaluated in view mode, so in edit mode it keeps its
                   // current state.
                   checkStaus = indcmt;
                   if ("1".equals(UI_MODE)){
                       showCheckBtn();
                   }
               }

               @Override
               public void onFillUI() {
                   isFillUI = true;

               }
           });
           hydrometryCheckView.initData();
       }
   }
    private void showCheckBtn() {
        // Example: isEditStatue 1 with checkStaus "OB" shows the button. isEditStatue 0, the
        // default -1, or any other status hides it.
        if (isEditStatue == 1 && "OB".equals(checkStaus)  ) {
            btnTitlebarRight.setVisibility(View.VISIBLE);
        } else {
            btnTitlebarRight.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){

            // Opens the dynamic form for this record type with request code 50. A save that
            // returns data comes back as result code 500 in onActivityResult.
            case R.id.tv_data_entry://数据录入
                intent = new Intent(mActivity,DynaactionFormActivity.class);
                intent.putExtra("targetCode","zeobrcinfo_v2");
                mActivity.startActivityForResult(intent, 50);
                break;

            case R.id.tv_label1:
                if (!TextUtils.isEmpty(meano)){

                    intent = new Intent(mActivity,GaugeDataListActivity.class);
                    // DIRECTION is passed through the shared map and not through the Intent: "0"
                    // for this label and "1" for tvLabel2. Nothing opens until a meano exists.
                    HydrologyApplication.dynaactionFormMap.put("DIRECTION","0");
                    startActivityForResult(intent,10);
                }

                break;
            case R.id.tv_label2:
                if (!TextUtils.isEmpty(meano)){

                    intent = new Intent(mActivity,GaugeDataListActivity.class);
                    HydrologyApplication.dynaactionFormMap.put("DIRECTION","1");
                    startActivityForResult(intent,10);
                }

                break;


        }

    }

    private void setViewStyle() {
       // View mode uses black text and view labels. Every other mode uses theme blue with
       // data-entry labels.
       if ("1".equals(UI_MODE)){  //查看
           for (int i =0;i<textViews.length;i++){
               textViews[i].setTextColor(getResources().getColor(R.color.text_black));
           }
           tvLabel1.setText("查看数据");
           tvLabel2.setText("查看数据");
           tvDataEntry.setText("查看数据");
       }else {
           for (int i =0;i<textViews.length;i++){
               textViews[i].setTextColor(getResources().getColor(R.color.theme_blue));
           }
           tvLabel1.setText("数据录入");
           tvLabel2.setText("数据录入");
           tvDataEntry.setText("数据录入");
       }
    }

    /**
     * Fills the header from manager.zeobrc and shows "-" for each empty value. For the ruler
     * constant, RAK "3.0" with RBK "3.1" is shown as "3.0/3.1". When RAK is empty only "-" is
     * shown, whatever RBK holds.
     */
    private void getZEobrc(String MEANO) {
        manager.getZEobrc(MEANO, new ViewCallBack() {
            @Override
            public void onSuccess() {
                ZeobrcModel zeobrc = manager.zeobrc;
                String DTMNM = zeobrc.DTMNM;
                String WEATHER = zeobrc.WEATHER;
                String WNDPWR = zeobrc.WNDPWR;
                String WNDDIR = zeobrc.WNDDIR;
                String L_NM = zeobrc.L_NM;
                String RAK = zeobrc.RAK;
                String RBK = zeobrc.RBK;
                String RK = zeobrc.RK;
                String OBTM = zeobrc.OBTM;
                String ZENO = zeobrc.ZENO;
                tvStnm.setText(!TextUtils.isEmpty(stnm)?stnm:"-");
                tvObtm.setText(TextUtils.isEmpty(OBTM)?"-":OBTM);
                tvStno.setText(TextUtils.isEmpty(ZENO)?"-":ZENO);
                tvWeather.setText(TextUtils.isEmpty(WEATHER)?"-":WEATHER);
                tvWindPower.setText(TextUtils.isEmpty(WNDPWR)?"-":WNDPWR);
                tvWindPowerDirection.setText(TextUtils.isEmpty(WNDDIR)?"-":WNDDIR);
                tvInstrumentNo.setText(TextUtils.isEmpty(L_NM)?"-":L_NM);
                tvRulerConstant.setText(!TextUtils.isEmpty(RAK)?RAK+"/"+RBK:"-");
                tvReferencePoint.setText(TextUtils.isEmpty(DTMNM)?"-":DTMNM);
                String  ID  = zeobrc.ID;
                // The record's ID is stored as zeid in the shared map for the form and list
                // screens.
                HydrologyApplication.dynaactionFormMap.put("zeid",ID);
                Integer TSUM = zeobrc.TSUM;
                // Only a positive TSUM enables tvLabel2. When TSUM is null or 0, the label keeps
                // whatever enabled state it already had.
                if (TSUM != null && TSUM>0 ){
                    tvLabel2.setEnabled(true);
                }
                String CONCLUSION = zeobrc.CONCLUSION;
                // The conclusion text and its divider are always shown or hidden together.
                if (!TextUtils.isEmpty(CONCLUSION)){
                    tvConclusion.setText(CONCLUSION);
                    tvConclusion.setVisibility(View.VISIBLE);
                    tvConclusionDivide.setVisibility(View.VISIBLE);
                }else {
                    tvConclusion.setVisibility(View.GONE);
                    tvConclusionDivide.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(String text) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 500 carries the saved form as JSON. FORMDATA is read as a string and parsed a
        // second time to reach MEANO. A non-empty MEANO becomes the current record, so the reloads
        // below and onResume fetch the newly saved record.
        if (resultCode == 500){//数据录入成功并且有返回值
            if (data != null) {
                String jsonString = data.getStringExtra("jsonString");
               if (!TextUtils.isEmpty(jsonString)){
                   JSONObject jsonObject = JSONObject.parseObject(jsonString);
                   String FORMDATA = jsonObject.getString("FORMDATA");
                   JSONObject FORMDATAJsonObject = JSONObject.parseObject(FORMDATA);
                   String MEANO  = FORMDATAJsonObject.getString("MEANO");
                   if (!TextUtils.isEmpty(MEANO)){
                       HydrologyApplication.dynaactionFormMap.put("MEANO",MEANO);
                       meano = MEANO;
                   }
               }
            }
        }else if (resultCode == 100){
            if (hydrometryCheckView != null){
                hydrometryCheckView.initData();
            }
        }
        // This runs for every result code: the screen is marked as changed and the permission and
        // reading list are fetched again. The header itself is refreshed by the onResume that
        // follows.
        isFillUI = true;
        initData();
    }

    private void getObPPBySOU() {
        HydrometryServiceManager hydrometryServiceManager = new HydrometryServiceManager();
        hydrometryServiceManager.getObPPBySOU(STCD, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Success means this station and item may be edited, and failure means they may
                // not. Either way the button visibility is recomputed.
                isEditStatue = 1;
                showCheckBtn();
            }

            @Override
            public void onFailure(String errMsg) {
                isEditStatue = 0;
                showCheckBtn();
            }
        });
    }
    private void isRead(String msgid) {
        HydrometryTaskManager hydrometryTaskManager = new HydrometryTaskManager();
        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (isFillUI){
                StaffGaugeActivity.this.setResult(10);
                mActivity.finish();
            }else
                mActivity.finish();
            // After finishing, the key event is reported as not consumed rather than passed to the
            // default handler.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 水尺读数
     */
    private void getResults() {
        // A new adapter is built from manager.resultList on every successful load, replacing any
        // previous list.
        manager.getResults(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
               List<ZResultModel> resultList = manager.resultList;
                myAdapter = new MyAdapter(resultList);
               lvList.setAdapter(myAdapter);
            }

            @Override
            public void onFailure(String text) {

            }
        });
    }
    /**
     * Adapts the reading rows. getItem and getItemId both return the position itself.
     */
    class MyAdapter extends BaseAdapter{

        List<ZResultModel> resultList ;
        /**
         * The order of these ids matches the order of valueArray in getView. Both hold eight
         * entries.
         */
        int[] textViewID = { R.id.tv_text1,R.id.tv_text2,R.id.tv_text3,R.id.tv_text4,R.id.tv_text5,R.id.tv_text6,R.id.tv_text7,R.id.tv_text8 };
        public MyAdapter(List<ZResultModel> resultList) {

                this.resultList = resultList;
        }

        @Override
        public int getCount() {

            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row layout is inflated on every call, and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_staff_gauge_data, null);
            List<TextView> textViews = new ArrayList<>();
            for (int i =0;i<textViewID.length;i++){
                TextView textView = (TextView) view.findViewById(textViewID[i]);
                textViews.add(textView);
            }
            Button ButtonSelect = (Button) view.findViewById(R.id.Button_select);

                ZResultModel zResultModel = resultList.get(position);
                String GGCD = zResultModel.GGCD;
                String T_DTMEL = zResultModel.T_DTMEL;
                String R_DTMEL = zResultModel.R_DTMEL;
                String A_DTMEL = zResultModel.A_DTMEL;
                String TR_HD = zResultModel.TR_HD;
                String P_HD = zResultModel.P_HD;
                String B_DTMEL = zResultModel.B_DTMEL;
                String H_DTMEL = zResultModel.H_DTMEL;
                Integer ISENABLE = zResultModel.ISENABLE;
                String  DATAID = zResultModel.DATAID;
                // The value at index i goes to tv_text(i+1), so GGCD lands in tv_text1 and H_DTMEL
                // in tv_text8. Empty values are shown as "-".
                String[] valueArray = new String[]{GGCD, T_DTMEL, R_DTMEL, A_DTMEL, TR_HD, P_HD, B_DTMEL, H_DTMEL};
                for (int i = 0; i < textViews.size(); i++) {
                    TextView textView = textViews.get(i);
                    String value = valueArray[i];
                    textView.setText(TextUtils.isEmpty(value)?"-":value);
                }
                // ISENABLE 1 shows the "on" switch image. A null ISENABLE or any other value shows
                // the "off" image.
                if (ISENABLE != null && ISENABLE == 1){
                    ButtonSelect.setBackgroundResource(R.drawable.switch_on2);

                }else {
                    ButtonSelect.setBackgroundResource(R.drawable.switch_off2);
                }

            return view;
        }
    }
}
