/*
 * Drives the screen where a user fills in and submits a hydrometry test request. The user picks a
 * station, then a test item for that station, then a measuring method for that item, plus a sample
 * receiver for the station; the reason text and time come from an EditText and the time label.
 * Each pick runs a HydrometryManager request whose callback reads the list the manager fills and
 * stores the choice in fields such as selectSTCD, selectItemcd, selectMMID and selectSpsrID, which
 * putActivity later submits. Choosing a station or item clears the choices that depend on it, and
 * an "activity_finish" broadcast closes the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.ConfigMyStationAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HydrometryItemModel;
import com.dalbevex.cjsw.Model.HydrometryMesureMethodModel;
import com.dalbevex.cjsw.Model.HydrometryStationModel;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**发起测验
 */
public class LaunchHydrometryActivity extends BaseActivity implements View.OnClickListener, FloatTimePickerView.OnDoubleTimeSelectListener {

	/**
	 * Pattern that onDoubleTimeSelect uses to format a picked time; it has seconds, so it matches
	 * the "HH:00:00" default that initUI writes.
	 */
	private final String timeFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Last date chosen in the picker, null until the first pick; it is passed back to the picker
	 * so reopening it starts at the previous choice.
	 */
	Date dateStart;
	private FloatTimePickerView timePickerView;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private MyBroadCastRecevir recevir;
	/**
	 * Set to this in initUI; the anonymous callbacks, the adapters and the receiver reach the
	 * activity through it.
	 */
	public Activity mActivity;
	TextView tvNextStep;
	EditText etInttn;
	TextView tvSelectTime;
	TextView tvSelectStation;
	Dialog selectStationDialog;
	Dialog selectPersionDialog;
	LinearLayout llSelectStstion;

