/*
 * Shows the review state of one measurement task, identified by meano, inside an inflated view
 * that the host activity adds through the public linearLayout field. The constructors only inflate
 * the layout and bind widgets; nothing loads until initData is called. initData then fetches the
 * task status, the operations the user may run and whether deletion is allowed, and each callback
 * updates its own part of the view from a result field on the manager. The delete, review-complete
 * and log actions go back through initData so the view refreshes after a change. A listener set
 * before initData receives the status and a notice when the buttons arrive.
 */
package com.dalbevex.cjsw.Base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.CheckLogActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskRouteActivity;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.Model.UserEnabledOpModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.HashMap;
import java.util.List;

public class HydrometryCheckView implements View.OnClickListener{

    BaseActivity mActivity;//父级
    public View linearLayout;
    TextView tvStatusnm;
    TextView tvCuroprusrnm;
    ImageView ivCurrent;
    TextView tvChecklog;
    LinearLayout llBtns;
    HydrometryServiceManager manager;//任务服务
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Task key sent with every request and put into every intent started from here.
     */
    String meano;
    /**
     * Stays null when the two-argument constructor is used, and is passed through as is to the
     * manager calls and the route intent.
     */
    String isEM;
    ImageView ivStatus;//状态
    TextView btnDelete;//删除按钮
    private OnHydrometryCheckListener onHydrometryCheckListener;

    public HydrometryCheckView(BaseActivity mActivity, String meano){
        this.mActivity = mActivity;
        this.meano = meano;
        initConstruc();
    }

    /**
     * Same as the other constructor but also stores isEM, which the operation, delete-check and
     * status-change requests take.
     */
    public HydrometryCheckView(BaseActivity mActivity, String meano, String isEM){
        this.mActivity = mActivity;
        this.meano = meano;
        this.isEM = isEM;
        initConstruc();
    }

    /**
     * Creates both managers before inflating, because every later request goes through them;
     * widgets are looked up once and kept in fields.
     */
    private void initConstruc(){
        hydrometryTaskManager = new HydrometryTaskManager();
        manager = new HydrometryServiceManager();
        linearLayout = View.inflate(mActivity, R.layout.view_hydrometry_check,null);
        tvStatusnm = (TextView) linearLayout.findViewById(R.id.tv_statusnm);//操作状态名字
        tvCuroprusrnm = (TextView) linearLayout.findViewById(R.id.tv_curoprusrnm);//操作人名字
        ivCurrent = (ImageView) linearLayout.findViewById(R.id.iv_current);//他人审核中标识
        tvChecklog = (TextView) linearLayout.findViewById(R.id.tv_checklog);//审核日志
        tvChecklog.setOnClickListener(this);
        llBtns = (LinearLayout) linearLayout.findViewById(R.id.ll_btns);//按钮容器
        btnDelete = (TextView) linearLayout.findViewById(R.id.btn_delete);//删除
        btnDelete.setOnClickListener(this);
        ivStatus = (ImageView) linearLayout.findViewById(R.id.iv_status);//状态
    }

    /**
     * Can be called again at any time: each step overwrites its widgets rather than appending, so
     * a refresh after delete or submit leaves no stale buttons.
     */
    public void initData(){
        getTask();//获取任务状态
        getTaskOper();//操作按钮
        getIsDeleteTaskEnabled();//删除任务按钮是否显示
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_delete://删除按钮
                deleteTaskDialog();
                break;
            case R.id.tv_checklog://日志按钮
                Intent intent = new Intent(mActivity, CheckLogActivity.class);
                intent.putExtra("meano", meano);
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * 是否显示删除按钮
     * */
    private void getIsDeleteTaskEnabled(){
        // The result is not passed to the callback; it is read from the manager's isEnabled field
        // once onSuccess fires.
        hydrometryTaskManager.getIsDeleteTaskEnabled(isEM, meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                Integer isEnabled = hydrometryTaskManager.isEnabled;
                // Only a value of exactly 1 shows the button; null, 0 or any other number hides
                // it.
                if (isEnabled!=null&&isEnabled ==1){
                    btnDelete.setVisibility(View.VISIBLE);
                }else {
                    btnDelete.setVisibility(View.GONE);
                }
            }

            // On failure the button keeps whatever visibility it already had.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**显示删除对话框*/
    private void deleteTaskDialog(){
        // The dialog is final so the confirm listener can dismiss it after starting the delete.
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定要将此测验作废吗？");
        ycDialog.setRightButtonText("确定作废");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTask();
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("不作废");
        ycDialog.show();
    }

    /**
     * 作废测验
     * */
    private void deleteTask(){
        // The spinner is hidden in both outcomes, so a failed delete does not leave it on screen.
        mActivity.progressShow("加载中", true);
        manager.deleteTask(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Reloads status, buttons and delete flag so the view reflects the voided task.
                HydrometryCheckView.this.initData();
                mActivity.progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                mActivity.makeToast(errorMsg);
                mActivity.progressHide();
            }
        });

    }

