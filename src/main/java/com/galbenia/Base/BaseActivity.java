/*
 * Base activity for the app's screens. Its onCreate locks portrait orientation, caches the
 * activity, the application object cast to its concrete type and the resources, and reports app
 * start to the push agent. Subclasses call initTitlebar after their layout is set, and only after
 * that the left and right title-button setters, because those use the buttons it looks up. The
 * toast, center-toast and progress-dialog helpers each keep one lazily created instance in a
 * field, so repeated calls reuse it rather than stacking new ones. The keyboard helpers go through
 * the input method service.
 */
package com.galbenia.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.R;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity {

    /**
     * 所有Activity都拥有的东西在里面
     */
    protected Resources res;
    protected HydrologyApplication app;
    protected Button btnTitlebarBack,btnTitlebarLeft,btnTitlebarRight;//顶部标题按钮
    protected TextView tvTitlebarTitle;//顶部标题
    protected RelativeLayout rlTitlebarLayout;//顶部标题
    protected ProgressDialog progressDialog;
    protected BaseActivity mActivity;
    protected Toast toast;
    /**
     * Kept apart from toast so centered messages have their own reused instance, with gravity set
     * once at creation.
     */
    Toast centerToask;



    /**
     * 刚进入页面要执行的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested on every create, before any content is set, so subclasses always build in
        // portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = BaseActivity.this;
        // The cast throws ClassCastException unless the application class in use is
        // HydrologyApplication.
        app = (HydrologyApplication) getApplication();
        res = getResources();//获取资源
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 初始化顶部标题栏布局
     */
    protected void initTitlebar(String title,boolean isShowBackButton){
        // The lookups search the activity's current content view, so setContentView must come
        // first; otherwise findViewById returns null and the setText below throws.
        rlTitlebarLayout = findViewById(R.id.RelativeLayout_titlebar_layout);
        tvTitlebarTitle = findViewById(R.id.TextView_titlebar_title);
        btnTitlebarBack = findViewById(R.id.Button_titlebar_back_arrow);
        btnTitlebarLeft = findViewById(R.id.Button_titlebar_leftBtn);
        btnTitlebarRight = findViewById(R.id.Button_titlebar_rightBtn);
        // A null title falls back to the app name resource; an empty string is shown as it is.
        tvTitlebarTitle.setText(title == null ? res.getString(R.string.app_name) : title);
        btnTitlebarBack.setVisibility(isShowBackButton ? View.VISIBLE : View.GONE);
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Back reports RESULT_CANCELED to any caller that started this screen for a
                // result, then closes it.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }
    protected void setTitlebarLeftButton(String text,View.OnClickListener listener){
        // Null text shows as blank, and the button is made visible even then; a null listener
        // keeps any listener set earlier.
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

    public void makeToast(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            // One Toast per activity is reused, so a new message replaces the showing text instead
            // of queueing behind it; null or empty messages are ignored.
            if (toast == null) {
                toast = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msgStr);
            }
            toast.show();
        }
    }

    public void makeToast(int Rid) {
        // Resolves a string resource id; an unknown id makes getString throw
        // Resources.NotFoundException.
        makeToast(getString(Rid));
    }

    public void makeCenterToast(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            if (centerToask == null) {
                centerToask = Toast.makeText(this, msgStr, Toast.LENGTH_SHORT);
                centerToask.setGravity(Gravity.CENTER, 0, 0);
            } else {
                centerToask.setText(msgStr);
            }
            centerToask.show();
        }
    }

    public void progressShow(String msg, boolean cancelable) {
        // The cancelable flags apply only when the dialog is first created; a later call with a
        // different flag keeps the old flags until progressHide clears the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
        }
        // A null message falls back to a default loading text.
        progressDialog.setMessage(msg == null ? "正在加载中" : msg);
        // Show is skipped while the activity is finishing, though the message is still set on the
        // dialog.
        if (!isFinishing())
            progressDialog.show();
    }

    public void progressHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next progressShow build a new dialog, which picks up
            // its cancelable flag.
            progressDialog = null;
        }
    }

    /**
     * 隐藏键盘
     */
    public void keyboardHide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it works whichever view has focus.
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void keyboardShow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles rather than forcing the keyboard open, so a keyboard that is already
            // visible gets hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
