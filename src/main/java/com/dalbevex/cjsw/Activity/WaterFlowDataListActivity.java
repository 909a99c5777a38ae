/*
 * Shows the water flow records of one measurement task, picked by the "meano" and "obitmcd"
 * extras, in a pull-to-refresh list. getTaskData asks HydrometryTaskManager for the records; on
 * success it builds a new adapter over the manager's waterFlowList, and tapping a row opens
 * WaterFlowDataDetailActivity. The title-bar "新增" button opens WaterFlowAddDataActivity only when
 * isEditStatue is 1, and otherwise shows statusToast. Any child screen that returns result code 10
 * triggers a reload.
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

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WaterFlowDataListActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshLayout.OnRefreshListener{
	
	PullToRefreshLayout prLayout;
	PullableListView lvListView;
	
	String meano;
	String obitmcd;
	/**
	 * True only from onRefresh until the load's callback, so the initial load and result-driven
	 * reloads never call refreshFinish.
	 */
	boolean isPullRefresh;
	
	HydrometryTaskManager hydrometryTaskManager;
	/**
	 * -1 when the "isEditStatue" extra is missing; only the value 1 lets the add button open the
	 * add screen.
	 */
	int isEditStatue;
	String statusToast;
	String stcd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaporation_data_list);
		initUi();
		initData();
	}
	
	private void initData() {
		getTaskData();
	}
	
	private void initUi() {
		
		initTitlebar("流量数据列表", true);
		setTitlebarRightButton("新增", this);
		
		hydrometryTaskManager = new HydrometryTaskManager();
		Intent intent = getIntent();
		meano = intent.getStringExtra("meano");
		obitmcd = intent.getStringExtra("obitmcd");
		 statusToast = intent.getStringExtra("statusToast");
		 stcd = intent.getStringExtra("stcd");
		 isEditStatue = intent.getIntExtra("isEditStatue", -1);
		String tbnm = intent.getStringExtra("tbnm");
		// A non-empty "tbnm" extra replaces the default "流量数据列表" title.
		if(!TextUtils.isEmpty(tbnm)){
			initTitlebar(tbnm, true);
		}
		prLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_evaporation_data_list);
		lvListView = (PullableListView) findViewById(R.id.ListView_evaporation_data_list);
		prLayout.setOnRefreshListener(this);
		isPullRefresh = false;
		lvListView.setCanUp(false);
	}
	
	class MyAdapter extends BaseAdapter {

		private Activity mActivity;
		private ArrayList<WaterFlowModel> waterFlowList ;
		public MyAdapter(Activity mActivity,ArrayList<WaterFlowModel> waterFlowList) {
			this.mActivity = mActivity;
			this.waterFlowList = waterFlowList;
		}

		@Override
		public int getCount() {
			return waterFlowList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; the row and click code read
			// waterFlowList directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// views are looked up fresh.
			View view = View.inflate(mActivity, R.layout.item_water_flow_data, null);
			
			TextView tvMsqbgtm = YCViewHolder.get(view, R.id.tv_msqbgtm);
			TextView tvQ = YCViewHolder.get(view, R.id.tv_q);//流量
			TextView tvBsggz = YCViewHolder.get(view, R.id.tv_bsggz);
			TextView tvQobno = YCViewHolder.get(view, R.id.tv_qobno);
			
			WaterFlowModel waterFlowModel = waterFlowList.get(position);
			TextView tvEntryClerk = YCViewHolder.get(view, R.id.tv_entry_clerk);
			String obtm = waterFlowModel.getObtm(); 
			Double q = waterFlowModel.getQ(); 
			Double bsggz = waterFlowModel.getBsggz();
			waterFlowModel.getMeano(); 
			Integer qobno = waterFlowModel.getQobno();
			// strToDateFormat turns a missing or unparseable obtm into " - ".
			tvMsqbgtm.setText(strToDateFormat(obtm));
			String ounm = waterFlowModel.getOunm();
			// A null or empty recorder name, like each missing number below, is shown as " - ".
			if(TextUtils.isEmpty(ounm)){
				ounm = " - ";
			}
			tvEntryClerk.setText(ounm);
			if(q != null){
				tvQ.setText(HydroData.getQFormat(q));
			}else{
				tvQ.setText(" - ");
			}
			
			if(bsggz != null){
				tvBsggz.setText(HydroData.getDZ(bsggz));
			}else{
				tvBsggz.setText(" - ");
			}
			if(qobno != null){
				tvQobno.setText(String.valueOf(qobno));
			}else{
				tvQobno.setText(" - ");
			}
			return view;
		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		if (v == btnTitlebarRight) {
			if(isEditStatue == 1){
				Intent intent = new Intent(mActivity, WaterFlowAddDataActivity.class);
				intent.putExtra("obitmcd", obitmcd);
				intent.putExtra("meano", meano);
				intent.putExtra("stcd", stcd);
				// Request code 0 is not checked; onActivityResult reloads only on result code 10.
				startActivityForResult(intent, 0);
			}else{
				makeToast(statusToast);
			}
		}
	}

	private void getTaskData(){
		hydrometryTaskManager.getTaskData(meano, obitmcd, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				
				// Captured as final so the click listener indexes the same list instance that the
				// adapter displays.
				final ArrayList<WaterFlowModel> waterFlowList = hydrometryTaskManager.waterFlowList;
				
				MyAdapter myAdapter = new MyAdapter(mActivity, waterFlowList);
				lvListView.setAdapter(myAdapter);
				
				lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						WaterFlowModel waterFlowModel = waterFlowList.get(position);
						
						Intent intent = new Intent(mActivity, WaterFlowDataDetailActivity.class);
						intent.putExtra("waterFlowModel", waterFlowModel);
						intent.putExtra("obitmcd", obitmcd);
						intent.putExtra("meano", meano);
						intent.putExtra("isEditStatue", isEditStatue);
						intent.putExtra("statusToast", statusToast);
						
						 startActivityForResult(intent, 0);
					}
					
				});
				
				// 0 is passed on success and 1 on failure; stopPullRefresh ignores both unless the
				// load came from a pull.
				stopPullRefresh(0);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				stopPullRefresh(1);
			}
		});
	};
	
	private void stopPullRefresh(int result){
		if(isPullRefresh){
			isPullRefresh = false;
			prLayout.refreshFinish(result);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isPullRefresh = true;
		getTaskData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	/*
	 * 将时间格式转换为需要的时间格式 
	 */
	public static String strToDateFormat(String date) {
		SimpleDateFormat format;
		String newDateStr = " - ";
		try {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// With strict parsing, out-of-range fields such as month 13 throw instead of rolling
			// over; a null input also throws, and every exception leaves the " - " default.
			format.setLenient(false);
			Date newDate = format.parse(date);

			// Reformatting drops the seconds, so "yyyy-MM-dd HH:mm:ss" input comes out as
			// "yyyy-MM-dd HH:mm".
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			newDateStr = format.format(newDate);
		} catch (Exception e) {
			
		}
		return newDateStr;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 from the add or detail screen means the data changed, so the list is
		// fetched again.
		if(resultCode == 10){
			getTaskData();
		}
	}
}
