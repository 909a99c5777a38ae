/*
 * Fills a Form widget with a generated table of 30 rows and 10 columns and answers its callbacks
 * with toasts. initUI finds the form and registers this activity as its callback before initData
 * passes the rows in. The first row holds the column titles.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.widget.Toast;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.Form.Form;

import java.util.ArrayList;

public class TestFormActivity extends BaseActivity implements Form.FormCallback {

	Form form;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_form);
		initUI();
		initData();
	}

	private void initUI() {
		form = (Form) findViewById(R.id.Form_TestFormActivity_testForm);
		form.setFormCallback(this);
	}

	private void initData() {
		int columnNum = 10;
		int rowNum = 30;
		ArrayList<ArrayList<String>> dataAll = new ArrayList<ArrayList<String>>();
		// header
		ArrayList<String> dataZeroRow = new ArrayList<String>();
		for (int i = 0; i < columnNum; i++) {
			if (i == 0) {
				dataZeroRow.add("站名");
			} else {
				dataZeroRow.add("数值" + i);
			}
		}
		dataAll.add(dataZeroRow);
		// data
		for (int i = 1; i < rowNum; i++) {
			ArrayList<String> dataOtherRow = new ArrayList<String>();
			for (int j = 0; j < columnNum; j++) {
				if (j == 0) {
					dataOtherRow.add("名字" + i);
				} else {
					// String concatenation, not addition: row 3, column 5 gives "35", and row 12,
					// column 4 gives "124".
					dataOtherRow.add(i + "" + j);
				}
			}
			dataAll.add(dataOtherRow);
		}
		form.setData(dataAll);
	}

	@Override
	public void onFormColumnTitleClick(Form form, int column) {
		Toast.makeText(TestFormActivity.this, "第" + column + "列",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFormRowClick(Form form, int row) {
		Toast.makeText(TestFormActivity.this, "第" + row + "行",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFormPullToRefresh(Form form) {
		Toast.makeText(TestFormActivity.this, "下拉刷新", Toast.LENGTH_SHORT)
				.show();
	}
}
