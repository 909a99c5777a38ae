/*
 * Shows the details of one hydrometric task, taken from the StationTaskModel in the launching
 * intent, and lets the user act on it. initData sends five HydrometryTaskManager requests: task
 * detail, delete permission, data table summary, task log and enabled operations. Each
 * ViewCallBack reads the matching manager field to fill its part of the screen. The task-detail
 * callback then chains a station-role request that sets isEditStatue and statusToast. Tapping the
 * record table opens a data-list screen chosen by the observation item code. Deleting, a confirmed
 * status operation, a pull-down refresh or a child screen returning result code 100 all rerun
 * initData.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.Model.TaskDataTableModel;
import com.dalbevex.cjsw.Model.TaskLogModel;
import com.dalbevex.cjsw.Model.UserEnabledOpModel;
import com.dalbevex.cjsw.Model.UserRoleInStationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout.OnRefreshListener;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCDialog;

import java.util.HashMap;
import java.util.List;

public class HydrometryTaskDetailActivity extends BaseActivity implements
        OnClickListener, OnRefreshListener {
    // 布局
    TextView tvStnm, tvStcd, tvObitmnm, tvSttm, tvStatusnm, tvCuroprusrnm,
            tvTbnm, tvDtcnt, tvCctm;
    /**
     * Visible only when the fetched task has a current operator name; it is shown next to that
     * name.
     */
    ImageView ivCurrent;
    TextView btnOption1, btnOption2, btnDelete;
    LinearLayout llBtns;
    ListViewForScrollView lvList;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Tapping this row opens the data-list screen that matches the task's item code.
     */
    LinearLayout llRecordTable;
    // 公共变量
    int isEditStatue = -1; // 可操作:1, 任务已不在观测阶段:-2, 未被授权对数据记录操作:-1
    StationTaskModel stationTaskModel;
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Handed to the data-list screens together with isEditStatue. getUserRoleInStation replaces it
     * in the -2 and -1 cases and keeps the previous text when editing is granted.
     */
    String statusToast = "您未被授权对数据记录进\ufa08操作";
    /**
     * Both are assigned in getTask, meano from the intent model and stcd from the fetched task.
     * deleteTask reads meano, while the record-table click uses its own locals instead of these
     * fields.
     */
    String meano, stcd;
    /**
     * Set only by onRefresh and cleared by stopPullRefresh, so reloads started by delete, a status
     * change or an activity result never call refreshFinish.
     */
    boolean isPullRefresh;
    /**
     * Table name from getTaskDataTable, forwarded to every data-list screen; it stays null until
     * that request succeeds.
     */
    String tbnm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initData: it reads stationTaskModel from the intent and creates
        // the manager, and every request in initData dereferences both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_task_detail);
        initUI();
        initData();
    }

    private void initUI() {
        hydrometryTaskManager = new HydrometryTaskManager();
        Intent intent = getIntent();
        // The intent has to carry this model; each request built in initData reads its meano.
        stationTaskModel = (StationTaskModel) intent.getSerializableExtra("stationTaskModel");
        String msgid = intent.getStringExtra("msgid");
        // A non-empty msgid means the screen was opened from a message; isRead reports it and
        // ignores the outcome.
        if (!TextUtils.isEmpty(msgid)) {
            isRead(msgid);
        }
        initTitlebar("测验任务", true);
        lvList = (ListViewForScrollView) findViewById(R.id.lv_list);
        PullableScrollView slScroll = (PullableScrollView) findViewById(R.id.sl_scroll);
        slScroll.setCanUp(false);
        lvList.setFocusable(false);
        slScroll.scrollTo(0, 0);
        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryTaskDetailActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        tvStnm = (TextView) findViewById(R.id.tv_stnm);
        tvStcd = (TextView) findViewById(R.id.tv_stcd);
        tvObitmnm = (TextView) findViewById(R.id.tv_obitmnm);
        tvSttm = (TextView) findViewById(R.id.tv_sttm);
        tvStatusnm = (TextView) findViewById(R.id.tv_statusnm);
        tvCuroprusrnm = (TextView) findViewById(R.id.tv_curoprusrnm);
        ivCurrent = (ImageView) findViewById(R.id.iv_current);
        tvTbnm = (TextView) findViewById(R.id.tv_tbnm);
        tvDtcnt = (TextView) findViewById(R.id.tv_dtcnt);
        tvCctm = (TextView) findViewById(R.id.tv_cctm);
        llRecordTable = (LinearLayout) findViewById(R.id.ll_record_table);
        llRecordTable.setOnClickListener(this);
        btnOption1 = (TextView) findViewById(R.id.btn_option1);
        btnOption2 = (TextView) findViewById(R.id.btn_option2);
        btnDelete = (TextView) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        llBtns = (LinearLayout) findViewById(R.id.ll_btns);
    }

    /**
     * Every reload path comes through here. getTask's success also chains getUserRoleInStation.
     * Only getUserEnabledOps ends a pull refresh, so the refresh indicator follows that one
     * request's outcome.
     */
    private void initData() {
        getTask();
        getIsDeleteTaskEnabled();
        getTaskDataTable();
        getTaskLog();
        getUserEnabledOps();
    }

    /**
     * 获取对测站的操作权限
     *
     * @param stationTaskModel
     */
    private void getUserRoleInStation(final StationTaskModel stationTaskModel) {
        // Uses the station code of the freshly fetched model that getTask passes in, not the
        // intent model.
        String stcd = stationTaskModel.getStcd();
        final String status = stationTaskModel.getStatus();
        final String statusnm = stationTaskModel.getStatusnm();
        hydrometryTaskManager.getUserRoleInStation(stcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Only the first entry of userRoleInStationList is read.
                UserRoleInStationModel userRoleInStationModel = hydrometryTaskManager.userRoleInStationList
                        .get(0);
                Integer spsr = userRoleInStationModel.getSpsr();
                // The status check comes first, so a task outside the OB stage gives -2 even for a
                // user who holds both roles. Within OB, spsr or rcdr equal to 1 grants 1, and null
                // counts as not granted. Example: OB with spsr null and rcdr 1 gives 1; OB with
                // both 0 gives -1.
                Integer rcdr = userRoleInStationModel.getRcdr();
                // 任务已不在观测阶段
                if (!"OB".equals(status)) {
                    isEditStatue = -2;
                    statusToast = "测验任务已进\u2f0a" + statusnm + "阶段，不可对数据记录进\ufa08操作";
                    // 可录入
                } else if (spsr != null && spsr == 1) {
                    isEditStatue = 1;
                } else if (rcdr != null && rcdr == 1) {
                    isEditStatue = 1;
                    // 未被授权对数据记录操作
                } else {
                    isEditStatue = -1;
                    statusToast = "您未被授权对数据记录进\ufa08操作";
                }
            }

            // On failure isEditStatue and statusToast keep their previous values, which on first
            // load are -1 and the unauthorised message.
            @Override
            public void onFailure(String errorMsg) {
            }
        });

    }

    private void getIsDeleteTaskEnabled() {
        String meano = stationTaskModel.getMeano();
        hydrometryTaskManager.getIsDeleteTaskEnabled(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The delete button is shown only when isEnabled is exactly 1; null, 0 or any
                // other value hides it.
                Integer isEnabled = hydrometryTaskManager.isEnabled;
                if (isEnabled != null && isEnabled == 1) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Fills the data-table summary and caches its table name for the record-table click.
     */
    private void getTaskDataTable() {
        String meano = stationTaskModel.getMeano();
        String obitmcd = stationTaskModel.getObitmcd();
        hydrometryTaskManager.getTaskDataTable(meano, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                TaskDataTableModel taskDataTableModel = hydrometryTaskManager.taskDataTableModel;
                // tbnm is kept in the field for the list screens, while the label falls back to a
                // dash when it is empty.
                tbnm = taskDataTableModel.getTBNM();
                Integer dtcnt = taskDataTableModel.getDtcnt();
                String cctm = taskDataTableModel.getCctm();
                tvTbnm.setText(!TextUtils.isEmpty(tbnm) ? tbnm : "-");
                // A missing count displays as 0 rather than as a dash.
                if (dtcnt != null) {
                    tvDtcnt.setText(String.valueOf(dtcnt));
                } else {
                    tvDtcnt.setText("0");
                }
                if (!TextUtils.isEmpty(cctm)) {
                    // getTime keeps only the first 16 characters, so a non-empty cctm of 16
                    // characters or fewer still shows a dash.
                    tvCctm.setText(getTime(cctm));
                } else {
                    tvCctm.setText("  ---  ");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    private void getTaskLog() {
        String meano = stationTaskModel.getMeano();
        hydrometryTaskManager.getTaskLog(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // A new adapter replaces the previous one on every reload, so the log always
                // mirrors the latest taskLogList.
                List<TaskLogModel> taskLogList = hydrometryTaskManager.taskLogList;
                MyAdapter myAdapter = new MyAdapter(mActivity, taskLogList);
                lvList.setAdapter(myAdapter);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the delete button and the record-table row route here; operation buttons get their
        // own listeners in newBtn.
        switch (v.getId()) {
            case R.id.btn_delete:
                deleteTaskDialog();
                break;
            case R.id.ll_record_table:
                if (stationTaskModel != null) {
                    // Item codes E, T, Z, P and Q each open their own list screen. Z and Q also
                    // pass the station code, and any other code does nothing. Code, meano and stcd
                    // come from the intent model, while tbnm, isEditStatue and statusToast come
                    // from loaded state.
                    String obitmcd = stationTaskModel.getObitmcd();
                    String meano = stationTaskModel.getMeano();
                    String stcd = stationTaskModel.getStcd();
                    // 跳转记录列表
                    if ("E".equals(obitmcd)) {
                        Intent intent = new Intent(mActivity, EvaporationDataListActivity.class);
                        intent.putExtra("obitmcd", obitmcd);
                        intent.putExtra("meano", meano);
                        intent.putExtra("tbnm", tbnm);
                        intent.putExtra("isEditStatue", isEditStatue);
                        intent.putExtra("statusToast", statusToast);
                        startActivity(intent);
                    } else if ("T".equals(obitmcd)) {
                        Intent intent = new Intent(mActivity,
                                WaterTemperatureDataListActivity.class);
                        intent.putExtra("obitmcd", obitmcd);
                        intent.putExtra("meano", meano);
                        intent.putExtra("tbnm", tbnm);
                        intent.putExtra("isEditStatue", isEditStatue);
                        intent.putExtra("statusToast", statusToast);
                        startActivity(intent);
                    } else if ("Z".equals(obitmcd)) {
                        Intent intent = new Intent(mActivity, WaterLevelDataListActivity.class);
                        intent.putExtra("obitmcd", obitmcd);
                        intent.putExtra("meano", meano);
                        intent.putExtra("tbnm", tbnm);
                        intent.putExtra("stcd", stcd);
                        intent.putExtra("isEditStatue", isEditStatue);
                        intent.putExtra("statusToast", statusToast);
                        startActivity(intent);
                    } else if ("P".equals(obitmcd)) {
                        Intent intent = new Intent(mActivity, PrecipitationDataListActivity.class);
                        intent.putExtra("obitmcd", obitmcd);
                        intent.putExtra("meano", meano);
                        intent.putExtra("tbnm", tbnm);
                        intent.putExtra("isEditStatue", isEditStatue);
                        intent.putExtra("statusToast", statusToast);
                        startActivity(intent);
                    } else if ("Q".equals(obitmcd)) {
                        Intent intent = new Intent(mActivity, WaterFlowDataListActivity.class);
                        intent.putExtra("obitmcd", obitmcd);
                        intent.putExtra("meano", meano);
                        intent.putExtra("tbnm", tbnm);
                        intent.putExtra("stcd", stcd);
                        intent.putExtra("isEditStatue", isEditStatue);
                        intent.putExtra("statusToast", statusToast);
                        startActivity(intent);
                    }

                }
                break;
            default:
                break;
        }
    }

    private void deleteTaskDialog() {
        // Only the right button gets a listener here; it starts deleteTask and then dismisses the
        // dialog.
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定要将此测验作废吗？");
        ycDialog.setRightButtonText("确定作废");
        ycDialog.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTask();
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("不作废");
        ycDialog.show();
    }

    private void deleteTask() {
        progressShow("加载中", true);
        // Uses the meano field that getTask assigns at the start of initData, with an empty second
        // argument.
        hydrometryTaskManager.deleteTask(meano, "", new ViewCallBack() {
            @Override
            public void onSuccess() {
                // On success the whole screen is reloaded; on failure the manager's message is
                // toasted.
                initData();
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                progressHide();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks this load as a pull refresh so that getUserEnabledOps' callback can end the
        // indicator.
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * result is 0 after getUserEnabledOps succeeds and 1 after it fails. The flag is cleared
     * first, so a later reload that is not a refresh cannot finish the indicator again.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * 获取用户合法操作
     */
    private void getUserEnabledOps() {
        // This request's callbacks are the only ones that call stopPullRefresh.
        String meano = stationTaskModel.getMeano();
        hydrometryTaskManager.getUserEnabledOps(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<UserEnabledOpModel> userEnabledOpList = hydrometryTaskManager.userEnabledOpList;
                // A null list leaves the existing buttons in place, but the refresh indicator is
                // still stopped.
                if (userEnabledOpList != null) {
                    fillInstanceStatus(userEnabledOpList);
                }
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
            }
        });
    }

    /**
     * 获取测验任务详情
     */
    private void getTask() {
        progressShow("加载中", true);
        // meano is stored in the field before the request is sent, so deleteTask and later calls
        // read the same value.
        meano = stationTaskModel.getMeano();
        hydrometryTaskManager.getTask(meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                List<StationTaskModel> taskList = hydrometryTaskManager.taskList;
                // A null or empty result leaves every header view unchanged but still hides the
                // progress dialog.
                if (taskList != null && taskList.size() > 0) {
                    final StationTaskModel taskModel = taskList.get(0);
                    String statusnm = taskModel.getStatusnm();
                    String curoprusrnm = taskModel.getCuroprusrnm();
                    // With a current operator, the status gets a trailing colon and is followed by
                    // the name and the marker icon. Otherwise the status stands alone and the name
                    // is cleared. Example: status X with operator Y shows "X：" then "Y"; with no
                    // operator it shows just "X".
                    if (!TextUtils.isEmpty(curoprusrnm)) {
                        tvStatusnm.setText(!TextUtils.isEmpty(statusnm) ? statusnm + "：" : "  -  ");
                        tvCuroprusrnm.setText(curoprusrnm);
                        ivCurrent.setVisibility(View.VISIBLE);
                    } else {
                        tvStatusnm.setText(TextUtils.isEmpty(statusnm) ? "  -  " : statusnm);
                        tvCuroprusrnm.setText("");
                        ivCurrent.setVisibility(View.GONE);
                    }
                    String sttm = taskModel.getSttm();
                    tvSttm.setText(getTime(sttm));
                    String stnm = taskModel.getStnm();
                    tvStnm.setText(TextUtils.isEmpty(stnm) ? "-" : stnm);
                    stcd = taskModel.getStcd();
                    // The stcd field is refreshed from the server result and shown in parentheses,
                    // or as a dash when empty.
                    tvStcd.setText(!TextUtils.isEmpty(stcd) ? "(" + stcd + ")" : "-");
                    String obitmnm = taskModel.getObitmnm();
                    // The item name gets an observation suffix. Right after this, the role request
                    // is chained with this fetched model, so the server's current status decides
                    // isEditStatue.
                    tvObitmnm.setText(!TextUtils.isEmpty(obitmnm) ? obitmnm + "观测" : "-");
                    // 获取对测站的操作权限
                    getUserRoleInStation(taskModel);
                }
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });
    }

    /**
     * 账户权限按钮,未使用
     *
     * @param userEnabledOpList
     */
    private void fillInstanceStatus1(List<UserEnabledOpModel> userEnabledOpList) {
        final String meano = stationTaskModel.getMeano();
        btnOption1.setVisibility(View.GONE);
        btnOption2.setVisibility(View.GONE);
        if (userEnabledOpList.size() == 0) {
            btnOption1.setVisibility(View.GONE);
            btnOption2.setVisibility(View.GONE);
        } else if (userEnabledOpList.size() >= 1) {
            btnOption2.setVisibility(View.VISIBLE);
            final UserEnabledOpModel userEnabledOpModel = userEnabledOpList.get(0);
            final String opnm = userEnabledOpModel.getOpnm();
            btnOption2.setText(opnm);
            btnOption2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(opnm) && "审核完成".equals(opnm)) {
                        subitDialog(meano, userEnabledOpModel);
                    } else {
                        Intent intent = new Intent(mActivity, HydrometryTaskRouteActivity.class);
                        intent.putExtra("userEnabledOpModel", userEnabledOpModel);
                        intent.putExtra("meano", meano);
                        startActivityForResult(intent, 0);
                    }
                }
            });
            if (userEnabledOpList.size() >= 2) {
                btnOption1.setVisibility(View.VISIBLE);
                final UserEnabledOpModel userEnabledOpModel2 = userEnabledOpList.get(1);
                final String opnm2 = userEnabledOpModel2.getOpnm();
                btnOption1.setText(opnm2);
                btnOption1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(opnm2) && "审核完成".equals(opnm2)) {
                            subitDialog(meano, userEnabledOpModel2);
                        } else {
                            Intent intent = new Intent(mActivity, HydrometryTaskRouteActivity.class);
                            intent.putExtra("userEnabledOpModel", userEnabledOpModel2);
                            intent.putExtra("meano", meano);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * 按钮栏
     *
     * @param userEnabledOpList
     */
    private void fillInstanceStatus(List<UserEnabledOpModel> userEnabledOpList) {
        // Clearing first keeps reloads from stacking duplicate buttons. One button is added per
        // operation in list order, and an empty list leaves the bar empty.
        llBtns.removeAllViews();
        for (final UserEnabledOpModel userEnabledOpModel : userEnabledOpList) {
            final View view = newBtn(userEnabledOpModel);
            llBtns.addView(view);
        }
    }

    /**
     * 按钮布局
     *
     * @param userEnabledOpModel
     * @return
     */
    private View newBtn(final UserEnabledOpModel userEnabledOpModel) {
        View view = View.inflate(mActivity, R.layout.btn_hydrometry_task_detail, null);
        TextView btn = (TextView) view.findViewById(R.id.btn_option);
        final String meano = stationTaskModel.getMeano();
        final String opnm = userEnabledOpModel.getOpnm();
        btn.setText(opnm);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an operation whose name exactly equals the review-complete label goes
                // through the confirmation dialog and a direct status call. Every other operation
                // opens HydrometryTaskRouteActivity with request code 0, and a result code of 100
                // from it triggers a reload.
                if (!TextUtils.isEmpty(opnm) && "审核完成".equals(opnm)) {
                    subitDialog(meano, userEnabledOpModel);
                } else {
                    Intent intent = new Intent(mActivity, HydrometryTaskRouteActivity.class);
                    intent.putExtra("userEnabledOpModel", userEnabledOpModel);
                    intent.putExtra("meano", meano);
                    startActivityForResult(intent, 0);
                }
            }
        });
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 100 reloads. requestCode is not checked, so any child screen returning
        // 100 refreshes this one.
        if (resultCode == 100) {
            initData();
        }
    }

    private void setButtomStyle(TextView btnOption1, TextView btnOption2) {
        btnOption1.setTextColor(getResources().getColor(R.color.theme_blue));
        btnOption1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btn_blue));
        btnOption2.setTextColor(getResources().getColor(R.color.white));
        btnOption2.setBackgroundColor(getResources().getColor(R.color.theme_blue));
    }

    private void setButtomStyle(TextView btnOption1) {
        btnOption1.setTextColor(getResources().getColor(R.color.white));
        btnOption1.setBackgroundColor(getResources().getColor(R.color.theme_blue));
    }

    /**
     * Lists task log entries. The list it is given must be non-null, since getCount calls size on
     * it.
     */
    class MyAdapter extends BaseAdapter {
        Activity mActivity;
        List<TaskLogModel> taskLogList;

        public MyAdapter(Activity mActivity, List<TaskLogModel> taskLogList) {
            this.mActivity = mActivity;
            this.taskLogList = taskLogList;
        }

        @Override
        public int getCount() {
            return taskLogList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the TaskLogModel at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the YCViewHolder
            // lookups always run on a fresh view.
            View view = View.inflate(mActivity, R.layout.item_hydrometry_flow, null);
            TextView tvStatusnm = YCViewHolder.get(view, R.id.tv_statusnm);
            TextView tvOprnm = YCViewHolder.get(view, R.id.tv_oprnm);
            TextView tvOpnm = YCViewHolder.get(view, R.id.tv_opnm);
            TextView tvOptm = YCViewHolder.get(view, R.id.tv_optm);
            TextView tvNt = YCViewHolder.get(view, R.id.tv_nt);
            ImageView ivStatus = YCViewHolder.get(view, R.id.iv_status);
            TaskLogModel taskLogModel = taskLogList.get(position);
            String statusnm = taskLogModel.getStatusnm();
            String oprnm = taskLogModel.getOprnm();
            String opnm = taskLogModel.getOpnm();
            String optm = taskLogModel.getOptm();
            String nt = taskLogModel.getNt();
            // A non-empty nt marks a returned step: the reason line is shown and the status icon
            // is switched. An empty nt leaves the layout's defaults.
            if(!TextUtils.isEmpty(nt)){
                tvNt.setText("退回原因："+nt);
                tvNt.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.icon_close_check);
            }
            tvStatusnm.setText(!TextUtils.isEmpty(statusnm) ? statusnm + "：" : " - ");
            tvOprnm.setText(TextUtils.isEmpty(oprnm) ? " - " : oprnm);
            // The operation name becomes the prefix of the time label, falling back to a generic
            // label when empty.
            tvOpnm.setText(!TextUtils.isEmpty(opnm) ? opnm + "时间：" : "操作时间：");
            tvOptm.setText(getTime(optm));
            return view;
        }
    }

    /**
     * Returns the first 16 characters; for example, a 19-character timestamp loses its last 3.
     * Null, empty or any string of 16 characters or fewer gives " - ".
     */
    private String getTime(String time) {
        return !TextUtils.isEmpty(time) && time.length() > 16 ? time.substring(0, 16) : " - ";
    }

    /**
     * Single-button notice shown after putTaskStatusOperation succeeds; its left button only
     * dismisses it.
     */
    private void subitSuccess() {
        final YCDialog dialog = new YCDialog(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("审核完成");
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_LEFT);
        dialog.setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 审核完成对话框
     *
     * @param meano
     * @param userEnabledOpModel
     */
    private void subitDialog(final String meano, final UserEnabledOpModel userEnabledOpModel) {
        // The left button only dismisses. The right button sends MEANO and the operation's OPID,
        // then dismisses without waiting for the response.
        final YCDialog dialog = new YCDialog(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("即将执行【审核完成】操作，要继续吗？");
        dialog.setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer opid = userEnabledOpModel.getOpid();
                HashMap<String, Object> parmeMap = new HashMap<String, Object>();
                parmeMap.put("MEANO", meano);
                parmeMap.put("OPID", opid);
                putTaskStatusOperation(parmeMap);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void putTaskStatusOperation(HashMap<String, Object> parmeMap) {
        // On success the result notice is shown and the page reloaded; failure only toasts,
        // leaving the buttons as they were.
        hydrometryTaskManager.putTaskStatusOperation(parmeMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                subitSuccess();
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });

    }

    /**
     * Both callbacks are empty, so neither success nor failure of the read report changes the
     * screen.
     */
    private void isRead(String msgid) {
        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
