/*
 * Shows hydrometry stations for one organisation in two tabbed pull-to-refresh lists: followed
 * stations, and a paged list of all stations. initData reads the organisation code and name from
 * shared preferences, using the _EMG keys when isEM is "1". The index field then picks which
 * loaders run: 0 runs getStationOverviewLike, 1 runs getStationOverviewAll, and any other value
 * runs both. Their callbacks fill the shared station lists, rebind or redraw MyAdapter and end any
 * pull gesture through stopPullRefresh. Organisation switches, follow toggles and child-screen
 * results reset index, pageNumber and the all list before calling initData again.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.HyItemModel;
import com.dalbevex.cjsw.Model.HyStationModel;
import com.dalbevex.cjsw.Model.StationOverviewAllModel;
import com.dalbevex.cjsw.Model.StationOverviewLikeModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own tab-bar, click and pull-to-refresh listener, so each callback tells its sources
 * apart by comparing the view or layout it receives with the stored fields.
 */
public class HydrometrySSBIndexActivity extends BaseActivity implements YCTabBar.YCTabBarCallback, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    Button btnAdd;

    YCTabBar tabBar;

    /**
     * Organisation code and name; initData reloads both from preferences on every call, so
     * assigning them here only lasts until the next load.
     */
    String agcd;
    String agnm;
    /**
     * Mode flag from the launching intent; "1" selects the _EMG preference keys, shows the add
     * button and sets a different initial title.
     */
    String isEM;

    //关注为整站展示
    PullableListView lvStaionLike;
    MyAdapter stationOverviewLikeAdapter;

    //全部为列表展示
    PullableListView lvStaionAll;
    MyAdapter stationOverviewAllAdapter;

    PullToRefreshLayout prStaionAll;

    PullToRefreshLayout prStaionLike;

    /**
     * True while a pull gesture on the followed list is waiting for its request to finish.
     */
    boolean pullRefresh1;
    /**
     * True while a pull-down refresh or pull-up load-more on the all list is waiting;
     * stopPullRefresh clears it together with isLoadMore.
     */
    boolean pullRefresh2;
    /**
     * Set only by onLoadMore; it tells the all-list callbacks whether the request added a page
     * rather than reloading from page 1.
     */
    boolean isLoadMore;

    HydrometryServiceManager manager;

    StationManager stationManager;

    HydrometryTaskManager hydrometryTaskManager;

    /**
     * Organisation picker data, filled asynchronously by getOrganizations; the switch button opens
     * the picker only once this is non-null.
     */
    HyDevicePickerDataModel hyDevicePickerData;

    /**
     * Number of element rows a station card shows while collapsed; rows from this index onward are
     * hidden until the card is expanded.
     */
    int displayNum = 2;


    /**
     * Which lists the next initData loads: 0 followed, 1 all, anything else both. It starts at 2,
     * so the first load fetches both lists.
     */
    int index = 2;
    /**
     * Tab the user last selected. It is kept apart from index, which refresh, load-more and follow
     * toggles overwrite.
     */
    int selectTabBar = 0;
    /**
     * One-based page of the all list; load-more increments it and every full reload sets it back
     * to 1.
     */
    int pageNumber = 1;

    /**
     * Backing list for the all adapter; reloads replace it with a new ArrayList instead of
     * clearing it, which is why the adapter is rebuilt unless a load-more appends to the list it
     * already holds.
     */
    ArrayList<HyStationModel> hyStationItemAllList = new ArrayList<>();
    /**
     * Backing list for the followed adapter; it is always cleared and refilled in place, so one
     * adapter instance can stay bound to it.
     */
    ArrayList<HyStationModel> hyStationItemLikeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_ssbindex);

        // Starts fetching organisation picker data before the views exist; its callback only
        // stores the result in a field.
        getOrganizations();

        initUI();
    }

    private void initUI() {

        // Resets the application-wide map that the add button later fills with AGCD for the
        // dynamic form screen.
        HydrologyApplication.dynaactionFormMap = new HashMap<>();

        //初始化标题
        initTitlebar("汉口分局", true);
        // The right title-bar button switches organisation; selectedYCTabBarIndex hides it on the
        // followed tab and shows it on the all tab.
        setTitlebarRightButton("切换单位",this);

        Intent intent = this.getIntent();
        isEM = intent.getStringExtra("isEM");

        manager = new HydrometryServiceManager();

        //tabbar
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_hydrometry_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("关注");
        tabBar.addTabItemNoIcon("全部");
        tabBar.setYCTabBarCallback(this);

        btnAdd = (Button) findViewById(R.id.btn_add);
        // In isEM "1" mode the add button becomes usable and the title changes, though initData
        // replaces the title with the organisation name once one is stored.
        if(!TextUtils.isEmpty(isEM) && "1".equals(isEM)){
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setOnClickListener(this);
            initTitlebar("应急测验", true);
        }else{
            btnAdd.setVisibility(View.GONE);
        }

        //添加整站关注的listview
        lvStaionLike = (PullableListView) findViewById(R.id.ListView_HydrometryTaskStationsActivity_Like);
        // The followed list is not paged, so pull-up is disabled there; the all list below enables
        // it for onLoadMore.
        lvStaionLike.setCanUp(false);

        prStaionLike = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryTaskStationsActivity_Like);
        prStaionLike.setOnRefreshListener(this);

        // The header opens the sort screen, passing the followed stations' IIDs and INMs as two
        // parallel lists in the current display order.
        View headView = View.inflate(mActivity, R.layout.head_hydrometry_ssbindex_like, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mActivity, HydrometrySortActivity.class);
                ArrayList<String> stationInm = new ArrayList<>();
                ArrayList<String> stationIid = new ArrayList<>();
                for (HyStationModel hyStationModel : hyStationItemLikeList) {
                    String iid = hyStationModel.getIID();
                    String inm = hyStationModel.getINM();
                    stationInm.add(inm);
                    stationIid.add(iid);
                }
                intent.putExtra("stationInm", stationInm);
                intent.putExtra("stationIid", stationIid);
                startActivityForResult(intent, 0);

            }
        });
        lvStaionLike.addHeaderView(headView);

        //添加全部站点的listview
        lvStaionAll = (PullableListView) findViewById(R.id.ListView_HydrometryTaskStationsActivity_All);
        // Pull-up on this list triggers onLoadMore, which fetches the next page of stations.
        lvStaionAll.setCanUp(true);
        prStaionAll = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryTaskStationsActivity_All);
        prStaionAll.setOnRefreshListener(this);

        View headViewAllSearch = View.inflate(mActivity, R.layout.head_hydrometry_ssbindex_all_search, null);
        // The search header passes the current organisation code to the search screen, and its
        // result comes back through onActivityResult with request code 0.
        headViewAllSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HydrometrySSBSearchActivity.class);
                intent.putExtra("AGCD", agcd);
                startActivityForResult(intent,0);
            }
        });
        lvStaionAll.addHeaderView(headViewAllSearch);

        pullRefresh2 = false;
        pullRefresh1 = false;
        isLoadMore = false;

        // index still holds 2 here, so the first load requests both the followed list and page 1
        // of the all list.
        initData();

    }


    @Override
    public void selectedYCTabBarIndex(int index) {
        // Only switches which pull layout is visible; nothing is reloaded, because both lists were
        // already loaded when index was 2.
        if (index == 0) {
            prStaionLike.setVisibility(View.VISIBLE);
            prStaionAll.setVisibility(View.GONE);

            btnTitlebarRight.setVisibility(View.GONE);

            this.index = 0;
            selectTabBar = 0;

        } else if (index == 1) {
            prStaionLike.setVisibility(View.GONE);
            prStaionAll.setVisibility(View.VISIBLE);

            btnTitlebarRight.setVisibility(View.VISIBLE);

            this.index = 1;
            selectTabBar = 1;

        }

    }




    @Override
    public void onClick(View v) {
        // The switch button needs the picker data; if that has not arrived yet, the tap only
        // retries the organisation request, and the user has to tap again once it succeeds.
        if(v == btnTitlebarRight){
            if(hyDevicePickerData != null){
                Intent intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
                intent.putExtra("hyDevicePickerData", hyDevicePickerData);
                intent.putExtra("type", "org");
                startActivityForResult(intent, 209);

            }else{
                getOrganizations();
            }
        }else if(v == btnAdd){
            Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
            intent.putExtra("targetCode", "emstinfo");
            // The organisation code travels through the shared application map rather than the
            // intent; the form's result arrives with request code 50.
            HydrologyApplication.dynaactionFormMap.put("AGCD", agcd);
            mActivity.startActivityForResult(intent, 50);
        }
    }


    //请求组织机构信息
    public void getOrganizations(){

        // A new StationManager is created on each call, and the success callback reads
        // hyDevicePickerData from that same instance. Failures are ignored, which leaves the field
        // null.
        stationManager = new StationManager();

        stationManager.getOrganizations(new ViewCallBack() {
            @Override
            public void onSuccess() {
                hyDevicePickerData = stationManager.hyDevicePickerData;
            }

            @Override
            public void onFailure(final String errorMsg) {

            }
        });

    }



    //获取选择的单位信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is tested before the request code, so any child screen that returns 100
        // triggers a full reload of both lists from page 1 under the stored organisation.
        if(resultCode == 100){
            if(!TextUtils.isEmpty(isEM) && "1".equals(isEM)){
                agcd = SharePreferenceUtils.getString(mActivity, "agcd_EMG", "");
                agnm = SharePreferenceUtils.getString(mActivity, "agnm_EMG", "");
            }else{
                agcd = SharePreferenceUtils.getString(mActivity, "agcd", "");
                agnm = SharePreferenceUtils.getString(mActivity, "agnm", "");
            }
            index = 2;
            hyStationItemAllList = new ArrayList<HyStationModel>();
            pageNumber = 1;
            initData();
            initTitlebar(agnm, true);
        }else if(requestCode == 209 && resultCode == 200){
            if(data != null){
                Bundle bundle = data.getExtras();

                String type = bundle.getString("type");
                String title = bundle.getString("title");
                String value = bundle.getString("value");
                String ckid = bundle.getString("ckid");

                if("org".equals(type)){
                    agnm = title;
                    agcd = value;
                    if(!TextUtils.isEmpty(isEM) && "1".equals(isEM)){
                        SharePreferenceUtils.setString(mActivity, "agcd_EMG", agcd);
                        SharePreferenceUtils.setString(mActivity, "agnm_EMG", agnm);
                    }else{
                        SharePreferenceUtils.setString(mActivity, "agcd", agcd);
                        SharePreferenceUtils.setString(mActivity, "agnm", agnm);
                    }

                    index = 2;
                    hyStationItemAllList = new ArrayList<HyStationModel>();
                    pageNumber = 1;
                    initData();
                    // Rebuilds the tabs so the second one carries the organisation name, then
                    // selects the index the bar had before the rebuild, so the visible tab stays
                    // the same.
                    tabBar.removeAllTabItems();
                    tabBar.addTabItemNoIcon("关注");
                    tabBar.addTabItemNoIcon(agnm);
                    tabBar.setSelectedItemIndex(tabBar.currentSelectedIndex);
                }
            }

        }else if(resultCode == 200){
            // Reloads whatever the last index says; if the all list is included, it starts again
            // from page 1.
            if(index != 0){
                pageNumber = 1;
                hyStationItemAllList = new ArrayList<HyStationModel>();
            }
            // For example, after a pull on the all list index is 1, so only page 1 of the all list
            // is refetched; if index is still 0 from a followed-list refresh, only the followed
            // list reloads.
            initData();
        }else if(resultCode == 500){
            index = 2;
            pageNumber = 1;

            hyStationItemAllList = new ArrayList<HyStationModel>();

            initData();
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // A pull on the followed list reloads only that list. A pull on the all list discards the
        // loaded pages and starts again from page 1.
        if (pullToRefreshLayout == prStaionLike) {
            pullRefresh1 = true;
            this.index = 0;
        } else if(pullToRefreshLayout == prStaionAll) {
            hyStationItemAllList = new ArrayList<>();
            pullRefresh2 = true;
            pageNumber = 1;
            this.index = 1;
        }
        initData();


    }

    /**
     * Ends whichever pull gestures are pending; the callbacks pass 0 on success and 1 on failure.
     * Both flags are checked, so one callback can end both gestures.
     */
    private void stopPullRefresh(int result){
        if (pullRefresh1) {
            pullRefresh1 = false;
            prStaionLike.refreshFinish(result);
        }
        if (pullRefresh2) {
            pullRefresh2 = false;
            isLoadMore = false;
            prStaionAll.refreshFinish(result);
        }
    }

    /**
     * Loads the page after pageNumber and appends it to the all list. For example, with pages 1
     * and 2 shown, this requests page 3, and the failure callback sets it back to 2 so the next
     * pull-up asks for page 3 again.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullRefresh2 = true;
        isLoadMore = true;
        pageNumber ++;
        this.index = 1;
        initData();
    }

    /**
     * Nothing is requested while either the code or the name is missing from preferences, so the
     * lists stay empty until an organisation is chosen.
     */
    private void initData() {

        if(!TextUtils.isEmpty(isEM) && "1".equals(isEM)){
            agcd = SharePreferenceUtils.getString(mActivity, "agcd_EMG", "");
            agnm = SharePreferenceUtils.getString(mActivity, "agnm_EMG", "");
        }else{
            agcd = SharePreferenceUtils.getString(mActivity, "agcd", "");
            agnm = SharePreferenceUtils.getString(mActivity, "agnm", "");
        }
        if(!TextUtils.isEmpty(agcd) && !TextUtils.isEmpty(agnm)){
            initTitlebar(agnm, true);

            if (index == 0) {
                getStationOverviewLike(agcd);
            }else if(index == 1){
                getStationOverviewAll(agcd, pageNumber);
            }else{
                getStationOverviewLike(agcd);
                getStationOverviewAll(agcd,pageNumber);
            }

        }
    }

    private void getStationOverviewAll(String AGCD,int PAGENO){

        manager.getStationOverviewAll(AGCD, PAGENO, new ViewCallBack() {
            @Override
            public void onSuccess() {

                // Items of the returned page are appended to the current list, so pages accumulate
                // until a reload replaces the list. Only when the item list is non-null is
                // anything appended or the pull ended.
                StationOverviewAllModel stationOverviewAllModel = manager.stationOverviewAllModel;
                StationOverviewAllModel.Page page = stationOverviewAllModel.getPAGE();
                ArrayList<HyStationModel> hyStationItems = page.getITEMS();

                if (hyStationItems != null) {

                    hyStationItemAllList.addAll(hyStationItems);

                    // A load-more onto the list the current adapter holds needs only a redraw. Any
                    // other path, or a failed reload before the load-more, may have replaced
                    // hyStationItemAllList with a new ArrayList, which the old adapter does not
                    // hold, so a new adapter is built and set.
                    if(isLoadMore && stationOverviewAllAdapter != null && stationOverviewAllAdapter.hyStationItems == hyStationItemAllList){
                        stationOverviewAllAdapter.notifyDataSetChanged();
                    }else{
                        stationOverviewAllAdapter = new MyAdapter(hyStationItemAllList);
                        lvStaionAll.setAdapter(stationOverviewAllAdapter);
                    }
                    stopPullRefresh(0);
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // isLoadMore is captured before stopPullRefresh clears it; otherwise the
                // page-number rollback below could never run.
                boolean loadMoreFailed = isLoadMore;
                stopPullRefresh(1);
                // An empty-data reply for page 1 means the organisation has no stations, so any
                // existing adapter is replaced with an empty one. Every other error is shown as a
                // toast.
                if(errorMsg.equals("数据为空") && pageNumber == 1){
                    if(stationOverviewAllAdapter != null){
                        hyStationItemAllList = new ArrayList<>();
                        stationOverviewAllAdapter = new MyAdapter(hyStationItemAllList);
                        lvStaionAll.setAdapter(stationOverviewAllAdapter);
                    }
                }else{
                    makeToast(errorMsg);
                }
                if(loadMoreFailed){
                    pageNumber--;
                }
            }
        });

    }


    /**
     * The followed list is fetched whole, without paging, for the given organisation code.
     */
    private void getStationOverviewLike(String AGCD){

        manager.getStationOverviewLike(AGCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                StationOverviewLikeModel stationOverviewLikeModel = manager.stationOverviewLikeModel;

                ArrayList<HyStationModel> hyStationItems= stationOverviewLikeModel.getITEMS();

                // The first success binds a new adapter; later successes clear and refill the same
                // list so the existing adapter only needs a redraw.
                if(stationOverviewLikeAdapter == null){
                    hyStationItemLikeList.addAll(hyStationItems);
                    stationOverviewLikeAdapter = new MyAdapter(hyStationItemLikeList);
                    lvStaionLike.setAdapter(stationOverviewLikeAdapter);
                }else{
                    hyStationItemLikeList.clear();
                    hyStationItemLikeList.addAll(hyStationItems);
                    stationOverviewLikeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
                // The no-followed-stations reply empties the list shown by an existing adapter;
                // before any adapter exists, or for any other error, the message is toasted.
                if(errorMsg.equals("暂无关注站点") && stationOverviewLikeAdapter != null){
                    hyStationItemLikeList.clear();
                    stationOverviewLikeAdapter.notifyDataSetChanged();
                }else{
                    makeToast(errorMsg);
                }
            }
        });

    }


    //点击关注处理和全部或整站相关
    private void setStationLike(final HyStationModel hyStationModel){

        // The request sends only the station IID. The local LIKE flag is flipped after success, 1
        // to 0 or 0 to 1, and a null flag stays unchanged.
        String iid = hyStationModel.getIID();

        manager.setStationLike(iid, new ViewCallBack() {
            @Override
            public void onSuccess() {

                Integer like = hyStationModel.getLIKE();
                if (like != null && like.intValue() == 1) {
                    hyStationModel.setLIKE(0);
                } else if (like != null && like.intValue() == 0) {
                    hyStationModel.setLIKE(1);
                }

                // On the all tab only the followed list is reloaded and the all list is redrawn in
                // place, which keeps its pages and position. From the followed tab both lists
                // reload from page 1.
                if(selectTabBar == 1){
                    index = 0;
                    if(stationOverviewAllAdapter != null){
                        stationOverviewAllAdapter.notifyDataSetChanged();
                    }
                }else{
                    index = 2;
                    pageNumber = 1;
                    hyStationItemAllList = new ArrayList<>();
                }
                initData();

            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });


    }



    /**
     * Binds stations to cards; each card lists the station's open measurement items and can be
     * expanded or collapsed.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<HyStationModel> hyStationItems;

        public MyAdapter(ArrayList<HyStationModel> hyStationItems) {
            this.hyStationItems = hyStationItems;
        }

        @Override
        public int getCount() {
            return hyStationItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the station; callers needing the station read
            // hyStationItems directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh card is inflated on every call and convertView is not reused, so element
            // rows are never added twice to one card.
            View view = View.inflate(mActivity, R.layout.item_hyssbindex, null);

            final LinearLayout llForm = (LinearLayout) view.findViewById(R.id.ll_form);
            TextView tvInn = (TextView) view.findViewById(R.id.tv_inn);
            final Button btnExpand = (Button) view.findViewById(R.id.Button_expand);
            TextView tvLike = (TextView) view.findViewById(R.id.tv_like);

            final HyStationModel hyStationModel = hyStationItems.get(position);
            Integer like = hyStationModel.getLIKE();
            String iid = hyStationModel.getIID();
            final ArrayList<HyItemModel> itemList = hyStationModel.getITEMS();

            String inm = hyStationModel.getINM();
            //设置是否关注
            if (like != null && like.intValue() == 1) {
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
            // Keeps only items whose OPEN value is non-null and non-zero; a station with none
            // shows a card with no element rows.
            final ArrayList<HyItemModel> items = new ArrayList<>();
            if (itemList != null && itemList.size() > 0) {
                for (HyItemModel hyItemModel : itemList) {
                    Integer open = hyItemModel.getOPEN();
                    if (open != null && open != 0) {
                        items.add(hyItemModel);
                    }
                }
            }

            if (items != null && items.size() > 0) {

                // The expand button only appears when there are more rows than fit collapsed; with
                // displayNum 2, three or more open items show it.
                if (items.size() > 2) {
                    btnExpand.setVisibility(View.VISIBLE);
                } else {
                    btnExpand.setVisibility(View.GONE);
                }

                // Marks the last row so its item view can give it a different background.
                for (int i = 0; i < items.size(); i++) {
                    boolean isLast = false;
                    if (i == items.size() - 1) {
                        isLast = true;
                    }
                    HyItemModel hyItemModel = items.get(i);
                    addRiverStationWarningItem(llForm, hyItemModel, i, isLast);
                }

            }

            // The expanded state lives on the station model, so a redraw keeps the card open or
            // closed as the user left it.
            if (hyStationModel.isVisible()) {//展开
                btnExpand.setText("\u25b2 \u6536\u8d77");
                formExpand(llForm, 1, displayNum);
            } else {//收起
                btnExpand.setText("\u25bc \u5c55\u5f00\u5168\u90e8");
                formExpand(llForm, 0, displayNum);
            }

            btnExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    // Toggles the model's flag and shows or hides the rows beyond displayNum; the
                    // label text follows the new state.
                    boolean visible = hyStationModel.isVisible();
                    if (!visible) {
                        btn.setText("\u25b2 \u6536\u8d77");
                        hyStationModel.setVisible(true);
                        formExpand(llForm, 1, displayNum);
                    } else {
                        btn.setText("\u25bc \u5c55\u5f00\u5168\u90e8");
                        hyStationModel.setVisible(false);
                        formExpand(llForm, 0, displayNum);
                    }
                }
            });
            return view;
        }

        /**
         * Rows at positions from displayNum onward start hidden. For example, with five open items
         * rows 0 and 1 show and rows 2 to 4 are hidden until the card is expanded.
         */
        private void addRiverStationWarningItem(LinearLayout llForm, HyItemModel hyItemModel, int index, boolean isLast) {
            HydrometryElementItem item = new HydrometryElementItem(hyItemModel, isLast);
            if (index >= displayNum) {
                item.itemLayout.setVisibility(View.GONE);
            }
            llForm.addView(item.itemLayout);
        }

        /**
         * An expand of 0 hides every child from displayNum onward; any other value shows them.
         * Children before displayNum are not touched.
         */
        private void formExpand(LinearLayout formLayout, int expand, int displayNum) {
            for (int i = displayNum; i < formLayout.getChildCount(); i++) {
                View child = formLayout.getChildAt(i);
                child.setVisibility(expand == 0 ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Holds the station for its card, so a tap toggles the follow state of that exact model.
         */
        class LikeOnClick implements View.OnClickListener {
            HyStationModel hyStationModel;

            public LikeOnClick(HyStationModel hyStationModel) {
                this.hyStationModel = hyStationModel;
            }

            @Override
            public void onClick(View view) {
                setStationLike(hyStationModel);
            }
        }

        /**
         * Inflates and fills one element row and opens the monthly task screen for its station and
         * item when tapped.
         */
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

            public HydrometryElementItem(HyItemModel hyItemModel,
                                         boolean isLast) {
                itemLayout = (LinearLayout) View.inflate(mActivity, R.layout.item_hyssbindex_element, null);
                // The last row gets a white background resource, setting it apart from the rows
                // above it.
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

                // Empty or null strings are shown as " - " for name, time, value and unit.
                tvObitmnm.setText(!TextUtils.isEmpty(obitmnm) ? obitmnm : " - ");
                tvLastTime.setText(TextUtils.isEmpty(last_time) ? " - " : last_time);
                tvValue.setText(TextUtils.isEmpty(value) ? " - " : value);
                tvUnit.setText(TextUtils.isEmpty(unit) ? " - " : unit);
                // The yearly and monthly figures are only checked for null, so an empty string is
                // shown as empty, and the second figure of each pair is prefixed with a slash.
                tvYsum.setText(ysum != null ? String.valueOf(ysum) : " - ");
                tvYsumo.setText(ysumo != null ? "/" + ysumo : " - ");
                tvMsum.setText(msum != null ? String.valueOf(msum) : " - ");
                tvMsumo.setText(msumo != null ? "/" + msumo : " - ");

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity,HydrometryMonthlyTaskActivity.class);
                        intent.putExtra("stcd",stcd);
                        intent.putExtra("stnm",stnm);
                        intent.putExtra("stype",stype);
                        intent.putExtra("obitmcd",obitmcd);
                        intent.putExtra("obitmnm",obitmnm);
                        // agcd and isEM are read from the activity when the row is tapped, so the
                        // current organisation and mode are passed, not the ones at the time the
                        // row was drawn.
                        intent.putExtra("agcd",agcd);
                        intent.putExtra("isEM", isEM);
                        startActivity(intent);
                    }
                });
            }
        }
    }


}
