/*
 * Shows a map of stations and inspection events around a centre point, lets the user filter them
 * by type, and opens detail panels, lists and other screens from them. A location fix, or its
 * failure, starts the first load through initData. initData clears the map, asks InspectionManager
 * for nearby stations and events, and hands each result to a display method. Each display method
 * builds overlays on a worker thread and then rebuilds its side list through a Handler. Overlays
 * and list rows are grouped into per-type lists that the filter checkboxes toggle, and the
 * checkbox states are kept through SimpleStorageUtil. Marker taps find their model by the index
 * stored in the marker's Bundle, and dragging the map beyond the search radius from the last
 * request point starts a fresh load.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalbevex.cjsw.Activity.GalleryActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.InspectionMapActivity;
import com.dalbevex.cjsw.Activity.StationPropertyActivity;
import com.dalbevex.cjsw.Activity.StationZQChartActivity;
import com.dalbevex.cjsw.Adapter.InspectionMapEventListAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.Model.InspectionTeamModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.TagCloudLinkView;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.YCDebug;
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
 * 巡查地图
 */
public class InspectionMapFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapTouchListener, AdapterView.OnItemClickListener
{
    //本地
    Date dateStart;
    /**
     * dateStart and dateEnd bound the query window for team and station readings; initTime
     * recomputes both before each request that uses them.
     */
    Date dateEnd;

    //地图
    private final int[] RADIUS = {10000, 50000, 100000, 200000, 500000};//单位：m
    /**
     * Paired with RADIUS by index: a radius maps to the zoom of the first RADIUS entry at least as
     * large, so a wider search shows a wider map.
     */
    private final float[] ZOOM_LEVEL = {13f, 10f, 9.5f, 8.5f, 7f};
    /**
     * Search radius in metres for stations and events, and also the distance the map centre must
     * move from lastRequestLoc before onTouch reloads; starts at 50000 and is later set from the
     * radius radio button labels.
     */
    int curRadius = RADIUS[1];
    /**
     * Stays true until the first events load has fitted the map to the events, so zoomToSpan runs
     * only once per fragment.
     */
    boolean isFirstIn;
    /**
     * Current map centre, refreshed when a touch ends; radius changes and touch reloads are
     * centred here.
     */
    LatLng centerPoint = new LatLng(30.616514, 114.31321);
    /**
     * Last known device position; holds this default until a location fix arrives, and is passed
     * on to the single-team map screen.
     */
    LatLng myLoc = new LatLng(30.616514, 114.31321);

    //弹出框
    View popView;
    TextView tvPopViewdName;
    TextView tvPopViewAddress;

    //常用
    DisplayUtil displayUtil;
    SimpleStorageUtil simpleStorageUtil;
    InspectionIndexActivity inspectionActivity;
    InspectionManager inspectionManager;
    StationManager stationManager;
    Map<String, Object> queriedStationData;
    /**
     * Cache of team location results keyed by the team id as a string, filled by
     * moveToInspectionTeam so each team is fetched at most once per fragment.
     */
    Map<String, Object> inspectionTeamLocations;
    ListAdapter inspectionTeamAdapter;
    /**
     * Rebuilt by filterStationsBySetting; onItemClick reads rows from it, so row positions refer
     * to the filtered list and not to popStationListData.
     */
    ListAdapter stationListAdapter;

    //图标
    BitmapDescriptor overlayIcon;
    BitmapDescriptor overlayIconZQ;
    BitmapDescriptor overlayIconZZ;
    BitmapDescriptor overlayIconRR;
    BitmapDescriptor overlayIconTT;
    BitmapDescriptor overlayIconDD;

    //筛选设定
    private final String SP_KEY_DISPLAY_STATION_ZQ = "displayStationZQ";
    /**
     * Keys under which SimpleStorageUtil keeps the filter checkbox states; initUI reads a missing
     * value as checked.
     */
    private final String SP_KEY_DISPLAY_STATION_ZZ = "displayStationZZ";
    private final String SP_KEY_DISPLAY_STATION_RR = "displayStationRR";
    private final String SP_KEY_DISPLAY_STATION_TT = "displayStationTT";
    private final String SP_KEY_DISPLAY_STATION_DD = "displayStationDD";
    private final String SP_KEY_DISPLAY_EVENT_EMERGENCY = "displayEventEmergency";
    private final String SP_KEY_DISPLAY_EVENT_INSPECTION = "displayEventInspection";
    private final String SP_KEY_DISPLAY_EVENT_NORMAL = "displayEventNormal";
    private final String SP_KEY_RADIUS = "inspectionRadius";

    //客体
    BaiduMap baiduMap;
    MapView mvMap;
    ProgressBar pbPopProgress;
    Button btnZoomIn;
    Button btnZoomOut;
    Button btnCenterToMyLoc;
    CheckBox cbEventEmergency;
    CheckBox cbEventInspection;
    CheckBox cbEventNormal;
    CheckBox cbStationZQ;
    CheckBox cbStationZZ;
    CheckBox cbStationRR;
    CheckBox cbStationTT;
    CheckBox cbStationDD;

    //筛选
    Button btnFilterEvent;
    LinearLayout llFilterEventLayout;
    Button btnFilterStation;
    LinearLayout llFilterStationLayout;

    //站点信息
    LinearLayout llPopStationInfo;
    LinearLayout llPopZ;
    LinearLayout llPopQ1;
    LinearLayout llPopW;
    LinearLayout llPopQ2;
    TextView tvPopStationName;
    TextView tvPopStationCode;
    TextView tvPopStationType;
    TextView tvPopRiverName;
    TextView tvPopTime;
    TextView tvPopZ;
    TextView tvPopQ1Title;
    TextView tvPopQ1;
    TextView tvPopW;
    TextView tvPopQ2;
    LinearLayout ll_ststion_info;
    LinearLayout ll_ststion_data;

    //巡查组信息
    LinearLayout llPopInspectionTeam;
    ListView lvPopInspectionTeam;
    TextView tvTeamNum;

    //站点信息列表
    LinearLayout llPopStationListButton;
    TextView tvStationNum;
    LinearLayout llPopStationList;
    ListView lvPopStationList;

    //巡查记录信息
    LinearLayout llPopEventLayout;
    LinearLayout llPopEventListButton;
    LinearLayout llPopEventList;
    ListView lvPopEventList;
    TextView tvEventNum;
    TextView tvPopEventUsername;
    TextView tvPopEventDescription;
    TextView tvPopEventTime;
    TextView tvPopEventLocationText;
    TextView tvPopEventType;
    ImageView[] ivPopEventPics;
    TagCloudLinkView tcTags;

    //设置
    Button btnPopSettings;
    ScrollView svPopSettings;
    RadioButton rbRadius50;
    RadioButton rbRadius100;
    RadioButton rbRadius200;

