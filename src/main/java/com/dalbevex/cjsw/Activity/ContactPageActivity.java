/*
 * Shows one address-book contact's details, found by the "userid" string extra, and lets the user
 * open the dialer for the mobile or office number. onCreate creates the manager and reads the id,
 * then initUI binds the views and initData looks up the OrgUser. fillUI runs only when a record is
 * found. If the id is blank or the lookup returns null, a toast is shown and the views keep
 * whatever the layout gave them. The dial buttons read the number back from the text views, not
 * from the record.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.AddressBook.AddressBookManager;
import com.dalbevex.cjsw.Manager.AddressBook.OrgUser;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;

public class ContactPageActivity extends BaseActivity implements View.OnClickListener {

	Button btnBack;
	Button btnDialTel;
	Button btnDialCell;
	TextView tvName;
	TextView tvTitle;
	TextView tvDepartmentName;
	TextView tvDepartment;
	TextView tvCell;
	TextView tvTel;
	TextView tvEmail;

	String userid;
	AddressBookManager manager;
	OrgUser orgUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_page);

		// The manager must exist before initData, which uses it for the contact lookup and,
		// through fillUI, for the unit name.
		manager = new AddressBookManager(this);

		Intent intent = this.getIntent();
		userid = intent.getStringExtra("userid");

		// initUI must run before initData, because fillUI writes into the views that initUI binds.
		initUI();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		btnBack = (Button) this
				.findViewById(R.id.Button_ContactPageActivity_back);
		btnBack.setOnClickListener(this);

		btnDialTel = (Button) this
				.findViewById(R.id.Button_ContactPageActivity_dial_tel);
		btnDialTel.setOnClickListener(this);

		btnDialCell = (Button) this
				.findViewById(R.id.Button_ContactPageActivity_dial_cell);
		btnDialCell.setOnClickListener(this);

		tvName = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_name);
		tvTitle = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_title);
		tvDepartmentName = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_departmentName);
		tvDepartment = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_department);
		tvCell = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_cell);
		tvTel = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_tel);
		tvEmail = (TextView) this
				.findViewById(R.id.TextView_ContactPageActivity_email);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (YCTool.isStringNull(userid)) {
			makeToast("用户ID不正确，请重试");
		} else {
			// A null result is treated as a failed lookup: a toast is shown and nothing is filled.
			orgUser = manager.getOrgUser(userid);
			if (orgUser == null) {
				makeToast("获取联系人资料失败，请重试");
			} else {
				fillUI();
			}
		}
	}

	/**
	 * 将数据填充到UI
	 */
	private void fillUI() {
		// 姓名
		String name = orgUser.getUser_name();
		if (YCTool.isStringNull(name)) {
			name = "";
		}
		tvName.setText(name);

		// 职务
		String title = orgUser.getTitle();
		if (YCTool.isStringNull(title)) {
			title = "";
		}
		tvTitle.setText(title);

		// 所属单位
		String corpName = manager.getCorpName(orgUser.getCorp_id());
		// The unit name is not stored on the record. It comes from a second lookup by the
		// contact's corp id, and a missing name shows as an empty string like the other fields.
		if (YCTool.isStringNull(corpName)) {
			corpName = "";
		}
		tvDepartmentName.setText(corpName);

		// 部门
		String department = orgUser.orgName;
		if (YCTool.isStringNull(department)) {
			department = "";
		}
		tvDepartment.setText(department);

		// 手机号码
		String cell = orgUser.getMobile_phone();
		if (YCTool.isStringNull(cell)) {
			cell = "";
		}

		tvCell.setText(cell);
		// A "*" is handled like an empty number. The text still shows "*", but the dial button is
		// hidden. Nothing here makes the button visible again, so it starts as the layout defines.
		if (TextUtils.isEmpty(cell) || cell.equals("*")) {
			btnDialCell.setVisibility(View.GONE);
		}

		// 座机
		String tel = orgUser.getOffice_phone();
		if (YCTool.isStringNull(tel)) {
			tel = "";
		}
		tvTel.setText(tel);
		// Same rule as the mobile number: an empty value or "*" hides the office dial button.
		if (TextUtils.isEmpty(tel) || tel.equals("*")) {
			btnDialTel.setVisibility(View.GONE);
		}

		// 邮箱
		String email = orgUser.getEmail();
		if (YCTool.isStringNull(email)) {
			email = "";
		}
		tvEmail.setText(email);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnDialCell) {
			// The number is whatever fillUI wrote into the text view. ACTION_DIAL with a "tel:"
			// URI opens the dialer with the number filled in but does not place the call.
			String phoneNum = tvCell.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneNum);
			intent.setData(data);
			startActivity(intent);
		} else if (v == btnDialTel) {
			String phoneNum = tvTel.getText().toString();
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneNum);
			intent.setData(data);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED to a caller that started this page for a result, before the
		// normal back handling finishes the activity.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
