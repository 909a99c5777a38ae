/*
 * Address-book screen with two tabs (a unit-grouped organisation tree and a name-sorted list) and
 * a search overlay. When a last-sync time exists, initData builds the tree from local data;
 * otherwise it requests a sync. In both cases a worker thread loads the name-sorted list and posts
 * to a Handler, so the adapter is attached on the main thread. Pull-to-refresh calls requestData
 * again, and its success callback rebuilds both lists. Each change to the search text queries the
 * manager and refills a list of maps, and tapping a result opens ContactPageActivity with that
 * row's user id.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.dalbevex.cjsw.Adapter.ConatctsPinyinAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.AddressBook.AddressBookManager;
import com.dalbevex.cjsw.Manager.AddressBook.ChildUserOrg;
import com.dalbevex.cjsw.Manager.AddressBook.OrgTree;
import com.dalbevex.cjsw.Manager.AddressBook.OrgUser;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ContactItem;
import com.dalbevex.cjsw.Widget.IndexableListView.IndexableListView;
import com.galbenia.Base.BaseActivity;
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

public class ContactsActivity extends BaseActivity implements View.OnClickListener,
		YCTabBar.YCTabBarCallback, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Set only by onRefresh. stopRefresh checks it so that refreshFinish is called only for a pull
	 * the user started, not for the first sync from initData.
	 */
	boolean isPullRefresh;

	DisplayUtil displayUtil;

	AddressBookManager addressBookManager;

	LinearLayout llContactsLayout;
	LinearLayout llCollectionLayout;

	// 只显示组织结构树
	LinearLayout llContactsContainer;

	LinearLayout llSearchBar;
	LinearLayout llSearchLayout;
	AutoCompleteTextView etSearch;

	ListAdapter adapterSearch;
	ConatctsPinyinAdapter adapterPinyin;
	ListView lvSearchResult;
	IndexableListView lvPinyin;

	YCTabBar tabBar;

	PullToRefreshLayout pullToRefreshLayout;
	PullableScrollView scrollView;

	List<OrgTree> listDataGroup;
	List<OrgUser> listDataPinyin;

	/**
	 * Rows for the search result list, each holding "name", "userid" and "department". onItemClick
	 * indexes it by position, so it must stay in step with the adapter that is shown.
	 */
	List<Map<String, String>> searchResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		addressBookManager = new AddressBookManager(this);
		displayUtil = new DisplayUtil(this);

		initTitlebar("通讯录", true);
		btnTitlebarBack.setOnClickListener(this);

		initUI();
		initData();
	}

	/**
	 * 初始化UI，不做赋值处理
	 */
	private void initUI() {
		tabBar = (YCTabBar) this
				.findViewById(R.id.YCTabBar_ContactsActivity_tabbar);
		tabBar.addTabItemNoIcon("单位分组");
		tabBar.addTabItemNoIcon("拼音分组");
		tabBar.setYCTabBarCallback(this);

		pullToRefreshLayout = (PullToRefreshLayout) this
				.findViewById(R.id.PullToRefreshLayout_ContactsActivity);
		pullToRefreshLayout.setOnRefreshListener(this);

		scrollView = (PullableScrollView) this
				.findViewById(R.id.PullableScrollView_ContactsActivity_scrollview);
		scrollView.setCanUp(false);

		llCollectionLayout = (LinearLayout) this
				.findViewById(R.id.LinearLayout_ContactsActivity_collectionLayout);

		llContactsLayout = (LinearLayout) this
				.findViewById(R.id.LinearLayout_ContactsActivity_contactsLayout);
		llContactsContainer = (LinearLayout) this
				.findViewById(R.id.LinearLayout_ContactsActivity_contactsContainer);

		llSearchBar = (LinearLayout) this
				.findViewById(R.id.LinearLayout_ContactsActivity_searchBar);
		llSearchBar.setOnClickListener(this);
		llSearchLayout = (LinearLayout) this
				.findViewById(R.id.LinearLayout_ContactsActivity_searchLayout);

		etSearch = (AutoCompleteTextView) this
				.findViewById(R.id.AutoCompleteTextView_ContactsActivity_search);
		etSearch.addTextChangedListener(watcher);

		lvSearchResult = (ListView) this
				.findViewById(R.id.ListView_ContactsActivity_searchResult);
		lvSearchResult.setOnItemClickListener(this);

		searchResult = new ArrayList<Map<String, String>>();

		lvPinyin = (IndexableListView) this
				.findViewById(R.id.ListView_ContactsActivity_pinyin);
		lvPinyin.setFastScrollEnabled(true);
	}

	/**
	 * 加载数据，如果本地有数据则直接填充，否则请求数据；同时开启线程加载拼音列表
	 */
	private void initData() {
		// Without a user model or login name, neither the tree nor the name list is loaded.
		if (HydrologyApplication.userModel == null
				|| HydrologyApplication.userModel.getLoginName() == null) {
			makeToast("没有取得有效的UMS信息,无法获取通讯录数据");
		} else {
			makeToast("正在加载通讯录数据");
			// A non-null last-sync time is taken to mean local data exists, so the tree is built
			// from it without a network request.
			if (HydrologyApplication.userModel.getAddressBookLastSyncAt() != null) {
				fillContactList();
				YCDebug.Print(this, "SUCCESS 本地存在通讯录数据,直接加载");
			} else {
				YCDebug.Print(this, "FAILURE 本地不存在通讯录数据,执行查询");
				requestData();
			}

			// The Handler is created here during onCreate, on the main thread, so handleMessage
			// and fillPinyinList run there. The message value 1 is never read.
			Handler handlerPinyin = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					fillPinyinList();
				};
			};

			// Starts in both branches, so on a first launch it reads the local data as it stands
			// before the sync. onSuccess later sets listDataPinyin and adapterPinyin again and
			// reattaches them.
			new Thread() {
				public void run() {
					listDataPinyin = addressBookManager.getAllUserOrderByName();
					adapterPinyin = new ConatctsPinyinAdapter(
							ContactsActivity.this, listDataPinyin);
					handlerPinyin.sendEmptyMessage(1);
				};
			}.start();
		}
	}

	/**
	 * 如果获取到ums信息，请求UMS获取最新通讯录数据
	 */
	private void requestData() {
		// Also reached from onRefresh, so the user model is checked again here. stopRefresh(1)
		// ends a pending pull with the same code that onFailure uses.
		if (HydrologyApplication.userModel == null) {
			makeToast("没有取得有效的UMS信息,无法获取通讯录数据");
			stopRefresh(1);
			return;
		}
		progressShow("正在请求通讯录数据,请求完成前请勿关闭应用", true);
		String username = HydrologyApplication.userModel.getLoginName();

		// Passes the stored last-sync time together with the login name. On the first-launch path
		// from initData this time is null.
		addressBookManager.getSyncDataSWJ(
				HydrologyApplication.userModel.getAddressBookLastSyncAt(),
				username, new ViewCallBack() {

					@Override
					public void onSuccess() {
						// The progress dialog and any pull are closed first, then the tree and the
						// name list are rebuilt from the updated local data.
						progressHide();
						stopRefresh(0);
						fillContactList();
						listDataPinyin = addressBookManager.getAllUserOrderByName();
						adapterPinyin = new ConatctsPinyinAdapter(ContactsActivity.this, listDataPinyin);
						fillPinyinList();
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
	 * 填充通讯录数据
	 */
	private void fillContactList() {
		/**
		 * step1:获取组织树
		 */
		ChildUserOrg departments = addressBookManager.getChildOfOrg(addressBookManager.getInitOrgId());
		// The children of the initial org form the top level, and each one becomes a collapsible
		// DepartmentBlock.
		listDataGroup = departments.orgArray;
		// An empty or null list leaves the container as it is, including any blocks from an
		// earlier fill.
		if (listDataGroup == null || listDataGroup.size() < 1) {
		} else {
			/**
			 * step2:遍历组织树数据并将其添加到llContactsContainer中
			 */
			llContactsContainer.removeAllViews();
			// The old blocks were removed just before this, so a refresh replaces the tree instead
			// of appending a second copy.
			for (OrgTree element : listDataGroup) {
				DepartmentBlock block = new DepartmentBlock(this, element);
				llContactsContainer.addView(block.layout);
			}
		}
	}

	/**
	 * 填充拼音数据
	 */
	private void fillPinyinList() {
		lvPinyin.setAdapter(adapterPinyin);
		// onItemClick acts only on lvSearchResult, so a tap in this list only logs.
		lvPinyin.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnTitlebarBack) {
			onBackPressed();
		} else if (v == llSearchBar) {
			// The overlay stays open until onBackPressed hides it and clears the text.
			llSearchLayout.setVisibility(View.VISIBLE);
			etSearch.requestFocus();
			keyboardShow();
		}
	}

	@Override
	public void selectedYCTabBarIndex(int index) {
		// Index 0 is the first tab added in initUI ("单位分组") and index 1 the second. Exactly one of
		// the two layouts is visible for each index.
		llContactsLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		llCollectionLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isPullRefresh = true;
		requestData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Does nothing unless the request came from a pull, and clears the flag so a later sync
	 * started elsewhere does not finish a pull again.
	 */
	private void stopRefresh(int result) {
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshLayout.refreshFinish(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search overlay. Clearing the text fires the watcher, which
		// hides the result list. Only a second back leaves the screen.
		if (llSearchLayout.getVisibility() == View.VISIBLE) {
			keyboardHide();
			etSearch.setText("");
			llSearchLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Blank input resets searchResult and hides the list, but the previous adapter stays
			// attached while hidden.
			if (YCTool.isStringNull(text)) {
				searchResult = new ArrayList<Map<String, String>>();
				lvSearchResult.setVisibility(View.GONE);
			} else {
				lvSearchResult.setVisibility(View.VISIBLE);
				doSearch(text);
			}
		}
	};

	/**
	 * Each call replaces searchResult and, when there are matches, builds a new adapter over it,
	 * so positions in onItemClick match the visible rows.
	 */
	private void doSearch(String text) {
		searchResult = new ArrayList<Map<String, String>>();
		List<OrgUser> tempResult = addressBookManager.doSearch(text);

		if (tempResult == null || tempResult.size() == 0) {
			// 清除上一次的结果，保持列表与searchResult一致
			lvSearchResult.setAdapter(null);
		} else {
			for (OrgUser element : tempResult) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", element.getUser_name());
				map.put("userid", element.getUser_id());

				String orgname = addressBookManager.getOrgName(element.getOrg_id());

				String title = element.getTitle();
				if (YCTool.isStringNull(title)) {
					title = "";
				}
				// The org name and title are joined with no separator: org "A" with title "B"
				// gives "AB", and an empty title leaves just "A".
				map.put("department", orgname + title);

				searchResult.add(map);
			}
			adapterSearch = new SimpleAdapter(this, searchResult,
					R.layout.item_contact_list, new String[] { "name",
							"department" }, new int[] {
							R.id.TextView_ContactItem_title,
							R.id.TextView_ContactItem_description });

			lvSearchResult.setAdapter(adapterSearch);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		YCDebug.println("onItemClick");
		if (parent == lvSearchResult) {
			// Position maps directly to searchResult, which backs the adapter shown in
			// lvSearchResult.
			Map<String, String> data = searchResult.get(position);
			Intent intent = new Intent(ContactsActivity.this,
					ContactPageActivity.class);
			String userid = data.get("userid");
			intent.putExtra("userid", userid);
			startActivity(intent);
		}
	}

	/**
	 * One top-level unit with a header button that shows or hides its contents. Its children are
	 * loaded when the block is built, not when it is expanded.
	 */
	private class DepartmentBlock implements View.OnClickListener {
		Context mContext;

		OrgTree mModel;
		ChildUserOrg data;

		LayoutInflater inflater;

		public View layout;

		public View vIcon;
		public TextView tvText;
		public Button btnExpand;

		public LinearLayout llContactsLayout;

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
			llContactsLayout = (LinearLayout) layout
					.findViewById(R.id.LinearLayout_LayoutOrgTree_content);

			tvText = (TextView) layout
					.findViewById(R.id.TextView_LayoutOrgTree_text);

			btnExpand = (Button) layout
					.findViewById(R.id.Button_LayoutOrgTree_expand);
			btnExpand.setOnClickListener(this);

			vIcon.setBackgroundResource(isExpand ? R.drawable.icon_expand_up
					: R.drawable.icon_expand_down);

			String text = mModel.getOrg_name();
			tvText.setText(YCTool.isStringNull(text) ? "" : text);

			String orgid = mModel.getOrg_id();
			// This lookup runs for every top-level unit while fillContactList builds the tree,
			// whether or not the block is ever expanded.
			data = addressBookManager.getChildOfOrg(orgid);

			// People are added before sub-units. Sub-units become plain ContactItems rather than
			// nested blocks, so the tree built here is two levels deep.
			if (data.userArray != null) {
				// 先添加人员，再添加部门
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
			// The header starts in the collapsed state, so the first click shows the contents and
			// switches the icon to "up".
			isExpand = !isExpand;
			llContactsLayout.setVisibility(isExpand ? View.VISIBLE
					: View.GONE);
			vIcon.setBackgroundResource(isExpand ? R.drawable.icon_expand_up
					: R.drawable.icon_expand_down);
		}
	}
}
