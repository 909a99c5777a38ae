/*
 * Shows one chlorinity observation record for the measurement in the "meano" extra, as eleven text
 * views filled from HydrometryCLServiceManager, with a HydrometryCheckView below for the check
 * workflow. The "编辑" title button opens DynaactionFormActivity for the "clobrc" target and passes
 * station and measurement through the global HydrologyApplication.dynaactionFormMap. Edit rights
 * come from the intent's isEditStatue and the permission lookup, and the check view's reported
 * status decides whether the edit button shows. When the record was changed here, leaving by the
 * title-bar back or the back key returns result code 10.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryCLServiceManager;
import com.dalbevex.cjsw.Model.Hydrometry.ClObrcModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChlorineActivity extends BaseActivity {

	/**
	 * The order must match the values array built in fillData, one id per field.
	 */
	int[] textViewId = { R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4, R.id.tv_text5, R.id.tv_text6, R.id.tv_text7, R.id.tv_text8, R.id.tv_text9,
			R.id.tv_text10, R.id.tv_text11 };
	List<TextView> textViews;
	/**
	 * Set when the check view reports a fill or the form returns 500; it decides whether the
	 * caller gets result 10 on exit.
	 */
	Boolean isFillUI = false;
	// 水文信息校核
	HydrometryCheckView hydrometryCheckView;
	LinearLayout llCheckView;
	HydrometryTaskManager hydrometryTaskManager;
	HydrometryCLServiceManager cLServiceManager;
	HydrometryServiceManager manager;
	String STCD;
	int ID;
	String meano;
	String stnm;
	String statusToast;
	int isEditStatue;
	// 属性编码
	String obitmcd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chlorine);
		initUI();
		initData();
		// Replaces the title-bar back behaviour so the result code is set the same way as for the
		// back key.
		btnTitlebarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isFillUI) {
					setResult(10);
					mActivity.finish();
				} else {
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
			} else {
				mActivity.finish();
			}
			// The superclass is not called for the back key, so its own back handling does not run
			// as well.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initUI() {
		initTitlebar("含氯度数据校核", true);
		hydrometryTaskManager = new HydrometryTaskManager();
		cLServiceManager = new HydrometryCLServiceManager();
		manager = new HydrometryServiceManager();
		Intent getIntent = getIntent();
		meano = getIntent.getStringExtra("meano");
		// 属性编码
		obitmcd = getIntent.getStringExtra("obitmcd");
		STCD = getIntent.getStringExtra("STCD");
		statusToast = getIntent.getStringExtra("statusToast");
		// 0:不可点击，1：可点击
		isEditStatue = getIntent.getIntExtra("isEditStatue", -1);
		stnm = getIntent.getStringExtra("stnm");
		if (!TextUtils.isEmpty(stnm))
			initTitlebar(stnm + "含氯度数据校核", true);
		ID = getIntent.getIntExtra("id", -1);
		String msgid = getIntent.getStringExtra("msgid");
		if (!TextUtils.isEmpty(msgid))
			isRead(msgid);
		textViews = new ArrayList<TextView>();
		for (int i = 0; i < textViewId.length; i++) {
			TextView initTextView = (TextView) findViewById(textViewId[i]);
			textViews.add(initTextView);
		}
		setTitlebarRightButton("编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
				// The form reads its inputs from the global map, which is rebuilt on each press so
				// no earlier entries remain.
				intent.putExtra("targetCode", "clobrc");
				HydrologyApplication.dynaactionFormMap = new HashMap<String, String>();
				HydrologyApplication.dynaactionFormMap.put("stcd", STCD);
				HydrologyApplication.dynaactionFormMap.put("STCD_R", STCD);
				HydrologyApplication.dynaactionFormMap.put("MEANO", meano);
				HydrologyApplication.dynaactionFormMap.put("UI_MODE", "2");
				// Request code 50; onActivityResult acts on the result codes 500 and 100 without
				// checking it.
				mActivity.startActivityForResult(intent, 50);
			}
		});
		// 水文信息校核
		llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
		hydrometryCheckView = new HydrometryCheckView(mActivity, meano);
		llCheckView.addView(hydrometryCheckView.linearLayout);
		hydrometryCheckView.initData();
		hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {

			@Override
			public void onEditStatus(String task_status) {
				// Editing is offered only with edit rights (1) while the task status is "OB".
				if (isEditStatue == 1 && "OB".equals(task_status)) {
					btnTitlebarRight.setVisibility(View.VISIBLE);
				} else {
					btnTitlebarRight.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFillUI() {
				isFillUI = true;
			}
		});
	}

	private void initData() {
		getTaskData();
		getObPPBySOU();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 500 reloads only the record and marks it changed; result 100 reloads the record,
		// the permission and the check view.
		if (resultCode == 500) {
			isFillUI = true;
			getTaskData();
		} else if (resultCode == 100) {
			initData();
			hydrometryCheckView.initData();
		}
	}

	private void getTaskData() {
		cLServiceManager.getClObrc(meano, new ViewCallBack() {

			@Override
			public void onSuccess() {
				ClObrcModel clObrcModel = cLServiceManager.clObrcModel;
				fillData(clObrcModel);
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	private void fillData(ClObrcModel clObrcModel) {
		String obno = clObrcModel.OBNO;
		String xsnmlc = clObrcModel.XSNMLC;
		String dot = clObrcModel.DOT;
		String obtm = clObrcModel.OBTM;
		String dtype = clObrcModel.DTYPE;
		String flowto = clObrcModel.FLOWTO;
		String wbno = clObrcModel.WBNO;
		String v = clObrcModel.V;
		String ccn = clObrcModel.CCN;
		String csp = clObrcModel.CSP;
		String cl = clObrcModel.CL;
		String[] values = { obno, xsnmlc, dot, obtm, dtype, flowto, wbno, v, ccn, csp, cl };
		// Walks the eleven views and reads values at the same position; empty fields show " - ".
		for (int i = 0; i < textViews.size(); i++) {
			String value = values[i];
			TextView textView = textViews.get(i);
			textView.setText(TextUtils.isEmpty(value) ? " - " : value);
		}
	}

	/**
	 * 查看属性编码权限
	 */
	private void getObPPBySOU() {
		manager.getObPPBySOU(STCD, obitmcd, new ViewCallBack() {

			@Override
			public void onSuccess() {
				// When no isEditStatue extra was given, a successful permission check grants edit
				// rights and reloads the check view with the new value; otherwise the flag is just
				// set to 1.
				if (isEditStatue == -1) {
					isEditStatue = 1;
					hydrometryCheckView.initData();
				} else {
					isEditStatue = 1;
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// A failed lookup removes edit rights.
				isEditStatue = 0;
			}
		});
	}

	/**
	 * 改变消息阅读状态
	 */
	private void isRead(String msgid) {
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
