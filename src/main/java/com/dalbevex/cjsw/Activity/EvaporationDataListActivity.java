/*
 * Shows the evaporation records of one measurement task in a pull-to-refresh list, keyed by the
 * meano and obitmcd intent extras and loaded through HydrometryTaskManager. Each successful load
 * replaces the adapter and the row click handler, so both always read the same list. Tapping a row
 * opens the detail screen with the task keys and edit state. The title bar's right button opens
 * the add screen only when isEditStatue is 1, and otherwise shows statusToast. A child screen
 * returning result code 10 triggers a reload.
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
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.EvaporationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;

public class EvaporationDataListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener{
	Activity mActivity;
	PullableListView lvEvaporation;
	PullToRefreshLayout prEvaporation;
	/**
	 * True only between a user pull and the end of the load it started, so loads from startup or
	 * from onActivityResult never call refreshFinish.
	 */
	boolean isPullRefresh;
	HydrometryManager hydrometryManager;
	String meano;
	String tbnm;
	String obitmcd;
	String statusToast;
	/**
	 * Falls back to -1 when the extra is absent; only the value 1 enables adding, and the value is
	 * passed on to the detail screen.
	 */
	int isEditStatue;
	HydrometryTaskManager hydrometryTaskManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaporation_data_list);
		initTitlebar("蒸发数据列表", true);
		setTitlebarRightButton("新增",this);
		initUI();
		initData();
	}
	
	private void initUI(){
		mActivity = this;
		hydrometryManager = new HydrometryManager();
		hydrometryTaskManager = new HydrometryTaskManager();
		lvEvaporation = (PullableListView) findViewById(R.id.ListView_evaporation_data_list);
		prEvaporation = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_evaporation_data_list);
		prEvaporation.setOnRefreshListener(this);
		isPullRefresh = false;
		lvEvaporation.setCanUp(false);
	}
	
	private void initData(){
		Intent intent = getIntent();
		meano = intent.getStringExtra("meano");
		tbnm = intent.getStringExtra("tbnm");
		obitmcd = intent.getStringExtra("obitmcd");
		statusToast = intent.getStringExtra("statusToast");
		isEditStatue = intent.getIntExtra("isEditStatue", -1);

		// The fixed title set in onCreate stays unless tbnm is non-empty.
		if (!TextUtils.isEmpty(tbnm)){
			initTitlebar(tbnm,true);
		}
		getTaskData(meano, obitmcd);
	}

	private void getTaskData(final String MEANO,final String OBITMCD){
		hydrometryTaskManager.getTaskData(MEANO,OBITMCD,new ViewCallBack() {
			@Override
			public void onSuccess() {
				// The list is read from the manager's field only after success. The click listener
				// captures the same list as the adapter, so a clicked position maps to the row
				// that was drawn.
				final ArrayList<EvaporationDataModel> evaporationDataList = hydrometryTaskManager.evaporationDataList;
				lvEvaporation.setAdapter(new MyAdapter(mActivity, evaporationDataList));
				lvEvaporation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						EvaporationDataModel evaporationDataModel = evaporationDataList.get(position);
						Intent intent = new Intent(mActivity, EvaporationDataDetailActivity.class);
						intent.putExtra("EvaporationDataModel", evaporationDataModel);
						intent.putExtra("meano", MEANO);
						intent.putExtra("obitmcd", OBITMCD);
						intent.putExtra("isEditStatue", isEditStatue);
						intent.putExtra("statusToast", statusToast);
						startActivityForResult(intent, 0);
					}
				});
				// Result 0 is passed on success and 1 on failure; either does nothing unless a
				// pull is in progress.
				stopPullRefresh(0);
			}

			@Override
			public void onFailure(String errorMsg) {
				stopPullRefresh(1);
			}

		});
	}
	
	/**
	 * Loads the list by instance ids through HydrometryManager, always passing 1 as the first
	 * argument. Rows open the detail screen with dtid and meano only, without the edit state or
	 * toast text.
	 */
	public void getInstanceData(int hiid, int dtid, final String meano){
		hydrometryManager.getInstanceData(1, hiid, dtid, meano, new ViewCallBack() {
			@Override
			public void onSuccess() {
				final ArrayList<EvaporationDataModel> evaporationDataList = hydrometryManager.evaporationDataList;
				lvEvaporation.setAdapter(new MyAdapter(mActivity, evaporationDataList));
				lvEvaporation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						EvaporationDataModel evaporationDataModel = evaporationDataList.get(position);
						Intent intent = new Intent(mActivity, EvaporationDataDetailActivity.class);
						intent.putExtra("EvaporationDataModel", evaporationDataModel);
						intent.putExtra("dtid", dtid);
						intent.putExtra("meano", meano);
						startActivityForResult(intent, 0);
					}
				});
				stopPullRefresh(0);
			}

			@Override
			public void onFailure(String errorMsg) {
				stopPullRefresh(1);
			}
		});
	}
	
	/**
	 * Clears the flag before finishing, so a second callback for the same pull cannot finish the
	 * layout twice.
	 */
	private void stopPullRefresh(int result) {
		if(isPullRefresh) {
			isPullRefresh = false;
			prEvaporation.refreshFinish(result);
		}
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {		
		isPullRefresh = true;
		// A pull always reloads by task keys, even when the list was filled by getInstanceData.
		getTaskData(meano, obitmcd);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
	
	/**
	 * Builds one row per list entry; getItem returns the position itself rather than the model.
	 */
	class MyAdapter extends BaseAdapter {
		Activity mActivity;
		ArrayList<EvaporationDataModel> evaporationDataList;

		public MyAdapter(Activity mActivity, ArrayList<EvaporationDataModel> evaporationDataList) {
			this.mActivity = mActivity;
			this.evaporationDataList = evaporationDataList;
		}

		@Override
		public int getCount() {
			return evaporationDataList.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A new row view is inflated on each call and convertView is not used, so every row
			// starts from the layout's default text.
			View view = View.inflate(mActivity, R.layout.item_evaporation_data, null);
			EvaporationDataModel evaporationDataModel = evaporationDataList.get(position);
			TextView tvObtm = (TextView) YCViewHolder.get(view, R.id.tv_obtm);
			TextView tvEntryClerk = (TextView) YCViewHolder.get(view, R.id.tv_entry_clerk);
			TextView tvAdbwh1 = (TextView) YCViewHolder.get(view, R.id.tv_adbwh1);
			TextView tvDe = (TextView) YCViewHolder.get(view, R.id.tv_de);
			TextView tvAddWater = (TextView) YCViewHolder.get(view, R.id.tv_add_water);
			TextView tvDaccp = (TextView) YCViewHolder.get(view, R.id.tv_daccp);
			TextView tvDwdp = (TextView) YCViewHolder.get(view, R.id.tv_dwdp);
			TextView tvOvfdp = (TextView) YCViewHolder.get(view, R.id.tv_ovfdp);

			String obtm = evaporationDataModel.getObtm();
			Double de = evaporationDataModel.getDe();
			Double intp = evaporationDataModel.getIntp();
			Double dwdp = evaporationDataModel.getDwdp();
			Double ovfdp = evaporationDataModel.getOvfdp();

			String ounm = evaporationDataModel.getOunm();
			if (TextUtils.isEmpty(ounm)){
				ounm = " - ";
			}
			tvEntryClerk.setText(ounm);
			// Only values longer than 16 characters are shown, cut to their first 16; a value of
			// 16 characters or fewer leaves the view with its layout text.
			if (!TextUtils.isEmpty(obtm) && obtm.length() > 16){
				String time = obtm.substring(0, 16);
				tvObtm.setText(time);
			}

			// Missing readings show as empty text; present ones are formatted by HydroData.getH
			// with a mm suffix.
			tvDe.setText(de != null ? HydroData.getH(de) + " mm" : "");
			tvDaccp.setText(intp != null ? HydroData.getH(intp) + " mm" : "");
			tvDwdp.setText(dwdp != null ? HydroData.getH(dwdp) + " mm" : "");
			tvOvfdp.setText(ovfdp != null ? HydroData.getH(ovfdp) + " mm" : "");

			Double adawh1 = evaporationDataModel.getAdawh1();
			Double adawh2 = evaporationDataModel.getAdawh2();
			Double adbwh1 = evaporationDataModel.getAdbwh1();
			Double adbwh2 = evaporationDataModel.getAdbwh2();
			// Water level before/after adding is the mean of the two readings
			if(adbwh1 != null && adbwh2 != null) {
				double adbwh = (adbwh1 + adbwh2) / 2;
				tvAdbwh1.setText(HydroData.getH(adbwh) + " mm");
				if (adawh1 != null && adawh2 != null) {
					double adawh = (adawh1 + adawh2) / 2;
					double addWaterH = adawh - adbwh;
					tvAddWater.setText(HydroData.getH(addWaterH) + " mm");
				}
			}
			return view;
		}
	}
	
	@Override
	public void onClick(View v) {
		// btnTitlebarRight is the button set up by setTitlebarRightButton in onCreate.
		if (v == btnTitlebarRight) {
			if (isEditStatue == 1){
				Intent intent = new Intent(mActivity, EvaporationAddDataActivity.class);
				intent.putExtra("meano",meano);
				intent.putExtra("obitmcd", obitmcd);
				startActivityForResult(intent, 0);
			}else {
				makeToast(statusToast);
			}
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child is started with request code 0, so only the result code is checked; any
		// other result leaves the list unchanged.
		if (resultCode == 10){
			getTaskData(meano, obitmcd);
		}
	}
}
