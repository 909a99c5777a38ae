/*
 * Shows one equipment item's borrow form and moves it through its lifecycle. A new request is
 * filled from the EquipmentItemModel passed in the Intent, while an existing form is loaded from
 * the server by its DIID. devInOut fetches a form, and on success fillUI reads the shared
 * devServiceManager.borrowItemModel and sets which buttons and fields are active from FORM_STATUS.
 * Submit, recall and delete each call DevServiceManager and then reload the form through devInOut,
 * so the screen always redraws from the server's latest state. The reviewer is picked from an
 * action sheet built over managerList, and the chosen manager_id is sent on submit.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.BorrowItemModel;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.Equipment.ManagerModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the action sheet's item callback and the click listener for the reviewer field and
 * all four buttons.
 */
public class EquipmentBorrowActivity extends BaseActivity implements YCActionSheet.YCActionSheetCallBack, View.OnClickListener {

    /**
     * Holds the results of its own calls (borrowItemModel after a detail fetch, DIID after a
     * submit), which the callbacks below read back.
     */
    DevServiceManager devServiceManager;
    /**
     * Set only in fillUI; recall and delete read its DIID, so both rely on a detail load having
     * completed first.
     */
    BorrowItemModel borrowItemModel;
    EquipmentItemModel equipmentItemModel;
    List<ManagerModel> managerList;
    HashMap<String, Object> paramMap;
    YCActionSheet yCActionSheet;

    /**
     * Filled either by an action sheet pick or from a loaded form, so resubmitting a draft keeps
     * its earlier reviewer.
     */
    String managerName, manager_id;
    /**
     * Starts as the item's DIID, where -1 means no form exists yet, and fillUI replaces it with
     * the loaded form's id.
     */
    Integer DIID;