    /**
     * 获取所显示的数据内容
     * */
    private void getTask(){
        mActivity.progressShow("加载中", true);
        // Shows a spinner until the response arrives, whether it succeeds or fails.
        hydrometryTaskManager.getTask(meano, new ViewCallBack() {

            @Override
            public void onSuccess() {
                List<StationTaskModel> taskList = hydrometryTaskManager.taskList;
                // An empty or null list leaves all widgets unchanged and skips the listener.
                if(taskList!=null && taskList.size()>0) {
                    // Only the first task in the list is used.
                    StationTaskModel taskModel = taskList.get(0);
                    String statusnm = taskModel.getStatusnm();
                    String curoprusrnm = taskModel.getCuroprusrnm();
                    String status = taskModel.getStatus();


                    // With an operator name, the status label gets a trailing colon so it reads as
                    // a prefix to that name; without one, the name text is cleared. In both
                    // branches a missing status name shows as a dash.
                    if(!TextUtils.isEmpty(curoprusrnm)) {
                        tvStatusnm.setText(TextUtils.isEmpty(statusnm) ? "  -  " : statusnm + ":");
                        tvCuroprusrnm.setText(curoprusrnm);
                        ivCurrent.setVisibility(View.GONE);
                    }else{
                        tvStatusnm.setText(TextUtils.isEmpty(statusnm)?"  -  ":statusnm);
                        // 没有当前操作人
                        tvCuroprusrnm.setText("");
                        ivCurrent.setVisibility(View.GONE);
                    }
                    // Each known status code picks its step image; any other code, including null,
                    // leaves the previous image in place.
                    if ("OB".equals(status)) {
                        ivStatus.setImageResource(R.drawable.step_luru);
                    }else if("CK1".equals(status)){
                        ivStatus.setImageResource(R.drawable.step_yijiao);
                    }else if("CK2".equals(status)){
                        ivStatus.setImageResource(R.drawable.step_erjiao);
                    }else if("REV".equals(status)){
                        ivStatus.setImageResource(R.drawable.step_shenhe);
                    }else if("END".equals(status)){
                        ivStatus.setImageResource(R.drawable.step_wancheng);
                    }else if("DEL".equals(status)){
                        ivStatus.setImageResource(R.drawable.step_zuofei);
                    }
                    // The listener gets the raw status, which may be null.
                    if(onHydrometryCheckListener!=null) {
                        onHydrometryCheckListener.onEditStatus(status);
                    }
                }
                mActivity.progressHide();

            }

            @Override
            public void onFailure(String errorMsg) {
                mActivity.progressHide();
            }
        });
    }

