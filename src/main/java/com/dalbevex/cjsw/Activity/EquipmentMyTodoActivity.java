package com.dalbevex.cjsw.Activity;

import android.content.Intent;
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

import java.util.ArrayList;

/**
 * 我的待办、我的发起
 */
public class EquipmentMyTodoActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    DevServiceManager devServiceManager;
    PullableListView lvMytodo;
    PullToRefreshLayout prMytodo;
    String action;
    boolean pullRefresh1;
    /**
     * Set only by the pull gestures, so the first load from onCreate finishes without calling
     * refreshFinish.
     */
    boolean isPullRefresh;
    MyAdapter myAdapter;
    /**
     * 1-based page number sent with each request; raised before a load-more and lowered back if
     * that load fails.
     */
    public int pageno = 1;
    /**
     * Accumulates every page loaded since the last refresh; MyAdapter holds this same list object,
     * so appended rows appear after notifyDataSetChanged.
     */
    public ArrayList<HomeMyStartListModel> myListAll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_mytodo);
        initUI();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        action = getIntent().getStringExtra("action");
        if ("todo".equals(action)) {
            initTitlebar("我的待办", true);
        } else if ("start".equals(action)) {
            initTitlebar("我的发起", true);
        }
        devServiceManager = new DevServiceManager();
        lvMytodo = (PullableListView) findViewById(R.id.ListView_mytodo);
        prMytodo = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_mytodo);
        prMytodo.setOnRefreshListener(this);
        pullRefresh1 = false;
    }

    private void initData() {
        if ("todo".equals(action)) {
            getMyTodo();
        } else if ("start".equals(action)) {
            getMyStart();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A new list object is no longer the one the old adapter holds, so the adapter is dropped
        // too and fillUI builds a fresh one over this list on the next reply.
        myListAll = new ArrayList<>();
        isPullRefresh = true;
        myAdapter = null;
        pageno = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        // Example: with pages 1 and 2 shown, pageno becomes 3; if that request fails, onFailure
        // sets it back to 2, so the next pull asks for page 3 again.
        pageno++;
        initData();
    }

    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            // The caller passes 0 after a successful load and 1 after a failed one.
            prMytodo.refreshFinish(result);
        }
    }

    /**
     * 我的待办
     */
    public void getMyTodo() {
        progressShow("正在加载数据", true);
        devServiceManager.getMyTodo(pageno, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                // The callback carries no data; the parsed page is read from the manager's
                // homeMyTodoModel field.
                HomeMyStartModel homeMyTodoModel = devServiceManager.homeMyTodoModel;
                ArrayList<HomeMyStartListModel> myList = homeMyTodoModel.LIST;
                fillUI(myList);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Undoes the load-more increment; page 1 is never lowered, so a failed refresh
                // still asks for page 1 next time.
                if (pageno > 1) pageno--;
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

    /**
     * 我的发起
     */
    public void getMyStart() {
        progressShow("正在加载数据", true);
        devServiceManager.getMyStart(pageno, new ViewCallBack() {
            @Override
            public void onSuccess() {
                stopPullRefresh(0);
                HomeMyStartModel homeMyStartModel = devServiceManager.homeMyStartModel;
                ArrayList<HomeMyStartListModel> myList = homeMyStartModel.LIST;
                fillUI(myList);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (pageno > 1) pageno--;
                stopPullRefresh(1);
                progressHide();
            }
        });
    }

    private void fillUI(ArrayList<HomeMyStartListModel> myList) {
        // A null or empty page adds nothing and leaves an existing adapter untouched, so rows
        // already shown stay; without an adapter, one is set over the current list.
        if (myList != null && myList.size() > 0) {
            myListAll.addAll(myList);

            if (myAdapter == null) {
                myAdapter = new MyAdapter(myListAll);
                lvMytodo.setAdapter(myAdapter);
            } else {
                myAdapter.notifyDataSetChanged();
            }
        } else if (myAdapter == null) {
            myAdapter = new MyAdapter(myListAll);
            lvMytodo.setAdapter(myAdapter);
        }
    }

    class MyAdapter extends BaseAdapter {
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
            // Returns the position rather than the row model.
            return postion;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int postion, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; convertView is not reused.
            View inflate = View.inflate(mActivity, R.layout.item_equipment_mytodo, null);
            TextView tvText1 = (TextView) inflate.findViewById(R.id.text1);
            TextView tvText2 = (TextView) inflate.findViewById(R.id.text2);
            TextView tvText3 = (TextView) inflate.findViewById(R.id.text3);
            final HomeMyStartListModel homeMyStartListModel = list.get(postion);
            String title = homeMyStartListModel.TITLE;
            String cttm = homeMyStartListModel.CTTM;
            String do_status = homeMyStartListModel.DO_STATUS;
            if (TextUtils.isEmpty(title)) {
                title = " - ";
            }
            tvText1.setText(title);
            if (TextUtils.isEmpty(cttm)) {
                cttm = " - ";
            }
            tvText3.setText(cttm);
            // DO_STATUS codes "0" to "3" map to fixed status labels; a null or any other code
            // shows a lone dash.
            if ("0".equals(do_status)) {
                tvText2.setText("-未办理");
            } else if("1".equals(do_status)) {
                tvText2.setText("-已办理");
            } else if("2".equals(do_status)) {
                tvText2.setText("-过期未办理");
            } else if("3".equals(do_status)) {
                tvText2.setText("-已撤回");
            } else {
                tvText2.setText("-");
            }
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, EquipmentExamineActivity.class);
                    // The whole row model is handed to the next screen under this key.
                    intent.putExtra("homeMyStartListModel", homeMyStartListModel);
                    startActivity(intent);
                }
            });
            return inflate;
        }
    }
}
