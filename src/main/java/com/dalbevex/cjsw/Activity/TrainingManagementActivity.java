/*
 * Shows the training sessions for the logged-in user in a pull-to-refresh list, and lets a tapped
 * session open either its sign-in QR image or its sign-in records. initUI wires the views and
 * starts the first load. getTrainListWithM fetches through ApiTrainServiceManager and, on success,
 * binds a fresh MyAdapter and click listener. stopPullRefresh ends the refresh animation only for
 * loads that a pull started. A tap stores the chosen row in trainListWithMModel before the action
 * sheet appears, and onYCActionSheetItemClick reads that field, so a row must be selected before
 * the sheet callback runs.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.ApiTrainServiceManager;
import com.dalbevex.cjsw.Model.TrainListWithMModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrainingManagementActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, YCActionSheet.YCActionSheetCallBack {
    PullableListView lvTraining;
    LinearLayout llConfused;
    PullToRefreshLayout prTraining;
    Activity mActivity;
    ApiTrainServiceManager apiTrainServiceManager;
    /**
     * True only while a load was started by a pull gesture; the first load from initUI leaves it
     * false, so stopPullRefresh skips refreshFinish for that load.
     */
    boolean isPullRefresh;
    YCActionSheet yCActionSheet;
    /**
     * Row picked by the last list tap; set in the item click listener and read when an action
     * sheet item is chosen.
     */
    TrainListWithMModel trainListWithMModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_data_list);
        initTitlebar("培训管理", true);
        initUI();
        initData();
    }

    private void initData() {
    }

    private void initUI() {
        // This progress indicator is hidden by the success and failure callbacks of the request
        // made in getTrainListWithM.
        progressShow("正在加载中", true);
        mActivity = this;
        apiTrainServiceManager = new ApiTrainServiceManager();
        llConfused = findViewById(R.id.ll_confused);
        lvTraining = findViewById(R.id.ListView_evaporation_data_list);
        prTraining = findViewById(R.id.PullToRefreshLayout_evaporation_data_list);
        prTraining.setOnRefreshListener(this);
        isPullRefresh = false;
        // Passes false to setCanUp, and onLoadMore below is empty; getTrainListWithM sends no page
        // arguments, so each load is a single request.
        lvTraining.setCanUp(false);
        getTrainListWithM();
    }

    /**
     * Ends the pull-to-refresh animation with result 0 on success or 1 on failure, but only for a
     * pull-started load, and clears the flag so a later non-pull load does not call refreshFinish.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            prTraining.refreshFinish(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        getTrainListWithM();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void getTrainListWithM() {
        // With no logged-in user nothing is requested, and neither callback runs.
        UserModel userModel = HydrologyApplication.userModel;
        if (userModel != null) {
            String loginName = userModel.getLoginName();
            apiTrainServiceManager.getTrainListWithM(loginName, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    // The manager exposes the parsed result as a field, read here once the request
                    // has succeeded; this final local is what the click listener captures, so a
                    // tap indexes the same list this adapter shows.
                    final ArrayList<TrainListWithMModel> trainListWithMList = apiTrainServiceManager.trainListWithMList;
                    // A new adapter and listener are set on every success, so a refresh replaces
                    // the rows instead of adding to them.
                    lvTraining.setAdapter(new MyAdapter(mActivity, trainListWithMList));
                    lvTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            trainListWithMModel = trainListWithMList.get(position);
                            showActionSheet();
                        }
                    });
                    stopPullRefresh(0);
                    progressHide();
                    // The llConfused view is shown only when the result is empty: zero sessions
                    // gives VISIBLE and three gives GONE.
                    if (trainListWithMList.size() > 0) {
                        llConfused.setVisibility(View.GONE);
                    } else {
                        llConfused.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    makeToast(errorMsg);
                    stopPullRefresh(1);
                    progressHide();
                }
            });
        }

    }

    /**
     * Builds the two-item sheet once on first use and reuses it afterwards; the item order fixes
     * the indexes handled in onYCActionSheetItemClick.
     */
    private void showActionSheet() {
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(this);
            ArrayList<String> itemText = new ArrayList<>();
            itemText.add("查看签到二维码");
            itemText.add("查看签到记录");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }


    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Index 0 is the QR item. The gallery gets a one-element URL list, and curIndex is this
        // index, which is 0 here, so the gallery opens at that single image.
        if (index == 0) {
            String qrurl = trainListWithMModel.QRURL;
            ArrayList<String> URLs = new ArrayList<>();
            URLs.add(qrurl);
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("curIndex", index);
            intent.putExtra("urls", URLs);
            intent.putExtra("from", "TrainingManagementActivity");
            startActivity(intent);
        } else if (index == 1) {
            Intent intent = new Intent(mActivity, TrainingSignActivity.class);
            intent.putExtra("trainListWithMModel", trainListWithMModel);
            startActivity(intent);
        }
    }

    /**
     * Binds each training row to item_training_management; getItem returns the position, not the
     * model.
     */
    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        ArrayList<TrainListWithMModel> trainListWithMList;

        public MyAdapter(Activity mActivity, ArrayList<TrainListWithMModel> trainListWithMList) {
            this.mActivity = mActivity;
            this.trainListWithMList = trainListWithMList;
        }

        @Override
        public int getCount() {
            return trainListWithMList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_training_management, null);
            TextView tvName = YCViewHolder.get(view, R.id.tv_name);
            TextView tvTime = YCViewHolder.get(view, R.id.tv_time);
            TextView tvSponsor = YCViewHolder.get(view, R.id.tv_sponsor);
            TextView tvType = YCViewHolder.get(view, R.id.tv_type);
            TrainListWithMModel trainListWithMModel = trainListWithMList.get(position);
            String name = trainListWithMModel.getNAME();
            String sponsor = trainListWithMModel.getSPONSOR();
            Long startTime = trainListWithMModel.getSTART_TIME();
            Integer type = trainListWithMModel.getTYPE();
            // START_TIME is treated as epoch milliseconds and formatted in the device's default
            // time zone, so 0 becomes 1970-01-01 00:00 when that zone is UTC; null shows a dash.
            if (startTime != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date(startTime);
                String dateTime = simpleDateFormat.format(date);
                tvTime.setText(dateTime);
            } else {
                tvTime.setText("-");
            }
            if (TextUtils.isEmpty(name)) {
                name = "-";
            }
            tvName.setText(name);
            if (TextUtils.isEmpty(sponsor)) {
                sponsor = "-";
            }
            tvSponsor.setText(sponsor);
            // TYPE 1 shows 线上 and TYPE 2 shows 线下; null or any other value, such as 3, shows a
            // dash. The null check comes first because comparing a null Integer with an int would
            // throw during unboxing.
            if (type != null && type == 1) {
                tvType.setText("线上");
            } else if (type != null && type == 2) {
                tvType.setText("线下");
            } else {
                tvType.setText("-");
            }
            return view;
        }
    }
}
