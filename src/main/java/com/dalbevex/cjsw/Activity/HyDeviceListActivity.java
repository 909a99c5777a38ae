/*
 * Lists the devices for one agency and device kind, filtered by the status, check or in/out value
 * named in the launching Intent. Pull-up loads the next page and pull-down reloads from page 1.
 * initUi reads the extras, builds the request map once and starts the first load; every later load
 * reuses that map with the current pageNumber. Each successful response updates the header texts
 * and appends its rows to deviceAll, which MyAdapter renders. Tapping a row opens
 * EquipmentInfoActivity for that device.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.DeviceModel;
import com.dalbevex.cjsw.Model.Equipment.HyDeviceBaseModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HyDeviceListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    DevServiceManager devServiceManager;
    HyDeviceBaseModel hyDeviceBaseModel;
    MyAdapter myAdapter;
    boolean isPullRefresh, isLoadMore;
    TextView tvType, tvAgnm, tvKind, tvCnt;
    PullToRefreshLayout prLayout;
    PullableListView lvList;
    String formType, typeTitle, mAgcd, mKindId, status, check_qid, inout_qid, bgcolor;
    HashMap<String, Object> map;

    /**
     * Pages start at 1. deviceAll collects rows across pages. A refresh replaces it, so the adapter
     * may still hold the previous list until the next fill.
     */
    public int pageNumber = 1;
    public ArrayList<DeviceModel> deviceAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_devicelist);
        initUi();
    }

    private void initUi() {
        initTitlebar("设备列表", true);

        tvType = (TextView) findViewById(R.id.tv_type);
        tvAgnm = (TextView) findViewById(R.id.tv_agnm);
        tvKind = (TextView) findViewById(R.id.tv_kind);
        tvCnt = (TextView) findViewById(R.id.tv_cnt);
        LinearLayout llTop = (LinearLayout) findViewById(R.id.ll_top);

        lvList = (PullableListView) findViewById(R.id.ListView_HydrometryCountActivity);
        // Pull-up is enabled here, so onLoadMore fires for paging.
        lvList.setCanUp(true);

        prLayout = (PullToRefreshLayout) findViewById(R.id.pr_layout);
        prLayout.setOnRefreshListener(this);
        isPullRefresh = false;
        isLoadMore = false;
        devServiceManager = new DevServiceManager();

        Intent intent = getIntent();
        formType = intent.getStringExtra("type");
        mAgcd = intent.getStringExtra("agcd");
        mKindId = intent.getStringExtra("kind_id");
        check_qid = intent.getStringExtra("check_qid");
        inout_qid = intent.getStringExtra("inout_qid");
        typeTitle = intent.getStringExtra("type_title");
        status = intent.getStringExtra("status");
        bgcolor = intent.getStringExtra("bgcolor");

        tvType.setText(!TextUtils.isEmpty(typeTitle) ? typeTitle : "-");
        // bgcolor must be a hex colour without the leading "#"; an empty or missing one falls back
        // to theme red. Color.parseColor throws IllegalArgumentException for anything else.
        llTop.setBackgroundColor(!TextUtils.isEmpty(bgcolor) ? Color.parseColor("#" + bgcolor) : getResources().getColor(R.color.theme_red));

        map = new HashMap<>();
        map.put("agcd", mAgcd);
        map.put("kind_id", mKindId);
        // formType decides which single filter key is added. For any other type, including null,
        // the map holds only agcd and kind_id. formType is also sent with every request.
        if ("status".equals(formType)) {
            map.put("status", status);
        } else if ("check".equals(formType)) {
            map.put("check_qid", check_qid);
        } else if ("input".equals(formType)) {
            map.put("inout_qid", inout_qid);
        }

        initData();
    }

    private void initData() {
        getHyDeviceListByStatus(map);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Restarting at page 1 with an empty deviceAll makes the response replace the shown rows
        // instead of adding to them.
        deviceAll = new ArrayList<DeviceModel>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isPullRefresh is also set here so that stopPullRefresh ends the load-more animation too.
        isPullRefresh = true;
        isLoadMore = true;
        // The page number goes up before the request and onFailure undoes it. For example, a
        // failed request for page 3 sets pageNumber back to 2, so the next pull-up asks for page 3
        // again.
        pageNumber++;
        initData();
    }

    /**
     * Acts only after a gesture, so the first load from initUi leaves the layout alone; result 0
     * marks success and 1 marks failure.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            prLayout.refreshFinish(result);
        }
    }

    /**
     * Takes the page from the pageNumber field, not from a parameter; on success the result is
     * read back from the manager's hyDeviceBaseModel.
     */
    public void getHyDeviceListByStatus(HashMap<String, Object> map) {

        progressShow("正在加载列表", true);
        devServiceManager.getHyDeviceListByStatus(map, pageNumber, formType, new ViewCallBack() {
            @Override
            public void onSuccess() {
                hyDeviceBaseModel = devServiceManager.hyDeviceBaseModel;
                // fillUI runs before stopPullRefresh, so isLoadMore still reflects the gesture
                // when fillUI tests it.
                fillUI();

                stopPullRefresh(0);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure shows no message; it steps a failed load-more page back and ends the
                // animation with result 1.
                if (isLoadMore) {
                    pageNumber--;
                }
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

    private void fillUI() {
        String agnm = hyDeviceBaseModel.agnm;
        String cnt = hyDeviceBaseModel.cnt;
        String kind_stitle = hyDeviceBaseModel.kind_stitle;
        ArrayList<DeviceModel> deviceList = hyDeviceBaseModel.device_list;

        // The header texts come only from the latest page and fall back to "-" when empty.
        tvAgnm.setText(TextUtils.isEmpty(agnm) ? "-" : agnm);
        tvKind.setText(TextUtils.isEmpty(kind_stitle) ? "-" : kind_stitle);
        tvCnt.setText(TextUtils.isEmpty(cnt) ? "-" : cnt);

        // A null device_list leaves both deviceAll and the list view unchanged.
        if (deviceList != null) {
            deviceAll.addAll(deviceList);
            // On load-more onto the deviceAll the adapter holds, notifying is enough. In every
            // other case, including the first load or a refresh that failed, a new adapter is bound.
            if (isLoadMore && myAdapter != null && myAdapter.deviceList == deviceAll) {
                myAdapter.notifyDataSetChanged();
            } else {
                // The new adapter holds deviceAll itself, so later addAll calls reach it through
                // notifyDataSetChanged.
                myAdapter = new MyAdapter(deviceAll);
                lvList.setAdapter(myAdapter);
            }
        }
    }

    /**
     * Renders deviceList by position; getItem and getItemId both return the position, not the
     * DeviceModel.
     */
    class MyAdapter extends BaseAdapter {

        ArrayList<DeviceModel> deviceList;

        public MyAdapter(ArrayList<DeviceModel> deviceList) {
            this.deviceList = deviceList;
        }

        @Override
        public int getCount() {
            return deviceList.size();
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
            // Each call inflates a new row view from item_hydevice_list.
            View view = View.inflate(mActivity, R.layout.item_hydevice_list, null);
            TextView text1 = (TextView) view
                    .findViewById(R.id.tv_text1);
            TextView text2 = (TextView) view
                    .findViewById(R.id.tv_text2);
            TextView text3 = (TextView) view
                    .findViewById(R.id.tv_text3);
            TextView text4 = (TextView) view
                    .findViewById(R.id.tv_text4);
            TextView label1 = (TextView) view.findViewById(R.id.label1);
            TextView label2 = (TextView) view.findViewById(R.id.label2);

            DeviceModel deviceModel = deviceList.get(position);
            String name = deviceModel.name;
            String belong = deviceModel.belong;
            String model = deviceModel.model;
            String mcode = deviceModel.mcode;
            String code = deviceModel.code;
            DeviceModel.LabelModel inout = deviceModel.inout;
            DeviceModel.LabelModel status = deviceModel.status;

            // When inout or status is missing, the matching label keeps its layout defaults.
            if (inout != null) {
                String nm = inout.nm;
                String rgb = inout.rgb;
                label1.setText(TextUtils.isEmpty(nm) ? "-" : nm);
                label1.setBackground(seyBgcolor(rgb));
            }

            if (status != null) {
                String nm = status.nm;
                String rgb = status.rgb;
                label2.setText(TextUtils.isEmpty(nm) ? "-" : nm);
                label2.setBackground(seyBgcolor(rgb));
            }

            // A non-empty name is shown followed by " - "; an empty name shows "-" alone.
            text1.setText((!TextUtils.isEmpty(name) ? (name + " - ") : "-"));
            text2.setText(TextUtils.isEmpty(model) ? "-" : model);
            text3.setText(TextUtils.isEmpty(belong) ? "-" : belong);
            text4.setText(TextUtils.isEmpty(mcode) ? "-" : mcode);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, EquipmentInfoActivity.class);
                    // The row's code is passed as "skeyId", together with type 3, to
                    // EquipmentInfoActivity.
                    intent.putExtra("skeyId", code);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });

            return view;
        }

    }

    /**
     * Builds a rounded-rectangle background whose fill and 5-pixel stroke use the same colour,
     * read from a hex string without "#". An empty string falls back to e5e5e5, and text that
     * Color.parseColor cannot read makes it throw IllegalArgumentException.
     */
    private GradientDrawable seyBgcolor(String color) {

        if (TextUtils.isEmpty(color)) {
            color = "e5e5e5";
        }
        int stockWidth = 5;// 边框宽度
        // 带颜色的边框圆角矩形
        int strokeColor = Color.parseColor("#" + color);// 边框颜色
        int fillColor = Color.parseColor("#" + color);// 内部填充颜色
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(stockWidth, strokeColor);
        return gd;

    }


}
