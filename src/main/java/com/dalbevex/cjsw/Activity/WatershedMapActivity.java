/*
 * Shows hydrometric survey stations for one day and one observation item as icon and name overlays
 * on a Baidu map, and opens a station's monthly task screen when its marker is tapped. onCreate
 * runs initUI, which puts today's date in OBTM, wires the controls, starts a one-shot location
 * request and calls displayStations. displayStations asks HydrometryServiceManager for the tasks
 * of OBITMCD on OBTM. On success it clears the map and passes manager.stationModelList to fillUI.
 * The day buttons, the item sheet and the map-type button each change shared state (OBTM, OBITMCD,
 * baiduMapType) and then redraw through this same path, while marker clicks index back into
 * sortedStationList.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.LocationUtils;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WatershedMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener
        ,BaiduMap.OnMarkerClickListener,BaiduMap.OnMapTouchListener,BDLocationListener,View.OnClickListener,YCActionSheet.YCActionSheetCallBack {
    Context mContext;
    DisplayUtil displayUtil;

    MapView        mvMap;
    BaiduMap baiduMap;
    InfoWindow infoWindow;
    BitmapDescriptor overlayIcon;
    BitmapDescriptor overlayIconZQ;
    BitmapDescriptor overlayIconZZ;
    BitmapDescriptor overlayIconRR;
    BitmapDescriptor overlayIconTT;
    BitmapDescriptor overlayIconDD;
    /**
     * Initial camera target, shown at zoom 12 until the first location fix moves the map.
     */
    LatLng           centerPoint=new LatLng(30.616514, 114.313210);
    /**
     * Shared converter: coord() must be called before every convert(), as fillUI and
     * displayMyLocation do for each point.
     */
    CoordinateConverter converter;
    TextView         tvPopViewdName;
    TextView         tvPopViewAddress;
    TextView         tvItem;
    TextView         tvPreviousDay;
    TextView         tvNextDay;
    Button           btnSwitch;
    TextView         tvShowObtm;//水情填报任务日期类型
    View             popView;

    /**
     * Per-type overlay lists rebuilt by displayStations; fillUI adds each station's marker and
     * label as a pair to the list of its type, and stations of any other type go into none of
     * them.
     */
    List<Overlay> markerStationZQ;
    List<Overlay> markerStationZZ;
    List<Overlay> markerStationRR;
    List<Overlay> markerStationTT;
    List<Overlay> markerStationDD;

    LocationClient   locationClient;
    LatLng myLoc;
    /**
     * True until the first usable fix has moved the camera; fixes after that are ignored.
     */
    boolean isFirstLocate;

    YCActionSheet yCActionSheet;

    private final float[] ZOOM_LEVEL = {10f, 9.5f, 8.5f, 7f};


    /**
     * The list the current overlays were drawn from; marker extra info holds indexes into it, so
     * it must not change while those overlays stay on the map.
     */
    List<StationModel> sortedStationList;
    HydrometryServiceManager manager;
    /**
     * Kept as yyyy-MM-dd text, the format dateToString writes and stringToDate reads; the day
     * buttons round-trip it through Calendar.
     */
    String OBTM = "";//监测时间
    /**
     * Observation item code sent to the manager; the item sheet sets it to one of Z, Q, P, E or T.
     */
    String OBITMCD = "Q";
    /**
     * Compared with the BaiduMap map-type constants by the switch button, and by fillUI to choose
     * the label colour.
     */
    int baiduMapType=2;//地图类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置页面默认方向
        setContentView(R.layout.activity_watershed_map);
        mContext = WatershedMapActivity.this;
        displayUtil = new DisplayUtil(this);
        // Lets the first location fix re-centre the map.
        isFirstLocate = true;

        // The manager must exist before initUI, because initUI ends by calling displayStations.
        manager = new HydrometryServiceManager();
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
        // The listener is removed and the client stopped before the map view is destroyed, so that
        // no later fix is delivered to this activity once the map is gone.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        mvMap.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button_GraphicActivity_back://返回
                mActivity.finish();
                break;
            case R.id.Button_switch://切换
                // The field and the map type are set first. Then every overlay is cleared and
                // redrawn from sortedStationList, so fillUI checks the label colour against the
                // new baiduMapType value. If no list has arrived yet, fillUI simply returns and
                // the map stays empty.
                if (baiduMap != null) {
                    if (baiduMapType == BaiduMap.MAP_TYPE_NORMAL) {
                        btnSwitch.setText("卫星地图");
                        baiduMapType = BaiduMap.MAP_TYPE_SATELLITE;
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    } else if (baiduMapType == BaiduMap.MAP_TYPE_SATELLITE) {
                        btnSwitch.setText("标准地图");
                        baiduMapType = BaiduMap.MAP_TYPE_NORMAL;
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    }
                     baiduMap.clear();
                    this.fillUI(this.sortedStationList);

                }

                break;
            case R.id.tv_WatershedMapActivity_item:
                this.showActionSheet();
                break;
            case R.id.tv_previous_day:
                // Moves OBTM back one day through Calendar, so month and year boundaries roll over
                // correctly; for example, the first of a month becomes the last day of the month
                // before. An unparsable OBTM has already fallen back to today in stringToDate.
                Calendar previousCalendar = Calendar.getInstance();
                previousCalendar.setTime(stringToDate(OBTM));
                previousCalendar.add(Calendar.DAY_OF_MONTH,-1);
                Date previousDay=previousCalendar.getTime();
                OBTM = dateToString(previousDay);
                this.displayStations();
                tvShowObtm.setText(OBTM);

                break;
            case R.id.tv_next_day:
                // Same as the previous-day branch, but one day forward; the date label is set
                // after the reload has been requested.
                Calendar nextCalendar = Calendar.getInstance();
                nextCalendar.setTime(stringToDate(OBTM));
                nextCalendar.add(Calendar.DAY_OF_MONTH,1);
                Date nextDay=nextCalendar.getTime();
                OBTM = dateToString(nextDay);
                this.displayStations();
                tvShowObtm.setText(OBTM);


                break;
            default:
                break;
        }
    }


    /**
     * The sheet is built and its five items added only on the first call, then reused, so the
     * items are never appended twice.
     */
    private void showActionSheet(){
        if(yCActionSheet==null){
            yCActionSheet=new YCActionSheet(this);
            ArrayList<String> itemText=new ArrayList<>();
            itemText.add("水位测验");
            itemText.add("流量测验");
            itemText.add("降水测验");
            itemText.add("蒸发测验");
            itemText.add("水温测验");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);

        }
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int itemIndex) {
        // Indexes follow the order in which the sheet was filled: 0 to 4 map to the codes Z, Q, P,
        // E and T. Each also sets the label and reloads the stations for the current OBTM. Any
        // other index changes nothing.
        if(itemIndex==0){
            tvItem.setText("水位测验");
            OBITMCD="Z";
            this.displayStations();
        }else if(itemIndex==1){
            tvItem.setText("流量测验");
            OBITMCD="Q";
            this.displayStations();

        }else if(itemIndex==2){
            tvItem.setText("降水测验");
            OBITMCD="P";
            this.displayStations();
        }else if(itemIndex==3){
            tvItem.setText("蒸发测验");
            OBITMCD="E";
            this.displayStations();
        }else if(itemIndex==4){
            tvItem.setText("水温测验");
            OBITMCD="T";
            this.displayStations();
        }
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // OBTM must be set before the date label below and before displayStations, which sends it
        // to the manager.
        Date todayate=new Date();
        OBTM=this.dateToString(todayate);

        Button btnBaack = (Button) this.findViewById(R.id.Button_GraphicActivity_back);
        btnBaack.setOnClickListener(this);
        tvItem=(TextView)this.findViewById(R.id.tv_WatershedMapActivity_item);
        tvItem.setOnClickListener(this);
        tvPreviousDay=(TextView)this.findViewById(R.id.tv_previous_day);
        tvPreviousDay.setOnClickListener(this);
        tvNextDay=(TextView)this.findViewById(R.id.tv_next_day);
        tvNextDay.setOnClickListener(this);

        btnSwitch=(Button)this.findViewById(R.id.Button_switch);
        btnSwitch.setOnClickListener(this);

        tvShowObtm=(TextView)this.findViewById(R.id.tv_show_obtm);
        tvShowObtm.setText(OBTM);


        mvMap = (MapView) this.findViewById(R.id.MapView_WatershedMapActivity_map);
        baiduMap = mvMap.getMap();
        baiduMap.setOnMapClickListener(this);

        overlayIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark);
        overlayIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark);
        overlayIconRR= BitmapDescriptorFactory.fromResource(R.drawable.overlay_rr);
        overlayIconZQ  = BitmapDescriptorFactory.fromResource(R.drawable.overlay_zq);
        overlayIconZZ  = BitmapDescriptorFactory.fromResource(R.drawable.overlay_zz);
        overlayIconDD  = BitmapDescriptorFactory.fromResource(R.drawable.overlay_dd);
        overlayIconTT  = BitmapDescriptorFactory.fromResource(R.drawable.overlay_tt);

        baiduMap.setOnMarkerClickListener(this);
        // Start on centerPoint at zoom 12 until a location fix arrives.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(centerPoint)
                .zoom(12f)
                .build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(msu);

        popView = LayoutInflater.from(this).inflate(R.layout.map_popview, null);
        tvPopViewdName = (TextView) popView.findViewById(R.id.TextView_MapPopView_name);
        tvPopViewAddress = (TextView) popView.findViewById(R.id.TextView_MapPopView_address);


        // Station coordinates are read as GPS and converted into the map's coordinate system in
        // fillUI.
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // Hides the map's own points of interest, so only the station overlays are shown.
        baiduMap.showMapPoi(false);

        // Location and the station load are both started here; each updates the map on its own
        // when its result comes back.
        this.getMyLocation();

        this.displayStations();

    }



    //获取我的位置
    private void getMyLocation() {
        // Turns on the my-location layer and turns off overlooking gestures, then sets up a
        // battery-saving location client with this activity as its listener.
        makeToast("正在定位中...");
        baiduMap.setMyLocationEnabled(true);
        UiSettings settings = baiduMap.getUiSettings();
        settings.setOverlookingGesturesEnabled(false);
        locationClient = new LocationClient(getApplicationContext()); //实例化LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks for a single fix instead of periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes without a position are dropped; only the first good fix is kept in myLoc and used
        // to move the camera.
        if (!LocationUtils.hasPosition(bdLocation)) {
            return;
        }
        if (isFirstLocate) {
            myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            displayMyLocation(bdLocation);
        }
    }

    private void displayMyLocation(BDLocation myLocation) {

        if (isFirstLocate) {
            // Centres the map on the converted point, then animates to zoom 7.8; clearing the flag
            // afterwards leaves the camera alone on any later call.
            LatLng latitudeLongtitude = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            converter.coord(latitudeLongtitude);
            MapStatusUpdate update;
            update = MapStatusUpdateFactory.newLatLng(converter.convert());
            baiduMap.animateMapStatus(update);
            update = MapStatusUpdateFactory.zoomTo(7.8f);//zoom of standard
            baiduMap.animateMapStatus(update);
            isFirstLocate = false;
        }
    }

    /**
     * 加载监测任务站点列表
     */
    private void displayStations() {
        // New lists on every reload, which fillUI fills once the request succeeds. After a failure
        // they stay empty while the old overlays remain on the map.
        markerStationZQ = new ArrayList<Overlay>();
        markerStationZZ = new ArrayList<Overlay>();
        markerStationRR = new ArrayList<Overlay>();
        markerStationTT = new ArrayList<Overlay>();
        markerStationDD = new ArrayList<Overlay>();

        // The spinner is hidden in both callbacks.
        progressShow("正在加载列表", true);
        manager.getDayTaskOb(OBITMCD, OBTM, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The map is cleared before sortedStationList is replaced, so no remaining marker
                // holds an index into an older list.
                baiduMap.clear();
                sortedStationList = manager.stationModelList;
                WatershedMapActivity.this.fillUI(sortedStationList);
                progressHide();

            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });


    }

    /**
     * 开始刷新站点列表
     * @param sortedStationList
     */
    private void fillUI(List<StationModel> sortedStationList) {
        // A null or empty list draws nothing; both callers have already cleared the map.
        if (sortedStationList == null || sortedStationList.size() < 1) {
            return;
        }

        for (int i = 0; i < sortedStationList.size(); i++) {
            StationModel element = sortedStationList.get(i);
            String STNM = element.getSTNM();
            if (YCTool.isStringNull(STNM))
                STNM = "";
            // The icon follows the station type string; any other type, including the unknown
            // type, keeps the generic location icon.
            BitmapDescriptor tempIcon = overlayIcon;
            if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ)) {
                tempIcon = overlayIconZQ;
            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ)) {
                tempIcon = overlayIconZZ;
            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_RR)) {
                tempIcon = overlayIconRR;
            }else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_TT)) {
                tempIcon = overlayIconTT;
            }else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_DD)) {
                tempIcon = overlayIconDD;
            }else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_UNKNOW)) {

            }

            Double LTTD=element.getLTTD();
            Double LGTD=element.getLGTD();

            // Stations missing either coordinate are skipped, but i still counts them, so each
            // stored index points at the right entry of sortedStationList. For example, if station
            // 1 is skipped, station 2 still stores index 2.
            if(LTTD==null || LGTD==null){
                continue;
            }

            LatLng latitudeLongtitude = new LatLng(element.getLTTD(), element.getLGTD());
            converter.coord(latitudeLongtitude);
            latitudeLongtitude = converter.convert();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            // The marker is anchored at its bottom centre on the point; its name label reuses the
            // same position and the same bundle.
            OverlayOptions options = new MarkerOptions()
                    .anchor(0.5f,1)
                    .position(latitudeLongtitude)
                    .zIndex(0)
                    .extraInfo(bundle)
                    .icon(tempIcon)
                    .visible(true);
            Marker marker = (Marker) baiduMap.addOverlay(options);

            OverlayOptions textOption = new TextOptions()
                    .position(latitudeLongtitude)
                    .zIndex(0)
                    .extraInfo(bundle)
                    .text(STNM)
                    .fontSize(displayUtil.sp2px(12))
                    .align(Text.ALIGN_CENTER_HORIZONTAL, Text.ALIGN_TOP)

                    .visible(true);
            // White label text is used only when baiduMapType equals the normal-map constant;
            // otherwise the TextOptions default colour applies.
            if(baiduMapType==BaiduMap.MAP_TYPE_NORMAL){
                ((TextOptions) textOption).fontColor(mActivity.getResources().getColor(R.color.white));
            }

            Text textMarker = (Text) baiduMap.addOverlay(textOption);

            // The marker and its label go into the same type list, so each list holds two overlays
            // per drawn station.
            if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ)) {
                markerStationZQ.add((Overlay) marker);
                markerStationZQ.add((Overlay) textMarker);
            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ)) {
                markerStationZZ.add((Overlay) marker);
                markerStationZZ.add((Overlay) textMarker);
            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_RR)) {
                markerStationRR.add((Overlay) marker);
                markerStationRR.add((Overlay) textMarker);
            }else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_TT)) {
                markerStationTT.add((Overlay) marker);
                markerStationTT.add((Overlay) textMarker);
            }else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_DD)) {
                markerStationDD.add((Overlay) marker);
                markerStationDD.add((Overlay) textMarker);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The index stored by fillUI selects the station in sortedStationList.
        Bundle bundle = marker.getExtraInfo();
        int index = bundle.getInt("index");
        StationModel model = sortedStationList.get(index);
        String stcd = model.getSTCD();
        String stnm = model.getSTNM();
        model.getSTTP();
        String obitmnm=model.getOBITMNM();

        int type = model.getStationType();

        Intent intent = new Intent(mContext, HydrometryMonthlyTaskActivity.class);
        // River, ZZ and reservoir types pass through unchanged; any other type falls back to the
        // river type.
        int stationType = StationModel.STATION_TYPE_RIVER;
        if (type == StationModel.STATION_TYPE_RIVER) {
            stationType = StationModel.STATION_TYPE_RIVER;
        } else if (type == StationModel.STATION_TYPE_ZZ) {
            stationType = StationModel.STATION_TYPE_ZZ;
        } else if (type == StationModel.STATION_TYPE_RESERVOIR) {
            stationType = StationModel.STATION_TYPE_RESERVOIR;
        }
        // The current OBITMCD is passed on, so the task screen opens for the item chosen here.
        intent.putExtra("stype", stationType);
        intent.putExtra("stcd", stcd);
        intent.putExtra("stnm", stnm);
        intent.putExtra("obitmnm", obitmnm);
        intent.putExtra("obitmcd", OBITMCD);
        mContext.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
    /**
     * 将日期转化为字符串
     *
     * @param data
     * @return string格式的日期
     */
    public String dateToString(Date data) {
        // Formats with the default locale and time zone as four-digit year, two-digit month and
        // two-digit day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(data);
    }
    /**
     * 将字符串转化为日期
     *
     * @param time
     * @return date格式的日期
     */
    public Date stringToDate(String time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            // A parse failure is printed and replaced with the current date, so the day buttons
            // then step from today.
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }
}
