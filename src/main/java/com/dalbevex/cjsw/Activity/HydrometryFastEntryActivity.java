/*
 * Provides a quick data-entry screen: it finds the user's position, picks a nearby station, and
 * shows that station's observation items as a grid of entry buttons. The first usable location fix
 * triggers a station lookup, and the first station returned is shown as auto-located. The user can
 * instead choose a station in HydrometrySelectRangeStationActivity, and a manual pick blocks any
 * late auto result from overwriting it. Either path loads the station's items into the grid, where
 * OPEN decides whether each cell is enabled. Tapping a cell runs a permission check, and only on
 * success does it open the entry screen for that item code.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.HyObitmModel;
import com.dalbevex.cjsw.Model.ObjStationModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.LocationUtils;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HydrometryFastEntryActivity extends BaseActivity implements BDLocationListener,View.OnClickListener {

    /*任务管理*/
    HydrometryServiceManager manager;
    /*定位*/
    LocationClient locationClient;

    /**
     * Request code for the station picker, matched in onActivityResult to recognise its result.
     */
    private final int REUQEST_OBJ_LOCATION = 96;

    /*当前用户名*/
    TextView tvUserName;
    /*当前单位名*/
    TextView tvDepName;

    /*测站名称*/
    TextView tvInm;
    /*选择*/
    TextView tvSelectStation;

    /**
     * Starting position, replaced by each usable fix. Because the field is never null, the picker
     * can be opened before any fix arrives, and then it gets these starting coordinates.
     */
    LatLng myLoc = new LatLng(30.616514,114.31321);
    /**
     * Stays true until the first usable fix has started the station lookup, so the automatic
     * lookup runs at most once.
     */
    boolean isGetMyLoc = true;
    /**
     * Set once a station is picked by hand, so a later lookup reply does not replace it.
     */
    boolean isStationPicked = false;

    /**
     * Set to 1 after a successful permission check and to 0 after a failed one. It is forwarded as
     * an extra to several entry screens.
     */
    int isEditStatue = 0;

    /*任务管理*/
    InspectionManager inspectionManager;
    /*九宫格*/
    GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_fast_entry);
       initUI();
       initData();
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before super.onDestroy, so no
        // further fixes are delivered to this destroyed activity.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        super.onDestroy();
    }

    private void initUI(){
        inspectionManager = new InspectionManager();
        manager = new HydrometryServiceManager();
        initTitlebar("快速数据录入", true);

        tvDepName = (TextView) findViewById(R.id.tv_dep_name);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);

        tvInm = (TextView) findViewById(R.id.tv_inm);
        tvSelectStation = (TextView) findViewById(R.id.tv_select_station);
        tvSelectStation.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gv_gridView);

        // The client is built on the application context and configured with bd09ll coordinates
        // and address details. Those coordinates are what end up in myLoc and in the picker
        // extras.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll"); // 可选，设置返回经纬度坐标类型,默认gcj02
        option.setScanSpan(0); // 可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true); // 可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true); // 可选，设置是否需要POI结果
        option.setIgnoreKillProcess(false);// 可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false); // 可选，设置是否收集Crash信息，默认收集
        option.setEnableSimulateGps(false); // 可选，设置是否需要过滤GPS仿真结果，默认需要
        locationClient.setLocOption(option);
        // The listener is registered before start() so the first fix is not lost.
        locationClient.registerLocationListener(this);
        locationClient.start();

    }

    private void initData(){
        // With no logged-in user model, the name view keeps its layout text. An empty name is
        // shown as " - ".
        UserModel userModel = HydrologyApplication.userModel;
        if (userModel != null){
            String userName = userModel.getUserName();
            tvUserName.setText(TextUtils.isEmpty(userName) ? " - " : userName);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Every successful fix updates myLoc, so the picker always gets the latest known position.
        if (!LocationUtils.hasPosition(bdLocation)){
            // Fixes without a position are ignored. myLoc keeps its old value and isGetMyLoc stays
            // true, so the next usable fix still triggers the lookup.
            return;
        }
        myLoc = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (isGetMyLoc){
            // The flag is cleared after the lookup starts, so later fixes only refresh myLoc for
            // the picker and do not query stations again.
            getSSBs(myLoc);
            isGetMyLoc = false;
        }

    }

    /**
     * Shows a progress dialog and queries stations around the given point, passing longitude
     * before latitude. On success it fills in the first returned station and loads its items.
     * Either callback hides the dialog.
     */
    private void getSSBs(LatLng myLoc){
        double longitude = myLoc.longitude;
        double latitude = myLoc.latitude;
        progressShow("加载中",true);
        inspectionManager.getSRDST(longitude, latitude, 50000, 1, new ViewCallBack() {
            @Override
            public void onSuccess() {

                List<ObjStationModel> objStationList = inspectionManager.objStationList;
                // The result is dropped if the user already picked a station by hand while this
                // request was running, or if the list is null or empty. In those cases the grid is
                // left unchanged.
                if (!isStationPicked && objStationList != null && objStationList.size() > 0){
                    ObjStationModel objStationModel = objStationList.get(0);
                    String inm = objStationModel.getInm();
                    String iid = objStationModel.getIid();
                    // An empty name leaves the label as it was, but the items are still requested
                    // with that station's iid.
                    if (!TextUtils.isEmpty(inm)){
                        tvInm.setText(inm + " (自动定位)");
                    }

                    // The first station in the list is the one used; other entries are ignored.
                    getStObitmcdsByIid(iid);

                }
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 1.获取持有的要素
     * @param iid 所选的iid
     */
    private void getStObitmcdsByIid(String iid){
        // Fetches the observation items held by the station. Every call replaces the grid adapter,
        // so the grid always shows the most recent reply.
        manager.getStObitmcdsByIid(iid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<HyObitmModel> hyObitmList = manager.hyObitmList;
                gridView.setAdapter(new MyAdapter(hyObitmList));
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the grid gets an empty list, which removes the cells of any
                // previously shown station.
                gridView.setAdapter(new MyAdapter(new ArrayList<>()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_station: // 选择测站
                // The picker receives the current coordinates as the double extras "latitude" and
                // "longitude".
                if(myLoc != null){
                    double latitude = myLoc.latitude;
                    double longitude = myLoc.longitude;
                    Intent intent = new Intent(mActivity, HydrometrySelectRangeStationActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivityForResult(intent,REUQEST_OBJ_LOCATION);
                }else{
                    makeToast("正在获取地理位置");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The station comes back in the
        // extras "inm" and "iid".
        if(requestCode == REUQEST_OBJ_LOCATION && data != null){
            String OBJ_NM = data.getStringExtra("inm");
            String OBJ_IID = data.getStringExtra("iid");
            // Marking the pick before anything else makes a pending automatic lookup skip its
            // reply, so the hand-picked station is kept.
            isStationPicked = true;
            tvInm.setText(OBJ_NM);
            if(!TextUtils.isEmpty(OBJ_IID)){
                getStObitmcdsByIid(OBJ_IID);
            }else{
                // Without an iid there is nothing to load, so the grid is cleared instead of
                // keeping the old station's items.
                gridView.setAdapter(new MyAdapter(new ArrayList<>()));
            }
        }
    }


    /**
     * Adapter over the station's items. getItem returns the position, not the model, so callers
     * must read dataList themselves.
     */
    class MyAdapter extends BaseAdapter {
        List<HyObitmModel> dataList;
        public MyAdapter(List<HyObitmModel> dataList){
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call and the recycled view is not reused. Each cell
            // is therefore built from scratch, with no leftover listener or icon.
            view = View.inflate(mActivity, R.layout.item_fast_ente, null);
            LinearLayout llItem = (LinearLayout) YCViewHolder.get(view, R.id.ll_item);//每个格子区域
            View viewIcon = YCViewHolder.get(view, R.id.View_icon); // 图标
            TextView tvText = (TextView) YCViewHolder.get(view, R.id.TextView_text); // 文字

            HyObitmModel hyObitmModel = dataList.get(i);
            String open = hyObitmModel.getOPEN();

             final String obitmcd = hyObitmModel.getOBITMCD();
             final String stcd = hyObitmModel.getSTCD();
             final String stnm = hyObitmModel.getSTNM();

            // Each known item code sets its label, an index into the icon arrays, and a tap
            // handler. Z and D share icon 0, and the rest use 1 to 9. A code not listed here
            // leaves the cell with its layout text, no icon and no tap handler.
            if ("Z".equals(obitmcd)) {//水位
                tvText.setText("水位");
                setIcon(open, llItem, viewIcon,0);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap first runs a permission check for this station and item code.
                        // The entry screen opens only if that check succeeds.
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("Q".equals(obitmcd)){//流量
                tvText.setText("流量");
                setIcon(open, llItem, viewIcon,1);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("P".equals(obitmcd)){//降水
                tvText.setText("降水");
                setIcon(open, llItem, viewIcon,2);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("E".equals(obitmcd)){//蒸发
                tvText.setText("蒸发");
                setIcon(open, llItem, viewIcon,3);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("T".equals(obitmcd)){//水温
                tvText.setText("水温");
                setIcon(open, llItem, viewIcon,4);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("D".equals(obitmcd)){//潮水位
                tvText.setText("潮水位");
                setIcon(open, llItem, viewIcon,0);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("BM".equals(obitmcd)){//水准点
                tvText.setText("水准点");
                setIcon(open, llItem, viewIcon,5);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("ZE".equals(obitmcd)){//水尺
                tvText.setText("水尺");
                setIcon(open, llItem, viewIcon,6);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("XS".equals(obitmcd)){//大断面
                tvText.setText("大断面");
                setIcon(open, llItem, viewIcon,7);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("CL".equals(obitmcd)){//含氯度
                tvText.setText("含氯度");
                setIcon(open, llItem, viewIcon,8);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }else if("A".equals(obitmcd)){//悬移质
                tvText.setText("悬移质");
                setIcon(open, llItem, viewIcon,9);
                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getObPPBySOU(stcd, obitmcd,stnm);
                    }
                });
            }

            return view;

        }




        /**
         *   设置图标的可用与不可用状态
         * @param open 为"1"时可用
         * @param llItem 格子区域
         * @param viewIcon 图标
         * @param index 图标下标
         */
        private void setIcon(String open,LinearLayout llItem,View viewIcon,int index){
            // The cell is enabled only when OPEN is exactly "1". Null, empty or any other value
            // gives a disabled cell with the grey icon, and a disabled cell does not react to
            // taps.
            if (!TextUtils.isEmpty(open)&&"1".equals(open)){
                llItem.setEnabled(true);
                // index must be 0 to 9 to stay inside the ten-entry icon arrays.
                viewIcon.setBackgroundResource(icons[index]);
            }else {
                llItem.setEnabled(false);
                viewIcon.setBackgroundResource(iconsDisabled[index]);
            }
        }
    }

    /**  类型及图标 */
    int [] icons = new int[]{
            R.drawable.shujuluru_shuiwei,
            R.drawable.shujuluru_liuliang,
            R.drawable.shujuluru_jiangshui,
            R.drawable.shujuluru_zhengfa,
            R.drawable.shujuluru_shuiwen,
            R.drawable.shujuluru_shuizhundian,
            R.drawable.shujuluru_shuichi,
            R.drawable.shujuluru_duanmian,
            R.drawable.shujuluru_hanlvdu,
            R.drawable.shujuluru_xuanyizhi
    };
    /**
     * Parallel to icons: the same index must name the same item so enabled and disabled cells show
     * matching pictures.
     */
    int [] iconsDisabled = new int[]{
            R.drawable.shujuluru_shuiwei_disabled,
            R.drawable.shujuluru_liuliang_disabled,
            R.drawable.shujuluru_jiangshui_disabled,
            R.drawable.shujuluru_zhengfa_disabled,
            R.drawable.shujuluru_shuiwen_disabled,
            R.drawable.shujuluru_shuizhundian_disabled,
            R.drawable.shujuluru_shuichi_disabled,
            R.drawable.shujuluru_duanmian_disabled,
            R.drawable.shujuluru_hanlvdu_disabled,
            R.drawable.shujuluru_xuanyizhi_disabled
    };


    /**
     *   查询是否有该要素的编辑权限，有则进入对应的录入页面
     */
    private void getObPPBySOU(final String stcd, final String obitmcd, final String stnm){
        // Shows a progress dialog and asks the service whether the user may edit this item at this
        // station. Success sets isEditStatue to 1 and opens the entry screen matching obitmcd,
        // with extras that differ per screen. Failure sets it to 0 and shows a no-permission
        // toast.
        progressShow("加载中",true);
        manager.getObPPBySOU(stcd, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // 有权限
                 progressHide();
                isEditStatue = 1;
                 if ("Z".equals(obitmcd)){//水位
                     Intent intent = new Intent(mActivity,WaterLevelAddDataActivity.class);
                     intent.putExtra("obitmcd",obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm",stnm);
                     startActivity(intent);
                 }else if("Q".equals(obitmcd)){//流量
                     Intent intent = new Intent(mActivity,WaterFlowAddDataActivity.class);
                     intent.putExtra("obitmcd",obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm",stnm);
                     // Only some screens receive UI_MODE "2" and isEditStatue. The water level,
                     // rainfall, evaporation and water temperature screens get just the code,
                     // station id and name.
                     intent.putExtra("UI_MODE","2");
                     intent.putExtra("isEditStatue",isEditStatue);
                     startActivity(intent);
                 }else if("P".equals(obitmcd)){//降水
                     Intent intent = new Intent(mActivity,PrecipitationAddDataActivity.class);
                     intent.putExtra("obitmcd",obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm",stnm);
                     startActivity(intent);
                 }else if("E".equals(obitmcd)){//蒸发
                     Intent intent = new Intent(mActivity,EvaporationAddDataActivity.class);
                     intent.putExtra("obitmcd",obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm",stnm);
                     startActivity(intent);
                 }else if("T".equals(obitmcd)){//水温
                     Intent intent = new Intent(mActivity,WaterTemperatureAddDataActivity.class);
                     intent.putExtra("obitmcd",obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm",stnm);
                     startActivity(intent);
                 }else if("D".equals(obitmcd)){//潮水位
                     Intent intent = new Intent(mActivity, TideWaterDetailActivity.class);
                     intent.putExtra("obitmcd", obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm", stnm);
                     // The tide level and benchmark screens also get isEdit set to 1.
                     intent.putExtra("isEdit", 1);
                     intent.putExtra("isEditStatue", isEditStatue);
                     startActivity(intent);
                 }else if("BM".equals(obitmcd)){//水准点
                     Intent intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
                     intent.putExtra("obitmcd", obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm", stnm);
                     intent.putExtra("isEdit", 1);
                     intent.putExtra("isEditStatue", isEditStatue);
                     startActivity(intent);
                 }else if("ZE".equals(obitmcd)){//水尺
                     Intent intent = new Intent(mActivity, StaffGaugeActivity.class);
                     intent.putExtra("obitmcd", obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm", stnm);
                     intent.putExtra("UI_MODE","2");
                     intent.putExtra("isEditStatue", isEditStatue);
                     startActivity(intent);
                 }else if("XS".equals(obitmcd)){//大断面
                     Intent intent = new Intent(mActivity, LargeSectionActivity.class);
                     intent.putExtra("obitmcd", obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm", stnm);
                     intent.putExtra("UI_MODE","2");
                     intent.putExtra("isEditStatue", isEditStatue);
                     startActivity(intent);
                 }else if("CL".equals(obitmcd)){  //含氯度
                     Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                     //请根据表单规则生成的targetCode填写
                     intent.putExtra("targetCode", "clobrc");
                     // The generic form takes its parameters from a static map on the application
                     // object. A new map is made on every tap, so values from an earlier form do
                     // not carry over. The station id is stored under both "stcd" and "STCD_R".
                     HydrologyApplication.dynaactionFormMap = new HashMap<>();
                     //根据请求参数打包成一个Map
                        HydrologyApplication.dynaactionFormMap.put("stcd", stcd);
                        HydrologyApplication.dynaactionFormMap.put("STCD_R", stcd);
                        HydrologyApplication.dynaactionFormMap.put("UI_MODE","2");
                     // Request code 50 only tells this launch apart from others. onActivityResult
                     // here acts only on REUQEST_OBJ_LOCATION, so this form's result causes
                     // nothing on this screen.
                     startActivityForResult(intent, 50/*仅仅是为了区分请求码*/);
                 }else if("A".equals(obitmcd)){//悬移质
                     Intent intent = new Intent(mActivity, SuspendedLoadActivity.class);
                     intent.putExtra("obitmcd", obitmcd);
                     intent.putExtra("STCD",stcd);
                     intent.putExtra("stnm", stnm);
                     intent.putExtra("UI_MODE","2");
                     intent.putExtra("isEditStatue", isEditStatue);
                     startActivity(intent);
                 }

            }

            @Override
            public void onFailure(String errorMsg) {
                // The flag is reset on failure so a denied check is not followed by screens opened
                // with an earlier grant value.
                isEditStatue = 0;
                progressHide();
                // 无权限
                makeToast("没有权限");
            }
        });
    }
}
