/*
 * Drives account flows through the real screens against the stub server. Text is set straight into
 * fields, buttons are found by their shown text, and results are read from the latest toast, the
 * shown dialogs, the server's users and vcodes tables, and HydrologyApplication.userModel. A
 * sign-in shows as the token the server writes on the user row; a refusal or a logout shows as
 * that token staying or becoming null. Most tests begin with openLogin, which relies on a launch
 * without a session going through splash and main to the login screen.
 */
package com.dalbevex.cjsw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryTaskMessageActivity;
import com.dalbevex.cjsw.Activity.LoginActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.RegisterActivity;
import com.dalbevex.cjsw.Activity.ResetPasswordActivity;
import com.dalbevex.cjsw.Activity.SettingsActivity;
import com.dalbevex.cjsw.Activity.SplashActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Sign-in, the module start from another app, register, reset password, settings and the update prompt. */
public class AccountTest extends AppTestBase {

    @Test
    public void passwordSignInOpensMainAndIsRestoredOnNextStart() {
        // Fields are filled by setText, so no keyboard events are involved.
        LoginActivity login = openLogin();
        type(login, R.id.EditText_LoginActivity_username, LOGIN);
        type(login, R.id.EditText_LoginActivity_password, PASSWORD);
        click(login, "登录");
        MainActivity main = follow(MainActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        // The server stores the token on the user row when sign-in succeeds; it is the reference
        // for the restore check.
        String token = (String) user(LOGIN).get("token");
        assertNotNull(token);

        // Clearing the in-memory model and running Application.onCreate again must rebuild the
        // same session from the app's own storage.
        HydrologyApplication.userModel = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, HydrologyApplication.userModel.getToken());
    }

