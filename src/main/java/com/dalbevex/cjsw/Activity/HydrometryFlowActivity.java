/*
 * Builds a flow-test form whose rows respond to taps: the number row opens a modal dialog that
 * accepts only digits, and the method row opens an action sheet with two measurement methods.
 * Picking a method in the sheet writes its label back into the method row through
 * onYCActionSheetItemClick. The activity itself is the click listener for all four rows and the
 * sheet's callback, and onClick dispatches on the view id. The sheet is built on first use and
 * reused after that.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.YCActionSheet;

import java.util.ArrayList;

/**
 * 流量测验
 */
public class HydrometryFlowActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack {

    TextView tvNo;
    TextView tvSection;
    TextView tvMethod;
    TextView tvSubmit;
    /**
     * Stays null until the first method-row tap. After that it keeps the same sheet, items and
     * callback for the activity's lifetime.
     */
    YCActionSheet yCActionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_flow);
        // The views must be bound here first, because the action-sheet callback later writes into
        // tvMethod.
        initUI();
        initData();
    }

    private void initUI() {
        initTitlebar("流量测验", true);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvSection = (TextView) findViewById(R.id.tv_section);
        tvMethod = (TextView) findViewById(R.id.tv_method);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvNo.setOnClickListener(this);
        tvSection.setOnClickListener(this);
        tvMethod.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        // Ids without a case here fall out of the switch with no action.
        switch (v.getId()) {
            case R.id.tv_no:
                addNoDialog();
                break;
            case R.id.tv_method:
                addTestMethod();
                break;
        }
    }

    /**
     * 弹出测次号框
     */
    private void addNoDialog() {
        // Each call builds a new Dialog and inflates a new layout, so nothing typed in an earlier
        // dialog carries over.
        final Dialog dialog = new Dialog(HydrometryFlowActivity.this, R.style.YCDialogStyle);
        LinearLayout listView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_hy_flow, null);

        TextView tv_title = (TextView) listView.findViewById(R.id.tv_title);
        TextView tv_lable1 = (TextView) listView.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) listView.findViewById(R.id.tv_lable2);
        tv_title.setText("测次号");
        tv_lable1.setText("测次号");
        // Only one value is asked for, so the second label is removed from the layout rather than
        // left blank.
        tv_lable2.setVisibility(View.GONE);
        EditText etValue1 = (EditText) listView.findViewById(R.id.et_value1);
        String digits = "0123456789";
        // Limits key input to the ten decimal digits, so signs, decimal points and letters cannot
        // be typed.
        etValue1.setKeyListener(DigitsKeyListener.getInstance(digits));

        TextView cancel = (TextView) listView.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) listView.findViewById(R.id.tv_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        dialog.show();
        // With cancelable false, the back key and outside touches cannot close the dialog, so
        // closing depends on the buttons.
        dialog.setCancelable(false);
        dialog.setContentView(listView);
    }

    /**
     * 测验方法悬浮框
     */
    private void addTestMethod() {
        // The lazy check keeps the two items from being added again on every tap.
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(this);
            ArrayList<String> itemText = new ArrayList<String>();
            itemText.add("流速仪测流");
            itemText.add("ADCP");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }


    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // The index follows the order the items were added in addTestMethod. Any other index
        // leaves the method text unchanged.
        if (index == 0) {
            tvMethod.setText("流速仪测流");
        } else if (index == 1) {
            tvMethod.setText("ADCP");
        }
    }


}
