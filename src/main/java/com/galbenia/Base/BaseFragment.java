/*
 * Abstract base fragment whose content view is inflated once in onCreate from the subclass's
 * setContentView id and kept in layout, so onCreateView returns that same view each time the
 * fragment's view is rebuilt. onActivityCreated then caches resources, which initTitlebar needs
 * when given a null title. The title-bar setters work on views found inside layout, and the
 * text-button and left-image setters assume initTitlebar ran first. Its other helpers mirror the
 * activity base: single reused toasts, one progress dialog dismissed on pause, keyboard hide and
 * toggle, and an onBackPressed hook that returns false by default.
 */
package com.galbenia.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.R;

public abstract class BaseFragment extends Fragment {


    /**
     * Set in onCreate from getActivity(); it is typed as plain Activity.
     */
    protected Activity mActivity;
    /**
     * Inflated once in onCreate and returned by every onCreateView; all title-bar lookups search
     * inside it.
     */
    protected View layout;
    protected Resources res;
    protected Button btnTitlebarBack;
    protected Button btnTitlebarLeft;
    protected Button btnTitlebarRight;
    protected ImageView imgTitlebarLeft;
    protected ImageView imgTitlebarRight;
    protected TextView tvTitlebarTitle;
    protected RelativeLayout rlTitlebarLayout;
    protected ProgressDialog progressDialog;
    protected Toast toast;
    Toast centerToask;




    /**
     * 刚进入页面要执行的方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // Inflation happens in onCreate, where the fragment is already attached, so the view
        // outlives onDestroyView and is reused.
        LayoutInflater mInflater = getActivity().getLayoutInflater();   //加载子版面

        /*获得要填充内容的根节点*/
        ViewGroup vp = (ViewGroup)getActivity().findViewById(R.id.ViewPager_Fragment_container);
        // The container is passed only so layout params are built for it; attachToRoot false keeps
        // the view detached until onCreateView hands it over. If the id is absent from the host
        // activity, vp is null and no parent params apply.
        layout = mInflater.inflate(setContentView(), vp, false);
    }


    /**
     * 刚进入页面要执行的方法
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resources are cached here, after onCreate; initTitlebar with a null title depends on
        // this having run.
        res = getActivity().getResources();
    }

    /**
     * 创建View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached layout may still sit in its old parent, and
        // Android throws if a view that has a parent is added elsewhere. All children of that
        // parent are removed so the view can be returned again.
        ViewGroup p = (ViewGroup) layout.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return layout;
    }

    /**
     * 界面不显示时，隐藏弹框
     */
    @Override
    public void onPause() {
        super.onPause();
        // Dropping the dialog when the fragment leaves the foreground keeps it from outliving the
        // visible screen; the next progressShow creates a fresh one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Subclasses return a layout resource id, which is read only once, in onCreate.
     */
    protected abstract int setContentView();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) getActivity().findViewById(id);
    }

    protected void initTitlebar(String title){
        // These lookups run inside layout, so they work before the view is attached; they also
        // record the left image view used by setTitlebarLeftImage.
        rlTitlebarLayout = layout.findViewById(R.id.RelativeLayout_titlebar_layout);
        tvTitlebarTitle = layout.findViewById(R.id.TextView_titlebar_title);
        btnTitlebarBack = layout.findViewById(R.id.Button_titlebar_back_arrow);
        btnTitlebarLeft = layout.findViewById(R.id.Button_titlebar_leftBtn);
        btnTitlebarRight = layout.findViewById(R.id.Button_titlebar_rightBtn);
        imgTitlebarLeft = layout.findViewById(R.id.Button_titlebar_leftImg);
        // A null title uses the app name resource through res, which is only set in
        // onActivityCreated.
        tvTitlebarTitle.setText(title == null ? res.getString(R.string.app_name) : title);
        // The back arrow is always hidden here; there is no show-back option as in the activity
        // bases.
        btnTitlebarBack.setVisibility( View.GONE);
    }
    protected void setTitlebarLeftButton(String text,View.OnClickListener listener){
        btnTitlebarLeft.setText(text == null ? "" : text);
        btnTitlebarLeft.setVisibility(View.VISIBLE);
        if(listener != null){
            btnTitlebarLeft.setOnClickListener(listener);
        }
    }
    /**
     * 头部图片左按钮
     * @param img
     * @param listener
     */
    protected void setTitlebarLeftImage(int img, View.OnClickListener listener) {
        // Relies on imgTitlebarLeft from initTitlebar, so that must run first.
        imgTitlebarLeft.setImageResource(img);
        imgTitlebarLeft.setVisibility(View.VISIBLE);
        if (listener != null) {
            imgTitlebarLeft.setOnClickListener(listener);
        }
    }
    /**
     * 顶端图文按钮
     * */
    protected void setImgTextLeftBtn(String text, View.OnClickListener listener) {
        // Finds its views on each call, so it does not depend on initTitlebar; null text is passed
        // straight to setText.
        RelativeLayout llLeftBtn = layout.findViewById(R.id.ll_imgAndText_leftBtn);
        TextView ivLeftImage = layout.findViewById(R.id.btn_imgAndText_img_leftBtn);
        TextView btnLeftText = layout.findViewById(R.id.btn_imgAndText_text_leftBtn);
        llLeftBtn.setVisibility(View.VISIBLE);
        btnLeftText.setText(text);
        if (listener != null) {
            llLeftBtn.setOnClickListener(listener);
        }
    }

    protected void setTitlebarRightButton(String text,View.OnClickListener listener){
        btnTitlebarRight.setText(text == null ? "" : text);
        btnTitlebarRight.setVisibility(View.VISIBLE);
        if(listener != null){
            btnTitlebarRight.setOnClickListener(listener);
        }
    }
    //头部图片右按钮
    protected void setTitlebarRightImage(int img, View.OnClickListener listener) {
        // Looked up here on every call rather than in initTitlebar, so this setter works on its
        // own.
        imgTitlebarRight = layout.findViewById(R.id.Button_titlebar_rightImg);
        imgTitlebarRight.setImageResource(img);
        imgTitlebarRight.setVisibility(View.VISIBLE);
        if (listener != null) {
            imgTitlebarRight.setOnClickListener(listener);
        }
    }

    /**
     * One Toast per fragment is reused, with the host activity as context; empty or null text is
     * ignored.
     */
    public void makeToast(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msgStr);
            }
            toast.show();
        }
    }

    public void makeCenterToast(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            if (centerToask == null) {
                centerToask = Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT);
                centerToask.setGravity(Gravity.CENTER, 0, 0);
            } else {
                centerToask.setText(msgStr);
            }
            centerToask.show();
        }
    }

    public void makeToast(int Rid) {
        makeToast(getString(Rid));
    }

    /**
     * The cancelable flags apply only on creation. A null message is passed through and there is
     * no finishing check; onPause is what dismisses the dialog.
     */
    public void progressShow(String msg, boolean cancelable) {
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
        // Needs an attached activity, because getActivity() supplies both the service and the
        // window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void keyboardShow() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
