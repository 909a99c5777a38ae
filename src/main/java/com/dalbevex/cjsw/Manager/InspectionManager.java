/*
 * Wraps the server's inspection interfaces for an app: events, inspection teams and their members
 * and location, nearby stations, station time series, attachment uploads, comments and likes. Each
 * public method builds one YCRequest naming a server interface, adds it to a new Conn and starts
 * it with a ModelCallback. On success the callback parses the response data with fastjson into a
 * public field of this manager, then calls viewCallBack.onSuccess() with no data, so the view must
 * read the field after that call. On failure the matching error response's message goes to
 * onFailure. Several methods share fields, for example eventModelList, so whichever response is
 * handled last decides what a reader sees.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventCommentModel;
import com.dalbevex.cjsw.Model.InspectionEventLikeModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.Model.InspectionTeamModel;
import com.dalbevex.cjsw.Model.ObjStationModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no lock and makes no copies, so the public list fields are the same objects the callbacks
 * build. A caller reading a field while another request on the same manager is in flight may see
 * it replaced.
 */
public class InspectionManager extends BaseManager {

    /**
     * Replaced wholesale by getEvents, getINSPs, getEventsByLocation, getEventsByInspectionTeam,
     * getINSPsByCTLGNM, getINSPsByIID and getINSPsByAGCD. It is null until one of them succeeds.
     */
    public List<InspectionEventModel> eventModelList;
    /**
     * Station codes from getSurroundingStations, kept in the order the server listed them. The
     * list is rebuilt on every successful response.
     */
    public List<String> surroundingStationsList;
    /**
     * Created empty on each getSurroundingStations response and handed to
     * StationManager.addStationModels together with the codes. No method in this class adds to it
     * directly.
     */
    public List<StationModel> surroundingStationModel;
    /**
     * Rebuilt by getInspectionTeams, one model per entry of the response's "inspectionteamlist".
     */
    public List<InspectionTeamModel> inspectionTeamModelList;
    //测站水位流量数据
    public List<StationDetailRiverZQModel> riverZQModels;
    /**
     * Assigned the direct result of parsing the sTRSVRRApi.query data in getReservoirtationZQ. The
     * river counterpart above is filled the same way by getRiverStationZQ.
     */
    public List<StationDetailReservoirZQModel> reservoirZQModels;

    /**
     * Used only by getSurroundingStations, which passes it the station codes, the empty model list
     * and the view callback.
     */
    StationManager stationManager = new StationManager();

