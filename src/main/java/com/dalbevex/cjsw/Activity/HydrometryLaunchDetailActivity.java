/*
 * Shows one test request passed in through the intent and lets the user act on it. Loading is a
 * chain of asynchronous calls on one HydrometryManager, and each callback reads its result from a
 * field on that manager after onSuccess. The first fetch fills the header rows and starts a
 * station-name lookup. It also takes hiid from the first item of the first station and uses it to
 * start both the method fetch and the status fetch. Statuses 1–5 show a link to the task detail,
 * while 6 and 7 fetch the user's enabled operations and turn them into up to two buttons. Pressing
 * one of those buttons submits the operation and then fetches the status again.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.ActivityHydrometryModel;
import com.dalbevex.cjsw.Model.ActsthiModel;
import com.dalbevex.cjsw.Model.HydrometryInstanceStatusModel;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.Model.MethodConfigModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.Model.StatusopModel;
import com.dalbevex.cjsw.Model.UserEnabledOperationsModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
* 测验申请详情
* */
public class HydrometryLaunchDetailActivity extends BaseActivity {

    /**
     * Holds the activity as a Context for the anonymous listeners, where "this" would refer to the
     * listener.
     */
    Activity mActivity;
    /**
     * Set only inside the first fetch's callback. The status, operation and submit calls made
     * later read this field, so they rely on that fetch having produced an item.
     */
    Integer hiid;
    HydrometryManager hydrometryManager;
    TextView tvSttrnm, tvSpsrnm, tvStnm, tvItemnm, tvMmnm, tvActsttm, tvInttn, tvStatus;
    TextView btnOption1, btnOption2;
    Integer aid;
    HyrometryActivitieModel hyrometryActivitieModel;

    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_launch_detail);

        initUI();
    }

    private void initUI() {
        initTitlebar("申请内容", true);
        mActivity = this;
        hydrometryManager = new HydrometryManager();

        Intent intent = getIntent();
        hyrometryActivitieModel = (HyrometryActivitieModel) intent.getSerializableExtra("hyrometryActivitieModel");
        // Defaults to -1 when the caller passes no "state" extra.
        state = intent.getIntExtra("state", -1);
        // Precondition: the intent must carry a HyrometryActivitieModel under
        // "hyrometryActivitieModel", because getAid is called on it directly.
        aid = hyrometryActivitieModel.getAid();

        tvSttrnm = (TextView) findViewById(R.id.tv_sttrnm);
        tvSpsrnm = (TextView) findViewById(R.id.tv_spsrnm);
        tvStnm = (TextView) findViewById(R.id.tv_stnm);
        tvItemnm = (TextView) findViewById(R.id.tv_itemnm);
        tvMmnm = (TextView) findViewById(R.id.tv_mmnm);
        tvActsttm = (TextView) findViewById(R.id.tv_actsttm);
        tvInttn = (TextView) findViewById(R.id.tv_inttn);
        btnOption1 = (TextView) findViewById(R.id.btn_option1);
        btnOption2 = (TextView) findViewById(R.id.btn_option2);
        tvStatus = (TextView) findViewById(R.id.tv_status);

        // Starts the load chain; every other fetch is started from inside its callbacks.
        getActivityAndHydrometryInstance(aid);
    }

    /**
     * 获取测验任务的测站信息
     */
    private void getActivityAndHydrometryInstance(Integer aid) {
        hydrometryManager.getActivityAndHydrometryInstance(aid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                ActivityHydrometryModel activityHydrometryModel = hydrometryManager.activityHydrometryModel;

                String sttrnm = activityHydrometryModel.getSttrnm();
                // Null or empty values show "-" as a placeholder, and the same pattern is used for
                // the other text rows.
                tvSttrnm.setText(TextUtils.isEmpty(sttrnm) ? "-" : sttrnm);

                String spsrnm = activityHydrometryModel.getSpsrnm();
                tvSpsrnm.setText(TextUtils.isEmpty(spsrnm) ? "-" : spsrnm);

                ArrayList<ActivityHydrometryModel.Actst> actsts = activityHydrometryModel.getActst();

                // Only the first station entry is used; any further entries are ignored.
                if (actsts != null && actsts.size() > 0) {
                    ActivityHydrometryModel.Actst actst = actsts.get(0);
                    final List<StationModel> stations = new ArrayList<>();
                    // The single station code is wrapped in a one-element list. The lookup fills
                    // the final stations list, which its callback then reads, and the name is set
                    // only if at least one station came back.
                    new StationManager().addStationModels(Collections.singletonList(actst.getStcd()), stations, new ViewCallBack() {
                        @Override
                        public void onSuccess() {
                            if (stations.size() > 0) {
                                String stnm = stations.get(0).getSTNM();
                                tvStnm.setText(TextUtils.isEmpty(stnm) ? "-" : stnm);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                        }
                    });

                    ArrayList<ActsthiModel> actsthi = actst.getActsthi();

                    // Only the first item of that station is used to pick the test item and hiid.
                    if (actsthi != null && actsthi.size() > 0) {
                        String itemnm = actsthi.get(0).getItemnm();

                        // An empty name shows "-" without the suffix; otherwise "测验" is appended,
                        // so "流量" is shown as "流量测验".
                        tvItemnm.setText(TextUtils.isEmpty(itemnm) ? "-" : itemnm + "测验");

                        hiid = actsthi.get(0).getHiid();

                        // These two fetches run independently, and their callbacks may arrive in
                        // either order.
                        getInstanceMeasureMethodConfig(hiid);
                        getInstanceStatus(hiid);
                    }
                }

                String actsttm = activityHydrometryModel.getActsttm();
                // Characters 0–3 are read as the year, 5–6 as the month, 8–9 as the day and 11–12
                // as the hour, skipping the separators at 4, 7 and 10. The length check guarantees
                // that index 12 exists. Shorter strings leave the row's text as it was.
                if (!TextUtils.isEmpty(actsttm) && actsttm.length() > 13) {
                    String year = actsttm.substring(0, 4);
                    String mouth = actsttm.substring(5, 7);
                    String day = actsttm.substring(8, 10);
                    String hour = actsttm.substring(11, 13);

                    tvActsttm.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时");
                }

                String inttn = activityHydrometryModel.getInttn();
                tvInttn.setText(TextUtils.isEmpty(inttn) ? "-" : inttn);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 获取测验方法
     */
    private void getInstanceMeasureMethodConfig(Integer HIID) {
        hydrometryManager.getInstanceMeasureMethodConfig(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                MethodConfigModel methodConfigModel = hydrometryManager.methodConfigModel;

                String mmnm = methodConfigModel.getMmnm();
                tvMmnm.setText(TextUtils.isEmpty(mmnm) ? "-" : mmnm);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 获取当前状态
     */
    private void getInstanceStatus(Integer HIID) {
        hydrometryManager.getInstanceStatus(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                ArrayList<HydrometryInstanceStatusModel> instanceStatusList = hydrometryManager.instanceStatusList;

                // Only the first status entry drives the UI.
                if (instanceStatusList != null && instanceStatusList.size() > 0) {
                    HydrometryInstanceStatusModel hydrometryInstanceStatusModel = instanceStatusList.get(0);

                    fillInstanceStatus(hydrometryInstanceStatusModel);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 填充状态
     */
    private void fillInstanceStatus(HydrometryInstanceStatusModel hydrometryInstanceStatusModel) {
        Integer status = hydrometryInstanceStatusModel.getStatus();
        // Both buttons are hidden first so buttons from an earlier status do not stay on screen
        // after a refetch.
        btnOption1.setVisibility(View.GONE);
        btnOption2.setVisibility(View.GONE);

        if (status != null) {
            // Statuses 1–5 count as received and show a single button that opens the task detail
            // with the same model. Statuses outside 1–7 leave both buttons hidden and the status
            // text unchanged.
            if (1 <= status && status <= 5) {
                tvStatus.setText("已接收");
                tvStatus.setTextColor(getResources().getColor(R.color.theme_green));

                btnOption1.setVisibility(View.VISIBLE);
                btnOption1.setText("查看测验任务");
                btnOption1.setTextColor(getResources().getColor(R.color.theme_blue));
                btnOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, HydrometryActivitiesDetailActivity.class);
                        intent.putExtra("hActivitie", hyrometryActivitieModel);
                        mActivity.startActivity(intent);
                    }
                });
                setButtomStyle(btnOption1);
            } else if (status == 6 || status == 7) {
                // The operation fetch starts before the label is set, so the buttons appear later,
                // when its callback runs.
                getUserEnabledOperations(hiid);
                if (status == 6) {
                    tvStatus.setText("待接收");
                    tvStatus.setTextColor(getResources().getColor(R.color.theme_orange));
                } else {
                    tvStatus.setText("已拒收");
                    tvStatus.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        }
    }

    /**
     * 接受、拒收
     */
    private void putInstanceOperation(Integer HIID, Integer OPID) {
        hydrometryManager.putInstanceOperation(HIID, OPID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The status is refetched on both success and failure, so the label and buttons
                // follow the server's current state after either outcome.
                getInstanceStatus(hiid);
            }

            @Override
            public void onFailure(String errorMsg) {
                getInstanceStatus(hiid);
            }
        });
    }

    /**
     * 按钮变化
     */
    private void getUserEnabledOperations(Integer HIID) {
        hydrometryManager.getUserEnabledOperations(HIID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillUserEnabledOperations();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 填充可用操作
     */
    private void fillUserEnabledOperations() {
        UserEnabledOperationsModel userEnabledOperationsModel = hydrometryManager.userEnabledOperationsModel;

        ArrayList<StatusopModel> statusopList = userEnabledOperationsModel.getStatusop();

        // A null or empty operation list leaves the buttons as fillInstanceStatus set them, that
        // is, both hidden.
        if (statusopList != null && statusopList.size() > 0) {
            fillStatusop(statusopList);
        }
    }

    private void fillStatusop(List<StatusopModel> statusopList) {

        // Both buttons are reset here because this method can run again after a status refetch.
        btnOption1.setVisibility(View.GONE);
        btnOption2.setVisibility(View.GONE);

        if (statusopList != null && statusopList.size() > 0) {
            // The first operation goes on btnOption2 and the second on btnOption1. Operations
            // after the second get no button.
            btnOption2.setVisibility(View.VISIBLE);
            StatusopModel statusop = statusopList.get(0);
            String opnm = statusop.getOpnm();
            // opid is final so each listener keeps its own operation id when clicked later.
            final Integer opid = statusop.getOpid();
            btnOption2.setText(opnm);
            btnOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putInstanceOperation(hiid, opid);
                }
            });
        }
        if (statusopList != null && statusopList.size() > 1) {
            btnOption1.setVisibility(View.VISIBLE);
            StatusopModel statusop = statusopList.get(1);
            String opnm = statusop.getOpnm();
            final Integer opid = statusop.getOpid();
            btnOption1.setText(opnm);
            btnOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putInstanceOperation(hiid, opid);
                }
            });
        }
        // One operation gets the filled style on btnOption2. Two operations get an outlined
        // btnOption1 and a filled btnOption2. With three or more operations, neither style call
        // runs.
        if (statusopList != null && statusopList.size() == 1) {
            // only btnOption2 is visible with a single operation
            setButtomStyle(btnOption2);
        } else if (statusopList != null && statusopList.size() == 2) {
            setButtomStyle(btnOption1, btnOption2);
        }
    }

    /**
     * 设置按钮样式
     */
    private void setButtomStyle(TextView btnOption1) {
        // Gives the one given button the filled look: white text on the theme-blue background. The
        // parameter hides the field of the same name.
        btnOption1.setTextColor(getResources().getColor(R.color.white));
        btnOption1.setBackgroundColor(getResources().getColor(R.color.theme_blue));
    }

    /**
     * Gives the first button blue text over the dialog_btn_blue drawable and the second the same
     * filled look as the single-button style.
     */
    private void setButtomStyle(TextView btnOption1, TextView btnOption2) {
        btnOption1.setTextColor(getResources().getColor(R.color.theme_blue));
        btnOption1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btn_blue));
        btnOption2.setTextColor(getResources().getColor(R.color.white));
        btnOption2.setBackgroundColor(getResources().getColor(R.color.theme_blue));
    }

}
