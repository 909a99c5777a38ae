/*
 * Lists the sign-in records of the logged-in user, twenty per page, with pull-to-refresh and
 * load-more. Pages accumulate in signRecordListAll; a refresh starts a new list at page 1, and
 * load-more advances pageNumber and steps it back on failure. The login name is read from
 * HydrologyApplication.userModel on every load.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.ApiTrainServiceManager;
import com.dalbevex.cjsw.Model.SignRecordModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class UserSignActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    PullableListView lvList;
    PullToRefreshLayout prRefresh;
    Activity mActivity;
    ApiTrainServiceManager apiTrainServiceManager;
    boolean isPullRefresh;
    boolean isLoadMore;
    /**
     * Page to request next, 1-based; reset to 1 on refresh.
     */
    int pageNumber = 1;
    ArrayList<SignRecordModel> signRecordListAll = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign);
        initTitlebar("签到列表", true);
        initUI();
    }

    private void initUI() {
        apiTrainServiceManager = new ApiTrainServiceManager();
        mActivity = this;
        lvList = findViewById(R.id.ListView_UserSignActivity);
        lvList.setCanUp(true);
        prRefresh = findViewById(R.id.PullToRefreshLayout_UserSignActivity);
        prRefresh.setOnRefreshListener(this);
        isPullRefresh = false;
        isLoadMore = false;
        initData();
    }

    private void initData() {
        // Reads userModel on each call, so every page request uses the current login name.
        String loginName = HydrologyApplication.userModel.getLoginName();
        getSignByUser(loginName);
    }

    private void getSignByUser(String loginName) {
        apiTrainServiceManager.getSignByUser(loginName, pageNumber, 20,new ViewCallBack() {
            @Override
            public void onSuccess() {
                ArrayList<SignRecordModel> signRecordList = apiTrainServiceManager.signRecordList;
                signRecordListAll.addAll(signRecordList);
                // Keeps the adapter only for a load-more whose adapter still holds this same list
                // object; after onRefresh has replaced the list, a new adapter is bound to it.
                if (isLoadMore && myAdapter != null && myAdapter.signRecordList == signRecordListAll) {
                    myAdapter.notifyDataSetChanged();
                } else {
                    myAdapter = new MyAdapter(mActivity,signRecordListAll);
                    lvList.setAdapter(myAdapter);
                }
                stopPullRefresh(0);
            }
            @Override
            public void onFailure(String errorMsg) {
                // Rolls back the load-more increment but never below 1. For example, if loading
                // page 2 fails, pageNumber returns to 1 and the next attempt asks for page 2
                // again.
                if (isLoadMore && pageNumber > 1) {
                    pageNumber--;
                }
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        signRecordListAll = new ArrayList<>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isPullRefresh is set too, so stopPullRefresh finishes the gesture and clears both flags.
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber++;
        initData();
    }

    /**
     * Finishes the refresh or load-more with 0 for success or 1 for failure, only when a gesture
     * started the load.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            prRefresh.refreshFinish(result);
        }
    }


    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        ArrayList<SignRecordModel> signRecordList;

        public MyAdapter(Activity mActivity, ArrayList<SignRecordModel> signRecordList) {
            this.mActivity = mActivity;
            this.signRecordList = signRecordList;
        }

        @Override
        public int getCount() {
            return signRecordList.size();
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
            View view = View.inflate(mActivity, R.layout.item_user_sign, null);
            TextView textView1 = YCViewHolder.get(view, R.id.text1);
            TextView textView3 = YCViewHolder.get(view, R.id.text3);
            SignRecordModel signRecordModel = signRecordList.get(position);
            String name = signRecordModel.getNAME();
            String sign_time = signRecordModel.getSIGN_TIME();
            if (TextUtils.isEmpty(name)) {
                name = "-";
            }
            textView1.setText(name);
            if (TextUtils.isEmpty(sign_time)) {
                sign_time = "-";
            }
            textView3.setText(sign_time);
            return view;
        }
    }

}