	// 站点的名字
	TextView tvStationName;
	// 站点的类型
	TextView tvStationType;
	// 站点的编码
	TextView tvStationStcd;
	// 站点的HNNM
	TextView tvStationHnnm;
	// 站点的RVNM
	TextView tvStationRvnm;
	// 选择接受人
	TextView tvSelectSpsrnm;
	// 收样人id
	Integer selectSpsrID;
	// 站点编码
	String selectSTCD;
	// 收样人列表
	List<HydrometryUserModel> hydrometryPersionList;
	// 收样人列表附加项
	List<HydrometryUserModel> addPersion;
	// 选择测验要素
	TextView tvSelectItem;
	// 选择要素之后的测验方法列表
	ListView listMesureMethods;
	// 要素编码
	String selectItemcd;
	Dialog selectItemDialog;
	HydrometryManager hydrometryManager;
	/**
	 * Row index of the highlighted method in listMesureMethods, or -1 for none;
	 * MesureMethodsAdapter.getView compares each row position with it, so -1 marks no row.
	 */
	int selectMethodPosition = -1;
	MesureMethodsAdapter mesureMethodsAdapter;
	LinearLayout llTestItem;
	LinearLayout llMesuremethod;
	// 选择的测验方法ID
	Integer selectMMID;
	// 选择的测验方法名称
	String selectMmnm;
	// 活动id
	Integer aid;
	Integer hiid;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI runs, because initUI looks up every view by id.
		setContentView(R.layout.activity_launch_hydrometry);
		initTitlebar("测验申请", true);
		recevir = new MyBroadCastRecevir();
		// Any broadcast with the action "activity_finish" reaches MyBroadCastRecevir, which
		// finishes this screen.
		IntentFilter iFilter = new IntentFilter("activity_finish");
		this.registerReceiver(recevir, iFilter);
		initUI();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recevir);
	}

	/**
	 * Binds every view, creates the HydrometryManager and attaches the click handlers, so it must
	 * run before any click or request.
	 */
	private void initUI() {
		mActivity = this;
		hydrometryManager = new HydrometryManager();
		TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
		// Shows the logged-in user's name, read from the application instance.
		UserModel userModel = HydrologyApplication.getInstance().userModel;
		tvUserName.setText(userModel.getUserName());

		etInttn = (EditText) findViewById(R.id.et_test_inttn);
		tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
		tvSelectTime.setOnClickListener(this);
		// The default time is the current hour with minutes and seconds zeroed, for example 14:37
		// becomes "<date> 14:00:00", in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		String today = sdf.format(new Date());
		today += ":00:00";
		tvSelectTime.setText(today);


		// The picker offers all date and time fields; because this activity is its listener, picks
		// arrive in onDoubleTimeSelect.
		timePickerView = new FloatTimePickerView(mActivity, TimePickerView.Type.ALL);
		timePickerView.setOnTimeSelectListener(this);

		tvSelectStation = (TextView) findViewById(R.id.tv_select_station);
		tvSelectStation.setOnClickListener(this);
		tvNextStep = (TextView) findViewById(R.id.tv_next_step);
		tvNextStep.setOnClickListener(this);
		llSelectStstion = (LinearLayout) findViewById(R.id.ll_select_ststion);
		llSelectStstion.setOnClickListener(this);
		// 站点的名字
		tvStationName = (TextView) findViewById(R.id.tv_station_name);
		// 站点的类型
		tvStationType = (TextView) findViewById(R.id.tv_station_type);
		// 站点的编码
		tvStationStcd = (TextView) findViewById(R.id.tv_station_stcd);
		// 站点的HNNM
		tvStationHnnm = (TextView) findViewById(R.id.tv_station_hnnm);
		// 站点的RVNM
		tvStationRvnm = (TextView) findViewById(R.id.tv_station_rvnm);

		tvSelectSpsrnm = (TextView) findViewById(R.id.tv_select_spsrnm);
		tvSelectSpsrnm.setOnClickListener(this);
		// 选择测验要素
		tvSelectItem = (TextView) findViewById(R.id.tv_select_item);
		tvSelectItem.setOnClickListener(this);

		listMesureMethods = (ListView) findViewById(R.id.list_MesureMethods);

		llTestItem = (LinearLayout) findViewById(R.id.ll_test_item);
		llMesuremethod = (LinearLayout) findViewById(R.id.ll_mesuremethod);
	}

	private void initData() {

	}

	@Override
	public void onBackPressed() {
		// While the time picker is open, Back only closes the picker and keeps the screen.
		if(timePickerView != null && timePickerView.isShowing()) {
			timePickerView.dismiss();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onDoubleTimeSelect(FloatTimePickerView v, Date dateStart) {
		this.dateStart = dateStart;
		SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String strDateStart = dateFormat.format(dateStart);
		tvSelectTime.setText(strDateStart);
	}

	@Override
	public void onClick(View v) {
		// Item and receiver selection both need a station first, meaning a non-empty selectSTCD;
		// otherwise a toast asks for one.
		switch (v.getId()) {
			// 选择站点
			case R.id.tv_select_station:
			// Both the placeholder text and the filled station block open the same dialog, so the
			// station can be changed later.
			case R.id.ll_select_ststion:
				addSelectStationDialog();
				break;
			// 选择测验时间
			case R.id.tv_select_time:
				// Reopens the picker at the last chosen date.
				timePickerView.setTimeStart(this.dateStart);
				timePickerView.show();
				break;
			case R.id.tv_select_item:
				if(!TextUtils.isEmpty(selectSTCD)) {
					addSelectItemDialog(selectSTCD);
				} else {
					makeToast("请选择站点");
				}
				break;
			// 选择收样人
			case R.id.tv_select_spsrnm:
				if(!TextUtils.isEmpty(selectSTCD)) {
					getUserStation(selectSTCD);
				} else {
					makeToast("请选择站点");
				}
				break;
			// 发起测验申请
			case R.id.tv_next_step:
				putActivity();
				break;
		}
	}

	/**发起活动
	 */
	private void putActivity() {
		// Submits only when the reason text is non-empty and a method and receiver are chosen;
		// selectMMID is non-null only after a method row is clicked, and choosing a station or
		// item resets it to null.
		String inttn = etInttn.getText().toString().trim();
		// Holds either the hour default from initUI or the last picked time.
		String time = tvSelectTime.getText().toString().trim();
		if(!TextUtils.isEmpty(inttn) && selectMMID != null && selectSpsrID != null ) {
			putActivityInstance(selectSpsrID, inttn, time, selectSTCD, selectItemcd, selectMMID);
		} else {
			makeToast("请填写完整信息");
		}
	}

	/**发起测验申请
	 * @param SPSR	收样人
	 * @param INTTN
	 * @param ACTSTTM	活动开始时间
	 * @param STCD		STCD
	 * @param ITEMCD	要素编码
	 * @param MMID		测验方法ID
	 */
	private void putActivityInstance(Integer SPSR, String INTTN, String ACTSTTM, String STCD, String ITEMCD, Integer MMID) {
		// Also sends the aid and hiid fields; on success a dialog confirms the request, and
		// tapping its button sets result 10 and finishes.
		hydrometryManager.putActivityAndHydrometryInstance(SPSR, INTTN, ACTSTTM, STCD, ITEMCD, MMID, aid, hiid, new ViewCallBack() {
			@Override
			public void onSuccess() {
				final YCDialog ycDialog = new YCDialog(mActivity);
				ycDialog.setTitleAndMessage("提示", "测验申请已发出");
				ycDialog.setSingleButton(YCDialog.SINGLE_BUTTON_LEFT);
				ycDialog.setLeftButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ycDialog.dismiss();
						// Result code 10 tells a caller that launched this screen for a result
						// that a request was sent.
						setResult(10);
						mActivity.finish();
					}
				});
				ycDialog.show();
			}

			@Override
			public void onFailure(String errorMsg) {
				// On failure only the message is shown, and every choice stays in place so the
				// user can submit again.
				makeToast(errorMsg);
			}
		});
	}


	/**1-1，添加测验弹出框（选择站点）
	 */
	private void addSelectStationDialog() {
		// A new dialog is built on each open and stored in the field, so the station row handler
		// dismisses the one currently shown.
		selectStationDialog = new Dialog(this, R.style.YCDialogStyle);
		final RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_activities_add, null);
		// 设置页站点信息
		final ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);

		// 进入弹出框，进行网络请求获取站点
		selectStationDialog.show();
		selectStationDialog.setCancelable(true);
		selectStationDialog.setContentView(layout);

		// Without a user or uid no request is made, and the dialog stays empty.
		UserModel userModel = HydrologyApplication.userModel;
		if(userModel != null) {
			Integer uid = userModel.getUid();
			if(uid != null) {
				getStationByUser(uid, lvListInfo);
			}
		}


	}

	/**1-1-1，获取该用户的站点信息
	 *
	 * @param uid
	 * @param lvListInfo
	 */
	private void getStationByUser(Integer uid, final ListView lvListInfo) {
		// The manager fills userStationModelList before onSuccess, which reads it from there.
		hydrometryManager.getStationByUser(uid, new ViewCallBack() {
			@Override
			public void onSuccess() {
				ArrayList<StationModel> userStationModelList = hydrometryManager.userStationModelList;
				final ArrayList<HydrometryStationModel> hStationList = new ArrayList<HydrometryStationModel>();
				// Copies five fields of each StationModel into a HydrometryStationModel for
				// ConfigMyStationAdapter; the list order is kept, so a clicked position indexes
				// hStationList directly.
				for (StationModel model : userStationModelList) {
					HydrometryStationModel hStation = new HydrometryStationModel();
					hStation.setStcd(model.getSTCD());
					hStation.setHnnm(model.getHNNM());
					hStation.setRvnm(model.getRVNM());
					hStation.setStnm(model.getSTNM());
					hStation.setSttp(model.getSTTP());
					hStationList.add(hStation);
				}
				final ConfigMyStationAdapter adapter = new ConfigMyStationAdapter(mActivity, hStationList);
				lvListInfo.setAdapter(adapter);
				lvListInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Items depend on the station, so a new station clears the item code and
						// label, the method choice and highlight, and hides the method panel.
						llMesuremethod.setVisibility(View.GONE);
						tvSelectItem.setText("选择测验要素");
						tvSelectItem.setTextColor(getResources().getColor(R.color.theme_blue));
						selectItemcd = "";
						selectMMID = null;
						selectMethodPosition = -1;
						// Swaps the placeholder text for the station detail block.
						tvSelectStation.setVisibility(View.GONE);
						llSelectStstion.setVisibility(View.VISIBLE);
						if(selectStationDialog != null) selectStationDialog.dismiss();
						HydrometryStationModel station = hStationList.get(position);
						String stnm = station.getStnm();
						// Empty station fields are shown as "-" here and below.
						tvStationName.setText(!TextUtils.isEmpty(stnm) ? stnm : "-");
						String stcd = station.getStcd();
						tvStationStcd.setText(!TextUtils.isEmpty(stcd) ? stcd : "-");
						String sttp = station.getSttp();
						// The type text is built only when sttp is non-empty; otherwise "-" is
						// shown.
						if(!TextUtils.isEmpty(sttp)) {
							String stationTypeString = station.getStationTypeString();
							tvStationType.setText(stationTypeString);
						} else {
							tvStationType.setText("-");
						}
						String hnnm = station.getHnnm();
						tvStationHnnm.setText(TextUtils.isEmpty(hnnm) ? "-" : hnnm);
						String rvnm = station.getRvnm();
						tvStationRvnm.setText(TextUtils.isEmpty(rvnm) ? "-" : rvnm);
						// From here on selectSTCD lets the item and receiver clicks proceed.
						selectSTCD = stcd;
						// Reveals the test item row, which is needed for the next step.
						llTestItem.setVisibility(View.VISIBLE);


					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}


	/**选择要素
	 */
	private void addSelectItemDialog(String stcd) {
		// Reuses the station dialog layout with a new title, and stores the dialog so the item row
		// handler can dismiss it.
		selectItemDialog = new Dialog(this, R.style.YCDialogStyle);
		final RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_activities_add, null);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
		tvTitle.setText("选择测验要素");
		final ListView lvItemList = (ListView) layout.findViewById(R.id.lv_list_info);

		// 进入弹出框，进行网络请求获取要素
		selectItemDialog.show();
		selectItemDialog.setCancelable(true);
		selectItemDialog.setContentView(layout);

		getStationHydrometryItems(stcd, lvItemList);
	}

	/**1-2，获取站点的测验要素
	 * @param stcd
	 * @param lvItemList
	 */
	private void getStationHydrometryItems(String stcd, final ListView lvItemList) {
		hydrometryManager.getStationHydrometryItems(stcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Each row becomes a map keyed "itemnm" and "itemcd", which SimpleAdapter binds to
				// the views with those ids; listData keeps the order of hydrometryItemList, so a
				// clicked position indexes the model list.
				final List<HydrometryItemModel> hydrometryItemList = hydrometryManager.hydrometryItemList;
				ArrayList<Map<String, String>> listData = new ArrayList<Map<String, String>>();
				for (HydrometryItemModel model : hydrometryItemList) {
					Map<String,String> map =new HashMap<String, String>();
					map.put("itemnm", model.getItemnm());
					map.put("itemcd", model.getItemcd());
					listData.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(mActivity, listData, R.layout
						.item_dialog_add_hydrometry_item, new String[]{"itemnm", "itemcd"}, new int[]{R.id.itemnm,R.id.itemcd});
				lvItemList.setAdapter(adapter);
				lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A new item makes any earlier method choice invalid, so it is cleared
						// before the method list is fetched again.
						selectMMID = null;
						selectMethodPosition = -1;
						HydrometryItemModel hydrometryItemModel = hydrometryItemList.get(position);
						String itemcd = hydrometryItemModel.getItemcd();
						// Name and code are joined with no separator; a name "Flow" and code "Q1"
						// show as "FlowQ1".
						String itemInfo = hydrometryItemModel.getItemnm() + itemcd;
						tvSelectItem.setText(itemInfo);
						tvSelectItem.setTextColor(getResources().getColor(R.color.text_gray));
						selectItemcd = itemcd;
						if(selectItemDialog != null) selectItemDialog.dismiss();
						// Fetches the methods for the chosen item; a success replaces the method
						// adapter and its click handler.
						getMesureMethods(selectItemcd);

					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});

	}



	/**1-3,获取测验方法
	 * @param itemcd
	 */
	private void getMesureMethods(String itemcd) {
		// On success the method panel is shown with a fresh adapter; on failure the panel is
		// hidden with no message.
		hydrometryManager.getMesureMethods(itemcd, new ViewCallBack() {
			@Override
			public void onSuccess() {
				llMesuremethod.setVisibility(View.VISIBLE);
				final List<HydrometryMesureMethodModel> hmMethodlList = hydrometryManager.hmMethodlList;
				mesureMethodsAdapter = new MesureMethodsAdapter(mActivity, hmMethodlList);
				listMesureMethods.setAdapter(mesureMethodsAdapter);
				listMesureMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 选择测验方法
						selectMethodPosition = position;
						mesureMethodsAdapter.notifyDataSetChanged();
						HydrometryMesureMethodModel method = hmMethodlList.get(position);
						Integer mmid = method.getMmid();
						selectMMID = mmid;
						selectMmnm = method.getMmnm();
					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				llMesuremethod.setVisibility(View.GONE);
			}
		});
	}

	/**1-2-选择收样人
	 */
	private void addSelectPersionDialog() {
		addPersion = new ArrayList<HydrometryUserModel>();

		// Called only from the getUserStation success path, after hydrometryPersionList is set,
		// because the adapter and the row handler both read that list.
		selectPersionDialog = new Dialog(this, R.style.YCDialogStyle);
		final RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_select_persion, null);
		// 设置页站点信息
		final ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);
		// 没有按钮
		LinearLayout ll_select_button = (LinearLayout) layout.findViewById(R.id.ll_select_button);
		// Without buttons, a row tap both chooses the receiver and closes the dialog.
		ll_select_button.setVisibility(View.GONE);
		// 进入弹出框
		selectPersionDialog.show();
		selectPersionDialog.setCancelable(true);
		selectPersionDialog.setContentView(layout);

		HydrometrySelectPersionAdapter adapter = new HydrometrySelectPersionAdapter(mActivity, hydrometryPersionList);
		lvListInfo.setAdapter(adapter);
		// 收样人列表点击事件
		lvListInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HydrometryUserModel hydrometryUserModel = hydrometryPersionList.get(position);
				String userName = hydrometryUserModel.getUser_name();
				String orgName = hydrometryUserModel.getOrg_name();
				// The label shows the name and organisation separated by one space.
				tvSelectSpsrnm.setText(userName+" "+orgName);
				tvSelectSpsrnm.setTextColor(getResources().getColor(R.color.text_gray));
				selectSpsrID = hydrometryUserModel.getUid();
				selectPersionDialog.dismiss();
			}
		});
	}

	/**1-2-1，选择收样人
	 * @param STCD
	 */
	private void getUserStation(String STCD) {
		// The receiver list is fetched again on every tap, so the dialog reflects the current
		// station.
		hydrometryManager.getUserStation(STCD, new ViewCallBack() {
			@Override
			public void onSuccess() {
				hydrometryPersionList = hydrometryManager.userList;
				addSelectPersionDialog();
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	/**选择收样人适配器
	 */
	public class HydrometrySelectPersionAdapter extends BaseAdapter {

		Activity mActivity;
		List<HydrometryUserModel> userList;

		/**
		 * Keeps the given list reference, so getCount and getView read whatever that list holds.
		 */
		public HydrometrySelectPersionAdapter(Activity mActivity, List<HydrometryUserModel> userList) {
			this.mActivity = mActivity;
			this.userList = userList;
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the model; the click handlers index the lists themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused.
			View view = View.inflate(mActivity, R.layout.item_dialog_add_persion, null);
			ImageView iv_select = YCViewHolder.get(view, R.id.iv_select);
			TextView tv_user_name = YCViewHolder.get(view, R.id.tv_user_name);
			TextView tv_org_name = YCViewHolder.get(view, R.id.tv_org_name);
			TextView tv_duties = YCViewHolder.get(view, R.id.tv_duties);

			HydrometryUserModel hydrometryUserModel = userList.get(position);
			String duties = hydrometryUserModel.getDuties();
			String org_name = hydrometryUserModel.getOrg_name();
			String user_name = hydrometryUserModel.getUser_name();
			hydrometryUserModel.getUid();
			// 用户名字
			tv_user_name.setText(!TextUtils.isEmpty(user_name) ? user_name : "-");
			if(!TextUtils.isEmpty(org_name)) {
				tv_org_name.setVisibility(View.VISIBLE);
				tv_org_name.setText(org_name);
			} else {
				tv_org_name.setVisibility(View.GONE);
				tv_org_name.setText("");
			}
			
			tv_duties.setText(!TextUtils.isEmpty(duties) ? duties : "");

			// The icon reflects the model's visited flag, not the receiver chosen on this screen.
			boolean visited = hydrometryUserModel.isVisited();
			if(visited) {
				iv_select.setImageResource(R.drawable.icon_favorited_pub);
			} else {
				iv_select.setImageResource(R.drawable.icon_disfavorited_pub);
			}

			return view;
		}
	}

	/**测验方法List的adapter
	 */
	class MesureMethodsAdapter extends BaseAdapter {

		Activity mActivity;
		List<HydrometryMesureMethodModel> hmMethodlList;

		/**
		 * As an inner class it reads the activity's selectMethodPosition directly when drawing
		 * rows.
		 */
		public MesureMethodsAdapter(Activity mActivity, List<HydrometryMesureMethodModel> hmMethodlList) {
			this.mActivity = mActivity;
			this.hmMethodlList = hmMethodlList;
		}

		@Override
		public int getCount() {
			return hmMethodlList.size();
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
			View view = View.inflate(mActivity, R.layout.item_test_selectitem, null);
			TextView tvMmnm = YCViewHolder.get(view, R.id.tv_mmnm);
			TextView tvMmdesc = YCViewHolder.get(view, R.id.tv_mmdesc);
			ImageView ivMethodSelect = YCViewHolder.get(view, R.id.iv_method_select);

			// The mark goes on the row equal to selectMethodPosition, so -1 leaves every row
			// unmarked.
			if(selectMethodPosition == position) {
				ivMethodSelect.setImageResource(R.drawable.icon_favorited_pub);
			} else {
				ivMethodSelect.setImageResource(R.drawable.icon_disfavorited_pub);
			}

			HydrometryMesureMethodModel methodModel = hmMethodlList.get(position);
			String mmnm = methodModel.getMmnm();
			String mmdesc = methodModel.getMmdesc();
			tvMmnm.setText(TextUtils.isEmpty(mmnm) ? "-" : mmnm);
			tvMmdesc.setText(TextUtils.isEmpty(mmdesc) ? "-" : mmdesc);
			return view;
		}
	}


	/**收到结束广播时关闭页面
	 */
	private class MyBroadCastRecevir extends BroadcastReceiver {
		/**
		 * The receiver is registered in onCreate before initUI sets mActivity, so mActivity may
		 * still be null when a broadcast arrives; the null check covers that.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mActivity != null){
				mActivity.finish();
			}
		}
	}

}
