/*
 * Acts as the main screen for signed-in users: a tab bar drives a view pager of fragments, and the
 * tab positions map one-to-one to page positions. Each resume checks the login state; a signed-out
 * user is sent to the login screen, and the UI is rebuilt only on the first resume or after a user
 * change. The screen can download an update package, verify its package name and signature against
 * the installed app, and then hand it to the system installer. A back press goes first to the
 * visible fragment, and the activity closes only on a second unhandled press within two seconds.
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

import com.dalbevex.cjsw.Adapter.FragmentAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Manager.VersionManager;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pgyersdk.update.PgyUpdateManager;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.io.File;
import java.util.Arrays;

public class MainActivity_FC extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback
{
	public YCTabBar tabBar;
	FragmentAdapter fragmentAdapter;
	
	LinearLayout llDownloading;
	TextView tvDownloading;

	/**
	 * Together with HydrologyApplication.isChangeUser, this decides whether onResume rebuilds the
	 * tabs and pager.
	 */
	boolean isFirstIn = true;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long clickTime = 0;
	
	UserManager userManager;
	VersionManager versionManager;	
	
	YCViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		versionManager = new VersionManager();
		userManager = new UserManager();
		
		PgyUpdateManager.register(this, null);
	};
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		String thirdID = getIntent().getStringExtra("thirdID");
		if(!YCTool.isStringNull(thirdID))
			YCDebug.println("<<<<< thirdID is:" + thirdID + " >>>>>");
		else
			YCDebug.println("<<<<< no thirdID >>>>>");
		
		if(UserManager.isLogin())
		{
			// Both flags are cleared after rebuilding, so later resumes only request the profile
			// again.
			if(isFirstIn || HydrologyApplication.isChangeUser)
			{
				initUI();
				isFirstIn = false;
				HydrologyApplication.isChangeUser = false;
			}

			requstUserProfileForAuthority();
		}
		else
		{
			Intent intent = new Intent(this, LoginActivity.class);			
			startActivity(intent);
			finish();
		}
	};
	
	private void initUI() 
	{	
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager = null;
		viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
		viewPager.setAdapter(fragmentAdapter);
		// Keeping every page offscreen keeps all fragments alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
		viewPager.setCurrentItem(0, false);		
		
		tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MainActivity_tabbar);				
		tabBar.removeAllTabItems();
		tabBar.addTabItem("我的关注", R.drawable.tab_index_n, R.drawable.tab_index_s);
		tabBar.addTabItem("热点水情", R.drawable.tab_hotspot_n, R.drawable.tab_hotspot_s);
		tabBar.addTabItem("消息中心", R.drawable.tab_message_n, R.drawable.tab_message_s);			
		// The fourth tab depends on the edition; tab order must match the adapter's page order
		// because selectedYCTabBarIndex passes the index straight to the pager.
		if (AuthorityManager.editionFlag == AuthorityManager.Edition.NI) 
		{
			tabBar.addTabItem("长江水文网", R.drawable.tab_hydrology_n, R.drawable.tab_hydrology_s);			
		}
		else
		{
			tabBar.addTabItem("汛情摘要", R.drawable.tab_flood_n, R.drawable.tab_flood_s);	
		}
		tabBar.addTabItem("主菜单", R.drawable.tab_menu_n, R.drawable.tab_menu_s);
		tabBar.setYCTabBarCallback(this);
		
		/**初始化正在下载*/
		llDownloading = (LinearLayout) findViewById(R.id.LinearLayout_MainActivity_downloading);
		tvDownloading = (TextView) findViewById(R.id.TextView_MainActivity_downloading);
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void selectedYCTabBarIndex(int index) 
	{
		viewPager.setCurrentItem(index, false);		
	}
	
	/**
	 * 检查更新
	 */
	private void checkUpdate()
	{
		int versionCode = 0;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
		versionManager.checkUpdate(versionCode, new ViewCallBack(){
			@Override
			public void onSuccess() 
			{
				showUpdateDialog();
			}
			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}
	
	/**
	 * 弹出更新提示对话框
	 */
	private void showUpdateDialog()
	{
    	final YCDialog dialog=new YCDialog(this);
    	dialog.setTitleAndMessage(null, "发现新版本，现在进行版本更新吗？");
    	
    	dialog.setRightButtonText("现在更新");
    	dialog.setRightButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				dowloadAPK();
			}
		});
    	
    	dialog.setLeftButtonText("下次再说");
    	dialog.setLeftButtonClickListener(new View.OnClickListener() {
			
			// Declining the update closes this activity.
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				finish();
			}
		});
    	
    	dialog.show();
	}
	
	/**
	 * 下载更新APK文件
	 */
	private void dowloadAPK()
	{
		final String APK_PATH = PathUtil.getFolderPathOfAPP() + "swj.apk";				
		final File apkFile = new File(APK_PATH);
		// Any earlier package at this path is removed before the download starts.
		if(apkFile.exists())
			apkFile.delete();
		
		HttpUtils http = new HttpUtils();
		http.download("http://hydrology.example:8016/app/update.nut", 
				APK_PATH,
				true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true, // 从请求返回的响应中获取文件名
				new RequestCallBack<File>() 
				{
					
					@Override
					public void onStart() 
					{
						makeToast("正在连接...");
						llDownloading.setVisibility(View.VISIBLE);
						tvDownloading.setText("正在连接...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) 
					{
						makeToast("下载中...");
						llDownloading.setVisibility(View.VISIBLE);
						
						// The size may be unknown, so a percentage is shown only when total is
						// positive; e.g. 512 of 2048 bytes gives "25%".
						if(total>0)
						{
							String percent = String.format("%d", 100 * current / total);
							tvDownloading.setText("正在下载更新文件\n" + percent + "%");
						}
						else
							tvDownloading.setText("正在下载更新文件");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) 
					{
						llDownloading.setVisibility(View.GONE);
						// A file that fails the package and signature check is deleted and never
						// handed to the installer.
						if(!isSignedAsInstalledApp(apkFile))
						{
							apkFile.delete();
							makeToast("更新文件校验失败");
							return;
						}
						makeToast("下载成功");
						openFile(apkFile);
					}

					@Override
					public void onFailure(HttpException e, String s) 
					{
						llDownloading.setVisibility(View.GONE);
						makeToast(s);
					}
		});		
	}
	
	/**
	 * 校验安装包与当前应用的包名及签名是否一致
	 * @param file
	 */
	private boolean isSignedAsInstalledApp(File file)
	{
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archiveInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Missing archive info, missing or empty signatures, or a different package name all
			// count as a failed check.
			if(archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName))
				return false;
			PackageInfo installedInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, in order, so
			// both length and order must match.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch(PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 安装软件
	 * @param file
	 */
	private void openFile(File file)
	{		
		Intent intent = new Intent();
		// The activity-context start uses a new task flag so the installer opens in a task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
		startActivity(intent);
	}		
	
	@Override  
	public void onBackPressed() 
	{
		// The visible fragment gets the first chance at the back press; a true result means it
		// handled the press.
		BaseFragment curFragment = (BaseFragment) fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
		boolean back = curFragment.onBackPressed();
		
		if(!back)
		{
			exit();
		}
	}
	
	private void exit()
	{
		// The activity closes only if two unhandled presses come within 2000 ms, e.g. presses at t
		// and t+1500 close it, while a press at t+2500 shows the hint again.
		if ((System.currentTimeMillis() - clickTime) > 2000)
		{   
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();  
			clickTime = System.currentTimeMillis();  
		}
		else
		{   
			this.finish();  
		}   
	}
	
	/**
	 * 设置底部消息
	 * @param number
	 */
	public void setMessageNumber(int number)
	{
		// Index 2 is the third tab added in initUI, the message center tab.
		YCTabBar.YCTabBarItem messageItem = (YCTabBar.YCTabBarItem) tabBar.listItem.get(2);
		messageItem.setNumber(number);
		tabBar.invalidate();
	}	
	
	/**
	 * 底部菜单选择
	 * @param index
	 */
	public void setTabSelected(int index)
	{
		tabBar.setSelectedItem(index);
		// Updates the tab highlight and the pager together, unlike selectedYCTabBarIndex, which
		// only moves the pager.
		viewPager.setCurrentItem(index);
	}	
	
	private void requstUserProfileForAuthority()
	{
		userManager.requestUserProfile(new ViewCallBack()
		{
			
			@Override
			public void onSuccess()
			{
				
			}
			
			@Override
			public void onFailure(String errorMsg)
			{
				
			}
		});
	}
}
