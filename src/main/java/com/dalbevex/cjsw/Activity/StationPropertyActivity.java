/*
 * Shows the fixed characteristics of one hydrological station. The intent supplies the station
 * type, code and name. initUI picks the river/water-level panel or the reservoir panel and binds
 * every view, and initData asks StationManager for the station record. When the query succeeds
 * with a non-null model, fillUI writes the basic info, then either the river levels and flows or
 * the reservoir elevations, capacity and flood-season limits. The type read from the intent
 * decides both which panel is visible and which branch of fillUI runs, so the two stay in step.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFSRB;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

/**
 * 测站特性
 */
public class StationPropertyActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Points to this activity; set in onCreate before initUI and initData read fields through it.
     */
    StationPropertyActivity activity;
    // 选择的站类型
    int stationType = StationModel.STATION_TYPE_RIVER;
    //---------------------水库站---------------------
    List<ReservoirFSRB> reservoirFSRB;
    //----------------------测站信息 布局-----------------------
    LinearLayout llRiverStationInfoLayout;
    /**
     * Only one of the two info layouts is visible, chosen once in initUI from stationType.
     */
    LinearLayout llReservorStationInfoLayout;
    //----------------------水库站------------------------
    TextView tvDAMEL, tvCKFLZ, tvDSFLZ, tvDDZ, tvNORMZ, tvFloodZ, tvFloodZlist, tvHHRZ, tvDDCP;
    //----------------------------------------------------------
    StationManager stationManager;
    /**
     * Feature records taken from stationModel in fillUI; only the one matching stationType is
     * assigned.
     */
    ReservoirFCCHB reservoirFCCHB;
    RiverFCCHB riverFCCHB;
    /**
     * Station record taken from StationManager.oneStationModel on a successful query; fillUI reads
     * everything except code and name from it.
     */
    StationModel stationModel;

    // 前一页传参 stationName, stationCode
    String stationName;
    /**
     * A null or blank code skips the network query entirely, leaving every view at its layout
     * default.
     */
    String stationCode;
    //---------------------测站信息--------------------
    TextView tvStationCode, tvStationName, tvRiverSystem, tvRiverName, tvBasin, tvAddress;
    // 所属行政区划编码，遥测方式
    TextView tvAreaCode, tvRadio;
    TextView tvLongitude, tvLatitude;

    //---------------------河道站---------------------
    //河道站  -  特征水位
    TextView tvWZ, tvGZ, tvWQ, tvGQ, tvStationType,
            tvHighestZ, tvHighestZtime,
            tvLowZ, tvLowZtime;
    LinearLayout llLocation;

    /**
     * Extras are read before initUI because initUI already uses stationType to choose the visible
     * panel and the type label; initData must follow initUI since fillUI writes into the views
     * initUI binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_station_property);
        activity = this;
        Intent intent = getIntent();
        // Without a stationType extra the type falls back to 1.
        stationType = intent.getIntExtra("stationType", 1);
        stationName = intent.getStringExtra("stationName");
        stationCode = intent.getStringExtra("stationCode");
        stationType = activity.stationType;
        stationManager = new StationManager();
        initUI();
        initData();
    }

    /**
     * Views of both panels are bound whatever the type, so fillUI can reach any of them; only
     * their visibility differs.
     */
    private void initUI() {
        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        initTitlebar("测站特性", true);

        //测站信息布局
        llReservorStationInfoLayout = (LinearLayout) findViewById(R.id.LinearLayout_StationPropertyFragment_reservoirStationLayout);
        // Layout visibility is fixed once from the intent's station type. A water-level station
        // (STATION_TYPE_ZZ) shares the river layout.
        llReservorStationInfoLayout.setVisibility(stationType == StationModel.STATION_TYPE_RESERVOIR ? View
                .VISIBLE : View.GONE);
        llRiverStationInfoLayout = (LinearLayout) findViewById(R.id.LinearLayout_StationPropertyFragment_riverStationLayout);
        llRiverStationInfoLayout.setVisibility(stationType == StationModel.STATION_TYPE_RIVER
                || stationType == StationModel.STATION_TYPE_ZZ ? View.VISIBLE : View
                .GONE);
        // 站类型
        tvStationType = (TextView) findViewById(R.id.TextView_StationPropertyFragment_stationType);// 测站类型
        // Provisional label from the intent type. fillUI replaces it with the model's own type
        // text unless it returns early. A type outside these three keeps the layout's text.
        if (stationType == StationModel.STATION_TYPE_RIVER) tvStationType.setText("河道站");
        else if (stationType == StationModel.STATION_TYPE_RESERVOIR) tvStationType.setText("水库站");
        else if (stationType == StationModel.STATION_TYPE_ZZ) tvStationType.setText("水位站");

        // 基本信息
        tvStationCode = (TextView) findViewById(R.id.TextView_StationPropertyFragment_stationCode);  //测站编码
        tvStationName = (TextView) findViewById(R.id.TextView_StationPropertyFragment_stationName);  //测站名称
        tvRadio = (TextView) findViewById(R.id.TextView_StationPropertyFragment_radio);              //遥测方式
        tvRiverSystem = (TextView) findViewById(R.id.TextView_StationPropertyFragment_riverSystem);  //水系名称
        tvRiverName = (TextView) findViewById(R.id.TextView_StationPropertyFragment_riverName);      //所在河流
        tvBasin = (TextView) findViewById(R.id.TextView_StationPropertyFragment_basinName);          //所属流域
        tvAddress = (TextView) findViewById(R.id.TextView_StationPropertyFragment_stationAddress);   //站址
        tvAreaCode = (TextView) findViewById(R.id.TextView_StationPropertyFragment_areaCode);        //行政区划编码
        tvLongitude = (TextView) findViewById(R.id.TextView_StationPropertyFragment_longitude);      //经度
        tvLatitude = (TextView) findViewById(R.id.TextView_StationPropertyFragment_latitude);        //纬度

        //--------------------------------- 特征水位 / 特征流量 -----------------------
        llLocation = (LinearLayout) findViewById(R.id.LinearLayout_StationPropertyFragment_location);
        llLocation.setOnClickListener(this);
        //警戒流量
        tvWQ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_warningQ);
        //保证流量
        tvGQ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_guaranteeQ);

        // 特征水位
        tvHighestZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_highestZ); // 历史最高水位
        tvHighestZtime = (TextView) findViewById(R.id.TextView_StationPropertyFragment_highestZtime);
        tvLowZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_lowZ);
        tvLowZtime = (TextView) findViewById(R.id.TextView_StationPropertyFragment_lowZtime);
        tvWZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_waningZ);// 警戒水位
        tvGZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_guaranteeZ);// 保证水位

        // 水库站特征值
        tvDAMEL = (TextView) findViewById(R.id.TextView_StationPropertyFragment_DAMEL);
        tvCKFLZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_CKFLZ);
        tvDSFLZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_DSFLZ);
        tvDDZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_DDZ);
        tvNORMZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_NORMZ);
        tvFloodZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_floodZ);
        tvHHRZ = (TextView) findViewById(R.id.TextView_StationPropertyFragment_HHRZ);
        tvDDCP = (TextView) findViewById(R.id.TextView_StationPropertyFragment_DDCP);
        tvFloodZlist = (TextView) findViewById(R.id.TextView_StationPropertyFragment_floodZlist);
    }

    /**
     * The query runs asynchronously. fillUI is called only from onSuccess and only when a record
     * came back, so a null model leaves the screen unfilled with no message. On failure the
     * progress indicator is hidden and the error text is shown as a toast.
     */
    private void initData() {
        if (!YCTool.isStringNull(activity.stationCode)) {
            stationManager.queryOneStation(activity.stationCode, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    progressHide();
                    stationModel = stationManager.oneStationModel;
                    if (stationModel != null) {
                        fillUI();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    makeToast(errorMsg);
                }
            });
        }
    }

    /**
     * Expects stationModel to be non-null. Code and name come from the intent extras, not from the
     * record. Text fields fall back to "-" when YCTool.isStringNull reports them empty.
     * Coordinates use "-" for a null Double and Double.toString otherwise, so a longitude of 112.5
     * shows as 112.5.
     */
    private void fillUI() {
        //----------------------测站信息--------------------------
        //测站编码
        tvStationCode.setText(activity.stationCode);
        //测站名称
        tvStationName.setText(activity.stationName);
        //所属水系
        String riverSystem = stationModel.getHNNM();
        if (YCTool.isStringNull(riverSystem)) riverSystem = "-";
        tvRiverSystem.setText(riverSystem);
        //所属河流
        String riverName = stationModel.getRVNM();
        if (YCTool.isStringNull(riverName)) riverName = "-";
        tvRiverName.setText(riverName);
        //所属流域
        String basin = stationModel.getBSNM();
        if (YCTool.isStringNull(basin)) basin = "-";
        tvBasin.setText(basin);
        //站址
        String address = stationModel.getSTLC();
        if (YCTool.isStringNull(address)) address = "-";
        tvAddress.setText(address);
        //经度
        Double longitude = stationModel.getLGTD();
        String LGTD;
        if (longitude == null) LGTD = "-";
        else LGTD = longitude.toString();
        tvLongitude.setText(LGTD);
        //纬度
        Double latitude = stationModel.getLTTD();
        String LTTD;
        if (latitude == null) LTTD = "-";
        else LTTD = latitude.toString();
        tvLatitude.setText(LTTD);

        //行政区划编码
        String areaCode = stationModel.getADDVCD();
        if (YCTool.isStringNull(areaCode)) areaCode = "-";
        tvAreaCode.setText(areaCode);

        // Same condition that made the river panel visible in initUI, so these values land in the
        // panel the user sees.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) {
            // 河道站   水位站
            riverFCCHB = stationModel.getRiverFcchb();
            // Returning here also skips the type-label update at the end of the method, so the
            // label from initUI stays.
            if (riverFCCHB == null)
                return;
            //警戒水位
            tvWZ.setText(BaseData.getZ(riverFCCHB.getWRZ()) + "m");
            //保证水位
            tvGZ.setText(BaseData.getZ(riverFCCHB.getGRZ()) + "m");
            //警戒流量
            tvWQ.setText(BaseData.getQ(riverFCCHB.getWRQ()) + "m³/s");
            //保证流量
            tvGQ.setText(BaseData.getQ(riverFCCHB.getGRQ()) + "m³/s");
            //历史最高水位
            tvHighestZ.setText(BaseData.getZ(riverFCCHB.getOBHTZ()) + "m");
            // A non-empty time loses its last nine characters: a 19-character value keeps its
            // first 10.
            String highestZtime = riverFCCHB.getOBHTZTM();
            if (YCTool.isStringNull(highestZtime))
                highestZtime = "-";
            else
                highestZtime = highestZtime.substring(0, highestZtime.length() - 9);
            tvHighestZtime.setText(highestZtime);
            tvLowZ.setText(BaseData.getZ(riverFCCHB.getHLZ()) + "m");
            // The lowest-level time is trimmed the same way as the highest-level time.
            String lowZtime = riverFCCHB.getHLZTM();
            if (YCTool.isStringNull(lowZtime))
                lowZtime = "-";
            else
                lowZtime = lowZtime.substring(0, lowZtime.length() - 9);
            tvLowZtime.setText(lowZtime);

        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            // 水库站
            reservoirFCCHB = stationModel.getRsvrFcchb();
            // Returning here leaves the reservoir views at their layout text and skips the final
            // type-label update.
            if (reservoirFCCHB == null)
                return;
            //坝顶高程
            tvDAMEL.setText(BaseData.getZ(reservoirFCCHB.getDAMEL()) + " m");
            //溢洪道堰顶高程
            tvCKFLZ.setText(BaseData.getZ(reservoirFCCHB.getCKFLZ()) + " m");
            //主坝死水位
            tvDSFLZ.setText(BaseData.getZ(reservoirFCCHB.getDSFLZ()) + " m");
            //正常高水位
            tvNORMZ.setText(BaseData.getZ(reservoirFCCHB.getNORMZ()) + " m");
            //导流底孔底高程
            tvDDZ.setText(BaseData.getZ(reservoirFCCHB.getDDZ()) + " m");
            //特征库容  10^6m3
            tvDDCP.setText(BaseData.getW(reservoirFCCHB.getDDCP()) + " 10⁶m³");
            //保证工程安全的水位
            tvHHRZ.setText(BaseData.getZ(reservoirFCCHB.getHHRZ()) + " m");
            //当前汛限水位
            Double floodZ = stationModel.getCurrentFSLTDZvalue();
            // The current flood-limit level comes from the station model itself, not from the
            // reservoir feature record; it is shown with Double.toString plus m, or "-" when
            // absent.
            tvFloodZ.setText(floodZ == null ? "-" : floodZ.toString() + "m");
            reservoirFSRB = stationModel.getRsvrFsrbs();
            // Without a flood-season list, the list view keeps its layout text and the type label
            // is not updated.
            if (reservoirFSRB == null)
                return;
            // Builds one line per non-null entry: start, end and flood-limit level, with four
            // dashes for a blank start or end. Two entries give two such lines joined by one
            // newline.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < reservoirFSRB.size(); i++) {
                ReservoirFSRB fsrb = reservoirFSRB.get(i);
                if (fsrb == null)
                    continue;
                // 开始时间
                String BGMD = fsrb.getBGMD();

                sb.append("开始：");
                sb.append(YCTool.isStringNull(BGMD) ? "----" : BGMD);
                // 结束时间
                String EDMD = fsrb.getEDMD();
                sb.append("  结束：");
                sb.append(YCTool.isStringNull(EDMD) ? "----" : EDMD);
                // 汛限水位
                Double fsltdz = fsrb.getFSLTDZ();
                sb.append("  汛限：");
                sb.append(BaseData.getZ(fsltdz) + "m");

                // The separator is decided by list position, so no line break is added after the
                // final index.
                if (i != reservoirFSRB.size() - 1) {
                    sb.append("\n");
                }
            }
            tvFloodZlist.setText(sb.toString());

        }
        // Replaces the intent-based label set in initUI with the model's type text; reached only
        // when no early return fired.
        tvStationType.setText(stationModel.getStationTypeString());
    }

    @Override
    public void onClick(View v) {

    }
}
