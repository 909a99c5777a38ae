/*
 * Paged message center. Each onResume resets the list and loads page 1 through manager.getAll;
 * fillUI appends manager.hydrometryMessageList to dataListAll and either creates the adapter or
 * notifies it. Pull-up requests the next page. The title-bar button opens an action sheet for
 * delete-all or mark-all-read, each confirmed in a dialog and followed by a reload from page 1 on
 * success. A tap either marks the message read, opens a web detail page, or opens a data-entry
 * screen chosen by extra.obitmcd. A long press asks to delete that one message.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Model.HydrometryMessageModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

public class HydrometryTaskMessageActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Shared instance whose hydrometryMessageList is read by fillUI after each getAll success.
     */
    HydrometryTaskManager manager;
    //下拉刷新布局
    PullToRefreshLayout pullToRefreshLayout;
    //是否由下拉或上拉触发刷新
    boolean isPullRefresh;
    //页码
    Integer pageNumber = 1;
    //用于显示列表
    PullableListView lvMessageList;
    //消息列表列表数据
    List<HydrometryMessageModel> dataListAll = new ArrayList<HydrometryMessageModel>();
    //自定义的ListView的适配器
    MessageListAdapter adapter;
    //编辑操作选择（全部删除、全部已读）
    YCActionSheet actionSheetChooseMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_task_message);
        initTitlebar("消息中心", true);
        setTitlebarRightButton("编辑", this);
        initUI();
    }

    /**
     * 初始化视图控件相关内容
     */
    private void initUI() {
        manager = new HydrometryTaskManager();

        //下拉刷新上拉加载控件
        pullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.PullToRefreshLayout_HydrometryTaskMessageActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        lvMessageList = (PullableListView) this.findViewById(R.id.PullableListView_HydrometryTaskMessageActivity_list);
        // Enables pull-up, which calls onLoadMore to fetch the next page.
        lvMessageList.setCanUp(true);
        lvMessageList.setOnItemClickListener(this);
        lvMessageList.setOnItemLongClickListener(this);

        isPullRefresh = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that coming back from the web, entry or
        // detail screens reloads page 1, so read marks changed there appear.
        initData();
    }

    /**
     * 初始化列表
     */
    private void initData() {
        // A new list replaces the old one instead of clearing it, because the old adapter still
        // holds the old list. Clearing adapter makes fillUI build a fresh adapter bound to the new
        // list; notifying the old adapter would only redraw the old data.
        dataListAll = new ArrayList<HydrometryMessageModel>();
        adapter = null;
        pageNumber = 1;
        getAll();
    }

    @Override
    public void onClick(View view) {
        // btnTitlebarRight is the button set up by setTitlebarRightButton in onCreate.
        if (view == btnTitlebarRight) {
            showChooseModeActionSheet();
        }
    }

    /**
     * 显示操作选择ActionSheet
     */
    private void showChooseModeActionSheet() {
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("全部删除");
        actionSheetText.add("全部已读");
        actionSheetChooseMode = new YCActionSheet(mActivity);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }


    @Override
    public void onYCActionSheetItemClick(YCActionSheet ycActionSheet, int index) {
        // The index follows the order of items added in showChooseModeActionSheet: 0 is delete-all
        // and 1 is mark-all-read. Reordering that list means changing these branches too.
        if (index == 0) {
            deleteAllDialog();
        } else if (index == 1) {
            isReadAllDialog();
        }
    }

    /**
     * 弹出对话框:确认全部删除吗
     */
    private void deleteAllDialog() {
        final YCDialog dialog = new YCDialog(this);
        dialog.setTitleAndMessage(null, "即将执行全部删除，继续吗？");
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteAll();
            }
        });
        dialog.show();
    }

    /**
     * 弹出对话框:确认全部已读吗
     */
    private void isReadAllDialog() {
        final YCDialog dialog = new YCDialog(this);
        dialog.setTitleAndMessage(null, "即将执行全部已读，继续吗？");
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isReadAll();
            }
        });
        dialog.show();
    }

    /**
     * 弹出对话框:确认删除一条吗
     */
    private void deleteItemDialog(final HydrometryMessageModel hydrometryMessageModel) {
        final YCDialog dialog = new YCDialog(this);
        dialog.setTitleAndMessage(null, "确定要删除这条消息？");
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The model is captured when the dialog is built, so its msgid is read when the
                // user confirms.
                String msgid = hydrometryMessageModel.getMsgid();
                delete(msgid);
            }
        });
        dialog.show();
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        // 下拉刷新操作
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        // The page number is raised before the request, and getAll's onFailure lowers it again.
        // For example, on page 2 a pull-up asks for page 3; if that fails the page number goes
        // back to 2, so the next pull-up retries page 3.
        pageNumber++;
        getAll();

    }

    /**
     * 停止PullToRefresh 刷新
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes dataListAll directly, which depends on the adapter being bound to
        // that same list.
        HydrometryMessageModel hydrometryMessageModel = dataListAll.get(position);
        String msgid = hydrometryMessageModel.getMsgid();
        hydrometryMessageModel.getStnm();
        String action = hydrometryMessageModel.action;
        String msg_kind = hydrometryMessageModel.msg_kind;
        HydrometryMessageModel.Extra extra = hydrometryMessageModel.extra;
        // A String switch needs a non-null action. Values other than "0" to "3" do nothing.
        switch (action) {
            case "0":
            case "1":
                // Actions "0" and "1" only mark the message read and redraw its unread dot.
                isRead(msgid, hydrometryMessageModel);
                break;
            case "2":
                if (extra != null) {
                    String detailUrlApp = extra.detailUrlApp;
                    if (!TextUtils.isEmpty(detailUrlApp)) {
                        Intent intent = new Intent(this, HydrometryWebActivity.class);
                        intent.putExtra("url", detailUrlApp);
                        intent.putExtra("title", "消息");
                        startActivity(intent);

                    }
                    // The message is marked read even when the URL is empty, but only when extra
                    // is present.
                    isRead(msgid, hydrometryMessageModel);
                }
                break;
           //action=3 且 appCode=hydrometry_detail、msg_kind=10050 时跳转到录入界面
            case "3":
                if (extra != null) {
                    String appCode = extra.appCode;
                    // Both the app code and the kind "10050" must match; otherwise the tap is
                    // ignored and the message stays unread, since no read call is made on this
                    // path.
                    if ("hydrometry_detail".equals(appCode) && "10050".equals(msg_kind)) {
                        interHy(extra, msgid);
                    }
                }
                break;
        }


    }

    /**
     * 点击消息跳转到相关界面录入数据
     */
    public void interHy(HydrometryMessageModel.Extra extra, String msgid) {
        String meano = extra.meano;
        String stcd = extra.stcd;
        String obitmcd = extra.obitmcd;
        String stnm = extra.stnm;
        // The observation item code picks the entry screen. Every branch passes STCD, obitmcd,
        // msgid, meano and stnm, and a code not listed here opens nothing.
        if ("E".equals(obitmcd)) {// 蒸发
            Intent intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("meano", meano);
            intent.putExtra("msgid", msgid);
            intent.putExtra("stnm", stnm);
            startActivity(intent);
        } else if ("T".equals(obitmcd)) {// 水温

            Intent intent = new Intent(mActivity, WaterTemperatureDataCheckActivity.class);

            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            // Started with request code 0. The list is brought up to date on return by onResume.
            startActivityForResult(intent, 0);

        } else if ("Z".equals(obitmcd)) {// 水位
            Intent intent = new Intent(mActivity, WaterLevelDataCheckActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            startActivityForResult(intent, 0);

        } else if ("P".equals(obitmcd)) {// 降水(雨情)
            Intent intent = new Intent(mActivity, PrecipitationDataCheckActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            startActivityForResult(intent, 0);

        } else if ("Q".equals(obitmcd)) {// 流量
            Intent intent = new Intent(mActivity, WaterFlowDataCheckActivity.class);
            // The flow screen gets meano under both "meano" and "MEANO", plus UI_MODE "1".
            intent.putExtra("UI_MODE", "1");
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("meano", meano);
            intent.putExtra("MEANO", meano);
            intent.putExtra("msgid", msgid);
            intent.putExtra("STCD", stcd);
            intent.putExtra("stnm", stnm);
            startActivityForResult(intent, 0);
        } else if ("D".equals(obitmcd)) {// 潮位

            Intent intent = new Intent(mActivity, TideWaterDetailActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            // isEdit is passed as the int 2, not as a string.
            intent.putExtra("isEdit", 2);
            startActivityForResult(intent, 0);
        } else if ("BM".equals(obitmcd)) {// 基本水准

            Intent intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            intent.putExtra("isEdit", 2);
            startActivityForResult(intent, 0);
        } else if ("ZE".equals(obitmcd)) {// 水尺
            Intent intent = new Intent(mActivity, StaffGaugeActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            intent.putExtra("UI_MODE", "1");
            startActivity(intent);
        } else if ("XS".equals(obitmcd)) {// 断面
            Intent intent = new Intent(mActivity, LargeSectionActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            intent.putExtra("UI_MODE", "1");
            startActivity(intent);
        } else if ("CL".equals(obitmcd)) {// 余氯

            Intent intent = new Intent(mActivity, ChlorineActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            startActivityForResult(intent, 0);
        } else if ("A".equals(obitmcd)) {// 输沙率
            Intent intent = new Intent(mActivity, SuspendedLoadActivity.class);
            intent.putExtra("STCD", stcd);
            intent.putExtra("obitmcd", obitmcd);
            intent.putExtra("msgid", msgid);
            intent.putExtra("meano", meano);
            intent.putExtra("stnm", stnm);
            intent.putExtra("UI_MODE", "1");
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        HydrometryMessageModel hydrometryMessageModel = dataListAll.get(position);
        deleteItemDialog(hydrometryMessageModel);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * 消息列表Adapter
     */
    class MessageListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        Context mContext;
        List<HydrometryMessageModel> listData;

        public MessageListAdapter(Context context, List<HydrometryMessageModel> listDatas) {
            this.mContext = context;
            layoutInflater = LayoutInflater.from(context);
            this.listData = listDatas;
        }


        @Override
        public int getCount() {
            return this.listData.size();
        }

        @Override
        public Object getItem(int position) {

            return (Object) this.listData.get(position);

        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated every time, so text left unset below keeps the layout default
            // rather than text from a recycled row.
            View view = layoutInflater.inflate(R.layout.item_hydrometry_message_list, null);
            HydrometryMessageModel data = listData.get(position);
            View vIsread = YCViewHolder.get(view, R.id.View_MessageItem_isread);
            TextView tvSTDM = YCViewHolder.get(view, R.id.TextView_MessageItem_sdtm);
            TextView tvContent = YCViewHolder.get(view, R.id.TextView_MessageItem_content);

            Integer isread = data.getIsrd();
            // A null isrd counts as unread and leaves the marker visible; only 1 hides it.
            if (isread != null && isread == 1) {
                vIsread.setVisibility(View.INVISIBLE);
            } else {
                vIsread.setVisibility(View.VISIBLE);
            }

            String sdtm = data.getSdtm();
            if (!YCTool.isStringNull(sdtm)) {
                tvSTDM.setText(sdtm);
            }
            String msgbd = data.getMsgbd();
            if (!YCTool.isStringNull(msgbd)) {
                tvContent.setText(msgbd);
            }

            return view;
        }


    }

    /**
     * 获取所有消息列表
     */
    private void getAll() {
        progressShow("正在加载消息", true);
        manager.getAll(pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The refresh header and progress are closed before the new page is appended.
                stopPullRefresh(0);
                progressHide();
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                // The page number is never lowered below 1. The adapter is rebound to dataListAll
                // so the list shows what is loaded now; after initData that may be an empty list
                // rather than the adapter from before the reset.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                adapter = new MessageListAdapter(mActivity, dataListAll);
                lvMessageList.setAdapter(adapter);
                stopPullRefresh(1);
                progressHide();
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 填入UI
     */
    private void fillUI() {
        List<HydrometryMessageModel> hydrometryMessageList = manager.hydrometryMessageList;
        // Items are appended. On page 1 the list was emptied by initData just before, so it holds
        // only that page.
        dataListAll.addAll(hydrometryMessageList);

        if (adapter == null) {
            adapter = new MessageListAdapter(mActivity, dataListAll);
            lvMessageList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除一条消息
     */
    private void delete(String MSGID) {
        manager.delete(MSGID, new ViewCallBack() {
            @Override
            public void onSuccess() {
                makeToast("删除成功");
                // After deleting, the list is reloaded from page 1 instead of removing the row
                // locally.
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 删除全部消息
     */
    private void deleteAll() {
        progressShow("正在删除全部消息", true);
        manager.deleteAll(new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                makeToast("删除成功");
                dataListAll = new ArrayList<HydrometryMessageModel>();
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }


    /**
     * 设置全部消息已读
     */
    private void isReadAll() {
        progressShow("正在设置全部消息已读", true);
        manager.isReadAll(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // Reloads from page 1; getAll shows its own progress dialog for that request.
                initData();
                makeToast("设置成功");
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });

    }


    /**
     * 设置某一条消息已读
     */
    private void isRead(String msgid,final HydrometryMessageModel hydrometryMessageModel) {
        HydrometryTaskManager hydrometryTaskManager = new HydrometryTaskManager();
        hydrometryTaskManager.isRead(msgid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The model is the same object held in dataListAll, so setting it in place and
                // notifying the adapter hides its dot without a reload. On failure the message
                // stays shown as unread.
                hydrometryMessageModel.setIsrd(1);
                if(adapter !=null){
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
