/*
 * Builds a flood-situation summary screen from one server response. The screen shows rainfall
 * station counts, a per-level rainfall table, the station with the most rainfall, three river
 * station tables and one reservoir station table. On creation it sets a default time range, binds
 * the views and asks FloodPageManager for the initial summary. Every later load goes through
 * requestFloodGeneralByStartEnd with dateStart and dateEnd: the refresh row, a pull-down, the
 * retry dialog or a range chosen in the DoubleTimePickerView. Each successful load ends in fillUI,
 * which reads pageManager.pageModel, rebuilds the tables and copies the server's reported range
 * back into dateStart and dateEnd. Tapping a rainfall level, a table row or the top rainfall
 * station opens another activity and passes it that same range.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AllStationActivity;
import android.app.Activity;
import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Activity.StationPrecipitationChartActivity;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.FloodPageManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.Flood.FloodPageModel;
import com.dalbevex.cjsw.Model.Flood.FloodPrecipitationLevelCountModel;
import com.dalbevex.cjsw.Model.Flood.FloodStationModel;
import com.dalbevex.cjsw.Model.PrecipitationLevelModel;
import com.dalbevex.cjsw.Model.RainStationListModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The fragment is its own click, time-picker and pull-to-refresh listener. The refresh row, a
 * valid picker choice and a pull-down all end in requestData, so every reload uses the shared
 * dateStart and dateEnd fields.
 */
