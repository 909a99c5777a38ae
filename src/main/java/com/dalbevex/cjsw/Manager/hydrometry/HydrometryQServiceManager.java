/*
 * Wraps calls to named remote interfaces for flow measurement and dynamic-form data. Each method
 * builds a YCRequest with an interface name and properties, queues it on a new ConnHy, and starts
 * it with a ModelCallback. That callback finds its own response in the returned list with
 * getResponse, matched on the request's interface name. Some methods parse the response data with
 * fastjson into the public fields, which the caller reads once onSuccess fires. Every field
 * belongs to the manager instance, so a later call on the same instance overwrites what an earlier
 * call stored. In all methods, error responses pass their message to onFailure.
 */
package com.dalbevex.cjsw.Manager.hydrometry;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.flow.QobrcModel;
import com.dalbevex.cjsw.Model.flow.QobrcVtsModel;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Component;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.FormModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 *  水资源接口调用类
 * <p>
 */

public class HydrometryQServiceManager extends BaseManager {

  /**
   * Written only by getFormInfo, and only when a response matching the request's interface is
   * found.
   */
  public FormModel formModels;
  /**
   * Written by getQobrc on every successful response; a null here means the data did not parse
   * into a QobrcModel.
   */
  public QobrcModel qobrcModel;
  public QobrcVtsModel qobrcVtsModel;
  /**
   * Shared by dynaactionFormData and calcFlowData, so it holds the result of whichever of them
   * finished last.
   */
  public com.alibaba.fastjson.JSONObject jsonObject;
  public Component component;
  /**
   * Written only by dynaactionFormData with interfaceType 2; other calls leave the previous string
   * in place.
   */
  public String jsonString;

