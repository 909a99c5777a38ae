/*
 * Parses three stations that share the thresholds WRZ 45 and GRZ 48 but have levels 40, 46 and 49,
 * sorts them with BaseSort.sortStations, and checks that the codes come out in the order 49, 46,
 * 40: above both thresholds, above WRZ only, then below both.
 */
package com.dalbevex.cjsw.rules;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The above-warning list's order: the highest threshold reached first, then the station code. */
public class StationSortRulesTest {

    @Test
    public void aStationAtWarningLevelRanksAboveOneBelowEveryThreshold() {
        List<IndexFragmentItemModel> stations = JSON.parseArray("["
                + "{\"STCD\":\"60100100\",\"Z\":40.0,\"riverFcchb\":{\"WRZ\":45.0,\"GRZ\":48.0}},"
                + "{\"STCD\":\"60200100\",\"Z\":46.0,\"riverFcchb\":{\"WRZ\":45.0,\"GRZ\":48.0}},"
                + "{\"STCD\":\"60300100\",\"Z\":49.0,\"riverFcchb\":{\"WRZ\":45.0,\"GRZ\":48.0}}]", IndexFragmentItemModel.class);
        // Sorts in place; the order is read back from the same list.
        BaseSort.sortStations(stations);
        List<String> order = new ArrayList<>();
        for (IndexFragmentItemModel s : stations) {
            order.add(s.getSTCD());
        }
        assertEquals("[60300100, 60200100, 60100100]", order.toString());
    }
}
