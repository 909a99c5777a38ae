/*
 * Calls the training service for course hours, sign-in, sign records and managed trainings. Every
 * public method only builds a YCRequest and hands it to send. send runs the request, picks out the
 * answer by interface name and passes its data to an optional handler. The handler writes a public
 * field before onSuccess, so each field holds the last answer of its kind and should be read in
 * onSuccess. getSignByUser and getSignByTraining share signRecordList, so whichever answered last
 * wins.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSONArray;
import com.dalbevex.cjsw.Model.SignRecordModel;
import com.dalbevex.cjsw.Model.TrainListWithMModel;
import com.dalbevex.cjsw.Model.UserHourModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训服务：我的学时、签到记录、培训管理。
 * Each method sends one request through a new ConnHy; list answers are JSON arrays of rows,
 * parsed into the public fields before onSuccess.
 */
public class ApiTrainServiceManager extends BaseManager {

    /**
     * Sum of HOURS over userHourList.
     */
    public Integer totalHours;
    /**
     * Replaced by each getUserHourList answer. totalHours is recomputed from it in the same
     * handler, so the two agree after onSuccess.
     */
    public ArrayList<UserHourModel> userHourList;
    /**
     * Written by getSignByUser and getSignByTraining: the rows of the page asked for.
     */
    public ArrayList<SignRecordModel> signRecordList;
    /**
     * The last answer of getTrainListWithM. An absent answer gives an empty list, not null.
     */
    public ArrayList<TrainListWithMModel> trainListWithMList;

    /**
     * 我的学时: the courses of the user between two days (yyyy-MM-dd, both included).
     */
    public void getUserHourList(String loginName, String startTime, String endTime, final ViewCallBack viewCallBack) {
        final YCRequest request = new YCRequest();
        request.setInterface("trainService.getUserHourList");
        request.addProperty("loginName", loginName);
        request.addProperty("startTime", startTime);
        request.addProperty("endTime", endTime);
        send(request, viewCallBack, new ResponseHandler() {
            @Override
            public void handle(String data) {
                // Both fields are set inside the handler, which send runs before onSuccess.
                userHourList = parseList(data, UserHourModel.class);
                totalHours = sumHours(userHourList);
            }
        });
    }

    /**
     * Adds up the hours of the list; a row without hours counts 0.
     */
    public static int sumHours(List<UserHourModel> list) {
        int sum = 0;
        if (list != null) {
            for (UserHourModel element : list) {
                // A null row or a row with null HOURS is skipped, so hours 2, null and 3 sum to 5,
                // and a null list gives 0.
                if (element != null && element.getHOURS() != null) {
                    sum += element.getHOURS();
                }
            }
        }
        return sum;
    }

    /**
     * 签到: signs userLoginName in to the course tcid on behalf of priLoginName.
     */
    public void getTrainSign(String userLoginName, String priLoginName, Integer tcid, final ViewCallBack viewCallBack) {
        final YCRequest request = new YCRequest();
        request.setInterface("trainService.getTrainSign");
        request.addProperty("userLoginName", userLoginName);
        request.addProperty("priLoginName", priLoginName);
        request.addProperty("tcid", tcid);
        // There is no handler because a sign-in keeps no data; only success or failure reaches the
        // caller.
        send(request, viewCallBack, null);
    }

    /**
     * 我的签到记录, one page of pageSize rows (pageNumber starts at 1).
     */
    public void getSignByUser(String loginName, int pageNumber, int pageSize, final ViewCallBack viewCallBack) {
        final YCRequest request = new YCRequest();
        request.setInterface("trainService.getSignByUser");
        request.addProperty("loginName", loginName);
        request.addProperty("pageNumber", pageNumber);
        request.addProperty("pageSize", pageSize);
        // signRecordList holds only this page and replaces the previous one. A screen that shows
        // several pages has to append them itself.
        send(request, viewCallBack, new ResponseHandler() {
            @Override
            public void handle(String data) {
                signRecordList = parseList(data, SignRecordModel.class);
            }
        });
    }

    /**
     * 培训签到记录 of the training id, one page of pageSize rows (pageNumber starts at 1).
     */
    public void getSignByTraining(Integer id, int pageNumber, int pageSize, final ViewCallBack viewCallBack) {
        final YCRequest request = new YCRequest();
        request.setInterface("trainService.getSignByTraining");
        request.addProperty("id", id);
        request.addProperty("pageNumber", pageNumber);
        request.addProperty("pageSize", pageSize);
        send(request, viewCallBack, new ResponseHandler() {
            @Override
            public void handle(String data) {
                signRecordList = parseList(data, SignRecordModel.class);
            }
        });
    }

    /**
     * 培训管理: the trainings the user manages.
     */
    public void getTrainListWithM(String loginName, final ViewCallBack viewCallBack) {
        final YCRequest request = new YCRequest();
        request.setInterface("trainService.getTrainListWithM");
        request.addProperty("loginName", loginName);
        send(request, viewCallBack, new ResponseHandler() {
            @Override
            public void handle(String data) {
                trainListWithMList = parseList(data, TrainListWithMModel.class);
            }
        });
    }

    /**
     * Lets each method decide what to do with the answer's data. send calls it before onSuccess
     * and skips it when it is null.
     */
    private interface ResponseHandler {
        void handle(String data);
    }

    private void send(final YCRequest request, final ViewCallBack viewCallBack, final ResponseHandler handler) {
        ConnHy conn = new ConnHy();
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // An OK list without this interface's answer counts as a failure with the general
                // message, and onSuccess is not called.
                if (resp == null) {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
                    return;
                }
                if (handler != null) {
                    handler.handle(resp.getData());
                }
                viewCallBack.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                // The server's own message is passed on when an answer for this interface is
                // present.
                viewCallBack.onFailure(resp == null ? "数据请求失败，请稍后再试。" : resp.getMsg());
            }
        });
    }

    /**
     * A missing or empty answer gives an empty list, so the screens can always bind it.
     */
    private static <T> ArrayList<T> parseList(String data, Class<T> clazz) {
        ArrayList<T> result = new ArrayList<>();
        List<T> rows = JSONArray.parseArray(data, clazz);
        if (rows != null) {
            // Copying into a new ArrayList gives the public fields their declared ArrayList type,
            // whatever List the parser returns.
            result.addAll(rows);
        }
        return result;
    }
}
