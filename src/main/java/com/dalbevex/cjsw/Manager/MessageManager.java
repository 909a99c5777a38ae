/*
 * Handles the logged-in user's system messages: listing, fetching one, deleting, and marking all
 * as read. Every operation sends one YCRequest on a new Conn and reports back through the caller's
 * ViewCallBack. getMessages stores its result in the static messageList, so every instance shares
 * it. requestOneMessage stores its result in the instance's messageModel. The delete and read
 * operations ignore the success payload and only signal completion.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.MessageModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.HashMap;
import java.util.List;

public class MessageManager extends BaseManager {
    /**
     * Static, so a list loaded through one instance can be read through any other until the next
     * successful getMessages.
     */
    static public List<MessageModel> messageList;
    /**
     * Holds the message from requestOneMessage; it is replaced by an empty model at the start of
     * requestOneMessage and deleteMessage.
     */
    public MessageModel messageModel;
    SimpleStorageUtil simpleStorageUtil = new SimpleStorageUtil();
    public MessageManager(){
        load();
    }

    public void load() {
    }

    public void save() {
    }

    /**
     * Returns immediately without calling either callback when there is no user model or its uid
     * is null, so the view gets no response in that case.
     */
    public void getMessages(ViewCallBack viewCallBack){
        if(HydrologyApplication.userModel == null){
            return;
        }
        Integer userid = HydrologyApplication.userModel.getUid();
        if(userid == null){
            return;
        }
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();

        request.setInterface("systemMsgApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        // The query is filtered by the current user's id, and its results are ordered by
        // "msgid_1".
        joCriterias.put("userid", userid);

        JSONArray joOrders = new JSONArray();
        joOrders.add("msgid_1");

        joConditions.put("criterias", joCriterias);
        joConditions.put("orders", joOrders);
        request.addProperty("conditions", joConditions);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallBack, new ModelCallback() {

            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(),respListOK);
                // onSuccess fires only when a response with non-null data is present; otherwise
                // the handler returns without calling either callback.
                if(response != null) {
                    if (response.getData() != null) {
                        messageList = JSONArray.parseArray(response.getData(), MessageModel.class);
                        viewCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("消息列表读取出错，请稍后再试");
            }
        });
    }

    /**
     * The msgid goes inside a "data" map property, unlike deleteOne, which sends msgid as a
     * top-level property.
     */
    public void requestOneMessage(Integer msgid,ViewCallBack viewCallback){
        // Reset before sending so that an earlier message does not remain visible while this one
        // loads.
        this.messageModel = new MessageModel();
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("systemMsgApi.fetch");
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgid", msgid);
        request.addProperty("data",map);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback(){
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                MessageModel messageModel1 = JSON.parseObject(resp.getData(),MessageModel.class);
                // When parsing yields null, the empty model set above is kept, and onSuccess is
                // still called, so the caller sees an empty message.
                if (messageModel1 != null) {
                    messageModel = messageModel1;
                }
                viewCallback.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Sends msgid wrapped in a "data" map to systemMsgApi.delete; on success the view is only told
     * that the call completed.
     */
    public void deleteMessage(Integer msgid,ViewCallBack viewCallback) {
        this.messageModel = new MessageModel();
        final Conn conn = new Conn();

        final YCRequest request = new YCRequest();
        request.setInterface("systemMsgApi.delete");
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgid", msgid);

        request.addProperty("data",map);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallback.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 单条删除
     */
    public void deleteOne(int msgid,ViewCallBack viewCallback) {
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("systemMsgApi.deleteOne");
        request.addProperty("msgid", msgid);
        conn.addRequest(request);

        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallback.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * Sends no properties at all; the request carries only the interface name.
     */
    public void deleteAll(ViewCallBack viewCallback) {
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("systemMsgApi.deleteAll");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallback.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }
    /**
     * Like deleteAll, it sends only the interface name, and success is reported without reading
     * the reply.
     */
    public void isReadAll(ViewCallBack viewCallback){
        final Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("systemMsgApi.isReadAll");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                viewCallback.onSuccess();
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }
}
