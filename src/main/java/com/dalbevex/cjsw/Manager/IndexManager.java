/*
 * Builds the home-screen lists of favourite river and reservoir stations. getIndexStation sends
 * two favourite queries on one Conn. For each returned station code it looks up the stored station
 * JSON through StationManager. It parses that JSON into an IndexFragmentItemModel and overwrites
 * its reading fields with the latest values from the reply. The merged models are collected in a
 * map keyed by STCD. Then the code walks HydrologyApplication.favoriteStations so that both public
 * lists follow the user's favourite order. The two lists are replaced only when the reply is
 * handled, so callers should read them after onSuccess.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.FavoriteObject;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexManager extends BaseManager {

    /**
     * Favourite stations whose type is river or ZZ, in favourite order; rebuilt on every
     * successful reply.
     */
    public List<IndexFragmentItemModel> listIndexRiverStations;
    /**
     * Favourite stations of reservoir type, in favourite order; rebuilt on every successful reply.
     */
    public List<IndexFragmentItemModel> listIndexReservoirStations;
    /**
     * Merged models from both queries keyed by STCD, used only to look stations up while ordering;
     * recreated at the start of each call.
     */
    Map<String,IndexFragmentItemModel> mapAllFavoriteStations;

    /**
     * 获取 收藏 站点 信息
     *
     * 1.先获取水文  和  水库的 收藏数据 再根据  stcd 查询 stationmodel
     * 2.按收藏顺序分为河道站点和水库站点两个列表
     * @param viewCallBack
     */
    public void getIndexStation(ViewCallBack viewCallBack){
        // Used only to turn a station code into its stored station JSON; a code it cannot resolve
        // returns null and that station is skipped.
        StationManager stationManager = new StationManager();
        mapAllFavoriteStations = new HashMap<>();

        Conn conn = new Conn();

        // Both requests go on the same Conn, so a single handleResponse receives both replies and
        // can merge them before building the lists.
        final YCRequest request1 = new YCRequest();
        request1.setInterface("favoritesApi.queryFavoriteRiverR");
        conn.addRequest(request1);

        final YCRequest request2 = new YCRequest();
        request2.setInterface("favoritesApi.queryFavoriteRsvrR");
        conn.addRequest(request2);

        conn.startWithCallbacks(viewCallBack, new ModelCallback(){
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Each reply is fetched by its own interface name, and either may be null; the
                // blocks below handle each one independently, so the lists can still be built from
                // just one of them.
                YCResponse response1 = getResponse(request1.getInterfaceName(),respListOK);
                YCResponse response2 = getResponse(request2.getInterfaceName(),respListOK);

                if (response1 != null) {
                    //parse 收藏的stcd列表
                    JSONObject joData = JSONObject.parseObject(response1.getData());
                    //将收藏的stcd关联为  model 对象
                    for (String key : joData.keySet()) {
                        JSONObject joStationModel = stationManager.getStationModelJSONObject(key);
                        if (joStationModel != null) {
                            // The base model comes from the station's stored JSON; only the
                            // reading fields are then copied from the reply, so descriptive fields
                            // come from the station record.
                            IndexFragmentItemModel fragmentItemModel = JSONObject.parseObject(joStationModel.toString(), IndexFragmentItemModel.class);
                            //再将其中的数据 覆盖
                            IndexFragmentItemModel stationModel = JSONObject.parseObject(joData.get(key).toString(), IndexFragmentItemModel.class);
                            // River replies supply Z, Q, TM and W; the reservoir block copies RZ,
                            // INQ, OTQ, TM and W instead.
                            fragmentItemModel.setZ(stationModel.getZ());
                            fragmentItemModel.setQ(stationModel.getQ());
                            fragmentItemModel.setTM(stationModel.getTM());
                            fragmentItemModel.setW(stationModel.getW());

                            // Keyed by the model's own STCD; if a code appeared in both replies,
                            // the reservoir block runs second and its entry would replace this
                            // one.
                            mapAllFavoriteStations.put(fragmentItemModel.getSTCD(), fragmentItemModel);
                        }
                    }
                }

                if (response2 != null) {
                    //parse 收藏的stcd列表
                    JSONObject joData = JSONObject.parseObject(response2.getData());
                    //将收藏的stcd关联为  model 对象
                    for (String key : joData.keySet()) {
                        JSONObject joStationModel = stationManager.getStationModelJSONObject(key);
                        if (joStationModel != null) {
                            IndexFragmentItemModel fragmentItemModel = JSONObject.parseObject(joStationModel.toString(), IndexFragmentItemModel.class);
                            //再将其中的数据 覆盖
                            IndexFragmentItemModel stationModel = JSONObject.parseObject(joData.get(key).toString(), IndexFragmentItemModel.class);
                            // Reservoir readings replace RZ, INQ and OTQ rather than the river Z
                            // and Q.
                            fragmentItemModel.setRZ(stationModel.getRZ());
                            fragmentItemModel.setINQ(stationModel.getINQ());
                            fragmentItemModel.setOTQ(stationModel.getOTQ());
                            fragmentItemModel.setTM(stationModel.getTM());
                            fragmentItemModel.setW(stationModel.getW());
                            mapAllFavoriteStations.put(fragmentItemModel.getSTCD(), fragmentItemModel);
                        }
                    }
                }
                // New lists are created here rather than cleared, so a list reference held from an
                // earlier call keeps its old contents.
                listIndexRiverStations = new ArrayList<>();
                listIndexReservoirStations = new ArrayList<>();
                //按收藏顺序 将站点分到河道和水库列表
                for (FavoriteObject favoriteObject: HydrologyApplication.favoriteStations){

                    String stcd = favoriteObject.getStcd();


                    // Favourites with no merged model are dropped, for example a code that
                    // StationManager could not resolve.
                    IndexFragmentItemModel indexFragmentItemModel = mapAllFavoriteStations.get(stcd);
                    if (indexFragmentItemModel != null) {
                        // Stations of any type other than river, ZZ or reservoir are left out of
                        // both lists.
                        int type = indexFragmentItemModel.getStationType();
                        if (type == StationModel.STATION_TYPE_RIVER || type == StationModel.STATION_TYPE_ZZ) {  //河道站点
                            listIndexRiverStations.add(indexFragmentItemModel);
                        } else if (type == StationModel.STATION_TYPE_RESERVOIR) { //水库站点
                            listIndexReservoirStations.add(indexFragmentItemModel);
                        }
                    }
                }


                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The message is taken only from request1's error response; otherwise the fixed
                // fallback text is used.
                YCResponse errorResponse1 = getResponse(request1.getInterfaceName(),respListError);
                String message = (errorResponse1 != null) ? errorResponse1.getMsg() : "首页站点信息获取失败";
                viewCallBack.onFailure(message);
            }
        });
    }



}
