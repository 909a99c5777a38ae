/*
 * Configures the measuring method of a hydrometry instance, covering per-equipment values and the
 * observation field, and then opens the personnel step. MMID, HIID, STCD and the method name come
 * from the launching intent. The method's equipment list is loaded at creation into
 * MethodEquipmentAdapter, which shares the value map with the activity, so each confirmed edit
 * lands where the next-step button reads it. Choosing a field in a dialog sets selectSFID, which
 * the next-step button requires before it sends any edited equipment values and the field choice.
 * Only a successful field save starts HydrometryActivityStartStepThree, and the "activity_finish"
 * broadcast that step sends after saving closes this screen.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.SelectObservationFieldsAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.FieldConfigModel;
import com.dalbevex.cjsw.Model.HydrometryObservationModel;
import com.dalbevex.cjsw.Model.HydrometryStationEquipmentModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HydrometryActivityStartStepTwo extends BaseActivity implements View.OnClickListener {

	private HydrometryManager hydrometryManager;
	ListView lvEquipment;
	private int MMID;
	private int HIID;
	private int AID;
	private String STCD;
	private TextView tvSelectObservationFields;
	List<HydrometryObservationModel> hydrometryObservationList;
	LinearLayout llObservationFields;
	/**
	 * Null until a row is picked in the observation-field dialog, and the next-step button refuses
	 * to continue while it is null.
	 */
	private Integer selectSFID;
	private TextView tvNextStep;
	private Activity mActivity;
	/**
	 * Maps a row position, as a string, to that row's MMEQPID, DIAM and DFG. It is created empty
	 * when the equipment list loads and shared by reference with the adapter, so it stays null if
	 * that load fails.
	 */
	HashMap<String, HashMap<String, Object>> value;
	TextView text3;
	TextView text2;
	TextView text1;
	private String mmnm;
	private MyBroadCastRecevir recevir;
	private TextView tvConftext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydrometry_start_step2);
		initTitlebar("测验方案配置", true);
		recevir = new MyBroadCastRecevir();
		IntentFilter iFilter = new IntentFilter("activity_finish");
		// Paired with the unregister in onDestroy, so the receiver is registered for as long as
		// the activity exists.
		registerReceiver(recevir,iFilter);
		initUI();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recevir);
	}

	private void initUI() {
		Intent intent = getIntent();
		// Missing int extras default to 0.
		MMID = intent.getIntExtra("MMID", 0);
		HIID = intent.getIntExtra("HIID", 0);
		AID = intent.getIntExtra("AID", 0);
		mmnm = intent.getStringExtra("mmnm");
		STCD = intent.getStringExtra("STCD");
		hydrometryManager = new HydrometryManager();
		mActivity = this;
		TextView tv_mmnm = (TextView) findViewById(R.id.tv_mmnm);
		tv_mmnm.setText(mmnm);
		tvConftext = (TextView) findViewById(R.id.tv_conftext);
		tvNextStep = (TextView) findViewById(R.id.tv_next_step);
		tvNextStep.setOnClickListener(this);
		lvEquipment = (ListView) findViewById(R.id.lv_equipment_listview);
		tvSelectObservationFields = (TextView) findViewById(R.id.tv_select_ObservationFields);
		tvSelectObservationFields.setOnClickListener(this);
		llObservationFields = (LinearLayout) findViewById(R.id.ll_ObservationFields);
		llObservationFields.setOnClickListener(this);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
	}

	private void initData() {
		getMeasureMethodEquipments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next_step:
			if(selectSFID==null){
				makeToast("填写完整信息 ");
				return;
			}
			// Every edited row's parameters are sent, whichever rows were edited. Nothing is sent
			// when no row was edited.
			if(value!=null&&!value.isEmpty()){
				// HashMap values come in no fixed order, so this list need not follow row order.
				ArrayList<HashMap<String, Object>> paramsList = new ArrayList<HashMap<String, Object>>(value.values());
				putEquipmentConfig(paramsList);
			}
			// Issued right after the equipment request without waiting for it; only this call's
			// success moves on to step three, whatever the equipment request returns.
			putEnviromentConfig(selectSFID);
			break;
		case R.id.tv_select_ObservationFields:
		case R.id.ll_ObservationFields:
			addSelectObservationFieldsDialog();
			break;
		default:
			break;
		}
	}

	private void getMeasureMethodEquipments() {
		hydrometryManager.getMeasureMethodEquipments(MMID,
				new ViewCallBack() {
					@Override
					public void onSuccess() {
						List<HydrometryStationEquipmentModel> hydrometryEquipmentList = hydrometryManager.hydrometryEquipmentList;
						// The same map instance is held here and by the adapter, which writes each
						// confirmed row edit into it.
						value = new HashMap<>();
						MethodEquipmentAdapter adapter = new MethodEquipmentAdapter(mActivity,hydrometryEquipmentList,value);
						lvEquipment.setAdapter(adapter);
					}
					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}


	private void putEquipmentConfig(ArrayList<HashMap<String, Object>> paramsList) {

		hydrometryManager.putEquipmentConfig(MMID,HIID,paramsList,new ViewCallBack() {
			@Override
			public void onSuccess() {

			}
			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}
	private void putMethodConfig(String CONFTEXT) {

		hydrometryManager.putMethodConfig(MMID,HIID,CONFTEXT,new ViewCallBack() {
			@Override
			public void onSuccess() {

			}
			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}


	private void addSelectObservationFieldsDialog() {
		final Dialog observationFieldsDialog = new Dialog(this, R.style.YCDialogStyle);
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.dialog_activities_add, null);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
		tvTitle.setText("选择观测场");
		ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);

		lvListInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Swaps the select prompt for the summary layout, which stays clickable so the
				// dialog can be reopened to change the choice.
				llObservationFields.setVisibility(View.VISIBLE);
				tvSelectObservationFields.setVisibility(View.GONE);
				// The position indexes the same list that was given to the dialog's adapter, so
				// rows and models line up.
				HydrometryObservationModel hydrometryObservation = hydrometryObservationList.get(position);
			
				
				
				String ofnm = hydrometryObservation.getOfnm();
				String dtnm = hydrometryObservation.getDtnm();
				Double ofel = hydrometryObservation.getOfel();
				
				Integer sfid = hydrometryObservation.getSfid();
				
				text1.setText(TextUtils.isEmpty(ofnm)?"-":ofnm);
				text2.setText(TextUtils.isEmpty(dtnm)?"-":dtnm);
				// Empty names and a null ofel show as "-"; an ofel of 12.5 shows "12.5".
				text3.setText(ofel!=null?String.valueOf(ofel):"-");
				selectSFID = sfid;

				observationFieldsDialog.dismiss();
			}
		});
		observationFieldsDialog.show();
		observationFieldsDialog.setCancelable(true);
		observationFieldsDialog.setContentView(layout);
		// Observation fields are fetched again on every opening, and the dialog's list fills in
		// only when that request succeeds.
		getStationObservationFields(lvListInfo);
	}

	private void getStationObservationFields(final ListView lvListInfo) {
		hydrometryManager.getStationObservationFields(STCD,
				new ViewCallBack() {
					@Override
					public void onSuccess() {
						
						hydrometryObservationList = hydrometryManager.hydrometryObservationList;
						SelectObservationFieldsAdapter adapter = new SelectObservationFieldsAdapter(
								mActivity, hydrometryObservationList);
						lvListInfo.setAdapter(adapter);
					
					}
					@Override
					public void onFailure(String errorMsg) {

					}
				});
	}

	private void putEnviromentConfig(Integer SFID) {
		hydrometryManager.putEnviromentConfig(MMID,HIID,SFID,new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Passes on only HIID and STCD, the two extras step three reads.
				Intent intent = new Intent(mActivity,HydrometryActivityStartStepThree.class);
				intent.putExtra("HIID",HIID);
				intent.putExtra("STCD",STCD);
				startActivity(intent);
			}
			
			@Override
			public void onFailure(String errorMsg) {
			
			}
		});
	}
	private void getActivityAndHydrometryInstance() {
		hydrometryManager.getActivityAndHydrometryInstance(AID,new ViewCallBack() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}
	private void getInstanceMeasureMethodConfig(Integer HIID) {
		hydrometryManager.getInstanceMeasureMethodConfig(HIID,new ViewCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	/**
	 * Lists the method's equipment. Rows with at least two conf entries show the first two field
	 * labels and a button that edits them, while rows with fewer hide those views. Edits confirmed
	 * in the dialog are written into the shared value map keyed by row position.
	 */
	class MethodEquipmentAdapter extends BaseAdapter {

		Activity mActivity;
		List<HydrometryStationEquipmentModel> hydrometryEquipmentList;
		HashMap<String, HashMap<String, Object>> value;

		public MethodEquipmentAdapter(Activity mActivity,
									  List<HydrometryStationEquipmentModel> hydrometryEquipmentList, HashMap<String, HashMap<String, Object>> value) {
			this.mActivity = mActivity;
			this.hydrometryEquipmentList = hydrometryEquipmentList;
			this.value = value;
		}

		@Override
		public int getCount() {
			return hydrometryEquipmentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the equipment model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		Dialog modifyDialog;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row rather than reusing convertView.
			View view = View.inflate(mActivity,R.layout.item_testmeathod_equipment, null);
			TextView tv_eqptpnm = YCViewHolder.get(view, R.id.tv_eqptpnm);
			TextView tv_eqpnm = YCViewHolder.get(view, R.id.tv_eqpnm);
			final TextView tv_fnmc = YCViewHolder.get(view, R.id.tv_fnmc);
			final TextView tv_fnmc2 = YCViewHolder.get(view, R.id.tv_fnmc2);
			final TextView tv_fdut = YCViewHolder.get(view, R.id.tv_fdut);
			final TextView tv_fdut2 = YCViewHolder.get(view, R.id.tv_fdut2);
			TextView tvModifyConfiguration = YCViewHolder.get(view, R.id.tv_modify_configuration);
			final HydrometryStationEquipmentModel hsEquipmentModel = hydrometryEquipmentList.get(position);
			String eqptpnm = hsEquipmentModel.getEqptpnm();
			String eqpnm = hsEquipmentModel.getEqpnm();

			tv_eqptpnm.setText(TextUtils.isEmpty(eqptpnm)?"-":eqptpnm);
			tv_eqpnm.setText(TextUtils.isEmpty(eqpnm)?"-":eqpnm);
			
			List<FieldConfigModel> confList = hsEquipmentModel.getConf();
			// Only entries 0 and 1 are read and any further entries are ignored. The edit button
			// is wired only in this branch, so the dialog can rely on both indexes existing.
			if(confList!=null&&confList.size()>1){
				FieldConfigModel conf = confList.get(0);
				FieldConfigModel conf2 = confList.get(1);
				Integer fdtp = conf.getFdtp();
				String fdut = conf.getFdut();
				String fnmc = conf.getFnmc();
				Integer fdtp2 = conf2.getFdtp();
				String fdut2 = conf2.getFdut();
				String fnmc2 = conf2.getFnmc();
				
				// Labels get a trailing colon, so "A" shows as "A:".
				tv_fnmc.setText(!TextUtils.isEmpty(fnmc)?fnmc+":":"-");
				tv_fnmc2.setText(!TextUtils.isEmpty(fnmc2)?fnmc2+":":"-");
				tvModifyConfiguration.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						modifyConfigurationDialog(tv_fdut, tv_fdut2, hsEquipmentModel
								, position);
					}
				});
			}else{
				tv_fnmc.setVisibility(View.INVISIBLE);
				tv_fnmc2.setVisibility(View.INVISIBLE);
				tv_fdut.setVisibility(View.INVISIBLE);
				tv_fdut2.setVisibility(View.INVISIBLE);
				tvModifyConfiguration.setVisibility(View.INVISIBLE);
			}
			return view;
		}


		private void modifyConfigurationDialog(final TextView tv_fdut
				, final TextView tv_fdut2, final HydrometryStationEquipmentModel hsEquipmentModel
				,final int position) {

			// Each opening builds a new dialog and replaces modifyDialog, and the cancel and OK
			// listeners dismiss whichever dialog the field holds when clicked.
			modifyDialog = new Dialog(mActivity, R.style.YCDialogStyle);
			RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_equipment_configure, null);
			final EditText edit_text1= (EditText) layout.findViewById(R.id.edit_text1);
			final EditText edit_text2 = (EditText) layout.findViewById(R.id.edit_text2);
			TextView tv_dialog_eqptpnm = (TextView) layout.findViewById(R.id.tv_dialog_eqptpnm);
			TextView tv_dialog_eqpnm = (TextView) layout.findViewById(R.id.tv_dialog_eqpnm);
			TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
			TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);

			String eqptpnm = hsEquipmentModel.getEqptpnm();
			String eqpnm = hsEquipmentModel.getEqpnm();
			final Integer mmeqpid = hsEquipmentModel.getMmeqpid();

			tv_dialog_eqptpnm.setText(TextUtils.isEmpty(eqptpnm)?"-":eqptpnm);
			tv_dialog_eqpnm.setText(TextUtils.isEmpty(eqpnm)?"-":eqpnm);

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					modifyDialog.dismiss();
				}
			});

			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String DIAMvalue = edit_text1.getText().toString().trim();
					final String DFGvalue= edit_text2.getText().toString().trim();
					// Both inputs must be non-blank after trimming; otherwise a toast shows and
					// the dialog stays open.
					if(!TextUtils.isEmpty(DIAMvalue)&&!TextUtils.isEmpty(DFGvalue)){
						List<FieldConfigModel> conf = hsEquipmentModel.getConf();
						String fdut = conf.get(0).getFdut();
						String fdut2 = conf.get(1).getFdut();
						// Shows the entered value followed by the entry's unit, so "0.5" with fdut
						// "m" gives "0.5m".
						tv_fdut.setText(DIAMvalue+fdut);
						tv_fdut2.setText(DFGvalue+fdut2);
						HashMap<String, Object> o1 = new HashMap<>();
						o1.put("MMEQPID",mmeqpid);
						o1.put("DIAM",DIAMvalue);
						o1.put("DFG",DFGvalue);
						// Keyed by row position, so a second edit of the same row replaces the
						// first. Editing row 2 with 0.5 and 3 stores "2" mapped to the row's
						// MMEQPID with DIAM "0.5" and DFG "3", the values kept as trimmed strings.
						value.put(String.valueOf(position), o1);
						modifyDialog.dismiss();
					}else{
						makeToast("请填写完整信息");
					}
				}
			});
			modifyDialog.show();
			modifyDialog.setCancelable(true);
			modifyDialog.setContentView(layout);
		}
	}

	/**
	 * Finishes this screen when step three broadcasts "activity_finish" after its personnel save
	 * succeeds.
	 */
	private	class MyBroadCastRecevir extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mActivity!=null){
				mActivity.finish();
			}
		}
	}

}
