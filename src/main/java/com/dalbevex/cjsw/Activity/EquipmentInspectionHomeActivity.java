/*
 * Hosts three equipment-check pages in a pager under a four-tab bar whose first tab leaves the
 * screen instead of showing a page. Tab index i shows page i-1. Tabs 2 and 3 call firstInitData on
 * their fragment only the first time they are selected, tracked by two flags. FragmentAdapter
 * creates the fragments and keeps the public fields pointing at the instances the FragmentManager
 * actually attaches, so those calls reach the pages on screen.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalbevex.cjsw.Fragment.InstitutionalProgressFragment;
import com.dalbevex.cjsw.Fragment.ProjectDistributionFragment;
import com.dalbevex.cjsw.Fragment.ProjectProgressFragment;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class EquipmentInspectionHomeActivity extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback {

    public YCTabBar tabBar;
    public YCViewPager viewPager;
    public Fragment[] fragments;

    // 装备检查首页，机构进度，项目进度，项目分布
    public ProjectProgressFragment projectProgressFragment;

    public InstitutionalProgressFragment institutionalProgress;
    public ProjectDistributionFragment projectDistributionFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_index);
        initUI();
        initData();
    }

    private void initUI() {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_container);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count (3), so every page is kept alive and holds its state
        // while other tabs are shown.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItem("首页", R.drawable.tab_eq_home_n, R.drawable.tab_eq_home_s);
        tabBar.addTabItem("机构进度", R.drawable.tab_jigou_n, R.drawable.tab_jigou_s);
        tabBar.addTabItem("项目进度", R.drawable.tab_jindu_n, R.drawable.tab_jindu_s);
        tabBar.addTabItem("项目分布", R.drawable.tab_fenbu_n, R.drawable.tab_fenbu_s);
        tabBar.setYCTabBarCallback(this);
        // Tab 0 is the exit item, so tab 1, the institutional progress page, starts selected.
        tabBar.setSelectedItem(1);
    }

    private void initData() {

    }


    @Override
    public void onClick(View view) {

    }

    /**
     * A flag clears only once firstInitData has actually been called. If the fragment is still
     * null, the flag stays true and a later selection retries.
     */
    boolean isOnCLilc2=true;
    boolean isOnCLilc3=true;

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Tab 0 closes this activity instead of switching pages.
        if (index == 0) {
            mActivity.finish();
        }else {
            // Tabs map to pages shifted by one, so tab 3 shows page 2, the project distribution
            // fragment.
            viewPager.setCurrentItem(index - 1);

            if (index == 2) {
                if(isOnCLilc2){
                    if(projectProgressFragment !=null){
                        projectProgressFragment.firstInitData();
                        isOnCLilc2=false;
                    }
                }
            }
            if (index == 3) {
                if(isOnCLilc3){
                    if(projectDistributionFragment!=null){
                        projectDistributionFragment.firstInitData();
                        isOnCLilc3=false;
                    }

                }
            }

        }
    }


    public class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            if (institutionalProgress == null) {
                institutionalProgress = new InstitutionalProgressFragment();
            }
            if (projectProgressFragment == null) {
                projectProgressFragment = new ProjectProgressFragment();
            }
            if (projectDistributionFragment == null) {
                projectDistributionFragment = new ProjectDistributionFragment();
            }
            // This order must match tabs 1 to 3. instantiateItem replaces these with the fragments
            // actually attached, so the fields above refer to the fragments on screen.
            fragments = new Fragment[]{institutionalProgress,projectProgressFragment, projectDistributionFragment};
        }

        @Override
        public Fragment getItem(int id) {

            // Returns the held instance rather than creating one, so the fields and the pager
            // share the same objects.
            return fragments[id];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may return a fragment it already holds instead of calling getItem. The
            // casts by position rely on the array order set in the constructor.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            if (position == 0) {
                institutionalProgress = (InstitutionalProgressFragment) fragment;
            } else if (position == 1) {
                projectProgressFragment = (ProjectProgressFragment) fragment;
            } else if (position == 2) {
                projectDistributionFragment = (ProjectDistributionFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching tabs 1 to 3.
            return fragments.length;
        }
    }
}
