/*
 * Fetches telegraph-center and station statistics through four Conn requests, each naming one
 * notificationStatisticsApi interface and adding tcid or queryTime properties as needed. Each
 * reply is found by the request's interface name, its named JSON array is parsed element by
 * element into models and stored in a public list, and then ViewCallBack.onSuccess is called.
 * Error replies pass the server's own message to onFailure. Each list holds the latest successful
 * result until the same query runs again.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.StationStatisticDetalModel;
import com.dalbevex.cjsw.Model.TelemetryCenterModel;
import com.dalbevex.cjsw.Model.TelemetryStationModel;
import com.dalbevex.cjsw.Model.TelestatisticsModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class NotificationStatisticsManager extends BaseManager {

    /**
     * Reset on every successful reply, even when the "telemetryCenters" array is missing.
     */
    public List<TelemetryCenterModel> telemetryCenterModelList;

    /**
     * Replaced only when a reply carries the "telemetryStations" array, so an earlier center's
     * stations stay in place otherwise.
     */
    public List<TelemetryStationModel> telemetryStationModelList;

    /**
     * Per-center statistics for one query time, reset on each successful reply before parsing.
     */
    public List<TelestatisticsModel> telestatisticsModelList;

    /**
     * Per-station details for one center and query time, replaced only when the "stations" array
     * is present.
     */
    public List<StationStatisticDetalModel> stationStatisticDetalModelList;



    /**
     * 查询电报中心列表
     */
    public void getTelemetryCenters(final ViewCallBack viewCallBack){

        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("notificationStatisticsApi.getTelemetryCenters");

        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                telemetryCenterModelList = new ArrayList<>();

                // getResponse matches on the interface name given to setInterface, so that string
                // is both the server route and the lookup key.
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                JSONArray jsonArray = JSONObject.parseObject(response.getData()).getJSONArray("telemetryCenters");

                if (jsonArray != null){

                    for(int i = 0; i < jsonArray.size(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each element is serialized and parsed on its own, giving one
                        // TelemetryCenterModel per array entry in server order.
                        TelemetryCenterModel telemetryCenterModel = JSONObject.parseObject(jsonObject.toString(), TelemetryCenterModel.class);

                        telemetryCenterModelList.add(telemetryCenterModel);

                    }

                }

                // Also reached for an empty or absent array, so callers must handle a zero-length list.
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

                // The failure text shown to the view comes from the server's error reply for this
                // interface, not from a fixed string.
                final YCResponse response = getResponse(request.getInterfaceName(), respListError);

                viewCallBack.onFailure(response.getMsg());

            }

        });

    }



    /**
     * 查询电报中心下的站点列表
     */
    public void getTelemetryStations(int tcid, final ViewCallBack viewCallBack){

        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("notificationStatisticsApi.getTelemetryStations");

        conn.addRequest(request);

        // The tcid limits the station list to a single telegraph center.
        request.addProperty("tcid", tcid);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                JSONArray jsonArray = JSONObject.parseObject(response.getData()).getJSONArray("telemetryStations");

                if (jsonArray != null) {

                    telemetryStationModelList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.size(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        TelemetryStationModel telemetryStationModel = JSONObject.parseObject(jsonObject.toString(), TelemetryStationModel.class);

                        telemetryStationModelList.add(telemetryStationModel);

                    }

                    viewCallBack.onSuccess();

                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

                YCResponse response = getResponse(request.getInterfaceName(), respListError);

                viewCallBack.onFailure(response.getMsg());

            }

        });

    }



    /**
     * 获取电报通知统计的信息。按照电报中心进行分组
     */
    public void getCountOfTeleReceivedOnTCs(String queryTime, final ViewCallBack viewCallBack){

        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("notificationStatisticsApi.getCountOfTeleReceivedOnTCs");

        conn.addRequest(request);

        // queryTime is sent unchanged as a string, so its format is set by the caller and must
        // match what the server expects.
        request.addProperty("queryTime", queryTime);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                telestatisticsModelList = new ArrayList<>();

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                // Counts are grouped per telegraph center under the "statistics" member of the
                // reply data.
                JSONArray jsonArray = JSONObject.parseObject(response.getData()).getJSONArray("statistics");

                if (jsonArray != null){

                    for(int i = 0; i < jsonArray.size(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        TelestatisticsModel telestatisticsModel = JSONObject.parseObject(jsonObject.toString(), TelestatisticsModel.class);

                        telestatisticsModelList.add(telestatisticsModel);
                    }

                    // Unlike getTelemetryCenters, success is signalled only when the "statistics"
                    // array exists; an empty array still succeeds and leaves an empty list.
                    viewCallBack.onSuccess();

                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

                YCResponse response = getResponse(request.getInterfaceName(), respListError);

                viewCallBack.onFailure(response.getMsg());

            }

        });

    }



    /**
     * 获取某个电报中心下的所有站点的各自情况。
     */
    public void getTSDetialOfTC(String queryTime, int tcid, final ViewCallBack viewCallBack){

        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("notificationStatisticsApi.getTSDetialOfTC");

        conn.addRequest(request);

        request.addProperty("queryTime", queryTime);
        // Both queryTime and tcid are sent, so the result is one center's stations for that time.
        request.addProperty("tcid", tcid);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                JSONArray jsonArray = JSONObject.parseObject(response.getData()).getJSONArray("stations");

                if (jsonArray != null){

                    // A new list is allocated only here, so a reply without "stations" leaves the
                    // previous details untouched.
                    stationStatisticDetalModelList = new ArrayList<>();

                    for(int i = 0; i < jsonArray.size(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        StationStatisticDetalModel stationStatisticDetalModel = JSONObject.parseObject(jsonObject.toString(), StationStatisticDetalModel.class);

                        stationStatisticDetalModelList.add(stationStatisticDetalModel);
                    }

                    viewCallBack.onSuccess();

                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

                YCResponse response = getResponse(request.getInterfaceName(), respListError);

                viewCallBack.onFailure(response.getMsg());

            }

        });

    }
}
