/*
 * Wraps the backend station API calls, each of which builds a YCRequest, sends it through Conn or
 * ConnHy, and on success parses the response data with fastjson into a public field before calling
 * onSuccess. Failure responses pass their message to onFailure. Callers should read a result field
 * only after onSuccess, because every new call of the same method overwrites it. The full station
 * set is cached in HydrologyApplication.stationList, keyed by STCD; addStationModels fills that
 * cache on demand through loadStationList. Image and thumbnail uploads append their returned
 * attachments to uploadedList, and putEvent creates that list if absent and sends its IDs, so
 * uploads are collected only once the list exists.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.StImageModel;
import com.dalbevex.cjsw.Model.HydrometryMap.GroupTree;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.StationBaseModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.StationObitmModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds one slot per query result, so a single instance serves one caller's view at a time;
 * concurrent calls to the same method race on the same field.
 */
public class StationManager extends BaseManager{

    private static final String SM_KEY="StationList";
    private static final String SM_KEY2="StationListOrdered";

    public Set<String> STCDSet;


    /**
     *根据stcd从stationList里面获取到单个的json
     * @param STCD stcd
     * @return 对应的json，stationList为空时返回null
     */
    public JSONObject getStationModelJSONObject( String STCD){
        // Returns null both when the cache has not been loaded yet and when the cache holds no
        // entry for STCD, because fastjson's getJSONObject yields null for a missing key.
        if(HydrologyApplication.stationList!=null){
            return HydrologyApplication.stationList.getJSONObject(STCD);
        }else{
            return null;
        }
    }



