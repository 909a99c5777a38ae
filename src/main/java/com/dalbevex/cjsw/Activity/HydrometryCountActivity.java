/*
 * Shows the test statistics screen as two swipeable pages, per-station counts and per-round
 * counts, switched from a text-only tab bar. onCreate inflates the layout, sets the title, then
 * builds the pager and tab bar. Picking a tab moves the pager to the same index. So tab order and
 * the adapter's fragment order must match.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dalbevex.cjsw.Fragment.HydrometryFrequencyCountFragment;
import com.dalbevex.cjsw.Fragment.HydrometryStationCountFragment;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class HydrometryCountActivity extends BaseFragmentActivity implements YCTabBar.YCTabBarCallback,View.OnClickListener {

    /* ***************************
	 * 全局变量
	 *****************************/
    /*当前activity*/
    HydrometryCountActivity mActivity;
    /*tabBar菜单*/
    YCTabBar tabBar;
    /*标签适配器*/
    HydrometryTaskListItemAdapter fragmentAdapter = null;
    /*标签页容器*/
    YCViewPager viewPager;
    /*测验任务管理*/
    HydrometryTaskManager hydrometryTaskManager;
    /* ***************************
	 * 生命周期
	 *****************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_count2);
        // initUI runs first, then initData. Both come after setContentView because initData looks
        // up the pager and tab bar by id, and those lookups need the inflated layout.
        initUI();
        initData();
    }

    /* ***************************
	 * 初始化
	 *****************************/
    private void initData() {
        // 标签页
        fragmentAdapter = new HydrometryTaskListItemAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_HydrometryCountActivity_container);
        viewPager.setAdapter(fragmentAdapter);
        // The offscreen limit equals the page count, 2, so both fragments stay attached and
        // switching tabs does not recreate either page.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);
        // 标签栏
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_HydrometryCountActivity_tabbar);
        // Any existing items are cleared first, so the bar ends up with exactly two tabs. Index 0
        // is station statistics and index 1 is round statistics, the same order as the fragments
        // array.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("测站统计");
        tabBar.addTabItemNoIcon("测次统计");
        tabBar.setYCTabBarCallback(this);
    }

    private void initUI() {
        mActivity = this;
        hydrometryTaskManager = new HydrometryTaskManager();

        initTitlebar("测验统计",true);
    }

    /* ***************************
	 * 代理
	 *****************************/
    @Override
    public void onClick(View v) {
    }

    /**
     * 顶栏菜单代理
     */
    @Override
    public void selectedYCTabBarIndex(int index) {
       // The tab index is used directly as the pager position. This holds only while the tabs are
       // added in the same order as the fragments array.
       viewPager.setCurrentItem(index);
    }

    /* ***************************
     * 内部使用类,(统计标签适配器)
     *****************************/
    public class HydrometryTaskListItemAdapter extends FragmentPagerAdapter {
        public HydrometryStationCountFragment fragment1;
        public HydrometryFrequencyCountFragment fragment2;
        public Fragment [] fragments;

        public HydrometryTaskListItemAdapter(FragmentManager fm) {
            super(fm);
            // 测站统计
            if (fragment1 == null) {
                fragment1 = new HydrometryStationCountFragment();
            }
            // 测次统计
            if (fragment2 == null) {
                fragment2 = new HydrometryFrequencyCountFragment();
            }
            // Array position is page position: index 0 is the station fragment and index 1 is the
            // round fragment.
            fragments = new Fragment[]{
                    fragment1,
                    fragment2};

        }

        @Override
        public Fragment getItem(int id) {
            // The pager asks only for positions 0 to getCount()-1, so the array index stays in
            // range.
            return fragments[id];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

}
