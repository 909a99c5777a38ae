/*
 * Shows, for a chosen hour, how many reports each sub-centre has received out of its total, as a
 * four-column grid of tiles. One NotificationStatisticsManager makes two independent requests: the
 * centre list, asked for once in initUI, and the per-centre counts, asked for at start, on
 * pull-to-refresh and after each time pick. fillUI joins the two by tcid once both have arrived.
 * Centres whose received count differs from the total come first, each group in display order, and
 * tapping a tile opens TelemetryCenterDetail with the same time string. The query time lives in
 * strDateStart, which both the count request and the click handler read.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.NotificationStatisticsManager;
import com.dalbevex.cjsw.Model.TelemetryCenterModel;
import com.dalbevex.cjsw.Model.TelestatisticsModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * <br/>功能简述：分中心到报情况
 */

public class TelemetryCenterActivity extends BaseActivity implements View.OnClickListener, FloatTimePickerView.OnDoubleTimeSelectListener, PullToRefreshLayout.OnRefreshListener {
    private GridView mGridView;
    private Activity mActivity;
    private Button mButtonQueryTime;
    private FloatTimePickerView timePickerView;//时间选择器
    /**
     * Pattern for times chosen in the picker; initUI builds the first query time in the same
     * shape.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm:ss";
    private NotificationStatisticsManager mNSManager;
    private TelemetryCenterAdapter adapter;
    private List<TelemetryCenterModel> telemetryCenterModelList;
    /**
     * Set true only in onRefresh and cleared by stopPullRefresh.
     */
    boolean isPullRefresh;//判断是否是下拉刷新操作
    /**
     * Set by the first successful count response and never cleared, so the centre-list callback
     * can tell whether fillUI has counts to join with.
     */
    boolean countsReceived;
    PullToRefreshLayout pullToRefreshLayout;
    PullableScrollView pullableScrollView;
    /**
     * Query time string sent with the count request and passed on to the detail screen.
     */
    String strDateStart;
    /**
     * Stays null until the first pick, so the picker is first opened with a null start.
     */
    Date dateStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemetry_center);
        mActivity = this;
        initTitlebar("分中心到报情况", true);

        initUI();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the picker is dismissed if it is still
        // showing.
        super.onBackPressed();
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }

    private void initUI() {
        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_FloodFragment_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_FloodFragment_content);
        pullableScrollView.setCanUp(false);
        /**
         * 初始化时间选择器
         */
        timePickerView = new FloatTimePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        mButtonQueryTime = (Button) findViewById(R.id.Button_queryTime);
        mButtonQueryTime.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        /**
         * 分中心信息列表
         */
        mNSManager=new NotificationStatisticsManager();
        // The centre list and the counts are requested independently. This callback stores the
        // list and builds the grid if the counts have already arrived. Otherwise the grid is built
        // in fillUI after the counts arrive, and fillUI draws nothing while this list is still null.
        mNSManager.getTelemetryCenters(new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                // Keeps the manager's own list object; fillUI later reorders this same object in
                // place.
                telemetryCenterModelList=mNSManager.telemetryCenterModelList;
                if (countsReceived) {
                    fillUI();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
        // Formats the current time to the hour in the device's default zone and appends ":00:00"
        // to match timeFormat, so a clock at 14:37 gives a string ending in 14:00:00.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH");
        String today=sdf.format(new Date());
        today+=":00:00";
        mButtonQueryTime.setText(today);
        strDateStart=today;
        // The counts are requested here, alongside the centre request above, and either may return
        // first.
        requestData();
    }

    private void sort(List<TelemetryCenterModel> list){//按显示顺序升序排序
        // Ascending by display order; Collections.sort is stable, so centres with equal order keep
        // their previous relative order.
        Collections.sort(list, new Comparator<TelemetryCenterModel>() {
            @Override
            public int compare(TelemetryCenterModel o1, TelemetryCenterModel o2) {
                return Integer.compare(o1.getDisplayOrder(), o2.getDisplayOrder());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_queryTime:
                // Opens the picker on the last picked date.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks the pull so the count callback ends the refresh animation; only the counts are
        // reloaded, and the centre list already held is kept.
        isPullRefresh = true;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Passes 0 on success and 1 on failure; the flag is cleared first, so only the first callback
     * to return ends a pull, and calls made outside a pull do nothing.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onDoubleTimeSelect(FloatTimePickerView v, Date dateStart) {
        YCDebug.Print(this, "dateStart = " + dateStart);
        this.dateStart=dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The picked date is formatted in GMT+8 with timeFormat, shown on the button and used to
        // reload the counts.
        strDateStart = dateFormat.format(dateStart);
        String strStart = strDateStart;
        mButtonQueryTime.setText(strStart);
        requestData();
    }

    private void requestData() {
        // The progress dialog is hidden in both outcomes below.
        progressShow("加载中", true);
        mNSManager.getCountOfTeleReceivedOnTCs(strDateStart, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                stopPullRefresh(0);
                // Set before fillUI so that a centre list arriving later also triggers a fill.
                countsReceived = true;
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                stopPullRefresh(1);
            }
        });
    }

    private void fillUI() {
        List<TelestatisticsModel> telestatisticsModelList=mNSManager.telestatisticsModelList;
        // Counts indexed by tcid; if a tcid repeats, the last entry wins.
        HashMap<Integer,TelestatisticsModel> telestatisticsModelMap=new HashMap<>();
        for (TelestatisticsModel ts:telestatisticsModelList){
            Integer tcid=ts.getTcid();
            telestatisticsModelMap.put(tcid,ts);
        }
        if(telemetryCenterModelList != null) {
            List<TelemetryCenterModel> list1=new ArrayList<>();
            List<TelemetryCenterModel> list2=new ArrayList<>();
            for(TelemetryCenterModel tc : telemetryCenterModelList) {
                int tcid = tc.getTcid();
                TelestatisticsModel telestatisticsModel = telestatisticsModelMap.get(tcid);
                // The count entry for each centre is used directly from the map lookup.
                String statisticsNum = telestatisticsModel.getStatisticsNum().trim();
                String total = telestatisticsModel.getTotal().trim();
                // Compared as trimmed text, not as numbers: "12" and "12" is complete, "11" and
                // "12" is not, and "09" against "9" also counts as incomplete.
                if(statisticsNum.equals(total)) {//这里的分子与分母是字符串
                    list2.add(tc);
                } else {
                    list1.add(tc);
                }
            }
            sort(list1);
            sort(list2);
            // Rebuilt in place, incomplete first. This is the same object held by the manager, the
            // adapter and the click listener, so grid positions match list positions. Example: A
            // (5/5, order 1), B (3/5, order 2) and C (0/4, order 3) end up in the order B, C, A.
            telemetryCenterModelList.clear();
            telemetryCenterModelList.addAll(list1);
            telemetryCenterModelList.addAll(list2);
            adapter=new TelemetryCenterAdapter(mActivity,telemetryCenterModelList,telestatisticsModelMap);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the model from the reordered list; the adapter's getItem only returns
                    // the position.
                    TelemetryCenterModel telemetryCenterModel=telemetryCenterModelList.get(i);
                    Integer tcid=telemetryCenterModel.getTcid();
                    String tcName=telemetryCenterModel.getTcName();
                    Intent intent=new Intent(mActivity,TelemetryCenterDetail.class);
                    // These three extras are read back in TelemetryCenterDetail.onCreate.
                    intent.putExtra("time",strDateStart);
                    intent.putExtra("tcid",tcid);
                    intent.putExtra("tcName",tcName);
                    startActivity(intent);
                }
            });
        }

    }

    class TelemetryCenterAdapter extends BaseAdapter {
        List<TelemetryCenterModel> telemetryCenterModelList;
        HashMap<Integer,TelestatisticsModel> telestatisticsModelMap;
        private Activity mActivity;
        public TelemetryCenterAdapter(Activity activity,List<TelemetryCenterModel> telemetryCenterModelList,HashMap<Integer,TelestatisticsModel> telestatisticsModelMap){
            this.mActivity=activity;
            this.telemetryCenterModelList=telemetryCenterModelList;
            this.telestatisticsModelMap=telestatisticsModelMap;
        }
        @Override
        public int getCount() {
            return telemetryCenterModelList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the model.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new tile is inflated on every call; the recycled view argument is not reused.
            view = View.inflate(mActivity, R.layout.item_telementry_center, null);
            /**
             * 设置格子大小
             */
            DisplayUtil displayUtil=new DisplayUtil(mActivity);
            int screenWidth=displayUtil.getScreenWidth();
            // Four tiles share the screen width minus 50dp, and the height is 5% more than the
            // width. Example: a 1080 px screen at density 3 gives 50dp = 150 px, (1080 − 150) / 4
            // = 232 by integer division, and a height of (int)(232 × 1.05) = 243.
            int width=(screenWidth-displayUtil.dip2px(50.0F))/4;
            int hight=(int)(width*1.05);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, hight);
            view.setLayoutParams(layoutParams);

            TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
            TextView mTvStatistics = (TextView) view.findViewById(R.id.tv_statistics);
            TextView mTvTotal = (TextView) view.findViewById(R.id.tv_total);
            LinearLayout ll_root= (LinearLayout) view.findViewById(R.id.ll_root);

            TelemetryCenterModel telemetryCenterModel=telemetryCenterModelList.get(i);
            String tcName=telemetryCenterModel.getTcName();
            int tcid=telemetryCenterModel.getTcid();
            TelestatisticsModel telestatisticsModel=telestatisticsModelMap.get(tcid);
            String statisticsNum=telestatisticsModel.getStatisticsNum().trim();
            String total=telestatisticsModel.getTotal().trim();
            // Same text test as in fillUI: a mismatch gives red count text on a red background, a
            // match gives a blue background.
            if(!statisticsNum.equals(total)){
                mTvStatistics.setTextColor(getResources().getColor(R.color.theme_red));
                ll_root.setBackgroundResource(R.drawable.tgbtn_red_s);
            }else{
                ll_root.setBackgroundResource(R.drawable.tgbtn_blue_s);
            }
            mTvName.setText(tcName);
            mTvStatistics.setText(statisticsNum);
            // The total is shown after a slash next to the count, e.g. "3" beside "/5".
            mTvTotal.setText("/"+total);
            return view;
        }
    }
}
