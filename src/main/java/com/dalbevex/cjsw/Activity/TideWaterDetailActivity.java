/*
 * Shows and edits one tide-level record form for a station, using identifiers taken from the
 * launching intent. HydrometryDServiceManager loads the record, and fillUI renders its column
 * labels as a header row and its rows as cells in a ListView. Picking an observation time submits
 * it and redraws the form. Adding data or tapping a row opens TideWaterLevelAddDataActivity for a
 * result, and any return reloads the form. The right title button appears only when the permission
 * query (getObPPBySOU) has succeeded and HydrometryCheckView reports status "OB". Back navigation
 * sets result code 10 once data has been filled.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryDServiceManager;
import com.dalbevex.cjsw.Model.WaterLevelDataModel;
import com.dalbevex.cjsw.Model.flow.DobrcModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.FloatTimeMinutePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;
import com.galbenia.Widget.YCActionSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 潮位数据
 *
 * 底部添加
 */

public class TideWaterDetailActivity extends BaseActivity implements YCActionSheet.YCActionSheetCallBack, View.OnClickListener, FloatTimeMinutePickerView.OnDoubleTimeSelectListener {

    /**
     * Used only for the permission query; `manager` serves the form calls, and its dobrcModel and
     * waterLevelDataModel fields are read inside their success callbacks.
     */
    HydrometryServiceManager hydrometryServiceManager;
    HydrometryDServiceManager manager;
    String stcd;//测站的站编码
    String obitmcd;
    String meano;
    String stnm;//测站的站名
    /**
     * Defaults to 1 when the intent lacks "isEdit"; it also sets the data-cell text colour in
     * newFormItem and is forwarded when a row is opened.
     */
    int isEdit;//1编辑  2查看
    /**
     * Starts at the intent value, or -1 if absent, then becomes 1 or 0 once getObPPBySOU answers;
     * only 1 lets showCheckBtn reveal the title button.
     */
    int isEditStatue; //管理员认证返回的

    TextView tvTimeSort;
    private static final int TYPE_TIME_DOWN_SORT = 1;//时间降序 int标记
    private static final int TYPE_TIME_UP_SORT = 2;//时间升序 int标记
    /**
     * Pattern for the observation time shown in tvObtm and sent to putDobrc, always formatted in
     * GMT+8.
     */
    private final String submitTimeFormat = "yyyy-MM-dd HH:mm:ss";
    ListView lvList;
    MyAdapter myAdapter;
    /**
     * Time the picker opens at; replaced by each selection in onDoubleTimeSelect.
     */
    Date dateStart;
    /**
     * Stays null until fillUI receives a DID; adding data, row taps and automatic import all need
     * it.
     */
    Integer did;
    LinearLayout llTitleLayout;
    TextView tvObtm;
    private FloatTimeMinutePickerView timePickerView;
    YCActionSheet yCActionSheet;
    TextView tvAutomaticData;
    TextView tAddData;
    /**
     * Filled by getDobrcData for the latest row and passed to the add screen; it stays null if
     * that request has not yet succeeded.
     */
    WaterLevelDataModel waterLevelLastData;
    LinearLayout llCheckView;
    LinearLayout llAddDataView;
    HydrometryCheckView hydrometryCheckView;

