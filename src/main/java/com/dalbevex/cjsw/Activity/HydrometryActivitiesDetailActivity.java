/*
 * Shows one hydrometry activity, passed in as a serialized "hActivitie" extra, on three pager
 * pages: info, configure and data fragments, chosen by a tab bar. The title bar's right button
 * toggles isEdit and asks the info and configure fragments to redraw through fillEdit. The button
 * starts hidden. Within this class, only selectedYCTabBarIndex and
 * setVisibilityForBtnTitlebarRight can show it, and the tab handler does so only when isOrganiger
 * is true.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalbevex.cjsw.Fragment.HydrometryInstanceConfigureFragment;
import com.dalbevex.cjsw.Fragment.HydrometryInstanceDataFragment;
import com.dalbevex.cjsw.Fragment.HydrometryInstanceInfoFragment;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

public class HydrometryActivitiesDetailActivity extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback {

    public HyrometryActivitieModel hActivitie;

    public boolean isEdit = false;   //true - 编辑模式, false - 非编辑模式
    public boolean isOrganiger = false; //是否是组织者

    YCViewPager viewPager;
    public FragmentActivitiesDetailAdapter fragmentAdapter;
    public YCTabBar tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_activities_detail);

        // The extra has to be present, because hActivitie is dereferenced on the next line.
        hActivitie = (HyrometryActivitieModel) this.getIntent().getSerializableExtra("hActivitie");

        String inttn = hActivitie.getInttn();
        initTitlebar(inttn, true);
        setTitlebarRightButton("编辑", this);
        // INVISIBLE hides the button but keeps its space in the title bar.
        btnTitlebarRight.setVisibility(View.INVISIBLE);

        initUI();
    }

    private void initUI() {
        fragmentAdapter = new FragmentActivitiesDetailAdapter(getSupportFragmentManager());

        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // All three pages are kept alive, so the adapter's fragment fields point at created
        // fragments whichever tab is showing.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MainActivity_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("测验信息");
        tabBar.addTabItemNoIcon("测验配置");
        tabBar.addTabItemNoIcon("测验数据");
        tabBar.setYCTabBarCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            //编辑／关闭编辑
            if (isEdit) {
                btnTitlebarRight.setText("编辑");
                isEdit = false;
                fragmentAdapter.HInfo.fillEdit();
                fragmentAdapter.HConfigure.fillEdit();
            } else {
                btnTitlebarRight.setText("关闭编辑");
                isEdit = true;
                fragmentAdapter.HInfo.fillEdit();
                fragmentAdapter.HConfigure.fillEdit();
            }
        }
    }

    public void setVisibilityForBtnTitlebarRight(boolean isTrue) {
        if (isTrue)
            btnTitlebarRight.setVisibility(View.VISIBLE);
        else
            btnTitlebarRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // For non-organisers the button's visibility is left unchanged. For organisers it is shown
        // only on the info and configure tabs, the two pages that fillEdit reaches.
        if (isOrganiger) {
            if (index == 0 || index == 1)
                btnTitlebarRight.setVisibility(View.VISIBLE);
            else
                btnTitlebarRight.setVisibility(View.INVISIBLE);
        }

        // Passing false switches page without the slide animation.
        viewPager.setCurrentItem(index, false);
    }

    public class FragmentActivitiesDetailAdapter extends FragmentPagerAdapter {

        public HydrometryInstanceInfoFragment HInfo;
        public HydrometryInstanceConfigureFragment HConfigure;
        public HydrometryInstanceDataFragment HData;
        public Fragment[] fragments;

        /**
         * The fields are still null while the constructor runs, so every check passes and three
         * new fragments are created in tab order.
         */
        public FragmentActivitiesDetailAdapter(FragmentManager fm) {
            super(fm);

            if (HInfo == null)
                HInfo = new HydrometryInstanceInfoFragment();

            if (HConfigure == null)
                HConfigure = new HydrometryInstanceConfigureFragment();

            if (HData == null)
                HData = new HydrometryInstanceDataFragment();

            fragments = new Fragment[]{
                    HInfo,
                    HConfigure,
                    HData
            };
        }

        @Override
        public Fragment getItem(int id) {
            return fragments[id];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager may return an existing fragment
            // instead of calling getItem. The array and the typed fields are therefore pointed at
            // the instance actually attached, which onClick relies on through HInfo and
            // HConfigure.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments[position] = f;
            if (position == 0)
                HInfo = (HydrometryInstanceInfoFragment) f;
            else if (position == 1)
                HConfigure = (HydrometryInstanceConfigureFragment) f;
            else if (position == 2)
                HData = (HydrometryInstanceDataFragment) f;
            return f;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
