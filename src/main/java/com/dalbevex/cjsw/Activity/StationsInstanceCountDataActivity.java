/*
 * Lists per-status observation counts for one station and observation item within a date range,
 * and opens a detail screen for a tapped row. The station code, display name and item model arrive
 * in the launching intent. The date range lives in static fields on HydrologyApplication, so it is
 * shared with other screens and survives leaving this one. The date picker, the year/month
 * quick-setting sheet and pull-to-refresh each write or reuse that range and then call initData,
 * which sends the request. The callback builds a fresh adapter from the list the manager holds.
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
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceDataModel;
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
import java.util.List;
import java.util.TimeZone;

public class StationsInstanceCountDataActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, YCActionSheet.YCActionSheetCallBack {


    /**
     * Holds this activity so the anonymous callbacks and the adapter can use it as their context.
     */
    Activity mActivity;
    PullableListView allList;
    /**
     * True only between onRefresh and the response, so stopPullRefresh ends the pull animation
     * only for pull-started loads and not for those started by onResume, the picker or the action
     * sheet.
     */
    boolean isPullRefresh;
    PullToRefreshLayout pullToRefreshLayout;
    TextView tvSelectTime, tvQuickSetting;
    DoubleTimePickerView timePickerView;
    /**
     * sdf formats the request range to the second and showSdf formats the label to the day; both
     * use the device's default time zone.
     */
    SimpleDateFormat sdf, showSdf;
    String showTimeFormat = "yyyy-MM-dd";
    String timeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Station code from the intent, sent with the request and forwarded as the "STCD" extra to
     * every detail screen.
     */
    String stcd;
    /**
     * Supplies the item name for the title and the item code for both the request and the
     * row-click dispatch.
     */
    HydrometryCountDataModel hydrometryCountDataModel;
    HydrometryTaskManager hydrometryTaskManager;
    YCActionSheet actionSheetChooseMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_station_count);
        // Only builds the views; data is first loaded in onResume, and only once a shared date
        // range exists.
        initUI();
    }

    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();
        findViewById(R.id.YCTabBar_HydrometryRegion_tabbar).setVisibility(View.GONE);
        findViewById(R.id.view_divider).setVisibility(View.GONE);
        // The intent must carry this extra, because the cast leaves null otherwise and getObitmnm
        // below throws.
        hydrometryCountDataModel = (HydrometryCountDataModel) getIntent().getSerializableExtra("hydrometryCountDataModel");
        stcd = getIntent().getStringExtra("stcd");
        String inm = getIntent().getStringExtra("inm");
        String itemnm = hydrometryCountDataModel.getObitmnm();
        // Concatenation turns a null part into the text "null", so the fallback title is used only
        // when both parts are empty strings.
        String title = inm + itemnm;
        if (!TextUtils.isEmpty(title)) {
            title += "观测";
        } else {
            title = "长江水文";
        }
        initTitlebar(title, true);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryRegion_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        allList = (PullableListView) findViewById(R.id.PullableListView_HydrometryRegion_list);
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

    private void initData() {
        getHydrometryInstanceDataCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including after a detail screen, so
        // the list reloads every time; if either shared date is still null, nothing loads and the
        // label keeps its layout text.
        final Date hydrometryDateStart = HydrologyApplication.hydrometryDateStart;
        final Date hydrometryDateEnd = HydrologyApplication.hydrometryDateEnd;
        if (hydrometryDateStart != null && hydrometryDateEnd != null) {
            tvSelectTime.setText("统计时间：" + showSdf.format(hydrometryDateStart) + "至" + showSdf.format(hydrometryDateEnd));
            initData();
        }
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Equal start and end dates are accepted; only a start strictly after the end is rejected,
        // and the shared range is left unchanged.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            // Writes the shared static range so later onResume calls and other screens use the
            // same dates.
            HydrologyApplication.hydrometryDateStart = dateStart;
            HydrologyApplication.hydrometryDateEnd = dateEnd;
            // Unlike showSdf, this label formatter is pinned to GMT+8.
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
        super.onBackPressed();
        if (timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_time:
                timePickerView.setTimeStart(HydrologyApplication.hydrometryDateStart);
                timePickerView.setTimeEnd(HydrologyApplication.hydrometryDateEnd);
                timePickerView.show();
                break;
            case R.id.tv_quick_setting:
                showChooseModeActionSheet();
                break;
        }
    }

    /**
     * Callers pass 0 after a successful load and 1 after a failure.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
//    下拉刷新
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag must be set before initData so the callback knows to end the pull animation.
        isPullRefresh = true;
        initData();
    }

    @Override
//    上拉加载
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Builds a range ending today at 23:59:59. Index 0 starts it on the first day of the year,
        // index 1 on the first day of the month, and any other index on today, always at 00:00:01.
        // For example, on the 15th of a month, index 1 gives the 1st at 00:00:01 through the 15th
        // at 23:59:59.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Fields set after the zone change are read as GMT+8 wall-clock time, so 23:59:59 is the
        // end of the day in that zone.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时区
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // The end is captured before the same Calendar is moved back to the start day.
        HydrologyApplication.hydrometryDateEnd = c.getTime();
        if (index == 0) {
            c.set(Calendar.DAY_OF_YEAR, 1);
        } else if (index == 1) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        HydrologyApplication.hydrometryDateStart = c.getTime();
        // The label is formatted with showSdf, which uses the default zone rather than the GMT+8
        // used above.
        tvSelectTime.setText("统计时间：" + showSdf.format(HydrologyApplication.hydrometryDateStart) + "至" + showSdf.format(HydrologyApplication.hydrometryDateEnd));
        initData();
    }

    private void showChooseModeActionSheet() {
        // The item order fixes the indexes read by onYCActionSheetItemClick: 0 is the year option
        // and 1 is the month option.
        ArrayList<String> actionSheetText = new ArrayList<String>();
        actionSheetText.add("本年统计");
        actionSheetText.add("本月统计");
        // A new sheet is built on every tap; the field keeps only the latest one.
        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    private void getHydrometryInstanceDataCount() {
        String itemcd = hydrometryCountDataModel.getObitmcd();
        // The progress dialog is hidden in both callbacks.
        progressShow("加载中", true);
        // Both shared dates must be non-null here, because SimpleDateFormat.format throws on null.
        hydrometryTaskManager.getObservationItemTaskDataCount(stcd, sdf.format(HydrologyApplication.hydrometryDateStart), sdf.format(HydrologyApplication.hydrometryDateEnd), itemcd, new ViewCallBack() {

            @Override
            public void onSuccess() {
                // The result is read from the manager's field after success. The same list object
                // backs the adapter and the click handler, so a tapped position indexes the row
                // shown.
                final List<HydrometryInstanceDataModel> hydrometryInstanceDataList = hydrometryTaskManager.hydrometryInstanceDataList;
                final MyAdapter adapter = new MyAdapter(mActivity, hydrometryInstanceDataList);
                allList.setAdapter(adapter);
                allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HydrometryInstanceDataModel hydrometryInstanceDataModel = hydrometryInstanceDataList.get(position);
                        String meano = hydrometryInstanceDataModel.getMeano();
                        String obitmcd = hydrometryCountDataModel.getObitmcd();
                        // The item code picks the detail screen, and each one gets the same three
                        // extras. "E" is started without a result and the other four codes with
                        // request code 0. Any other code makes the tap do nothing.
                        if ("E".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            intent.putExtra("STCD", stcd);
                            startActivity(intent);
                        } else if ("T".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterTemperatureDataCheckActivity.class);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            startActivityForResult(intent, 0);
                        } else if ("Z".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterLevelDataCheckActivity.class);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            startActivityForResult(intent, 0);
                        } else if ("P".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, PrecipitationDataCheckActivity.class);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            startActivityForResult(intent, 0);
                        } else if ("Q".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterFlowDataCheckActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("meano", meano);
                            intent.putExtra("STCD", stcd);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
                progressHide();
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Only this exact error text replaces the list with an empty one; on any other
                // failure the previous adapter stays, though the same toast is shown for every
                // failure.
                if ("数据为空".equals(errorMsg)) {
                    MyAdapter adapter = new MyAdapter(mActivity, new ArrayList<HydrometryInstanceDataModel>());
                    allList.setAdapter(adapter);
                }
                makeToast("数据为空");
                progressHide();
                stopPullRefresh(1);
            }

        });
    }

    /**
     * Keeps a reference to the list it is given rather than a copy.
     */
    class MyAdapter extends BaseAdapter {
        Activity mActivity;
        List<HydrometryInstanceDataModel> hydrometryInstanceDataList;

        public MyAdapter(Activity mActivity, List<HydrometryInstanceDataModel> hydrometryInstanceDataList) {
            this.mActivity = mActivity;
            this.hydrometryInstanceDataList = hydrometryInstanceDataList;
        }

        @Override
        public int getCount() {
            return hydrometryInstanceDataList.size();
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

            // A new row view is inflated on every call; convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_station_instance_count_data, null);
            TextView tvStatusnm = YCViewHolder.get(view, R.id.tv_statusnm);
            TextView tvDatacount = YCViewHolder.get(view, R.id.tv_datacount);
            TextView tvLastupdate = YCViewHolder.get(view, R.id.tv_lastupdate);

            TextView tvSttm = YCViewHolder.get(view, R.id.tv_sttm);
            HydrometryInstanceDataModel dataModel = hydrometryInstanceDataList.get(position);
            String statusnm = dataModel.getStatusnm();
            // A null count is shown as "0".
            Integer datacount = dataModel.getDatacount();
            tvStatusnm.setText(statusnm);
            if (datacount != null) {
                tvDatacount.setText(String.valueOf(datacount));
            } else {
                tvDatacount.setText("0");
            }

            String lastupdate = dataModel.getDatalastupdate();
            // Only values longer than 16 characters are shown, cut to their first 16 characters.
            // For example, "yyyy-MM-dd HH:mm:ss" (19 characters) becomes "yyyy-MM-dd HH:mm".
            // Values of 16 characters or fewer, empty or null show " - ".
            if (!TextUtils.isEmpty(lastupdate) && lastupdate.length() > 16) {
                lastupdate = lastupdate.substring(0, 16);
                tvLastupdate.setText(lastupdate);
            } else {
                tvLastupdate.setText(" - ");
            }

            String sttm = dataModel.getSttm();
            if (!TextUtils.isEmpty(sttm) && sttm.length() > 16) {
                sttm = sttm.substring(0, 16);
                tvSttm.setText(sttm);
            } else {
                tvSttm.setText(" - ");
            }

            return view;
        }
    }

}
