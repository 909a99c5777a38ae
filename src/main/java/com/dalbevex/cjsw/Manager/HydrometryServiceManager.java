/*
 * Wraps the hydrometry back-end calls the app makes. Each public method builds one YCRequest that
 * names a remote interface, adds its parameters, queues it on a new ConnHy, and starts it with the
 * caller's ViewCallBack plus an anonymous ModelCallback. On success the ModelCallback gets its
 * response through the inherited getResponse, keyed by the request's interface name. Query methods
 * then parse the data string with fastjson into one of the public fields below and call onSuccess.
 * The fields are the only state shared between calls: a screen reads them after onSuccess, and the
 * next response for the same kind of query overwrites them. Every error handler passes the
 * server's message to onFailure.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.CountStCSOModel;
import com.dalbevex.cjsw.Model.CountSubAgcdModel;
import com.dalbevex.cjsw.Model.EvaporationDataModel;
import com.dalbevex.cjsw.Model.HyObitmModel;
import com.dalbevex.cjsw.Model.HyStationModel;
import com.dalbevex.cjsw.Model.HydrometryNoticeModel;
import com.dalbevex.cjsw.Model.MsgsInfoModel;
import com.dalbevex.cjsw.Model.NextStatusUserModel;
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.StationObitmModel;
import com.dalbevex.cjsw.Model.StationOverviewAllModel;
import com.dalbevex.cjsw.Model.StationOverviewLikeModel;
import com.dalbevex.cjsw.Model.TaskLogModel;
import com.dalbevex.cjsw.Model.TaskMDSOModel;
import com.dalbevex.cjsw.Model.UserEnabledOpModel;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
import com.dalbevex.cjsw.Model.flow.FieldModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The manager keeps no per-request state of its own. Requests and connections are local to one
 * method call, and only the public result fields outlive the call.
 */
public class HydrometryServiceManager extends BaseManager {

    /**
     * Holds one page of the station overview. Both getStationOverviewAll and
     * getStationOverviewAlSearch write it, so it holds whichever of their responses was handled
     * last.
     */
    public StationOverviewAllModel stationOverviewAllModel;
    /**
     * Set only by getStationOverviewLike. It keeps the parsed model even when that call reports
     * failure because the item list is empty.
     */
    public StationOverviewLikeModel stationOverviewLikeModel;
    /**
     * The task set returned by getTaskByMDSO for one station, element code and month.
     */
    public TaskMDSOModel taskMDSOModel;
    /**
     * The operations the current user may apply to a task. Both getTaskOper overloads replace it
     * with a new list before parsing, so an empty server reply leaves it empty rather than holding
     * the previous task's entries.
     */
    public List<UserEnabledOpModel> userEnabledOpList;
    /**
     * The users eligible for a task's next status. Both getNextStatusUsers overloads reset and
     * refill it the same way.
     */
    public List<NextStatusUserModel> nextStatusUserList;
    /**
     * The test elements of one station, built from the OBITMs array by getStObitmcdsByIid.
     */
    public List<HyObitmModel> hyObitmList;
    /**
     * The notice list from getNotices. It is replaced on every successful response, including one
     * that carries no notices.
     */
    public List<HydrometryNoticeModel> hydrometryNoticeList;
    /**
     * The station counts grouped by management agency, from getCountStBySubAgcd.
     */
    public CountSubAgcdModel countSubAgcdModel;
    /**
     * The station counts by category and purpose, from getCountStByCSO, optionally limited to a
     * time range.
     */
    public CountStCSOModel countStCSOModel;
    /**
     * The history entries of one task, from getTaskHis.
     */
    public List<TaskLogModel> taskLogList;
    /**
     * The following four data-record fields are each set only by getTaskData, chosen by the
     * element code passed to it. This one is for code E.
     */
    public EvaporationDataModel evaporationDataModel;
    public WaterTemperatureDataModel waterTemperatureDataModel;
    public WaterLevelDataModel waterLevelDataModel;
    /**
     * Written by two paths: getTaskData with code Q, and putOrUpdateTaskData when its data map
     * carries OBITMCD "Q". A save of flow data can therefore replace a record loaded earlier.
     */
    public WaterFlowModel waterFlowModel;
    public PrecipitationDataModel precipitationDataModel;
    /**
     * The PAGE object taken out of the getStationOBITM response, not the whole response data.
     */
    public StationObitmModel stationObitmModel;
    /**
     * The station list from getDayTaskOb. It is replaced by whatever fastjson's parseArray returns
     * for the data string.
     */
    public List<StationModel> stationModelList;
    /**
     * The agency name entries returned by getDnameByStcd for one station code.
     */
    public List<FieldModel> dnameList;
    /**
     * The message info from getMsgsByMeano. It is assigned before onSuccess without being checked.
     */
    public MsgsInfoModel msgsInfoModel;

