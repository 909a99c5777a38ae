/*
 * Lists rainfall per station for a time range, paging 50 rows at a time from FloodPageManager into
 * one growing list shown in a nested list view. initUI picks a default range and initData starts
 * the first query. Picking a new range, pulling down and searching from the title bar all work
 * from the shared dateStart and dateEnd fields. Pull-down and a new range reset pageNumber to 1
 * and replace rainStationListAll, while load-more raises pageNumber and appends. isPullRefresh and
 * isLoadMore tell the shared query callback whether to finish the pull gesture and whether to
 * reuse the adapter.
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
import android.widget.Button;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.FloodPageManager;
import com.dalbevex.cjsw.Model.RainStationListModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SingleRainfallActivity extends BaseActivity implements DoubleTimePickerView.OnDoubleTimeSelectListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    Activity mActivity;
    DoubleTimePickerView timePickerView;
    Button btnTimeStart;
    Button btnTimeEnd;
    /**
     * Query range; both are sent with each page request, preloaded into the picker and passed on
     * to the station search and detail screens.
     */
    Date dateStart;
    Date dateEnd;
    private final String timeFormat = "yyyy-MM-dd HH:mm";
    String strDateStart;
    String strDateEnd;
    FloodPageManager floodPageManager;

    PullableScrollView pullableScrollView;
    ListViewForScrollView lvList;
    boolean isLoadMore;
    boolean isPullRefresh;
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Pages are 1-based; pageNumber is the last page requested for the current range.
     */
    int pageSize = 50;
    int pageNumber = 1;

    MyAdapter myAdapter;
    /**
     * Holds every row loaded so far for the current range; resets replace the object instead of
     * clearing it, so a reset only shows once fillUI builds an adapter over the new list.
     */
    ArrayList<RainStationListModel> rainStationListAll = new ArrayList<RainStationListModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_rainfall);
        initUI();
        initData();
    }

    private void initUI() {
        initTitlebar("单站雨量", true);
        setTitlebarRightButton("搜索", this);

        mActivity = this;
        floodPageManager = new FloodPageManager();

        timePickerView = new DoubleTimePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        btnTimeStart = (Button) findViewById(R.id.Button_SingleRainfallActivity_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_SingleRainfallActivity_timeEnd);
        btnTimeEnd.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        // The hour is read in the device's zone before the calendar is switched to GMT+8, so it
        // decides the start day, while the 8 o'clock below is set in GMT+8.
        int hours = c.get(Calendar.HOUR_OF_DAY);

        YCDebug.Print("测试当前时间小时==", "hours == " + hours);

        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
//        结束时间设置为当前时间的下一小时0分钟0秒，例如当前时间14:04:34，则结束时间设置为15:00:00
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        dateEnd = DateTimeUtil.getNextHour(c.getTime());
//        开始时间：
//        当前时间在0时—12时    前一天上午8点
//        当前时间在12时—24时    当天上午8点

        if (hours < 12) {
            // At 09:30 this gives yesterday 08:00:00; at 14:04 the else branch gives today
            // 08:00:00, minutes and seconds having been zeroed above.
            c.add(Calendar.DATE, -1);
            c.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = c.getTime();
        } else {
            c.set(Calendar.HOUR_OF_DAY, 8);
            dateStart = c.getTime();
        }

        strDateStart = DateTimeUtil.format_yyyy_MM_dd_HH_mm(dateStart);
        strDateEnd = DateTimeUtil.format_yyyy_MM_dd_HH_mm(dateEnd);
        String strStart = "开始：" + strDateStart;
        String strEnd = "结束：" + strDateEnd;
        btnTimeStart.setText(strStart);
        btnTimeEnd.setText(strEnd);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_SingleRainfallActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_SingleRainfallActivity_content);
        pullableScrollView.setCanUp(true);
        // Both flags start false, so the first load from initData neither calls refreshFinish nor
        // takes the notify path.
        isPullRefresh = false;
        isLoadMore = false;

        lvList = (ListViewForScrollView) findViewById(R.id.lv_list);
        lvList.setFocusable(false);

        pullableScrollView.scrollTo(0, 0);

    }

    private void initData() {
        querySingleRainfallAll();
    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Equal times are accepted; only a start strictly after the end is rejected, and the old
        // range is kept.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {

            YCDebug.Print(this, "dateStart = " + dateStart + ",dateEnd = " + dateEnd);

            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            strDateStart = DateTimeUtil.format_yyyy_MM_dd_HH_mm(dateStart);
            strDateEnd = DateTimeUtil.format_yyyy_MM_dd_HH_mm(dateEnd);
            String strStart = "开始：" + strDateStart;
            String strEnd = "结束：" + strDateEnd;
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
            // Replacing the list and going back to page 1 drops rows from the old range before the
            // reload.
            rainStationListAll = new ArrayList<RainStationListModel>();
            pageNumber = 1;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnTimeStart || v == btnTimeEnd) {
            // Either button opens the same picker, preloaded with the current range.
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == btnTitlebarRight) {
            // The search screen gets the current range as Date extras, in its single-station
            // rainfall selector mode.
            Intent intent = new Intent(mActivity, AllStationOnLineActivity.class);
            intent.putExtra("mode", AllStationOnLineActivity.MODE_SELECTOR_SINGLESTATION_RAINFALL);
            intent.putExtra("title", "单站雨量");
            intent.putExtra("byPassStartTime", dateStart);
            intent.putExtra("byPassEndTime", dateEnd);
            startActivity(intent);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // With isLoadMore false, success goes to fillUI and rebinds the list view to this new
        // list; isPullRefresh makes stopPullRefresh end the pull gesture.
        rainStationListAll = new ArrayList<RainStationListModel>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    //加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isLoadMore makes the success path notify the existing adapter while it holds
        // rainStationListAll, which only gets appended to.
        isPullRefresh = true;
        isLoadMore = true;
        // pageNumber is raised before the request, and onFailure lowers it again so the next pull
        // asks for the same page.
        pageNumber++;
        initData();
    }

    //结束刷新
    private void stopPullRefresh(int result) {
        // Only the pull gestures set isPullRefresh, so loads from onCreate or a new range finish
        // without touching the layout; result 0 is passed on success and 1 on failure.
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timePickerView != null) {
            if (timePickerView.isShowing()) {
                timePickerView.dismiss();
            }
        }
    }

    private void querySingleRainfallAll() {
        progressShow("加载中", true);
        floodPageManager.querySingleRainfallAll(dateStart, dateEnd, pageSize, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // floodPageManager.rainStationListModels is read once the call succeeds as the
                // page just fetched, and appended, so each page adds to the rows already loaded.
                List<RainStationListModel> rainStationListModels = floodPageManager.rainStationListModels;
                rainStationListAll.addAll(rainStationListModels);
                // A load-more that arrives before any adapter exists, or after a failed reload
                // left the adapter on an old list, falls back to building one.
                if (isLoadMore && myAdapter != null && myAdapter.rainStationListModels == rainStationListAll) {
                    myAdapter.notifyDataSetChanged();
                } else {
                    fillUI();
                }

                stopPullRefresh(0);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Only a load-more moved pageNumber forward, so only it is rolled back; rows
                // already in rainStationListAll stay.
                if (isLoadMore) {
                    pageNumber--;
                }
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

    private void fillUI() {
        // Each call makes a new adapter over the current rainStationListAll and sets the click
        // listener again.
        myAdapter = new MyAdapter(mActivity, rainStationListAll);
        lvList.setAdapter(myAdapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read from rainStationListAll by position, which lines up with the
                // adapter because the adapter was built on that same list object.
                RainStationListModel rainStationListModel = rainStationListAll.get(position);
                Intent intent = new Intent(mActivity, StationDetailPPActivity.class);
                intent.putExtra("stationName", rainStationListModel.getStnm());
                intent.putExtra("stationCode", rainStationListModel.getStcd());
                intent.putExtra("bsnm", rainStationListModel.getHnnm());
                intent.putExtra("rvnm", rainStationListModel.getRvnm());
                intent.putExtra("byPassStartTime", dateStart);
                intent.putExtra("byPassEndTime", dateEnd);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows one row per entry of the list it was given; the constructor keeps the reference, so
     * appends to rainStationListAll appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        List<RainStationListModel> rainStationListModels;

        public MyAdapter(Activity activity, List<RainStationListModel> rainStationListModels) {
            this.mActivity = activity;
            this.rainStationListModels = rainStationListModels;
        }

        @Override
        public int getCount() {
            return rainStationListModels.size();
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

            // A new row view is inflated on every call; convertView is not reused.
            View view = View.inflate(mActivity, R.layout.list_item_single_rainfall, null);

            TextView tvText1 = YCViewHolder.get(view, R.id.text1);
            TextView tvText2 = YCViewHolder.get(view, R.id.text2);
            TextView tvText3 = YCViewHolder.get(view, R.id.text3);
            TextView tvText4 = YCViewHolder.get(view, R.id.text4);
            TextView tvText5 = YCViewHolder.get(view, R.id.text5);

            RainStationListModel element = rainStationListModels.get(position);
            String hnnm = element.getHnnm();
            String rvnm = element.getRvnm();
            Double dp = element.getDp();
            String stnm = element.getStnm();
            String stcd = element.getStcd();

            // Missing values show as "-"; otherwise a depth of 12.5 shows as "12.5mm", the code
            // appears in parentheses, and basin and river are joined by two spaces.
            String dpStr = "-";
            if (null != dp) {
                dpStr = dp + "mm";
            }

            if (TextUtils.isEmpty(stnm)) {
                stnm = "-";
            }
            tvText1.setText(stnm);
            tvText2.setText(TextUtils.isEmpty(stcd) ? "-" : "(" + stcd + ")");
            tvText3.setText(dpStr);
            tvText4.setText((TextUtils.isEmpty(hnnm) ? "-" : hnnm) + "  " + (TextUtils.isEmpty(rvnm) ? "-" : rvnm));

            return view;
        }
    }
}
