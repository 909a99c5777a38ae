/*
 * Lets the user pick a branch unit from a list loaded through HydrometryTaskManager.getSSBs, which
 * is passed the "isEM" intent extra. Rows with agcd "000000" or "010000", or agnm "root", are
 * dropped before display. Rows whose parent code is "010000" are drawn as headers that do nothing
 * on tap. Tapping any other row writes its agcd and agnm to shared preferences under keys chosen
 * by isEM, sets result 100 and closes the screen. Pull-down reloads the list, and pull-up is
 * turned off.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class HydrometrySwitchoverBranchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{

    PullableListView lvListView;
    PullToRefreshLayout prPullToRefresh;
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Set only in onRefresh, so stopPullRefresh closes the refresh header for user-started loads
     * but not for the first load from onCreate.
     */
    boolean isPullRefresh;
    /**
     * Raw intent extra that stays null when the caller leaves it out; it is passed to getSSBs and
     * checked again on each row tap.
     */
    String isEM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_switchover_branch);
        // Must run after initUI, because getSSBs reads hydrometryTaskManager, isEM and lvListView,
        // which initUI assigns.
        initUI();
        initData();
    }

    private void initData() {
        getSSBs();
    }

    /**
     * 初始化视图控件
     */
    private void initUI() {
        initTitlebar("长江委水文局", true);
        hydrometryTaskManager = new HydrometryTaskManager();

        //isEM 为1 时处于应急监测模块
        isEM = getIntent().getStringExtra("isEM");
        lvListView = (PullableListView) findViewById(R.id.ListView_HydrometrySwitchoverBranchActivity);
        // The whole list comes back in one call, so pull-up loading is disabled.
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

    private void getSSBs(){
        progressShow("加载中", true);
        hydrometryTaskManager.getSSBs(isEM, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Reads the list the manager exposes once its request has succeeded.
                List<SSBModel> sSBList = hydrometryTaskManager.sSBList;

                //过滤掉 000000、010000 及 root 节点
                List<SSBModel> rsultList = new ArrayList<>();
                for(SSBModel model : sSBList){
                    String agcd = model.getAgcd();
                    String agnm = model.getAgnm();
                    // For example, agcd "010000" is skipped here, while a row with agcd "010100"
                    // and pagcd "010000" is kept and later drawn as a header.
                    if("000000".equals(agcd) || "010000".equals(agcd) || "root".equals(agnm)){

                    }else{
                        rsultList.add(model);
                    }
                }

                // A new adapter is built on each load, so a refresh replaces the rows instead of
                // appending to them.
                MyAdapter myAdapter = new MyAdapter(mActivity, rsultList);
                lvListView.setAdapter(myAdapter);
                progressHide();
                // The refresh result code is 0 for success here and 1 in onFailure.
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

    /**
     * Adapter over the filtered list; headers and selectable rows share one layout and differ only
     * in which views are shown.
     */
    class MyAdapter extends BaseAdapter {

        private Activity mActivity;
        private List<SSBModel> sSBList;

        public MyAdapter(Activity mActivity, List<SSBModel> sSBList) {
            this.mActivity = mActivity;
            this.sSBList = sSBList;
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
            final SSBModel ssbModel = sSBList.get(position);
            final String agcd = ssbModel.getAgcd();
            String pagcd = ssbModel.getPagcd();
            final String agnm = ssbModel.getAgnm();

            // Inflates a new view on every call and ignores convertView, so no visibility or
            // listener carries over from another row.
            View view = View.inflate(mActivity,R.layout.item_switchover_branch,null);
            TextView tvText1 = YCViewHolder.get(view,R.id.tv_text1);
            TextView tvText2 = YCViewHolder.get(view,R.id.tv_text2);
            LinearLayout llLayout = YCViewHolder.get(view,R.id.ll_layout);

            // A parent code of "010000" marks a top-level group, which shows only tv_text1 and
            // gets no click listener.
            if("010000".equals(pagcd)){
                llLayout.setVisibility(View.GONE);
                tvText1.setText(agnm);
            }else {
                tvText1.setVisibility(View.GONE);
                tvText2.setText(agnm);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the exact value "1" writes the "_EMG" keys; a null or any other
                        // value writes the plain keys, so the emergency selection and the normal
                        // selection are stored apart.
                        if (!TextUtils.isEmpty(isEM) && "1".equals(isEM)) {
                            SharePreferenceUtils.setString(mActivity,"agcd_EMG",agcd);
                            SharePreferenceUtils.setString(mActivity,"agnm_EMG",agnm);
                        } else {
                            SharePreferenceUtils.setString(mActivity,"agcd",agcd);
                            SharePreferenceUtils.setString(mActivity,"agnm",agnm);
                        }
                        // Result code 100 lets the caller tell that a branch was chosen; leaving
                        // with the back button keeps the default result.
                        setResult(100);
                        mActivity.finish();

                    }
                });
            }

            return view;
        }

    }


}
