/*
 * Edits the list of comparison stations, which arrives as two parallel string lists: names under
 * "STNM" and codes under "STCD". Each station is kept as a map with its name under "text1" and its
 * code under "text2", and a SimpleAdapter that is rebuilt after every change shows them. Stations
 * are added by picking one in AllStationActivity, at most four and no repeated code, and removed
 * by a long press and a confirm. Leaving by back or title-bar back always returns RESULT_OK with
 * the current names and codes as "resultSTNM" and "resultSTCD", in list order.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareEditorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	LinearLayout llAddStation;
	ListView lvList;
	List<Map<String, String>> listData;
	SimpleAdapter adapter;
	ArrayList<String> listDataSTCD;
	ArrayList<String> listDataSTNM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_editor);
		Intent intent = getIntent();
		listDataSTNM = intent.getStringArrayListExtra("STNM");
		listDataSTCD = intent.getStringArrayListExtra("STCD");
		initTitlebar("编辑对比站点", true);
		btnTitlebarBack.setOnClickListener(this);
		initUI();
		initData();
	}

	private void initUI() {
		lvList = (ListView) findViewById(R.id.ListView_CompareEditorActivity_stationList);
		lvList.setOnItemLongClickListener(this);
		llAddStation = (LinearLayout) findViewById(R.id.LinearLayout_CompareEditorActivity_addStation);
		llAddStation.setOnClickListener(this);
	}

	private void initData() {
		listData = new ArrayList<Map<String, String>>();
		// If either list is missing, the list starts empty and no adapter is set until a station
		// is added.
		if (listDataSTNM == null || listDataSTCD == null) {
			return;
		}
		// Loops over the code list's size and reads the name at the same index, so both lists must
		// be aligned.
		for (int i = 0; i < listDataSTCD.size(); i++) {
			String station = listDataSTNM.get(i);
			String code = listDataSTCD.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("text1", station);
			map.put("text2", code);
			listData.add(map);
		}
		fillUI();
	}

	private void fillUI() {
		adapter = new SimpleAdapter(this, listData, R.layout.item_allstation_activity, new String[] { "text1", "text2" }, new int[] { R.id.text1, R.id.text2 });
		lvList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == llAddStation) {
			// Checked before the picker opens, so a fifth station cannot be requested.
			if (listData.size() == 4) {
				makeToast("对比站点个数最多只能4个");
				return;
			}
			Intent intent = new Intent(this, AllStationActivity.class);
			intent.putExtra("mode", AllStationActivity.MODE_SELECTOR);
			startActivityForResult(intent, 99);
		} else if (v == btnTitlebarBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		ArrayList<String> resultSTCD = new ArrayList<String>();
		ArrayList<String> resultSTNM = new ArrayList<String>();
		// An empty list still returns RESULT_OK with two empty lists.
		if (listData != null && listData.size() > 0) {
			for (Map<String, String> map : listData) {
				String station = map.get("text1");
				String code = map.get("text2");
				resultSTNM.add(station);
				resultSTCD.add(code);
			}
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("resultSTNM", resultSTNM);
		resultIntent.putExtra("resultSTCD", resultSTCD);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker is started for a result, so any RESULT_OK here carries a picked
		// station's "STNM" and "STCD".
		if (resultCode == RESULT_OK) {
			String incomeSTNM = data.getStringExtra("STNM");
			String incomeSTCD = data.getStringExtra("STCD");
			// 避免添加重复站点
			for (Map<String, String> map : listData) {
				String stcdTmp = map.get("text2");
				if (stcdTmp.equals(incomeSTCD)) {
					makeToast("对比列表中已经有该站点");
					return;
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("text1", incomeSTNM);
			map.put("text2", incomeSTCD);
			listData.add(map);
			fillUI();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		String station = listData.get(position).get("text1");
		showDeleteDialog(position, station);
		// Returning true consumes the long press so it is not also handled as a normal click.
		return true;
	}

	private void showDeleteDialog(final int index, String text) {
		final YCDialog dialog = new YCDialog(this);
		dialog.setTitleAndMessage(null, "删除“" + text + "”？");
		dialog.setRightButtonText("删除");
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removes the entry at the position captured when the dialog was opened; the
				// refresh then rebuilds the adapter.
				listData.remove(index);
				fillUI();
			}
		});
		dialog.show();
	}
}
