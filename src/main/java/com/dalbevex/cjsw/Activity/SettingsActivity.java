/*
 * Shows the settings screen with five working controls: a logout button with a confirm dialog, an
 * auto-refresh switch, the signed-in user name, the installed version name, and a row that asks
 * the update manager for a newer build. onCreate creates the storage helper before initUI runs,
 * because initUI reads the saved switch state. initUI also routes every click to onClick, which
 * picks the action by comparing the clicked view against the fields. The update and message
 * prompts are YCDialog instances built on mActivity.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	Button btnLogout, btnAutoRefresh;
	TextView tvAccount;
	LinearLayout llUpdateData, llUserGuide, llCheckUpdateApp;
	TextView tvVersion;

	StationManager stationManager;

	SimpleStorageUtil sp;
	/**
	 * Nullable: it stays null until a value has been saved, and both the switch drawing and the
	 * toggle treat null as off.
	 */
	Boolean isAutoRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		stationManager = new StationManager();
		sp = new SimpleStorageUtil();
		initTitlebar("设置", true);
		initUI();
		initData();
	}

	private void initUI() {

		llUpdateData = (LinearLayout) findViewById(R.id.LinearLayout_SettingsActivity_updateData);
		llUpdateData.setOnClickListener(this);
		llUserGuide = (LinearLayout) findViewById(R.id.LinearLayout_SettingsActivity_userGuide);
		llUserGuide.setOnClickListener(this);
		// The user guide row is hidden for the FC and NI editions and stays visible for any other
		// edition.
		if (AuthorityManager.editionFlag == AuthorityManager.Edition.FC) {
			llUserGuide.setVisibility(View.GONE);
		} else if (AuthorityManager.editionFlag == AuthorityManager.Edition.NI) {
			llUserGuide.setVisibility(View.GONE);
		}
		llCheckUpdateApp = (LinearLayout) findViewById(R.id.ll_check_update_app);
		llCheckUpdateApp.setOnClickListener(this);

		btnLogout = (Button) findViewById(R.id.Button_SettingsActivity_logout);
		btnLogout.setOnClickListener(this);

		btnAutoRefresh = (Button) findViewById(R.id.Button_SettingsActivity_autoRefresh);
		btnAutoRefresh.setOnClickListener(this);
		// The stored value is cast to Boolean, and a key never saved leaves it null, so the switch
		// starts in the off state.
		isAutoRefresh = (Boolean) sp.load("isAutoRefresh");
		btnAutoRefresh.setBackgroundResource(isAutoRefresh != null && isAutoRefresh ? R.drawable.switch_on : R.drawable.switch_off);

		tvAccount = (TextView) findViewById(R.id.TextView_SettingsActivity_account);
		String phone = HydrologyApplication.userModel.getPhoneNumber();
		// Numbers of at least 11 characters get characters 4 to 7 masked; for example 13812345678
		// keeps substring(0,3) "138" and substring(7) "5678", giving "当前登录账户：138****5678".
		if (!YCTool.isStringNull(phone) && phone.length() >= 11) {
			phone = "当前登录账户：" + phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
		}
		String username = HydrologyApplication.userModel.getUserName();
		// The account row shows the user name, or " - " when the name is null or empty.
		tvAccount.setText(TextUtils.isEmpty(username) ? " - " : username);

		tvVersion = (TextView) findViewById(R.id.TextView_SettingsActivity_version);
		PackageManager packageManager = getPackageManager();
		String versionCode = "";
		// Looks up this app's own package, and any exception replaces the version name with a
		// placeholder text.
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = "正在获取";
		}

		String appName = getResources().getString(R.string.app_name);
		tvVersion.setText("当前版本:" + appName + " " + versionCode + " ");
	}

	private void initData() {
		fillUI();
	}

	private void fillUI() {
	}

	@Override
	public void onClick(View v) {
		// Matching is by object identity against the view fields assigned in initUI.
		if (v == btnLogout) {
			showLogoutDialog();
		} else if (v == llUpdateData) {
		} else if (v == llUserGuide) {
			makeToast("跳转到帮助中心");
		} else if (v == btnAutoRefresh) {
			// A null value counts as off, so the first tap from a never-saved state turns the
			// switch on; the new value is saved before the background is redrawn.
			if (isAutoRefresh != null && isAutoRefresh) {
				isAutoRefresh = false;
			} else {
				isAutoRefresh = true;
			}
			sp.save("isAutoRefresh", isAutoRefresh);
			btnAutoRefresh.setBackgroundResource(isAutoRefresh != null && isAutoRefresh ? R.drawable.switch_on : R.drawable.switch_off);
		} else if (v == llCheckUpdateApp) {
			// 带有更新版本对话框样式的更新逻辑
			PgyUpdateManager.register(this, "com.dalbevex.cjsw", new UpdateManagerListener() {

				// Expects JSON whose "data" object carries "downloadURL" and "releaseNote"; a
				// parse error or a missing object is caught and only logged, so no dialog appears.
				@Override
				public void onUpdateAvailable(String s) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(s).getJSONObject("data");
						String mDownLoad = jsonObject.getString("downloadURL");
						String info = jsonObject.getString("releaseNote");
						updataAppDialog(this, info, mDownLoad);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNoUpdateAvailable() {
					// When no newer build exists, a single-button dialog says the app is already
					// up to date.
					dialogMessage("当前已是最新版本");
				}
			});
		}
	}

	/**
	 * Shows a message with only a right-hand button, which just dismisses the dialog.
	 */
	public void dialogMessage(String message){
		final YCDialog dialog = new YCDialog(mActivity);
		dialog.setMessage(message);
		dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightButtonText("确定");
		dialog.show();
	}

	/**
	 * The right button starts downloading downloadURL through the update manager's static helper,
	 * then closes the prompt; the left button carries the cancel label.
	 */
	private void updataAppDialog(final UpdateManagerListener updateManagerListener, String message, final String downloadURL){
		final YCDialog dialog = new YCDialog(mActivity);
		dialog.setTitle("更新提醒");
		dialog.setMessage(message);
		dialog.setRightButtonText("下载");
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManagerListener.startDownloadTask(mActivity, downloadURL);
				dialog.dismiss();
			}
		});

		dialog.setLeftButtonText("取消");
		dialog.show();
	}

	/**
	 * On confirm, the dialog is dismissed and the logout request starts; LoginActivity then opens
	 * and this screen finishes, without waiting for the request result.
	 */
	private void showLogoutDialog() {
		final YCDialog dialog = new YCDialog(this);
		dialog.setTitleAndMessage(null, "确定要注销重新登录吗？");
		dialog.setRightButtonText("确定注销");
		dialog.setRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doLogout();
				Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Runs the logout through UserManager. On success it shows a toast and finishes the activity,
	 * and onFailure does nothing.
	 */
	private void doLogout() {
		UserManager userManager = new UserManager();
		userManager.logout(new ViewCallBack() {
			@Override
			public void onSuccess() {
				makeToast("注销成功");
				finish();
			}

			@Override
			public void onFailure(String errorMessage) {
			}
		});
	}

	/**
	 * Shows a titled success notice with a single left-hand OK button.
	 */
	private void showSuccDialog() {
		final YCDialog dialog = new YCDialog(this);
		dialog.setTitleAndMessage("加载成功", "数据更新完成");
		dialog.setSingleButton(YCDialog.SINGLE_BUTTON_LEFT);
		dialog.setLeftButtonText("确定");
		dialog.show();
	}

}
