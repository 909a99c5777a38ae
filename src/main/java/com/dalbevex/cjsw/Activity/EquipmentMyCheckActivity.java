/*
 * Shows the current user's pending-check list in a pull-to-refresh list, with pull-up loading
 * disabled. getMyTodo loads the list when the screen opens and again on each pull. The
 * isPullRefresh flag makes stopPullRefresh end the refresh animation only for pull-started loads,
 * passing 0 on success and 1 on failure. Rows show each item's TITLE and CHECK_NEXT, or " - " when
 * a value is empty.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.HomeMyStartListModel;
import com.dalbevex.cjsw.Model.Equipment.HomeMyStartModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;

public class EquipmentMyCheckActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
    YCTabBar tabBar;
    /**
     * True only while a load started by a pull is in flight.
     */
    boolean isPullRefresh;
    PullableListView lvMytodo;
    PullToRefreshLayout prMytodo;
    DevServiceManager devServiceManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_mycheck);

        initUI();

    }

    private void initUI() {
        initTitlebar("我的待检",true);
        devServiceManager=new DevServiceManager();
        lvMytodo = (PullableListView) findViewById(R.id.ListView_mytodo);
        // Pull-up is disabled, which is why onLoadMore is left empty.
        lvMytodo.setCanUp(false);
        prMytodo = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_mytodo);
        prMytodo.setOnRefreshListener(this);
        // The first load is not a pull, so its completion does not call refreshFinish.
        isPullRefresh = false;
        getMyTodo();
    }




    //获取待检列表
    public void getMyTodo(){
        // The progress dialog is shown for every load, pull-started ones included, and is hidden
        // in both callbacks.
        progressShow("正在加载数据",true);
        devServiceManager.getMyCheck(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The result is read from the manager's field after the callback, not from a
                // callback argument.
                HomeMyStartModel homeMyCheckModel = devServiceManager.homeMyCheckModel;
                ArrayList<HomeMyStartListModel> list = homeMyCheckModel.LIST;
                // A null or empty list replaces the current adapter with an empty one, so rows
                // from an earlier load are cleared.
                if(list!=null&&list.size()>0){
                    MyAdapter myAdapter=new MyAdapter(list);
                    lvMytodo.setAdapter(myAdapter);
                }else{
                    lvMytodo.setAdapter(new MyAdapter(new ArrayList<HomeMyStartListModel>()));
                }
                // Passes 0 to mark a successful refresh.
                stopPullRefresh(0);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Passes 1 to mark a failed refresh; the adapter is not replaced, so the rows
                // already shown stay.
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh=true;
        getMyTodo();
    }

    //上拉加载
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
    /**
     * The flag is cleared before finishing, so each pull ends its animation only once.
     */
    private void stopPullRefresh(int result){
        if(isPullRefresh){
            isPullRefresh=false;
            prMytodo.refreshFinish(result);
        }
    }

    /**
     * Wraps the list given to it; getCount is its size, so an empty list gives zero rows.
     */
    class MyAdapter extends BaseAdapter{
        ArrayList<HomeMyStartListModel> list;

        public MyAdapter(ArrayList<HomeMyStartListModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int postion) {
            return postion;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int postion, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call; the recycled view argument is not used.
            View inflate = View.inflate(mActivity, R.layout.item_equipment_mytodo, null);
            TextView tvText1= (TextView) inflate.findViewById(R.id.text1);
            TextView tvText2= (TextView) inflate.findViewById(R.id.text2);
            TextView tvText3= (TextView) inflate.findViewById(R.id.text3);
            // The middle text is hidden, so each row shows only the title and the next check.
            tvText2.setVisibility(View.GONE);
            HomeMyStartListModel homeMyStartListModel = list.get(postion);
            String title=homeMyStartListModel.TITLE;
            String CHECK_NEXT=homeMyStartListModel.CHECK_NEXT;

            tvText1.setText(TextUtils.isEmpty(title)?" - ":title);
            tvText3.setText(TextUtils.isEmpty(CHECK_NEXT)?" - ":CHECK_NEXT);
        return inflate;
        }

    }

}