public class FloodFragment extends BaseFragment implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Used only by onDoubleTimeSelect to label the time buttons after a pick. Labels set by fillUI
     * come instead from the response strings with their last three characters cut.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm";
    FloodPageManager pageManager;
    StationManager sm;
    FloodPageModel pageModel;
    private Activity mActivity;
    TextView tvRainStationCount;        // 降雨信息->降雨站点总数

    TextView tvRainingStationCount;     // 降雨信息->降雨站点雨中总数

    LinearLayout llPrecipitationForm;   // 降雨信息->雨情表格布局
    List<PrecipitationLevelFormItem> listPrecipitationFormItem;     // 雨情表格每列数据集合
    TextView tvRainMaxStationName;      // 降雨信息->最大降雨站点名称
    TextView tvRainMaxStationCode;      // 降雨信息->最大降雨站点编码
    TextView tvRainMaxStationPrecipitation; // 降雨信息->最大降雨站点降雨量

    TextView tvRiverStationCount;               // 河道实时洪水—>河道监测站点数
    TextView tvRiverStationHighestCount;        // 河道实时洪水—>最高水位站点数
    View vRiverStationHighestForm;             // 河道实时洪水—>最高水位站点表格
    LinearLayout llRiverStationHighestForm;   // 河道实时洪水—>最高水位站点表格布局
    List<RiverStationItem> listRiverStationHighestFormItem;   // 河道实时洪水->最高水位站点表格每列数据集合
    Button btnRiverStationHighestExpand;        // 河道实时洪水->最高水位站点展开全部

    TextView tvRiverStationWarningCount;        // 河道实时洪水->超警戒水位站点数
    View vRiverStationWarningForm;             // 河道实时洪水->超警戒水位站点表格
    LinearLayout llRiverStationWarningForm;   // 河道实时洪水->超警戒水位站点表格布局
    List<RiverStationItem> listRiverStationWarningFormItem;   // 河道实时洪水->超警戒水位站点表格每列数据集合
    Button btnRiverStationWarningExpand;        // 河道实时洪水->超警戒水位站点展开全部

    TextView tvRiverStationGuaranteeCount;      // 河道实时洪水->超保证水位站点数
    View vRiverStationGuaranteeForm;            // 河道实时洪水->超保证水位站点表格
    LinearLayout llRiverStationGuaranteeForm;   // 河道实时洪水->超保证水位站点表格布局
    List<RiverStationItem> listRiverStationGuaranteeFormItem;   // 河道实时洪水->超保证水位站点表格每列数据集合
    Button btnRiverStationGuaranteeExpand;

    TextView tvReservoirStationCount;           // 水库实时洪水->水库监测站数
    TextView tvReservoirStationControlCount;    // 水库实时洪水->汛限水位以上站
    View vReservoirStationControlForm;          // 水库实时洪水->汛限水位以上站表格
    LinearLayout llReservoirStationControlForm; // 水库实时洪水->汛限水位以上站表格布局
    List<ReservoirStationItem> listReservoirStationControlFormItem; // 水库实时洪水->汛限水位以上站表格每列数据集合
    Button btnReservoirStationControlExpand;

    TextView tvRainStationTotalCount;           // 已计数降雨站总数
    TextView tvCountTime;
    Button btnTimeStart;
    Button btnTimeEnd;
    Button btnRecount;

    /**
     * Cut-off shared by the four add*Item methods, the expand buttons' visibility test and
     * formExpand. Row indexes 0 to 4 start visible and index 5 onward start hidden. Changing this
     * value changes all of them together.
     */
    int displayFormItemNum = 5;     // 表格默认显示条目个数
    Integer gid = null;

    DoubleTimePickerView timePickerView;//时光机
    /**
     * The current query range. initTime sets the defaults, a successful fillUI replaces them with
     * the server's values, and a valid picker choice replaces them again. Every request and every
     * activity opened from this screen receives both values.
     */
    Date dateStart;//左开始时间
    Date dateEnd;//右结束时间

    String strDateStart;//时光机begin
    String strDateEnd;//时光机end

    String yRainMaxStnm;  // 降雨信息->最大降雨站名称
    String yRainMaxStcd;          // 降雨信息->最大降雨站编码

    LinearLayout llRefresh;
    PullToRefreshLayout pullToRefreshLayout;
    PullableScrollView pullableScrollView;
    /**
     * True only between onRefresh and the next response. This lets stopPullRefresh end the
     * pull-down animation only for requests that the gesture started, not for button or initial
     * loads.
     */
    boolean isPullRefresh = false;

    /**
     * Set to true at the end of a fillUI that gets through the whole page, and never set back to
     * false here. Until it is true, rainfall-level taps do nothing and the retry dialog repeats
     * the initial request instead of a ranged one.
     */
    boolean isLoadedData = false;

    @Override
    protected int setContentView() {
        return R.layout.fragment_flood;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //实例化manager
        pageManager = new FloodPageManager();
        sm = new StationManager();
        mActivity = getActivity();
        initTitlebar("汛情摘要");
        initTime();
        initUI();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        tvTitlebarTitle.setText("汛情摘要");
        // Reads the "startmodule" extra from the host activity's intent. When it is non-empty, the
        // title bar back button is shown and finishes that activity. Otherwise the button is
        // hidden. This runs on every resume, so the visibility follows the current intent.
        String startmodule = mActivity.getIntent().getStringExtra("startmodule");
        if (!TextUtils.isEmpty(startmodule)){
            btnTitlebarBack.setVisibility(View.VISIBLE);
            btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        }else{
            btnTitlebarBack.setVisibility(View.GONE);
        }
    }

    //当按钮物理返回父类
    @Override
    public boolean onBackPressed() {
        // Returns true only when it dismissed an open time picker. In every other case it returns
        // false and leaves the back press to the caller.
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
            return true;
        }
        return false;
    }


    //初始化UI
    private void initUI() {
        // A single picker instance is created here and reused. Before each show, onClick loads it
        // with the current range, and its result comes back through onDoubleTimeSelect.
        timePickerView = new DoubleTimePickerView(getActivity(), TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        // 刷新
        llRefresh = (LinearLayout) findViewById(R.id.LinearLayout_FloodFragment_refresh);
        // Tapping this row calls requestData with the current range. Pull-to-refresh does the
        // same, but only a pull-down sets isPullRefresh.
        llRefresh.setOnClickListener(this);

        // 时光机 开始
        btnTimeStart = (Button) findViewById(R.id.Button_FloodFragment_timeStart);
        btnTimeStart.setOnClickListener(this);

        // 时光机 结束
        btnTimeEnd = (Button) findViewById(R.id.Button_FloodFragment_timeEnd);
        btnTimeEnd.setOnClickListener(this);

        // 降雨总站点
        tvRainStationCount = (TextView) findViewById(R.id.TextView_FloodFragment_rainStationCount);

        // 降雨中站点
        tvRainingStationCount = (TextView) findViewById(R.id.TextView_FloodFragment_rainingStationCount);

        // 降雨表格
        llPrecipitationForm = (LinearLayout) findViewById(R.id.LinearLayout_FloodFragment_precipitationLevelForm);
        // 暴雨站点名 点击跳转双line图
        tvRainMaxStationName = (TextView) findViewById(R.id.TextView_FloodFragment_rainMaxStationName);
        // 暴雨站点ID 点击跳转双line图
        tvRainMaxStationCode = (TextView) findViewById(R.id.TextView_FloodFragment_rainMaxStationCode);
        // 暴雨站点降雨量
        tvRainMaxStationPrecipitation = (TextView) findViewById(R.id.TextView_FloodFragment_rainMaxStationPrecipitation);
        // 河道站点总数
        tvRiverStationCount = (TextView) findViewById(R.id.TextView_FloodFragment_riverStationCount);
        // 河道站点最高 总数
        tvRiverStationHighestCount = (TextView) findViewById(R.id.TextView_FloodFragment_riverStationHighestCount);
        // 河道站点最高 表格
        vRiverStationHighestForm = findViewById(R.id.View_FloodFragment_riverStationHighestForm);
        llRiverStationHighestForm = (LinearLayout) vRiverStationHighestForm.findViewById(R.id.LinearLayout_FloodRiverStation_form);
        btnRiverStationHighestExpand = (Button) vRiverStationHighestForm.findViewById(R.id.Button_FloodRiverStation_expand);

        // 河道站点超警 总数
        tvRiverStationWarningCount = (TextView) findViewById(R.id.TextView_FloodFragment_riverStationWarningCount);
        // 河道站点超警 表格
        vRiverStationWarningForm = findViewById(R.id.View_FloodFragment_riverStationWarningForm);
        llRiverStationWarningForm = (LinearLayout) vRiverStationWarningForm.findViewById(R.id.LinearLayout_FloodRiverStation_form);
        btnRiverStationWarningExpand = (Button) vRiverStationWarningForm.findViewById(R.id.Button_FloodRiverStation_expand);

        // 河道站点超保证 总数
        tvRiverStationGuaranteeCount = (TextView) findViewById(R.id.TextView_FloodFragment_riverStationGuaranteeCount);
        // 河道站点超保证 表格
        vRiverStationGuaranteeForm = findViewById(R.id.View_FloodFragment_riverStationGuaranteeForm);
        llRiverStationGuaranteeForm = (LinearLayout) vRiverStationGuaranteeForm.findViewById(R.id.LinearLayout_FloodRiverStation_form);
        btnRiverStationGuaranteeExpand = (Button) vRiverStationGuaranteeForm.findViewById(R.id.Button_FloodRiverStation_expand);

        // 水库站点总数
        tvReservoirStationCount = (TextView) findViewById(R.id.TextView_FloodFragment_reservoirStationCount);
        // 水库站点汛限上 总数
        tvReservoirStationControlCount = (TextView) findViewById(R.id.TextView_FloodFragment_reservoirStationControlCount);
        // 水库站点汛限上 表格
        vReservoirStationControlForm = findViewById(R.id.View_FloodFragment_reservoirStationControlForm);
        llReservoirStationControlForm = (LinearLayout) vReservoirStationControlForm.findViewById(R.id.LinearLayout_FloodReservoirStation_form);
        btnReservoirStationControlExpand = (Button) vReservoirStationControlForm.findViewById(R.id.Button_FloodReservoirStation_expand);

        tvRainStationTotalCount = (TextView) findViewById(R.id.TextView_FloodFragment_rainStationTotalCount);

        tvCountTime = (TextView) findViewById(R.id.TextView_FloodFragment_countTime);

        btnRecount = (Button) findViewById(R.id.Button_FloodFragment_recount);
        btnRecount.setOnClickListener(this);

        //下拉刷新 上拉功能关闭
        isPullRefresh = false;
        // 下拉刷新控件
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_FloodFragment_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_FloodFragment_content);
        // Pulling up is disabled, which is why onLoadMore is left empty. Only the pull-down path
        // through onRefresh can start a request.
        pullableScrollView.setCanUp(false);

    }

    // 初始化数据
    private void initData() {
        // The first load asks the manager for its default summary without passing dates, behind a
        // progress dialog. Both callbacks hide the dialog first. Success then renders through
        // fillUI, and failure shows the error text as a toast.
        progressShow("加载中", true);
        pageManager.requestFloodGeneralForInit(new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                stopPullRefresh(0);
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });

    }

    // 按开始结束时间刷新数据
    private void requestData() {
        // Sends the current dateStart and dateEnd with no progress dialog. Success passes 0 and
        // failure passes 1 to stopPullRefresh, which acts only when a pull-down started the
        // request. Success then re-renders the page with fillUI.
        pageManager.requestFloodGeneralByStartEnd(dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Shown by fillUI when the manager has no page model, offering a retry. The retry path depends
     * on isLoadedData, so a screen that has never rendered repeats the undated initial request.
     */
    private void showAccountDialog() {
        final YCDialog dialog = new YCDialog(getActivity());
        dialog.setTitleAndMessage(null, "请求汛情摘要数据失败，是否重新请求？");
        dialog.setRightButtonText("重新请求");
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLoadedData){
                    // The picker argument is null because onDoubleTimeSelect never reads it. Going
                    // through that method re-checks that start is not after end, rewrites both
                    // button labels and then calls requestData.
                    onDoubleTimeSelect(null,dateStart,dateEnd);
                }else{
                    initData();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void fillUI() {
        // Reads the model the manager holds after its callback fired. When the model is null,
        // nothing on screen changes apart from a toast and the retry dialog.
        pageModel = pageManager.pageModel;
        if (pageModel == null) {
            makeToast("汛情摘要暂无新数据");
            showAccountDialog();
        } else {
            // gid
            gid = pageModel.getGid();
            // 降雨总计数
            Integer yTotalCount = pageModel.getaCount();
            // Each count is written only when non-null, so a missing value leaves the previous
            // text in place rather than clearing it.
            if (yTotalCount != null) {
                tvRainStationTotalCount.setText("" + yTotalCount);
            }
            // 降雨站点数
            Integer yCount = pageModel.getyCount();
            if (yCount != null) {
                tvRainStationCount.setText("" + yCount);
            }

            // 雨中站点数
            Integer yRainCount = pageModel.getyRainCount();
            if (yRainCount != null) {
                tvRainingStationCount.setText("" + yRainCount);
            }

            // 降雨表格
            llPrecipitationForm.removeAllViews();
            // The rainfall table is rebuilt from the application-wide level list on every render,
            // so each level's row starts at "0". Levels missing from the response keep that zero.
            listPrecipitationFormItem = new ArrayList<>();
            for (PrecipitationLevelModel precipitationLevelModel : HydrologyApplication.precipitationLevel) {
                addPrecipitationFormItem(precipitationLevelModel);
            }
            // 加载各类降雨表格计数
            List<FloodPrecipitationLevelCountModel> precipitationLevelCounts = pageModel.getRs();
            // When the per-level counts are missing, everything after this point is skipped. The
            // top station, the river and reservoir tables, the times, dateStart, dateEnd and
            // isLoadedData all keep their previous state.
            if (precipitationLevelCounts == null) {
                makeToast("雨情统计数据加载失败");
            } else {
                for (FloodPrecipitationLevelCountModel floodPrecipitationLevelCount : precipitationLevelCounts) {
                    // 降雨级别ID
                    Integer sid = floodPrecipitationLevelCount.getSid();
                    if (sid != null) {
                        for (PrecipitationLevelFormItem precipitationLevelFormItem : listPrecipitationFormItem) {
                            // 查找ID相同的降雨级别
                            Integer levelSid = precipitationLevelFormItem.precipitationLevelModel.getSid();
                            if (levelSid != null) {
                                // Each response entry is compared against every table row by sid.
                                // A null number is shown as 0. If two entries carry the same sid,
                                // the later one overwrites the row.
                                if (sid.intValue() == levelSid.intValue()) {
                                    // 获取降雨站点数
                                    int i = floodPrecipitationLevelCount.getNumber() != null ? floodPrecipitationLevelCount.getNumber() : 0;
                                    // 设置站点数
                                    precipitationLevelFormItem.tvCount.setText(i + "");
                                }
                            }
                        }
                    }
                }
                // The name and code fields keep the values from the last response and are read
                // later by onClick for the chart activity. Each label is updated only when
                // YCTool.isStringNull is false for it.
                yRainMaxStnm = pageModel.getyRainMaxStnm();
                if (!YCTool.isStringNull(yRainMaxStnm)) {
                    tvRainMaxStationName.setText(yRainMaxStnm);
                }
                // The click listeners are attached whether or not a name or code arrived, and
                // onClick sends whatever yRainMaxStnm and yRainMaxStcd hold.
                tvRainMaxStationName.setClickable(true);
                tvRainMaxStationName.setOnClickListener(this);

                // 暴雨站点ID 点击跳转双line图
                yRainMaxStcd = pageModel.getyRainMaxStcd();
                if (!YCTool.isStringNull(yRainMaxStcd)) {
                    tvRainMaxStationCode.setText("(" + yRainMaxStcd + ")");
                }
                tvRainMaxStationCode.setClickable(true);
                tvRainMaxStationCode.setOnClickListener(this);
                // 暴雨站点降雨量
                Double yRainMaxDrp = pageModel.getyRainMaxDrp();
                if (yRainMaxDrp != null) {
                    tvRainMaxStationPrecipitation.setText(yRainMaxDrp.doubleValue() + "");
                }

                Integer sRiverCount = pageModel.getsRiverCount();
                if (sRiverCount != null) {
                    tvRiverStationCount.setText(sRiverCount + "");
                }

                Integer sRiverHighestCount = pageModel.getsRiverHighestCount();
                // The table is shown only for a count above zero. For a null or zero count, the
                // table is hidden and the count shows 0.
                if (sRiverHighestCount != null && sRiverHighestCount > 0) {
                    tvRiverStationHighestCount.setText(sRiverHighestCount + "");
                    vRiverStationHighestForm.setVisibility(View.VISIBLE);
                    // The table is cleared and its item list replaced before rows are added, so
                    // repeated renders do not stack rows from earlier responses.
                    llRiverStationHighestForm.removeAllViews();
                    listRiverStationHighestFormItem = new ArrayList<>();

                    // BaseSort sorts the list in place before rows are added. That sort therefore
                    // decides the row order and which five rows stay visible.
                    List<FloodStationModel> riverHighestStations = pageModel.getRh();

                    //排序
                    BaseSort.sortFloodStationList(riverHighestStations);

                    if (riverHighestStations != null && riverHighestStations.size() > 0) {
                        for (int i = 0; i < riverHighestStations.size(); i++) {
                            FloodStationModel floodStationModel = riverHighestStations.get(i);
                            addRiverStationHighestItem(floodStationModel, i);
                        }
                        // The button's visibility follows the server's count, not the list size.
                        // For example, a count of 8 shows the button, with rows 0 to 4 visible and
                        // rows 5 to 7 hidden. A count of 5 or less hides the button because every
                        // row is already visible.
                        btnRiverStationHighestExpand.setVisibility(sRiverHighestCount <= displayFormItemNum ? View.GONE : View.VISIBLE);
                        btnRiverStationHighestExpand.setText("\u25BC 展开全部");
                        // The tag records the button state: 0 means collapsed and 1 means
                        // expanded. It is reset to 0 with the matching label on every render,
                        // which agrees with the freshly hidden rows. The listener is replaced each
                        // time.
                        btnRiverStationHighestExpand.setTag(0);
                        btnRiverStationHighestExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Button btn = (Button) v;
                                // The tag set just above is unboxed from an Integer to an int
                                // here. Each press flips it and passes the new state to
                                // formExpand, which shows or hides only the rows from index
                                // displayFormItemNum onward.
                                int tag = (int) btn.getTag();
                                if (tag == 0) {
                                    btn.setText("\u25B2 收起");
                                    btn.setTag(1);
                                    formExpand(llRiverStationHighestForm, 1, displayFormItemNum);
                                } else {
                                    btn.setText("\u25BC 展开全部");
                                    btn.setTag(0);
                                    formExpand(llRiverStationHighestForm, 0, displayFormItemNum);
                                }
                            }
                        });
                    }
                } else {
                    tvRiverStationHighestCount.setText("0");
                    vRiverStationHighestForm.setVisibility(View.GONE);
                }

                Integer sRiverWarningCount = pageModel.getsRiverWarningCount();
                // Same flow as the highest-level table, fed from getRw: show the table only for a
                // count above zero, sort, add rows with the first five visible, then set up the
                // expand toggle. A null or zero count shows "0" and hides the table.
                if (sRiverWarningCount != null && sRiverWarningCount > 0) {
                    tvRiverStationWarningCount.setText(sRiverWarningCount + "");
                    vRiverStationWarningForm.setVisibility(View.VISIBLE);
                    llRiverStationWarningForm.removeAllViews();
                    listRiverStationWarningFormItem = new ArrayList<>();
                    List<FloodStationModel> riverWarningStations = pageModel.getRw();

                    //排序
                    BaseSort.sortFloodStationList(riverWarningStations);

                    if (riverWarningStations != null && riverWarningStations.size() > 0) {
                        for (int i = 0; i < riverWarningStations.size(); i++) {
                            FloodStationModel floodStationModel = riverWarningStations.get(i);
                            addRiverStationWarningItem(floodStationModel, i);
                        }
                        btnRiverStationWarningExpand.setVisibility(sRiverWarningCount <= displayFormItemNum ? View.GONE : View.VISIBLE);
                        btnRiverStationWarningExpand.setText("\u25BC 展开全部");
                        btnRiverStationWarningExpand.setTag(0);
                        btnRiverStationWarningExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Button btn = (Button) v;
                                int tag = (int) btn.getTag();
                                if (tag == 0) {
                                    btn.setText("\u25B2 收起");
                                    btn.setTag(1);
                                    formExpand(llRiverStationWarningForm, 1, displayFormItemNum);
                                } else {
                                    btn.setText("\u25BC 展开全部");
                                    btn.setTag(0);
                                    formExpand(llRiverStationWarningForm, 0, displayFormItemNum);
                                }
                            }
                        });
                    }
                } else {
                    tvRiverStationWarningCount.setText("0");
                    vRiverStationWarningForm.setVisibility(View.GONE);
                }

                Integer sRiverGuaranteeCount = pageModel.getsRiverGuaranteeCount();
                // Same flow again for the list from getRg. Each of these tables has its own
                // layout, item list and button, so toggling one table never affects another.
                if (sRiverGuaranteeCount != null && sRiverGuaranteeCount > 0) {
                    tvRiverStationGuaranteeCount.setText(sRiverGuaranteeCount + "");
                    vRiverStationGuaranteeForm.setVisibility(View.VISIBLE);
                    llRiverStationGuaranteeForm.removeAllViews();
                    listRiverStationGuaranteeFormItem = new ArrayList<>();

                    List<FloodStationModel> riverGuaranteeStations = pageModel.getRg();

                    //排序
                    BaseSort.sortFloodStationList(riverGuaranteeStations);

                    if (riverGuaranteeStations != null && riverGuaranteeStations.size() > 0) {
                        for (int i = 0; i < riverGuaranteeStations.size(); i++) {
                            FloodStationModel floodStationModel = riverGuaranteeStations.get(i);
                            addRiverStationGuaranteeItem(floodStationModel, i);
                        }
                        btnRiverStationGuaranteeExpand.setVisibility(sRiverGuaranteeCount <= displayFormItemNum ? View.GONE : View.VISIBLE);
                        btnRiverStationGuaranteeExpand.setText("\u25BC 展开全部");
                        btnRiverStationGuaranteeExpand.setTag(0);
                        btnRiverStationGuaranteeExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Button btn = (Button) v;
                                int tag = (int) btn.getTag();
                                if (tag == 0) {
                                    btn.setText("\u25B2 收起");
                                    btn.setTag(1);
                                    formExpand(llRiverStationGuaranteeForm, 1, displayFormItemNum);
                                } else {
                                    btn.setText("\u25BC 展开全部");
                                    btn.setTag(0);
                                    formExpand(llRiverStationGuaranteeForm, 0, displayFormItemNum);
                                }
                            }
                        });
                    }
                } else {
                    tvRiverStationGuaranteeCount.setText("0");
                    vRiverStationGuaranteeForm.setVisibility(View.GONE);
                }

                Integer sRsvrCount = pageModel.getsRsvrCount();
                if (sRsvrCount != null) {
                    tvReservoirStationCount.setText(sRsvrCount + "");
                }

                Integer sRsvrControlCount = pageModel.getsRsvrControlCount();
                // The reservoir table follows the same show, sort, add and toggle steps with the
                // list from getRc. Its rows are ReservoirStationItem, which show inflow and
                // outflow instead of a single flow. Its clicks open the station detail as a
                // reservoir type.
                if (sRsvrControlCount != null && sRsvrControlCount > 0) {
                    tvReservoirStationControlCount.setText(sRsvrControlCount + "");
                    vReservoirStationControlForm.setVisibility(View.VISIBLE);
                    llReservoirStationControlForm.removeAllViews();
                    listReservoirStationControlFormItem = new ArrayList<>();
                    List<FloodStationModel> riverControlStations = pageModel.getRc();

                    //排序
                    BaseSort.sortFloodStationList(riverControlStations);

                    if (riverControlStations != null && riverControlStations.size() > 0) {
                        for (int i = 0; i < riverControlStations.size(); i++) {
                            FloodStationModel floodStationModel = riverControlStations.get(i);
                            addReservoirStationControlItem(floodStationModel, i);
                        }
                        btnReservoirStationControlExpand.setVisibility(sRsvrControlCount <= displayFormItemNum ? View.GONE : View.VISIBLE);
                        btnReservoirStationControlExpand.setText("\u25BC 展开全部");
                        btnReservoirStationControlExpand.setTag(0);
                        btnReservoirStationControlExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Button btn = (Button) v;
                                int tag = (int) btn.getTag();
                                if (tag == 0) {
                                    btn.setText("\u25B2 收起");
                                    btn.setTag(1);
                                    formExpand(llReservoirStationControlForm, 1, displayFormItemNum);
                                } else {
                                    btn.setText("\u25BC 展开全部");
                                    btn.setTag(0);
                                    formExpand(llReservoirStationControlForm, 0, displayFormItemNum);
                                }
                            }
                        });
                    }
                } else {
                    tvReservoirStationControlCount.setText("0");
                    vReservoirStationControlForm.setVisibility(View.GONE);
                }

                String countTime = pageModel.getCountTime();
                if (YCTool.isStringNull(countTime)) {
                    countTime = "";
                } else {
                    // Drops the last three characters of the server's time string, so it expects
                    // at least three characters when YCTool.isStringNull is false. For a value
                    // shaped like yyyy-MM-dd HH:mm:ss, this leaves yyyy-MM-dd HH:mm.
                    countTime = countTime.substring(0, countTime.length() - 3);
                }
                tvCountTime.setText(countTime);

                String stm = pageModel.getStartTime();
                // The server's range replaces the one in the fields. Later refreshes, picker
                // defaults and opened activities therefore use what the server reports, not what
                // the user last picked.
                dateStart = pageModel.getDateStart();
                if (YCTool.isStringNull(stm)) {
                    stm = "";
                } else {
                    stm = "开始：" + stm.substring(0, stm.length() - 3);
                }
                btnTimeStart.setText(stm);

                String etm = pageModel.getEndTime();
                dateEnd = pageModel.getDateEnd();
                if (YCTool.isStringNull(etm)) {
                    etm = "";
                } else {
                    etm = "结束：" + etm.substring(0, etm.length() - 3);
                }
                btnTimeEnd.setText(etm);

                // Set only here, at the end of a complete render. This unlocks rainfall-level taps
                // and makes later retries use the ranged request.
                isLoadedData = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Three groups of views share this handler, compared by reference. The refresh row
        // reloads, either time button opens the picker, and either top-station label opens the
        // precipitation chart.
        if (v == llRefresh) {
            makeToast("刷新中");
            requestData();
        } else if (v == btnTimeStart || v == btnTimeEnd) {
            // The picker is preloaded with both current dates, so it opens on the active range
            // whichever button was pressed.
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (v == tvRainMaxStationCode || v == tvRainMaxStationName) {
            // 点击站名 双Line图
            Intent intent = new Intent(getActivity(), StationPrecipitationChartActivity.class);
            // Mode 6 and both dates travel with the station name and code. The chart therefore
            // covers the same range the summary was built for.
            intent.putExtra("mode", 6);
            intent.putExtra("stationName", yRainMaxStnm);
            intent.putExtra("stationCode", yRainMaxStcd);
            intent.putExtra("byPassStartTime", dateStart);
            intent.putExtra("byPassEndTime", dateEnd);
            startActivity(intent);

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Sets the flag before requesting, so the response can call refreshFinish on this layout
        // through stopPullRefresh.
        isPullRefresh = true;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 不可能
    }

    // 刷新控件刷新停止
    // result==1失败
    private void stopPullRefresh(int result) {
        // The flag is cleared before finishing, so a second response cannot finish the same
        // gesture twice. Requests from buttons, retries or the initial load never touch the
        // layout. The result code is 0 for success and 1 for failure.
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * 时光机选择时间 返回
     *
     * @param v         时光机
     * @param dateStart 左 时间
     * @param dateEnd   右 时间
     */
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Rejects the pick only when the start is strictly after the end. An equal start and end
        // pass and are requested, and the rejected case changes no field.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            YCDebug.Print(this, "dateStart = " + dateStart + ",dateEnd = " + dateEnd);
            // The parameters shadow the fields of the same names, so the this prefix is needed to
            // store the new range.
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            // The labels are formatted in GMT+8 regardless of the device zone, matching the zone
            // initTime uses to build the default range.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            strDateStart = dateFormat.format(dateStart);
            strDateEnd = dateFormat.format(dateEnd);
            String strStart = "开始：" + strDateStart;
            String strEnd = "结束：" + strDateEnd;
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
            // 请求接口
            requestData();

        }
    }

    /**
     * One row of the rainfall table, tied to one level model. The count text is written later by
     * fillUI, and a tap on the row is handled by onPrecipitationLevelClick.
     */
    private class PrecipitationLevelFormItem {
        public PrecipitationLevelModel precipitationLevelModel;
        public LinearLayout itemLayout;
        public TextView tvLevelText;
        public TextView tvCount;

        public PrecipitationLevelFormItem(PrecipitationLevelModel precipitationLevelModel) {
            this.precipitationLevelModel = precipitationLevelModel;
            itemLayout = (LinearLayout) View.inflate(getActivity(), R.layout.item_precipitation_level_count, null);
            itemLayout.setClickable(true);
            // The model is stored as the row's tag so the shared click listener can tell which
            // level was tapped without keeping a map.
            itemLayout.setTag(this.precipitationLevelModel);
            itemLayout.setOnClickListener(onPrecipitationLevelClick);
            tvLevelText = (TextView) itemLayout.findViewById(R.id.TextView_PrecipitationLevelCountItem_level);
            tvCount = (TextView) itemLayout.findViewById(R.id.TextView_PrecipitationLevelCountItem_count);
            tvLevelText.setText(precipitationLevelModel.getSectionDescribe());
            // The color string comes from the level model. Color.parseColor throws
            // IllegalArgumentException for a value it cannot parse.
            tvLevelText.setTextColor(Color.parseColor(precipitationLevelModel.getSectionColor()));
            // Starts at zero so that a level with no entry in the response still shows a count.
            tvCount.setText("0");
        }
    }

    /**
     * A single listener shared by all rainfall rows. It fetches the stations in the tapped level
     * for the current range, then opens the station list activity with them.
     */
    View.OnClickListener onPrecipitationLevelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final PrecipitationLevelModel precipitationLevelModel = (PrecipitationLevelModel) v.getTag();
            final Integer sid = precipitationLevelModel.getSid();
            // Taps before the first complete render do nothing, so dateStart and dateEnd always
            // come from a loaded page.
            if (isLoadedData) {
                progressShow("正在请求站点数据", true);
                pageManager.queryRainDetail(dateStart, dateEnd, sid, new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        progressHide();
                        // When the manager returns no list, the progress dialog closes and nothing
                        // opens.
                        if (pageManager.rainStationListModels != null) {
                            ArrayList<String> listStationCode = new ArrayList<String>();
                            ArrayList<String> listStationName = new ArrayList<String>();
                            ArrayList<String> listbsnm = new ArrayList<String>();
                            ArrayList<String> listrvnm = new ArrayList<String>();
                            ArrayList<String> listOtherText = new ArrayList<String>();
                            //对降雨电子牌进行排序
                            BaseSort.sortStationsOnRainByP(pageManager.rainStationListModels);
                            // The five lists are filled in one pass after sorting, so index i in
                            // each list describes the same station. Null code, name, basin or
                            // river text becomes "-".
                            for (RainStationListModel rainStationListModel : pageManager.rainStationListModels) {
                                String stcd = rainStationListModel.getStcd();
                                if (stcd == null) {
                                    stcd = "-";
                                }
                                listStationCode.add(stcd);
                                String stnm = rainStationListModel.getStnm();
                                if (stnm == null) {
                                    stnm = "-";
                                }
                                listStationName.add(stnm);
                                stnm = rainStationListModel.getHnnm();
                                if (stnm == null) {
                                    stnm = "-";
                                }
                                listbsnm.add(stnm);
                                stnm = rainStationListModel.getRvnm();
                                if (stnm == null) {
                                    stnm = "-";
                                }
                                listrvnm.add(stnm);
                                Double dp = rainStationListModel.getDp();
                                // A null rainfall amount becomes an empty string. Otherwise the
                                // Double's text gets an "mm" suffix, so 12.5 becomes "12.5mm".
                                listOtherText.add(dp == null ? "" : dp.toString() + "mm");
                            }
                            Intent intent = new Intent(getActivity(), AllStationActivity.class);
                            // Each list travels as its own extra, and the title is built from the
                            // level's description. The range extras let the list activity keep the
                            // same time window.
                            intent.putExtra("mode", AllStationActivity.MODE_SELECTOR_PRECIPITATION);
                            intent.putExtra("title", "雨量" + precipitationLevelModel.getSectionDescribe() + "范围内的站点");
                            // 站号
                            intent.putExtra("stationCode", listStationCode);
                            // 站名
                            intent.putExtra("stationName", listStationName);
                            // 流域
                            intent.putExtra("listbsnm", listbsnm);
                            // 水系
                            intent.putExtra("listrvnm", listrvnm);
                            // 其他 为降雨量
                            intent.putExtra("otherText", listOtherText);

                            intent.putExtra("byPassIntent", "RAIN");
                            intent.putExtra("byPassStartTime", dateStart);
                            intent.putExtra("byPassEndTime", dateEnd);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        progressHide();
                        makeToast(errorMsg);
                    }
                });

            }

        }
    };

    /**
     * The row is added to the layout and the item list in the same order as the application's
     * level list. This keeps the sid matching in fillUI over the same rows that are displayed.
     */
    private void addPrecipitationFormItem(PrecipitationLevelModel precipitationLevelModel) {
        PrecipitationLevelFormItem precipitationLevelFormItem = new PrecipitationLevelFormItem(precipitationLevelModel);
        llPrecipitationForm.addView(precipitationLevelFormItem.itemLayout);
        listPrecipitationFormItem.add(precipitationLevelFormItem);
    }

    /**
     * One row in a river table. It shows the station name, time, water level from getZ and flow
     * from getQ, and it carries the station code and name for the detail screen.
     */
    private class RiverStationItem {
        public FloodStationModel floodStationModel;
        public LinearLayout itemLayout;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvLevel;
        public TextView tvFlow;

        public RiverStationItem(FloodStationModel floodStationModel) {
            this.floodStationModel = floodStationModel;
            itemLayout = (LinearLayout) View.inflate(getActivity(), R.layout.item_flood_river_station, null);
            itemLayout.setClickable(true);
            // Code and name are stored under two separate tag keys. OnStationClick reads both keys
            // back, so the row needs no reference to its model.
            itemLayout.setTag(R.id.tag_first, floodStationModel.getStcd());
            itemLayout.setTag(R.id.tag_second, floodStationModel.getStnm());
            itemLayout.setOnClickListener(onRiverStationClick);
            tvName = (TextView) itemLayout.findViewById(R.id.TextView_FloodRiverStationItem_name);
            tvTime = (TextView) itemLayout.findViewById(R.id.TextView_FloodRiverStationItem_time);
            tvLevel = (TextView) itemLayout.findViewById(R.id.TextView_FloodRiverStationItem_level);
            tvFlow = (TextView) itemLayout.findViewById(R.id.TextView_FloodRiverStationItem_flow);
            String name = floodStationModel.getStnm();
            if (YCTool.isStringNull(name)) {
                name = "-";
            }
            tvName.setText(name);
            String time = floodStationModel.getTm();
            if (YCTool.isStringNull(time)) {
                time = "-";
            } else {
                // Cuts the first five and last three characters. A 19-character value becomes an
                // 11-character one, for example yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm. It
                // expects at least eight characters.
                time = time.substring(5,time.length() - 3);
            }
            tvTime.setText(time);
            Double level = floodStationModel.getZ();
            // Missing values show "-". Present values are passed through BaseData.getZ and
            // BaseData.getQ before display.
            tvLevel.setText(level == null ? "-" : "" + BaseData.getZ(level.doubleValue()));
            Double flow = floodStationModel.getQ();
            tvFlow.setText(flow == null ? "-" : "" + BaseData.getQ(flow.doubleValue()));
        }
    }

    /**
     * One click class serves both table kinds. Each instance fixes the station type sent to the
     * detail activity, and the code and name come from the tapped row's tags.
     */
    private class OnStationClick implements View.OnClickListener {
        int stationType = StationModel.STATION_TYPE_RIVER;

        public OnStationClick(int stationType) {
            this.stationType = stationType;
        }

        @Override
        public void onClick(View v) {
            // The casts expect String tags under both keys, as the two row constructors set them.
            // Both dates are sent so the detail screen opens on the summary's range.
            String stationCode = (String) v.getTag(R.id.tag_first);
            String stationName = (String) v.getTag(R.id.tag_second);
            Intent intent = new Intent(getActivity(), StationDetailActivity.class);
            intent.putExtra("stationType", stationType);
            intent.putExtra("stationCode", stationCode);
            intent.putExtra("stationName", stationName);
            intent.putExtra("byPassStartTime", dateStart);
            intent.putExtra("byPassEndTime", dateEnd);
            startActivity(intent);
        }
    }

    /**
     * Created once as fields and shared by every row of that kind across renders.
     */
    OnStationClick onRiverStationClick = new OnStationClick(StationModel.STATION_TYPE_RIVER);

    OnStationClick onReservoirStationClick = new OnStationClick(StationModel.STATION_TYPE_RESERVOIR);

    /**
     * Rows at index displayFormItemNum or above start hidden. With the default of 5, the sixth row
     * (index 5) is the first one hidden until the expand button runs formExpand.
     */
    private void addRiverStationHighestItem(FloodStationModel floodStationModel, int index) {
        RiverStationItem riverStationItem = new RiverStationItem(floodStationModel);
        if (index >= displayFormItemNum) {
            riverStationItem.itemLayout.setVisibility(View.GONE);
        }
        llRiverStationHighestForm.addView(riverStationItem.itemLayout);
        listRiverStationHighestFormItem.add(riverStationItem);
    }

    /**
     * Same as the highest-level version, but it adds to the warning table's layout and item list.
     */
    private void addRiverStationWarningItem(FloodStationModel floodStationModel, int index) {
        RiverStationItem riverStationItem = new RiverStationItem(floodStationModel);
        if (index >= displayFormItemNum) {
            riverStationItem.itemLayout.setVisibility(View.GONE);
        }
        llRiverStationWarningForm.addView(riverStationItem.itemLayout);
        listRiverStationWarningFormItem.add(riverStationItem);
    }

    /**
     * Same again, for the guarantee table's layout and item list.
     */
    private void addRiverStationGuaranteeItem(FloodStationModel floodStationModel, int index) {
        RiverStationItem riverStationItem = new RiverStationItem(floodStationModel);
        if (index >= displayFormItemNum) {
            riverStationItem.itemLayout.setVisibility(View.GONE);
        }
        llRiverStationGuaranteeForm.addView(riverStationItem.itemLayout);
        listRiverStationGuaranteeFormItem.add(riverStationItem);
    }

    /**
     * One row in the reservoir table. It shows level from getRz, inflow from getInq and outflow
     * from getOtq, and its taps go to onReservoirStationClick.
     */
    private class ReservoirStationItem {
        public FloodStationModel floodStationModel;
        public LinearLayout itemLayout;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvLevel;
        public TextView tvFlowIn;
        public TextView tvFlowOut;

        public ReservoirStationItem(FloodStationModel floodStationModel) {
            this.floodStationModel = floodStationModel;
            itemLayout = (LinearLayout) View.inflate(getActivity(), R.layout.item_flood_reservoir_station, null);
            itemLayout.setClickable(true);
            itemLayout.setTag(R.id.tag_first, floodStationModel.getStcd());
            itemLayout.setTag(R.id.tag_second, floodStationModel.getStnm());
            itemLayout.setOnClickListener(onReservoirStationClick);
            tvName = (TextView) itemLayout.findViewById(R.id.TextView_FloodReservoirStationItem_name);
            tvTime = (TextView) itemLayout.findViewById(R.id.TextView_FloodReservoirStationItem_time);
            tvLevel = (TextView) itemLayout.findViewById(R.id.TextView_FloodReservoirStationItem_level);
            tvFlowIn = (TextView) itemLayout.findViewById(R.id.TextView_FloodReservoirStationItem_flowIn);
            tvFlowOut = (TextView) itemLayout.findViewById(R.id.TextView_FloodReservoirStationItem_flowOut);
            String name = floodStationModel.getStnm();
            if (YCTool.isStringNull(name)) {
                name = "-";
            }
            tvName.setText(name);
            String time = floodStationModel.getTm();
            if (YCTool.isStringNull(time)) {
                time = "-";
            } else {
                time = time.substring(5,time.length() - 3);
            }
            tvTime.setText(time);
            // Missing readings show "-". Level goes through BaseData.getZ, and both flows go
            // through BaseData.getQ, the same formatting the river rows use.
            Double level = floodStationModel.getRz();
            tvLevel.setText(level == null ? "-" : "" + BaseData.getZ(level.doubleValue()));
            Double flowIn = floodStationModel.getInq();
            tvFlowIn.setText(flowIn == null ? "-" : "" + BaseData.getQ(flowIn.doubleValue()));
            Double flowOut = floodStationModel.getOtq();
            tvFlowOut.setText(flowOut == null ? "-" : "" + BaseData.getQ(flowOut.doubleValue()));
        }
    }

    /**
     * Hides rows from index displayFormItemNum onward, matching the river tables so the expand
     * button behaves the same everywhere.
     */
    private void addReservoirStationControlItem(FloodStationModel floodStationModel, int index) {
        ReservoirStationItem reservoirStationItem = new ReservoirStationItem(floodStationModel);
        if (index >= displayFormItemNum) {
            reservoirStationItem.itemLayout.setVisibility(View.GONE);
        }
        llReservoirStationControlForm.addView(reservoirStationItem.itemLayout);
        listReservoirStationControlFormItem.add(reservoirStationItem);
    }

    /**
     * Builds the default range in GMT+8. The end is the next whole hour, and the start is 08:00 on
     * the calendar day before the end. fillUI later replaces both dates with the server's.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Adding the hour after zeroing minutes and seconds rounds up to the next hour. For
        // example, 14:37 gives 15:00. At 23:20 it rolls to 00:00 of the next day.
        c.add(Calendar.HOUR_OF_DAY, 1);
        dateEnd = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Going back one day and then setting the hour works from the end time. For an end of
        // 15:00, the start is 08:00 on the previous day. For an end of 00:00 after a rollover, the
        // start is 08:00 on the day the user is still in.
        c.set(Calendar.HOUR_OF_DAY, 8);
        dateStart = c.getTime();
    }

    /**
     * Shows or hides every child from displayNum onward, leaving the first displayNum rows
     * untouched. An expand value of 0 hides the rows and any other value shows them. A layout with
     * displayNum or fewer children is left unchanged.
     */
    private void formExpand(LinearLayout formLayout, int expand, int displayNum) {
        for (int i = displayNum; i < formLayout.getChildCount(); i++) {
            View view = formLayout.getChildAt(i);
            view.setVisibility(expand == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
