/*
 * Shows the message center: one pull-to-refresh list of every message plus three filtered lists,
 * switched by a four-tab bar. Each resume registers a push receiver and reloads through
 * MessageManager. A push, a pull-down, a bulk action from the title-bar sheet, or a single delete
 * all end in initData, whose success rebuilds every adapter from MessageManager's static list in
 * fillUI. A tap on any list opens the message reader, and a long press offers to delete that one
 * message by its id. The receiver registered in onResume is unregistered in onPause, so the two
 * calls stay paired.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.MessageReadActivity;
import com.dalbevex.cjsw.Adapter.MessageListAdapter;
import com.dalbevex.cjsw.Manager.MessageManager;
import com.dalbevex.cjsw.Model.MessageModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Receiver.YCPushReceiver;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment  extends BaseFragment
        implements AdapterView.OnItemClickListener,
        YCActionSheet.YCActionSheetCallBack,
        PullToRefreshLayout.OnRefreshListener,
        YCPushReceiver.YCPushReceiverCallback,
        View.OnClickListener,
        YCTabBar.YCTabBarCallback,
        AdapterView.OnItemLongClickListener{

    /**
     * Created in onActivityCreated; every load, bulk edit and single delete goes through this one
     * instance.
     */
    MessageManager messageManager;

    PullableListView lvMessageList;
    MessageListAdapter adapterAll; // 全部信息列表的 Adapter
    List<MessageModel> listDataAll; // 全部的消息列表数据
    /**
     * Set only by onRefresh and cleared by stopPullRefresh, so loads started by resume, push or
     * edits never touch the refresh animation.
     */
    boolean isPullRefresh; // 消息列表是否是下拉刷新触发
    PullToRefreshLayout pullToRefreshLayout;
    YCActionSheet actionSheetChooseMode;

    YCTabBar tabBar;
    /**
     * Indexed like the tab bar: 0 holds the full list, and 1 to 3 hold the layouts containing
     * lvActual, lvWarning and lvCustomized; selectedYCTabBarIndex shows exactly the one matching
     * the chosen tab.
     */
    LinearLayout[] llLayout;

    ListView lvActual;
    MessageListAdapter adapterActual;
    ListView lvWarning;
    MessageListAdapter adapterWarning;
    ListView lvCustomized;
    MessageListAdapter adapterCustomized;
    /**
     * Rebuilt from scratch on every fillUI, so a message is never bucketed twice across reloads.
     */
    List<MessageModel> listDataWarning;
    List<MessageModel> listDataActual;
    List<MessageModel> listDataCustomized;

    /**
     * Built with this fragment as its callback, so a matching broadcast ends up in
     * onYCPushIncoming.
     */
    YCPushReceiver receiver;

    @Override
    protected int setContentView() {
        return R.layout.fragment_message;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageManager = new MessageManager();
        receiver = new YCPushReceiver(this);

        initTitlebar("消息中心");
        setTitlebarRightButton("编辑", this);
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 接收到推送消息，更新消息列表
        getActivity().registerReceiver(receiver, new IntentFilter(
                "com.dalbevex.cjsw.INCOMING_MESSAGE"));
        // Runs on every resume, so coming back to this screen always refetches the list.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MessageFragment_tabbar);
        // Tabs are cleared first so repeated setup does not duplicate them; the add order fixes
        // indexes 0 to 3, which must match llLayout.
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("全部");
        tabBar.addTabItemNoIcon("实况 ");
        tabBar.addTabItemNoIcon("超警");
        tabBar.addTabItemNoIcon("定制 ");
        tabBar.setYCTabBarCallback(this);

        lvMessageList = (PullableListView) findViewById(R.id.PullableListView_MessageFragment_list);
        lvMessageList.setCanUp(false);
        lvMessageList.setOnItemClickListener(this);
        lvMessageList.setOnItemLongClickListener(this);

        // Starts false so the first load from onResume does not try to finish a refresh that never
        // began.
        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_MessageListActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);

        llLayout = new LinearLayout[4];
        llLayout[0] = (LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_listAll);
        llLayout[1]=(LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_water);
        llLayout[2]=(LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_weather);
        llLayout[3]=(LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_warning);


        // The layout ids do not follow the field names: the water, weather and warning views hold
        // the actual, warning and customized lists, so tab 1 shows type "4", tab 2 type "3" and
        // tab 3 type "2" messages.
        lvActual = (ListView) findViewById(R.id.ListView_MessageFragment_listWater);
        lvWarning = (ListView) findViewById(R.id.ListView_MessageFragment_listWeather);
        lvCustomized = (ListView) findViewById(R.id.ListView_MessageFragment_listWarning);

        // One listener serves all four lists; the handlers read the item from whichever parent
        // fired, so no per-list code is needed.
        lvActual.setOnItemClickListener(this);
        lvWarning.setOnItemClickListener(this);
        lvCustomized.setOnItemClickListener(this);

        lvActual.setOnItemLongClickListener(this);
        lvWarning.setOnItemLongClickListener(this);
        lvCustomized.setOnItemLongClickListener(this);

    }

    /**
     * 获取消息列表数据
     */
    private void initData() {
        messageManager.getMessages(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The animation is stopped before the list is filled, and on failure too, so a
                // pull-down never stays stuck in the refreshing state.
                stopPullRefresh(0);
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 根据消息列表数据，更新列表 UI
     */
    private void fillUI() {
        // Points at MessageManager's static list itself; when it is null, the adapters from the
        // previous load stay in place.
        listDataAll = MessageManager.messageList;
        if (listDataAll != null) {
            listDataActual = new ArrayList<>();
            listDataWarning = new ArrayList<>();
            listDataCustomized = new ArrayList<>();

            adapterAll = new MessageListAdapter(getActivity(), listDataAll);
            lvMessageList.setAdapter(adapterAll);
            int unRead = 0; // 未读消息数量
            // Buckets each message by its type string. For types "4", "3", "4", "1", the actual
            // list gets 2 items, the warning list 1, the customized list 0, and the "1" message
            // appears only in the full list.
            for (int i = 0; i < listDataAll.size(); i++) {
                MessageModel element = listDataAll.get(i);
                String type = element.getType();
                if (type.equals("4")) {
                    listDataActual.add(element);
                } else if (type.equals("3")) {
                    listDataWarning.add(element);
                } else if (type.equals("2")) {
                    listDataCustomized.add(element);
                }
                Integer isRead = element.getIsread();
                // A message with no read flag is skipped by the unread count instead of being
                // unboxed.
                if(isRead !=null)
                if (isRead == 0) {
                    unRead++;
                }
            }
            // New adapters are created on each load rather than updated, so each list always
            // reflects the newest bucketing.
            adapterActual = new MessageListAdapter(getActivity(), listDataActual);
            adapterWarning = new MessageListAdapter(getActivity(), listDataWarning);
            adapterCustomized = new MessageListAdapter(getActivity(), listDataCustomized);
            lvActual.setAdapter(adapterActual);
            lvWarning.setAdapter(adapterWarning);
            lvCustomized.setAdapter(adapterCustomized);
        }
    }

    /**
     * 点击消息列表进入消息查看页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Works for the pull list and the three tab lists alike, because each parent returns its
        // own adapter's item.
        MessageModel data = (MessageModel) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), MessageReadActivity.class);
        intent.putExtra("MessageModel", data);
        startActivity(intent);
    }

    /**
     * 下拉刷新事件
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag must be set before initData so that its callback knows to finish the pull
        // animation.
        isPullRefresh = true;
        initData();
    }

    /**
     * 加载更多事件（暂时不触发）
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * 执行停止下拉刷新的动画
     */
    private void stopPullRefresh(int result) {
        // Only a pull-triggered load finishes the animation, with 0 passed on success and 1 on
        // failure.
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * 接收到推送消息，刷新列表
     */
    @Override
    public void onYCPushIncoming() {
        YCDebug.Print("MessageFragment 更新UI");
        // The list is reloaded directly; the receiver stays registered from onResume.
        initData();
    }

    /**
     * 点击编辑按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the title-bar edit button opens the sheet; other views routed here are ignored.
        if (v == btnTitlebarRight) {
            showChooseModeActionSheet();
        }
    }

    /**
     * 弹出选择清空/已读操作
     */
    private void showChooseModeActionSheet() {
        // The insertion order defines the callback indexes: 0 clears all messages, 1 marks all as
        // read.
        ArrayList<String> actionSheetText = new ArrayList<>();
        actionSheetText.add("清空消息");
        actionSheetText.add("全部已读");
        actionSheetChooseMode = new YCActionSheet(getActivity());
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }

    /**
     * actionSheet 点击回调，清空或已读
     *
     * @param actionSheet
     * @param index
     */
    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Both bulk actions reload the whole list on success, so counts and buckets are recomputed
        // by fillUI.
        if (index == 0) { // 清空消息
            messageManager.deleteAll(new ViewCallBack() {
                @Override
                public void onSuccess() {
                    initData();
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        } else if (index == 1) { // 全部已读
            messageManager.isReadAll(new ViewCallBack() {
                @Override
                public void onSuccess() {
                    initData();
                }

                @Override
                public void onFailure(String errorMsg) {

                }
            });
        }
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        // Any index outside 0 to 3 hides all four layouts.
        for (int i=0;i<llLayout.length;i++) {
            llLayout[i].setVisibility(i==index?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MessageModel data = (MessageModel) parent.getItemAtPosition(position);
        final Integer msgid = data.getMsgid();
        YCDebug.Print("长按，消息删除");
        // Without a message id no dialog is shown, but the press is still consumed.
        if (msgid != null) {
            showDeleteDialog(msgid);
        }
        // Returning true consumes the long press, so the same touch does not also open the reader
        // through onItemClick.
        return true;
    }

    private void showDeleteDialog(final Integer mid) {
        final YCDialog ycDialog = new YCDialog(getActivity());
        ycDialog.setTitleAndMessage("提示", "确定要删除这条消息？");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so the progress indicator shown by
                // deleteMsg is not hidden behind it.
                ycDialog.dismiss();
                deleteMsg(mid);
            }
        });
        ycDialog.setRightButtonText("删除");
        ycDialog.show();
    }

    private void deleteMsg(Integer mid) {
        // The progress indicator is hidden in both callbacks; only a success reloads the list.
        progressShow("正在删除消息", true);
        messageManager.deleteOne(mid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                makeToast("删除成功");
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }


}