    //逻辑
    List<Map<String, Object>> popStationListData;
    /**
     * Centre of the most recent initData request; onTouch measures the distance from here to
     * decide whether to reload.
     */
    LatLng lastRequestLoc;
    /**
     * Per-type station overlay lists; each station adds both its pin and its name label, so a
     * filter toggle hides or shows both together.
     */
    List<Overlay> markerStationZQ;
    List<Overlay> markerStationZZ;
    List<Overlay> markerStationRR;
    List<Overlay> markerStationTT;
    List<Overlay> markerStationDD;
    /**
     * Event markers grouped by category; onEventFilterChange switches the visibility of a whole
     * list at once.
     */
    List<Overlay> markerEventNormal;
    List<Overlay> markerEventEmergency;
    List<Overlay> markerEventInspection;
    /**
     * Converts station coordinates from GPS to the map's coordinate system; its source type is set
     * once in initUI and it is reused for every station.
     */
    CoordinateConverter converter;
    InfoWindow infoWindow;
    /**
     * True until the first location fix has centred the map, or until the first location failure;
     * it gates the one-time initial load.
     */
    boolean isFirstLocate;
    InspectionMapEventListAdapter eventListAdapter;
    /**
     * Rows behind the event list; each row keeps its LatLng and model so a list tap can move the
     * map.
     */
    List<Map<String, Object>> popEventListData;

