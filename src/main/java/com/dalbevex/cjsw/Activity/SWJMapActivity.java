/*
 * An Android screen that shows water-monitoring stations on a Baidu map, in a single-station or a
 * station-list mode chosen by the "mode" intent extra. onCreate reads the extras and calls initUI,
 * which sets up the map and starts a one-shot location request through getMyLocation. In list mode
 * the first usable fix centers the map, is stored in myLoc and centerPoint, and starts a worker
 * thread that calls initStationsAroundLocation; a Handler then calls
 * displayStationsAroundLocation. That method draws markers from one of four cached lists, chosen
 * by curRadius and filtered by curFilterMode. The radius and filter action sheets and the reload
 * button change this shared state and redraw; driving-route results draw their first route line on
 * the map.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.Overlay.DrivingRouteOverlay;
import com.dalbevex.cjsw.Utils.LocationUtils;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 测站地图显示。
 * 根据调用时的参数，会有所区别：
 * 单测站模式：
 * 隐藏半径、站点筛选、地图中心点及定位按钮
 * 多测站模式：
 * 定位成功后显示我的位置周边的站点，可按半径、站点类型筛选，或以地图中心点重新加载站点
 */

public class SWJMapActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,BDLocationListener,OnGetRoutePlanResultListener {
    /**
     * Default when the "mode" extra is missing: initUI hides the radius, filter, map-center and
     * my-location buttons, and a location fix only updates myLoc.
     */
    public static final int MODE_SINGLE_STATION = 0;
    /**
     * List mode adds the "刷新" title button and loads stations around the first location fix.
     */
    public static final int MODE_STATION_LIST = 1;
    StationManager stationManager;

    /**
     * Read from the "STCD" extra; the shown code only tests it for being empty.
     */
    String STCD;
    String title;
    int mode = MODE_SINGLE_STATION;
    /**
     * Inflated once in initUI without a parent; the two TextViews below are looked up inside it.
     */
    View popView;
    /**
     * Set to true in onCreate and by the refresh button, and cleared only in displayMyLocation,
     * which runs only in list mode.
     */
    boolean isFirstLocate; //是否第一次定位成功

    //以下布局
    Button btnMyLocation;   //定位
    Button btnRadius;   //半径
    Button btnStationFilter;    //站点筛选
    Button btnMapCenter;    //地图中心点
    /**
     * Shown or hidden by the map-center button, and hidden again by a map click or when it is
     * pressed.
     */
    Button btnReloadStations; //重新加载站点（地图中心点）
    MapView mvMap;
    BaiduMap baiduMap;
    InfoWindow infoWindow;
    /**
     * Replaced with a new client on every getMyLocation call; onDestroy stops the one held here.
     */
    LocationClient locationClient;
    /**
     * Results come back through this activity's OnGetRoutePlanResultListener methods.
     */
    RoutePlanSearch routePlanSearch;
    /**
     * Set in initUI to convert from GPS coordinates.
     */
    CoordinateConverter converter;

    TextView tvPopViewdName;
    TextView tvPopViewAddress;

    /**
     * Used for stations whose type matches none of the three types below; such markers are drawn
     * whatever the filter.
     */
    BitmapDescriptor overlayIcon;
    BitmapDescriptor overlayIconReservoir; //水库站
    BitmapDescriptor overlayIconRiverZQ; //河道站
    BitmapDescriptor overlayIconRiverZZ; //水位站

    YCActionSheet asRadius; //选择半径的ActionSheet
    YCActionSheet asStationFilter; //站点筛选ActionSheet

