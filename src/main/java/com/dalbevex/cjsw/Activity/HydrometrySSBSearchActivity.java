/*
 * Searches stations by name within the agency code passed in as the "AGCD" extra and shows the
 * results page by page in a pull-to-refresh list. A new search, the search button or a pull-down
 * refresh resets to page 1 and starts a new list, while load-more asks for the next page and
 * appends it. The fields isPullRefresh and isLoadMore are set before a request and cleared by
 * stopPullRefresh at the start of each callback, so the callbacks read isLoadMore first. Each row
 * shows a station with a follow toggle and its open observation items, of which the first
 * displayNum are shown until the row is expanded. Tapping an item opens
 * HydrometryMonthlyTaskActivity.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.HyItemModel;
import com.dalbevex.cjsw.Model.HyStationModel;
import com.dalbevex.cjsw.Model.StationOverviewAllModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class HydrometrySSBSearchActivity extends BaseActivity implements OnClickListener, PullToRefreshLayout.OnRefreshListener {

	TextView etSearch;
	TextView btnSerch;
	PullToRefreshLayout pullToRefreshLayout;
	PullableListView pullableListView;
	/**
	 * One-based page number sent with each request: set to 1 for a new search or refresh, raised
	 * by load-more and lowered again if that load-more fails.
	 */
	int pageNumber = 1;
	/**
	 * Station-name filter sent to the manager; it is "" when the search box is empty.
	 */
	String serchStnm = "";
	// 管理者类
	HydrometryServiceManager manager;
	// 适配器
	MyAdapter adapter;
	// 适配器
	MyAdapter stationOverviewAllAdapter;
	/**
	 * True only while a request started by a pull gesture is pending, so stopPullRefresh calls
	 * refreshFinish for gestures and not for button searches.
	 */
	boolean isPullRefresh;
	/**
	 * Tells the success callback to append to the bound adapter instead of building a new one.
	 */
	boolean isLoadMore;
	/**
	 * Scopes every search and is passed on to the monthly task page.
	 */
	String agcd;  //获取传递的值
	String inm;  //获取传递的值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydrometry_searcher);
		initUI();
	}

		/**
	 * 初始化UI
	 */
	private void initUI() {
		// 接收上一个页面穿过来的agcd
		agcd = getIntent().getStringExtra("AGCD");
		 // When non-empty, this name fixes the search term and replaces the search bar.
		 inm = getIntent().getStringExtra("INM");
		// 初始化管理者
		manager = new HydrometryServiceManager();
		// 初始化集合对象
		hyStationItemAllList = new ArrayList<HyStationModel>();
		// 初始化title
		initTitlebar("测站检索", true);
		LinearLayout llSearch = (LinearLayout) findViewById(R.id.LinearLayout_HydrometryStationActivity_search);
		etSearch = (TextView) findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search);

		btnSerch = (TextView) findViewById(R.id.btn_serch);
		btnSerch.setOnClickListener(this);

		isPullRefresh = false;
		isLoadMore = false;
		// 上下拉加载
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.HydrometryStationActivity_pullToRefreshLayout);
		// 设置监听器
		pullToRefreshLayout.setOnRefreshListener(this);
		// 下拉listView
		pullableListView = (PullableListView) findViewById(R.id.HydrometryStationActivity_PullableListView);

		
		pullableListView.setCanUp(true);
		etSearch.addTextChangedListener(watcher);
		// With an INM extra the search runs at once, the search bar is hidden and the title
		// becomes that name; without one, nothing loads until the button or a pull gesture.
		if (!TextUtils.isEmpty(inm)) {
			serchStnm = inm;
			initData();
			llSearch.setVisibility(View.GONE);
			tvTitlebarTitle.setText(inm);
		}
	}

	private void initData() {
		getStationOverviewAlSearch();
	}

	/** 输入框监听事件 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchText = s.toString();
			// Only the button colour follows the text; a search with empty text still runs and
			// sends "".
			if (YCTool.isStringNull(searchText)) {
				btnSerch.setTextColor(res.getColor(R.color.text_gray));
			} else {
				btnSerch.setTextColor(res.getColor(R.color.theme_blue));
			}

		}
	};

	/**
	 * Holds the rows of every page loaded so far for the current search; a new search assigns a
	 * new instance instead of clearing this one.
	 */
	ArrayList<HyStationModel> hyStationItemAllList = new ArrayList<HyStationModel>();

	// 默认显示的元素个数
	int displayNum = 2;

	@Override
	public void onClick(View v) {
		if (v == btnSerch) {
			String searchText = etSearch.getText().toString();

			// 清空listView适配器数据源
			hyStationItemAllList = new ArrayList<HyStationModel>();

			pageNumber = 1;
			// Whitespace-only text passes this check and trims to "", which is the same as an
			// empty search.
			if (!TextUtils.isEmpty(searchText)) {
				serchStnm = searchText.trim();
				initData();
			} else {
				serchStnm = "";
				initData();
			}
		}
	}

	/**
	 * 检索测站列表
	 */
	private void getStationOverviewAlSearch() {
		progressShow("正在加载列表", true);
		// The callback reads manager.stationOverviewAllModel, which the manager is expected to
		// fill before calling onSuccess.
		manager.getStationOverviewAlSearch(serchStnm, agcd, pageNumber, new ViewCallBack() {

			@Override
			public void onSuccess() {
				// Copied first because stopPullRefresh resets isLoadMore to false.
				boolean loadMore = isLoadMore;
				stopPullRefresh(0);
				StationOverviewAllModel stationOverviewAllModel = manager.stationOverviewAllModel;
				StationOverviewAllModel.Page pageInfo = stationOverviewAllModel.getPAGE();

				ArrayList<HyStationModel> hyStationItems = pageInfo.getITEMS();
				if (hyStationItems != null) {

					// 所有数据源
					hyStationItemAllList.addAll(hyStationItems);
					// 如果是上拉加载
					if (loadMore && stationOverviewAllAdapter != null && stationOverviewAllAdapter.hyStationItems == hyStationItemAllList) {
						// 上拉加载
						stationOverviewAllAdapter.notifyDataSetChanged();
					} else {
						// 所有测站适配器刷新
						stationOverviewAllAdapter = new MyAdapter(hyStationItemAllList);
						// 所有测站listview设置适配器
						pullableListView.setAdapter(stationOverviewAllAdapter);
					}
					progressHide();
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				boolean loadMore = isLoadMore;
				stopPullRefresh(1);
				// An empty-data message on page 1 replaces any existing list with an empty adapter
				// instead of showing a toast; every other error, and empty data on later pages, is
				// shown as a toast.
				if (errorMsg.equals("数据为空") && pageNumber == 1) {
					if (stationOverviewAllAdapter != null) {
						// 当数据为空时，清除适配器数据源
						hyStationItemAllList = new ArrayList<HyStationModel>();
						stationOverviewAllAdapter = new MyAdapter(hyStationItemAllList);
						pullableListView.setAdapter(stationOverviewAllAdapter);
					}
				} else {
					makeToast(errorMsg);
				}
				// Undoes the increment made in onLoadMore; if page 3 fails, pageNumber goes back
				// to 2 and the next pull asks for page 3 again.
				if (loadMore) {
					pageNumber--;
				}
				progressHide();
			}
		});
	}

	/**
	 * 设置关注
	 */
	private void setStationLike(final HyStationModel hyStationModel) {
		// Sends a follow toggle for the station; on success the local LIKE flips 1 to 0 or 0 to 1,
		// and a null LIKE stays null.
		String iid = hyStationModel.getIID();
		manager.setStationLike(iid, new ViewCallBack() {

			@Override
			public void onSuccess() {
				Integer like = hyStationModel.getLIKE();
				if (like != null && like == 1) {
					hyStationModel.setLIKE(0);
				} else if (like != null && like == 0) {
					hyStationModel.setLIKE(1);
				}
				if (stationOverviewAllAdapter != null) {
                    stationOverviewAllAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// isLoadMore stays false here, so onSuccess builds a new adapter over this fresh list.
		hyStationItemAllList = new ArrayList<HyStationModel>();
		isPullRefresh = true;
		pageNumber = 1;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Setting both flags makes onSuccess append to the bound adapter and lets stopPullRefresh
		// close the gesture.
		isPullRefresh = true;
		isLoadMore = true;
		pageNumber++;
		initData();
	}

	/**
	 * resultCode 0 follows success and 1 follows failure; calls from button searches are ignored
	 * because isPullRefresh is false.
	 */
	private void stopPullRefresh(int resultCode) {
		if (isPullRefresh) {
			isPullRefresh = false;
			isLoadMore = false;
			pullToRefreshLayout.refreshFinish(resultCode);
		}
	}

	/**
	 * Keeps the list by reference, so rows added to hyStationItemAllList show up after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList<HyStationModel> hyStationItems;

		public MyAdapter(ArrayList<HyStationModel> hyStationItems) {
			super();
			this.hyStationItems = hyStationItems;
		}

		@Override
		public int getCount() {
			return hyStationItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the station model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call instead of reusing convertView, so llForm starts
			// empty and item views are not added twice.
			View view = View.inflate(mActivity, R.layout.item_hyssbindex, null);

			final LinearLayout llForm = (LinearLayout) view.findViewById(R.id.ll_form);
			final TextView tvInn = (TextView) view.findViewById(R.id.tv_inn);
			Button btnExpand = (Button) view.findViewById(R.id.Button_expand);
			final TextView tvLike = (TextView) view.findViewById(R.id.tv_like);

			final HyStationModel hyStationModel = hyStationItems.get(position);

			final Integer like = hyStationModel.getLIKE();
			hyStationModel.getIID();
			final ArrayList<HyItemModel> itemList = hyStationModel.getITEMS();
			String inm = hyStationModel.getINM();

			if (like != null && like == 1) {
				tvLike.setBackgroundResource(R.drawable.tgbtn_gray_45);
				tvLike.setTextColor(getResources().getColor(R.color.text_black));
				tvLike.setText("已关注");
			} else {
				tvLike.setBackgroundResource(R.drawable.tgbtn_orange_45);
				tvLike.setText("+关注");
				tvLike.setTextColor(getResources().getColor(R.color.orange));
			}
			tvLike.setOnClickListener(new LikeOnClick(hyStationModel));

			if (TextUtils.isEmpty(inm)) {
				inm = " - ";
			}
			tvInn.setText(inm);

			// Only items whose OPEN is non-null and non-zero are listed.
			ArrayList<HyItemModel> items = new ArrayList<HyItemModel>();
			if (itemList != null && itemList.size() > 0) {
				for (HyItemModel hyItemModel : itemList) {
					Integer open = hyItemModel.getOPEN();
					if (open != null && open != 0) {
						items.add(hyItemModel);
					}
				}
			}

			if (items != null && items.size() > 0) {
				boolean isLast = false;
				// The expand button appears only when items are hidden: 3 open items show it, 2
				// hide it.
				btnExpand.setVisibility(items.size() > displayNum ? View.VISIBLE : View.GONE);
				for (int i = 0; i < items.size(); i++) {

					// The last item gets a white background in HydrometryElementItem.
					if (i == items.size() - 1) {
						isLast = true;
					} else {
						isLast = false;
					}

					HyItemModel hyItemModel = items.get(i);
					addRiverStationWarningItem(llForm, hyItemModel, i, isLast);
				}
			}

			// The expanded state is kept on the model, so it comes back when the row is inflated
			// again after scrolling or a notify.
			if (hyStationModel.isVisible()) {
				btnExpand.setText("▲ 收起");
				formExpand(llForm, 1, displayNum);
			} else {
				btnExpand.setText("▼ 展开全部");
				formExpand(llForm, 0, displayNum);
			}

			btnExpand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					boolean isVisib = hyStationModel.isVisible();
					if (!isVisib) {
						btn.setText("▲ 收起");
						hyStationModel.setVisible(true);
						formExpand(llForm, 1, displayNum);
					} else {
						btn.setText("▼ 展开全部");
						hyStationModel.setVisible(false);
						formExpand(llForm, 0, displayNum);
					}
				}
			});

			return view;
		}

		/**
		 * 添加 ITEM 元素
		 * 
		 * @param llForm
		 * @param hyItemModel
		 * @param i
		 * @param isLast
		 */
		private void addRiverStationWarningItem(LinearLayout llForm, HyItemModel hyItemModel, int i, boolean isLast) {
			HydrometryElementItem obj = new HydrometryElementItem(hyItemModel, isLast);
			// Items past displayNum start hidden, and formExpand later shows or hides them.
			if (i >= displayNum) {
				obj.itemLayout.setVisibility(View.GONE);
			}
			llForm.addView(obj.itemLayout);
		}

		class LikeOnClick implements OnClickListener {
			HyStationModel hyStationModel;

			public LikeOnClick(HyStationModel hyStationModel) {
				this.hyStationModel = hyStationModel;
			}

			@Override
			public void onClick(View v) {
				setStationLike(hyStationModel);
			}
		}

		/**
		 * 展开全部 ,隐藏的元素
		 * 
		 * @param formLayout
		 */
		private void formExpand(LinearLayout formLayout, int show, int displayNum) {
			// Changes only children from index displayNum onward, showing them when show is
			// non-zero and hiding them when it is 0; the first displayNum children are never
			// touched.
			int childCount = formLayout.getChildCount();

			for (int i = displayNum; i < childCount; i++) {
				View headerView = formLayout.getChildAt(i);
				headerView.setVisibility(show == 0 ? View.GONE : View.VISIBLE);
			}
		}

		/** ITEM 元素 */
		private class HydrometryElementItem {
			public LinearLayout itemLayout;

			public TextView tvObitmnm;
			public TextView tvLastTime;
			public TextView tvValue;
			public TextView tvUnit;
			public TextView tvYsum;
			public TextView tvYsumo;
			public TextView tvMsum;
			public TextView tvMsumo;

			public HydrometryElementItem(final HyItemModel hyItemModel, boolean isLast) {
				itemLayout = (LinearLayout) View.inflate(mActivity, R.layout.item_hyssbindex_element, null);
				if (isLast) {
					itemLayout.setBackgroundResource(R.color.white);
				}
				tvObitmnm = (TextView) itemLayout.findViewById(R.id.tv_obitmnm);
				tvLastTime = (TextView) itemLayout.findViewById(R.id.tv_last_time);
				tvValue = (TextView) itemLayout.findViewById(R.id.tv_value);
				tvUnit = (TextView) itemLayout.findViewById(R.id.tv_unit);
				tvYsum = (TextView) itemLayout.findViewById(R.id.tv_ysum);
				tvYsumo = (TextView) itemLayout.findViewById(R.id.tv_ysumo);
				tvMsum = (TextView) itemLayout.findViewById(R.id.tv_msum);
				tvMsumo = (TextView) itemLayout.findViewById(R.id.tv_msumo);

				final String stcd = hyItemModel.getSTCD();
				final String stnm = hyItemModel.getSTNM();
				final String obitmcd = hyItemModel.getOBITMCD();
				final String obitmnm = hyItemModel.getOBITMNM();
				String last_time = hyItemModel.getLAST_TIME();
				String value = hyItemModel.getVALUE();
				String unit = hyItemModel.getUNIT();
				String ysum = hyItemModel.getYSUM();
				String ysumo = hyItemModel.getYSUMO();
				String msum = hyItemModel.getMSUM();
				String msumo = hyItemModel.getMSUMO();
				final String stype = hyItemModel.getSTYPE();

				tvObitmnm.setText(TextUtils.isEmpty(obitmnm) ? " - " : obitmnm);
				tvLastTime.setText(TextUtils.isEmpty(last_time) ? " - " : last_time);
				tvValue.setText(TextUtils.isEmpty(value) ? " - " : value);
				tvUnit.setText(TextUtils.isEmpty(unit) ? " - " : unit);

				// These four fields are tested for null only, so an empty string shows as blank
				// and not " - "; the totals after the slash get a "/" prefix.
				tvYsum.setText(ysum != null ? String.valueOf(ysum) : " - ");
				tvYsumo.setText(ysumo != null ? "/" + ysumo : " - ");
				tvMsum.setText(msum != null ? String.valueOf(msum) : " - ");
				tvMsumo.setText(msumo != null ? "/" + msumo : " - ");

				// Opens the monthly task page for this item, passing station, item and type codes
				// along with the activity's agcd.
				itemLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//启动新的页面
						Intent intent = new Intent(mActivity, HydrometryMonthlyTaskActivity.class);
						//传递参数
						intent.putExtra("stcd", stcd);
						intent.putExtra("stnm", stnm);
						intent.putExtra("stype", stype);
						intent.putExtra("obitmcd", obitmcd);
						intent.putExtra("agcd", agcd);
						intent.putExtra("obitmnm", obitmnm);
						startActivity(intent);
					}
				});
			}
		}
	}
}