    /* ==============================================================================================================
       ========================================================================================== 生命周期
       ============================================================================================================== */
    @Override
    protected int setContentView()
    {
        return R.layout.fragment_inspection_map;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initTitlebar("巡查地图");
        btnTitlebarBack.setVisibility(View.VISIBLE);
        btnTitlebarBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The title bar back button closes the host activity outright, unlike the system
                // back key, which onBackPressed handles.
                getActivity().finish();
            }
        });

        //常用
        displayUtil = new DisplayUtil(getActivity());
        // Must be created before initUI, which reads the stored checkbox states through
        // simpleStorageUtil.
        simpleStorageUtil = new SimpleStorageUtil();
        // The cast requires the host to be InspectionIndexActivity; its tabBar, relatedSTCDs and
        // myLoc are used later in this class.
        inspectionActivity = (InspectionIndexActivity) getActivity();
        inspectionManager = new InspectionManager();
        queriedStationData = new HashMap<>();
        inspectionTeamLocations = new HashMap<>();
        stationManager = new StationManager();

        //标记
        markerEventNormal = new ArrayList<>();
        markerEventEmergency = new ArrayList<>();
        markerEventInspection = new ArrayList<>();
        markerStationZQ = new ArrayList<>();
        markerStationZZ = new ArrayList<>();
        markerStationRR = new ArrayList<>();
        markerStationTT = new ArrayList<>();
        markerStationDD = new ArrayList<>();
        popStationListData = new ArrayList<>();

        // Set before initUI and before any load, so the first events load fits the map to the
        // events.
        isFirstIn = true;
        initUI();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // MapView needs the fragment's lifecycle calls forwarded to it; onPause below does the
        // same.
        mvMap.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //在activity执行onDestroy时执行mvMap.onDestroy()，实现地图生命周期管理
        mvMap.onDestroy();
        //关闭定位图层
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    public boolean onBackPressed()
    {
        // System back switches the host's tab bar to its first item and consumes the key instead
        // of leaving the screen.
        inspectionActivity.tabBar.setSelectedItem(0);
        return true;
    }

    /* ==============================================================================================================
       ========================================================================================== UI
       ============================================================================================================== */
    private void initUI()
    {
        mvMap = (MapView) findViewById(R.id.MapView_InspectionMapFragment_map);
        mvMap.showZoomControls(false);//隐藏缩放控件
        baiduMap = mvMap.getMap();
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapTouchListener(this);

        //设定初始视角，即中心点
        MapStatus mMapStatus = new MapStatus.Builder().target(centerPoint).zoom(getZoomLevelByRange(curRadius)).build();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(msu);
        //关闭视图中兴趣点
        baiduMap.showMapPoi(false);

        //自定义弹出框
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.map_popview, null);//地图提示点击信息view
        tvPopViewdName = (TextView) popView.findViewById(R.id.TextView_MapPopView_name);
        tvPopViewAddress = (TextView) popView.findViewById(R.id.TextView_MapPopView_address);

        //坐标转化器
        converter = new CoordinateConverter();
        //源坐标为GPS坐标
        converter.from(CoordinateConverter.CoordType.GPS);

        //显示定位图层
        baiduMap.setMyLocationEnabled(true);

        //图钉图标
        overlayIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mark);
        overlayIconRR = BitmapDescriptorFactory.fromResource(R.drawable.overlay_rr);
        overlayIconZQ = BitmapDescriptorFactory.fromResource(R.drawable.overlay_zq);
        overlayIconZZ = BitmapDescriptorFactory.fromResource(R.drawable.overlay_zz);
        overlayIconDD = BitmapDescriptorFactory.fromResource(R.drawable.overlay_dd);
        overlayIconTT = BitmapDescriptorFactory.fromResource(R.drawable.overlay_tt);

        // Reset here so the next location callback performs the one-time first load.
        isFirstLocate = true;

        //站点信息
        llPopStationInfo = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popStationInfo);
        llPopZ = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popZ);
        llPopQ1 = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popQ1);
        llPopW = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popW);
        llPopQ2 = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popQ2);
        tvPopStationName = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popStationName);
        tvPopStationCode = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popStationCode);
        tvPopStationType = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popStationType);
        tvPopRiverName = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popRiverName);
        tvPopTime = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popTime);
        tvPopZ = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popZ);
        tvPopQ1Title = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popQ1title);
        tvPopQ1 = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popQ1);
        tvPopW = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popW);
        tvPopQ2 = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popQ2);
        pbPopProgress = (ProgressBar) findViewById(R.id.ProgressBar_InspectionMapFragment_popProgress);

        //控制按钮
        btnZoomIn = (Button) findViewById(R.id.Button_InspectionMapFragment_zoomIn);
        btnZoomIn.setOnClickListener(this);
        btnZoomOut = (Button) findViewById(R.id.Button_InspectionMapFragment_zoomOut);
        btnZoomOut.setOnClickListener(this);
        btnCenterToMyLoc = (Button) findViewById(R.id.Button_InspectionMapFragment_moveToMyLoc);
        btnCenterToMyLoc.setOnClickListener(this);

        //事件信息
        llPopEventLayout = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popEventLayout);
        tvPopEventUsername = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popEventUsername);
        tvPopEventType = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popEventType);
        tvPopEventDescription = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popEventDescription);
        tvPopEventTime = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popEventTime);
        tvPopEventLocationText = (TextView) findViewById(R.id.TextView_InspectionMapFragment_popEventLocationText);
        // Five picture slots; popEventLayout shows at most this many attachments for one event.
        int[] popEventImageViewID = {
                R.id.ImageView_InspectionMapFragment_popEventPic00,
                R.id.ImageView_InspectionMapFragment_popEventPic01,
                R.id.ImageView_InspectionMapFragment_popEventPic02,
                R.id.ImageView_InspectionMapFragment_popEventPic03,
                R.id.ImageView_InspectionMapFragment_popEventPic04,};
        ivPopEventPics = new ImageView[popEventImageViewID.length];
        for (int i = 0; i < popEventImageViewID.length; i++)
        {
            ivPopEventPics[i] = (ImageView) findViewById(popEventImageViewID[i]);
        }
        tcTags = (TagCloudLinkView) findViewById(R.id.TagCloudLinkView_InspectionMapActivity_popEventRelatedStations);

        //事件列表
        llPopEventListButton = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popEventListButton);
        llPopEventListButton.setOnClickListener(this);
        tvEventNum = (TextView) findViewById(R.id.TextView_InspectionMapFragment_eventNum);
        lvPopEventList = (ListView) findViewById(R.id.ListView_InspectionMapFragment_popEventList);
        lvPopEventList.setOnItemClickListener(this);
        llPopEventList = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popEventList);

        //事件筛选
        btnFilterEvent = (Button) findViewById(R.id.Button_InspectionMapFragment_filterEvent);
        btnFilterEvent.setOnClickListener(this);
        llFilterEventLayout = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_filterEventLayout);
        cbEventEmergency = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterEventEmergency);
        // Each box takes its stored state, or checked when nothing is stored, before any listener
        // is attached, so restoring state neither re-saves it nor touches markers.
        Boolean displayEventEmergency = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_EVENT_EMERGENCY);
        cbEventEmergency.setChecked(displayEventEmergency == null ? true : displayEventEmergency);
        cbEventInspection = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterEventInspection);
        Boolean displayEventInspection = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_EVENT_INSPECTION);
        cbEventInspection.setChecked(displayEventInspection == null ? true : displayEventInspection);
        cbEventNormal = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterEventNormal);
        Boolean displayEventNormal = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_EVENT_NORMAL);
        cbEventNormal.setChecked(displayEventNormal == null ? true : displayEventNormal);
        // Listeners are attached only after all three event boxes hold their restored state.
        cbEventEmergency.setOnCheckedChangeListener(onEventFilterChange);
        cbEventInspection.setOnCheckedChangeListener(onEventFilterChange);
        cbEventNormal.setOnCheckedChangeListener(onEventFilterChange);

        //巡查组信息
        llPopInspectionTeam = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popInspectionTeam);
        lvPopInspectionTeam = (ListView) findViewById(R.id.ListView_InspectionMapFragment_popInspectionGroupList);
        lvPopInspectionTeam.setOnItemClickListener(this);
        tvTeamNum = (TextView) findViewById(R.id.TextView_InspectionMapFragment_teamNum);

        //站点数列表
        llPopStationListButton = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popStationListButton);
        llPopStationListButton.setOnClickListener(this);
        tvStationNum = (TextView) findViewById(R.id.TextView_InspectionMapFragment_stationNum);
        llPopStationList = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_popStationList);
        lvPopStationList = (ListView) findViewById(R.id.ListView_InspectionMapFragment_popStationList);
        lvPopStationList.setOnItemClickListener(this);

        //站点筛选
        btnFilterStation = (Button) findViewById(R.id.Button_InspectionMapFragment_filterStation);
        btnFilterStation.setOnClickListener(this);
        llFilterStationLayout = (LinearLayout) findViewById(R.id.LinearLayout_InspectionMapFragment_filterStationLayout);
        cbStationZQ = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterStationZQ);
        Boolean displayStationZQ = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_ZQ);
        cbStationZQ.setChecked(displayStationZQ == null ? true : displayStationZQ);
        cbStationZZ = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterStationZZ);
        Boolean displayStationZZ = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_ZZ);
        cbStationZZ.setChecked(displayStationZZ == null ? true : displayStationZZ);
        cbStationRR = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterStationRR);
        Boolean displayStationRR = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_RR);
        cbStationRR.setChecked(displayStationRR == null ? true : displayStationRR);
        cbStationTT = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterStationTT);
        Boolean displayStationTT = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_TT);
        cbStationTT.setChecked(displayStationTT == null ? true : displayStationTT);
        cbStationDD = (CheckBox) findViewById(R.id.CheckBox_InspectionMapFragment_filterStationDD);
        Boolean displayStationDD = (Boolean) simpleStorageUtil.load(SP_KEY_DISPLAY_STATION_DD);
        cbStationDD.setChecked(displayStationDD == null ? true : displayStationDD);
        // Same order as for the event boxes: all five states are restored first, then the shared
        // listener is attached.
        cbStationZQ.setOnCheckedChangeListener(onStationFilterChange);
        cbStationZZ.setOnCheckedChangeListener(onStationFilterChange);
        cbStationRR.setOnCheckedChangeListener(onStationFilterChange);
        cbStationTT.setOnCheckedChangeListener(onStationFilterChange);
        cbStationDD.setOnCheckedChangeListener(onStationFilterChange);
        ll_ststion_info = (LinearLayout) findViewById(R.id.ll_ststion_info);
        ll_ststion_data = (LinearLayout) findViewById(R.id.ll_ststion_data);
        // 设置
        btnPopSettings = (Button) findViewById(R.id.Button_InspectionMapFragment_popSettings);
        btnPopSettings.setOnClickListener(this);
        // The settings button is hidden, so this click target is not reachable by the user.
        btnPopSettings.setVisibility(View.GONE);
        svPopSettings = (ScrollView) findViewById(R.id.ScrollView_InspectionMapFragment_popSettings);
        rbRadius50 = (RadioButton) findViewById(R.id.RadioButton_InspectionMapFragment_radius50);
        rbRadius100 = (RadioButton) findViewById(R.id.RadioButton_InspectionMapFragment_radius100);
        rbRadius200 = (RadioButton) findViewById(R.id.RadioButton_InspectionMapFragment_radius200);
        // Picks the radio button that matches curRadius; any value other than 100000 or 200000,
        // including the 50000 default, checks the 50 km button.
        if (curRadius == 100000)
        {
            rbRadius100.setChecked(true);
        } else if (curRadius == 200000)
        {
            rbRadius200.setChecked(true);
        } else
        {
            rbRadius50.setChecked(true);
        }
        // Attached after the initial check, so restoring the selected button does not trigger a
        // reload.
        rbRadius50.setOnCheckedChangeListener(onRadiusChange);
        rbRadius100.setOnCheckedChangeListener(onRadiusChange);
        rbRadius200.setOnCheckedChangeListener(onRadiusChange);
    }

    /**
     * Shared by the three event checkboxes: it saves the new state, shows or hides that category's
     * markers, then rebuilds the event list and its count.
     */
    private CompoundButton.OnCheckedChangeListener onEventFilterChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Stays an empty list when the button is none of the three boxes, so the loop below
            // does nothing.
            List<Overlay> tempList = new ArrayList<>();
            if (buttonView == cbEventEmergency)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_EVENT_EMERGENCY, isChecked);
                tempList = markerEventEmergency;
            } else if (buttonView == cbEventInspection)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_EVENT_INSPECTION, isChecked);
                tempList = markerEventInspection;
            } else if (buttonView == cbEventNormal)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_EVENT_NORMAL, isChecked);
                tempList = markerEventNormal;
            }
            for (Overlay element : tempList)
            {
                element.setVisible(isChecked);
            }
            filterEventsBySetting();
        }
    };

    /**
     * Same pattern as the event filter for the five station types; because each type list holds
     * pins and labels, both follow the box.
     */
    private CompoundButton.OnCheckedChangeListener onStationFilterChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            List<Overlay> tempList = new ArrayList<>();
            if (buttonView == cbStationZQ)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_ZQ, isChecked);
                tempList = markerStationZQ;
            } else if (buttonView == cbStationZZ)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_ZZ, isChecked);
                tempList = markerStationZZ;
            } else if (buttonView == cbStationRR)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_RR, isChecked);
                tempList = markerStationRR;
            } else if (buttonView == cbStationTT)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_TT, isChecked);
                tempList = markerStationTT;
            } else if (buttonView == cbStationDD)
            {
                simpleStorageUtil.save(SP_KEY_DISPLAY_STATION_DD, isChecked);
                tempList = markerStationDD;
            }
            for (Overlay element : tempList)
            {
                element.setVisible(isChecked);
            }
            // Rebuilds the station list so its rows and count match the boxes now checked.
            filterStationsBySetting();
        }
    };

    private CompoundButton.OnCheckedChangeListener onRadiusChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The cast assumes only radio buttons are given this listener.
            RadioButton radioButton = (RadioButton) buttonView;
            // The button label is read as kilometres: a label of 100 gives 100000 m, which
            // getZoomLevelByRange maps to zoom 9.5. A label that is not a plain integer throws
            // NumberFormatException.
            curRadius = Integer.parseInt(radioButton.getText().toString()) * 1000;
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(getZoomLevelByRange(curRadius)));
            // Reloads around the current centre with the new radius; initData removes all overlays
            // first.
            initData(centerPoint.longitude, centerPoint.latitude);
        }
    };


    /* ==============================================================================================================
       ========================================================================================== 请求数据
       ============================================================================================================== */

    //软件加载数据
    private void initData(double longi, double lati)
    {
        // Takes longitude first and latitude second, the reverse of LatLng's order. It refreshes
        // the date window, removes every overlay, and records the request point before both
        // requests start.
        initTime();
        baiduMap.clear();

        // onTouch compares against this point, so it is set before the requests and is updated
        // even when they fail.
        lastRequestLoc = new LatLng(lati, longi);
        //请求附近站点
        inspectionManager.getSurroundingStations(longi, lati, curRadius, new ViewCallBack()
        {
            @Override
            public void onSuccess()
            {
                // Publishes the station list to the host activity before drawing, so relatedSTCDs
                // reflects this load.
                inspectionActivity.relatedSTCDs = (ArrayList) inspectionManager.surroundingStationsList;
                displayStations();
            }

            @Override
            public void onFailure(String errorMsg)
            {
                makeToast(errorMsg);
            }
        });

        //请求巡查事件
        inspectionManager.getEventsByLocation(longi, lati, curRadius, new ViewCallBack()
        {
            @Override
            public void onSuccess()
            {
                // The station and event requests are independent and may finish in either order;
                // each draws only its own overlays.
                displayEvents();
            }

            @Override
            public void onFailure(String errorMsg)
            {
                makeToast(errorMsg);
            }
        });
    }

    //请求巡查组信息
    private void requestInspectionTeam()
    {
        // Uses the date window from the latest initTime call; the location callbacks call initData
        // first, which sets it.
        inspectionManager.getInspectionTeams(dateStart, dateEnd, new ViewCallBack()
        {
            @Override
            public void onSuccess()
            {
                //将巡查部门数据绑定到适配器上
                fillInspectionTeamList();
            }

            @Override
            public void onFailure(String errorMsg)
            {
                makeToast(errorMsg);
            }
        });
    }

    private void fillInspectionTeamList()
    {
        // Each row maps text keys to the adapter columns and also keeps the model under
        // InspectionTeamModel for onItemClick.
        List<Map<String, Object>> listDataInspectionTeam = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < inspectionManager.inspectionTeamModelList.size(); i++)
        {
            InspectionTeamModel data = inspectionManager.inspectionTeamModelList.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            String teamName = data.getTeamName();
            // A blank team name falls back to a generic team label, a blank leader to a dash, and
            // a null event count to a dash.
            if (YCTool.isStringNull(teamName))
            {
                teamName = "巡查组";
            }
            map.put("teamName", teamName);

            String leaderName = data.getLeaderUsername();
            if (YCTool.isStringNull(leaderName))
            {
                leaderName = "-";
            }
            map.put("leaderName", leaderName);

            Integer eventCount = data.getEventCount();
            map.put("eventCount", eventCount == null ? "-" : eventCount + "");

            map.put("InspectionTeamModel", data);
            listDataInspectionTeam.add(map);
        }

        //ListView
        inspectionTeamAdapter = new SimpleAdapter(getActivity(),
                listDataInspectionTeam,
                R.layout.item_inspection_map_team,
                new String[]{"teamName", "leaderName", "eventCount"},
                new int[]{R.id.TextView_InspectionTeamItem_teamName, R.id.TextView_InspectionTeamItem_leaderName, R.id.TextView_InspectionTeamItem_eventCount});
        lvPopInspectionTeam.setAdapter(inspectionTeamAdapter);

        //记录数量
        int teamCount = listDataInspectionTeam.size();
        // The count badge is hidden when there are no teams; three teams show 3.
        tvTeamNum.setVisibility(teamCount == 0 ? View.GONE : View.VISIBLE);
        tvTeamNum.setText(teamCount + "");
    }

    /* ==============================================================================================================
       ========================================================================================== 显示数据
       ============================================================================================================== */

    //显示站点
    private void displayStations()
    {
        // Fresh lists replace the old ones before drawing, so filter toggles reach only overlays
        // from this load. The old overlays were already removed by baiduMap.clear in initData.
        // The worker below adds to these while a filter toggle may go through them.
        popStationListData = new CopyOnWriteArrayList<>();
        markerStationZQ = new CopyOnWriteArrayList<>();
        markerStationZZ = new CopyOnWriteArrayList<>();
        markerStationRR = new CopyOnWriteArrayList<>();
        markerStationTT = new CopyOnWriteArrayList<>();
        markerStationDD = new CopyOnWriteArrayList<>();

        // Built on the calling thread with no Looper given, so it binds to that thread's Looper;
        // the worker's message runs filterStationsBySetting there once every station has been
        // added.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                //获取surroundingStationModel成功后给markers赋值，然后根据界面筛选条件显示
                filterStationsBySetting();
            }
        };

        new Thread()
        {
            @Override
            public void run()
            {
                // Looper.prepare gives this worker a Looper for code that needs one; the Looper is
                // quit just after the message is sent, so loop returns at once and the thread
                // ends.
                Looper.prepare();
                // With no station list, the thread ends without posting, and the station list and
                // count are not rebuilt.
                if (inspectionManager.surroundingStationModel != null)
                {
                    for (int i = 0; i < inspectionManager.surroundingStationModel.size(); i++)
                    {
                        StationModel element = inspectionManager.surroundingStationModel.get(i);

                        //底层数据
                        String STNM = element.getSTNM();
                        // Unnamed stations get an empty label rather than null text.
                        if (YCTool.isStringNull(STNM))
                        {
                            STNM = "";
                        }
                        //图标
                        BitmapDescriptor tempIcon = overlayIcon;
                        if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ))
                        {
                            tempIcon = overlayIconZQ;
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ))
                        {
                            tempIcon = overlayIconZZ;
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_RR))
                        {
                            tempIcon = overlayIconRR;
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_TT))
                        {
                            tempIcon = overlayIconTT;
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_DD))
                        {
                            tempIcon = overlayIconDD;
                        } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_UNKNOW))
                        {

                        }

                        Double LTTD = element.getLTTD();
                        Double LGTD = element.getLGTD();

                        // Stations without both coordinates get no overlay and no list row, but
                        // the loop index still counts them, so each index stored in a Bundle
                        // matches its position in surroundingStationModel.
                        if (LTTD != null && LGTD != null)
                        {
                            //坐标点
                            LatLng latitudeLongtitude = new LatLng(element.getLTTD(), element.getLGTD());
                            // Converted from GPS to the map's coordinates; the pin, the label and
                            // the list row all use the converted point.
                            converter.coord(latitudeLongtitude);
                            latitudeLongtitude = converter.convert();

                            // One Bundle is shared by the pin and the label; onMarkerClick reads
                            // type and index from it to find the model.
                            Bundle b = new Bundle();
                            b.putString("type", "StationModel");
                            b.putInt("index", i);

                            //图钉
                            MarkerOptions oo = new MarkerOptions().anchor(0.5f, 1f).position(latitudeLongtitude).zIndex(0).extraInfo(b).icon(tempIcon).visible(false);
                            Marker marker = (Marker) baiduMap.addOverlay(oo);

                            //文字
                            TextOptions to = new TextOptions().position(latitudeLongtitude).zIndex(0).extraInfo(b).text(STNM).fontSize(displayUtil.sp2px(12f)).align(4, 8).visible(false);
                            Text textMarker = (Text) baiduMap.addOverlay(to);

                            // Each known type adds its pin and then its label to the type list,
                            // and sets both to that checkbox's state at draw time.
                            if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ))
                            {
                                marker.setVisible(cbStationZQ.isChecked());
                                markerStationZQ.add(marker);
                                textMarker.setVisible(cbStationZQ.isChecked());
                                markerStationZQ.add(textMarker);
                            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ))
                            {
                                marker.setVisible(cbStationZZ.isChecked());
                                markerStationZZ.add(marker);
                                textMarker.setVisible(cbStationZZ.isChecked());
                                markerStationZZ.add(textMarker);
                            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_RR))
                            {
                                marker.setVisible(cbStationRR.isChecked());
                                markerStationRR.add(marker);
                                textMarker.setVisible(cbStationRR.isChecked());
                                markerStationRR.add(textMarker);
                            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_TT))
                            {
                                marker.setVisible(cbStationTT.isChecked());
                                markerStationTT.add(marker);
                                textMarker.setVisible(cbStationTT.isChecked());
                                markerStationTT.add(textMarker);
                            } else if (element.getStationTypeString().equals(StationModel.TYPE_NAME_DD))
                            {
                                marker.setVisible(cbStationDD.isChecked());
                                markerStationDD.add(marker);
                                textMarker.setVisible(cbStationDD.isChecked());
                                markerStationDD.add(textMarker);
                            }

                            // Every station with coordinates gets a row, unknown types included;
                            // filterStationsBySetting later leaves those out.
                            Map<String, Object> map = new HashMap<>();
                            map.put("STNM", STNM);
                            map.put("STTP", element.getStationTypeString());
                            map.put("STCD", element.getSTCD());
                            map.put("LatLng", latitudeLongtitude);
                            map.put("StationModel", element);
                            popStationListData.add(map);
                        }
                    }
                    // Posted only after every overlay and row exists, so the list is rebuilt from
                    // the complete data.
                    handler.sendEmptyMessage(1);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }
        }.start();

    }

    //显示巡查事件
    private void displayEvents()
    {
        // The worker below adds to these while a filter toggle may go through them.
        popEventListData = new CopyOnWriteArrayList<>();
        markerEventNormal = new CopyOnWriteArrayList<>();
        markerEventEmergency = new CopyOnWriteArrayList<>();
        markerEventInspection = new CopyOnWriteArrayList<>();

        // Same Handler pattern as displayStations: once the worker finishes, filterEventsBySetting
        // runs on the thread that made this handler.
        final Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (popEventListData != null && popEventListData.size() > 0)
                {

                }
                //获取EventModel成功后给markers赋值，然后根据界面筛选条件显示
                filterEventsBySetting();
            }
        };

        //添加事件标签
        new Thread()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                // The loop index is stored in each marker's Bundle, so it stays the position in
                // eventModelList even when events are skipped.
                for (int i = 0; i < inspectionManager.eventModelList.size(); i++)
                {
                    // A fresh overlay view is inflated for each event, because each one becomes
                    // that marker's own icon.
                    View vOverlay = LayoutInflater.from(getActivity()).inflate(R.layout.overlay_event, null);
                    TextView tvEventType = (TextView) vOverlay.findViewById(R.id.TextView_EventOverlay_type);
                    TextView tvEventType2 = (TextView) vOverlay.findViewById(R.id.TextView_EventOverlay_type2);
                    ImageView view = (ImageView) vOverlay.findViewById(R.id.ImageView_EventOverlay_icon);
                    RelativeLayout rlBackground = (RelativeLayout) vOverlay.findViewById(R.id.RelativeLayout_EventOverlay_bg);

                    if (inspectionManager.eventModelList != null && inspectionManager.eventModelList.size() != 0)
                    {

                        InspectionEventModel element = inspectionManager.eventModelList.get(i);
                        //底层数据
                        //坐标点
                        Double longitude = element.getLgtd();
                        Double latitude = element.getLttd();
                        // Events without both coordinates are skipped entirely: no marker and no
                        // list row.
                        if (longitude == null || latitude == null)
                        {
                            continue;
                        }
                        LatLng latitudeLongtitude = new LatLng(latitude, longitude);

                        Bundle b = new Bundle();
                        b.putString("type", "InspectionEventModel");
                        b.putInt("index", i);

                        ArrayList<InspectionAttachmentModel> pics = element.getAtchs();
                        if (pics != null)
                        {
                            if (pics.size() > 0)
                            {
                                InspectionAttachmentModel model = pics.get(0);
                            }
                        }
                        String eventTag = "巡查记录";
                        if (YCTool.isStringNull(eventTag))
                        {
                            eventTag = "";
                        }
                        tvEventType.setText(eventTag);
                        tvEventType2.setText(eventTag);
                        //背景
                        if (eventTag.equals("巡查记录"))
                        {
                            rlBackground.setBackgroundResource(R.drawable.event_inspection);
                        } else if (eventTag.equals("紧急事件"))
                        {
                            rlBackground.setBackgroundResource(R.drawable.event_emergency);
                        }

                        // The inflated and styled view becomes the marker's icon bitmap.
                        BitmapDescriptor tempOverlay = BitmapDescriptorFactory.fromView(vOverlay);
                        //图钉，extraInfo负责传值
                        MarkerOptions oo = new MarkerOptions().anchor(0.5f, 0.6f).position(latitudeLongtitude).zIndex(1).extraInfo(b).icon(tempOverlay);
                        Marker marker = (Marker) baiduMap.addOverlay(oo);

                        // Each marker joins one category list by its tag, with any tag other than
                        // the two named ones going to the normal list, and takes that checkbox's
                        // current state.
                        if (eventTag.equals("巡查记录"))
                        {
                            marker.setVisible(cbEventInspection.isChecked());
                            markerEventInspection.add(marker);
                        } else if (eventTag.equals("紧急事件"))
                        {
                            marker.setVisible(cbEventEmergency.isChecked());
                            markerEventEmergency.add(marker);
                        } else
                        {
                            marker.setVisible(cbEventNormal.isChecked());
                            markerEventNormal.add(marker);
                        }

                        //数据
                        String eventUserName = element.getCtusrnm();
                        String eventTime = element.getCttm();
                        String description = element.getDesc();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("eventType", eventTag);
                        // A blank user falls back to a dash, a blank time to empty text, and a
                        // blank description to a picture placeholder.
                        if (YCTool.isStringNull(eventUserName))
                        {
                            eventUserName = "-";
                        }
                        map.put("userName", eventUserName);
                        if (YCTool.isStringNull(eventTime))
                        {
                            eventTime = "";
                        }
                        map.put("eventTime", eventTime);
                        if (YCTool.isStringNull(description))
                        {
                            description = "[图片]";
                        }
                        map.put("description", description);
                        map.put("LatLng", latitudeLongtitude);
                        map.put("InspectionEventModel", element);
                        popEventListData.add(map);
                    } else
                    {
                        YCDebug.Print("Null Exception", "inspectionManager.eventModelList reaches EMPTY");
                    }
                }
                // On the first events load only, the map is fitted to all events plus the device
                // position; clearing the flag lets later reloads keep the user's view.
                if (isFirstIn)
                {
                    zoomToSpan(inspectionManager.eventModelList);
                    isFirstIn = false;
                }
                handler.sendEmptyMessage(1);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /* ==============================================================================================================
       ========================================================================================== 控件事件
       ============================================================================================================== */
    @Override
    public void onClick(View v)
    {
        // The three panel buttons hide every panel first, so only one panel is open at a time.
        if (v == llPopStationListButton)
        {
            hideAllInfoWindow();
            llPopStationList.setVisibility(View.VISIBLE);
        } else if (v == llPopEventListButton)
        {
            hideAllInfoWindow();
            llPopEventList.setVisibility(View.VISIBLE);
        } else if (v == btnPopSettings)
        {
            hideAllInfoWindow();
            svPopSettings.setVisibility(View.VISIBLE);
        } else if (v == btnZoomIn)
        {
            // The zoom buttons change the level at once, while the locate button animates to
            // myLoc, which is still the default point if no fix has arrived.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (v == btnZoomOut)
        {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        } else if (v == btnCenterToMyLoc)
        {
            LatLng ll = new LatLng(myLoc.latitude, myLoc.longitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
            //显示动画
            baiduMap.animateMapStatus(update);
        } else if (v == btnFilterEvent)
        {
            // The filter buttons toggle their checkbox panel between shown and gone.
            llFilterEventLayout.setVisibility(llFilterEventLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == btnFilterStation)
        {
            llFilterStationLayout.setVisibility(llFilterStationLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void onGetMyLocationSuccess(BDLocation bdLocation)
    {
        // Every fix updates myLoc and the location layer; only the first fix starts the data load.
        myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (isFirstLocate)
        {
            // isFirstLocate is still true here because displayMyLocation, called next, is what
            // clears it after a success; calling it first would skip the initial load.
            initData(myLoc.longitude, myLoc.latitude);
            requestInspectionTeam();
        }
        displayMyLocation(bdLocation);
    }

    public void onGetMyLocationFailure()
    {
        // Without a fix, the first load uses myLoc, which still holds the default point; clearing
        // the flag stops a later fix from loading again or recentring.
        if (isFirstLocate)
        {
            initData(myLoc.longitude, myLoc.latitude);
            requestInspectionTeam();
            isFirstLocate = false;
        }
    }

    private void displayMyLocation(BDLocation myLocation)
    {
        // The first successful fix also centres the map and shows a toast; later fixes only move
        // the location dot.
        if (isFirstLocate)
        {
            makeToast("定位成功");
            LatLng ll = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
            //显示动画
            baiduMap.animateMapStatus(update);
            isFirstLocate = false;
        }

        // Feeds the fix into the location layer enabled in initUI.
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        locationBuilder.latitude(myLocation.getLatitude());
        locationBuilder.longitude(myLocation.getLongitude());
        MyLocationData locationData = locationBuilder.build();
        baiduMap.setMyLocationData(locationData);
    }

    public void setMapCenter(LatLng latLng)
    {
        // Animates to the point without changing centerPoint or loading data; centerPoint updates
        // only when the next touch ends.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        //显示动画
        baiduMap.animateMapStatus(update);
    }

    //地图覆盖物点击事件
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Hidden markers ignore taps; returning false leaves the tap to the map.
        if (!marker.isVisible())
        {
            return false;
        }
        //显示动画
        LatLng ll = marker.getPosition();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(update);

        //返回点信息
        Bundle extendInfo = marker.getExtraInfo();
        // Type and index come from the Bundle attached when the overlay was drawn; the index is
        // the event's or station's position in the manager's list at that time.
        String type = extendInfo.getString("type");
        int index = extendInfo.getInt("index");

        if (type.equals("StationModel"))
        {
            hideAllInfoWindow();
            StationModel model = inspectionManager.surroundingStationModel.get(index);
            popStationInfo(model);
        } else if (type.equals("InspectionEventModel"))
        {
            hideAllInfoWindow();
            InspectionEventModel model = inspectionManager.eventModelList.get(index);
            popEventLayout(model);
        }
        // Returning true marks the tap as handled.
        return true;
    }

    //地图点击事件
    @Override
    public void onMapClick(LatLng latLng)
    {
        // Tapping empty map closes the map's info window and every side panel.
        baiduMap.hideInfoWindow();
        hideAllInfoWindow();
    }

    //地图内兴趣点点击事件
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi)
    {
        // POI taps are not handled; POI labels are also hidden in initUI.
        return false;
    }

    private void popStationInfo(StationModel stationModel)
    {
        // Shows the panel and resets every value before new readings arrive, so no field keeps the
        // previous station's data.
        llPopStationInfo.setVisibility(View.VISIBLE);
        tvPopTime.setText("");
        tvPopZ.setText("-");
        tvPopQ1.setText("-");
        tvPopQ2.setText("-");
        tvPopW.setText("-");
        tvPopStationCode.setText("");

        //数据
        String stnm = stationModel.getSTNM();
        tvPopStationName.setText(YCTool.isStringNull(stnm) ? "-" : stnm);

        String stcd = stationModel.getSTCD();
        tvPopStationCode.setText(YCTool.isStringNull(stcd) ? "" : stcd);

        String RVNM = stationModel.getRVNM();
        tvPopRiverName.setText(YCTool.isStringNull(RVNM) ? "-" : RVNM);

        //站点类型
        tvPopStationType.setText(stationModel.getStationTypeString());

        // The type decides which rows appear: river shows the Z and Q1 rows, reservoir shows all
        // four with Q1 titled as inflow, and ZZ shows the Z row only. Any other type leaves the
        // rows as the last station set them.
        final int stationType = stationModel.getStationType();
        if (stationType == StationModel.STATION_TYPE_RIVER)
        {
            tvPopQ1Title.setText("流量：");
            llPopZ.setVisibility(View.VISIBLE);
            llPopQ1.setVisibility(View.VISIBLE);
            llPopW.setVisibility(View.GONE);
            llPopQ2.setVisibility(View.GONE);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR)
        {
            tvPopQ1Title.setText("入库流量：");
            llPopZ.setVisibility(View.VISIBLE);
            llPopQ1.setVisibility(View.VISIBLE);
            llPopW.setVisibility(View.VISIBLE);
            llPopQ2.setVisibility(View.VISIBLE);
        } else if (stationType == StationModel.STATION_TYPE_ZZ)
        {
            llPopZ.setVisibility(View.VISIBLE);
            llPopQ1.setVisibility(View.GONE);
            llPopW.setVisibility(View.GONE);
            llPopQ2.setVisibility(View.GONE);
        }

        // Refreshes the date window for the readings request made below.
        initTime();
        pbPopProgress.setVisibility(View.VISIBLE);
        ViewCallBack viewCallBack = new ViewCallBack()
        {
            @Override
            public void onSuccess()
            {
                fillPopStationInfo(stationType);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                makeToast(errorMsg);
            }
        };

        // River and ZZ stations share the river request; fillPopStationInfo gets the type so it
        // reads the matching result list.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ)
        {
            inspectionManager.getRiverStationZQ(stationModel.getSTCD(), dateStart, dateEnd, viewCallBack);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR)
        {
            inspectionManager.getReservoirtationZQ(stationModel.getSTCD(), dateStart, dateEnd, viewCallBack);
        }

        /**
         *查看站点属性
         * */
        final String stationName = stnm == null ? "" : stnm.trim();
        final String stationCode = stcd == null ? "" : stcd.trim();
        // Both handlers are replaced on each tap, so they always carry the station currently
        // shown.
        ll_ststion_info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), StationPropertyActivity.class);
                intent.putExtra("stationName", stationName);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("stationType", stationType);
                getActivity().startActivity(intent);
            }
        });

        /**
         * 查看站点数据
         * */
        ll_ststion_data.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivity(), StationZQChartActivity.class);
                intent.putExtra("stationName", stationName);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("stationType", stationType);
                getActivity().startActivity(intent);
            }
        });
    }

    private void fillPopStationInfo(int stationType)
    {
        // Hides the progress bar and fills the panel from the last record of the manager's
        // readings list for this type; an empty or missing list leaves the reset placeholders.
        pbPopProgress.setVisibility(View.GONE);
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ)
        {
            if (inspectionManager.riverZQModels != null)
            {
                if (inspectionManager.riverZQModels.size() > 0)
                {
                    // Takes the last element: with three records, the one at index 2 is shown.
                    StationDetailRiverZQModel riverZQModel = inspectionManager.riverZQModels.get(inspectionManager.riverZQModels.size() - 1);
                    String TM = riverZQModel.getTM();
                    tvPopTime.setText(YCTool.isStringNull(TM) ? "" : TM);

                    Double Z = riverZQModel.getZ();
                    tvPopZ.setText(BaseData.getZ(Z));

                    Double Q = riverZQModel.getQ();
                    tvPopQ1.setText(BaseData.getQ(Q));
                }
            }
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR)
        {
            if (inspectionManager.reservoirZQModels != null)
            {
                if (inspectionManager.reservoirZQModels.size() > 0)
                {
                    StationDetailReservoirZQModel reservoirZQModel = inspectionManager.reservoirZQModels.get(inspectionManager.reservoirZQModels.size() - 1);
                    String TM = reservoirZQModel.getTM();
                    tvPopTime.setText(YCTool.isStringNull(TM) ? "" : TM);

                    // For a reservoir, Z comes from RZ, Q1 from INQ and Q2 from OTQ.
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
    }

    private void popEventLayout(InspectionEventModel model)
    {
        // Clears every text and hides every picture slot first, so nothing from the previous event
        // remains.
        llPopEventLayout.setVisibility(View.VISIBLE);
        tvPopEventUsername.setText("");
        tvPopEventDescription.setText("");
        tvPopEventTime.setText("");
        tvPopEventLocationText.setText("");
        tvPopEventType.setText("");
        for (ImageView element : ivPopEventPics)
        {
            element.setVisibility(View.GONE);
        }

        //提交者用户名
        String name = model.getCtusrnm();
        tvPopEventUsername.setText(YCTool.isStringNull(name) ? "-" : name);

        //描述
        String description = model.getDesc();
        // A blank description hides its view instead of showing empty text.
        if (YCTool.isStringNull(description))
        {
            tvPopEventDescription.setVisibility(View.GONE);
        } else
        {
            tvPopEventDescription.setVisibility(View.VISIBLE);
            tvPopEventDescription.setText(description);
        }

        //时间
        String time = model.getCttm();
        tvPopEventTime.setText(YCTool.isStringNull(time) ? "" : time);

        //地点
        String locationText = model.getLoctxt();
        tvPopEventLocationText.setText(YCTool.isStringNull(locationText) ? "" : locationText);

        //巡查类型
        String eventType = "巡查记录";
        tvPopEventType.setText(YCTool.isStringNull(eventType) ? "" : eventType);
        // The text colour follows the type text: orange for the inspection-record type, red for
        // the emergency type.
        if (eventType.equals("巡查记录"))
        {
            tvPopEventType.setTextColor(res.getColor(R.color.theme_orange));
        } else if (eventType.equals("紧急事件"))
        {
            tvPopEventType.setTextColor(res.getColor(R.color.theme_red));
        }

        //图片
        ArrayList<InspectionAttachmentModel> atts = model.getAtchs();
        if (atts != null)
        {
            // One slot is shown per attachment, up to the five slots; seven attachments show five.
            for (int i = 0; i < atts.size(); i++)
            {
                if (i < ivPopEventPics.length)
                {
                    ImageView iv = ivPopEventPics[i];

                    iv.setVisibility(View.VISIBLE);
                }
            }
        }

        tcTags.clearAllTags();
    }


    private void initTime()
    {
        // Works in GMT+8. End is the next hour with minutes and seconds zeroed, and start is 08:00
        // on the day before that end. At 14:37 on the 10th, end is 15:00 on the 10th and start is
        // 08:00 on the 9th; at 23:37 the hour rolls to 00:00 on the 11th, so start is 08:00 on the
        // 10th.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Each list reads the tapped row from its current adapter; station and event rows carry a
        // LatLng, and team rows carry the model.
        if (parent == lvPopStationList)
        {
            // Only pans the map; it neither reloads data nor opens the station panel.
            LatLng location = (LatLng) ((Map<String, Object>) stationListAdapter.getItem(position)).get("LatLng");
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(u);
        } else if (parent == lvPopInspectionTeam)
        {
            InspectionTeamModel model = (InspectionTeamModel) ((Map<String, Object>) inspectionTeamAdapter.getItem(position)).get("InspectionTeamModel");
            moveToInspectionTeam(model);
        } else if (parent == lvPopEventList)
        {
            LatLng location = (LatLng) ((Map<String, Object>) eventListAdapter.getItem(position)).get("LatLng");
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(u);
        }
    }

    private void moveToInspectionTeam(final InspectionTeamModel model)
    {
        // Teams without an id are ignored.
        final Integer itId = model.getItId();
        if (itId != null)
        {
            Map<String, Object> result = (Map<String, Object>) inspectionTeamLocations.get(itId + "");
            // On a cache miss the location is fetched and stored under the id, and this method
            // calls itself again, which then takes the cached branch.
            if (result == null)
            {
                //查询信息
                progressShow("正在查询巡查组位置", true);
                inspectionManager.getInspectionTeamLocation(itId, new ViewCallBack()
                {
                    @Override
                    public void onSuccess()
                    {
                        progressHide();
                    }

                    @Override
                    public void onSuccess(Object extendData)
                    {
                        super.onSuccess(extendData);

                        Map<String, Object> resultData = (Map<String, Object>) extendData;
                        inspectionTeamLocations.put(itId + "", resultData);
                        moveToInspectionTeam(model);
                    }

                    @Override
                    public void onFailure(String errorMsg)
                    {
                        progressHide();
                        makeToast(errorMsg);
                    }
                });
            } else
            {
                Integer integer = (Integer) result.get("radius");
                Double latitude = (Double) result.get("latitude");
                Double longitude = (Double) result.get("longitude");
                // The single-team screen opens only when the cached result has both coordinates;
                // otherwise the tap does nothing and the result stays cached.
                if (longitude != null && latitude != null)
                {
                    LatLng ll = new LatLng(latitude, longitude);
                    Intent intent = new Intent(getActivity(), InspectionMapActivity.class);
                    intent.putExtra("mode", InspectionMapActivity.MODE_ONE_TEAM);
                    intent.putExtra("title", model.getTeamName());
                    intent.putExtra("centerPoint", ll);
                    intent.putExtra("myLoc", myLoc);
                    intent.putExtra("itId", itId);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent)
    {
        // Only a finger lift is checked, so the centre read is the map target after the drag.
        if (motionEvent.getAction() == motionEvent.ACTION_UP)
        {
            MapStatus status = baiduMap.getMapStatus();
            centerPoint = status.target;
            double distance = DistanceUtil.getDistance(centerPoint,lastRequestLoc);
            // Reloads only once the centre is farther than the search radius from the last request
            // point: with the 50000 m default, a 60 km drag reloads and a 30 km drag does not.
            if(distance>curRadius)
            {
                initData(centerPoint.longitude, centerPoint.latitude);
            }
            YCDebug.Print(this, "Centre = " + centerPoint.toString());
        }
    }

    private void filterEventsBySetting()
    {

        // The event list and its count badge are rebuilt from tempListData on each call; a zero
        // count hides the badge.
        List<Map<String, Object>> tempListData = new ArrayList<Map<String, Object>>();

        eventListAdapter = new InspectionMapEventListAdapter(getActivity(),tempListData);
        lvPopEventList.setAdapter(eventListAdapter);

        //记录数量
        int eventCount = tempListData.size();
        tvEventNum.setVisibility(eventCount == 0 ? View.GONE : View.VISIBLE);
        tvEventNum.setText(eventCount + "");
    }

    private void filterStationsBySetting()
    {
        List<Map<String, Object>> tempListData = new ArrayList<Map<String, Object>>();
        // Keeps rows whose type box is checked, and unknown types never match. Three ZQ rows and
        // two ZZ rows with ZZ unchecked give three rows and a count of 3.
        for (Map<String, Object> element : popStationListData)
        {
            StationModel model = (StationModel) element.get("StationModel");
            if (model.getStationTypeString().equals(StationModel.TYPE_NAME_ZQ) && cbStationZQ.isChecked())
            {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_ZZ) && cbStationZZ.isChecked())
            {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_RR) && cbStationRR.isChecked())
            {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_TT) && cbStationTT.isChecked())
            {
                tempListData.add(element);
            } else if (model.getStationTypeString().equals(StationModel.TYPE_NAME_DD) && cbStationDD.isChecked())
            {
                tempListData.add(element);
            }
        }

        // A new adapter is made on each call, so onItemClick positions refer to this filtered
        // list.
        stationListAdapter = new SimpleAdapter(getActivity(),
                tempListData,
                R.layout.item_inspection_map_station,
                new String[]{"STNM", "STCD", "STTP"},
                new int[]{R.id.TextView_InspectionMapStationItem_stnm, R.id.TextView_InspectionMapStationItem_stcd, R.id.TextView_InspectionMapStationItem_type});
        lvPopStationList.setAdapter(stationListAdapter);

        //记录数量
        int stationCount = tempListData.size();
        tvStationNum.setVisibility(stationCount == 0 ? View.GONE : View.VISIBLE);
        tvStationNum.setText(stationCount + "");
    }

    private void hideAllInfoWindow()
    {
        // Called before any panel opens, so panels never overlap.
        llPopStationInfo.setVisibility(View.GONE);
        llPopEventLayout.setVisibility(View.GONE);
        llPopStationList.setVisibility(View.GONE);
        llPopInspectionTeam.setVisibility(View.GONE);
        llPopEventList.setVisibility(View.GONE);
        svPopSettings.setVisibility(View.GONE);
    }

    /**
     * 根据范围半径获得zoom值
     */
    private float getZoomLevelByRange(int radius)
    {
        // Used when the radius exceeds every entry, so 600000 gives 10.
        float result = 10;

        // Takes the first RADIUS entry at least as large as radius: 50000 gives 10, 75000 falls to
        // 100000 and gives 9.5, and 5000 gives 13.
        for (int i = 0; i < RADIUS.length; i++)
        {
            float target = RADIUS[i];
            if (radius <= target)
            {
                result = ZOOM_LEVEL[i];
                break;
            }
        }
        return result;
    }

    private void zoomToSpan(List<InspectionEventModel> eventModelList)
    {
        //构造LatLngBounds对象
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Runs on the displayEvents worker, and only on the first events load.
        if (eventModelList.size() > 0)
        {
            for (InspectionEventModel model : eventModelList)
            {
                //跳过无坐标的事件
                if (model.getLttd() == null || model.getLgtd() == null)
                {
                    continue;
                }
                LatLng latLng = new LatLng(model.getLttd(), model.getLgtd());
                builder.include(latLng);
            }
        }
        // The host activity's myLoc is always included, so the bounds hold at least that point
        // even when no event has coordinates.
        builder.include(inspectionActivity.myLoc);

        //确定地图中显示范围，地图状态更新；
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Click handler for a picture slot; it opens GalleryActivity with the tapped index as curIndex
     * and a urls list.
     */
    private class OnPicClick implements View.OnClickListener
    {
        /**
         * Position of the tapped picture among the event's attachments.
         */
        int curIndex;
        ArrayList<InspectionAttachmentModel> realUrl;

        public OnPicClick(int index, ArrayList<InspectionAttachmentModel> urls)
        {
            curIndex = index;
            realUrl = urls;
        }

        @Override
        public void onClick(View v)
        {
            ArrayList<String> URLs = new ArrayList<>();
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putExtra("curIndex", curIndex);
            intent.putExtra("urls", URLs);
            startActivity(intent);
        }
    }
}
