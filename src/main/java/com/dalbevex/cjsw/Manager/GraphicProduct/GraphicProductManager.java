/*
 * Fetches graphic products, per-day counts for a month and consult files from remote interfaces,
 * and caches the parsed results in public list fields for the caller to read. Each fetch builds a
 * YCRequest, queues it on a new Conn, and starts it with the caller's ViewCallBack plus a
 * ModelCallback. That callback finds its own response by interface name, parses the JSON data with
 * fastjson, sorts it in some cases, stores it, and then calls onSuccess or onFailure. Four methods
 * write daysHaveGraphics and three write graphicProductList, so read a list only after the
 * matching onSuccess and before starting another fetch that writes it. getInitDay reads
 * daysHaveGraphics, so it only returns a day after a month-count fetch has stored one.
 */
package com.dalbevex.cjsw.Manager.GraphicProduct;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.BaseSort;
import com.dalbevex.cjsw.Model.ConsultFileModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

/**
 * 图像/图形 管理器
 */

public class GraphicProductManager extends BaseManager {


    /**
     * 数据：到某个 某月，有多少个产品(图，业务文件等)
     */
    public List<GraphicCount> daysHaveGraphics;

    /**
     * 数据：在某一天 有多少个产品(图)
     */
    public List<GraphicProduct> graphicProductList;
    /**
     * 数据：在某一天 有多少个实况时段图
     */
    public List<GraphicProduct> graphicProductListPrecipitation;

    /**
     * 数据：在某一天 有多少 产品(业务文件)
     */
    public List<ConsultFileModel> cjhForecastList;