  /**
   * Sends every entry of paramMap to formBuildService.getFormInfo, so paramMap must not be null.
   * On success, the parsed form is left in formModels.
   */
  public void getFormInfo(HashMap<String,String> paramMap,ViewCallBack viewCallback) {
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("formBuildService.getFormInfo");


    for (String key : paramMap.keySet()) {
      request.addProperty(key, paramMap.get(key));
    }

    conn.addRequest(request);

    conn.startWithCallbacks(viewCallback, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        // A missing match (null) takes the failure branch with a fixed message instead of parsing.
        YCResponse response = getResponse(request.getInterfaceName(), respListOK);
        if (response != null) {
          // The model is parsed before onSuccess so the view can read formModels inside that
          // callback.
          formModels = JSONObject.parseObject(response.getData(), FormModel.class);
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
   * 动态表单获取页面数据接口和保存接口
   *
   * @param interfaceType   1.解析返回数据中的FORMDATA   2.保存原始返回数据
   * @param interfaceName   接口名字
   * @param mapParam        所需参数
   * @param viewCallBack
   */
  public void dynaactionFormData(final int interfaceType, String interfaceName, HashMap<String, String> mapParam, final ViewCallBack viewCallBack) {

    // The caller chooses the interface, and interfaceType selects how the reply is parsed. For any
    // value other than 1 or 2, handleResponse calls neither onSuccess nor onFailure.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface(interfaceName);
    // A null or empty mapParam sends the request with no properties.
    if (mapParam != null && mapParam.size() > 0) {
      for (String key : mapParam.keySet()) {
        request.addProperty(key, mapParam.get(key));
      }
    }
    conn.addRequest(request);

    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        if (interfaceType == 1) {
          YCResponse response = getResponse(request.getInterfaceName(), respListOK);
          // Type 1 unwraps a nested JSON string. For example, data {"FORMDATA":"{\"A\":1}"} gives
          // formdata "{\"A\":1}" and then jsonObject {A:1}. If FORMDATA is absent, getString
          // yields null, parseObject(null) yields null, and the "数据为空" failure is reported.
          String formdata = JSONObject.parseObject(response.getData()).getString("FORMDATA");
          jsonObject = com.alibaba.fastjson.JSONObject.parseObject(formdata);
          if (jsonObject != null) {
            viewCallBack.onSuccess();
          } else {
            viewCallBack.onFailure("数据为空");
          }
        } else if (interfaceType == 2) {
          YCResponse response = getResponse(request.getInterfaceName(), respListOK);
          // Type 2 keeps both the parsed object and the raw text in jsonString, and reports
          // success without a null check.
          jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.getData());
          jsonString=response.getData();
          viewCallBack.onSuccess();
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
   * 获取流量结果
   *
   * @param STCD
   * @param MEANO
   * @param viewCallBack
   */
  public void getQobrc(String STCD, String MEANO, final ViewCallBack viewCallBack) {
    // Sends STCD and MEANO and parses the reply data into qobrcModel. Data that parses to null is
    // reported as "数据为空".
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.getQobrc");
    request.addProperty("STCD", STCD);
    request.addProperty("MEANO", MEANO);

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
        qobrcModel = JSONObject.parseObject(resp.getData(), QobrcModel.class);

        if (qobrcModel != null) {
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
   * 新增流量计算测次
   *
   * @param viewCallBack
   */
  public void addSurface(String MEANO, final ViewCallBack viewCallBack) {
    // Only signals completion: the response body is not read or stored.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.addSurface");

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
   * 流量测次方案和流量形态获取
   *
   * @param viewCallBack
   */
  public void getQobrcInfo(String MEANO, final ViewCallBack viewCallBack) {

    // Success is signalled without reading the response, so no scheme or flow-pattern data is
    // stored on this manager.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.getQobrcInfo");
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
   * 更新测次和流量形态
   *
   * @param STCD
   * @param MEANO
   */
  public void putQobrcInfo(String STCD, String MEANO, final ViewCallBack viewCallBack) {
    // Sends STCD and MEANO and signals success without reading the response body.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.putQobrcInfo");

    request.addProperty("STCD", STCD);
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
   * 水深及流速数据获取
   */
  public void getQobrcVts(String DATAID,Integer ORDER,Integer pageNumber, final ViewCallBack viewCallBack) {
    // Sends the data id, the ORDER value and the page number, and parses the reply into
    // qobrcVtsModel. Each page request replaces the previously stored model.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.getQobrcVts");
    request.addProperty("DATAID", DATAID);
    request.addProperty("ORDER", ORDER);
    request.addProperty("pageNumber",pageNumber);

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
        qobrcVtsModel = JSONObject.parseObject(resp.getData(),QobrcVtsModel.class);

        if(qobrcVtsModel!= null){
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

  /**
   * 流量形态计算
   * @param ID
   * @param DCID
   * @param viewCallBack
   */
  public void editVtDots(String ID,String DCID, final ViewCallBack viewCallBack) {
    // Sends ID and DCID and signals success without reading the response body.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.editVtDots");
    request.addProperty("ID", ID);
    request.addProperty("DCID", DCID);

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
   * 流量形态删除
   * @param ID
   * @param viewCallBack
   */
  public void removeVt(String ID, final ViewCallBack viewCallBack) {
    // Sends only the ID, and success carries no data back.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.removeVt");
    request.addProperty("ID", ID);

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
   * 流量数据计算
   */
  public void calcFlowData(String interfaceName ,HashMap<String, String> mapParam,final ViewCallBack viewCallBack) {
    // Works like dynaactionFormData type 2 but without keeping the raw string. Here a reply that
    // parses to null is reported as "数据为空" rather than as success.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface(interfaceName);
    if (mapParam != null && mapParam.size() > 0) {
      for (String key : mapParam.keySet()) {
        request.addProperty(key, mapParam.get(key));
      }
    }

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse response = getResponse(request.getInterfaceName(), respListOK);
        jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.getData());

        if(jsonObject!= null){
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

  /**
   * 流量形态获取
   * @param ID
   * @param viewCallBack
   */
  public void getQobrcVt(String ID, final ViewCallBack viewCallBack) {
    // Only signals success: the response data is not kept, so callers get nothing from this
    // manager beyond the callback.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.getQobrcVt");
    request.addProperty("ID", ID);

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
   * 点流量编辑获取
   * @param STCD 基本站id
   * @param ID 序列id
   * @param viewCallBack
   */
  public void getQobrcDot(String STCD, String ID, final ViewCallBack viewCallBack) {
    // Sends STCD and ID and signals success without storing the response.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.getQobrcDot");
    request.addProperty("STCD", STCD);
    request.addProperty("ID", ID);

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
   * 点流量保存
   *
   * @param viewCallBack
   */
  public void putQobrcDot(HashMap<String, String> mapParam, final ViewCallBack viewCallBack) {
    // A null or empty mapParam sends the request with no properties.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.putQobrcDot");

    if (mapParam != null && mapParam.size() > 0) {
      for (String key : mapParam.keySet()) {
        request.addProperty(key, mapParam.get(key));
      }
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
   * 删除流量计算测次
   *
   * @param viewCallBack
   */
  public void delSurface(String DATAID, String NT, final ViewCallBack viewCallBack) {
    // Sends DATAID and NT and signals success without reading the response.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.delSurface");

    request.addProperty("DATAID", DATAID);//最外层id
    request.addProperty("NT", NT);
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
   * 保存表格编辑后的测次数据
   *
   * @param viewCallBack
   */
  public void putQobrcVts(HashMap<String, String> paramMap, final ViewCallBack viewCallBack) {
    // Iterates paramMap directly, so it must not be null.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("hydrometryQService.putQobrcVts");
    for (String key : paramMap.keySet()) {
      request.addProperty(key, paramMap.get(key));
    }

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse response = getResponse(request.getInterfaceName(), respListOK);
        // Copies each top-level key of the reply into the application-wide
        // HydrologyApplication.dynaactionFormMap, overwriting existing entries with the same key.
        // For example, {"X":"1","Y":{"a":2}} stores X as "1" and Y as the JSON text {"a":2}.
        com.alibaba.fastjson.JSONObject getData = com.alibaba.fastjson.JSONObject.parseObject(response.getData());
        if (getData != null) {
          Set<String> keys = getData.keySet();
          for (String key : keys) {
            HydrologyApplication.dynaactionFormMap.put(key, getData.getString(key));
          }
        }
        // onSuccess fires even when the data is null and nothing was copied.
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
   * 通过二维码UUID获取表单数据
   *
   * @param qruuid
   */
  public void getCodeFormData(String qruuid, final ViewCallBack viewCallBack) {
    // Sends the scanned code's UUID as QRUUID and maps the reply data onto component.
    ConnHy conn = new ConnHy();
    final YCRequest request = new YCRequest();
    request.setInterface("qrcodeService.getCodeFormData");
    request.addProperty("QRUUID", qruuid);

    conn.addRequest(request);
    conn.startWithCallbacks(viewCallBack, new ModelCallback() {
      @Override
      public void handleResponse(List<YCResponse> respListOK) {
        YCResponse response = getResponse(request.getInterfaceName(), respListOK);
        if (response != null) {
          com.alibaba.fastjson.JSONObject getData = com.alibaba.fastjson.JSONObject.parseObject(response.getData());
          if (getData != null) {
            // The parsed object is written back to JSON text and read again as a Component.
            component = com.alibaba.fastjson.JSONObject.parseObject(getData.toString(), Component.class);
          }
        }
        // onSuccess fires even when no response matched or the data was null. In that case
        // component keeps whatever an earlier call left there.
        viewCallBack.onSuccess();
      }

      @Override
      public void handleErrorResponse(List<YCResponse> respListError) {
        YCResponse resp = getResponse(request.getInterfaceName(), respListError);
        // When no error response matches this interface, neither callback is called.
        if (resp != null) {
          viewCallBack.onFailure(resp.getMsg());
        }
      }
    });
  }

}
