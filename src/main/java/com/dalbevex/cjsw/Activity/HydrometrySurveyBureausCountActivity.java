/*
 * Lists survey bureaus with their counts of sub-bureaus and hydrometry stations. initData runs
 * once from onCreate and again on each pull-down, asking HydrometryTaskManager for the list; on
 * success it sets a new adapter and a row click listener, and a tap opens
 * HydrometryRegionCountActivity with the bureau model under "surveyBureau". It also resets shared
 * state in HydrologyApplication: the tab index goes to 0 on create and the statistics date range
 * to null on destroy, so screens that read these fields start from defaults.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SurveyBureauCountModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.List;

// 测验类统计
public class HydrometrySurveyBureausCountActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener{
	/**
	 * Holds surveyBureauList after a successful request, and the callback reads it from there.
	 */
	HydrometryTaskManager hydrometryTaskManager;
	
    // 测验统计列表
    PullableListView lvHydrometryCount;
    Activity mActivity;
    
    /**
     * True only while a load started by pull-down is running.
     */
    boolean isPullRefresh;
    PullToRefreshLayout pullToRefreshLayout;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_count);
        
        initUI();
        initData();
    }
	
	private void initUI()
	{
		// The station count screen restores its tab from this shared index in onResume, so after
		// this reset it opens on index 0 (流量) unless a tab is chosen in between.
		HydrologyApplication.hydrometryTabIndex = 0;
		
		mActivity = this;
		initTitlebar("示例单位", true);
		
        hydrometryTaskManager = new HydrometryTaskManager();
        
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryCountActivity);
        pullToRefreshLayout.setOnRefreshListener(this);
        
        lvHydrometryCount = (PullableListView) findViewById(R.id.ListView_HydrometryCountActivity);
        // Pull-up is off; all bureaus come in one request.
        lvHydrometryCount.setCanUp(false);
        
        isPullRefresh = false;
	}

	private void initData() {
		// 获取勘测局统计信息
        getSurveyBureausAndCount();
    }

    // 获取勘测局统计信息
    private void getSurveyBureausAndCount() {
    	 progressShow("加载中", true);
    	// Unlike a failed load on the station screen, a failure here keeps whatever adapter the
    	// list already has.
    	hydrometryTaskManager.getSurveyBureausAndTaskCount(new ViewCallBack() {
             @Override
             public void onSuccess() {            	
                 List<SurveyBureauCountModel> surveyBureauList = hydrometryTaskManager.surveyBureauList;
                 lvHydrometryCount.setAdapter(new MyAdapter(mActivity, surveyBureauList));
                 // The listener is set together with the adapter and reads the same
                 // surveyBureauList, so a tapped position maps to the row shown on screen.
                 lvHydrometryCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SurveyBureauCountModel surveyBureauModel = surveyBureauList.get(position);
                        
                         Intent intent = new Intent(mActivity, HydrometryRegionCountActivity.class);
                         intent.putExtra("surveyBureau", surveyBureauModel);
                         mActivity.startActivity(intent);
                     }
                 });
                 
                 // 停止刷新
                 stopPullRefresh(0);
                 // 更新UI
                 progressHide();
             }

             @Override
             public void onFailure(String errorMsg) {
            	 // 停止下刷
            	 stopPullRefresh(1);
            	 // 更新UI
                 progressHide();
             }
         });
	}

	/**
	 * Closes the refresh header only for loads started by a pull; result 0 means success, 1
	 * failure.
	 */
	private void stopPullRefresh(int result) {
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshLayout.refreshFinish(result);
		}		
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Marks this load as started by a pull, so that stopPullRefresh closes the header when it
		// ends.
		isPullRefresh = true;
        initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onClick(View view) {

	}
	
	// 勘测局统计list adapter
    class MyAdapter extends BaseAdapter {
        List<SurveyBureauCountModel> surveyBureauList;
        Activity mActivity;

        public MyAdapter(Activity activity, List<SurveyBureauCountModel> data) {
            mActivity = activity;
            surveyBureauList = data;
        }

        @Override
        public int getCount() {
            return surveyBureauList.size();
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
            View view = View.inflate(mActivity, R.layout.item_survey_bureaus_count, null);

            TextView tvSubSurveyBureauCount = (TextView) YCViewHolder.get(view, R.id.tv_SubSurveyBureau_count);
            TextView tvHydrometryStationCount = (TextView) YCViewHolder.get(view, R.id.tv_HydrometryStation_count);
            TextView tvAgnm = (TextView) YCViewHolder.get(view, R.id.tv_agnm);

            SurveyBureauCountModel surveyBureauModel = surveyBureauList.get(position);

            String agnm = surveyBureauModel.getAgnm();
            Integer ssbcount = surveyBureauModel.getSsbcount();
            Integer hscount = surveyBureauModel.getHscount();

            // A missing name shows as "-".
            agnm = TextUtils.isEmpty(agnm) ? "-" : agnm;
            tvAgnm.setText(agnm);
            
            // A null count shows as empty text here, not as "0".
            tvSubSurveyBureauCount.setText(ssbcount != null ? String.valueOf(ssbcount) : "");
            tvHydrometryStationCount.setText(hscount != null ? String.valueOf(hscount) : "");

            return view;
        }

    }
    
    /**
     * Because the shared range is cleared when this screen goes away, the station screen keeps its
     * layout label until a new range is picked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 重置测次页面的统计时间
        HydrologyApplication.hydrometryDateStart = null;
        HydrologyApplication.hydrometryDateEnd = null;
    }
}
