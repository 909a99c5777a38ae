/*
 * Fetches the river and reservoir stations now above their thresholds with one connection. The
 * callback picks each answer by interface name, then parses and sorts it. onSuccess is then called
 * once for both lists. Callers read the lists in onSuccess. A list whose answer is missing keeps
 * its earlier value, which is null before the first answer.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSONArray;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 超警查询：河道站（超警戒/超保证/超历史）和水库站（超汛限）。
 * Both requests go out on one Conn; each answer is a JSON array of station rows carrying the
 * current level and the thresholds, parsed into the public lists before onSuccess.
 */
public class AboveWarningManager extends BaseManager {

    /**
     * Null until the first river answer arrives; each answer replaces the list as a whole.
     */
    public List<IndexFragmentItemModel> listHotspotRiverStations;
    public List<IndexFragmentItemModel> listHotspotReservoirStations;

    public void getAboveWarningStation(final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest requestRiver = new YCRequest();
        requestRiver.setInterface("aboveWarningApi.queryAboveWarningRiverR");
        conn.addRequest(requestRiver);

        final YCRequest requestReservoir = new YCRequest();
        requestReservoir.setInterface("aboveWarningApi.queryAboveWarningRsvrR");
        conn.addRequest(requestReservoir);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Answers are matched by interface name, not by position, so either one may be
                // absent from respListOK.
                YCResponse responseRiver = getResponse(requestRiver.getInterfaceName(), respListOK);
                YCResponse responseReservoir = getResponse(requestReservoir.getInterfaceName(), respListOK);

                // A missing river answer leaves the previous river list in place and still reports
                // success.
                if (responseRiver != null) {
                    listHotspotRiverStations = parseStations(responseRiver.getData());
                    // 按超警级别（超历史 > 超保证 > 超警戒）排序，同级按站码
                    if (canSortByLevel(listHotspotRiverStations)) {
                        // The level sort runs only when every row has a threshold and a level. A
                        // single incomplete row sends the whole list to the other sort.
                        BaseSort.sortStations(listHotspotRiverStations);
                    } else {
                        // The fallback order from sortStatinsOnIndexOrHotSpot, the same sort the
                        // reservoir list always uses.
                        BaseSort.sortStatinsOnIndexOrHotSpot(listHotspotRiverStations);
                    }
                }
                if (responseReservoir != null) {
                    listHotspotReservoirStations = parseStations(responseReservoir.getData());
                    // Reservoir rows always use this sort; the level sort is tried only for
                    // rivers.
                    BaseSort.sortStatinsOnIndexOrHotSpot(listHotspotReservoirStations);
                }
                // Reached once after both answers are handled, whether or not each was present.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Any error reply reports one fixed message, and the server's own text is not
                // passed on.
                viewCallBack.onFailure("超警站点信息获取失败");
            }
        });
    }

    /**
     * Rows without a station code are dropped, since the list is sorted and opened by STCD.
     */
    private List<IndexFragmentItemModel> parseStations(String data) {
        List<IndexFragmentItemModel> result = new ArrayList<>();
        // A null result from the parser gives an empty list rather than null, so the sorts and the
        // screens always get a list; null elements are skipped as well.
        List<IndexFragmentItemModel> rows = JSONArray.parseArray(data, IndexFragmentItemModel.class);
        if (rows != null) {
            for (IndexFragmentItemModel row : rows) {
                if (row != null && row.getSTCD() != null) {
                    result.add(row);
                }
            }
        }
        return result;
    }

    /**
     * The level sort reads the thresholds and the level of every row.
     */
    private boolean canSortByLevel(List<IndexFragmentItemModel> list) {
        // An empty list passes the check and goes to the level sort.
        for (IndexFragmentItemModel element : list) {
            if (element.getRiverFcchb() == null || element.getZ() == null) {
                return false;
            }
        }
        return true;
    }
}
