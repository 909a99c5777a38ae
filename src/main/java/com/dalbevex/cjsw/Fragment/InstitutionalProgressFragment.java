/*
 * Shows a yearly equipment-inspection dashboard: a completion pie chart with its data rows, a
 * stacked bar chart per survey bureau, and a tabbed pager with one item fragment per bureau.
 * onActivityCreated binds views and then calls initData, which starts four asynchronous requests
 * on one EquipmentServiceManager. Each callback reads its result from a field on that manager.
 * Pull-to-refresh and picking a year from the title-bar dialog both rerun initData with the
 * current year field, and the loaded year list feeds that dialog.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.AnnualInspectionCompletedActivity;
import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.HydrometryStationActivity;
import com.dalbevex.cjsw.Adapter.StringAdapter;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.PickerTreeModel;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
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

public class InstitutionalProgressFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {


    /**
     * Only the completion request's callbacks finish this layout's refresh animation, through
     * stopPullRefresh.
     */
    PullToRefreshLayout pullToRefreshLayout;
    PullableScrollView pullableScrollView;
    PieChart mChartPic1;
    LinearLayout llLayoutData1;
    TextView tvDetail;
    BarChart mBarChart;
    TabLayout mTabTitle;
    ViewPager mViewPager;
    EquipmentServiceManager manager;
    /**
     * Set by casting the host activity in initUI, so this fragment throws ClassCastException under
     * any other host activity.
     */
    EquipmentInspectionHomeActivity mActivity;
    /**
     * True only while a user-started pull refresh is in progress, so stopPullRefresh leaves
     * ordinary loads alone.
     */
    boolean  isPullRefresh;
    /**
     * Stays null until getConfiguredYears succeeds; the title-bar button checks it before opening
     * the year picker.
     */
    List<String> timeList;

    @Override
    protected int setContentView() {
        return R.layout.fragment_institutional_progress;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first, because it creates the manager and sets the year that initData's
        // requests use.
        initUI();
        initData();
    }

    private void initData() {
        // Every request is sent at once, so the callbacks can finish in any order and each one
        // updates only its own views.
        countStCompletion(year,agcd);
        countStWithConfigured(year);
        getAllSurveyBureaus();
        getConfiguredYears();
    }

    private void initUI() {
        mActivity=(EquipmentInspectionHomeActivity)getActivity();
        initTitlebar("装备检查");

        // Replaces the field's initial value with the current calendar year before any request is
        // sent.
        year=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        setTitlebarRightButton(year,this);

        manager=new EquipmentServiceManager();
        mChartPic1=(PieChart)findViewById(R.id.chart_pic1);
        llLayoutData1=(LinearLayout)findViewById(R.id.ll_layout_data1);
        llLayoutData1.removeAllViews();
        mBarChart=(BarChart)findViewById(R.id.bar_chart);
        mTabTitle=(TabLayout)findViewById(R.id.tab_title);
        mViewPager=(ViewPager)findViewById(R.id.vp_pager);

        tvDetail=(TextView)findViewById(R.id.tv_detail);
        tvDetail.setOnClickListener(this);

        isPullRefresh=false;
        pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView=(PullableScrollView)findViewById(R.id.PullableScrollView_content);
        pullableScrollView.setCanUp(false);

        RelativeLayout searchLayout = (RelativeLayout)findViewById(R.id.LinearLayout_AllStationActivity_search);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.LinearLayout_AllStationActivity_search:
                Intent intent=new Intent(mActivity, HydrometryStationActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("year",year);
                startActivity(intent);
                break;
            case R.id.tv_detail:
                Intent intent1=new Intent(mActivity, AnnualInspectionCompletedActivity.class);
                intent1.putExtra("year",year);
                intent1.putExtra("agnm",agnm);
                startActivity(intent1);

                break;
            case R.id.Button_titlebar_rightBtn:
                // When no years have loaded yet, the button shows a "no selectable years" toast
                // and asks for the list again, so a later tap can open the picker.
                if(timeList!=null&&timeList.size()>0){
                    listDialog(timeList);
                }else {
                    makeCenterToast("没有可选年份");
                    getConfiguredYears();
                }
                break;
            default:
                break;
        }
    }

    public void countStCompletion(String cyear,String agcd){
        // On success the pie chart and data rows are rebuilt from manager.stCompletionModel, and
        // stopPullRefresh gets 0; on failure it gets 1.
        manager.countStCompletion(cyear, agcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                ConfiguredModel stCompletionModel=manager.stCompletionModel;
                manager.setHomeReportData(mActivity,stCompletionModel,llLayoutData1,mChartPic1,1);
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                stopPullRefresh(1);
            }
        });
    }

    public void countStWithConfigured(String cyear){
        manager.countStWithConfigured(cyear, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<ConfiguredModel> configuredModelList=manager.configuredModelList;
                setmConfiguredBarChartPic(configuredModelList);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Each bureau becomes one stacked bar at x index i, labelled with its AGNM. For example,
     * COMPLETE "12" and INCOMPLETE "3" at i = 0 give BarEntry(0, {12f, 3f}).
     */
    private void setmConfiguredBarChartPic(List<ConfiguredModel> configuredModelList) {
        List<String> xValues=new ArrayList<>();
        // The green and red colours are listed in the same order as each bar's stack values,
        // completed first and incomplete second.
        List<Integer> colors= Arrays.asList(getResources().getColor(R.color.equipment_complete_green),
                getResources().getColor(R.color.equipment_incomplete_red));
        ArrayList<BarEntry> yValues= new ArrayList<BarEntry>();
        for (int i=0;i<configuredModelList.size();i++){
            ConfiguredModel configuredModel=configuredModelList.get(i);
            String complete=configuredModel.COMPLETE;
            String incomplete=configuredModel.INCOMPLETE;
            String agcd=configuredModel.AGCD;
            String agnm=configuredModel.AGNM;
            xValues.add(agnm);
            // Stacked bar: completed and incomplete counts per bureau
            yValues.add(new BarEntry(i, new float[]{Float.valueOf(complete),Float.valueOf(incomplete)}));
        }

        MpBarIndexManger barManger=new MpBarIndexManger();
        barManger.loadBarData(mActivity,mBarChart,colors,yValues,xValues);
    }

    /**
     * titles, titlesId and fragments are parallel lists: index i holds the same bureau's name,
     * code and page fragment.
     */
    private  List<String> titles;
    private  List<String> titlesId;
    private List<InstitutionalItemFragment> fragments;

    private void getAllSurveyBureaus() {
        manager.getAllSurveyBureaus(new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<PickerTreeModel> surveyBureauList=manager.surveyBureauList;
                // The lists are created fresh on each success, so every refresh or year change
                // replaces all pages.
                titles=new ArrayList<>();
                titlesId=new ArrayList<>();
                fragments = new ArrayList<>();
                for (int i=0;i<surveyBureauList.size();i++){
                    PickerTreeModel surveyBureau=surveyBureauList.get(i);
                    String agcd=surveyBureau.AGCD;
                    String agnm=surveyBureau.AGNM;
                    titlesId.add(agcd);
                    titles.add(agnm);
                    InstitutionalItemFragment fragmenrItem = new InstitutionalItemFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("agcd",agcd);
                    // Each page fragment receives its bureau code, type "1" and the year as it
                    // stands now, so a new year takes effect only after this request runs again.
                    bundle.putString("type","1");
                    bundle.putString("year",year);
                    fragmenrItem.setArguments(bundle);
                    fragments.add(fragmenrItem);
                }
                InstitutionalProgressFragment.PagerAdapter pagerAdapter = new InstitutionalProgressFragment.PagerAdapter(getChildFragmentManager(), fragments, titles);
                // Old listeners are cleared before the new adapter is set. This keeps repeated
                // loads from stacking page listeners, and setupWithViewPager adds the tab layout's
                // own listener back afterwards.
                mViewPager.clearOnPageChangeListeners();
                mViewPager.setAdapter(pagerAdapter);
                mTabTitle.setupWithViewPager(mViewPager);
                mTabTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        InstitutionalItemFragment institutionalProgressItemFragment= fragments.get(i);
                        // A page loads its data only when it is selected, not when the pager
                        // creates it.
                        institutionalProgressItemFragment.initData();
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                // The first page is shown without any selection event, so it is loaded here
                // directly.
                if(fragments!=null&&fragments.size()>0){
                    fragments.get(0).initData();
                }

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Serves the lists it is given. Page counts come from the fragment list, and titles are looked
     * up by the same index.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private List<InstitutionalItemFragment> fragments;
        private List<String> titles;

        public PagerAdapter(FragmentManager fm, List<InstitutionalItemFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * This constructor leaves both lists null, and getCount and getItem read them.
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag is set before initData so that the completion callback finishes the refresh
        // animation.
        isPullRefresh=true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void stopPullRefresh(int result) {
        // The flag is cleared before refreshFinish, so a second callback in the same cycle does
        // nothing.
        if (isPullRefresh){
            isPullRefresh=false;
            pullToRefreshLayout.refreshFinish(result);
        }

    }
    public void setViewPagerheight(int height){
        // The cast requires the pager's parent to be a LinearLayout; any other parent would throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
        layoutParams.height = height;
        mViewPager.setLayoutParams(layoutParams);
    }
    /**
     * year, agcd and agnm are shared by the requests, the dialog and the launched activities; agcd
     * "" and agnm "全部" (all) are the defaults the detail screen and requests receive.
     */
    String year="2020";
    String agcd= "";
    String agnm="全部";

    public void getConfiguredYears() {
        manager.getConfiguredYears(agcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // On failure timeList keeps its earlier value, which can still be null.
                timeList = manager.timeList;
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void listDialog( final List<String> dataList) {
        // Builds a one-off dialog from dialog_list with a title, a list of year strings and a
        // cancel button.
        final Dialog dialog = new Dialog(mActivity, R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.dialog_list, null);
        ListView lvList = (ListView) layout.findViewById(R.id.lv_list);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_title.setText("时间");

        lvList.setAdapter(new StringAdapter(mActivity, dataList));
        dialog.show();
        dialog.setCancelable(true);
        // The content view is set after show(), and the item click listener is attached to the
        // list already inside that view.
        dialog.setContentView(layout);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen year is written to the shared field and the title button before
                // initData, so every reload uses it.
                year=dataList.get(i);
                btnTitlebarRight.setText(year);
                initData();
                dialog.dismiss();
            }
        });
    }
}
