/*
 * Lists stations page by page in a pull-to-refresh list, filtered by a trimmed name keyword and an
 * optionally picked organization code, and opens a detail screen for a tapped row. Every load goes
 * through getStationOBITM, which appends the manager's latest page to stationItemALL. Search, pull
 * refresh and an organization pick first replace that list and reset pageNumber to 1, while load
 * more only increments the page. The isPullRefresh and isLoadMore flags record which gesture
 * started a load so stopPullRefresh can close it. Organization picker data is fetched at start and
 * fetched again when the title bar button finds it missing.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.Model.StationObitmModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class StationInfoListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
	
	StationManager manager;
	
	MyAdapter adapter;
	
	PullToRefreshLayout pullToRefreshLayout;
	PullableListView pullableListView;
	
	TextView etSearch;
	TextView btnSerch;
	
	String actionFrom;
	
	/**
	 * Name and code of the organization returned to onActivityResult; the code is sent with every
	 * list request and stays unset until a pick is made.
	 */
	String selectAgnm;
	String selectAgcd;
	/**
	 * Organization options from the manager; while null, the title bar button refetches them
	 * instead of opening the picker.
	 */
	HyDevicePickerDataModel hyDevicePickerData;
	
	/**
	 * Rows from all loaded pages; each reset assigns a new instance rather than clearing, so the
	 * identity check against adapter.items can tell a reset from a load more.
	 */
	List<HyStationItemModel> stationItemALL;
	
	/**
	 * Set only by pull gestures and organization picks; loads from the search button leave it
	 * false, so stopPullRefresh does nothing for them.
	 */
	boolean isPullRefresh;
	boolean isLoadMore;
	
	int pageNumber = 1;
	
	String serchStnm = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydrometry_searcher);
		initUI();
		initData();
		// Its result only fills hyDevicePickerData; a failure is ignored.
		getOrganizations();
	}
	
	private void initUI() {
		
		actionFrom = getIntent().getStringExtra("actionFrom");
		
		manager = new StationManager();
		
		stationItemALL = new ArrayList<HyStationItemModel>();
		
		initTitlebar("测站检索", true);
		setTitlebarRightButton("单位筛选", this);
		
		etSearch = (TextView)findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search);
		btnSerch = (TextView)findViewById(R.id.btn_serch);
		btnSerch.setOnClickListener(this);
		
		isPullRefresh = false;
		isLoadMore = false;
		
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.HydrometryStationActivity_pullToRefreshLayout);
		pullToRefreshLayout.setOnRefreshListener(StationInfoListActivity.this);
		
		pullableListView = (PullableListView)findViewById(R.id.HydrometryStationActivity_PullableListView);
		pullableListView.setCanUp(true);
		
		etSearch.addTextChangedListener(watcher);
		
	}
	
	private void initData() {
		
		getStationOBITM();
	}

	@Override
	public void onClick(View v) {
		
		if (v == btnSerch) {
			
			String keyword = etSearch.getText().toString();
			
			// A search always restarts on an empty list at page 1; whitespace-only input trims to
			// an empty keyword.
			stationItemALL = new ArrayList<HyStationItemModel>();
			pageNumber = 1;
			
			if (!TextUtils.isEmpty(keyword)) {
				
				serchStnm = keyword.trim();
				
				initData();
				
			}else {
				
				serchStnm = "";
				
				initData();
			}
			
		}else if (v == btnTitlebarRight) {
			
			if (hyDevicePickerData != null) {
				
				Intent intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
				intent.putExtra("hyDevicePickerData", hyDevicePickerData);
				intent.putExtra("type", "org");
				
				// Request code 204 is the one onActivityResult checks.
				startActivityForResult(intent, 204);
				
			}else {
				
				getOrganizations();
			}
		}
	}
	
	private void getStationOBITM() {
		
		progressShow("正在加载列表", true);
		
		manager.getStationList(selectAgcd, serchStnm, pageNumber, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				
				StationObitmModel stationObitmModel = manager.stationObitmModel;
				
				ArrayList<HyStationItemModel> stationItem = stationObitmModel.LIST;
				
				// A null or empty page adds nothing, but the adapter is still updated, so a reset
				// with no results shows an empty list.
				if (stationItem != null && stationItem.size() > 0) {
					
					stationItemALL.addAll(stationItem);
				}
				
				
				// A load more onto the list the adapter already holds needs only a notify. A new
				// list, also one left by a failed refresh or search, needs a new adapter.
				if (isLoadMore && adapter != null && adapter.items == stationItemALL) {
					adapter.notifyDataSetChanged();
				}else {
					
					adapter = new MyAdapter(mActivity, stationItemALL);
					pullableListView.setAdapter(adapter);
				}
				
				
				// Passes 0 on success and 1 on failure; ignored unless a pull gesture started the
				// load.
				stopPullRefresh(0);
				
				progressHide();
			}
			
			@Override
			public void onFailure(String e) {
				
				// Rolls back a failed page so the next pull retries it: page 3 fails, pageNumber
				// returns to 2, and the next onLoadMore asks for 3 again.
				if (isLoadMore) {
					pageNumber--;
				}
				
				stopPullRefresh(1);
				
				progressHide();
			}
		});
	}
	
	/**
	 * Binds HyStationItemModel rows to two text lines; getItem and getItemId both return the
	 * position itself.
	 */
	class MyAdapter extends BaseAdapter{
		
		List<HyStationItemModel> items;
		
		Activity mActivity;
				
		public MyAdapter(Activity mActivity, List<HyStationItemModel> items) {
			super();
			
			this.mActivity = mActivity;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row view on every call; convertView is not reused.
			View view = View.inflate(mActivity, R.layout.item_hydrometry_station, null);
			TextView text1 = (TextView) YCViewHolder.get(view, R.id.text1);
			TextView text2 = (TextView) YCViewHolder.get(view, R.id.text2);
			
			final HyStationItemModel station = items.get(position);
			
			String riverName = station.getPAGNM();
			String locationName = station.getAGNM();
			
			String name = station.getINM();
			if (TextUtils.isEmpty(name)) {
				name = " - ";
			}
			
			text1.setText(name);
			
			
			if (TextUtils.isEmpty(riverName)) {
				riverName = "";
			}
			if (TextUtils.isEmpty(locationName)) {
				locationName = "";
			}
			// PAGNM empty and AGNM "X" shows " - X"; both empty shows a lone " - ".
			if (TextUtils.isEmpty(riverName + locationName)) {
				text2.setText(" - ");
			}else {
				text2.setText(riverName + " - " + locationName);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mActivity, StationInfoDetailActivity.class);
					// The whole station model goes to the detail screen as the "station" extra.
					intent.putExtra("station", station);
					mActivity.startActivity(intent);
				}
			});
			
			return view;
		}
		
	}

	public void getOrganizations() {
		
		manager.getOrganizations(new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				
				hyDevicePickerData = manager.hyDevicePickerData;
				
			}
			
			@Override
			public void onFailure(String e) {
				
			}
		});
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
		stationItemALL = new ArrayList<HyStationItemModel>();
		isPullRefresh = true;
		pageNumber = 1;
		initData();
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
		// The list is kept and the next page appended; isPullRefresh is set so the footer gets
		// closed in stopPullRefresh.
		isPullRefresh = true;
		isLoadMore = true;
		pageNumber++;
		initData();
	}
	
	private void stopPullRefresh(int result){
		
		// Both flags are cleared only here, so isLoadMore stays set until a pull-started load
		// finishes.
		if (isPullRefresh) {
			
			isPullRefresh = false;
			isLoadMore = false;
			
			pullToRefreshLayout.refreshFinish(result);//这个必须得执行
		}
	}
	
	private TextWatcher watcher = new TextWatcher() { 
        
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
        }  
          
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
          
        @Override  
        public void afterTextChanged(Editable s) {  
        	
        	String keyword = s.toString();
        	
        	// Only recolors the search button, blue when YCTool.isStringNull reports text and gray
        	// otherwise; no search is started.
        	if (YCTool.isStringNull(keyword)) {
        		
        		btnSerch.setTextColor(res.getColor(R.color.text_gray));
        	}else {
        		
        		btnSerch.setTextColor(res.getColor(R.color.theme_blue));
        	}
        }  
    };
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any returned data reloads from page 1, but the organization fields change only when type
		// is "org"; isPullRefresh is set so refreshFinish runs afterward.
		if (requestCode == 204 && data != null) {
			
			Bundle bundle = data.getExtras();
			String type = bundle.getString("type");
			String name = bundle.getString("title");
			String code = bundle.getString("value");
			bundle.getString("ckid");
			
			if ("org".equals(type)) {
				
				selectAgnm = name;
				selectAgcd = code;
				
				btnTitlebarRight.setText(TextUtils.isEmpty(selectAgnm) ? "-" : selectAgnm);
				
			}
			
			stationItemALL = new ArrayList<HyStationItemModel>();
			isPullRefresh = true;
			pageNumber = 1;
			initData();
			
		}
	}
}
