/*
 * Drives a benchmark-check measurement screen. It takes a DBBenchmark record from the intent,
 * loads one from the server by meano, or builds an empty one. It then shows the record's basic
 * info and lists each check point with forward and return distances and height differences summed
 * from the survey routes. isEdit switches between entry mode (1) and view mode (2): in entry mode
 * the list derives averages, tolerances and conclusions and writes them back into the shared
 * BmobrcModel, while view mode shows stored values read-only. Child screens for basic info and
 * route data return an updated DBBenchmark with result code 100, which replaces the held model and
 * redraws. A successful submit deletes the local copy and turns the screen to view mode.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.Manager.BenchmarkManger;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.Benchmark.BenchmarkModel;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.Model.Benchmark.InfoModel;
import com.dalbevex.cjsw.Model.Benchmark.LevelModel;
import com.dalbevex.cjsw.Model.Benchmark.LimitsModel;
import com.dalbevex.cjsw.Model.Benchmark.RefbmModel;
import com.dalbevex.cjsw.Model.Benchmark.RulerModel;
import com.dalbevex.cjsw.Model.Benchmark.SiteModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.DoubleUtil;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.List;

/**
 * 水准点测验
 */
public class WaterBenchmarkAddDataActivity extends BaseActivity implements View.OnClickListener{

