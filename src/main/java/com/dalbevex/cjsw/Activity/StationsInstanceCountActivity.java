/*
 * Shows per-observation-item task counts (total, surveyed, checked, finished) for one station over
 * a date range kept in static HydrologyApplication fields. The range changes through a two-date
 * picker or a year/month quick-setting action sheet. Each change writes the shared start and end,
 * rewrites the label and reloads through HydrometryTaskManager. The ViewCallBack then either
 * rebuilds the list adapter from the manager's list or, on a specific empty-data message, clears
 * it. onResume reloads whenever both dates are set, so returning from the detail screen refreshes
 * the counts.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 断面实例统计
 */
public class StationsInstanceCountActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack, DoubleTimePickerView.OnDoubleTimeSelectListener, PullToRefreshLayout.OnRefreshListener {

    Activity mActivity;
    String inm;
    String itemcd;
    PullToRefreshLayout pullToRefreshLayout;
    PullableListView allList;
    DoubleTimePickerView timePickerView;
    /**
     * Formats the request range with a time of day; showSdf formats only the date for the label,
     * and both use the device's default time zone.
     */
    SimpleDateFormat sdf;
    SimpleDateFormat showSdf;
    String showTimeFormat = "yyyy-MM-dd";
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    TextView tvSelectTime;
    TextView tvQuickSetting;
    YCActionSheet actionSheetChooseMode;
    /**
     * Set only by onRefresh, so stopPullRefresh finishes the refresh animation only for loads that
     * a pull started.
     */
    boolean isPullRefresh;
    /**
     * Owns the result list: after a successful call, hydrometryCountModelList holds the rows to
     * show.
     */
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Must arrive in the starting intent; its station code is the key for every request.
     */
    HydrometryCountDataModel basicstationCountModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hydrometry_station_count);
        initUI();
    }


    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();
        View YCTabBar_HydrometryRegion_tabbar = findViewById(R.id.YCTabBar_HydrometryRegion_tabbar);
        YCTabBar_HydrometryRegion_tabbar.setVisibility(View.GONE);
        View view_divider = findViewById(R.id.view_divider);
        view_divider.setVisibility(View.GONE);
        Intent intent = getIntent();
        basicstationCountModel = (HydrometryCountDataModel) intent.getSerializableExtra("basicstationCountModel");
        inm = intent.getStringExtra("inm");
        itemcd = intent.getStringExtra("itemcd");
        String title = inm;
        if (TextUtils.isEmpty(title)) {
            title = "示例监测中心";
        }
        initTitlebar(title, true);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryRegion_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        allList = (PullableListView) findViewById(R.id.PullableListView_HydrometryRegion_list);
        // Pull-up is disabled, which is why onLoadMore is left empty.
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
        // Only sets the label here; the first load happens in onResume, which always follows
        // onCreate.
        tvSelectTime.setText("统计时间：" + showSdf.format(HydrologyApplication.hydrometryDateStart) + "至" + showSdf.format(HydrologyApplication.hydrometryDateEnd));

    }

    private void initData() {
        getStationsHydrometryInstanceCount();
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date selectStartDate, Date selectEndDate) {
        // Equal start and end dates are accepted; on rejection the shared range stays as it was.
        if (selectStartDate.after(selectEndDate)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            HydrologyApplication.hydrometryDateStart = selectStartDate;
            HydrologyApplication.hydrometryDateEnd = selectEndDate;
            SimpleDateFormat showDateFormat = new SimpleDateFormat(showTimeFormat);
            // Unlike showSdf, this label formatter is pinned to GMT+8, so label days can differ
            // from onResume's when the device zone differs.
            showDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String startDate = showDateFormat.format(selectStartDate);
            String endDate = showDateFormat.format(selectEndDate);
            tvSelectTime.setText("统计时间：" + startDate + "至" + endDate);
            initData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, closing the picker if it is still open.
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_time://选择时间
                // Seeds the picker with the current shared range so it opens on what is displayed.
                timePickerView.setTimeStart(HydrologyApplication.hydrometryDateStart);
                timePickerView.setTimeEnd(HydrologyApplication.hydrometryDateEnd);
                timePickerView.show();
                break;
            case R.id.tv_quick_setting://快速设置
                showChooseModeActionSheet();
                break;
        }
    }

    /**
     * The type is passed to refreshFinish unchanged: 0 on success, 1 on failure.
     */
    private void stopPullRefresh(int type) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(type);
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before loading so the callback knows to end the pull animation.
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }


    private void showChooseModeActionSheet() {
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("本年统计");
        actionSheetText.add("本月统计");
        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int buttonIndex) {
        // Setting the zone after setTime keeps the instant but recomputes the fields in GMT+8, so
        // the hour and day values below are GMT+8 wall time.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // getTime captures the end now, before the day field is moved back. For example, on the
        // 15th at 10:00 this gives the 15th at 23:59:59, with milliseconds left as the current
        // ones.
        HydrologyApplication.hydrometryDateEnd = c.getTime();
        // Index 0 moves to day 1 of the year and index 1 to day 1 of the month. Any other index
        // keeps today, so the start becomes today.
        if (buttonIndex == 0) {
            //本年统计
            c.set(Calendar.DAY_OF_YEAR, 1);

        } else if (buttonIndex == 1) {
            //本月统计
            c.set(Calendar.DATE, 1);
        }
        // Month mode on the 15th yields a start of the 1st at 00:00:01 in GMT+8, one second past
        // midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        HydrologyApplication.hydrometryDateStart = c.getTime();
        tvSelectTime.setText("统计时间：" + showSdf.format(HydrologyApplication.hydrometryDateStart) + "至" + showSdf.format(HydrologyApplication.hydrometryDateEnd));
        initData();
    }

    //按当前统计时间刷新
    @Override
    protected void onResume() {
        // Reads the shared range each time, so a range changed on another screen is picked up
        // before reloading.
        super.onResume();
        Date dateStart = HydrologyApplication.hydrometryDateStart;
        Date dateEnd = HydrologyApplication.hydrometryDateEnd;
        if (dateStart != null && dateEnd != null) {
            tvSelectTime.setText("统计时间：" + showSdf.format(dateStart) + "至" + showSdf.format(dateEnd));
            initData();
        }
    }

    /**
     * Binds each count model to a row; hidden row sections leave only the item name and the four
     * counts visible.
     */
    class MyAdapter extends BaseAdapter {
        Activity mActivity;
        ArrayList<HydrometryCountDataModel> hydrometryCountModelList;

        public MyAdapter(Activity activity, ArrayList<HydrometryCountDataModel> hydrometryCountModelList) {
            mActivity = activity;
            this.hydrometryCountModelList = hydrometryCountModelList;

        }

        @Override
        public int getCount() {
            return hydrometryCountModelList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the model; the click handler indexes the list directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Inflates a fresh row on every call without reusing convertView, so each lookup below
            // works on a new view.
            View master_oblist = View.inflate(mActivity, R.layout.item_sub_survey_bureau, null);
            LinearLayout ll_station_count = (LinearLayout) YCViewHolder.get(master_oblist, R.id.ll_station_count);
            ll_station_count.setVisibility(View.GONE);
            LinearLayout ll_station_info = (LinearLayout) YCViewHolder.get(master_oblist, R.id.ll_station_info);
            ll_station_info.setVisibility(View.GONE);
            TextView tv_agnm = (TextView) YCViewHolder.get(master_oblist, R.id.tv_agnm);
            TextView tv_HITotal = (TextView) YCViewHolder.get(master_oblist, R.id.tv_HITotal);
            TextView tv_HISurvey = (TextView) YCViewHolder.get(master_oblist, R.id.tv_HISurvey);
            TextView tv_HICheck = (TextView) YCViewHolder.get(master_oblist, R.id.tv_HICheck);
            TextView tv_HIFinish = (TextView) YCViewHolder.get(master_oblist, R.id.tv_HIFinish);
            HydrometryCountDataModel hydrometryCountDataModel = hydrometryCountModelList.get(position);
            String itemnm = hydrometryCountDataModel.getObitmnm();
            Integer hitotal = hydrometryCountDataModel.getHitotal();
            Integer hisurvey = hydrometryCountDataModel.getHisurvey();
            Integer hicheck = hydrometryCountDataModel.getHicheck();
            Integer hifinish = hydrometryCountDataModel.getHifinish();
            // An empty name shows "-"; otherwise the name is followed by a fixed suffix.
            tv_agnm.setText(!TextUtils.isEmpty(itemnm) ? itemnm + "观测" : "-");
            // Null counts display as "0", so missing values look the same as real zeros.
            tv_HITotal.setText(hitotal != null ? String.valueOf(hitotal) : "0");
            tv_HISurvey.setText(hisurvey != null ? String.valueOf(hisurvey) : "0");
            tv_HICheck.setText(hicheck != null ? String.valueOf(hicheck) : "0");
            tv_HIFinish.setText(hifinish != null ? String.valueOf(hifinish) : "0");
            return master_oblist;
        }
    }

    /**
     * 获取断面实例统计
     */
    private void getStationsHydrometryInstanceCount() {
        // The request sends the station code, the item code from the intent, and the shared range
        // formatted with sdf's full timestamp.
        String stcd = basicstationCountModel.getStcd();
        progressShow("加载中", true);
        hydrometryTaskManager.getObservationItemsAndTaskCount(stcd, itemcd, sdf.format(HydrologyApplication.hydrometryDateStart), sdf.format(HydrologyApplication.hydrometryDateEnd), new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The click listener below captures this same list, so clicked positions map to
                // the rows the adapter shows.
                ArrayList<HydrometryCountDataModel> hydrometryCountModelList = hydrometryTaskManager.hydrometryCountModelList;
                MyAdapter adapter = new MyAdapter(mActivity, hydrometryCountModelList);
                allList.setAdapter(adapter);
                allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HydrometryCountDataModel hydrometryCountDataModel = hydrometryCountModelList.get(position);
                        // Passes the clicked model plus the station code and name, so the detail
                        // screen needs no further lookup.
                        Intent intent = new Intent(mActivity, StationsInstanceCountDataActivity.class);
                        intent.putExtra("hydrometryCountDataModel", hydrometryCountDataModel);
                        intent.putExtra("stcd", stcd);
                        intent.putExtra("inm", inm);
                        startActivity(intent);
                    }
                });
                // Hides the progress dialog before ending any pull refresh; both calls run on
                // success.
                progressHide();
                stopPullRefresh(0);
            }


            @Override
            public void onFailure(String errorMsg) {
                // Only this exact message swaps in an empty adapter; any other failure keeps the
                // previous rows on screen.
                if ("数据为空".equals(errorMsg)) {
                    MyAdapter adapter = new MyAdapter(mActivity, new ArrayList<HydrometryCountDataModel>());
                    allList.setAdapter(adapter);
                }
                // Shows the same empty-data text whatever errorMsg was.
                makeToast("数据为空");
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

}
