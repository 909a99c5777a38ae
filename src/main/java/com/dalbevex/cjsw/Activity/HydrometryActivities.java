/*
 * Hosts a two-page screen where a tab bar and a view pager stay in step. Choosing a tab index
 * moves the pager, without animation, to the page with the same index. The nested adapter creates
 * both fragments once in its constructor and serves them by position from a fixed array. The
 * offscreen limit equals the page count, so both pages stay alive while switching. A click on the
 * title bar's right button opens the first step of starting a new test.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dalbevex.cjsw.Fragment.HydrometryAllActivitiesFragment;
import com.dalbevex.cjsw.Fragment.HydrometryMimeActivitiesFragment;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class HydrometryActivities extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback {
    public YCTabBar tabBar;
    YCViewPager viewPager;
    HydrometryActivitiesFragmentAdapter fragmentAdapter;
    Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_activities);
        initTitlebar("测验活动", true);
        initUI();
        initData();
    }

    private void initUI() {
        mActivity = this;
        fragmentAdapter = new HydrometryActivitiesFragmentAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals getCount(), which is 2, so with two pages neither fragment is torn down
        // when the user moves between tabs.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        // Passing false skips the scroll animation, and page 0 matches the first tab added below.
        viewPager.setCurrentItem(0, false);
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MainActivity_tabbar);
        // Tabs are added in the same order as the adapter's fragment array, so tab index equals
        // page index. selectedYCTabBarIndex relies on this mapping when it passes the index
        // straight to the pager.
        tabBar.removeAllTabItems();
        tabBar.addTabItem("测验动态", R.drawable.tab_hydrology_activities_all_n, R.drawable.tab_hydrology_activities_all_s);
        tabBar.addTabItem("我的", R.drawable.tab_hydrology_activities_mime_n, R.drawable.tab_hydrology_activities_mime_s);
        tabBar.setYCTabBarCallback(this);
    }
    private void initData() {
    }
    public class HydrometryActivitiesFragmentAdapter extends FragmentPagerAdapter {
        public Fragment[] fragments;
        public HydrometryAllActivitiesFragment allFragment;
        public HydrometryMimeActivitiesFragment mimeFragment;

        public HydrometryActivitiesFragmentAdapter(FragmentManager fm)
        {
            super(fm);
            // These checks run inside the constructor while both fields are still null, so each
            // new adapter always builds a fresh pair of fragments.
            if (allFragment == null) {
                allFragment = new HydrometryAllActivitiesFragment();
            }
            if (mimeFragment == null) {
                mimeFragment = new HydrometryMimeActivitiesFragment();
            }
            // Array order fixes page order: index 0 is the all-activities page and index 1 is the
            // mine page.
            fragments = new Fragment[]{allFragment, mimeFragment};
        }

        @Override
        public Fragment getItem(int id)
        {
            // Only ids 0 and 1 are valid. Any other id throws ArrayIndexOutOfBoundsException.
            return fragments[id];
        }

        @Override
        public int getCount()
        {
            return fragments.length;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the inherited title-bar button, so clicks on any
        // other view do nothing here.
        if (v == btnTitlebarRight){
            Intent intent = new Intent(mActivity, HydrometryActivityStartStepOne.class);
            startActivity(intent);
        }
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }
}
