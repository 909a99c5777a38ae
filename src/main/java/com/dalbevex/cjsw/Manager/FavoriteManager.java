/*
 * Keeps the user's favorite stations in step with the server through favoritesApi calls for
 * adding, deleting, listing, reordering and fetching details. Each public method builds one
 * YCRequest and hands it to a Conn with the caller's ViewCallBack. Its ModelCallback then edits or
 * rebuilds the shared HydrologyApplication.favoriteStations list before it reports onSuccess or
 * onFailure. The private helpers contains, add, remove and getFid scan that shared list by station
 * code, so they only see what an earlier query or edit put there. The two detail queries also fill
 * a code-keyed map or per-type station lists, and all of them are sorted by order number.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.FavoriteObject;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoriteManager extends BaseManager {

    /**
     * Detail models keyed by station code, replaced with a new map on each successful
     * queryFavoriteWithFC; when two elements share a code, the later one wins.
     */
    public HashMap<String, StationDetailModel> mapFavorite;
    /**
     * Station lists grouped by STTP in queryFavoriteListWithFC: ZZ or ZQ go to river, RR to
     * reservoir, TT to tide, DD to gate/dam. Each response allocates new lists, so references
     * taken earlier keep the old content.
     */
    public ArrayList<StationDetailModel> stationDetailRiverList;
    public ArrayList<StationDetailModel> stationDetailReservoirList;
    public ArrayList<StationDetailModel> stationDetailTideList;
    public ArrayList<StationDetailModel> stationDetailGateDamList;

    /**
     * Every station code seen in the last queryFavoriteListWithFC response, including codes whose
     * STTP matched no group; the HashSet drops repeats.
     */
    public Set<String> STCDs;

    /**
     * Answers from the local favoriteStations list only, with no server call; a null list yields
     * false.
     */
    public Boolean isInFavorite(String STCD) {
        if (contains(STCD)) {
            return true;
        } else {
            return false;
        }
    }

    // 添加收藏站点
    public void addStation(final String STCD, final ViewCallBack viewCallBack) {
        // The refresh flag is raised before the request is sent, so it stays set even when the add
        // later fails.
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("favoritesApi.addFavorite");
        // Only the station code is sent; the server's reply carries the new fid.
        request.addProperty("stcd", STCD);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse (List < YCResponse > respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                // Code 1 marks success.
                if (response.getCode() == 1) {
                    if (!contains(STCD)) {
                        JSONObject jo = JSON.parseObject(response.getData());
                        // The local entry is built from the fid and stcd in the server data, not
                        // from the STCD argument.
                        add(jo.getInteger("fid"),jo.getString("stcd"));
                        viewCallBack.onSuccess();
                    }
                } else {
                    viewCallBack.onFailure("收藏信息未同步到服务器");
                }
            }
            @Override
            public void handleErrorResponse (List < YCResponse > respListError) {
                viewCallBack.onFailure("收藏操作未成功");
            }
        });
    }
    /**
     * The fid is looked up in the local list first; when the code is not there, getFid gives -1,
     * no request is sent and the callback is not invoked.
     */
    public void removeStation(final String STCD, final ViewCallBack viewCallBack) {
        if (getFid(STCD) != -1) {

            HydrologyApplication.isNeedRefreshFavorList = new Integer(1);

            Conn conn = new Conn();
            final YCRequest request = new YCRequest();
            request.setInterface("favoritesApi.deleteFavorite");
            // The delete is keyed by fid, not by station code.
            request.addProperty("fid", getFid(STCD));
            conn.addRequest(request);

            conn.startWithCallbacks(viewCallBack, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                    if (response.getCode() == 1) {
                        // The local entry is dropped only after the server confirms with code 1.
                        remove(STCD);
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("收藏信息未同步到服务器");
                    }
                }

                @Override
                public void handleErrorResponse(List<YCResponse> respListError) {
                    viewCallBack.onFailure("收藏操作未成功");
                }
            });
        }
    }
    // 获取收藏站点
    public void queryFavoriteStation(final ViewCallBack viewCallBack) {

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("favoritesApi.queryFavorite");
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response.getCode() == 1) {
                    // Replaces the whole shared list instead of merging. A null parse result
                    // becomes an empty list, so later scans in contains, getFid and reOrder have a
                    // list to walk.
                    HydrologyApplication.favoriteStations = JSONArray.parseArray(response.getData(), FavoriteObject.class);
                    if (HydrologyApplication.favoriteStations == null) {
                        HydrologyApplication.favoriteStations = new ArrayList<>();
                    }
                    // Sorting puts the list in ascending orderNumber, which is also the order
                    // reOrder later sends back.
                    Collections.sort(HydrologyApplication.favoriteStations, new SortByOrderNumber());
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure(response.getMsg());
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp1 = getResponse(request.getInterfaceName(), respListError);
                // Falls back to a fixed message when no error response matches this interface.
                viewCallBack.onFailure(resp1!=null? resp1.getMsg():"未取得收藏站点");
            }
        });
    }
    /**
     * Orders by ascending orderNumber. For example, 2.0 against 1.0 gives 1 and 1.0 against 2.0
     * gives -1. Equal numbers give 0, and a null number comes last.
     */
    private class SortByOrderNumber implements Comparator<FavoriteObject> {
        public int compare(FavoriteObject o1, FavoriteObject o2) {
            return BaseSort.compareOrderNumber(o1.getOrderNumber(), o2.getOrderNumber());
        }
    }
    /**
     * Linear scan that compares each entry's stcd with equals and stops at the first match.
     */
    private boolean contains(String stcd) {
        boolean result = false;
        if (HydrologyApplication.favoriteStations != null) {
            for (FavoriteObject fo : HydrologyApplication.favoriteStations) {
                if (fo.getStcd().equals(stcd)) {
                    result = true;
                    break;
                }
            }
            return result;
        } else {
            return result;
        }
    }
    /**
     * Appends at the end without re-sorting, so the new entry sits last until the next query sorts
     * the list.
     */
    private void add(int fid,String stcd) {
        if (!contains(stcd)) {
            FavoriteObject fo = new FavoriteObject(fid, stcd);
            HydrologyApplication.favoriteStations.add(fo);
        }
    }
    /**
     * Removes only the first entry with the code.
     */
    private void remove(String stcd) {
        if (contains(stcd)) {
            for (FavoriteObject fo : HydrologyApplication.favoriteStations) {
                if (fo.getStcd().equals(stcd)) {
                    // The break right after the removal is needed: continuing the for-each over a
                    // list that was just modified would throw ConcurrentModificationException.
                    HydrologyApplication.favoriteStations.remove(fo);
                    break;
                }
            }
        }
    }
    /**
     * Returns the fid of the first entry with the code, or -1 when none matches; removeStation
     * uses -1 to skip the request. Example: entries (fid 5, stcd A) and (fid 8, stcd B) give 8 for
     * B and -1 for C.
     */
    private int getFid(String STCD) {
        int result = -1;
        for (FavoriteObject fo : HydrologyApplication.favoriteStations){
            if (fo.getStcd().equals(STCD)){
                result = fo.getFid();
                break;
            }
        }
        return result;
    }
    //调整收藏站点顺序
    public void reOrder(final ViewCallBack viewCallBack){
        // The fids are sent in the current order of favoriteStations, so the caller must rearrange
        // that list before calling.
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();

        request.setInterface("favoritesApi.resort");

        JSONArray jaDatas = new JSONArray();
        // Example: a list holding fids 7, 3 and 9 in that order sends datas
        // [{"fid":7},{"fid":3},{"fid":9}]. Only fids go out; orderNumber is not sent.
        for (FavoriteObject fo : HydrologyApplication.favoriteStations){
            JSONObject jo = new JSONObject();
            jo.put("fid",fo.getFid());
            jaDatas.add(jo);
        }
        request.addProperty("datas",jaDatas);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Unlike the other handlers, success here is judged by non-null data rather than
                // by code 1.
                if (resp != null && resp.getData() != null){
                    // The returned list replaces the local one and is re-sorted by orderNumber.
                    HydrologyApplication.favoriteStations = JSONArray.parseArray(resp.getData(),FavoriteObject.class);
                    if (HydrologyApplication.favoriteStations == null){
                        HydrologyApplication.favoriteStations = new ArrayList<>();
                    }
                    Collections.sort(HydrologyApplication.favoriteStations,new SortByOrderNumber());
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure(resp != null ? resp.getMsg() : "收藏站点未取得");
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("收藏站点未取得");
            }
        });
    }
    //    获取收藏站点的详细信息
    public void queryFavoriteWithFC(final ViewCallBack viewCallBack) {

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("favoritesApi.queryFavoriteWithFC");
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The map and shared list are reset before the response is read. An empty or
                // missing data array leaves both empty while onSuccess is still reported.
                mapFavorite = new HashMap<>();
                if (HydrologyApplication.favoriteStations == null) {
                    HydrologyApplication.favoriteStations = new ArrayList<>();
                } else {
                    HydrologyApplication.favoriteStations.clear();
                }
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray jsData = JSONObject.parseArray(resp.getData());
                // 整合封装数据
                if (jsData != null && jsData.size() > 0) {
                    for (int i = 0; i < jsData.size(); i++) {
                        JSONObject element = jsData.getJSONObject(i);
                        // Each element is turned back into a JSON string and parsed into a
                        // StationDetailModel.
                        StationDetailModel stationDetailModel = com.alibaba.fastjson.JSONObject.parseObject(element.toString(), StationDetailModel.class);

                        mapFavorite.put(stationDetailModel.getStcd(), stationDetailModel);

                        //最简易的favoriteObject
                        FavoriteObject favoriteObject = new FavoriteObject();
                        // Only fid, orderNumber and stcd are copied into the shared list, which is
                        // what contains, getFid, remove and reOrder read.
                        favoriteObject.setFid(stationDetailModel.getFid());
                        favoriteObject.setOrderNumber(stationDetailModel.getOrderNumber());
                        favoriteObject.setStcd(stationDetailModel.getStcd());

                        HydrologyApplication.favoriteStations.add(favoriteObject);
                    }
                    // Sorting happens only when at least one element arrived.
                    Collections.sort(HydrologyApplication.favoriteStations, new SortByOrderNumber());
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp1 = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp1!=null? resp1.getMsg():"未取得收藏站点");
            }
        });
    }
    // 获取收藏站点的详细信息，并按站类分组
    public void queryFavoriteListWithFC(final ViewCallBack viewCallBack) {

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // Uses the same interface as queryFavoriteWithFC, but this handler groups the result by
        // station type instead of filling mapFavorite.
        request.setInterface("favoritesApi.queryFavoriteWithFC");
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // All five collections are replaced on every successful response.
                stationDetailRiverList = new ArrayList<>();
                stationDetailReservoirList = new ArrayList<>();
                stationDetailTideList = new ArrayList<>();
                stationDetailGateDamList = new ArrayList<>();
                STCDs = new HashSet<>();

                if (HydrologyApplication.favoriteStations == null) {
                    HydrologyApplication.favoriteStations = new ArrayList<>();
                } else {
                    HydrologyApplication.favoriteStations.clear();
                }
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray jsData = JSONObject.parseArray(resp.getData());
                // 封装数据
                if (jsData != null && jsData.size() > 0) {
                    for (int i = 0; i < jsData.size(); i++) {
                        JSONObject element = jsData.getJSONObject(i);
                        StationDetailModel stationDetailModel = com.alibaba.fastjson.JSONObject.parseObject(element.toString(), StationDetailModel.class);

                        String sttp = stationDetailModel.getSTTP();
                        String stcd = stationDetailModel.getStcd();
                        STCDs.add(stcd);
                        // An empty STTP, or one outside ZZ, ZQ, RR, TT and DD, leaves the station
                        // in no group, yet it still enters STCDs and favoriteStations. Example: ZQ
                        // goes to the river list just like ZZ.
                        if(!TextUtils.isEmpty(sttp)) {
                            if ("ZZ".equals(sttp)||"ZQ".equals(sttp)) {
                                stationDetailRiverList.add(stationDetailModel);
                            }else if ("RR".equals(sttp)) {
                                stationDetailReservoirList.add(stationDetailModel);
                            }else if ("TT".equals(sttp)) {
                                stationDetailTideList.add(stationDetailModel);
                            }else if ("DD".equals(sttp)) {
                                stationDetailGateDamList.add(stationDetailModel);
                            }
                        }
                        //最简易的favoriteObject
                        FavoriteObject favoriteObject = new FavoriteObject();
                        favoriteObject.setFid(stationDetailModel.getFid());
                        favoriteObject.setOrderNumber(stationDetailModel.getOrderNumber());
                        favoriteObject.setStcd(stationDetailModel.getStcd());

                        HydrologyApplication.favoriteStations.add(favoriteObject);
                    }
                    Collections.sort(HydrologyApplication.favoriteStations, new SortByOrderNumber());
                    // Each group is ordered by orderNumber with the same rule used for the shared
                    // list.
                    Collections.sort(stationDetailRiverList, new MyComparator());
                    Collections.sort(stationDetailReservoirList,new MyComparator());
                    Collections.sort(stationDetailTideList,new MyComparator());
                    Collections.sort(stationDetailGateDamList,new MyComparator());
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp1 = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp1!=null? resp1.getMsg():"未取得收藏站点");
            }
        });
    }

    /**
     * Raw Comparator that casts both arguments to StationDetailModel, so it fits only lists of
     * that type; any other element type throws ClassCastException.
     */
    class MyComparator implements Comparator{
        public int compare(Object obj1, Object obj2){
            StationDetailModel station1 = (StationDetailModel)obj1;
            StationDetailModel station2 = (StationDetailModel)obj2;
            return BaseSort.compareOrderNumber(station1.getOrderNumber(), station2.getOrderNumber());
        }
    }
}
