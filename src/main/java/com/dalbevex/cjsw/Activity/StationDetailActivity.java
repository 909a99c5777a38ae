/*
 * Shows one station's detail pages in a pager switched by a tab bar, with a title-bar star that
 * adds the station to or removes it from favorites. onCreate reads the station type, code and
 * name, the bypass start and end dates and two optional tab indices from the launching Intent. It
 * then builds the pager and tabs in initUI and reads the current favorite state in initData, in
 * that order. Which tab labels appear depends on stationType and on AuthorityManager permission
 * codes. A favorite add or remove changes the star at once, then FavoriteManager's callback sets
 * isInFavorate and redraws through fillUI.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbevex.cjsw.Adapter.StationDetailFragmentAdapter;
import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.Date;

public class StationDetailActivity extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback {
    DisplayUtil displayUtil;
    public StationDetailManager manager;
    private FavoriteManager favoriteManager;

    /**
     * Stays a river station when the Intent carries no "stationType" extra.
     */
    public int stationType = StationModel.STATION_TYPE_RIVER;
    public String stationCode = "";
    public String stationName = "";

    public Date byPassStartTime;
    public Date byPassEndTime;

    /**
     * -1 means the Intent gave no index; temp and tab are only applied in initUI when they differ
     * from -1.
     */
    int temp = -1;
    int tab = -1;

    YCViewPager viewPager;
    YCTabBar tabBar;
    StationDetailFragmentAdapter fragmentAdapter;

    boolean isInFavorate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);

        displayUtil = new DisplayUtil(this);

        manager = new StationDetailManager();
        favoriteManager = new FavoriteManager();

        Intent getIntent = getIntent();
        temp = getIntent.getIntExtra("temp", -1);
        stationType = getIntent.getIntExtra("stationType", StationModel.STATION_TYPE_RIVER);
        stationCode = getIntent.getStringExtra("stationCode");
        stationName = getIntent.getStringExtra("stationName");
        // The title uses stationName, so a missing or empty extra becomes "" here.
        stationName = YCTool.isStringNull(stationName) ? "" : stationName;
        tab = getIntent.getIntExtra("tab",-1);

        // Each date is null when the Intent has no such extra.
        byPassStartTime = (Date) getIntent.getSerializableExtra("byPassStartTime");
        byPassEndTime = (Date) getIntent.getSerializableExtra("byPassEndTime");

        initTitlebar(stationName, true);

        initUI();

        initData();
    }

    private void initUI() {
        //titlebar
        setTitlebarRightButton("", this);
        btnTitlebarRight.setBackgroundResource(R.drawable.star_empty);

        // The star button becomes a 50dp square pinned to the parent's right edge, and these
        // params replace whatever layout params it had before.
        int favorSize = displayUtil.dip2px(50);
        RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(favorSize, favorSize);
        newLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnTitlebarRight.setLayoutParams(newLp);

        //fragment
        fragmentAdapter = new StationDetailFragmentAdapter(getSupportFragmentManager(), stationType);
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);

        // The limit equals the page count, so the pager keeps every page alive while the user
        // moves between tabs.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);

        //工程特性/测站特性
        String stationProperty = "基础信息";
        // River and STATION_TYPE_ZZ stations label the third tab 测站特性, reservoirs label it 工程特性,
        // and any other type keeps 基础信息.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            stationProperty = "测站特性";
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            stationProperty = "工程特性";
        }

        //tabbar
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_StationDetailActivity_tabbar);
        tabBar.addTabItemNoIcon("水位流量");
        tabBar.addTabItemNoIcon("雨量");
        tabBar.addTabItemNoIcon(stationProperty);
        // A reservoir gets up to two extra tabs, each added only if its permission code is
        // granted. Any other type gets at most one extra tab.
        if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            if (AuthorityManager.hasPermission("DDPF"))
                tabBar.addTabItemNoIcon("调度批复");
            if (AuthorityManager.hasPermission("KRQX"))
                tabBar.addTabItemNoIcon("库容曲线");
        } else {
            if(AuthorityManager.hasPermission("LSTQ"))
                tabBar.addTabItemNoIcon("历史同期");
        }

        tabBar.setYCTabBarCallback(this);

        // A temp index preselects that tab and hides the bar, so the user can't switch pages from
        // it.
        if (temp != -1) {
            tabBar.setSelectedItem(temp);
            tabBar.setVisibility(View.GONE);
        }

        // tab preselects without hiding the bar. When both extras are set, tab is applied after
        // temp.
        if(tab != -1)
            tabBar.setSelectedItem(tab);
    }

    private void initData() {
        // With no station code, the favorite lookup is skipped and the star keeps the empty icon
        // set in initUI.
        if (!YCTool.isStringNull(stationCode)) {
            isInFavorate = favoriteManager.isInFavorite(stationCode);
            fillUI();
        }
    }

    private void fillUI() {
        btnTitlebarRight.setBackgroundResource(isInFavorate ? R.drawable.star_full : R.drawable.star_empty);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            if (isInFavorate) favoriteRemove();
            else favoriteAdd();
        }
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onBackPressed() {
        // The fragment on the current page gets to handle back first. The activity's own back
        // handling runs only when that fragment returns false.
        BaseFragment curFragment = (BaseFragment) fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

        if (!curFragment.onBackPressed())
            super.onBackPressed();
    }

    //region 收藏加减·
    private void favoriteAdd() {
        // The star shows the target state before the request finishes. The callbacks below then
        // confirm or revert it.
        btnTitlebarRight.setBackgroundResource(R.drawable.star_full);
        makeToast("正在添加收藏");

        favoriteManager.addStation(stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {
                isInFavorate = true;
                makeToast("收藏成功");
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the flag goes back to false and fillUI redraws the empty star,
                // undoing the optimistic icon.
                isInFavorate = false;
                makeToast(errorMsg);
                fillUI();
            }
        });
    }

    private void favoriteRemove() {
        btnTitlebarRight.setBackgroundResource(R.drawable.star_empty);
        makeToast("正在取消收藏");

        favoriteManager.removeStation(stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {
                isInFavorate = false;
                makeToast("取消成功");
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Removal failed, so the station is still a favorite and the star goes back to
                // full.
                isInFavorate = true;
                makeToast(errorMsg);
                fillUI();
            }
        });
    }
    //endregion
}
