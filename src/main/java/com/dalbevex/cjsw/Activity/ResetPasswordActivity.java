/*
 * Resets a password in two steps: the user asks for a verification code for a phone number, then
 * submits that code with a new password. sendVerificationCode stores the number in
 * strUsernameConfirm and starts a countdown that locks the send button. doSubmit then checks that
 * the current number matches the stored one before it calls resetPassword. On success a dialog
 * closes the screen.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

/**
 * 功能： 忘记密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Countdown length in seconds; the timer below multiplies it by 1000, giving a 60000 ms
     * countdown with 1000 ms ticks.
     */
    public static final int COUNT_DOWN_TIMER = 60;
    UserManager userManager;
    CountDownTimer cdTimer;
    String strUsername, strUsernameConfirm, strVerificationCode, strPassword;
    View vFirstFocus;
    EditText etUsername, etPassword, etVerificationCode;
    Button btnSendVC; // 发送动态密码
    Button btnSubmit; // 提交修改密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        userManager = new UserManager();

        initTitlebar("忘记密码", true);
        initUI();
        initData();
    }

    private void initUI() {
        vFirstFocus = findViewById(R.id.View_ResetPasswordActivity_focus);
        vFirstFocus.requestFocus();
        vFirstFocus.requestFocusFromTouch();

        btnSubmit = (Button) findViewById(R.id.Button_ResetPasswordActivity_submit);
        btnSubmit.setOnClickListener(this);

        btnSendVC = (Button) findViewById(R.id.Button_ResetPasswordActivity_sendVerificationCode);
        btnSendVC.setOnClickListener(this);

        etUsername = (EditText) findViewById(R.id.EditText_ResetPasswordActivity_username);
        etPassword = (EditText) findViewById(R.id.EditText_ResetPasswordActivity_password);
        etVerificationCode = (EditText) findViewById(R.id.EditText_ResetPasswordActivity_verificationCode);
    }

    private void initData() {
        fillUI();
    }

    private void fillUI() {

    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight || v == btnSubmit) {
            doSubmit();
        } else if (v == btnSendVC) {
            sendVerificationCode();
        }
    }

    /** 发送验证码 */
    private void sendVerificationCode() {
        // This is stored before the empty check, so an empty entry still replaces a number that
        // was stored earlier.
        strUsernameConfirm = etUsername.getText().toString();

        if (YCTool.isStringNull(strUsernameConfirm)) {
            makeToast("请输入手机号码");
        } else {
            // 倒计时
            if (cdTimer != null)
                cdTimer.cancel();
            cdTimer = new CountDownTimer(COUNT_DOWN_TIMER * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnSendVC.setEnabled(false);
                    // Integer division turns the remaining time into whole seconds, e.g. 45300 ms
                    // remaining shows "45秒后重发".
                    btnSendVC.setText(millisUntilFinished / 1000 + "秒后重发");
                }

                @Override
                public void onFinish() {
                    btnSendVC.setEnabled(true);
                    btnSendVC.setText("获取动态密码");
                }
            };
            cdTimer.start();

            // The countdown starts before the request returns; on failure it is undone below.
            makeToast("正在获取动态密码");
            userManager.sendVerificationCode(2, strUsernameConfirm, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    makeToast("动态密码发送成功");
                }

                @Override
                public void onFailure(String result) {
                    makeToast("动态密码发送失败：" + result);
                    // After cancel, onFinish no longer runs, so the button text and enabled state
                    // are restored by hand here.
                    cdTimer.cancel();
                    btnSendVC.setText("获取动态密码");
                    btnSendVC.setEnabled(true);
                }
            });
        }
    }

    /** 提交 重置密码 请求 */
    private void doSubmit() {
        // The checks run in this order: username entered, code requested, same number as the
        // request, code entered, password entered; the first failing check shows a toast and
        // stops.
        strUsername = etUsername.getText().toString();
        if (YCTool.isStringNull(strUsername)) {
            makeToast("请输入用户名");
        } else if (YCTool.isStringNull(strUsernameConfirm)) {
            makeToast("请先获取动态密码");
        } else if (!strUsernameConfirm.equals(strUsername)) {
            makeToast("获取动态密码的手机号码 与 当前登录的手机号码 不一致哦");
        } else {
            strVerificationCode = etVerificationCode.getText().toString();
            if (YCTool.isStringNull(strVerificationCode)) {
                makeToast("请先填写动态密码");
            } else {
                strPassword = etPassword.getText().toString();
                if (YCTool.isStringNull(strPassword)) {
                    makeToast("请输入密码");
                } else {
                    // Both callbacks hide the progress indicator, so it closes whether the reset
                    // succeeds or fails.
                    progressShow("正在提交", false);
                    userManager.resetPassword(strUsernameConfirm, strVerificationCode, strPassword, new ViewCallBack() {
                        @Override
                        public void onSuccess() {
                            progressHide();
                            showSuccessDialog();
                        }

                        @Override
                        public void onFailure(String result) {
                            progressHide();
                            makeToast("重置密码发生错误：" + result);
                        }
                    });
                }
            }
        }
    }

    /** 显示提示对话框：密码修改成功，请用新密码登录 */
    private void showSuccessDialog() {
        // The single right button both dismisses the dialog and finishes this activity, returning
        // to the screen that opened it.
        final YCDialog dialog = new YCDialog(this);
        dialog.setTitleAndMessage(null, "重置密码成功\n请用新密码进行登录。");
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

}
