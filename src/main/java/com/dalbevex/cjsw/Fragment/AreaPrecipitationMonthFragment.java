/*
 * Shows area rainfall totals for one chosen month as a drill-down of expandable lists, starting
 * from a fixed top-level area. On creation it builds the views, defaults the month to one month
 * before now and asks AreaRainManager for that month. Once the request succeeds, fillUI pushes a
 * list built from the manager's data onto a stack and into rlContent. Tapping a child pushes a
 * deeper list, the back button or system back pops the top one, and picking a new month clears the
 * stack and reloads from the top level.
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
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AreaPrecipitationMonthFragment extends BaseFragment implements View.OnClickListener, TimePickerView.OnTimeSelectListener, ExpandableListView.OnChildClickListener {

    //////////////////////////////////////////////////全局变量区
    AreaRainManager areaRainManager;//区域雨量

    /**
     * Current area selection; initData resets both to these top-level values on every reload, and
     * fillUI passes them to the next list.
     */
    String QYID = "000";
    String QYMZ = "长江流域";

    //////////////////////////////////////////////////控件区
    RelativeLayout rlContent;

    Button btnSelectTime;
    Button btnBackLevel;

    /**
     * Stack of drill-down levels, oldest first; the last entry is the visible level and the stack
     * size decides whether the back button shows.
     */
    List<AreaPrecipitationList> lvExpandableList;

    TextView tvQYMZ;

    //////////////////////////////////////////////////时间控件
    Date dateSelectTime;
    TimePickerView tpvSelectTime;

    @Override
    protected int setContentView() {
        return R.layout.fragment_area_precipitation_month;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The manager must exist before initData, since the fetch and every later fillUI read from
        // this same instance.
        areaRainManager = new AreaRainManager();

        // initUI must run first: initData writes to tvQYMZ and rlContent, and the request formats
        // dateSelectTime, all of which initUI assigns.
        initUI();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        rlContent = (RelativeLayout) findViewById(R.id.RelativeLayout_AreaPrecipitationMonthFragment_content);
        btnSelectTime = (Button) findViewById(R.id.Button_AreaPrecipitationMonthFragment_selectTime);
        btnSelectTime.setOnClickListener(this);
        btnBackLevel = (Button) findViewById(R.id.Button_AreaPrecipitationMonthFragment_back);
        btnBackLevel.setOnClickListener(this);

        tvQYMZ = (TextView) findViewById(R.id.TextView_AreaPrecipitationMonthFragment_QYMZ);

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The month is subtracted in GMT+8, so the default selection is the previous month.
        c.add(Calendar.MONTH, -1);
        dateSelectTime = c.getTime();

        tpvSelectTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH);
        tpvSelectTime.setOnTimeSelectListener(this);
    }

    private void initData() {
        QYID = "000";
        QYMZ = "长江流域";
        tvQYMZ.setText(QYMZ);

        lvExpandableList = new ArrayList<>();
        // A new stack and an emptied container drop every level of an earlier drill-down before
        // the reload.
        rlContent.removeAllViews();

        getRainByMonth();
    }

    /**
     * Runs after a successful fetch and on each child tap; it builds a level from data the manager
     * already holds and issues no request itself.
     */
    private void fillUI() {
        SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy-MM");
        btnSelectTime.setText(tempFormat.format(dateSelectTime));

        AreaPrecipitationList apl = new AreaPrecipitationList(getActivity());
        // When setData returns false nothing is pushed, so the stack and the visible level stay as
        // they were.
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
            // The picker opens on the current month, so confirming without changes reloads the
            // same month.
            tpvSelectTime.setTime(dateSelectTime);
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
        // After the pop, the header and QYID are taken from the new top level.
        lvExpandableList.remove(lvExpandableList.size() - 1);
        if (lvExpandableList.size() != 0) {
            expandableListView = lvExpandableList.get(lvExpandableList.size() - 1);
            tvQYMZ.setText(expandableListView.getQYMZ());
            QYID = expandableListView.getQYID();
            btnBackLevel.setVisibility(lvExpandableList.size() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 获取月降雨
     */
    private void getRainByMonth() {
        String dateStart = new SimpleDateFormat("yyyy-MM").format(dateSelectTime);

        progressShow("加载中", true);
        // On failure only the progress indicator is hidden, so the container that initData emptied
        // stays empty.
        areaRainManager.getRainByMonth(dateStart, new ViewCallBack() {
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

    //////////////////////////////////////////////////时间选择回调接口
    @Override
    public void onTimeSelect(TimePickerView view, Date date) {
        dateSelectTime = date;
        initData();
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
        // Pops only while a deeper level exists; at the top level the base class handles back.
        if (lvExpandableList != null && lvExpandableList.size() > 1) {//还原上一层
            backLevel();
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
