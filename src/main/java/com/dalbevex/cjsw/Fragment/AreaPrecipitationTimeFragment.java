/*
 * Shows area rainfall totals between a start and an end time as a drill-down of expandable lists,
 * starting from a fixed top-level area. initUI derives a default window that ends at the current
 * whole hour and starts at 08:00, but the first fetch waits until the fragment is first shown to
 * the user. A successful AreaRainManager request lets fillUI push a list onto a stack in
 * rlContent; child taps push deeper levels and back pops them. A valid range from the two-time
 * picker resets to the top level and fetches again.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.AreaRainManager;
import com.dalbevex.cjsw.Model.AreaRainModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.AreaPrecipitationList;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AreaPrecipitationTimeFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener {

    //////////////////////////////////////////////////全局变量区
    AreaRainManager areaRainManager;//区域雨量

    String QYID = "000";
    String QYMZ = "长江流域";

    //////////////////////////////////////////////////控件区
    RelativeLayout rlContent;

    Button btnSelectTime;
    Button btnBackLevel;

    List<AreaPrecipitationList> lvExpandableList;

    TextView tvQYMZ;

    //////////////////////////////////////////////////时间控件
    boolean isFirstIn = true;

    Date dateSelectTime;
    DoubleTimePickerView tpvSelectTime;
    /**
     * End of the range; dateSelectTime holds the start.
     */
    Date dateSelectTime2;
    /**
     * The display format omits seconds for the button label, while the server format carries
     * seconds for the request.
     */
    SimpleDateFormat simpleDateFormatDisplay;
    SimpleDateFormat simpleDateFormatServer;

    @Override
    protected int setContentView() {
        return R.layout.fragment_area_precipitation_time;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        areaRainManager = new AreaRainManager();

        simpleDateFormatDisplay = new SimpleDateFormat("yyyy-MM-dd HH:mm");//时间格式化
        simpleDateFormatServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//时间格式化

        initUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onActivityCreated only builds views here; loading waits for this visibility callback and
        // the flag stops repeats.
        if (isVisibleToUser && isFirstIn) {
            initData();
            isFirstIn = false;
        }
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        rlContent = (RelativeLayout) findViewById(R.id.RelativeLayout_AreaPrecipitationTimeFragment_content);
        btnSelectTime = (Button) findViewById(R.id.Button_AreaPrecipitationTimeFragment_selectTime);
        btnSelectTime.setOnClickListener(this);
        // Placeholder label until the first successful fetch lets fillUI write the real range.
        btnSelectTime.setText("开始 查询中\n结束 查询中");
        btnBackLevel = (Button) findViewById(R.id.Button_AreaPrecipitationTimeFragment_back);
        btnBackLevel.setOnClickListener(this);

        tvQYMZ = (TextView) findViewById(R.id.TextView_AreaPrecipitationTimeFragment_QYMZ);

        Calendar c = Calendar.getInstance();//初始化统计时间
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时区 中国

        // Minutes and seconds are zeroed so the end is the current whole hour in GMT+8;
        // milliseconds remain but neither formatter prints them.
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateSelectTime2 = c.getTime();

        int now = c.get(Calendar.HOUR_OF_DAY);
        // From noon on the start is 08:00 the same day, before noon 08:00 the day before: at 09:37
        // the range is yesterday 08:00 to today 09:00, at 15:20 it is today 08:00 to 15:00.
        if (now < 12) {
            c.add(Calendar.DATE, -1);
        }
        c.set(Calendar.HOUR_OF_DAY, 8);

        dateSelectTime = c.getTime();

        tpvSelectTime = new DoubleTimePickerView(getActivity(), TimePickerView.Type.ALL);
        tpvSelectTime.setOnTimeSelectListener(this);
    }

    private void initData() {
        QYID = "000";
        QYMZ = "长江流域";
        tvQYMZ.setText(QYMZ);

        // A new stack and an emptied container drop the earlier drill-down before the reload.
        lvExpandableList = new ArrayList<>();
        rlContent.removeAllViews();

        getRainByHour();
    }

    private void fillUI() {
        String dateStart = simpleDateFormatDisplay.format(dateSelectTime);
        String dateEnd = simpleDateFormatDisplay.format(dateSelectTime2);
        // Two-line label with the start on the first line and the end on the second, both without
        // seconds.
        btnSelectTime.setText("开始 " + dateStart + "\n结束 " + dateEnd);

        AreaPrecipitationList apl = new AreaPrecipitationList(getActivity());
        // When setData returns false nothing is pushed and the current level stays visible.
        if (apl.setData(areaRainManager, QYID, QYMZ)) {
            rlContent.addView(apl);
            lvExpandableList.add(apl);
            apl.setOnChildClickListener(this);
            tvQYMZ.setText(apl.getQYMZ());
        } else {
            makeToast("无下级流域");
        }

        // With a single level there is nothing to go back to, so the back button is hidden.
        btnBackLevel.setVisibility(lvExpandableList.size() == 1 ? View.GONE : View.VISIBLE);
    }

    //////////////////////////////////////////////////点击事件区

    @Override
    public void onClick(View v) {
        if (v == btnSelectTime) {
            // The picker opens on the current range, so confirming unchanged reloads the same
            // window.
            tpvSelectTime.setTimeStart(dateSelectTime);
            tpvSelectTime.setTimeEnd(dateSelectTime2);
            tpvSelectTime.show();
        } else if (v == btnBackLevel) {
            backLevel();
        }
    }

    /**
     * 向上刷新数据
     */
    private void backLevel() {
        if (lvExpandableList == null || lvExpandableList.isEmpty()) {
            return;
        }
        AreaPrecipitationList expandableListView = lvExpandableList.get(lvExpandableList.size() - 1);
        rlContent.removeView(expandableListView);
        lvExpandableList.remove(lvExpandableList.size() - 1);
        if (lvExpandableList.size() != 0) {
            expandableListView = lvExpandableList.get(lvExpandableList.size() - 1);
            tvQYMZ.setText(expandableListView.getQYMZ());
            // After the pop, the header and QYID come from the new top level.
            QYID = expandableListView.getQYID();
            btnBackLevel.setVisibility(lvExpandableList.size() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 获取时段降雨
     */
    private void getRainByHour() {
        String dateStart = simpleDateFormatServer.format(dateSelectTime);
        String dateEnd = simpleDateFormatServer.format(dateSelectTime2);

        progressShow("加载中", true);
        // Both ends are sent with seconds; failure only hides the progress, leaving the emptied
        // container blank.
        areaRainManager.getRainByHour(dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
            }
        });
    }

    //////////////////////////////////////////////////日期选择回调接口

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // Equal start and end pass; only a start strictly after the end is rejected, keeping the
        // previous range without reloading.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            dateSelectTime = dateStart;
            dateSelectTime2 = dateEnd;
            initData();
        }
    }

    //////////////////////////////////////////////////点击回调接口
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AreaPrecipitationList apl = (AreaPrecipitationList) parent;
        AreaRainModel arm = apl.getData(groupPosition, childPosition);
        // The tapped child's ID and name become the selection that fillUI passes to the new level.
        QYID = arm.getQYID();
        QYMZ = arm.getQYMZ();
        fillUI();
        return false;
    }

    //////////////////////////////////////////////////返回事件

    @Override
    public boolean onBackPressed() {
        // Pops only while a deeper level exists; otherwise the base class handles back.
        if (lvExpandableList != null && lvExpandableList.size() > 1) {//还原上一层
            backLevel();
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
