/*
 * Lets a user schedule a hydrometric measurement task for one station. The station and its
 * measurable items come from the launching Intent and are shown on screen. The user picks an item
 * from a list dialog, which fills selectObitmcd and selectObitmnm, and a start time from a
 * floating picker, which fills selectTime. Submit goes ahead only when the station and all three
 * values are present, and then HydrometryTaskManager.putTask sends them. On success the manager's
 * stationTaskModel supplies the task number, and a dialog offers to open
 * HydrometryTaskPersonWarnActivity before this screen finishes with result code 100.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.SSBStationModel;
import com.dalbevex.cjsw.Model.StationItemModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimeMinutePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

//新增任务添加开始时间
public class HydrometryTaskStartActivity extends BaseActivity implements
        FloatTimeMinutePickerView.OnDoubleTimeSelectListener, View.OnClickListener {

    TextView tvSelectTime;
    TextView tvStationName;
    TextView tvStationStcd;
    TextView tvStationType;
    private FloatTimeMinutePickerView timePickerView;
    /**
     * Pattern for the label shown after picking a time; the submitted value adds ":00" to this
     * same pattern.
     */
    private final String showTimeFormat = "yyyy-MM-dd HH:mm";
    /**
     * Stays empty until onDoubleTimeSelect runs, so submit is refused until the user confirms a
     * time in the picker, even though dateStart already holds a default.
     */
    String selectTime = "";
    /**
     * Last chosen or default start time; it is handed back to the picker each time the picker
     * opens, so the picker reopens on that value.
     */
    Date dateStart;
    Dialog selectItemDialog;
    TextView tvSelectItem;
    TextView tvSubmit;
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Both are filled together, and only by the item dialog's click handler; submit checks each
     * one for emptiness.
     */
    String selectObitmcd ;
    String selectObitmnm ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_task_start);
        initUI();
    }

    SSBStationModel ssbStationModel;

    ArrayList<StationItemModel> stationItemList ;
    private void initUI() {
        Intent intent = getIntent();
        // Both extras are needed: stationItemList is iterated when the item dialog is built, and
        // ssbStationModel is read further down with no null check.
        stationItemList= (ArrayList<StationItemModel>) intent.getSerializableExtra("stationItemList");
        ssbStationModel = (SSBStationModel) intent.getSerializableExtra("ssbStationModel");
        hydrometryTaskManager = new HydrometryTaskManager();
        initTitlebar("测验任务布置", true);

        tvStationName = (TextView) findViewById(R.id.tv_station_name);
        tvStationType = (TextView) findViewById(R.id.tv_station_type);
        tvStationStcd = (TextView) findViewById(R.id.tv_station_stcd);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        tvSelectItem = (TextView) findViewById(R.id.tv_select_item);
        tvSelectItem.setOnClickListener(this);

        tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
        tvSelectTime.setOnClickListener(this);
        Date date = new Date();
        SimpleDateFormat showDateFormat = new SimpleDateFormat(showTimeFormat);
        final String strDateStart = showDateFormat.format(date);


        //默认开始时间为下一个整点
        final Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Zeroing minutes and seconds and then adding an hour rounds up in GMT+8, so 14:37:20
        // becomes 15:00:00, and an exact 14:00 also becomes 15:00.
        c.set(Calendar.MINUTE,00);
        c.set(Calendar.SECOND,0);
        c.add(Calendar.HOUR_OF_DAY,1);
        dateStart = c.getTime();

        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        // Seeds the picker with the default, so the first time it opens it shows the next full
        // hour.
        timePickerView.setTimeStart(dateStart);

        String inm = ssbStationModel.getInm();
        tvStationName.setText(TextUtils.isEmpty(inm)?"-":inm);

        String stcd = ssbStationModel.getStcd();
        tvStationStcd.setText(TextUtils.isEmpty(stcd)?"-":stcd);
        tvStationType.setText( ssbStationModel.getStypeName());
    }

    /**
     * Picker callback: keeps the chosen Date for the next opening, shows it formatted in GMT+8,
     * and builds the string that submit sends.
     */
    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView pickerView, Date dateStart) {
        //startdate
        this.dateStart = dateStart;
        SimpleDateFormat showDateFormat = new SimpleDateFormat(showTimeFormat);

        showDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        final String strDateStart = showDateFormat.format(dateStart);
        //显示时间
        tvSelectTime.setText(strDateStart);

        //提交时间
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The submitted string is the display pattern with seconds fixed at zero, so a pick of
        // 15:00 yields "yyyy-MM-dd 15:00:00".
        selectTime = dataFormat.format(dateStart)+ ":00";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit://提交
                // Keys are the field names sent to the task service; the map is passed on only
                // when the station and every selected value are non-empty.
                HashMap<String, String> paramMap = new HashMap<>();
                if (ssbStationModel != null
                        && !TextUtils.isEmpty(selectObitmcd)
                        && !TextUtils.isEmpty(selectObitmnm)
                        && !TextUtils.isEmpty(selectTime)
                        ) {
                    paramMap.put("STCD", ssbStationModel.getStcd());//此站编码
                    paramMap.put("STNM", ssbStationModel.getInm());//此站名字
                    paramMap.put("OBITMCD", selectObitmcd);//测验要素编码
                    paramMap.put("OBITMNM", selectObitmnm);//测验要素名字
                    paramMap.put("STTM", selectTime);//测验开始时间
                } else {
                    makeToast("请选择完整信息");
                    return;
                }
                putTask(paramMap);

                break;
            case R.id.tv_select_time: {//选择开始时间
                // Seeding again with dateStart makes a reopened picker start from the last
                // confirmed time.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();

            }
            break;

            case R.id.tv_select_item: {//选择要素
                addSelectItemDialog();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (timePickerView != null && timePickerView.isShowing()) {
            timePickerView.dismiss();
        }
    }

    /**
     * Builds a new dialog on every tap. Rows come from stationItemList in list order, so a row's
     * position maps straight back to an entry in that list.
     */
    private void addSelectItemDialog() {

        selectItemDialog = new Dialog(this, R.style.YCDialogStyle);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_activities_add, null);
        TextView titleText = (TextView) layout.findViewById(R.id.tv_title);
        titleText.setText("选择测验要素");
        ListView lvItemList = (ListView) layout.findViewById(R.id.lv_list_info);

        selectItemDialog.show();
        selectItemDialog.setCancelable(true);
        selectItemDialog.setContentView(layout);

        ArrayList<Map<String,String>> listData = new ArrayList<>();
        for (StationItemModel model : stationItemList) {
            Map<String,String>  map = new HashMap<>();
            map.put("obitmnm",model.getObitmnm()); //这里要和listview 引入的布局的相同
            map.put("obitmcd", model.getObitmcd());
            listData.add(map);
        }

        // The key and view-id arrays are paired by index: obitmnm fills itemnm and obitmcd fills
        // itemcd in each row.
        SimpleAdapter adapter = new SimpleAdapter(mActivity,listData ,
                R.layout.item_dialog_add_hydrometry_item,
                new String[] {"obitmnm",  "obitmcd" },
                new int[] { R.id.itemnm, R.id.itemcd});

        lvItemList.setAdapter(adapter);
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches stationItemList because listData was built from that list in
                // the same order.
                StationItemModel stationItemModel = stationItemList.get(position);


                String obitmcd = stationItemModel.getObitmcd();//测验要素编码
                String obitmnm = stationItemModel.getObitmnm();//测验要素名字

                // Name and code are joined with no separator, so name "A" with code "01" shows as
                // "A01".
                String itemInfo = obitmnm + obitmcd;

                tvSelectItem.setText(itemInfo );
                selectObitmcd = obitmcd;
                selectObitmnm = obitmnm;
                if(selectItemDialog != null){
                    selectItemDialog.dismiss();
                }
            }
        });
    }

    /**
     * The request runs through the manager's callback. The manager's stationTaskModel is read only
     * inside onSuccess, and its task number feeds the reminder dialog.
     */
    private void putTask(HashMap<String, String> params) {
        hydrometryTaskManager.putTask(params, new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("提交成功");
                StationTaskModel stationTaskModel = hydrometryTaskManager.stationTaskModel;

                toTaskPersonWarn(stationTaskModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the screen and its selections stay as they are, so the user can
                // submit again.
                makeToast("提交失败");
            }
        });
    }
    /**
     * Both buttons set result code 100 and finish this screen, so the caller gets the same result
     * whether or not reminders were chosen. The dialog text warns that reminders are no longer
     * offered for this task after going back.
     */
    private void toTaskPersonWarn(StationTaskModel stationTaskModel) {
        String meano = stationTaskModel.getMeano();
        final YCDialog dialog = new YCDialog(this);
        dialog.setTitleAndMessage(null, "任务布置成功，需要提醒其他人员吗？(返回后本次任务将不可再使用用户提醒功能)");
        dialog.setLeftButtonText("返回");
        dialog.setRightButtonText("去提醒");

        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(100);
                mActivity.finish();
            }
        });
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HydrometryTaskPersonWarnActivity.class);
                // meano is the task number the reminder screen needs; it is read from the model
                // before the dialog is shown.
                intent.putExtra("meano",meano );
                mActivity.startActivity(intent);

                dialog.dismiss();
                setResult(100);
                mActivity.finish();
            }
        });
        dialog.show();

    }
}
