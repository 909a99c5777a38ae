/*
 * Decides where the app starts. Without a startmodule extra it shows the cover, waits 1200 ms and
 * opens MainActivity. With one, it hides the cover, turns the background transparent and signs in
 * with userid, username and signature from the intent. After sign-in OAJump maps the module key to
 * a screen, and the task-detail key first fetches a message by meano and opens the data-check
 * screen for its OBITMCD type. A failed sign-in falls back to MainActivity; a failed message
 * lookup just closes the splash.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Model.MsgsInfoModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

public class SplashActivity extends BaseActivity {
    LinearLayout llCover;
    RelativeLayout llRoot;
    /**
     * Kept so the sign-in branch can read the credential extras after onCreate.
     */
    Intent getIntent;
    String startmodule;
    String meano;
    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        getIntent = getIntent();
        startmodule = getIntent.getStringExtra("startmodule");
        meano = getIntent.getStringExtra("meano");
        userManager = new UserManager();

        llCover = (LinearLayout) findViewById(R.id.LinearLayout_SplashActivity_Cover);
        llRoot = (RelativeLayout) findViewById(R.id.ll_root);

        delayBeforeJump();

    }

    private void delayBeforeJump() {
        // A non-empty startmodule skips the delay and goes straight to sign-in with the
        // credentials from the same intent.
        if (!TextUtils.isEmpty(startmodule)) {
            llCover.setVisibility(View.GONE);
            llRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
            String userid = getIntent.getStringExtra("userid");
            String username = getIntent.getStringExtra("username");
            String signature = getIntent.getStringExtra("signature");
            loginByLoginNameSign(startmodule, userid, username, signature);
        } else {
            Handler handler = new Handler();
            // The Handler is created in onCreate on the main thread, so the jump runs there after
            // 1200 ms; finish() after startActivity keeps back from returning to the splash.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("from", "SplashActivity");
                    startActivity(intent);
                    finish();
                }
            }, 1200);
        }
    }

    public void loginByLoginNameSign(String startmodule, String userid, String username, String signature) {
        UserManager userManager = new UserManager();
        userManager.loginByLoginNameSign(startmodule, userid, username, signature, new ViewCallBack() {
            @Override
            public void onSuccess() {
                OAJump();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the error is shown and the app opens normally instead of the
                // requested module.
                makeToast(errorMsg);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("from", "SplashActivity");
                startActivity(intent);
                finish();
            }
        });
    }

    public void OAJump() {
        // Each known key opens its screen and closes the splash; unknown keys open MainActivity
        // and pass startmodule on to it.
        if ("app_wdxs".equals(startmodule)) {
            Intent intent = new Intent(this, MyClassHourActivity.class);
            startActivity(intent);
            finish();
        } else if ("app_pxgl".equals(startmodule)) {
            Intent intent = new Intent(this, TrainingManagementActivity.class);
            startActivity(intent);
            finish();
        } else if ("app_ssp".equals(startmodule)) {
            Intent intent = new Intent(this, ImageEditActivity.class);
            startActivity(intent);
            finish();
        } else if ("app_swjc".equals(startmodule)) {
            Intent intent = new Intent(mActivity, HydrometryTaskMessageActivity.class);
            startActivity(intent);
            finish();
        } else if ("app_swjc_rwxq".equals(startmodule)) {
            // This branch starts its screen later from the lookup callback, so the splash stays
            // open until the lookup returns.
            getMsgsByMeano(meano);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("startmodule", startmodule);
            intent.putExtra("from", "SplashActivity");
            startActivity(intent);
            finish();
        }
        // Runs after every branch, including the message lookup, which has not started an activity
        // yet at this point.
        overridePendingTransition(R.anim.activity_open_anim, 0);
    }

    /****************************
     * 根据meano 获取消息详情
     *************************/
    public void getMsgsByMeano(final String meano) {
        final HydrometryServiceManager hydrometryServiceManager = new HydrometryServiceManager();
        hydrometryServiceManager.getMsgsByMeano(meano, new ViewCallBack() {

            @Override
            public void onSuccess() {
                MsgsInfoModel msgsInfoModel = hydrometryServiceManager.msgsInfoModel;
                String obitmcd = msgsInfoModel.OBITMCD;
                String STCD = msgsInfoModel.STCD;
                String STNM = msgsInfoModel.STNM;
                // EvaporationDataCheckActivity is the default, so any OBITMCD not listed below,
                // including null, also opens it.
                Intent intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
                if ("E".equals(obitmcd)) {
                    intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
                } else if ("T".equals(obitmcd)) {
                    intent = new Intent(mActivity, WaterTemperatureDataCheckActivity.class);
                } else if ("Z".equals(obitmcd)) {
                    intent = new Intent(mActivity, WaterLevelDataCheckActivity.class);
                } else if ("P".equals(obitmcd)) {
                    intent = new Intent(mActivity, PrecipitationDataCheckActivity.class);
                } else if ("Q".equals(obitmcd)) {
                    // Some targets get extra flags: "Q" also gets UI_MODE "1" and MEANO, "D" and
                    // "BM" get isEdit 2, and "ZE", "XS" and "A" get UI_MODE "1".
                    intent = new Intent(mActivity, WaterFlowDataCheckActivity.class);
                    intent.putExtra("UI_MODE", "1");
                    intent.putExtra("MEANO", meano);
                } else if ("D".equals(obitmcd)) {
                    intent = new Intent(mActivity, TideWaterDetailActivity.class);
                    intent.putExtra("isEdit", 2);
                } else if ("BM".equals(obitmcd)) { // 基面联测
                    intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
                    intent.putExtra("isEdit", 2);
                } else if ("ZE".equals(obitmcd)) { // 水尺零点校测
                    intent = new Intent(mActivity, StaffGaugeActivity.class);
                    intent.putExtra("UI_MODE", "1");
                } else if ("XS".equals(obitmcd)) { // 大断面
                    intent = new Intent(mActivity, LargeSectionActivity.class);
                    intent.putExtra("UI_MODE", "1");
                } else if ("CL".equals(obitmcd)) { // 余氯
                    intent = new Intent(mActivity, ChlorineActivity.class);
                } else if ("A".equals(obitmcd)) { // 泥沙
                    intent = new Intent(mActivity, SuspendedLoadActivity.class);
                    intent.putExtra("UI_MODE", "1");
                }
                // Every target, the default included, gets the station code, the type, meano and
                // the station name.
                intent.putExtra("STCD", STCD);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("meano", meano);
                intent.putExtra("stnm", STNM);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Unlike a failed sign-in, a failed lookup closes the splash without opening
                // MainActivity.
                makeCenterToast(errorMsg);
                finish();
            }

        });
    }

}
