/*
 * Shows area rainfall for one ten-day period of a month as a drill-down of expandable lists,
 * starting from a fixed top-level area. A period is a year-month plus tenDays (1, 2 or 3); on
 * creation both default to the period holding the date ten days before now, and AreaRainManager is
 * asked for it. A successful request lets fillUI push a list onto a stack shown in rlContent;
 * child taps push deeper levels and the back button or system back pops them. Choosing a new
 * period in the picker clears the stack and reloads from the top level.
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
import com.galbenia.Widget.PickerView.TenDaysPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AreaPrecipitationTenDaysFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, View.OnClickListener, TenDaysPickerView.OnTenDaysSelectListener {

    //////////////////////////////////////////////////全局变量区
    AreaRainManager areaRainManager;//区域雨量

    /**
     * Shared "yyyy-MM" formatter for the button label and the request; it is created before initUI
     * so both uses find it set.
     */
    SimpleDateFormat simpleDateFormat;

    String QYID = "000";
    String QYMZ = "长江流域";

    //////////////////////////////////////////////////控件区
    RelativeLayout rlContent;

    Button btnSelectTime;
    Button btnBackLevel;

    /**
     * Stack of drill-down levels; the last entry is the visible one and the size decides whether
     * the back button shows.
     */
    List<AreaPrecipitationList> lvExpandableList;

    TextView tvQYMZ;

    ///////////////////////////////////////////////////时间控件
    Date dateSelectTime;
    /**
     * Period within the selected month: 1 for days 1 to 10, 2 for 11 to 20, 3 from day 21 on, set
     * by initTenDays or by the picker.
     */
    int tenDays;
    TenDaysPickerView tpvSelectTime;

    @Override
    protected int setContentView() {
        return R.layout.fragment_area_precipitation_tendays;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        areaRainManager = new AreaRainManager();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM");

        initUI();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        rlContent = (RelativeLayout) findViewById(R.id.RelativeLayout_AreaPrecipitationTenDaysFragment_content);
        btnSelectTime = (Button) findViewById(R.id.Button_AreaPrecipitationTenDaysFragment_selectTime);
        btnSelectTime.setOnClickListener(this);
        btnBackLevel = (Button) findViewById(R.id.Button_AreaPrecipitationTenDaysFragment_back);
        btnBackLevel.setOnClickListener(this);

        tvQYMZ = (TextView) findViewById(R.id.TextView_AreaPrecipitationTenDaysFragment_QYMZ);


        Calendar c = Calendar.getInstance();//初始化月旬起始时间
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));//设置时区 中国
        // On day 5 of a month, going back ten days lands near the end of the previous month, so
        // both the kept month and the derived period (3) refer to that earlier month.
        c.add(Calendar.DATE, -10);
        dateSelectTime = c.getTime();

        // The day is read from the same shifted calendar, so the period always matches the month
        // stored in dateSelectTime.
        int day = c.get(Calendar.DATE);
        initTenDays(day);

        tpvSelectTime = new TenDaysPickerView(getActivity());
        tpvSelectTime.setOnTimeSelectListener(this);
    }

    private void initData() {
        QYID = "000";
        QYMZ = "长江流域";
        tvQYMZ.setText(QYMZ);

        // A new stack and an emptied container drop the earlier drill-down before the reload.
        lvExpandableList = new ArrayList<>();
        rlContent.removeAllViews();

        getRainByTenDays();
    }

    private void fillUI() {
        String date = simpleDateFormat.format(dateSelectTime);
        String dateTenDays = getTenDaysString(tenDays);
        // The label joins the year-month text with the period label, e.g. the middle-period label
        // for tenDays 2.
        btnSelectTime.setText(date + dateTenDays);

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
            // The picker opens on the current month and period, so confirming unchanged reloads
            // the same period.
            tpvSelectTime.setTimeStart(dateSelectTime);
            tpvSelectTime.setTenDays(tenDays);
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
     * 获取月旬降雨
     */
    private void getRainByTenDays() {
        String yearMonth = simpleDateFormat.format(dateSelectTime);

        progressShow("加载中", true);
        // The request is keyed by the year-month string and the period number; failure only hides
        // the progress, leaving the emptied container blank.
        areaRainManager.getRainByTenDays(yearMonth, tenDays, new ViewCallBack() {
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

    /**
     * 计算当前是几月的哪一旬
     *
     * @param day 日
     */
    private void initTenDays(int day) {
        Double dayDouble = new Double(day);
        Double ten = new Double(10);
        // Day divided by ten, compared with the period bounds: day 10 gives 1.0 and period 1, day
        // 11 gives 1.1 and period 2, day 20 gives 2.0 and period 2, day 21 gives 2.1 and period 3.
        double div = dayDouble / ten;
        if (div <= 1) tenDays = 1;
        else if (div > 1 && div <= 2) tenDays = 2;
        else tenDays = 3;
    }

    /**
     * Maps the period number to its label; any value outside 1 to 3 shows "-".
     */
    private String getTenDaysString(int tendays) {
        switch (tendays) {
            case 1:
                return "上旬";
            case 2:
                return "中旬";
            case 3:
                return "下旬";
            default:
                return "-";
        }
    }

    //////////////////////////////////////////////////月旬选择回调接口
    @Override
    public void onTenDaysSelect(TenDaysPickerView v, Date dateStart, int tendays) {
        // The picker supplies both month start and period; initData then resets to the top-level
        // area and reloads.
        dateSelectTime = dateStart;
        tenDays = tendays;
        initData();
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
