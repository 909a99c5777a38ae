/*
 * Shows a menu list of forecast entries, and tapping a row opens GraphicActivity with a matching
 * mode. The integer "TYPE" extra selects the title, the icons and the labels. initType must run
 * before initUI, because it replaces the default arrays that initUI copies into SimpleAdapter
 * rows. onItemClick then maps the same TYPE and the row position to a GraphicActivity mode.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimpleListViewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 正常菜单
	public static final int MENU_CJH_FORECAST = 5;
	public static final int MENU_MODE_FORECAST = 6;

	// 传入的TYPE
	int TYPE = MENU_CJH_FORECAST;

	// 图标
	int[] iconID = new int[] { R.drawable.icon_precipitation_00, R.drawable.icon_precipitation_01 };
	/**
	 * Parallel to iconID: entry i labels icon i, so both arrays need matching lengths, and
	 * initType replaces both for the two known types.
	 */
	String[] iconLabel = { "面雨量信息", "降雨分布图" };

	ArrayList<Map<String, Object>> listData;
	ListView lvList;
	SimpleAdapter adapter;

	DisplayUtil du;

	/**
	 * Stays empty when TYPE matches neither menu constant, which gives a blank title and the two
	 * default rows.
	 */
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// 接收调用传递的数据TYPE
		TYPE = getIntent().getIntExtra("TYPE", MENU_CJH_FORECAST);
		// Must run before initTitlebar and initUI, which read the title and the arrays it sets.
		initType();

		du = new DisplayUtil(this);
		initTitlebar(title, true);
		initUI();
		initData();
	}

	/**
	 * Only the two known constants swap the arrays; any other TYPE keeps the default icons and
	 * labels.
	 */
	private void initType() {
		if (TYPE == MENU_CJH_FORECAST) {
			title = "长江委预报";
			int[] iconIDCJH = { R.drawable.icon_file, R.drawable.icon_file };
			String[] iconLabelCJH = { "降雨预报图", "预报数值图" };
			iconID = iconIDCJH;
			iconLabel = iconLabelCJH;
		} else if (TYPE == MENU_MODE_FORECAST) {
			title = "模式预报";
			int[] iconIDCJH = { R.drawable.icon_file, R.drawable.icon_file, R.drawable.icon_file, R.drawable.icon_file };
			String[] iconLabelCJH = { "欧洲中心资料", "日本数值资料", "WRF数值资料", "中国气象(T639)资料" };
			iconID = iconIDCJH;
			iconLabel = iconLabelCJH;
		}
	}

	private void initUI() {
		listData = new ArrayList<Map<String, Object>>();
		// Builds one row map per icon, so iconLabel needs at least iconID.length entries. The keys
		// "img" and "label" must match the from-array below, which binds them in order to the icon
		// and label views.
		for (int i = 0; i < iconID.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", iconID[i]);
			map.put("label", iconLabel[i]);
			listData.add(map);
		}
		lvList = (ListView) findViewById(R.id.ListView_ListActivity_list);
		adapter = new SimpleAdapter(this, listData, R.layout.item_list_activity, new String[] { "img", "label" }, new int[] {
				R.id.ImageView_ListActivityItem_icon, R.id.TextView_ListActivityItem_label });
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(this);
	}

	private void initData() {
		fillUI();
	}

	private void fillUI() {
	}

	@Override
	public void onClick(View v) {
	}

	// listView点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the label order set in initType; for example, row 1 in the model
		// forecast menu is the Japan entry and opens MODE_MODE_FORECAST_JP. Rows or types not
		// listed here do nothing.
		if (TYPE == MENU_CJH_FORECAST) {
			if (position == 0) {
				Intent intent = new Intent(SimpleListViewActivity.this, GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_CJH_FORECAST_AREA);
				startActivity(intent);
			} else if (position == 1) {
				Intent intent = new Intent(SimpleListViewActivity.this, GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_CJH_FORECAST_DIGIT);
				startActivity(intent);
			}
		} else if (TYPE == MENU_MODE_FORECAST) {
			if (position == 0) {
				Intent intent = new Intent(SimpleListViewActivity.this, GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_MODE_FORECAST_EC);
				startActivity(intent);
			} else if (position == 1) {
				Intent intent = new Intent(SimpleListViewActivity.this, GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_MODE_FORECAST_JP);
				startActivity(intent);
			} else if (position == 2) {
				Intent intent = new Intent(SimpleListViewActivity.this, GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_MODE_FORECAST_WRF);
				startActivity(intent);
			} else if (position == 3) {
				Intent intent = new Intent(SimpleListViewActivity.this, GraphicActivity.class);
				intent.putExtra("mode", GraphicActivity.MODE_MODE_FORECAST_T639);
				startActivity(intent);
			}
		}
	}
}
