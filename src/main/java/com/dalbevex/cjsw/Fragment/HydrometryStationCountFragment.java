/*
 * Shows station statistics: two totals and a table built at run time from the column names and
 * rows returned by HydrometryServiceManager. onActivityCreated sets up the views and then requests
 * the data. A pull-down repeats the request; pull-up loading is turned off. On success, fillData
 * clears the table and rebuilds it from cells made by newFormItem, with a gray header row and
 * white body rows. StationCountFormItem turns one result row into one inflated row layout.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.CountSubAgcdModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;

import java.util.ArrayList;

/**
 * 站点统计
 */

public class HydrometryStationCountFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{
	@Override
	protected int setContentView() {
		return R.layout.fragment_hydrometry_station_count;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		// initData must follow initUI, because the callback uses the manager and views that initUI
		// creates.
		initData();
	}
	private void initData() {
		getCountStBySubAgcd();
	}
	TextView tvCountSbs,tvCountSts;
	LinearLayout llFormLabel,llStationForm;
	private void initUI() {
		manager=new HydrometryServiceManager();
		mActivity=getActivity();
		tvCountSbs=(TextView)findViewById(R.id.tv_count_sbs);
		tvCountSts=(TextView)findViewById(R.id.tv_count_sts);
		llFormLabel=(LinearLayout)findViewById(R.id.ll_form_label);
		llStationForm=(LinearLayout)findViewById(R.id.LinearLayout_StationCount_Form);
		isPullRefresh=false;
		pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_Count_pullToRefresh);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullableScrollView=(PullableScrollView)findViewById(R.id.PullableScrollView_Count_content);
		// Pull-up is disabled, matching the empty onLoadMore below.
		pullableScrollView.setCanUp(false);
	}

	HydrometryServiceManager manager;
	Activity mActivity;
	private void getCountStBySubAgcd() {
		// The spinner is shown for every request, including pull-down refreshes, and both
		// callbacks hide it.
		progressShow("加载中", true);
		manager.getCountStBySubAgcd(new ViewCallBack() {
			@Override
			public void onSuccess() {
				stopPullRefresh(0);
				CountSubAgcdModel countSubAgcdModel=manager.countSubAgcdModel;
				fillData(countSubAgcdModel);
				progressHide();

			}
			@Override
			public void onFailure(String errorMsg) {
				// On failure the table keeps its previous content and no message is shown.
				stopPullRefresh(1);
				progressHide();
			}
		});
	}

	private void fillData(final CountSubAgcdModel countSubAgcdModel) {
		// Body rows are cleared first so a refresh does not duplicate them. The header is cleared
		// only when COUNT is non-null, so a response without COUNT keeps the old header over an
		// empty body.
		llStationForm.removeAllViews();
		Integer sBs = countSubAgcdModel.getSBs();
		Integer sTs = countSubAgcdModel.getSTs();
		CountSubAgcdModel.Count countModel=countSubAgcdModel.getCOUNT();
		// A missing total is shown as "0" instead of leaving the text unchanged.
		tvCountSbs.setText(sBs != null ? String.valueOf(sBs) : "0");
		tvCountSts.setText(sTs != null ? String.valueOf(sTs) : "0");
		if (countModel != null) {
			ArrayList<String> COLUMNs = countModel.getCOLUMNs();
			ArrayList<ArrayList<String>> RESULTs = countModel.getRESULTs();
			llFormLabel.removeAllViews();
			if (COLUMNs != null && COLUMNs.size() > 0) {
				for (int i = 0; i < COLUMNs.size(); i++) {
					String title = COLUMNs.get(i);
					// Type 1 gives header cells a gray background; row cells use type 2 and get
					// white.
					TextView textView = newFormItem(title, 1);
					llFormLabel.addView(textView);
				}
			}
			if (RESULTs != null && RESULTs.size() > 0) {
				for (int i = 0; i < RESULTs.size(); i++) {
					ArrayList<String> dataList = RESULTs.get(i);
					StationCountFormItem formItem = new StationCountFormItem(dataList);
					llStationForm.addView(formItem.itemLayout);
				}
			}
		}
	}

	PullToRefreshLayout pullToRefreshLayout; //上下拉刷新
	PullableScrollView pullableScrollView;
	boolean isPullRefresh;
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isPullRefresh=true;
		initData();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	private void stopPullRefresh(int result) {
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshLayout.refreshFinish(result);
		}
	}
	private TextView newFormItem(String text, int type) {
		// DisplayUtil converts dp to pixels for the 30dp cell height and the 1dp margins.
		DisplayUtil displayUtil = new DisplayUtil(mActivity);
		TextView textView = new TextView(mActivity);
		textView.setTextSize(12.0f);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(getResources().getColor(R.color.text_black));
		textView.setText(" - ");
		if (type == 1) {
			textView.setBackgroundColor(getResources().getColor(R.color.gray_white));
		} else {
			textView.setBackgroundColor(getResources().getColor(R.color.white));
		}
		textView.setHeight(displayUtil.dip2px(30));
		// Zero width with weight 1.0 gives every cell an equal share of the row: with three
		// columns, each cell takes a third of the width.
		textView.setWidth(0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		// The 1dp right and bottom margins leave a thin gap between neighbouring cells.
		layoutParams.setMargins(0, 0, displayUtil.dip2px(1), displayUtil.dip2px(1));
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER);
		// A null or empty value shows " - ", so empty cells keep the same height and look as
		// filled ones.
		textView.setText(TextUtils.isEmpty(text) ? " - " : text);
		return textView;
	}

	class StationCountFormItem {
		public LinearLayout itemLayout;
		public ArrayList<String> dataList;
		TextView tvText1;
		TextView tvText2 ;
		TextView tvText3 ;
		/**
		 * A null or empty data list gives a row layout with no cells added.
		 */
		public StationCountFormItem(ArrayList<String> dataList) {
			this.dataList = dataList;
			itemLayout = (LinearLayout) View.inflate(getActivity(), R.layout.item_hy_station_count, null);
			if (dataList != null && dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
					String data = dataList.get(i);
					TextView textView = newFormItem(data, 2);
					itemLayout.addView(textView);
				}
			}
		}
	}
}
