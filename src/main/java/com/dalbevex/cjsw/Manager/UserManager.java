/*
 * Keeps the signed-in user in the static HydrologyApplication.userModel and mirrors it to local
 * storage under one key, so load, save and clear all act on that shared field. Each login variant
 * builds a YCRequest that names a server interface and sends it through Conn. When a response
 * matches that interface, the method replaces userModel with the parsed data, saves it, then calls
 * the view callback's onSuccess; a missing match or an error response ends in onFailure. Every
 * login sets isNeedRefreshFavorList to 1 before sending. isLogin reloads from storage first, so it
 * reflects the last saved state.
 */
package com.dalbevex.cjsw.Manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.UserModel;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.YCRequest;
import com.galbenia.Utils.connection.YCResponse;
import com.galbenia.Utils.connection.callback.ModelCallback;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class UserManager extends BaseManager {

    /**
     * Storage key shared by load, save and clear; changing it leaves any model saved under the old
     * key unread.
     */
    private static final String SP_KEY = "UserModel";

    /**
     * 从本地文档中读取用户信息
     */
    public static void load() {
        // When storage yields null the next check substitutes an empty UserModel, so after load
        // the field is never null.
        HydrologyApplication.userModel = (UserModel) new SimpleStorageUtil().load(SP_KEY);
        if (HydrologyApplication.userModel == null) {
            HydrologyApplication.userModel = new UserModel();
        }
    }

    /**
     * 将用户信息保存到文档中
     */
    public static void save() {
        new SimpleStorageUtil().save(SP_KEY, HydrologyApplication.userModel);
    }

    /**
     * 清除用户信息
     */
    public static void clear() {
        // A fresh model with an empty token is what isLogin treats as signed out; saving it
        // overwrites the stored copy so the next load also reads signed out.
        HydrologyApplication.userModel = new UserModel();
        HydrologyApplication.userModel.setToken("");
        save();
    }

    /**
     * 用户是否登录
     *
     * @return 是否登录
     */
    public static boolean isLogin() {
        // load replaces the in-memory model with the stored one, so a model changed in memory but
        // not saved is discarded here.
        load();
        // Signed in requires a token that is non-empty and also differs from the fixed string
        // compared here; a model left by clear, with token "", returns false.
        return HydrologyApplication.userModel != null && !YCTool.isStringNull(HydrologyApplication.userModel.getToken()) && !HydrologyApplication.userModel.getToken().equals("yknpublic");
    }

    /**
     * 根据电话号码和密码登录
     *
     * @param phoneNumber  电话号码
     * @param password     密码
     * @param viewCallback viewCallback
     */
    public void loginByUsernamePassword(String phoneNumber, String password, final ViewCallBack viewCallback) {
        // Set before the request is sent, so the flag is raised even when the login then fails.
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.loginByPassword");
        request.addProperty("phoneNumber", phoneNumber);
        // The password is MD5-hashed before it is added, so the request carries only the digest.
        request.addProperty("password", MD5.getMD5(password));
        // The same device_token fills both deviceToken and umengDeviceToken.
        request.addProperty("deviceToken", HydrologyApplication.device_token);
        request.addProperty("umengDeviceToken", HydrologyApplication.device_token);
        request.addProperty("deviceType", 0);
        conn.addRequest(request);
        // Conn receives the view callback as well as the ModelCallback; getResponse picks this
        // request's entry from the returned list by interface name.
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    // The whole model is replaced by the parsed data and saved before onSuccess,
                    // so the view already sees the new user when its callback runs.
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    save();
                    viewCallback.onSuccess();
                } else {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                }
            }

            @Override
            public void handleErrorResponse(List<YCResponse> respListError) {
                YCResponse resp = getResponse(request.getInterfaceName(), respListError);
                // The failure text shown is the message the server returned for this interface.
                viewCallback.onFailure(resp.getMsg());
            }
        });
    }

    /**
     * 向手机发送验证码
     *
     * @param mode         模式（发送登录验证码 : 1 / 发送 修改密码 验证码 : 2）
     * @param phoneNumber  电话号码
     * @param viewCallback viewCallback
     */
    public void sendVerificationCode(int mode, String phoneNumber, final ViewCallBack viewCallback) {
        // Any mode other than 2 uses the login-code interface: modes 1, 0 and 3 all send to
        // userApi.sendLoginVC, and only mode 2 sends to userApi.sendResetVC.
        String interfaceName = "userApi.sendLoginVC";
        if (mode == 1) {
            interfaceName = "userApi.sendLoginVC";
        } else if (mode == 2) {
            interfaceName = "userApi.sendResetVC";
        }
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface(interfaceName);
        request.addProperty("phoneNumber", phoneNumber);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                // Success needs only a matched response; no data is read or stored.
                if (response != null) {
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
     * 根据电话号码和验证码登录
     *
     * @param phoneNumber     电话号码
     * @param verificationKey 验证码
     * @param viewCallback    viewCallback
     */
    public void loginByVerificationCode(String phoneNumber, String verificationKey, final ViewCallBack viewCallback) {
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.loginByLoginVC");
        request.addProperty("phoneNumber", phoneNumber);
        request.addProperty("code", verificationKey);
        // Unlike the password logins, no umengDeviceToken is sent here.
        request.addProperty("deviceToken", HydrologyApplication.device_token);
        request.addProperty("deviceType", 0);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    save();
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
     * 重置密码
     *
     * @param phoneNumber     电话号码
     * @param verificationKey 验证码
     * @param newPassword     新密码
     * @param viewCallback    viewCallback
     */
    public void resetPassword(String phoneNumber, String verificationKey, String newPassword, final ViewCallBack viewCallback) {
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.resetPassword");
        request.addProperty("phoneNumber", phoneNumber);
        request.addProperty("code", verificationKey);
        // The new password is MD5-hashed the same way loginByUsernamePassword hashes its password.
        request.addProperty("newPassword", MD5.getMD5(newPassword));
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    // A successful reset also signs the user in, because the returned data
                    // replaces and saves userModel.
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    save();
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
     * 退出登录
     *
     * @param viewCallBack viewCallBack
     */
    public void logout(final ViewCallBack viewCallBack) {
        // When isLogin finds no valid token, nothing happens and neither callback is called.
        if (isLogin()) {
            Conn conn = new Conn();
            final YCRequest request = new YCRequest();
            request.setInterface("userApi.quit");
            conn.addRequest(request);
            // Both handlers leave the server's reply unused.
            conn.startWithCallbacks(viewCallBack, new ModelCallback() {
                @Override
                public void handleResponse(List<YCResponse> respListOK) {
                    YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                    if (response != null && response.getData() != null) {

                    }
                }

                @Override
                public void handleErrorResponse(List<YCResponse> respListError) {

                }
            });
            // These lines run right after the request starts, without waiting for its reply, so
            // the local session is cleared and onSuccess fires whatever the server answers.
            HydrologyApplication.isChangeUser = true;
            clear();
            viewCallBack.onSuccess();
        }
    }

    /**
     * Builds a lowercase, toneless pinyin key from userName. The first Chinese character
     * contributes its full syllable, each later Chinese character only its first letter, and other
     * characters pass through unchanged. For characters read "shui" and "wen" followed by "A", the
     * result is "shuiwA". Polyphonic characters use their first reading, vals[0]. Requires
     * userModel and its userName to be non-null.
     */
    public static String formatUsernameForAddressBook() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so the output keeps to plain lowercase letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String rawName = HydrologyApplication.userModel.getUserName();
        String result = "";
        // Tracks whether a full syllable has already been written; after that, only initials are
        // appended.
        boolean meetsChinese = false;
        char[] cs = rawName.toCharArray();

        for (char c : cs) {
            try {
                String[] vals = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // toHanyuPinyinStringArray gives null for characters that have no pinyin, such as
                // Latin letters or digits, and those are copied as they are.
                if (vals == null) {
                    result += c;
                } else if (!meetsChinese) {
                    result += vals[0];
                    meetsChinese = true;
                } else {
                    result += vals[0].charAt(0);
                }
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                // On a format exception the character is left out of the result and the loop
                // continues with the next one.
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Two-step login: the thirdID is posted as a JSON body to a fixed URL, and a reply with Status
     * 1 yields a login name in Result that is passed to loginWithUMS. An empty reply, a null
     * parse, a missing Status or any other Status value all end in the same failure message.
     */
    public void loginWithThirdID(String thirdid, final ViewCallBack viewCallback) {
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);

        JSONObject jo = new JSONObject();
        jo.put("thirdID", thirdid);

        Conn conn = new Conn();
        conn.setUrl("http://oa.example:8084/swj/api/User/GetLoginNameByThirdUserToken");
        conn.startWithBodyStringParamsAndCallbacks(jo.toJSONString(), viewCallback, new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                YCDebug.println(resultStr);
                if (YCTool.isStringNull(resultStr)) {
                    viewCallback.onFailure("用户验证失败，请稍后再试");
                } else {
                    JSONObject rootObject = JSONObject.parseObject(resultStr);
                    if (rootObject == null) {
                        viewCallback.onFailure("用户验证失败，请稍后再试");
                    } else {
                        // getInteger returns null when Status is absent, hence the null check
                        // before comparing with 1.
                        Integer status = rootObject.getInteger("Status");
                        if (status != null && status.intValue() == 1) {
                            String loginname = rootObject.getString("Result");
                            loginWithUMS(loginname, viewCallback);
                        } else {
                            viewCallback.onFailure("用户验证失败，请稍后再试");
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                viewCallback.onFailure("用户验证失败，请稍后再试");
            }
        });
    }

    /**
     * Second step of loginWithThirdID: signs in by login name plus device token, then stores and
     * saves the returned user like the other logins.
     */
    private void loginWithUMS(String loginname, final ViewCallBack viewCallBack) {
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.loginByLoginName");
        request.addProperty("loginName", loginname);
        request.addProperty("deviceToken", HydrologyApplication.device_token);
        request.addProperty("deviceType", 0);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallBack, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    save();
                    viewCallBack.onSuccess();
                } else {
                    viewCallBack.onFailure("数据请求失败，请稍后再试。");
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
     * 根据用户名和密码登录（用户体系合一）
     *
     * @param loginName    用户名
     * @param password     密码
     * @param viewCallback viewCallback
     */
    public void loginByPasswordWithUMS(String loginName, String password, final ViewCallBack viewCallback) {
        // Same flow as loginByUsernamePassword, keyed by login name instead of phone number.
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.loginByLoginNamePassword");
        request.addProperty("loginName", loginName);
        request.addProperty("password", MD5.getMD5(password));
        request.addProperty("deviceToken", HydrologyApplication.device_token);
        request.addProperty("umengDeviceToken", HydrologyApplication.device_token);
        request.addProperty("deviceType", 0);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    save();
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
     * 请求后台用户信息
     *
     * @param viewCallback viewCallback
     */
    public void requestUserProfile(final ViewCallBack viewCallback) {
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.fetch");
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response == null) {
                    viewCallback.onFailure("数据请求失败，请稍后再试。");
                } else if (response.getCode() != 1) {
                    viewCallback.onFailure(response.getMsg());
                } else {
                    // The sync time is read before the model is replaced and written back
                    // afterwards; otherwise the freshly parsed model would drop the locally kept
                    // value.
                    String addressBookLastSyncAt = HydrologyApplication.userModel.getAddressBookLastSyncAt();
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    HydrologyApplication.userModel.setAddressBookLastSyncAt(addressBookLastSyncAt);
                    save();
                    viewCallback.onSuccess();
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
     * 根据签名验证登录（用户体系合一）
     *
     * @param startModule  启动模块
     * @param userID       用户编码
     * @param loginName    用户名
     * @param signature    签名
     * @param viewCallback viewCallback
     */
    public void loginByLoginNameSign(String startModule, String userID, String loginName, String signature, final ViewCallBack viewCallback) {
        HydrologyApplication.isNeedRefreshFavorList = new Integer(1);
        Conn conn = new Conn();
        final YCRequest request = new YCRequest();
        request.setInterface("userApi.loginByLoginNameSign");
        // The request keys differ from the parameter names: startmodule, userid and username carry
        // startModule, userID and loginName. The signature is sent as given, without hashing.
        request.addProperty("startmodule", startModule);
        request.addProperty("userid", userID);
        request.addProperty("username", loginName);
        request.addProperty("signature", signature);
        request.addProperty("deviceToken", HydrologyApplication.device_token);
        request.addProperty("umengDeviceToken", HydrologyApplication.device_token);
        request.addProperty("deviceType", 0);
        conn.addRequest(request);
        conn.startWithCallbacks(viewCallback, new ModelCallback() {
            @Override
            public void handleResponse(List<YCResponse> respListOK) {
                YCResponse response = getResponse(request.getInterfaceName(), respListOK);
                if (response != null) {
                    HydrologyApplication.userModel = JSON.parseObject(response.getData(), UserModel.class);
                    save();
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
}
