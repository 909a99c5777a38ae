/*
 * Shows one status tab of equipment borrowing records as a paged list with pull-to-refresh and
 * load-more. initUI reads the tab's status from the fragment arguments, and getDeviceInout maps it
 * to a request type and asks DevServiceManager for the current page. On success that page is added
 * to the accumulated list, which MyAdapter shows. Tapping a row opens EquiBorrowActivity for a
 * result; a result with code 300 switches the home fragment's tab and reloads all three tab
 * fragments.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquiBorrowActivity;
import com.dalbevex.cjsw.Activity.EquipmentIndexActivity;
import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.DeviceInoutModel;
import com.dalbevex.cjsw.Model.Equipment.EquipDevice;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentNew;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

/**
 * 设施管理 设备设施借用
 */

public class EquipmentHandleItemFragment extends BaseFragmentNew implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    Activity mActivity;
    SSBStationModel ssbStationModel;
    String ORDERFIELD = "CTTM";
    String ORDERTYPE = "DESC";

    DevServiceManager manager;

    //待处理为0，待归档为1，归档完成为2
    int statue = 0;
    int pageNumber = 1;

    PullableListView lvTasks;
    PullToRefreshLayout prTasks;

    boolean isLoadMore;
    boolean isPullRefresh;

    MyAdapter myAdapter;
    ArrayList<EquipDevice> listAll = new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_task_list_item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initUI must run before initData, because getDeviceInout uses the manager and list view
        // that initUI sets up.
        super.onActivityCreated(savedInstanceState);

        initUI();
        initData();
    }

    public void initData() {
        getDeviceInout();
    }

    @Override
    protected void initUI() {
        mActivity = getActivity();
        ssbStationModel = (SSBStationModel) mActivity.getIntent().getSerializableExtra("ssbStationModel");

        // The fragment must be created with an arguments bundle; if the "statue" key is missing,
        // getInt gives 0 and the pending tab is loaded.
        statue = getArguments().getInt("statue");

        manager = new DevServiceManager();

        lvTasks = (PullableListView) view.findViewById(R.id.ListView_HydrometryTaskListActivity_list);
        lvTasks.setCanUp(true);
        prTasks = (PullToRefreshLayout) view.findViewById(R.id.PullToRefreshLayout_HydrometryTaskListActivity_list);
        prTasks.setOnRefreshListener(this);
        // Both flags start false, so the first load shows data without calling refreshFinish.
        isPullRefresh = false;
        isLoadMore = false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Replacing listAll instead of clearing it leaves the old rows visible in the current
        // adapter until the new first page arrives.
        listAll = new ArrayList<>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    /**
     * Same reset as the gesture callback, used by onActivityResult to reload sibling tabs. It also
     * sets isPullRefresh, so refreshFinish is called on the layout even though nobody pulled.
     */
    public void onRefresh(){
        listAll = new ArrayList<>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // listAll is kept, so the next page is appended to the rows already loaded.
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber++;
        initData();
    }

    /**
     * result is 0 after success and 1 after failure. The guard skips refreshFinish for a load that
     * no gesture or onRefresh started, and it clears both flags for the next request.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            prTasks.refreshFinish(result);
        }
    }

    private void getDeviceInout() {
        //1 待处理  2 待归档  3 归档完成
        int type = 1;
        if (statue==0){
            type = 1;
        }else if (statue ==1){
            type = 2;
        }else if (statue ==2){
            type = 3;
        }
        manager.getDeviceInout(type, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The result is read from the manager's field, not from a callback argument.
                DeviceInoutModel deviceInoutModel = manager.deviceInoutModel;
                ArrayList<EquipDevice> list = deviceInoutModel.LIST;

                // A null or empty page adds nothing, but the list is still redrawn and the refresh
                // still finished.
                if (list != null && list.size() > 0) {
                    listAll.addAll(list);
                }

                // A load-more page is appended to listAll; while the adapter still holds that list,
                // only a redraw is needed. A first load or refresh, or a load-more after a failed
                // refresh, has a new listAll, so a new adapter is built around it.
                if (isLoadMore && myAdapter != null && myAdapter.list == listAll) {  //是否为第一次进去 否则仅刷新适配器
                    myAdapter.notifyDataSetChanged();
                } else {
                    myAdapter = new MyAdapter(listAll);
                    lvTasks.setAdapter(myAdapter);
                }

                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Rolls back the increment from onLoadMore so the next load-more asks for the same
                // page again; for example, a failed page 3 drops back to 2, and the next pull
                // requests 3. The guard keeps the page at 1 or above.
                if (isLoadMore && pageNumber > 1) {
                    pageNumber--;
                }
                stopPullRefresh(1);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 300 is handled; the request code (200 from the row click) is not
        // checked.
        if (resultCode == 300){
            if(data != null){
                int form_status = data.getIntExtra("form_status", -1);

                // The host activity must be EquipmentIndexActivity, or this cast throws.
                EquipmentIndexActivity mActivity = (EquipmentIndexActivity) getActivity();
                EquipmentHandleHomeFragment equipmentHandleHomeFragment = mActivity.equipmentHandleHomeFragment;

                // Statuses 3 and 8 jump to tab index 1, and 4 to 6 to tab index 2, without scroll
                // animation. Any other value, including -1 when the extra is missing, leaves the
                // tab as it is but still reloads.
                switch (form_status) {
                    case 3:
                    case 8:
                        equipmentHandleHomeFragment.viewPager.setCurrentItem(1,false);
                        equipmentHandleHomeFragment.tabBar.setSelectedItem(1);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        equipmentHandleHomeFragment.viewPager.setCurrentItem(2,false);
                        equipmentHandleHomeFragment.tabBar.setSelectedItem(2);
                        break;
                }

                //刷新三个列表
                EquipmentHandleItemFragment fragment1 = equipmentHandleHomeFragment.fragment1;
                // Each fragment restarts from page 1, so a record whose status changed appears
                // under its new tab.
                fragment1.onRefresh();
                EquipmentHandleItemFragment fragment2 = equipmentHandleHomeFragment.fragment2;
                fragment2.onRefresh();
                EquipmentHandleItemFragment fragment3 = equipmentHandleHomeFragment.fragment3;
                fragment3.onRefresh();
            }
        }
    }

    /**
     * Holds the list by reference; the load-more check in getDeviceInout compares it to listAll by
     * identity.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<EquipDevice> list;

        public MyAdapter(ArrayList<EquipDevice> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the EquipDevice.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not reused.
            View itemView = View.inflate(mActivity, R.layout.item_equopment_handle, null);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            final EquipDevice device = list.get(position);
            String b_name = device.B_NAME;
            String form_status_label = device.FORM_STATUS_LABEL;
            String cttm = device.CTTM;
            String entm = device.ENTM;
            // Produces text such as "[name]设备借用-label - time". A null name, label or time prints
            // as "null" through string concatenation.
            tvContent.setText("[" + b_name + "]设备借用"+ "-" + form_status_label + " - " + cttm);
            // A null or empty end time is shown as blank.
            if (TextUtils.isEmpty(entm)) {
                entm = "";
            }
            tvTime.setText(entm);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, EquiBorrowActivity.class);
                    intent.putExtra("device", device);
                    // The fragment's own startActivityForResult is called, so the result comes
                    // back to this fragment's onActivityResult.
                    startActivityForResult(intent, 200);
                }
            });
            return itemView;
        }

    }
}