    //半径查找相关参数
    private final int[] RADIUS={50,100,200,500};
    /**
     * Cached station lists, one per radius; each entry map is read by the keys "StationModel",
     * "LatLng" and "index". A list that is still null draws nothing.
     */
    List<Map<String,Object>> radius01;
    List<Map<String,Object>> radius02;
    List<Map<String,Object>> radius03;
    List<Map<String,Object>> radius04;
    /**
     * Compared by value against the RADIUS entries to pick which cached list is drawn.
     */
    int curRadius=RADIUS[0];
    /**
     * The larger the radius, the lower the zoom, so a wider area fits on screen: 50 km uses 10,
     * 500 km uses 7.
     */
    private final float[] ZOOM_LEVEL={10,9.5f,8.5f,7};
    float curZoomLevel=ZOOM_LEVEL[0];
    /**
     * 0 is all stations, 1 river, 2 water level, 3 reservoir, in the same order as the filter
     * action sheet items.
     */
    int curFilterMode=0;//站点筛选条件
    /**
     * Replaced by the first fix in list mode and by a reload at the map center; radius and filter
     * changes load around whatever it holds.
     */
    LatLng centerPoint = new LatLng(30.616514,114.31321); //地图默认中心点（武汉）




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的参数
        setContentView(R.layout.activity_baidu_map);
        stationManager = new StationManager();
        // Both string extras may be null; a null or empty title falls back to "测站地图".
        STCD = getIntent().getStringExtra("STCD");
        mode = getIntent().getIntExtra("mode",MODE_SINGLE_STATION);
        title = getIntent().getStringExtra("title");
        isFirstLocate = true;
        initTitlebar(YCTool.isStringNull(title) ? "测站地图" : title,true);
        // btnTitlebarRight, which onClick checks for refresh, only gets this listener in list
        // mode.
        if(mode == MODE_STATION_LIST){
            setTitlebarRightButton("刷新",this);
        }
        // Must run after mode is read, because initUI hides buttons and picks the single-station
        // path by mode.
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search, the location client and the map view with the activity.
        routePlanSearch.destroy();
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        mvMap.onDestroy();
        baiduMap.setMyLocationEnabled(false);
    }

    private void initUI(){
        btnMyLocation = (Button) findViewById(R.id.Button_SWJMapActivity_myLocation);
        btnMyLocation.setOnClickListener(this);
        btnRadius = (Button) findViewById(R.id.Button_SWJMapActivity_radius);
        btnRadius.setOnClickListener(this);
        btnStationFilter = (Button) findViewById(R.id.Button_SWJMapActivity_stationFilter);
        btnStationFilter.setOnClickListener(this);
        btnMapCenter= (Button) findViewById(R.id.Button_SWJMapActivity_mapCenter);
        btnMapCenter.setOnClickListener(this);
        btnReloadStations = (Button) findViewById(R.id.Button_SWJMapActivity_reloadStations);
        btnReloadStations.setOnClickListener(this);
        //根据模式确认是否隐藏部分按钮
        if(mode == MODE_SINGLE_STATION){
            btnRadius.setVisibility(View.GONE);
            btnStationFilter.setVisibility(View.GONE);
            btnMapCenter.setVisibility(View.GONE);
            btnMyLocation.setVisibility(View.GONE);
        }
        mvMap = (MapView) findViewById(R.id.MapView_SWJMapActivity_map);
        baiduMap = mvMap.getMap();
        // Map clicks close the info window and hide the reload button; see onMapClick.
        baiduMap.setOnMapClickListener(this);
        overlayIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark);
        overlayIconReservoir = BitmapDescriptorFactory.fromResource(R.drawable.mark_reservoir);
        overlayIconRiverZQ = BitmapDescriptorFactory.fromResource(R.drawable.mark_river_zq);
        overlayIconRiverZZ = BitmapDescriptorFactory.fromResource(R.drawable.mark_river_zz);
        baiduMap.setOnMarkerClickListener(this);
        //缩放地图到制定经纬度和缩放级别
        MapStatus mMapStatus = new MapStatus.Builder().target(centerPoint).zoom(12).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(msu);
        //点击覆盖物弹出的提示框
        popView = LayoutInflater.from(this).inflate(R.layout.map_popview,null);
        tvPopViewdName = (TextView) popView.findViewById(R.id.TextView_MapPopView_name);
        tvPopViewAddress = (TextView) popView.findViewById(R.id.TextView_MapPopView_address);
        //坐标转换，用于将GPS坐标转化为其他坐标
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        //隐藏百度内置POI
        baiduMap.showMapPoi(false);
        //创建路径规划实例并注册回调
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch = RoutePlanSearch.newInstance();
        // Registers this activity to receive route results for startSearch.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        // Location is requested in both modes; in single mode the fix only sets myLoc.
        getMyLocation();
        if(mode == MODE_SINGLE_STATION){
            //单站点模式
            displayOneStation();
        }
    }
    private void getMyLocation(){
        makeToast("正在定位中...");
        // Turns on the my-location layer, so the data later passed to setMyLocationData is drawn.
        baiduMap.setMyLocationEnabled(true);
        //初始化定位客户端
        locationClient = new LocationClient(getApplicationContext());
        //初始化定位参数
        LocationClientOption option =new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); //设置定位模式,节约模式（只用网络定位）
        option.setCoorType("bd09ll");//返回经纬度坐标类型
        option.setScanSpan(0); //设置发起定位请求的间隔时间，单位ms，小于1秒则只定位一次
        option.setIsNeedAddress(true); //地址信息
        option.setIsNeedLocationDescribe(true); //位置语义化信息
        option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果
        option.setIgnoreKillProcess(false); // 设置finish()方法是否终止定位sdk,默认为true
        option.SetIgnoreCacheException(false); // 设置是否收集Crash信息，默认收集
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option); //设置
        // With scan span 0 the client delivers one fix per start, to onReceiveLocation.
        locationClient.registerLocationListener(this);
        //开始定位
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        //接收到定位信息后触发的方法，{@link BDlocation}位置返回信息
        if(!LocationUtils.hasPosition(bdLocation)){
            return;
        }
        // In list mode displayMyLocation clears the flag, so later callbacks do nothing; in single
        // mode the flag stays set and each fix only updates myLoc.
        if(isFirstLocate){
            // Read by the my-location button. It stays null until the first successful fix arrives.
            myLoc = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
            if(mode == MODE_SINGLE_STATION){
                if(YCTool.isStringNull(STCD)) {
                }
            }else if(mode == MODE_STATION_LIST){
                // Later radius and filter changes load around this fix.
                centerPoint = myLoc;
                // Called before loading so the map centers on the fix, and the flag is cleared
                // before the worker starts.
                displayMyLocation(bdLocation); //显示我的位置
                makeToast("定位成功，正在加载周边站点");
                //初始化周边站点
                final Handler handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //显示
                        displayStationsAroundLocation(curFilterMode,myLoc);
                    }
                };
                // Loads stations off the calling thread; the message's what value 1 is not checked
                // by the handler.
                new Thread(){
                    @Override
                    public void run() {
                        //创建点设置
                        initStationsAroundLocation(new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude()));
                        handler.sendEmptyMessage(1);
                    }
                }.start();
            }
        }
    }
    LatLng myLoc;
    /**
     * 显示我的位置。
     * 第一次定位时会将其设为屏幕中心点。
     */
    private void displayMyLocation(BDLocation myLocation){
        // On the first fix the map pans to the location and then zooms to curZoomLevel, for
        // example 10 for the default 50 km radius, as two separate animations.
        if(isFirstLocate){
            //把屏幕中心点移动到我的位置
            LatLng ll = new LatLng(myLocation.getLatitude(),
                    myLocation.getLongitude());
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll); //这里只是移动之后的位置
            baiduMap.animateMapStatus(update);
            //设置缩放级别为默认
            update = MapStatusUpdateFactory.zoomTo(curZoomLevel);
            baiduMap.animateMapStatus(update);
            isFirstLocate = false;
        }
        //先创建一个MyLocationData对象，并配置数据后调用BaiduMap.setMyLocationData(MyLocationData)方法，使真正生效
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        // Only latitude and longitude are set, so the layer shows the point without accuracy or
        // direction.
        locationBuilder.latitude(myLocation.getLatitude());
        locationBuilder.longitude(myLocation.getLongitude());
        MyLocationData locationData = locationBuilder.build();
        baiduMap.setMyLocationData(locationData);
    }
    /**
     * 初始化指定经纬度周边的站点。
     * @param targetLocation 目标位置
     */
    private void initStationsAroundLocation(LatLng targetLocation){
    }
    /**
     * 在地图上显示中心点周边当前半径内的站点
     * @param filterMode 筛选模式。0为全部，1为只看河道站，2为只看水位站，3为只看水库站
     * @param centerPoint 中心点
     */
    private void displayStationsAroundLocation(final int filterMode, final LatLng centerPoint){
        makeToast("正在加载周边站点");
        //清除所有覆盖物
        baiduMap.clear();
        //将绘制范围移动到指定位置
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(centerPoint,curZoomLevel); //参数分别为，定位的经纬度和缩放倍数。
        baiduMap.animateMapStatus(u);
        // Hides the progress dialog when the worker posts; it is bound to the thread that calls
        // this method.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressHide();
            }
        };
        progressShow("正在加载周边站点",true);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Gives this worker thread its own message queue. It is quit before Looper.loop()
                // below, so the thread ends once it has posted.
                Looper.prepare();
                // Chosen by curRadius, for example 100 km selects radius02; if no radius matches,
                // the empty list is kept and nothing is drawn.
                List<Map<String,Object>> tempAll = new ArrayList<>();
                if(curRadius == RADIUS[0]){
                    tempAll=radius01;
                }else if(curRadius == RADIUS[1]){
                    tempAll=radius02;
                }else if(curRadius == RADIUS[2]){
                    tempAll=radius03;
                }else if(curRadius == RADIUS[3]){
                    tempAll=radius04;
                }
                for (int i = 0; tempAll != null && i < tempAll.size(); i++) {
                    Map<String, Object> data = tempAll.get(i);
                    // Null entries are skipped; an entry without a "StationModel" value would fail
                    // at the type check.
                    if(data != null){
                        StationModel element = (StationModel) data.get("StationModel");
                        BitmapDescriptor tempIcon = overlayIcon;
                        // Each known type picks its icon and is skipped unless filterMode is 0 or
                        // its own code. Example: filterMode 2 draws only water-level stations,
                        // plus any station of an unlisted type.
                        if(element.getStationType() == StationModel.STATION_TYPE_RIVER){
                            tempIcon = overlayIconRiverZQ;
                            if(filterMode !=0 && filterMode != 1){
                                continue;
                            }
                        }else if(element.getStationType() == StationModel.STATION_TYPE_ZZ){
                            tempIcon = overlayIconRiverZZ;
                            if(filterMode !=0 && filterMode != 2){
                                continue;
                            }
                        }else if(element.getStationType() == StationModel.STATION_TYPE_RESERVOIR){
                            tempIcon = overlayIconReservoir;
                            if(filterMode !=0 && filterMode != 3){
                                continue;
                            }
                        }
                        // The "index" value must be an Integer and becomes the marker's z-index;
                        // the position comes from the "LatLng" value.
                        OverlayOptions oo = new MarkerOptions().position((LatLng) (data.get("LatLng"))).zIndex((Integer) data.get("index")).icon(tempIcon);
                        Marker marker = (Marker) baiduMap.addOverlay(oo);
                    }
                }
                // Tells the handler to hide the progress dialog once all markers have been added.
                handler.sendEmptyMessage(1);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * 显示单个站点
     */
    private void displayOneStation() {
        if (YCTool.isStringNull(STCD)) {

        }
    }

    @Override
    public void onClick(View v) {
        // Refresh goes back to the first radius/zoom pair, then requests a new fix, which is
        // handled as the first one.
        if (v == btnTitlebarRight){
            curRadius = RADIUS[0];
            curZoomLevel = ZOOM_LEVEL[0];
            isFirstLocate = true;
            //刷新，就默认根据我的位置来定位,需要重新定位一次
            getMyLocation();
        }else if(v == btnMyLocation){
            // myLoc stays null until a fix passes the LocationUtils.hasPosition check.
            if(myLoc == null){
                makeToast("暂时未成功获取我的位置，请刷新重试");
            }else{
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLoc);
                baiduMap.animateMapStatus(u);
            }
        }else if(v==btnRadius){
            //用半径筛选
            showRadiusActionSheet();
        }else if(v==btnStationFilter){
            //用站点类型筛选
            showStationFilterActionSheet();
        }else if(v==btnMapCenter){
            //切换"重新加载站点"按钮的显示
            btnReloadStations.setVisibility(btnReloadStations.getVisibility()==View.GONE ? View.VISIBLE : View.GONE);
        }else if(v==btnReloadStations){
            //以地图中心点重新加载站点
            btnReloadStations.setVisibility(View.GONE);
            // The current map center becomes centerPoint, so later radius and filter choices also
            // load around it.
            centerPoint = baiduMap.getMapStatus().target;
            makeToast("正在加载周边站点");
            // Same two steps as the first fix: init on a worker thread, then display on the
            // handler's thread.
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //显示
                    displayStationsAroundLocation(curFilterMode,centerPoint);
                }
            };
            new Thread(){
                @Override
                public void run() {
                    //创建点设置
                    initStationsAroundLocation(centerPoint);
                    handler.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    /**
     * 显示半径筛选的ActionSheet
     */
    private void showRadiusActionSheet(){
        // Built once and reused; items read "50km", "100km" and so on, and the chosen index sets
        // both radius and zoom. Example: index 3 gives 500 km at zoom 7.
        if(asRadius == null){
            asRadius = new YCActionSheet(this);
            ArrayList<String> text = new ArrayList<>();
            for (int radius:RADIUS){
                String element=radius+"km";
                text.add(element);
            }
            asRadius.addItems(text);
            asRadius.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
                @Override
                public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                    curRadius=RADIUS[index];
                    curZoomLevel = ZOOM_LEVEL[index];
                    // Redraws around centerPoint with the current filter kept.
                    displayStationsAroundLocation(curFilterMode,centerPoint);
                }
            });
        }
        asRadius.show();
    }

    private void showStationFilterActionSheet(){
        // Built once; the item order gives the filterMode codes 0 to 3.
        if(asStationFilter == null){
            asStationFilter = new YCActionSheet(this);
            ArrayList<String> text = new ArrayList<>();
            text.add("全部");text.add("只看河道站");text.add("只看水位站");text.add("只看水库站");
            asStationFilter.addItems(text);
            asStationFilter.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
                @Override
                public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                    // Stored, so later radius changes and reloads keep this filter.
                    curFilterMode = index;
                    displayStationsAroundLocation(index,centerPoint);
                }
            });
        }
        asStationFilter.show();
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Plans a driving route between two points; the result arrives asynchronously in
     * onGetDrivingRouteResult.
     */
    private void startSearch(LatLng start,LatLng end){
        PlanNode stNode = PlanNode.withLocation(start);
        PlanNode enNode = PlanNode.withLocation(end);
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(stNode)
                .to(enNode));
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        YCDebug.println("规划路线回调");
        // Only a NO_ERROR result with at least one route line draws; errors and empty results
        // leave the map unchanged.
        if(drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR){
            YCDebug.println("规划路线成功");
            if(drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0){
                // Only the first route line is drawn, and zoomToSpan then fits the map to it.
                DrivingRouteLine route = drivingRouteResult.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                overlay.setData(route);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        //关闭pop
        baiduMap.hideInfoWindow();
        // A map click also closes the reload-at-center button that the map-center button shows.
        btnReloadStations.setVisibility(View.GONE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Holds the station shown in one info window; clicking the window opens StationDetailActivity
     * in list mode and closes the window in either mode.
     */
    private class OnPopViewClick implements InfoWindow.OnInfoWindowClickListener{
        private StationModel data;

        public OnPopViewClick(StationModel data) {
            this.data = data;
        }

        @Override
        public void onInfoWindowClick() {
            if(mode == MODE_STATION_LIST){
                //打开当前站点的所有信息
                Intent intent = new Intent(SWJMapActivity.this, StationDetailActivity.class);
                // StationDetailActivity receives the station name, code and type as the extras
                // "stationName", "stationCode" and "stationType".
                intent.putExtra("stationName",data.getSTNM());
                intent.putExtra("stationCode",data.getSTCD());
                intent.putExtra("stationType",data.getStationType());
                startActivity(intent);
            }
            baiduMap.hideInfoWindow();
        }
    }
}
