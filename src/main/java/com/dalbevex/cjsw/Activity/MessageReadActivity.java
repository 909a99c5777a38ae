/*
 * Displays one message passed in as a serializable extra, first from that copy and then from a
 * fresh copy fetched by id through MessageManager. When opened from a notification click, it
 * reports the click to Umeng tracking. The message's action value decides whether a bottom button
 * is shown and which screen it opens. The content text size can be chosen from three options, is
 * stored with SimpleStorageUtil, and is reapplied on every render.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.MessageManager;
import com.dalbevex.cjsw.Model.MessageModel;
import com.dalbevex.cjsw.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageReadActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvTime;
    TextView tvContent;

    LinearLayout llBottomBar;
    Button btnBottomBar;

    MessageModel messageModel;
    MessageManager messageManager;
    SimpleStorageUtil sp;
    /**
     * Taken from the message in onResume. "1" leads to AboveWarningActivity, "2" leads to
     * ConsultActivity, and an empty value or "0" hides the bottom bar.
     */
    String action = "";
    /**
     * The default size, in the sp units that TextView.setTextSize(float) uses, until a stored
     * value is loaded.
     */
    float fontSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_read);
        messageManager = new MessageManager();
        initTitlebar("消息查看", true);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Read on each resume, so the same key works whether the activity was started from the
        // message list or from a notification intent.
        messageModel = (MessageModel) intent.getSerializableExtra("MessageModel");

        String fromNotification = intent.getStringExtra("action");
        // Only an "action" extra equal to "click" counts as a notification open. The message JSON
        // is rebuilt into a UMessage for the tracking call, and any parse or tracking error is
        // printed and ignored so the message still shows.
        if (!YCTool.isStringNull(fromNotification) && fromNotification.equals("click")) {
            // 从通知栏点击进入，统计该条通知的点击量 Umeng
            String messageJSONString = intent.getStringExtra("MessageJSONString");
            try {
                UMessage msg = new UMessage(new JSONObject(messageJSONString));
                YCDebug.Print("消息的点击统计");
                UTrack.getInstance(HydrologyApplication.getInstance().getApplicationContext()).trackMsgClick(msg); // 消息的点击统计
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        action = messageModel.getAction();

        // Example: action "2" shows the bar with the analysis label, while an action such as "3"
        // shows the bar with the button's default text and its click does nothing.
        if (YCTool.isStringNull(action) || action.equals("0"))
            llBottomBar.setVisibility(View.GONE);
        else {
            llBottomBar.setVisibility(View.VISIBLE);
            if (action.equals("1"))
                btnBottomBar.setText("前往超警查询");
            else if (action.equals("2"))
                btnBottomBar.setText("前往分析成果");
        }

        initData();
    }

    private void initUI() {

        setTitlebarRightButton("字体设置", this);

        tvTitle = (TextView) findViewById(R.id.TextView_MessageReadActivity_title);
        tvTime = (TextView) findViewById(R.id.TextView_MessageReadActivity_time);
        tvContent = (TextView) findViewById(R.id.TextView_MessageReadActivity_content);

        llBottomBar = (LinearLayout) findViewById(R.id.LinearLayout_MessageReadActivity_bottomBar);
        btnBottomBar = (Button) findViewById(R.id.Button_MessageReadActivity_bottomBar);
        btnBottomBar.setOnClickListener(this);
    }

    private void initData() {
        // Asks for the latest copy by id; on success the manager's messageModel replaces the local
        // one and the screen is redrawn.
        messageManager.requestOneMessage(messageModel.getMsgid(), new ViewCallBack() {
            @Override
            public void onSuccess() {
                messageModel = messageManager.messageModel;
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
        // Runs before the request completes, so the passed-in copy is visible at once.
        fillUI(); // 先构造一遍，稍后再请求后重写
    }

    private void fillUI() {
        if (messageModel == null) {
            makeToast("数据请求失败，请稍后再试。");
            return;
        }
        String title = messageModel.getTitle();
        if (YCTool.isStringNull(title))
            title = "";
        tvTitle.setText(title);

        String time = messageModel.getSendTime();
        if (YCTool.isStringNull(time))
            time = "";
        tvTime.setText(time);

        String content = messageModel.getContent();
        if (YCTool.isStringNull(content))
            content = "";
        tvContent.setText(content);

        // Reapplies the stored size each time the content is drawn, so it carries across messages.
        loadFontSize();
    }

    @Override
    public void onClick(View v) {
        if (v == btnBottomBar) {
            if (!YCTool.isStringNull(action)) {
                if (action.equals("1")) { // 跳转至超警查询
                    Intent intent = new Intent(this, AboveWarningActivity.class);
                    startActivity(intent);
                } else if (action.equals("2")) { // 跳转至分析成果
                    Intent intent = new Intent(this, ConsultActivity.class);
                    intent.putExtra("mode", 0);
                    startActivity(intent);
                }
            }
        } else if (v == btnTitlebarRight) // 标题栏右侧按钮：点击显示弹出框，修改字体大小
            setFontSize();
    }


    private void setFontSize() {
        YCActionSheet actionSheet = new YCActionSheet(this);
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("标准字体");
        actionSheetText.add("大字体");
        actionSheetText.add("特大字体");
        actionSheet.addItems(actionSheetText);
        actionSheet.setYCActionSheetCallBack(new YCActionSheet.YCActionSheetCallBack() {
            @Override
            public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
                // The index follows the order the items were added: 0 is standard at 15, 1 is
                // large at 25 and 2 is extra large at 45; only the content text changes size.
                if (index == 0)
                    fontSize = 15;
                else if (index == 1)
                    fontSize = 25;
                else if (index == 2)
                    fontSize = 45;
                tvContent.setTextSize(fontSize);
                saveFontSize();
            }
        });
        actionSheet.show();
    }

    private void loadFontSize() {
        if (sp == null)
            sp = new SimpleStorageUtil();
        // The stored value is cast to Float, and when nothing was saved fontSize keeps its current
        // value.
        Float fz = (Float) sp.load("fontSize");
        if (fz != null)
            fontSize = fz;
        tvContent.setTextSize(fontSize);
    }

    private void saveFontSize() {
        // Boxing the size stores it as a Float, which matches the cast in loadFontSize.
        Float fz = new Float(fontSize);
        sp.save("fontSize", fz);
    }
}
