/*
 * Screen with title and message fields and a titlebar "发送" button. Tapping that button runs send,
 * which checks the title first and then the message. It toasts a prompt for whichever field
 * YCTool.isStringNull reports as empty.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalbevex.cjsw.Manager.MessageManager;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;

public class TestSendMsgActivity extends BaseActivity implements
		View.OnClickListener {

	EditText etTitle;
	EditText etMsg;

	MessageManager manager;

	String strTitle;
	String strMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_send_msg);
		manager = new MessageManager();
		initTitlebar("测试推送", true);
		initUI();
		initData();
	}

	private void initUI() {
		setTitlebarRightButton("发送", this);
		etTitle = (EditText) findViewById(R.id.EditText_TestSendMsgActivity_title);
		etMsg = (EditText) findViewById(R.id.EditText_TestSendMsgActivity_msg);
	}

	private void initData() {
		fillUI();
	}

	private void fillUI() {
	}

	@Override
	public void onClick(View v) {
		// Only the titlebar right button set up in initUI triggers send; other clicks are ignored.
		if (v == btnTitlebarRight) {
			send();
		}
	}

	private void send() {
		strTitle = etTitle.getText().toString();
		if (YCTool.isStringNull(strTitle)) {
			makeToast("请输入标题");
		} else {
			// The message is read only once the title passes, so a missing title produces a single
			// prompt.
			strMsg = etMsg.getText().toString();
			if (YCTool.isStringNull(strMsg)) {
				makeToast("请输入消息内容");
			}
		}
	}
}