    /**
     * 获取全部站点，按STCD存入HydrologyApplication.stationList
     * @param viewCallBack
     */
    public void loadStationList(final ViewCallBack viewCallBack) {
        // Uses Conn, whereas the list, image and document calls further down use ConnHy.
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.getAllStations");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Looks up the response belonging to this request's interface name in the list of
                // successful responses.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Indexes the station array by each entry's STCD, so [{"STCD":"A"},{"STCD":"B"}]
                // becomes {"A":{...},"B":{...}}. A later entry with the same STCD replaces an
                // earlier one. A null array leaves the object empty but non-null.
                JSONArray jaStations = JSONObject.parseArray(resp.getData());
                JSONObject joStations = new JSONObject();
                for (int i = 0; jaStations != null && i < jaStations.size(); i++) {
                    JSONObject joStation = jaStations.getJSONObject(i);
                    joStations.put(joStation.getString("STCD"), joStation);
                }
                // Replaces the whole cache in one assignment. Even an empty result counts as
                // loaded, so addStationModels will not fetch again.
                HydrologyApplication.stationList = joStations;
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
     * 由站点缓存把编码转为站点信息，追加到models；缓存为空时先由loadStationList取全部站点
     * @param stcds
     * @param models
     * @param viewCallBack
     */
    public void addStationModels(final List<String> stcds, final List<StationModel> models, final ViewCallBack viewCallBack) {
        // When the cache is empty, loads it first and then re-enters this method. A successful
        // load always leaves stationList non-null, so the re-entry goes straight to the loop and
        // the list is fetched at most once per call.
        if (HydrologyApplication.stationList == null) {
            loadStationList(new ViewCallBack() {
                @Override
                public void onSuccess() {
                    addStationModels(stcds, models, viewCallBack);
                }

                @Override
                public void onFailure(String error) {
                    viewCallBack.onFailure(error);
                }
            });
            return;
        }
        // Appends to models without clearing it, keeps the order of stcds, skips codes missing
        // from the cache, and adds duplicates once per occurrence.
        for (String stcd : stcds) {
            JSONObject joStation = getStationModelJSONObject(stcd);
            if (joStation != null) {
                // Converts the cached JSON into a new StationModel through a string round trip, so
                // each call gets its own model object.
                models.add(JSONObject.parseObject(joStation.toString(), StationModel.class));
            }
        }
        // Reports success even when none of the codes matched and nothing was added.
        viewCallBack.onSuccess();
    }

    /**
     * Both fields are written only by queryOneStation; isFav is null when the response carries no
     * isFav key.
     */
    public StationModel oneStationModel;//获取单个station基础信息
    public Integer isFav;
    /**
     * 查询某个站点的信息
     * @param stcd
     * @param viewCallback
     */
    public void queryOneStation(String stcd, final ViewCallBack viewCallback){
        Conn conn=new Conn();
        final YCRequest request=new YCRequest();
        request.setInterface("stationApi.fetchStation");
        request.addProperty("stcd",stcd);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp=getResponse(request.getInterfaceName(),respListOK);
                JSONObject joData=JSONObject.parseObject(resp.getData());
                // A response without a "station" key is reported as a failure, and oneStationModel
                // and isFav keep the values from the previous call.
                if(!joData.containsKey("station")){
                    viewCallback.onFailure("获取站点信息失败，请稍后再试");
                }else{
                    JSONObject joStationModel=joData.getJSONObject("station");
                    isFav=joData.getInteger("isFav");
                    oneStationModel=JSONObject.parseObject(joStationModel.toJSONString(),StationModel.class);
                    viewCallback.onSuccess();
                }
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp= getResponse(request.getInterfaceName(),respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }


    /**
     * Filled by searchStationsBase with one page of matches for the given name.
     */
    public List<StationBaseModel> stations;
    /**
     * 根据名称检索
     * @param pageNo 页码
     * @param stnm 站名
     * @param viewCallBack
     */
    public void searchStationsBase( Integer pageNo ,String stnm,final ViewCallBack viewCallBack){
        Conn conn = new Conn();
        final YCRequest request =new YCRequest();
        request.setInterface("stationApi.searchStationsBase");
        request.addProperty("pageNo",pageNo);
        request.addProperty("stnm",stnm);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // A new list is assigned on every success, so a list a caller took from an earlier
                // search is left unchanged.
                stations=new ArrayList<>();
                YCResponse resp =getResponse(request.getInterfaceName(),respListOK);
                JSONArray objects =JSONObject.parseArray(resp.getData());
                // Null data produces an empty list that is still reported as success.
                if(objects!=null){
                    for (int i=0;i<objects.size();i++){
                        JSONObject jsonObject=objects.getJSONObject(i);
                        StationBaseModel stationModel = JSONObject.parseObject(jsonObject.toString(), StationBaseModel.class);
                        stations.add(stationModel);
                    }
                }
                viewCallBack.onSuccess();
            }
            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp= getResponse(request.getInterfaceName(),respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Holds the last page returned by getStationList.
     */
    public StationObitmModel stationObitmModel;
    /**
     * 获取站点列表接口新
     * @param PAGENO
     * @param viewCallBack
     */
    public void getStationList(String AGCD,String KEY, int PAGENO,ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.getStationList");
        // KEY and AGCD are sent only when non-null and non-empty; PAGENO is always sent.
        if (!TextUtils.isEmpty(KEY)) {
            request.addProperty("KEY", KEY);
        }
        if (!TextUtils.isEmpty(AGCD)) {
            request.addProperty("AGCD", AGCD);
        }
        request.addProperty("PAGENO", PAGENO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Parses the data straight into the model; null or empty data gives null, which is
                // reported as "数据为空".
                stationObitmModel = JSONObject.parseObject(resp.getData(), StationObitmModel.class);
                if (stationObitmModel != null) {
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
     * Holds the organisation picker data from getOrganizations.
     */
    public HyDevicePickerDataModel hyDevicePickerData;
    /**
     * 获取流域省市区
     * @param viewCallBack
     */
    public void getOrganizations(ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.getOrganizations");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Checks for null before converting, so empty data ends in onFailure instead of
                // parsing a null object.
                hyDevicePickerData = getData == null ? null : JSONObject.parseObject(getData.toString(), HyDevicePickerDataModel.class);
                if (hyDevicePickerData != null) {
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
     * Holds the last page of images from getStImageList.
     */
    public StImageModel stImageModel;
    /**
     * 获取图片集相册
     * @param viewCallBack
     */
    public void getStImageList(String IID,String KEY,int PAGENO, ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.getStImageList");
        // IID is added unconditionally, while KEY is sent only when it is non-empty.
        request.addProperty("IID",IID);
        if(!TextUtils.isEmpty(KEY)){
            request.addProperty("KEY",KEY);
        }
        request.addProperty("PAGENO", PAGENO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                stImageModel = JSONObject.parseObject(resp.getData(), StImageModel.class);
                if (stImageModel != null) {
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
     * Collects the attachments returned by uploadFile and uploadFileVideoThumbnail; putEvent sends
     * their IDs.
     */
    public List<InspectionAttachmentModel> uploadedList;//上传成功后的附件
    /**
     * 上传图片保存
     * @param targetFile
     * @param viewCallBack
     */
    public void uploadFile(File targetFile,
                           final ViewCallBack viewCallBack) {
        // Checks that the file exists before any network request, so a missing file fails at once
        // with "该文件不存在".
        if (!targetFile.exists()) {
            viewCallBack.onFailure("该文件不存在");
        } else {
            ConnHy conn = new ConnHy();
            final YCRequest request = new YCRequest();
            request.setInterface("stationApi.uploadStImage");
            conn.addRequest(request);
            conn.startUpdateFileWithCallbacks(viewCallBack, targetFile, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                    // Takes the ST_IMAGE entry from the response. The attachment is recorded only
                    // if uploadedList has already been created, yet onSuccess is called in every
                    // case.
                    JSONObject attach = JSONObject.parseObject(resp.getData()).getJSONObject("ST_IMAGE");
                    if (attach != null) {
                        if (uploadedList != null) {
                            InspectionAttachmentModel model = JSON.parseObject(attach.toString(), InspectionAttachmentModel.class);
                            if (model != null) {
                                uploadedList.add(model);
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
    }

    /**
     * 上传视频缩略图
     * @param id
     * @param targetFile
     * @param viewCallBack
     */
    public void uploadFileVideoThumbnail(String id,File targetFile,
                           final ViewCallBack viewCallBack) {
        if (!targetFile.exists()) {
            viewCallBack.onFailure("该文件不存在");
        } else {
            ConnHy conn = new ConnHy();
            final YCRequest request = new YCRequest();
            request.setInterface("stationApi.uploadStImage");
            // Uses the same endpoint as uploadFile but adds ID and act="uvideo", which tell the
            // server that this upload is a thumbnail for an existing record.
            request.addProperty("ID",id);
            request.addProperty("act","uvideo");
            conn.addRequest(request);
            conn.startUpdateFileWithCallbacks(viewCallBack, targetFile, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                    // Handles the result the same way as uploadFile: the ST_IMAGE attachment goes
                    // into uploadedList only when the list exists.
                    JSONObject attach = JSONObject.parseObject(resp.getData()).getJSONObject("ST_IMAGE");
                    if (attach != null) {
                        if (uploadedList != null) {
                            InspectionAttachmentModel model = JSON.parseObject(attach.toString(), InspectionAttachmentModel.class);
                            if (model != null) {
                                uploadedList.add(model);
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
    }


    /**
     * 更新图集属性
     * @param IID
     * @param DESCRIPTION
     * @param viewCallBack
     */
    public void putEvent(String IID, String DESCRIPTION, final ViewCallBack viewCallBack) {
        // Creates the list so that the loop below works. With nothing uploaded, IDS is then sent
        // as an empty array.
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
        }
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.updateStImages");
        request.addProperty("IID", IID);
        request.addProperty("DESCRIPTION", DESCRIPTION);
        JSONArray atids = new JSONArray();
        // Collects the attachment IDs in upload order; for uploads returning IDs 7 and 9, IDS is
        // [7,9].
        for (int i = 0; i < uploadedList.size(); i++) {
            InspectionAttachmentModel element = uploadedList.get(i);
            atids.add(element.ID);
        }
        request.addProperty("IDS", atids);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Ignores the response data. uploadedList is not cleared here, so its IDs are sent
                // again on the next call unless the caller resets the list.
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
     * Reuses StImageModel to hold the document list returned by getStDocList.
     */
    public StImageModel stDocModel;
    /**
     * 资料综合列表
     * @param viewCallBack
     */
    public void getStDocList(String KEY,String IID,String SDKID,int PAGENO, ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.getStDocList");
        request.addProperty("IID",IID);
        if(!TextUtils.isEmpty(KEY)){
            request.addProperty("KEY",KEY);
        }
        // SDKID, like KEY, filters the list only when it is non-empty; IID and PAGENO are always
        // sent.
        if(!TextUtils.isEmpty(SDKID)){
            request.addProperty("SDKID",SDKID);
        }
        request.addProperty("PAGENO", PAGENO);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                stDocModel = JSONObject.parseObject(resp.getData(), StImageModel.class);
                if (stDocModel != null) {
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
     * Holds the document kinds used as search types.
     */
    public List<GroupTree> stDocKindList;
    /**
     * 获取检索类型
     * @param viewCallBack
     */
    public void getStDocKinds(ViewCallBack viewCallBack) {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("stationApi.getStDocKinds");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // Parses the data directly as a list of GroupTree; null data gives null and is
                // reported as "数据为空".
                stDocKindList = JSONObject.parseArray(resp.getData(), GroupTree.class);
                if (stDocKindList != null) {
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
}
