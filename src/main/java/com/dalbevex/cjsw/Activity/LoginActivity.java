/*
 * Runs the login screen, which signs the user in either with a username and password or with a
 * phone number and an SMS verification code. The mode picked in an action sheet decides which
 * input row fillUI shows and which login method the login button calls. Sending a code saves the
 * number and starts a 60-second countdown that locks the send button. Both login paths report
 * through the shared loginViewCallback. On success it finishes the screen. On failure it shows a
 * toast, or a dial dialog when the message mentions a phone.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Manager.AuthorityManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack {
    /**
     * Decides which credential the login button submits and which input row fillUI shows; only the
     * action-sheet callback changes it after startup.
     */
    private enum LoginMode {
        LOGIN_MODE_PWD,   //用户名密码登录
        LOGIN_MODE_VC     //验证码登录
    }

    View vFirstFocus;   //第一焦点
    Button btnLogin;
    Button btnRegister;
    Button btnForgetPassword;
    Button btnChageMode;
    Button btnSendVC;

    EditText etUsername;
    EditText etPassword;
    EditText etVerificationCode;

    LinearLayout llPasswordLayout;
    LinearLayout llVerificationCodeLayout;

    /**
     * Set only in sendVerificationCode and never cleared here, so once a code is requested,
     * verification-code login accepts only that exact number.
     */
    String strUsernameConfirm;  //确认后的登录名（防止输入的手机号码获取验证码，更换手机号码）
    String strUsername;
    String strPassword;
    String strVerificationCode;



    UserManager userManager;

    YCActionSheet actionSheetChooseMode;


    // 首次进入的时候默认使用的是密码登录
    LoginMode loginMode = LoginMode.LOGIN_MODE_PWD;
    /**
     * Lockout length in seconds; it is multiplied by 1000 because CountDownTimer takes
     * milliseconds.
     */
    public static final int COUNT_DOWN_TIMER = 60;
    /**
     * Kept so that a new send can cancel the previous countdown and the failure callback can stop
     * the current one.
     */
    CountDownTimer cdTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ni);

        userManager = new UserManager();

        initUI();
    }



    private void initUI() {
        vFirstFocus = findViewById(R.id.View_LoginActivity_firstFocus);
        // Both calls put the initial focus on this placeholder view rather than on the username
        // field.
        vFirstFocus.requestFocusFromTouch();
        vFirstFocus.requestFocus();

        btnLogin = (Button)findViewById(R.id.Button_LoginActivity_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button)findViewById(R.id.Button_LoginActivity_register);
        btnRegister.setOnClickListener(this);
        btnForgetPassword = (Button)findViewById(R.id.Button_LoginActivity_forgetPassword);
        btnForgetPassword.setOnClickListener(this);


        etUsername = (EditText)findViewById(R.id.EditText_LoginActivity_username);
        etPassword = (EditText)findViewById(R.id.EditText_LoginActivity_password);
        etVerificationCode = (EditText)findViewById(R.id.EditText_LoginActivity_verificationCode);

        btnSendVC = (Button)findViewById(R.id.Button_LoginActivity_sendVerificationCode);
        btnSendVC.setOnClickListener(this);

        btnChageMode = (Button)findViewById(R.id.Button_LoginActivity_changeLoginMode);
        btnChageMode.setOnClickListener(this);


        llPasswordLayout = (LinearLayout)findViewById(R.id.LinearLayout_LoginActivity_passwordLayout);
        llVerificationCodeLayout = (LinearLayout)findViewById(R.id.LinearLayout_LoginActivity_verificationCodeLayout);

        fillUI();
    }

    /**
     * Shows exactly one of the two input rows for the current mode; it must run again after every
     * mode change, as onYCActionSheetItemClick does.
     */
    private void fillUI(){
        if (loginMode == LoginMode.LOGIN_MODE_PWD) {
            llPasswordLayout.setVisibility(View.VISIBLE);
            llVerificationCodeLayout.setVisibility(View.GONE);
        }else if (loginMode == LoginMode.LOGIN_MODE_VC){
            llPasswordLayout.setVisibility(View.GONE);
            llVerificationCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnChageMode) {                //切换登录方式
            showChooseModeActionSheet();
        }
        else if (v == btnSendVC) {              //发送验证码
            sendVerificationCode();
        }
        else if(v == btnRegister){
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);

        }
        else if (v == btnLogin){
            if (loginMode == LoginMode.LOGIN_MODE_PWD) {        //密码登录
                doLoginByPassword();
            }
            else if (loginMode == LoginMode.LOGIN_MODE_VC) {
                doLoginByVerificationCode();
            }
        }
        else if(v == btnForgetPassword){
            Intent intent=new Intent(this,ResetPasswordActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 发送验证码
     */
    private void sendVerificationCode(){
        strUsernameConfirm = etUsername.getText().toString();

        if (YCTool.isStringNull(strUsernameConfirm)) {
            makeToast("请输入手机号码");
            return;
        }

        if (cdTimer != null) {
            cdTimer.cancel();
        }

        // Ticks once a second over 60000 ms; onTick shows whole seconds left, e.g. 42700 ms
        // remaining gives 42700/1000 = 42, shown as "42秒后重发".
        cdTimer = new CountDownTimer(COUNT_DOWN_TIMER * 1000, 1000) {
            @Override
            public void onTick(long l) {
                btnSendVC.setEnabled(false);
                btnSendVC.setText(l / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                btnSendVC.setEnabled(true);
                btnSendVC.setText("获取动态密码");
            }
        };

        // The timer starts before the request goes out, so the button is locked while it is in
        // flight; onFailure undoes this by cancelling and re-enabling.
        cdTimer.start();
        makeToast("正在获取动态密码");
        userManager.sendVerificationCode(1, strUsernameConfirm, new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("动态密码发送成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast("动态密码发送失败：" + errorMsg);

                // Cancelling stops onFinish from running later, so the button text and enabled
                // state are restored here by hand.
                cdTimer.cancel();
                btnSendVC.setText("获取动态密码");
                btnSendVC.setEnabled(true);
            }
        });
    }

    /**
     * 验证码登录
     */
    private void doLoginByVerificationCode(){
        strUsername = etUsername.getText().toString();
        if (YCTool.isStringNull(strUsername)) {
            makeToast("请输入用户名");
            return;
        }

        // Fails when no code has been requested since the activity was created.
        if (YCTool.isStringNull(strUsernameConfirm)) {
            makeToast("请先获取动态密码");
            return;
        }

        // The comparison is exact, so a number that differs only by a trailing space is rejected.
        if (!strUsernameConfirm.equals(strUsername)) {
            makeToast("获取动态密码的手机号码 与 当前登录的手机号码 不一致哦");
            return;
        }

        strVerificationCode = etVerificationCode.getText().toString();
        if (YCTool.isStringNull(strVerificationCode)) {
            makeToast("请先填写动态密码");
            return;
        }

        progressShow("正在登录中", false);

        // Submits the number the code was sent to, which the check above has made equal to the
        // current input.
        userManager.loginByVerificationCode(strUsernameConfirm, strVerificationCode, loginViewCallback);
    }


    /**
     * 密码登录
     */
    private void doLoginByPassword(){
        strUsername = etUsername.getText().toString();
        if (YCTool.isStringNull(strUsername)) {
            makeToast("请输入用户名");
            return;
        } else {
            // 两位用户名补全前缀
            if (strUsername.length() == 2){
                strUsername = "199999999" + strUsername;
            }
        }

        strPassword = etPassword.getText().toString();
        if (YCTool.isStringNull(strPassword)) {
            makeToast("请输入密码");
            return;
        }

        progressShow("正在登录中", false);
        userManager.loginByPasswordWithUMS(strUsername, strPassword, loginViewCallback);
    }

    /**
     * Shared by both login methods. progressShow is called before either request, so each branch
     * here hides the progress first.
     */
    ViewCallBack loginViewCallback = new ViewCallBack() {
        @Override
        public void onSuccess() {
            progressHide();
            makeToast("登录成功");
            //NI 版本登录成功就直接跳主界面
            if (AuthorityManager.editionFlag== AuthorityManager.Edition.NI) {
                Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                LoginActivity.this.startActivity(intent);
            }

            finish();

        }

        @Override
        public void onFailure(String errorMsg) {
            progressHide();
            // Messages containing "电话" go to a dialog that can dial the number; all others are
            // only toasted.
            if (errorMsg.contains("电话")) {
                showTelDialog(errorMsg);
                
            }else {
                makeToast(errorMsg);
            }

        }
    };

    private void showTelDialog(String errorMsg) {
        // Takes everything after the first colon as the number, e.g. "…电话:123" yields "123". With
        // no colon, indexOf returns -1 and the whole message is used.
        int i = errorMsg.indexOf(":");
        final String tel = errorMsg.substring(i+1);

        final YCDialog dialog=new YCDialog(LoginActivity.this);
        dialog.setTitleAndMessage(null,errorMsg);
        dialog.setRightButtonText("拨打"+tel);
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setLeftButtonText("取消");
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示修改模式的选择
     */
    private void showChooseModeActionSheet(){
        // The order of these entries fixes the indexes that onYCActionSheetItemClick receives: 0
        // is password, 1 is verification code.
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("用户名密码登录");
        actionSheetText.add("手机动态密码登录");
        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Any other index leaves the mode unchanged, but fillUI still refreshes the rows.
        if (index == 0) {
            loginMode = LoginMode.LOGIN_MODE_PWD;
            etUsername.setHint("请输入用户名");
        }
        else if (index == 1) {
            loginMode = LoginMode.LOGIN_MODE_VC;
            etUsername.setHint("请输入手机号");
        }

        fillUI();
    }
}