    /**
     * 通过接口获取 到某个 某月，有多少个图
     *
     * @param interfaceName 接口名称
     * @param yyyy_MM       有效的时间  格式 yyyy-MM
     * @param viewCallBack  回调
     */
    public void getGraphicCountByMonth(String interfaceName, String yyyy_MM, final ViewCallBack viewCallBack) {
        // Each call creates its own Conn, so this connection carries only this one request.
        Conn conn = new Conn();

        // The request is final so the anonymous callback can read its interface name and pick its
        // response out of the returned list.
        final YCRequest request = new YCRequest();
        request.setInterface(interfaceName);
        // The yyyy-MM string is sent unchanged under the key "month".
        request.addProperty("month", yyyy_MM);
        conn.addRequest(request);
        // The ViewCallBack goes to Conn as well as into the ModelCallback, and the ModelCallback
        // turns the raw YCResponse lists into model data before it notifies the view.
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // getResponse matches on interface name, and the null check below covers the case
                // where nothing was returned for this interface.
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    // Each JSON object in data is mapped onto a GraphicCount, and the new list
                    // replaces the field rather than adding to it.
                    daysHaveGraphics = JSONArray.parseArray(response.getData(), GraphicCount.class);
                    // The list is sorted in place before onSuccess, so both the view and
                    // getInitDay see it in BaseSort order.
                    BaseSort.sortGraphicCount(daysHaveGraphics);
                    viewCallBack.onSuccess();
                } else {
                    // A missing response or missing data is reported as failure with the generic
                    // retry message.
                    viewCallBack.onFailure("获取数据失败，请稍后重试");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse response = getResponse(request.getInterfaceName(), respListError);
                // The server's message is used when an error response exists for this interface;
                // otherwise the generic text is sent.
                viewCallBack.onFailure(response == null ? "获取数据失败，请稍后重试" : response.getMsg());
            }
        });

    }

    /**
     * 通过接口获取 具体某一天的图
     *
     * @param interfaceName 接口名称
     * @param yyyy_MM_dd    有效的时间，格式 yyyy-MM-dd
     * @param viewCallBack  回调
     */
    public void getGraphicsProductByDay(String interfaceName, String yyyy_MM_dd, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface(interfaceName);
        request.addProperty("day", yyyy_MM_dd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    // For a single day, a null or empty parse result is reported through onFailure
                    // with the "no graphic files for the selected date" text instead of as success
                    // with an empty list.
                    graphicProductList = JSONArray.parseArray(response.getData(), GraphicProduct.class);
                    if (graphicProductList != null && graphicProductList.size() > 0) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("所选日期没有图形文件");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse response = getResponse(request.getInterfaceName(), respListError);
                // With no matching error response the message is an empty string, unlike the month
                // fetch, which supplies default text.
                viewCallBack.onFailure(response == null ? "" : response.getMsg());
            }
        });
    }


    /**
     * 通过接口获取 到某个 某月，有多少个图
     *
     * @param interfaceName 接口名称
     * @param yearMonth     年月
     * @param viewCallBack  回调
     */
    public void getDaysHaveGraphics(String interfaceName, String yearMonth, final ViewCallBack viewCallBack) {
        // The request and parsing match getGraphicCountByMonth. The difference is that onSuccess
        // is only called when both the response and its data are present.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface(interfaceName);
        request.addProperty("month", yearMonth);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                if (response != null && response.getData() != null) {
                    daysHaveGraphics = JSONArray.parseArray(response.getData(), GraphicCount.class);
                    BaseSort.sortGraphicCount(daysHaveGraphics);
                    viewCallBack.onSuccess();
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Errors always report an empty message, whatever the server returned.
                viewCallBack.onFailure("");
            }
        });

    }


    /**
     * 通过接口获取 某一天的图形文件
     *
     * @param interfaceName 接口名称
     * @param day           有效的时间  格式 yyyy-MM-dd
     * @param viewCallBack  回调
     */
    public void getGraphicsByDay(String interfaceName, String day, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface(interfaceName);

        // The day is nested in a conditions object shaped like
        // {"criterias":{"day":day},"orders":["nid"]}, which asks the server to filter by day and
        // order by nid.
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("day", day);

        JSONArray joOrders = new JSONArray();
        joOrders.add("nid");

        JSONObject joConditions = new JSONObject();
        joConditions.put("criterias", joCriterias);
        joConditions.put("orders", joOrders);

        request.addProperty("conditions", joConditions);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    graphicProductList = JSONArray.parseArray(response.getData(), GraphicProduct.class);
                    if (graphicProductList != null && graphicProductList.size() > 0) {
                        // The list is sorted again locally after the server's nid ordering, and
                        // BaseSort.sortGraphicProductOnDailyFirst sets the final order the view
                        // sees.
                        BaseSort.sortGraphicProductOnDailyFirst(graphicProductList);
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("所选日期没有图形文件");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse response = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(response == null ? "" : response.getMsg());
            }
        });

    }

    /**
     * Returns the day of the last entry in daysHaveGraphics, in the order
     * BaseSort.sortGraphicCount left it; for example, with three entries it reads index 2. Returns
     * null when no month count is loaded or the list is empty.
     */
    public String getInitDay() {
        if (daysHaveGraphics != null && daysHaveGraphics.size() > 0) {
            return daysHaveGraphics.get(daysHaveGraphics.size() - 1).getDay();
        }
        return null;
    }


    /**
     * 通过接口获取 到某个 某月，有多少个文件
     *
     * @param yearMonth    年月
     * @param viewCallBack 回调
     */
    public void getDaysHaveCJHForecast(final String MODE, String yearMonth, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        // The interface name is fixed here, and MODE is sent as "ftype" so the month counts are
        // limited to that file type.
        request.setInterface("sYSCONSULTFILEApi.getMonthCount");
        request.addProperty("month", yearMonth);
        request.addProperty("ftype", MODE);
        conn.addRequest(request);
        // The result goes into the same daysHaveGraphics field as the image counts, so it replaces
        // any month count stored earlier.
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);

                if (response != null && response.getData() != null) {
                    daysHaveGraphics = JSONArray.parseArray(response.getData(), GraphicCount.class);
                    BaseSort.sortGraphicCount(daysHaveGraphics);
                    viewCallBack.onSuccess();
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("");
            }
        });

    }

    /**
     * 通过接口获取 某一天的业务文件
     *
     * @param day          有效的时间  格式 yyyyMMdd
     * @param viewCallBack 回调
     */
    public void getCJHForecastsByDay(final String MODE, String day, final ViewCallBack viewCallBack) {

        // Converts yyyyMMdd to yyyy-MM-dd; for example, "12345678" becomes "1234-56-78". The day
        // needs at least six characters or substring throws StringIndexOutOfBoundsException, and a
        // null day throws NullPointerException.
        day = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("sYSCONSULTFILEApi.query4MapList");

        // The criteria keys here are upper-case, FTYPE for the file type and FTM for the dashed
        // day, unlike the lower-case "day" used by the image queries.
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("FTYPE", MODE);
        joCriterias.put("FTM", day);

        JSONArray jaOrders = new JSONArray();
        jaOrders.add("NODENAME");

        // The request asks the server to order by NODENAME and passes FTYPE under "keys". The
        // handler below reads the data as an object whose member named by MODE holds the file
        // array.
        JSONArray jaKeys = new JSONArray();
        jaKeys.add("FTYPE");

        JSONObject joCOnditions = new JSONObject();
        joCOnditions.put("criterias", joCriterias);
        joCOnditions.put("orders", jaOrders);
        joCOnditions.put("keys", jaKeys);

        request.addProperty("conditions", joCOnditions);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    // Here the data is parsed as an object, not an array. The array under the MODE
                    // key is serialized back to text and mapped onto ConsultFileModel.
                    JSONObject joRoot = JSONObject.parseObject(response.getData());
                    JSONArray jaData = joRoot.getJSONArray(MODE);
                    // A missing MODE member and an empty array both end in the same "no files for
                    // the selected date" failure.
                    if (jaData != null) {
                        cjhForecastList = JSONArray.parseArray(jaData.toString(), ConsultFileModel.class);
                        if (cjhForecastList != null && cjhForecastList.size() > 0) {
                            // The list is sorted in place before onSuccess, so cjhForecastList is
                            // already in BaseSort order when the view reads it.
                            BaseSort.sortConsultFileOnDailyFirst(cjhForecastList);
                            viewCallBack.onSuccess();
                        } else {
                            viewCallBack.onFailure("所选日期没有图形文件");
                        }
                    } else {
                        viewCallBack.onFailure("所选日期没有图形文件");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Errors report an empty message, whatever the server's response contains.
                viewCallBack.onFailure("");
            }
        });
    }


    /**
     * 通过接口获取 到某个 某月，有多少个实况降水量
     *
     * @param yyyy_MM      有效的时间  格式 yyyy-MM
     * @param viewCallBack 回调
     */
    public void getPrecipitationGraphicCountByMonth(String yyyy_MM, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        // The interface for daily observed precipitation counts is fixed here. Its result
        // overwrites daysHaveGraphics, which the other month-count fetches also write.
        request.setInterface("productImageApi.get实况日Count");
        request.addProperty("month", yyyy_MM);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    daysHaveGraphics = JSONArray.parseArray(response.getData(), GraphicCount.class);
                    BaseSort.sortGraphicCount(daysHaveGraphics);
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("获取数据失败，请稍后重试");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse response = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(response == null ? "获取数据失败，请稍后重试" : response.getMsg());
            }
        });

    }


    /**
     * 通过接口获取 具体某一天的实况日图和实况时段图
     *
     * @param yyyy_MM_dd   有效的时间，格式 yyyy-MM-dd
     * @param viewCallBack 回调，成功时传 0(实况日) 或 1(实况时段)
     */
    public void getPrecipitationGraphicsProductByDay(String yyyy_MM_dd, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("productImageApi.get实况日Detail");
        request.addProperty("day", yyyy_MM_dd);
        conn.addRequest(request);


        // A second request goes on the same Conn, so both detail queries are sent together and
        // their answers arrive in one respListOK, where each is found by its own interface name.
        final YCRequest request1 = new YCRequest();
        request1.setInterface("productImageApi.get实况时段Detail");
        request1.addProperty("day", yyyy_MM_dd);
        conn.addRequest(request1);


        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Each response is handled on its own. The daily list fills graphicProductList and
                // reports onSuccess(0); the period list fills graphicProductListPrecipitation and
                // reports onSuccess(1). One call can therefore produce two callbacks, for example
                // onSuccess(0) followed by a failure for the period list.
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null && response.getData() != null) {
                    graphicProductList = JSONArray.parseArray(response.getData(), GraphicProduct.class);
                    if (graphicProductList != null && graphicProductList.size() > 0) {
                        viewCallBack.onSuccess(0);
                    } else {
                        viewCallBack.onFailure("所选日期没有实况日文件");
                    }
                }

                // The period response is looked up whatever happened to the daily one, so a daily
                // failure does not stop the period list from being loaded and reported.
                YCResponse response1 = getResponse(request1.getInterfaceName(), respListOK);
                if (response1 != null && response1.getData() != null) {
                    graphicProductListPrecipitation = JSONArray.parseArray(response1.getData(), GraphicProduct.class);
                    if (graphicProductListPrecipitation != null && graphicProductListPrecipitation.size() > 0) {
                        viewCallBack.onSuccess(1);
                    } else {
                        viewCallBack.onFailure("所选日期没有实况时段文件");
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Only the first request's interface is searched for an error message, so the text
                // comes from the daily detail interface when it has one, and is empty otherwise.
                YCResponse response = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(response == null ? "" : response.getMsg());
            }
        });
    }


}
