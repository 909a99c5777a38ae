/*
 * Loads one borrow form and submits the manager's decision on it. onCreate finds the form id
 * through formIdOf and sends devices without one to the borrow screen. Otherwise it calls
 * devInOut, whose success feeds fillUI and then showActions, which picks the buttons from
 * FORM_STATUS. Each click builds a parameter map from DIID, the chosen conditionCode and the note,
 * and sends it through devOut or devIn. Every submission ends in the shared DoneCallBack. initUI
 * hides the buttons, and they stay hidden until a form has loaded, so no action can be sent before
 * DIID and the status are known.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.BorrowItemModel;
import com.dalbevex.cjsw.Model.Equipment.EquipmentItemModel;
import com.dalbevex.cjsw.Model.Equipment.HomeMyStartListModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 设备借用单办理 (manager side), opened with "equipmentItemModel" from the device page or
 * "homeMyStartListModel" from my to-do list. It loads the device's borrow form (DIID) and offers
 * what the form's status allows: 1 待审批 agree (lend out) or refuse, 2 待领取 lend out, 3 待归还
 * take back; other statuses are shown read-only. A device without a form yet (DIID missing or -1)
 * has nothing to handle here: the request goes on to EquipmentBorrowActivity, which files one.
 * A successful action returns RESULT_OK.
 */
public class EquipmentExamineActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack {

    /**
     * Form status codes that drive showActions; statusName maps these, and also 0, 4 and 5, to
     * their labels.
     */
    static final int FORM_STATUS_SUBMITTED = 1;
    static final int FORM_STATUS_APPROVED = 2;
    static final int FORM_STATUS_LENT = 3;

    /**
     * Device condition codes sent as B_STATUS (lend out) or R_STATUS (take back).
     */
    static final String[] CONDITION_CODES = {"01", "02", "03", "04"};
    /**
     * Labels for the action sheet, index for index with CONDITION_CODES: picking item 2 stores
     * "03" and shows 需要大修.
     */
    static final String[] CONDITION_NAMES = {"完好", "需要小修", "需要大修", "不堪大用"};

    DevServiceManager devServiceManager;
    EquipmentItemModel equipmentItemModel;
    HomeMyStartListModel homeMyStartListModel;
    BorrowItemModel borrowItemModel;
    /**
     * Form id found once in onCreate; every submission map carries it.
     */
    Integer DIID;
    /**
     * Code of the chosen condition, null until an item is picked; agree and take back send nothing
     * while it is null.
     */
    String conditionCode;

