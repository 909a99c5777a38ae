/*
 * Shows reservoir station lists for a chosen data time, in a store or discharge mode taken from
 * the intent. The default time is 08:00 GMT+8, on today or on yesterday before 08:00. Each load
 * asks StoreDischargeManager for that time and fills two expandable lists, one per tab, from the
 * same dataMap split by a region index. Picking a new time replaces dateSelected and reloads.
 * Tapping a child row opens StationDetailActivity for that reservoir.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dalbevex.cjsw.Adapter.StoreDischargeAdapter;
import com.dalbevex.cjsw.Manager.StoreDischargeManager;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCTabBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StoreDischargeActivity extends BaseActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback, TimePickerView.OnTimeSelectListener, ExpandableListView.OnChildClickListener {

    /**
     * The chosen mode sets the title and is passed to each adapter.
     */
    public static final int MODE_STORE = 0;
    public static final int MODE_DISCHARGE = 1;

    StoreDischargeAdapter adapter1, adapter2;
    YCTabBar tabBar;
    ExpandableListView listView1, listView2;
    TimePickerView timePickerView;
    Date dateSelected;
    Button btnSelectTime;
    /**
     * Falls back to MODE_STORE when the intent has no "mode" extra.
     */
    int MODE = MODE_STORE;

    SimpleDateFormat dateFormater_yyyy_MM_dd_HH_mm_ss, dateFormater_yyyy_MM_dd_HH_mm;
    StoreDischargeManager storeDischargeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_discharge);
        MODE = getIntent().getIntExtra("mode", MODE_STORE);
        storeDischargeManager = new StoreDischargeManager();
        dateFormater_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormater_yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both formatters use GMT+8 to match the zone initTime computes in.
        dateFormater_yyyy_MM_dd_HH_mm_ss.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        dateFormater_yyyy_MM_dd_HH_mm.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        initTitlebar(MODE == MODE_STORE ? "供蓄列表" : "消落列表", true);
        // Must run before initUI, which formats dateSelected into the button text.
        initTime();
        initUI();
        initData();
    }

    private void initUI() {
        timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY_HOUR);
        timePickerView.setOnTimeSelectListener(this);

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_StoreDischargeActivity_tabbar);
        // Tab index 0 maps to listView1 and index 1 to listView2 in selectedYCTabBarIndex.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("上游");
        tabBar.addTabItemNoIcon("中下游");
        tabBar.setYCTabBarCallback(this);

        listView1 = (ExpandableListView) findViewById(R.id.ExpandableListView_StoreDischargeActivity_list1);
        listView1.setOnChildClickListener(this);

        listView2 = (ExpandableListView) findViewById(R.id.ExpandableListView_StoreDischargeActivity_list2);
        listView2.setOnChildClickListener(this);

        btnSelectTime = (Button) findViewById(R.id.Button_StoreDischargeActivity_selectTime);
        btnSelectTime.setText(dateFormater_yyyy_MM_dd_HH_mm.format(dateSelected));
        btnSelectTime.setOnClickListener(this);

    }

    /**
     * Picks the most recent 08:00 in GMT+8. At 07:30 it steps back a day and gives yesterday
     * 08:00:00; at 09:00 it gives today 08:00:00. Milliseconds are left as read from the clock,
     * and the formatters never print them.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 8) {
            // 数据时间为昨天8点
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateSelected = c.getTime();
    }

    private void initData() {
        progressShow("加载中", true);
        storeDischargeManager.requestReservorDataWithTime(dateFormater_yyyy_MM_dd_HH_mm_ss.format(dateSelected), new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }

    private void fillUI() {
        // A null or empty map shows a toast and returns early, so the adapters and button text
        // from the previous load stay on screen.
        if (storeDischargeManager.dataMap == null || storeDischargeManager.dataMap.size() == 0) {
            makeToast("暂未获取到站点数据，请稍后再试");
            return;
        }
        // The button text is refreshed only here, after data for the new time has arrived, not
        // when the time is picked.
        btnSelectTime.setText(dateFormater_yyyy_MM_dd_HH_mm.format(dateSelected));
        // The third argument, 0 or 1, picks which region of dataMap each list shows, in the same
        // order as the tabs.
        adapter1 = new StoreDischargeAdapter(this, storeDischargeManager.dataMap, 0, MODE);
        listView1.setAdapter(adapter1);
        // Expands every group so all stations are visible without tapping group headers.
        for (int i = 0; i < adapter1.getGroupCount(); i++) {
            listView1.expandGroup(i);
        }
        adapter2 = new StoreDischargeAdapter(this, storeDischargeManager.dataMap, 1, MODE);
        listView2.setAdapter(adapter2);
        for (int i = 0; i < adapter2.getGroupCount(); i++) {
            listView2.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSelectTime) {
            timePickerView.setTime(dateSelected);
            timePickerView.show();
        }
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        listView1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        listView2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker; it leaves the screen only when no picker is showing.
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTimeSelect(TimePickerView view, Date date) {
        // Replaces the data time and reloads at once.
        dateSelected = date;
        initData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The cast requires every child that StoreDischargeAdapter returns to be an
        // IndexFragmentItemModel.
        IndexFragmentItemModel data = (IndexFragmentItemModel) parent.getExpandableListAdapter().
                getChild(groupPosition, childPosition);
        Intent intent = new Intent(this, StationDetailActivity.class);
        intent.putExtra("stationType", StationModel.STATION_TYPE_RESERVOIR);
        intent.putExtra("stationCode", data.getSTCD());
        intent.putExtra("stationName", data.getSTNM());
        startActivity(intent);
        return false;
    }
}
