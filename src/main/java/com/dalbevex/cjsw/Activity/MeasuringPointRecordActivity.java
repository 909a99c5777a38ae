/*
 * Shows the verticals of the record whose DATAID is in the shared
 * HydrologyApplication.dynaactionFormMap, each with its measuring points, in a pull-to-refresh
 * list loaded page by page through HydrometryQServiceManager. The add, borrow, edit and point
 * actions each write keys such as ID, DI, TVKIND or ISONBORROW into that shared map and then open
 * DynaactionFormActivity with a form code, so the map must hold the right values before
 * startActivityForResult runs. getFormInfo runs on every resume and caches the result button and
 * the REFVT and DOTS list components; the borrow and point dialogs need these, and while one is
 * null a click only fetches them again. refreshData drops the loaded lists and reloads from page
 * 1, and onActivityResult calls it only when a form returns 500.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryQServiceManager;
import com.dalbevex.cjsw.Model.flow.QobrcVtsModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Component;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.FormModel;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.ListData;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测点记录界面
 */
public class MeasuringPointRecordActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack, PullToRefreshLayout.OnRefreshListener {

    TextView tvSort;
    TextView tvDataReults;
    TextView tvAdd;
    TextView tvBorrow;
    PullToRefreshLayout lvPull;
    PullableListView lvList;
    /**
     * Set only when a pull-down or pull-up gesture started the current load, so stopPullRefresh
     * ends the gesture animation for those loads and does nothing for loads started by onCreate,
     * sorting, deletes or returning forms.
     */
    boolean isPullRefresh;
    /**
     * True only while a load-more request is outstanding; onFailure reads it to undo the page
     * increment, and onSuccess takes a copy of it before stopPullRefresh clears it.
     */
    boolean isLoadMore;
    /**
     * One-based page index sent to getQobrcVts; onLoadMore raises it, a failed load-more lowers it
     * again, and refreshData sets it back to 1.
     */
    int pageNumber = 1;

    HydrometryQServiceManager manager; //水文测验流量服务层管理者
    QobrcVtsModel qobrcVtsModel;
    MyAdapter myAdapter;
    /**
     * Vertical whose point button was tapped; the DOTS dialog row click reads its ID when
     * currentTypeCode is 2.
     */
    private QobrcVtsModel.Vertical currentVertical = null; //当前垂线
    YCActionSheet yCActionSheet;
    /**
     * 1 asks the server for ascending order and 0 for descending; the add action also uses it to
     * decide which end of vtlistAll supplies default values.
     */
    int vtSortOrder = 1; //垂线记录排序方式
    /**
     * Holds the verticals of every loaded page in order. refreshData swaps in a new instance
     * instead of clearing it, which the adapter identity check in onSuccess relies on.
     */
    public ArrayList<QobrcVtsModel.Vertical> vtlistAll = new ArrayList<>();
    /**
     * Column titles handed to MyAdapter; they are filled only when a new adapter is built.
     */
    ArrayList<String> vttileList = new ArrayList<>();
    /**
     * Chooses the meaning of the shared list dialog: 1 is the REFVT borrow selection, 2 is the
     * DOTS point selection. listDialog filters rows only for 1, and the row click branches on it.
     */
    int currentTypeCode; //表单项指定类型

    /**
     * Sent as the "code" parameter of getFormInfo to select which form's components come back.
     */
    String vtdotCode = "qobtcvtdot_v2"; //表单项指定code
    /**
     * These three stay null until getFormInfo succeeds; after that each holds the last matching
     * component of the latest response.
     */
    Component REFVTComponent = null;
    Component DOTSComponent = null;
    Component resultComponent = null;
    /**
     * Most recently opened list dialog; a row click cancels it after acting.
     */
    Dialog dialogList;