    /**
     * Asks inspectionApi.getEvents for events around a point within range and between startTime
     * and endTime. The times are sent as the strings given, unlike getInspectionTeams, which
     * formats Date values itself. Results land in eventModelList.
     */
    public void getEvents(final double longitude, final double latitude, final int range, String startTime, String endTime, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getEvents");
        request.addProperty("userLongi",longitude);
        request.addProperty("userLati",latitude);
        request.addProperty("range",range);
        request.addProperty("startTime",startTime);
        request.addProperty("endTime",endTime);
        // Always requests page 1 with a page size of 100, so at most the first 100 events of the
        // result can arrive through this call.
        request.addProperty("pageNumber",1);
        request.addProperty("pageSize",100);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The list is replaced before parsing. If the response has no "events" array, the
                // view sees an empty list rather than results from an earlier call.
                eventModelList = new ArrayList<>();
                // getResponse is given this request's interface name and the OK list to select the
                // response that belongs to it.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                getData.getInteger("events_count");

                // The data is a JSON object whose "events" member holds the array. Contrast
                // getINSPs, where the data itself is the array.
                JSONArray events = getData.getJSONArray("events");
                if(events != null) {
                    for (int i = 0; i < events.size(); i++) {
                        JSONObject element = events.getJSONObject(i);
                        // Each element is turned back into text and parsed into an
                        // InspectionEventModel, so field mapping follows that model's fastjson
                        // binding.
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
                    }
                }

                // No payload is passed; the caller reads eventModelList after this call.
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The failure message comes from the error response matched to this request's
                // interface, not from a fixed string.
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Fetches one page of events from hmInspApi.getINSPs with a fixed page size of 20. The caller
     * supplies pageNumber to move through pages.
     */
    public void getINSPs(final int pageNumber, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.getINSPs");
        request.addProperty("pageNumber",pageNumber);
        request.addProperty("pageSize",20);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Replaced on every successful page, so the list holds only the latest page, not
                // an accumulation across pages.
                eventModelList = new ArrayList<>();

                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // Here the response data is a bare JSON array. A null parse result leaves
                // eventModelList empty but still reports success.
                JSONArray objects = JSONObject.parseArray(resp.getData());
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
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
     * Same interface and parsing as getEvents but without a time window, so only position, range
     * and the fixed first page of 100 limit the result.
     */
    public void getEventsByLocation(final double longitude, final double latitude, int range, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getEvents");
        request.addProperty("userLongi",longitude);
        request.addProperty("userLati",latitude);
        request.addProperty("range",range);
        request.addProperty("pageNumber",1);
        request.addProperty("pageSize",100);

        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                eventModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // The same data shape as getEvents is expected: an object with an "events" array.
                getData.getInteger("events_count");

                JSONArray events = getData.getJSONArray("events");
                if(events != null) {
                    for (int i = 0; i < events.size(); i++) {
                        JSONObject element = events.getJSONObject(i);
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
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
     * Loads events of one inspection team by itId. No paging properties are sent, so the result
     * size is whatever the server returns.
     */
    public void getEventsByInspectionTeam(int itId, final ViewCallBack viewCallBack){
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getInspectionTeamEvent");
        request.addProperty("itId",itId);

        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                eventModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                // Expects a data object with an "events" array. Each entry is parsed into
                // InspectionEventModel and replaces the contents of eventModelList.
                JSONObject getData = JSONObject.parseObject(resp.getData());

                JSONArray events = getData.getJSONArray("events");

                if(events != null) {
                    for (int i = 0; i < events.size(); i++) {
                        JSONObject element = events.getJSONObject(i);
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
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
     * Works in two steps. This request only returns station codes; the codes are then handed to
     * StationManager with the view callback. This callback never calls onSuccess itself, so
     * completion is reported through whatever addStationModels does with viewCallBack.
     */
    public void getSurroundingStations(final double longitude, final double latitude, int range, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getSurroudingStations");
        // This interface takes "longitude"/"latitude", whereas getEvents sends
        // "userLongi"/"userLati" for the same kind of position.
        request.addProperty("longitude", longitude);
        request.addProperty("latitude", latitude);
        request.addProperty("range", range);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Both lists are recreated per response, so the code list and the model list
                // handed to StationManager start empty together.
                surroundingStationsList = new ArrayList<>();
                surroundingStationModel = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONObject getData = JSONObject.parseObject(resp.getData());
                // "STCDs" is read as an array of plain strings; each entry is taken with
                // getString, so non-string entries become their text form.
                JSONArray STCDs = getData.getJSONArray("STCDs");
                if (STCDs != null) {
                    for (int i = 0; i < STCDs.size(); i++) {
                        String element = STCDs.getString(i);
                        surroundingStationsList.add(element);
                    }
                }

                // Runs only after every code has been collected, so addStationModels receives the
                // complete list.
                stationManager.addStationModels(surroundingStationsList, surroundingStationModel, viewCallBack);
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Lists inspection teams active between two dates. The Date values are formatted with
     * YCTool.getTimeStringyyyyMMddHHmmss before sending, so callers pass Date objects, not
     * strings.
     */
    public void getInspectionTeams(Date dateStart, Date dateEnd, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getInspectionTeams");
        request.addProperty("startTime", YCTool.getTimeStringyyyyMMddHHmmss(dateStart));
        request.addProperty("endTime",YCTool.getTimeStringyyyyMMddHHmmss(dateEnd));
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Created before the null checks, so a missing data object or missing
                // "inspectionteamlist" still yields an empty list and onSuccess.
                inspectionTeamModelList = new ArrayList<>();

                JSONObject joData = JSONObject.parseObject(resp.getData());
                if(joData != null) {
                    JSONArray jaInspectionteamlist = joData.getJSONArray("inspectionteamlist");
                    if(jaInspectionteamlist != null){
                        for(int i = 0; i < jaInspectionteamlist.size(); i ++)
                        {
                            // Entries are read as strings and parsed, which accepts both nested
                            // objects and JSON text stored as string values.
                            String elementStr = jaInspectionteamlist.getString(i);
                            InspectionTeamModel model = JSONObject.parseObject(elementStr,InspectionTeamModel.class);
                            inspectionTeamModelList.add(model);
                        }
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
     * Returns a team's position without touching any field. The result travels only in the map
     * passed to onSuccess(Map).
     */
    public void getInspectionTeamLocation(final int itId, final ViewCallBack viewCallBack){
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getInspectionTeamLocation");
        request.addProperty("itId", itId);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Stays empty if the data does not parse to an object. When a "location" object is
                // missing, latitude and longitude are stored as null while radius is still read.
                Map<String, Object> resultData = new HashMap<>();
                if (getData != null){
                    JSONObject joLocation = getData.getJSONObject("location");
                    Integer radius = getData.getInteger("radius");
                    Double latitude = joLocation != null ? joLocation.getDouble("latitude") : null;
                    Double longitude = joLocation != null ? joLocation.getDouble("longitude") : null;

                    resultData.put("radius", radius);
                    resultData.put("longitude", longitude);
                    resultData.put("latitude", latitude);
                    // itId is copied into the result so the receiver can tell which team the map
                    // belongs to. For example, data
                    // {"radius":500,"location":{"latitude":30.5,"longitude":114.3}} with itId 7
                    // gives {radius=500, longitude=114.3, latitude=30.5, itId=7}.
                    resultData.put("itId", itId);
                }
                // The no-argument onSuccess runs first, then the overload with the map, so a
                // ViewCallBack implementation sees both calls in that order.
                viewCallBack.onSuccess();
                viewCallBack.onSuccess(resultData);
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Queries sTRIVERRApi.query for one station's series between two dates, ordered by TM. The
     * result is stored in riverZQModels.
     */
    public void getRiverStationZQ(String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {
        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("sTRIVERRApi.query");

        // Builds the conditions object, for example
        // {"criterias":{"STCD":code,"TM_12":[start,end],"TM_8":"00"},"orders":["TM"]}. The TM_12
        // array holds the two formatted times, start first.
        JSONObject joConditions = new JSONObject();
            JSONObject joCriterias = new JSONObject();
            joCriterias.put("STCD", stationCode);
            JSONArray TM_12 = new JSONArray();
            TM_12.add(startTime);
            TM_12.add(endTime);
            joCriterias.put("TM_12", TM_12);
            // The river query adds this TM_8 criterion, which the reservoir query below does not
            // send.
            joCriterias.put("TM_8","00");
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("orders", jaOrders);

        request.addProperty("conditions", joConditions);

        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                // If no response matches this interface name, a fixed failure message ("data
                // request failed, please try again later") is reported instead of parsing.
                if (response != null) {
                    // The data is parsed straight into a typed list, replacing any earlier river
                    // results.
                    riverZQModels = JSONArray.parseArray(response.getData(), StationDetailRiverZQModel.class);
                    viewCallback.onSuccess();
                } else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Mirrors getRiverStationZQ against sTRSVRRApi.query, with the same STCD and TM_12 criteria
     * and TM ordering but no TM_8 criterion. The result goes to reservoirZQModels.
     */
    public void getReservoirtationZQ(String stationCode, Date dateStart, Date dateEnd, final ViewCallBack viewCallback) {
        final String startTime = YCTool.getTimeStringyyyyMMddHHmmss(dateStart);
        final String endTime = YCTool.getTimeStringyyyyMMddHHmmss(dateEnd);

        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("sTRSVRRApi.query");

        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        joCriterias.put("STCD", stationCode);
        JSONArray TM_12 = new JSONArray();
        TM_12.add(startTime);
        TM_12.add(endTime);
        joCriterias.put("TM_12", TM_12);
        joConditions.put("criterias", joCriterias);
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("TM");
        joConditions.put("orders", jaOrders);

        request.addProperty("conditions", joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                // A missing matching response produces the same fixed failure text as the river
                // query.
                if (response != null) {
                    reservoirZQModels = JSONArray.parseArray(response.getData(), StationDetailReservoirZQModel.class);

                    viewCallback.onSuccess();
                } else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }


    /**
     * The attachment parsed by the most recent upload. uploadFile resets it to null first;
     * uploadFileVideoThumbnail does not, so there it can keep an earlier value.
     */
    public InspectionAttachmentModel model;

    //已上传的附件
    public List<InspectionAttachmentModel> uploadedList;

    //事件评论列表
    public ArrayList<InspectionEventCommentModel> inspectionEventCommentList;

    //事件点赞列表
    public ArrayList<InspectionEventLikeModel> eventLikes;

    /**
     * Uploads a file to hmInspApi.putATCH. targetFile must be non-null because exists() is called
     * on it. A missing file fails at once with "the file does not exist", and no request is sent.
     */
    public void uploadFile(File targetFile,final ViewCallBack viewCallBack) {
        if(!targetFile.exists())
        {
            viewCallBack.onFailure("该文件不存在");
        }
        else {
            Conn conn = new Conn();

            final YCRequest request = new YCRequest();
            request.setInterface("hmInspApi.putATCH");
            conn.addRequest(request);

            // The file goes through startUpdateFileWithCallbacks instead of startWithCallbacks.
            // The request itself carries only the interface name.
            conn.startUpdateFileWithCallbacks(viewCallBack, targetFile, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                    // The data must be an object; the uploaded attachment is read from its
                    // "hmAtchR" member.
                    JSONObject attach = JSONObject.parseObject(resp.getData()).getJSONObject("hmAtchR");

                    // Cleared before parsing, so after a response without "hmAtchR" a caller sees
                    // null rather than the previous upload.
                    model = null;

                    if (attach != null) {
                        model = JSON.parseObject(attach.toString(), InspectionAttachmentModel.class);
                        // Appended only when uploadedList already exists. Within this class only
                        // putEvent creates it, so uploads before the first putEvent set model but
                        // are not collected for ATIDs.
                        if (model != null && uploadedList != null)
                            uploadedList.add(model);
                    }

                    // Reported as success even when no attachment was parsed; callers that need
                    // the result check model.
                    viewCallBack.onSuccess();
                }

                @Override
                public void handleErrorResponse(List<YCResponse> respListError) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                    viewCallBack.onFailure(resp.getMsg());
                }
            });
        }
    }

    /**
     * Sends a file to the same putATCH interface, tied to an existing attachment through ATID and
     * with act "uvideo". Like uploadFile, it fails without a request when the file does not exist.
     */
    public void uploadFileVideoThumbnail(final String atid,final File targetFile,final ViewCallBack viewCallBack) {
        if(!targetFile.exists())
        {
            viewCallBack.onFailure("该文件不存在");
        }
        else {
            Conn conn = new Conn();

            final YCRequest request = new YCRequest();
            request.setInterface("hmInspApi.putATCH");
            request.addProperty("ATID", atid);
            request.addProperty("act", "uvideo");
            conn.addRequest(request);

            conn.startUpdateFileWithCallbacks(viewCallBack, targetFile, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                    JSONObject attach = JSONObject.parseObject(resp.getData()).getJSONObject("hmAtchR");

                    // Parsing happens only when uploadedList exists. Otherwise model is left as it
                    // was and nothing is collected, yet success is still reported.
                    if (attach != null && uploadedList != null) {
                        model = JSON.parseObject(attach.toString(), InspectionAttachmentModel.class);
                        if (model != null) {
                            uploadedList.add(model);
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
    }

    /**
     * Submits an inspection event through hmInspApi.putINSP with the object fields, description,
     * location text and coordinates, plus the IDs of every attachment currently in uploadedList.
     * The response body is not read; success only calls onSuccess().
     */
    public void putEvent(final String OBJ_AGCD,
                         final String OBJ_IID,
                         final String OBJ_NM,
                         final String DESC,
                         final String LOCTXT,
                         final double LGTD,
                         final double LTTD,
                         final ViewCallBack viewCallBack) {
        // Creates the list on first use so the loop below can run, and so later uploads start
        // accumulating into it.
        if (uploadedList == null)
            uploadedList = new ArrayList<>();

        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.putINSP");
        request.addProperty("OBJ_AGCD", OBJ_AGCD);
        request.addProperty("OBJ_IID", OBJ_IID);
        request.addProperty("OBJ_NM", OBJ_NM);
        request.addProperty("DESC", DESC);
        request.addProperty("LOCTXT", LOCTXT);
        request.addProperty("LGTD", LGTD);
        request.addProperty("LTTD", LTTD);

        // ATIDs are taken at call time in list order. Attachments with atid "a1" then "a2" give
        // ["a1","a2"], and an upload finishing after this point is not included. The list is not
        // cleared here, so its entries are sent again by the next putEvent.
        JSONArray atids = new JSONArray();
        for (int i = 0; i < uploadedList.size(); i++) {
            InspectionAttachmentModel element = uploadedList.get(i);
            atids.add(element.getAtid());
        }

        request.addProperty("ATIDs", atids);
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

    //巡检用户列表
    public List<UserModel> userList;

    /**
     * Loads the members of team itId from inspectionApi.getInspectionTeamMember into userList.
     */
    public void getInspectionTeamMember(int itId, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("inspectionApi.getInspectionTeamMember");
        request.addProperty("itId",itId);
        conn.addRequest(request);
        
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // userList is replaced only when the data parses to an object. Otherwise the
                // previous list stays while onSuccess is still called.
                if(getData != null) {
                    userList = new ArrayList<>();
                    JSONArray users = getData.getJSONArray("users");

                    if (users != null) {
                        for (int i = 0; i < users.size(); i ++) {
                            // Each entry of "users" is parsed into a UserModel; a missing "users"
                            // array leaves the new list empty.
                            JSONObject element = users.getJSONObject(i);
                            UserModel userModel = JSONObject.parseObject(element.toString(),UserModel.class);
                            userList.add(userModel);
                        }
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

    //删除巡检事件
    public void deleteINSP(String inspid, final ViewCallBack viewCallBack) {
        // Sends INSPID to hmInspApi.deleteINSP. A successful response is not read and no list is
        // updated, so callers refresh their own data after onSuccess.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.deleteINSP");
        request.addProperty("INSPID", inspid);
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

    //巡检任务中查询周围水文站List
    public List<ObjStationModel> objStationList;

    /**
     * Pages through objects near the user position within RANGE via hmInspApi.getSRDST, 20 per
     * page. The bare-array data replaces objStationList each time.
     */
    public void getSRDST(final double USRLGTD, final double USRLTTD, final int RANGE, final int pageNumber, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.getSRDST");
        request.addProperty("USRLGTD", USRLGTD);
        request.addProperty("USRLTTD", USRLTTD);
        request.addProperty("RANGE", RANGE);
        request.addProperty("pageSize", 20);
        request.addProperty("pageNumber", pageNumber);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Recreated before parsing, so a page with no array yields an empty list and
                // success.
                objStationList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        ObjStationModel model = JSONObject.parseObject(element.toString(),ObjStationModel.class);
                        objStationList.add(model);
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

    //事件评论
    public void putEventComment(final String INSPID, final String text, final ViewCallBack viewCallBack) {
        // Posts comment text TXT for event INSPID. The response data is read as an array of
        // comments, which replaces inspectionEventCommentList.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.putINSP_CMT");
        request.addProperty("INSPID", INSPID);
        request.addProperty("TXT", text);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                // Built even when the data is not an array, so after success the field is never
                // null, only possibly empty.
                inspectionEventCommentList = new ArrayList<>();
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        InspectionEventCommentModel model = JSONObject.parseObject(element.toString(),InspectionEventCommentModel.class);
                        inspectionEventCommentList.add(model);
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

    //事件点赞
    public void eventLike(final String INSPID, final ViewCallBack viewCallBack) {
        // Records a like for event INSPID. The response array of likes replaces eventLikes, which
        // is empty when the data holds no array.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.putINSP_LIKE");
        request.addProperty("INSPID", INSPID);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                eventLikes = new ArrayList<>();
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        InspectionEventLikeModel model = JSONObject.parseObject(element.toString(),InspectionEventLikeModel.class);
                        eventLikes.add(model);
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
     * Pages events from hmInspApi.getINSPsByCTLGNM filtered by LGNM, 20 per page, with the same
     * bare-array parsing as getINSPs into eventModelList.
     */
    public void getINSPsByCTLGNM(final String LGNM, final int pageNumber, final ViewCallBack viewCallBack) {
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.getINSPsByCTLGNM");
        request.addProperty("LGNM",LGNM);
        request.addProperty("pageNumber",pageNumber);
        request.addProperty("pageSize",20);

        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                eventModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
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

    //根据巡检员获取巡检事件
    public void getINSPsByIID(final String IID, final int pageNumber, final ViewCallBack viewCallBack) {
        // Pages events from hmInspApi.getINSPsByIID for the given IID, 20 per page. Each
        // successful page replaces eventModelList.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.getINSPsByIID");
        request.addProperty("IID", IID);
        request.addProperty("pageNumber", pageNumber);
        request.addProperty("pageSize", 20);

        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                eventModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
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

    //根据AGCD获取巡检事件
    public void getINSPsByAGCD(final String AGCD, final int pageNumber, final ViewCallBack viewCallBack) {
        // Pages events from hmInspApi.getINSPsByAGCD for the given AGCD, 20 per page. Parsing and
        // replacement of eventModelList match getINSPsByIID.
        Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("hmInspApi.getINSPsByAGCD");
        request.addProperty("AGCD", AGCD);
        request.addProperty("pageNumber", pageNumber);
        request.addProperty("pageSize", 20);

        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                eventModelList = new ArrayList<>();
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);

                JSONArray objects = JSONObject.parseArray(resp.getData());
                if(objects != null)
                {
                    for(int i = 0; i < objects.size(); i ++)
                    {
                        JSONObject element = objects.getJSONObject(i);
                        InspectionEventModel model = JSONObject.parseObject(element.toString(),InspectionEventModel.class);
                        eventModelList.add(model);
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
}
