/*
 * Shows and edits one large cross-section survey record identified by meano: it loads the record's
 * basic fields through HydrometryXSServiceManager and opens a dynamic form or a section-data list
 * for more detail. State reaches those screens through the static
 * HydrologyApplication.dynaactionFormMap, which initUI replaces and seeds with the station code,
 * MEANO and UI_MODE. UI_MODE "1" is view mode, with black text and "查看数据"; any other value is edit
 * mode, and the title-bar button switches between the two. After any child screen returns,
 * onActivityResult may take a new meano from the returned JSON, sets isFillUI and reloads the
 * record; going back then sets result code 10.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryXSServiceManager;
import com.dalbevex.cjsw.Model.Hydrometry.XsObrcModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.HashMap;

/**
 * 大断面测验
 */
public class LargeSectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tvLargeData is not put in textViews, so the mode switch never recolors it.
     */
    TextView tvDataEntry, tvStnm, tvObtm, tvStno, tvWeather, tvWindPower, tvWnddir, tvDtmnm, tvDtmel, tvZ, tvLargeData;
    View  divide_line3;
    LinearLayout llLine3;
    public String obitmcd;
    public String meano;
    public String stnm;
    public String STCD;
    public String statusToast;
    public String UI_MODE;
    public String isEM;
    /**
     * Record ID from the last successful load; until it is set, tapping tv_large_data only shows a
     * toast.
     */
    String id;
    int ID;
    /**
     * Defaults to -1 when the extra is missing; only the value 1 lets showCheckBtn reveal the
     * right-hand button.
     */
    int isEditStatue;
    HydrometryXSServiceManager xSServiceManager;
    HydrometryCheckView hydrometryCheckView;
    LinearLayout llCheckView;
    /**
     * Set true by the check view's onFillUI or by any returning activity; it makes both back paths
     * call setResult(10).
     */
    Boolean isFillUI = false;
    /**
     * Edit status reported by the check view; showCheckBtn compares it with "OB".
     */
    String checkStaus = "";
    TextView[] textViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_large_section);
        initUI();
        initData();
    }

    private void initUI() {
        xSServiceManager = new HydrometryXSServiceManager();

        Intent intent = getIntent();
        obitmcd = intent.getStringExtra("obitmcd");
        meano = intent.getStringExtra("meano");
        statusToast = intent.getStringExtra("statusToast");
        STCD = intent.getStringExtra("STCD");
        isEditStatue = intent.getIntExtra("isEditStatue",-1);

        UI_MODE = intent.getStringExtra("UI_MODE");
        String msgid = intent.getStringExtra("msgid");
        ID = intent.getIntExtra("id",-1);
        stnm = intent.getStringExtra("stnm");
        isEM = getIntent().getStringExtra("isEM");
        if (!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm+"大断面测验", true);
        } else {
            initTitlebar("大断面测验", true);
        }
        if (!TextUtils.isEmpty(msgid)) {
            isRead(msgid);
        }
        // A fresh map on each creation drops keys left by an earlier screen; the station code goes
        // in under both "stcd" and "STCD_R".
        HydrologyApplication.dynaactionFormMap = new HashMap<>();
        HydrologyApplication.dynaactionFormMap.put("stcd",STCD);
        HydrologyApplication.dynaactionFormMap.put("STCD_R",STCD);
        HydrologyApplication.dynaactionFormMap.put("MEANO",meano);
        HydrologyApplication.dynaactionFormMap.put("UI_MODE",UI_MODE);
        tvDataEntry = (TextView)findViewById(R.id.tv_data_entry);
        tvDataEntry.setOnClickListener(this);
        tvStnm = (TextView)findViewById(R.id.tv_stnm);
        tvObtm = (TextView)findViewById(R.id.tv_obtm);
        tvStno = (TextView)findViewById(R.id.tv_stno);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvWindPower = (TextView) findViewById(R.id.tv_wind_power);
        tvWnddir = (TextView) findViewById(R.id.tv_wnddir);
        tvDtmnm = (TextView) findViewById(R.id.tv_dtmnm);
        tvDtmel = (TextView) findViewById(R.id.tv_dtmel);
        tvZ = (TextView) findViewById(R.id.tv_z);
        tvLargeData = (TextView)findViewById(R.id.tv_large_data);
        tvLargeData.setOnClickListener(this);
        divide_line3 = findViewById(R.id.divide_line3);
        llLine3 = (LinearLayout) findViewById(R.id.ll_line3);
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);

        // Built before setViewStyle, which loops over this array.
        textViews = new TextView[]{tvDataEntry, tvStnm, tvObtm, tvStno, tvWeather, tvWindPower, tvWnddir, tvDtmnm, tvDtmel, tvZ};
        setViewStyle();

        // Toggles the mode. With UI_MODE "1", a tap sets "2", labels the button "提交" and hides the
        // check view; the next tap sets "1" again. Any value other than "1", null included, goes
        // to "1". The shared map is updated each time, so the next form opened sees the current
        // mode.
        setTitlebarRightButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(UI_MODE)) {
                    UI_MODE = "2";
                    HydrologyApplication.dynaactionFormMap.put("UI_MODE",UI_MODE);
                    btnTitlebarRight.setText("提交");
                    llCheckView.setVisibility(View.GONE);
                } else {
                    UI_MODE = "1";
                    HydrologyApplication.dynaactionFormMap.put("UI_MODE",UI_MODE);
                    btnTitlebarRight.setText("编辑");
                    llCheckView.setVisibility(View.VISIBLE);
                }
                setViewStyle();
            }
        });
        // Starts hidden; only showCheckBtn can make it visible again.
        btnTitlebarRight.setVisibility(View.GONE);
        // Called after the right-hand button is set up and hidden, so the check view's
        // onEditStatus callback can then reveal it.
        addCheckView();
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onKeyDown: setResult(10) only once something has been filled or
                // returned.
                if (isFillUI) {
                    setResult(10);
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });
        // A non-empty isEM hides the third row and its divider line.
        if (!TextUtils.isEmpty(isEM)) {
            divide_line3.setVisibility(View.GONE);
            llLine3.setVisibility(View.GONE);
        } else {
            divide_line3.setVisibility(View.VISIBLE);
            llLine3.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        getXsObrc();
    }

    private void addCheckView() {
        // Returns early with no container, no meano, or an existing check view, so at most one is
        // added; later refreshes call initData on the existing one.
        if (llCheckView == null ) {
            return;
        }
        if (TextUtils.isEmpty(meano)) {
            return;
        }
        if (hydrometryCheckView != null) {
            return;
        }
        llCheckView.removeAllViews();
        hydrometryCheckView = new HydrometryCheckView(mActivity, meano,isEM);
        llCheckView.addView(hydrometryCheckView.linearLayout);
        hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
            @Override
            public void onEditStatus(String editStatus) {
                checkStaus = editStatus;
                // Visibility is re-checked only in view mode; in edit mode the button stays as it
                // is.
                if ("1".equals(UI_MODE)) {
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

    private void showCheckBtn() {
        // For example, isEditStatue 1 with status "OB" shows the button, while isEditStatue -1
        // (extra absent) hides it whatever the status.
        if (isEditStatue==1 && "OB".equals(checkStaus)) {
            btnTitlebarRight.setVisibility(View.VISIBLE);
        } else {
            btnTitlebarRight.setVisibility(View.GONE);
        }
    }

    private void setViewStyle() {
        if ("1".equals(UI_MODE)) {
            for (int i=0; i<textViews.length; i++) {
                textViews[i].setTextColor(getResources().getColor(R.color.text_black));
            }
            tvDataEntry.setText("查看数据");
        } else {
            for (int i=0; i<textViews.length; i++) {
                textViews[i].setTextColor(getResources().getColor(R.color.theme_blue));
            }
            tvDataEntry.setText("数据录入");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_data_entry:
                // The isEM flag selects the form's target code and, when set, also goes into the
                // shared map as "ISEM"; both branches use request code 50.
                if (!TextUtils.isEmpty(isEM)) {
                    Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                    intent.putExtra("targetCode", "xsobrcinfoes");
                    HydrologyApplication.dynaactionFormMap.put("ISEM",isEM);
                    mActivity.startActivityForResult(intent, 50);
                } else {
                    Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                    intent.putExtra("targetCode", "xsobrcinfo_v2");
                    mActivity.startActivityForResult(intent, 50);
                }
                break;
            case R.id.tv_large_data:
                // id is empty until getXsObrc has loaded a record with an ID, so basic info must
                // exist before section data; the list screen gets it as "LSID" in the shared map.
                if (!TextUtils.isEmpty(id)) {
                    HydrologyApplication.dynaactionFormMap.put("LSID",id);
                    Intent intent = new Intent(mActivity, LargeSectionListDataActivity.class);
                    intent.putExtra("isEM",isEM);
                    mActivity.startActivityForResult(intent, 50);
                } else {
                    makeToast("填写基本信息");
                }
                break;
            default:
                break;
        }
    }

    private void getXsObrc() {
        xSServiceManager.getXsObrc(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                XsObrcModel xsObrcModel = xSServiceManager.xsObrcModel;
                fillUI(xsObrcModel);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Also stores the record ID that enables tv_large_data. The station name comes from the
     * intent, not from the model, and each empty or null field is shown as " - ".
     */
    private void fillUI(XsObrcModel xsObrcModel) {
        id = xsObrcModel.ID;
        String obtm = xsObrcModel.OBTM;
        String obno = xsObrcModel.OBNO;
        String weather = xsObrcModel.WEATHER;
        String wndpwr = xsObrcModel.WNDPWR;
        String wnddir = xsObrcModel.WNDDIR;
        String dtmnm = xsObrcModel.DTMNM;
        String dtmel = xsObrcModel.DTMEL;
        String z = xsObrcModel.Z;

        tvStnm.setText(TextUtils.isEmpty(stnm)?" - ":stnm);
        tvObtm.setText(TextUtils.isEmpty(obtm)?" - ":obtm);
        tvStno.setText(TextUtils.isEmpty(obno)?" - ":obno);
        tvWeather.setText(TextUtils.isEmpty(weather)?" - ":weather);
        tvWindPower.setText(TextUtils.isEmpty(wndpwr)?" - ":wndpwr);
        tvWnddir.setText(TextUtils.isEmpty(wnddir)?" - ":wnddir);
        tvDtmnm.setText(TextUtils.isEmpty(dtmnm)?" - ":dtmnm);
        tvDtmel.setText(TextUtils.isEmpty(dtmel)?" - ":dtmel);
        tvZ.setText(TextUtils.isEmpty(z)?" - ":z);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result 500 the returned "jsonString" holds "FORMDATA", which is itself a JSON string
        // that is parsed again to read "MEANO", as in {"FORMDATA":"{\"MEANO\":...}"}. A non-empty
        // value replaces meano, so the reload below fetches that record.
        if (resultCode == 500) {
            if (data!=null) {
                String jsonString = data.getStringExtra("jsonString");
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject jsonObject= JSONObject.parseObject(jsonString);
                    String formdata = jsonObject.getString("FORMDATA");
                 String MEANO = JSONObject.parseObject(formdata).getString("MEANO");
                    if (!TextUtils.isEmpty(MEANO)) {
                        HydrologyApplication.dynaactionFormMap.put("MEANO",MEANO);
                        meano = MEANO;
                    }

                }
            }
        }else if (resultCode == 100) {
            // Result 100 refreshes the existing check view.
            if (hydrometryCheckView!=null) {
                hydrometryCheckView.initData();
            }
        }
        // Runs for every result code, cancellation included, so back always reports 10 after any
        // child screen has returned.
        isFillUI = true;
        initData();
    }

    /**
     * Marks the message read; both callbacks take no action on the outcome.
     */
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
        // The hardware back key follows the same result-10 rule as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
            return false;
        } else {
        return super.onKeyDown(keyCode, event);
        }
    }
}