    /**
     * 填充操作按钮
     * */
    private void getTaskOper(){
        manager.getTaskOper(isEM, meano, new ViewCallBack() {

            @Override
            public void onSuccess() {
                // The listener is told before the buttons are rebuilt, and even when the operation
                // list is null.
                if(onHydrometryCheckListener!=null){
                    onHydrometryCheckListener.onFillUI();
                }
                List<UserEnabledOpModel> userEnabledOpList = manager.userEnabledOpList;
                if(userEnabledOpList!=null){
                    fillInstanceStatus(userEnabledOpList);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 显示可执行操作按钮
     * */
    private void fillInstanceStatus(List<UserEnabledOpModel> userEnabledOpList){

        // Clearing first keeps repeated loads from stacking duplicate buttons.
        llBtns.removeAllViews();

        for (UserEnabledOpModel userEnabledOpModel : userEnabledOpList) {

            View view = newBtn(userEnabledOpModel);

            llBtns.addView(view);
        }
    }

    // 创建1个按钮
    private View newBtn(final UserEnabledOpModel userEnabledOpModel){
        // Builds one button per allowed operation, its colour chosen by opdir and its click routed
        // by op name.
        View view = View.inflate(mActivity, R.layout.btn_hydrometry_task_detail, null);
        TextView btn = (TextView) view.findViewById(R.id.btn_option);
        String opdir = userEnabledOpModel.getOpdir();
        // Three known direction codes get their own background; null or any other code falls back
        // to blue.
        if("BK".equals(opdir)){
            btn.setBackgroundResource(R.drawable.btn_red);
        }else if("FW".equals(opdir)){
            btn.setBackgroundResource(R.drawable.btn_green_n);
        }else if("RE".equals(opdir)){
            btn.setBackgroundResource(R.drawable.btn_orange_n);
        }else{
            btn.setBackgroundResource(R.drawable.btn_blue_n);
        }
        // Width 0 with weight 1 splits the row evenly: with three operations, each button takes a
        // third of llBtns.
        view.setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1));
        final String opnm = userEnabledOpModel.getOpnm();
        btn.setText(opnm);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the operation whose name equals this exact literal is submitted in place
                // through a confirm dialog; every other operation opens the route screen.
                if(!TextUtils.isEmpty(opnm)&&"审核完成".equals(opnm)){
                    // 弹出对话框
                    subitDialog(meano, userEnabledOpModel);
                }else {
                    Intent intent = new Intent(mActivity, HydrometryTaskRouteActivity.class);
                    intent.putExtra("userEnabledOpModel", userEnabledOpModel);
                    intent.putExtra("meano", meano);
                    intent.putExtra("isEM", isEM);
                    // Request code 0; the result goes to the host activity, not to this view.
                    mActivity.startActivityForResult(intent, 0);
                }
            }
        });

        return view;
    }

    /**
     * 审核完成dialog*/
    private void subitDialog(final String meano, final UserEnabledOpModel userEnabledOpModel){
        final YCDialog dialog = new YCDialog(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("即将执行【审核完成】操作，要继续吗？");
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request body carries the task key and the chosen operation id under the
                // upper-case keys MEANO and OPID.
                Integer opid = userEnabledOpModel.getOpid();
                HashMap<String, Object> parmeMap = new HashMap<>();
                parmeMap.put("MEANO", meano);
                parmeMap.put("OPID", opid);
                putTaskStatusOperation(parmeMap);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     *审核完成
     * */
    public void putTaskStatusOperation(HashMap<String, Object> parmeMap){
        manager.putTaskStatusOperation(isEM, parmeMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // On success a confirmation dialog opens and the view reloads; on failure the
                // error text is shown and nothing is refreshed.
                subitSuccess();
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                mActivity.makeToast(errorMsg);
            }
        });
    }

    /**
     * 提交成功
     */
    private void subitSuccess() {
        final YCDialog dialog = new YCDialog(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("审核完成");
        // Only the left button is shown, and it just closes the dialog.
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_LEFT);
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Callback for the host screen: onFillUI fires when the operation list loads, onEditStatus
     * when a task status is read.
     */
    public interface OnHydrometryCheckListener{
        public void onFillUI();

        public void onEditStatus(String status);
    }

    /**
     * Set this before initData, otherwise the first status and fill notices are skipped.
     */
    public void setOnHydrometryCheckListener(OnHydrometryCheckListener onHydrometryCheckListener) {
        this.  onHydrometryCheckListener= onHydrometryCheckListener;
    }
}
