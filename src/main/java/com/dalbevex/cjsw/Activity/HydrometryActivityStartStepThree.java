/*
 * Lets the user pick the people who join a hydrometry instance and their roles, then saves them.
 * The instance id HIID and station code STCD come from the launching intent. The station's users
 * are fetched once at creation into hydrometryPersionList, and the pick dialog opens only after
 * that fetch has filled it. Confirming the dialog copies the flagged users into addPersion and
 * lists them. The finish button turns addPersion into UID and ROLE maps for the save call, and a
 * successful save broadcasts "activity_finish", which the step-two screen listens for to close
 * itself, before this screen also finishes.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.HydrometrySelectPersionAdapter;
import com.dalbevex.cjsw.Adapter.JoinPersonAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HydrometryActivityStartStepThree  extends BaseActivity implements View.OnClickListener{
	
	ListView lvPerson;
	HydrometryManager hydrometryManager;
	TextView tvFinsh;
	TextView tvSelectPerson;
	Integer HIID;
	String STCD;
	/**
	 * Stays null until getUserStation succeeds, so the select button does nothing before then or
	 * when the station has no users.
	 */
	List<HydrometryUserModel> hydrometryPersionList;;
	/**
	 * Replaced by an empty list each time the pick dialog opens and filled only by that dialog's
	 * OK button, so the finish button sees only what the latest OK added.
	 */
	List<HydrometryUserModel> addPersion;
	Dialog selectPersionDialog;
	Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydrometry_start_step3);
		initUI();
		initData();
	}

	private void initUI() {
		Intent intent = getIntent();
		// A missing HIID extra yields 0.
		HIID = intent.getIntExtra("HIID",0);
		STCD = intent.getStringExtra("STCD");
		initTitlebar("开启测验", true);
		hydrometryManager = new HydrometryManager();
		mActivity = this;
		lvPerson = (ListView) findViewById(R.id.lv_person);
		tvFinsh = (TextView) findViewById(R.id.tv_finish);
		tvFinsh.setOnClickListener(this);
		tvSelectPerson = (TextView) findViewById(R.id.tv_select_person);
		tvSelectPerson.setOnClickListener(this);
	}

	private void initData() {
		getUserStation();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select_person:

				if(hydrometryPersionList!=null&&hydrometryPersionList.size()>0){
					addSelectPersionDialog();
				}
				break;
			case R.id.tv_finish:
				ArrayList<Map<String, Object>> paramsList = new ArrayList<>();
				if (addPersion != null && addPersion.size() > 0) {
					for (HydrometryUserModel hydrometryUserModel : addPersion) {
						Map<String, Object> paramsMap = new HashMap<>();
						ArrayList<Integer> roleList = new ArrayList<>();
						Set<String> roleSet = hydrometryUserModel.getRoleSet();
						for (String roleStr : roleSet) {
							// Roles arrive as strings, and Integer.valueOf throws
							// NumberFormatException on any that is not a decimal integer; "3"
							// becomes 3.
							Integer role = Integer.valueOf(roleStr);
							roleList.add(role);
						}
						paramsMap.put("UID", hydrometryUserModel.getUid());
						// One map per chosen user: UID 12 with roles {"1","4"} gives {UID=12,
						// ROLE=[1, 4]}, with role order following the set's iteration order.
						paramsMap.put("ROLE", roleList);
						paramsList.add(paramsMap);
					}
					putHydrometryInstancePersonnelRole(paramsList);
				}else{
					makeToast("请选择参与人员");
				}

				break;
			default:
				break;
		}
	}

	private void addSelectPersionDialog() {
		addPersion = new ArrayList<HydrometryUserModel>();
		selectPersionDialog = new Dialog(this, R.style.YCDialogStyle);
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.dialog_select_persion, null);
		ListView lvListInfo = (ListView) layout.findViewById(R.id.lv_list_info);
		TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPersionDialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects, in list order, the users whose isVisited() flag is true, reading the
				// flag from the same model objects handed to the dialog's adapter.
				for(HydrometryUserModel user:hydrometryPersionList){
					boolean visited = user.isVisited();
					if(visited){
						addPersion.add(user);
					}
				}
				lvPerson.setAdapter(new JoinPersonAdapter(mActivity,addPersion));
				selectPersionDialog.dismiss();
			}
		});
		selectPersionDialog.show();
		selectPersionDialog.setCancelable(true);
		selectPersionDialog.setContentView(layout);
		HydrometrySelectPersionAdapter adapter = new HydrometrySelectPersionAdapter(mActivity,hydrometryPersionList);
		lvListInfo.setAdapter(adapter);
	}

	private void getUserStation() {

		hydrometryManager.getUserStation(STCD, new ViewCallBack() {
			@Override
			public void onSuccess() {
				// Takes the manager's userList as it stands once the request succeeds.
				hydrometryPersionList = hydrometryManager.userList;
			}
			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});
	}

	private void putHydrometryInstancePersonnelRole(ArrayList<Map<String, Object>> paramsList) {
		hydrometryManager.putHydrometryInstancePersonnelRole(HIID, paramsList, new ViewCallBack() {
			@Override
			public void onSuccess() {
				// This action matches the filter registered by HydrometryActivityStartStepTwo, so
				// that screen finishes too, and this one follows 200 ms later.
				Intent intent= new Intent("activity_finish");
				sendBroadcast(intent);
				Handler handler =new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				},200);
			}
			@Override
			public void onFailure(String errorMsg) {
				
			}
		});
	}
}
