/*
 * Lists benchmark test records stored locally, and lets the user add, edit or delete them.
 * BenchmarkManger is created in initUI with the activity and supplies the stored DBBenchmark list.
 * initData reads that list into a fresh adapter. It runs again after a delete and after every
 * return from WaterBenchmarkAddDataActivity, so the list tracks the store. Each row is a swipeable
 * layout whose delete button asks for confirmation, while tapping the row opens the record for
 * editing.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Manager.BenchmarkManger;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.SwipeMenuRightLayout;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线测验界面
 */
public class OfflineWaterBenchmarkActivity extends BaseActivity implements View.OnClickListener
{

	ListView lvList;

	BenchmarkManger manger;

	List<DBBenchmark> dbBenchmarkList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_water_benchmark);
		initUI();
		initData();
	}

	private void initData()
	{
		// manger is created in initUI, so initUI must run before this method.
		dbBenchmarkList = manger.getDBBenchmarkList();

		// A null or empty result still sets an empty adapter, so rows left over from before a
		// deletion are cleared.
		if (dbBenchmarkList != null && dbBenchmarkList.size() > 0)
		{
			lvList.setAdapter(new MyAdapter(dbBenchmarkList));
		}
		else
		{
			lvList.setAdapter(new MyAdapter(new ArrayList<DBBenchmark>()));
		}
	}

	private void initUI()
	{
		manger = new BenchmarkManger(mActivity);

		initTitlebar("离线测验", true);
		lvList = (ListView) findViewById(R.id.lv_list);

		// 添加数据
		LinearLayout llAddData = (LinearLayout) findViewById(R.id.ll_add_data);
		llAddData.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_add_data:
			// 添加数据
			Intent intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
			intent.putExtra("isEdit", 1);
			startActivityForResult(intent, 10);
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter
	{

		List<DBBenchmark> dbBenchmarkList;

		public MyAdapter(List<DBBenchmark> dbBenchmarkList)
		{
			this.dbBenchmarkList = dbBenchmarkList;
		}

		@Override
		public int getCount()
		{
			return dbBenchmarkList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A new row is inflated on every call and convertView is not reused, so each row's
			// listeners always capture the record at its own position.
			View view = View.inflate(mActivity, R.layout.item_offline_water_benchmark, null);
			((SwipeMenuRightLayout) view).setSwipeEnable(true);

			LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
			TextView tvObtm = (TextView) view.findViewById(R.id.tv_obtm);
			TextView tvStcd = (TextView) view.findViewById(R.id.tv_stcd);
			TextView tvStnm = (TextView) view.findViewById(R.id.tv_stnm);

			final DBBenchmark dbBenchmark = dbBenchmarkList.get(position);

			String obtm = dbBenchmark.getOBTM();
			String stcd = dbBenchmark.getSTCD();
			String obitmnm = dbBenchmark.getOBITMNM();
			tvObtm.setText(obtm);
			tvStcd.setText(stcd);
			tvStnm.setText(obitmnm);

			final Button btnDelete = YCViewHolder.get(view, R.id.btnDelete);
			btnDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deleteDialog(dbBenchmark);
				}

			});

			// 修改数据
			llRoot.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Parses the record's stored DATASTR JSON into a BmobrcModel and attaches it
					// to the record before the record is passed as an extra, so the edit screen
					// gets the parsed form.
					String datastr = dbBenchmark.getDATASTR();
					BmobrcModel model = JSONObject.parseObject(datastr, BmobrcModel.class);
					dbBenchmark.setBmobrcModel(model);
					Intent intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
					// 添加是0，修改是1
					intent.putExtra("isEdit", 1);
					intent.putExtra("dbBenchmark", dbBenchmark);
					startActivityForResult(intent, 10);
				}
			});

			return view;
		}
	}

	/**
	 * 删除对话框
	 * 
	 * @param dbBenchmark 需要删除的测验记录
	 */
	private void deleteDialog(final DBBenchmark dbBenchmark)
	{
		final YCDialog ycDialog = new YCDialog(mActivity);
		ycDialog.setTitle("提示");
		ycDialog.setMessage("确定要将此测验本地记录删除吗？");
		ycDialog.setRightButtonText("确定");
		ycDialog.setRightButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The record is deleted first, then the list is re-queried so the removed row
				// disappears, and only then is the dialog dismissed.
				manger.delete(dbBenchmark);
				// 重新查询数据
				initData();
				ycDialog.dismiss();
			}
		});
		ycDialog.setLeftButtonText("取消");
		ycDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Ignores requestCode and resultCode, so every return from the add or edit screen re-reads
		// the stored list.
		super.onActivityResult(requestCode, resultCode, data);
		initData();
	}
}
