/*
 * Lists the sign-in records of one training session, which arrives as a TrainListWithMModel extra,
 * twenty records per page, with pull-to-refresh and load-more. Each request appends its page to
 * signRecordListAll. A refresh swaps in a new empty list and restarts at page 1, while load-more
 * advances pageNumber first and rolls it back if the request fails. The gesture handlers set
 * isPullRefresh and isLoadMore before the request, and stopPullRefresh clears both once the
 * callback finishes.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.ApiTrainServiceManager;
import com.dalbevex.cjsw.Model.SignRecordModel;
import com.dalbevex.cjsw.Model.TrainListWithMModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class TrainingSignActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    PullableListView lvList;
    PullToRefreshLayout prRefresh;
    Activity mActivity;
    ApiTrainServiceManager apiTrainServiceManager;
    boolean isPullRefresh;
    boolean isLoadMore;
    /**
     * Page to request next; 1-based, starts at 1 and is reset to 1 by onRefresh.
     */
    int pageNumber = 1;
    /**
     * Training ID taken from the intent extra and sent with every page request.
     */
    Integer id;
    /**
     * All pages loaded so far, in order; replaced by a new list on refresh, which the adapter
     * check in onSuccess relies on.
     */
    ArrayList<SignRecordModel> signRecordListAll = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_sign);
        initTitlebar("签到列表", true);
        initUI();
    }

    private void initUI() {
        // The extra is required: the caller puts the tapped row under this key, and getID is
        // called on it directly.
        TrainListWithMModel trainListWithMModel = (TrainListWithMModel) getIntent().getSerializableExtra("trainListWithMModel");
        id = trainListWithMModel.getID();
        apiTrainServiceManager = new ApiTrainServiceManager();
        mActivity = this;
        lvList = findViewById(R.id.ListView_TrainingSignActivity);
        lvList.setCanUp(true);
        prRefresh = findViewById(R.id.PullToRefreshLayout_TrainingSignActivity);
        prRefresh.setOnRefreshListener(this);
        isPullRefresh = false;
        isLoadMore = false;
        initData();
    }

    private void initData() {
        getSignByTraining();
    }

    private void getSignByTraining() {
        // Page size is fixed at 20.
        apiTrainServiceManager.getSignByTraining(id, pageNumber, 20,new ViewCallBack() {
            @Override
            public void onSuccess() {
                ArrayList<SignRecordModel> signRecordList = apiTrainServiceManager.signRecordList;
                signRecordListAll.addAll(signRecordList);
                // Only a load-more reuses the adapter, and only while it holds the same list that
                // was just appended to. After a refresh the list is a new object, so a new adapter
                // must be bound to it.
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
                // Undoes the increment from onLoadMore so the same page is requested again. For
                // example, if page 3 fails, pageNumber returns to 2 and the next load-more asks
                // for 3 once more. A failed refresh leaves pageNumber at 1.
                if (isLoadMore) {
                    pageNumber--;
                }
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The old list object stays bound to the current adapter until onSuccess binds a new one,
        // so the screen keeps its rows while the refresh runs.
        signRecordListAll = new ArrayList<>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more also sets isPullRefresh, so stopPullRefresh finishes the load-more animation
        // and clears both flags.
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber++;
        initData();
    }

    /**
     * Calls refreshFinish with 0 for success or 1 for failure, only when a gesture started the
     * load; the initial load from initUI skips it.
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
            TextView tv_lable1 = YCViewHolder.get(view,R.id.tv_lable1);
            TextView tv_lable2 = YCViewHolder.get(view,R.id.tv_lable2);
            TextView textView1 = YCViewHolder.get(view, R.id.text1);
            TextView textView2 = YCViewHolder.get(view, R.id.text2);
            TextView textView3 = YCViewHolder.get(view, R.id.text3);
            tv_lable1.setVisibility(View.VISIBLE);
            tv_lable2.setVisibility(View.VISIBLE);
            tv_lable1.setText("姓名：");
            tv_lable2.setText("部门：");
            textView2.setVisibility(View.VISIBLE);
            SignRecordModel signRecordModel = signRecordList.get(position);
            String name = signRecordModel.getREALNAME();
            String org_name_full = signRecordModel.getORG_NAME_FULL();
            String sign_time = signRecordModel.getSIGN_TIME();
            if (TextUtils.isEmpty(name)) {
                name = "-";
            }
            textView1.setText(name);
            if (TextUtils.isEmpty(org_name_full)) {
                org_name_full = "-";
            }
            textView2.setText(org_name_full);
            if (TextUtils.isEmpty(sign_time)) {
                sign_time = "-";
            }
            textView3.setText(sign_time);
            return view;
        }
    }

}
