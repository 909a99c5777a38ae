/*
 * Shows one day's area rainfall as a drill-down stack of expandable lists inside rlContent. The
 * date starts one day before now. Picking a date resets to the root region (ID 000) and reloads
 * through AreaRainManager.getRainByDay. After a load or a child click, fillUI builds a new
 * AreaPrecipitationList for the current QYID and pushes it onto both rlContent and
 * lvExpandableList, so the list and the view children stay in step. The back button and the system
 * back key pop that stack, and the back button is hidden while only one level remains.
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

public class AreaPrecipitationDayFragment extends BaseFragment
        implements View.OnClickListener, TimePickerView.OnTimeSelectListener, ExpandableListView.OnChildClickListener {
    Button btnSelectDay;
    TextView tvQYMZ;
    Button btnBackLevel;
    RelativeLayout rlContent;

    AreaRainManager areaRainManager;
    /**
     * Stack of shown levels, oldest first; the last element is the visible top list, and the size
     * decides whether the back button shows.
     */
    List<AreaPrecipitationList> lvExpandableList;
    TimePickerView tpvSelectDay;
    Date dateSelectDay;

    /**
     * Current region: 000 with its name is the root; initData resets both, and each child click
     * replaces them.
     */
    String QYID = "000";
    String QYMZ = "长江流域";


    @Override
    protected int setContentView() {
        return R.layout.fragment_area_precipitation_day;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        areaRainManager = new AreaRainManager();
        initUI();
        initData();
    }

    private void initUI() {
        rlContent = (RelativeLayout)findViewById(R.id.RelativeLayout_AreaPrecipitationDayFragment_content);
        btnSelectDay = (Button) findViewById(R.id.Button_AreaPrecipitationDayFragment_selectDay);
        btnSelectDay.setOnClickListener(this);
        btnBackLevel = (Button) findViewById(R.id.Button_AreaPrecipitationDayFragment_back);
        btnBackLevel.setOnClickListener(this);
        tvQYMZ = (TextView) findViewById(R.id.TextView_AreaPrecipitationDayFragment_QYMZ);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.add(Calendar.DATE, -1);
        // The default date is one calendar day before now; the picker and the first request both
        // start from it.
        dateSelectDay = calendar.getTime();

        tpvSelectDay = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        tpvSelectDay.setOnTimeSelectListener(this);
    }

    private void initData() {
        // Resetting to the root means a new date always starts at the top level; the fresh list
        // and removeAllViews drop the previous stack.
        QYID = "000";
        QYMZ = "长江流域";
        tvQYMZ.setText(QYMZ);
        lvExpandableList = new ArrayList<>();

        rlContent.removeAllViews();

        getRainByDay();
    }

    private void fillUI() {
        // Uses the same pattern as the request, so the button shows the date that was fetched.
        btnSelectDay.setText(new SimpleDateFormat("yyyy-MM-dd").format(dateSelectDay));
        AreaPrecipitationList apl = new AreaPrecipitationList(getActivity());
        // When setData returns false, no level is pushed and only a toast appears, so the current
        // top list stays visible.
        if (apl.setData(areaRainManager, QYID, QYMZ)) {
            rlContent.addView(apl);
            lvExpandableList.add(apl);
            apl.setOnChildClickListener(this);
            tvQYMZ.setText(apl.getQYMZ());
        } else {
            makeToast("无下级流域");
        }

        // A size of one means the root alone, so back is hidden; after one drill-down the size is
        // 2 and back shows.
        btnBackLevel.setVisibility(lvExpandableList.size() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSelectDay) {
            tpvSelectDay.setTime(dateSelectDay);
            tpvSelectDay.show();
        } else if (v == btnBackLevel) {
            backLevel();
        }
    }

    private void backLevel() {
        // The stack can be empty before the first load succeeds or after a date reset cleared it.
        if (lvExpandableList.isEmpty()) {
            return;
        }
        AreaPrecipitationList lastList = lvExpandableList.get(lvExpandableList.size() - 1);
        rlContent.removeView(lastList);
        lvExpandableList.remove(lvExpandableList.size() - 1);
        // If the pop removed the only level, the list is now empty, and the title, QYID and button
        // are left as they were.
        if (lvExpandableList.size() != 0) {
            AreaPrecipitationList newLastList = lvExpandableList.get(lvExpandableList.size() - 1);
            tvQYMZ.setText(newLastList.getQYMZ());
            QYID = newLastList.getQYID();
            btnBackLevel.setVisibility(lvExpandableList.size() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    private void getRainByDay() {
        progressShow("加载中", true);
        areaRainManager.getRainByDay(
                new SimpleDateFormat("yyyy-MM-dd").format(dateSelectDay), new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        progressHide();
                        // fillUI runs only on success; on failure rlContent stays empty, because
                        // initData already cleared it.
                        fillUI();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        progressHide();

                    }
                });
    }

    @Override
    public void onTimeSelect(TimePickerView view, Date date) {
        // A new date discards the drill-down and reloads from the root.
        dateSelectDay = date;
        initData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The cast holds because fillUI is the only place that registers this listener, and it
        // does so only on AreaPrecipitationList views.
        AreaPrecipitationList view = (AreaPrecipitationList)parent;
        AreaRainModel data = view.getData(groupPosition, childPosition);
        QYID = data.getQYID();
        QYMZ = data.getQYMZ();
        // No new fetch happens here; fillUI builds the next level from the data already in
        // areaRainManager for the new QYID.
        fillUI();
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // When more than one level is shown, the key pops one level and is consumed; at the root,
        // or before lvExpandableList exists, the base class decides.
        if (lvExpandableList != null && lvExpandableList.size() > 1) {
            backLevel();
        } else {
            return super.onBackPressed();
        }
        return true;
    }
}