    TextView tvNameModel, tvMcode, tvGrade, tvBorrower, tvUser, tvCheckr, tvMemo, tvStatus, tvCondition;
    EditText etNt;
    Button btnAgree, btnRefuse, btnRevert;
    /**
     * Built on the first tap of the condition field and reused after that.
     */
    YCActionSheet conditionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_examine);
        initTitlebar("设备借用办理", true);
        devServiceManager = new DevServiceManager();
        // initUI runs before the extras are read, so showActions(null) hides every action until
        // the form is known.
        initUI();

        equipmentItemModel = (EquipmentItemModel) getIntent().getSerializableExtra("equipmentItemModel");
        homeMyStartListModel = (HomeMyStartListModel) getIntent().getSerializableExtra("homeMyStartListModel");
        DIID = formIdOf(equipmentItemModel, homeMyStartListModel);

        if (homeMyStartListModel != null && !TextUtils.isEmpty(homeMyStartListModel.ID)) {
            // Marks the to-do item as opened; the form loads whatever the answer.
            devServiceManager.putClick(homeMyStartListModel.ID, new ViewCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }

        // An id of -1 is treated the same as a missing id.
        if (DIID == null || DIID == -1) {
            if (equipmentItemModel != null) {
                Intent intent = new Intent(this, EquipmentBorrowActivity.class);
                intent.putExtra("equipmentItemModel", equipmentItemModel);
                // The borrow screen's result goes straight to this screen's caller, which is why
                // this screen finishes right after starting it.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
            } else {
                makeToast("未找到借用单");
            }
            finish();
            return;
        }
        devInOut(DIID);
    }

    /**
     * The borrow form's id: the device's DIID, else the to-do item's PARAMS.DIID; null when neither
     * has one.
     */
    static Integer formIdOf(EquipmentItemModel device, HomeMyStartListModel todo) {
        // The device's own id wins. Device DIID 12 with to-do DIID 7 gives 12; a device without a
        // DIID and to-do DIID 7 gives 7.
        if (device != null && device.DIID != null) {
            return device.DIID;
        }
        if (todo != null && todo.PARAMS != null) {
            return todo.PARAMS.DIID;
        }
        return null;
    }

    private void initUI() {
        tvNameModel = (TextView) findViewById(R.id.tv_name_model);
        tvMcode = (TextView) findViewById(R.id.tv_mcode);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvBorrower = (TextView) findViewById(R.id.tv_borrower);
        tvUser = (TextView) findViewById(R.id.tv_user);
        tvCheckr = (TextView) findViewById(R.id.tv_checkr);
        tvMemo = (TextView) findViewById(R.id.tv_memo);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvCondition = (TextView) findViewById(R.id.tv_condition);
        tvCondition.setOnClickListener(this);
        etNt = (EditText) findViewById(R.id.et_nt);
        btnAgree = (Button) findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(this);
        btnRefuse = (Button) findViewById(R.id.btn_refuse);
        btnRefuse.setOnClickListener(this);
        btnRevert = (Button) findViewById(R.id.btn_revert);
        btnRevert.setOnClickListener(this);
        showActions(null);
    }

    private void devInOut(Integer DIID) {
        progressShow("正在加载中", true);
        devServiceManager.devInOut(DIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // The loaded form is read from the manager after success; the callback does not
                // pass it in.
                fillUI(devServiceManager.borrowItemModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                // On failure the screen stays open with every action still hidden.
                makeToast(errorMsg);
            }
        });
    }

    private void fillUI(BorrowItemModel model) {
        borrowItemModel = model;
        // Name and model are joined with no separator; if both are missing the result is an empty
        // string, which orDash shows as a dash.
        String name = (model.NAME == null ? "" : model.NAME) + (model.MODEL == null ? "" : model.MODEL);
        tvNameModel.setText(orDash(name));
        tvMcode.setText(orDash(model.MCODE));
        tvGrade.setText(orDash(model.GRADE));
        tvBorrower.setText(orDash(model.B_NAME));
        tvUser.setText(orDash(model.U_NAME));
        tvCheckr.setText(orDash(model.MANAGER));
        tvMemo.setText(orDash(model.MEMO));
        // The server's status label comes first. Without it the code is mapped locally, and an
        // unknown code ends up as a dash.
        tvStatus.setText(orDash(TextUtils.isEmpty(model.FORM_STATUS_CN) ? statusName(model.FORM_STATUS) : model.FORM_STATUS_CN));
        showActions(model.FORM_STATUS);
    }

    static String statusName(Integer formStatus) {
        if (formStatus == null) {
            return null;
        }
        switch (formStatus) {
            case 0:
                return "未提交";
            case FORM_STATUS_SUBMITTED:
                return "待审批";
            case FORM_STATUS_APPROVED:
                return "等待领取";
            case FORM_STATUS_LENT:
                return "等待归还";
            case 4:
                return "已拒绝";
            case 5:
                return "已归还";
            default:
                return null;
        }
    }

    /**
     * Agree (lend out) for status 1 and 2, refuse for status 1, take back for status 3; the
     * condition and note fields only while an action is offered.
     */
    private void showActions(Integer formStatus) {
        // Status 1 shows 同意并借出 and refuse, 2 shows only 借出, 3 shows only take back, and any other
        // value shows nothing.
        boolean lend = formStatus != null && (formStatus == FORM_STATUS_SUBMITTED || formStatus == FORM_STATUS_APPROVED);
        boolean back = formStatus != null && formStatus == FORM_STATUS_LENT;
        btnAgree.setVisibility(lend ? View.VISIBLE : View.GONE);
        // The label is set even while the button is hidden.
        btnAgree.setText(formStatus != null && formStatus == FORM_STATUS_SUBMITTED ? "同意并借出" : "借出");
        btnRefuse.setVisibility(formStatus != null && formStatus == FORM_STATUS_SUBMITTED ? View.VISIBLE : View.GONE);
        btnRevert.setVisibility(back ? View.VISIBLE : View.GONE);
        tvCondition.setVisibility(lend || back ? View.VISIBLE : View.GONE);
        etNt.setVisibility(lend || back ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCondition) {
            if (conditionSheet == null) {
                conditionSheet = new YCActionSheet(this);
                // Items are added in CONDITION_NAMES order, so the clicked index also indexes
                // CONDITION_CODES.
                conditionSheet.addItems(new ArrayList<>(Arrays.asList(CONDITION_NAMES)));
                conditionSheet.setYCActionSheetCallBack(this);
            }
            conditionSheet.show();
        } else if (v == btnAgree) {
            // Lending needs a condition; refuse below sends the request without one.
            if (conditionCode == null) {
                makeToast("请选择设备情况");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("DIID", DIID);
            // The same agree request is sent for status 1 and status 2; only the button label
            // differs.
            map.put("AUDIT_OUT", "1");
            map.put("B_STATUS", conditionCode);
            map.put("B_STATUS_DESC", etNt.getText().toString());
            progressShow("正在提交中", true);
            devServiceManager.devOut(map, new DoneCallBack());
        } else if (v == btnRefuse) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("DIID", DIID);
            // AUDIT_OUT "0" refuses; only the note goes with it.
            map.put("AUDIT_OUT", "0");
            map.put("B_STATUS_DESC", etNt.getText().toString());
            progressShow("正在提交中", true);
            devServiceManager.devOut(map, new DoneCallBack());
        } else if (v == btnRevert) {
            if (conditionCode == null) {
                makeToast("请选择设备情况");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("DIID", DIID);
            // Take back goes through devIn and uses R_ fields where lending uses B_ fields.
            map.put("AUDIT_RE", "1");
            map.put("R_STATUS", conditionCode);
            map.put("R_STATUS_DESC", etNt.getText().toString());
            progressShow("正在提交中", true);
            devServiceManager.devIn(map, new DoneCallBack());
        }
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // An index outside the code table is ignored, and the previous choice stays.
        if (index >= 0 && index < CONDITION_CODES.length) {
            conditionCode = CONDITION_CODES[index];
            tvCondition.setText(CONDITION_NAMES[index]);
        }
    }

    /**
     * Shared by all three submissions. Success closes the screen with RESULT_OK; failure keeps it
     * open so the user can submit again.
     */
    private class DoneCallBack extends ViewCallBack {
        @Override
        public void onSuccess() {
            progressHide();
            makeToast("办理成功");
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(String errorMsg) {
            progressHide();
            makeToast(errorMsg);
        }
    }

    private static String orDash(String s) {
        // Both null and empty text become a dash.
        return TextUtils.isEmpty(s) ? " - " : s;
    }
}
