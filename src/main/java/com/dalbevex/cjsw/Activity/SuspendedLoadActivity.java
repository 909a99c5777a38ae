/*
 * Shows one suspended-load measurement (meano) for a station and lets the user add, open and
 * delete its records. initUI reads the intent extras and seeds the shared
 * HydrologyApplication.dynaactionFormMap, which DynaactionFormActivity is later started with.
 * initData runs two async requests: getAobrc fills the item cards (MyAdapter, each with a
 * MyGVAdapter grid) and the record table (MyDataAdapter), and getObPPBySOU decides isEditStatue.
 * UI_MODE "1" is read-only and any other value is editable; every adapter reads UI_MODE in
 * getView, so toggling it and notifying the adapters redraws the screen. Each return from a form
 * reloads the data and marks isFillUI, so leaving then reports result code 10.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Base.HydrometryCheckView;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryAServiceManager;
import com.dalbevex.cjsw.Model.Hydrometry.AFieldModel;
import com.dalbevex.cjsw.Model.Hydrometry.AICModel;
import com.dalbevex.cjsw.Model.Hydrometry.ARecordModel;
import com.dalbevex.cjsw.Model.Hydrometry.AResultModel;
import com.dalbevex.cjsw.Model.Hydrometry.AobrcModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ListViewForScrollView;
import com.dalbevex.cjsw.Widget.SwipeMenuRightLayout;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SuspendedLoadActivity extends BaseActivity implements View.OnClickListener{

    ListViewForScrollView lvIclist;
    ListViewForScrollView lvDataList;
    LinearLayout llTitleLayout;
    LinearLayout llData;

    HydrometryAServiceManager aServiceManager;
    MyAdapter myAdapter;
    MyDataAdapter myDataAdapter;

    LinearLayout llCheckView;
    HydrometryCheckView hydrometryCheckView;
    /**
     * Set true by the check view's onFillUI callback and by every onActivityResult; when true,
     * both back paths call setResult(10) before finishing.
     */
    Boolean isFillUI = false;//是否操作可以使界面刷新

    /**
     * -1 when the intent has no "isEditStatue" extra; getObPPBySOU changes it to 1 on success or 0
     * on failure, and only 1 lets showCheckBtn reveal the edit button.
     */
    int isEditStatue;//判断是否是编辑状态
    HydrometryServiceManager manager;
    TextView tvAddData;

    public String meano;//测次

    public String obitmcd;
    public String statusToast;
    public String STCD;
    /**
     * Compared only against "1", so a missing extra (null) leaves the screen editable: add link
     * visible and rows swipeable.
     */
    public String UI_MODE;
    /**
     * Filled by HydrometryCheckView's onEditStatus; showCheckBtn requires "OB".
     */
    String checkStaus = "";

    public String stnm;
    int ID;
    /**
     * Stays "1" until getAobrc succeeds and copies the model's STAGE.
     */
    String STAGE = "1";
    public String agcd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspended_load);

        initUI();
        initData();
    }

    /**
     * Extras must be read before the map is seeded and before addCheckView, which needs a
     * non-empty meano to build the check view.
     */
    private void initUI() {
        aServiceManager = new HydrometryAServiceManager();
        manager = new HydrometryServiceManager();
        Intent intent = getIntent();

        obitmcd = intent.getStringExtra("obitmcd");
        meano = intent.getStringExtra("meano");
        statusToast = intent.getStringExtra("statusToast");
        STCD = intent.getStringExtra("STCD");
        isEditStatue = intent.getIntExtra("isEditStatue", -1);
        UI_MODE = intent.getStringExtra("UI_MODE");
        String msgid = intent.getStringExtra("msgid");
        ID = intent.getIntExtra("id",-1);
        stnm = intent.getStringExtra("stnm");
        agcd = getIntent().getStringExtra("agcd");
        if (!TextUtils.isEmpty(stnm)) {
            initTitlebar(stnm+"悬移质测验", true);
        }else{
            initTitlebar("悬移质测验", true);
        }
        if(!TextUtils.isEmpty(msgid)){
            isRead(msgid);
        }
        // A new map replaces the static one, so keys left by earlier screens (such as DATAID or
        // AID) are dropped before this screen's keys go in.
        HydrologyApplication.dynaactionFormMap = new HashMap<>();
        HydrologyApplication.dynaactionFormMap.put("stcd",STCD);
        HydrologyApplication.dynaactionFormMap.put("STCD_R",STCD);
        HydrologyApplication.dynaactionFormMap.put("MEANO",meano);
        HydrologyApplication.dynaactionFormMap.put("UI_MODE",UI_MODE);

        lvIclist = (ListViewForScrollView) findViewById(R.id.lv_iclist);
        lvDataList = (ListViewForScrollView) findViewById(R.id.lv_data_list);
        llTitleLayout = (LinearLayout) findViewById(R.id.ll_title_layout);
        llData = (LinearLayout) findViewById(R.id.ll_data);

        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);
        tvAddData = (TextView) findViewById(R.id.tv_add_data);
        tvAddData.setOnClickListener(this);
        // In read-only mode the add link stays INVISIBLE, keeping its space in the layout.
        if("1".equals(UI_MODE)){
            tvAddData.setVisibility(View.INVISIBLE);
        }else{
            tvAddData.setVisibility(View.VISIBLE);
        }
        llCheckView = (LinearLayout) findViewById(R.id.ll_check_view);

        // Toggles "1" to "2" and any other mode to "1", mirroring the value into the shared map so
        // forms opened afterwards see the current mode; the adapters are notified because their
        // rows choose text, colours and swipe from UI_MODE.
        setTitlebarRightButton("编辑", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(UI_MODE)) {
                    UI_MODE = "2";
                    HydrologyApplication.dynaactionFormMap.put("UI_MODE", "2");
                    btnTitlebarRight.setText("提交");
                    llCheckView.setVisibility(View.GONE);
                    tvAddData.setVisibility(View.VISIBLE);
                } else {
                    UI_MODE = "1";
                    HydrologyApplication.dynaactionFormMap.put("UI_MODE", "1");
                    btnTitlebarRight.setText("编辑");
                    llCheckView.setVisibility(View.VISIBLE);
                    tvAddData.setVisibility(View.INVISIBLE);
                }

                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                if (myDataAdapter != null){
                    myDataAdapter.notifyDataSetChanged();
                }
            }
        });
        // Hidden until showCheckBtn finds all its conditions met.
        btnTitlebarRight.setVisibility(View.GONE);

        addCheckView();
        // Same exit rule as the hardware back key in onKeyDown.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isFillUI) {
                    setResult(10);
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * The two requests are independent and their callbacks may arrive in either order; both are
     * run again after a form returns and after a delete succeeds.
     */
    private void initData() {
        getAobrc();
        getObPPBySOU();
    }

    /**
     * Built once: the null check on hydrometryCheckView keeps later calls from adding a second
     * view, and an empty meano skips it entirely.
     */
    private void addCheckView() {
        if (llCheckView != null && !TextUtils.isEmpty(meano) && hydrometryCheckView == null) {
            this.llCheckView.removeAllViews();
            hydrometryCheckView = new HydrometryCheckView(mActivity, meano);
            llCheckView.addView(hydrometryCheckView.linearLayout);
            hydrometryCheckView.setOnHydrometryCheckListener(new HydrometryCheckView.OnHydrometryCheckListener() {
                @Override
                public void onEditStatus(String status) {
                    checkStaus = status;
                    // Only in read-only mode, because the edit toggle itself hides the check view
                    // and manages the button while editing.
                    if("1".equals(UI_MODE)){
                        showCheckBtn();
                    }
                }

                @Override
                public void onFillUI() {
                    isFillUI = true;
                }
            });

            hydrometryCheckView.initData();
        }
    }

    /**
     * Called from both the check-view status callback and getAobrc success, since either can come
     * last. Example: isEditStatue 1, checkStaus "OB", STAGE "1" shows the button; the same with
     * STAGE "2" hides it.
     */
    private void showCheckBtn(){
        if(isEditStatue == 1
                && "OB".equals(checkStaus)
                && "1".equals(STAGE)){
            btnTitlebarRight.setVisibility(View.VISIBLE);
        }else{
            btnTitlebarRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Removing DATAID makes the form start a new record, whereas a row click puts the
            // row's DATAID; both use request code 51.
            case R.id.tv_add_data:

                Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                intent.putExtra("targetCode", "aobrcdata_v2");
                HydrologyApplication.dynaactionFormMap.remove("DATAID");
                mActivity.startActivityForResult(
                        intent, 51);
                break;
            default:
                break;
        }
    }

    /**
     * The result is read from aServiceManager.aobrcModel after success; on failure nothing changes
     * and the previous lists stay on screen.
     */
    private void getAobrc() {
        aServiceManager.getAobrc(meano, STCD, new ViewCallBack() {
            @Override
            public void onSuccess() {
                AobrcModel aobrcModel = aServiceManager.aobrcModel;
                STAGE = aobrcModel.STAGE;
                fillUI(aobrcModel);
                showCheckBtn();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Success always sets isEditStatue to 1; when it was -1 (no extra given) the check view's
     * initData is called again now that the value has changed. Failure sets 0, which keeps the
     * edit button hidden.
     */
    private void getObPPBySOU() {
        manager.getObPPBySOU("", agcd, STCD, obitmcd, new ViewCallBack() {

            @Override
            public void onSuccess() {
                if (isEditStatue == -1) {//如果是没有指定的默认状态
                    isEditStatue = 1;
                    if (hydrometryCheckView != null) {
                        hydrometryCheckView.initData();
                    }
                } else {
                    isEditStatue = 1;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                isEditStatue = 0;
            }
        });
    }

    /**
     * The whole list of item cards is rebuilt from ICLIST; the data section llData is only made
     * visible when there are at least two cards.
     */
    private void fillUI(AobrcModel aobrcModel) {
        ArrayList<AICModel> iclist = aobrcModel.ICLIST;
        if (iclist != null && iclist.size() > 0) {
            myAdapter = new MyAdapter(iclist);
            lvIclist.setAdapter(myAdapter);
            if(iclist.size() > 1){
                llData.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < iclist.size(); i++) {
                AICModel aicModel = iclist.get(0);
                ArrayList<AFieldModel> fields = aicModel.FIELDS;
                for (int j = 0; fields != null && j < fields.size(); j++){
                    AFieldModel aFieldModel = fields.get(j);
                    // The VALUE of the field keyed "AID" from the first card is put into the
                    // shared map under "AID".
                    if("AID".equals(aFieldModel.KEY)){
                        String AID = aFieldModel.VALUE;
                        HydrologyApplication.dynaactionFormMap.put("AID",AID);
                    }
                }
            }
        }
        // Without a RESULT the table header and rows from any earlier load are left as they were.
        AResultModel result = aobrcModel.RESULT;
        if (result != null) {

            setTableData(result);
        }
    }

    /**
     * Header cells are rebuilt from COLUMNS; a null RECORDS still installs an empty adapter so
     * rows from an earlier load disappear.
     */
    private void setTableData(AResultModel result) {
        ArrayList<String> columns = result.COLUMNS;
        llTitleLayout.removeAllViews();
        if (columns != null && columns.size() > 0) {
            for (int i = 0; i < columns.size(); i++) {
                String lable = columns.get(i);
                TextView textView = newFormItem(lable);
                llTitleLayout.addView(textView);
            }
        }

        ArrayList<ARecordModel> records = result.RECORDS;
        if (records != null) {
            myDataAdapter = new MyDataAdapter(records);
            lvDataList.setAdapter(myDataAdapter);
        }else {
            ArrayList<ARecordModel> list = new ArrayList<>();
            myDataAdapter = new MyDataAdapter(list);
            lvDataList.setAdapter(myDataAdapter);
        }
    }


    /**
     * Width 0 with layout weight 1 makes every cell take an equal share of the row: with four
     * columns each gets a quarter. Header and data cells both come from here, so columns line up;
     * 45 dp height is converted to pixels, and empty text shows " - ".
     */
    private TextView newFormItem(String text) {
        int textSize = 14;
        int width = 0;
        int height = 45;

        DisplayUtil displayUtil = new DisplayUtil(mActivity);

        TextView textView = new TextView(mActivity);
        textView.setTextSize(textSize);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources().getColor(R.color.text_black));

        textView.setText(" - ");
        textView.setBackgroundColor(getResources().getColor(R.color.white));
        textView.setHeight(displayUtil.dip2px(height));
        textView.setWidth(displayUtil.dip2px(width));


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(text)) {
            text = " - ";
        }
        textView.setText(text);

        return textView;
    }

    /**
     * Request 50 is the item-card form; a result of 500 carries JSON whose FORMDATA holds a
     * possibly new MEANO, which then becomes this screen's meano. A result of 100 reloads the
     * check view. Whatever the codes, the data is reloaded and isFillUI is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 500
                && requestCode == 50){
            if(data != null){
                String jsonString = data.getStringExtra("jsonString");
                if (!TextUtils.isEmpty(jsonString)) {

                    // FORMDATA is itself a JSON string, so it is parsed a second time to reach
                    // MEANO.
                    String formdata = JSONObject.parseObject(jsonString).getString("FORMDATA");
                    String MEANO = JSONObject.parseObject(formdata).getString("MEANO");
                    if (!TextUtils.isEmpty(MEANO)) {
                        HydrologyApplication.dynaactionFormMap.put("MEANO",MEANO);
                        meano = MEANO;

                        llData.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else if(resultCode == 100 && hydrometryCheckView != null){
            hydrometryCheckView.initData();
        }
        isFillUI = true;

        initData();
    }

    /**
     * Marks the message named by msgid as read; both outcomes are ignored.
     */
    private void isRead(String msgid){
        HydrometryTaskManager hydrometryTaskManager = new HydrometryTaskManager();
        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * Back finishes with result 10 only when something was filled; returning false after finish
     * keeps the key from going further.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    YCDialog ycDialog;
    /**
     * Confirmation step before removeAobrcData; the dialog is kept in ycDialog so the right-button
     * listener can dismiss it.
     */
    private void deleteDialog(final String dataid) {
        ycDialog = new YCDialog(
                mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定要删除数据吗？");
        ycDialog.setRightButtonText("确定");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAobrcData(dataid);
                ycDialog.dismiss();
            }
        });

        ycDialog.setLeftButtonText("取消");
        ycDialog.show();
    }

    /**
     * Success reruns initData so the table shows the record gone; failure shows the server's
     * message as a toast.
     */
    public void removeAobrcData(String dataid){
        aServiceManager.removeAobrcData(meano,dataid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Grid of label/value pairs for one item card; index is that card's position, used only to
     * choose the value colour: 0 theme blue, 1 black, others keep the layout's colour.
     */
    class MyGVAdapter extends BaseAdapter {

        ArrayList<AFieldModel> fields;
        ArrayList<AFieldModel> fieldList;
        int index;

        public MyGVAdapter(int index, ArrayList<AFieldModel> fields) {
            this.fields = fields;
            this.index = index;

            fieldList = new ArrayList<>();
            // Only fields whose SHOW is "1" are kept, so getCount and getView work on the filtered
            // list; fields must be non-null, which MyAdapter checks before constructing.
            for (int i = 0; i < fields.size(); i++) {
                AFieldModel aFieldModel = fields.get(i);
                String show = aFieldModel.SHOW;
                if("1".equals(show)){
                    fieldList.add(aFieldModel);
                }
            }
        }

        @Override
        public int getCount() {
            return fieldList.size();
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
            // A new view is inflated on every call and convertView is ignored.
            View view = View.inflate(mActivity, R.layout.item_suspended_load_gv_content, null);
            TextView tvText1 = (TextView) view.findViewById(R.id.tv_text1);
            TextView tvText2 = (TextView) view.findViewById(R.id.tv_text2);

            AFieldModel aFieldModel = fieldList.get(position);
             String label = aFieldModel.LABEL;
             String value = aFieldModel.VALUE;
            if(TextUtils.isEmpty(label)){
                label = " - ";
            }
            tvText1.setText(label);
            if(TextUtils.isEmpty(value)){
                value = " - ";
            }
            tvText2.setText(value);
            if (index == 0) {
                tvText2.setTextColor(getResources().getColor(R.color.theme_blue));
            } else if (index == 1) {
                tvText2.setTextColor(getResources().getColor(R.color.text_black));
            }
            return view;
        }
    }

    /**
     * One card per AICModel, each with a title, an optional entry link and a field grid.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<AICModel> iclist;

        public MyAdapter(ArrayList<AICModel> iclist) {
            this.iclist = iclist;
        }

        @Override
        public int getCount() {
            return iclist.size();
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
            View view = View.inflate(mActivity, R.layout.item_suspended_load, null);
            final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvDataEntry = (TextView) view.findViewById(R.id.tv_data_entry);
            final View viewInto = view.findViewById(R.id.view_into);
            GridView gvContent = (GridView) view.findViewById(R.id.gv_gridView);

            AICModel aicModel = iclist.get(position);

            String title = aicModel.TITLE;
            if(TextUtils.isEmpty(title)){
                title = " - ";
            }
            tvTitle.setText(title);

            String opLabelInput = aicModel.OP_LABEL_INPUT;
            // The entry link appears only when OP_LABEL_INPUT is non-empty; in read-only mode it
            // shows the view label in black, otherwise the given label in blue.
            if (!TextUtils.isEmpty(opLabelInput)) {
                tvDataEntry.setVisibility(View.VISIBLE);
                viewInto.setVisibility(View.VISIBLE);
                final String targetcode = aicModel.TARGETCODE;
                if("1".equals(UI_MODE)){
                    tvDataEntry.setTextColor(getResources().getColor(R.color.text_black));
                    tvDataEntry.setText("查看");
                }else{
                    tvDataEntry.setTextColor(getResources().getColor(R.color.theme_blue));
                    if(TextUtils.isEmpty(opLabelInput)){
                        opLabelInput = " - ";
                    }
                    tvDataEntry.setText(opLabelInput);
                }

                // Opens the card's target form with request code 50, whose result onActivityResult
                // handles.
                tvDataEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", targetcode);
                        mActivity.startActivityForResult(
                                intent, 50);
                    }
                });
            }

            // A card with no fields gets no grid adapter, leaving the GridView empty.
            final ArrayList<AFieldModel> fields = aicModel.FIELDS;
            if (fields != null && fields.size() > 0) {
                MyGVAdapter myGVAdapter = new MyGVAdapter(position, fields);
                gvContent.setAdapter(myGVAdapter);
            }

            return view;
        }
    }

    /**
     * Table rows, one per ARecordModel, with cells built by newFormItem so they match the header
     * widths.
     */
    class MyDataAdapter extends BaseAdapter{
        private ArrayList<ARecordModel> records;
        public MyDataAdapter(ArrayList<ARecordModel> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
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
        public View getView(final int postion, View view, ViewGroup viewGroup) {
            view = View.inflate(mActivity, R.layout.item_suspended_load_data, null);
            SwipeMenuRightLayout swipeMenuLayout = (SwipeMenuRightLayout) view;
            // With swiping off in read-only mode the delete button behind the row cannot be
            // reached.
            if("1".equals(UI_MODE)){
                swipeMenuLayout.setSwipeEnable(false);
            }else{
                swipeMenuLayout.setSwipeEnable(true);
            }
            LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);
            ARecordModel record = records.get(postion);
            ArrayList<String> data = record.DATA;
            final String dataid = record.DATAID;
            llContent.removeAllViews();
            // Each value in DATA becomes one cell; DATA must be non-null.
            for (int i = 0; i < data.size(); i++){
                String value = data.get(i);
                TextView textView = newFormItem(value);
                llContent.addView(textView);
            }

            // Clicking a row opens the record's form with its DATAID in the shared map, using
            // request code 51 like the add link.
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                    intent.putExtra("targetCode", "aobrcdata_v2");
                    HydrologyApplication.dynaactionFormMap.put("DATAID",dataid);
                    mActivity.startActivityForResult(
                            intent, 51);
                }
            });

            // The delete button passes this row's DATAID to the confirmation dialog.
            Button btnDelete = YCViewHolder.get(view, R.id.btnDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog(dataid);
                }
            });

            return view;
        }
    }
}
