/*
 * Registration screen with a department field, a department picker button and a submit button. So
 * far the clicks only show toasts and no request is sent.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

/**
 * 功能： 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    View vFirstFocus;
    EditText etDepartment;
    Button btnDepartment; // 选择部门
    Button btnSubmit; // 提交注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initTitlebar("注册", true);
        initUI();
        initData();
    }

    private void initUI() {
        // Moving the first focus to this placeholder view means the department field does not
        // start out focused.
        vFirstFocus = findViewById(R.id.View_RegisterActivity_focus);
        vFirstFocus.requestFocus();
        vFirstFocus.requestFocusFromTouch();

        etDepartment = (EditText) findViewById(R.id.EditText_RegisterActivity_department);

        btnDepartment = (Button) findViewById(R.id.Button_RegisterActivity_department);
        btnDepartment.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.Button_RegisterActivity_submit);
        btnSubmit.setOnClickListener(this);
    }

    private void initData() {
        fillUI();
    }

    private void fillUI() {

    }

    @Override
    public void onClick(View v) {
        // btnTitlebarRight comes from BaseActivity, so the title-bar right button acts the same as
        // the submit button.
        if (v == btnTitlebarRight || v == btnSubmit) {
            makeToast("提交注册");
        } else if (v == btnDepartment) {
            makeToast("选择部门");
        }
    }

}
