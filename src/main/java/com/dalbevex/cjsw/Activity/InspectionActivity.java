/*
 * Hosts two pager pages behind a two-tab bar and tracks the user's position with the Baidu
 * location client. A valid fix arriving in onReceiveLocation is stored and pushed to the adapter's
 * static map fragment. If none is stored within ten seconds, the map fragment is told that
 * locating failed and the client is stopped. The title-bar button opens an edit screen with the
 * relatedSTCDs list, and a static flag set from outside makes onResume push the location state
 * again and reload the other fragment. Back presses go to the current page's fragment first.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Adapter.InspectionFragmentAdapter;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.LocationUtils;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Widget.YCTabBar;
import com.galbenia.Widget.YCViewPager;

import java.util.ArrayList;

public class InspectionActivity extends BaseFragmentActivity implements View.OnClickListener, YCTabBar.YCTabBarCallback, BDLocationListener {
    InspectionFragmentAdapter fragmentAdapter;

    //交互相关
    public static boolean refreshForPushEvent = false;

    //Ui相关
    YCViewPager viewPager;
    public YCTabBar tabBar;

    //位置更新相关
    public LatLng myLoc = new LatLng(30.616514, 114.31321);
    public boolean isGetMyLoc = false;
    public BDLocation myBdLoc;
    LocationClient locationClient;

    //要跟随数据的信息
    public ArrayList<String> relatedSTCDs;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_inspection);

        refreshForPushEvent = false;

        initTitlebar("站点巡查", true);
        setTitlebarRightButton("添加记录", this);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshForPushEvent) {
            // With no fix yet the map fragment gets the failure path; otherwise it gets the latest
            // stored fix.
            if (myBdLoc == null) {
                InspectionFragmentAdapter.inspectionMapFragment.onGetMyLocationFailure();
            } else {
                InspectionFragmentAdapter.inspectionMapFragment.onGetMyLocationSuccess(myBdLoc);
            }
            InspectionFragmentAdapter.inspectionAllFragment.initData();
        }
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
    }

    private void initUI() {
        fragmentAdapter = new InspectionFragmentAdapter(getSupportFragmentManager());
        viewPager = null;
        viewPager = (YCViewPager) findViewById(R.id.ViewPager_Fragment_container);
        viewPager.setAdapter(fragmentAdapter);
        // Keeps every page retained instead of destroying pages that go off-screen.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        viewPager.setCurrentItem(0, false);

        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MainActivity_tabbar);
        tabBar.removeAllTabItems();
        // Tab order must match the adapter's page order, because selectedYCTabBarIndex passes the
        // tab index straight to setCurrentItem.
        tabBar.addTabItemNoIcon("动态");
        tabBar.addTabItemNoIcon("巡查");
        tabBar.setYCTabBarCallback(this);

        //初始化定位
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        // Repeats a scan every 10 000 ms while the client runs, and each result arrives in
        // onReceiveLocation.
        option.setScanSpan(10000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要周边POI信息
        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤手机扫描并机生产的假数据来伪造位置。默认是true，不需要
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        makeToast("正在定位中...");
        locationClient.start();
        // Ten-second timeout: if no valid fix has been stored by then, failure is reported and the
        // client stopped, so no later scans run. If a fix arrived earlier, this does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myBdLoc == null) {
                    makeToast("获取用户位置信息失败");
                    isGetMyLoc = false;
                    InspectionFragmentAdapter.inspectionMapFragment.onGetMyLocationFailure();
                    if (locationClient != null
                            && locationClient.isStarted()) {
                        locationClient.stop();
                    }
                }
            }
        }, 10 * 1000);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(this, InspectionEditActivity.class);
            // Passes relatedSTCDs, which is null unless something outside sets it, under the key
            // the edit screen reads.
            intent.putStringArrayListExtra("relatedSTCDs", relatedSTCDs);
            startActivity(intent);
        }
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onBackPressed() {
        // instantiateItem returns the fragment for the current page. If that fragment's
        // onBackPressed returns false, default back handling runs.
        final BaseFragment curFragment = (BaseFragment) fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (!curFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Called on every scan; each successful fix replaces the stored one and is pushed to the map.
        if (!LocationUtils.hasPosition(bdLocation)) {
            return;
        }
        myBdLoc = bdLocation;
        myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        isGetMyLoc = true;
        InspectionFragmentAdapter.inspectionMapFragment.onGetMyLocationSuccess(myBdLoc);
    }
}
