/*
 * Shows the check log for one measurement, picked by the "meano" intent extra, as a list whose
 * footer shows the task's current status and handler. Two separate requests start from onCreate:
 * the log history from HydrometryServiceManager fills the list adapter, and the task lookup from
 * HydrometryTaskManager fills the footer. Each callback reads its result from a field on its
 * manager, so both managers are created in initUi before either request starts. Only the task
 * request shows and hides the progress dialog.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.Model.TaskLogModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class CheckLogActivity extends BaseActivity {

	TextView tvStatusnm;
	TextView tvCuroprusrnm;
	ListView lvList;
	String meano;
	HydrometryServiceManager manager;
	ImageView ivCurrent;
	HydrometryTaskManager hydrometryTaskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_log);
		initUi();
		initData();
	}

	private void initUi() {
		manager = new HydrometryServiceManager();
		hydrometryTaskManager = new HydrometryTaskManager();
		initTitlebar("校核日志", true);
		meano = getIntent().getStringExtra("meano");
		lvList = (ListView) findViewById(R.id.lv_list);
		// The footer is added before any adapter is set, so it is already in place when the log
		// list arrives.
		View footView = View.inflate(mActivity, R.layout.footview_check_log, null);
		tvStatusnm = (TextView) footView.findViewById(R.id.tv_statusnm);
		tvCuroprusrnm = (TextView) footView.findViewById(R.id.tv_curoprusrnm);
		ivCurrent = (ImageView) footView.findViewById(R.id.iv_current);
		lvList.addFooterView(footView);
	}

	private void initData() {
		getTaskHis();
		getTask();
	}

	/**
	 * 获取分配状态
	 */
	private void getTask() {
		progressShow("加载中", true);
		hydrometryTaskManager.getTask(meano, new ViewCallBack() {

			@Override
			public void onSuccess() {
				List<StationTaskModel> taskList = hydrometryTaskManager.taskList;
				// Only the first task is used; a null or empty list leaves the footer at its
				// layout defaults.
				if (taskList != null && taskList.size() > 0) {
					StationTaskModel taskModel = taskList.get(0);
					String statusnm = taskModel.getStatusnm();
					String curoprusrnm = taskModel.getCuroprusrnm();
					// When a current handler exists, the status gets a trailing ":" and the marker
					// icon shows; e.g. status "A" and handler "B" read "A:" then "B". Without a
					// handler only the status, or " - ", is shown and the icon is hidden.
					if (!TextUtils.isEmpty(curoprusrnm)) {
						tvStatusnm.setText(!TextUtils.isEmpty(statusnm) ? statusnm + ":" : "  -  ");
						tvCuroprusrnm.setText(curoprusrnm);
						ivCurrent.setVisibility(View.VISIBLE);
					} else {
						tvStatusnm.setText(TextUtils.isEmpty(statusnm) ? "  -  " : statusnm);
						tvCuroprusrnm.setText("");
						ivCurrent.setVisibility(View.GONE);
					}
				}
				// The dialog is hidden only after the footer is filled; the failure path hides it
				// too.
				progressHide();
			}

			@Override
			public void onFailure(String errorMsg) {
				progressHide();
			}
		});
	}

	/**
	 * 获取校核日志
	 */
	private void getTaskHis() {
		// On failure the list gets no adapter.
		manager.getTaskHis(meano, new ViewCallBack() {

			@Override
			public void onSuccess() {
				List<TaskLogModel> taskLogList = manager.taskLogList;
				MyAdapter myAdapter = new MyAdapter(mActivity, taskLogList);
				lvList.setAdapter(myAdapter);
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	/**
	 * Builds one row per log entry; getItem returns the position, not the model.
	 */
	class MyAdapter extends BaseAdapter {

		Activity mActivity;
		List<TaskLogModel> taskLogList;

		public MyAdapter(Activity mActivity, List<TaskLogModel> taskLogList) {
			this.mActivity = mActivity;
			this.taskLogList = taskLogList;
		}

		@Override
		public int getCount() {
			// Needs a non-null list; the manager's list is handed over as the service left it.
			return taskLogList.size();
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
			// Each row is inflated fresh and convertView is ignored, so no view state from an
			// earlier row carries over. That is why the return-reason line only needs setting in
			// the non-empty case.
			View view = View.inflate(mActivity, R.layout.item_hydrometry_flow, null);
			TextView tvStatusnm = YCViewHolder.get(view, R.id.tv_statusnm);
			TextView tvOprnm = YCViewHolder.get(view, R.id.tv_oprnm);
			TextView tvOpnm = YCViewHolder.get(view, R.id.tv_opnm);
			TextView tvOptm = YCViewHolder.get(view, R.id.tv_optm);
			TextView tvNt = YCViewHolder.get(view, R.id.tv_nt);
			ImageView ivStatus = YCViewHolder.get(view, R.id.iv_status);
			TaskLogModel taskLogModel = taskLogList.get(position);
			String statusnm = taskLogModel.getStatusnm();
			String oprnm = taskLogModel.getOprnm();
			String opnm = taskLogModel.getOpnm();
			String optm = taskLogModel.getOptm();
			String nt = taskLogModel.getNt();
			String opdir = taskLogModel.getOpdir();
			if (!TextUtils.isEmpty(nt)) {
				tvNt.setText("退回原因：" + nt);
				tvNt.setVisibility(View.VISIBLE);
			}
			// Direction codes FW, BK and RE pick their icons; any other value keeps the layout's
			// image.
			if ("FW".equals(opdir)) {
				ivStatus.setImageResource(R.drawable.icon_log_fw);
			} else if ("BK".equals(opdir)) {
				ivStatus.setImageResource(R.drawable.icon_log_bk);
			} else if ("RE".equals(opdir)) {
				ivStatus.setImageResource(R.drawable.icon_log_re);
			}
			tvStatusnm.setText(TextUtils.isEmpty(statusnm) ? " - " : statusnm + "：");
			tvOprnm.setText(TextUtils.isEmpty(oprnm) ? " - " : oprnm);
			// The operation name is put in front of "时间：", e.g. "X" gives "X时间："; without one the
			// generic "操作时间：" label is used.
			tvOpnm.setText(TextUtils.isEmpty(opnm) ? "操作时间：" : opnm + "时间：");
			tvOptm.setText(getTime(optm));
			return view;
		}

	}

	/**
	 * Cuts timestamps longer than 16 characters to their first 16, e.g. "yyyy-MM-dd HH:mm:ss"
	 * becomes "yyyy-MM-dd HH:mm"; empty input gives " - ".
	 */
	private String getTime(String time) {
		String returnTime = " - ";
		if (TextUtils.isEmpty(time))
			return returnTime;
		if (time.length() > 16) {
			returnTime = time.substring(0, 16);
		}
		return returnTime;
	}

}
