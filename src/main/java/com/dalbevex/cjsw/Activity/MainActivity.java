/*
 * Hosts the app's main screen, a non-swipe-driven pager of fragments switched by a tab bar. The
 * "startmodule" intent extra chooses both the tab set and the fragment set. The two lists must
 * stay in the same order, because a tab index is used directly as a page index. onResume checks
 * login: without it the user is sent to LoginActivity and this screen closes. With it, the pager
 * and tabs are built on first entry or after a user change, and the user profile is requested on
 * every resume. Back presses go first to the current fragment, then to an exit rule that depends
 * on the start module.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.Fragment.FavoriteListFragment;
import com.dalbevex.cjsw.Fragment.FloodFragment;
import com.dalbevex.cjsw.Fragment.IndexHyFragment;
import com.dalbevex.cjsw.Fragment.MenuFragment_NI;
import com.dalbevex.cjsw.Fragment.MenuFragment_NI2;
import com.dalbevex.cjsw.Fragment.NewsIndexFragment;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.VersionUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.pgyersdk.update.PgyUpdateManager;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback {
    public YCTabBar tabBar;


    YCViewPager viewPager;
    FragmentAdapter fragmentAdapter;
    /**
     * Forces the first logged-in onResume to build the UI; it is cleared once initUI has run.
     */
    boolean isFirstIn=true;
    /**
     * Time of the last "press again" toast. Starting at 0 makes the first back press always show
     * the toast.
     */
    private long clickTime = 0;
    UserManager userManager;

    LinearLayout llDownloading;
    TextView tvDownloading;

    String from;
    //通过启动模式不同来显示不同的首页
    public String  startmodule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        HydrologyApplication.isNeedRefreshFavorList=new Integer(1);

        Intent intent = getIntent();
        startmodule = intent.getStringExtra("startmodule");

        from = intent.getStringExtra("from");
        if(!TextUtils.isEmpty(from) || "SplashActivity".equals(from)){
            isFirstIn=true;
        }

        userManager = new UserManager();


        PgyUpdateManager.register(this, "com.dalbevex.cjsw");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (UserManager.isLogin()) {
            // Later resumes skip the rebuild and only request the profile again. A user change
            // gets a new adapter and a new tab set for the new account.
            if (isFirstIn || HydrologyApplication.isChangeUser) { //第一次进来的时候显示下面就tab
                initUI();

                isFirstIn = false;
                HydrologyApplication.isChangeUser = false;
            }

            requstUserProfileForAuthority();
        }
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private void initUI() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager = null;

        viewPager = (YCViewPager)findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // destroy and recreate fragments.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);

        tabBar = (YCTabBar)findViewById(R.id.YCTabBar_MainActivity_tabbar);
        tabBar.removeAllTabItems();
        if ("app_index".equals(startmodule)) {
            tabBar.setVisibility(View.GONE);
            tabBar.addTabItem("水文监测", R.drawable.tab_shuiwenceyan_n, R.drawable.tab_shuiwenceyan_s);
        }
        else if ("app_sqzs".equals(startmodule)) {
            tabBar.addTabItem("汛情摘要", R.drawable.tab_flood_ni_n, R.drawable.tab_flood_ni_s);
            tabBar.addTabItem("我的关注", R.drawable.tab_index_ni_n, R.drawable.tab_index_ni_s);
            tabBar.addTabItem("主菜单",R.drawable.tab_menu_ni_n,R.drawable.tab_menu_ni_s);
            tabBar.setYCTabBarCallback(this);
        }
        else {
            tabBar.addTabItem("水文监测", R.drawable.tab_shuiwenceyan_n, R.drawable.tab_shuiwenceyan_s);
            tabBar.addTabItem("长江水文网", R.drawable.tab_hydrology_ni_n, R.drawable.tab_hydrology_ni_s);
            tabBar.addTabItem("汛情摘要", R.drawable.tab_flood_ni_n, R.drawable.tab_flood_ni_s);
            tabBar.addTabItem("我的关注", R.drawable.tab_index_ni_n, R.drawable.tab_index_ni_s);
            tabBar.addTabItem("主菜单",R.drawable.tab_menu_ni_n,R.drawable.tab_menu_ni_s);
            tabBar.setYCTabBarCallback(this);
        }

        llDownloading = (LinearLayout)findViewById(R.id.LinearLayout_MainActivity_downloading);
        tvDownloading = (TextView)findViewById(R.id.TextView_MainActivity_downloading);

        // Runs every time initUI runs, so a user change asks for permissions and checks for
        // updates again.
        getCamerapermissions();
        try {
            VersionUtils versionUtils = new VersionUtils(mActivity,llDownloading, tvDownloading);
            versionUtils.checkUpdate();
            versionUtils.saveUpdate();
        }catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Works only because the tab list in initUI and the fragments array have the same order
        // and length.
        viewPager.setCurrentItem(index, false);
    }


    @Override
    public void onBackPressed() {
        // The current fragment may consume the back press, for example to close its own inner
        // state. Only when it returns false does the exit rule apply.
        BaseFragment curFragment = (BaseFragment)getPagedFragment(viewPager.getCurrentItem());
        if (!curFragment.onBackPressed()) {
            exit();
        }
    }
    private void exit() {
        //指定启动模块时直接退出，否则需连按两次
        if(!TextUtils.isEmpty(startmodule)) {
            finish();
        }
        else {
            // Needs a second press within 2000 ms. E.g. a press at t=10000 toasts and records the
            // time. A press at 11500 (1500 ms later) finishes. A press at 12500 (2500 ms later)
            // would toast again and reset the time.
            if (System.currentTimeMillis() - clickTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出",
                        Toast.LENGTH_SHORT).show();
                clickTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    /**
     * Unlike the tab callback, this moves both the tab bar highlight and the pager, so callers
     * outside the tab bar keep the two in step.
     */
    public void setTabSelected(int index) {
        tabBar.setSelectedItem(index);
        viewPager.setCurrentItem(index);
    }

    private Fragment getPagedFragment(int position) {
        // instantiateItem returns the fragment the FragmentManager already holds for that
        // position, or creates one through getItem, so callers get the instance actually on
        // screen.
        return (Fragment) fragmentAdapter.instantiateItem(viewPager, position);
    }


    /******************************************************
     * fragment
     ******************************************************/
    public class FragmentAdapter extends FragmentPagerAdapter {
        public IndexHyFragment indexHyFragment;
        public NewsIndexFragment hydrologyFragment;
        public FloodFragment floodFragment;
        public FavoriteListFragment favoriteListFragment;
        public MenuFragment_NI menuFragment;
        public MenuFragment_NI2 menuFragment2; //app_sqzs 模式使用
        /**
         * Page order; getItem and getCount read only this array, so the other fields matter only
         * through it.
         */
        public Fragment[] fragments;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);

            // Every fragment is created even in app_sqzs mode, where only three are paged and
            // the news page is not among them.
            if (indexHyFragment == null) {
                indexHyFragment = new IndexHyFragment();
            }

            if (hydrologyFragment == null) {
                hydrologyFragment = new NewsIndexFragment();
            }

            if (floodFragment == null) {
                floodFragment = new FloodFragment();
            }

            if (favoriteListFragment == null) {
                favoriteListFragment = new FavoriteListFragment();
            }
            if (menuFragment == null) {
                menuFragment = new MenuFragment_NI();
            }

            if (menuFragment2 == null) {
                menuFragment2 = new MenuFragment_NI2();
            }


            if ("app_sqzs".equals(startmodule)) {
                fragments = new Fragment[]{
                        floodFragment, favoriteListFragment,menuFragment2 };
            }
            else {
                fragments = new Fragment[]{
                         indexHyFragment, hydrologyFragment, floodFragment, favoriteListFragment,menuFragment };
            }
        }


        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * 获取用户的基础信息，权限信息等
     */
    private void requstUserProfileForAuthority(){
        // Sent on every logged-in resume; both callbacks are empty, so this activity ignores the
        // outcome.
        userManager.requestUserProfile(new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

          // A result code of 2101 from any request reloads the news page's column list when the
          // pager holds that page, and requestCode is not checked.
          if (resultCode == 2101 && fragmentAdapter != null) {
              int index = Arrays.asList(fragmentAdapter.fragments).indexOf(fragmentAdapter.hydrologyFragment);
              if (index >= 0) {
                  ((NewsIndexFragment) getPagedFragment(index)).getuUserColumnList();
              }
         }
    }

    /**
     * Asks for camera, microphone, storage and location groups together. Both callbacks are empty,
     * so denial changes nothing on this screen.
     */
    public void getCamerapermissions(){
        XXPermissions.with(mActivity)
                .permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE,Permission.Group.STORAGE, Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                    }
                });
    }




}