    /**
     * Set by fillUI when a DID arrives or by the check view's onFillUI; makes both back paths
     * return result code 10.
     */
    Boolean isFillUI = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI runs before initData because the request callbacks write into these views and
        // read the identifiers parsed there.
        setContentView(R.layout.activity_tide_water_detail);
        initUI();
        initData();
        // Same logic as onKeyDown, so the title-bar back and the hardware back return the same
        // result.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                if(isFillUI){
                    setResult(10);
                    mActivity.finish();
                }else{
                    mActivity.finish();
                }
            }
        });
    }

    private void initData() {
        getDobrc();
        getObPPBySOU();
    }

    private void initUI() {
        tvTimeSort = (TextView) findViewById(R.id.tv_time_sort);
        tvTimeSort.setOnClickListener(this);
        tvAutomaticData = (TextView) findViewById(R.id.tv_automatic_data);
        tvAutomaticData.setOnClickListener(this);
        tvAutomaticData.setEnabled(false);

        tvObtm = (TextView) findViewById(R.id.tv_obtm);
        tvObtm.setOnClickListener(this);
        tAddData = (TextView) findViewById(R.id.tv_add_data);
        tAddData.setOnClickListener(this);
        llTitleLayout = (LinearLayout) findViewById(R.id.ll_title_layout);
        lvList = (ListView) findViewById(R.id.lv_list);
        timePickerView = new FloatTimeMinutePickerView(mActivity, TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        llAddDataView = (LinearLayout) findViewById(R.id.ll_add_data_view);
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
        // Managers are created here, before initData, because its two requests use them.
        manager = new HydrometryDServiceManager();
        hydrometryServiceManager = new HydrometryServiceManager();
        Intent getIntent = getIntent();
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        stcd = getIntent.getStringExtra("STCD");
        stnm = getIntent.getStringExtra("stnm");
        isEdit = getIntent.getIntExtra("isEdit",1);
        isEditStatue = getIntent.getIntExtra("isEditStatue",-1);

        // Optional; when present, the message is reported as read and the outcome is ignored.
        String msgid =getIntent.getStringExtra("msgid");
        if(!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm+"潮位数据",true);
        }else{
            initTitlebar("潮位数据",true);
        }
        if(!TextUtils.isEmpty(msgid)){
            isRead(msgid);
        }

        setTitlebarRightButton("\u7f16辑", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles between edit (add bar, "提交") and view (check panel, "编辑"); the adapter
                // is refreshed because cell text colour depends on isEdit.
                if(isEdit==2) {
                    isEdit = 1;
                    btnTitlebarRight.setText("提交");
                    llAddDataView.setVisibility(View.VISIBLE);
                    llCheckView.setVisibility(View.GONE);
                }else{
                    isEdit = 2;
                    btnTitlebarRight.setText("编辑");
                    llAddDataView.setVisibility(View.GONE);
                    llCheckView.setVisibility(View.VISIBLE);
                }
                if(myAdapter!=null){
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        // Kept hidden until showCheckBtn sees both the permission result and the check status.
        btnTitlebarRight.setVisibility(View.GONE);
        // Does nothing while meano is empty; fillUI calls it again once the server supplies MEANO.
        addCheckView();
        if(isEdit==1){
            btnTitlebarRight.setText("提交");
        }else if(isEdit==2){
            btnTitlebarRight.setText("编辑");
        }
        // Any value other than 1 shows the check panel, although the button label above is set
        // only for 1 or 2.
        if(isEdit==1) {
            llAddDataView.setVisibility(View.VISIBLE);
            llCheckView.setVisibility(View.GONE);
        }else {
            llAddDataView.setVisibility(View.GONE);
            llCheckView.setVisibility(View.VISIBLE);
        }
        // Sort and add stay disabled and black until fillUI receives a DID.
        tvTimeSort.setEnabled(false);
        tvTimeSort.setTextColor(getResources().getColor(R.color.text_black));
        tAddData.setEnabled(false);
        tAddData.setTextColor(getResources().getColor(R.color.text_black));

        // Example: at 14:37:52 in GMT+8, dateStart becomes 14:00:00 of the same day; milliseconds
        // are not reset.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        dateStart = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }
    private void addCheckView() {
        // The null check on hydrometryCheckView means the view is built at most once, even though
        // fillUI calls this on every load that has a DID.
        if(llCheckView!=null && !TextUtils.isEmpty(meano) && hydrometryCheckView==null){
            llCheckView.removeAllViews();
            hydrometryCheckView = new HydrometryCheckView(mActivity,meano);
            llCheckView.addView(hydrometryCheckView.linearLayout);
            // The listener is attached before initData so that any status reported during loading
            // reaches showCheckBtn.
            hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
                @Override
                public void onEditStatus(String status) {
                    // The button is re-evaluated as soon as the check status changes.
                    checkStaus = status;
                    showCheckBtn();
                }

                @Override
                public void onFillUI() {
                    isFillUI = true;
                }
            });

            hydrometryCheckView.initData();
        }
    }

    String checkStaus ="";
    /**
     * Called from both the permission callback and the check-status callback, so whichever result
     * arrives last decides visibility; it needs isEditStatue == 1 and status exactly "OB".
     */
    private void showCheckBtn() {
        if(isEditStatue==1 && "OB".equals(checkStaus)){
            btnTitlebarRight.setVisibility(View.VISIBLE);
        }else{
            btnTitlebarRight.setVisibility(View.GONE);
        }
    }

    /**
     * 当排序方式排序的时候弹出的窗口
     */
    private void addSortSheet() {
        // Built once and reused; the item order must match the indexes tested in
        // onYCActionSheetItemClick.
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(this);
            ArrayList<String> itemText = new ArrayList<>();
            itemText.add("时间降序");
            itemText.add("时间升序");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // sortODR is sent with getDobrc and also decides which row fillUI treats as the latest;
        // indexes other than 0 and 1 are ignored.
        if(index==0){
            tvTimeSort.setText("排序:时间降序");
            sortODR = TYPE_TIME_DOWN_SORT;
            getDobrc();
        }else if(index==1){
            tvTimeSort.setText("排序:时间升序");
            sortODR = TYPE_TIME_UP_SORT;
            getDobrc();
        }
    }

    /**
     * 潮位点击跳转
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_obtm://添加观测时间
                // Opens at the last chosen time, or at the rounded current hour on first use.
                timePickerView.setTimeStart(dateStart);
                timePickerView.show();
                break;
            case R.id.tv_add_data:
                Intent intent = new Intent(mActivity, TideWaterLevelAddDataActivity.class);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("STCD", stcd);
                intent.putExtra("stnm", stnm);
                intent.putExtra("isEdit", 1);
                intent.putExtra("waterLevelLastData", waterLevelLastData);
                // Without a DID the add screen is not opened; request code 100 brings control back
                // to onActivityResult.
                if(did!=null){
                    intent.putExtra("did", did.intValue());
                    startActivityForResult(intent,100);
                }
                break;
            case R.id.tv_time_sort://排序
                addSortSheet();
                break;
            case R.id.tv_automatic_data://自动导入数据
                // Import needs a DID, so the tap does nothing before the form is loaded.
                if(did!=null) {
                    loadDobrcAuto(did);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date dateStart) {
        // Stored so the next picker opens at this time; the text is formatted in GMT+8 to the
        // "yyyy-MM-dd HH:mm:ss" pattern, seconds included.
        this.dateStart = dateStart;
        SimpleDateFormat dateFormat = new SimpleDateFormat(submitTimeFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String strDateStart = dateFormat.format(dateStart);
        tvObtm.setText(strDateStart);
        // On success fillUI redraws from the model the manager now holds; on failure the error is
        // toasted but tvObtm keeps the new text.
        putDobrc(strDateStart);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return reloads the form, whatever the request or result code; the check view is
        // refreshed only for result code 100.
        initData();
        if(resultCode==100){
            if(hydrometryCheckView !=null){
                hydrometryCheckView.initData();
            }
        }

        showCheckBtn();
    }


    /**
     * 判断是否是管理员
     *
     */
    private void getObPPBySOU() {
        // Any failure, whatever its message, counts as no edit right (0); success grants it (1).
        hydrometryServiceManager.getObPPBySOU(stcd, obitmcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                isEditStatue =1;
                showCheckBtn();
            }

            @Override
            public void onFailure(String errorMsg) {
                isEditStatue =0;
                showCheckBtn();
            }
        });
    }

    /**
     * 提交观测时间
     *
     * @param OBTM
     */
    private void putDobrc(String OBTM) {
        // Sends station code, formatted time and meano; success redraws through fillUI.
        manager.putDobrc(stcd, OBTM,meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Starts at 1, which is TYPE_TIME_DOWN_SORT, so the first load is newest-first.
     */
    int sortODR =1;
    /**
     * 获取用户当日数据
     */
    private void getDobrc() {
        // The progress dialog is shown before the request and hidden in both callbacks; a failed
        // load shows no message.
        progressShow("加载中", true);
        manager.getDobrc(sortODR,meano, new ViewCallBack() {
            @Override
            public void onSuccess() {
                fillUI();
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
               progressHide();
            }
        });
    }

    /**
     * 自动导入数据
     */
    private void loadDobrcAuto(Integer did) {
        progressShow("加载中", true);
        manager.loadDobrcAuto(did, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // After an import the form is reloaded so the imported rows appear.
                makeToast("导入成功");
                getDobrc();
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
                progressHide();
            }
        });
    }
    private void  fillUI(){
        // Reads whatever the last successful getDobrc or putDobrc stored on the manager; DID and
        // MEANO from the server replace the local values used by later calls.
        DobrcModel dobrcModel = manager.dobrcModel;
        did = dobrcModel.DID;
        meano = dobrcModel.MEANO;
        // A DID means the form exists: the controls are enabled and the check view is created if
        // meano has only now become known.
        if(did!=null){
            isFillUI = true;
            tvTimeSort.setEnabled(true);
            tvTimeSort.setTextColor(getResources().getColor(R.color.theme_blue));
            tAddData.setEnabled(true);
            tAddData.setTextColor(getResources().getColor(R.color.theme_blue));
            addCheckView();
        }
        String obtm  = dobrcModel.OBTM;
        // The time text is overwritten only when the server sends one, so a freshly picked time is
        // not blanked by an empty OBTM.
        if(!TextUtils.isEmpty(obtm)){
            tvObtm.setText(obtm);
        }
        ArrayList<String> columns = dobrcModel.COLUMNS ;
        // The header is rebuilt on each load, one grey cell per column label; a null or empty list
        // leaves it empty.
        llTitleLayout.removeAllViews();
        if(columns!=null && columns.size()>0){
            for(int i=0;i<columns.size();i++){
                String lable =columns.get(i);
                TextView textView =newFormItem(i,lable,1);
                llTitleLayout.addView(textView);
            }
        }

        ArrayList<DobrcModel.RecordModel> records = dobrcModel.RECORDS ;
        // Automatic import is enabled only when rows exist, and the latest row's data is fetched
        // for the add screen.
        if(records!=null && records.size()>0){
            tvAutomaticData.setEnabled(true);
            tvAutomaticData.setTextColor(getResources().getColor(R.color.theme_blue));
            // The latest row (first when sorted descending, last when ascending) supplies the DATAID
            // for getDobrcData. Its result is handed to the add screen as waterLevelLastData.
            DobrcModel.RecordModel lastModel = sortODR==TYPE_TIME_DOWN_SORT ? records.get(0) : records.get(records.size()-1);
            Integer DATAID = lastModel.DATAID;
            getDobrcData(DATAID);
        }else{
            tvAutomaticData.setEnabled(false);
            tvAutomaticData.setTextColor(getResources().getColor(R.color.text_gray));
        }

        // A new adapter is built on every load; null records give an empty list through getCount.
        myAdapter = new MyAdapter(mActivity,records);
        lvList.setAdapter(myAdapter);
    }

    /**
     * type 1 builds a grey header cell with black text; any other type builds a white data cell
     * that is blue in edit mode and black otherwise. Empty or null text shows " - ".
     */
    private TextView newFormItem(int index,String text,int type) {
        int width = 0;
        int height = 35;
        int textSize = 12;
        DisplayUtil displayUtil = new DisplayUtil(mActivity);
        TextView tvNum = new TextView(mActivity);
        tvNum.setTextSize(textSize);
        tvNum.setMaxLines(1);
        tvNum.setEllipsize(TextUtils.TruncateAt.END);
        tvNum.setText(" - ");
        if(type==1){
            tvNum.setBackgroundColor(getResources().getColor(R.color.gray_white));
            tvNum.setTextColor(getResources().getColor(R.color.text_black));
        }else{
            tvNum.setBackgroundColor(getResources().getColor(R.color.white));
            if(isEdit==1){
                tvNum.setTextColor(getResources().getColor(R.color.theme_blue));
            }else{
                tvNum.setTextColor(getResources().getColor(R.color.text_black));
            }
        }
        tvNum.setHeight(displayUtil.dip2px(height));
        tvNum.setWidth(displayUtil.dip2px(width));
        // Zero width with weight 1 splits the row evenly; with four columns each cell gets a
        // quarter of the width, less its 1dp right margin, which leaves a thin gap between cells.
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,1);
        layoutParams0.setMargins(0, 0, displayUtil.dip2px(1), 0);
        tvNum.setLayoutParams(layoutParams0);
        tvNum.setGravity(Gravity.CENTER);
        tvNum.setText(TextUtils.isEmpty(text)?" - ":text);
        return tvNum;
    }


    class MyAdapter extends BaseAdapter {
        private Activity mActivity;
        private ArrayList<DobrcModel.RecordModel> records;

        public MyAdapter(Activity mActivity, ArrayList<DobrcModel.RecordModel> records) {
            this.mActivity = mActivity;
            this.records = records;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getView is never asked for one.
            return records == null ? 0 : records.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew and convertView is not reused; its cells are built with
            // the same weights as the header so the columns line up when the counts match.
            LinearLayout ll = (LinearLayout) View.inflate(mActivity, R.layout.item_hy_month_task, null);
            LinearLayout llContent = (LinearLayout) ll.findViewById(R.id.ll_content);
            DobrcModel.RecordModel recordModel = records.get(position);
            final ArrayList<String> data = recordModel.DATA;
            final Integer dataid = recordModel.DATAID;

            llContent.removeAllViews();
            for(int i=0;i<data.size();i++){
                String value =data.get(i);
                TextView textView =newFormItem(i,value,2);
                llContent.addView(textView);
            }

            // A tap opens this row's DATAID in the current mode with request code 100, so
            // returning reloads the form.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, TideWaterLevelAddDataActivity.class);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("did", did.intValue());
                    intent.putExtra("dataid", dataid.intValue());
                    intent.putExtra("isEdit", isEdit);
                    startActivityForResult(intent,100);
                }
            });
            return ll;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is handled here, not by the default, so that result code 10 can be set
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(isFillUI){
                setResult(10);
                mActivity.finish();
            }else{
                mActivity.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reports the message as read; both outcomes are ignored and nothing on screen changes.
     */
    private void isRead(String msgid) {
        HydrometryTaskManager hydrometryTaskManager  = new HydrometryTaskManager();
        hydrometryTaskManager.isRead(msgid,new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }
    /**
     * 获取上一个数据
     */
    private void getDobrcData(Integer DATAID) {
        // On failure the previous waterLevelLastData is kept.
        manager.getDobrcData(DATAID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                waterLevelLastData = manager.waterLevelDataModel;
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
