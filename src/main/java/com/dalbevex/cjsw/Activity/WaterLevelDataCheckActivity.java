/*
 * Shows one water level record read-only for checking, with an optional path into
 * WaterLevelAddDataActivity to edit it. initUI reads the task keys from the intent, attaches a
 * HydrometryCheckView for the process status and a WaterLevelView for pictures. initData then
 * starts two requests on HydrometryServiceManager: getTaskData loads the record into fillData, and
 * getObPPBySOU decides edit permission. The edit button shows only when isEditStatue is 1 and the
 * check view reports status "OB". Once isFillUI is set, by the check view or by an edit returning
 * result 10, leaving the screen returns result 10 to the caller.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.ApelDataModel;
import com.dalbevex.cjsw.Model.Hydrometry.InspModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.ModularView.WaterLevelView;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class WaterLevelDataCheckActivity extends BaseActivity {
	
	HydrometryTaskManager hydrometryTaskManager;
	
	TextView tvObtm;
	TextView tvEntryClerk;
	TextView tvGgcd;
	TextView tvAltitude;
	TextView tvGgatrd;
	TextView tvGgcd2;
	TextView tvAltitude2;
	TextView tvGgatrd2;
	TextView tvZ;
	TextView tvDif;
	TextView tvWindinfo;
	TextView tvOtairp;
	TextView tvClairp;
	TextView tvRczrd;
	TextView tvRczst;
	TextView tvVol;
	TextView tvNt;
	TextView tvWtmprd;
	TextView tvWtmprv;
	TextView tvRcwtmpvt;
	TextView tvRcwtmprd;
	
	String meano;
	String obitmcd;
	String STCD;
	/**
	 * Once true, both back paths call setResult(10) before finishing, so the caller knows to
	 * reload.
	 */
	Boolean isFillUI = false;
	
	HydrometryServiceManager manager;
	WaterLevelDataModel waterLevelDataModel;
	
	LinearLayout llCheckView;
	HydrometryCheckView hydrometryCheckView;//过程控制view
	
	/**
	 * -1 when the extra is missing; getObPPBySOU overwrites it with 1 on success or 0 on failure.
	 */
	int isEditStatue;
	TextView btnEdit;
	String statusToast;
	String stnm;
	
	WaterLevelView waterLevelView;
	LinearLayout llPicContent;
	ArrayList<ApelDataModel> apelDataList;
	/**
	 * Record id sent with meano and obitmcd to getTaskData; -1 when the "id" extra is missing.
	 */
	int ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_level_data_check);
		initUI();
		initData();
		// The title-bar back button repeats the hardware back logic in onKeyDown, so both exits
		// report the same result.
		btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isFillUI) {

					setResult(10);
					mActivity.finish();
					
				}else{
					mActivity.finish();
				}
				
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFillUI) {

				setResult(10);
				mActivity.finish();
				
			}else{
				mActivity.finish();
			}
			// The key is consumed here, so super.onKeyDown is not called for back.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initUI() {

		initTitlebar("水位数据校核", true);
		
		hydrometryTaskManager = new HydrometryTaskManager();
		manager = new HydrometryServiceManager();
		
		// 获取传递过来的值
		Intent getIntent = getIntent();
		meano = getIntent.getStringExtra("meano");
		obitmcd = getIntent.getStringExtra("obitmcd");
		STCD = getIntent.getStringExtra("STCD");
		statusToast = getIntent.getStringExtra("statusToast");
		isEditStatue = getIntent.getIntExtra("isEditStatue", -1);
		stnm = getIntent.getStringExtra("stnm");
		if(!TextUtils.isEmpty(stnm)){
			initTitlebar(stnm+"水位数据校核", true);
		}
		
		//传递的id及apelDataList，获取和修改水位数据时使用
		ID = getIntent.getIntExtra("id", -1);
		// Unchecked cast; the value is null if the extra is absent, and it is only passed on to
		// the edit screen.
		apelDataList = (ArrayList<ApelDataModel>) getIntent.getSerializableExtra("apelDataList");
		
		String msgid = getIntent.getStringExtra("msgid");
		if(!TextUtils.isEmpty(msgid)){
			// Opening from a message marks that message read; the outcome of that request is
			// ignored.
			isRead(msgid);
		}
		
		tvObtm = (TextView) findViewById(R.id.tv_obtm);
		tvEntryClerk = (TextView) findViewById(R.id.tv_entry_clerk);
		tvGgcd = (TextView) findViewById(R.id.tv_ggcd);
		tvAltitude = (TextView) findViewById(R.id.tv_altitude);
		tvGgatrd = (TextView) findViewById(R.id.tv_ggatrd);
		tvGgcd2 = (TextView) findViewById(R.id.tv_ggcd2);
		tvAltitude2 = (TextView) findViewById(R.id.tv_altitude2);
		tvGgatrd2= (TextView) findViewById(R.id.tv_ggatrd2);
		tvZ= (TextView) findViewById(R.id.tv_z);
		tvDif= (TextView) findViewById(R.id.tv_dif);
		tvWindinfo= (TextView) findViewById(R.id.tv_windinfo);
		tvOtairp= (TextView) findViewById(R.id.tv_otairp);
		tvClairp= (TextView) findViewById(R.id.tv_clairp);
		tvRczrd= (TextView) findViewById(R.id.tv_rczrd);
		tvRczst= (TextView) findViewById(R.id.tv_rczst);
		tvVol= (TextView) findViewById(R.id.tv_vol);
		tvNt= (TextView) findViewById(R.id.tv_nt);
		tvWtmprd= (TextView) findViewById(R.id.tv_wtmprd);
		tvWtmprv= (TextView) findViewById(R.id.tv_wtmprv);
		tvRcwtmpvt= (TextView) findViewById(R.id.tv_rcwtmpvt);
		tvRcwtmprd= (TextView) findViewById(R.id.tv_rcwtmprd);
		
		btnEdit = (TextView) findViewById(R.id.btn_edit);
		// Hidden until the check view's onEditStatus callback decides whether editing is allowed.
		btnEdit.setVisibility(View.GONE);
		
		llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
		hydrometryCheckView = new HydrometryCheckView(mActivity, meano);
		llCheckView.addView(hydrometryCheckView.linearLayout);
		// The fetched status reaches this screen through onEditStatus, which may fire again
		// whenever initData is rerun.
		hydrometryCheckView.initData();//获取数据
		hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
			
			@Override
			public void onEditStatus(String status) {//判断编辑功能是否启用
				// Both are required: the edit permission from the intent or getObPPBySOU, and the
				// check view status "OB".
				if(isEditStatue == 1 && "OB".equals(status)){//可以编辑
					
					btnEdit.setVisibility(View.VISIBLE);
				}else{
					btnEdit.setVisibility(View.GONE);
				}
				
				// The listener is replaced on every onEditStatus call; it works only while the
				// button is visible.
				btnEdit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The model stays null until getTaskData succeeds, so an early tap shows
						// "暂无数据" instead of opening the edit screen.
						if(waterLevelDataModel != null){
							Intent intent = new Intent(mActivity, WaterLevelAddDataActivity.class);
							intent.putExtra("apelDataList", apelDataList);
							intent.putExtra("waterLevelDataModel", waterLevelDataModel);
							intent.putExtra("obitmcd", obitmcd);
							intent.putExtra("meano", meano);
							intent.putExtra("STCD", STCD);
							intent.putExtra("stnm", stnm);
							startActivityForResult(intent, 0);
						}else{
							makeToast("暂无数据");
						}
						
					}
				});
			}
			
			@Override
			public void onFillUI() {
				isFillUI = true;
			}
		});
		
		
		llPicContent = (LinearLayout) findViewById(R.id.ll_pic_content);
		waterLevelView = new WaterLevelView(mActivity, 1);//1代表是水位数据的ID
		llPicContent.addView(waterLevelView.rootView);
	}
	
	private void initData(){
		// The two requests run independently, so their callbacks can arrive in either order.
		getTaskData();
		getObPPBySOU();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 10 reloads only the record and marks the screen changed; 100 reruns both requests and
		// refreshes the check view.
		if(resultCode == 10){
			isFillUI = true;
			getTaskData();
		}else if(resultCode == 100){
			initData();
			hydrometryCheckView.initData();
		}
	}
	
	private void getTaskData(){
		manager.getTaskData(meano, obitmcd, ID, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				// Kept in a field so the edit button can send the loaded model to
				// WaterLevelAddDataActivity.
				waterLevelDataModel = manager.waterLevelDataModel;
				fillData(waterLevelDataModel);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				
			}
		});
	}
	
	private void fillData(WaterLevelDataModel waterLevelDataModel){
		String obtm = waterLevelDataModel.getObtm();
		Integer wndpwr = waterLevelDataModel.getWndpwr();
		String wnddir = waterLevelDataModel.getWnddir();
		Integer dgud = waterLevelDataModel.getDgud();
		String ggcd1 = waterLevelDataModel.getGgcd1();
		Double ggatrd1 = waterLevelDataModel.getGgatrd1();
		String ggcd2 = waterLevelDataModel.getGgcd2();
		Double ggatrd2 = waterLevelDataModel.getGgatrd2();
		Double z = waterLevelDataModel.getZ();
		Double otairp = waterLevelDataModel.getOtairp();
		Double clairp = waterLevelDataModel.getClairp();
		Double rczrd = waterLevelDataModel.getRczrd();
		Double rczst = waterLevelDataModel.getRczst();
		Double vol = waterLevelDataModel.getVol();
		String nt = waterLevelDataModel.getNt();
		Double apel1 = waterLevelDataModel.getApel1();
		Double apel2 = waterLevelDataModel.getApel2();
		String dif = waterLevelDataModel.DIF;
		
		// Only a timestamp longer than 16 characters is shown, cut to its first 16, so "yyyy-MM-dd
		// HH:mm:ss" becomes "yyyy-MM-dd HH:mm"; shorter values leave the field as it was.
		if(!TextUtils.isEmpty(obtm)){
			if (obtm.length()>16) {
				String time = obtm.substring(0,16);
				tvObtm.setText(time);
			}
		}
		
		String ounm = waterLevelDataModel.getOunm();
		tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - ": ounm);
		if(!TextUtils.isEmpty(ggcd1)){
			ggcd1 = ggcd1.trim();
			tvGgcd.setText(ggcd1);
		}else{
			tvGgcd.setText("-");
		}
		
		tvGgatrd.setText(ggatrd1 != null ? HydroData.getZ(ggatrd1)+" m" : "-");
		tvAltitude.setText(apel1 != null ? HydroData.getZ(apel1)+" m" : "-");
		
		if(!TextUtils.isEmpty(ggcd2)){
			ggcd2 = ggcd2.trim();
			tvGgcd2.setText(ggcd2);
		}else{
			tvGgcd2.setText("-");
		}
		
		tvGgatrd2.setText(ggatrd2 != null ? HydroData.getZ(ggatrd2)+" m" : "-");
		tvAltitude2.setText(apel2 != null ? HydroData.getZ(apel2)+" m" : "-");
		
		tvZ.setText(z != null ? HydroData.getZ(z)+" m" : "-");
		tvDif.setText(!TextUtils.isEmpty(dif) ? dif+" m" : "-");
		String windInfo = "";
		// All three parts are needed; power 3, direction "N" and grade 2 concatenate to "3N2", and
		// any missing part shows "-".
		if(wndpwr != null && dgud != null && !TextUtils.isEmpty(wnddir)){
			windInfo = wndpwr+wnddir+dgud;
		}
		tvWindinfo.setText(TextUtils.isEmpty(windInfo) ? "-" : windInfo);
		tvOtairp.setText(otairp != null ? HydroData.getPressure(otairp)+" KPa" : "-");
		tvClairp.setText(clairp != null ? HydroData.getPressure(clairp)+" KPa" : "-");
		
		if(rczrd != null){
			tvRczrd.setText(HydroData.getZ(rczrd)+" m");
		}else{
			tvRczrd.setText("-");
		}
		
		if(rczst != null){
			tvRczst.setText(HydroData.getZ(rczst)+" m(设置)");
		}else{
			tvRczst.setText("-");
		}
		
		tvVol.setText(vol != null ? HydroData.getVoltage(vol)+" V" : "-");
		tvNt.setText(TextUtils.isEmpty(nt) ? "" : nt);
		
		Double wtmprd = waterLevelDataModel.getWtmprd();
		Double wtmprv = waterLevelDataModel.getWtmprv();
		Double rcwtmpvt = waterLevelDataModel.getRcwtmpvt();
		Double rcwtmprd = waterLevelDataModel.getRcwtmprd();
		Double rcwtmpst = waterLevelDataModel.getRcwtmpst();
		
		tvWtmprd.setText(wtmprd != null ? HydroData.getT(wtmprd)+" ℃" : "-");
		tvWtmprv.setText(wtmprv != null ? HydroData.getT(wtmprv)+" ℃" : "-");
		tvRcwtmpvt.setText(rcwtmpvt != null ? HydroData.getVoltage(rcwtmpvt)+" V" : "-");
		
		// A set temperature takes precedence and is shown in orange with "(设置)"; otherwise the
		// reading is shown in black, and resetting the colour matters because fillData reruns
		// after edits.
		if(rcwtmpst != null){
			tvRcwtmprd.setText(HydroData.getT(rcwtmpst)+" ℃(设置)");
			tvRcwtmprd.setTextColor(getResources().getColor(R.color.theme_orange));
		}else{
			tvRcwtmprd.setText(rcwtmprd != null ? HydroData.getT(rcwtmprd)+" ℃" : "-");
			tvRcwtmprd.setTextColor(getResources().getColor(R.color.black));
		}
		
		List<InspModel> insp = waterLevelDataModel.INSP;
		// The inspection picture list goes to WaterLevelView for display in the picture panel.
		waterLevelView.setImagViewData(insp);
	}
	
	/**
	 * 获取该文档上传项是否可以编辑
	 */
	private void getObPPBySOU(){
		manager.getObPPBySOU(STCD, obitmcd, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				// When the intent carried no permission, success also reruns the check view's
				// initData, so onEditStatus re-evaluates the button with isEditStatue now 1.
				if(isEditStatue == -1){
					isEditStatue = 1;
					hydrometryCheckView.initData();
				}else{
					isEditStatue = 1;
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				// A failure sets 0, but the button changes only on the next onEditStatus call.
				isEditStatue = 0;
			}
		});
	}
	
	private void isRead(String msgid){
		hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure(String errorMsg) {
				
			}
		});
	}
}
