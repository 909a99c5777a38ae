/*
 * Abstract base fragment that inflates a fresh view from setContentView on every onCreateView,
 * then calls initUI so subclasses can look up views and call initTitlebar while view is set. The
 * title-bar setters use buttons that initTitlebar finds inside view, so it must run first. It also
 * provides a single reused toast, a progress dialog kept until progressHide, an onBackPressed
 * default of false, and keyboard hide and toggle helpers.
 */
package com.galbenia.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.R;

public abstract class BaseFragmentNew extends Fragment {


    protected View view;
    protected Button btnTitlebarBack;
    protected Button btnTitlebarLeft;
    protected Button btnTitlebarRight;
    protected TextView tvTitlebarTitle;
    protected RelativeLayout rlTitlebarLayout;
    protected ProgressDialog progressDialog;
    protected Toast toast;


    /**
     * 创建View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the XML root are not applied; each call
        // builds a new view.
        view = inflater.inflate(setContentView(), null);
        // Runs after view is assigned, so initUI can search view; it is called on every view
        // creation.
        initUI();
        return view;
    }

    /**
     * Called from onCreateView right after inflation.
     */
    protected abstract void initUI();

    protected abstract int setContentView();

    protected void initTitlebar(String title){
        rlTitlebarLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_titlebar_layout);
        tvTitlebarTitle = (TextView) view.findViewById(R.id.TextView_titlebar_title);
        btnTitlebarBack = (Button) view.findViewById(R.id.Button_titlebar_back_arrow);
        btnTitlebarLeft = (Button) view.findViewById(R.id.Button_titlebar_leftBtn);
        btnTitlebarRight = (Button) view.findViewById(R.id.Button_titlebar_rightBtn);
        // A null title falls back to a fixed literal string, not to a resource.
        tvTitlebarTitle.setText(title == null ? "示例应用" : title);
        // The back arrow is always hidden.
        btnTitlebarBack.setVisibility( View.GONE);
    }
    protected void setTitlebarLeftButton(String text,View.OnClickListener listener){
        // Null text shows as blank; a null listener keeps the old one.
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
            // One Toast per fragment is reused; empty or null text is ignored.
            if (toast == null) {
                toast = Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT);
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
        // The cancelable flags take effect only at creation. A null message goes straight to
        // setMessage, and nothing here dismisses the dialog on pause.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void progressHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns false unless a subclass overrides it; nothing in this class calls it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void keyboardHide() {
        // Needs an attached activity for both the service and the window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void keyboardShow() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles, so a keyboard that is already shown gets hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
