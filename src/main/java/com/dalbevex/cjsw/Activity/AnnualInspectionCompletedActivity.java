/*
 * Shows annual inspection completion progress as a summary pie chart plus a paged list of
 * stations, filtered by year, organization, project and completion state. The filters arrive in
 * the launching intent and can be changed by a picker activity (request 20), a year dialog, or a
 * click on a chart item. Each change resets paging through setDefaul and reloads the summary and
 * the list. type 2 switches the summary to per-project counting and shows the project filter row.
 * Organization, kind-tree and year picker data load asynchronously into fields, and a click made
 * before they arrive refetches instead of opening a picker.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.StringAdapter;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.PickerTreeModel;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.PieChart;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class AnnualInspectionCompletedActivity extends BaseActivity
		implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * 2 selects per-project counting (countStCompletionByItem) and shows the project row; any
	 * other value uses countStCompletion and hides it.
	 */
	int type;
	String year;
	String agcd;
	String agnm;
	String ckid;
	String ciid;
	/**
	 * Completion filter sent with each list request; starts from the intent and is replaced by the
	 * string a chart item click reports.
	 */
	String iscomplete;
	String proTitle;

	EquipmentServiceManager manager;
	LinearLayout llPro;
	TextView tvPro;
	LinearLayout llAgs;
	TextView tvShow;
	TextView tvAgs;
	LinearLayout llTime;
	TextView tvTime;
	LinearLayout llLayoutData1;
	PieChart mChartPic1 ;
	HyDevicePickerDataModel hyDevicePickerData;
	ConfiguredModel configuredModel;
	PullableListView lvList;
	MyAdapter myAdapter;
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Set when a refresh or paging request starts, so stopPullRefresh ends the layout's animation
	 * once and only for requests started that way.
	 */
	boolean isPullRefresh;
	/**
	 * 1-based page number: incremented by onLoadMore, rolled back on a failed load, and reset to 1
	 * by setDefaul.
	 */
	int pageno = 1;
	List<ConfiguredModel> configuredModelList ;
	/**
	 * Rows of every loaded page; MyAdapter keeps this same list reference, so replacing it
	 * requires a new adapter as well.
	 */
	List<ConfiguredModel> configuredAll = new ArrayList<ConfiguredModel>() ;
	List<String> timeList;
	List<PickerTreeModel> kidePickerTreeModels;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_inspection_completed);
		// initUI must run first because it copies the intent filters into the fields that
		// initData's requests read.
		initUI();
		initData();
		// Picker data is requested up front so the filter rows can usually open their pickers on
		// the first tap.
		getOrganizations();
		getKindItemsWithSelect();
	}

	private void initUI() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		year = intent.getStringExtra("year");
		agcd = intent.getStringExtra("agcd");
		agnm = intent.getStringExtra("agnm");
		ckid = intent.getStringExtra("ckid");
		ciid = intent.getStringExtra("ciid");
		iscomplete = intent.getStringExtra("iscomplete");
		proTitle = intent.getStringExtra("proTitle");
		configuredModel = (ConfiguredModel)intent.getSerializableExtra("configuredModel");

		initTitlebar("年度检查完成进度", true);

		manager = new EquipmentServiceManager();

		tvShow = (TextView) findViewById(R.id.tv_show);
		llPro = (LinearLayout) findViewById(R.id.ll_pro);
		tvPro = (TextView) findViewById(R.id.tv_pro);
		llPro.setOnClickListener(this);

		llAgs = (LinearLayout) findViewById(R.id.ll_ags);
		tvAgs = (TextView) findViewById(R.id.tv_ags);
		llAgs.setOnClickListener(this);

		llTime = (LinearLayout) findViewById(R.id.ll_time);
		tvTime = (TextView) findViewById(R.id.tv_time);
		llTime.setOnClickListener(this);

		mChartPic1 = (PieChart) findViewById(R.id.chart_pic1) ;
		llLayoutData1 = (LinearLayout) findViewById(R.id.ll_layout_data1);
		llLayoutData1.removeAllViews();
		lvList = (PullableListView) findViewById(R.id.PullableListView_list);

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_pullToRefresh);
		pullToRefreshLayout.setOnRefreshListener(this);
		pageno = 1;
		isPullRefresh = false;
		// Empty or missing filter values display as " - ".
		tvTime.setText(!TextUtils.isEmpty(year)?year:" - ");
		tvAgs.setText(!TextUtils.isEmpty(agnm)?agnm:" - ");
		if(type==2){
			tvPro.setText(!TextUtils.isEmpty(proTitle)?proTitle:" - ");
			llPro.setVisibility(View.VISIBLE);
			tvShow.setText("注：进度 (1/9) ,其中9表示测站(项目名称)的总数，1为已完成项目数。");
		}else{
			llPro.setVisibility(View.GONE);
		}
	}
	private void initData() {
		if(type==2){
			countStCompletionByItem();
		}else{
			countStCompletion();
		}
		// The list loads in parallel with the summary, and the year list is requested for the
		// current agcd.
		getStCompletionList();
		getConfiguredYears();
	}

	/**
	 * Replaces the row list and drops the adapter, so the next successful load builds a fresh
	 * adapter instead of appending to old rows. isPullRefresh is set so the following
	 * stopPullRefresh also calls refreshFinish.
	 */
	public void setDefaul(){
		configuredAll = new ArrayList<ConfiguredModel>();
		isPullRefresh = true;
		myAdapter = null;
		pageno = 1;
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		setDefaul();
		getStCompletionList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isPullRefresh = true;
		// Advanced before the request; onFailure steps it back so the same page is retried next
		// time.
		pageno++;
		getStCompletionList();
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_ags:
			// Without loaded organization data the tap only refetches it, and the user must tap
			// again.
			if (hyDevicePickerData != null) {
				Intent intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
				intent.putExtra("hyDevicePickerData", hyDevicePickerData);
				intent.putExtra("type", "org");
				// Both pickers use request code 20; onActivityResult tells them apart by the
				// "type" extra they return.
				startActivityForResult(intent, 20);
			} else {
				getOrganizations();
			}
			break;
		case R.id.ll_pro:
			if (kidePickerTreeModels != null) {
				Intent intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
				HyDevicePickerDataModel hyDevicePickerData = new HyDevicePickerDataModel();
				hyDevicePickerData.KINDTREE = kidePickerTreeModels ;
				intent.putExtra("hyDevicePickerData", hyDevicePickerData);
				intent.putExtra("type", "AnnualInspection");
				startActivityForResult(intent, 20);
			} else {
				getKindItemsWithSelect();
			}
			break;
		case R.id.ll_time:
			if(timeList!=null && timeList.size()>0){
				listDialog(timeList,1);
			}else{
				makeCenterToast("没有可选年份");
				// The list is refetched for the current agcd after the toast.
				getConfiguredYears();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves the filters and loaded data untouched.
		if (requestCode == 20 && data != null) {
			Bundle bundle = data.getExtras();
			// This local String shadows the int field type, which still decides the counting mode
			// in initData.
			String type = bundle.getString("type");
			String title = bundle.getString("title");
			String value = bundle.getString("value");
			String ckid = bundle.getString("ckid");
			if("org".equals(type)){
				agnm = title;
				agcd = value;
				tvAgs.setText(!TextUtils.isEmpty(agnm) ? agnm:"-");
			}else if("AnnualInspection".equals(type)){
				ciid = value;
				// this. is needed because the local ckid shadows the field.
				this.ckid = ckid;
				tvPro.setText(TextUtils.isEmpty(title) ? "全部" : title);
			}
			// initData reloads the summary, the list and the year list, since the organization may
			// have changed.
			setDefaul();
			initData();
		}
	}

	/**
	 * dType 1 takes the year from dataList by position; the only call in this class passes 1.
	 */
	private void listDialog(final List<String> dataList,final int dType) {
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
		StringAdapter adapter = new StringAdapter(mActivity,dataList);
		lvList.setAdapter(adapter);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setContentView(layout);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(dType==2){
					ConfiguredModel model = configuredModelList.get(i) ;
					String name = model.NAME;
					tvPro.setText(name);
					ciid = model.CIID;
				}else{
					year = dataList.get(i);
					tvTime.setText(year);
				}
				// A selection resets paging and reloads the summary and the list, but not the year
				// list.
				setDefaul();
				if(type==2){
					countStCompletionByItem();
				}else{
					countStCompletion();
				}
				getStCompletionList();
				dialog.dismiss();
			}
		});
	}

	public void countStCompletion() {
		manager.countStCompletion(year,agcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				fillUI();
			}

			@Override
			public void onFailure(String errorMsg) {
				AnnualInspectionCompletedActivity.this.makeToast(errorMsg);
			}
		});
	}
	public void countStCompletionByItem() {
		manager.countStCompletionByItem(year,agcd,ckid,ciid, new ViewCallBack() {
			@Override
			public void onSuccess() {
				fillUI();
			}

			@Override
			public void onFailure(String errorMsg) {
				AnnualInspectionCompletedActivity.this.makeToast(errorMsg);
			}
		});
	}

	/**
	 * Reads the summary the manager stored in stCompletionModel after a successful count.
	 * setHomeReportData renders it into the pie chart and llLayoutData1, and the callback is
	 * installed again on every call.
	 */
	private void fillUI(){
		ConfiguredModel stCompletionModel = manager.stCompletionModel;
		manager.setItemOnClic(true);
		manager.setHomeReportData(mActivity, stCompletionModel, llLayoutData1, mChartPic1, 1);
		manager.setCallback(new EquipmentServiceManager.EquipmentServiceManagerCallback() {
			@Override
			public void onItemClick(String str) {
				// The clicked item's string becomes the completion filter, and the data is
				// reloaded under it.
				iscomplete = str;
				setDefaul();
				if(type==2){
					countStCompletionByItem();
				}else{
					countStCompletion();
				}
				getStCompletionList();
			}
		});

	}
	public void getStCompletionList() {
		progressShow("正在加载数据", true);
		manager.getStCompletionList(year,agcd,ckid,ciid,iscomplete,pageno, new ViewCallBack() {
			@Override
			public void onSuccess() {
				stopPullRefresh(0);
				List<ConfiguredModel> configuredModelList = manager.configuredModelList;
				// Appends this page; for example, page 1 with 10 rows followed by page 2 with 10
				// rows leaves 20 rows shown.
				configuredAll.addAll(configuredModelList);
				// A null adapter means the first page after a reset, so the adapter is bound here;
				// otherwise the shared list has grown and only needs a notify.
				if(myAdapter==null){
					myAdapter = new MyAdapter(configuredAll);
					lvList.setAdapter(myAdapter);
				}else{
					myAdapter.notifyDataSetChanged();
				}
				progressHide();
			}

			@Override
			public void onFailure(String errorMsg) {
				// For example, a failed load of page 3 sets pageno back to 2, so the next
				// load-more requests 3 again. No error message is shown here.
				if (pageno > 1) pageno--;
				stopPullRefresh(1);
				progressHide();
			}
		});

	}
	public void getOrganizations() {
		manager.getOrganizations(new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Kept for onClick; a failure leaves the field as it was, so the next tap retries.
				hyDevicePickerData = manager.hyDevicePickerData;
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}
	public void getKindItemsWithSelect() {
		manager.getKindItemsWithSelect(new ViewCallBack() {
			@Override
			public void onSuccess() {
				kidePickerTreeModels = manager.kidePickerTreeModels ;
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}
	public void getConfiguredYears() {
		manager.getConfiguredYears(agcd,new ViewCallBack() {
			@Override
			public void onSuccess() {
				timeList = manager.timeList ;
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}


	/**
	 * Reads the list it was given by reference, so rows appended to configuredAll appear after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{
		List<ConfiguredModel> dataList ;
		public MyAdapter(List<ConfiguredModel> dataList){
			this.dataList = dataList ;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position, not the model.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Inflates a new row on every call, ignoring the recycled view.
			View view1 = View.inflate(mActivity, R.layout.item_annual_inspection_data, null);
			TextView tvText1 = (TextView) view1.findViewById(R.id.tv_text1);
			TextView tvText2 = (TextView) view1.findViewById(R.id.tv_text2);
			TextView tvText3 = (TextView) view1.findViewById(R.id.tv_text3);
			view1.findViewById(R.id.view_arrow) ;

			final ConfiguredModel configuredModel = dataList.get(i);

			String inm = configuredModel.INM;
			String itemnums = configuredModel.ITEMNUMS;
			String completes = configuredModel.COMPLETES;
			String iscomplete = configuredModel.ISCOMPLETE;
			String update_time = configuredModel.UPDATE_TIME;

			tvText1.setText(TextUtils.isEmpty(inm)?" - ":inm);
			// "1" marks the station complete (green); any other value, including null, shows red.
			if("1".equals(iscomplete)){
				tvText1.setTextColor(getResources().getColor(R.color.equipment_complete_green));
			}else{
				tvText1.setTextColor(getResources().getColor(R.color.equipment_incomplete_red));
			}
			// For example, completes "3" and itemnums "9" give "3/9", with index1 1 and index2 3,
			// so "3" is green and "/9" is black.
			String str = completes + "/" +itemnums;
			int index1 = completes.length();
			int index2 = str.length();
			SpannableString spannableString = new SpannableString(str);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.equipment_complete_green)),
					0, index1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);    //将完成的那一部分变绿
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
					index1, index2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);    //将余下部分变回黑色
			tvText2.setText(spannableString);
			tvText3.setText(TextUtils.isEmpty(update_time)?" - ":update_time);
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping a row opens the detail screen with that row's model.
					Intent intent = new Intent(mActivity, EquipmentInspectionDetailActivity.class);
					intent.putExtra("configuredModel", configuredModel);
					startActivity(intent);
				}
			});

			return view1;
		}
	}
}
