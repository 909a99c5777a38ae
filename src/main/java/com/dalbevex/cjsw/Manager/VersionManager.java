/*
 * Fetches version information in two ways and leaves the results in public fields for the caller
 * to read after onSuccess. checkUpdate queries the version list through the service interface,
 * stores it in versionList, and compares the first entry's vid with the running version code. It
 * calls onSuccess only when that vid is higher. getCheckVersion fetches a single VersionModel over
 * a plain GET from the reply's data field. takeNotesVersion reports device and download details
 * over GET and relays only the outcome.
 */
package com.dalbevex.cjsw.Manager;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.VersionModel;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.SystemUtils;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.PlainTextCallBack2;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

public class VersionManager extends BaseManager {

    /**
     * Set by getCheckVersion only when the reply has a non-empty data field; otherwise it keeps
     * its previous value, which may be null.
     */
    public VersionModel versionModel;

    /**
     * Filled by checkUpdate; lastVersion is set by isNeedUpdate to versionList's first element.
     */
    public List<VersionModel> versionList;
    public VersionModel lastVersion;

    /**
     * 检查更新
     *
     * @param currentVersionCode 当前版本号
     * @param viewCallBack       viewCallBack
     */
    public void checkUpdate(final int currentVersionCode, final ViewCallBack viewCallBack) {
        YCDebug.Print("systemVersionApi.query currentVersionCode: " + currentVersionCode);

        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("systemVersionApi.query");
        JSONObject joConditions = new JSONObject();
        JSONObject joCriterias = new JSONObject();
        // The query has empty criteria and the single order key "vid_1"; isNeedUpdate takes
        // whichever entry the server returns first.
        JSONArray jaOrders = new JSONArray();
        jaOrders.add("vid_1");
        joConditions.put("criterias", joCriterias);
        joConditions.put("orders", jaOrders);
        request.addProperty("conditions", joConditions);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                // When the data is missing, the list is empty, or no newer version exists, neither
                // callback runs, so the view receives nothing.
                if (response != null && response.getData() != null) {
                    versionList = JSONArray.parseArray(response.getData(), VersionModel.class);
                    if (versionList != null && versionList.size() > 0 && isNeedUpdate(currentVersionCode)) {
                        viewCallBack.onSuccess();
                    }
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                viewCallBack.onFailure("获取版本更新数据出错");
            }
        });
    }


    /**
     * 根据版本号判断是否需要更新
     *
     * @param currentVersionCode 当前版本号
     * @return 是否需要更新
     */
    private boolean isNeedUpdate(int currentVersionCode) {
        // With currentVersionCode 12, a first vid of 15 returns true, while a vid of 12 or a null
        // vid returns false; lastVid is unboxed only after the null check.
        lastVersion = versionList.get(0);
        Integer lastVid = lastVersion.getVid();
        return lastVid != null && currentVersionCode < lastVid;
    }

    /**
     * 获取版本信息
     *
     * @param viewCallBack 接口回调
     */
    public void getCheckVersion(final ViewCallBack viewCallBack) {
        String vesCode = "YOUR_VERSION_APP_CODE";//版本号的唯一识别码---固定
        String username = HydrologyApplication.userModel.getUserName();//用户名----登录用户
        // The running build's version code goes into the URL path after the fixed identifier,
        // while the user name goes as a query parameter.
        int buildVersion = HydrologyApplication.versionCode;

        String url = "http://version.example/api/checkVersion/" + vesCode + "/" + buildVersion + "?";
        ConnGET connGet = new ConnGET();
        connGet.setUrl(url);
        connGet.addParam("username", username);
        connGet.startWithCallBack(new PlainTextCallBack2() {
            @Override
            public void onSuccess(String resultStr) {
                String data = JSON.parseObject(resultStr).getString("data");
                if (!TextUtils.isEmpty(data)) {
                    versionModel = JSON.parseObject(data, VersionModel.class);
                }
                // onSuccess fires even when data is empty, so callers need to check versionModel
                // themselves.
                viewCallBack.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                viewCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 版本更新记录
     *
     * @param mActivity    mActivity
     * @param viewCallBack viewCallBack
     */
    public void takeNotesVersion(Activity mActivity, final ViewCallBack viewCallBack) {//版本更新记录
        // Both values come from shared preferences with empty-string defaults, so a missing
        // packageID leaves an empty path segment in the URL.
        String packageID = SharePreferenceUtils.getString(mActivity, "packageID", "");//您的版本号
        String downloadTime = SharePreferenceUtils.getString(mActivity, "downloadTimeCurrentDate", "");//下载时间
        String username = HydrologyApplication.userModel.getUserName();//用户名----登录用户
        // Built from the platform release string; a release of "13" gives "android 13".
        String osName = "android " + Build.VERSION.RELEASE;//Android、IOS
        String deviceResolution = SystemUtils.getPixelsXY(mActivity);//您设备的分辨率
        String ipAddress = SystemUtils.getIPAddress(mActivity);//您的IP地址

        String url = "http://version.example/api/saveUpdate/" + packageID + "?";
        ConnGET connGet = new ConnGET();
        connGet.setUrl(url);
        connGet.addParam("osName", osName);             //系统名称
        connGet.addParam("clientType", "Mobile");      //客户端类型------固定
        connGet.addParam("deviceResolution", deviceResolution);//您设备的分辨率
        connGet.addParam("username", username);         //用户名----登录用户
        connGet.addParam("downloadIP", ipAddress);      //您的IP地址
        connGet.addParam("downloadTime", downloadTime); //下载时间

        // The reply body is ignored; only success or the error message is passed on.
        connGet.startWithCallBack(new PlainTextCallBack2() {
            @Override
            public void onSuccess(String resultStr) {
                viewCallBack.onSuccess();
            }

            @Override
            public void onFailure(String errorMsg) {
                viewCallBack.onFailure(errorMsg);
            }
        });
    }
}
