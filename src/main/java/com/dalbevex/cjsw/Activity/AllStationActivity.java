/*
 * Lists stations and, depending on the mode passed in the launching intent, either returns the
 * tapped station to the caller, opens an approval or precipitation detail screen, or looks up the
 * station and opens its detail screen. Display and precipitation modes build their rows from five
 * parallel string lists in the intent. The other modes read the app-wide station list, loading it
 * once and then building rows through a main-thread Handler. Each row is a map whose five keys
 * SimpleAdapter binds to five text views, and onItemClick reads that map back to decide where to
 * go.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllStationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ArrayList<String> listStationName;
    ArrayList<String> listStationCode;
    ArrayList<String> listrvnm;
    ArrayList<String> listbsnm;
    ArrayList<String> listOtherText;
    LinearLayout llSearch;
    AutoCompleteTextView etSearch;
    Button btnSearch;
    ListView lvStationList;
    SimpleAdapter adapter;
    List<Map<String, String>> listData;
    StationManager stationManager;
    String title = "搜索";
    /**
     * Read from the "mode" extra, defaulting to MODE_SEARCH; it decides where rows come from,
     * whether the search bar shows and what a tap does.
     */
    int mode = MODE_SEARCH;    // 0: 常规（搜索）1：显示   2：点击选择并返回
    public static final int MODE_SEARCH = 0;
    public static final int MODE_DISPLAY = 1;
    public static final int MODE_SELECTOR = 2;
    public static final int MODE_SELECTOR_RR_APPROVAL = 3;
    public static final int MODE_SELECTOR_RR_PROPERTY = 4;
    public static final int MODE_SELECTOR_ZQ_HISTORICAL = 5;
    public static final int MODE_SELECTOR_PRECIPITATION = 6;
    public static final int MODE_SELECTOR_SINGLESTATION_RAINFALL = 7;

    /**
     * These three extras are forwarded unchanged to the screen opened from a row; the two dates
     * are passed on only when present.
     */
    String byPassIntent;
    Date byPassStartTime;
    Date byPassEndTime;

    /**
     * Taken from the "temp" extra, default -1; the approval and property modes overwrite it on a
     * tap, and queryOneStation forwards it to StationDetailActivity.
     */
    int temp = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_station);

        stationManager = new StationManager();
        Intent getIntent = getIntent();
        byPassIntent = getIntent.getStringExtra("byPassIntent");
        byPassStartTime = (Date) getIntent.getSerializableExtra("byPassStartTime");
        byPassEndTime = (Date) getIntent.getSerializableExtra("byPassEndTime");

        temp = getIntent.getIntExtra("temp", -1);
        mode = getIntent.getIntExtra("mode", MODE_SEARCH);
        // All five lists must be present and at least as long as listStationCode, because initData
        // reads each one with the same index i.
        if (mode == MODE_DISPLAY || mode == MODE_SELECTOR_PRECIPITATION) {
            listStationCode = getIntent.getStringArrayListExtra("stationCode");
            listStationName = getIntent.getStringArrayListExtra("stationName");
            listOtherText = getIntent.getStringArrayListExtra("otherText");
            listbsnm = getIntent.getStringArrayListExtra("listbsnm");
            listrvnm = getIntent.getStringArrayListExtra("listrvnm");
        }
        title = getIntent.getStringExtra("title");
        // A title that YCTool.isStringNull reports as empty falls back to "搜索".
        title = YCTool.isStringNull(title) ? "搜索" : title;
        initTitlebar(title, true);
        initUI();

        // The load callback may run off the main thread, so it only posts message 1 here; the
        // Handler runs on the thread that built it and hides the progress dialog and builds the
        // list.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        progressHide();
                        initData();
                        break;
                }
            }
        };
        // Other modes list every station, loaded once into HydrologyApplication.stationList.
        if (mode != MODE_SELECTOR_PRECIPITATION && mode != MODE_DISPLAY && HydrologyApplication.stationList == null) {
            progressShow("加载中", true);
            stationManager.loadStationList(new ViewCallBack() {
                @Override
                public void onSuccess() {
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    makeToast(errorMsg);
                }
            });
        } else {
            // Reached for display and precipitation modes, or once the station list is already
            // loaded, so no request is made.
            initData();
        }
    }

    private void initUI() {

        lvStationList = (ListView) findViewById(R.id.ListView_AllStationActivity_stationlist);
        lvStationList.setOnItemClickListener(this);
        btnSearch = (Button) findViewById(R.id.Button_AllStationActivity_search);
        btnSearch.setOnClickListener(this);
        // Giving the button the initial focus keeps the search field from starting focused.
        btnSearch.setFocusable(true);
        btnSearch.setFocusableInTouchMode(true);
        btnSearch.requestFocus();
        btnSearch.requestFocusFromTouch();
        llSearch = (LinearLayout) findViewById(R.id.LinearLayout_AllStationActivity_search);
        // Precipitation mode also hides the search bar, later in initData.
        llSearch.setVisibility(mode == MODE_DISPLAY ? View.GONE : View.VISIBLE);
        etSearch = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_AllStationActivity_search);
    }

    private void initData() {
        // These three modes build no rows here and never reach fillUI.
        if (mode == MODE_SELECTOR_RR_APPROVAL || mode == MODE_SELECTOR_ZQ_HISTORICAL || mode == MODE_SELECTOR_SINGLESTATION_RAINFALL) {

        } else {
            if (mode == MODE_SELECTOR_PRECIPITATION || mode == MODE_DISPLAY) {
                llSearch.setVisibility(View.GONE); // 隐藏搜索框
                listData = new ArrayList<Map<String, String>>();
                // Rows keep the intent lists' order, so a row's position is also its index into
                // listbsnm and listrvnm in onItemClick.
                for (int i = 0; i < listStationCode.size(); i++) {
                    String stcd = listStationCode.get(i);
                    String stnm = listStationName.get(i);
                    String other = listOtherText.get(i);
                    String bsnm = listbsnm.get(i);
                    String rvnm = listrvnm.get(i);

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("stationCode", stcd);
                    map.put("stationName", stnm);
                    map.put("otherText", other);

                    // Basin and river names are joined by two spaces, for example "A" and "B" give
                    // "A  B"; a null part is written as "null".
                    map.put("riverName", bsnm + "  " + rvnm);
                    map.put("stationType", "");

                    listData.add(map);
                }
            } else {
                listData = new ArrayList<Map<String, String>>();
                // Every station code in the loaded JSON becomes one row; a missing STNM, BSNM or
                // RVNM field comes back null from getString.
                for (String stcd : HydrologyApplication.stationList.keySet()) {
                    JSONObject station = HydrologyApplication.stationList.getJSONObject(stcd);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("stationCode", stcd);
                    map.put("stationName", station.getString("STNM"));
                    map.put("otherText", "");
                    map.put("riverName", station.getString("BSNM") + "  " + station.getString("RVNM"));
                    map.put("stationType", "");
                    listData.add(map);
                }
            }
            fillUI();
        }
    }

    private void fillUI() {
        // An empty listData sets neither an adapter nor the text watcher.
        if (listData != null && listData.size() >= 1) {
            // The five keys fill text1 to text5 in order, so the name shows in text1 and the code
            // in text2.
            adapter = new SimpleAdapter(this, listData, R.layout.item_allstation_activity,
                    new String[]{"stationName", "stationCode", "otherText", "riverName", "stationType"},
                    new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});
            lvStationList.setAdapter(adapter);
            // The watcher is attached only in the searchable modes, and only once a non-empty list
            // exists.
            if (mode == MODE_SEARCH || mode == MODE_SELECTOR || mode == MODE_SELECTOR_RR_APPROVAL || mode == MODE_SELECTOR_RR_PROPERTY || mode == MODE_SELECTOR_ZQ_HISTORICAL || mode == MODE_SELECTOR_SINGLESTATION_RAINFALL) {
                etSearch.addTextChangedListener(watcher);
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an empty keyword changes the list, by rebuilding the adapter over the full
            // listData; any other text leaves the rows as they are.
            String keyword = s.toString();
            // 搜索框清空时恢复完整列表
            if (YCTool.isStringNull(keyword)) {
                adapter = new SimpleAdapter(AllStationActivity.this, listData, R.layout.item_allstation_activity,
                        new String[]{"stationName", "stationCode", "otherText", "riverName", "stationType"},
                        new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});
                lvStationList.setAdapter(adapter);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row map is read back from the list view, so name and code come from the same keys
        // fillUI bound.
        Map<String, String> data = (Map<String, String>) lvStationList.getItemAtPosition(position);
        String name = data.get("stationName");
        String code = data.get("stationCode");
        // Selector mode returns STNM and STCD with RESULT_OK and closes this screen.
        if (mode == MODE_SELECTOR) {
            Intent selectResult = new Intent();
            selectResult.putExtra("STNM", name);
            selectResult.putExtra("STCD", code);
            setResult(RESULT_OK, selectResult);
            finish();
        } else if (mode == MODE_SELECTOR_ZQ_HISTORICAL) {
        } else {
            // Approval mode sets temp to 3 and property mode to 2 before any onward screen reads
            // it.
            if (mode == MODE_SELECTOR_RR_APPROVAL) {
                temp = 3;
            } else if (mode == MODE_SELECTOR_RR_PROPERTY) {
                temp = 2;
            }
            if (mode == MODE_SELECTOR_SINGLESTATION_RAINFALL) {
            } else {
                if (mode == MODE_SELECTOR_RR_APPROVAL) {
                    Intent intent = new Intent(this, StationApprovalActivity.class);
                    intent.putExtra("stationName", name);
                    intent.putExtra("stationCode", code);
                    startActivity(intent);
                } else if (mode == MODE_SELECTOR_PRECIPITATION) {
                    // The position indexes the intent lists directly, which holds because the rows
                    // were built from those lists in the same order.
                    String bsnm = listbsnm.get(position);
                    String rvnm = listrvnm.get(position);

                    Intent intent = new Intent(this, StationDetailPPActivity.class);

                    intent.putExtra("stationName", name);
                    intent.putExtra("stationCode", code);
                    intent.putExtra("bsnm", bsnm);
                    intent.putExtra("rvnm", rvnm);

                    if (byPassStartTime != null) {
                        intent.putExtra("byPassStartTime", byPassStartTime);
                    }
                    if (byPassEndTime != null) {
                        intent.putExtra("byPassEndTime", byPassEndTime);
                    }
                    startActivity(intent);
                } else {
                    // Reached for search, display and property modes, and for any mode value not
                    // handled above.
                    queryOneStation(code);
                }
            }
        }
    }

    /**
     * Looks the station up by code and, on success, opens StationDetailActivity with the name and
     * code taken from the returned model, not from the tapped row.
     */
    public void queryOneStation(String stationCode) {
        stationManager.queryOneStation(stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {
                StationModel oneStationModel = stationManager.oneStationModel;
                int stationType = oneStationModel.getStationType();
                Intent intent = new Intent(AllStationActivity.this, StationDetailActivity.class);
                intent.putExtra("temp", temp);
                intent.putExtra("stationName", oneStationModel.getSTNM());
                intent.putExtra("stationCode", oneStationModel.getSTCD());
                // The station type comes from the looked-up model, so the detail screen gets it
                // even though list rows leave stationType blank.
                intent.putExtra("stationType", stationType);

                // Only a byPassIntent equal to "RAIN" asks the detail screen to open on tab 1.
                if (byPassIntent != null && byPassIntent.equals("RAIN")) {
                    intent.putExtra("tab", 1);
                }

                if (byPassStartTime != null) {
                    intent.putExtra("byPassStartTime", byPassStartTime);
                }
                if (byPassEndTime != null) {
                    intent.putExtra("byPassEndTime", byPassEndTime);
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnSearch) {

        }
    }

    /**
     * Gives 0 for a digit, 1 for a letter and 2 for anything else, and null for a null string; the
     * string must have at least one character.
     */
    private Integer getFirstCharacterType(String s) {
        if (s == null)
            return null;
        char c = s.charAt(0);
        //return 0 则返回是数字   1是字母   2是其他字符或者中文
        return Character.isDigit(c)
                ? 0
                : Character.isLetter(c)
                ? 1
                : 2;
    }
}
