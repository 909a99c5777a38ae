/*
 * Main screen shown after login, with four tabs. Each onResume checks the login state and sends
 * the user to LoginActivity if needed; the pager and tab bar are built on the first resume or
 * after an account change. Tab picks move the pager. Back presses go to the current fragment
 * first, then to a two-press exit. The update path runs checkUpdate, showUpdateDialog, dowloadAPK,
 * matchesInstalledPackage and openFile, using the VersionManager created in onCreate; its progress
 * views come from initUI, so that method must have run first.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.Adapter.FragmentAdapter3;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Manager.VersionManager;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.io.File;
import java.util.Arrays;

public class MainActivity_WR extends BaseFragmentActivity implements View.OnClickListener,YCTabBar.YCTabBarCallback{
	YCViewPager viewPager;
	FragmentAdapter3 fragmentAdapter;
	TextView tvDownloading;
	public YCTabBar tabBar;
	LinearLayout llDownloading;
	VersionManager versionManager;
	
	/**
	 * Makes the first onResume build the UI; later resumes rebuild only when
	 * HydrologyApplication.isChangeUser is set.
	 */
	boolean isFirstIn = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        //初始化管理类
        versionManager = new VersionManager();
    }

	@Override
	protected void onResume() {
		super.onResume();

		// When not logged in, the login screen is started and this activity is finished, so Back
		// does not return to it.
		if(UserManager.isLogin()){
			//********判断账号是否修改，如果修改就重新初始化界面********//
			if (isFirstIn || HydrologyApplication.isChangeUser) {
				// A rebuild replaces the adapter and the tab items; clearing isChangeUser
				// afterwards keeps the next resume from rebuilding again.
				initUI();
				isFirstIn = false;
				HydrologyApplication.isChangeUser = false;
			}
		}
		else{
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}
	
	private void initUI() {
		
		//初始化adapter
		fragmentAdapter = new FragmentAdapter3(getSupportFragmentManager());
		//viewpager
		viewPager = null;
		viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
		viewPager.setAdapter(fragmentAdapter);
		// With the limit equal to the page count, every tab's fragment stays alive across tab
		// switches.
		viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
		viewPager.setCurrentItem(0, false);
		
		tabBar = (YCTabBar)findViewById(R.id.YCTabBar_MainActivity_tabbar);
		// Clearing first stops tabs from piling up on a rebuild. Tab i maps straight to pager page
		// i, so this order has to follow the adapter's page order.
		tabBar.removeAllTabItems();
		tabBar.addTabItem("我的关注",R.drawable.tab_index_n, R.drawable.tab_index_s);
		tabBar.addTabItem("热点水情", R.drawable.tab_hotspot_n, R.drawable.tab_hotspot_s);
		tabBar.addTabItem("汛情摘要", R.drawable.tab_flood_n, R.drawable.tab_flood_s);
		tabBar.addTabItem("主菜单", R.drawable.tab_menu_n, R.drawable.tab_menu_s);
		tabBar.setYCTabBarCallback(this);
		
		llDownloading = (LinearLayout)findViewById(R.id.LinearLayout_MainActivity_downloading);
		tvDownloading = (TextView)findViewById(R.id.TextView_MainActivity_downloading);
	}
	
    @Override
    public void onClick(View v) {   }

    /**
     * 底部tabbar选中回调
     */
	@Override
	public void selectedYCTabBarIndex(int index) {
		viewPager.setCurrentItem(index, false);
	}
	
	
	/**
	 * 检查版本
	 */
	private void checkUpdate() {
		// If the package lookup fails, the check still runs with version 0.
		int version = 0;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pinfo = pManager.getPackageInfo(getPackageName(), 0);
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Only onSuccess opens the dialog; failures are ignored.
		versionManager.checkUpdate(version, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				showUpdateDialog();
			}
			@Override
			public void onFailure(final String errorMsg) {
			}
		});
	}
	
	
	private void showUpdateDialog() {
		final YCDialog dialog = new YCDialog(this);
		dialog.setTitleAndMessage(null, "发现新版本，现在进行版本更新吗？");
		dialog.setRightButtonText("现在更新");
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dowloadAPK();
			}
		});
		dialog.setLeftButtonText("下次再说");
		dialog.setLeftButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// "Later" closes this activity as well as the dialog.
				finish();
			}
		});
		dialog.show();
	}
	
	private void dowloadAPK() {
		String APK_PATH = PathUtil.getFolderPathOfAPP()+"swj.apk";
		final File apkFile = new File(APK_PATH);
		if (apkFile.exists()) {
			// Any earlier file at the fixed path is removed before the download writes there.
			apkFile.delete(); //先删除
		}
		
		HttpUtils http = new HttpUtils();
		http.download("http://downloads.example:8016/app/update.nut", APK_PATH, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						makeToast("正在连接...");
						llDownloading.setVisibility(View.VISIBLE);
						tvDownloading.setText("正在连接...");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						makeToast("下载中...");
						llDownloading.setVisibility(View.VISIBLE);
						if(total >0){
							// Integer percent, truncated: 300 of 900 bytes gives 30000 / 900 = 33,
							// shown as "33%". When total is 0 or less, the text has no percent and
							// no division happens.
							String percent = String.format("%d", current*100 / total); //百分比
							tvDownloading.setText("正在下载更新文件\n"+percent+"%");
						}
						else{
							tvDownloading.setText("正在下载更新文件");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						llDownloading.setVisibility(View.GONE);
						// The file is opened only if it passes the package check; otherwise it is
						// deleted and a failure toast is shown.
						if (!matchesInstalledPackage(apkFile)) {
							apkFile.delete();
							makeToast("安装包校验失败");
							return;
						}
						makeToast("下载成功");
						openFile(apkFile);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						llDownloading.setVisibility(View.GONE);
						makeToast(msg);
					}
				});
	}
	
	
	/**
	 * True only when the archive parses, has signatures, carries this app's package name, and
	 * matches the installed signature array element by element; a failed lookup of the installed
	 * package returns false.
	 */
	private boolean matchesInstalledPackage(File file) {
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo archive = pManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void openFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK with ACTION_VIEW and the APK MIME type hands the file to whatever activity
		// handles package archives.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	@Override
    public void onBackPressed() {
		//当前展示的fragment响应返回键
		BaseFragment curFragment = (BaseFragment) fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        // A false return means the fragment did not handle Back, so the exit logic runs.
        if (!curFragment.onBackPressed()) {
        	exit();
        }
	}

	private long clickTime = 0;
	private void exit(){
        // Example: a press at time t shows the toast; a second press within 2000 ms finishes the
        // activity, and a later one shows the toast again.
        if((System.currentTimeMillis()-clickTime)>2000){  
            Toast.makeText(getApplicationContext(), "再按一次退出",Toast.LENGTH_SHORT).show();  
            clickTime = System.currentTimeMillis();  
        }else{  
            finish();  
        }  
	}
	
	public void setTabSelected(int index)
	{
		// Keeps the bar and the pager in step when code, not a tap, changes the tab.
		tabBar.setSelectedItem(index);
		viewPager.setCurrentItem(index);
	}
}
