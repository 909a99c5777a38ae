/*
 * Sorts station, file and product lists in place with Collections.sort, which is stable, so
 * elements with equal keys keep their incoming order. Most comparators compare a single key
 * ascending. The river warning sorts rank stations by how far the water level Z stands against the
 * OBHTZ, GRZ and WRZ thresholds from getRiverFcchb, highest first, and need that object to be
 * non-null. sortString parses each string through DateTimeUtil and puts the latest date first.
 */
package com.dalbevex.cjsw.Base;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Manager.GraphicProduct.GraphicCount;
import com.dalbevex.cjsw.Manager.GraphicProduct.GraphicProduct;
import com.dalbevex.cjsw.Model.ConsultFileModel;
import com.dalbevex.cjsw.Model.Flood.FloodStationModel;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.RainStationListModel;
import com.galbenia.Utils.DateTimeUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BaseSort {
    /**
     * Ascending order number: equal numbers compare as equal, and a null number comes last.
     */
    public static int compareOrderNumber(Double n1, Double n2) {
        // Reached only when at least one side is null, so == here matches only two nulls and
        // returns 0.
        if (n1 == null || n2 == null) {
            return n1 == n2 ? 0 : (n1 == null ? 1 : -1);
        }
        // Double.compare orders -0.0 before 0.0 and NaN after every other value, unlike the < and
        // == operators.
        return Double.compare(n1, n2);
    }

    // 实时河道站列表
    private static Comparator<IndexFragmentItemModel> indexFragmentItemComparator = new Comparator<IndexFragmentItemModel>() {
        @Override
        public int compare(IndexFragmentItemModel s1, IndexFragmentItemModel s2) {
            String stcd1 = s1.getSTCD();
            String stcd2 = s2.getSTCD();
            // Plain lexicographic order, so codes of different lengths compare character by
            // character, e.g. "10" sorts before "9".
            return stcd1.compareTo(stcd2);
        }
    };
    public static void sortStatinsOnIndexOrHotSpot(List<IndexFragmentItemModel> list) {
        Collections.sort(list, indexFragmentItemComparator);
    }

    // 历史数据查询河道站列表
    private static Comparator<JSONObject> stationModelComparator = new Comparator<JSONObject>(){
        @Override
        public int compare(JSONObject s1, JSONObject s2) {
            return s1.getString("stcd").compareTo(s2.getString("stcd"));
        }
    };

    /**
     * Each comparison reads "stcd" with getString; an object without that key gives null and
     * compareTo throws NullPointerException.
     */
    public static void sortStationsByStcd(List<JSONObject> list) {
        Collections.sort(list, stationModelComparator);
    }

    // 预警河道站列表
    private static Double NEGATIVE_DOUBLE = -3000.0;
    /**
     * Descending by Z minus OBHTZ; only when both stations are below OBHTZ or lack it does it fall
     * back to Z minus GRZ, and only when both are below GRZ to Z minus WRZ. For Z1=10, OBHTZ1=9
     * and Z2=5, OBHTZ2=8 the differences are 1 and -3, so s1 sorts first. A present threshold with
     * a null Z throws on unboxing.
     */
    private static Comparator<IndexFragmentItemModel> aboveWarningByZcomparator = new Comparator<IndexFragmentItemModel>() {
        @Override
        public int compare(IndexFragmentItemModel s1, IndexFragmentItemModel s2) {
            Double Z1 = s1.getZ();
            Double Z2 = s2.getZ();

            Double HTZ1 = s1.getRiverFcchb().getOBHTZ();
            Double DHTZ1 = (HTZ1 == null ? NEGATIVE_DOUBLE : Z1 - HTZ1);

            Double HTZ2 = s2.getRiverFcchb().getOBHTZ();
            Double DHTZ2 = (HTZ2 == null ? NEGATIVE_DOUBLE : Z2 - HTZ2);
            if (DHTZ1 < 0 && DHTZ2 < 0) {
                Double GRZ1 = s1.getRiverFcchb().getGRZ();
                Double DGRZ1 = (GRZ1 == null ? NEGATIVE_DOUBLE : Z1 - GRZ1);

                Double GRZ2 = s2.getRiverFcchb().getGRZ();
                Double DGRZ2 = (GRZ2 == null ? NEGATIVE_DOUBLE : Z2 - GRZ2);
                if (DGRZ1 < 0 && DGRZ2 < 0) {
                    Double WRZ1 = s1.getRiverFcchb().getWRZ();
                    Double DWRZ1 = (WRZ1 == null ? NEGATIVE_DOUBLE : Z1 - WRZ1);

                    Double WRZ2 = s2.getRiverFcchb().getWRZ();
                    Double DWRZ2 = (WRZ2 == null ? NEGATIVE_DOUBLE : Z2 - WRZ2);
                    return DWRZ2.compareTo(DWRZ1);
                } else {
                    return DGRZ2.compareTo(DGRZ1);
                }
            } else {
                return DHTZ2.compareTo(DHTZ1);
            }

        }
    };

    /**
     * Same order as sortStatinsOnIndexOrHotSpot, ascending by STCD, but builds a new comparator on
     * each call.
     */
    public static void sortIndexFragmentItemModelBySTCD(List<IndexFragmentItemModel> stationList) {
        Comparator<IndexFragmentItemModel> comparator = new Comparator<IndexFragmentItemModel>() {
            @Override
            public int compare(IndexFragmentItemModel lhs, IndexFragmentItemModel rhs) {
                return lhs.getSTCD().compareTo(rhs.getSTCD());
            }
        };
        Collections.sort(stationList, comparator);
    }

    /**
     * Higher getLevel first, ties ascending by STCD; the == on boxed levels works because
     * Integer.valueOf caches the values 0 to 3, so equal levels are the same object.
     */
    public static void sortStations(List<IndexFragmentItemModel> stationList) {
        Comparator<IndexFragmentItemModel> comparator = new Comparator<IndexFragmentItemModel>() {
            @Override
            public int compare(IndexFragmentItemModel s1, IndexFragmentItemModel s2) {
                // 首先比较的是站点等级
                if (getLevel(s1) == getLevel(s2)) {
                    return s1.getSTCD().compareTo(s2.getSTCD());
                }
                return getLevel(s2).compareTo(getLevel(s1));
            }
        };
        Collections.sort(stationList, comparator);
    }

    /**
     * Checks thresholds from highest to lowest and returns at the first one Z reaches, equality
     * included, so Z=12 with OBHTZ=15 and GRZ=11 gives 2 without looking at WRZ. A missing
     * threshold is skipped; a present one with a null Z throws on unboxing.
     */
    private static Integer getLevel(IndexFragmentItemModel station) {
        Double Z = station.getZ();
        Double HTZ = station.getRiverFcchb().getOBHTZ();
        if (HTZ == null) {
        } else {
            if (Z - HTZ >= 0) {
                return 3;
            }
        }
        Double GRZ = station.getRiverFcchb().getGRZ();
        if (GRZ == null) {
        } else {
            if (Z - GRZ >= 0) {
                return 2;
            }
        }
        Double WRZ = station.getRiverFcchb().getWRZ();
        if (WRZ == null) {
        } else {
            if (Z - WRZ >= 0) {
                return 1;
            }
        }
        // Below every threshold gives 0, under the stations that reached WRZ.
        return 0;
    }


    /**
     * Passing s2 before s1 reverses the natural order, so the largest getDp comes first.
     */
    public static void sortStationsOnRainByP(List<RainStationListModel> stationList) {
        Comparator<RainStationListModel> comparator = new Comparator<RainStationListModel>() {
            @Override
            public int compare(RainStationListModel s1, RainStationListModel s2) {
                return s2.getDp().compareTo(s1.getDp());
            }
        };
        Collections.sort(stationList, comparator);
    }

    // 按照日期排序
    public static void sortString(List<String> stringList) {
        // Each comparison parses both strings again, and the result needs getDateByString to
        // return a non-null Date for every element.
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                Date lDate = DateTimeUtil.getDateByString(lhs);
                Date rDate = DateTimeUtil.getDateByString(rhs);
                return rDate.compareTo(lDate);
            }
        };
        Collections.sort(stringList, comparator);
    }

    /**
     * Ascending by getName alone; the stable sort keeps input order among equal names.
     */
    public static void sortGraphicProductOnDailyFirst(List<GraphicProduct> graphicProductList) {
        Comparator<GraphicProduct> comparator = new Comparator<GraphicProduct>() {
            @Override
            public int compare(GraphicProduct lhs, GraphicProduct rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        };
        Collections.sort(graphicProductList, comparator);
    }

    /**
     * Ascending by getNODENAME alone, with the same stable tie handling.
     */
    public static void sortConsultFileOnDailyFirst(List<ConsultFileModel> consultFileModelList) {
        Comparator<ConsultFileModel> comparator = new Comparator<ConsultFileModel>() {
            @Override
            public int compare(ConsultFileModel lhs, ConsultFileModel rhs) {
                return lhs.getNODENAME().compareTo(rhs.getNODENAME());
            }
        };
        Collections.sort(consultFileModelList, comparator);
    }

    /**
     * Ascending by getDay.
     */
    public static void sortGraphicCount(List<GraphicCount> list) {
        Comparator<GraphicCount> comparator = new Comparator<GraphicCount>() {
            @Override
            public int compare(GraphicCount lhs, GraphicCount rhs) {
                return lhs.getDay().compareTo(rhs.getDay());
            }
        };
        Collections.sort(list, comparator);
    }

    /**
     * Ascending by getStcd.
     */
    public static void sortFloodStationList(List<FloodStationModel> list) {
        Comparator<FloodStationModel> comparator = new Comparator<FloodStationModel>() {
            @Override
            public int compare(FloodStationModel lhs, FloodStationModel rhs) {
                return lhs.getStcd().compareTo(rhs.getStcd());
            }
        };
        Collections.sort(list, comparator);
    }
}