    TextView tvNameModel, tvMcode, tvGrade, tvBorrower, tvUser, tvCheckr;
    EditText etNt;
    Button btnSubmit, btnRecall, btnDelete, btnShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_borrow);


        initUI();
        initData();


    }

    private void initUI() {
        initTitlebar("设备借用", true);

        // If this extra is absent, initData skips everything and the layout stays at its defaults.
        equipmentItemModel = (EquipmentItemModel) getIntent().getSerializableExtra("equipmentItemModel");
        devServiceManager = new DevServiceManager();

        tvNameModel = findViewById(R.id.tv_name_model);
        tvMcode = findViewById(R.id.tv_mcode);
        tvGrade = findViewById(R.id.tv_grade);
        tvBorrower = findViewById(R.id.tv_borrower);
        tvUser = findViewById(R.id.tv_user);
        //审核人选择
        tvCheckr = findViewById(R.id.tv_checkr);
        tvCheckr.setOnClickListener(this);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        btnRecall = findViewById(R.id.btn_recall);
        btnRecall.setOnClickListener(this);

        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);

        btnShow = findViewById(R.id.btn_show);
        btnShow.setOnClickListener(this);

        etNt = findViewById(R.id.et_nt);

    }

    private void initData() {

        if (equipmentItemModel != null) {

            DIID = equipmentItemModel.DIID;
            String NAME = equipmentItemModel.NAME;
            String MODEL = equipmentItemModel.MODEL;
            String MCODE = equipmentItemModel.MCODE;
            String GRADE = equipmentItemModel.GRADE;

            managerList = equipmentItemModel.MANAGER;

            // Name and model are joined with no separator.
            tvNameModel.setText(NAME + MODEL);
            tvMcode.setText(TextUtils.isEmpty(MCODE) ? " - " : MCODE);
            tvGrade.setText(TextUtils.isEmpty(GRADE) ? " - " : GRADE);
            // Borrower and user both show the logged-in user's realname, or "-" when no user is
            // logged in.
            UserModel userModel = HydrologyApplication.userModel;
            String b_name = "-";
            if (userModel != null) {
                b_name = userModel.realname;
            }

            tvBorrower.setText(b_name);
            tvUser.setText(b_name);

            // -1 means a fresh request, so only submit is shown; any other id loads the existing
            // form; a null DIID does neither.
            if (DIID != null && DIID == -1) {
                btnSubmit.setVisibility(View.VISIBLE);
            } else if (DIID != null && DIID != -1) {
                devInOut(DIID);
            }


        }
    }

    private void addUserSheet() {
        yCActionSheet = new YCActionSheet(this);
        ArrayList<String> items = new ArrayList<>();

        // Items are added in list order, so the index the sheet reports maps straight back into
        // managerList.
        for (int i = 0; i < managerList.size(); i++) {
            ManagerModel managerModel = managerList.get(i);
            String managerName = managerModel.MANAGER;
            items.add(managerName);
        }

        yCActionSheet.addItems(items);
        yCActionSheet.setYCActionSheetCallBack(this);
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {

        ManagerModel managerModel = managerList.get(index);
        managerName = managerModel.MANAGER;
        manager_id = managerModel.MANAGER_ID;

        tvCheckr.setText(TextUtils.isEmpty(managerName) ? "-" : managerName);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_checkr:

                // Tapping the reviewer does nothing when there are no managers; fillUI also
                // disables this view once the form is no longer editable.
                if (managerList != null && managerList.size() > 0) {
                    //展示审核人列表
                    addUserSheet();
                }
                break;
            case R.id.btn_submit:
                submitHandle();
                break;
            case R.id.btn_recall:
                // Uses the loaded form's id rather than the DIID field.
                Integer DIID = borrowItemModel.DIID;
                backlBorrow(DIID);
                break;
            case R.id.btn_delete:
                DIID = borrowItemModel.DIID;
                cancelBorrow(DIID);
                break;

        }

    }

    private void submitHandle() {
        if (equipmentItemModel != null) {


            // A fresh map on each submit, so keys from an earlier attempt never carry over.
            paramMap = new HashMap<>();

            String MCODE = equipmentItemModel.MCODE;
            String CODE = equipmentItemModel.CODE;

            // Sent even when it is -1, which separates a new request from a resubmission of an
            // existing draft.
            paramMap.put("DIID", DIID);

            // CODE is optional. The checks run in order (MCODE, then login, then reviewer), and
            // the first one that fails shows a toast and sends nothing.
            if (!TextUtils.isEmpty(CODE)) {
                paramMap.put("CODE", CODE);
            }
            if (!TextUtils.isEmpty(MCODE)) {
                paramMap.put("MCODE", MCODE);

                UserModel userModel = HydrologyApplication.userModel;
                if (userModel != null) {

                    String u_name = userModel.realname;
                    Integer u_name_id = userModel.getUid();

                    paramMap.put("U_NAME_ID", u_name_id);
                    paramMap.put("U_NAME", u_name);

                    String memo = etNt.getText().toString();
                    if (!TextUtils.isEmpty(memo)) {
                        paramMap.put("MEMO", memo);
                    }

                    if (!TextUtils.isEmpty(manager_id)) {
                        paramMap.put("MANAGER_ID", manager_id);

                        borrowDev(paramMap);
                    } else {
                        makeToast("请选择审核人");
                    }

                } else {
                    makeToast("不能匿名提交，请先登录");
                }
            } else {
                makeToast("设备编码不能为空");
            }

        }
    }


    //获取借用单详情
    public void devInOut(Integer DIID) {
        // The callback only signals success; the form itself is read from
        // devServiceManager.borrowItemModel in fillUI.
        devServiceManager.devInOut(DIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    private void fillUI() {
        borrowItemModel = devServiceManager.borrowItemModel;

        DIID = borrowItemModel.DIID;
        String NAME = borrowItemModel.NAME;
        String MODEL = borrowItemModel.MODEL;
        String MCODE = borrowItemModel.MCODE;
        String GRADE = borrowItemModel.GRADE;

        String B_NAME = borrowItemModel.B_NAME;
        String U_NAME = borrowItemModel.U_NAME;

        managerName = borrowItemModel.MANAGER;
        manager_id = borrowItemModel.MANAGER_ID;

        String memo = borrowItemModel.MEMO;

        Integer FORM_STATUS = borrowItemModel.FORM_STATUS;

        tvNameModel.setText(NAME + MODEL);
        tvMcode.setText(TextUtils.isEmpty(MCODE) ? " - " : MCODE);
        tvGrade.setText(TextUtils.isEmpty(GRADE) ? " - " : GRADE);
        tvBorrower.setText(TextUtils.isEmpty(B_NAME) ? " - " : B_NAME);
        tvUser.setText(TextUtils.isEmpty(U_NAME) ? " - " : U_NAME);
        tvCheckr.setText(TextUtils.isEmpty(managerName) ? "-" : managerName);
        // Restores the saved memo so a draft can be edited and resubmitted.
        etNt.setText(memo);

        if (FORM_STATUS != null && FORM_STATUS != null) {

            //展示提交按钮
            if (DIID == -1 || FORM_STATUS == 0) {
                btnSubmit.setVisibility(View.VISIBLE);
                tvCheckr.setEnabled(true);
                etNt.setEnabled(true);
                tvCheckr.setTextColor(getResources().getColor(R.color.theme_blue));
            } else {
                btnSubmit.setVisibility(View.GONE);
                tvCheckr.setEnabled(false);
                etNt.setEnabled(false);
                tvCheckr.setTextColor(getResources().getColor(R.color.text_black));
            }

            // Recall is offered only for a submitted form, and delete (below) only for a status-0
            // form.
            if (DIID > -1 && FORM_STATUS == EquipmentExamineActivity.FORM_STATUS_SUBMITTED) {
                btnRecall.setVisibility(View.VISIBLE);
            } else {
                btnRecall.setVisibility(View.GONE);
            }

            if (DIID > -1 && FORM_STATUS == 0) {
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.GONE);
            }

            // btnShow is a status label rather than an action. For example, DIID 12 with
            // FORM_STATUS 5 shows the returned message; statuses outside the four checked here
            // hide it.
            if (DIID > -1 && FORM_STATUS == EquipmentExamineActivity.FORM_STATUS_APPROVED) {
                btnShow.setVisibility(View.VISIBLE);
                btnShow.setText("设备等待领取");
            } else if (DIID > -1 && FORM_STATUS == EquipmentExamineActivity.FORM_STATUS_LENT) {
                btnShow.setVisibility(View.VISIBLE);
                btnShow.setText("设备等待归还");
            } else if (DIID > -1 && FORM_STATUS == 4) {
                btnShow.setVisibility(View.VISIBLE);
                btnShow.setText("设备借用申请被拒绝");
            } else if (DIID > -1 && FORM_STATUS == 5) {
                btnShow.setVisibility(View.VISIBLE);
                btnShow.setText("设备已归还");
            } else {
                btnShow.setVisibility(View.GONE);
            }

        } else {
            // Without a status, no action or label is shown.
            btnSubmit.setVisibility(View.GONE);
            btnRecall.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnShow.setVisibility(View.GONE);
        }


    }

    //提交借用申请
    public void borrowDev(Map<String, Object> map) {
        // The progress dialog is hidden in both callbacks, so it never stays up after the call
        // ends.
        progressShow("正在提交中", true);
        devServiceManager.borrowDev(map, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The server's new form id is kept in devServiceManager.DIID. Reloading with it
                // switches the screen from new-request mode to the existing-form view.
                Integer DIID = devServiceManager.DIID;
                devInOut(DIID);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                progressHide();
            }
        });
    }

    public void backlBorrow(Integer DIID) {
        progressShow("正在提交中", true);
        devServiceManager.backlBorrow(DIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Reloads the same form so the buttons follow its new status after the recall.
                Integer DIID = borrowItemModel.DIID;
                devInOut(DIID);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                progressHide();
            }
        });
    }

    public void cancelBorrow(Integer DIID) {
        progressShow("正在提交中", true);
        devServiceManager.cancelBorrow(DIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Reloads after cancelling so fillUI reflects whatever status the server now
                // reports.
                Integer DIID = borrowItemModel.DIID;
                devInOut(DIID);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                progressHide();
            }
        });
    }


}
