/*
 * Hosts two tabs, the event feed and the user's own records, in a pager that keeps both pages
 * alive. Tapping a tab switches the pager to the same index. It also starts Baidu location updates
 * and publishes the latest fix in public fields (myLoc, myBdLoc, isGetMyLoc) for other code to
 * read. A 10-second timer reports failure and stops the location client if no fix has arrived. The
 * static refreshForPushEvent flag makes onResume reload the feed page.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Adapter.FragmentInspectionAdapter;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.LocationUtils;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.ArrayList;

/**
 * Description:巡查首页，该页面用来管理动态和我的记录两个Fragment
 */

public class InspectionIndexActivity extends BaseFragmentActivity implements OnClickListener, YCTabBar.YCTabBarCallback, BDLocationListener {
    /**
     * While this is true, every onResume reloads the all-events fragment. The static flag outlives
     * this activity, so it is cleared on each create.
     */
    public static boolean refreshForPushEvent;
    public YCTabBar tabBar;

    YCViewPager viewPager;
    FragmentInspectionAdapter fragmentAdapter;

    /**
     * Default coordinates, used until the first fix; isGetMyLoc tells whether myLoc comes from a
     * real fix.
     */
    public LatLng myLoc = new LatLng(30.616514, 114.31321);//初始当前定位
    public boolean isGetMyLoc = false;//是否获取到了当前定位

    public ArrayList<String> relatedSTCDs;//关联的测站,预留,暂时没用

    public BDLocation myBdLoc;

    LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_index);
        refreshForPushEvent = false;

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //接收到新的事件，刷新界面
        if (refreshForPushEvent) {
            FragmentInspectionAdapter.inspectionAllFragment.initData();
        }
    }

    private void initUI() {
        fragmentAdapter = new FragmentInspectionAdapter(getSupportFragmentManager());

        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // The offscreen limit equals the page count, so neither fragment is destroyed when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MainActivity_tabbar);
        // Tabs are cleared before they are added. Tab index 0 ("动态") matches pager item 0 and
        // index 1 ("我") matches item 1, because selectedYCTabBarIndex passes the index straight
        // through.
        tabBar.removeAllTabItems();
        tabBar.addTabItem("动态", R.drawable.tab_xunchadongtai_n, R.drawable.tab_xunchadongtai_s);
        tabBar.addTabItem("我", R.drawable.tab_wodejilu_n, R.drawable.tab_wodejilu_s);
        tabBar.setYCTabBarCallback(this);

        //定位
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Asks for Baidu's bd09ll latitude/longitude, which is the system LatLng uses on Baidu
        // maps. Updates are requested every 10000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);

        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        makeToast("正在定位中...");
        locationClient.start();


        //10秒后，如果没有拿到位置信息则提示定位失败
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only checks whether any fix has arrived. If one has, the client keeps running
                // and later fixes keep updating myLoc. If none has, the client is stopped and no
                // more updates come.
                if (myBdLoc == null) {
                    makeToast("获取用户位置信息失败");
                    isGetMyLoc = false;
                    if (locationClient != null && locationClient.isStarted()) {
                        locationClient.stop();
                    }

                }
            }
        }, 10 * 1000);


    }

    @Override
    public void onClick(View view) {


    }


    @Override
    public void selectedYCTabBarIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client stops, so no callback reaches this
        // activity while it is being destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Each successful fix overwrites the last one and sets isGetMyLoc.
        if (!LocationUtils.hasPosition(bdLocation)) {
            // A fix that LocationUtils.hasPosition rejects leaves the previous myLoc, myBdLoc and
            // isGetMyLoc unchanged.
            return;
        }
        this.myBdLoc = bdLocation;
        myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        isGetMyLoc = true;

    }
}
