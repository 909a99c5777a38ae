/*
 * Builds the hydrology home tab, a fragment that shows a notice banner, the user's pending tasks,
 * three statistics views and two highlighted summary lines, plus a grid of tiles that open other
 * screens. onActivityCreated sets the title, then initUI binds every view and listener before
 * initData starts six independent network requests. The views are bound first because each
 * request's callback writes into them. Each callback reads the results its manager stores in
 * public fields. The today grid and the pie chart both read hydrometryStatisticsManager, while the
 * bar chart uses its own manager. Pull-to-refresh reruns initData, and onClick routes every tile
 * and the title-bar image to its activity.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentIndexActivity;
import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.HydrometryFastEntryActivity;
import com.dalbevex.cjsw.Activity.HydrometrySSBIndexActivity;
import com.dalbevex.cjsw.Activity.HydrometryStationActivity;
import com.dalbevex.cjsw.Activity.HydrometryStatisticsActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMessageActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMimeActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.LoginActivity;
import android.app.Activity;
import com.dalbevex.cjsw.Activity.NewsDetailActivity;
import com.dalbevex.cjsw.Activity.OfflineWaterBenchmarkActivity;
import com.dalbevex.cjsw.Activity.StationInfoListActivity;
import com.dalbevex.cjsw.Activity.WatershedMapActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryStatisticsManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Manager.hydrometry.IndexHyServiceManager;
import com.dalbevex.cjsw.Model.HydrometryNoticeModel;
import com.dalbevex.cjsw.Model.HydrometryStatisticsModel2;
import com.dalbevex.cjsw.Model.IndexHyWRModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.Banner;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;
import com.galbenia.YcChart.Manager.MpBarIndexManger;
import com.galbenia.YcChart.Manager.PicCharManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * A single click handler serves all ten tiles, the task and map areas and the title-bar left
 * image. onClick tells them apart by view id, or by reference for the title-bar image.
 */
