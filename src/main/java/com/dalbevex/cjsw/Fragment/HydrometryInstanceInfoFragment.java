/*
 * Fills the information tab of a hydrometry activity screen. It loads the activity by its aid,
 * then uses the first task and that task's first instance to fill the station, organizer,
 * participant, log and status sections. Once that first load succeeds, its callback sets HIID,
 * MMID, meano and STCD, then starts the station, role/user, log and status requests and
 * initialises the sibling data fragment. Every later call depends on those fields. Participants
 * live in two shared lists: hydrometryPersionList feeds the selection dialog, and addPersion is
 * what the list view shows and what the save button sends.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Adapter.HydrometrySelectPersionAdapter;
import com.dalbevex.cjsw.Adapter.JoinPersonAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.ActivityHydrometryModel;
import com.dalbevex.cjsw.Model.ActsthiModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceLogModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceStatusModel;
import com.dalbevex.cjsw.Model.HydrometryRersonnelRoleModel;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.Model.PersonnelRoleModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.TestLogModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HydrometryInstanceInfoFragment extends BaseFragment implements View.OnClickListener {

    HydrometryManager hydrometryManager;
    HydrometryActivitiesDetailActivity mActivity;

    LinearLayout llLogsForm;
    TextView tvStatusnm, tvActsttm;
    TextView tvStationName, tvStationType, tvStationStcd, tvStationHnnm, tvStationRvnm;
    TextView tvInfoUserName, tvInfoOrgName, tvInfoDuties;
    ListView lvPerson;
    TextView tvSelectPersion;
    TextView tvPreservationPersion;

    Dialog selectPersionDialog;
    List<HydrometryUserModel> hydrometryPersionList;//所有人员,从中选出自己添加的人员
    List<HydrometryUserModel> addPersion; //自己添加的人员,用于在listview中显示
    ArrayList<PersonnelRoleModel> personnelRoleList;
    JoinPersonAdapter joinPersonAdapter;

    /**
     * aid is copied from the host activity in initUI. HIID, MMID and meano stay null until the
     * first task/instance load succeeds.
     */
    Integer aid, HIID, MMID;
    /**
     * Code of the task's station, set from the first task. The station lookup and the role/user
     * request both read it.
     */
    public String STCD;
    HyrometryActivitieModel hActivitie;
    String meano;
    /**
     * Maps each saved participant's uid, as a string, to the model built for it. String.valueOf
     * turns a null uid into the key "null".
     */
    HashMap<String, HydrometryUserModel> personnelRoleMap;

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_info;
    }

    /**
     * Set-up waits until here because initUI reads hActivitie from the host activity. Views are
     * bound before initData so the async callbacks have targets.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        hydrometryManager = new HydrometryManager();
        // The cast ties this fragment to HydrometryActivitiesDetailActivity; any other host throws
        // ClassCastException.
        mActivity = (HydrometryActivitiesDetailActivity) getActivity();
        hActivitie = mActivity.hActivitie;
        aid = hActivitie.getAid();

        llLogsForm = findViewById(R.id.ll_logs_form);
        tvStatusnm = findViewById(R.id.tv_statusnm);
        tvActsttm = findViewById(R.id.tv_actsttm);
        tvStationName = findViewById(R.id.tv_station_name);
        tvStationType = findViewById(R.id.tv_station_type);
        tvStationStcd = findViewById(R.id.tv_station_stcd);
        tvStationHnnm = findViewById(R.id.tv_station_hnnm);
        tvStationRvnm = findViewById(R.id.tv_station_rvnm);
        tvInfoUserName = findViewById(R.id.tv_info_user_name);
        tvInfoOrgName = findViewById(R.id.tv_info_org_name);
        tvInfoDuties = findViewById(R.id.tv_info_duties);
        lvPerson = findViewById(R.id.lv_person);
        tvSelectPersion = findViewById(R.id.tv_select_persion);
        tvPreservationPersion = findViewById(R.id.tv_preservation_persion);

        tvSelectPersion.setOnClickListener(this);
        tvPreservationPersion.setOnClickListener(this);

    }

    private void initData() {
        //获取水文实例
        getActivityAndHydrometryInstance();
    }


    /**
     * 通过aid获取水文实例和任务
     */
    private void getActivityAndHydrometryInstance(){
        // On failure nothing runs, so every view keeps its layout default and no follow-up request
        // is made.
        hydrometryManager.getActivityAndHydrometryInstance(aid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillActivityAndHydrometryUI();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Reads the model the manager cached for the successful request. It assumes at least one task
     * and one instance: an empty list throws IndexOutOfBoundsException at get(0).
     */
    private void fillActivityAndHydrometryUI() {
        ActivityHydrometryModel activityHydrometryModel = hydrometryManager.activityHydrometryModel;

        //以下为任务数据
        ArrayList<ActivityHydrometryModel.Actst> actstList = activityHydrometryModel.getActst();

        ActivityHydrometryModel.Actst actst = actstList.get(0);

        //以下为实例数据
        ArrayList<ActsthiModel> acsthiList = actst.getActsthi();
        // Only the first instance of the first task is used; any further tasks or instances are
        // ignored.
        ActsthiModel acsthiModel = acsthiList.get(0);
        HIID = acsthiModel.getHiid();
        MMID = acsthiModel.getMmid();
        meano = acsthiModel.getMeano();

        // A missing value shows as "-", the same placeholder used across the screen.
        tvActsttm.setText(TextUtils.isEmpty(activityHydrometryModel.getActsttm()) ? "-" : activityHydrometryModel.getActsttm());
        STCD = actst.getStcd();
        StationManager stationManager = new StationManager();
        final List<StationModel> stations = new ArrayList<>();
        // The lookup receives a one-element code list and appends its results into stations. Only
        // the first result is displayed, and nothing is shown if none come back.
        stationManager.addStationModels(Collections.singletonList(STCD), stations, new ViewCallBack() {
            @Override
            public void onSuccess() {
                if (stations.size() > 0) {
                    StationModel station = stations.get(0);
                    tvStationName.setText(TextUtils.isEmpty(station.getSTNM()) ? "-" : station.getSTNM());
                    tvStationType.setText(station.getStationTypeString());
                    tvStationStcd.setText(TextUtils.isEmpty(station.getSTCD()) ? "-" : station.getSTCD());
                    tvStationHnnm.setText(TextUtils.isEmpty(station.getHNNM()) ? "-" : station.getHNNM());
                    tvStationRvnm.setText(TextUtils.isEmpty(station.getRVNM()) ? "-" : station.getRVNM());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });

        //获取水文人员信息列表
        getHydrometryRoleAndUserStation(HIID);

        // The data tab gets the same instance id and meano. This assumes the host's fragment
        // adapter has already created that fragment.
        HydrometryInstanceDataFragment hData = mActivity.fragmentAdapter.HData;
        hData.initData(HIID, meano);

        getInstanceLog(HIID);
        getInstanceStatus(HIID);
    }

    @Override
    public void onClick(View v) {
        // Selection opens only once the role/user request has filled a non-empty user list;
        // earlier taps do nothing.
        switch (v.getId()) {
            case R.id.tv_select_persion:
                if (hydrometryPersionList != null && hydrometryPersionList.size() > 0) {
                    addSelectPersionDialog();
                }
                break;
            case R.id.tv_preservation_persion:
                putPersionData();
                break;
        }
    }

    /**
     * A new dialog is built on each tap. The list it shows is the shared hydrometryPersionList, so
     * the OK handler reads the same user objects the adapter displayed.
     */
    private void addSelectPersionDialog() {

        // Pressing OK starts a fresh selection and fills it from every user whose visited flag is
        // set.
        selectPersionDialog = new Dialog(mActivity, R.style.YCDialogStyle);
        RelativeLayout mLayout = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_select_persion, null);
        ListView lvListInfo = mLayout.findViewById(R.id.lv_list_info);
        TextView tvCancel = mLayout.findViewById(R.id.tv_cancel);
        TextView tv_ok = mLayout.findViewById(R.id.tv_ok);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPersionDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPersion = new ArrayList<HydrometryUserModel>();
                for (HydrometryUserModel user : hydrometryPersionList) {
                    boolean visited = user.isVisited();
                    if (visited) {
                        addPersion.add(user);
                    }
                }
                lvPerson.setAdapter(new JoinPersonAdapter(mActivity, addPersion));
                selectPersionDialog.dismiss();
            }
        });

        // The content view is attached after show(). Because the adapter is bound to the live
        // list, its rows reflect any visited flags left from an earlier selection.
        selectPersionDialog.show();
        selectPersionDialog.setCancelable(true);
        selectPersionDialog.setContentView(mLayout);

        HydrometrySelectPersionAdapter adapter = new HydrometrySelectPersionAdapter(mActivity, hydrometryPersionList);
        lvListInfo.setAdapter(adapter);

    }

    /**
     * 获取水文实例人员身份信息,以及测站信息
     * @param HIID
     */
    private void getHydrometryRoleAndUserStation(Integer HIID){
        // For each role record, any role string containing "1" marks the organizer. That record
        // fills the info header and decides whether the current user owns the activity. Every
        // other record, and an organizer who also holds other roles, becomes a participant.
        hydrometryManager.getHydrometryRoleAndUserStation(HIID, STCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                ArrayList<HydrometryRersonnelRoleModel> rersonnelRoleList = hydrometryManager.rersonnelRoleList;

                personnelRoleMap = new HashMap<>();
                addPersion = new ArrayList<>();

                if (rersonnelRoleList != null && rersonnelRoleList.size() > 0){

                    for (HydrometryRersonnelRoleModel model : rersonnelRoleList) {
                        String role1 = model.getRole();
                        if (!TextUtils.isEmpty(role1) && role1.contains("1")){
                            String org_name = model.getOrgnm();
                            String user_name = model.getUsernm();
                            Integer uid = model.getUid();
                            tvInfoUserName.setText(TextUtils.isEmpty(user_name) ? "-" : user_name);
                            if (!TextUtils.isEmpty(org_name)) {
                                tvInfoOrgName.setText(org_name);
                                tvInfoOrgName.setVisibility(View.VISIBLE);
                            }else{
                                tvInfoOrgName.setVisibility(View.GONE);
                            }
                            UserModel us = HydrologyApplication.userModel;
                            if (us != null){
                                Integer myUid = us.getUid();
                                HydrometryActivitiesDetailActivity cA = (HydrometryActivitiesDetailActivity) getActivity();
                                // The two uids are compared as strings. On a match the host shows
                                // its title-bar right button and sets isOrganiger; otherwise both
                                // are turned off.
                                if (uid != null && myUid != null && cA != null){
                                    String sUid = String.valueOf(uid);
                                    String smyUid = String.valueOf(myUid);
                                    boolean equals = smyUid.equals(sUid);
                                    if (equals){
                                        cA.setVisibilityForBtnTitlebarRight(true);
                                        cA.isOrganiger = true;
                                    }else {
                                        cA.setVisibilityForBtnTitlebarRight(false);
                                        cA.isOrganiger = false;
                                    }
                                }
                            }
                            String role = model.getRole();
                            String[] roleArray = role.split(",");
                            // A role of exactly "1" skips the record, so a pure organizer is not
                            // listed. For example, "1,3" falls through and is added with role set
                            // {"3"}.
                            if(roleArray.length == 1){
                                continue;
                            }
                        }

                        HydrometryUserModel hydrometryUser = new HydrometryUserModel();
                        hydrometryUser.setUid(model.getUid());
                        hydrometryUser.setUser_name(model.getUsernm());
                        hydrometryUser.setOrg_name(model.getOrgnm());
                        hydrometryUser.setDuties("");
                        // Saved participants start with visited set, so the dialog opens them as
                        // already ticked.
                        hydrometryUser.setVisited(true);

                        Set<String> set = new HashSet<>();
                        String role = model.getRole();
                        String[] roleArray = role.split(",");
                        // "1" is removed from every role set, so the organizer role never goes
                        // back in the participant save request.
                        for (int i = 0; i < roleArray.length; i++) {
                            String ro = roleArray[i];
                            if (ro.equals("1")){
                                continue;
                            }
                            set.add(ro);
                        }
                        hydrometryUser.setRoleSet(set);
                        addPersion.add(hydrometryUser);

                        personnelRoleMap.put(String.valueOf(model.getUid()), hydrometryUser);
                    }
                    // The adapter field is assigned only when the role list is non-empty; fillEdit
                    // null-checks it for that reason.
                    joinPersonAdapter = new JoinPersonAdapter(mActivity, addPersion);
                    lvPerson.setAdapter(joinPersonAdapter);
                }

                hydrometryPersionList = hydrometryManager.userList;
                List<HydrometryUserModel> userList = hydrometryManager.userList;
                hydrometryPersionList = new ArrayList<>();

                // When participants exist, each user in the full list whose uid is in the map is
                // marked visited and takes that participant's role set. Other users are kept
                // unchanged. With no participants, the manager's list is used as it stands.
                if (personnelRoleMap!=null && personnelRoleMap.size()>0){
                    for (HydrometryUserModel model : userList) {
                        Integer uid = model.getUid();
                        HydrometryUserModel hydrometryUserModel = personnelRoleMap.get(String.valueOf(uid));
                        if (hydrometryUserModel != null){
                            model.setVisited(true);
                            Set<String> roleSet = hydrometryUserModel.getRoleSet();
                            if (roleSet != null){
                                model.setRoleSet(roleSet);
                            }
                        }
                        hydrometryPersionList.add(model);
                    }
                }else{
                    hydrometryPersionList = userList;
                }

            }
            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Called from outside the fragment when edit mode changes. It shows the select and save
     * buttons only while the host's isEdit is true. Both branches refresh the participant adapter
     * so rows are redrawn for the new mode.
     */
    public void fillEdit() {
        if (mActivity.isEdit) {
            tvSelectPersion.setVisibility(View.VISIBLE);
            tvPreservationPersion.setVisibility(View.VISIBLE);
            if (joinPersonAdapter != null){
                joinPersonAdapter.notifyDataSetChanged();
            }
        } else {
            tvSelectPersion.setVisibility(View.GONE);
            tvPreservationPersion.setVisibility(View.GONE);
            if (joinPersonAdapter != null){
                joinPersonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds one map per participant with key UID and key ROLE, a list of integers. For example,
     * role set {"2","3"} gives ROLE [2,3] in HashSet order. A role string that is not numeric
     * makes Integer.valueOf throw NumberFormatException.
     */
    private void putPersionData() {
        // Nothing is sent until the participants have loaded.
        if (addPersion == null) {
            return;
        }
        if (addPersion.size() > 0){
            ArrayList<Map<String, Object>>  paramsList = new ArrayList<>();
            for (HydrometryUserModel model : addPersion) {
                Map<String, Object> paramsMap = new HashMap<>();
                ArrayList<Integer> roleList = new ArrayList<>();

                Set<String> roleSet = model.getRoleSet();
                Iterator<String> iterator = roleSet.iterator();

                while (iterator.hasNext()){
                    String roleStr = iterator.next();
                    Integer role = Integer.valueOf(roleStr);
                    roleList.add(role);
                }

                paramsMap.put("UID", model.getUid());
                paramsMap.put("ROLE", roleList);
                paramsList.add(paramsMap);

            }
            putHydrometryInstancePersonnelRole(paramsList);
        }else {
            try {
                putHydrometryInstancePersonnelRole(new ArrayList<Map<String, Object>>());
            }catch (Exception e){

            }
        }
    }

    /**
     * 保存水文实例人员身份信息
     * @param paramsList
     */
    private void putHydrometryInstancePersonnelRole(ArrayList<Map<String, Object>>  paramsList){
        // Shows a success toast, or the error message the manager passes back on failure.
        hydrometryManager.putHydrometryInstancePersonnelRole(HIID, paramsList,  new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("保存成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 获取水文人员身份类型
     */
    private void getPersonnelRole() {
        // Stores the role-type list the manager fetched into personnelRoleList; failure leaves the
        // field as it was.
        hydrometryManager.getPersonnelRole(new ViewCallBack() {
            @Override
            public void onSuccess() {
                personnelRoleList = hydrometryManager.personnelRoleList;
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 获取实例日志
     *
     * @param HIID
     */
    public void getInstanceLog(Integer HIID) {
        // The container is cleared before rows are added, so repeated calls replace the log list
        // and do not duplicate it. Each log is first copied into a TestLogModel holding user name,
        // time and operation name.
        hydrometryManager.getInstanceLog(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                llLogsForm.removeAllViews();
                ArrayList<TestLogModel> logList = new ArrayList<TestLogModel>();
                ArrayList<HydrometryInstanceLogModel> hydrometryInstanceLogList = hydrometryManager.hydrometryInstanceLogList;
                if (hydrometryInstanceLogList != null && hydrometryInstanceLogList.size() > 0) {
                    for (HydrometryInstanceLogModel model : hydrometryInstanceLogList) {
                        TestLogModel testLog = new TestLogModel();
                        testLog.setUserName(model.getUser_name());
                        testLog.setTime(model.getOptm());
                        testLog.setOpnm(model.getOpnm());
                        logList.add(testLog);
                    }
                }
                // Sorted oldest first by comparing the time strings. This only orders correctly
                // while every time has the same fixed-width year-month-day layout. A null time
                // sorts first.
                Collections.sort(logList, new MyComparator());

                for (TestLogModel testLogModel : logList) {
                    addLogsFormItem(testLogModel);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Uses the raw Comparator type and casts both arguments. It works only on lists holding
     * TestLogModel; anything else throws ClassCastException.
     */
    class MyComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            TestLogModel p1 = (TestLogModel) o1;
            TestLogModel p2 = (TestLogModel) o2;
            String time1 = p1.getTime();
            String time2 = p2.getTime();
            if (time1 == null) {
                return time2 == null ? 0 : -1;
            }
            if (time2 == null) {
                return 1;
            }
            return time1.compareTo(time2);
        }
    }

    private void addLogsFormItem(TestLogModel testLogModel) {
        LogsFormItem item = new LogsFormItem(testLogModel);
        llLogsForm.addView(item.itemLayout);
    }


    /**
     * One inflated log row, built from a TestLogModel and added to llLogsForm by addLogsFormItem.
     */
    class LogsFormItem {

        LinearLayout itemLayout;
        TestLogModel testLogModel;

        public LogsFormItem(TestLogModel testLogModel) {

            this.testLogModel = testLogModel;
            itemLayout = (LinearLayout) View.inflate(mActivity, R.layout.item_hydrometry_log, null);
            TextView tvTime = itemLayout.findViewById(R.id.tv_time);
            TextView tvName = itemLayout.findViewById(R.id.tv_name);
            TextView tvType = itemLayout.findViewById(R.id.tv_type);
            ImageView iv_arrow = itemLayout.findViewById(R.id.iv_arrow);

            // The time is read by fixed positions: characters 5–7 are the month, 8–10 the day and
            // 11–16 the hour and minute. A "yyyy-MM-dd HH:mm:ss" value shows as "MM月dd日 HH:mm". A
            // null or shorter time throws, is swallowed, and leaves the time view at its layout
            // default.
            try {

                String time = testLogModel.getTime();
                String mouth = time.substring(5, 7);
                String day = time.substring(8, 10);
                String dateTime = time.substring(11, 16);
                tvTime.setText(mouth + "月" + day + "日" + " " + dateTime);
            }catch (Exception e){

            }

            String userName = testLogModel.getUserName();
            tvName.setText(TextUtils.isEmpty(userName)?"-":userName);
            String opnm = testLogModel.getOpnm();
            tvType.setText(TextUtils.isEmpty(opnm)?"-":opnm);
            // INVISIBLE hides the arrow but keeps its space, so log rows stay aligned with layouts
            // that show it.
            iv_arrow.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 获取水文实例状态
     * @param HIID
     */
    public void getInstanceStatus(Integer HIID){
        hydrometryManager.getInstanceStatus(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Only the first status entry is shown. An empty or null status list makes this
                // callback throw.
                HydrometryInstanceStatusModel instanceStatusModel = hydrometryManager.instanceStatusList.get(0);
                String statusnm = instanceStatusModel.getStatusnm();
                tvStatusnm.setText(TextUtils.isEmpty(statusnm)?"-":statusnm);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
