/*
 * Keeps benchmark survey records in a local xUtils SQLite database and calls the remote
 * "hydrometryBMService" interfaces, handing results back through public fields. Each network
 * method builds a YCRequest, sends it with ConnHy, and in the response handler writes the parsed
 * result into bmobrcModel, stDtmModelList, bmDeviceList, STCD or STNM before calling
 * viewCallBack.onSuccess. Callers should therefore read those fields only after the success
 * callback has fired. The local save and delete methods build a fresh DBBenchmark that copies the
 * key fields and stores the BmobrcModel as a JSON string.
 */
package com.dalbevex.cjsw.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Model.Benchmark.BmDeviceModel;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.Model.Benchmark.StDtmModel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.connection.ConnHy;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class BenchmarkManger extends BaseManager {

    Context context;
    /**
     * Opened once in the constructor and shared by every local save, query and delete in this
     * manager.
     */
    DbUtils db;
    /**
     * Filled only by getBmobrcData's success handler; it stays null until the first successful
     * fetch and is overwritten on each later one.
     */
    public BmobrcModel bmobrcModel;
    /**
     * Filled by getStDtmByStcdAndBmDevice; a call whose device response is absent leaves the
     * previous list in place.
     */
    public List<BmDeviceModel> bmDeviceList;
    public List<StDtmModel> stDtmModelList;

    //站码与站名的查询结果，存放到这里
    public String STCD;
    public String STNM;

    public BenchmarkManger(Context context) {
        this.context = context;
        db = DbUtils.create(context);
        // Lets xUtils wrap its database writes in transactions.
        db.configAllowTransaction(true);
    }

    /**
     * Any database exception is printed and swallowed, so the caller gets no sign that the write
     * failed.
     */
    public void saveOrUpdate(DBBenchmark dbBenchmark) {
        try {
            db.saveOrUpdate(dbBenchmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows come back sorted by the MEANO column; if the query throws, an empty list is returned
     * instead.
     */
    public List<DBBenchmark> getDBBenchmarkList() {
        List<DBBenchmark> DBBenchmarkList = null;
        try {
            DBBenchmarkList = db.findAll(Selector.from(DBBenchmark.class).orderBy("MEANO"));
        } catch (Exception e) {
            e.printStackTrace();
            DBBenchmarkList = new ArrayList<DBBenchmark>();
        }
        return DBBenchmarkList;
    }

    /**
     * Like saveOrUpdate, a failed delete is only printed and not reported to the caller.
     */
    public void delete(DBBenchmark dbBenchmark) {
        try {
            db.delete(dbBenchmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存到本地数据库
     */
    public void saveLocal(DBBenchmark mBenchmark)
    {
        // Only STCD, OBTM and MEANO are copied; the whole BmobrcModel is stored as JSON in
        // DATASTR, and OBITMNM is always set to the same fixed label.
        DBBenchmark dbBenchmark = new DBBenchmark();
        dbBenchmark.setSTCD(mBenchmark.getSTCD());
        dbBenchmark.setOBTM(mBenchmark.getOBTM());
        dbBenchmark.setMEANO(mBenchmark.getMEANO());
        dbBenchmark.setDATASTR(JSONObject.toJSONString(mBenchmark.getBmobrcModel()));//bmobrcModel对象转json字符串存储
        dbBenchmark.setOBITMNM("水准点测验");
        saveOrUpdate(dbBenchmark);
    }

    /**
     * 删除数据库内容
     */
    public void deleteLocal(DBBenchmark mBenchmark)
    {
        // Builds exactly the same copy as saveLocal, so the entity passed to delete carries the
        // same key fields as the row that was saved.
        DBBenchmark dbBenchmark = new DBBenchmark();
        dbBenchmark.setSTCD(mBenchmark.getSTCD());
        dbBenchmark.setOBTM(mBenchmark.getOBTM());
        dbBenchmark.setMEANO(mBenchmark.getMEANO());
        dbBenchmark.setDATASTR(JSONObject.toJSONString(mBenchmark.getBmobrcModel()));//bmobrcModel对象转json字符串存储
        dbBenchmark.setOBITMNM("水准点测验");
        delete(dbBenchmark);
    }

    /**
     * 上传水准点测验数据
     */
    public void putBmobrcData(String STCD,BmobrcModel BMOBRC,final ViewCallBack viewCallBack)
    {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryBMService.putBmobrcData");
        request.addProperty("STCD",STCD);
        request.addProperty("BMOBRC",BMOBRC);
        // BMOBRC.INFO must be non-null here; a null or empty MEANO is left out of the request
        // entirely rather than sent blank.
        String meano = BMOBRC.INFO.MEANO;
        if (!TextUtils.isEmpty(meano))
        {
            request.addProperty("MEANO",meano);
        }
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // The response body is ignored; success here only means the call returned without
                // error.
                viewCallBack.onSuccess();


            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

                // Finds the error response for this interface by matching its name in the returned
                // list.
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                viewCallBack.onFailure(resp.getMsg());
            }


        });
    }

    /**
     * 根据测次编号和站码获取水准点测验数据
     */
    public void getBmobrcData(String meano,String STCD,final ViewCallBack viewCallBack)
    {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryBMService.getBmobrcData");
        request.addProperty("MEANO",meano);
        request.addProperty("STCD",STCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The response data is parsed as a JSON object, and only its "BMOBRC" member is
                // used.
                JSONObject BMOBRCJsonObject = JSONObject.parseObject(resp.getData());
                JSONObject BMOBRC = BMOBRCJsonObject.getJSONObject("BMOBRC");
                // A missing "BMOBRC" member and a model that parses to null both end in the same
                // fixed failure message.
                if (BMOBRC != null)
                {
                    // The field is assigned before it is checked, so a later failure can still
                    // replace an older model with null.
                    bmobrcModel = JSON.parseObject(BMOBRC.toString(),BmobrcModel.class);
                    if (bmobrcModel != null)
                    {
                        viewCallBack.onSuccess();
                    }else {
                        viewCallBack.onFailure("获取失败");
                    }
                }else {
                    viewCallBack.onFailure("获取失败");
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
     * 根据站码获取基面数据和水准点设备列表
     */
    public void getStDtmByStcdAndBmDevice(String STCD,final ViewCallBack viewCallBack)
    {
        ConnHy conn = new ConnHy();
        // Both requests are queued on one connection and share a single pair of callbacks.
        final YCRequest request1 = new YCRequest();
        request1.setInterface("hydrometryBMService.getStDtmByStcd");
        request1.addProperty("STCD",STCD);
        conn.addRequest(request1);

        final YCRequest request2 = new YCRequest();
        request2.setInterface("hydrometryBMService.getBmDevice");
        request2.addProperty("STCD",STCD);
        conn.addRequest(request2);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                // Each response is found by its interface name; a missing one skips its field, yet
                // onSuccess is still called below.
                YCResponse resp1 = getResponse(request1.getInterfaceName(),respListOK);
                if (resp1 != null)
                {
                    stDtmModelList = JSONObject.parseArray(resp1.getData(), StDtmModel.class);
                }

                YCResponse resp2 = getResponse(request2.getInterfaceName(),respListOK);
                if (resp2 != null)
                {
                    bmDeviceList = JSONObject.parseArray(resp2.getData(), BmDeviceModel.class);
                }

                viewCallBack.onSuccess();

            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {

                // Only the first request's error is reported; if that request has no error entry,
                // viewCallBack receives no call at all.
                YCResponse resp = getResponse(request1.getInterfaceName(), respListError);
                if (resp != null)
                {
                    viewCallBack.onFailure(resp.getMsg());
                }

            }
        });

    }


    /**
     * 根据站名获取站码
     */
    public void getStcdByStnm(String STNM,final ViewCallBack viewCallBack)
    {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryBMService.getStcdByStnm");
        request.addProperty("STNM",STNM);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                // The station code is read from the "STCD" key of the data object; fastjson's
                // getString yields null if that key is absent.
                JSONObject getData = JSONObject.parseObject(resp.getData());
                STCD = getData.getString("STCD");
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
     * 根据站码获取站名
     */
    public void getStnmByStcd(String STCD,final ViewCallBack viewCallBack)
    {
        ConnHy conn = new ConnHy();
        final YCRequest request = new YCRequest();
        request.setInterface("hydrometryBMService.getStnmByStcd");
        request.addProperty("STCD",STCD);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {

                YCResponse resp = getResponse(request.getInterfaceName(), respListOK);
                JSONObject getData = JSONObject.parseObject(resp.getData());
                // Mirrors getStcdByStnm, filling STNM from the "STNM" key of the data object.
                STNM = getData.getString("STNM");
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