    /**
     * initUI must run before initData because the load uses the manager and list view created
     * there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measuring_point_record);
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the cached components are refreshed after
        // returning from any form.
        getFormInfo();
    }

    private void initUI() {
        // Created first because every load, delete and form request in this screen goes through
        // this one instance and reads its result fields after the callback.
        manager = new HydrometryQServiceManager();
        initTitlebar("垂线测点记录", true);
        tvSort = (TextView) findViewById(R.id.tv_sort);
        tvDataReults = (TextView) findViewById(R.id.tv_data_reults);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvBorrow = (TextView) findViewById(R.id.tv_borrow);
        LinearLayout llAddData = (LinearLayout) findViewById(R.id.ll_add_data);

        //刷新头部与加载更多的颜色
        RelativeLayout head_view = (RelativeLayout) findViewById(R.id.head_view);
        // The pull-to-refresh header and footer views are found by id inside this layout and
        // recolored gray here.
        RelativeLayout loadmore_view = (RelativeLayout) findViewById(R.id.loadmore_view);

        TextView state_tv = (TextView) findViewById(R.id.state_tv);
        TextView loadstate_tv = (TextView) findViewById(R.id.loadstate_tv);

        head_view.setBackgroundResource(R.color.hydrometry_progress_gray);
        loadmore_view.setBackgroundResource(R.color.hydrometry_progress_gray);
        state_tv.setTextColor(getResources().getColor(R.color.gray));
        loadstate_tv.setTextColor(getResources().getColor(R.color.gray));

        lvPull = (PullToRefreshLayout) findViewById(R.id.lv_pull);
        lvList = (PullableListView) findViewById(R.id.lv_list);
        lvList.setCanUp(true);
        lvPull.setOnRefreshListener(this);
        isPullRefresh = false;
        // Neither flag is set, so the load started by onCreate does not try to finish a gesture
        // that never began.
        isLoadMore = false;

        tvSort.setOnClickListener(this);
        tvDataReults.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvBorrow.setOnClickListener(this);

        //UI_MODE为1时隐藏添加栏
        String UI_MODE = HydrologyApplication.dynaactionFormMap.get("UI_MODE");
        // UI_MODE is read only here, so the add bar keeps the visibility set at creation.
        if ("1".equals(UI_MODE)) {
            llAddData.setVisibility(View.GONE);
        } else {
            llAddData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks the load as gesture-driven so its result ends the pull-down animation; refreshData
        // restarts paging from page 1.
        isPullRefresh = true;
        refreshData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is raised before the request and the lists are kept, so the next page is
        // appended. If page 2 fails, onFailure sets pageNumber back to 1 and the next pull-up asks
        // for page 2 again.
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber++;
        initData();
    }

    public void refreshData() {
        // New instances rather than clear(): the adapter still showing the old list keeps its rows
        // until the reload succeeds, and onSuccess then sees the list changed and builds a new
        // adapter.
        vtlistAll = new ArrayList<>();
        vttileList = new ArrayList<>();
        pageNumber = 1;
        initData();
    }

    /**
     * Callers pass 0 on success and 1 on failure; refreshFinish is only called for gesture-driven
     * loads, and both flags are cleared there.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            lvPull.refreshFinish(result);
        }
    }

    private void initData() {
        // The load always uses the current sort order, so paging stays in the order the list was
        // started with.
        getQobrcVts(vtSortOrder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort: //垂线排序
                addSortSheet();
                break;
            case R.id.tv_data_reults:  //数据成果
                if (resultComponent != null) {
                    // Nothing happens while resultComponent is null, which lasts until getFormInfo
                    // succeeds.
                    String targetCode = resultComponent.targetCode;
                    Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                    intent.putExtra("targetCode", targetCode); //表单code
                    mActivity.startActivityForResult(intent, 50);
                }
                break;
            case R.id.tv_add:  //添加
                //删除相关参数后添加表单
                HydrologyApplication.dynaactionFormMap.remove("RVBDEL");
                // Clears the keys a previous edit or borrow left in the shared map so the new
                // vertical form does not open prefilled with them.
                HydrologyApplication.dynaactionFormMap.remove("ID");
                HydrologyApplication.dynaactionFormMap.remove("DI");
                HydrologyApplication.dynaactionFormMap.remove("TVKIND");
                HydrologyApplication.dynaactionFormMap.remove("YS_RVBDEL");
                HydrologyApplication.dynaactionFormMap.remove("DEEP_WAY");

                Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                intent.putExtra("targetCode", "qobrcvt_v2"); //表单code
                //传递借测标识
                if (qobrcVtsModel != null) {
                    // An empty ISONBORROW leaves whatever value the shared map already holds.
                    String isonborrow = qobrcVtsModel.ISONBORROW;
                    if (!TextUtils.isEmpty(isonborrow)) {
                        HydrologyApplication.dynaactionFormMap.put("ISONBORROW", isonborrow);
                    }
                }
                //以已有垂线的仪器种类和测深方式作为默认值
                if (vtlistAll != null && vtlistAll.size() > 2) {
                    // Defaults come only when more than two verticals are loaded. With five in
                    // ascending order index 3, the second-to-last, is used; in descending order
                    // index 1. With two or fewer, TVKIND and DEEP_WAY stay removed.
                    QobrcVtsModel.Vertical vertical;
                    if (vtSortOrder == 1) { //序号：升
                        vertical = vtlistAll.get(vtlistAll.size() - 2);
                    } else { //序号：降
                        vertical = vtlistAll.get(1);
                    }
                    if (vertical != null) {
                        String tvkind = vertical.TVKIND;
                        String deep_way = vertical.DEEP_WAY;
                        // Values are copied as they stand, including null fields of the chosen
                        // vertical.
                        HydrologyApplication.dynaactionFormMap.put("TVKIND", tvkind);
                        HydrologyApplication.dynaactionFormMap.put("DEEP_WAY", deep_way);
                    }
                }
                mActivity.startActivityForResult(intent, 50);
                break;
            case R.id.tv_borrow:  //借测
                // Same clearing as the add action except RVBDEL, which the REFVT row click later
                // sets from the chosen row along with DI and YS_RVBDEL.
                HydrologyApplication.dynaactionFormMap.remove("ID");
                HydrologyApplication.dynaactionFormMap.remove("DI");
                HydrologyApplication.dynaactionFormMap.remove("TVKIND");
                HydrologyApplication.dynaactionFormMap.remove("YS_RVBDEL");
                HydrologyApplication.dynaactionFormMap.remove("DEEP_WAY");

                //传递借测标识
                if (qobrcVtsModel != null) {
                    String isonborrow = qobrcVtsModel.ISONBORROW;
                    if (!TextUtils.isEmpty(isonborrow)) {
                        HydrologyApplication.dynaactionFormMap.put("ISONBORROW", isonborrow);
                    }
                }
                // Must be set before listDialog so the dialog filters out existing verticals and
                // the row click takes the borrow branch.
                currentTypeCode = 1; //表单项类型
                if (REFVTComponent != null) {
                    listDialog(REFVTComponent);
                } else {
                    // With the component not yet loaded, this only fetches it; the user has to tap
                    // again once it has arrived.
                    getFormInfo();
                }
                break;
        }
    }

    /**
     * 添加排序弹出框
     */
    private void addSortSheet() {
        // The sheet is built once and reused; its item order fixes the indices handled in
        // onYCActionSheetItemClick.
        if (yCActionSheet == null) {
            yCActionSheet = new YCActionSheet(this);
            ArrayList<String> itemText = new ArrayList<String>();
            itemText.add("起点距升序");
            itemText.add("起点距降序");
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Index 0 maps to order 1 and index 1 to order 0; any other index is ignored. Sorting is
        // done by the server, so the list reloads from page 1.
        if (index == 0) { //序号：升
            tvSort.setText("起点距升序");
            vtSortOrder = 1; //序号排序方式
            refreshData();
        } else if (index == 1) { //序号：降
            tvSort.setText("起点距降序");
            vtSortOrder = 0; //序号排序方式
            refreshData();
        }
    }

    /**
     * 垂线测点
     */
    public void getQobrcVts(final int order) {
        progressShow("加载中", true);
        // DATAID from the shared map identifies the record whose verticals are requested.
        String DATAID = HydrologyApplication.dynaactionFormMap.get("DATAID");
        //加载数据
        manager.getQobrcVts(DATAID, order, pageNumber, new ViewCallBack() {
            // Runs after the manager has stored the response in its qobrcVtsModel field.
            @Override
            public void onSuccess() {
                progressHide();
                // Copied first because stopPullRefresh resets isLoadMore, and the append decision
                // below needs the value from before that.
                boolean loadMore = isLoadMore;
                stopPullRefresh(0);
                qobrcVtsModel = manager.qobrcVtsModel;
                ArrayList<QobrcVtsModel.Vertical> vtlist = qobrcVtsModel.VTLIST;
                // An empty or missing page leaves the list, adapter and borrow button as they
                // were, so pulling up past the last page only stops the animation.
                if (vtlist != null && vtlist.size() != 0) {
                    ArrayList<String> vttile = qobrcVtsModel.VTTILE;
                    String isonborrow = qobrcVtsModel.ISONBORROW;
                    // The borrow button shows only when ISONBORROW is exactly "1"; any other
                    // value, including empty, hides it.
                    if (!TextUtils.isEmpty(isonborrow) && "1".equals(isonborrow)) { //为1时显示借测
                        tvBorrow.setVisibility(View.VISIBLE);
                    } else {
                        tvBorrow.setVisibility(View.GONE);
                    }
                    //添加到数组中
                    if (vtlist != null) {
                        vtlistAll.addAll(vtlist); //添加到所有选项中
                        // While MyAdapter holds this same vtlistAll instance, a notify after addAll
                        // is enough to show the appended rows. The first page, a page with no
                        // adapter yet, or one after a failed reload replaced the lists, gets a new
                        // adapter instead.
                        if (loadMore && myAdapter != null && myAdapter.vtlist == vtlistAll) {
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // After refreshData the title list is empty, so on the first page it
                            // receives just this response's titles.
                            vttileList.addAll(vttile);
                            myAdapter = new MyAdapter(vttileList, vtlistAll);
                            lvList.setAdapter(myAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                if (isLoadMore) {
                    // Undoes the increment from onLoadMore so the same page is asked for on the
                    // next pull-up.
                    pageNumber--;
                }
                stopPullRefresh(1);
            }
        });
    }

    /**
     * 删除垂线弹出框
     */
    private void deleteVtDialog(final String ID) {
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定要删除此垂线吗？");
        ycDialog.setRightButtonText("确定删除");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right button deletes; the ID was captured from the row when the dialog
                // was opened.
                removeVt(ID);
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("不删除");
        ycDialog.show();
    }


    /**
     * 删除垂线
     */
    private void removeVt(final String ID) {
        manager.removeVt(ID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // After a delete the components are fetched again and the list reloads from page
                // 1; a failure shows the server message and keeps the list.
                getFormInfo();
                refreshData();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }


    /**
     * 获取表单信息
     */
    private void getFormInfo() {
        // Values read from the shared map may be null and are sent as they are.
        String stcd = HydrologyApplication.dynaactionFormMap.get("STCD");
        String xsqlc = HydrologyApplication.dynaactionFormMap.get("XSQLC");
        String dataid = HydrologyApplication.dynaactionFormMap.get("DATAID");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("stcd", stcd);
        paramMap.put("xsqlc", xsqlc);
        paramMap.put("code", vtdotCode);
        paramMap.put("dataid", dataid);
        manager.getFormInfo(paramMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                FormModel formModels = manager.formModels;
                List<Component> components = formModels.components;
                // An empty or missing component list leaves the previously cached components
                // unchanged.
                if (components == null || components.size() == 0) return;
                // Any "button" component becomes the result component whatever its key; if several
                // match, the last one in the list wins.
                for (int i = 0; i < components.size(); i++) {
                    Component component = components.get(i);
                    String type = component.type;
                    String key = component.key;
                    if ("button".equals(type)) {  //数据成果
                        resultComponent = component;
                    } else if ("list".equals(type) && "REFVT".equals(key)) {  //借测选择垂线项
                        REFVTComponent = component;
                    } else if ("list".equals(type) && "DOTS".equals(key)) { //测点点法选择列表
                        DOTSComponent = component;
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 列表dialog
     */
    private void listDialog(Component component) {
        // Builds a dialog whose header comes from data.titles and whose rows come from
        // data.values, via ListDialogAdapter.
        String label = component.label;
        String help = component.help;
        ListData data = component.data;
        List<String> titles = data.titles;
        List<Integer> columnWidth = data.columnWidth;
        List<List<String>> values = data.values;
        dialogList = new Dialog(mActivity, R.style.YCDialogStyle);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dynaaction_dialog_list, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvHelp = (TextView) layout.findViewById(R.id.tv_help);
        LinearLayout llTitleList = (LinearLayout) layout.findViewById(R.id.ll_titlelist);
        ListView lvList = (ListView) layout.findViewById(R.id.lv_list);
        View tvHelpDivider = layout.findViewById(R.id.tv_help_divider);
        if (TextUtils.isEmpty(label)) {
            label = "提示";
        }
        tvTitle.setText(label);
        if (!TextUtils.isEmpty(help)) {
            tvHelp.setText(help);
            tvHelp.setVisibility(View.VISIBLE);
            tvHelpDivider.setVisibility(View.VISIBLE);
        } else {
            tvHelp.setVisibility(View.GONE);
            tvHelpDivider.setVisibility(View.GONE);
        }
        llTitleList.removeAllViews();
        // Header weights come from columnWidth only when it has one entry per title; otherwise
        // each column weighs 1. With three titles and widths [2, null, 1] the weights are 2, 1, 1.
        for (int i = 0; i < titles.size(); i++) {
            String value = titles.get(i);
            int defaulColumnWidth = 1;
            if (columnWidth != null && columnWidth.size() == titles.size()) {
                Integer width = columnWidth.get(i);
                if (width != null) {
                    defaulColumnWidth = width;
                }
            }
            TextView textView = newFormItem(1, value, defaulColumnWidth);
            llTitleList.addView(textView);
        }
        // For borrowing, rows whose distance already belongs to a loaded vertical are hidden,
        // comparing each vertical's third DATA value with each row's third value.
        if (currentTypeCode == 1) { //借测选择垂线项选择已存在垂线，需剔除
            //已存在垂线
            ArrayList<String> dataValueList = new ArrayList<>();
            if (vtlistAll != null && vtlistAll.size() > 0) {
                for (int j = 0; j < vtlistAll.size(); j++) {
                    QobrcVtsModel.Vertical vertical = vtlistAll.get(j);
                    ArrayList<String> verticalDataList = vertical.DATA;
                    if (verticalDataList != null && verticalDataList.size() >= 3) {
                        String verticalData = verticalDataList.get(2);
                        try {
                            // Both sides pass through Double.valueOf and BaseData.getZ so they are
                            // compared in the same formatted text; a vertical value that does not
                            // parse is skipped.
                            dataValueList.add(BaseData.getZ(Double.valueOf(verticalData)));
                        } catch (Exception e) {

                        }
                    }
                }
            }
            //复制Component并剔除已存在垂线
            Component newComponent = new Component();
            // A new Component is built so the cached REFVTComponent keeps all its rows for the
            // next time the dialog opens; only data is filled because the adapter reads nothing
            // else.
            ListData newData = new ListData();
            newComponent.data = newData;
            newData.columnWidth = data.columnWidth;
            List<List<String>> newValues = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                List<String> valueList = values.get(i);
                // Rows with fewer than three columns are kept unfiltered; rows whose third value
                // does not parse are dropped.
                if (valueList != null && valueList.size() >= 3) {
                    String valueStr = valueList.get(2);
                    try {
                        valueStr = BaseData.getZ(Double.valueOf(valueStr));
                        if (dataValueList.contains(valueStr)) continue;
                    } catch (Exception e) {
                        continue;
                    }
                }
                newValues.add(valueList);
            }
            newData.values = newValues;
            ListDialogAdapter listDialogAdapter = new ListDialogAdapter(newComponent);
            lvList.setAdapter(listDialogAdapter);
        } else {
            ListDialogAdapter listDialogAdapter = new ListDialogAdapter(component);
            lvList.setAdapter(listDialogAdapter);
        }
        dialogList.show();
        // setCancelable(true) lets the back key dismiss the dialog without choosing a row.
        dialogList.setCancelable(true);
        dialogList.setContentView(layout);
    }


    /**
     * 新建item element
     *
     * @return TextView
     */
    private TextView newFormItem(int type, String text, float columnWidth) {
        // Type 1 gives a 15sp black header cell, type 2 a 14sp body cell; other values keep the
        // 14sp text_black defaults.
        int textSize = 14;
        int width = 0;
        int height = 35;
        int textColor = R.color.text_black;
        if (type == 1) {
            textColor = R.color.black;
            textSize = 15;
        } else if (type == 2) {
            textColor = R.color.text_black;
            textSize = 14;
        }
        DisplayUtil displayUtil = new DisplayUtil(mActivity);
        TextView textView = new TextView(mActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(mActivity.getResources().getColor(textColor));
        textView.setText(" - ");
        textView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        textView.setHeight(displayUtil.dip2px(height));
        textView.setWidth(displayUtil.dip2px(width));
        // Width 0 with columnWidth as weight makes the parent LinearLayout split space by the
        // weights instead of by text length.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, columnWidth);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        // Empty or null text shows " - " so every column stays visible.
        if (TextUtils.isEmpty(text)) {
            text = " - ";
        }
        textView.setText(text);
        return textView;
    }

    /**
     * 点法数据计算
     */
    private void putQobrcDot(HashMap<String, String> mapParam) {
        // Sends the point-method parameters and reloads from page 1 on success; a failure changes
        // nothing on screen.
        manager.putQobrcDot(mapParam, new ViewCallBack() {
            @Override
            public void onSuccess() {
                refreshData();
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 成果选择，编辑测点单个选择成果
     */
    private void editVtDots(String ID, String DCID) {
        // Sends the vertical ID with the chosen point method's DCID; success reloads the list so
        // the vertical shows its new points, failure shows the server message.
        manager.editVtDots(ID, DCID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                refreshData();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 500 reloads; the request code is not checked, so any form started here
        // triggers it.
        if (resultCode == 500) {
            refreshData();
        }
    }

    /**
     * 保存垂线数据
     */
    private void putQobrcVts(HashMap<String, String> paramMap) {
        // After the vertical data is saved, the vertical form opens with whatever the shared map
        // holds; failure shows the server message.
        manager.putQobrcVts(paramMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                intent.putExtra("targetCode", "qobrcvt_v2"); //表单code
                mActivity.startActivityForResult(intent, 50);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * Lists the rows of a list component for the dialog; column 0 of each row is hidden and is
     * read only by the click handler.
     */
    class ListDialogAdapter extends BaseAdapter {
        Component component;

        public ListDialogAdapter(Component component) {
            this.component = component; //列表数据
        }

        @Override
        public int getCount() {
            ListData data = component.data;
            if (data != null) {
                List<List<String>> values = data.values;
                if (values != null && values.size() > 0) {
                    return values.size();
                }
            }
            return 0;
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
            // A new row view is inflated on every call, so nothing carries over from a recycled
            // view.
            LinearLayout v = (LinearLayout) View.inflate(mActivity, R.layout.item_form_list, null);
            ListData data = component.data;
            if (data == null) return v;
            List<Integer> columnWidth = data.columnWidth;
            final List<List<String>> values = data.values;
            LinearLayout llContent = (LinearLayout) v.findViewById(R.id.ll_content);
            final List<String> items = values.get(postion);
            llContent.removeAllViews(); //清空所有item 重新创建
            for (int i = 0; i < items.size(); i++) {
                // Column 0 is skipped, so a row of four values shows three cells.
                if (i != 0) { //不包含第一列数据，第一列为隐藏项
                    int j = i - 1;
                    int defaulColumnWidth = 1;
                    // Widths apply only when there is one per visible column; for a four-value row
                    // columnWidth needs three entries, otherwise each cell weighs 1.
                    if (j >= 0 && columnWidth != null && columnWidth.size() == items.size() - 1) {
                        Integer width = columnWidth.get(j);
                        if (width != null) {
                            defaulColumnWidth = width;
                        }
                    }
                    String value = items.get(i);
                    TextView textView = newFormItem(2, value, defaulColumnWidth);
                    llContent.addView(textView); //正文内容
                }
            }
            //dialog点击方法
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Borrow branch: columns 2 and 3 become DI and RVBDEL/YS_RVBDEL, then the
                    // vertical form opens; it opens even when the row is shorter than four values.
                    if (currentTypeCode == 1) {
                        if (items != null && items.size() >= 4) {
                            String di = items.get(2);
                            String rvbdel = items.get(3);
                            HydrologyApplication.dynaactionFormMap.put("DI", di);
                            HydrologyApplication.dynaactionFormMap.put("RVBDEL", rvbdel);
                            HydrologyApplication.dynaactionFormMap.put("YS_RVBDEL", rvbdel);
                        }
                        Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", "qobrcvt_v2"); //表单code
                        mActivity.startActivityForResult(intent, 50);
                    } else if (currentTypeCode == 2) {
                        String DCID = items.get(0);
                        String dotName = items.get(1);
                        String id = currentVertical.ID;
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("ID", id);
                        paramMap.put("DCID", DCID);
                        editVtDots(id, DCID);
                    }
                    // The dialog closes after either action, once the form or the request has been
                    // started.
                    if (dialogList != null) {
                        dialogList.cancel();
                    }
                }
            });
            return v;
        }
    }

    /**
     * Holds the very lists it is given; vtlist is the same object as vtlistAll, which onSuccess
     * checks before a notify.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<String> vttile;
        ArrayList<QobrcVtsModel.Vertical> vtlist;

        public MyAdapter(ArrayList<String> vttile, ArrayList<QobrcVtsModel.Vertical> vtlist) {
            this.vttile = vttile;
            this.vtlist = vtlist;
        }

        @Override
        public int getCount() {
            return vtlist.size();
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
            // Each row is inflated fresh, so points added to llPointContent never pile up from an
            // earlier row.
            View view = View.inflate(mActivity, R.layout.item_measuring_point_record, null);

            TextView tvVttile1 = YCViewHolder.get(view, R.id.tv_vttile1);
            TextView tvVttile2 = YCViewHolder.get(view, R.id.tv_vttile2);
            TextView tvVttile3 = YCViewHolder.get(view, R.id.tv_vttile3);
            TextView tvVttile4 = YCViewHolder.get(view, R.id.tv_vttile4);

            TextView tvVtdata1 = YCViewHolder.get(view, R.id.tv_vtdata1);
            TextView tvVtdata2 = YCViewHolder.get(view, R.id.tv_vtdata2);
            TextView tvVtdata3 = YCViewHolder.get(view, R.id.tv_vtdata3);
            TextView tvVtdata4 = YCViewHolder.get(view, R.id.tv_vtdata4);

            TextView tvDottitle1 = YCViewHolder.get(view, R.id.tv_dottitle1);
            TextView tvDottitle2 = YCViewHolder.get(view, R.id.tv_dottitle2);
            TextView tvDottitle3 = YCViewHolder.get(view, R.id.tv_dottitle3);
            TextView tvDottitle4 = YCViewHolder.get(view, R.id.tv_dottitle4);

            TextView tvTvkind = YCViewHolder.get(view, R.id.tv_tvkind);
            TextView tvEdit = YCViewHolder.get(view, R.id.tv_edit);
            TextView tvRemove = YCViewHolder.get(view, R.id.tv_remove);
            TextView tvMeasuringPoint = YCViewHolder.get(view, R.id.tv_measuring_point);

            TextView[] vtTileArray = {tvVttile1, tvVttile2, tvVttile3, tvVttile4};
            TextView[] vtDataArray = {tvVtdata1, tvVtdata2, tvVtdata3, tvVtdata4};
            TextView[] tvDottitleArray = {tvDottitle1, tvDottitle2, tvDottitle3, tvDottitle4};
            LinearLayout llPointContent = YCViewHolder.get(view, R.id.ll_point_content); //测点添加到此处

            final QobrcVtsModel.Vertical vertical = vtlist.get(position);
            ArrayList<String> dataList = vertical.DATA;
            ArrayList<QobrcVtsModel.Vertical.Dot> dotlist = vertical.DOTLIST;
            // Per the field comment 0 is current meter, 1 float and 2 radar; for 1 and 2 the
            // point-method button is disabled.
            String tvkind = vertical.TVKIND; //0 流速仪 1浮标 2雷达
            final String ID = vertical.ID;
            final String DI = vertical.DI;
            String dots = vertical.DOTS; //点法
            tvMeasuringPoint.setText(dots + "点法");
            final String edge_water = vertical.EDGE_WATER;
            if ("0".equals(tvkind)) {
                tvTvkind.setText("(流速仪)");
            } else if ("1".equals(tvkind)) {
                tvTvkind.setText("(小浮标)");
                tvMeasuringPoint.setEnabled(false);
            } else if ("2".equals(tvkind)) {
                tvTvkind.setText("(雷达)");
                tvMeasuringPoint.setEnabled(false);
            }
            if (vttile != null && vttile.size() > 0) {
                // There are only four title, data and point-title cells, so each loop stops at
                // index 4; extra values are ignored and missing ones leave the layout text.
                for (int i = 0; i < vttile.size() && i != 4; i++) { //最多显示四项
                    vtTileArray[i].setText(vttile.get(i));
                }
            }
            ArrayList<String> dottitle = vertical.DOTTITLE;
            if (dottitle != null && dottitle.size() > 0) {
                for (int i = 0; i < dottitle.size() && i != 4; i++) { //最多显示四项
                    tvDottitleArray[i].setText(dottitle.get(i));
                }
            }
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size() && i != 4; i++) { //最多显示四项
                    vtDataArray[i].setText(dataList.get(i));
                }
            }
            // A point with empty or null DATA gets no view, but the index still advances, so the
            // stripe pattern follows each point's place in DOTLIST.
            if (dotlist != null && dotlist.size() > 0) {
                for (int i = 0; i < dotlist.size(); i++) {
                    QobrcVtsModel.Vertical.Dot dot = dotlist.get(i);
                    if (dot != null) {
                        ArrayList<String> dotData = dot.DATA;
                        if (dotData != null && dotData.size() > 0) {
                            PointItem pointItem = new PointItem(i, dot, vertical);
                            View pointView = pointItem.view;
                            llPointContent.addView(pointView);
                        }

                    }
                }
            }
            //UI_MODE为1时隐藏删除和编辑
            String UI_MODE = HydrologyApplication.dynaactionFormMap.get("UI_MODE");
            // Read for every row, unlike the add bar which is set once in initUI.
            if ("1".equals(UI_MODE)) {
                tvRemove.setVisibility(View.INVISIBLE);
                tvEdit.setVisibility(View.INVISIBLE);
            } else {
                tvRemove.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.VISIBLE);
            }
            //底部点击事件
            tvRemove.setOnClickListener(new View.OnClickListener() { //删除
                // Delete only asks for confirmation here; the request is sent from the dialog.
                @Override
                public void onClick(View v) {
                    deleteVtDialog(ID);
                }
            });
            // Rows with a non-empty EDGE_WATER open the edge form code, all others the vertical
            // form; both pass the row's DI and ID through the shared map.
            tvEdit.setOnClickListener(new View.OnClickListener() { //编辑
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                    if (!TextUtils.isEmpty(edge_water)) { //边水边线
                        intent.putExtra("targetCode", "qobrcvtlr_v2"); //表单code
                    } else { //垂线
                        intent.putExtra("targetCode", "qobrcvt_v2"); //表单code
                    }
                    //向表单传递值
                    HydrologyApplication.dynaactionFormMap.put("DI", DI);
                    HydrologyApplication.dynaactionFormMap.put("ID", ID);
                    //传递借测标识
                    if (qobrcVtsModel != null) {
                        String isonborrow = qobrcVtsModel.ISONBORROW;
                        if (!TextUtils.isEmpty(isonborrow)) {
                            HydrologyApplication.dynaactionFormMap.put("ISONBORROW", isonborrow);
                        }
                    }
                    mActivity.startActivityForResult(intent, 50);
                }
            });
            tvMeasuringPoint.setOnClickListener(new View.OnClickListener() { //测点
                @Override
                public void onClick(View v) {
                    // Type and vertical are set before the dialog opens so the row click edits
                    // this vertical's points.
                    currentTypeCode = 2; //列表类型，测点
                    currentVertical = vertical; //当前操作垂线
                    if (DOTSComponent != null) {
                        listDialog(DOTSComponent);
                    } else {
                        getFormInfo();
                    }
                }
            });

            LinearLayout llDots = YCViewHolder.get(view, R.id.ll_dots);
            TextView tvLabel = YCViewHolder.get(view, R.id.tv_label);
            //处理边水移
            if (!TextUtils.isEmpty(edge_water)) {
                // Edge rows hide the point section, kind label and delete button; this runs after
                // the UI_MODE block, so it overrides the VISIBLE set there. "L" and "R" choose the
                // label; other values keep the layout label.
                llDots.setVisibility(View.GONE);
                tvRemove.setVisibility(View.INVISIBLE);
                tvTvkind.setVisibility(View.INVISIBLE);
                if ("L".equals(edge_water)) {
                    tvLabel.setText("左水边");
                } else if ("R".equals(edge_water)) {
                    tvLabel.setText("右水边");
                }

            }
            // The divider appears only under the final row.
            if (position == vtlist.size() - 1) {
                YCViewHolder.get(view, R.id.view_divider).setVisibility(View.VISIBLE);
            }

            return view;
        }


        //新建测点view，统一管理
        public class PointItem {
            /**
             * Builds one point's row view and its click handler; the view field is what getView
             * adds to the vertical's point container.
             */
            View view; //返回显示item的view

            public PointItem(int position, QobrcVtsModel.Vertical.Dot dot, final QobrcVtsModel.Vertical vertical) {
                view = View.inflate(mActivity, R.layout.item_measuring_point, null);
                TextView tvPointData1 = YCViewHolder.get(view, R.id.tv_point_data1);
                TextView tvPointData2 = YCViewHolder.get(view, R.id.tv_point_data2);
                TextView tvPointData3 = YCViewHolder.get(view, R.id.tv_point_data3);
                TextView tvPointData4 = YCViewHolder.get(view, R.id.tv_point_data4);
                TextView[] tvPointDataArray = {tvPointData1, tvPointData2, tvPointData3, tvPointData4};
                ArrayList<String> dotData = dot.DATA;
                if (dotData != null && dotData.size() > 0) {
                    // Up to four values are shown; an empty value shows "未记录", and non-empty
                    // values in columns 1 and 2 are drawn in theme blue.
                    for (int i = 0; i < dotData.size() && i != 4; i++) { //最多显示四项
                        String dataValue = dotData.get(i);
                        if (!TextUtils.isEmpty(dataValue)) {
                            tvPointDataArray[i].setText(dataValue);
                            if (i == 1 || i == 2) {
                                tvPointDataArray[i].setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
                            }
                        } else {
                            tvPointDataArray[i].setText("未记录");
                        }


                    }
                }
                //设置item背景色
                int bgColor;
                // Even indices get the gray stripe and odd ones a fully transparent background,
                // alternating down the list.
                if (position % 2 == 0) {
                    bgColor = Color.parseColor("#EBEBEB");
                } else {
                    bgColor = Color.parseColor("#00000000");
                }
                view.setBackgroundColor(bgColor);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the point form with the vertical's TVKIND, the point ID and the
                        // vertical ID as VT_ID in the shared map.
                        Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                        intent.putExtra("targetCode", "qobrcdot_v2"); //表单code
                        String tvkind = vertical.TVKIND;
                        HydrologyApplication.dynaactionFormMap.put("TVKIND", tvkind);

                        ArrayList<String> dataList = vertical.DATA;
                        // DI is written only when the vertical's DATA has at least three values;
                        // otherwise the DI already in the map stays.
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                if (i == 2) {
                                    HydrologyApplication.dynaactionFormMap.put("DI", dataList.get(2));
                                }
                            }
                        }

                        String ID = dot.ID;
                        HydrologyApplication.dynaactionFormMap.put("ID", ID);
                        String VT_ID = vertical.ID;//垂线ID
                        HydrologyApplication.dynaactionFormMap.put("VT_ID", VT_ID);
                        mActivity.startActivityForResult(intent, 50);
                    }
                });
            }
        }

    }

}