    BenchmarkManger benchmarkManger;
    /**
     * Record passed between this screen and its child screens; dbBenchmark wraps bmobrcModel, and
     * both references are swapped together when data comes back from a child screen or loads from
     * the server.
     */
    DBBenchmark dbBenchmark;
    BmobrcModel bmobrcModel;
    TextView tvSavelocal,tvObtm,tvWeather,tvClarity,tvLevel,tvRuler,tv_ARuler,tv_BRuler,tvRefbmName,tvCheckdotName;
    ScrollView mScrollView;
    LinearLayout llCheckView;
    ListViewForScrollView lvList;
    TextView tvDataEntry;
    LinearLayout llAddDataBack,llAddDataPast;
    TextView[] textViews;//用来存储所有textview
    /**
     * Entry mode is 1 and view mode is 2; initUI overwrites this from the intent extra (default 1)
     * before onCreate tests it, so the initial value here is never what gets checked.
     */
    int isEdit=1;
    /**
     * Set once the check view reports it filled its UI; after that, leaving by the title back
     * button or the back key sets result code 10 before finishing.
     */
    Boolean isFillUI = false;
    DoubleUtil doubleUtil = new DoubleUtil();
    String meano;
    String agcd;
    String obitmcd;
    /**
     * These texts are written into each point's CONCLUSION as well as displayed, so the exact
     * wording travels with the saved and submitted model.
     */
    String conclusionTrue = "测量成果符合要求";
    String conclusionFalse = "测量成果不符合要求";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_benchmark_add_data);
        initUI();
        // When no record came in the intent, entry mode gets a fresh record whose LIMITS, INFO and
        // INFO.RULER exist for later code to fill and read.
        if (isEdit == 1){
            initDBBenchmark();
        }
        // setInfo returns early when no model exists yet, as in view mode waiting for
        // getBmobrcData; that fetch's callback calls it again.
        setInfo();
        initData();
    }

    private void initData() {
    }

    private void initUI() {
        benchmarkManger = new BenchmarkManger(this);
        hydrometryServiceManager=new HydrometryServiceManager();
        Intent getIntent = getIntent();
        dbBenchmark = (DBBenchmark) getIntent.getSerializableExtra("dbBenchmark");
        if (dbBenchmark != null){
            bmobrcModel = dbBenchmark.getBmobrcModel();
        }
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        STCD = getIntent.getStringExtra("STCD");
        statusToast = getIntent.getStringExtra("statusToast");
        isEditStatue = getIntent.getIntExtra("isEditStatue",-1);
        stnm = getIntent.getStringExtra("stnm");
        isEdit = getIntent.getIntExtra("isEdit",1);
        String msgid = getIntent.getStringExtra("msgid");//消息id

        agcd= getIntent().getStringExtra("agcd");
        // The fetch is asynchronous and needs STCD, read just above; its callback replaces
        // dbBenchmark and bmobrcModel, so a model passed in the intent is superseded once it
        // succeeds.
        if (!TextUtils.isEmpty(meano)){
            getBmobrcData();
        }
        if (!TextUtils.isEmpty(msgid)){
            isRead(msgid);
        }
        tvSavelocal = (TextView) findViewById(R.id.tv_savelocal);
        tvSavelocal.setOnClickListener(this);
        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvClarity = (TextView) findViewById(R.id.tv_clarity);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvRuler = (TextView) findViewById(R.id.tv_ruler);
        tv_ARuler = (TextView) findViewById(R.id.tv_ARuler);
        tv_BRuler = (TextView) findViewById(R.id.tv_BRuler);
        tvRefbmName = (TextView) findViewById(R.id.tv_refbm_name);
        tvCheckdotName = (TextView) findViewById(R.id.tv_checkdot_name);
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);

        initTitlebar("水准点测验",true);
        mScrollView = (ScrollView) findViewById(R.id.sv_scrollView);
        lvList = (ListViewForScrollView) findViewById(R.id.lv_list);
        tvDataEntry = (TextView) findViewById(R.id.tv_data_entry);
        tvDataEntry.setOnClickListener(this);

        lvList.setFocusable(false);
        llAddDataBack = (LinearLayout) findViewById(R.id.ll_add_data_back);
        llAddDataBack.setOnClickListener(this);
        llAddDataPast = (LinearLayout) findViewById(R.id.ll_add_data_past);
        llAddDataPast.setOnClickListener(this);
        // The right button submits after confirmation in entry mode; in view mode it switches back
        // to entry mode, hides the check view and saves the current record locally so edits have a
        // local copy again.
        setTitlebarRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit == 1){
                    submitDialog();
                }else {
                    btnTitlebarRight.setText("提交");
                    isEdit = 1;
                    llCheckView.setVisibility(View.GONE);
                    setViewStyle();
                    benchmarkManger.saveLocal(dbBenchmark);
                }
            }
        });
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 10 is only set after the check view filled its UI; otherwise the activity
                // closes with no result set here.
                if (isFillUI){
                    setResult(10);
                    mActivity.finish();
                }else {
                    mActivity.finish();
                }
            }
        });
        TextView tvLabel1 = (TextView) findViewById(R.id.tv_label1);
        TextView tvLabel2 = (TextView) findViewById(R.id.tv_label2);

        addCheckView();


        // Indexes 1 and 2 are the two labels whose text setViewStyle rewrites; every element is
        // recolored by mode, so setViewStyle must run only after this array exists.
        textViews = new TextView[]{tvDataEntry,tvLabel1,tvLabel2,tvObtm,tvWeather,tvClarity,tvLevel,tvRuler,tv_ARuler,tv_BRuler,tvRefbmName,tvCheckdotName};
        setViewStyle();
    }

    /**
     * Values of isEdit other than 1 or 2 leave texts, colors and the save-local button as laid
     * out.
     */
    private void setViewStyle() {
        if (isEdit == 1){
            btnTitlebarRight.setText("提交");
            tvDataEntry.setText("数据录入");
            textViews[1].setText("数据录入");
            textViews[2].setText("数据录入");
            tvSavelocal.setVisibility(View.VISIBLE);
            for (TextView textView:textViews) {
                textView.setTextColor(getResources().getColor(R.color.theme_blue));
            }
        }else if (isEdit == 2){
            btnTitlebarRight.setText("编辑");
            tvDataEntry.setText("查看");
            textViews[1].setText("查看");
            textViews[2].setText("查看");
            tvSavelocal.setVisibility(View.GONE);
            for (TextView textView:textViews) {
                textView.setTextColor(getResources().getColor(R.color.text_black));
            }
        }
    }

    private void addCheckView(){
        // Guarded so at most one check view is created, and only for records that have a meano.
        if (llCheckView != null && !TextUtils.isEmpty(meano) && hydrometryCheckView == null){
            llCheckView.removeAllViews();
            hydrometryCheckView = new HydrometryCheckView(mActivity,meano);
            llCheckView.addView(hydrometryCheckView.linearLayout);
            hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
                @Override
                public void onEditStatus(String editstatue) {
                    // The right button stays visible only when the intent granted edit permission
                    // (isEditStatue 1) and the check view reports status "OB"; any other
                    // combination hides both submit and edit.
                    if (isEditStatue == 1 && "OB".equals(editstatue)){
                        btnTitlebarRight.setVisibility(View.VISIBLE);
                    }else {
                        btnTitlebarRight.setVisibility(View.GONE);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Request code 10; the base info screen gets the whole record and mode and reports
            // back through onActivityResult.
            case R.id.tv_data_entry:
                Intent intent = new Intent(mActivity,WaterBenchmarkBaseInfoActivity.class);
                intent.putExtra("dbBenchmark",dbBenchmark);
                intent.putExtra("STCD",STCD);
                intent.putExtra("stnm",stnm);
                intent.putExtra("isEdit",isEdit);
                startActivityForResult(intent,10);
                break;
            case R.id.ll_add_data_past:
                intoBmobrcDataListActivity(1);
                break;
            case R.id.ll_add_data_back:
                intoBmobrcDataListActivity(2);
                break;
            case R.id.tv_savelocal:
                finishActivity();
                break;
        }
    }

    /**
     * type 1 opens forward data and type 2 return data, from the past and back rows; in view mode
     * the checks are skipped and the list opens directly with request code 20.
     */
    private void intoBmobrcDataListActivity(int type){
        if (isEdit == 1){
            InfoModel info = bmobrcModel.INFO;
            if (info == null){
                makeToast("请填写基本信息");
                return;
            }
            String stcd = info.STCD;
            String obtm = info.OBTM;
            RefbmModel refbm = info.REFBM;
            List<BenchmarkModel> msbms = info.MSBMS;
            if (TextUtils.isEmpty(stcd)){
                makeToast("请填写测站编码");
                return;
            }
            if (TextUtils.isEmpty(obtm)){
                makeToast("请填写测量时间");
                return;
            }
            if (refbm == null){
                makeToast("请填写引据点");
                return;
            }
            if (msbms == null || msbms.size() == 0){
                makeToast("请填写校测点");
                return;
            }
            // Return data may only be opened after every check point has forward data tagged; a
            // null or 0 TTAGGED on any point blocks it.
            if (type == 2){
                if (msbms != null && msbms.size() > 0){
                    for (int i = 0;i<msbms.size();i++){
                        BenchmarkModel benchmarkModel = msbms.get(i);
                        Integer ttagged = benchmarkModel.TTAGGED;
                        if (ttagged == null || ttagged == 0){
                            makeToast("请录入完往测点");
                            return;
                        }
                    }
                }else {
                    makeToast("请录入完往测点");
                    return;
                }
            }
        }
        Intent intent = new Intent(mActivity,BmobrcDataListActivity.class);
        intent.putExtra("dbBenchmark",dbBenchmark);
        intent.putExtra("type",type);
        intent.putExtra("isEdit",isEdit);
        startActivityForResult(intent,20);
    }

    /**
     * Builds the minimal object tree the screen dereferences: setInfo reads INFO.RULER without a
     * null check, and the validators read INFO.
     */
    private void initDBBenchmark() {
        if (dbBenchmark == null){
            dbBenchmark = new DBBenchmark();
            bmobrcModel = new BmobrcModel();

            LimitsModel limits = new LimitsModel();
            bmobrcModel.LIMITS = limits;

            InfoModel infoModel = new InfoModel();

            RulerModel rulerModel = new RulerModel();
            infoModel.RULER = rulerModel;

            bmobrcModel.INFO = infoModel;
            dbBenchmark.setBmobrcModel(bmobrcModel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 carries changes; the request code is not checked, so both child
        // screens are handled alike.
        if (resultCode == 100){
            if (data != null){
                DBBenchmark mDBBenchmark = (DBBenchmark) data.getSerializableExtra("dbBenchmark");
                // The returned record is adopted only when a model was already held, and the
                // header refreshes only when the returned record contains a model.
                if (bmobrcModel != null){
                    dbBenchmark = mDBBenchmark;
                    BmobrcModel mbmodel = dbBenchmark.getBmobrcModel();
                    if (mbmodel != null){
                        bmobrcModel = mbmodel;
                        setInfo();
                    }
                }
            }
            // In view mode the check view reloads its data after a child screen reports changes.
            if (isEdit == 2 && hydrometryCheckView != null){
                hydrometryCheckView.initData();
            }
        }
    }

    /**
     * Fills the header from INFO, using "-" for absent text, then recomputes route totals and
     * binds a new adapter on each call.
     */
    private void setInfo() {
        if (bmobrcModel == null || bmobrcModel.INFO == null){
            return;
        }
        InfoModel info = bmobrcModel.INFO;//获取基本信息
        String obtm = info.OBTM;
        // In view mode the station code comes from STCD_R, falling back to the intent's STCD; it
        // is written into INFO, so it becomes part of what is saved.
        if (isEdit == 2){
            String stcd_r = info.STCD_R;
            if (!TextUtils.isEmpty(stcd_r)){
                info.STCD = stcd_r;
            }else {
                info.STCD = STCD;
            }
        }
        String weather = info.WEATHER;
        String clarity = info.CLARITY;
        LevelModel level = info.LEVEL;
        // An absent LEVEL is created and stored so NM can be read; this also adds it to the saved
        // model.
        if(level==null)
        {
            level = new LevelModel();
            info.LEVEL = level;
        }
        String levelNM = level.NM;
        RulerModel ruler = info.RULER;
        float rak = ruler.RAK;//A尺尺长
        float rbk = ruler.RBK;//B尺尺长
        String nm = ruler.NM;
        if (!TextUtils.isEmpty(obtm)){
            // Only the first 10 characters are shown, so a 19-character timestamp keeps just its
            // leading 10.
            if (obtm.length()>10){
                String substring = obtm.substring(0, 10);
                tvObtm.setText(substring);
            }else {
                tvObtm.setText(obtm);
            }
        }else {
            tvObtm.setText("-");
        }

        if (!TextUtils.isEmpty(weather)){
            tvWeather.setText(weather);
        }else {
            tvWeather.setText("-");
        }

        if (!TextUtils.isEmpty(clarity)){
            tvClarity.setText(clarity);
        }else {
            tvClarity.setText("-");
        }

        if (!TextUtils.isEmpty(levelNM)){
            tvLevel.setText(levelNM);
        }else {
            tvLevel.setText("-");
        }

        // Floats are shown as Java formats them, e.g. 3.0f displays as "3.0"; an unset length
        // shows as "0.0" rather than "-".
        tv_ARuler.setText(""+rak);
        tv_BRuler.setText(""+rbk);

        // The literal text "null" is treated like an empty name.
        if (!TextUtils.isEmpty(nm) && !"null".equals(nm)){
            tvRuler.setText(nm);
        }else {
            tvRuler.setText("-");
        }

        RefbmModel refbm = info.REFBM;
        if (refbm != null){
            String refbmName = refbm.DTMNM;
            tvRefbmName.setText(TextUtils.isEmpty(refbmName) ? " - " : refbmName);
        }else {
            tvRefbmName.setText(" - ");
        }

        List<BenchmarkModel> msbms = info.MSBMS;
        if (msbms != null){
            String checkdotName = "";
            // Names are joined with commas and no trailing one, e.g. A, B, C gives "A,B,C"; a null
            // name appears as "null".
            for (int i = 0;i<msbms.size();i++){
                BenchmarkModel benchmarkModel = msbms.get(i);
                String checkName = benchmarkModel.T_DTMNM;
                if (i==msbms.size() - 1){
                    checkdotName+=checkName;
                }else {
                    checkdotName+=checkName+",";
                }
            }
            tvCheckdotName.setText(checkdotName);
        }else {
            tvCheckdotName.setText("     -");
        }

        // Runs before the adapter is set so the rows read the T_ and R_ totals it writes.
        calculationCheckDot();

        //适配listview
        if (msbms != null && msbms.size()>0){
            MyAdapter myAdapter = new MyAdapter();
            lvList.setAdapter(myAdapter);
        }
    }

    /**
     * Fills each check point's forward totals from ROUTE_T and, once all return data is tagged,
     * its return totals from ROUTE_R; site distances are summed in metres and stored in
     * kilometres.
     */
    private void calculationCheckDot() {
        InfoModel info = bmobrcModel.INFO;
        if (info == null){
            return;
        }
        List<BenchmarkModel> msbms = info.MSBMS;
        if (msbms == null || msbms.size() == 0){
            return;
        }
        BenchmarkModel benchmarkModel;

        List<SiteModel> routeT = bmobrcModel.ROUTE_T;
        List<SiteModel> routeR = bmobrcModel.ROUTE_R;
        // With no forward route nothing is computed, including the return totals.
        if (routeT == null || routeT.size() == 0){
            return;
        }

        for (int i = 0;i<msbms.size();i++){
            benchmarkModel = msbms.get(i);
            String tdtmnm = benchmarkModel.T_DTMNM;
            double t_dt = 0;//往测累计距离（单位：米）
            double t_hd = 0;//往测累计高差
            // Sums sites from the start up to and including the first site whose name matches the
            // check point, or the whole route if none does. Example: sites (S15 40, S16 35, S14
            // 0.5) and (S15 50, S16 45, S14 -0.2) with the match on the second give 170 m, stored
            // as 0.17 km via getBmo4, and a height difference of 0.3.
            for (int j = 0;j<routeT.size();j++){
                SiteModel siteModel = routeT.get(j);
                String routeT_dtmnm = siteModel.T_DTMNM;
                Double s14 = Double.valueOf(siteModel.S14);
                Double s15 = Double.valueOf(siteModel.S15);
                Double s16 = Double.valueOf(siteModel.S16);
                t_dt = doubleUtil.add(t_dt,doubleUtil.add(s15,s16));
                t_hd = doubleUtil.add(t_hd,s14);
                if (tdtmnm.equals(routeT_dtmnm)){
                    break;
                }
            }
            benchmarkModel.T_DT = BaseData.getBmo4(doubleUtil.div(Double.valueOf(t_dt),Double.valueOf(1000.0)));
            benchmarkModel.T_HD = BaseData.getBmo3(t_hd);
        }

        // Return totals need a return route, a non-zero RTAGGED on every check point and, when a
        // reference point exists, on it too; otherwise existing R_DT and R_HD stay as they were.
        if (routeR == null || routeR.size() == 0){
            return;
        }

        for (int i = 0;i<msbms.size();i++){
            benchmarkModel = msbms.get(i);
            Integer rtagged = benchmarkModel.RTAGGED;
            if (rtagged == null || rtagged == 0){
                return;
            }
        }

        RefbmModel refbm = info.REFBM;
        if (refbm != null){
            Integer rtagged = refbm.RTAGGED;
            if (rtagged == null || rtagged == 0){
                return;
            }
        }

        for (int i = 0;i<msbms.size();i++){
            benchmarkModel = msbms.get(i);
            String tdtmnm = benchmarkModel.T_DTMNM;
            double r_dt = 0;//返测累计距离（单位：米）
            double r_hd = 0;//返测累计高差
            // 返测路线倒序累计
            for (int j = routeR.size()-1;j>=0;j--){
                SiteModel siteModel = routeR.get(j);
                String routeT_dtmnm = siteModel.T_DTMNM;
                Double s14 = Double.valueOf(siteModel.S14);
                Double s15 = Double.valueOf(siteModel.S15);
                Double s16 = Double.valueOf(siteModel.S16);

                // From the last site down to index 1, sites are added until the matching site,
                // which is itself excluded; index 0, when reached, is added before its name is
                // compared. With three sites and the match at index 1 only site 2 is summed; with
                // the match at index 0 all three are.
                if (j == 0){
                    r_dt = doubleUtil.add(r_dt,doubleUtil.add(s15,s16));
                    r_hd = doubleUtil.add(r_hd,s14);
                    if (tdtmnm.equals(routeT_dtmnm)){
                        break;
                    }
                }else {
                    if (tdtmnm.equals(routeT_dtmnm)){
                        break;
                    }else {
                        r_dt = doubleUtil.add(r_dt,doubleUtil.add(s15,s16));
                        r_hd = doubleUtil.add(r_hd,s14);
                    }
                }
            }
            benchmarkModel.R_DT = BaseData.getBmo4(doubleUtil.div(Double.valueOf(r_dt),Double.valueOf(1000.0)));
            benchmarkModel.R_HD = BaseData.getBmo3(r_hd);
        }
    }

    /**
     * getCount re-reads and caches info and msbms, which getView then uses, so getView relies on
     * getCount having run. In entry mode each row writes its derived values back into its
     * BenchmarkModel, so those fields are stored only for rows that get drawn.
     */
    class MyAdapter extends BaseAdapter{
        InfoModel info;
        List<BenchmarkModel> msbms;
        @Override
        public int getCount() {
            info = bmobrcModel.INFO;
            msbms = info.MSBMS;
            return msbms.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a fresh row.
            View view = View.inflate(mActivity,R.layout.item_water_benchmark_data,null);
            TextView tvParagraph = (TextView) view.findViewById(R.id.tv_paragraph);
            TextView tvText1 = (TextView) view.findViewById(R.id.tv_text1);
            TextView tvText2 = (TextView) view.findViewById(R.id.tv_text2);
            TextView tvText3 = (TextView) view.findViewById(R.id.tv_text3);
            TextView tvText4 = (TextView) view.findViewById(R.id.tv_text4);
            TextView tvText5 = (TextView) view.findViewById(R.id.tv_text5);
            TextView tvText6 = (TextView) view.findViewById(R.id.tv_text6);
            TextView tvText7 = (TextView) view.findViewById(R.id.tv_text7);
            TextView tvText8 = (TextView) view.findViewById(R.id.tv_text8);
            TextView tvText9 = (TextView) view.findViewById(R.id.tv_text9);
            TextView tvText10 = (TextView) view.findViewById(R.id.tv_text10);
            TextView tvText11 = (TextView) view.findViewById(R.id.tv_text11);
            Button ButtonSelect = (Button) view.findViewById(R.id.Button_select);

            // This local array shadows the activity's textViews and holds the row's 11 value
            // cells, which setViewColor tints by conclusion.
            TextView[] textViews = new TextView[11];
            textViews[0] = tvText1;
            textViews[1] = tvText2;
            textViews[2] = tvText3;
            textViews[3] = tvText4;
            textViews[4] = tvText5;
            textViews[5] = tvText6;
            textViews[6] = tvText7;
            textViews[7] = tvText8;
            textViews[8] = tvText9;
            textViews[9] = tvText10;
            textViews[10] = tvText11;

            BenchmarkModel benchmarkModel = msbms.get(position);

            final String pointName = benchmarkModel.T_DTMNM;

            final String b_dtmel = benchmarkModel.B_DTMEL;
            RefbmModel refbm = info.REFBM;
            String refName = refbm.DTMNM;

            // The header reads as (reference point-check point).
            tvParagraph.setText("("+refName+"-"+pointName+")");

            final String t_dt = benchmarkModel.T_DT;//往测距离（单位：千米）
            String t_hd = benchmarkModel.T_HD;//往测高差
            final Integer isenable = benchmarkModel.ISENABLE;
            // Both forward values are needed before either is shown; they are parsed and
            // re-formatted for display.
            if (t_dt != null && t_hd != null){
                tvText1.setText(BaseData.getBmo4(Double.valueOf(t_dt)));
                tvText2.setText(BaseData.getBmo3(Double.valueOf(t_hd)));
            }
            String r_dt = benchmarkModel.R_DT;//返测距离（单位：千米）
            String r_hd = benchmarkModel.R_HD;//返测高差

            if (r_dt != null && r_hd != null){

                tvText3.setText(BaseData.getBmo4(Double.valueOf(r_dt)));
                tvText4.setText(BaseData.getBmo3(Double.valueOf(r_hd)));

            }

            // The switch shows the stored ISENABLE, but entry mode resets and recomputes it
            // further down.
            if (isenable != null && isenable.intValue() == 1)
            {
                ButtonSelect.setBackgroundResource(R.drawable.switch_on2);
            }
            else {
                ButtonSelect.setBackgroundResource(R.drawable.switch_off2);
            }
            tvText11.setText(TextUtils.isEmpty(b_dtmel) ? " - " : b_dtmel);

            // View mode shows stored results unchanged and disables the switch; only the
            // conclusion is recomputed from TR_HD and P_HD.
            if (isEdit == 2){
                ButtonSelect.setEnabled(false);
                tvText5.setText(benchmarkModel.A_DT);//平均距离
                tvText6.setText(benchmarkModel.A_HD);//平均高差
                tvText7.setText(benchmarkModel.TR_HD);//往返测高差分
                tvText8.setText(benchmarkModel.P_HD);//往返测不符容限
                tvText9.setText(benchmarkModel.H_DTMEL);//待测点高程


                try {
                    // Unparseable numbers throw inside the try and leave the conclusion unset.
                    if(!TextUtils.isEmpty(benchmarkModel.TR_HD)&&!TextUtils.isEmpty(benchmarkModel.P_HD)) {
                        if (Double.valueOf(benchmarkModel.TR_HD) <= Double.valueOf(benchmarkModel.P_HD)) {
                            tvText10.setText(conclusionTrue);
                            benchmarkModel.CONCLUSION = conclusionTrue;
                            setViewColor(textViews, R.color.theme_blue);
                        } else {
                            tvText10.setText(conclusionFalse);
                            benchmarkModel.CONCLUSION = conclusionFalse;
                            setViewColor(textViews, R.color.theme_red);
                        }
                    }
                }catch (Exception e){

                }
            }else {
                // Entry mode derives results from the forward and return totals and writes each
                // one back into the model.
                Double a_dt = null;
                Double a_hd = null;
                Double p_hd = null;
                if (t_dt != null && r_dt != null){
                    // Mean distance in km: 0.170 forward and 0.180 return give 0.175.
                    a_dt = doubleUtil.div(doubleUtil.add(Double.valueOf(t_dt),Double.valueOf(r_dt)),2.0);
                    String a_dtStr = BaseData.getBmo4(a_dt);
                    tvText5.setText(a_dtStr);
                    benchmarkModel.A_DT = a_dtStr;
                }

                if (t_hd != null && r_hd != null){
                    // The return height difference has the opposite sign, so it is negated before
                    // averaging: 0.300 forward and -0.296 return give 0.298.
                    double negative = Double.valueOf(r_hd) * -1;
                    a_hd = doubleUtil.div(doubleUtil.add(Double.valueOf(t_hd),negative),2.0);
                    String a_hdStr = BaseData.getBmo3(a_hd);
                    tvText6.setText(a_hdStr);
                    benchmarkModel.A_HD = a_hdStr;
                }

                if (t_hd != null && r_hd != null){
                    // The misclosure is |forward + return| in millimetres: 0.300 + (-0.296) =
                    // 0.004 m, i.e. 4, formatted by getBmo0.
                    double mul = doubleUtil.mul(doubleUtil.add(Double.valueOf(t_hd), Double.valueOf(r_hd)),1000);
                    String trhd = BaseData.getBmo0(Math.abs(mul));
                    tvText7.setText(trhd);
                    benchmarkModel.TR_HD = trhd;
                }

                // Uses the stored A_DT, which can be left over from an earlier pass when this pass
                // lacked a forward or return distance.
                if (benchmarkModel.A_DT != null){
                    try {
                        double sqrt = Math.sqrt(Math.abs(Double.valueOf(benchmarkModel.A_DT)));//这里不要忘了先取绝对值再开方

                        // Tolerance is 12 times the square root of the distance in km, in mm: a
                        // mean distance of 0.175 gives about 5.02 before getBmo0 formats it.
                        p_hd = doubleUtil.mul(sqrt,12);

                        String p_hdStr = BaseData.getBmo0(p_hd);
                        tvText8.setText(p_hdStr);
                        benchmarkModel.P_HD = p_hdStr;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The switch is reset to off on every redraw and only turned on again by the
                // elevation check below.
                ButtonSelect.setBackgroundResource(R.drawable.switch_off2);
                benchmarkModel.ISENABLE = 0;

                String b_dtmel_f = refbm.DTMEL;
                if (b_dtmel_f != null && benchmarkModel.A_HD != null){
                    // Computed elevation is the reference point's DTMEL plus the mean height
                    // difference, e.g. 10.000 + 0.298 = 10.298.
                    Double h_demel = doubleUtil.add(Double.valueOf(b_dtmel_f),Double.valueOf(benchmarkModel.A_HD));

                    String h_demelStr = BaseData.getBmo3(h_demel);
                    tvText9.setText(h_demelStr);
                    benchmarkModel.H_DTMEL = h_demelStr;

                    if(!TextUtils.isEmpty(b_dtmel)){
                        try {
                            // Both elevations are compared in millimetres against p_hd: B_DTMEL
                            // 10.310 against 10.298 differs by about 12, above a tolerance of
                            // 5.02, so the switch turns on. If p_hd was not computed in this pass,
                            // unboxing it throws and the catch leaves ISENABLE at 0.
                            double b_dtmel_d = Double.valueOf(b_dtmel) * 1000;
                            double h_demel_d = Double.valueOf(h_demelStr) * 1000;
                            double h_bs = Math.abs(b_dtmel_d - h_demel_d);
                            if (h_bs > p_hd){
                                ButtonSelect.setBackgroundResource(R.drawable.switch_on2);
                                benchmarkModel.ISENABLE = 1;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                try {
                    // Same rule as view mode: a misclosure not above the tolerance passes, e.g. 4
                    // against about 5; the row's cells turn blue on pass and red on fail.
                    if(!TextUtils.isEmpty(benchmarkModel.TR_HD)&&!TextUtils.isEmpty(benchmarkModel.P_HD)) {
                        if (Double.valueOf(benchmarkModel.TR_HD) <= Double.valueOf(benchmarkModel.P_HD)) {
                            tvText10.setText(conclusionTrue);
                            benchmarkModel.CONCLUSION = conclusionTrue;
                            setViewColor(textViews, R.color.theme_blue);
                        } else {
                            tvText10.setText(conclusionFalse);
                            benchmarkModel.CONCLUSION = conclusionFalse;
                            setViewColor(textViews, R.color.theme_red);
                        }
                    }
                }catch (Exception e){

                }

            }

            return view;
        }
    }

    public void setViewColor(TextView[] textViews,int colorId){
        for (int i = 0;i<textViews.length;i++){
            textViews[i].setTextColor(getResources().getColor(colorId));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // The back key is handled like the title-bar back button, and returns false instead of
        // passing the event on.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            b = false;
            if (isFillUI){
                setResult(10);
                mActivity.finish();
            }else {
                mActivity.finish();
            }
        }else {
            b = super.onKeyDown(keyCode,event);
        }
        return b;
    }

    /**
     * Local save path: once station code, time, reference point and at least one check point are
     * present, it stores the record, returns result 100 and closes; unlike submission, it does not
     * require forward or return data.
     */
    public void finishActivity(){
        InfoModel info = bmobrcModel.INFO;
        if (info == null){
            makeToast("请填写基本信息");
            return;
        }
        String stcd = info.STCD;
        String obtm = info.OBTM;
        RefbmModel refbm = info.REFBM;
        List<BenchmarkModel> msbms = info.MSBMS;
        if (TextUtils.isEmpty(stcd)){
            makeToast("请填写测站编码");
            return;
        }
        if (TextUtils.isEmpty(obtm)){
            makeToast("请填写测量时间");
            return;
        }
        if (refbm == null){
            makeToast("请填写引据点");
            return;
        }
        if (msbms == null || msbms.size() == 0){
            makeToast("请填写校测点");
            return;
        }
        benchmarkManger.saveLocal(dbBenchmark);
        setResult(100);
        finish();
    }

    /**
     * Submission starts only from the confirm button; the left button gets no listener here.
     */
    private void submitDialog(){
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("提交数据会清除此条数据本地缓存，确定提交数据!");
        ycDialog.setRightButtonText("确定");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hputBmobrcData();
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("取消");
        ycDialog.show();
    }

    /**
     * Submits only when basic info is complete, every check point has both TTAGGED and RTAGGED,
     * and the reference point has RTAGGED; each failing check shows its own toast and stops.
     */
    private void hputBmobrcData(){
        InfoModel info = bmobrcModel.INFO;
        if (info == null){
            makeToast("请填写基本信息");
            return;
        }
        String stcd = info.STCD;
        String obtm = info.OBTM;
        RefbmModel refbm = info.REFBM;
        List<BenchmarkModel> msbms = info.MSBMS;
        if (TextUtils.isEmpty(stcd)){
            makeToast("请填写测站编码");
            return;
        }
        if (TextUtils.isEmpty(obtm)){
            makeToast("请填写测量时间");
            return;
        }
        if (refbm == null){
            makeToast("请填写引据点");
            return;
        }
        if (msbms == null || msbms.size() == 0){
            makeToast("请填写校测点");
            return;
        }
        BenchmarkModel benchmarkModel;
        for (int i = 0;i<msbms.size();i++){
            benchmarkModel = msbms.get(i);
            Integer ttagged = benchmarkModel.TTAGGED;
            if (ttagged == null || ttagged == 0){
                makeToast("请录入完往测点");
                return;
            }
        }
        for (int i = 0;i<msbms.size();i++){
            benchmarkModel = msbms.get(i);
            Integer rtagged = benchmarkModel.RTAGGED;
            if (rtagged == null || rtagged == 0){
                makeToast("请录入完返测点");
                return;
            }
        }
        Integer rtagged = refbm.RTAGGED;
        if (rtagged == null || rtagged == 0){
            makeToast("请录入完返测点");
            return;
        }

        progressShow("正在提交中", true);
        // The model is sent keyed by station code; on success the local copy is deleted and the
        // screen switches to view mode with the check view shown, while failure only reports it
        // and keeps the data.
        benchmarkManger.putBmobrcData(stcd, bmobrcModel, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                makeToast("提交成功");
                benchmarkManger.deleteLocal(dbBenchmark);
                if (llCheckView != null){
                    btnTitlebarRight.setText("编辑");
                    isEdit = 2;
                    llCheckView.setVisibility(View.VISIBLE);
                    setViewStyle();
                }else {
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                progressHide();
                makeToast("提交失败");
            }
        });
    }

    /**
     * On success the manager's bmobrcModel becomes this screen's model, wrapped in a new
     * DBBenchmark carrying STCD_R, OBTM and MEANO, and the header is redrawn; failure is ignored,
     * leaving any earlier model in place.
     */
    private void getBmobrcData(){
        benchmarkManger.getBmobrcData(meano, STCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                bmobrcModel = benchmarkManger.bmobrcModel;

                InfoModel info = bmobrcModel.INFO;
                dbBenchmark = new DBBenchmark();
                dbBenchmark.setSTCD(info.STCD_R);
                dbBenchmark.setOBTM(info.OBTM);
                dbBenchmark.setMEANO(info.MEANO);
                dbBenchmark.setBmobrcModel(bmobrcModel);
                setInfo();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 判断有无编辑权限
     */
    private void getObPPBySOU() {

        hydrometryServiceManager.getObPPBySOU("", this.agcd, this.STCD, this.obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                isEditStatue = 1;
            }

            @Override
            public void onFailure(String errorMsg) {
                 isEditStatue = 0;
            }
        });
    }

    String stnm,STCD;
    String statusToast;
    /**
     * Read from the intent, defaulting to -1; only 1 lets onEditStatus show the right title
     * button.
     */
    int isEditStatue;
    HydrometryServiceManager hydrometryServiceManager;
    HydrometryCheckView hydrometryCheckView;
    /**判断是否已读*/
    private void isRead(String msgid) {
        // Both callbacks are empty, so the outcome of marking the message read does not affect
        // this screen.
        HydrometryTaskManager hydrometryTaskManager = new HydrometryTaskManager();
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