public class IndexHyFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * The host activity, cached in onActivityCreated. It is used to read the launch intent, finish
     * the host, build intents and add the banner.
     */
    private Activity mActivity;
    private FrameLayout mFlContent;
    /**
     * Banner data. These lists are recreated on every initData, and getNotices appends one entry
     * per notice to each, so index i of every list describes the same notice.
     */
    private List<String> titleList;
    private List<String> urlList;
    private List<Integer> noticeID;
    private List<String> imageUrlList;
    /**
     * Notice source for the banner; getNotices reads its hydrometryNoticeList after success.
     */
    HydrometryServiceManager manager;
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Shared by requestCountMeanoByAGCD and requestCountByAGCD. Each callback reads COLUMNs and
     * hydrometryStatisticsModels2 as they stand when that callback runs.
     */
    private HydrometryStatisticsManager hydrometryStatisticsManager;
    /**
     * Recreated on every countMEANOByAgcd call, so the bar chart's results are kept apart from the
     * shared manager above.
     */
    HydrometryStatisticsManager hydrometryManager;
    UserManager userManager;

    /**
     * GDSStcd is the code sent with each statistics request. CJWStcd is the AGCD value that
     * callbacks look for in the returned rows; only the first row matching it is shown.
     */
    private String  GDSStcd = "000000";
    private String  CJWStcd = "010000";


    TextView tvTime,
            tvTime1,
            tvSsbnm,
            tvSsbnm1,
            tvObitmnm,
            tvObitmnm1,
            textView03,
            tvCount,
            tHyCountDate;
    private TextView tvWRZ, tvWRQ;
    LinearLayout llHyLayout, llHyLayout1, linearLayout00, linearLayout01, linearLayout02,
                linearLayout03, linearLayout04, linearLayout05, linearLayout06, linearLayout07,
                linearLayout08, linearLayout09;
    boolean isPullRefresh;
    SmartRefreshLayout pullToRefreshLayout;
    ScrollView pullableScrollView;
    private PieChart mPicChart;
    HorizontalBarChart mBarChart;
    private TextView   tvNomytaskInfo;
    LinearLayout ll_model_line1,ll_model_line2,ll_model_line3,ll_model_line4,ll_model_line5;

    private LinearLayout llMap;
    private ImageView   ivMyTask;
    /**
     * Four title and value views under the pie chart. requestCountByAGCD fills them by index from
     * the returned columns and data.
     */
    private TextView[] pieChartTitles;
    private TextView[] pieChartValues;
    /**
     * Twelve title and value rows for today's counts, built in initUI from the two id arrays
     * below.
     */
    private ArrayList<TextView> tvTodayTitles,tvTodayValues;
    /**
     * Paired by index with todayValueIds. initUI loops over this array's length and indexes both
     * arrays with the same i, so the two arrays must stay the same length.
     */
    private int[]   todayTitleIds = {
        R.id.tv_todaytitle00,
            R.id.tv_todaytitle01,
            R.id.tv_todaytitle02,
            R.id.tv_todaytitle03,
            R.id.tv_todaytitle04,
            R.id.tv_todaytitle05,
            R.id.tv_todaytitle06,
            R.id.tv_todaytitle07,
            R.id.tv_todaytitle08,
            R.id.tv_todaytitle09,
            R.id.tv_todaytitle10,
            R.id.tv_todaytitle11

            };

    private int[]   todayValueIds = {
            R.id.tv_todayValue00,
            R.id.tv_todayValue01,
            R.id.tv_todayValue02,
            R.id.tv_todayValue03,
            R.id.tv_todayValue04,
            R.id.tv_todayValue05,
            R.id.tv_todayValue06,
            R.id.tv_todayValue07,
            R.id.tv_todayValue08,
            R.id.tv_todayValue09,
            R.id.tv_todayValue10,
            R.id.tv_todayValue11

    };


    ImageView imgMap;
    LinearLayout llMytask;
    HashMap <String, String> todayHy;

    /**
     * Extra read from the host activity's launch intent on every resume; a non-empty value makes
     * the back button visible.
     */
    String startmodule;
    /**
     * BaseFragment inflates the layout whose id is returned here.
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_index_hy1;
    }

    /**
     * The title is set before any view work. initUI must run before initData, since initData's
     * callbacks write into views that initUI looks up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initTitlebar("水文监测");
        // When the development-service flag is on, the second call replaces the plain title with
        // the test-marked one.
        if (HydrologyApplication.useDevelopeService){
            initTitlebar("水文监测(测试)");
        }
        initUI();
        initData();
    }


    /**
     * Runs on every resume, so the back button always reflects the host's current intent. Pressing
     * it finishes the whole host activity, not just this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        startmodule = mActivity.getIntent().getStringExtra("startmodule");
        if (!TextUtils.isEmpty(startmodule)){
            btnTitlebarBack.setVisibility(View.VISIBLE);
            btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        }else {
            btnTitlebarBack.setVisibility(View.GONE);
        }
        // The label of the LinearLayout03 tile must agree with onClick. With isOAUi set, that tile
        // opens the message screen and the left title-bar image is hidden. Otherwise the tile
        // opens the equipment screen and the left image is shown, with this fragment as its
        // listener.
        if (isOAUi && textView03!= null){
            textView03.setText("测验消息");
            imgTitlebarLeft.setVisibility(View.GONE);
        }else {
            textView03.setText("测验设备");
            setTitlebarLeftImage(R.drawable.icon_index_mession,this);
        }
    }

    boolean isOAUi = false;

    /**
     * Creates the managers used by the requests and binds every view. It also connects click and
     * refresh listeners, so it runs once, before the first initData.
     */
    private void initUI() {
        manager = new  HydrometryServiceManager();
        hydrometryTaskManager = new HydrometryTaskManager();
        mFlContent = findViewById(R.id.fl_IndexHyFragment_content);
        tvTime = findViewById(R.id.tv_time);
        tvTime1 = findViewById(R.id.tv_time1);
        tvSsbnm = findViewById(R.id.tv_ssbnm);
        tvSsbnm1 = findViewById(R.id.tv_ssbnm1);
        tvObitmnm = findViewById(R.id.tv_obitmnm);
        tvObitmnm1 = findViewById(R.id.tv_obitmnm1);
        llHyLayout = findViewById(R.id.ll_hyLayout);
        llHyLayout1 = findViewById(R.id.ll_hyLayout1);
        tvCount = findViewById(R.id.tv_count);
        // 快速填报
        linearLayout00 = findViewById(R.id.LinearLayout00);
        // 数据填报
        linearLayout01 = findViewById(R.id.LinearLayout01);
        linearLayout02 = findViewById(R.id.LinearLayout02);
        // 测验设备
        linearLayout03 = findViewById(R.id.LinearLayout03);
        // 测验统计
        linearLayout04 = findViewById(R.id.LinearLayout04);
        // 测站信息查询
        linearLayout05 = findViewById(R.id.LinearLayout05);
        linearLayout06 = findViewById(R.id.LinearLayout06);
        linearLayout07 = findViewById(R.id.LinearLayout07);

        linearLayout08 = findViewById(R.id.LinearLayout08);
        linearLayout09 = findViewById(R.id.LinearLayout09);
        textView03      = findViewById(R.id.TextView03);
        // All ten tiles share this fragment as listener, and onClick's switch routes them by id.
        linearLayout00.setOnClickListener(this);
        linearLayout01.setOnClickListener(this);
        linearLayout02.setOnClickListener(this);
        linearLayout03.setOnClickListener(this);
        linearLayout04.setOnClickListener(this);
        linearLayout05.setOnClickListener(this);
        linearLayout06.setOnClickListener(this);
        linearLayout07.setOnClickListener(this);
        linearLayout08.setOnClickListener(this);
        linearLayout09.setOnClickListener(this);

        imgMap = findViewById(R.id.img_map);
        imgMap.setOnClickListener(this);
        llMytask = findViewById(R.id.ll_mytask);
        llMytask.setOnClickListener(this);

        isPullRefresh = false;
        pullToRefreshLayout = findViewById(R.id.PullToRefreshLayout_HyIndex_pullToRefresh);
        pullableScrollView = findViewById(R.id.PullableScrollView_HyIndex_content);
        // Refreshing reissues all six requests. Only the notice callback calls finishRefresh, so
        // the refresh indicator stops when the notice request ends, whatever the others do.
        pullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
               initData();
            }
        });

        hydrometryStatisticsManager = new HydrometryStatisticsManager();
        userManager = new UserManager();
        mPicChart = findViewById(R.id.picChart);
        mBarChart = findViewById(R.id.bar_chart);
        tvNomytaskInfo = findViewById(R.id.tv_nomytask_info);

        ll_model_line1 = findViewById(R.id.ll_model_line1);
        ll_model_line2 = findViewById(R.id.ll_model_line2);
        ll_model_line3 = findViewById(R.id.ll_model_line3);
        ll_model_line4 = findViewById(R.id.ll_model_line4);
        ll_model_line5 = findViewById(R.id.ll_model_line5);

        llMap = findViewById(R.id.ll_map);
        llMap.setOnClickListener(this);

        ivMyTask = findViewById(R.id.iv_myTask);
        ivMyTask.setOnClickListener(this);
        tvTodayTitles = new ArrayList<>();
        tvTodayValues = new ArrayList<>();
        // Title row i and value row i come from the same index, so later code can fill column k of
        // a response into both lists at k.
        for (int i=0;i < todayTitleIds.length; i++){
            TextView tvTodayTitle = findViewById(todayTitleIds[i]);
            tvTodayTitles.add(tvTodayTitle);
            TextView tvTodayValue = findViewById(todayValueIds[i]);
            tvTodayValues.add(tvTodayValue);
        }

        TextView tvPieChartTitle00 = findViewById(R.id.tv_PieChart_title00);
        TextView tvPieChartTitle01 = findViewById(R.id.tv_PieChart_title01);
        TextView tvPieChartTitle02 = findViewById(R.id.tv_PieChart_title02);
        TextView tvPieChartTitle03 = findViewById(R.id.tv_PieChart_title03);

        TextView tvPieChartValue00 = findViewById(R.id.tv_PieChart_value00);
        TextView tvPieChartValue01 = findViewById(R.id.tv_PieChart_value01);
        TextView tvPieChartValue02 = findViewById(R.id.tv_PieChart_value02);
        TextView tvPieChartValue03 = findViewById(R.id.tv_PieChart_value03);

        // Positions 0 to 3 match the order of the columns and data returned by requestCountByAGCD.
        pieChartTitles = new TextView[]{tvPieChartTitle00,tvPieChartTitle01,tvPieChartTitle02,tvPieChartTitle03};
        pieChartValues = new TextView[]{tvPieChartValue00,tvPieChartValue01,tvPieChartValue02,tvPieChartValue03};
        tHyCountDate = findViewById(R.id.tv_hy_count_date);

        tvWRZ = findViewById(R.id.tv_wrz);
        tvWRQ = findViewById(R.id.tv_wrq);

    }

    /**
     * Each case opens one screen. getActivity() and mActivity refer to the same host here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout00:
                // 快速入口
                Intent fastIntent = new Intent(getActivity(), HydrometryFastEntryActivity.class);
                startActivity(fastIntent);
                break;
            case R.id.LinearLayout01:
                // 数据填报
                Intent dataIntent = new Intent(getActivity(), HydrometrySSBIndexActivity.class);
                startActivity(dataIntent);
                break;

            case R.id.LinearLayout06:
                Intent oIntent = new Intent(mActivity, OfflineWaterBenchmarkActivity.class);
                startActivity(oIntent);
                break;

            case R.id.LinearLayout04:
                // 测验统计
                Intent countDataIntent = new Intent(getActivity(), HydrometryStatisticsActivity.class);
                startActivity(countDataIntent);
                break;
            case R.id.LinearLayout05:
                // 测站信息查询
                Intent stationInfoIntent = new Intent(mActivity, HydrometryStationActivity.class);
                // The station screen receives type 1 as an extra.
                stationInfoIntent.putExtra("type", 1);
                startActivity(stationInfoIntent);
                break;
            case R.id.LinearLayout02:
                Intent repairIntent = new Intent(getActivity(), InspectionIndexActivity.class);
                startActivity(repairIntent);
                break;
            case R.id.LinearLayout03:
                // 测验设备
                if (isOAUi){
                    Intent intent = new Intent(mActivity, HydrometryTaskMessageActivity.class);
                    startActivity(intent);
                }else {
                    Intent equipmentIntent = new Intent(mActivity, EquipmentIndexActivity.class);
                    startActivity(equipmentIntent);
                }
                break;
            case R.id.LinearLayout08:
                // 仪器检测
                Intent deviceCheckIntent = new Intent(getActivity(), EquipmentInspectionHomeActivity.class);
                startActivity(deviceCheckIntent);
                break;
            case R.id.LinearLayout07:
                // Opens the same screen as LinearLayout01, adding the isEM extra set to "1".
                Intent pipelineIntent = new Intent(getActivity(), HydrometrySSBIndexActivity.class);
                pipelineIntent.putExtra("isEM","1");
                startActivity(pipelineIntent);
                break;
            case R.id.LinearLayout09:
                Intent intent = new Intent(mActivity, StationInfoListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mytask:
                // 我的任务
                Intent myTaskIntent = new Intent(getActivity(), HydrometryTaskMimeActivity.class);
                startActivity(myTaskIntent);
                break;
            // The map image and the map row both open the map screen.
            case R.id.img_map:
            case R.id.ll_map:
                // 流域地图
                Intent mapIntent = new Intent(mActivity, WatershedMapActivity.class);
                startActivity(mapIntent);
                break;
        }

        // The title-bar image has no case in the switch, so it is matched here by reference after
        // the switch.
        if (v == imgTitlebarLeft){
            Intent intent = new Intent(getActivity(), HydrometryTaskMessageActivity.class);
            startActivity(intent);
        }
    }


    /**
     * The lists are recreated so that a refresh does not append this load's notices to the last
     * load's. The six requests are then started back to back without waiting, and each callback
     * updates only its own part of the screen.
     */
    private void initData() {
        imageUrlList = new ArrayList<>();
        urlList = new ArrayList<>();
        titleList = new ArrayList<>();
        noticeID = new ArrayList<>();
        getNotices();
        getStationTasks();
        requestCountMeanoByAGCD();
        requestCountByAGCD();
        countMEANOByAgcd();
        queryWRZQ();
    }
    /**
     * 添加广告条
     */
    private void addBanner(List<String> imageUrlList, List<String> urlList, List<String> titleList) {
        // Builds one Banner view from the images and titles. The click handler uses the tapped
        // position to index urlList and titleList, which relies on all three lists being filled in
        // step by getNotices.
        Banner rollHeaderView = new Banner(mActivity);
        rollHeaderView.setImgUrlData(imageUrlList, titleList);
        rollHeaderView.setNewTitleVisible(false);
        rollHeaderView.setOnHeaderViewClickListener(new Banner.HeaderViewClickListener() {
            @Override
            public void HeaderViewClick(int position) {
                String url = urlList.get(position);
                String title = titleList.get(position);
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);

                // The id is taken from between the last '_' and the last '.'. For "news_123.html",
                // index1 is 4, index2 is 8 and the id is "123". Without a '_', index1 is -1 and
                // the substring starts at 0, so "page.html" yields "page", which fails to parse.
                // If the last '.' comes before the last '_', substring throws, and the catch below
                // absorbs it too.
                int index1 = url.lastIndexOf("_");
                int index2 = url.lastIndexOf(".");
                // 仅当 id 为数字时才传递
                try {
                    String id = url.substring(index1 + 1, index2);
                    // The id is sent only if it parses as an integer. Otherwise (or when there is
                    // no id between the two marks) the detail page gets just the url, type and title.
                    Integer.valueOf(id);
                    intent.putExtra("id", id);
                } catch (Exception e) {
                }

                // These three extras are sent whether or not an id was found.
                intent.putExtra("url", url);
                intent.putExtra("type", 1);
                intent.putExtra("title", title);
                mActivity.startActivity(intent);
            }
        });
        // Each successful notice load adds another Banner view to the content frame.
        mFlContent.addView(rollHeaderView);
    }

    /**
     * On success the refresh is marked finished and each notice contributes its icon, URL and
     * title at the same index. On failure finishRefresh(false) marks the refresh as failed and no
     * banner is added.
     */
    private void getNotices() {
        manager.getNotices(new ViewCallBack() {
            @Override
            public void onSuccess() {
                pullToRefreshLayout.finishRefresh();
                List<HydrometryNoticeModel> hydrometryNoticeList = manager.hydrometryNoticeList;
                int size = hydrometryNoticeList.size();
                for (int i = 0; i < size; i++) {
                    HydrometryNoticeModel hydrometryNoticeModel = hydrometryNoticeList.get(i);
                    String ICo = hydrometryNoticeModel.getICO();
                    String Title = hydrometryNoticeModel.getTITLE();
                    String Url = hydrometryNoticeModel.getURL();
                    imageUrlList.add(ICo);
                    urlList.add(Url);
                    titleList.add(Title);
                }
                addBanner(imageUrlList, urlList, titleList);
            }

            @Override
            public void onFailure(String errorMsg) {
                pullToRefreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Shows a progress indicator and requests the user's pending tasks. The first two tasks are
     * previewed and the total is shown as "(n)". Both preview rows are hidden first, so a reload
     * that returns fewer tasks does not leave earlier rows showing.
     */
    private void getStationTasks() {
        progressShow("加载中", true);
        hydrometryTaskManager.getUserTasksTodo(new ViewCallBack() {
            @Override
            public void onSuccess() {
                llHyLayout.setVisibility(View.GONE);
                llHyLayout1.setVisibility(View.GONE);
                List<StationTaskModel> stationTaskList = hydrometryTaskManager.stationTaskList;
                // A null list counts as zero tasks and takes the empty branch.
                int size = stationTaskList == null ? 0 : stationTaskList.size();
                if (stationTaskList != null && size >0) {
                    tvNomytaskInfo.setVisibility(View.GONE);
                    tvCount.setText("(" + size + ")");
                    llHyLayout.setVisibility(View.VISIBLE);
                    StationTaskModel stationTaskModel = stationTaskList.get(0);
                    String CTTM = stationTaskModel.getCttm();
                    // Times longer than 16 characters are cut to their first 16. A value shaped
                    // yyyy-MM-dd HH:mm:ss keeps yyyy-MM-dd HH:mm. Shorter values are shown whole,
                    // and empty ones show " - ".
                    if (!TextUtils.isEmpty(CTTM) && CTTM.length() > 16) {
                        String time = CTTM.substring(0, 16);
                        tvTime.setText(time);
                    } else {
                        tvTime.setText(TextUtils.isEmpty(CTTM) ? " - " : CTTM);
                    }
                    String SSBNM = stationTaskModel.getSsbnm();
                    tvSsbnm.setText(TextUtils.isEmpty(SSBNM) ? " - " : SSBNM);
                    String OBITMNM = stationTaskModel.getObitmnm();
                    // The suffix is added only to a non-empty item name; an empty one shows " - ".
                    tvObitmnm.setText(TextUtils.isEmpty(OBITMNM) ? " - " : OBITMNM + "测验");

                    // Only a second task gets its own row. Any further tasks appear only in the
                    // count.
                    if (size > 1) { // 有二个任务
                        llHyLayout1.setVisibility(View.VISIBLE);
                        StationTaskModel stationTaskModel1 = stationTaskList.get(1);
                        String CTTM1 = stationTaskModel1.getCttm();
                        if (!TextUtils.isEmpty(CTTM1) && CTTM1.length() > 16) {
                            String time = CTTM1.substring(0, 16);
                            tvTime1.setText(time);
                        } else {
                            tvTime1.setText(TextUtils.isEmpty(CTTM1) ? " - " : CTTM1);
                        }
                        String SSBNM1 = stationTaskModel1.getSsbnm();
                        tvSsbnm1.setText(TextUtils.isEmpty(SSBNM1) ? " - " : SSBNM1);
                        String OBITMNM1 = stationTaskModel1.getObitmnm();
                        tvObitmnm1.setText(TextUtils.isEmpty(OBITMNM1) ? " - " : OBITMNM1 + "测验");
                    }
                } else {
                    tvNomytaskInfo.setVisibility(View.VISIBLE);
                    tvCount.setText("");
                }
                progressHide();

            }

            @Override
            public void onFailure(String errorMsg) {
                llHyLayout.setVisibility(View.GONE);
                llHyLayout1.setVisibility(View.GONE);
                // This failure message is treated as an empty task list. Other failures leave the
                // no-task message and the count as they were.
                if ("数据为空".equals(errorMsg)){
                    tvNomytaskInfo.setVisibility(View.VISIBLE);
                    tvCount.setText("");
                }
                progressHide();
                // Either of these texts in the failure message opens the re-login dialog.
                if (errorMsg.contains("登陆已失效") || errorMsg.contains("禁止匿名访问")){
                    showLoginDialog();
                }

            }
        });

    }

    /**
     * A non-cancellable dialog with a single right button. Pressing it clears the stored user,
     * opens the login screen and finishes the host activity, so the user cannot back out into the
     * stale session.
     */
    private void showLoginDialog() {
        final YCDialog dialog = new YCDialog(getActivity());
        dialog.setTitleAndMessage(null,"登录已经失效，请重新登录。");
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        dialog.setCancelable(false);
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.clear();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Today's counts. The end time is taken while the calendar still holds the current hour, with
     * minutes and seconds zeroed, and only afterwards is HOUR_OF_DAY set to 0 for the start.
     * Reversing these steps would make both bounds fall at midnight.
     */
    private void requestCountMeanoByAGCD() {
        todayHy = new HashMap <>();
        // 统计区间：当天0时至当前整点后一小时
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date dateEnd = DateTimeUtil.getNextHour(c.getTime()); // 时间往前加一小时
        c.set(Calendar.HOUR_OF_DAY, 0);//把时间设置为当天0时
        Date dateStart = c.getTime();
        hydrometryStatisticsManager.requestCountMeanoByAGCD(GDSStcd, DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateStart), DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateEnd), new ViewCallBack() {
            @Override
            public void onSuccess() {
                try{
                    // Only the first row whose AGCD equals CJWStcd is shown, and return stops the
                    // scan there. Any exception while filling is caught and printed, leaving the
                    // rows written so far.
                    List<HydrometryStatisticsModel2> hyCountDtaList = hydrometryStatisticsManager.hydrometryStatisticsModels2;
                    if(hyCountDtaList!= null && hyCountDtaList.size() > 0){
                        List<String>  columNs = hydrometryStatisticsManager.COLUMNs;
                        for (int i=0;i<hyCountDtaList.size();i++){
                            HydrometryStatisticsModel2  hydrometryStatisticsModel2 = hyCountDtaList.get(i);
                            String agcd = hydrometryStatisticsModel2.getAGCD();

                            if (CJWStcd.equals(agcd)){
                                if (columNs!= null && columNs.size() >0){
                                    for (int k=0;k<columNs.size();k++){
                                        // Each column first gets its title and a "-" placeholder,
                                        // so a matching row without data still shows dashes. Data
                                        // values then overwrite the placeholders by the same
                                        // index.
                                        tvTodayTitles.get(k).setText(columNs.get(k));
                                        tvTodayValues.get(k).setText("-");
                                    }

                                    Integer[] data = hydrometryStatisticsModel2.getDATA();
                                    if (data != null && data.length > 0){
                                        for (int k=0;k<columNs.size();k++){
                                            tvTodayValues.get(k).setText(String.valueOf(data[k]));
                                        }
                                    }

                                }


                                return;

                            }

                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure only hides the progress indicator; the grid keeps whatever it showed
                // before.
                progressHide();
            }
        });


    }
    /**
     * Fills the pie chart. Column names become the titles by index. Then the first row matching
     * CJWStcd passes its data to setPicChart and writes each value beneath.
     */
    private void requestCountByAGCD() {

        hydrometryStatisticsManager.requestCountByAGCD(GDSStcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                try{
                    List<String>  columNs = hydrometryStatisticsManager.COLUMNs;
                    if (columNs != null && columNs.size() > 0){

                        for (int i=0;i<columNs.size();i++){
                            pieChartTitles[i].setText(columNs.get(i));
                        }
                    }

                    List<HydrometryStatisticsModel2> hydrometryStatisticsModels2 = hydrometryStatisticsManager.hydrometryStatisticsModels2;
                    if (hydrometryStatisticsModels2!= null){
                        for (HydrometryStatisticsModel2 hydrometryStatisticsModel2 : hydrometryStatisticsModels2) {
                            // A null AGCD becomes "" so that the equals check below cannot fail on
                            // null.
                            String AGCD = YCTool.isStringNull(hydrometryStatisticsModel2.getAGCD())?"":hydrometryStatisticsModel2.getAGCD();
                            if (AGCD.equals(CJWStcd)){
                                Integer[] data = hydrometryStatisticsModel2.getDATA();
                                if (data != null && data.length > 0){
                                    setPicChart(data);
                                    for (int i=0;i<data.length;i++){
                                        pieChartValues[i].setText(String.valueOf(data[i]));
                                    }
                                }
                                return;
                            }
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });


    }

    /**
     * Year-to-date bar chart. The end is computed as in requestCountMeanoByAGCD; the calendar is
     * then moved to January 1 at hour 0 of the same year for the start.
     */
    private void countMEANOByAgcd() {
        hydrometryManager = new HydrometryStatisticsManager();
        // 统计区间：本年1月1日0时至当前整点后一小时
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date dateEnd = DateTimeUtil.getNextHour(c.getTime()); // 时间往前加一小时

        c.set(Calendar.MONTH, Calendar.JANUARY);//设置为1月
        c.set(Calendar.DATE, 1);//设置为1号,当前日期即为本年第一天
        c.set(Calendar.HOUR_OF_DAY, 0);//把时间设置为0时
        Date dateStart = c.getTime();
        // Kept final so the callback can build the date label from the same strings that were
        // sent.
        final String dateStartString = DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateStart);
        final String dateEndString = DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateEnd);

        hydrometryManager.requestCountMeanoByAGCD(GDSStcd, dateStartString, dateEndString, new ViewCallBack() {
            @Override
            public void onSuccess() {

                try{
                    // The label uses the first 10 characters of each bound, the yyyy-MM-dd part,
                    // joined by "~".
                    tHyCountDate.setText(dateStartString.substring(0,10) + "~" +dateEndString.substring(0,10));

                    List<HydrometryStatisticsModel2> hyCountDtaList = hydrometryManager.hydrometryStatisticsModels2;
                    if(hyCountDtaList!= null && hyCountDtaList.size() > 0){
                        List<String>  columNs = hydrometryManager.COLUMNs;
                        for (int i=0;i<hyCountDtaList.size();i++){
                            HydrometryStatisticsModel2  hydrometryStatisticsModel2 = hyCountDtaList.get(i);
                            String agcd = hydrometryStatisticsModel2.getAGCD();

                            if (CJWStcd.equals(agcd)){
                                if (columNs!= null && columNs.size() >0){
                                    ArrayList<BarEntry> yValues = new ArrayList<>();
                                    Integer[] data = hydrometryStatisticsModel2.getDATA();

                                    if (data != null && data.length > 0){
                                        // Entries are built in reverse: entry k takes
                                        // data[length-1-k]. For data {5, 8, 2} the entries are
                                        // (0,2), (1,8) and (2,5). The column list is passed to
                                        // setBarChart unchanged.
                                        for (int k=0;k<data.length;k++){
                                            yValues.add(new BarEntry(k, data[data.length-1-k]));
                                        }
                                    }
                                    setBarChart(yValues,columNs);
                                }


                                return;

                            }

                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });

    }

    /**
     * Uses its own manager and reads two models from it after success. Each model fills one text
     * view, highlighting the keyword "水位" (water level) or "流量" (flow). Failure is ignored, so
     * both views keep their earlier text.
     */
    private void queryWRZQ() {

        final IndexHyServiceManager  manager = new IndexHyServiceManager();
        manager.queryWRZQ(new ViewCallBack() {
            @Override
            public void onSuccess() {

                try{
                    IndexHyWRModel zeobrc1 = manager.zeobrc1;
                    IndexHyWRModel zeobrc2 = manager.zeobrc2;

                    fillUIwr(zeobrc1,tvWRZ, "水位");
                    fillUIwr(zeobrc2,tvWRQ, "流量");

                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Fills a view only when the model is present. With a non-empty stnm and non-empty resultText,
     * "${stnm}" is replaced by the name and highlighted. With an empty stnm, resultText is shown
     * as is. With a non-empty stnm but empty resultText, the view is left unchanged.
     */
    private void fillUIwr(IndexHyWRModel model, TextView tv, String keyword) {
        if (model!= null){


            String resultText = model.resultText;
            String stnm = model.stnm;

            if (!TextUtils.isEmpty(stnm)){
                if (!TextUtils.isEmpty(resultText)) {
                    // 将 ${stnm} 替换为站名，并高亮站名与关键字
                    int index11 = resultText.indexOf("$");
                    resultText = resultText.replace("${stnm}", stnm);
                    int index12 = resultText.indexOf(keyword);
                    SpannableString spannableString = new SpannableString(resultText);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_blue)), index11, stnm.length() + index11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), index11, stnm.length() + index11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The keyword span is two characters long, the length of both keywords passed
                    // by queryWRZQ. If the text has no '$' or lacks the keyword, a start of -1
                    // makes setSpan throw, and queryWRZQ's catch absorbs it.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_blue)), index12, index12 + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    tv.setText(spannableString);
                }
            }else {
                tv.setText(resultText);
            }
        }

    }

    /**
     * Four colours for the pie, passed in this order with the data to PicCharManager.
     */
    private void setPicChart(Integer[] data) {
       ArrayList<Integer>   colors = new ArrayList<>();
       colors.add(getResources().getColor(R.color.blue));
       colors.add(getResources().getColor(R.color.theme_blue));
       colors.add(getResources().getColor(R.color.theme_green));
       colors.add(getResources().getColor(R.color.theme_red));

       PicCharManager picCharManager = new PicCharManager();
       picCharManager.loadPieData(mPicChart,colors,data);

    }

    /**
     * Eleven colours, with theme_orange listed twice, passed with the reversed entries and column
     * labels to MpBarIndexManger.
     */
    private void setBarChart( ArrayList<BarEntry> yValues,List<String> columNs) {

        ArrayList<Integer>   colors = new ArrayList<>();

        colors.add(getResources().getColor(R.color.index_bar1));
        colors.add(getResources().getColor(R.color.index_bar2));
        colors.add(getResources().getColor(R.color.theme_green));
        colors.add(getResources().getColor(R.color.theme_red));
        colors.add(getResources().getColor(R.color.theme_orange));
        colors.add(getResources().getColor(R.color.theme_yellow));
        colors.add(getResources().getColor(R.color.theme_gray_background));
        colors.add(getResources().getColor(R.color.pickerview_timebtn_nor));
        colors.add(getResources().getColor(R.color.theme_orange));
        colors.add(getResources().getColor(R.color.pink));
        colors.add(getResources().getColor(R.color.fuchsia));

        MpBarIndexManger mpBarIndexManger = new MpBarIndexManger();
        mpBarIndexManger.loadBarData(mBarChart,colors,yValues,columNs);


    }

}
