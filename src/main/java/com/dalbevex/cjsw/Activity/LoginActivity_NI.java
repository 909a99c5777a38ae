/*
 * Runs a login screen that supports two modes, password login and login with a one-time code sent
 * to a phone number, and shows the input layout for whichever mode is selected. The mode chosen
 * from an action sheet decides which layout is visible and which login request the login button
 * sends. Requesting a code starts a 60-second countdown on the send button and records the number
 * used; code login then requires the typed number to match that record. Both login paths report to
 * one shared callback, which opens the main screen for the current edition or shows the error.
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

public class LoginActivity_NI extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack
{
	/**
	 * Login modes: the current value decides both which layout fillUI shows and which request the
	 * login button sends.
	 */
	private enum LoginMode{
		LOGIN_MODE_PWD,		// 密码登录
		LOGIN_MODE_VC		// 验证码登录
	}
	
	/**
	 * Resend countdown length in seconds; sendVerificationCode multiplies it by 1000 to get
	 * milliseconds.
	 */
	public final static int COUNT_DOWN_TIMER = 60;

	LoginMode loginMode = LoginMode.LOGIN_MODE_PWD;
	
	Button btnLogin, btnRegister, btnForgetPassword,
			btnSendVC, btnChageMode;		
	EditText etUsername, etPassword,
			etVerificationCode;
	LinearLayout llPasswordLayout, llVerificationCodeLayout;
	View vFirstFocus;
	
	/**
	 * strUsernameConfirm holds the number the last code was requested for and stays set until the
	 * next request, so code login can check it against the typed number.
	 */
	String strUsername, strPassword, strUsernameConfirm, 
			strVerificationCode;
	
	CountDownTimer cdTimer;
	
	UserManager userManager;
	
	YCActionSheet actionSheetChooseMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_ni);
		
		userManager = new UserManager();
		
		initUI();
	}
	
	private void initUI()
	{
		vFirstFocus = findViewById(R.id.View_LoginActivity_firstFocus);
		// Gives the starting focus to a placeholder view rather than to one of the input fields.
		vFirstFocus.requestFocusFromTouch();
		vFirstFocus.requestFocus();
		
		btnLogin = (Button) findViewById(R.id.Button_LoginActivity_login);
		btnLogin.setOnClickListener(this);
		
		btnRegister = (Button) findViewById(R.id.Button_LoginActivity_register);
		btnRegister.setOnClickListener(this);
		
		etUsername = (EditText) findViewById(R.id.EditText_LoginActivity_username);
		etPassword = (EditText) findViewById(R.id.EditText_LoginActivity_password);
		etVerificationCode = (EditText) findViewById(R.id.EditText_LoginActivity_verificationCode);
		
		btnSendVC = (Button) findViewById(R.id.Button_LoginActivity_sendVerificationCode);
		btnSendVC.setOnClickListener(this);
		
		btnChageMode = (Button) findViewById(R.id.Button_LoginActivity_changeLoginMode);
		btnChageMode.setOnClickListener(this);
		
		llPasswordLayout = (LinearLayout) findViewById(R.id.LinearLayout_LoginActivity_passwordLayout);
		llVerificationCodeLayout = (LinearLayout) findViewById(R.id.LinearLayout_LoginActivity_verificationCodeLayout);	
		
		// Runs once here so the layouts match the default password mode before the user picks a
		// mode.
		fillUI();
	}
	
	private void fillUI()
	{
		if (loginMode == LoginMode.LOGIN_MODE_PWD)
		{
			llPasswordLayout.setVisibility(View.VISIBLE);
			llVerificationCodeLayout.setVisibility(View.GONE);
		}
		else if (loginMode == LoginMode.LOGIN_MODE_VC)
		{
			llPasswordLayout.setVisibility(View.GONE);
			llVerificationCodeLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == btnChageMode)
		{
			showChooseModeActionSheet();
		}
		else if(v == btnSendVC)
		{						
			sendVerificationCode();
		}
		else if(v == btnRegister)
		{
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
		}
		else if(v == btnLogin)
		{
			// The same button serves both modes, so the current mode decides which login path
			// runs.
			if (loginMode.equals(LoginMode.LOGIN_MODE_PWD))
			{
				doLoginByPassword();
			}
			else if (loginMode.equals(LoginMode.LOGIN_MODE_VC))
			{
				doLoginByVerificationCode();
			}
		}
		else if (v == btnForgetPassword)
		{
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			startActivity(intent);
		}
	}
	
	private void sendVerificationCode()
	{
		strUsernameConfirm = etUsername.getText().toString();
		
		// With no number entered, nothing is recorded and no countdown starts.
		if(YCTool.isStringNull(strUsernameConfirm))
		{
			makeToast("请输入手机号码");
			return;
		}
		
		// Cancels any running countdown so that only one timer updates the button.
		if (cdTimer != null)
		{
			cdTimer.cancel();
		}
		cdTimer = new CountDownTimer(1000 * COUNT_DOWN_TIMER, 1000) 
		{
            @Override  
            public void onTick(long millisUntilFinished) 
            {  
            	btnSendVC.setEnabled(false);
            	// Integer division rounds down, e.g. 59999 ms left shows "59秒后重发".
            	btnSendVC.setText(millisUntilFinished / 1000 + "秒后重发");  
            }  
  
            @Override  
            public void onFinish() 
            {  
            	btnSendVC.setEnabled(true);
            	btnSendVC.setText("获取动态密码");  
            }  
        };  
        cdTimer.start();
        
        makeToast("正在获取动态密码");  
		
		userManager.sendVerificationCode(1, strUsernameConfirm, new ViewCallBack()
		{
			public void onSuccess() 
			{
				// On success only a toast is shown; the countdown keeps running until it ends.
				makeToast("动态密码发送成功");
			};
			public void onFailure(String errorMsg) 
			{
				makeToast("动态密码发送失败：" + errorMsg);
				
				// On failure the countdown stops and the button is restored at once, so a new code
				// can be requested without waiting.
				cdTimer.cancel();
				btnSendVC.setText("获取动态密码");
				btnSendVC.setEnabled(true);				
			};
		});
	}
	
	private void doLoginByVerificationCode()
	{
		strUsername = etUsername.getText().toString();
		
		if(YCTool.isStringNull(strUsername))
		{
			makeToast("请输入用户名");
			return;
		}
		else if(YCTool.isStringNull(strUsernameConfirm))
		{
			makeToast("请先获取动态密码");
			return;
		}
		else if (!strUsernameConfirm.equals(strUsername))
		{
			makeToast("获取动态密码的手机号码 与 当前登录的手机号码 不一致哦");
			return;
		}
		
		strVerificationCode = etVerificationCode.getText().toString();
		if(YCTool.isStringNull(strVerificationCode))
		{
			makeToast("请先填写动态密码");
			return;			
		}
		
		progressShow("正在登录中", false);
		
		userManager.loginByVerificationCode(strUsernameConfirm, 
										strVerificationCode, 
										loginViewCallback);
	}
	
	private void doLoginByPassword()
	{		
		strUsername = etUsername.getText().toString();
		
		if(YCTool.isStringNull(strUsername))
		{
			makeToast("请输入用户名");
			return;
		}
		
		// 两位的用户名补全为完整账号
		if (strUsername.length() == 2)
		{
			strUsername = "199999999" + strUsername;
		}
		
		strPassword = etPassword.getText().toString();
		if(YCTool.isStringNull(strPassword))
		{
			makeToast("请输入密码");
			return;			
		}
		
		progressShow("正在登录中", false);
		
		userManager.loginByPasswordWithUMS(strUsername, strPassword, loginViewCallback);
	}
	
	private void showTelDialog(String errorMsg)
	{
		// Takes the text after the first ASCII colon as the number to dial; with no colon, indexOf
		// gives -1 and the whole message is used.
		int i=errorMsg.indexOf(":");
		final String tel=errorMsg.substring(i+1);	//获取需要拨打的电话

		final YCDialog dialog=new YCDialog(this);
		dialog.setTitleAndMessage(null, errorMsg);
		
		dialog.setRightButtonText("拨打"+tel);
		dialog.setRightButtonClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Intent intent=new Intent(Intent.ACTION_DIAL);
				Uri data=Uri.parse("tel:"+tel);
				intent.setData(data);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		dialog.setLeftButtonText("取消");
		dialog.setLeftButtonClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shared by both login paths; the spinner shown before the request is hidden on either
	 * outcome.
	 */
	ViewCallBack loginViewCallback = new ViewCallBack()
	{
		public void onSuccess() 
		{
			progressHide();
			makeToast("登录成功");
			
			if(AuthorityManager.editionFlag == AuthorityManager.Edition.FC)
			{
				Intent intent = new Intent(LoginActivity_NI.this, MainActivity_FC.class);			
				startActivity(intent);
			}
			else if(AuthorityManager.editionFlag == AuthorityManager.Edition.NI)
			{
				Intent intent = new Intent(LoginActivity_NI.this, MainActivity_NI.class);			
				startActivity(intent);
			}
			else if(AuthorityManager.editionFlag == AuthorityManager.Edition.WR)
			{
				Intent intent = new Intent(LoginActivity_NI.this, MainActivity_WR.class);			
				startActivity(intent);
			}
			// Finishing removes the login screen from the back stack; if the edition matches none
			// of the three branches, the screen still closes without opening anything.
			finish();
		}
		public void onFailure(String errorMsg) 
		{
			progressHide();
			
			// Errors that mention a phone number open a dialog with a dial button instead of a
			// toast.
			if(errorMsg.contains("电话"))
			{
				showTelDialog(errorMsg);
			}
			else
			{
				makeToast(errorMsg);				
			}
		}
	};
	
	private void showChooseModeActionSheet()
	{
		// The item order must match the indexes handled in onYCActionSheetItemClick: 0 is password
		// mode and 1 is code mode.
		ArrayList<String> actionSheetText = new ArrayList<String>();
		actionSheetText.add("用户名密码登录");
		actionSheetText.add("手机动态密码登录");
		
		actionSheetChooseMode = new YCActionSheet(this);
		actionSheetChooseMode.addItems(actionSheetText);
		actionSheetChooseMode.setYCActionSheetCallBack(this);
		actionSheetChooseMode.show();
	}

	@Override
	public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index)
	{
		if(index == 0)
		{
			loginMode = LoginMode.LOGIN_MODE_PWD;
			etUsername.setHint("请输入用户名");
		}
		else if(index == 1)
		{
			loginMode = LoginMode.LOGIN_MODE_VC;
			etUsername.setHint("请输入手机号");
		}
		
		fillUI();				
	}
}