    @Test
    public void passwordSignInRules() {
        // Seeds an extra user whose login name is a long number, to show that entering only its
        // last two digits still signs in as that account.
        Map<String, Object> shortName = new HashMap<>();
        shortName.put("uid", 9);
        shortName.put("loginName", "19999999901");
        shortName.put("password", "pw01");
        server.put("users", shortName);
        LoginActivity login = openLogin();

        // With empty fields the prompt appears without a wait, so this check happens before any
        // request is made.
        click(login, "登录");
        assertEquals("请输入用户名", toast());

        type(login, R.id.EditText_LoginActivity_username, LOGIN);
        type(login, R.id.EditText_LoginActivity_password, "wrong");
        click(login, "登录");
        // The wrong-password refusal comes back from the server, so the test waits for the toast.
        waitUntil("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.EditText_LoginActivity_username, "01");
        type(login, R.id.EditText_LoginActivity_password, "pw01");
        click(login, "登录");
        follow(MainActivity.class);
        // Only two digits were typed, yet the session belongs to the full login name.
        assertEquals("19999999901", HydrologyApplication.userModel.getLoginName());
    }

    @Test
    public void phoneCodeSignIn() {
        LoginActivity login = openPhoneCodeLogin();
        // Choosing the code mode hides the password row.
        assertEquals(View.GONE, login.findViewById(R.id.LinearLayout_LoginActivity_passwordLayout).getVisibility());
        type(login, R.id.EditText_LoginActivity_username, "13800000001");
        click(login, "获取动态密码");
        waitUntil("the code sent", () -> "动态密码发送成功".equals(toast()));
        // After a code is sent, the send button stays disabled.
        assertFalse(login.findViewById(R.id.Button_LoginActivity_sendVerificationCode).isEnabled());

        // The code is taken from the server's vcodes table, since nothing on screen shows it.
        type(login, R.id.EditText_LoginActivity_verificationCode, code("13800000001"));
        click(login, "登录");
        follow(MainActivity.class);
        assertEquals(LOGIN, HydrologyApplication.userModel.getLoginName());
        assertEquals(user(LOGIN).get("token"), HydrologyApplication.userModel.getToken());
    }

    /**
     * The number mismatch is refused locally without a wait. A wrong code is refused by the
     * server, and no token is issued.
     */
    @Test
    public void phoneCodeSignInNeedsTheNumberAndCodeItWasSentTo() {
        LoginActivity login = openPhoneCodeLogin();
        type(login, R.id.EditText_LoginActivity_username, "13800000001");
        click(login, "获取动态密码");
        waitUntil("the code sent", () -> "动态密码发送成功".equals(toast()));
        String code = code("13800000001");

        type(login, R.id.EditText_LoginActivity_username, "13800000002");
        type(login, R.id.EditText_LoginActivity_verificationCode, code);
        click(login, "登录");
        assertEquals("获取动态密码的手机号码 与 当前登录的手机号码 不一致哦", toast());

        type(login, R.id.EditText_LoginActivity_username, "13800000001");
        // Picks a code that is surely wrong: if the real code is all zeros the test types all
        // ones, otherwise all zeros.
        type(login, R.id.EditText_LoginActivity_verificationCode, code.equals("000000") ? "111111" : "000000");
        click(login, "登录");
        waitUntil("the refusal", () -> "动态密码不正确".equals(toast()));
        assertNull(user(LOGIN).get("token"));
        assertFalse(login.isFinishing());
    }

    /**
     * A launch that carries module extras and an accepted signature signs in without the login
     * screen and goes straight to the task messages.
     */
    @Test
    public void moduleStartSignsInSilentlyAndOpensTaskMessages() {
        launch(moduleIntent("app_swjc", "sig-admin-001"));
        HydrometryTaskMessageActivity messages = follow(HydrometryTaskMessageActivity.class);
        assertNotNull(messages);
        assertEquals(user(LOGIN).get("token"), HydrologyApplication.userModel.getToken());
    }

    @Test
    public void moduleStartWithMeanoOpensTheTasksCheckScreen() {
        // The launch intent has neither STCD nor stnm. The check screen still receives them: the
        // code matches the first eight characters of meano and the name is the station's.
        Intent intent = moduleIntent("app_swjc_rwxq", "sig-admin-001").putExtra("meano", "60100100Z001");
        launch(intent);
        WaterLevelDataCheckActivity check = follow(WaterLevelDataCheckActivity.class);
        assertEquals("60100100Z001", check.getIntent().getStringExtra("meano"));
        assertEquals("60100100", check.getIntent().getStringExtra("STCD"));
        assertEquals("江口", check.getIntent().getStringExtra("stnm"));
    }

    @Test
    public void moduleStartWithBadSignatureFallsBackToLogin() {
        // A refused signature shows a toast and then falls back to the normal unsigned path,
        // ending on login with no token issued.
        launch(moduleIntent("app_swjc", "forged"));
        waitUntil("the refusal", () -> "签名验证失败".equals(toast()));
        follow(MainActivity.class);
        follow(LoginActivity.class);
        assertNull(user(LOGIN).get("token"));
    }

    @Test
    public void registerScreenAnswersItsButtons() {
        LoginActivity login = openLogin();
        click(login, "注册");
        RegisterActivity register = follow(RegisterActivity.class);
        click(register, "部门");
        assertEquals("选择部门", toast());
        click(register, "提交");
        assertEquals("提交注册", toast());
    }

    @Test
    public void forgotPasswordResetsItOnTheServer() {
        LoginActivity login = openLogin();
        click(login, "忘记密码");
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        type(reset, R.id.EditText_ResetPasswordActivity_username, "13800000001");
        click(reset, "提交");
        // Submitting before any code has been requested is refused on the spot.
        assertEquals("请先获取动态密码", toast());

        click(reset, "获取动态密码");
        waitUntil("the code sent", () -> "动态密码发送成功".equals(toast()));
        type(reset, R.id.EditText_ResetPasswordActivity_verificationCode, code("13800000001"));
        type(reset, R.id.EditText_ResetPasswordActivity_password, "n3wpass");
        click(reset, "提交");
        waitUntil("the success dialog", () -> dialogSaying("重置密码成功") != null);
        // The server stores the new password as its MD5 hash, so the hash is compared.
        assertEquals(MD5.getMD5("n3wpass"), user(LOGIN).get("password"));

        ((YCDialog) dialogSaying("重置密码成功")).btnRight.performClick();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void settingsShowAccountSaveAutoRefreshAndLogOut() {
        // Signing in first makes the launch stop at MainActivity instead of going on to login.
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        // The search is limited to the tab bar so that the same text elsewhere on the screen is
        // not clicked.
        click(main.findViewById(R.id.YCTabBar_MainActivity_tabbar), "主菜单");
        click(main, "设置");
        SettingsActivity settings = follow(SettingsActivity.class);
        String shown = texts(settings.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张明"));
        assertTrue(shown, shown.contains("当前版本:" + settings.getString(R.string.app_name) + " 1.0"));

        click(settings, "自动刷新");
        // One tap is enough for the stored flag to read TRUE.
        assertEquals(Boolean.TRUE, new SimpleStorageUtil().load("isAutoRefresh"));

        click(settings, "注销");
        ((YCDialog) dialogSaying("确定要注销重新登录吗？")).btnRight.performClick();
        follow(LoginActivity.class);
        // The server clears the token asynchronously, while the local token is already empty once
        // login is shown.
        waitUntil("the server's logout", () -> user(LOGIN).get("token") == null);
        assertTrue(settings.isFinishing());
        assertEquals("", HydrologyApplication.userModel.getToken());
    }

    @Test
    public void updatePromptWhenTheServerHoldsANewerVersion() {
        Map<String, Object> version = new HashMap<>();
        // A version row with a higher build than the app's own is what makes the app prompt for an
        // update.
        version.put("vid", 2);
        version.put("build", 2);
        version.put("packageID", "cjsw-2");
        version.put("forceUpdate", "0");
        version.put("url", "http://version.example/files/cjsw-2.apk");
        version.put("file", "cjsw-placeholder.apk");
        version.put("memo", "修复水位录入");
        server.put("versions", version);
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        waitUntil("the update prompt", () -> dialogSaying("修复水位录入") != null);
        assertTrue(texts(dialogSaying("修复水位录入").getWindow().getDecorView()).contains("更新提醒"));

        // 下载 fetches the version's file whole as cjsw.apk; the placeholder is no package signed as
        // this app, so the app deletes it and installs nothing
        click(dialogSaying("修复水位录入").getWindow().getDecorView(), "下载");
        // The download banner hides when the transfer ends, and its last text shows 100 percent.
        View downloading = main.findViewById(R.id.LinearLayout_MainActivity_downloading);
        waitUntil("the download's end", () -> downloading.getVisibility() == View.GONE);
        assertEquals("正在下载更新文件\n100%", ((TextView) main.findViewById(R.id.TextView_MainActivity_downloading)).getText().toString());
        assertFalse(new File(PathUtil.getFolderPathOfAPP() + "cjsw.apk").exists());
        // Drains every recorded start and makes sure none of them is a view intent, which would be
        // an attempt to install.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void noUpdatePromptWhenTheServerHoldsThisVersion() {
        signIn();
        launchApp();
        follow(MainActivity.class);
        // Waits for the version check's answer with null data in the debug log, so the check for
        // no dialog does not run before the answer has arrived.
        waitUntil("the version check's answer", () -> ShadowLog.getLogsForTag("YC_DEBUG").stream()
                .anyMatch(l -> l.msg.endsWith("{\"code\":1,\"data\":null}")));
        assertNull(dialogSaying("更新提醒"));
    }

    // ------------------------------------------------------------------ helpers

    private LoginActivity openLogin() {
        // With no session, launching the app runs splash, then main, then login.
        launchApp();
        follow(MainActivity.class);
        return follow(LoginActivity.class);
    }

    private LoginActivity openPhoneCodeLogin() {
        LoginActivity login = openLogin();
        click(login, "修改登录模式");
        // The mode is picked in the dialog by clicking the same text within the dialog's own
        // window.
        click(dialogSaying("手机动态密码登录").getWindow().getDecorView(), "手机动态密码登录");
        return login;
    }

    private Intent moduleIntent(String module, String signature) {
        // An explicit SplashActivity component, so launch can resolve the class; the signature
        // extra decides whether the silent sign-in is accepted.
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("startmodule", module)
                .putExtra("userid", "1")
                .putExtra("username", LOGIN)
                .putExtra("signature", signature);
    }

    private Map<String, Object> user(String loginName) {
        // Linear search of the server's current rows; a missing login fails the test instead of
        // returning null.
        for (Map<String, Object> u : server.rows("users")) {
            if (loginName.equals(u.get("loginName"))) {
                return u;
            }
        }
        throw new AssertionError("no user " + loginName);
    }

    /** The code that the server texted to the phone. */
    private String code(String phone) {
        // Returns the first code row for the phone, converted to a String whatever type the server
        // stored.
        for (Map<String, Object> v : server.rows("vcodes")) {
            if (phone.equals(v.get("phoneNumber"))) {
                return String.valueOf(v.get("code"));
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    private static String toast() {
        // Returns the latest toast of the test, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog that says the text, or null. */
    private static Dialog dialogSaying(String text) {
        // Dialogs that have been dismissed stay in the shown list, so isShowing filters them out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Sets the text directly, so input filters or key listeners attached to the field are not
     * triggered.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Taps the shown view that carries the text (or the clickable row around it). */
    private static void click(View root, String text) {
        // Uses contentEquals, so styled text still matches the plain text given.
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text + " in\n" + texts(root));
        }
        // Climbs from the text to the nearest clickable ancestor, such as a row that holds a
        // label.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // performClick returns true only if a listener handled the click; afterwards the main
        // looper is drained so the click's posted work runs.
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
