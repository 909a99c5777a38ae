/*
 * Shows per-sub-bureau hydrometry task counts for one survey bureau, over a date range and for one
 * item code chosen by tab. The date range and tab index live in static fields of
 * HydrologyApplication, so they carry over between activities. onResume fills in a default range
 * if one is missing, restores the tab and loads. Tab switches, the two-date picker, the quick
 * "year/month" action sheet and pull-to-refresh all update that shared state and then call
 * initData. initData asks HydrometryTaskManager for counts and binds its subSurveyBureauList to
 * the list through MyAdapter. Tapping a row opens HydrometryStationCountActivity for that
 * sub-bureau.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.Model.SurveyBureauCountModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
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

public class HydrometryRegionCountActivity extends BaseActivity implements YCTabBar.YCTabBarCallback,DoubleTimePickerView.OnDoubleTimeSelectListener,View.OnClickListener,YCActionSheet.YCActionSheetCallBack,PullToRefreshLayout.OnRefreshListener{
	
	Activity mActivity;
	/**
	 * Item code sent with each query; the "Q" default is overwritten in onResume from the stored
	 * tab index before the first load.
	 */
	private String ITEMCD="Q";
	/**
	 * Order matches the tab order added in initUI (index 0 "流量" is "Q", up to index 4 "水温" is
	 * "T"), because onResume indexes this array with the stored tab index.
	 */
	private String[] itemcdArray = {"Q","Z","P","E","T"};
	HydrometryTaskManager hydrometryTaskManager;
	
	YCTabBar tabBar;
	PullableListView allList;
	/**
	 * Taken from the "surveyBureau" intent extra in initUI and dereferenced without a check, so
	 * callers must supply it.
	 */
	SurveyBureauCountModel surveyBureauModel;
	
	/**
	 * Formats the query bounds with seconds, while showSdf formats only the day for the on-screen
	 * label.
	 */
	SimpleDateFormat sdf;
	SimpleDateFormat showSdf;
	String showTimeFormat = "yyyy-MM-dd";
	String timeFormat = "yyyy-MM-dd HH:mm:ss";
	TextView tvSelectTime;
	TextView tvQuickSetting;
	/**
	 * Set true only by onRefresh, so stopPullRefresh ends the pull animation only for loads the
	 * user started by pulling.
	 */
	boolean isPullRefresh;

	DoubleTimePickerView timePickerView;
	PullToRefreshLayout pullToRefreshLayout;
	YCActionSheet actionSheetChooseMode;//快速选择
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydrometry_station_count);
		
		initUI();
	}
	
	private void initUI(){
		surveyBureauModel = (SurveyBureauCountModel)this.getIntent().getSerializableExtra("surveyBureau");
		String agnm = surveyBureauModel.getAgnm();
		// An empty bureau name falls back to a fixed title so the title bar is never blank.
		if(TextUtils.isEmpty(agnm)){
			agnm = "长江水文";
		}
		this.initTitlebar(agnm, true);
		hydrometryTaskManager = new HydrometryTaskManager();
		
		mActivity = this;
		tabBar = (YCTabBar)findViewById(R.id.YCTabBar_HydrometryRegion_tabbar);
		tabBar.removeAllTabItems();
		tabBar.addTabItemNoIcon("流量");
		tabBar.addTabItemNoIcon("水位");
		tabBar.addTabItemNoIcon("降水");
		tabBar.addTabItemNoIcon("蒸发");
		tabBar.addTabItemNoIcon("水温");
		tabBar.setYCTabBarCallback(this);
		
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_HydrometryRegion_pullToRefresh);
		pullToRefreshLayout.setOnRefreshListener(this);
		allList = (PullableListView)findViewById(R.id.PullableListView_HydrometryRegion_list);
		// Pull-up is disabled, which is why onLoadMore is left empty.
		allList.setCanUp(false);
		isPullRefresh = false;
		
		sdf = new SimpleDateFormat(timeFormat);
		showSdf = new SimpleDateFormat(showTimeFormat);
		
		tvSelectTime = (TextView)findViewById(R.id.tv_select_time);
		tvSelectTime.setOnClickListener(this);
		tvQuickSetting = (TextView)findViewById(R.id.tv_quick_setting);
		tvQuickSetting.setOnClickListener(this);
		
		// One picker is built here and reused; onClick seeds it with the current range before each
		// show.
		timePickerView = new DoubleTimePickerView(mActivity, TimePickerView.Type.ALL);
		timePickerView.setOnTimeSelectListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Date hydrometryDateStart = HydrologyApplication.hydrometryDateStart;
		Date hydrometryDateEnd = HydrologyApplication.hydrometryDateEnd;
		// Only when no range is stored yet: the end becomes today at 23:59:59 and the start the
		// 1st of this month at 00:00:01. For example, at 10:20 on the 15th the range is the 1st
		// 00:00:01 to the 15th 23:59:59.
		if(hydrometryDateStart == null || hydrometryDateEnd == null){
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.HOUR_OF_DAY, 23);
			HydrologyApplication.hydrometryDateEnd = c.getTime();
			// The end is captured before the calendar is moved back to the 1st, so both bounds
			// come from one Calendar.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 1);
			HydrologyApplication.hydrometryDateStart = c.getTime();
			tvSelectTime.setText("统计时间："+showSdf.format(HydrologyApplication.hydrometryDateStart)+"至"+showSdf.format(HydrologyApplication.hydrometryDateEnd));
		}else{
			tvSelectTime.setText("统计时间："+showSdf.format(hydrometryDateStart)+"至"+showSdf.format(hydrometryDateEnd));
		}
		
		int tabIndex = HydrologyApplication.hydrometryTabIndex;
		this.ITEMCD = itemcdArray[tabIndex];
		tabBar.setSelectedItem(tabIndex);
		// Reloads on every resume, so returning from the station screen shows fresh counts for the
		// stored range.
		this.initData();
	}
	
	private void initData(){
		this.getSubSurveyBureausAndCount();
	}
	
	@Override
	public void selectedYCTabBarIndex(int index) {
		// Each case stores the index globally so onResume restores the same tab, and sets ITEMCD
		// to the matching itemcdArray entry before reloading.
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
	
	private void getSubSurveyBureausAndCount(){
		String agcd = surveyBureauModel.getAgcd();
		progressShow("加载中",true);
		// Sends the bureau code, both bounds as "yyyy-MM-dd HH:mm:ss" strings and the current item
		// code; results come back through the manager's subSurveyBureauList field.
		hydrometryTaskManager.getSubSurveyBureausAndTaskCount(agcd, sdf.format(HydrologyApplication.hydrometryDateStart), sdf.format(HydrologyApplication.hydrometryDateEnd), ITEMCD, new ViewCallBack(){
			@Override
			public void onSuccess() {
				List<HydrometryCountDataModel> subSurveyBureauList = hydrometryTaskManager.subSurveyBureauList;
				// A new adapter is built on each success, replacing the rows shown before.
				allList.setAdapter(new MyAdapter(mActivity,subSurveyBureauList));
				// Result code 0 marks success and 1 marks failure for refreshFinish; on failure
				// the previous rows stay on screen.
				stopPullRefresh(0);
				progressHide();
			}
			@Override
			public void onFailure(String errorMsg) {
				stopPullRefresh(1);
				progressHide();
			}
		});
	}

	@Override
	public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart,	Date dateEnd) {
		
		// A start equal to the end is accepted; only a start strictly after the end is rejected,
		// and the stored range is left unchanged.
		if(dateStart.after(dateEnd)){
			makeToast("开始时间不能晚于结束时间");
		}else{
			HydrologyApplication.hydrometryDateStart = dateStart;
			HydrologyApplication.hydrometryDateEnd = dateEnd;
			// Unlike showSdf, this formatter is pinned to GMT+8 for the label text.
			SimpleDateFormat dateFormat = new SimpleDateFormat(showTimeFormat);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8")); 
			String strStart = dateFormat.format(dateStart);
			String strEnd = dateFormat.format(dateEnd);
			tvSelectTime.setText("统计时间："+strStart+"至"+strEnd);
			this.initData();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(timePickerView.isShowing()){
			timePickerView.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select_time:{
				// Opens the picker at the range currently in use rather than at the current time.
				timePickerView.setTimeStart(HydrologyApplication.hydrometryDateStart);
				timePickerView.setTimeEnd(HydrologyApplication.hydrometryDateEnd);
				timePickerView.show();
			}
			break;
			case R.id.tv_quick_setting:{
				showChooseModeActionSheet();
			}
			break;
		}
	}
	
	/**关闭刷新的布局*/
	private void stopPullRefresh(int result){
		// Clears the flag before finishing, so a later load not started by a pull leaves the
		// layout alone.
		if(isPullRefresh){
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
	
	/**展示快速统计模式选择的ActionSheet*/
	private void showChooseModeActionSheet(){
		ArrayList<String> actionSheetText = new ArrayList<String>();
		actionSheetText.add("本年统计");
		actionSheetText.add("本月统计");
		// A new sheet is built on every tap; item 0 is this year and item 1 this month, and
		// onYCActionSheetItemClick handles the choice.
		actionSheetChooseMode = new YCActionSheet(this);
		actionSheetChooseMode.addItems(actionSheetText);
		actionSheetChooseMode.setYCActionSheetCallBack(this);
		actionSheetChooseMode.show();
	}
	
	@Override
	public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
		// The end is always today at 23:59:59, whichever item was picked.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		HydrologyApplication.hydrometryDateEnd = c.getTime();
		//本年(DAY_OF_YEAR)/本月(DAY_OF_MONTH)
		if(index == 0){
			c.set(Calendar.DAY_OF_YEAR, 1);
		}else if(index == 1){
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		HydrologyApplication.hydrometryDateStart = c.getTime();
		tvSelectTime.setText("统计时间："+showSdf.format(HydrologyApplication.hydrometryDateStart)+"至"+showSdf.format(HydrologyApplication.hydrometryDateEnd));
		initData();
	}
	
	/**
	 * Binds one row per HydrometryCountDataModel, showing the count block and hiding the
	 * station-info block of the shared row layout.
	 */
	class MyAdapter extends BaseAdapter{
		
		Activity mActivity;
		List<HydrometryCountDataModel> subSurveyBureauList;
		public MyAdapter(Activity mActivity,List<HydrometryCountDataModel> subSurveyBureauList) {
			this.mActivity = mActivity;
			this.subSurveyBureauList = subSurveyBureauList;
		}

		@Override
		public int getCount() {
			return subSurveyBureauList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the model; rows read the model from
			// subSurveyBureauList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView.
			View view = View.inflate(mActivity, R.layout.item_sub_survey_bureau, null);
			TextView tvAgnm=(TextView)YCViewHolder.get(view, R.id.tv_agnm);
			TextView tvHSCount =(TextView)YCViewHolder.get(view, R.id.tv_HSCount);
			TextView tvHITotal=(TextView)YCViewHolder.get(view, R.id.tv_HITotal);
			TextView tvHISurvey =(TextView)YCViewHolder.get(view, R.id.tv_HISurvey);
			TextView tvHICheck =(TextView)YCViewHolder.get(view, R.id.tv_HICheck);
			TextView tvHIFinish =(TextView)YCViewHolder.get(view, R.id.tv_HIFinish);
			
			LinearLayout ll_station_count = (LinearLayout) YCViewHolder.get(view, R.id.ll_station_count);
			LinearLayout ll_station_info = (LinearLayout) YCViewHolder.get(view, R.id.ll_station_info);
			ll_station_count.setVisibility(View.VISIBLE);
			ll_station_info.setVisibility(View.GONE);
			// Final so the click listener below can capture this row's model.
			final HydrometryCountDataModel subSurveyBureauModel = subSurveyBureauList.get(position);
			String agnm = subSurveyBureauModel.getAgnm();
			Integer hscount = subSurveyBureauModel.getHscount();
			Integer hitotal = subSurveyBureauModel.getHitotal();
			Integer hisurvey = subSurveyBureauModel.getHisurvey();
			Integer hicheck = subSurveyBureauModel.getHicheck();
			Integer hifinish = subSurveyBureauModel.getHifinish();
			// A missing name shows "-", and each missing count below shows "0", so no row is
			// blank.
			if(TextUtils.isEmpty(agnm))agnm = "-";
			
			tvAgnm.setText(agnm);
			tvHSCount.setText(hscount!=null?String.valueOf(hscount):"0");
			tvHITotal.setText(hitotal!=null?String.valueOf(hitotal):"0");
			tvHISurvey.setText(hisurvey!=null?String.valueOf(hisurvey):"0");
			tvHICheck.setText(hicheck!=null?String.valueOf(hicheck):"0");
			tvHIFinish.setText(hifinish!=null?String.valueOf(hifinish):"0");
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drills down to the station-level counts for the tapped sub-bureau, passed as
					// the "subSurveyBureau" extra.
					Intent intent = new Intent(mActivity,HydrometryStationCountActivity.class);
					intent.putExtra("subSurveyBureau", subSurveyBureauModel);
					startActivity(intent);
				}
			});
			return view;
		}
		
	}
}
