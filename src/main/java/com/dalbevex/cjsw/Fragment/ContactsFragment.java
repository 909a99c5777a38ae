/*
 * Shows the address book as two tab-switched layouts: a tree of collapsible department blocks, and
 * a list of all users with a full-screen text search over them. On creation it either asks
 * AddressBookManager for a server sync, when no last-sync time is stored, or fills both views from
 * the data the manager already holds. Pull-to-refresh runs the same request. Filling builds the
 * department blocks on the calling thread, then loads the users on a worker thread and hands back
 * through a Handler, which also enables search. Search results are kept in searchResult so that a
 * tapped row can open ContactPageActivity with that user's id.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.ContactPageActivity;
import com.dalbevex.cjsw.Adapter.ConatctsPinyinAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.AddressBook.AddressBookManager;
import com.dalbevex.cjsw.Manager.AddressBook.ChildUserOrg;
import com.dalbevex.cjsw.Manager.AddressBook.OrgTree;
import com.dalbevex.cjsw.Manager.AddressBook.OrgUser;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ContactItem;
import com.dalbevex.cjsw.Widget.IndexableListView.IndexableListView;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsFragment extends BaseFragment implements View.OnClickListener, YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	YCTabBar tabBar;
	
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Set only by onRefresh, so stopRefresh finishes the pull header for pull-triggered requests
	 * and leaves it alone for the first request made from initData.
	 */
	boolean isPullRefresh;
	PullableScrollView scrollView;
	IndexableListView lvPinyin;
	ListView lvSearchResult;
	LinearLayout llCollectionLayout;
	LinearLayout llContactsLayout;
	LinearLayout llContactsContainer;
	LinearLayout llSearchBar;
	LinearLayout llSearchLayout; // 全屏搜索
	
	AddressBookManager addressBookManager;
	List<OrgUser> listDataPinyin;
	List<OrgTree> listDataGroup;
	ConatctsPinyinAdapter adapterPinyin;
	ListAdapter adapterSearch; 
	AutoCompleteTextView etSearch; // 搜索框
	/**
	 * Reruns the search on every edit. Empty text resets the results and hides the result list;
	 * any other text shows the list and rebuilds it with doSearch over the whole user list.
	 */
	private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        	String text = s.toString();
    		if (YCTool.isStringNull(text)) {
    			searchResult = new ArrayList<Map<String, String>>();
    			lvSearchResult.setVisibility(View.GONE);
    		}
    		else {
    			lvSearchResult.setVisibility(View.VISIBLE);
    			doSearch(text);
    		}
        }
    };
    
	LinearLayout llProgress;
	TextView tvProgress;
	
	List<Map<String, String>> searchResult;
	
	DisplayUtil displayUtil;
	/**
	 * Stays false until fillPinyinList runs, so taps on the search bar do nothing until
	 * listDataPinyin has been loaded.
	 */
	boolean canSearch;
	@Override
	protected int setContentView() {
		return R.layout.activity_contacts;
	}
	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Both helpers must exist before initData, which may call requestData and so use
		// addressBookManager at once.
		addressBookManager = new AddressBookManager(getActivity());
		displayUtil = new DisplayUtil(getActivity());
		initTitlebar("通讯录");
		initUI();
		initData();
	}
	
	private void initUI() {
		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_ContactsActivity_tabbar);
		tabBar.removeAllTabItems();
		tabBar.addTabItemNoIcon("单位分组");
		tabBar.addTabItemNoIcon("拼音分组");
		tabBar.setYCTabBarCallback(this);
		
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_ContactsActivity);
		pullToRefreshLayout.setOnRefreshListener(this);
		
		scrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_ContactsActivity_scrollview);
		scrollView.setCanUp(false);
		
		llCollectionLayout = (LinearLayout) findViewById(R.id.LinearLayout_ContactsActivity_collectionLayout);
		llContactsLayout = (LinearLayout) findViewById(R.id.LinearLayout_ContactsActivity_contactsLayout);
		llContactsContainer = (LinearLayout) findViewById(R.id.LinearLayout_ContactsActivity_contactsContainer);
		llSearchBar = (LinearLayout) findViewById(R.id.LinearLayout_ContactsActivity_searchBar);
		llSearchBar.setOnClickListener(this);
		llSearchLayout = (LinearLayout) findViewById(R.id.LinearLayout_ContactsActivity_searchLayout);
		etSearch = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView_ContactsActivity_search);
		etSearch.addTextChangedListener(watcher);
		lvSearchResult = (ListView) findViewById(R.id.ListView_ContactsActivity_searchResult);
		lvSearchResult.setOnItemClickListener(this);
		searchResult = new ArrayList<Map<String, String>>();
		
		lvPinyin = (IndexableListView) findViewById(R.id.ListView_ContactsActivity_pinyin);
		lvPinyin.setFastScrollEnabled(true);
		
		btnTitlebarBack.setOnClickListener(this);
	}
	
	/**
	 * Picks the data source. Without a login name nothing is loaded. With no recorded last-sync
	 * time, a request goes to the server. Otherwise the data already held by addressBookManager is
	 * shown with no request.
	 */
	private void initData() {
		if (HydrologyApplication.userModel == null || HydrologyApplication.userModel.getLoginName() == null) {
			makeToast("没有取得有效的UMS信息,无法获取通讯录数据");
		}
		else if (HydrologyApplication.userModel.getAddressBookLastSyncAt() == null) {
			requestData();
		}
		else {
			fillAllData();
		}
	}
	
	/**
	 * 发出请求
	 */
	private void requestData() {
		progressShow("正在请求通讯录数据", true);
		// Lists and views are wiped only when the manager holds no user data, so a refresh keeps
		// showing the existing contacts while the request runs.
		if(! addressBookManager.hasUserData()){
			clearAll();
		}
		String username = HydrologyApplication.userModel.getLoginName();
		// Sends the stored last-sync time, which may be null, with the login name. Success
		// rebuilds both views and finishes a pull header with result 0; failure finishes it with 1
		// and shows the error text.
		addressBookManager.getSyncDataSWJ(HydrologyApplication.userModel.getAddressBookLastSyncAt(), username, new ViewCallBack() {
			@Override
			public void onSuccess() {
				progressHide();		
				stopRefresh(0);	
				fillAllData();
			}
			@Override
			public void onFailure(String errorMsg) {
				progressHide();		
				stopRefresh(1);
				makeToast(errorMsg);
			}
		});	
	}
	
	/**
	 * Resets both data lists and empties the department container. It also gives the indexed list
	 * an adapter over an empty list, so no old rows stay visible.
	 */
	public void clearAll() {
		listDataPinyin = new ArrayList<OrgUser>();
		listDataGroup = new ArrayList<OrgTree>();
		llContactsContainer.removeAllViews();
		List<OrgUser> emptyList = new ArrayList<OrgUser>();
		adapterPinyin = new ConatctsPinyinAdapter(getActivity(), emptyList);
		lvPinyin.setAdapter(adapterPinyin);
	}
	
	/**
	 * 填充所有数据
	 */
	private void fillAllData() {
		fillContactList();
		
		// 利用handler更新UI
		final Handler handlerPinyin = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				fillPinyinList();
			}
		};
		// 开始查询
		(new Thread() {
            @Override
            public void run() {
            	// 子线程里面执行的任务，一个线程只能执行一个任务
            	listDataPinyin = addressBookManager.getAllUserOrderByName();
            	// Each user gets its department name looked up by org id here, so doSearch can
            	// match on it and show it without further lookups.
            	for (OrgUser element : listDataPinyin) {
            		String orgname = addressBookManager.getOrgName(element.getOrg_id());
            		element.setDepartmentName(orgname);
            	}
            	
            	// The adapter is only built here; it is attached to the list later, in
            	// fillPinyinList.
            	adapterPinyin = new ConatctsPinyinAdapter(getActivity(), listDataPinyin);
            	// 向handlerPinyin发送消息
            	handlerPinyin.sendEmptyMessage(1);  
            }
        }).start();
	}
	
	/**
	 * 填充组织列表
	 */
	private void fillContactList() {
		// Top-level departments are the child orgs of the manager's initial org id. Each
		// DepartmentBlock loads its own users and sub-orgs as it is built, so this makes one
		// getChildOfOrg call per department.
		ChildUserOrg departments = addressBookManager.getChildOfOrg(addressBookManager.getInitOrgId());
		listDataGroup = departments.orgArray;        
        if (listDataGroup != null) {
        	// Old blocks are removed only when a new org list exists, so a null org list leaves
        	// the previous tree on screen.
        	llContactsContainer.removeAllViews();
        	for (OrgTree element : listDataGroup) {
        		DepartmentBlock block = new DepartmentBlock(getActivity(), element);
	            llContactsContainer.addView(block.layout);
        	}
        }
	}
	
	/**
	 * 填充人员拼音列表
	 */
	private void fillPinyinList() {
		// Marks the data as ready for search, then attaches the adapter prepared on the worker
		// thread.
		canSearch = true;
		lvPinyin.setAdapter(adapterPinyin);
		lvPinyin.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnTitlebarBack) {
			onBackPressed();
		}
		else if (v == llSearchBar){
			if (canSearch) {
				llSearchLayout.setVisibility(View.VISIBLE);
				btnTitlebarBack.setVisibility(View.VISIBLE);
				btnTitlebarRight.setOnClickListener(this);
			
				etSearch.requestFocus();
				keyboardShow();
			}
		}
	}
	
	@Override
	public void selectedYCTabBarIndex(int index) {
		// Index 0 shows the department layout, index 1 shows the collection layout, and any other
		// index hides both.
		llContactsLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		llCollectionLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The flag is set before the null check so that stopRefresh(1) below really finishes the
		// pull header.
		isPullRefresh = true;
		if (HydrologyApplication.userModel == null) {
			makeToast("没有取得有效的UMS信息,无法获取通讯录数据");
			stopRefresh(1);
			return;
		}
		requestData();
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	/**
	 * The result goes to refreshFinish, where callers pass 0 for success and 1 for failure.
	 * Requests not started by a pull leave the header untouched.
	 */
	private void stopRefresh(int result) {
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshLayout.refreshFinish(result);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		if (llSearchLayout.getVisibility() == View.VISIBLE) {
			keyboardHide();
			
			etSearch.setText("");
			llSearchLayout.setVisibility(View.GONE);
			btnTitlebarBack.setVisibility(View.GONE);
			
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Case-sensitive substring match of the query against nickname, pinyin name, both phones,
	 * email, title and department name, kept in listDataPinyin order. Each hit's map joins
	 * department and title with no separator: "Hydrology" and "Engineer" give "HydrologyEngineer".
	 * Only name and department are bound to row views; userid is kept for onItemClick.
	 */
	private void doSearch(String text) {
		searchResult = new ArrayList<Map<String, String>>();
		for (OrgUser element : listDataPinyin) {
            String user_nickname = element.getUser_nickname();
            String user_pyname = element.getUser_pyname();
            String mobile_phone = element.getMobile_phone();
            String office_phone = element.getOffice_phone();
            String email = element.getEmail();
            String title = element.getTitle();
            String departmentName = element.getDepartmentName();
            if (user_nickname.contains(text) || user_pyname.contains(text) || mobile_phone.contains(text) || 
	           		office_phone.contains(text) || email.contains(text) || title.contains(text) || departmentName.contains(text)) {
            	Map<String, String> map = new HashMap<String, String>();
            	map.put("name", element.getUser_name());
            	map.put("userid", element.getUser_id());
        		map.put("department", departmentName + title);
            	searchResult.add(map);
            }
        }
		adapterSearch = new SimpleAdapter(getActivity(), searchResult, R.layout.item_contact_list, new String[]{"name", "department"},
		        new int[]{R.id.TextView_ContactItem_title, R.id.TextView_ContactItem_description});  
    	lvSearchResult.setAdapter(adapterSearch);  
	}
	
	@Override  
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		YCDebug.println("onItemClick");
	    if(parent == lvSearchResult){   
	        // The position indexes searchResult directly, because the adapter was built from that
	        // same list. Taps on the indexed list also arrive here but start nothing.
	        Map<String, String> data = searchResult.get(position);
	        
	        Intent intent = new Intent(getActivity(), ContactPageActivity.class);
	        String userid = data.get("userid");
	        intent.putExtra("userid", userid);
	        startActivity(intent);
	    }
	}
	
	@Override
	public void progressShow(String text, boolean cancelable) {
		// The views are looked up on first use. The dismiss-on-tap listener is attached only if
		// that first call is cancelable; later calls can't add or remove it.
		if (llProgress == null) {
			llProgress = (LinearLayout) findViewById(R.id.LinearLayout_ContactsActivity_progress);		
			
			if (cancelable) {
				llProgress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						llProgress.setVisibility(View.GONE);
					}
				});
			}
		}
		if (tvProgress == null) {
			tvProgress = (TextView) findViewById(R.id.TextView_ContactsActivity_progress);
		}
		// Null or empty text falls back to the default loading label.
		tvProgress.setText(YCTool.isStringNull(text) ? "加载中" : text);
		llProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void progressHide() {
		// Needs progressShow to have run first, since llProgress is only looked up there.
		llProgress.setVisibility(View.GONE);
	}
	
	/**
	 * One department block: the header shows the org name, and the content lists the org's direct
	 * users and then its sub-orgs as ContactItem rows. The expand button toggles the content's
	 * visibility and flips the arrow icon.
	 */
	private class DepartmentBlock implements View.OnClickListener {
		// 组件
		public View layout;
		public View vIcon;
		public LinearLayout llContactsLayout;
		public TextView tvText;
		public Button btnExpand;
		
		ChildUserOrg data;
		Context mContext;
		OrgTree mModel;
		LayoutInflater inflater;
		boolean isExpand;
		
		public DepartmentBlock(Context context, OrgTree model) {
			mContext = context;
			mModel = model;
			inflater = LayoutInflater.from(mContext);
			isExpand = false;
			
			initUI();
		}
		
		private void initUI() {
			layout = inflater.inflate(R.layout.layout_orgtree, null);
			
			vIcon = layout.findViewById(R.id.View_LayoutOrgTree_icon);
			llContactsLayout = (LinearLayout) layout.findViewById(R.id.LinearLayout_LayoutOrgTree_content);
			tvText = (TextView) layout.findViewById(R.id.TextView_LayoutOrgTree_text);
			btnExpand = (Button) layout.findViewById(R.id.Button_LayoutOrgTree_expand);
			btnExpand.setOnClickListener(this);
			
			// isExpand is false here, so the icon always starts as the down arrow.
			vIcon.setBackgroundResource(isExpand ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);
			String text = mModel.getOrg_name();
			// A null or empty org name shows as blank text.
			tvText.setText(YCTool.isStringNull(text) ? "" : text);
			
			String orgid = mModel.getOrg_id();
			data = addressBookManager.getChildOfOrg(orgid);
			if (data.userArray != null) {
				for (OrgUser element : data.userArray) {
					ContactItem item = new ContactItem(mContext, element);
					llContactsLayout.addView(item.layout);
				}
			}
			
			if (data.orgArray != null) {
				for (OrgTree element : data.orgArray) {
					ContactItem item = new ContactItem(mContext, element);
					llContactsLayout.addView(item.layout);
				}
			}
		}

		@Override
		public void onClick(View v) {
			isExpand = !isExpand;
			llContactsLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
			vIcon.setBackgroundResource(isExpand ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);
		}
	}
}