    /**
     * 获取监测整编站点列表@所有
     *
     * @param AGCD
     * @param PAGENO
     * @param viewCallBack
     */
    public void getStationOverviewAll(String AGCD, int PAGENO, final ViewCallBack viewCallBack) {
        // Requests one page of stations for the agency code AGCD, with PAGENO choosing the page. A
        // missing response and a data string that parses to null both end in the same empty-data
        // failure, so onSuccess fires only with a model in stationOverviewAllModel.
        ConnHy conn = new ConnHy();
        // The request is final because the anonymous callback below reads its interface name to
        // find its own entry in the response lists.
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getStationOverviewAll");
        request.addProperty("AGCD", AGCD);
        request.addProperty("PAGENO", PAGENO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // getResponse is given this request's interface name and the returned list. The
                // null check that follows handles the case where it yields nothing.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp != null) {
                    // The whole data string is mapped onto StationOverviewAllModel in one step.
                    // Only fields the model declares are kept.
                    stationOverviewAllModel = JSONObject.parseObject(resp.getData(), StationOverviewAllModel.class);
                    if (stationOverviewAllModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                // The user sees the server's own error message unchanged. This class adds no text
                // of its own on the error path.
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取监测整编站点列表@搜索
     *
     * @param KEY
     * @param AGCD
     * @param PAGENO
     * @param viewCallBack
     */
    public void getStationOverviewAlSearch(String KEY, String AGCD, int PAGENO, final ViewCallBack viewCallBack) {
        // Uses the same remote interface as getStationOverviewAll but adds the search text KEY.
        // Results land in the same field, so a screen that runs both kinds of query sees the later
        // one's page.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getStationOverviewAll");
        request.addProperty("KEY", KEY);
        request.addProperty("AGCD", AGCD);
        request.addProperty("PAGENO", PAGENO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                if (resp != null) {
                    // This handler behaves exactly like the unfiltered listing: it fails with the
                    // empty-data message when either the response or the parsed model is null.
                    stationOverviewAllModel = JSONObject.parseObject(resp.getData(), StationOverviewAllModel.class);
                    if (stationOverviewAllModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取监测整编关注站点列表
     *
     * @param AGCD
     * @param viewCallBack
     */
    public void getStationOverviewLike(String AGCD, final ViewCallBack viewCallBack) {
        // Fetches the stations the user follows within agency AGCD. This call reports success only
        // when at least one followed station comes back.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getStationOverviewLike");
        request.addProperty("AGCD", AGCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The try covers the whole handler. A missing response, unparseable data or any
                // other exception becomes the same "no followed stations" failure instead of
                // escaping the callback.
                try {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                    stationOverviewLikeModel = JSONObject.parseObject(resp.getData(), StationOverviewLikeModel.class);
                    if (stationOverviewLikeModel != null) {
                        ArrayList<HyStationModel> items = stationOverviewLikeModel.getITEMS();
                        // Success requires a non-null ITEMS list with at least one entry. A model
                        // whose ITEMS is empty is still stored in the field but reported as
                        // failure.
                        if (items != null && items.size() > 0) {
                            viewCallBack.onSuccess();
                        } else {
                            viewCallBack.onFailure("暂无关注站点");
                        }
                    } else {
                        viewCallBack.onFailure("暂无关注站点");
                    }
                } catch (Exception e) {
                    viewCallBack.onFailure("暂无关注站点");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 设置关注站点
     *
     * @param IID
     * @param viewCallBack
     */
    public void setStationLike(String IID, final ViewCallBack viewCallBack) {
        // Marks the station with project ID IID as followed. The success handler ignores the
        // response body, so any non-error reply counts as done.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.setStationLike");
        request.addProperty("IID", IID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Nothing is stored here. A screen that shows followed stations has to call
                // getStationOverviewLike again to see the change.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 设置站点监测要素置顶
     *
     * @param SIID         站点项目ID
     * @param TIID         要素项目ID
     * @param viewCallBack
     */
    public void setStationMTP(String SIID, String TIID, int ISUP, final ViewCallBack viewCallBack) {
        // Sends the station project ID, the element project ID and the ISUP flag as given. ISUP is
        // an int the server interprets; this method does not check its range.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.setStationMTP");
        request.addProperty("SIID", SIID);
        request.addProperty("TIID", TIID);
        request.addProperty("ISUP", ISUP);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // As with the other write calls, success means only that no error response came
                // back.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取指定站点、要素、时间的待办和历史任务
     *
     * @param selectKey    查询过滤项
     * @param selectValue  过滤项设定值
     * @param STCD         站点编号
     * @param OBITMCD      要素编码
     * @param MONTH        月份
     * @param ITEM         每次查询条数
     * @param viewCallBack
     */
    public void getTaskByMDSO(String selectKey, String selectValue, String STCD, String OBITMCD, String MONTH, int ITEM, final ViewCallBack viewCallBack) {
        // Loads pending and past tasks for one station, element and month. ITEM limits how many
        // rows come back.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getTaskByMDSO");
        request.addProperty("STCD", STCD);
        request.addProperty("OBITMCD", OBITMCD);
        request.addProperty("MONTH", MONTH);
        request.addProperty("ITEM", ITEM);
        // FILTER is sent only when both key and value are non-empty. For example, key "A" and
        // value "B" add FILTER {"KEY":"A","VALUE":"B"}, while key "A" with an empty value sends no
        // filter at all.
        if (!TextUtils.isEmpty(selectKey) && !TextUtils.isEmpty(selectValue)) {
            JSONObject jofilter = new JSONObject();
            jofilter.put("KEY", selectKey);
            jofilter.put("VALUE", selectValue);
            request.addProperty("FILTER", jofilter);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The data string is parsed straight into taskMDSOModel. A null parse result
                // becomes the empty-data failure.
                taskMDSOModel = JSONObject.parseObject(resp.getData(), TaskMDSOModel.class);
                if (taskMDSOModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取断面权限@受控站
     *
     * @param isEM
     * @param agcd
     * @param STCD
     * @param OBITMCD
     * @param viewCallBack
     */
    public void getObPPBySOU(String isEM, String agcd, String STCD, String OBITMCD, final ViewCallBack viewCallBack) {
        // Asks whether the user may enter data for this station and element. isEM and agcd are
        // optional and sent only when non-empty. The server key for isEM is lowercase "isem".
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getObPPBySOU");
        request.addProperty("STCD", STCD);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        if (!TextUtils.isEmpty(isEM)) {
            request.addProperty("isem", isEM);
        }
        if (!TextUtils.isEmpty(agcd)) {
            request.addProperty("AGCD", agcd);
        }
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The data is read as a generic JSON object because only its PRIVILEGE entry
                // matters.
                JSONObject getData = JSONObject.parseObject((resp.getData()));
                Integer privilege = getData.getInteger("PRIVILEGE");
                // Only PRIVILEGE exactly 1 grants entry. The null test comes first because
                // comparing a null Integer with 1 would unbox it and throw NullPointerException.
                // For example, {"PRIVILEGE":0} or a missing key both give the "not authorised to
                // enter data" failure.
                if (privilege != null && privilege == 1) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("您未被授权录入数据");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取断面权限@行政区
     *
     * @param STCD
     * @param OBITMCD
     * @param viewCallBack
     */
    public void getObPPBySOU(String STCD, String OBITMCD, final ViewCallBack viewCallBack) {
        // The short overload sends only STCD and OBITMCD and applies the same PRIVILEGE == 1 rule
        // as the longer one.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getObPPBySOU");
        request.addProperty("STCD", STCD);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject((resp.getData()));
                Integer privilege = getData.getInteger("PRIVILEGE");
                if (privilege != null && privilege == 1) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("您未被授权录入数据");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取流程权限
     *
     * @param MEANO        信息编码
     * @param viewCallBack
     */
    public void getTaskOper(String MEANO, final ViewCallBack viewCallBack) {
        // Loads the operations allowed on task MEANO. Unlike getTaskHis, this reports success even
        // when the array is empty, so callers must check the size of userEnabledOpList.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getTaskOper");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The list is created before the response is read, so an empty or missing array
                // leaves an empty list rather than the previous task's operations.
                userEnabledOpList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        // Each element is turned back into text and parsed again to produce a
                        // typed UserEnabledOpModel.
                        UserEnabledOpModel model = JSONObject.parseObject(element.toString(), UserEnabledOpModel.class);
                        userEnabledOpList.add(model);
                    }
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取流程权限@受控站
     *
     * @param isEM
     * @param MEANO        信息编码
     * @param viewCallBack
     */
    public void getTaskOper(String isEM, String MEANO, final ViewCallBack viewCallBack) {
        // Same as the one-argument overload, but also sends isem when isEM is non-empty.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getTaskOper");
        request.addProperty("MEANO", MEANO);
        if (!TextUtils.isEmpty(isEM)) {
            request.addProperty("isem", isEM);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                userEnabledOpList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        UserEnabledOpModel model = JSONObject.parseObject(element.toString(), UserEnabledOpModel.class);
                        userEnabledOpList.add(model);
                    }
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取任务记录列表
     *
     * @param MEANO        信息编码
     * @param viewCallBack
     */
    public void getTaskHis(String MEANO, final ViewCallBack viewCallBack) {
        // Loads the history of task MEANO. An empty or missing array is reported as the empty-data
        // failure, even though taskLogList has already been replaced with an empty list.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getTaskHis");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                taskLogList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        TaskLogModel model = JSONObject.parseObject(element.toString(), TaskLogModel.class);
                        taskLogList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 有任务 无任务都入可此接口 MEANO用于关联扩展表
     *
     * @param MEANO        任务编码
     * @param ID           要素数据ID
     * @param STCD         站点
     * @param OBITMCD      要素编码
     * @param map          要素表信息
     * @param viewCallBack
     */
    public void putOrUpdateTaskData(final String MEANO, String ID, String STCD, String OBITMCD, final HashMap<String, Object> map, final ViewCallBack viewCallBack) {
        // A single entry point for saving element data. When both MEANO and ID are non-empty it
        // updates an existing record; otherwise it creates a task for the station and element
        // together with its data.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        if (!TextUtils.isEmpty(MEANO) && !TextUtils.isEmpty(ID)) {
            request.addProperty("MEANO", MEANO);
            request.addProperty("ID", ID);
            request.setInterface("hyDataService.updateTaskData");
        } else {
            // In create mode, STCD and OBITMCD go inside a TASK object rather than as top-level
            // properties.
            JSONObject jaTask = new JSONObject();
            jaTask.put("STCD", STCD);
            jaTask.put("OBITMCD", OBITMCD);
            request.addProperty("TASK", jaTask);
            request.setInterface("hyDataService.putTaskWithData");
        }
        JSONObject jaData = new JSONObject();
        Set<String> keys = map.keySet();
        // Splits the map: INSP and INSPID become top-level request properties and every other key
        // goes into DATA. For example, {INSP:x, H:1.2, OBITMCD:"Q"} sends INSP:x plus DATA {H:1.2,
        // OBITMCD:"Q"}.
        for (String key : keys) {
            if ("INSP".equals(key)) {
                request.addProperty(key, map.get(key));
            } else if ("INSPID".equals(key)) {
                request.addProperty(key, map.get(key));
            } else {
                jaData.put(key, map.get(key));
            }
        }
        request.addProperty("DATA", jaData);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The element code is read from the data map, not from the OBITMCD parameter. A
                // flow result is parsed only when the map itself holds the String "Q"; a value of
                // any other type in that key would fail the cast.
                String obitmcd = (String) map.get("OBITMCD");
                if ("Q".equals(obitmcd)) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                    JSONObject getData = JSONObject.parseObject((resp.getData()));
                    // When the data does not parse, waterFlowModel keeps its previous value and
                    // success is still reported.
                    if (getData != null) {
                        waterFlowModel = JSONObject.parseObject(getData.toString(), WaterFlowModel.class);
                    }
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取下一状态可操作用户
     *
     * @param MEANO        信息编码
     * @param OPID         操作ID
     * @param viewCallBack
     */
    public void getNextStatusUsers(String MEANO, Integer OPID, final ViewCallBack viewCallBack) {
        // Lists the users who can receive task MEANO after operation OPID. An empty array is
        // reported as the empty-data failure, but nextStatusUserList has already been reset to
        // empty.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getNextStatusUsers");
        request.addProperty("MEANO", MEANO);
        request.addProperty("OPID", OPID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                nextStatusUserList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        NextStatusUserModel model = JSONObject.parseObject(element.toString(), NextStatusUserModel.class);
                        nextStatusUserList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取下一状态可操作用户@受控站
     *
     * @param isEM
     * @param MEANO        信息编码
     * @param OPID         操作ID
     * @param viewCallBack
     */
    public void getNextStatusUsers(String isEM, String MEANO, Integer OPID, final ViewCallBack viewCallBack) {
        // Same as the two-argument overload, but also sends isem when isEM is non-empty.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getNextStatusUsers");
        request.addProperty("MEANO", MEANO);
        request.addProperty("OPID", OPID);
        if (!TextUtils.isEmpty(isEM)) {
            request.addProperty("isem", isEM);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                nextStatusUserList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        NextStatusUserModel model = JSONObject.parseObject(element.toString(), NextStatusUserModel.class);
                        nextStatusUserList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 任务状态操作
     *
     * @param isEM
     * @param paramMap
     * @param viewCallBack
     */
    public void putTaskStatusOperation(String isEM, Map<String, Object> paramMap, final ViewCallBack viewCallBack) {
        // Applies a status operation to a task. Five values are copied out of paramMap by fixed
        // keys; a key missing from the map yields null from Map.get, and that null is what gets
        // sent.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.putTaskStatusOperation");
        request.addProperty("MEANO", paramMap.get("MEANO"));
        request.addProperty("OPID", paramMap.get("OPID"));
        request.addProperty("NEXTOPRUID", paramMap.get("NEXTOPRUID"));
        request.addProperty("NEXTOPRUSRNM", paramMap.get("NEXTOPRUSRNM"));
        request.addProperty("NT", paramMap.get("NT"));
        if (!TextUtils.isEmpty(isEM)) {
            request.addProperty("isem", isEM);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // No result is parsed. A caller that wants the new state has to reload the task or
                // its history.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取站点测验要素
     *
     * @param IID
     * @param viewCallBack
     */
    public void getStObitmcdsByIid(String IID, final ViewCallBack viewCallBack) {
        // Uses the station service rather than the hydrometry service. The data is expected to be
        // an object holding an OBITMs array.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stService.getStObitmcdsByIid");
        request.addProperty("IID", IID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                hyObitmList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The data object is parsed and its OBITMs array read in a single expression.
                JSONArray obitMs = JSONObject.parseObject(resp.getData()).getJSONArray("OBITMs");
                if (obitMs != null && obitMs.size() > 0) {
                    for (int i = 0; i < obitMs.size(); i++) {
                        JSONObject element = obitMs.getJSONObject(i);
                        HyObitmModel model = JSONObject.parseObject(element.toString(), HyObitmModel.class);
                        hyObitmList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // A station with no OBITMs entries is reported as having no test elements,
                    // although hyObitmList is left as an empty list.
                    viewCallBack.onFailure("暂无测验要素");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取所有通知公告
     *
     * @param viewCallBack
     */
    public void getNotices(final ViewCallBack viewCallBack) {
        // Takes no parameters and loads all notices into hydrometryNoticeList.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyMsgService.getNotices");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                hydrometryNoticeList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        HydrometryNoticeModel model = JSONObject.parseObject(element.toString(), HydrometryNoticeModel.class);
                        hydrometryNoticeList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 删除任务
     *
     * @param MEANO        任务ID
     * @param viewCallBack
     */
    public void deleteTask(String MEANO, final ViewCallBack viewCallBack) {
        // Deletes task MEANO. The response body is ignored.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.deleteTask");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 按管理机构（行政区划）统计站点数量
     *
     * @param viewCallBack
     */
    public void getCountStBySubAgcd(final ViewCallBack viewCallBack) {
        // Takes no parameters; the counts come back grouped by sub-agency.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyStatisticService.countStBySubAgcd");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                countSubAgcdModel = JSONObject.parseObject(resp.getData(), CountSubAgcdModel.class);
                if (countSubAgcdModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 按类别、监测目的和影响目的，统计在时间范围内的站点数量
     *
     * @param startDate
     * @param endDate
     * @param viewCallBack
     */
    public void getCountStByCSO(Date startDate, Date endDate, final ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyStatisticService.countStByCSO");
        // The time range is sent only when both dates are given. If either date is null, neither
        // STTM nor EDTM is sent. Both dates are formatted with YCTool.
        if (startDate != null && endDate != null) {
            String startTime = YCTool.getTimeStringyyyyMMddHHmmss(startDate);
            String endTime = YCTool.getTimeStringyyyyMMddHHmmss(endDate);
            request.addProperty("STTM", startTime);
            request.addProperty("EDTM", endTime);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                countStCSOModel = JSONObject.parseObject(resp.getData(), CountStCSOModel.class);
                if (countStCSOModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 读取要素记录
     *
     * @param MEANO        任务编码
     * @param OBITMCD      要素编码
     * @param ID           要素记录ID
     * @param viewCallBack
     */
    public void getTaskData(String MEANO, final String OBITMCD, int ID, final ViewCallBack viewCallBack) {
        // Loads one element record for task MEANO. OBITMCD is final because the callback below
        // uses it to choose the model type.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyDataService.getTaskDataR");
        request.addProperty("MEANO", MEANO);
        request.addProperty("OBITMCD", OBITMCD);
        // An ID of -1 means no ID property is sent, leaving the server to choose the record for
        // the task.
        if (ID != -1) {
            request.addProperty("ID", ID);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Selects the target field by element code: E evaporation, T water temperature, Z
                // water level, P precipitation, Q flow. Any other code matches no branch, and
                // neither onSuccess nor onFailure is called.
                if ("E".equals(OBITMCD)) {//蒸发
                    evaporationDataModel = JSONObject.parseObject(resp.getData(), EvaporationDataModel.class);
                    if (evaporationDataModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else if ("T".equals(OBITMCD)) {//水温
                    waterTemperatureDataModel = JSONObject.parseObject(resp.getData(), WaterTemperatureDataModel.class);
                    if (waterTemperatureDataModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else if ("Z".equals(OBITMCD)) {//水位
                    waterLevelDataModel = JSONObject.parseObject(resp.getData(), WaterLevelDataModel.class);
                    if (waterLevelDataModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else if ("P".equals(OBITMCD)) {//降水
                    precipitationDataModel = JSONObject.parseObject(resp.getData(), PrecipitationDataModel.class);
                    if (precipitationDataModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else if ("Q".equals(OBITMCD)) {//流量
                    // This is the same field that putOrUpdateTaskData fills after saving flow
                    // data, so both paths share one flow record.
                    waterFlowModel = JSONObject.parseObject(resp.getData(), WaterFlowModel.class);
                    if (waterFlowModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取要素每日任务站点列表
     *
     * @param OBITMCD      要素编码
     * @param OBTM         选择的采样日期
     * @param viewCallBack
     */
    public void getDayTaskOb(String OBITMCD, String OBTM, final ViewCallBack viewCallBack) {
        // Lists the stations that have daily tasks for element OBITMCD on the sample date OBTM.
        // This reports success whenever a response is found, whatever the array holds.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getDayTaskOb");
        request.addProperty("OBITMCD", OBITMCD);
        request.addProperty("OBTM", OBTM);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    stationModelList = new ArrayList<>();
                    // The result of parseArray replaces the empty list created on the line above.
                    stationModelList = JSONObject.parseArray(response.getData(), StationModel.class);
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("请求数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取站点要素列表
     *
     * @param PAGCD        流域编码
     * @param AGCD         地域行政编码
     * @param IID          站点项目ID
     * @param KEY          站点模糊查询关键字
     * @param PAGENO       页索引
     * @param viewCallBack
     */
    public void getStationOBITM(String PAGCD, String AGCD, String IID, String KEY, int PAGENO, final ViewCallBack viewCallBack) {
        // PAGCD, AGCD, IID and KEY are optional filters, each sent only when non-empty. PAGENO is
        // always sent.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hyService.getStationOBITM");
        if (!TextUtils.isEmpty(PAGCD)) {
            request.addProperty("PAGCD", PAGCD);
        }
        if (!TextUtils.isEmpty(AGCD)) {
            request.addProperty("AGCD", AGCD);
        }
        if (!TextUtils.isEmpty(IID)) {
            request.addProperty("IID", IID);
        }
        if (!TextUtils.isEmpty(KEY)) {
            request.addProperty("KEY", KEY);
        }
        request.addProperty("PAGENO", PAGENO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                JSONObject jsonObject = JSONObject.parseObject(response.getData());
                if (jsonObject != null) {
                    // Only the PAGE object inside the data is mapped to StationObitmModel.
                    JSONObject page = jsonObject.getJSONObject("PAGE");
                    stationObitmModel = JSONObject.parseObject(page.toString(), StationObitmModel.class);
                    if (stationObitmModel != null) {
                        viewCallBack.onSuccess();
                    } else {
                        viewCallBack.onFailure("数据为空");
                    }
                } else {
                    // A data string that does not parse to an object gives a different failure
                    // text from a PAGE that maps to null.
                    viewCallBack.onFailure("请求数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取管理机构名称
     *
     * @param STCD         站点编码
     * @param viewCallBack
     */
    public void getDnameByStcd(String STCD, final ViewCallBack viewCallBack) {
        // Looks up agency names for station STCD through the system service. The data is parsed as
        // an array of FieldModel.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("sysService.getDnameByStcd");
        request.addProperty("STCD", STCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    dnameList = new ArrayList<>();
                    dnameList = JSONObject.parseArray(response.getData(), FieldModel.class);
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("请求数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取系统通知——根据任务/信息编码获取任务消息
     *
     * @param MEANO        任务/信息编码
     * @param viewCallBack
     */
    public void getMsgsByMeano(String MEANO, final ViewCallBack viewCallBack) {
        // Loads the system messages attached to task or info code MEANO.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("sysService.getMsgsByMeano");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    msgsInfoModel = JSONObject.parseObject(response.getData(), MsgsInfoModel.class);
                    // onSuccess here depends only on a response being found, not on what
                    // msgsInfoModel was parsed to.
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("请求数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

}
