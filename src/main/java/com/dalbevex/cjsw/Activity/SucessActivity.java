/*
 * Shows a notice screen on which the title-bar back button and the hardware back key both open
 * ImageEditActivity and finish this screen, instead of returning to whatever launched it.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

public class SucessActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucess);
        mActivity = this;

        initTitlebar("提示", true);
        btnTitlebarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarBack) {
            onBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // For the back key, super.onKeyDown is not called, so the platform's default back handling
        // in onKeyDown is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public void onBack() {
        Intent intent = new Intent(mActivity, ImageEditActivity.class);
        startActivity(intent);
        mActivity.finish();
    }
}
