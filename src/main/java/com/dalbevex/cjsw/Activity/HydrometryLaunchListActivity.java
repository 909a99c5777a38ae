/*
 * Hosts two list pages in a pager under a two-tab bar, and opens the launch form from the
 * title-bar button. A tab tap switches straight to the page with the same index, without
 * animation. When the form returns result code 10, both pages are told to pull-refresh. That works
 * because the adapter keeps direct references to the same fragment instances the pager shows.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dalbevex.cjsw.Fragment.HydrometryLaunchFragment;
import com.dalbevex.cjsw.Fragment.HydrometrySendFragment;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

/**
 * 测验发起
 */
public class HydrometryLaunchListActivity extends BaseFragmentActivity implements YCTabBar.YCTabBarCallback, View.OnClickListener {

    public static int SENDSTATUE = 0;//发出
    public static int RECEIVESTATUE = 1;//接收
    Activity mActivity;
    FragmentAdapter fragmentAdapter;
    YCTabBar tabBar;
    YCViewPager viewPager;
    HydrometryManager hydrometryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_launch_list);

        initUI();
    }

    private void initUI() {
        initTitlebar("测验发起", true);
        // The activity is the listener, and onClick tells this button apart by comparing the view
        // with btnTitlebarRight.
        setTitlebarRightButton("测验发起", this);
        mActivity = this;
        hydrometryManager = new HydrometryManager();

        YCTabBar tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryLaunchActivity_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("收到");
        tabBar.addTabItemNoIcon("发出");
        tabBar.setYCTabBarCallback(this);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count, 2, so both fragments stay alive while off screen and
        // can both be refreshed from onActivityResult.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        // false jumps to the first page without a smooth-scroll animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Tab index and page index match one to one: tab 0 shows page 0, and tab 1 shows page 1.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(mActivity, LaunchHydrometryActivity.class);
            // Request code 0 is not checked on return; only the result code decides whether the
            // pages refresh.
            startActivityForResult(intent, 0);
        }
    }

    //处理返回事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 triggers the refresh. Any other result, including a cancelled form,
        // leaves both lists as they are.
        if (resultCode == 10) {
            fragmentAdapter.hydrometryLaunchFragment.setPullRefresh();
            fragmentAdapter.hydrometrySendFragment.setPullRefresh();
        }
    }

    /**
     * Both fragments are created once, or taken back from the fragment manager after the activity
     * is recreated, in the constructor. getItem always returns these same
     * instances, so the fields used by onActivityResult refer to the pages being shown.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * The array order defines page order: index 0 is the launch fragment and index 1 is the
         * send fragment.
         */
        public Fragment[] fragments;
        public HydrometryLaunchFragment hydrometryLaunchFragment;
        public HydrometrySendFragment hydrometrySendFragment;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            // FragmentPagerAdapter tags the fragments it adds as "android:switcher:" plus the
            // pager view id plus ":" plus the item id. Looking up those tags finds the pages the
            // fragment manager restored for positions 0 and 1.
            hydrometryLaunchFragment = (HydrometryLaunchFragment) fm.findFragmentByTag("android:switcher:" + R.id.ViewPager_Fragment_container + ":0");
            hydrometrySendFragment = (HydrometrySendFragment) fm.findFragmentByTag("android:switcher:" + R.id.ViewPager_Fragment_container + ":1");
            if (hydrometryLaunchFragment == null) {
                hydrometryLaunchFragment = new HydrometryLaunchFragment();
            }
            if (hydrometrySendFragment == null) {
                hydrometrySendFragment = new HydrometrySendFragment();
            }
            fragments = new Fragment[]{hydrometryLaunchFragment, hydrometrySendFragment};
        }

        @Override
        public Fragment getItem(int id) {
            // The pager only asks for positions below getCount, so id is 0 or 1 and always indexes
            // into the array.
            return fragments[id];
        }

        @Override
        public int getCount() {
            // The length is fixed at 2 by the constructor, which matches the two tabs.
            return fragments.length;
        }
    }

}
