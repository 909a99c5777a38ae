/*
 * Shows the comments of one inspection event and lets the user post a new comment on it. The event
 * comes in the launching intent under "data" and the inspection id under "INSPID"; the list is
 * first built from the event's own comments. A post goes through InspectionManager. On success the
 * list is rebuilt from the manager's inspectionEventCommentList field. Both back paths return
 * result code 0 with the launching intent as data.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.InspectionEventCommentModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionCommentActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Inspection id from the "INSPID" extra; every comment post is sent against it.
     */
    private String INSPID;
    /**
     * Launching intent, kept so both back paths can hand it back unchanged as the result data.
     */
    Intent getIntent;
    private ListView lv_comment;
    private DateTimeUtil dateTimeUtil;
    private SimpleAdapter adapter;
    private InspectionEventModel event;
    private InspectionManager inspectionManager;
    private TextView tvComment;
    private EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateTimeUtil = new DateTimeUtil();
        setContentView(R.layout.activity_inspection_comment);
        initTitlebar("评论",true);
        getIntent = getIntent();
        INSPID = getIntent.getStringExtra("INSPID");
        //事件的实体类
        event= (InspectionEventModel) getIntent.getSerializableExtra("data");
        //实例化管理类
        inspectionManager = new InspectionManager();
        initUI();
        initData();
    }

    private void initData() {
        ArrayList<InspectionEventCommentModel> cmts = event.getCmts();
        setAdapterInfo(cmts);
    }




    /**
     * Rebuilds the whole adapter on each call rather than updating the old one. Each comment needs
     * a non-null creation time, since getTime is called on it. The same Date fills two columns:
     * "date" holds the relative span from showTimeSpan, and "time" holds the absolute yyyy-MM-dd
     * HH:mm text.
     */
    private void setAdapterInfo(ArrayList<InspectionEventCommentModel> inspectionCommentList) {
        List<Map<String, String>> dataStr;
        dataStr = new ArrayList<Map<String, String>>();
        for (int i = 0; i < inspectionCommentList.size(); i++) {
            InspectionEventCommentModel commentModel = inspectionCommentList.get(i);
            String usrnm = commentModel.getUsrnm();
            Date date = commentModel.getCttm();
            String text = commentModel.getTxt();
            long time = date.getTime();
            String timeStr = dateTimeUtil.showTimeSpan(time);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", usrnm);
            map.put("date", timeStr);
            map.put("text",text);
            map.put("time", DateTimeUtil.format_yyyy_MM_dd_HH_mm(date));
            dataStr.add(map);
        }
        // Keys and view ids pair by position: userName to tv_author, date to tv_time, text to
        // tv_text and time to tv_time2. Reordering one array without the other swaps the columns.
        adapter = new SimpleAdapter(this,
                dataStr, R.layout.item_inspection_event_comment,
                new String[]{"userName", "date","text", "time"},
                new int[]{R.id.tv_author, R.id.
                        tv_time, R.id.tv_text,
                        R.id.tv_time2});
        lv_comment.setAdapter(adapter);
    }

    private void initUI() {
        tvComment = (TextView) findViewById(R.id.tv_comment);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        et_text = (EditText) findViewById(R.id.et_text);

        tvComment.setOnClickListener(this);
    }

    public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_comment:
                String text = et_text.getText().toString();
                // Empty input sends nothing. The text is trimmed only when it is passed on to be
                // sent.
                if (!TextUtils.isEmpty(text)) {
                    putEventComment(text.trim());
                }
                break;
            }
        // The titlebar back button is checked outside the switch, because its id is not one of the
        // case labels.
        if (v==btnTitlebarBack)
        {
            setResult(0,getIntent);
            finish();
        }
    }

    /**
     * The new comment list is read from the manager's field after the callback fires, so the
     * manager must fill inspectionEventCommentList before calling onSuccess. If that list is null
     * or empty, the old rows stay on screen, but the input box is still cleared.
     */
    private void putEventComment(String text) {
        inspectionManager.putEventComment(INSPID,text,new ViewCallBack() {
            @Override
            public void onSuccess() {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                //清空输入框内容
                et_text.setText("");
                ArrayList<InspectionEventCommentModel> eventComments = inspectionManager.inspectionEventCommentList;
                if (eventComments!=null&&eventComments.size()>0)
                {
                    setAdapterInfo(eventComments);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the titlebar back button, so both ways out return identical
        // data.
        setResult(0,getIntent);
        super.onBackPressed();
    }
}
