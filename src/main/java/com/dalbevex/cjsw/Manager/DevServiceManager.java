/*
 * Wraps calls to a device-management backend. Each public method names one service interface on a
 * new YCRequest, attaches its properties, sends it through a new ConnHy, and reports the result to
 * the caller's ViewCallBack. Query methods parse the response data with fastjson into a typed
 * model and store it in a public field before calling onSuccess, so callers read that field from
 * their success handler. Command methods only signal success. Several fields are written by more
 * than one method, so the last successful response among them decides the value. Every error path
 * forwards the message of the matching error response to onFailure and leaves the stored fields
 * unchanged.
 */
package com.dalbevex.cjsw.Manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Equipment.BorrowItemModel;
import com.dalbevex.cjsw.Model.Equipment.DeviceInoutModel;
import com.dalbevex.cjsw.Model.Equipment.EquipUpfile;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.Equipment.HomeMyStartModel;
import com.dalbevex.cjsw.Model.Equipment.HomeReportModel;
import com.dalbevex.cjsw.Model.Equipment.HyDeviceBaseModel;
import com.dalbevex.cjsw.Model.Equipment.HyDeviceCountModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.Model.Equipment.ManagerModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the newest parsed result of each query in public fields instead of passing it through the
 * callback. A field written by two methods therefore holds the payload of whichever of those calls
 * succeeded last.
 */
public class DevServiceManager extends BaseManager {

    /**
     * Written by getMyStartLight, getMyStart and putClick. Each one replaces the previous value
     * with its own response body, so this field holds whichever of the three replies was handled
     * most recently.
     */
    public HomeMyStartModel homeMyStartModel;

    public HomeMyStartModel homeMyCheckModel;

