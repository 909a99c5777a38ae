/*
 * Loads the list of branch and survey bureaus through HydrometryTaskManager when the activity is
 * created and again on each pull-down refresh, dropping entries whose agency code is "000000" or
 * "010000" or whose name is "root". Tapping a row returns that entry's agcd and agnm to the caller
 * with result code 100 and closes the activity.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:水文监测-选择分局&勘测局</p>
 */
public class HydrometrySelectOBJActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    PullableListView lvListView;
    PullToRefreshLayout prPullToRefresh;
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * True only while a load started by the refresh gesture is pending, so stopPullRefresh
     * finishes only that gesture.
     */
    boolean isPullRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_switchover_branch);
        initUI();
        initData();
    }

    private void initData() {
        getSSBs();
    }

    private void initUI() {
        initTitlebar("分局&勘测局", true);
        hydrometryTaskManager = new HydrometryTaskManager();
        lvListView = (PullableListView) findViewById(R.id.ListView_HydrometrySwitchoverBranchActivity);
        // Pull-up is off and onLoadMore does nothing, because one request returns the whole list.
        lvListView.setCanUp(false);
        prPullToRefresh = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometrySwitchoverBranchActivity);
        prPullToRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void getSSBs() {
        progressShow("加载中", true);
        hydrometryTaskManager.getSSBs(new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<SSBModel> sSBList = hydrometryTaskManager.sSBList;
                List<SSBModel> rsultList = new ArrayList<SSBModel>();
                // The nested checks all have to pass, so an entry is kept only if none of the
                // three exclusions matches.
                for (SSBModel ssbModel : sSBList) {
                    String agcd = ssbModel.getAgcd();
                    String agnm = ssbModel.getAgnm();
                    if (!"000000".equals(agcd)) {
                        if (!"010000".equals(agcd)) {
                            if (!"root".equals(agnm)) {
                                rsultList.add(ssbModel);
                            }
                        }
                    }
                }
                // A new adapter over the filtered list replaces whatever an earlier load showed.
                MyAdapter myAdapter = new MyAdapter(mActivity, rsultList);
                lvListView.setAdapter(myAdapter);

                progressHide();
                // Result 0 marks success for the refresh gesture, and 1 in onFailure marks
                // failure.
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }

    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            prPullToRefresh.refreshFinish(result);
        }
    }

    class MyAdapter extends BaseAdapter {
        private List<SSBModel> sSBList;
        private Activity mActivity;

        public MyAdapter(Activity activity, List<SSBModel> ssbList) {
            mActivity = activity;
            sSBList = ssbList;
        }

        @Override
        public int getCount() {
            return sSBList.size();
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
            SSBModel ssbModel = sSBList.get(position);
            final String agcd = ssbModel.getAgcd();
            String pagcd = ssbModel.getPagcd();
            final String agnm = ssbModel.getAgnm();

            // A new row is inflated on every call and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_switchover_branch, null);
            final TextView tvText1 = (TextView) YCViewHolder.get(view, R.id.tv_text1);
            TextView tvText2 = (TextView) YCViewHolder.get(view, R.id.tv_text2);
            LinearLayout llLayout = (LinearLayout) YCViewHolder.get(view, R.id.ll_layout);
            final View viewArrow = YCViewHolder.get(view, R.id.view_arrow);
            viewArrow.setVisibility(View.GONE);
            // Entries whose parent code is "010000" show their name in tvText1 with llLayout
            // hidden; all other entries hide tvText1 and show the name in tvText2.
            if ("010000".equals(pagcd)) {
                llLayout.setVisibility(View.GONE);
                tvText1.setText(agnm);
            } else {
                tvText1.setVisibility(View.GONE);
                tvText2.setText(agnm);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("agcd", agcd);
                    intent.putExtra("agnm", agnm);
                    // The caller has to check for result code 100, not RESULT_OK, and read the
                    // "agcd" and "agnm" extras.
                    HydrometrySelectOBJActivity.this.setResult(100, intent);

                    // Closes the activity that was handed to the adapter, which returns the result
                    // set just above.
                    mActivity.finish();
                }
            });
            return view;
        }
    }

}
