/*
 * Fetches and deletes cross-section results through three hydrometryXSService interfaces. Each
 * method builds a YCRequest, queues it on a new ConnHy and handles the reply in a ModelCallback.
 * getXsObrc unwraps the FORMDATA string of the reply into xsObrcModel, and getXsObrcDatas unwraps
 * the DATAS array into resultList. delXsObrcData only signals the outcome. Callers read the two
 * fields after onSuccess, and each new call overwrites them.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Hydrometry.XsObrcDataModel;
import com.dalbevex.cjsw.Model.Hydrometry.XsObrcModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Des：大断面相关业务接口类
 * <p>
 */

public class HydrometryXSServiceManager extends BaseManager {
  public XsObrcModel              xsObrcModel;//获取大断面所有信息
  public List<XsObrcDataModel>    resultList;//大断面断面数据

  /**获取大断面成果详情
   * @param MEANO
   * @param viewCallBack
   */
  public void getXsObrc (String MEANO,final ViewCallBack viewCallBack){
    // Sends MEANO and stores the detail in xsObrcModel.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryXSService.getXsObrc");
    request.addProperty("MEANO",MEANO);

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse response = getResponse(request.getInterfaceName(), respListOK);
        // The data carries the model as a JSON string under FORMDATA. For example,
        // {"FORMDATA":"{...}"} is parsed twice: first the outer object, then the inner string. A
        // missing FORMDATA gives null, which is reported as "数据为空".
        String formdata = JSONObject.parseObject(response.getData()).getString("FORMDATA");
        xsObrcModel = JSONObject.parseObject(formdata,XsObrcModel.class);
        if(xsObrcModel!= null){
          viewCallBack.onSuccess();
        }else{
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

  /**获取大断面成果断面数据
   * @param LSID
   * @param ORDER
   * @param viewCallBack
   */
  public void getXsObrcDatas (String LSID,int ORDER,final ViewCallBack viewCallBack){
    // Sends LSID and the ORDER value and stores the rows in resultList.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryXSService.getXsObrcDatas");
    request.addProperty("LSID",LSID);
    request.addProperty("ORDER",ORDER);

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse response = getResponse(request.getInterfaceName(), respListOK);
        String formdata = JSONObject.parseObject(response.getData()).getString("DATAS");
        resultList = new ArrayList<>();
        // resultList ends up as whatever parseArray returns: a list of the DATAS entries, or null
        // when DATAS is absent, which leads to the failure branch.
        resultList = JSONObject.parseArray(formdata,XsObrcDataModel.class);
        if(resultList!= null){
          viewCallBack.onSuccess();
        }else{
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

  /**删除大断面断面
   * @param ID 断面ID
   * @param viewCallBack
   */
  public void delXsObrcData (String ID,final ViewCallBack viewCallBack){
    // Deletes by the given ID and signals success without reading the response body.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryXSService.delXsObrcData");
    request.addProperty("ID",ID);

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
}
