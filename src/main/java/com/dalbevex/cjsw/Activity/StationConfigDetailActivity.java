/*
 * Shows one station's configuration screen, which has four sections: personnel, equipment,
 * observation fields and test methods. The station code and name arrive as intent extras, and
 * three HydrometryManager requests fill the personnel, equipment and observation-field forms. The
 * title-bar button toggles isEdit, which shows the add and delete controls and enables long-press
 * deletion of form rows. The add dialogs and delete confirmations call the manager, and each
 * success reloads only the affected form. The manager's shared result lists are read inside each
 * onSuccess, so each callback must consume its list before another request of the same kind
 * replaces it.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HydrometryObservationModel;
import com.dalbevex.cjsw.Model.HydrometryStationEquipmentModel;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测站配置详细
 */
public class StationConfigDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, OnClickListener {
	/**
	 * Single manager instance for every request on this screen; callbacks read its userList,
	 * hydrometryEquipmentList and hydrometryObservationList fields after success.
	 */
	HydrometryManager hydrometryManager;
	Activity mActivity;
	/**
	 * True only while a pull gesture started the current load, so stopPullRefresh finishes the
	 * pull animation once and only for pull-triggered loads.
	 */
	boolean isPullRefresh;
	/**
	 * Edit mode flag, toggled by the title-bar button; the row long-click listeners check it
	 * before offering deletion.
	 */
	boolean isEdit = false;
	String stcd;
	PullToRefreshLayout pullToRefreshLayout;
	PullableScrollView pullableScrollView;
	TextView tvAddObservationfield;
	TextView tvAddEquipment;
	TextView tvAddPersonnel;
	TextView tvAddTestmethod;
	TextView tvDeleteObservationfield;
	TextView tvDeleteEquipment;
	LinearLayout llObservationfieldForm;
	LinearLayout llEquipmentForm;
	LinearLayout llPersonnelForm;
	LinearLayout llTestmethodForm;
	/**
	 * Datum choices loaded for the add-observation-field dialog; selectOFDatum indexes into this
	 * list.
	 */
	List<HydrometryObservationModel> datumList;
	Dialog stationOFDialog;
	/**
	 * Index of the chosen datum in datumList, or -1 when none is chosen; it is reset on dialog
	 * cancel and after a successful add, so a reopened dialog starts unselected.
	 */
	int selectOFDatum = -1;
	DatumsAdapter datumsAdapter;
	private Dialog stationEquipmentDialog;
	List<PersonnelInfoFormItem> listPersonnelInfoFormItem;
	List<ObservationFieldInfoFormItem> listObservationFieldInfoFormItem;
	List<EquipmentInfoFormItem> listEquipmentInfoFormItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before initData because the requests use stcd and hydrometryManager,
		// which initUI sets.
		setContentView(R.layout.activity_station_config_detail);
		initUI();
		initData();
	}

	private void initUI() {
		mActivity = this;
		Intent intent = getIntent();
		stcd = intent.getStringExtra("stcd");
		String stnm = intent.getStringExtra("stnm");
		// Title is the station name from the intent followed by the fixed suffix; a missing extra
		// concatenates as "null".
		initTitlebar(stnm + "测站管理", true);
		setTitlebarRightButton("编辑", this);
		hydrometryManager = new HydrometryManager();
		isPullRefresh = false;
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_StationConfig_Detail);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_StationConfig_Detail);
		// Disabling pull-up leaves only pull-down refresh, matching the empty onLoadMore.
		pullableScrollView.setCanUp(false);

		tvDeleteObservationfield = (TextView) findViewById(R.id.tv_delete_observationfield);
		tvAddObservationfield = (TextView) findViewById(R.id.tv_add_observationfield);
		tvAddObservationfield.setOnClickListener(this);
		llObservationfieldForm = (LinearLayout) findViewById(R.id.LinearLayout_observationfield_form);

		tvDeleteEquipment = (TextView) findViewById(R.id.tv_delete_equipment);
		tvAddEquipment = (TextView) findViewById(R.id.tv_add_equipment);
		tvAddEquipment.setOnClickListener(this);
		llEquipmentForm = (LinearLayout) findViewById(R.id.LinearLayout_equipment_form);

		tvAddPersonnel = (TextView) findViewById(R.id.tv_add_personnel);
		tvAddPersonnel.setOnClickListener(this);
		llPersonnelForm = (LinearLayout) findViewById(R.id.LinearLayout_personnel_form);

		tvAddTestmethod = (TextView) findViewById(R.id.tv_add_testmethod);
		tvAddTestmethod.setOnClickListener(this);
		llTestmethodForm = (LinearLayout) findViewById(R.id.LinearLayout_testmethod_form);
	}

	/**
	 * Fires three independent requests in parallel; the progress indicator and the pull state are
	 * cleared only in the observation-fields callbacks, so the indicator can disappear while the
	 * personnel or equipment requests are still pending.
	 */
	private void initData() {
		progressShow("加载中", true);
		getUserStation();
		getStationEquipments();
		getStationObservationFields();
	}

	/**
	 * result is passed to refreshFinish, with 0 after a successful reload and 1 after a failed
	 * one.
	 */
	private void stopPullRefresh(int result) {
		if (isPullRefresh) {
			isPullRefresh = false;
			pullToRefreshLayout.refreshFinish(result);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Setting the flag before initData lets the later observation-fields callback end this
		// pull.
		isPullRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onClick(View v) {
		if (v == tvAddObservationfield) {
			addStationObservationFieldsDialog();
		} else if (v == tvAddEquipment) {
			addStationEquipmentsDialog();
		} else if (v == tvAddPersonnel) {
			// Personnel and test-method add buttons only show a toast; no dialog or request
			// follows.
			makeToast("测验人员");
		} else if (v == tvAddTestmethod) {
			makeToast("测验方法");
		} else if (v == btnTitlebarRight) {
			// Leaving edit mode hides the add and delete controls, and entering it shows them; the
			// button label switches to match.
			if (isEdit) {
				tvAddObservationfield.setVisibility(View.INVISIBLE);
				tvAddEquipment.setVisibility(View.INVISIBLE);
				tvDeleteObservationfield.setVisibility(View.INVISIBLE);
				tvDeleteEquipment.setVisibility(View.INVISIBLE);

				isEdit = false;
				btnTitlebarRight.setText("编辑");
			} else {
				tvAddObservationfield.setVisibility(View.VISIBLE);
				tvAddEquipment.setVisibility(View.VISIBLE);
				tvDeleteObservationfield.setVisibility(View.VISIBLE);
				tvDeleteEquipment.setVisibility(View.VISIBLE);

				isEdit = true;
				btnTitlebarRight.setText("完成");
			}
		}

	}

	/**
	 * 添加Item
	 * 
	 * @param hydrometryObservation
	 */
	private void addObservationFieldInfoFormItem(HydrometryObservationModel hydrometryObservation) {
		// The item inflates its own row; adding it to both the layout and the list keeps the two
		// in the same order.
		ObservationFieldInfoFormItem item = new ObservationFieldInfoFormItem(hydrometryObservation);
		llObservationfieldForm.addView(item.itemLayout);
		listObservationFieldInfoFormItem.add(item);
	}

	private void addStationObservationFieldsDialog() {
		// A new dialog is built on each tap and stored in stationOFDialog, so the cancel, ok and
		// success paths all close the most recent one.
		stationOFDialog = new Dialog(this, R.style.YCDialogStyle);
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_stationconfig_addobservationfield, null);

		ListView lvDatumList = (ListView) layout.findViewById(R.id.lv_datum_list);
		TextView cancel = (TextView) layout.findViewById(R.id.tv_ObservationField_cancel);
		TextView ok = (TextView) layout.findViewById(R.id.tv_ObservationField_ok);
		final EditText ofieldName = (EditText) layout.findViewById(R.id.et_ObservationField_name);
		final EditText datumHeight = (EditText) layout.findViewById(R.id.et_ObservationField_datum_height);

		lvDatumList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Redrawing the list lets DatumsAdapter move the selected icon to the tapped row.
				selectOFDatum = position;
				datumsAdapter.notifyDataSetChanged();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != stationOFDialog) {
					stationOFDialog.cancel();
					selectOFDatum = -1;
				}
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != stationOFDialog) {
					String name = ofieldName.getText().toString().trim();
					String height = datumHeight.getText().toString().trim();
					// All three inputs are required: a non-blank name, a non-blank height and a
					// selected datum. For example, name "A", height "12.5" and datum 0 pass, while
					// a blank height shows the toast.
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(height) && selectOFDatum >= 0) {
						HydrometryObservationModel hObservation = datumList.get(selectOFDatum);
						Integer dtid = hObservation.getDtid();
						Double ofel;
						// Non-numeric heights such as "abc" fail parsing and give the same
						// incomplete-info toast instead of sending a request.
						try {
							ofel = Double.valueOf(height);
						} catch (NumberFormatException e) {
							makeToast("请填写完整信息");
							return;
						}
						addStationObservationField(name, dtid, ofel);
					} else {
						makeToast("请填写完整信息");
					}
				}
			}
		});

		// The dialog is shown before its content is set; datums load asynchronously afterwards, so
		// the list stays empty until getDatums succeeds.
		stationOFDialog.show();
		stationOFDialog.setCancelable(false);
		stationOFDialog.setContentView(layout);
		getDatums(lvDatumList);
	}

	private void getDatums(final ListView lvDatumList) {
		hydrometryManager.getDatums(new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Takes the manager's observation list as the datum list, and the new adapter is
				// attached to the dialog's list view.
				datumList = hydrometryManager.hydrometryObservationList;
				datumsAdapter = new DatumsAdapter(mActivity, datumList);
				lvDatumList.setAdapter(datumsAdapter);
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void getStationObservationFields() {
		hydrometryManager.getStationObservationFields(stcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				List<HydrometryObservationModel> hydrometryObservationList = hydrometryManager.hydrometryObservationList;

				// Clears the rows and the tracking list before rebuilding, so repeated loads do
				// not duplicate rows.
				llObservationfieldForm.removeAllViews();
				listObservationFieldInfoFormItem = new ArrayList<ObservationFieldInfoFormItem>();
				for (HydrometryObservationModel hydrometryObservation : hydrometryObservationList) {
					addObservationFieldInfoFormItem(hydrometryObservation);
				}

				progressHide();
				stopPullRefresh(0);
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
				progressHide();
				stopPullRefresh(1);
			}
		});
	}

	private void addStationObservationField(String OFNM, Integer DTID, Double OFEL) {
		hydrometryManager.addStationObservationField(stcd, OFNM, DTID, OFEL, new ViewCallBack() {
			@Override
			public void onSuccess() {
				// A successful add closes the dialog and clears the selection, then reloads the
				// form so the new field appears with its server-assigned data.
				if (null != stationOFDialog) {
					stationOFDialog.cancel();
					selectOFDatum = -1;
				}
				getStationObservationFields();
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}
	
	private void removeStationObservationField(Integer SFID){
		hydrometryManager.removeStationObservationField(SFID, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				// Deletion is reflected by reloading the whole observation-field form, not by
				// removing the single row.
				getStationObservationFields();
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void addEquipmentInfoFormItem(HydrometryStationEquipmentModel hydrometryEquipment) {
		EquipmentInfoFormItem item = new EquipmentInfoFormItem(hydrometryEquipment);
		llEquipmentForm.addView(item.itemLayout);
		listEquipmentInfoFormItem.add(item);

	}

	/**
	 * 添加设备dialog
	 */
	private void addStationEquipmentsDialog() {
		// Built fresh on each tap, like the observation-field dialog; there is no confirm button,
		// so picking a list row is what adds equipment.
		stationEquipmentDialog = new Dialog(this, R.style.YCDialogStyle);
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_stationconfig_addtest, null);
		TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != stationEquipmentDialog)
					stationEquipmentDialog.cancel();
			}
		});

		stationEquipmentDialog.show();
		stationEquipmentDialog.setCancelable(false);
		stationEquipmentDialog.setContentView(layout);
		getEquipments(lvListInfo);
	}

	private void getStationEquipments() {
		hydrometryManager.getStationEquipments(stcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				List<HydrometryStationEquipmentModel> hydrometryEquipmentList = hydrometryManager.hydrometryEquipmentList;

				// Same rebuild pattern as the observation-field form: clear views, new list, one
				// row per model.
				llEquipmentForm.removeAllViews();
				listEquipmentInfoFormItem = new ArrayList<EquipmentInfoFormItem>();
				for (HydrometryStationEquipmentModel hydrometryEquipment : hydrometryEquipmentList) {
					addEquipmentInfoFormItem(hydrometryEquipment);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void getEquipments(final ListView lvListInfo) {
		hydrometryManager.getEquipments(new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Held as final so the row-click listener can map a clicked position back to its
				// model; list rows and models share indexes because listData is built in the same
				// order.
				final List<HydrometryStationEquipmentModel> equipmentList = hydrometryManager.hydrometryEquipmentList;

				List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
				for (HydrometryStationEquipmentModel model : equipmentList) {
					Map<String, String> map = new HashMap<String, String>();
					// Keys must match the from-array passed to SimpleAdapter: "eqpnm" holds brand
					// then name joined directly, for example "B" and "N" give "BN", and "eqptpnm"
					// holds the type name.
					map.put("eqpnm", model.getEqpbrand() + model.getEqpnm());
					map.put("eqptpnm", model.getEqptpnm());
					listData.add(map);
				}

				SimpleAdapter adapter = new SimpleAdapter(mActivity, listData,
						R.layout.item_dialog_add_equipment,
						new String[] { "eqpnm", "eqptpnm" },
						new int[] { R.id.text1, R.id.text2 });
				lvListInfo.setAdapter(adapter);
				lvListInfo.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						HydrometryStationEquipmentModel equipment = equipmentList.get(position);
						equipment.getEqpnm();
						Integer eid = equipment.getEid();
						// Each pick adds one unit of the chosen equipment to this station.
						addStationEquipment(eid, 1);
					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void addStationEquipment(Integer EID, Integer QUA) {
		hydrometryManager.addStationEquipment(stcd, EID, QUA, new ViewCallBack() {

			@Override
			public void onSuccess() {
				// On success the picker closes and the station equipment form is reloaded.
				if (null != stationEquipmentDialog) {
					stationEquipmentDialog.cancel();
				}
				getStationEquipments();
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void removeStationEquipment(Integer SEID) {
		hydrometryManager.removeStationEquipment(SEID, new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Deletion reloads the equipment form from the server.
				getStationEquipments();
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void addPersonnelInfoFormItem(HydrometryUserModel hydrometryUserModel) {
		PersonnelInfoFormItem item = new PersonnelInfoFormItem(hydrometryUserModel);
		llPersonnelForm.addView(item.itemLayout);
		listPersonnelInfoFormItem.add(item);
	}

	private void getUserStation() {
		hydrometryManager.getUserStation(stcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				List<HydrometryUserModel> userList = hydrometryManager.userList;

				// Same clear-then-rebuild pattern, driven by the manager's userList.
				llPersonnelForm.removeAllViews();
				listPersonnelInfoFormItem = new ArrayList<PersonnelInfoFormItem>();
				for (HydrometryUserModel user : userList) {
					addPersonnelInfoFormItem(user);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	class TestMethodFormItem {

		public TestMethodFormItem() {
			LinearLayout llTestMethodFormItem = (LinearLayout) View.inflate(mActivity, R.layout.item_station_config_equipment_info, null);

		}
	}

	/**
	 * One read-only personnel row; unlike equipment and observation-field rows it has no
	 * long-click delete.
	 */
	class PersonnelInfoFormItem {
		public LinearLayout itemLayout;
		public HydrometryUserModel hydrometryUserModel;

		public PersonnelInfoFormItem(HydrometryUserModel hydrometryUserModel) {
			this.hydrometryUserModel = hydrometryUserModel;

			itemLayout = (LinearLayout) View.inflate(mActivity,
					R.layout.item_station_config_personnel_info, null);
			TextView tvUserName = (TextView) itemLayout.findViewById(R.id.tv_user_name);
			TextView tvDuties = (TextView) itemLayout.findViewById(R.id.tv_duties);
			TextView tvOrgName = (TextView) itemLayout.findViewById(R.id.tv_org_name);

			String user_name = hydrometryUserModel.getUser_name();
			String duties = hydrometryUserModel.getDuties();
			String org_name = hydrometryUserModel.getOrg_name();

			// Each empty or null field is shown as "-" so no column is left blank.
			if (TextUtils.isEmpty(user_name)) {
				user_name = "-";
			}
			tvUserName.setText(user_name);

			if (TextUtils.isEmpty(duties)) {
				duties = "-";
			}
			tvDuties.setText(duties);

			if (TextUtils.isEmpty(org_name)) {
				org_name = "-";
			}
			tvOrgName.setText(org_name);
		}
	}

	/**
	 * One equipment row, which keeps its model and offers deletion by long press in edit mode.
	 */
	class EquipmentInfoFormItem {
		LinearLayout itemLayout;
		HydrometryStationEquipmentModel hydrometryEquipment;

		public EquipmentInfoFormItem(HydrometryStationEquipmentModel hydrometryEquipment) {
			this.hydrometryEquipment = hydrometryEquipment;

			itemLayout = (LinearLayout) View.inflate(mActivity,
					R.layout.item_station_config_equipment_info, null);
			TextView text1 = (TextView) itemLayout.findViewById(R.id.text1);
			TextView text2 = (TextView) itemLayout.findViewById(R.id.text2);
			TextView text3 = (TextView) itemLayout.findViewById(R.id.text3);

			// Captured as final so the delete confirmation can pass this row's station-equipment
			// id.
			final Integer seid = hydrometryEquipment.getSeid();
			String eqpbrand = hydrometryEquipment.getEqpbrand();
			String eqpnm = hydrometryEquipment.getEqpnm();
			String eqptpnm = hydrometryEquipment.getEqptpnm();

			// Brand and name are defaulted separately before joining, so an empty brand with name
			// "N" displays as "-N".
			if (TextUtils.isEmpty(eqpbrand)) {
				eqpbrand = "-";
			}
			if (TextUtils.isEmpty(eqpnm)) {
				eqpnm = "-";
			}

			text1.setText(eqpbrand + eqpnm);

			if (TextUtils.isEmpty(eqptpnm)) {
				eqptpnm = "-";
			}
			text2.setText(eqptpnm);

			// This shared row layout has three text views, and equipment rows use only two of
			// them.
			text3.setVisibility(View.GONE);

			itemLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Outside edit mode the long press does nothing but is still consumed by
					// returning true.
					if(isEdit){
						final YCDialog ycDialog = new YCDialog(mActivity);
						ycDialog.setTitleAndMessage("提示", "确定要删除？");
						ycDialog.setRightButtonClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ycDialog.dismiss();
								// The confirm dialog is dismissed first, then the delete request
								// runs; its success reloads the equipment form.
								removeStationEquipment(seid);
							}
						});
						ycDialog.setRightButtonText("删除");
						ycDialog.show();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Observation-field row that reuses the equipment row layout and fills all three text views:
	 * name, datum name and height.
	 */
	class ObservationFieldInfoFormItem {
		LinearLayout itemLayout;
		HydrometryObservationModel hydrometryObservation;

		public ObservationFieldInfoFormItem(HydrometryObservationModel hydrometryObservation) {
			this.hydrometryObservation = hydrometryObservation;

			itemLayout = (LinearLayout) View.inflate(mActivity,
					R.layout.item_station_config_equipment_info, null);
			TextView text1 = (TextView) itemLayout.findViewById(R.id.text1);
			TextView text2 = (TextView) itemLayout.findViewById(R.id.text2);
			TextView text3 = (TextView) itemLayout.findViewById(R.id.text3);

			String ofnm = hydrometryObservation.getOfnm();
			String dtnm = hydrometryObservation.getDtnm();
			Double ofel = hydrometryObservation.getOfel();
			final Integer sfid = hydrometryObservation.getSfid();

			if (TextUtils.isEmpty(ofnm)) {
				ofnm = "-";
			}

			text1.setText(ofnm);

			if (TextUtils.isEmpty(dtnm)) {
				dtnm = "-";
			}
			text2.setText(dtnm);

			// A null height shows "-", and any other value is shown through String.valueOf, for
			// example 12.5 becomes "12.5".
			text3.setText(null != ofel ? String.valueOf(ofel) : "-");

			itemLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Same edit-mode gate and confirm flow as equipment rows, deleting by the
					// field's sfid.
					if (isEdit) {
						final YCDialog ycDialog = new YCDialog(mActivity);
						ycDialog.setTitleAndMessage("提示", "确定要删除？");
						ycDialog.setRightButtonClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ycDialog.dismiss();
								removeStationObservationField(sfid);
							}
						});
						ycDialog.setRightButtonText("删除");
						ycDialog.show();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Lists datum names for the add dialog and marks the row at selectOFDatum; its fields shadow
	 * the outer activity's mActivity and datumList.
	 */
	class DatumsAdapter extends BaseAdapter {
		Activity mActivity;
		List<HydrometryObservationModel> datumList;

		public DatumsAdapter(Activity mActivity, List<HydrometryObservationModel> datumList) {
			this.mActivity = mActivity;
			this.datumList = datumList;
		}

		@Override
		public int getCount() {
			return datumList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the model; callers index datumList directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, so every row is
			// rebuilt on each notifyDataSetChanged.
			View view = View.inflate(mActivity, R.layout.item_dialog_add_observationfield, null);
			TextView text1 = (TextView) view.findViewById(R.id.text1);
			ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);

			HydrometryObservationModel datum = datumList.get(position);
			String dtnm = datum.getDtnm();
			text1.setText(dtnm);

			// Only the row whose position equals selectOFDatum gets the selected icon; with -1
			// every row shows the unselected icon.
			if (selectOFDatum >= 0 && selectOFDatum == position) {
				iv_select.setImageResource(R.drawable.icon_favorited_pub);
			} else {
				iv_select.setImageResource(R.drawable.icon_disfavorited_pub);
			}
			return view;
		}
	}
}
