/*
 * Shows a station's 雨量 page on its own, reusing the layout of the multi-tab station detail screen
 * with the tab bar hidden. onCreate reads the station code and name, bsnm, rvnm, the bypass dates
 * and timeSystem from the launching Intent, builds the title from them, then sets up the pager and
 * hides the title-bar right button. The public fields hold the Intent values after onCreate.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbevex.cjsw.Adapter.StationDetailPPFragmentAdapter;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.Date;

public class StationDetailPPActivity extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback {
    DisplayUtil displayUtil;
    public StationDetailManager manager;

    public String stationCode = "";
    public String stationName = "";
    public String bsnm = "";
    public String rvnm = "";

    public Date byPassStartTime;
    public Date byPassEndTime;

    /**
     * Stays 1 when the Intent has no "timeSystem" extra.
     */
    public int timeSystem = 1;

    YCViewPager viewPager;
    YCTabBar tabBar;
    StationDetailPPFragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);

        displayUtil = new DisplayUtil(this);

        manager = new StationDetailManager();

        Intent getIntent = getIntent();
        stationCode = getIntent.getStringExtra("stationCode");
        stationName = getIntent.getStringExtra("stationName");
        bsnm = getIntent.getStringExtra("bsnm");
        rvnm = getIntent.getStringExtra("rvnm");
        // Each text extra becomes "" when missing or empty, so the concatenated title never
        // contains "null".
        stationName = YCTool.isStringNull(stationName) ? "" : stationName;
        bsnm = YCTool.isStringNull(bsnm) ? "" : bsnm;
        rvnm = YCTool.isStringNull(rvnm) ? "" : rvnm;

        byPassStartTime = (Date) getIntent.getSerializableExtra("byPassStartTime");
        byPassEndTime = (Date) getIntent.getSerializableExtra("byPassEndTime");

        timeSystem = getIntent.getIntExtra("timeSystem", 1);

        // Parts are joined with single spaces even when some are empty. For example, bsnm "" and
        // rvnm "" with stationName "S1" give "  S1", with two leading spaces.
        String titlename = bsnm + " " + rvnm + " " + stationName;

        initTitlebar(titlename, true);

        initUI();

        initData();
    }

    private void initUI() {
        //fragment
        fragmentAdapter = new StationDetailPPFragmentAdapter(getSupportFragmentManager());
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);

        // The limit equals the adapter's page count, so no page is destroyed while off screen.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);

        //tabbar
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_StationDetailActivity_tabbar);
        tabBar.addTabItemNoIcon("雨量");
        tabBar.setYCTabBarCallback(this);

        // There is only one tab, so the bar is hidden and only the pager content shows.
        tabBar.setVisibility(View.GONE);
    }

    private void initData() {
        // The right title-bar button is hidden only when a station code was supplied.
        if (!YCTool.isStringNull(stationCode)) {
            fillUI();
        }
    }

    private void fillUI() {
        btnTitlebarRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onBackPressed() {
        // The current page's fragment handles back first, and the activity closes only if that
        // fragment returns false.
        BaseFragment curFragment = (BaseFragment) fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

        if (!curFragment.onBackPressed())
            super.onBackPressed();
    }

    //region 收藏加减·
    private void favoriteAdd() {

    }

    private void favoriteRemove() {

    }
    //endregion
}
