/*
 * Shows a drag-enabled list of ten generated text rows. initUI finds the DragSortListView, and
 * initData builds listData as ten maps whose "text" entries run from "text0" to "text9". fillUI
 * then binds them through a SimpleAdapter that copies each map's "text" value into the row's label
 * view.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.DragSortListView.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestDSLVActivity extends BaseActivity implements View.OnClickListener {

	DragSortListView listView;

	SimpleAdapter adapter;
	List<Map<String, String>> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_dslv);
		initTitlebar("", true);
		initUI();
		initData();
	}

	private void initUI() {
		listView = (DragSortListView) findViewById(R.id.DragSortListView_TestDSLVActivity_listView);
		listView.setDragEnabled(true);
	}

	private void initData() {
		listData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 10; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", "text" + i);
			listData.add(map);
		}
		fillUI();
	}

	private void fillUI() {
		// The key array and the view id array are matched by position, so a key added here needs
		// an id at the same index.
		adapter = new SimpleAdapter(this, listData, R.layout.item_test_dslv,
				new String[] { "text" },
				new int[] { R.id.TextView_TestDSLV_label });
		listView.setAdapter(adapter);
		listView.setDragEnabled(true);
	}

	@Override
	public void onClick(View v) {
	}
}
