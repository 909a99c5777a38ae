/*
 * Shows project distribution statistics for a chosen year and work site, either as chart tabs or
 * as a data list, and the titlebar button switches between the two. initData sends three
 * independent requests with the current year and agcd. They fetch the check kinds that each become
 * an InstitutionalItemFragment tab, the distribution table for the list, and the years offered in
 * the time dialog; firstInitData also fetches the work-site tree. Picking a year in the dialog or
 * a site in EquipmentSwitchoverBranchActivity updates year, agcd and agnm and calls initData
 * again. Each result is read from a field of the shared EquipmentServiceManager inside its success
 * callback.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.EquipmentSwitchoverBranchActivity;
import com.dalbevex.cjsw.Adapter.StringAdapter;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.DistributeListModel;
import com.dalbevex.cjsw.Model.Equipment.DistributeModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.PickerTreeModel;
import com.dalbevex.cjsw.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class ProjectDistributionFragment extends BaseFragment implements
		View.OnClickListener {
	LinearLayout llTime;
	TextView tvTime;
	LinearLayout llAgs;
	TextView tvAgs;
	/**
	 * Years from getConfiguredYears that the time dialog offers; while empty or null, tapping the
	 * time selector refetches them.
	 */
	List<String> timeList;
	/**
	 * Work-site tree from getOrganizations; while null, tapping the site selector refetches it
	 * instead of opening the picker.
	 */
	HyDevicePickerDataModel hyDevicePickerData;
	LinearLayout llChart;
	LinearLayout llData;
	EquipmentInspectionHomeActivity mActivity;
	LinearLayout llColumns;
	ListView lvList;
	TextView tvColumns;

	private SlidingTabLayout mTabTitle;
	private ViewPager mViewPager;
	private List<InstitutionalItemFragment> fragments;
	private List<String> ckidList;
	private List<String> titles;

	String year = "2020";//年份
	String agcd = "";//局CODE  默认全部CODE
	String agnm = "全部";// 工点

	/**
	 * True while the data list is shown and the button reads "图表"; false while the chart tabs are
	 * shown.
	 */
	boolean isTitlebarRightData = false;// 顶部banner右侧按钮的数据变化

	@Override
	protected int setContentView() {
		return R.layout.fragment_project_distribution;
	}

	/**
	 * Created in initUI, so every request method must run after onActivityCreated; each reads its
	 * results from this instance's fields.
	 */
	EquipmentServiceManager manager;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
	}

	/**
	 * Intended for the first load: besides initData it fetches the work-site tree, which later
	 * reloads through initData do not refetch.
	 */
	public void firstInitData() {
		initData();
		getOrganizations();
	}

	private void initData() {
		getCheckKindList();
		countStDistribute();
		getConfiguredYears();
	}

	private void initUI() {
		// The cast requires the host activity to be an EquipmentInspectionHomeActivity.
		mActivity = (EquipmentInspectionHomeActivity) getActivity();
		initTitlebar("项目分布");
		setTitlebarRightButton("数据", this);
		manager = new EquipmentServiceManager();

		llAgs = (LinearLayout) findViewById(R.id.ll_ags3);
		tvAgs = (TextView) findViewById(R.id.tv_ags3);
		llAgs.setOnClickListener(this);

		llTime = (LinearLayout) findViewById(R.id.ll_time3);
		tvTime = (TextView) findViewById(R.id.tv_time3);
		llTime.setOnClickListener(this);

		/** 图表区 */
		mTabTitle = (SlidingTabLayout) findViewById(R.id.tab_title3);
		mViewPager = (ViewPager) findViewById(R.id.vp_pager3);

		/** 数据区 */
		lvList = (ListView) findViewById(R.id.lv_list3);
		tvColumns = (TextView) findViewById(R.id.tv_columns3);
		llColumns = (LinearLayout) findViewById(R.id.ll_columns3);

		llChart = (LinearLayout) findViewById(R.id.ll_chart3);
		llData = (LinearLayout) findViewById(R.id.ll_data3);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_ags3:// 选择工点
				if (hyDevicePickerData != null) {
					Intent intent = new Intent(mActivity,
							EquipmentSwitchoverBranchActivity.class);// 选择工点
					intent.putExtra("hyDevicePickerData", hyDevicePickerData);
					intent.putExtra("type", "org");
					// Request code 20 must match the check in onActivityResult, which reads the
					// chosen site back.
					startActivityForResult(intent, 20);
				} else {
					getOrganizations();
				}
				break;
			case R.id.ll_time3:// 选择时间
				if (timeList != null && timeList.size() > 0) {
					listDialog(timeList);
				} else {
					makeCenterToast("没有可选年份");
					getConfiguredYears();// 重新获取
				}

				break;
			// Toggles by swapping the visibility of the chart area and the data panels; llColumns
			// is shown only together with the data list.
			case R.id.Button_titlebar_rightBtn:// 右侧按钮，图表<->数据
				if (isTitlebarRightData) {
					btnTitlebarRight.setText("数据");
					llChart.setVisibility(View.VISIBLE);
					llData.setVisibility(View.GONE);
					llColumns.setVisibility(View.GONE);
					isTitlebarRightData = false;
				} else {
					btnTitlebarRight.setText("图表");
					llChart.setVisibility(View.GONE);
					llData.setVisibility(View.VISIBLE);
					llColumns.setVisibility(View.VISIBLE);
					isTitlebarRightData = true;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取检查类别列表
	 */
	private void getCheckKindList() {
		manager.getCheckKindList(year, agcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				List<PickerTreeModel> surveyBureauList = manager.surveyBureauList;
				// All three lists are rebuilt on each success, so a year or site change yields a
				// fresh set of tabs. Each tab fragment gets ckid, type "3", and the year, agcd and
				// agnm current at that moment.
				titles = new ArrayList<>();
				ckidList = new ArrayList<>();
				fragments = new ArrayList<>();
				for (int i = 0; i < surveyBureauList.size(); i++) {
					PickerTreeModel pickerTreeModel = surveyBureauList.get(i);
					String CKID = pickerTreeModel.CKID;
					String S_TITLE = pickerTreeModel.S_TITLE;

					ckidList.add(CKID);
					titles.add(S_TITLE);
					InstitutionalItemFragment fragmentItem = new InstitutionalItemFragment();
					Bundle bundle = new Bundle();
					bundle.putString("ckid", CKID);
					bundle.putString("type", "3");
					bundle.putString("year", year);
					bundle.putString("agcd", agcd);
					bundle.putString("agnm", agnm);
					fragmentItem.setArguments(bundle);
					fragments.add(fragmentItem);
				}
				PagerAdapter mAnnualTypeAdapter = new PagerAdapter(getChildFragmentManager(),fragments,titles);
				// Removing old listeners first stops each reload from stacking another listener on
				// the pager.
				mViewPager.clearOnPageChangeListeners();
				mViewPager.setAdapter(mAnnualTypeAdapter);
				mTabTitle.setViewPager(mViewPager);
				mViewPager
						.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrollStateChanged(int state) {
							}
							@Override
							public void onPageScrolled(int position,
													   float positionOffset, int positionOffsetPixels) {
							}

							@Override
							public void onPageSelected(int position) {
								// Each tab loads its data only when selected; this reads the
								// fragments field, which holds the list from the latest success.
								InstitutionalItemFragment fragment = fragments.get(position);
								fragment.initData();
							}
						});
				//这样才会默认有选中
				mTabTitle.onPageSelected(0);
				// Setting an adapter does not report page 0 as selected, so the first tab's data
				// is loaded here directly; with no check kinds there is no tab to load.
				if (fragments != null && fragments.size() > 0) {
					InstitutionalItemFragment fragment = fragments.get(0);
					fragment.initData();
				}
			}

			// On failure the tabs from the previous success stay as they were.
			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	/* ====================== 获取项目分布统计数据 ==========================*/
	public void countStDistribute() {
		manager.countStDistribute(year, agcd, new ViewCallBack() {
			@Override
			public void onSuccess() {

				DistributeModel distributeModel = manager.distributeModel;
				String count = distributeModel.COUNT;
				ArrayList<String> columns = distributeModel.COLUMNS;
				ArrayList<DistributeListModel> list = distributeModel.LIST;

				// Only a non-empty LIST replaces the list adapter; COUNT is shown either way, with
				// " - " when it is empty or null.
				if (list != null && list.size() > 0) {
					MyAdapter myAdapter = new MyAdapter(list);
					lvList.setAdapter(myAdapter);
				}
				tvColumns.setText(TextUtils.isEmpty(count) ? " - " : count);
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	/* ====================== 获取项目工点数据 ==========================*/
	public void getOrganizations() {
		manager.getOrganizations(new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Stored for the site picker; the click handler checks it for null before opening
				// it.
				hyDevicePickerData = manager.hyDevicePickerData;
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	/* ====================== 获取项目开通年份数据 ==========================*/
	public void getConfiguredYears() {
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
	 * DIalog列表
	 */
	private void listDialog(final List<String> dataList) {
		// Builds a one-column choice dialog over dataList; choosing a row sets year, shows it in
		// tvTime, reloads through initData and closes the dialog.
		final Dialog dialog = new Dialog(mActivity, R.style.YCDialogStyle);
		LinearLayout llDialog = (LinearLayout) mActivity.getLayoutInflater()
				.inflate(R.layout.dialog_list, null);
		ListView lvList = (ListView) llDialog.findViewById(R.id.lv_list);
		TextView tv_title = (TextView) llDialog.findViewById(R.id.tv_title);
		TextView tvCancel = (TextView) llDialog.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_title.setText("时间");
		lvList.setAdapter(new StringAdapter(mActivity, dataList));
		dialog.show();
		dialog.setCancelable(true); // 返回取消
		dialog.setContentView(llDialog);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// For example, with dataList ["2019","2020"], tapping the second row sets year to
				// "2020" before the reload.
				year = dataList.get(position);
				tvTime.setText(year);
				initData();// 刷新数据
				dialog.dismiss();
			}
		});
	}

	/**
	 * 选择工点结果返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the site picker's code 20 with a result Intent is handled; its extras are expected
		// to be present.
		if (requestCode == 20 && data != null) {

			Bundle bundle = data.getExtras();
			String type = bundle.getString("type");
			String title = bundle.getString("title");
			String value = bundle.getString("value");
			// A result of another type still triggers the reload below but leaves the site fields
			// unchanged.
			if ("org".equals(type)) {
				agnm = title;
				agcd = value;
				tvAgs.setText(TextUtils.isEmpty(agnm) ? "-" : agnm);
			}
			initData();// 刷新数据
		}
	}

	/**
	 * 数据适配器
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Rows of the distribution table; each TITLE heads a block, and each entry of DATAS
		 * becomes one sub-row under it.
		 */
		ArrayList<DistributeListModel> list;

		public MyAdapter(ArrayList<DistributeListModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Each call inflates a new row, so the sub-rows added by setItem never pile up on a
			// recycled view.
			View view1 = View.inflate(mActivity, R.layout.item_project_distribution_data, null);
			TextView tvTitle = (TextView) view1.findViewById(R.id.tv_title);

			LinearLayout llContent = (LinearLayout) view1.findViewById(R.id.ll_content);

			DistributeListModel distributeListModel = list.get(i);
			String title = distributeListModel.TITLE;
			ArrayList<ArrayList<String>> datas = distributeListModel.DATAS;
			tvTitle.setText(TextUtils.isEmpty(title) ? " - " : title);
			if (datas != null && datas.size() > 0) {
				for (int j = 0; j < datas.size(); j++) {
					ArrayList<String> arrayList = datas.get(j);
					setItem(llContent, arrayList);
				}
			}
			return view1;
		}

		/**
		 * 设置数据
		 */
		public void setItem(LinearLayout llParent, ArrayList<String> list) {
			// Builds one three-column sub-row; the arrow is made invisible rather than gone, so it
			// still takes its space in the layout.
			View view = View.inflate(mActivity, R.layout.item_annual_inspection_data, null);
			TextView tvText1 = (TextView) view.findViewById(R.id.tv_text1);
			TextView tvText2 = (TextView) view.findViewById(R.id.tv_text2);
			TextView tvText3 = (TextView) view.findViewById(R.id.tv_text3);
			View viewArrow = view.findViewById(R.id.view_arrow);
			viewArrow.setVisibility(View.INVISIBLE);
			tvText1.setTextColor(mActivity.getResources().getColor(R.color.equipment_item_label));
			tvText2.setTextColor(mActivity.getResources().getColor(R.color.equipment_item_label));
			tvText3.setTextColor(mActivity.getResources().getColor(R.color.equipment_project_name));

			// Lists shorter than three leave the texts unset, and entries past the third are
			// ignored, e.g. ["A","12","P1","x"] shows A, 12 and P1.
			if (list != null && list.size() >= 3) {
				tvText1.setText(list.get(0));
				tvText2.setText(list.get(1));
				tvText3.setText(list.get(2));
			}
			llParent.addView(view);
		}
	}

	/**
	 * Pages over parallel fragments and titles lists indexed by position, so titles must be at
	 * least as long as fragments.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		private List<InstitutionalItemFragment> fragments;
		private List<String> titles;

		public PagerAdapter(FragmentManager fm, List<InstitutionalItemFragment> fragments, List<String> titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		public PagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}


	}

}
