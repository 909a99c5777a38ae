/*
 * Builds daily chart series for one station that compare up to four selections: the current year,
 * a 30-year average, or past years. Setting the range creates one empty slot per day, keyed by
 * short date strings to which the requests prepend a year, and clears the set of fetched
 * selections. queryData sends one request for each unfetched selection, or a pair (Z and Q) for
 * each past year. The handler routes each reply by interface name and files values by the
 * month-day part of their time, so different years line up on the same slots. getLineNodeList
 * reads one selection back as level or flow according to displayMode.
 */
package com.dalbevex.cjsw.Manager.StationHistorical;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 描述：历史数据查询类
 */
public class StationHistoricalManager extends BaseManager {

    /**
     * Only the short date parts of the two bounds enter queries and slots; the year always comes
     * from the selection or from the current year.
     */
    Date startDate;
    Date endDate;
    // 最大的支持的数据组数
    private final int MAX_YEAR_SUPPORTED = 4;

    /**
     * Starts at 0, which is DISPLAY_MODE_Z, so series show Z until it is changed.
     */
    private int displayMode;
    /**
     * Label for the 30-year average. A selection containing it is queried from the average API,
     * and its values are filed under this exact string, so getLineNodeList must be called with it.
     */
    private final String KW30Year = "30年均值";

    /**
     * Selected labels in selection order, either years or KW30Year; addYear caps the list at four.
     */
    public List<String> selectedYear;
    /**
     * Labels whose values already sit in dateValueList. For real-time and past years the entry is
     * the four-digit year read from the reply's first time, not the requested string.
     */
    HashSet<String> queriedYear;
    public List<DateValueNode> dateValueList;
    public static final int DISPLAY_MODE_Z = 0;
    public static final int DISPLAY_MODE_Q = 1;

    private String STCD;

    private String startTimeSurfix = " 00:00:00";
    private String endTimeSurfix = " 23:59:59";

    /**
     * Binds the manager to one station code used in every query. setStartEndDate must run before
     * addYear or queryData, because until then dateValueList and both dates are null.
     */
    public StationHistoricalManager(String STCD) {
        selectedYear = new ArrayList<String>();
        queriedYear = new HashSet<String>();
        this.STCD = STCD;
        this.selectedYear = new ArrayList<>();
        this.queriedYear = new HashSet<>();
    }

