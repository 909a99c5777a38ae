/*
 * Builds a filter-picking screen and returns the chosen filter to the caller as a TaskSelectModel
 * under result code 105. onCreate wires the views and reads any previous filter from the intent,
 * then asks HydrometryTaskManager for the option lists. When that succeeds, initData marks the
 * previous choices on those lists before two MyAdapter grids draw them. The time picker callback,
 * the grid clicks and the clear button all change shared fields (the Date pair, the string pair
 * and each FieldModel.isSelect), and submitData reads them into a fresh model and closes.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.TaskSelectModel;
import com.dalbevex.cjsw.Model.flow.FieldModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HydrometryTaskSearchActivity extends BaseActivity implements View.OnClickListener,
        DoubleTimePickerView.OnDoubleTimeSelectListener
{
    GridView gridView1;
    GridView gridView2;
    TextView btnTimeStart;//开始时间
    TextView btnTimeEnd;// 结束时间
    DoubleTimePickerView timePickerView;
    /**
     * One pattern is used both to format picked dates and to parse restored ones, with the same
     * GMT+8 zone each time, so a restored string parses back to the instant it was made from.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm:ss";
    HydrometryTaskManager hydrometryTaskManager;
    /**
     * Filled only by a successful getTaskSelect. The isSelect flags on these FieldModel objects
     * are the selection state itself, read and written by the adapters, the clear button and
     * submitData.
     */
    private ArrayList<FieldModel> obitmlist,statuslist;
    /**
     * The filter the caller sent in, used only to preselect values; it is null when the intent
     * carries no such extra.
     */
    TaskSelectModel taskSelectRsultModel;
    /**
     * The Date pair seeds the picker, while the string pair is what gets submitted; both are set
     * together by the picker callback and by initData.
     */
    Date dateStart,dateEnd;
    String strDateStart,strDateEnd;
    EditText etCtnm,etStnm;
    MyAdapter myAdapter1,myAdapter2;
    /**
     * Tags that tell MyAdapter whether its grid allows many choices (OBITM) or only one (STATUS).
     */
    int OBITM_ADAPTER_TYPE = 1,STATUS_ADAPTER_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_task_search);
        // initUI must run first, because the fetch callback uses the views and
        // taskSelectRsultModel that it sets up.
        initUI();
        getTaskSelect();
    }

    private void initUI()
    {
        initTitlebar("测验筛选", true);
        taskSelectRsultModel = (TaskSelectModel) getIntent().getSerializableExtra("taskSelectRsultModel");
        hydrometryTaskManager = new HydrometryTaskManager();
        btnTimeStart = (TextView) findViewById(R.id.Button_ObitmProductQueryActivity_timeStart);
        btnTimeStart.setOnClickListener(this);
        btnTimeEnd = (TextView) findViewById(R.id.Button_ObitmProductQueryActivity_timeEnd);
        btnTimeEnd.setOnClickListener(this);
        // A single picker serves both time buttons and returns start and end together.
        timePickerView = new DoubleTimePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        gridView1 = (GridView)findViewById( R.id.gv_gridView );
        gridView2 = (GridView)findViewById( R.id.gv_gridView2 );
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        etCtnm = (EditText)findViewById(R.id.et_ctnm);
        etStnm = (EditText)findViewById(R.id.et_stnm);
        setTitlebarRightButton("清空", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets only in-memory state on screen; nothing is returned to the caller until
                // submit is pressed.
                dateStart = null;
                dateEnd = null;
                strDateStart = null;
                strDateEnd = null;
                btnTimeStart.setText("点击选择开始时间");
                btnTimeEnd.setText("点击选择结束时间");
                etCtnm.setText("");
                etStnm.setText("");
                // Flags are cleared on the shared models, so the notifyDataSetChanged calls below
                // redraw every cell as unselected.
                if(obitmlist!=null&&obitmlist.size()>0)
                {
                    for (FieldModel fieldModel : obitmlist)
                    {
                        fieldModel.isSelect = false;
                    }
                }
                if(statuslist!=null&&statuslist.size()>0)
                {
                    for (FieldModel fieldModel : statuslist)
                    {
                        fieldModel.isSelect = false;
                    }
                }
                if(myAdapter1!=null)
                {
                    myAdapter1.notifyDataSetChanged();
                }
                if(myAdapter2!=null)
                {
                    myAdapter2.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 双时间选择 回调
     */
    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd)
    {
        // after() is strict, so an equal start and end is accepted. On rejection the earlier range
        // and button texts stay unchanged.
        if (dateStart.after(dateEnd))
        {
            makeToast("开始时间不能晚于结束时间");
        }
        else
        {
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            // The fixed zone makes the strings independent of the device zone; for example, a Date
            // at midnight UTC formats as the same day at 08:00:00.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));// GMT+8
            strDateStart = dateFormat.format(dateStart);
            strDateEnd = dateFormat.format(dateEnd);
            String strStart = strDateStart;
            String strEnd = strDateEnd;
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.Button_ObitmProductQueryActivity_timeStart://选择开始时间
            case R.id.Button_ObitmProductQueryActivity_timeEnd://选择结束时间
                // Both buttons open the same picker, seeded with the current range; the Dates are
                // null before any pick or after clearing.
                timePickerView.setTimeStart(dateStart);
                timePickerView.setTimeEnd(dateEnd);
                timePickerView.show();
                break;
            case R.id.btn_submit:
                //提交数据
                submitData();
                break;
        }
    }

    private void submitData()
    {
        TaskSelectModel taskSelectModel = new TaskSelectModel();
        // The end string is copied only alongside a non-empty start, because the callback and
        // initData always set the two together.
        if(!TextUtils.isEmpty(strDateStart))
        {
            taskSelectModel.STTM = strDateStart;
            taskSelectModel.ENTM = strDateEnd;
        }
        String ctnmStr = etCtnm.getText().toString();
        String stnmStr = etStnm.getText().toString();
        // Empty text leaves the field unassigned, so that criterion is not sent.
        if(!TextUtils.isEmpty(ctnmStr))
        {
            taskSelectModel.CTNM = ctnmStr;
        }
        if(!TextUtils.isEmpty(stnmStr))
        {
            taskSelectModel.STNM = stnmStr;
        }

        // Collects the VALUE of every selected option, in list order; OBITMCDS is assigned only
        // when at least one option is selected.
        ArrayList<String> obitms = new ArrayList<String>();
        if(obitmlist!=null&&obitmlist.size()>0)
        {
            for (FieldModel fieldModel : obitmlist)
            {
                boolean isSelect = fieldModel.isSelect;
                if(isSelect)
                {
                    String value = fieldModel.VALUE;
                    obitms.add(value);
                }
            }
            if(obitms!=null&&obitms.size()>0)
            {
                taskSelectModel.OBITMCDS = obitms;
            }
        }

        if(statuslist!=null&&statuslist.size()>0)
        {
            // Only the first selected status is taken, matching the grid's single-choice rule.
            for (int i = 0; i < statuslist.size(); i++)
            {
                FieldModel fieldModel = statuslist.get(i);
                boolean isSelect = fieldModel.isSelect;
                if(isSelect)
                {
                    String value = fieldModel.VALUE;
                    taskSelectModel.STATUS = value;
                    break;
                }
            }
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("taskSelectModel",taskSelectModel);
        // The caller must check for code 105. It receives this new model, not the one passed in.
        setResult(105,resultIntent);
        finish();
    }


    public  void getTaskSelect()
    {
        // The fetch is asynchronous. onFailure does nothing, so the grids stay empty and a submit
        // then carries no item or status filter.
        hydrometryTaskManager.getTaskSelect(new ViewCallBack()
        {
            @Override
            public void onSuccess()
            {
                TaskSelectModel taskSelectModel = hydrometryTaskManager.taskSelectModel;
                obitmlist = taskSelectModel.OBITMLIST;
                statuslist = taskSelectModel.STATUSLIST;
                // Restoring runs before the adapters are built, so the restored isSelect flags
                // show on the first draw.
                initData();
                // An adapter is made only for a non-empty list; otherwise it stays null and the
                // clear button skips it.
                if(obitmlist!=null&&obitmlist.size()>0)
                {
                    myAdapter1 = new MyAdapter(obitmlist,OBITM_ADAPTER_TYPE);
                    gridView1.setAdapter(myAdapter1);
                }
                if(statuslist!=null&&statuslist.size()>0)
                {
                    myAdapter2 = new MyAdapter(statuslist,STATUS_ADAPTER_TYPE);
                    gridView2.setAdapter(myAdapter2);
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {

            }
        });
    }

    private void initData()
    {
        if(taskSelectRsultModel!=null)
        {
            String ctnm = taskSelectRsultModel.CTNM;
            if(!TextUtils.isEmpty(ctnm))
            {
                etCtnm.setText(ctnm);
            }
            String stnm = taskSelectRsultModel.STNM;
            if(!TextUtils.isEmpty(stnm))
            {
                etStnm.setText(stnm);
            }
            String STTM = taskSelectRsultModel.STTM;
            String ENTM = taskSelectRsultModel.ENTM;
            // Presence of STTM gates the restore; ENTM is taken as is, paired with it.
            if(!TextUtils.isEmpty(STTM))
            {
                strDateStart = STTM;
                strDateEnd = ENTM;
                String strStart = strDateStart;
                String strEnd = strDateEnd;
                btnTimeStart.setText(strStart);
                btnTimeEnd.setText(strEnd);
                SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));// GMT+8
                // If parsing fails, the Date fields keep their earlier values but the strings
                // remain, so submit still returns the restored range even though the picker opens
                // without it.
                try
                {
                    dateStart = dateFormat.parse(STTM);
                    dateEnd = dateFormat.parse(ENTM);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
            ArrayList<String> obitmcds = taskSelectRsultModel.OBITMCDS;
            if(obitmcds!=null&&obitmcds.size()>0&&obitmlist!=null)
            {
                // Every option whose VALUE equals a saved code is marked; saved codes with no
                // matching option are ignored.
                for (int i = 0; i < obitmcds.size(); i++)
                {
                    String obitm = obitmcds.get(i);
                    for (int j = 0; j < obitmlist.size(); j++)
                    {
                        FieldModel fieldModel = obitmlist.get(j);
                        String value = fieldModel.VALUE;
                        if(obitm.equals(value))
                        {
                            fieldModel.isSelect = true;
                        }
                    }
                }
            }
            String status = taskSelectRsultModel.STATUS;
            // Marks each status option equal to the saved value, so a previous status is shown
            // selected again.
            if(!TextUtils.isEmpty(status)&&statuslist!=null)
            {
                for (int j = 0; j < statuslist.size(); j++)
                {
                    FieldModel fieldModel = statuslist.get(j);
                    String value = fieldModel.VALUE;
                    if(status.equals(value))
                    {
                        fieldModel.isSelect = true;
                    }
                }
            }
        }
    }

    /**
     * Binds one option list to a grid and toggles isSelect directly on the shared FieldModel
     * objects, so submitData sees clicks without any copying.
     */
    class MyAdapter extends BaseAdapter
    {
        ArrayList<FieldModel> dataList;
        int type;
        public MyAdapter(ArrayList<FieldModel> list,int type)
        {
            dataList = list;
            this.type = type;
        }
        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the position rather than the model; cells read dataList directly instead.
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // Inflates a new cell on every call, leaving the recycled view unused, so each cell's
            // background always comes from the current flag.
            View view1 = View.inflate(mActivity,R.layout.item_task_search_item,null);
            final TextView tvLabel = (TextView)view1.findViewById(R.id.tv_label);
            final FieldModel fieldModel = dataList.get(i);
            String label = fieldModel.LABEL;
            boolean isSelect = fieldModel.isSelect;
            tvLabel.setText(label);
            if(isSelect)
            {
                tvLabel.setBackgroundResource(R.drawable.tgbtn_blue_s);
            }
            else
            {
                tvLabel.setBackgroundResource(R.drawable.tgbtn_gray);
            }
            tvLabel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Toggles the flag and this cell's background at once, without redrawing the
                    // whole grid.
                    boolean isSelect = fieldModel.isSelect;
                    if(isSelect)
                    {
                        fieldModel.isSelect = false;
                        tvLabel.setBackgroundResource(R.drawable.tgbtn_gray);
                    }
                    else
                    {
                        // status is single-choice: clear the others first
                        if(type == STATUS_ADAPTER_TYPE)
                        {

                            // Other cells may still show blue, so after their flags are cleared
                            // the whole grid must redraw; this cell is then marked below.
                            for (int i = 0; i < dataList.size(); i++)
                            {
                                FieldModel fieldModel = dataList.get(i);
                                fieldModel.isSelect = false;
                            }
                            notifyDataSetChanged();
                        }
                        // For the OBITM grid nothing is cleared first, so several options can stay
                        // selected.
                        fieldModel.isSelect = true;
                        tvLabel.setBackgroundResource(R.drawable.tgbtn_blue_s);
                    }
                }
            });
            return view1;
        }
    }

}
