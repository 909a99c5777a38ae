/*
 * Shows one unit's stations, each with its task counts (total, survey, check, finish), for one
 * item type and one date range. The item type follows the five tabs (Q, Z, P, E, T) and the range
 * comes from the date picker or the year/month quick setting. Both the tab index and the range
 * live in static fields of HydrologyApplication, so other screens share them and they outlast this
 * one. Every trigger (tab switch, new range, pull-down, onResume) calls initData, which asks
 * HydrometryTaskManager for the counts and puts a new MyAdapter on the list. Tapping a row opens
 * StationsInstanceCountActivity for that station.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.Model.HydrometryStationCountModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCTabBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HydrometryStationCountActivity extends BaseActivity implements YCTabBar.YCTabBarCallback
        , View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener
        , YCActionSheet.YCActionSheetCallBack, PullToRefreshLayout.OnRefreshListener{
	
	/**
	 * Set in initUI and used as the Context for the picker, the adapters and the row click
	 * intents, where an inner class cannot use this for the activity.
	 */
	Activity mActivity;
    // tabbar，切换流量、水位、降水、蒸发、水温
    YCTabBar tabBar;
    // 选择时间
    TextView tvSelectTime;
    // 快速设置
    TextView tvQuickSetting;
    // 快速设置控件
    YCActionSheet actionSheetChooseMode;

    /**
     * One picker for both ends of the range: onClick seeds it with the shared range before showing
     * it, and onDoubleTimeSelect receives what the user picked.
     */
    DoubleTimePickerView timePickerView;
    /**
     * Full timestamp format for the start and end sent with the request; a start set by a quick
     * setting goes out with the time 00:00:01.
     */
    SimpleDateFormat sdf;
    /**
     * Day-only format, used for the "统计时间" label.
     */
    SimpleDateFormat showSdf;
    String showTimeFormat = "yyyy-MM-dd";
    String timeFormat =  "yyyy-MM-dd HH:mm:ss";

    PullableListView allList;
    /**
     * True only while a load started by pull-down is running; stopPullRefresh reads it to decide
     * whether to close the refresh header.
     */
    boolean isPullRefresh;
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Holds the result list of the last request, which onSuccess reads from
     * hydrometryStationCountModelList.
     */
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Unit passed in by the caller: its agcd picks which stations are counted and its agnm becomes
     * the title.
     */
    HydrometryCountDataModel subSurveyBureauModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_station_count);
        initUI();
    }


    private void initData() {
        // 获取测站及任务统计信息
        getHydrometryStationAndCount();
    }

    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();

        // The caller must put a HydrometryCountDataModel under "subSurveyBureau"; every later
        // request reads its agcd.
        subSurveyBureauModel = (HydrometryCountDataModel) getIntent().getSerializableExtra("subSurveyBureau");
        String agnm = subSurveyBureauModel.getAgnm();
        // A null or empty name falls back to a fixed title.
        if (TextUtils.isEmpty(agnm)) {
            agnm = "示例单位";
        }

        initTitlebar(agnm, true);

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryRegion_tabbar);
        // Tab order must match itemcdArray, since selectedYCTabBarIndex and onResume both turn an
        // index into an item code by position.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("流量");
        tabBar.addTabItemNoIcon("水位");
        tabBar.addTabItemNoIcon("降水");
        tabBar.addTabItemNoIcon("蒸发");
        tabBar.addTabItemNoIcon("水温");
        tabBar.setYCTabBarCallback(this);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryRegion_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);

        allList = (PullableListView) findViewById(R.id.PullableListView_HydrometryRegion_list);
        // Pull-up is off and all stations come in one request, so onLoadMore has nothing to do.
        allList.setCanUp(false);

        isPullRefresh = false;

        sdf = new SimpleDateFormat(timeFormat);
        showSdf = new SimpleDateFormat(showTimeFormat);
        tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
        tvSelectTime.setOnClickListener(this);
        tvQuickSetting = (TextView) findViewById(R.id.tv_quick_setting);
        tvQuickSetting.setOnClickListener(this);

        timePickerView = new DoubleTimePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Each case saves the index in HydrologyApplication so that onResume can restore the same
        // tab, sets the item code sent with the request and reloads; index 2, for example, gives
        // "P". Indexes outside 0–4 do nothing.
        switch (index) {
            case 0:
                HydrologyApplication.hydrometryTabIndex = 0;
                ITEMCD = "Q";
                initData();
                break;
            case 1:
                HydrologyApplication.hydrometryTabIndex = 1;
                ITEMCD = "Z";
                initData();
                break;
            case 2:
                HydrologyApplication.hydrometryTabIndex = 2;
                ITEMCD = "P";
                initData();
                break;
            case 3:
                HydrologyApplication.hydrometryTabIndex = 3;
                ITEMCD = "E";
                initData();
                break;
            case 4:
                HydrologyApplication.hydrometryTabIndex = 4;
                ITEMCD = "T";
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Item code of the current tab, sent as the type filter of the request and passed to the
     * station detail screen.
     */
    private String ITEMCD = "Q";
    /**
     * Item codes by tab index, in the same order as the tabs added in initUI.
     */
    private String[] itemcdArray = {"Q", "Z", "P", "E", "T"};

    @Override
    protected void onResume() {
        super.onResume();
        // The shared range can be null; in that case the label keeps its layout text.
        Date hydrometryDateStart = HydrologyApplication.hydrometryDateStart;
        Date hydrometryDateEnd = HydrologyApplication.hydrometryDateEnd;
        if (hydrometryDateStart != null && hydrometryDateEnd != null) {
            tvSelectTime.setText("统计时间：" + showSdf.format(hydrometryDateStart) + "至" + showSdf.format(hydrometryDateEnd));
        }

        // Restores the tab saved by selectedYCTabBarIndex, which can be one chosen on an earlier
        // visit because the index is static.
        int tabIndex = HydrologyApplication.hydrometryTabIndex;
        ITEMCD = itemcdArray[tabIndex];
        // 根据保存的tab index来刷新页面
        tabBar.setSelectedItem(tabIndex);

        // The first load runs here rather than in onCreate, so the list also reloads each time the
        // user comes back to this screen.
        initData();
    }

    // 选择时间回调
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // A start later than the end is rejected with a toast, and the shared range and the list
        // stay as they were; equal dates are accepted.
        if (dateStart.after(dateEnd))
        {
            makeToast("开始时间不能晚于结束时间");
        }
        else
        {
            // Stored in the shared fields so that the request, the picker and later visits all use
            // the new range.
            HydrologyApplication.hydrometryDateStart = dateStart;
            HydrologyApplication.hydrometryDateEnd = dateEnd;
            SimpleDateFormat dateFormat = new SimpleDateFormat(showTimeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strStart = dateFormat.format(dateStart);
            String strEnd = dateFormat.format(dateEnd);
            tvSelectTime.setText("统计时间：" + strStart + "至" + strEnd);

            initData();
        }
    }

    @Override
    public void onBackPressed() {
        // 若timePickerView仍显示则隐藏之
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
            // Returning here keeps the activity open, so only a second back press leaves it.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_select_time:
                // The picker opens on the range now in use.
                timePickerView.setTimeStart(HydrologyApplication.hydrometryDateStart);
                timePickerView.setTimeEnd(HydrologyApplication.hydrometryDateEnd);
                timePickerView.show();
                break;
            case R.id.tv_quick_setting:
                // 快速设置时间
                showChooseModeActionSheet();
                break;
            default:
                break;
        }
    }

    /**
     * result goes to refreshFinish: 0 from onSuccess, 1 from onFailure. A load not started by a
     * pull leaves the header alone, and the flag is cleared so that a later load does not close
     * the header again.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void showChooseModeActionSheet() {
        ArrayList<String> actionSheetText = new ArrayList<String>();
        actionSheetText.add("本年统计");
        actionSheetText.add("本月统计");

        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    // 点击选择“本月统计””本年统计“的回调
    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // The instant is taken now and its fields are then read in GMT+8, so "today", "this month"
        // and "this year" follow that zone.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        // 结束时间定为当天的23：59：59，开始时间根据index调整
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // The end is read before the day is moved back, so it stays on today at 23:59:59.
        HydrologyApplication.hydrometryDateEnd = c.getTime();

        // Index 0 (本年统计) moves to the first day of the year and index 1 (本月统计) to the first day of
        // the month, matching the order in showChooseModeActionSheet; any other index keeps today.
        // Example: 本月统计 on the 15th gives a range from the 1st at 00:00:01 to the 15th at
        // 23:59:59.
        if (index == 0) {
            c.set(Calendar.DAY_OF_YEAR, 1);
        } else if (index == 1) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);

        HydrologyApplication.hydrometryDateStart = c.getTime();

        tvSelectTime.setText("统计时间：" + showSdf.format(HydrologyApplication.hydrometryDateStart) + "至" + showSdf.format(HydrologyApplication.hydrometryDateEnd));
        initData();
    }

    // 获取测站及任务统计信息
    private void getHydrometryStationAndCount() {
        progressShow("加载中", true);
        // The unit code, both ends as full timestamps and the current tab's item code make up the
        // request; the result is stored in hydrometryTaskManager rather than passed to the
        // callback.
        hydrometryTaskManager.getHydrometryStationsAndTaskCount(subSurveyBureauModel.getAgcd(), sdf.format(HydrologyApplication.hydrometryDateStart)
                , sdf.format(HydrologyApplication.hydrometryDateEnd), ITEMCD,  new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        List<HydrometryStationCountModel> stationCountModelList = hydrometryTaskManager.hydrometryStationCountModelList;

                        // A new adapter on each success replaces the rows of the previous tab or
                        // range.
                        allList.setAdapter(new MyAdapter(mActivity, stationCountModelList));

                        // 更新UI
                        progressHide();
                        // 停止刷新
                        stopPullRefresh(0);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // An empty adapter clears the old rows, so after a failed load the list
                        // does not show counts from another tab or range.
                        List<HydrometryStationCountModel> stationCountModelList =  new ArrayList<>();
                        allList.setAdapter(new MyAdapter(mActivity, stationCountModelList));

                        // 停止下刷
                        stopPullRefresh(1);
                        // 更新UI
                        progressHide();
                    }
                });
    }

    // 测站及任务统计，list adapter
    class MyAdapter extends BaseAdapter {
        List<HydrometryStationCountModel> stationCountModelList;
        Activity mActivity;

        public MyAdapter(Activity activity, List<HydrometryStationCountModel> data) {
            mActivity = activity;
            stationCountModelList = data;
        }

        @Override
        public int getCount() {
            return stationCountModelList.size();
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
            View view = View.inflate(mActivity, R.layout.item_sub_survey_b, null);

            TextView tvHITotal = (TextView) view.findViewById(R.id.tv_HITotal);
            TextView tvHISurvey = (TextView) view.findViewById(R.id.tv_HISurvey);
            TextView tvHICheck = (TextView) view.findViewById(R.id.tv_HICheck);
            TextView tvHIFinish = (TextView) view.findViewById(R.id.tv_HIFinish);
            TextView tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            TextView tvStcd = (TextView) view.findViewById(R.id.tv_stcd);

            final HydrometryStationCountModel hydrometryStationCountModel = stationCountModelList.get(position);

            // 显示站名
            String inm = hydrometryStationCountModel.getInm();

            // A missing name shows as "-".
            tvStationName.setText(!TextUtils.isEmpty(inm) ? inm : "-");

            // 显示站码
            String stcd = hydrometryStationCountModel.getStcd();
            // 水文站类型，当前未显示
            String stype = hydrometryStationCountModel.getStype();


            // The station code shows in parentheses (code 123 shows as "(123)"), and a missing
            // code as "(  -  )".
            tvStcd.setText(!TextUtils.isEmpty(stcd) ? "(" + stcd + ")" : "(  -  )");

            Integer hitotal = hydrometryStationCountModel.getHitotal();
            Integer hisurvey = hydrometryStationCountModel.getHisurvey();
            Integer hicheck = hydrometryStationCountModel.getHicheck();
            Integer hifinish = hydrometryStationCountModel.getHifinish();


            // A null count shows as "0".
            tvHITotal.setText(hitotal != null ? String.valueOf(hitotal) : "0");
            tvHISurvey.setText(hisurvey != null ? String.valueOf(hisurvey) : "0");
            tvHICheck.setText(hicheck != null ? String.valueOf(hicheck) : "0");
            tvHIFinish.setText(hifinish != null ? String.valueOf(hifinish) : "0");

            view.setOnClickListener(new View.OnClickListener() {
                // 为每个item设置单击事件监听
                @Override
                public void onClick(View v) {
                    // 跳转到该站点的所有测次信息页面
                    Intent intent = new Intent(mActivity, StationsInstanceCountActivity.class);
                    // ITEMCD is read when the row is tapped, so the detail screen gets the item
                    // code of the tab active at that moment, together with the station model and
                    // its name.
                    intent.putExtra("basicstationCountModel", hydrometryStationCountModel);
                    intent.putExtra("inm", inm);
                    intent.putExtra("itemcd", ITEMCD);
                    startActivity(intent);
                }
            });


            return view;
        }
    }
}
