/*
 * Base FragmentActivity that repeats the plain activity base's setup in onCreate: portrait lock,
 * cached activity, application and resources, and a push-agent start call. Its empty
 * onSaveInstanceState skips the superclass call, so no fragment or view state is saved for
 * recreation. It offers the same title-bar, single-instance toast and progress helpers, plus a
 * right button that pairs text with an icon under one click listener. initTitlebar must run after
 * the content view is set and before the plain left and right button setters, which reuse the
 * buttons it finds.
 */
package com.galbenia.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;
import com.umeng.message.PushAgent;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 所有Activity都拥有的东西在里面
     */
    protected Resources res;
    protected HydrologyApplication app;
    protected Button btnTitlebarBack;
    protected Button btnTitlebarLeft;
    protected Button btnTitlebarRight;
    protected LinearLayout llRightTitleImg;
    protected TextView tvTitlebarTitle;
    protected RelativeLayout rlTitlebarLayout;
    protected ProgressDialog progressDialog;
    protected Activity mActivity;
    protected Toast toast;



    /**
     * 刚进入页面要执行的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested on every create, before any content is set.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = BaseFragmentActivity.this;
        // The cast throws ClassCastException unless the application class in use is
        // HydrologyApplication.
        app = (HydrologyApplication) getApplication();
        res = getResources();
        PushAgent.getInstance(this).onAppStart();


    }

    /**
     * 不保存状态
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    protected void initTitlebar(String title,boolean isShowBackButton){
        // The lookups search the activity's content view, so setContentView must have been called
        // first.
        rlTitlebarLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_titlebar_layout);
        tvTitlebarTitle = (TextView) findViewById(R.id.TextView_titlebar_title);
        btnTitlebarBack = (Button) findViewById(R.id.Button_titlebar_back_arrow);
        btnTitlebarLeft = (Button) findViewById(R.id.Button_titlebar_leftBtn);
        btnTitlebarRight = (Button) findViewById(R.id.Button_titlebar_rightBtn);
        // A null title falls back to the app name string.
        tvTitlebarTitle.setText(title == null ? res.getString(R.string.app_name) : title);
        btnTitlebarBack.setVisibility(isShowBackButton ? View.VISIBLE : View.GONE);
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back reports RESULT_CANCELED and closes the screen.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }

    protected void setTitlebarLeftButton(String text,View.OnClickListener listener){
        // Null text shows as blank; a null listener keeps the previous one.
        btnTitlebarLeft.setText(text == null ? "" : text);
        btnTitlebarLeft.setVisibility(View.VISIBLE);
        if(listener != null){
            btnTitlebarLeft.setOnClickListener(listener);
        }
    }

    protected void setTitlebarRightButton(String text,View.OnClickListener listener){
        btnTitlebarRight.setText(text == null ? "" : text);
        btnTitlebarRight.setVisibility(View.VISIBLE);
        if(listener != null){
            btnTitlebarRight.setOnClickListener(listener);
        }
    }

    /**
     * 带Icon 标题 的右边按钮
     * @param text
     * @param icon
     * @param listener
     */
    protected void setTitlebarRightButtonAndImag(String text, int icon, View.OnClickListener listener){
        // Finds its views on each call, so it needs no prior initTitlebar; only the container is
        // made visible.
        llRightTitleImg = (LinearLayout) findViewById(R.id.ll_right_title_img);
        Button btnRightTitle = (Button) findViewById(R.id.Button_rightBtnTitle);
        ImageView btnRightImg = (ImageView) findViewById(R.id.Button_titlebar_rightIcon);
        llRightTitleImg.setVisibility(View.VISIBLE);
        btnRightTitle.setText(text == null ? "" : text);
        // Text and icon share one listener, so a tap on either runs the same action; with a null
        // listener neither one is set.
        if(listener != null){
            btnRightTitle.setOnClickListener(listener);
            btnRightImg.setOnClickListener(listener);
        }
        // The icon is set as a background, so it is stretched to the view's bounds instead of
        // being drawn as image content.
        btnRightImg.setBackgroundResource(icon);
    }

    public void makeToast(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            // One Toast is reused, so new text replaces the message already showing; empty or null
            // text is ignored.
            if (toast == null) {
                toast = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msgStr);
            }
            toast.show();
        }
    }

    public void makeToast(int Rid) {
        makeToast(getString(Rid));
    }

    public void progressShow(String msg, boolean cancelable) {
        // The cancelable flags apply only on creation; progressHide clears the field so the next
        // call rebuilds the dialog with new flags.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
        }
        progressDialog.setMessage(msg == null ? "正在加载中" : msg);
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing())
            progressDialog.show();
    }

    public void progressHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }




}
