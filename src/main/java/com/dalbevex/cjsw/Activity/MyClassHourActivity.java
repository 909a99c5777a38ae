/*
 * Shows the signed-in user's study hours for a date range and lets them scan a code to sign in. On
 * creation it fills the user header, sets a default range from the start of the current year to
 * the end of today in GMT+8, and loads the hour list for that range. Picking a new range or
 * pulling down reloads through getUserHourList. Its callback reads totalHours and userHourList
 * from the shared ApiTrainServiceManager and builds a new list adapter. The title-bar button opens
 * an action sheet that either starts a scanner with request code 0, whose result onActivityResult
 * handles, or opens the sign-in list.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.ApiTrainServiceManager;
import com.dalbevex.cjsw.Model.UserHourModel;
import com.dalbevex.cjsw.Model.UserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimeDayPickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyClassHourActivity extends BaseActivity implements View.OnClickListener, DoubleTimeDayPickerView.OnDoubleTimeSelectListener, PullToRefreshLayout.OnRefreshListener, YCActionSheet.YCActionSheetCallBack {

    Activity mActivity;
    Button btnTimeStart;
    Button btnTimeEnd;
    ListView myListView;
    TextView tvUserName;
    TextView tvDepartment;
    TextView tvTotalHours;
    DoubleTimeDayPickerView timePickerView;
    private final String timeFormat = "yyyy-MM-dd";
    Date dateEnd;
    Date dateStart;
    PullToRefreshLayout pullToRefreshLayout;
    PullableScrollView pullableScrollView;
    /**
     * True only while a pull-down refresh is pending, so stopPullRefresh ends the pull animation
     * only for loads the user started by pulling, not for loads from start-up or a date pick.
     */
    boolean isPullRefresh;
    ApiTrainServiceManager apiTrainServiceManager;
    /**
     * Range bounds as yyyy-MM-dd strings sent with the request; initUi and onDoubleTimeSelect keep
     * them in step with dateStart and dateEnd.
     */
    String strDateStart;
    String strDateEnd;
    /**
     * Built on first use by showActionSheet and reused afterwards.
     */
    YCActionSheet yCActionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_hour);
        mActivity = this;
        initTitlebar("我的学时", true);
        setTitlebarRightButton("扫码签到", this);
        initUi();
    }


    private void initUi() {
        apiTrainServiceManager = new ApiTrainServiceManager();
        myListView = (ListView) findViewById(R.id.lv_list);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvTotalHours = (TextView) findViewById(R.id.tv_total_hours);
        btnTimeStart = (Button) findViewById(R.id.Button_MyClassHour_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (Button) findViewById(R.id.Button_MyClassHour_timeEnd);
        btnTimeEnd.setOnClickListener(this);
        // Rows are display-only: with the list disabled, item clicks are not delivered.
        myListView.setFocusable(false);
        myListView.setEnabled(false);
        timePickerView = new DoubleTimeDayPickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);

        // One calendar in GMT+8 is set to 23:59:59 today for the end, then moved to month 0
        // (January, since Calendar months count from zero), day 1, 00:00:01 for the start of the
        // current year.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);

        // Captured before the calendar is changed again; getTime returns a new Date, so the later
        // field changes do not alter dateEnd.
        dateEnd = c.getTime();

        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);

        dateStart = c.getTime();

        // The formatter uses the same GMT+8 zone as the calendar, so the strings name the intended
        // day; in another device zone, 23:59:59 GMT+8 could format as a different date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        strDateStart = dateFormat.format(dateStart);
        strDateEnd = dateFormat.format(dateEnd);

        String strStart = "开始：" + strDateStart;
        String strEnd = "结束：" + strDateEnd;
        btnTimeStart.setText(strStart);
        btnTimeEnd.setText(strEnd);
        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_MyClassHour_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_MyClassHour_content);
        // Pull-up is turned off, which is why onLoadMore is never needed.
        pullableScrollView.setCanUp(false);
        UserModel userModel = HydrologyApplication.userModel;
        // With no user model the header keeps its layout text; empty names show as "-".
        if (userModel != null) {
            String userName = userModel.getUserName();
            String dname = userModel.getDname();
            tvUserName.setText(TextUtils.isEmpty(userName) ? "-" : userName);
            tvDepartment.setText(TextUtils.isEmpty(dname) ? "-" : dname);
        }
        getUserHourList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 matches the scanner started from onYCActionSheetItemClick.
        if (requestCode == 0) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                String scanResult = bundle.getString("result");
                try {
                    UserModel userModel = HydrologyApplication.userModel;

                    // A scan containing "qruuid" from a signed-in user is a sign-in code: the
                    // login name is appended as a username parameter and the web page opens titled
                    // 签到. Any other http link opens without a title, other content is ignored, and
                    // exceptions are swallowed.
                    if (!TextUtils.isEmpty(scanResult) && scanResult.contains("qruuid") && userModel != null) {
                        String loginName = userModel.getLoginName();
                        scanResult = scanResult + "&username=" + loginName;
                        Intent openCameraIntent = new Intent(MyClassHourActivity.this, HydrometryWebActivity.class);
                        openCameraIntent.putExtra("url", scanResult);
                        openCameraIntent.putExtra("title", "签到");
                        startActivity(openCameraIntent);
                    } else if (!TextUtils.isEmpty(scanResult) && scanResult.startsWith("http")) {
                        Intent openCameraIntent = new Intent(MyClassHourActivity.this, HydrometryWebActivity.class);
                        openCameraIntent.putExtra("url", scanResult);
                        startActivity(openCameraIntent);
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons open the same two-date picker, preset to the current range.
        if (view == btnTimeStart || view == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        } else if (view == btnTitlebarRight) {
            showActionSheet();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }


    @Override
    public void onDoubleTimeSelect(DoubleTimeDayPickerView pickerView, Date dateStart, Date dateEnd) {
        // A start after the end is rejected with a toast and the old range and list stay; equal
        // dates are accepted.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            YCDebug.Print(this, "dateStart = " + dateStart + ",dateEnd = " + dateEnd);
            // Stored so the next picker opening shows the chosen range.
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            strDateStart = dateFormat.format(dateStart);
            strDateEnd = dateFormat.format(dateEnd);

            String strStart = "开始：" + strDateStart;
            String strEnd = "结束：" + strDateEnd;
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
            getUserHourList();
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set before loading so the success or failure callback closes the pull animation.
        isPullRefresh = true;
        getUserHourList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Called with 0 on success and 1 on failure; loads not started by a pull skip refreshFinish.
     */
    private void stopPullRefresh(int result) {
        // 下拉刷新操作
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * The request uses strDateStart and strDateEnd. Results are read from fields of
     * apiTrainServiceManager inside the callback, so they are valid only after onSuccess.
     */
    private void getUserHourList() {
        progressShow("正在加载中", true);
        UserModel userModel = HydrologyApplication.userModel;
        if (userModel != null) {
            String loginName = userModel.getLoginName();
            apiTrainServiceManager.getUserHourList(loginName, strDateStart, strDateEnd, new ViewCallBack() {
                @Override
                public void onSuccess() {
                    Integer totalHours = apiTrainServiceManager.totalHours;
                    // A null total leaves the previous number on screen.
                    if (totalHours != null) {
                        tvTotalHours.setText(String.valueOf(totalHours));
                    }
                    ArrayList<UserHourModel> userHourList = apiTrainServiceManager.userHourList;
                    // Each load installs a new adapter over the manager's list rather than
                    // updating an existing one.
                    myListView.setAdapter(new MyAdapter(mActivity, userHourList));
                    stopPullRefresh(0);
                    progressHide();
                }

                @Override
                public void onFailure(String errorMsg) {
                    makeToast(errorMsg);
                    // On failure an empty list replaces the old rows so they are not shown as the
                    // new range's results.
                    myListView.setAdapter(new MyAdapter(mActivity, new ArrayList<UserHourModel>()));
                    stopPullRefresh(1);
                    progressHide();
                }
            });
        }
    }

    /**
     * Reports the outcome in a one-button dialog whose right button only dismisses it; the success
     * path shows a fixed message and the failure path shows the server's error text.
     */
    private void getTrainSign(String userLoginName, String priLoginName, Integer tcid) {
        progressShow("正在签到", true);
        apiTrainServiceManager.getTrainSign(userLoginName, priLoginName, tcid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                final YCDialog dialog = new YCDialog(mActivity);
                dialog.setTitleAndMessage("提示", "签到成功");
                dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
                dialog.btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                final YCDialog dialog = new YCDialog(mActivity);
                dialog.setTitleAndMessage("签到失败", errorMsg);
                dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
                dialog.btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                progressHide();
            }
        });
    }

    /**
     * Item order fixes the indices that onYCActionSheetItemClick checks: 0 scans, 1 opens the
     * sign-in list.
     */
    private void showActionSheet() {
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(this);
            ArrayList<String> itemText = new ArrayList<>();
            itemText.add("扫码签到");
            itemText.add("查看签到列表");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        if (index == 0) {
            Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
            // Request code 0 routes the scan result to onActivityResult.
            startActivityForResult(openCameraIntent, 0);
        } else if (index == 1) {
            Intent intent = new Intent(mActivity, UserSignActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Keeps the list it is given without copying it, so getCount needs a non-null list; both
     * callers pass one.
     */
    class MyAdapter extends BaseAdapter {
        Activity mActivity;
        ArrayList<UserHourModel> userHourList;

        public MyAdapter(Activity mActivity, ArrayList<UserHourModel> userHourList) {
            this.mActivity = mActivity;
            this.userHourList = userHourList;
        }

        @Override
        public int getCount() {
            return userHourList.size();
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
            // A new row is inflated on every call and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.item_my_class_hours, null);
            TextView tvNote = (TextView) YCViewHolder.get(view, R.id.tv_note);
            TextView tvCreateTime = (TextView) YCViewHolder.get(view, R.id.tv_create_time);
            TextView tvHours = (TextView) YCViewHolder.get(view, R.id.tv_hours);
            TextView tvType = (TextView) YCViewHolder.get(view, R.id.tv_type);
            UserHourModel userHourModel = userHourList.get(position);
            String note = userHourModel.getNOTE();
            Long create_time = userHourModel.getCREATE_TIME();
            Integer hours = userHourModel.getHOURS();
            Integer aid = userHourModel.getAID();
            Integer eid = userHourModel.getEID();
            Integer tcid = userHourModel.getTCID();
            // The type comes from the first id that is non-null and non-zero, checked in order
            // AID, EID, TCID; for example AID 0, EID 5 and TCID 9 show 考试.
            if (aid != null && aid != 0) {
                tvType.setText("外单位培训申请");
            } else if (eid != null && eid != 0) {
                tvType.setText("考试");
            } else if (tcid != null && tcid != 0) {
                tvType.setText("培训");
            } else {
                tvType.setText("-");
            }
            note = TextUtils.isEmpty(note) ? "-" : note;
            tvNote.setText(note);
            if (create_time != null) {
                // CREATE_TIME is used as epoch milliseconds and formatted in the device's default
                // zone, unlike the GMT+8 range above.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(create_time);
                String dateTime = simpleDateFormat.format(date);
                tvCreateTime.setText(dateTime);
            } else {
                tvCreateTime.setText("-");
            }
            if (hours != null) {
                tvHours.setText(String.valueOf(hours));
            } else {
                tvHours.setText("-");
            }
            return view;
        }
    }
}
