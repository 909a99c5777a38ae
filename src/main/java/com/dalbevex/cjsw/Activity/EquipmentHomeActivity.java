/*
 * Drives the 水文设备 dashboard. After binding views, it asks DevServiceManager for picker defaults.
 * On success it stores the default agency code, kind id, agency name and kind title, then requests
 * device counts with them. The count result fills a status report list with its pie, plus up to
 * two check pies and two borrow (inout) pies; each clickable area opens HyDeviceListActivity with
 * the current agcd/kind_id and that item's id and colour. Typed search text and scan results both
 * open EquipmentInfoActivity. The count request must follow the defaults request because it reads
 * the values that request stores.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.HyDeviceCountModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.PieChart;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.YcChart.Manager.PicCharManager;

import java.util.ArrayList;
import java.util.List;

// 水文设备
public class EquipmentHomeActivity extends BaseActivity implements
		OnClickListener {
	TextView btnSerch;
	TextView etSearch;
	ImageView btnScan;
	PieChart mChartPic1;
	PieChart mChartPic2;
	PieChart mChartPic3;
	PieChart mChartPic4;
	PieChart mChartPic5;
	LinearLayout llAgs;
	LinearLayout llKinds;
	TextView tvAgs;
	TextView tvKinds;
	LinearLayout llLayoutData1;
	LinearLayout llCheck1;
	LinearLayout llCheck2;
	LinearLayout llInput1;
	LinearLayout llInput2;
	TextView tvCheckTitle1;
	TextView tvCheckTitle2;
	TextView tvInputTitle1;
	TextView tvInputTitle2;
	DevServiceManager devServiceManager;
	HyDevicePickerDataModel hyDevicePickerData;// 默认值
	HyDeviceCountModel hyDeviceCount;// 查询结果

	/**
	 * Set only in the picker-defaults success callback and then sent as agcd/kind_id with the
	 * count request and every list intent; until that callback runs they are null, so a click
	 * before then sends null extras.
	 */
	String mAgcd;
	String mKindId;
	String mAgnm;
	String kindTitle;

	/***************** 临时变量 ***************/

	int index1 = 0;
	int index2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment_home);
		initUI();
		// Runs after initUI because the request's callbacks write into tvAgs, tvKinds and the
		// chart views, which must already be bound.
		initData();
	}

	private void initUI() {
		initTitlebar("设备与检查", true);
		devServiceManager = new DevServiceManager();
		btnSerch = (TextView) findViewById(R.id.btn_serch);
		btnSerch.setOnClickListener(this);
		etSearch = (TextView) findViewById(R.id.actv_search);
		btnScan = (ImageView) findViewById(R.id.btn_scan);
		btnScan.setOnClickListener(this);

		// 饼图
		LinearLayout ll_chart_pic1 = (LinearLayout) findViewById(R.id.ll_chart_pic1);

		mChartPic1 = (PieChart) findViewById(R.id.chart_pic1);
		mChartPic1.setOnClickListener(this);
		// The wrapper around the first pie opens the unfiltered list: type "status" with no status
		// extra, titled 全部.
		ll_chart_pic1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						HyDeviceListActivity.class);
				intent.putExtra("type", "status");// 点击的是报表项
				intent.putExtra("type_title", "全部");// 标题
				intent.putExtra("agcd", mAgcd);
				intent.putExtra("kind_id", mKindId);
				intent.putExtra("bgcolor", "61A5E8");
				startActivity(intent);
			}
		});

		llLayoutData1 = (LinearLayout) findViewById(R.id.ll_layout_data1);
		// Layout placeholders are dropped here so nothing shows before the count result arrives;
		// setHomeReportData clears the container again on every fill.
		llLayoutData1.removeAllViews();// 清除原始数据

		tvAgs = (TextView) findViewById(R.id.tv_ags);
		tvKinds = (TextView) findViewById(R.id.tv_kinds);
		llAgs = (LinearLayout) findViewById(R.id.ll_ags);
		llKinds = (LinearLayout) findViewById(R.id.ll_kinds);
		llAgs.setOnClickListener(this);
		llKinds.setOnClickListener(this);
		mChartPic2 = (PieChart) findViewById(R.id.chart_pic2);
		mChartPic3 = (PieChart) findViewById(R.id.chart_pic3);
		mChartPic4 = (PieChart) findViewById(R.id.chart_pic4);
		mChartPic5 = (PieChart) findViewById(R.id.chart_pic5);

		tvCheckTitle1 = (TextView) findViewById(R.id.tv_check_title1);
		tvCheckTitle2 = (TextView) findViewById(R.id.tv_check_title2);
		tvInputTitle1 = (TextView) findViewById(R.id.tv_input_title1);
		tvInputTitle2 = (TextView) findViewById(R.id.tv_input_title2);

		llCheck1 = (LinearLayout) findViewById(R.id.ll_check1);
		llCheck2 = (LinearLayout) findViewById(R.id.ll_check2);
		llCheck1 = (LinearLayout) findViewById(R.id.ll_check1);
		llCheck2 = (LinearLayout) findViewById(R.id.ll_check2);
		llInput1 = (LinearLayout) findViewById(R.id.ll_input1);
		llInput2 = (LinearLayout) findViewById(R.id.ll_input2);

		// White no-data text stays on each pie until PicCharManager loads data into it, including
		// when a request fails, since both onFailure bodies are empty.
		mChartPic1.setNoDataTextColor(Color.WHITE);
		mChartPic2.setNoDataTextColor(Color.WHITE);
		mChartPic3.setNoDataTextColor(Color.WHITE);
		mChartPic4.setNoDataTextColor(Color.WHITE);
		mChartPic5.setNoDataTextColor(Color.WHITE);

	}

	private void initData() {
		getHyDevicePickerDatas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_serch:
			// 设备搜索
			String skeyId = etSearch.getText().toString();
			if (!TextUtils.isEmpty(skeyId)) {
				etSearch.setText("");
				skeyId = skeyId.trim();
				// 设备详情页
				Intent intent = new Intent(mActivity,
						EquipmentInfoActivity.class);
				intent.putExtra("skeyId", skeyId);
				intent.putExtra("type", 1);// 1：搜索，2：扫描
				startActivity(intent);
			} else {
				makeToast("请输入设备牌号");
			}
			break;
		case R.id.ll_ags:
			// 分支机构切换
			Intent intent = new Intent(mActivity,
					EquipmentSwitchoverBranchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_scan:
			// 二位码扫描
			Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
			// Request code 0 is the value onActivityResult checks for to recognise the scanner's
			// reply.
			startActivityForResult(openCameraIntent, 0);
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (requestCode == 0 && data != null) {
			String result = data.getExtras().getString("result");
			// 设备详情页
			Intent intent = new Intent(mActivity, EquipmentInfoActivity.class);
			intent.putExtra("skeyId", result);
			intent.putExtra("type", 2);// 1：搜索，2：扫描
			startActivity(intent);
		}
	}

	public void getHyDevicePickerDatas() {
		devServiceManager.getHyDevicePickerDatas(new ViewCallBack() {

			@Override
			public void onSuccess() {
				// The callback carries no payload, so the parsed defaults are read from the
				// manager's field after success.
				hyDevicePickerData = devServiceManager.hyDevicePickerData;
				HyDevicePickerDataModel.Defaults defaults = hyDevicePickerData.DEFAULT;
				mAgcd = defaults.AGCD;
				mKindId = defaults.KIND_ID;
				mAgnm = defaults.AGNM;
				kindTitle = defaults.TITLE;

				// Fallback labels are shown when the defaults carry no names; the stored
				// mAgnm/kindTitle stay empty.
				tvAgs.setText(!TextUtils.isEmpty(mAgnm) ? mAgnm : "长江水文");
				tvKinds.setText(!TextUtils.isEmpty(kindTitle) ? kindTitle : "全部");

				// Chained inside success so the count query uses the defaults just stored rather
				// than nulls.
				getHyDeviceCount();
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});

	}

	public void getHyDeviceCount() {
		// The third argument is passed as the constant 1; results come back through
		// devServiceManager.hyDeviceCount.
		devServiceManager.getHyDeviceCount(mAgcd, mKindId, 1,
				new ViewCallBack() {

					@Override
					public void onSuccess() {
						hyDeviceCount = devServiceManager.hyDeviceCount;
						fillHyDeviceCountData(hyDeviceCount);
					}

					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}

	// 填充下拉查询结果
	private void fillHyDeviceCountData(HyDeviceCountModel hyDeviceCount) {
		// The same total string is the denominator for every pie built below and the centre value
		// of the status pie.
		String total = hyDeviceCount.total;
		// 设备报表
		ArrayList<HyDeviceCountModel.Info> by_status = hyDeviceCount.by_status;
		setHomeReportData(by_status, llLayoutData1, mChartPic1, total);

		// 检查
		final ArrayList<HyDeviceCountModel.Info> by_check = hyDeviceCount.by_check;
		final ArrayList<HyDeviceCountModel.Info> by_inout = hyDeviceCount.by_inout;
		// Check pies are filled only for a non-empty list, and the second only when there are at
		// least two entries; with fewer, the remaining titles, pies and containers keep their
		// layout state and get no click listener.
		if (by_check != null && by_check.size() > 0) {
			// 第1个饼图：by_check
			HyDeviceCountModel.Info info = by_check.get(0);
			setDataPic(total, info, tvCheckTitle1, mChartPic2);
			// Copied into finals so the anonymous listener captures this entry's values; the
			// listener still reads mAgcd/mKindId at click time.
			final String check_qid = info.check_qid;
			final String rgb = info.rgb;
			final String nm = info.nm;
			llCheck1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 进入设备列表
					Intent intent = new Intent(mActivity,
							HyDeviceListActivity.class);
					intent.putExtra("type", "check");// 点击的检查详情
					intent.putExtra("type_title", nm);// 点击的检查详情
					intent.putExtra("agcd", mAgcd);
					intent.putExtra("kind_id", mKindId);
					intent.putExtra("check_qid", check_qid);
					intent.putExtra("bgcolor", rgb);
					startActivity(intent);

				}

			});

			if (by_check.size() > 1) {
				// 第2个饼图：by_check
				info = by_check.get(1);
				setDataPic(total, info, tvCheckTitle2, mChartPic3);
				final String check_qid2 = info.check_qid;
				final String nm2 = info.nm;
				final String rgb2 = info.rgb;
				llCheck2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 进入设备列表
						Intent intent = new Intent(mActivity,
								HyDeviceListActivity.class);
						intent.putExtra("type", "check");// 点击的检查详情
						intent.putExtra("type_title", nm2);// 点击的检查详情
						intent.putExtra("agcd", mAgcd);
						intent.putExtra("kind_id", mKindId);
						intent.putExtra("check_qid", check_qid2);
						intent.putExtra("bgcolor", rgb2);
						startActivity(intent);

					}

				});
			}

		}

		// 借用
		if (by_inout != null && by_inout.size() > 0) {
			// 第一个饼图：by_inout
			HyDeviceCountModel.Info info = by_inout.get(0);

			// Mirrors the check block, but sends type "input" with inout_qid instead of check_qid.
			setDataPic(total, info, tvInputTitle1, mChartPic4);
			final String inout_qid = info.inout_qid;
			final String nm = info.nm;
			final String rgb = info.rgb;
			llInput1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入设备列表
					Intent intent = new Intent(mActivity,
							HyDeviceListActivity.class);
					intent.putExtra("type", "input");// 点击的借用详情
					intent.putExtra("type_title", nm);// 点击的借用详情
					intent.putExtra("agcd", mAgcd);
					intent.putExtra("kind_id", mKindId);
					intent.putExtra("inout_qid", inout_qid);
					intent.putExtra("bgcolor", rgb);
					startActivity(intent);
				}
			});
			if (by_inout.size() > 1) {
				// 第二个饼图：by_inout
				info = by_inout.get(1);
				setDataPic(total, info, tvInputTitle2, mChartPic5);
				final String inout_qid2 = info.inout_qid;
				final String nm2 = info.nm;
				final String rgb2 = info.rgb;
				llInput2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入设备列表
						Intent intent = new Intent(mActivity,
								HyDeviceListActivity.class);
						intent.putExtra("type", "input");// 点击的借用详情
						intent.putExtra("type_title", nm2);// 点击的借用详情
						intent.putExtra("agcd", mAgcd);
						intent.putExtra("kind_id", mKindId);
						intent.putExtra("inout_qid", inout_qid2);
						intent.putExtra("bgcolor", rgb2);
						startActivity(intent);
					}
				});
			}
		}

	}

	// 填充检查项
	private void setDataPic(String total, HyDeviceCountModel.Info info,
			TextView mTvTitle, PieChart mPicChart) {
		// Builds a two-slice pie: this item's count against the rest of the total. The title comes
		// from nm and the centre value is the item's cnt.
		String dataTitle;
		String bgColor;
		String dataNum;
		dataTitle = info.nm;
		bgColor = info.rgb;
		dataNum = info.cnt;
		mTvTitle.setText(dataTitle);

		// The first color is the item's slice, and the translucent grey is the rest of the total.
		// rgb arrives without '#', so one is prefixed. An empty rgb falls back to theme_red.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(bgColor)) {
			colors.add(Color.parseColor("#" + bgColor));
		} else {
			colors.add(getResources().getColor(R.color.theme_red));
		}
		colors.add(Color.parseColor("#55DCDCDC"));
		// 百样比
		List<Float> listData1 = new ArrayList<Float>();
		try {
			// Both slices are doubled, which keeps their ratio. For example, cnt "3" with total
			// "10" gives [6, 14]. If cnt fails to parse, the list stays empty; if only total
			// fails, it holds just the item slice.
			listData1.add(Float.valueOf(dataNum) * 2);
			listData1.add((Float.valueOf(total) - Float.valueOf(dataNum)) * 2);
		} catch (Exception e) {
		}
		Float[] datas1 = listData1.toArray(new Float[0]);

		// The last argument is 15 here and 25 for the status pie; it is passed straight to
		// loadPieData.
		setPicChart(colors, datas1, mPicChart, dataNum, 15);
	}

	// 填充数据
	public void setHomeReportData(ArrayList<HyDeviceCountModel.Info> by_status,
			LinearLayout llLayout, PieChart mChartPic, String total) {
		// Rebuilds the status list and its pie from at most the first five entries. Each entry
		// adds a colour, a slice value and an inflated row, so a row's background matches its
		// slice. A null list leaves the container empty and the pie untouched.
		llLayout.removeAllViews();// 清除原始数据
		View mDataRoot;
		TextView mTvDataTitle;
		TextView mTvDataNum;
		// 百样比
		List<Float> listData = new ArrayList<Float>();
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (by_status != null) {
			for (int i = 0; i < by_status.size(); i++) {
				// Entries past the fifth are skipped and produce no row, colour or slice.
				if (i < 5) {
					HyDeviceCountModel.Info item = by_status.get(i);
					final String nm = item.nm;
					final String cnt = item.cnt;
					final String rgb = item.rgb;
					final String status = item.status;
					if (!TextUtils.isEmpty(rgb)) {
						arrayList.add(Color.parseColor("#" + rgb));
					} else {
						arrayList.add(getResources().getColor(R.color.theme_red));
					}

					try {
						// A count of exactly "1" or "1.0" gets a zero-sized slice; any other count
						// is doubled, e.g. "4" becomes 8. If the count does not parse, no slice is
						// added, though the colour and row still are.
						if ("1".equals(cnt) || "1.0".equals(cnt)) {
							listData.add(Float.valueOf(0));
						} else {
							listData.add(Float.valueOf(cnt) * 2);
						}
					} catch (Exception e) {
					}
					// 填充数据
					mDataRoot = View.inflate(mActivity,
							R.layout.item_equipment_home_report, null);
					View mDataBg = mDataRoot.findViewById(R.id.view_bg);
					View view_botton_divider = mDataRoot
							.findViewById(R.id.view_botton_divider);
					mTvDataTitle = (TextView) mDataRoot
							.findViewById(R.id.tv_data_title);
					mTvDataNum = (TextView) mDataRoot
							.findViewById(R.id.tv_data_num);
					mTvDataTitle.setText(!TextUtils.isEmpty(nm) ? nm : "-");
					mTvDataNum.setText(!TextUtils.isEmpty(cnt) ? cnt : "-");
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1);
					mDataRoot.setLayoutParams(params);
					llLayout.addView(mDataRoot);
					// The test compares against the full list size, so with more than five entries
					// none of the drawn rows hides its bottom divider.
					if (i == (by_status.size() - 1)) {
						// 最后一个
						view_botton_divider.setVisibility(View.GONE);
					}

					// 与饼图使用相同的颜色
					mDataBg.setBackgroundColor(arrayList.get(arrayList.size() - 1));
					mDataRoot.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 进入设备列表
							Intent intent = new Intent(mActivity,
									HyDeviceListActivity.class);
							intent.putExtra("type", "status");// 点击的列表项
							intent.putExtra("type_title", nm);// 点击的列表项
							intent.putExtra("agcd", mAgcd);
							intent.putExtra("kind_id", mKindId);
							intent.putExtra("status", status);// 发给下一页
							intent.putExtra("bgcolor", rgb);
							startActivity(intent);
						}
					});

				}
			}
			Float[] datas = listData.toArray(new Float[0]);

			// Here total is passed as the pie's centre value, whereas setDataPic passes the item's
			// own count.
			setPicChart(arrayList, datas, mChartPic, total, 25);
		}
	}

	/**
	 * 填充pic
	 */
	private void setPicChart(ArrayList<Integer> colors, Float[] datas,
			PieChart mChartPic3, String total, float xCount) {
		// A fresh manager is created per call; nothing is kept between chart loads.
		PicCharManager picCharManager = new PicCharManager();
		picCharManager.loadPieData(mChartPic3, colors, datas, total, xCount);
	}
}
