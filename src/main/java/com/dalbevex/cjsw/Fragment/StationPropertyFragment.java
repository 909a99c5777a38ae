/*
 * Shows the stored properties of one measuring station inside StationDetailActivity.
 * onActivityCreated copies the station type from the host activity. initUI binds the views and
 * chooses which type-specific block starts visible. initData then asks StationManager for the
 * station by code, and on success fillUI renders the manager's oneStationModel. Shared text fields
 * fall back to "-". River and water-level stations get warning, guarantee and extreme levels,
 * while reservoirs get dam and flood-limit levels plus a list of flood-limit periods.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFSRB;
import com.dalbevex.cjsw.Model.StationDetail.RiverFCCHB;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class StationPropertyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity; stationType, stationCode and stationName are read from it, so the cast in
     * onActivityCreated requires a StationDetailActivity host.
     */
    StationDetailActivity activity;

    LinearLayout llReservorStationInfoLayout, // 水库站显示的布局
            llRiverStationInfoLayout; // 河道站显示的布局

    /**
     * Holds the river type until onActivityCreated copies the host's value; initUI and fillUI both
     * branch on it.
     */
    int stationType = StationModel.STATION_TYPE_RIVER; // 测站类型
    /**
     * Assigned only in the success callback; fillUI reads it and is called only when it is
     * non-null.
     */
    StationModel stationModel; // 测站的所有信息

    TextView tvStationType, // 测站类型
            tvStationCode, // 测站编号
            tvStationName, // 测站名称
            tvRadio, // 电台
            tvRiverSystem, // 水系
            tvRiverName, // 河名
            tvBasin, // 流域
            tvAddress, // 所在位置
            tvAreaCode, // 区域代码
            tvLongitude, // 经度
            tvLatitude; // 纬度
    LinearLayout llLocation; // 查看具体位置
    TextView tvWQ, // 警戒流量
            tvGQ, // 保证流量
            tvHighestZ, // 岁最高水位
            tvHighestZtime, // 岁最高水位出现时间
            tvLowZ, // 岁最低水位
            tvLowZtime, // 岁最低水位出现时间
            tvWZ, // 警戒水位
            tvGZ; // 保证水位

    TextView tvDAMEL, // 坝顶高程
            tvCKFLZ,
            tvDSFLZ,
            tvDDZ,
            tvNORMZ,
            tvFloodZ, // 当前时间汛限水位
            tvHHRZ,
            tvDDCP,
            tvFloodZlist; // 各月汛限水位

    StationManager stationManager;
    /**
     * Sections of stationModel kept by fillUI; which ones are filled depends on stationType.
     */
    ReservoirFCCHB reservoirFCCHB;
    RiverFCCHB riverFCCHB;
    List<ReservoirFSRB> reservoirFSRB;

    @Override
    protected int setContentView() {
        return R.layout.fragment_station_property;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // stationType must be copied before initUI, which sets layout visibility and the type
        // label from it, and stationManager must exist before initData uses it.
        activity = (StationDetailActivity)getActivity();
        stationType = activity.stationType;
        stationManager = new StationManager();

        initUI();
        initData();
    }

    private void initUI() {
        llReservorStationInfoLayout = (LinearLayout)findViewById(R.id.LinearLayout_StationPropertyFragment_reservoirStationLayout);
        // The reservoir block appears at once for reservoir stations, while the river block stays
        // hidden until fillUI has data for a river or water-level station.
        llReservorStationInfoLayout.setVisibility(stationType == StationModel.STATION_TYPE_RESERVOIR ? View.VISIBLE: View.GONE);
        llRiverStationInfoLayout = (LinearLayout)findViewById(R.id.LinearLayout_StationPropertyFragment_riverStationLayout);
        llRiverStationInfoLayout.setVisibility(View.GONE);

        tvStationType = (TextView)findViewById(R.id.TextView_StationPropertyFragment_stationType);
        // Preliminary label from the type code; fillUI replaces it with the model's own type
        // string when it runs to its end. Any other type keeps the layout's text.
        if (stationType == StationModel.STATION_TYPE_RIVER) {
            tvStationType.setText("河道站");
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) {
            tvStationType.setText("水库站");
        } else if (stationType == StationModel.STATION_TYPE_ZZ) {
            tvStationType.setText("水位站");
        }
        tvStationCode = (TextView)findViewById(R.id.TextView_StationPropertyFragment_stationCode);
        tvStationName = (TextView)findViewById(R.id.TextView_StationPropertyFragment_stationName);
        tvRadio = (TextView)findViewById(R.id.TextView_StationPropertyFragment_radio);
        tvRiverSystem = (TextView)findViewById(R.id.TextView_StationPropertyFragment_riverSystem);
        tvRiverName = (TextView)findViewById(R.id.TextView_StationPropertyFragment_riverName);
        tvBasin = (TextView)findViewById(R.id.TextView_StationPropertyFragment_basinName);
        tvAddress = (TextView)findViewById(R.id.TextView_StationPropertyFragment_stationAddress);
        tvAreaCode = (TextView)findViewById(R.id.TextView_StationPropertyFragment_areaCode);
        tvLongitude = (TextView)findViewById(R.id.TextView_StationPropertyFragment_longitude);
        tvLatitude = (TextView)findViewById(R.id.TextView_StationPropertyFragment_latitude);
        llLocation = (LinearLayout)findViewById(R.id.LinearLayout_StationPropertyFragment_location);
        llLocation.setOnClickListener(this);
        tvWQ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_warningQ);
        tvGQ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_guaranteeQ);
        tvHighestZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_highestZ);
        tvHighestZtime = (TextView)findViewById(R.id.TextView_StationPropertyFragment_highestZtime);
        tvLowZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_lowZ);
        tvLowZtime = (TextView)findViewById(R.id.TextView_StationPropertyFragment_lowZtime);
        tvWZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_waningZ);
        tvGZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_guaranteeZ);

        tvDAMEL = (TextView)findViewById(R.id.TextView_StationPropertyFragment_DAMEL);
        tvCKFLZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_CKFLZ);
        tvDSFLZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_DSFLZ);
        tvDDZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_DDZ);
        tvNORMZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_NORMZ);
        tvFloodZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_floodZ);
        tvHHRZ = (TextView)findViewById(R.id.TextView_StationPropertyFragment_HHRZ);
        tvDDCP = (TextView)findViewById(R.id.TextView_StationPropertyFragment_DDCP);
        tvFloodZlist = (TextView)findViewById(R.id.TextView_StationPropertyFragment_floodZlist);
    }

    private void initData() {
        // No request is made when the code is null or empty, so the fragment keeps only what
        // initUI set.
        if (!YCTool.isStringNull(activity.stationCode)) {
            stationManager.queryOneStation(activity.stationCode, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    progressHide();
                    // The callback carries no data, so the station is read from
                    // stationManager.oneStationModel; a null model leaves the views untouched.
                    stationModel = stationManager.oneStationModel;
                    if (stationModel != null) {
                        fillUI();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    progressHide();
                    // On failure the message is shown and the views keep their initial state.
                    makeToast(errorMsg);
                }
            });
        }
    }

    // 填充界面
    private void fillUI() {
        // Code and name come from the host activity, not from the fetched model.
        tvStationCode.setText(activity.stationCode);
        tvStationName.setText(activity.stationName);
        // Each text property falls back to "-" when YCTool.isStringNull reports it empty, so no
        // label is left blank.
        String riverSystem = stationModel.getHNNM();
        if (YCTool.isStringNull(riverSystem)) {
            riverSystem = "-";
        }
        tvRiverSystem.setText(riverSystem);
        String riverName = stationModel.getRVNM();
        if (YCTool.isStringNull(riverName)) {
            riverName = "-";
        }
        tvRiverName.setText(riverName);
        String basin = stationModel.getBSNM();
        if (YCTool.isStringNull(basin)) {
            basin = "-";
        }
        tvBasin.setText(basin);
        String address = stationModel.getSTLC();
        if (YCTool.isStringNull(address)) {
            address = "-";
        }
        tvAddress.setText(address);
        // Coordinates are boxed Doubles, so null marks a missing value; a present value uses
        // Double.toString, e.g. 112.5 shows as "112.5".
        Double longitude = stationModel.getLGTD();
        String LGTD;
        if (longitude == null) {
            LGTD = "-";
        } else {
            LGTD = longitude.toString();
        }
        tvLongitude.setText(LGTD);
        Double latitude = stationModel.getLTTD();
        String LTTD;
        if (latitude == null) {
            LTTD = "-";
        } else {
            LTTD = latitude.toString();
        }
        tvLatitude.setText(LTTD);
        String areaCode = stationModel.getADDVCD();
        if (YCTool.isStringNull(areaCode)) {
            areaCode = "-";
        }
        tvAreaCode.setText(areaCode);
        // Water-level stations share the river layout and fields. Returning early on a missing
        // section skips the type label update at the end of the method, which leaves initUI's
        // label in place.
        if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) { // 河道站和水位站
            llRiverStationInfoLayout.setVisibility(View.VISIBLE);
            riverFCCHB = stationModel.getRiverFcchb();
            if (riverFCCHB == null) return;
            // BaseData.getZ and getQ format the numbers and the unit is appended here; river
            // values have no space before the unit, reservoir values do.
            tvWZ.setText(BaseData.getZ(riverFCCHB.getWRZ()) + "m");
            tvGZ.setText(BaseData.getZ(riverFCCHB.getGRZ()) + "m");
            tvWQ.setText(BaseData.getQ(riverFCCHB.getWRQ()) + "m³/s");
            tvGQ.setText(BaseData.getQ(riverFCCHB.getGRQ()) + "m³/s");
            tvHighestZ.setText(BaseData.getZ(riverFCCHB.getOBHTZ()) + "m");
            String highestZtime = riverFCCHB.getOBHTZTM();
            if (YCTool.isStringNull(highestZtime)) {
                highestZtime = "-";
            } else {
                // Drops the last nine characters of the time text. The value must be at least nine
                // characters long, or substring throws StringIndexOutOfBoundsException.
                highestZtime = highestZtime.substring(0, highestZtime.length() - 9);
            }
            tvHighestZtime.setText(highestZtime);

            tvLowZ.setText(BaseData.getZ(riverFCCHB.getHLZ()) + "m");
            String lowZtime = riverFCCHB.getHLZTM();
            if (YCTool.isStringNull(lowZtime)) {
                lowZtime = "-";
            } else {
                lowZtime = lowZtime.substring(0, lowZtime.length() - 9);
            }
            tvLowZtime.setText(lowZtime);
        } else if (stationType == StationModel.STATION_TYPE_RESERVOIR) { // 水库站
            // initUI already made the reservoir layout visible, so only the values are filled
            // here.
            reservoirFCCHB = stationModel.getRsvrFcchb();
            if (reservoirFCCHB == null) return;
            tvDAMEL.setText(BaseData.getZ(reservoirFCCHB.getDAMEL()) + " m");
            tvCKFLZ.setText(BaseData.getZ(reservoirFCCHB.getCKFLZ()) + " m");
            tvDSFLZ.setText(BaseData.getZ(reservoirFCCHB.getDSFLZ()) + " m");
            tvNORMZ.setText(BaseData.getZ(reservoirFCCHB.getNORMZ()) + " m");
            tvDDZ.setText(BaseData.getZ(reservoirFCCHB.getDDZ()) + " m");
            // DDCP goes through getW and is labelled in 亿m³, unlike the levels, which are
            // formatted by getZ.
            tvDDCP.setText(BaseData.getW(reservoirFCCHB.getDDCP()) + " 亿m³");
            tvHHRZ.setText(BaseData.getZ(reservoirFCCHB.getHHRZ()) + " m");

            // The current flood-limit level comes straight from the model; null shows "-", and
            // 145.0 would show as "145.0m".
            Double floodZ = stationModel.getCurrentFSLTDZvalue();
            tvFloodZ.setText(floodZ == null ? "-" : floodZ.toString() + "m");
            reservoirFSRB = stationModel.getRsvrFsrbs();
            // Without the period list the method returns before setting the list text and the
            // final type label.
            if (reservoirFSRB == null) return;
            StringBuilder sb = new StringBuilder();
            // Builds one line per non-null entry with start, end and flood-limit level, using
            // "----" for a missing start or end. A newline follows every index except the last, so
            // two entries give two lines.
            for (int i = 0; i < reservoirFSRB.size(); ++ i) {
                ReservoirFSRB fsrb = reservoirFSRB.get(i);
                if (fsrb != null) {
                    String BGMD = fsrb.getBGMD();
                    sb.append("开始：");
                    sb.append(YCTool.isStringNull(BGMD) ? "----" : BGMD);
                    String EDMD = fsrb.getEDMD();
                    sb.append("  结束：");
                    sb.append(YCTool.isStringNull(EDMD) ? "----" : EDMD);
                    Double fsltdz = fsrb.getFSLTDZ();
                    sb.append("  汛限：");
                    sb.append(BaseData.getZ(fsltdz) + "m");
                    if (i != reservoirFSRB.size() - 1) sb.append("\n");
                }
            }
            tvFloodZlist.setText(sb.toString());
        }
        // The model's type string overrides the label chosen in initUI.
        tvStationType.setText(stationModel.getStationTypeString());
    }

    @Override
    public void onClick(View v) {
    }
}
