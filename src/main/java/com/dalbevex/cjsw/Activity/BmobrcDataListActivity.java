/*
 * Shows the stations of one direction of a benchmark-point test: forward when type is 1, return
 * when type is 2. The stations are the SiteModel entries of the DBBenchmark passed in the Intent,
 * shown in a ListView. The user can reverse the sort order, hide or show the header row, add
 * records through BmobrcDataAddActivity, attach or detach a checkpoint benchmark on even stations,
 * and redo the last station. dbBenchmark and bmobrcModel are changed in place and saved through
 * BenchmarkManger. They are handed back with result code 100 on exit, and a result of 100 coming
 * back from the add screen replaces them and refills the list.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.BenchmarkManger;
import com.dalbevex.cjsw.Model.Benchmark.BenchmarkModel;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.Model.Benchmark.InfoModel;
import com.dalbevex.cjsw.Model.Benchmark.RefbmModel;
import com.dalbevex.cjsw.Model.Benchmark.SiteModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCActionSheet.YCActionSheetCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 水准点测验(往返)
 */
public class BmobrcDataListActivity extends BaseActivity implements OnClickListener{
	ListView lvList;
	DBBenchmark dbBenchmark;
	BmobrcModel bmobrcModel;
	MyAdapter myAdapter;
	TextView tvTitleSwitch;
	TextView tvSort;
	RelativeLayout rlTitleTop;
	YCActionSheet yCActionSheet;
	/**
	 * Tracks whether the header row rl_title_top is visible, so the tv_title_switch click can
	 * toggle it and its label.
	 */
	boolean isShowTitleSwitch =true;
	/**
	 * The benchmark last picked from the action sheet in addSheet; it is tagged for the current
	 * direction.
	 */
	BenchmarkModel selectBenchmarkModel;
	List<BenchmarkModel> benchmarkList;
	/**
	 * 1 selects ROUTE_T and the TTAGGED flags, 2 selects ROUTE_R and the RTAGGED flags; the titles
	 * call these the forward and return tests.
	 */
	int type;
	/**
	 * 2 hides the add-record button; 1 turns on the per-row delete and checkpoint controls in
	 * getView.
	 */
	int isEdit;
	/**
	 * 1 lists stations in stored order; 2 lists them reversed.
	 */
	int sortType = 1;
	/**
	 * Points at the model's route list for the current direction, so rows show the model's own
	 * entries.
	 */
	List<SiteModel> routeList; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmobrc_data_list);
		initUI();
	}
	/**
	 * Reads the extras, sets the title and widgets, and binds the route list for the chosen
	 * direction.
	 */
	private void initUI() {
		Intent getIntent = getIntent();
		dbBenchmark = (DBBenchmark) getIntent.getSerializableExtra("dbBenchmark");
		if(dbBenchmark != null){
			bmobrcModel = dbBenchmark.getBmobrcModel();
		}
		// A missing type defaults to 1, the forward test.
		type = getIntent.getIntExtra("type", 1);
		isEdit = getIntent.getIntExtra("isEdit", 1);
		String title ="水准点测验";
		if(type ==1){
			title = "水准点测验(往测)";
		}else if(type ==2){
			title = "水准点测验(返测)";
		}
		initTitlebar(title, true);
		setTitlebarRightButton("添加记录+",this);
		
		lvList = (ListView) findViewById(R.id.lv_list);
		rlTitleTop = (RelativeLayout) findViewById(R.id.rl_title_top);
		tvTitleSwitch = (TextView) findViewById(R.id.tv_title_switch);
		tvSort = (TextView) findViewById(R.id.tv_sort);
		
		tvSort.setOnClickListener(this);
		tvTitleSwitch.setOnClickListener(this);
		if(isEdit == 2){
			btnTitlebarRight.setVisibility(View.GONE);
		}
		// A missing route list is created and stored back into the model, so entries added later
		// belong to the model that gets saved and returned.
		if(type == 1){
			if(bmobrcModel != null){
				 routeList = bmobrcModel.ROUTE_T;
				if(routeList == null){
					routeList = new ArrayList<SiteModel>();
					bmobrcModel.ROUTE_T = routeList;
				}
				routeList = bmobrcModel.ROUTE_T;
			}
		}else if(type == 2){
			if(bmobrcModel != null){
				routeList = bmobrcModel.ROUTE_R;
				if(routeList == null){
					routeList = new ArrayList<SiteModel>();
					bmobrcModel.ROUTE_R = routeList;
				}
				routeList = bmobrcModel.ROUTE_R;
			}
		}
		// routeList stays null only when no BmobrcModel came in; in that case no adapter is set
		// and the list stays empty.
		if(routeList != null){
			myAdapter = new MyAdapter(routeList);
			lvList.setAdapter(myAdapter);
		}
		// The title-bar back button goes through finishActivity, so the caller receives the
		// current data just as with the hardware back key.
		btnTitlebarBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finishActivity();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap flips sortType and rebuilds the adapter through fillData.
		case R.id.tv_sort:
			if(sortType ==1){
				sortType = 2;
				tvSort.setText("排序:站号倒序");
				fillData();
			}else {
				sortType = 1;
				tvSort.setText("排序:站号升序");
				fillData();
			}
			break;
		case R.id.tv_title_switch:
			if(isShowTitleSwitch ==true){
				tvTitleSwitch.setText("显示表头");
				rlTitleTop.setVisibility(View.GONE);
				isShowTitleSwitch = false;
			}else{
				tvTitleSwitch.setText("隐藏表头");	
				rlTitleTop.setVisibility(View.VISIBLE);
				isShowTitleSwitch = true;
			}
			break;
		// Adding is allowed while the reference point or any measured benchmark is still untagged
		// (null or 0) for this direction. Example: REFBM.TTAGGED=1 and MSBMS TTAGGED [1, 0] leaves
		// isIntoEnable true, so the add screen opens; with all of them at 1 a toast is shown
		// instead.
		case R.id.Button_titlebar_rightBtn:
			InfoModel infoModel = bmobrcModel.INFO;
			List<BenchmarkModel> msbms = infoModel.MSBMS;
			RefbmModel refbmModel = infoModel.REFBM;
			boolean isIntoEnable = false;
			if(type == 1){
				Integer ttagged = refbmModel.TTAGGED;
				if(ttagged == null || ttagged == 0){
					isIntoEnable = true;
				}
				for (int i = 0; i < msbms.size(); i++) {
					BenchmarkModel benchmarkModel = msbms.get(i);
					ttagged = benchmarkModel.TTAGGED;
					if(ttagged == null || ttagged == 0){
						isIntoEnable = true;
					}
				}
				
			}else if(type ==2){
				Integer rtagged = refbmModel.RTAGGED;
				if(rtagged == null || rtagged == 0){
					isIntoEnable = true;
				}
				for (int i = 0; i < msbms.size(); i++) {
					BenchmarkModel benchmarkModel = msbms.get(i);
					rtagged = benchmarkModel.RTAGGED;
					if(rtagged == null || rtagged == 0){
						isIntoEnable = true;
					}
				}
			}
			if(isIntoEnable){
				intoBmobrcDataAddActivity();
			}else{
				makeToast("测点已经添加完成");
			}
			
			break;
		}
		
	}
	/**
	 * Rebuilds the adapter for the current sortType. Reverse mode copies into a new list, so the
	 * model's route list keeps its stored order. Example: [st1, st2, st3] is shown as [st3, st2,
	 * st1].
	 */
	private void fillData() {
		if(sortType == 1){
			myAdapter = new MyAdapter(routeList);
			lvList.setAdapter(myAdapter);
		}else{
			List<SiteModel> sortList = new ArrayList<SiteModel>();
			if(routeList != null){
				for (int i =routeList.size() -1; i >=0; i--) {
					sortList.add(routeList.get(i));
				}
				myAdapter = new MyAdapter(sortList);
				lvList.setAdapter(myAdapter);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled, which is the code the add screen is expected to return
		// with the updated benchmark.
		if(resultCode == 100){
			if(data != null){
				DBBenchmark dbBenchmark = (DBBenchmark) data.getSerializableExtra("dbBenchmark");
				if(dbBenchmark != null){
					this.dbBenchmark = dbBenchmark;
					BmobrcModel bmobrcModel = dbBenchmark.getBmobrcModel();
					if(bmobrcModel != null){
						this.bmobrcModel = bmobrcModel;
						// Switches to the returned model's list for this direction before
						// refilling, so later edits act on the returned model.
						if(type ==1) {
							routeList = bmobrcModel.ROUTE_T;
						}
						else if(type==2){
							routeList = bmobrcModel.ROUTE_R;
						}
						fillData();
					}
				}
			}
		}
	}
	
	/**
	 * Offers the measured benchmarks whose direction tag is anything but 1 (null counts as free).
	 * Choosing one tags it 1 and copies its name into the station's T_DTMNM. No save happens here;
	 * the change stays in memory until a later savaLocal or the result returned on exit.
	 */
	private void addSheet(final SiteModel siteModel){
		benchmarkList = new ArrayList<BenchmarkModel>();
		InfoModel infoModel = bmobrcModel.INFO;
		List<BenchmarkModel> msbms = infoModel.MSBMS;
		Integer ttagged;
		Integer rtagged;
		if(type==1){
			for (int i = 0; i < msbms.size(); i++) {
				BenchmarkModel benchmarkModel = msbms.get(i);
				ttagged = benchmarkModel.TTAGGED;
				if(ttagged == null || ttagged != 1){
					benchmarkList.add(benchmarkModel);
				}
			}
		}else if(type == 2){
			for (int i = 0; i < msbms.size(); i++) {
				BenchmarkModel benchmarkModel = msbms.get(i);
				rtagged = benchmarkModel.RTAGGED;
				if(rtagged == null || rtagged != 1){
					benchmarkList.add(benchmarkModel);
				}
			}
		}
		
		yCActionSheet = new YCActionSheet(this);
		ArrayList<String> itemText =new ArrayList<String>();
		for (int i = 0; i < benchmarkList.size(); i++) {
			BenchmarkModel benchmarkModel = benchmarkList.get(i);
			String t_dtmnm = benchmarkModel.T_DTMNM;
			itemText.add(t_dtmnm);
		}
		yCActionSheet.addItems(itemText);
		yCActionSheet.setYCActionSheetCallBack(new YCActionSheetCallBack() {
			
			@Override
			public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
				// The index matches benchmarkList because itemText was built from it in the same
				// order.
				selectBenchmarkModel = benchmarkList.get(index);
				String t_dtmnm = selectBenchmarkModel.T_DTMNM;
				if(type==1){
					selectBenchmarkModel.TTAGGED =1;
				}else if(type==2){
					selectBenchmarkModel.RTAGGED =1;
				}
				siteModel.T_DTMNM = t_dtmnm;
				myAdapter.notifyDataSetChanged();
			}
		});
		yCActionSheet.show();
	}
	/**
	 * Binds one SiteModel per row. Rows read bmobrcModel, type, sortType and isEdit from the
	 * activity, so a change in any of them needs a refresh.
	 */
	class MyAdapter extends BaseAdapter{
		List<SiteModel> routeList;
		 ArrayList<TextView> viewItems ;
	      /**
	       * Index i maps to tv_S<i>. Position 0 repeats tv_S1, so the indices line up with
	       * S1..S18.
	       */
	      int[] tvSItemID = new int[]{R.id.tv_S1, R.id.tv_S1, R.id.tv_S2, R.id.tv_S3,R.id.tv_S4,R.id.tv_S5,R.id.tv_S6,
	    		       R.id.tv_S7,R.id.tv_S8,R.id.tv_S9,R.id.tv_S10,R.id.tv_S11,R.id.tv_S12,R.id.tv_S13,R.id.tv_S14,
	    		       R.id.tv_S15,R.id.tv_S16,R.id.tv_S17,R.id.tv_S18};
		
		public MyAdapter(List<SiteModel> routeList) {
			this.routeList = routeList;
		}

		@Override
		public int getCount() {
			return routeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the SiteModel.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so viewItems is
			// rebuilt for each row.
			View view =	View.inflate(mActivity,R.layout.item_bmobrc_data, null);
			TextView tvLabel1 = (TextView) view.findViewById(R.id.tv_label1);
			TextView tvLabel2 = (TextView) view.findViewById(R.id.tv_label2);
			TextView tvLabel3 = (TextView) view.findViewById(R.id.tv_label3);
			TextView tvLabel4 = (TextView) view.findViewById(R.id.tv_label4);
			TextView tvNo = (TextView) view.findViewById(R.id.tv_no);
			TextView tvCheckdot = (TextView) view.findViewById(R.id.tv_checkdot);
			TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
			TextView tvAddCheckdot = (TextView) view.findViewById(R.id.tv_add_checkdot);
			TextView tvDeleteCheckdot = (TextView) view.findViewById(R.id.tv_delete_checkdot);
			tvDelete.setVisibility(View.GONE);
			 viewItems = new ArrayList<TextView>();
			for (int i=0;i<tvSItemID.length;i++) {
					TextView item= (TextView) view.findViewById(tvSItemID[i]);
					item.setTag(i);
					viewItems.add(item);
			}
			final InfoModel infoModel = bmobrcModel.INFO;
			List<BenchmarkModel> msbms = infoModel.MSBMS;
			final SiteModel siteModel = routeList.get(position);
			// Built in the same order as tvSItemID, so sData index i holds S<i> for i from 1 to
			// 18.
			ArrayList<String> sData = new ArrayList<String>();
			sData.add(siteModel.S1);
			sData.add(siteModel.S1);
			sData.add(siteModel.S2);
			sData.add(siteModel.S3);
			sData.add(siteModel.S4);
			sData.add(siteModel.S5);
			sData.add(siteModel.S6);
			sData.add(siteModel.S7);
			sData.add(siteModel.S8);
			sData.add(siteModel.S9);
			sData.add(siteModel.S10);
			sData.add(siteModel.S11);
			sData.add(siteModel.S12);
			sData.add(siteModel.S13);
			sData.add(siteModel.S14);
			sData.add(siteModel.S15);
			sData.add(siteModel.S16);
			sData.add(siteModel.S17);
			sData.add(siteModel.S18);
			// Starts at 1, so slot 0 is never written. Empty values show "-". Slot 14 is formatted
			// with getBmo4, slots 15 to 18 with getBmo1, and the rest with getBmo; a non-empty
			// value must parse as a double.
			for (int i = 1; i < viewItems.size(); i++) {
				String value = sData.get(i);
				if (!TextUtils.isEmpty(value)) {
					if (i == 14) {
						viewItems.get(i).setText(BaseData.getBmo4(Double.valueOf(value)));
					} else if (i == 15 || i == 16 || i == 17 || i == 18) {
						viewItems.get(i).setText(BaseData.getBmo1(Double.valueOf(value)));
					} else {
						viewItems.get(i).setText(BaseData.getBmo(Double.valueOf(value)));
					}
				}else{
					viewItems.get(i).setText("-");
				}
			}
			Integer stno = siteModel.STNO;
			if(stno != null){
				tvNo.setText(stno+"");
				// In the forward test, odd stations are labelled A then B and even stations B then
				// A. Station 1 is marked as the reference point (引据点).
				if(type ==1){
					if(stno%2==1){
						tvLabel1.setText("A"); 
						tvLabel2.setText("B");
						if(stno == 1){
							tvLabel4.setText("引据点");
						}
					}else{
						tvLabel1.setText("B");
						tvLabel2.setText("A");
					}
				}else if(type ==2){
					if(stno%2==1){ 
						tvLabel1.setText("B");
						tvLabel2.setText("A");
					}else{
						tvLabel1.setText("A");
						tvLabel2.setText("B");
						Integer rtagged = infoModel.REFBM.RTAGGED;
						if(rtagged == null || rtagged ==1){
							if(sortType == 1){
								if(stno == routeList.size()){
									tvLabel4.setText("引据点");
								}
							}else{
								if(position ==0){
									tvLabel4.setText("引据点");
								}
							}
						}
					}
				}
				
			}
			String t_dtmnm = siteModel.T_DTMNM;
			tvCheckdot.setText(!TextUtils.isEmpty(t_dtmnm)?t_dtmnm:" - ");
			// In edit mode, odd stations other than 1 hide the checkpoint columns. Even stations
			// show delete if they already have a checkpoint; otherwise they show add when some
			// measured benchmark is untagged (null or 0) for this direction. REFBM is not counted
			// here.
			if(isEdit == 1){
				if(stno%2==1){
					if(stno !=1){
						tvLabel4.setVisibility(View.INVISIBLE);
						tvCheckdot.setVisibility(View.INVISIBLE);
					}
				}else{
					if(!TextUtils.isEmpty(t_dtmnm)){
						tvDeleteCheckdot.setVisibility(View.VISIBLE);
					}else{
						boolean isleft = false;
						boolean isRight = false;
						for (int i = 0; i < msbms.size(); i++) {
							BenchmarkModel benchmarkModel = msbms.get(i);
							Integer ttagged = benchmarkModel.TTAGGED;
							Integer rtagged = benchmarkModel.RTAGGED;
							if(ttagged == null || ttagged ==0){
								isleft = true;
							}
							if(rtagged == null || rtagged ==0){
								isRight = true;
							}
						}
						if(type ==1 &&isleft){
							tvAddCheckdot.setVisibility(View.VISIBLE);
						}else if(type ==2 &&isRight){
							tvAddCheckdot.setVisibility(View.VISIBLE);
						}
					}
					
				}
				// The redo button appears only on the station whose number equals the route size,
				// which is the last station when stations are numbered 1..n.
				if(type ==1){
					if(bmobrcModel != null){
						final List<SiteModel> route_t = bmobrcModel.ROUTE_T;
						if(stno == route_t.size()){
							tvDelete.setVisibility(View.VISIBLE);
							tvDelete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteDialog();
								}
							});
						}
					}
				}else if(type ==2){
					if(bmobrcModel != null){
						final List<SiteModel> route_r = bmobrcModel.ROUTE_R;
						if(stno == route_r.size()){
							tvDelete.setVisibility(View.VISIBLE);
							tvDelete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteDialog();
								}
							});
						}
					}
				}
			}
			// These listeners are attached on every row; only the visibility set above decides
			// whether the user can reach them.
			tvAddCheckdot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addSheet(siteModel);
				}
			});
			tvDeleteCheckdot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCheckDotDialog(siteModel);
				}
			});
            return view;
		}
		
	}
	/**
	 * Asks for confirmation before removing the station's checkpoint.
	 */
	private void deleteCheckDotDialog(final SiteModel siteModel) {
		final YCDialog ycDialog = new YCDialog(mActivity);
		ycDialog.setTitle("提示");
		ycDialog.setMessage("确定删除校核点！");
		ycDialog.setRightButtonText("确定");
		ycDialog.setRightButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCheckDot(siteModel);
				ycDialog.dismiss();
			}
		});
		ycDialog.setLeftButtonText("取消");
		ycDialog.show();
	}
	/**
	 * Finds measured benchmarks by the station's checkpoint name, resets their tag for this
	 * direction to 0 so they can be picked again, clears the station's name, then saves and
	 * refreshes the list.
	 */
	private void deleteCheckDot(SiteModel siteModel) {
		InfoModel infoModel = bmobrcModel.INFO;
		String t_dtmnm1 = siteModel.T_DTMNM;
		List<BenchmarkModel> msbms = infoModel.MSBMS;
		for (int i = 0; i < msbms.size(); i++) {
			BenchmarkModel benchmarkModel = msbms.get(i);
			if(benchmarkModel.T_DTMNM.equals(t_dtmnm1)){
				if(type ==1){
					benchmarkModel.TTAGGED =0;
				}else{
					benchmarkModel.RTAGGED =0;
				}
				siteModel.T_DTMNM = "";
			}
		}
		savaLocal();
		myAdapter.notifyDataSetChanged();
	} 
	/**
	 * Asks for confirmation before redoing the last station; confirming discards that station's
	 * data.
	 */
	private void deleteDialog() {
		final YCDialog ycDialog = new YCDialog(mActivity);	
		ycDialog.setTitle("提示");
		ycDialog.setMessage("确定重测本站吗？如果重测本站，本站数据被清除！");
		ycDialog.setRightButtonText("确定");
		ycDialog.setRightButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();
				ycDialog.dismiss();
			}
		});
		ycDialog.setLeftButtonText("取消");
		ycDialog.show();
	}
	/**
	 * Removes the last station of the current route. Any reference point or benchmark whose name
	 * matches the removed station's T_DTMNM is untagged for this direction, so it counts as
	 * available again. The data is saved, then the add screen opens to measure the station again.
	 */
	private void deleteData() {
		if(type ==1){
			List<SiteModel> route_t = bmobrcModel.ROUTE_T;
			SiteModel removeModel = route_t.remove(route_t.size()-1);
			String t_dtmnm1 = removeModel.T_DTMNM;
			InfoModel infoModel = bmobrcModel.INFO;
			RefbmModel refbmModel = infoModel.REFBM;
			if(refbmModel.DTMNM.equals(t_dtmnm1)){
				refbmModel.TTAGGED = 0;
			}
			List<BenchmarkModel> msbms = infoModel.MSBMS;
			for (int i = 0; i < msbms.size(); i++) {
				BenchmarkModel benchmarkModel = msbms.get(i);
				if(benchmarkModel.T_DTMNM.equals(t_dtmnm1)){
					benchmarkModel.TTAGGED =0;
				}
			}
			savaLocal();
			intoBmobrcDataAddActivity();
		}else if(type==2){
			List<SiteModel> route_r = bmobrcModel.ROUTE_R;
			SiteModel removeModel = route_r.remove(route_r.size()-1);
			String t_dtmnm1 = removeModel.T_DTMNM;
			InfoModel infoModel = bmobrcModel.INFO;
			
			RefbmModel refbmModel = infoModel.REFBM;
			if(refbmModel.DTMNM.equals(t_dtmnm1)){
				refbmModel.RTAGGED = 0;
			}
			List<BenchmarkModel> msbms = infoModel.MSBMS;
			for (int i = 0; i < msbms.size(); i++) {
				BenchmarkModel benchmarkModel = msbms.get(i);
				if(benchmarkModel.T_DTMNM.equals(t_dtmnm1)){
					benchmarkModel.RTAGGED =0;
				}
			}
			savaLocal();
			intoBmobrcDataAddActivity();
		}
	}
	/**
	 * Passes the current model and direction. Request code 10 is not checked in onActivityResult,
	 * which looks only at the result code.
	 */
	private void intoBmobrcDataAddActivity() {
		Intent intent = new Intent(mActivity,BmobrcDataAddActivity.class);
		intent.putExtra("dbBenchmark", dbBenchmark);
		intent.putExtra("type", type);
		startActivityForResult(intent, 10);
	}
	/**
	 * Persists the whole DBBenchmark, including both routes and all tags.
	 */
	private void savaLocal() {
		BenchmarkManger benchmarkManger = new BenchmarkManger(mActivity);
		benchmarkManger.saveLocal(dbBenchmark);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		// The back key is routed through finishActivity so the edited data reaches the caller.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			finishActivity();
		}else{
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}
	/**
	 * Returns dbBenchmark with result code 100, the same code this activity accepts from the add
	 * screen.
	 */
	private void finishActivity(){
		Intent intent = new Intent();
		intent.putExtra("dbBenchmark", dbBenchmark);
		setResult(100, intent);
		finish();
	}
}