    public String getSTCD() {
        return STCD;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Takes effect on the next getLineNodeList call with no refetch, because each slot's node can
     * hold both Z and Q.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * The container is rebuilt and the fetched set cleared before querying, so every selected
     * label is fetched again into the new slots.
     */
    public void setStartEndDate(Date startDate, Date endDate, ViewCallBack viewCallBack) {
        this.startDate = startDate;
        this.endDate = endDate;
        // 这里需要处理跨年的情况。

        initDataContainer();
        // 更新数据容器里的数据
        queryData(viewCallBack);
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * A repeated label or a fifth one is refused with false; a label already fetched only triggers
     * a redraw.
     */
    public Boolean addYear(String year, ViewCallBack viewCallBack) {
        if (selectedYear.contains(year) || selectedYear.size() >= MAX_YEAR_SUPPORTED) {
            return false;
        } else {
            selectedYear.add(year);
            if (!queriedYear.contains(year))
                queryData(viewCallBack);
            else
                viewCallBack.onSuccess();
            return true;
        }
    }

    /**
     * Only the selection changes; the label's values stay in the container and in queriedYear, so
     * adding it again needs no fetch.
     */
    public Boolean removeYear(String year, ViewCallBack viewCallBack) {
        if (selectedYear.contains(year)) {
            selectedYear.remove(year);
            viewCallBack.onSuccess();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按起止日期逐日建立数据容器，并清空已查询的年份。
     */
    public void initDataContainer() {
        // 首先，创建value数据
        dateValueList = new ArrayList<DateValueNode>();
        // Slots run from the start date while the cursor is no later than the end; the do-while
        // always makes at least one slot.
        Date cursorDate = startDate;
        do {
            DateValueNode dvn = new DateValueNode();

            dvn.setDate(DateTimeUtil.getShortDateString(cursorDate));
            dateValueList.add(dvn);

            cursorDate = DateTimeUtil.getNextDate(cursorDate);
        } while (cursorDate.getTime() <= endDate.getTime());

        // The old values went with the replaced list, so every label has to be fetched again.
        queriedYear.clear();

    }

    public List<LineNode> getLineNodeList(String year) {
        List<LineNode> result = new ArrayList<LineNode>();
        for (DateValueNode dvn : dateValueList) {
            LineNode ln = new LineNode();
            ln.setDate(dvn.getDate());
            ZQNode zqn = dvn.getZQNodeByYear(year);
            if (zqn == null)
                zqn = new ZQNode();
            // Any mode other than DISPLAY_MODE_Z reads Q, and slots lacking this label give a
            // point with a null value.
            ln.setValue(displayMode == DISPLAY_MODE_Z ? zqn.getZ() : zqn.getQ());
            result.add(ln);
        }
        return result;
    }

    /**
     * 检查需要查询的year在list里查找，若不存在进行查询
     */
    public void queryData(final ViewCallBack viewCallBack) {
        List<String> yearsToQuery = new ArrayList<String>();
        for (String year : selectedYear) {
            if (!queriedYear.contains(year))
                yearsToQuery.add(year);
        }

        if (yearsToQuery.size() > 0) {
            final Conn conn = new Conn();
            // These four requests define the interface names that the handler compares against to
            // route each reply; the real-time and average ones are also the objects that get sent.
            final YCRequest requestBase = new YCRequest();
            requestBase.setInterface("sTRIVERRApi.query");
            final YCRequest request30Avg = new YCRequest();
            request30Avg.setInterface("hISTORYTHIRTYApi.query");
            final YCRequest requestZ = new YCRequest();
            requestZ.setInterface("hYDZCApi.query");
            final YCRequest requestQ = new YCRequest();
            requestQ.setInterface("hYDQCApi.query");
            for (String year : yearsToQuery) {
                // A label contained in the current year's string takes the real-time path, with
                // bounds built as the current year, a dash, the short date, then the start or end
                // suffix.
                if (DateTimeUtil.getThisYear().contains(year)) {
                    // 查询实时数据
                    JSONArray jaTM = new JSONArray();
                    jaTM.add(DateTimeUtil.getThisYear() + "-" + DateTimeUtil.getShortDateString(startDate) + startTimeSurfix);
                    jaTM.add(DateTimeUtil.getThisYear() + "-" + DateTimeUtil.getShortDateString(endDate) + endTimeSurfix);
                    JSONObject joCriterias = new JSONObject();
                    joCriterias.put("STCD", STCD);
                    joCriterias.put("TM_12", jaTM);
                    // TM_8 is set only on the real-time query, and the handler additionally keeps
                    // only rows timed 08:00:00.
                    joCriterias.put("TM_8", "00");

                    JSONArray jaOrders = new JSONArray();
                    jaOrders.add("TM");
                    JSONObject joConditions = new JSONObject();
                    joConditions.put("criterias", joCriterias);
                    joConditions.put("orders", jaOrders);
                    requestBase.addProperty("conditions", joConditions);

                    conn.addRequest(requestBase);

                } else if (year.contains(KW30Year)) {
                    // 查询30年平均值
                    JSONArray jaTM = new JSONArray();
                    // The average query uses the same current-year bounds as the real-time one.
                    jaTM.add(DateTimeUtil.getThisYear() + "-" + DateTimeUtil.getShortDateString(startDate) + startTimeSurfix);
                    jaTM.add(DateTimeUtil.getThisYear() + "-" + DateTimeUtil.getShortDateString(endDate) + endTimeSurfix);
                    JSONObject joCriterias = new JSONObject();
                    joCriterias.put("STCD", STCD);
                    joCriterias.put("TM_12", jaTM);

                    JSONArray jaOrders = new JSONArray();
                    jaOrders.add("TM");
                    JSONObject joConditions = new JSONObject();
                    joConditions.put("criterias", joCriterias);
                    joConditions.put("orders", jaOrders);

                    request30Avg.addProperty("conditions", joConditions);
                    conn.addRequest(request30Avg);

                } else {
                    // 查询历史数据
                    // Each past year gets its own pair of requests, so two years asked in one call
                    // keep their own bounds.
                    YCRequest yearZ = new YCRequest();
                    // Interface names are copied from requestZ and requestQ so that the handler's
                    // name comparison still routes these replies to the historical branches.
                    yearZ.setInterface(requestZ.getInterfaceName());
                    YCRequest yearQ = new YCRequest();
                    yearQ.setInterface(requestQ.getInterfaceName());
                    JSONArray jaTM = new JSONArray();
                    jaTM.add(year + "-" + DateTimeUtil.getShortDateString(startDate) + startTimeSurfix);
                    jaTM.add(year + "-" + DateTimeUtil.getShortDateString(endDate) + endTimeSurfix);
                    JSONObject joCriterias = new JSONObject();
                    joCriterias.put("STCD", STCD);
                    // Past-year rows are filtered and ordered by DT instead of TM.
                    joCriterias.put("DT_12", jaTM);

                    JSONArray jaOrders = new JSONArray();
                    jaOrders.add("DT");
                    JSONObject joConditions = new JSONObject();
                    joConditions.put("criterias", joCriterias);
                    joConditions.put("orders", jaOrders);
                    yearZ.addProperty("conditions", joConditions);

                    // requestQ
                    JSONArray jaTM2 = new JSONArray();
                    jaTM2.add(year + "-" + DateTimeUtil.getShortDateString(startDate));
                    jaTM2.add(year + "-" + DateTimeUtil.getShortDateString(endDate));
                    JSONObject joCriterias2 = new JSONObject();
                    joCriterias2.put("STCD", STCD);
                    joCriterias2.put("DT_12", jaTM);
                    JSONArray jaOrders2 = new JSONArray();
                    jaOrders2.add("DT");
                    JSONObject joConditions2 = new JSONObject();
                    joConditions2.put("criterias", joCriterias2);
                    joConditions2.put("orders", jaOrders2);
                    yearQ.addProperty("conditions", joConditions2);

                    conn.addRequest(yearZ);
                    conn.addRequest(yearQ);

                }
            }

            if (conn.getRequestCount() > 0) {
                // 解析所有返回
                conn.startWithCallbacks(viewCallBack, new ModelCallback() {
                    @Override
                    public void handleResponse(List<YCResponse> respListOK) {
                        // 获取模型对象
                        // 实时数据
                        for (YCResponse response : respListOK) {
                            // For real-time rows, only each day's 08:00:00 reading is kept, which
                            // gives one point per day.
                            if (response.getInterfaceName().equals(requestBase.getInterfaceName()) && response.getData() != null) {
                                List<CommonZQModel> list = JSONArray.parseArray(response.getData(), CommonZQModel.class);
                                if (list != null && list.size() > 0) {
                                    // The year is taken from the first row's time, so each reply
                                    // is treated as covering a single year.
                                    String year = list.get(0).getAnyTM().substring(0, 4);
                                    for (CommonZQModel czqm : list) {
                                        if (czqm.getAnyTM() == null || !czqm.getAnyTM().contains("08:00:00")) {
                                            continue;
                                        }
                                        // A fresh node replaces any earlier one for that day and
                                        // label.
                                        ZQNode zqNode = new ZQNode();
                                        Double Z = czqm.getAnyZ();
                                        if (Z != null)
                                            zqNode.setZ(Z);
                                        Double Q = czqm.getAnyQ();
                                        if (Q != null)
                                            zqNode.setQ(Q);
                                        // The slot is found from the month-day part of the time;
                                        // rows outside the range find none and are dropped.
                                        Integer location = getLocationInDateValueList(czqm.getAnyTM());
                                        if (location != null) {
                                            dateValueList.get(location).setZQNode(year, zqNode);
                                        }
                                    }
                                    queriedYear.add(year);
                                }

                            } else if (response.getInterfaceName().equals(request30Avg.getInterfaceName()) && response.getData() != null) {
                                // 30年均值
                                List<CommonZQModel> list = JSONArray.parseArray(response.getData(), CommonZQModel.class);
                                // Average rows go under KW30Year whatever year their times carry,
                                // and every row is kept, with no time-of-day filter.
                                if (list != null && list.size() > 0) {
                                    String year = list.get(0).getAnyTM().substring(0, 4);
                                    for (CommonZQModel czqm : list) {
                                        ZQNode zqNode = new ZQNode();
                                        Double Z = czqm.getAnyZ();
                                        if (Z != null)
                                            zqNode.setZ(Z);
                                        Double Q = czqm.getAnyQ();
                                        if (Q != null)
                                            zqNode.setQ(Q);
                                        Integer location = getLocationInDateValueList(czqm.getAnyTM());
                                        if (location != null) {
                                            dateValueList.get(location).setZQNode(KW30Year, zqNode);
                                        }
                                    }

                                    queriedYear.add(KW30Year);
                                }
                            } else if (response.getInterfaceName().equals(requestZ.getInterfaceName()) && response.getData() != null) {
                                // 历史数据Z
                                List<CommonZQModel> list = JSONArray.parseArray(response.getData(), CommonZQModel.class);
                                // Z and Q arrive in separate replies in either order. Each reply
                                // updates only its own field of the day's node, creating the node
                                // if absent, so the two merge.
                                if (list != null && list.size() > 0) {
                                    String year = list.get(0).getAnyTM().substring(0, 4);
                                    for (CommonZQModel czqm : list) {
                                        Double Z = czqm.getAnyZ();
                                        if (Z != null) {
                                            Integer location = getLocationInDateValueList(czqm.getAnyTM());
                                            if (location != null) {
                                                ZQNode zqn = dateValueList.get(location).getZQNodeByYear(year);
                                                if (zqn == null)
                                                    zqn = new ZQNode();
                                                zqn.setZ(Z);
                                                dateValueList.get(location).setZQNode(year, zqn);
                                            }
                                        }
                                    }
                                    // A year counts as fetched as soon as either its Z reply or
                                    // its Q reply has rows.
                                    queriedYear.add(year);
                                }
                            } else if (response.getInterfaceName().equals(requestQ.getInterfaceName()) && response.getData() != null) {
                                // 历史数据Q
                                List<CommonZQModel> list = JSONArray.parseArray(response.getData(), CommonZQModel.class);
                                if (list != null && list.size() > 0) {
                                    String year = list.get(0).getAnyTM().substring(0, 4);
                                    for (CommonZQModel czqm : list) {
                                        // Days whose Q is null leave any Z already filed for that
                                        // day untouched.
                                        Double Q = czqm.getAnyQ();
                                        if (Q != null) {
                                            Integer location = getLocationInDateValueList(czqm.getAnyTM());
                                            if (location != null) {
                                                ZQNode zqn = dateValueList.get(location).getZQNodeByYear(year);
                                                if (zqn == null)
                                                    zqn = new ZQNode();
                                                zqn.setQ(Q);
                                                dateValueList.get(location).setZQNode(year, zqn);
                                            }
                                        }
                                    }
                                    queriedYear.add(year);
                                }
                            }
                        }
                        // onSuccess fires once, after every reply has been routed.
                        viewCallBack.onSuccess();
                    }

                    @Override
                    public void handleErrorResponse(List<YCResponse> respListError) {
                        // Failure is reported with an empty message, whatever the error replies
                        // contain.
                        viewCallBack.onFailure("");
                    }
                });

            }

        }
    }

    /**
     * Compares characters 5 to 9 of the time, the month-day after a four-digit year and dash as in
     * the request bounds, with each slot's date. It returns null when none match, and a time
     * shorter than ten characters throws.
     */
    private Integer getLocationInDateValueList(String date) {
        for (int i = 0; i < dateValueList.size(); i++) {
            DateValueNode dvn = dateValueList.get(i);

            if (dvn.getDate().equals(date.substring(5, 10))) {
                return i;
            }
        }
        return null;
    }
}
