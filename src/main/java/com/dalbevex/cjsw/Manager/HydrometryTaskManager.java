/*
 * Sends requests to remote hydrometry interfaces (sites, station tasks, roles, approvals,
 * filled-in data, statistics and messages) and keeps the parsed results in public fields for the
 * views to read. Each method builds one YCRequest with an interface name and properties, then
 * sends it through a fresh Conn, or ConnHy for the task-history and task-select queries. It passes
 * a ModelCallback whose handleResponse parses the reply data with fastjson, stores it, and then
 * signals the ViewCallBack. Callers should read a field only after their own onSuccess. Several
 * methods write the same field, and every good reply replaces what it writes, so the reply that
 * finishes last decides what a shared field holds. A failed reply only calls onFailure with the
 * server message and leaves the fields unchanged.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.EvaporationDataModel;
import com.dalbevex.cjsw.Model.HydrometryCountDataModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceDataModel;
import com.dalbevex.cjsw.Model.HydrometryMessageModel;
import com.dalbevex.cjsw.Model.HydrometryStationCountModel;
import com.dalbevex.cjsw.Model.NextStatusUserModel;
import com.dalbevex.cjsw.Model.OBUserModel;
import com.dalbevex.cjsw.Model.PrecipitationDataModel;
import com.dalbevex.cjsw.Model.SSBModel;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.Model.StationItemModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.Model.SurveyBureauCountModel;
import com.dalbevex.cjsw.Model.TaskDataTableModel;
import com.dalbevex.cjsw.Model.TaskLogModel;
import com.dalbevex.cjsw.Model.TaskSelectModel;
import com.dalbevex.cjsw.Model.UserEnabledOpModel;
import com.dalbevex.cjsw.Model.UserRoleInStationModel;
import com.dalbevex.cjsw.Model.WaterFlowModel;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.Model.WaterTemperatureDataModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//水文任务
public class HydrometryTaskManager extends BaseManager {

    /**
     * Filled only by getSSBStations. Each good reply replaces it with a new list, so after a reply
     * with no entries it is empty rather than null.
     */
    public List<SSBStationModel> sSBStationList;  //所有基层测验点信息列表
    /**
     * Written by both getSSBs overloads, so whichever of the two finishes last decides what it
     * holds.
     */
    public List<SSBModel> sSBList; //所有基层测验点信息列表

    /**
     * Shared by getStationTasks, getUserTasksTodo, getUserTasksDone and getUserTasksStarted. Each
     * replaces the whole list, so a screen must read it right after its own onSuccess, before
     * another of these calls can finish and overwrite it.
     */
    public List<StationTaskModel> stationTaskList;  //测站任务列表

    /**
     * Replaced by getUserRoleInStation on each good reply.
     */
    public List<UserRoleInStationModel> userRoleInStationList;  //用户的角色列表，角色代码和角色名称
    /**
     * Written by both getStationItems and getItemsOfUserAsStarter, so it holds the result of
     * whichever finished last.
     */
    public ArrayList<StationItemModel> stationItemList;  //测站的观测项目列表
    /**
     * Set only by putTask from the reply to a newly created task. getTask fills taskList instead
     * and leaves this field as it was.
     */
    public StationTaskModel stationTaskModel;   //具体某个测站任务
    /**
     * Filled by getTask. It is a list even though the request names a single MEANO, because the
     * reply data is parsed as an array.
     */
    public List<StationTaskModel> taskList;   //具体某个测站任务列表
    /**
     * Set by getTaskDataTable only when the reply data parses to an object; otherwise the table
     * from an earlier call remains.
     */
    public TaskDataTableModel taskDataTableModel;   //具体某个测站任务填报表
    /**
     * Replaced by getTaskLog on each good reply.
     */
    public List<TaskLogModel> taskLogList;  //具体某个测站任务填报表审批流程信息
    /**
     * Filled by getUserEnabledOps. An empty list here comes with onSuccess and is a valid result.
     */
    public List<UserEnabledOpModel> userEnabledOpList;  //可选操作列表
    /**
     * Filled by getNextStatusUsers for the MEANO and OPID of the last such call.
     */
    public List<NextStatusUserModel> nextStatusUserList;  //下一步骤审批人列表

    /**
     * This list and the four below are all reset by each getTaskData reply, and only the one that
     * matches the requested OBITMCD is filled; the other four are left empty.
     */
    public ArrayList<EvaporationDataModel> evaporationDataList;  //蒸发具体数据列表
    public ArrayList<WaterTemperatureDataModel> waterTemperatureDataList;  //水温具体数据列表
    public ArrayList<WaterLevelDataModel> waterLevelDatalList;  //水位具体数据列表
    public ArrayList<PrecipitationDataModel> precipitationDataList;  //降水量具体数据列表
    /**
     * Holds the rows read by getTaskData for "Q". The single result of putTaskData is kept apart
     * from it, in waterFlowModel.
     */
    public ArrayList<WaterFlowModel> waterFlowList;  //流量具体数据列表

    /**
     * Filled by getSurveyBureausAndTaskCount from the "SurveyBureaus" array inside the reply
     * object.
     */
    public List<SurveyBureauCountModel> surveyBureauList; //省及各水文单位任务统计列表
    /**
     * Filled by getSubSurveyBureausAndTaskCount. It uses the same element type as
     * hydrometryCountModelList but is read from a different reply key.
     */
    public List<HydrometryCountDataModel> subSurveyBureauList;  //各水文单位及各站任务统计列表
    /**
     * Filled by getHydrometryStationsAndTaskCount, which also reads the "SurveyBureaus" key of its
     * reply.
     */
    public List<HydrometryStationCountModel> hydrometryStationCountModelList;  //下级水文单位或水文测站任务统计列表
    /**
     * Filled by getObservationItemsAndTaskCount from the "ObservationItems" array.
     */
    public ArrayList<HydrometryCountDataModel> hydrometryCountModelList;  //各观测项目任务进度统计列表
    /**
     * Filled by getObservationItemTaskDataCount from the "TaskDatas" array.
     */
    public List<HydrometryInstanceDataModel> hydrometryInstanceDataList;  //具体观测项目本月各测站任务完成情况

    /**
     * Filled by getAll and holds only the most recently requested page. Earlier pages are
     * replaced, not appended.
     */
    public List<HydrometryMessageModel> hydrometryMessageList; //水文消息列表
    /**
     * Filled by getOBUsers for one MEANO.
     */
    public ArrayList<OBUserModel> oBUserList; //抄送用户列表


    /**
     * Raw data string of the unReadCount reply, stored without parsing; any caller that needs a
     * number converts it. It is not changed by isRead or isReadAll.
     */
    public String data;//未读消息个数
    /**
     * Filled by getExistedMSQMT. It ends up empty, with onSuccess, when the reply carries no data
     * object.
     */
    public List<String> msqmtList;   //流量测验编码集合
    /**
     * Filled by getExistedXSQLC with the same empty-but-successful behaviour as msqmtList.
     */
    public ArrayList<String> xsqlcList;   //流量拟合曲线系列名称集合
    /**
     * Boxed Integer read from the "isEnabled" key by both getIsDeleteTaskEnabled overloads. It
     * stays null until the first such reply arrives.
     */
    public Integer isEnabled;   //是否可操作
    /**
     * Set by getTaskSelect. It is assigned before being checked, so a reply that parses to null
     * clears any earlier value.
     */
    public TaskSelectModel taskSelectModel;   //查询时间段内测站
    /**
     * Set by putTaskData only when the map's OBITMCD is "Q" and the reply data is an object;
     * otherwise it keeps its earlier value.
     */
    public WaterFlowModel waterFlowModel;   //流量新增任务填报后，返回的流量计算结果数据

    /**
     * 查询所有基层测验点信息
     *
     * @param AGCD
     * @param viewCallBack
     */
    public void getSSBStations(String AGCD, final ViewCallBack viewCallBack) {
        // A new Conn and YCRequest are made per call, so overlapping calls never share a request.
        // The request is final so both callbacks can read its interface name later.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // The callbacks pass this request's interface name to getResponse to pick its reply out of
        // the response list.
        request.setInterface("hydrometryApi.getSSBStations");
        // AGCD goes into the request as given, with no check here.
        request.addProperty("AGCD", AGCD);
        conn.addRequest(request);
        // handleResponse runs for replies in the OK list and handleErrorResponse for those in the
        // error list. Only they decide which ViewCallBack method is called.
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The list is replaced before the data is checked, so an empty reply still wipes
                // the previous stations and leaves an empty list in place of the old one.
                sSBStationList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // The reply data is read as a JSON array. A null result and a zero-length array
                // both lead to the failure branch below.
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        // Each element is turned back into text and parsed into the model class,
                        // which maps JSON keys onto the model's properties by name.
                        SSBStationModel model = JSONObject.parseObject(element.toString(), SSBStationModel.class);
                        sSBStationList.add(model);
                    }
                    // onSuccess comes only after every element has been added, so the view never
                    // sees a partly filled list.
                    viewCallBack.onSuccess();
                } else {
                    // An array with zero entries and absent data both give the same "数据为空"
                    // message, so the view cannot tell them apart.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, the message of this request's reply is passed to onFailure and no
                // field is touched, so sSBStationList keeps its previous contents.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 查询所有基层测验点信息
     *
     * @param viewCallBack
     */
    public void getSSBs(final ViewCallBack viewCallBack) {
        // Same flow as getSSBStations, but with no filter property at all.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        // This is the same interface as the overload that takes isEM; calling it without isem is
        // the unfiltered form.
        request.setInterface("hydrometryApi.getSSBs");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Shares sSBList with the other overload, and the list is reset before parsing, as
                // in every list method here.
                sSBList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // A null or empty array falls to the "数据为空" branch.
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        SSBModel model = JSONObject.parseObject(element.toString(), SSBModel.class);
                        sSBList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // The empty case is a failure here even though the request had no filter to
                    // narrow it.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The error message comes from this request's reply; sSBList is left as it was.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 查询基层测验点信息
     *
     * @param isEM         为空时不传该参数
     * @param viewCallBack
     */
    public void getSSBs(String isEM, final ViewCallBack viewCallBack) {
        // Builds the same request as the no-argument getSSBs, plus an optional isem filter.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getSSBs");
        // TextUtils.isEmpty is true for both null and "", so only a non-empty isEM adds the
        // property. With isEM null the request is identical to the no-argument overload. The key
        // sent is the lowercase "isem".
        if (!TextUtils.isEmpty(isEM)) {
            request.addProperty("isem", isEM);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The reset comes before the emptiness check, so a filter that matches nothing
                // leaves sSBList empty rather than holding the previous results.
                sSBList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // The data is parsed as an array of SSBModel objects.
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        SSBModel model = JSONObject.parseObject(element.toString(), SSBModel.class);
                        sSBList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // A filter with no matches reports "数据为空" through onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The failure path leaves sSBList untouched.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取某个测站或梯级下的测站的任务，可以按照观测项目、时间段、任务状态进行筛选
     *
     * @param STCD         逗号分隔的水文测站编码（如02890000,02895000,02896000）
     * @param STYPE        测站类型（水位站为ZZ，雨量站为PP，蒸发站为EE，墒情站为WW，气象站为MM）。
     * @param STATUS       任务状态，待办（waiting）、进行中（ongoing）、已完成（finish）
     * @param ORDERFIELD   排序字段，填报完成时间（reportedTime）、测站编码（STCD）
     * @param ORDERTYPE    排序方式，升序（ASC）、降序（DESC）
     * @param viewCallBack
     */
    public void getStationTasks(String STCD, String STYPE, String STATUS, String ORDERFIELD, String ORDERTYPE, final ViewCallBack viewCallBack) {
        // Queries the tasks of one or more stations. The reply fills stationTaskList, which this
        // method shares with the user-task queries below.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getStationTasks");
        // STCD may hold several comma-separated codes and is sent as one string; it is not split
        // here.
        request.addProperty("STCD", STCD);
        // STATUS, ORDERFIELD, ORDERTYPE and STYPE are sent as given, so an invalid sort field or
        // status reaches the server unchanged.
        request.addProperty("STATUS", STATUS);
        request.addProperty("ORDERFIELD", ORDERFIELD);
        request.addProperty("ORDERTYPE", ORDERTYPE);
        request.addProperty("STYPE", STYPE);
        // The page is fixed at number 1 with size 100, so this method asks only for the first 100
        // tasks. Later pages are never requested from here.
        request.addProperty("pageNumber", 1);
        request.addProperty("pageSize", 100);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Resetting first means that, after a filter with no matches, stationTaskList is
                // empty even if it held tasks from another query.
                stationTaskList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // An empty result gives onFailure, not an empty success.
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationTaskModel model = JSONObject.parseObject(element.toString(), StationTaskModel.class);
                        stationTaskList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, whatever another method last put into stationTaskList stays there.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取某测站的用户角色
     *
     * @param STCD         水文测站编码（如02890000）
     * @param viewCallBack
     */
    public void getUserRoleInStation(String STCD, final ViewCallBack viewCallBack) {
        // Uses the hydrometryRoleApi interface group, not hydrometryApi; the reply is the caller's
        // role list for one station.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getUserRoleInStation");
        request.addProperty("STCD", STCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Each reply rebuilds the role list from scratch.
                userRoleInStationList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // A user with no role at the station ends up with an empty list and "数据为空".
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        UserRoleInStationModel model = JSONObject.parseObject(element.toString(), UserRoleInStationModel.class);
                        userRoleInStationList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Failure leaves the earlier role list in place.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取某个测站的观测项目
     *
     * @param STCD         测站编码（如02890000）。
     * @param STYPE        测站类型（水位站为ZZ，雨量站为PP，蒸发站为EE，墒情站为WW，气象站为MM）。
     * @param viewCallBack
     */
    public void getStationItems(String STCD, String STYPE, final ViewCallBack viewCallBack) {
        // Loads the observation items of one station of type STYPE into stationItemList.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getStationItems");
        request.addProperty("STCD", STCD);
        // Both STCD and STYPE are required by the interface but are not checked here.
        request.addProperty("STYPE", STYPE);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // getItemsOfUserAsStarter writes the same field, so the two calls must not be
                // relied on at the same time.
                stationItemList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // Each array element becomes a StationItemModel in reply order.
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationItemModel model = JSONObject.parseObject(element.toString(), StationItemModel.class);
                        stationItemList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // No items gives onFailure with "数据为空".
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the previous items remain.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 新增一个填报任务
     *
     * @param paramMap     入参
     * @param viewCallBack
     */
    public void putTask(Map<String, String> paramMap, final ViewCallBack viewCallBack) {
        // Creates a task. Only six fixed keys are taken from paramMap, so any other entries in the
        // map are ignored.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.putTask");
        // Map.get returns null for an absent key, so a missing entry is passed to addProperty as
        // null.
        request.addProperty("STCD", paramMap.get("STCD"));
        request.addProperty("STNM", paramMap.get("STNM"));
        request.addProperty("OBITMCD", paramMap.get("OBITMCD"));
        request.addProperty("OBITMNM", paramMap.get("OBITMNM"));
        request.addProperty("INTTN", paramMap.get("INTTN"));
        // STTM is forwarded as a string, in whatever form the caller built it.
        request.addProperty("STTM", paramMap.get("STTM"));
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // The reply data for a new task is a single object, not an array.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject objects = JSONObject.parseObject(resp.getData());
                // The object is turned back into text and parsed into StationTaskModel; callers
                // read stationTaskModel after onSuccess to get the created task, including its
                // MEANO.
                stationTaskModel = JSONObject.parseObject(objects.toString(), StationTaskModel.class);
                // This method has no empty-data branch; reaching here always ends in onSuccess.
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // A rejected create only reports the message; stationTaskModel keeps the task from
                // any earlier putTask.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取具体某个任务
     *
     * @param MEANO        具体任务的唯一标识（任务编码）。
     * @param viewCallBack
     */
    public void getTask(String MEANO, final ViewCallBack viewCallBack) {
        // Fetches one task by MEANO, but the reply is handled as an array.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getTask");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // taskList is rebuilt per reply, so it holds only the task for the latest MEANO.
                taskList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // An unknown MEANO that returns an empty array gives "数据为空".
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationTaskModel model = JSONObject.parseObject(element.toString(), StationTaskModel.class);
                        taskList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, taskList keeps the earlier task.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取观测项目对应的具体填报表格式
     *
     * @param MEANO        任务编码
     * @param OBITMCD      观测项目代码
     * @param viewCallBack
     */
    public void getTaskDataTable(String MEANO, String OBITMCD, final ViewCallBack viewCallBack) {
        // Asks for the form layout of one item within one task. Both codes are needed, because one
        // task may have several items.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getTaskDataTable");
        request.addProperty("MEANO", MEANO);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The data is parsed as an object, and a null result is the only case treated as
                // empty.
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                if (jsonObject != null) {
                    // Reached only for a non-null object, so taskDataTableModel is never replaced
                    // with null.
                    taskDataTableModel = JSONObject.parseObject(jsonObject.toString(), TaskDataTableModel.class);
                    viewCallBack.onSuccess();
                } else {
                    // In the empty case the earlier table stays in taskDataTableModel, so the
                    // caller should not read it after onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取某个任务对应的日志信息，包括任务的创建、审批等。
     *
     * @param MEANO        任务编码
     * @param viewCallBack
     */
    public void getTaskLog(String MEANO, final ViewCallBack viewCallBack) {
        // Loads the creation and approval history of one task.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getTaskLog");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The log is rebuilt per reply, with entries kept in server order.
                taskLogList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // A task with no log entries reports failure rather than an empty history.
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
                // Failure leaves the earlier log in place.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 根据当前用户、当前任务状态，确定下一步可以进行的操作。当没有可选操作时，返回空列表，前端应当增加查看详情、查看进度等操作选项。
     *
     * @param MEANO        具体任务的唯一标识
     * @param viewCallBack
     */
    public void getUserEnabledOps(String MEANO, final ViewCallBack viewCallBack) {
        // Asks which status operations the current user may apply to this task.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getUserEnabledOps");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Reset first, so a reply with no operations leaves an empty list rather than the
                // operations of an earlier task.
                userEnabledOpList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // Entries are parsed into UserEnabledOpModel in reply order.
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        UserEnabledOpModel model = JSONObject.parseObject(element.toString(), UserEnabledOpModel.class);
                        userEnabledOpList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // Unlike the other list methods here, an empty or missing array still gives
                    // onSuccess. The view sees an empty userEnabledOpList and, per the method's
                    // note, offers its own view-only options.
                    viewCallBack.onSuccess();
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Only a real error reply reaches onFailure for this method.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取下一审批环节审批人
     *
     * @param MEANO        具体任务的唯一标识
     * @param OPID         任务操作的唯一标识,新增任务为0，提交审批为1，审批通过为2，审核不通过为-1，取消任务为-2，审批退回为-3，审批作废为-4，新刷任务为N。
     * @param viewCallBack
     */
    public void getNextStatusUsers(String MEANO, String OPID, final ViewCallBack viewCallBack) {
        // Looks up candidate approvers for the step that the operation OPID would lead to.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getNextStatusUsers");
        request.addProperty("MEANO", MEANO);
        // OPID is a string code, such as "1" for submit or "2" for approve per the method note. It
        // is sent unchanged.
        request.addProperty("OPID", OPID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The list is rebuilt per reply.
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
                    // No approver for the step gives onFailure with "数据为空".
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the previous approver list remains.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 提交、审批、重新刷任务
     *
     * @param paramMap     入参
     * @param viewCallBack
     */
    public void putTaskStatusOperation(Map<String, Object> paramMap, final ViewCallBack viewCallBack) {
        // Applies a status operation to a task. The map values are Objects, so numbers or strings
        // pass through as the caller stored them.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.putTaskStatusOperation");
        // Only MEANO, OPID, NEXTLGNM, NEXTUSRNM and NT are read, and absent keys become null
        // properties.
        request.addProperty("MEANO", paramMap.get("MEANO"));
        request.addProperty("OPID", paramMap.get("OPID"));
        request.addProperty("NEXTLGNM", paramMap.get("NEXTLGNM"));
        request.addProperty("NEXTUSRNM", paramMap.get("NEXTUSRNM"));
        request.addProperty("NT", paramMap.get("NT"));
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The reply data is not read; onSuccess only means the server accepted the
                // operation, and no field is updated.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The server message explains a rejected operation to the view.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }


    /**
     * 任务填报
     *
     * @param map          入参
     * @param viewCallBack
     */
    public void putTaskData(HashMap<String, Object> map, final ViewCallBack viewCallBack) {
        // Submits filled-in data. Unlike putTask, every key of the map is copied, so the caller's
        // map defines the whole request.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDataApi.putTaskData");
        // The HashMap's iteration order decides the order in which properties are added.
        Set<String> keys = map.keySet();
        for (String key : keys) {
            request.addProperty(key, map.get(key));
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The map is read again when the reply arrives, so a change the caller makes to it
                // in the meantime changes which branch runs.
                String OBITMCD = (String) map.get("OBITMCD");
                // Only flow submissions ("Q") have a reply that is parsed; for every other item,
                // waterFlowModel keeps its earlier value.
                if ("Q".equals(OBITMCD)) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                    JSONObject getData = JSONObject.parseObject(resp.getData());
                    // If a "Q" reply has no data object, waterFlowModel is left unchanged but
                    // onSuccess still follows.
                    if (getData != null) {
                        waterFlowModel = JSONObject.parseObject(getData.toString(), WaterFlowModel.class);
                    }
                }
                // onSuccess is reached for every item code once the reply is OK.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, nothing is stored, including for "Q".
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取任务填报数据
     *
     * @param MEANO        具体任务的唯一标识
     * @param OBITMCD      观测项目代码
     * @param viewCallBack
     */
    public void getTaskData(String MEANO, final String OBITMCD, final ViewCallBack viewCallBack) {
        // OBITMCD is final because the callback uses it to choose the model type for the reply
        // rows.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDataApi.getTaskData");
        request.addProperty("MEANO", MEANO);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // All five data lists are reset before anything else, so after a call for "E" the
                // other four lists are empty even if they held rows before.
                evaporationDataList = new ArrayList<>();
                waterTemperatureDataList = new ArrayList<>();
                waterLevelDatalList = new ArrayList<>();
                precipitationDataList = new ArrayList<>();
                waterFlowList = new ArrayList<>();

                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // The rows arrive as one array whatever the item, and the model class is chosen
                // from OBITMCD.
                JSONArray dataList = JSONObject.parseArray(resp.getData());
                if (dataList != null && dataList.size() > 0) {
                    // The codes E, T, Z, P and Q map, in that order, to the evaporation, water
                    // temperature, water level, precipitation and flow lists. For example, OBITMCD
                    // "Z" with three rows leaves waterLevelDatalList at size 3 and the others at
                    // 0.
                    if ("E".equals(OBITMCD)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JSONObject element = dataList.getJSONObject(i);
                            EvaporationDataModel model = JSONObject.parseObject(element.toString(), EvaporationDataModel.class);
                            evaporationDataList.add(model);
                        }
                        viewCallBack.onSuccess();
                    } else if ("T".equals(OBITMCD)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JSONObject element = dataList.getJSONObject(i);
                            WaterTemperatureDataModel model = JSONObject.parseObject(element.toString(), WaterTemperatureDataModel.class);
                            waterTemperatureDataList.add(model);
                        }
                        viewCallBack.onSuccess();
                    } else if ("Z".equals(OBITMCD)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JSONObject element = dataList.getJSONObject(i);
                            WaterLevelDataModel model = JSONObject.parseObject(element.toString(), WaterLevelDataModel.class);
                            waterLevelDatalList.add(model);
                        }
                        viewCallBack.onSuccess();
                    } else if ("P".equals(OBITMCD)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JSONObject element = dataList.getJSONObject(i);
                            PrecipitationDataModel model = JSONObject.parseObject(element.toString(), PrecipitationDataModel.class);
                            precipitationDataList.add(model);
                        }
                        viewCallBack.onSuccess();
                    } else if ("Q".equals(OBITMCD)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            JSONObject element = dataList.getJSONObject(i);
                            WaterFlowModel model = JSONObject.parseObject(element.toString(), WaterFlowModel.class);
                            waterFlowList.add(model);
                        }
                        viewCallBack.onSuccess();
                    }
                } else {
                    // A null or empty array gives "数据为空" whatever OBITMCD was.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, the five lists keep what the last successful reply left in them.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 省水文各水文单位的数量统计及任务统计，不指定水文任务时间范围，将统计所有待办任务。
     *
     * @param viewCallBack
     */
    public void getSurveyBureausAndTaskCount(final ViewCallBack viewCallBack) {
        // Province-wide count with no parameters; per the method note it then covers all pending
        // tasks.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryCountApi.getSurveyBureausAndTaskCount");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                surveyBureauList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The data is an object, and the list sits under its "SurveyBureaus" key rather
                // than being the data itself.
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                JSONArray surveyBureaus = jsonObject.getJSONArray("SurveyBureaus");
                // A missing key and an empty array both count as empty.
                if (surveyBureaus != null && surveyBureaus.size() > 0) {
                    for (int i = 0; i < surveyBureaus.size(); i++) {
                        JSONObject element = surveyBureaus.getJSONObject(i);
                        SurveyBureauCountModel model = JSONObject.parseObject(element.toString(), SurveyBureauCountModel.class);
                        surveyBureauList.add(model);
                    }

                    viewCallBack.onSuccess();

                } else {
                    // An empty statistics list is reported as failure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the earlier statistics remain.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 指定水文单位的下级水文单位及水文测站的数量统计及任务统计
     *
     * @param AGCD         上级水文管理单位的编码
     * @param STTM         起始时间
     * @param EDTM         截至时间
     * @param OBITMCD      观测项目代码
     * @param viewCallBack
     */
    public void getSubSurveyBureausAndTaskCount(String AGCD, String STTM, String EDTM, String OBITMCD, final ViewCallBack viewCallBack) {
        // Counts for the units and stations below one parent unit within a time range and for one
        // item.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryCountApi.getSubSurveyBureausAndTaskCount");
        // AGCD names the parent unit; STTM, EDTM and OBITMCD narrow the counts and are sent
        // unchecked.
        request.addProperty("AGCD", AGCD);
        request.addProperty("STTM", STTM);
        request.addProperty("EDTM", EDTM);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                subSurveyBureauList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                // Reads the same "SurveyBureaus" key as the province-level call, but parses each
                // element into HydrometryCountDataModel.
                JSONArray subSurveyBureaus = jsonObject.getJSONArray("SurveyBureaus");
                if (subSurveyBureaus != null && subSurveyBureaus.size() > 0) {
                    for (int i = 0; i < subSurveyBureaus.size(); i++) {
                        JSONObject element = subSurveyBureaus.getJSONObject(i);
                        HydrometryCountDataModel model = JSONObject.parseObject(element.toString(), HydrometryCountDataModel.class);
                        subSurveyBureauList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // No sub-units gives onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // Failure leaves subSurveyBureauList as it was.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 指定水文单位的下属测站任务统计
     *
     * @param AGCD
     * @param STTM         起始时间
     * @param EDTM         截至时间
     * @param OBITMCD      观测项目代码
     * @param viewCallBack
     */
    public void getHydrometryStationsAndTaskCount(String AGCD, String STTM, String EDTM, String OBITMCD, final ViewCallBack viewCallBack) {
        // Per-station counts under one unit, with the same parameter order as
        // getSubSurveyBureausAndTaskCount.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryCountApi.getHydrometryStationsAndTaskCount");
        // Values go out in the order AGCD, STTM, EDTM, OBITMCD, matching the method signature.
        request.addProperty("AGCD", AGCD);
        request.addProperty("STTM", STTM);
        request.addProperty("EDTM", EDTM);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                hydrometryStationCountModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                // This reply also keeps its list under "SurveyBureaus", here parsed into
                // HydrometryStationCountModel.
                JSONArray subSurveyBureaus = jsonObject.getJSONArray("SurveyBureaus");
                if (subSurveyBureaus != null && subSurveyBureaus.size() > 0) {
                    for (int i = 0; i < subSurveyBureaus.size(); i++) {
                        JSONObject element = subSurveyBureaus.getJSONObject(i);
                        HydrometryStationCountModel model = JSONObject.parseObject(element.toString(), HydrometryStationCountModel.class);
                        hydrometryStationCountModelList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // An empty station list reports "数据为空".
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the earlier station counts remain.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 水文测站的项目任务数量统计
     *
     * @param STCD         测站编码
     * @param OBITMCD      观测项目代码
     * @param STTM         起始时间
     * @param EDTM         截至时间
     * @param viewCallBack
     */
    public void getObservationItemsAndTaskCount(String STCD, String OBITMCD, String STTM, String EDTM, final ViewCallBack viewCallBack) {
        // The signature takes STCD, OBITMCD, STTM, EDTM, while getObservationItemTaskDataCount
        // takes STCD, STTM, EDTM, OBITMCD. All are Strings, so swapped arguments compile without
        // error.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryCountApi.getObservationItemsAndTaskCount");
        // The properties are named, so only the caller's argument order matters, not the order in
        // which they are added.
        request.addProperty("STCD", STCD);
        request.addProperty("OBITMCD", OBITMCD);
        request.addProperty("STTM", STTM);
        request.addProperty("EDTM", EDTM);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                hydrometryCountModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                // The list is read from the "ObservationItems" key of the reply object.
                JSONArray stationsHydrometryInstances = jsonObject.getJSONArray("ObservationItems");
                if (stationsHydrometryInstances != null && stationsHydrometryInstances.size() > 0) {
                    for (int i = 0; i < stationsHydrometryInstances.size(); i++) {
                        JSONObject element = stationsHydrometryInstances.getJSONObject(i);
                        // Each element is parsed into the same model type used by
                        // subSurveyBureauList.
                        HydrometryCountDataModel model = JSONObject.parseObject(element.toString(), HydrometryCountDataModel.class);
                        hydrometryCountModelList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // No items gives onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the earlier item counts remain.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 水文测站本月各测站任务完成情况数量统计
     *
     * @param STCD         测站编码
     * @param STTM         起始时间
     * @param EDTM         截至时间
     * @param OBITMCD      观测项目代码
     * @param viewCallBack
     */
    public void getObservationItemTaskDataCount(String STCD, String STTM, String EDTM, String OBITMCD, final ViewCallBack viewCallBack) {
        // Per-station completion counts for one item within STTM to EDTM.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryCountApi.getObservationItemTaskDataCount");
        // Note the argument order, which differs from getObservationItemsAndTaskCount.
        request.addProperty("STCD", STCD);
        request.addProperty("STTM", STTM);
        request.addProperty("EDTM", EDTM);
        request.addProperty("OBITMCD", OBITMCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                hydrometryInstanceDataList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                // The rows are read from the "TaskDatas" key.
                JSONArray stationsHydrometryInstances = jsonObject.getJSONArray("TaskDatas");
                if (stationsHydrometryInstances != null && stationsHydrometryInstances.size() > 0) {
                    for (int i = 0; i < stationsHydrometryInstances.size(); i++) {
                        JSONObject element = stationsHydrometryInstances.getJSONObject(i);
                        HydrometryInstanceDataModel model = JSONObject.parseObject(element.toString(), HydrometryInstanceDataModel.class);
                        hydrometryInstanceDataList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // An empty or missing "TaskDatas" gives "数据为空".
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error hydrometryInstanceDataList is left unchanged.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取一个测站中用户作为任务发起方的可选项目
     *
     * @param STCD         测站编码
     * @param STYPE        测站类型（水位站为ZZ，雨量站为PP，蒸发站为EE，墒情站为WW，气象站为MM）。
     * @param viewCallBack
     */
    public void getItemsOfUserAsStarter(String STCD, String STYPE, final ViewCallBack viewCallBack) {
        // Asks, through the role interface group, which items the user may start tasks for at a
        // station.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getItemsOfUserAsStarter");
        request.addProperty("STCD", STCD);
        request.addProperty("STYPE", STYPE);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Overwrites stationItemList, the same field getStationItems fills, so the list
                // then holds only the items the user may start.
                stationItemList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationItemModel model = JSONObject.parseObject(element.toString(), StationItemModel.class);
                        stationItemList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // A user with no startable items gets onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the previous item list remains.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取当前用户待办的所有任务
     *
     * @param viewCallBack
     */
    public void getUserTasksTodo(final ViewCallBack viewCallBack) {
        // No properties are sent; the server decides the current user from the session that Conn
        // carries.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getUserTasksTodo");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Overwrites the shared stationTaskList with the pending tasks.
                stationTaskList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationTaskModel model = JSONObject.parseObject(element.toString(), StationTaskModel.class);
                        stationTaskList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // No pending tasks is reported as failure, not as an empty success.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the previous contents of stationTaskList remain.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取当前用户已办理的一段时间内任务，根据分页进行展示。可以按照观测项目筛选
     *
     * @param paramsMap    可选字段grouptype = ungroup不进行分页与分组，=group_STCD 根据测站分组，=group_TASK 根据任务分组
     * @param viewCallBack
     */
    public void getUserTasksDone(HashMap<String, Object> paramsMap, final ViewCallBack viewCallBack) {
        // Uses ConnHy instead of Conn; the reply handling is the same as for the other task lists.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getUserTasksDone");
        // A null or empty map sends no properties at all, and every entry of a non-empty map is
        // forwarded.
        if (paramsMap != null && paramsMap.size() > 0) {
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                // Values are added as given, for example grouptype set to "group_STCD" from the
                // method note.
                request.addProperty(key, paramsMap.get(key));
            }
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Overwrites the shared stationTaskList, so it must be read before another task
                // query finishes.
                stationTaskList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationTaskModel model = JSONObject.parseObject(element.toString(), StationTaskModel.class);
                        stationTaskList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // An empty history gives onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error nothing is replaced.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取当前用户视界内，某一段时间发起的任务
     *
     * @param paramsMap    可选字段grouptype = ungroup不进行分页与分组，=group_STCD 根据测站分组，=group_TASK 根据任务分组
     * @param viewCallBack
     */
    public void getUserTasksStarted(HashMap<String, Object> paramsMap, final ViewCallBack viewCallBack) {
        // Same connection type and map handling as getUserTasksDone, against the started-tasks
        // interface.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getUserTasksStarted");
        // Null or empty paramsMap gives a request with no properties.
        if (paramsMap != null && paramsMap.size() > 0) {
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                request.addProperty(key, paramsMap.get(key));
            }
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Overwrites the shared stationTaskList with the started tasks.
                stationTaskList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        StationTaskModel model = JSONObject.parseObject(element.toString(), StationTaskModel.class);
                        stationTaskList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // No started tasks in the range gives "数据为空".
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error stationTaskList is left unchanged.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取当前查询时间段内测站和水位类型
     *
     * @param viewCallBack
     */
    public void getTaskSelect(final ViewCallBack viewCallBack) {
        // Uses ConnHy and sends no properties.
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.getTaskSelect");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // The data string is parsed straight into TaskSelectModel, with no intermediate
                // JSONObject step.
                taskSelectModel = JSONObject.parseObject(resp.getData(), TaskSelectModel.class);
                // Only a null parse counts as empty; an object with blank fields still gives
                // onSuccess.
                if (taskSelectModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, taskSelectModel keeps its earlier value.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 删除任务
     *
     * @param MEANO        任务编码
     * @param NT        新刷原因
     * @param viewCallBack
     */
    public void deleteTask(String MEANO,String NT, final ViewCallBack viewCallBack) {
        // Deletes a task and sends NT, the reason, alongside MEANO.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryApi.deleteTask");
        request.addProperty("MEANO", MEANO);
        request.addProperty("NT", NT);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The reply data is not read and no field changes; lists that held this task still
                // show it until they are queried again.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The server's reason for refusing the deletion reaches the view.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 根据判断该用户作为任务填报人是否可以删除该测站信息
     *
     * @param MEANO        任务编码
     * @param viewCallBack
     */
    public void getIsDeleteTaskEnabled(String MEANO, final ViewCallBack viewCallBack) {
        // Both overloads call the same interface; this one never sends isem.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getIsDeleteTaskEnabled");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // The data is an object holding an "isEnabled" key.
                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                // Stored as a boxed Integer in the field shared with the other overload, so the
                // caller reads it after onSuccess.
                isEnabled = jsonObject.getInteger("isEnabled");
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, isEnabled keeps the answer for the previous task.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 判断该用户是否可以删除该任务
     *
     * @param isEM
     * @param MEANO        任务编码
     * @param viewCallBack
     */
    public void getIsDeleteTaskEnabled(String isEM, String MEANO, final ViewCallBack viewCallBack) {
        // Like the single-argument overload, plus an optional isem property.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getIsDeleteTaskEnabled");
        request.addProperty("MEANO", MEANO);
        // isem is added only for a non-empty isEM; null or "" gives the same request as the other
        // overload.
        if (!TextUtils.isEmpty(isEM)) {
            request.addProperty("isem", isEM);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONObject jsonObject = JSONObject.parseObject(resp.getData());
                // Writes the same isEnabled field as the other overload.
                isEnabled = jsonObject.getInteger("isEnabled");
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the earlier isEnabled value stays.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取当前用户的消息
     *
     * @param pageNumber   分页参数
     * @param viewCallBack
     */
    public void getAll(final Integer pageNumber, final ViewCallBack viewCallBack) {
        // Fetches one page of the user's messages.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.getAll");
        // The page number comes from the caller; pageNumber is final so it is available inside the
        // callback.
        request.addProperty("pageNumber", pageNumber);
        // The page size is fixed at 50, so page 2 covers messages 51 to 100 in server order.
        request.addProperty("pageSize", 50);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Only the requested page is kept; a view that scrolls through pages must append
                // each page itself.
                hydrometryMessageList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        HydrometryMessageModel model = JSONObject.parseObject(element.toString(), HydrometryMessageModel.class);
                        hydrometryMessageList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // A page with no messages, including a page past the last, gives onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the previous page stays in hydrometryMessageList.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 删除单条消息
     *
     * @param MSGID        消息id
     * @param viewCallBack
     */
    public void delete(String MSGID, final ViewCallBack viewCallBack) {
        // Deletes one message by MSGID.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.delete");
        request.addProperty("MSGID", MSGID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // hydrometryMessageList is not changed here; it only reflects the deletion after
                // getAll runs again.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 删除所有消息
     *
     * @param viewCallBack
     */
    public void deleteAll(final ViewCallBack viewCallBack) {
        // Deletes all of the user's messages; no properties are sent.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.deleteAll");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Neither hydrometryMessageList nor data is cleared; both stay stale until
                // reloaded.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 标记未读消息为已读
     *
     * @param MSGID        消息id
     * @param viewCallBack
     */
    public void isRead(String MSGID, final ViewCallBack viewCallBack) {
        // Marks one message read.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.isRead");
        request.addProperty("MSGID", MSGID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The unread count in data is not adjusted; unReadCount must run again to refresh
                // it.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 标记该用户所有未读消息为已读
     *
     * @param viewCallBack
     */
    public void isReadAll(final ViewCallBack viewCallBack) {
        // Marks all of the user's messages read.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.isReadAll");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Fields are left as they are, just as in isRead.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 通过任务编码获取所有OB用户
     *
     * @param MEANO        任务编码
     * @param viewCallBack
     */
    public void getOBUsers(String MEANO, final ViewCallBack viewCallBack) {
        // Loads the users available for carbon copy on one task.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryRoleApi.getOBUsers");
        request.addProperty("MEANO", MEANO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The list is rebuilt per reply.
                oBUserList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject element = objects.getJSONObject(i);
                        OBUserModel model = JSONObject.parseObject(element.toString(), OBUserModel.class);
                        oBUserList.add(model);
                    }
                    viewCallBack.onSuccess();
                } else {
                    // No users gives onFailure.
                    viewCallBack.onFailure("数据为空");
                }

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error the previous user list remains.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 绑定抄送
     *
     * @param MEANO        任务编码
     * @param CCTO         抄送人信息列表
     * @param viewCallBack
     */
    public void putTaskCC(String MEANO, ArrayList<HashMap<String, String>> CCTO, final ViewCallBack viewCallBack) {
        // Binds carbon-copy recipients to a task.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.putTaskCC");
        request.addProperty("MEANO", MEANO);
        // The whole list of maps is added as one property value, leaving its encoding to the
        // request.
        request.addProperty("CCTO", CCTO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The reply is not read; oBUserList is not updated by this call.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 获取当前用户未读消息个数
     *
     * @param viewCallBack
     */
    public void unReadCount(final ViewCallBack viewCallBack) {
        // Takes no parameters and returns the count as the raw reply data.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryMsgApi.unReadCount");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Stored without parsing or a null check, and onSuccess follows in every OK case.
                data = resp.getData();
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error, data keeps the previous count.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 通过测站编码查询流量拟合曲线系列名称
     *
     * @param STCD         测站编码
     * @param viewCallBack
     */
    public void getExistedXSQLC(String STCD, final ViewCallBack viewCallBack) {
        // Loads the curve series names already stored for a station.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDataApi.getExistedXSQLC");
        request.addProperty("STCD", STCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The reply is fetched before the list is reset; it is used only for its data.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Reset here, so a reply without data still leaves an empty list rather than the
                // series of an earlier station.
                xsqlcList = new ArrayList<>();
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Only a missing data object is checked; inside it, each entry of "xsqlc" is read.
                if (getData != null) {
                    JSONArray xsqlcs = getData.getJSONArray("xsqlc");
                    for (int i = 0; i < xsqlcs.size(); i++) {
                        // getString reads each array entry as text, whatever its JSON type.
                        String xsqlc = xsqlcs.getString(i);
                        xsqlcList.add(xsqlc);
                    }
                }
                // onSuccess comes even when the list is empty, unlike most list methods here.
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error xsqlcList is left as it was.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 通过测站编码查询流量测验编码
     *
     * @param STCD         测站编码
     * @param viewCallBack
     */
    public void getExistedMSQMT(String STCD, final ViewCallBack viewCallBack) {
        // Same shape as getExistedXSQLC, using the "msqmt" key.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDataApi.getExistedMSQMT");
        request.addProperty("STCD", STCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Reset before the reply is examined.
                msqmtList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                if (getData != null) {
                    // The codes are read from the "msqmt" array of the reply object.
                    JSONArray msqmts = getData.getJSONArray("msqmt");
                    for (int i = 0; i < msqmts.size(); i++) {
                        String msqmt = msqmts.getString(i);
                        msqmtList.add(msqmt);
                    }
                }
                // An empty list also gives onSuccess.
                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // On error msqmtList keeps its earlier contents.
                final YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

}
