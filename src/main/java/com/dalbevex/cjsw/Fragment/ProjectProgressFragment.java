/*
 * Shows equipment-inspection compilation progress as a stacked bar chart of complete and
 * incomplete counts per group, above a tab strip and pager with one InstitutionalItemFragment per
 * check kind. Every load goes through one EquipmentServiceManager and is filtered by the shared
 * year and agcd fields. A pull-to-refresh, a year picked in the dialog, or a non-null result from
 * the organization picker each rerun initData. initUI runs from onActivityCreated and must finish
 * before firstInitData, since every loader uses the manager and views it sets up. The organization
 * tree and year list are cached in fields and fetched again on click while still missing.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.EquipmentSwitchoverBranchActivity;
import com.dalbevex.cjsw.Activity.HydrometryStationActivity;
import com.dalbevex.cjsw.Adapter.StringAdapter;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.PickerTreeModel;
import com.dalbevex.cjsw.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.YcChart.Manager.MpBarIndexManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 装备检查 - 整编进度fragment
 **/
public class ProjectProgressFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Tab titles, kept in the same index order as ckidList and fragments; all three are rebuilt
     * together on each successful getCheckKindList.
     */
    private List<String> titles;
    private List<InstitutionalItemFragment> fragments;
    private SlidingTabLayout mTabTitle;
    private ViewPager mViewPager;
    /**
     * Host activity; the cast in initUI throws ClassCastException if this fragment is placed in
     * any other activity.
     */
    EquipmentInspectionHomeActivity mActivity;
    /**
     * True only while a user-started pull-to-refresh is running, so stopPullRefresh finishes the
     * spinner just for that case.
     */
    boolean isPullRefresh;

    PullableScrollView pullableScrollView;
    PullToRefreshLayout pullToRefreshLayout;

    EquipmentServiceManager manager;
    BarChart mBarChart;
    /**
     * CKID of each tab, in the same order as titles.
     */
    private List<String> ckidList;
    /**
     * Organization tree for the picker activity; stays null until getOrganizations succeeds, and
     * onClick uses that to choose between opening the picker and fetching again.
     */
    HyDevicePickerDataModel hyDevicePickerData;
    /**
     * Years offered by the year dialog; null until getConfiguredYears succeeds.
     */
    List<String> timeList;

    TextView tvAgs;// 建管局

    /**
     * Initial filter values; initUI replaces year with the current year, and the picker result
     * replaces agcd and agnm. Every query and every tab's arguments read them.
     */
    String year = "2020";
    String agcd = "010000";
    String agnm = "全部";

    @Override
    protected int setContentView() {
        return R.layout.fragment_project_progress;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }


    /**
     * Public entry for the first load; call it only after onActivityCreated, because it needs the
     * manager built in initUI.
     */
    public void firstInitData() {
        initData();
        getOrganizations();
    }

    /**
     * Starts three independent asynchronous requests whose completion order is not fixed; only the
     * chart request ends a pull-to-refresh.
     */
    private void initData() {
        // 整编完成统计
        countStWithConfiguredByKind();
        // 整编、调查进度开始
        getCheckKindList();

        // Years are queried per agcd, so they are reloaded together with the rest whenever the
        // organization changes.
        getConfiguredYears();
    }


    private void initUI() {
        mActivity = (EquipmentInspectionHomeActivity) getActivity();
        initTitlebar("装备检查");
        // The device's current year becomes the default filter and the right title button's label;
        // passing this routes taps on that button to onClick.
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        setTitlebarRightButton(year, this);

        manager = new EquipmentServiceManager();
        mBarChart = (BarChart) findViewById(R.id.bar_chart2);
        mTabTitle = (SlidingTabLayout) findViewById(R.id.tab_title2);
        mViewPager = (ViewPager) findViewById(R.id.vp_pager2);
        tvAgs = (TextView) findViewById(R.id.tv_ags);
        tvAgs.setOnClickListener(this);


        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_pullToRefresh2);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_content2);
        // Disables pull-up, matching the empty onLoadMore.
        pullableScrollView.setCanUp(false);

        // 搜索按钮
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.LinearLayout_search2);
        searchLayout.setOnClickListener(this);
    }

    /**
     * 按机构整编完成统计
     */
    public void countStWithConfiguredByKind() {
        // The result is read from the manager's configuredModelList field inside onSuccess; it is
        // not passed to the callback.
        manager.countStWithConfiguredByKind(year, agcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<ConfiguredModel> configuredModelList = manager.configuredModelList;
                setmConfiguredBarChartPic(configuredModelList);

                // 0 reports success and 1 failure to refreshFinish.
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                stopPullRefresh(1);

            }
        });
    }

    /**
     * 设置完成数统计图图片
     *
     * @param configuredModelList 机构整编完成统计数据集合
     **/
    private void setmConfiguredBarChartPic(List<ConfiguredModel> configuredModelList) {
        // Builds one stacked bar per model at x = index, stacked as [complete, incomplete].
        // Example: COMPLETE "12", INCOMPLETE "3" at index 0 gives BarEntry(0, [12, 3]) labelled
        // with S_TITLE. A non-numeric count makes Float.valueOf throw NumberFormatException.
        List<String> xValues = new ArrayList<>();

        // Color order must match the stack order below: green for complete, red for incomplete.
        List<Integer> colors = Arrays.asList(getResources().getColor(R.color.equipment_complete_green), getResources().getColor(R.color.equipment_incomplete_red));

        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int i = 0; i < configuredModelList.size(); i++) {
            ConfiguredModel configuredModel = configuredModelList.get(i);
            String complete = configuredModel.COMPLETE;
            String incomplete = configuredModel.INCOMPLETE;
            String title = configuredModel.S_TITLE;


            // Label i belongs to the bar at x = i, so labels and entries must be added in step.
            xValues.add(title);

            yValues.add(new BarEntry(i, new float[]{Float.valueOf(complete), Float.valueOf(incomplete)}));
        }

        MpBarIndexManger barManger = new MpBarIndexManger();
        barManger.loadBarData(mActivity, mBarChart, colors, yValues, xValues);
    }

    /**
     * 获取测站进度类型整编
     */
    private void getCheckKindList() {
        manager.getCheckKindList(year, agcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // 整编、调查进度
                List<PickerTreeModel> surveyBureauList = manager.surveyBureauList;

                // Fresh lists on every success, so a reload replaces all tabs rather than
                // appending to them.
                titles = new ArrayList<String>();
                ckidList = new ArrayList<String>();
                fragments = new ArrayList<InstitutionalItemFragment>();
                for (int i = 0; i < surveyBureauList.size(); i++) {
                    PickerTreeModel surveyBureau = surveyBureauList.get(i);
                    String ckid = surveyBureau.CKID;
                    String s_title = surveyBureau.S_TITLE;
                    ckidList.add(ckid);
                    titles.add(s_title);

                    InstitutionalItemFragment fragmenrItem = new InstitutionalItemFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ckid", ckid);
                    // Each tab gets its own ckid plus the filter as it stands now; later filter
                    // changes reach the tabs only when this method builds them again.
                    bundle.putString("type", "2");
                    bundle.putString("year", year);
                    bundle.putString("agcd", agcd);
                    bundle.putString("agnm", agnm);

                    fragmenrItem.setArguments(bundle);
                    fragments.add(fragmenrItem);
                }

                // Child fragment manager, so the tab fragments are nested in this fragment's
                // lifecycle.
                PagerAdapter myPagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments, titles);

                // Drops listeners from earlier loads, which would still point at an older
                // fragments list, before the tab strip and the new listener are attached.
                mViewPager.clearOnPageChangeListeners();
                mViewPager.setAdapter(myPagerAdapter);
                mTabTitle.setViewPager(mViewPager);

                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Loads a tab's data only when its page is selected.
                        InstitutionalItemFragment institutionalProgressItemFragment = (InstitutionalItemFragment) fragments.get(position);
                        institutionalProgressItemFragment.initData();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Highlights the first tab; setting an adapter does not report page 0 as selected,
                // so the first tab's data is loaded explicitly below.
                mTabTitle.onPageSelected(0);


                // Guards against an empty kind list, where there is no tab 0 to load.
                if (fragments != null && fragments.size() > 0) {
                    ((InstitutionalItemFragment) fragments.get(0)).initData();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_ags: {// 建管局
                // Before the organization tree has loaded, a tap only starts the fetch, and the
                // user has to tap again to open the picker.
                if (hyDevicePickerData != null) {
                    Intent intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
                    intent.putExtra("hyDevicePickerData", hyDevicePickerData);
                    intent.putExtra("type", "org");
                    // Request code 20 is the one onActivityResult checks for the organization
                    // result.
                    startActivityForResult(intent, 20);
                } else {
                    getOrganizations();
                }
                break;
            }

            case R.id.LinearLayout_search2: {// 搜索
                Intent intent = new Intent(mActivity, HydrometryStationActivity.class);
                // type is sent as an int here, unlike the string "org" used for the picker; year
                // goes as the current filter string.
                intent.putExtra("type", 3);
                intent.putExtra("year", year);
                startActivity(intent);
            }
            break;

            case R.id.Button_titlebar_rightBtn: {// 年份按钮
                // With no years cached, the dialog is skipped, a toast is shown, and the list is
                // requested again for the next tap.
                if (timeList != null && timeList.size() > 0) {
                    listDialog(timeList);
                } else {
                    makeCenterToast("没有可选年份");
                    getConfiguredYears();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Setting the flag first lets the chart callback finish this refresh through
        // stopPullRefresh.
        isPullRefresh = true;
        initData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * 结束刷新
     **/
    private void stopPullRefresh(int result) {
        // Clearing the flag means a later non-pull load does not call refreshFinish again.
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * 设置ViewPager界面高度
     *
     * @param height view高度
     **/
    public void setViewPagerheight(int height) {
        // The cast assumes the ViewPager's parent is a LinearLayout; other parents throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        params.height = height;
        mViewPager.setLayoutParams(params);
    }

    /**
     * Serves the fragments prebuilt in getCheckKindList, returning the same instance for each
     * position rather than creating new ones.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private List<InstitutionalItemFragment> fragments;
        private List<String> titles;

        public PagerAdapter(FragmentManager fm, List<InstitutionalItemFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles must have at least as many entries as fragments.
            return titles.get(position);
        }
    }

    /**
     * 建管局列表
     */
    public void getOrganizations() {
        manager.getOrganizations(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Cached for the organization picker launched from onClick.
                hyDevicePickerData = manager.hyDevicePickerData;
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }

    /**
     * 获取有整编机构的年份
     **/
    public void getConfiguredYears() {
        // Years are filtered by the current agcd only, not by year.
        manager.getConfiguredYears(agcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                timeList = manager.timeList;
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    /**
     * 对话框选择列表
     *
     * @param dataList 数据列表
     **/
    private void listDialog(final List<String> dataList) {
        // Shows dataList in a cancelable dialog; picking an entry makes it the year filter.
        final Dialog dialog = new Dialog(mActivity, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.dialog_list, null);
        ListView lvList = (ListView) layout.findViewById(R.id.lv_list);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);

        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        tv_title.setText("时间");

        lvList.setAdapter(new StringAdapter(mActivity, dataList));
        // The layout is set as content after show, with the list and cancel handlers already
        // wired.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen year becomes the filter and the button label, then every section
                // reloads with it.
                year = dataList.get(i);
                btnTitlebarRight.setText(year);
                initData();
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 机构选择返回
        if (requestCode == 20) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String type = bundle.getString("type");
                String title = bundle.getString("title");
                String value = bundle.getString("value");

                // Only an "org" result changes agcd and agnm, yet any non-null result reloads all
                // data.
                if ("org".equals(type)) {
                    agnm = title;
                    agcd = value;

                    // An empty organization name is shown as "-".
                    tvAgs.setText(!TextUtils.isEmpty(agnm) ? agnm : "-");
                }
                initData();
            }
        }
    }
}
