/*
 * Shows monitoring stations inside a chosen radius around a centre point, plus the inspection
 * events of one event or one team, as map markers with popups, side lists and per-type filters.
 * onCreate reads the launch intent and stored preferences, initUI binds the views and restores
 * filter and radius state, then initData clears the map and asks InspectionManager for stations
 * and, by mode, for events. The success callbacks run displayStations or displayEvents, which
 * build markers and list rows on a worker thread and then message a Handler that rebuilds the
 * matching side list. The per-type overlay lists and the list-data fields are shared by the
 * builders, the filter checkbox listeners and the click handlers. Each marker's extra info carries
 * an index back into the InspectionManager list it came from. Lifting a finger after panning
 * farther than the radius from the last request point reloads everything around the new centre.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalbevex.cjsw.Adapter.InspectionMapEventListAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.TagCloudLinkView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity is its own listener for map clicks, marker clicks, map touches, view clicks and
 * list item clicks; each handler tells its sources apart by comparing the event's view or parent
 * with the stored field.
 */
public class InspectionMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapTouchListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Values of the "mode" intent extra. initData loads events only for 1, or for 2 with a team
     * id; any other value, including the default 0, loads stations only.
     */
    public static final int MODE_ONE_EVENT = 1;//单独事件
    public static final int MODE_ONE_TEAM = 2;//单个队伍
    public static final int MODE_ONE_PERSON = 3;
    /**
     * Read once in onCreate and checked again on every initData and marker click, so it decides
     * both what is loaded and which model a clicked event marker opens.
     */
    int mode = 0;

    MapView mvMap;
    BaiduMap baiduMap;
    LinearLayout llPopStationInfo;
    LinearLayout llPopZ, llPopQ1, llPopW, llPopQ2;
    TextView tvPopStationName, tvPopStationCode, tvPopStationType, tvPopRiverName, tvPopTime;
    TextView tvPopZ, tvPopQ1Title, tvPopQ1, tvPopW, tvPopQ2;
    ProgressBar pbPopProgress;
    Button btnZoomIn, btnZoomOut, btnCenterToMyLoc;
    LinearLayout llPopStationListButton;
    LinearLayout llPopStationList;
    ListAdapter stationListAdapter;
    TextView tvStationNum;
    LinearLayout llFilterStationLayout;
    Button btnFilterStation;
    CheckBox cbStationZQ, cbStationZZ, cbStationRR, cbStationTT, cbStationDD;
    LinearLayout llPopEventLayout;
    TextView tvPopEventUsername, tvPopEventType, tvPopEventDescription, tvPopEventTime, tvPopEventLocationText;
    ImageView[] ivPopEventPics;
    TagCloudLinkView tcTags;
    LinearLayout llPopEventListButton;
    LinearLayout llPopEventList;
    InspectionMapEventListAdapter eventListAdapter;
    TextView tvEventNum;
    LinearLayout llFilterEventLayout;
    Button btnFilterEvent;
    CheckBox cbEventEmergency, cbEventInspection, cbEventNormal;
    BitmapDescriptor overlayIcon;
    BitmapDescriptor overlayIconZQ;
    BitmapDescriptor overlayIconZZ;
    BitmapDescriptor overlayIconRR;
    BitmapDescriptor overlayIconTT;
    BitmapDescriptor overlayIconDD;
    Button btnPopSettings;
    ScrollView svPopSettings;
    RadioButton rbRadius50, rbRadius100, rbRadius200;
    /**
     * Stored by initData in (latitude, longitude) order; onTouch measures the distance from here
     * to the new map centre to decide whether a reload is due.
     */
    LatLng lastRequestLoc;//记录发出请求的中心点
    /**
     * RADIUS and ZOOM_LEVEL are parallel: getZoomLevelByRange takes the zoom at the first index
     * whose radius is not below the requested one, e.g. 100000 gives 9.5 and 150000 gives 8.5.
     */
    private final int[] RADIUS = {10000, 50000, 100000, 200000, 500000};
    private final float[] ZOOM_LEVEL = {13, 10, 9.5f, 8.5f, 7};
    /**
     * Search radius in metres; the default 50000 matches the 50 radio button, and onCreate
     * replaces it with the stored value when one exists.
     */
    int curRadius = 50000;
    /**
     * Holds a row for every station or event that had coordinates, whatever the filters say; the
     * filter methods copy the checked subset into the adapter's own list.
     */
    List<Map<String, Object>> popStationListData;//测站列表信息数据
    List<Map<String, Object>> popEventListData;//事件列表信息数据

    /**
     * One list per station type or event kind; a station adds both its icon marker and its name
     * label here, so a filter toggle hides or shows the pair together.
     */
    List<Overlay> markerStationZQ;
    List<Overlay> markerStationZZ;
    List<Overlay> markerStationRR;
    List<Overlay> markerStationTT;
    List<Overlay> markerStationDD;
    List<Overlay> markerEventEmergency;
    List<Overlay> markerEventInspection;
    List<Overlay> markerEventNormal;

    /**
     * Keys under which SimpleStorageUtil keeps the radius and each checkbox state between
     * launches; a key that was never saved loads as null and falls back to the default.
     */
    private final String SP_KEY_RADIUS = "inspectionRadius";
    private final String SP_KEY_DISPLAY_STATION_ZQ = "displayStationZQ";
    private final String SP_KEY_DISPLAY_STATION_ZZ = "displayStationZZ";
    private final String SP_KEY_DISPLAY_STATION_RR = "displayStationRR";
    private final String SP_KEY_DISPLAY_STATION_TT = "displayStationTT";
    private final String SP_KEY_DISPLAY_STATION_DD = "displayStationDD";
    private final String SP_KEY_DISPLAY_EVENT_EMERGENCY = "displayEventEmergency";
    private final String SP_KEY_DISPLAY_EVENT_INSPECTION = "displayEventInspection";
    private final String SP_KEY_DISPLAY_EVENT_NORMAL = "displayEventNormal";

    DisplayUtil displayUtil;

    /**
     * The time window set by initTime and passed to the station ZQ queries made from the station
     * popup.
     */
    Date dateStart, dateEnd;

    InspectionManager inspectionManager;
    StationManager stationManager;
    LatLng myLoc;
    /**
     * Default centre used when the intent gives none; initUI targets the map here before any
     * intent extra is applied, and onTouch overwrites it with the map centre on every finger lift.
     */
    LatLng centerPoint = new LatLng(30.616514, 114.31321);
    InspectionEventModel inspectionEventModel;
    SimpleStorageUtil simpleStorageUtil;
    /**
     * Kept so initData can read the centerPoint and InspectionEventModel extras again on every
     * reload, not only in onCreate.
     */
    Intent getIntent;

    /**
     * Configured in initUI to convert from GPS coordinates; only station coordinates pass through
     * it, event coordinates are plotted exactly as received.
     */
    CoordinateConverter converter;
    /**
     * Team id from the "itId" extra; -99 stands for a missing extra and makes initData skip the
     * team event request.
     */
    int itId;
    /**
     * Two tappable regions of the station popup; popStationInfo replaces their click listeners on
     * every popup so they open screens for the station just tapped.
     */
    LinearLayout ll_ststion_info;
    LinearLayout ll_ststion_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: storage and managers are created before initUI because it loads
        // checkbox states, and initUI must run before displayMyLocation and the centring below
        // because both use baiduMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_map);

        displayUtil = new DisplayUtil(this);

        getIntent = this.getIntent();
        inspectionManager = new InspectionManager();
        stationManager = new StationManager();
        simpleStorageUtil = new SimpleStorageUtil();

        // A missing or empty title gives an empty bar title; otherwise the suffix is appended,
        // e.g. "X" becomes "X的发布".
        String activityTitle = getIntent.getStringExtra("title");
        activityTitle = YCTool.isStringNull(activityTitle)? "" : activityTitle + "的发布";
        initTitlebar(activityTitle, true);

        // load returns the stored object cast to Integer; null means nothing was saved yet, so the
        // 50 km default applies.
        Integer spRadius = (Integer) simpleStorageUtil.load(SP_KEY_RADIUS);
        curRadius = spRadius == null ? 50000 : spRadius;
        // Set before any load so the first displayEvents run fits the map to the events; later
        // reloads leave the user's view alone.
        isFirstIn = true;
        initUI();
        // myLoc may be null; displayMyLocation ignores null and the centre-to-me button then shows
        // a toast instead of moving.
        myLoc = getIntent.getParcelableExtra("myLoc");
        displayMyLocation(myLoc);
        mode = getIntent.getIntExtra("mode", 0);
        // The team's or the event's centre replaces the default before initData, so stations are
        // loaded around it.
        if (mode == MODE_ONE_TEAM || mode == MODE_ONE_EVENT) {//单独一个队伍 / 单独一个事件
            LatLng getCenter = getIntent.getParcelableExtra("centerPoint");
            if (getCenter != null) {
                centerPoint = getCenter;
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(centerPoint));
            }
            // Read for both modes, though only MODE_ONE_TEAM uses it in initData.
            itId = getIntent.getIntExtra("itId", -99);
        }
        // initData takes longitude first and latitude second, the reverse of the LatLng
        // constructor order.
        initData(centerPoint.longitude, centerPoint.latitude);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume, pause and destroy calls for the map to
        // start, stop and release its resources.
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
        mvMap.onDestroy();
    }

    /**
     * Binds every view and restores saved settings; each checkbox and radio button gets its stored
     * state before its listener is attached, so restoring does not trigger saves, filtering or a
     * reload.
     */
    private void initUI() {
        mvMap = (MapView) this.findViewById(R.id.MapView_InspectionMapActivity_map);
        baiduMap = mvMap.getMap();
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapTouchListener(this);
        // The opening zoom is fixed at 12 no matter what radius was stored; only a later radius
        // change zooms by range.
        float zoomLevel = 12;
        MapStatus mMapStatus = new MapStatus.Builder().target(centerPoint).zoom(zoomLevel).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(msu);

        // Set up once; displayStations passes each station point through coord then convert, so
        // the source type must stay GPS for those points to land correctly.
        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);

        // Base-map points of interest are hidden, so onMapPoiClick has nothing to react to.
        baiduMap.showMapPoi(false);
        mvMap.showZoomControls(false);

        //支持查看自己的位置
        baiduMap.setMyLocationEnabled(true);

        // Descriptors are created once and shared by every station marker of a type; overlayIcon
        // is the fallback for a station type that matches none of the five.
        overlayIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark);
        overlayIconRR = BitmapDescriptorFactory.fromResource(R.drawable.overlay_rr);
        overlayIconZQ = BitmapDescriptorFactory.fromResource(R.drawable.overlay_zq);
        overlayIconZZ = BitmapDescriptorFactory.fromResource(R.drawable.overlay_zz);
        overlayIconDD = BitmapDescriptorFactory.fromResource(R.drawable.overlay_dd);
        overlayIconTT = BitmapDescriptorFactory.fromResource(R.drawable.overlay_tt);

        llPopStationInfo = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popStationInfo);
        llPopZ = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popZ);
        llPopQ1 = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popQ1);
        llPopW = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popW);
        llPopQ2 = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popQ2);
        tvPopStationName = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popStationName);
        tvPopStationCode = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popStationCode);
        tvPopStationType = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popStationType);
        tvPopRiverName = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popRiverName);
        tvPopTime = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popTime);
        tvPopZ = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popZ);
        tvPopQ1Title = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popQ1title);
        tvPopQ1 = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popQ1);
        tvPopW = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popW);
        tvPopQ2 = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popQ2);
        pbPopProgress = (ProgressBar) this.findViewById(R.id.ProgressBar_InspectionMapActivity_popProgress);
        btnZoomIn = (Button) this.findViewById(R.id.Button_InspectionMapActivity_zoomIn);
        btnZoomIn.setOnClickListener(this);
        btnZoomOut = (Button) this.findViewById(R.id.Button_InspectionMapActivity_zoomOut);
        btnZoomOut.setOnClickListener(this);
        btnCenterToMyLoc = (Button) this.findViewById(R.id.Button_InspectionMapActivity_moveToMyLoc);
        btnCenterToMyLoc.setOnClickListener(this);
        llPopStationListButton = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popStationListButton);
        llPopStationListButton.setOnClickListener(this);
        tvStationNum = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_stationNum);
        llPopStationList = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popStationList);
        lvPopStationList = (ListView) this.findViewById(R.id.ListView_InspectionMapActivity_popStationList);
        lvPopStationList.setOnItemClickListener(this);
        btnFilterStation = (Button) this.findViewById(R.id.Button_InspectionMapActivity_filterStation);
        btnFilterStation.setOnClickListener(this);
        llFilterStationLayout = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_filterStationLayout);
        cbStationZQ = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationZQ);
        // A missing stored value shows the type, so on a first launch every filter starts checked.
        Boolean displayStationZQ = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_ZQ);
        cbStationZQ.setChecked(displayStationZQ == null ? true : displayStationZQ);
        cbStationZZ = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationZZ);
        Boolean displayStationZZ = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_ZZ);
        cbStationZZ.setChecked(displayStationZZ == null ? true : displayStationZZ);
        cbStationRR = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationRR);
        Boolean displayStationRR = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_RR);
        cbStationRR.setChecked(displayStationRR == null ? true : displayStationRR);
        cbStationTT = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationTT);
        Boolean displayStationTT = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_TT);
        cbStationTT.setChecked(displayStationTT == null ? true : displayStationTT);
        cbStationDD = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterStationDD);
        Boolean displayStationDD = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_DD);
        cbStationDD.setChecked(displayStationDD == null ? true : displayStationDD);
        // One shared listener serves all five station checkboxes and tells them apart by the view
        // passed in.
        cbStationZQ.setOnCheckedChangeListener(onStationFilterChange);
        cbStationZZ.setOnCheckedChangeListener(onStationFilterChange);
        cbStationRR.setOnCheckedChangeListener(onStationFilterChange);
        cbStationTT.setOnCheckedChangeListener(onStationFilterChange);
        cbStationDD.setOnCheckedChangeListener(onStationFilterChange);
        llPopEventLayout = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popEventLayout);
        tvPopEventUsername = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popEventUsername);
        tvPopEventType = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popEventType);
        tvPopEventDescription = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popEventDescription);
        tvPopEventTime = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popEventTime);
        tvPopEventLocationText = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_popEventLocationText);
        // Exactly five picture slots exist, so popEventLayout can show at most five attachments.
        int[] popEventImageViewID = {
                R.id.ImageView_InspectionMapActivity_popEventPic00,
                R.id.ImageView_InspectionMapActivity_popEventPic01,
                R.id.ImageView_InspectionMapActivity_popEventPic02,
                R.id.ImageView_InspectionMapActivity_popEventPic03,
                R.id.ImageView_InspectionMapActivity_popEventPic04};
        ivPopEventPics = new ImageView[popEventImageViewID.length];
        for (int i = 0; i < popEventImageViewID.length; i++) {
            ivPopEventPics[i] = (ImageView) this.findViewById(popEventImageViewID[i]);
        }
        tcTags = (TagCloudLinkView) this.findViewById(R.id.TagCloudLinkView_InspectionMapActivity_popEventRelatedStations);
        llPopEventListButton = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popEventListButton);
        llPopEventListButton.setOnClickListener(this);
        tvEventNum = (TextView) this.findViewById(R.id.TextView_InspectionMapActivity_eventNum);
        lvPopEventList = (ListView) this.findViewById(R.id.ListView_InspectionMapActivity_popEventList);
        lvPopEventList.setOnItemClickListener(this);
        llPopEventList = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_popEventList);
        btnFilterEvent = (Button) this.findViewById(R.id.Button_InspectionMapActivity_filterEvent);
        btnFilterEvent.setOnClickListener(this);
        llFilterEventLayout = (LinearLayout) this.findViewById(R.id.LinearLayout_InspectionMapActivity_filterEventLayout);
        cbEventEmergency = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterEventEmergency);
        Boolean displayEventEmergency = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_EVENT_EMERGENCY);
        cbEventEmergency.setChecked(displayEventEmergency == null ? true : displayEventEmergency);
        cbEventInspection = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterEventInspection);
        Boolean displayEventInspection = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_EVENT_INSPECTION);
        cbEventInspection.setChecked(displayEventInspection == null ? true : displayEventInspection);
        cbEventNormal = (CheckBox) this.findViewById(R.id.CheckBox_InspectionMapActivity_filterEventNormal);
        Boolean displayEventNormal = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_EVENT_NORMAL);
        cbEventNormal.setChecked(displayEventNormal == null ? true : displayEventNormal);
        cbEventEmergency.setOnCheckedChangeListener(onEventFilterChange);
        cbEventInspection.setOnCheckedChangeListener(onEventFilterChange);
        cbEventNormal.setOnCheckedChangeListener(onEventFilterChange);
        btnPopSettings = (Button) this.findViewById(R.id.Button_InspectionMapActivity_popSettings);
        btnPopSettings.setOnClickListener(this);
        // The settings button is hidden, yet svPopSettings still takes part in hideAllInfoWindow,
        // and the radius radio buttons keep working if the panel is shown.
        btnPopSettings.setVisibility(View.GONE);
        svPopSettings = (ScrollView) this.findViewById(R.id.ScrollView_InspectionMapActivity_popSettings);
        rbRadius50 = (RadioButton) this.findViewById(R.id.RadioButton_InspectionMapActivity_radius50);
        rbRadius100 = (RadioButton) this.findViewById(R.id.RadioButton_InspectionMapActivity_radius100);
        rbRadius200 = (RadioButton) this.findViewById(R.id.RadioButton_InspectionMapActivity_radius200);
        // Only 100000 and 200000 get their own buttons; any other stored radius, including 50000,
        // checks the 50 button.
        if (curRadius == 100000) {
            rbRadius100.setChecked(true);
        } else if (curRadius == 200000) {
            rbRadius200.setChecked(true);
        } else {
            rbRadius50.setChecked(true);
        }
        rbRadius50.setOnCheckedChangeListener(onRadiusChange);
        rbRadius100.setOnCheckedChangeListener(onRadiusChange);
        rbRadius200.setOnCheckedChangeListener(onRadiusChange);


        ll_ststion_info = (LinearLayout) findViewById(R.id.ll_ststion_info);
        ll_ststion_data = (LinearLayout) findViewById(R.id.ll_ststion_data);

    }

    /**
     * Every reload starts from an empty map: clear removes all overlays, so the marker lists and
     * list data are rebuilt by displayStations and displayEvents from fresh results.
     */
    private void initData(double longitude, double latitude) {

        // Refreshes dateStart and dateEnd to the window around the current hour.
        initTime();

        baiduMap.clear();
        // Recorded before the request so onTouch measures later pans from the point this load was
        // centred on.
        lastRequestLoc = new LatLng(latitude, longitude);
        // On success displayStations reads inspectionManager.surroundingStationModel; on failure
        // the manager's message is shown as a toast and the map stays empty of stations.
        inspectionManager.getSurroundingStations(longitude, latitude, curRadius, new ViewCallBack() {
            @Override
            public void onSuccess() {
                displayStations();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
        if (mode == MODE_ONE_EVENT) {//单独一个事件
            LatLng getCenter = getIntent.getParcelableExtra("centerPoint");
            // Only the first load centres on the event; a reload after a pan keeps the view.
            if (getCenter != null && isFirstIn) {
                centerPoint = getCenter;
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(centerPoint));
            }
            // The event in the intent becomes a one-element eventModelList, so its marker carries
            // index 0 and displayEvents works the same as for a team.
            inspectionEventModel = (InspectionEventModel) getIntent.getSerializableExtra("InspectionEventModel");
            if (inspectionEventModel != null) {
                inspectionManager.eventModelList = new ArrayList<InspectionEventModel>();
                inspectionManager.eventModelList.add(inspectionEventModel);
                displayEvents();
            }
        } else if (mode == MODE_ONE_TEAM && itId != -99) {//单独一个队伍
            // On success displayEvents reads inspectionManager.eventModelList, which this request
            // fills.
            inspectionManager.getEventsByInspectionTeam(itId, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    displayEvents();
                }

                @Override
                public void onFailure(String errorMsg) {
                    makeToast(errorMsg);
                }
            });
        }

    }

    /**
     * Fresh lists are created before the worker starts, so filter toggles during building only see
     * this load's markers.
     */
    private void displayEvents() {
        // The worker below adds to these while a filter toggle may go through them.
        popEventListData = new CopyOnWriteArrayList<Map<String, Object>>();
        markerEventNormal = new CopyOnWriteArrayList<Overlay>();
        markerEventEmergency = new CopyOnWriteArrayList<Overlay>();
        markerEventInspection = new CopyOnWriteArrayList<Overlay>();
        // The Handler runs its message on the looper of the thread that called displayEvents; the
        // message only signals that building is done, and filterEventsBySetting then runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (popEventListData != null && popEventListData.size() > 0) {
                }
                filterEventsBySetting();
            }
        };
        // One marker and one list row are built per event that has both coordinates, in
        // eventModelList order.
        new Thread() {
            public void run() {
                Looper.prepare();
                for (int i = 0; i < inspectionManager.eventModelList.size(); i++) {
                    // Each event gets its own inflated layout, which is turned into a bitmap icon
                    // at the fromView step below; later text or background changes would not reach
                    // an existing marker.
                    View vOverlay = LayoutInflater.from(InspectionMapActivity.this).inflate(R.layout.overlay_event, null);
                    TextView tvEventType = (TextView) vOverlay.findViewById(R.id.TextView_EventOverlay_type);
                    TextView tvEventType2 = (TextView) vOverlay.findViewById(R.id.TextView_EventOverlay_type2);
                    ImageView view = (ImageView) vOverlay.findViewById(R.id.ImageView_EventOverlay_icon);
                    RelativeLayout rlBackground = (RelativeLayout) vOverlay.findViewById(R.id.RelativeLayout_EventOverlay_bg);
                    InspectionEventModel element = inspectionManager.eventModelList.get(i);
                    Double longitude = element.getLgtd();
                    Double latitude = element.getLttd();
                    // An event without both coordinates gets neither marker nor row, but the loop
                    // index i still counts it, so a marker's "index" stays its position in
                    // eventModelList.
                    if (longitude != null && latitude != null) {
                        LatLng latitudeLongtitude = new LatLng(latitude, longitude);
                        Bundle b = new Bundle();
                        b.putString("type", "InspectionEventModel");
                        // onMarkerClick uses this index to fetch the event again in team mode.
                        b.putInt("index", i);
                        ArrayList<InspectionAttachmentModel> pics = element.getAtchs();
                        InspectionAttachmentModel obj = null;
                        if (pics != null && pics.size() > 0) {
                            obj = pics.get(0);
                        }
                        // eventTag is fixed to this value, so each event takes the inspection
                        // background and goes into markerEventInspection, with its visibility
                        // following cbEventInspection.
                        String eventTag = "巡查记录";
                        eventTag = YCTool.isStringNull(eventTag) ? "" : eventTag;
                        tvEventType.setText(eventTag);
                        tvEventType2.setText(eventTag);
                        if (eventTag.equals("巡查记录")) {
                            rlBackground.setBackgroundResource(R.drawable.event_inspection);
                        } else if (eventTag.equals("紧急事件")) {
                            rlBackground.setBackgroundResource(R.drawable.event_emergency);
                        }
                        BitmapDescriptor tempOverlay = BitmapDescriptorFactory.fromView(vOverlay);
                        // Event markers sit at zIndex 1, above station markers and labels at
                        // zIndex 0, so they stay on top where they overlap.
                        MarkerOptions oo = new MarkerOptions()
                                // 设置marker锚点
                                .anchor(0.5f, 0.6f)
                                // 设置marker覆盖物的位置坐标
                                .position(latitudeLongtitude)
                                .zIndex(1)
                                .extraInfo(b)
                                // 设置marker覆盖物的图标
                                .icon(tempOverlay);
                        Marker marker = (Marker) baiduMap.addOverlay(oo);
                        if (eventTag.equals("巡查记录")) {
                            marker.setVisible(cbEventInspection.isChecked());
                            markerEventInspection.add(marker);
                        } else if (eventTag.equals("紧急事件")) {
                            marker.setVisible(cbEventEmergency.isChecked());
                            markerEventEmergency.add(marker);
                        } else {
                            marker.setVisible(cbEventNormal.isChecked());
                            markerEventNormal.add(marker);
                        }
                        String eventUserName = element.getCtusrnm();
                        String eventTime = element.getCttm();
                        String description = element.getDesc();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("eventType", eventTag);
                        // Missing values get display defaults: "-" for the user, empty for the
                        // time, and "[图片]" for the description.
                        map.put("userName", eventUserName = YCTool.isStringNull(eventUserName) ? "-" : eventUserName);
                        map.put("eventTime", eventTime = YCTool.isStringNull(eventTime) ? "" : eventTime);
                        map.put("description", description = YCTool.isStringNull(description) ? "[图片]" : description);
                        // The row keeps the plotted point so a list tap can centre the map on the
                        // same spot as the marker.
                        map.put("LatLng", latitudeLongtitude);
                        map.put("InspectionEventModel", element);
                        popEventListData.add(map);
                    }
                }
                // Fitting the view happens only on the first load; a later reload after a pan or
                // radius change keeps the current view.
                if (isFirstIn) {
                    zoomToSpan(inspectionManager.eventModelList);
                    isFirstIn = false;
                }
                // Hands control back to the Handler, which refreshes the event list once all
                // markers exist.
                handler.sendEmptyMessage(1);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Same pattern as displayEvents: clear lists, build overlays and rows on a worker thread, then
     * message a Handler that runs filterStationsBySetting.
     */
    private void displayStations() {
        // The worker below adds to these while a filter toggle may go through them.
        popStationListData = new CopyOnWriteArrayList<Map<String, Object>>();
        markerStationZQ = new CopyOnWriteArrayList<Overlay>();
        markerStationZZ = new CopyOnWriteArrayList<Overlay>();
        markerStationRR = new CopyOnWriteArrayList<Overlay>();
        markerStationTT = new CopyOnWriteArrayList<Overlay>();
        markerStationDD = new CopyOnWriteArrayList<Overlay>();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                filterStationsBySetting();
            }
        };
        new Thread() {
            public void run() {
                Looper.prepare();
                // Iterates the stations fetched by initData; i is stored in each marker so
                // onMarkerClick can find the station again.
                for (int i = 0; i < inspectionManager.surroundingStationModel.size(); i++) {
                    StationModel element = inspectionManager.surroundingStationModel.get(i);
                    String STNM = element.getSTNM();
                    STNM = YCTool.isStringNull(STNM) ? "" : STNM;
                    // The icon follows the type string; a type that matches none of the five keeps
                    // the generic overlayIcon.
                    BitmapDescriptor tempIcon = overlayIcon;
                    if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ)) {
                        tempIcon = overlayIconZQ;
                    } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ)) {
                        tempIcon = overlayIconZZ;
                    } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_RR)) {
                        tempIcon = overlayIconRR;
                    } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_TT)) {
                        tempIcon = overlayIconTT;
                    } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_DD)) {
                        tempIcon = overlayIconDD;
                    } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_UNKNOW)) {
                    }
                    Double LTTD = element.getLTTD();
                    Double LGTD = element.getLGTD();
                    // Stations missing either coordinate get no marker and no row, but their index
                    // is still skipped so later indices match surroundingStationModel.
                    if (LTTD != null && LGTD != null) {
                        LatLng latitudeLongtitude = new LatLng(element.getLTTD(), element.getLGTD());
                        // The station's GPS point is converted before both the icon and the label
                        // use it, so they share one map position.
                        converter.coord(latitudeLongtitude);
                        latitudeLongtitude = converter.convert();
                        Bundle b = new Bundle();
                        b.putString("type", "StationModel");
                        b.putInt("index", i);
                        // Anchor (0.5, 1) puts the icon's bottom centre on the station. It starts
                        // hidden, and the type check below sets the checkbox state, so a station
                        // of unknown type stays hidden.
                        MarkerOptions oo = new MarkerOptions()
                                // 设置marker锚点
                                .anchor(0.5f, 1f)
                                // 设置marker覆盖物的位置坐标
                                .position(latitudeLongtitude)
                                .zIndex(0)
                                .extraInfo(b)
                                // 设置marker覆盖物的图标
                                .icon(tempIcon)
                                .visible(false);
                        Marker marker = (Marker) baiduMap.addOverlay(oo);
                        // The name label is a separate overlay at the same point with the same
                        // extra info, added to the same type list as the icon.
                        TextOptions to = new TextOptions()
                                .position(latitudeLongtitude)
                                .zIndex(0)
                                .extraInfo(b)
                                .text(STNM)
                                .fontSize(displayUtil.sp2px(12))
                                .align(4, 8)
                                .visible(false);
                        Text textMarker = (Text) baiduMap.addOverlay(to);
                        // Icon and label are added in pairs; a station whose type matches none of
                        // these branches is kept in no list, so no filter toggle can ever show it.
                        if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ)) {
                            marker.setVisible(cbStationZQ.isChecked());
                            markerStationZQ.add(marker);
                            textMarker.setVisible(cbStationZQ.isChecked());
                            markerStationZQ.add(textMarker);
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ)) {
                            marker.setVisible(cbStationZZ.isChecked());
                            markerStationZZ.add(marker);
                            textMarker.setVisible(cbStationZZ.isChecked());
                            markerStationZZ.add(textMarker);
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_RR)) {
                            marker.setVisible(cbStationRR.isChecked());
                            markerStationRR.add(marker);
                            textMarker.setVisible(cbStationRR.isChecked());
                            markerStationRR.add(textMarker);
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_TT)) {
                            marker.setVisible(cbStationTT.isChecked());
                            markerStationTT.add(marker);
                            textMarker.setVisible(cbStationTT.isChecked());
                            markerStationTT.add(textMarker);
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_DD)) {
                            marker.setVisible(cbStationDD.isChecked());
                            markerStationDD.add(marker);
                            textMarker.setVisible(cbStationDD.isChecked());
                            markerStationDD.add(textMarker);
                        }
                        // Rows are added for every station with coordinates, including unknown
                        // types; filterStationsBySetting leaves those out of the list.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("STNM", STNM);
                        map.put("STTP", element.getStationTypeString());
                        map.put("STCD", element.getSTCD());
                        map.put("LatLng", latitudeLongtitude);
                        map.put("StationModel", element);
                        popStationListData.add(map);
                    }
                }
                // Signals the Handler that the station rows are complete.
                handler.sendEmptyMessage(1);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Rebuilds the station list from popStationListData, keeping rows whose type checkbox is
     * checked, and updates the count badge; it runs after each load and each station filter
     * toggle.
     */
    private void filterStationsBySetting() {
        // from and to pair up by position: the name, code and type string go into the item
        // layout's three text views in that order.
        String[] from = {"STNM", "STCD", "STTP"};
        int[] to = {
                R.id.TextView_InspectionMapStationItem_stnm,
                R.id.TextView_InspectionMapStationItem_stcd,
                R.id.TextView_InspectionMapStationItem_type};
        List<Map<String, Object>> tempListData = new ArrayList<Map<String, Object>>();
        // Iterating the copy-on-write list reads a snapshot, so rows added by a running worker do
        // not disturb this loop.
        for (Map<String, Object> element : popStationListData) {
            StationModel model = (StationModel) element.get("StationModel");
            if (model.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ) && cbStationZQ.isChecked()) {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ) && cbStationZZ.isChecked()) {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_RR) && cbStationRR.isChecked()) {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_TT) && cbStationTT.isChecked()) {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_DD) && cbStationDD.isChecked()) {
                tempListData.add(element);
            }
        }
        // A new SimpleAdapter replaces the old one on every call; onItemClick reads rows through
        // stationListAdapter, so it must stay the adapter shown by the list.
        stationListAdapter = new SimpleAdapter(
                this,
                tempListData,
                R.layout.item_inspection_map_station,
                from,
                to);
        lvPopStationList.setAdapter(stationListAdapter);
        int stationCount = tempListData.size();
        // The badge disappears at zero and otherwise shows the number of rows actually listed, not
        // the number of markers.
        tvStationNum.setVisibility(stationCount == 0 ? View.GONE : View.VISIBLE);
        tvStationNum.setText("" + stationCount);
    }

    private void filterEventsBySetting() {
        List<Map<String, Object>> tempListData = new ArrayList<Map<String, Object>>();

        // The adapter is replaced on each call; onItemClick reads event rows back through
        // eventListAdapter, so the field and the list's adapter must stay the same object.
        eventListAdapter = new InspectionMapEventListAdapter(this, tempListData);
        lvPopEventList.setAdapter(eventListAdapter);
        int eventCount = tempListData.size();
        tvEventNum.setVisibility(eventCount == 0 ? View.GONE : View.VISIBLE);
        tvEventNum.setText("" + eventCount);
    }


    /**
     * Buttons are matched by identity; each panel-opening branch first hides all other popups and
     * panels so only one is shown at a time.
     */
    @Override
    public void onClick(View v) {
        if (v == llPopStationListButton) {
            hideAllInfoWindow();
            llPopStationList.setVisibility(View.VISIBLE);
        } else if (v == btnZoomIn) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (v == btnZoomOut) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        } else if (v == btnCenterToMyLoc) {
            // myLoc only comes from the launch intent and is never refreshed here, so this toast
            // repeats for the whole session if the extra was missing.
            if (myLoc == null) {
                makeToast("暂时未获取到您的地理位置");
            } else {
                LatLng ll = new LatLng(myLoc.latitude,
                        myLoc.longitude);
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(update);
            }
        } else if (v == llPopEventListButton) {
            hideAllInfoWindow();
            llPopEventList.setVisibility(View.VISIBLE);
        } else if (v == btnPopSettings) {
            hideAllInfoWindow();
            svPopSettings.setVisibility(View.VISIBLE);
        } else if (v == btnFilterStation) {
            // The two filter buttons toggle their checkbox layouts open and closed without hiding
            // other panels.
            llFilterStationLayout.setVisibility(llFilterStationLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == btnFilterEvent) {
            llFilterEventLayout.setVisibility(llFilterEventLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Assigned in initUI and compared in onItemClick to tell which list was tapped.
     */
    ListView lvPopStationList;
    ListView lvPopEventList;

    /**
     * Both lists centre the map on the tapped row's stored point; station points are already
     * converted, event points are as received.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvPopStationList) {
            Map<String, Object> map = (Map<String, Object>) stationListAdapter.getItem(position);
            LatLng location = (LatLng) map.get("LatLng");
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(u);
        } else if (parent == lvPopEventList) {
            Map<String, Object> map = (Map<String, Object>) eventListAdapter.getItem(position);
            LatLng location = (LatLng) map.get("LatLng");
            // An event at exactly (0, 0) is treated as having no position and only shows a toast.
            if (location.latitude == 0.0d && location.longitude == 0.0d) {
                makeToast("无定位信息");
            } else {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
                baiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * A tap on empty map closes the SDK's info window and every panel this activity opens.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        baiduMap.hideInfoWindow();
        hideAllInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Centres the map on the tapped marker and opens the popup that matches the "type" string in
     * its extra info.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers hidden by a filter return false without centring or opening a popup.
        if (!marker.isVisible()) {
            return false;
        }
        //将覆盖物居中
        LatLng ll = marker.getPosition();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(update);

        Bundle extendInfo = marker.getExtraInfo();
        String type = extendInfo.getString("type");


        // The index was stored by displayStations or displayEvents and points into the list that
        // produced this marker.
        int index = extendInfo.getInt("index");
        if (type.equals("StationModel")) {
            hideAllInfoWindow();
            StationModel model = inspectionManager.surroundingStationModel.get(index);
            popStationInfo(model);
        } else if (type.equals("InspectionEventModel")) {
            hideAllInfoWindow();
            // In event mode the model from the intent is shown directly; in team mode the index
            // selects from eventModelList; in any other mode no popup opens.
            switch (mode) {
                case MODE_ONE_EVENT: {
                    popEventLayout(inspectionEventModel);
                    break;
                }
                case MODE_ONE_TEAM: {
                    InspectionEventModel model = inspectionManager.eventModelList.get(index);
                    popEventLayout(model);
                    break;
                }
            }
        }
        // Returning true marks the tap as handled.
        return true;
    }

    /**
     * Fills the station popup from the model at once, then loads the latest readings into it; the
     * fields are reset first so values of the previously tapped station do not linger while
     * loading.
     */
    private void popStationInfo(StationModel stationModel) {
        llPopStationInfo.setVisibility(View.VISIBLE);
        tvPopTime.setText("");
        tvPopZ.setText("-");
        tvPopQ1.setText("-");
        tvPopQ2.setText("-");
        tvPopW.setText("-");
        tvPopStationCode.setText("");
        String stnm = stationModel.getSTNM();
        tvPopStationName.setText(YCTool.isStringNull(stnm) ? "-" : stnm);
        String stcd = stationModel.getSTCD();
        tvPopStationCode.setText(YCTool.isStringNull(stcd) ? "" : stcd);
        String RVNM = stationModel.getRVNM();
        tvPopRiverName.setText(YCTool.isStringNull(RVNM) ? "-" : RVNM);
        tvPopStationType.setText(stationModel.getStationTypeString());

        // The type decides which rows show: river shows level and flow, reservoir shows level,
        // inflow, storage and outflow, and ZZ shows only level.
        final int stationType = stationModel.getStationType();
        if (stationType == StationModel.STATION_TYPE_RIVER) {
            tvPopQ1Title.setText("流量：");
            llPopZ.setVisibility(View.VISIBLE);
            llPopQ1.setVisibility(View.VISIBLE);
            llPopW.setVisibility(View.GONE);
            llPopQ2.setVisibility(View.GONE);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            tvPopQ1Title.setText("入库流量：");
            llPopZ.setVisibility(View.VISIBLE);
            llPopQ1.setVisibility(View.VISIBLE);
            llPopW.setVisibility(View.VISIBLE);
            llPopQ2.setVisibility(View.VISIBLE);
        } else if (stationType == StationModel.STATION_TYPE_ZZ) {
            llPopZ.setVisibility(View.VISIBLE);
            llPopQ1.setVisibility(View.GONE);
            llPopW.setVisibility(View.GONE);
            llPopQ2.setVisibility(View.GONE);
        }
        // The window is refreshed per popup, so a popup opened hours later still queries up to the
        // current hour.
        initTime();
        pbPopProgress.setVisibility(View.VISIBLE);
        ViewCallBack viewCallBack = new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillPopStationInfo(stationType);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        };
        // River and ZZ stations share the river ZQ query; for any other type no request is made,
        // so fillPopStationInfo does not run.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            inspectionManager.getRiverStationZQ(stationModel.getSTCD(), dateStart, dateEnd, viewCallBack);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            inspectionManager.getReservoirtationZQ(stationModel.getSTCD(), dateStart, dateEnd, viewCallBack);
        }

        // Trimmed copies of name and code are captured for the two detail screens; null becomes an
        // empty string.
        final String stationName = stnm == null ? "" : stnm.trim();
        final String stationCode = stcd == null ? "" : stcd.trim();

        // Replaces any earlier listener, so these regions open the station shown now.
        ll_ststion_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(InspectionMapActivity.this, StationPropertyActivity.class);
                intent.putExtra("stationName", stationName);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("stationType", stationType);
                startActivity(intent);
            }
        });

        ll_ststion_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(InspectionMapActivity.this, StationZQChartActivity.class);
                intent.putExtra("stationName", stationName);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("stationType", stationType);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the last entry in the returned list; an empty or null list leaves the placeholders set
     * by popStationInfo in place.
     */
    private void fillPopStationInfo(int stationType) {
        pbPopProgress.setVisibility(View.GONE);
        // ZZ stations read the river list too, but only the level row is visible for them.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            if (inspectionManager.riverZQModels != null && inspectionManager.riverZQModels.size() > 0) {
                StationDetailRiverZQModel riverZQModel = inspectionManager.riverZQModels.get(inspectionManager.riverZQModels.size() - 1);
                String TM = riverZQModel.getTM();
                tvPopTime.setText(YCTool.isStringNull(TM) ? "" : TM);

                Double Z = riverZQModel.getZ();
                // BaseData formats each reading, so null values are handled there rather than
                // here.
                tvPopZ.setText(BaseData.getZ(Z));

                Double Q = riverZQModel.getQ();
                tvPopQ1.setText(BaseData.getQ(Q));

            }
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            if (inspectionManager.reservoirZQModels != null && inspectionManager.reservoirZQModels.size() > 0){
                StationDetailReservoirZQModel reservoirZQModel = inspectionManager.reservoirZQModels.get(inspectionManager.reservoirZQModels.size() - 1);
                String TM = reservoirZQModel.getTM();
                tvPopTime.setText(YCTool.isStringNull(TM) ? "" : TM);

                // For reservoirs the level shown is the RZ field, inflow goes to the Q1 row and
                // outflow to the Q2 row.
                Double Z = reservoirZQModel.getRZ();
                tvPopZ.setText(BaseData.getZ(Z));

                Double Q1 = reservoirZQModel.getINQ();
                tvPopQ1.setText(BaseData.getQ(Q1));

                Double Q2 = reservoirZQModel.getOTQ();
                tvPopQ2.setText(BaseData.getQ(Q2));

                Double W = reservoirZQModel.getW();
                tvPopW.setText(BaseData.getW(W));

            }
        }
    }

    /**
     * Resets every field and hides all picture slots before filling from the model, so nothing
     * carries over from the previous event.
     */
    private void popEventLayout(InspectionEventModel model) {
        llPopEventLayout.setVisibility(View.VISIBLE);
        tvPopEventUsername.setText("");
        tvPopEventDescription.setText("");
        tvPopEventTime.setText("");
        tvPopEventLocationText.setText("");
        tvPopEventType.setText("");
        for (ImageView element : ivPopEventPics) {
            element.setVisibility(View.GONE);
        }
        String name = model.getCtusrnm();
        tvPopEventUsername.setText(YCTool.isStringNull(name) ? "-" : name);
        String description = model.getDesc();
        // An empty description hides its view entirely rather than showing a blank line.
        if (YCTool.isStringNull(description)) {
            tvPopEventDescription.setVisibility(View.GONE);
        } else {
            tvPopEventDescription.setVisibility(View.VISIBLE);
            tvPopEventDescription.setText(description);
        }
        String time = model.getCttm();
        tvPopEventTime.setText(YCTool.isStringNull(time) ? "" : time);
        String locationText = model.getLoctxt();
        tvPopEventLocationText.setText(YCTool.isStringNull(locationText) ? "" : locationText);
        // eventType is fixed to this value, so the type text is coloured with theme_orange here.
        String eventType = "巡查记录";
        tvPopEventType.setText(YCTool.isStringNull(eventType) ? "" : eventType);
        if (eventType.equals("巡查记录")) {
            tvPopEventType.setTextColor(res.getColor(R.color.theme_orange));
        } else if (eventType.equals("紧急事件")) {
            tvPopEventType.setTextColor(res.getColor(R.color.theme_red));
        }

        // One slot is shown per attachment, up to the five slots; attachments beyond the fifth get
        // no slot.
        ArrayList<InspectionAttachmentModel> atts = model.getAtchs();
        if (atts != null) {
            for (int i = 0; i < atts.size(); i++) {
                if (i < ivPopEventPics.length) {
                    ImageView iv = ivPopEventPics[i];
                    iv.setVisibility(View.VISIBLE);
                }
            }
        }

        // The related-station tag cloud is emptied for each event.
        tcTags.clearAllTags();
    }

    /**
     * Reloads when a pan ends far enough away: on finger lift, the new map centre is compared with
     * lastRequestLoc.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            MapStatus status = baiduMap.getMapStatus();
            // centerPoint follows the map on every lift, even without a reload, so a later radius
            // change reloads around where the user is looking.
            centerPoint = status.target;
            double distance = DistanceUtil.getDistance(centerPoint, lastRequestLoc);
            // DistanceUtil gives metres, the unit of curRadius; with radius 50000 a pan of 60 km
            // reloads, a pan of 30 km does not.
            if (distance > curRadius) {
                initData(centerPoint.longitude, centerPoint.latitude);
            }
        }
    }

    /**
     * Saves the toggled checkbox's state, shows or hides every overlay of that type, then rebuilds
     * the station list.
     */
    private RadioButton.OnCheckedChangeListener onStationFilterChange = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The empty list is replaced by the matching type's overlay list; it is null before
            // the first displayStations run.
            List<Overlay> tempList = new ArrayList<Overlay>();
            if (buttonView == cbStationZQ) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_ZQ, isChecked);
                tempList = markerStationZQ;
            } else if (buttonView == cbStationZZ) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_ZZ, isChecked);
                tempList = markerStationZZ;
            } else if (buttonView == cbStationRR) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_RR, isChecked);
                tempList = markerStationRR;
            } else if (buttonView == cbStationTT) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_TT, isChecked);
                tempList = markerStationTT;
            } else if (buttonView == cbStationDD) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_DD, isChecked);
                tempList = markerStationDD;
            }
            // Returns before any station load finished, after the state is already saved, so the
            // new setting still applies when markers are built.
            if (tempList == null || popStationListData == null) {
                return;
            }
            for (Overlay element : tempList) {
                element.setVisible(isChecked);
            }
            filterStationsBySetting();
        }
    };
    /**
     * Same flow as the station filter for the three event kinds, followed by
     * filterEventsBySetting.
     */
    private RadioButton.OnCheckedChangeListener onEventFilterChange = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            List<Overlay> tempList = new ArrayList<Overlay>();
            if (buttonView == cbEventEmergency) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_EVENT_EMERGENCY, isChecked);
                tempList = markerEventEmergency;
            } else if (buttonView == cbEventInspection) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_EVENT_INSPECTION, isChecked);
                tempList = markerEventInspection;
            } else if (buttonView == cbEventNormal) {
                simpleStorageUtil.save(SP_KEY_DISPLAY_EVENT_NORMAL, isChecked);
                tempList = markerEventNormal;
            }
            // Before the first displayEvents run the lists are null, so only the saved state
            // changes.
            if (tempList == null) {
                return;
            }
            for (Overlay element : tempList) {
                element.setVisible(isChecked);
            }
            filterEventsBySetting();
        }
    };

    /**
     * Checking one radio button also fires this listener with false for the button that was
     * unchecked; only the newly checked one changes the radius.
     */
    private RadioButton.OnCheckedChangeListener onRadiusChange = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                return;
            }
            RadioButton radioButton = (RadioButton) buttonView;
            // The button label is read as kilometres and scaled to metres, e.g. "100" gives
            // 100000; a label that is not an integer would throw NumberFormatException.
            curRadius = Integer.parseInt(radioButton.getText().toString()) * 1000;
            simpleStorageUtil.save(SP_KEY_RADIUS, curRadius);
            // Zooms to match the new range, then reloads around the current centre with the new
            // radius.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(getZoomLevelByRange(curRadius)));
            initData(centerPoint.longitude, centerPoint.latitude);
        }
    };

    /**
     * Walks RADIUS upward and returns the zoom for the first bound that covers the range; a range
     * above 500000 keeps the default 10.
     */
    private float getZoomLevelByRange(int range) {
        float result = 10;
        for (int i = 0; i < RADIUS.length; i++) {
            if (range <= RADIUS[i]) {
                result = ZOOM_LEVEL[i];
                break;
            }
        }
        return result;
    }

    /**
     * 在地图上标记我的位置
     *
     * @param myLocation
     */
    private void displayMyLocation(LatLng myLocation) {
        // A null location leaves the my-location layer without data.
        if (myLocation != null) {
            MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
            locationBuilder.latitude(myLocation.latitude);
            locationBuilder.longitude(myLocation.longitude);
            MyLocationData locationData = locationBuilder.build();
            baiduMap.setMyLocationData(locationData);
        }
    }

    /**
     * Sets dateEnd to the next full hour and dateStart to 08:00 of the day before that, in GMT+8.
     * Example: at 14:25 the end is 15:00 today and the start 08:00 yesterday; at 23:40 adding an
     * hour rolls to 00:00 tomorrow, so the start becomes 08:00 today.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, 1);
        dateEnd = c.getTime();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 8);
        dateStart = c.getTime();
    }


    /**
     * Hides every popup and panel this activity opens; onClick, onMapClick and onMarkerClick call
     * it before showing anything new.
     */
    private void hideAllInfoWindow() {
        llPopStationInfo.setVisibility(View.GONE);
        llPopEventLayout.setVisibility(View.GONE);
        llPopStationList.setVisibility(View.GONE);
        llPopEventList.setVisibility(View.GONE);
        svPopSettings.setVisibility(View.GONE);
    }

    /**
     * 根据事件位置自动调整地图中心与缩放级别
     */
    private void zoomToSpan(List<InspectionEventModel> eventModelList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (eventModelList.size() > 0) {
            for (InspectionEventModel model : eventModelList) {
                if (model.getLttd() == null || model.getLgtd() == null) {
                    continue;
                }
                LatLng latLng = new LatLng(model.getLttd(), model.getLgtd());
                if (latLng.latitude == 0.d || latLng.longitude == 0.d) {
                    continue;
                }
                builder.include(latLng);
            }
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        // With a single event the zoom is then set to 14; the count is taken from eventModelList,
        // which is the list displayEvents passes in.
        if (inspectionManager.eventModelList.size() == 1) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo((float) 14.0));
        }
    }

    /**
     * Set true in onCreate and cleared after the first displayEvents run; initData also uses it so
     * only the first load centres on the intent's event.
     */
    private boolean isFirstIn;


    /**
     * Click handler that opens GalleryActivity with a starting picture index and a list of picture
     * addresses, passed as the "curIndex" and "urls" extras.
     */
    private class OnPicClick implements View.OnClickListener {
        int curIndex;
        ArrayList<InspectionAttachmentModel> realUrl;

        public OnPicClick(int index, ArrayList<InspectionAttachmentModel> urls) {
            curIndex = index;
            realUrl = urls;
        }


        @Override
        public void onClick(View v) {
            ArrayList<String> URLs = new ArrayList<String>();
            for (InspectionAttachmentModel model : realUrl) {
            }
            // The gallery receives the index this handler was built with.
            Intent intent = new Intent(InspectionMapActivity.this,
                    GalleryActivity.class);
            intent.putExtra("curIndex", curIndex);
            intent.putExtra("urls", URLs);
            startActivity(intent);
        }
    }

}
