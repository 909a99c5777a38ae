/*
 * Lists stations near a latitude and longitude taken from the launching intent, limited to a
 * chosen search radius and loaded page by page, and returns the tapped station's iid and inm to
 * the caller. Every load goes through getSSBs, which asks InspectionManager for one page and
 * appends it to objStationAll. The first load, a pull-down and a new radius all start over at page
 * 1 with a fresh list, while a pull-up asks for the next page. The isPullRefresh and isLoadMore
 * flags carry the kind of gesture from the listener into the callback. The callback uses them to
 * choose between rebinding and notifying the adapter, and to decide whether to end the pull
 * animation.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.ObjStationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.List;

public class HydrometrySelectRangeStationActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener, YCActionSheet.YCActionSheetCallBack {
    InspectionManager inspectionManager;
    double latitude;
    double longitude;
    PullToRefreshLayout prPullToRefresh;
    PullableListView lvListView;
    MyAdapter myAdapter;

    boolean isPullRefresh;
    boolean isLoadMore;

    YCActionSheet actionSheetChooseMode;

    /**
     * Radius in metres sent with each request; it starts at 50 km and only
     * onYCActionSheetItemClick replaces it.
     */
    int range = 50 * 1000;//范围
    /**
     * 1-based page index, reset to 1 whenever the list starts over.
     */
    int pageNumber = 1;

    List<ObjStationModel> objStationAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_switchover_branch);

        initUI();
        initData();
    }

    //初始化数据
    private void initData() {
        getSSBs();
    }

    //初始化Ui
    private void initUI() {
        // Missing extras fall back to 0, so without them the search is centred on latitude 0,
        // longitude 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        initTitlebar("附近测站", true);
        setTitlebarRightButton("范围选择", this);
        inspectionManager = new InspectionManager();
        lvListView = (PullableListView) findViewById(R.id.ListView_HydrometrySwitchoverBranchActivity);
        lvListView.setCanUp(true);

        prPullToRefresh = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometrySwitchoverBranchActivity);
        prPullToRefresh.setOnRefreshListener(this);
        isPullRefresh = false;
        isLoadMore = false;
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        objStationAll = new ArrayList<>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    //上拉加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isPullRefresh must be set as well, or stopPullRefresh would neither clear isLoadMore nor
        // end the gesture.
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber++;
        initData();
    }

    /**
     * Acts only when a pull gesture started the load, so the first load and radius changes leave
     * the layout alone. It clears both flags so the next load starts neutral; onSuccess passes 0
     * and onFailure passes 1.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            prPullToRefresh.refreshFinish(result);
        }
    }

    //一，获取周围车站 getSSBs
    private void getSSBs() {
        progressShow("加载中", true);
        // Longitude goes before latitude in this call, and the current range and pageNumber are
        // read at call time.
        inspectionManager.getSRDST(longitude, latitude, range, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<ObjStationModel> objStationList = inspectionManager.objStationList;
                objStationAll.addAll(objStationList);
                // Load-more relies on the adapter still holding objStationAll by reference. When
                // it does, the new page was appended to that same list, so a notify is enough.
                // After a reset, even a failed one, the list is a new object, so a new adapter
                // must be bound to it.
                if (isLoadMore && myAdapter != null && myAdapter.objStationList == objStationAll) {
                    myAdapter.notifyDataSetChanged();
                } else {
                    myAdapter = new MyAdapter(mActivity, objStationAll);
                    lvListView.setAdapter(myAdapter);
                }
                progressHide();
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Undoes the increment from onLoadMore so the next pull-up asks for the same page
                // again; a failed refresh keeps page 1 and the empty list it just made.
                if (isLoadMore) {
                    pageNumber--;
                }
                progressHide();
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }

    private void showChooseModeActionSheet() {
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("50千米");
        actionSheetText.add("100千米");
        actionSheetText.add("200千米");
        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {//范围选择
            showChooseModeActionSheet();
        }
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // An index outside 0 to 2 leaves range unchanged, but the list is still cleared and
        // reloaded below.
        if (index == 0) {
            range = 50 * 1000;
        } else if (index == 1) {
            range = 100 * 1000;
        } else if (index == 2) {
            range = 200 * 1000;
        }

        //重新请求
        objStationAll = new ArrayList<>();
        // isPullRefresh stays false, so no pull animation is ended for this load, and because
        // isLoadMore is false the callback binds a new adapter to the new list.
        pageNumber = 1;
        initData();
    }


    //-----------------------------------MyAdapter---------------------------------------------
    class MyAdapter extends BaseAdapter {

        private Activity mActivity;
        List<ObjStationModel> objStationList;

        public MyAdapter(Activity mActivity, List<ObjStationModel> objStationList) {
            this.mActivity = mActivity;
            this.objStationList = objStationList;
        }

        @Override
        public int getCount() {
            return objStationList.size();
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
            ObjStationModel objStationModel = objStationList.get(position);
            final String inm = objStationModel.getInm();
            final String iid = objStationModel.getIid();
            final Integer distance = objStationModel.getDistance();//距离单位m，需要转化KM

            convertView = View.inflate(mActivity, R.layout.item_switchover_branch, null);
            TextView tv_text1 = YCViewHolder.get(convertView, R.id.tv_text1);
            TextView tv_text2 = YCViewHolder.get(convertView, R.id.tv_text2);
            TextView tv_text3 = YCViewHolder.get(convertView, R.id.tv_text3);


            View view_arrow = YCViewHolder.get(convertView, R.id.view_arrow);
            view_arrow.setVisibility(View.GONE);

            tv_text1.setVisibility(View.GONE);

            tv_text3.setVisibility(View.VISIBLE);
            tv_text2.setText((TextUtils.isEmpty(inm)) ? " - " : inm);
            // Distance arrives in metres and is shown in kilometres with one decimal: 12345
            // becomes 12.345 and shows as 12.3km, and null shows a dash.
            double dis_km = distance != null ? distance / 1000.0 : 0;
            tv_text3.setText(distance != null ? String.format("%.1f", dis_km) + "km" : " - ");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.putExtra("iid", iid);
                    intent.putExtra("inm", inm);
                    // setResult is called on the enclosing activity; the caller receives result
                    // code 100 with the row's iid and inm as extras.
                    setResult(100, intent);

                    mActivity.finish();
                }
            });
            return convertView;
        }
    }
}
