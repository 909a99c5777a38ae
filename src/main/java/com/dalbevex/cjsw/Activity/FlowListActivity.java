/*
 * Shows the flow-measurement list for one station and measurement plan, and lets the user add or
 * delete water surfaces. The station code, plan number and UI mode arrive in the Intent and are
 * copied into the shared HydrologyApplication.dynaactionFormMap. getQobrc and addSurface read that
 * map rather than the fields, so a toggled mode or a returned MEANO steers every later reload.
 * initData reloads the list, and in detail mode "1" it also asks the server for the edit
 * permission that decides whether the title-bar edit button may appear. Pull-to-refresh, adding,
 * deleting and results from child screens all lead back to initData.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Adapter.FlowListAdapter;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryQServiceManager;
import com.dalbevex.cjsw.Model.flow.QobrcModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 流量测验列表
 */
public class FlowListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, FlowListAdapter.OnFlowListAdapterListener{
	PullableListView lvList;
	PullToRefreshLayout pfRefreshLayout;
	/**
	 * Set only by onRefresh, so stopPullRefresh ends the pull animation only for loads the user
	 * started by pulling, not for reloads after add, delete or mode changes.
	 */
	boolean isPullRefresh;//是否为下拉刷新操作
	View footView;
	

	String MEANO;	//测流方案编号
	String STCD;	//测站码
	String UI_MODE;	//界面模式
	
	String isEM;
	String agcd;
	
	HydrometryCheckView hydrometryCheckView;
	
	HydrometryQServiceManager manager;
	HydrometryServiceManager hydrometryServiceManager;
	
	/**
	 * Starts from the Intent extra, with -1 when it is absent, and is then overwritten to 1 or 0
	 * by getObPPBySOU. Only the value 1 can make the edit button visible.
	 */
	int isEditStatue;		//编辑状态
	String obitmcd;			//观测项代码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_list);
		initTitlebar("流量测验", true);
		// A fresh map is created on every onCreate, before initview fills it, so values left in it
		// by an earlier screen are dropped.
		HydrologyApplication.dynaactionFormMap=new HashMap<String, String>();
		setTitlebarRightButton("编辑", this);
		// Kept hidden until the check view reports a status that allows editing.
		btnTitlebarRight.setVisibility(View.GONE);
		initview();
		initData();
		
		btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title-bar back button and the hardware back key both hand result code 10 to
				// the caller.
				setResult(10);
				mActivity.finish();
			}
		});
	}


	private void initview() {		
		manager=new HydrometryQServiceManager();
		hydrometryServiceManager=new HydrometryServiceManager();
		pfRefreshLayout = (PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_FlowListActivity_list);
		lvList = (PullableListView)findViewById(R.id.ListView_FlowListActivity_list);
		lvList.setCanUp(false); //不具备上拉加载
		pfRefreshLayout.setOnRefreshListener(this);
		isPullRefresh = false;
		// The footer is added only once; getQobrc later shows or hides it instead of removing it.
		footView=View.inflate(mActivity, R.layout.footview_flowlist_add, null);
		footView.setOnClickListener(this);
		lvList.addFooterView(footView);
		
		//获取从上一级页面的值
		Intent getintent=getIntent();
		STCD=getintent.getStringExtra("STCD");
		UI_MODE=getintent.getStringExtra("UI_MODE");
		MEANO=getintent.getStringExtra("MEANO");
		
		isEditStatue=getintent.getIntExtra("isEditStatue", -1);
		obitmcd=getintent.getStringExtra("obitmcd");
		
		//放入map中，后面使用
		HydrologyApplication.dynaactionFormMap.put("STCD", STCD);
		HydrologyApplication.dynaactionFormMap.put("MEANO", MEANO);
		HydrologyApplication.dynaactionFormMap.put("UI_MODE", UI_MODE);
		
		isEM = getIntent().getStringExtra("isEM");
		agcd = getIntent().getStringExtra("agcd");
		
		// This runs after UI_MODE is read, because the check-view header is built only in mode
		// "1".
		showCheckView();
	}
	
	private void initData(){
		getQobrc();
		//界面为详细测流界面时请求
		if ("1".equals(UI_MODE)) {
			// This runs alongside getQobrc, and isEditStatue changes only when its callback
			// arrives.
			getObPPBySOU();
		}
	}
	/**
	 * 加载填报信息列表
	 */
	private void showCheckView(){
		// In any other mode hydrometryCheckView is never created and stays null.
		if ("1".equals(UI_MODE)) {
			hydrometryCheckView=new HydrometryCheckView(mActivity, MEANO,isEM);
			lvList.addHeaderView(hydrometryCheckView.linearLayout);
			hydrometryCheckView.initData();
			hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
				
				@Override
				public void onFillUI() {
					
				}
				@Override
				public void onEditStatus(String status) {
					// The button appears only when the server granted edit rights (1) and the
					// check view reports status "OB".
					if (isEditStatue==1 && "OB".equals(status)) {
						btnTitlebarRight.setVisibility(View.VISIBLE);
					}else {
						btnTitlebarRight.setVisibility(View.GONE);
					}
					
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v==footView) {
			addSurfaceDialog();
		}else if (v==btnTitlebarRight) {
			// The title button toggles between detail mode "1" and edit mode "2". Entering edit
			// mode removes the check header and relabels the button as submit, and leaving it
			// restores both. The field and the map are both updated, because getQobrc reads the
			// mode from the map.
			if ("1".equals(UI_MODE)) {
				UI_MODE="2";
				HydrologyApplication.dynaactionFormMap.put("UI_MODE", "2");
				if (lvList!=null&&hydrometryCheckView!=null&&hydrometryCheckView.linearLayout!=null) {
					lvList.removeHeaderView(hydrometryCheckView.linearLayout);
				}
				btnTitlebarRight.setText("提交");
			}else {
				UI_MODE="1";
				HydrologyApplication.dynaactionFormMap.put("UI_MODE", "1");
				if (lvList!=null&&hydrometryCheckView!=null&&hydrometryCheckView.linearLayout!=null) {
					lvList.addHeaderView(hydrometryCheckView.linearLayout);
				}
				btnTitlebarRight.setText("编辑");
			}
			initData();
		}		
	}
	
	private void addSurfaceDialog(){
		final YCDialog ycDialog = new YCDialog(mActivity);
		ycDialog.setTitle("提示");
		ycDialog.setMessage("是否新增水面？");
		ycDialog.setRightButtonText("新增水面");
		// Only the right button is given an action here; that action adds a surface and then
		// closes the dialog.
		ycDialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSurface();
				ycDialog.dismiss();
			}
		});
		ycDialog.setLeftButtonText("不增加");
		ycDialog.show();		
	}
	
	/**
	 * 获取界面信息
	 */
	private void getQobrc(){
		progressShow("加载中", true);
		String STCD = HydrologyApplication.dynaactionFormMap.get("STCD");
		String MEANO = HydrologyApplication.dynaactionFormMap.get("MEANO");
		// Captured when the request starts, so the footer and adapter built in the callback use
		// this mode even if the user toggles the mode before the reply arrives.
		final String UI_MODE = HydrologyApplication.dynaactionFormMap.get("UI_MODE");
		manager.getQobrc(STCD, MEANO, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				progressHide();
				// refreshFinish gets 0 on success and 1 on failure.
				stopPullRefresh(0);
				QobrcModel qobrcModel=manager.qobrcModel;
				initTitlebar(TextUtils.isEmpty(qobrcModel.TITLE)?"流量测验":qobrcModel.TITLE, true);
				Integer btnaddsurface=qobrcModel.BTNADDSURFACE;
				ArrayList<QobrcModel.QItem> iclist=qobrcModel.ICLIST;
				// The null check avoids unboxing a missing value. For example, BTNADDSURFACE 1 in
				// mode "2" shows the footer, BTNADDSURFACE 1 in mode "1" hides it, and a null
				// value hides it.
				if (btnaddsurface != null && btnaddsurface == 1) {
					//详细模式下不显示新增水面按钮
					//否则显示
					if ("1".equals(UI_MODE)) {
						footView.setVisibility(View.GONE);
					} else {
						footView.setVisibility(View.VISIBLE);
					}
				} else {
					footView.setVisibility(View.GONE);
				}
				// A null or empty list leaves whatever adapter was already set.
				if (iclist != null && iclist.size() > 0) {
					FlowListAdapter myAdapter=new FlowListAdapter(mActivity, iclist, UI_MODE);
					// Delete requests from list rows come back through onDelSurface.
					myAdapter.setOnFlowListAdapterListener(FlowListActivity.this);
					lvList.setAdapter(myAdapter);
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
				progressHide();
				stopPullRefresh(1);
			}
		});
	}

	private void addSurface() {
		String MEANO = HydrologyApplication.dynaactionFormMap.get("MEANO");
		manager.addSurface(MEANO, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				// On success the list is reloaded; a failure is not reported.
				initData();
			}
			
			@Override
			public void onFailure(String errorMsg) {
				
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		isPullRefresh = true;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//不执行上拉更多操作
	}
	
	/**
	 * 停止下拉刷新操作
	 * @param state	状态
	 */
	private void stopPullRefresh(int state){
		// The flag is reset here, so a later programmatic load does not call refreshFinish again.
		if (isPullRefresh) {
			isPullRefresh = false;
			pfRefreshLayout.refreshFinish(state);
		}
	}

	@Override
	public void onDelSurface(String DATAID, String NT) {//DATAID=DMID
		delSurface(DATAID,NT);
	}
	
	/**
	 * 删除水面
	 * @param DMID							水面ID
	 * @param NT							测次
	 */
	private void delSurface(String DMID,String NT){
		manager.delSurface(DMID,NT, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				// On success the list is reloaded; on failure the server's message is shown as a
				// toast.
				initData();
			}
			
			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);				
			}
		});
	}
	/**
	 * 获取编辑状态
	 */
	private void getObPPBySOU(){
		hydrometryServiceManager.getObPPBySOU(isEM, agcd, STCD, obitmcd, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				// Any successful reply grants edit rights, and any failure denies them.
				isEditStatue=1;
			}
			
			@Override
			public void onFailure(String errorMsg) {
				isEditStatue=0;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 500 may carry JSON with a new plan number. It is stored in the map so that later
		// getQobrc and addSurface calls use it, while the MEANO field keeps its old value. The
		// list is reloaded whether or not a number came back.
		if (resultCode==500) {
			if (data!=null) {
				String jsonString=data.getStringExtra("jsonString");
				if (!TextUtils.isEmpty(jsonString)) {
					JSONObject json=JSONObject.parseObject(jsonString);
					String meano=json.getString("MEANO");
					if (!TextUtils.isEmpty(meano)) {
						HydrologyApplication.dynaactionFormMap.put("MEANO", meano);
					}
				}
			}
			initData();
		}else if (resultCode==100) {
			// Result 100 reloads both the list and the check-view header.
			initData();
			hydrometryCheckView.initData();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns 10 and finishes the activity; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			setResult(10);
			mActivity.finish();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