    /**
     * Sends a request with no properties and stores the whole response body in homeReportModel. A
     * successful transport whose body binds to null is reported as a failure with the fixed
     * empty-data message.
     */
    public void getHomeReport(final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        // The interface name does two jobs. It selects the backend operation, and the handlers
        // below pass it to getResponse to pick this call's entry out of the response list.
        request.setInterface("devService.getHomeReport");
        conn.addRequest(request);
        // The ViewCallBack is handed to the connection and also captured by the ModelCallback. The
        // ModelCallback decides between onSuccess and onFailure once it has inspected the parsed
        // data.
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // getResponse receives the interface name and the success list. The data of the
                // entry it returns is parsed, so the name must match the one set on the request.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The data string is first parsed into a generic JSONObject. The next line
                // serializes it back to text and binds that text to the model class.
                JSONObject getData = JSONObject.parseObject(resp.getData());
                homeReportModel = JSONObject.parseObject(getData.toString(), HomeReportModel.class);
                // onSuccess is called only after the field is assigned, so a caller may read
                // homeReportModel inside onSuccess. A null model takes the failure branch.
                if (homeReportModel != null) {
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据为空");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                // The error branch looks up the entry by the same interface name and passes its
                // message through unchanged. No field is modified here.
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Set only by getHomeReport. Its value stays from the last successful call until the next one
     * succeeds.
     */
    public HomeReportModel homeReportModel;

    public HomeMyStartModel homeMyTodoModel;

    /**
     * Same flow as getHomeReport, with no properties. The reply is bound to HomeMyStartModel and
     * stored in homeMyTodoModel.
     */
    public void getMyTodoLight(final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("todoService.getMyTodoLight");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // The whole body is bound here with no nested key, unlike getDevInfo and devInOut,
                // which read the "ITEM" object.
                homeMyTodoModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyTodoModel != null) {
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
     * Requests the light start summary. The reply goes into homeMyStartModel, the same field that
     * getMyStart and putClick fill.
     */
    public void getMyStartLight(final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("todoService.getMyStartLight");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // This assignment replaces whatever getMyStart or putClick stored earlier.
                homeMyStartModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyStartModel != null) {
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
     * Requests the light check summary. The reply goes into homeMyCheckModel, the same field
     * getMyCheck writes.
     */
    public void getMyCheckLight(final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.getMyCheckLight");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // A later getMyCheck reply replaces this value, and the reverse is also true.
                homeMyCheckModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyCheckModel != null) {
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

    public void getMyTodo(int pagenumber, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("todoService.getMyTodo");
        request.addProperty("PAGENO", pagenumber);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Overwrites homeMyTodoModel with this page alone. Earlier pages are not merged
                // here, so any accumulation across pages has to happen in the caller.
                homeMyTodoModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyTodoModel != null) {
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
     * Paged start query that shares homeMyStartModel with getMyStartLight and putClick.
     */
    public void getMyStart(int pagenumber, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("todoService.getMyStart");
        // Same upper-case page key as getMyTodo.
        request.addProperty("PAGENO", pagenumber);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Each page replaces the previous content of homeMyStartModel.
                homeMyStartModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyStartModel != null) {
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
     * Sends a single "ID" property. The reply is stored in homeMyStartModel, so after this call
     * succeeds that field holds the putClick reply and not the last list page.
     */
    public void putClick(String ID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("todoService.putClick");
        // The ID string is added as given, with no emptiness check, unlike skey and code in
        // getDevInfo.
        request.addProperty("ID", ID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Bound to HomeMyStartModel like the start list responses, which is why this write
                // can replace their data.
                homeMyStartModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyStartModel != null) {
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
     * Full check query. Unlike getMyTodo and getMyStart, it takes no page number and sends no
     * properties.
     */
    public void getMyCheck(final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.getMyCheck");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Shares homeMyCheckModel with getMyCheckLight, and the most recent successful
                // reply wins.
                homeMyCheckModel = JSONObject.parseObject(getData.toString(), HomeMyStartModel.class);
                if (homeMyCheckModel != null) {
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
     * Written by getDevInfo from the nested "ITEM" object and by getDeviceByGrade from the whole
     * response body. Callers must therefore expect the model to be bound from either shape.
     */
    public EquipmentItemModel equipmentItemModel;

    /**
     * Looks up one device by skey, code or both, together with uid.
     */
    public void getDevInfo(String skey, String code, Integer uid, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.getDevInfo");
        // TextUtils.isEmpty is true for null and for a zero-length string, so either input leaves
        // the skey key out of the request entirely. For example, skey "" with code "A1" sends only
        // code and uid.
        if (!TextUtils.isEmpty(skey)) {
            request.addProperty("skey", skey);
        }
        if (!TextUtils.isEmpty(code)) {
            request.addProperty("code", code);
        }
        // uid is always added, even when it is null, unlike the two string keys above.
        request.addProperty("uid", uid);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // The model is built only from the nested "ITEM" object. A response without that
                // object is reported as a failure.
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                JSONObject js = getData.getJSONObject("ITEM");
                if (js != null) {
                    equipmentItemModel = JSONObject.parseObject(js.toString(), EquipmentItemModel.class);
                    // A non-null "ITEM" object can still bind to null, so both checks lead to the
                    // same failure message.
                    if (equipmentItemModel != null) {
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

    public BorrowItemModel borrowItemModel;

    /**
     * Fills borrowItemModel from the "ITEM" object of the response. getDeviceInoutData writes the
     * same field from the whole response body instead. A response without "ITEM" is reported
     * through onFailure.
     */
    public void devInOut(Integer DIID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.devInOut");
        // The DIID is sent as given. The response model is read from its "ITEM" object as the
        // existing javadoc states.
        request.addProperty("DIID", DIID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Missing or non-object "ITEM" yields null from getJSONObject, which takes the
                // failure branch below.
                JSONObject js = getData.getJSONObject("ITEM");
                if (js != null) {
                    borrowItemModel = JSONObject.parseObject(js.toString(), BorrowItemModel.class);
                    if (borrowItemModel != null) {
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
     * Set only by borrowDev from the "DIID" key of its reply. fastjson's getInteger returns null
     * when the key is absent, and borrowDev still reports success in that case, so a caller
     * reading this field may see null.
     */
    public Integer DIID;

    /**
     * Submits a borrow form whose fields come entirely from the caller's map. The method adds no
     * fields of its own.
     */
    public void borrowDev(Map<String, Object> map, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.borrowDev");
        // Every entry becomes a request property under its own key, in the map's iteration order.
        // Null values are passed through as they are.
        for (String key : map.keySet()) {
            Object value = map.get(key);
            request.addProperty(key, value);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Only a null body counts as failure here. A body without "DIID" still reaches
                // onSuccess.
                if (getData != null) {
                    // Overwrites the DIID field on every successful borrow, so the value reflects
                    // the latest borrow only.
                    DIID = getData.getInteger("DIID");
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("借用失败");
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
     * Sends every map entry as a property, the same way borrowDev does, and stores nothing from
     * the reply.
     */
    public void devOut(Map<String, Object> map, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.devOut");
        for (String key : map.keySet()) {
            Object value = map.get(key);
            request.addProperty(key, value);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The parsed result is not kept, and success is reported whatever the body holds.
                JSONObject.parseObject(resp.getData());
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
     * Same shape as devOut against the devIn interface. The map supplies all properties and no
     * field is written.
     */
    public void devIn(Map<String, Object> map, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.devIn");
        for (String key : map.keySet()) {
            Object value = map.get(key);
            request.addProperty(key, value);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // As in devOut, the parse result is discarded before onSuccess.
                JSONObject.parseObject(resp.getData());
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
     * Sends only the DIID. The success handler does not look at the response list at all.
     */
    public void backlBorrow(Integer DIID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.backlBorrow");
        request.addProperty("DIID", DIID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Any reply routed to the success list counts as done, whatever data it carries.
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
     * Same shape as backlBorrow against the cancelBorrow interface.
     */
    public void cancelBorrow(Integer DIID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("devService.cancelBorrow");
        request.addProperty("DIID", DIID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Success depends only on which list the connection delivers, not on the reply
                // content.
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
     * Set only by getHyDevicePickerDatas. It becomes null when that call's body parses to null.
     */
    public HyDevicePickerDataModel hyDevicePickerData;

    /**
     * Fetches the picker data with no request properties.
     */
    public void getHyDevicePickerDatas(final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDeviceService.getHyDevicePickerDatas");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // A null parsed body is mapped straight to a null model instead of being
                // serialized. The null check below then reports the fixed empty-data failure.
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
     * Set only by getHyDeviceCount and replaced by each page it loads.
     */
    public HyDeviceCountModel hyDeviceCount;

    /**
     * Sends agcd, kind_id and pageno together on every call.
     */
    public void getHyDeviceCount(String agcd, String kind_id, int pageno, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryDeviceService.getHyDeviceCount");
        // All three properties are added unconditionally, so null strings are passed on rather
        // than dropped as in getDevInfo.
        request.addProperty("agcd", agcd);
        request.addProperty("kind_id", kind_id);
        request.addProperty("pageno", pageno);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                hyDeviceCount = JSONObject.parseObject(getData.toString(), HyDeviceCountModel.class);
                if (hyDeviceCount != null) {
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
     * Filled by getHyDeviceListByStatus whichever of its three interfaces was chosen, so the same
     * model type holds status, check and in-out lists.
     */
    public HyDeviceBaseModel hyDeviceBaseModel;

    /**
     * formType picks the backend list. "status" selects ListByStatus, "check" selects ListByCheck
     * and "input" selects ListByInout. For example, formType "check" with pageNumber 2 calls
     * getHyDeviceListByCheck with pageno 2 plus the map's filters.
     */
    public void getHyDeviceListByStatus(HashMap<String, Object> map, int pageNumber, String formType, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        if ("status".equals(formType)) {
            request.setInterface("hydrometryDeviceService.getHyDeviceListByStatus");
        } else if ("check".equals(formType)) {
            request.setInterface("hydrometryDeviceService.getHyDeviceListByCheck");
        } else if ("input".equals(formType)) {
            request.setInterface("hydrometryDeviceService.getHyDeviceListByInout");
        }
        // Each filter entry from the map becomes a property under its own key.
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object value = map.get(key);
            request.addProperty(key, value);
        }
        // pageno is added after the map entries, as a separate property built from the pageNumber
        // argument.
        request.addProperty("pageno", pageNumber);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                hyDeviceBaseModel = JSONObject.parseObject(getData.toString(), HyDeviceBaseModel.class);
                if (hyDeviceBaseModel != null) {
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
     * Sends the same text under one of two keys chosen by type.
     */
    public void getDeviceByGrade(String QUERY, int type, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.getDeviceByGrade");
        // type 1 sends the text as "QUERY". Any other value, such as 0 or 2, sends it as "CODE".
        if (type == 1) {
            request.addProperty("QUERY", QUERY);
        } else {
            request.addProperty("CODE", QUERY);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Binds the whole body into equipmentItemModel and overwrites any model getDevInfo
                // stored from its "ITEM" object.
                equipmentItemModel = JSONObject.parseObject(getData.toString(), EquipmentItemModel.class);
                if (equipmentItemModel != null) {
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
     * Set only by getDevManagerByAgcd. An empty list is stored as it is even though that call
     * reports failure.
     */
    public List<ManagerModel> managerModels;

    /**
     * Loads the managers for one AGCD value, and the reply is expected to be a JSON array.
     */
    public void getDevManagerByAgcd(String AGCD, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.getDevManagerByAgcd");
        request.addProperty("AGCD", AGCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // parseArray binds the data directly as a list, with no intermediate JSONObject
                // step as in the object queries.
                managerModels = JSONObject.parseArray(resp.getData(), ManagerModel.class);
                // An empty array counts as failure, so onSuccess guarantees at least one
                // ManagerModel in managerModels.
                if (managerModels != null && managerModels.size() > 0) {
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
     * Sends the manager id, the list of ids under "DAIDS" and the per-item maps under "DATAS" in
     * one request.
     */
    public void addDeviceInout(String MANAGER_ID, ArrayList<Integer> DAIDS, List<Map<String, String>> daidFileList, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.addDeviceInout");
        request.addProperty("MANAGER_ID", MANAGER_ID);
        // The lists are added as whole property values. How they are serialized is left to
        // YCRequest.
        request.addProperty("DAIDS", DAIDS);
        request.addProperty("DATAS", daidFileList);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // Success is signalled without inspecting the reply, and no field changes.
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
     * Updates one record's status by sending exactly DIID and FORM_STATUS.
     */
    public void updateDeviceInout(int DIID, int FORM_STATUS, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.updateDeviceInout");
        request.addProperty("DIID", DIID);
        request.addProperty("FORM_STATUS", FORM_STATUS);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                // As with the other command calls, no response data is read on success.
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
     * Overload for the same interface that sends whatever keys the caller supplies instead of the
     * fixed pair.
     */
    public void updateDeviceInout(HashMap<String, Object> params, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.updateDeviceInout");
        // Every key in params is copied in turn. An empty map sends the request with no
        // properties.
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            request.addProperty(key, params.get(key));
        }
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
     * Set only by getDeviceInout and replaced by each page it fetches.
     */
    public DeviceInoutModel deviceInoutModel;

    /**
     * Lists in-out records of one TYPE, one page at a time.
     */
    public void getDeviceInout(int TYPE, int pageNumber, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.getDeviceInout");
        request.addProperty("TYPE", TYPE);
        // This interface uses the key "pageNumber", which differs from the "pageno" and "PAGENO"
        // keys of the other paged calls.
        request.addProperty("pageNumber", pageNumber);
        // The page size is fixed at 20 here, and callers cannot change it.
        request.addProperty("pageSize", 20);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // The whole body, including any paging data the server returns, is bound to
                // DeviceInoutModel.
                deviceInoutModel = JSONObject.parseObject(getData.toString(), DeviceInoutModel.class);
                if (deviceInoutModel != null) {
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
     * Loads the detail of one in-out record by DIID and stores it in borrowItemModel.
     */
    public void getDeviceInoutData(int DIID, final ViewCallBack viewCallBack) {
        final ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("deviceInoutService.getDeviceInoutData");
        request.addProperty("DIID", DIID);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Writing borrowItemModel here replaces any model devInOut left in the same field.
                borrowItemModel = JSONObject.parseObject(getData.toString(), BorrowItemModel.class);
                if (borrowItemModel != null) {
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
     * Set only by putImageOrVideo, and only when the reply contains an "upfile" object.
     */
    public EquipUpfile equipUpfile;

    /**
     * Uploads one file through the file variant of the connection start, with no extra request
     * properties.
     */
    public void putImageOrVideo(File targetFile, final ViewCallBack viewCallBack) {
        // A missing file is reported at once through onFailure, and no request is built or sent.
        if (!targetFile.exists()) {
            viewCallBack.onFailure("该文件不存在");
        } else {
            final ConnHy conn = new ConnHy();
            final YCRequest request = new YCRequest();
            request.setInterface("sysService.putImageOrVideo");
            conn.addRequest(request);
            // startUpdateFileWithCallbacks carries the file alongside the request, while the
            // callbacks behave like the other calls.
            conn.startUpdateFileWithCallbacks(viewCallBack, targetFile, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                    JSONObject getData = JSONObject.parseObject(resp.getData());
                    // Both the body and its "upfile" object are checked before binding. If either
                    // is missing, equipUpfile keeps its value from an earlier upload.
                    if(getData!=null){
                        JSONObject upfile = getData.getJSONObject("upfile");
                        if(upfile!=null){
                            equipUpfile = JSON.parseObject(upfile.toString(),EquipUpfile.class);
                        }
                    }
                    // onSuccess runs even when no upfile was found, so a caller cannot tell from
                    // the callback alone whether equipUpfile was refreshed by this upload.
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
     * Uploads a device picture file with the username and code as properties. It checks the file
     * the same way putImageOrVideo does.
     */
    public void uploadFile(File targetFile, String username, String code, final ViewCallBack viewCallBack) {
        if (!targetFile.exists()) {
            viewCallBack.onFailure("该文件不存在");
        } else {
            final ConnHy conn = new ConnHy();
            final YCRequest request = new YCRequest();
            request.setInterface("devService.uploadDevicePic");
            // Both properties are added unconditionally, including null values.
            request.addProperty("username", username);
            request.addProperty("code", code);
            conn.addRequest(request);
            conn.startUpdateFileWithCallbacks(viewCallBack, targetFile, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    // Success is reported without reading the reply, so nothing from this upload
                    // is stored on the manager.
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
}
