/*
 * Shows one station's records for one observation item over one month, as a calendar with per-day
 * record counts above a scrolling table. The month, the chosen filter and any return from a child
 * screen all lead to getTaskByMDSO. That call rebuilds the calendar markers, the day-to-row index
 * and the table from the manager's taskMDSOModel. A separate permission request decides what the
 * add button does: it either opens the item-specific entry screen or shows a not-authorized toast.
 * Tapping a row opens an item-specific screen for that record. The screen picks which screen to
 * open by matching obitmcd.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.FilterModel;
import com.dalbevex.cjsw.Model.TaskMDSOModel;
import com.dalbevex.cjsw.Model.flow.FieldModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.CalendarViewHy;
import com.galbenia.Widget.YCActionSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HydrometryMonthlyTaskActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack {

    /**
     * Month being shown, formatted as yyyy-MM; it is sent with every task query and used to
     * rebuild the day dates.
     */
    String month;
    HydrometryServiceManager manager;
    String stcd;
    String obitmcd;
    String obitmnm;
    private TextView calendarCenter;
    private ImageView calendarLeft;
    private ImageView calendarRight;
    private CalendarViewHy calendar;
    private SimpleDateFormat format;
    LinearLayout llAddTask;
    /**
     * Calendar marker dates and their record counts (hasData) are filled in the same loop, so
     * index i in one list matches index i in the other.
     */
    ArrayList<Date> hasGraphic;
    ArrayList<String> hasData;
    SimpleDateFormat dateFormat_yyyyMMdd;
    SimpleDateFormat dateFormat_yyyy_MM;
    /**
     * Maps a day of the month to the list position of that day's first record; used to scroll the
     * table when a calendar day is tapped.
     */
    HashMap<Integer, Integer> dataIndexMap;
    ListView lvList;
    LinearLayout llTitleLayout;

    /**
     * Sent unchanged as a request argument on every task query; nothing in this screen changes it.
     */
    int item = 1;
    TaskMDSOModel taskMDSOModel;
    String stnm;
    String stype;
    String agcd;
    String isEM;
    /**
     * 1 once the permission request succeeds, 0 before that or after it fails; forwarded to child
     * screens as "isEditStatue".
     */
    int isEditStatue = 0;
    String taskOperToastStr = "您未被授权录入数据";

    YCActionSheet yCActionSheet;
    ArrayList<FieldModel> filterList;
    /**
     * Empty key and value mean no filter; both are set together by the action sheet callback.
     */
    String selectKey = "";
    String selectValue = "";

    TextView tvFormLable0;
    TextView tvFormLable1;
    TextView tvFormLable2;
    TextView tvFormLable3;
    TextView tvFormLable4;

    HydrometryTaskManager hydrometryTaskManager;

    /**
     * initUI must run before initData, because the queries read manager, stcd, obitmcd and month,
     * which initUI sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_monthly_task);

        initTitlebar("月度测验", true);
        initCalendarView();
        initUI();
        initData();
    }

    private void initUI() {
        // Starts as not editable until getObPPBySOU answers.
        isEditStatue = 0;
        dateFormat_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        dateFormat_yyyy_MM = new SimpleDateFormat("yyyy-MM");
        manager = new HydrometryServiceManager();
        hydrometryTaskManager = new HydrometryTaskManager();
        Intent intent = getIntent();
        stcd = intent.getStringExtra("stcd");
        stnm = intent.getStringExtra("stnm");
        stype = intent.getStringExtra("stype");
        obitmcd = intent.getStringExtra("obitmcd");
        obitmnm = intent.getStringExtra("obitmnm");
        agcd = getIntent().getStringExtra("agcd");
        isEM = getIntent().getStringExtra("isEM");
        // Item code Q gets a title ending in 测验; every other code gets 观测.
        if("Q".equals(obitmcd)) {
            initTitlebar(stnm + obitmnm + "测验", true);
        } else {
            initTitlebar(stnm + obitmnm + "观测", true);
        }

        lvList = (ListView) findViewById(R.id.lv_list);

        llAddTask = (LinearLayout) findViewById(R.id.ll_add_task);
        // Until permission is confirmed, this listener makes the add button show only the
        // not-authorized toast.
        llAddTask.setOnClickListener(this);
        llTitleLayout = (LinearLayout) findViewById(R.id.ll_title_layout);

        // Starts on the current month, matching the month the calendar is first set to.
        month = dateFormat_yyyy_MM.format(new Date());
    }

    /**
     * Sends the two requests independently; their callbacks may arrive in either order.
     */
    private void initData() {
        getTaskByMDSO();
        getObPPBySOU();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                // The filter sheet opens only when the last loaded model has a FILTER with at
                // least one entry.
                if(taskMDSOModel != null && taskMDSOModel.FILTER != null) {
                    FilterModel filter = taskMDSOModel.FILTER;
                    filterList = filter.LIST;
                    if(filterList != null && filterList.size() > 0) {
                        addSortSheet(filterList);
                    }
                }
                break;
            case R.id.ll_add_task:
                makeToast(taskOperToastStr);
                break;
            default:
        }
    }

    /**
     * Sheet items follow filterList order, so the index in the callback maps straight back to a
     * filterList position.
     */
    private void addSortSheet(ArrayList<FieldModel> filter) {
        yCActionSheet = new YCActionSheet(this);
        ArrayList<String> itemText = new ArrayList<>();
        for (int i = 0; i < filter.size(); i++) {
            FieldModel fieldModel = filter.get(i);
            String value = fieldModel.VALUE;
            itemText.add(value);
        }
        yCActionSheet.setYCActionSheetTitle("蒸发器型式");
        yCActionSheet.addItems(itemText);
        yCActionSheet.setYCActionSheetCallBack(this);
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {

        // Choosing the first item clears the filter; any other index takes that entry's KEY and
        // VALUE as the filter. The month is then re-queried with the new selection.
        if(index == 0) {
            selectKey = "";
            selectValue = "";
        } else {
            FieldModel fieldModel = filterList.get(index);
            selectKey = fieldModel.KEY;
            selectValue = fieldModel.VALUE;
        }

        getTaskByMDSO();
    }

    /**
     * 判斷是否有新增測站權限
     */
    private void getObPPBySOU() {
        // On success, replaces the add button's listener so it starts the entry screen for the
        // current obitmcd. Codes that match no branch do nothing.
        manager.getObPPBySOU(isEM, agcd, stcd, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Set before the listener is built, so the branches that pass isEditStatue send 1.
                isEditStatue = 1;
                llAddTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("E".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, EvaporationAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            startActivityForResult(intent, 0);
                        } else if ("T".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterTemperatureAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            startActivityForResult(intent, 0);
                        } else if ("Z".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterLevelAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("isEM", isEM);
                            startActivityForResult(intent, 0);
                        } else if ("P".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, PrecipitationAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("stnm", stnm);
                            startActivityForResult(intent, 0);
                        } else if ("Q".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterFlowAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("isEM", isEM);
                            intent.putExtra("UI_MODE", "2");
                            startActivityForResult(intent, 0);
                        } else if ("D".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, TideWaterDetailActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("isEdit", 1);
                            intent.putExtra("isEditStatue", isEditStatue);
                            startActivityForResult(intent, 0);
                        } else if ("BM".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("isEdit", 1);
                            intent.putExtra("isEditStatue", isEditStatue);
                            startActivityForResult(intent, 0);
                        } else if ("ZE".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, StaffGaugeActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("UI_MODE", "2");
                            intent.putExtra("isEditStatue", isEditStatue);
                            startActivityForResult(intent, 0);
                        } else if ("XS".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, LargeSectionActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("isEM", isEM);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("UI_MODE", "2");
                            intent.putExtra("isEditStatue", isEditStatue);
                            startActivityForResult(intent, 0);
                        } else if ("CL".equals(obitmcd)) {
                            // This branch hands its arguments through the shared
                            // HydrologyApplication.dynaactionFormMap, not intent extras. The map
                            // is replaced with a fresh one before each launch, and request code 50
                            // is used instead of 0.
                            Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                            intent.putExtra("targetCode", "clobrc");
                            intent.putExtra("agcd",agcd);
                            HydrologyApplication.dynaactionFormMap = new HashMap<>();
                            HydrologyApplication.dynaactionFormMap.put("stcd", stcd);
                            HydrologyApplication.dynaactionFormMap.put("STCD_R", stcd);
                            HydrologyApplication.dynaactionFormMap.put("UI_MODE", "2");
                            startActivityForResult(intent, 50);
                        } else if ("A".equals(obitmcd)) {
                            Intent intent = new Intent(mActivity, SuspendedLoadActivity.class);
                            intent.putExtra("obitmcd", obitmcd);
                            intent.putExtra("STCD", stcd);
                            intent.putExtra("stnm", stnm);
                            intent.putExtra("agcd", agcd);
                            intent.putExtra("UI_MODE", "2");
                            intent.putExtra("isEditStatue", isEditStatue);
                            startActivityForResult(intent, 0);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure, edit status goes back to 0 and the title bar's right button is set
                // to show the not-authorized toast.
                isEditStatue = 0;
                btnTitlebarRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeToast(taskOperToastStr);
                    }
                });
            }
        });
    }

    /**
     * Re-queries the current month whatever the request or result code, so the calendar and table
     * refresh after any child screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTaskByMDSO();
    }


    /**
     * 设置日历有数据标识和时间
     * @param eventDays
     * @param hasData
     */
    public void setEventDay(ArrayList<Date> eventDays, ArrayList<String> hasData){
        // Both lists are built by setCalendarViewData and must have the same length and order.
        calendar.setBluePointDay(eventDays, hasData);
    }


    /**
     * 日历内 日期点击
     * @param date
     */
    public void onCalendarDaySelected(Date date) {
        // Only the day of the month is used; the year and month come from the month already
        // loaded.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(dataIndexMap != null && dataIndexMap.size()> 0) {
            Integer startIndex = dataIndexMap.get(day);
            // Days with no records have no map entry, so tapping them leaves the table where it
            // is.
            if(startIndex != null) {
                lvList.setSelection(startIndex);
            }
        }

    }

    /** 向右  月份点击 */
    public void onCalendarNextMonth(String month) {
        this.month = month;
        getTaskByMDSO();
    }
    /** 向左  月份点击 */
    public void onCalendarLastMonth(String month) {
        this.month = month;
        getTaskByMDSO();
    }

    /**
     * 获取信息数据
     */
    private void getTaskByMDSO() {
        // Sends the current filter, station, item code, month and item. On success it reads the
        // result from the manager's shared taskMDSOModel field. The calendar is rebuilt first,
        // then the table.
        manager.getTaskByMDSO(selectKey, selectValue, stcd, obitmcd, month, item, new ViewCallBack() {
            @Override
            public void onSuccess() {
                taskMDSOModel = manager.taskMDSOModel;
                setCalendarViewData(taskMDSOModel);
                setTableData(taskMDSOModel);
            }

            // Failures are ignored, so the previous month's calendar and table stay on screen.
            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 设置calendar数据
     * @param taskMDSOModel
     */
    private void setCalendarViewData(TaskMDSOModel taskMDSOModel) {
        // New collections each time, so markers and indexes never mix data from two months.
        dataIndexMap = new HashMap<>();
        hasGraphic = new ArrayList<>();
        hasData = new ArrayList<>();
        ArrayList<TaskMDSOModel.Day> days = taskMDSOModel.getDAYS();
        // Removes the dash from the yyyy-MM month so it can be joined with the day number and
        // parsed as yyyyMMdd.
        String yearMonth = month.replace("-", "");
        for (TaskMDSOModel.Day dayModel : days){
            Integer day = dayModel.getDAY();
            Integer value = dayModel.getVALUE();
            // The day number is appended as its plain integer text.
            String timeStr = yearMonth + day.intValue();
            Date d;
            try {
                d = dateFormat_yyyyMMdd.parse(timeStr);
                // A string that fails to parse is skipped for both lists, which keeps hasGraphic
                // and hasData aligned.
                hasGraphic.add(d);
                if(value == null) {
                    // A missing count is shown on the calendar as 0.
                    value = 0;
                }
                hasData.add(String.valueOf(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int index = 0;
        // Walks the days from last to first, adding up record counts. For days 1 with 2 records
        // and 3 with 4 records, day 3 maps to row 0 and day 1 to row 4. Days with a null day or
        // count are skipped and do not move the running index.
        for (int i = days.size()-1; i >= 0; i--) {
            TaskMDSOModel.Day dayModel = days.get(i);
            Integer day = dayModel.getDAY();
            Integer value = dayModel.getVALUE();
            if(day != null && value != null) {
                dataIndexMap.put(day, index);
                index = index + value;
            }
        }
        setEventDay(hasGraphic, hasData);
    }

    /**
     * 设置 table数据
     * @param taskMDSOModel
     */
    private void setTableData(final TaskMDSOModel taskMDSOModel) {

        // Header cells use type 1 (gray background), one cell per column name. The old header is
        // removed first, so a new month does not stack headers.
        ArrayList<String> columns = taskMDSOModel.getCOLUMNS();
        llTitleLayout.removeAllViews();
        if (columns != null && columns.size() > 0) {
            for (int i = 0; i < columns.size(); i++) {
                String lable = columns.get(i);
                TextView textView = newFormItem(i, lable, 1);
                llTitleLayout.addView(textView);
            }
        }

        ArrayList<TaskMDSOModel.Record> records = taskMDSOModel.getRECORDS();
        // With no records, an empty adapter still replaces the old one, so the table is cleared.
        if(records != null && records.size() > 0) {
            MyAdapter myAdapter = new MyAdapter(records);
            lvList.setAdapter(myAdapter);
        } else {
            MyAdapter myAdapter = new MyAdapter(new ArrayList<TaskMDSOModel.Record>());
            lvList.setAdapter(myAdapter);
        }
    }

    /**
     * table 子控件
     *
     * @param index
     * @param text
     * @return
     */
    private TextView newFormItem(int index, String text, int type) {

        // The first column is a fixed 80dp wide; every other column gets width 0 and weight 1, so
        // they share the remaining space equally.
        int textSize = 12;
        int width = 0, height = 35;
        if (index == 0) {
            // The first cell of a data row (type 2) uses 10sp text; header cells and all other
            // cells use 12sp.
            if (type == 2) {
                textSize = 10;
            }
            width = 80;
        }
        DisplayUtil displayUtil = new DisplayUtil(mActivity);
        TextView textView = new TextView(mActivity);
        textView.setTextSize(textSize);
        textView.setMaxLines(1); // 单行
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.text_black));
        // Shows a dash placeholder, which the final setText keeps when text is null or empty.
        textView.setText(" - ");
        if (type == 1) {
            textView.setBackgroundColor(getResources().getColor(R.color.gray_white));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        textView.setHeight(displayUtil.dip2px(height));
        textView.setWidth(displayUtil.dip2px(width));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // The first column gets fixed-width params without weight, so it keeps its 80dp while the
        // weighted columns stretch.
        if(index == 0) {
            layoutParams = new LinearLayout.LayoutParams(displayUtil.dip2px(width), LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // A 1dp right margin leaves a gap between cells.
        layoutParams.setMargins(0, 0, displayUtil.dip2px(1), 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(TextUtils.isEmpty(text) ? " - " : text);
        return textView;
    }

    /**
     * 初始化日历控件
     */
    private void initCalendarView() {
        // Used only to format the range toast in multi-select mode.
        format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = (CalendarViewHy) findViewById(R.id.calendar);
        // Single-day selection, so taps go to onCalendarDaySelected and not the range toast.
        calendar.setSelectMore(false);//设置不可以任意选择时间段操作
        calendar.requestFocus();
        calendar.requestFocusFromTouch();

        calendarLeft = (ImageView) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageView) findViewById(R.id.calendarRight);
        Date date = DateTimeUtil.getNowDate();
        calendar.setCalendarData(date);
        // getYearAndmonth returns year and month separated by a dash; index 0 is the year and
        // index 1 the month.
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ya[0] + "年" + ya[1] +"月");
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ya = calendar.clickLeftMonth().split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
                // Pads a one-digit month to two digits, so 7 becomes 07. This matches the yyyy-MM
                // form that the month field and the query use.
                onCalendarLastMonth(ya[0]+"-" + (ya[1].length() == 1 ? "0"+ya[1] : ya[1]));
                calendar.invalidate();
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left arrow but moves forward one month, then reloads that month's
                // data.
                String[] ya = calendar.clickRightMonth().split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
                onCalendarNextMonth(ya[0]+"-" + (ya[1].length() == 1 ? "0"+ya[1] : ya[1]));
                calendar.invalidate();
            }
        });
        calendar.setOnItemClickListener(new CalendarViewHy.OnCalendarClickListener() {

            @Override
            public void OnCalendarItemClick(Date selectedStartDate,
                                            Date selectedEndDate, Date downDate) {
                // In single-select mode the tapped date, downDate, is passed on to scroll the
                // table.
                if (calendar.isSelectMore()) {
                    Toast.makeText(
                            mActivity,format.format(selectedStartDate)+"到"+
                                    format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
                }else {
                    Calendar c = Calendar.getInstance();
                    c.setTime(downDate);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    onCalendarDaySelected(downDate);
                }
            }
        });
        calendar.invalidate();
    }

    /**
     * Shows one table row per record. Each cell comes from the record's DATA list, built with
     * newFormItem as type 2.
     */
    class MyAdapter extends BaseAdapter {

        private ArrayList<TaskMDSOModel.Record> records;

        public MyAdapter(ArrayList<TaskMDSOModel.Record> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            // records is never null here, because setTableData passes either the loaded list or a
            // new empty one.
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int postion, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used.
            LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(mActivity, R.layout.item_hy_month_task, null);
            LinearLayout ll_content = (LinearLayout) linearLayout.findViewById(R.id.ll_content);

            final TaskMDSOModel.Record record = records.get(postion);
            // Cell count follows this record's DATA size, not the header's column count.
            final ArrayList<String> TAIL_DATA = record.getDATA();
            final String MEANO = record.getMEANO();
            final Integer id = record.getID();
            ll_content.removeAllViews();
            for (int i = 0; i < TAIL_DATA.size(); i++) {
                String date = TAIL_DATA.get(i);
                TextView newFormItem = newFormItem(i, date, 2);
                ll_content.addView(newFormItem);
            }

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts with the evaporation check screen; each matching item code then
                    // replaces it with its own screen. An unmatched code keeps the evaporation
                    // screen.
                    Intent intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
                    if ("E".equals(obitmcd)) {
                        intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
                    } else if ("T".equals(obitmcd)) {
                        intent = new Intent(mActivity, WaterTemperatureDataCheckActivity.class);
                    } else if ("Z".equals(obitmcd)) {
                        intent = new Intent(mActivity, WaterLevelDataCheckActivity.class);
                        intent.putExtra("isEM", isEM);
                    } else if ("P".equals(obitmcd)) {
                        intent = new Intent(mActivity, PrecipitationDataCheckActivity.class);
                        intent.putExtra("isEM", isEM);
                    } else if ("Q".equals(obitmcd)) {
                        intent = new Intent(mActivity, WaterFlowDataCheckActivity.class);
                        intent.putExtra("UI_MODE", "1");
                        intent.putExtra("isEM", isEM);
                    } else if ("D".equals(obitmcd)) {
                        intent = new Intent(mActivity, TideWaterDetailActivity.class);
                    } else if ("BM".equals(obitmcd)) {
                        intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
                    } else if ("ZE".equals(obitmcd)) {
                        intent = new Intent(mActivity, StaffGaugeActivity.class);
                        intent.putExtra("UI_MODE", "1");
                    } else if ("XS".equals(obitmcd)) {
                        intent = new Intent(mActivity, LargeSectionActivity.class);
                        intent.putExtra("UI_MODE", "1");
                        intent.putExtra("isEM", isEM);
                    } else if ("CL".equals(obitmcd)) {
                        intent = new Intent(mActivity, ChlorineActivity.class);
                    } else if ("A".equals(obitmcd)) {
                        intent = new Intent(mActivity, SuspendedLoadActivity.class);
                        intent.putExtra("UI_MODE", "1");
                    }
                    // Extras shared by every item. MEANO goes under both "meano" and "MEANO", and
                    // isEdit 2 marks opening an existing record, where the add path sends 1.
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", MEANO);
                    intent.putExtra("MEANO", MEANO);
                    intent.putExtra("isEditStatue", isEditStatue);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("id", id);
                    intent.putExtra("agcd", agcd);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("isEdit", 2);
                    // Request code 0 leads back to onActivityResult, which reloads the month.
                    startActivityForResult(intent, 0);
                }
            });
            return linearLayout;
        }
    }
}
