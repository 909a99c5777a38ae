/*
 * Shows the message centre. It fetches messages through MessageManager and lists all of them in a
 * pull-to-refresh list. It also sorts them by type into three more lists, each inside a panel, and
 * the four-tab bar shows one panel at a time. The data reloads on every resume, on each pull-down,
 * on each push broadcast received while the activity is in front, and after a successful delete.
 * Tapping an item opens MessageReadActivity with that message as a serializable extra, and a long
 * press asks for confirmation before deleting the message on the server.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalbevex.cjsw.Adapter.MessageListAdapter;
import com.dalbevex.cjsw.Manager.MessageManager;
import com.dalbevex.cjsw.Model.MessageModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Receiver.YCPushReceiver;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, YCPushReceiver.YCPushReceiverCallback,
        YCTabBar.YCTabBarCallback, AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * The all list is the manager's shared messageList itself, while the other three are rebuilt
     * from it in fillUI each time data arrives.
     */
    List<MessageModel> listDataAll;                             // 消息列表数据
    List<MessageModel> listDataActual;
    List<MessageModel> listDataWarning;
    List<MessageModel> listDataCustomized;

    MessageListAdapter adapterAll;                              // 消息列表适配器
    MessageListAdapter adapterActual;
    MessageListAdapter adapterWarning;
    MessageListAdapter adapterCustomized;

    /**
     * Panels are indexed to match the tab order added in initUI, so selectedYCTabBarIndex can use
     * the tab index directly to pick the panel to show.
     */
    LinearLayout[] llLayout;
    YCTabBar tabBar;
    PullableListView lvMessageList;
    ListView lvActual;
    ListView lvWarning;
    ListView lvCustomized;
    YCPushReceiver receiver;                                    // 收到推送消息的广播接收器
    MessageManager messageManager;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * True only while a pull-down refresh is in progress, so loads started by resume, push or
     * delete do not finish a refresh animation that never began.
     */
    boolean isPullRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        messageManager = new MessageManager();
        receiver = new YCPushReceiver(this);
        initTitlebar("消息中心", true);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause so push updates reach the UI only while the
        // activity is visible; the two calls must stay paired, since unregistering a receiver that
        // is not registered throws.
        registerReceiver(receiver, new IntentFilter("com.dalbevex.cjsw.INCOMING_MESSAGE"));
        // Reloading on every resume means the lists are current again after coming back from
        // MessageReadActivity.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    private void initUI() {

        // 标签栏
        tabBar = (YCTabBar) findViewById(R.id.YCTabBar_MessageFragment_tabbar);
        tabBar.removeAllTabItems();
        tabBar.addTabItemNoIcon("全部");
        tabBar.addTabItemNoIcon("实况 ");
        tabBar.addTabItemNoIcon("超警");
        tabBar.addTabItemNoIcon("定制 ");
        tabBar.setYCTabBarCallback(this);

        // 全部消息列表
        lvMessageList = (PullableListView) findViewById(R.id.PullableListView_MessageFragment_list);
        lvMessageList.setCanUp(false);
        lvMessageList.setOnItemClickListener(this);
        lvMessageList.setOnItemLongClickListener(this);

        // 下拉刷新
        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_MessageListActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);

        // 分类列表
        llLayout = new LinearLayout[4];
        llLayout[0] = (LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_listAll);
        llLayout[1] = (LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_water);
        llLayout[2] = (LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_weather);
        llLayout[3] = (LinearLayout) findViewById(R.id.LinearLayout_MessageFragment_warning);

        lvActual = (ListView) findViewById(R.id.ListView_MessageFragment_listWater);
        lvWarning = (ListView) findViewById(R.id.ListView_MessageFragment_listWeather);
        lvCustomized = (ListView) findViewById(R.id.ListView_MessageFragment_listWarning);

        lvActual.setOnItemClickListener(this);
        lvWarning.setOnItemClickListener(this);
        lvCustomized.setOnItemClickListener(this);

        lvActual.setOnItemLongClickListener(this);
        lvWarning.setOnItemLongClickListener(this);
        lvCustomized.setOnItemLongClickListener(this);
    }

    private void initData() {
        messageManager.getMessages(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // 0 and 1 are handed to refreshFinish as the success and failure results;
                // stopPullRefresh ignores them when no pull refresh is pending.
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

    private void fillUI() {
        // Reads the static list the manager filled; if it is still null, nothing is rebuilt and
        // the previous adapters stay in place.
        listDataAll = MessageManager.messageList;
        if (listDataAll == null)
            return;
        listDataActual = new ArrayList<>();
        listDataWarning = new ArrayList<>();
        listDataCustomized = new ArrayList<>();
        adapterAll = new MessageListAdapter(this, listDataAll);
        lvMessageList.setAdapter(adapterAll);
        int unRead = 0;
        // 分离消息数据
        for (int i = 0; i < listDataAll.size(); i++) {
            MessageModel element = listDataAll.get(i);
            String type = element.getType();
            if (type.equals("4"))
                listDataActual.add(element);
            else if (type.equals("3"))
                listDataWarning.add(element);
            else if (type.equals("2"))
                listDataCustomized.add(element);

            Integer isRead = element.getIsread();
            if (isRead != null && isRead == 0)
                unRead++;
        }
        adapterActual = new MessageListAdapter(this, listDataActual);
        adapterWarning = new MessageListAdapter(this, listDataWarning);
        adapterCustomized = new MessageListAdapter(this, listDataCustomized);
        lvActual.setAdapter(adapterActual);
        lvWarning.setAdapter(adapterWarning);
        lvCustomized.setAdapter(adapterCustomized);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads from whichever list was tapped, so one handler serves all four
        // lists; the model goes under the key that MessageReadActivity reads.
        MessageModel data = (MessageModel) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, MessageReadActivity.class);
        intent.putExtra("MessageModel", data);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * The flag is cleared before finishing, so a later non-pull load does not call refreshFinish a
     * second time.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    @Override
    public void onYCPushIncoming() {
        YCDebug.Print("MessageFragment 更新UI");
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
        }
    }

    // 下面的tabBar回调，负责切换显示不同的消息列表
    @Override
    public void selectedYCTabBarIndex(int index) {
        // Example: index 2 makes panel 2 visible and sets panels 0, 1 and 3 to GONE.
        for (int i = 0; i < llLayout.length; i++) {
            llLayout[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the item click that opens the message does
        // not also fire; a message without an id gets no dialog.
        MessageModel data = (MessageModel) parent.getItemAtPosition(position);
        final Integer msgid = data.getMsgid();
        YCDebug.Print("长按，消息删除");
        if (msgid != null) // 提交到服务器端将其删除
            showDeleteDialog(msgid);
        return true;
    }

    private void showDeleteDialog(final Integer mid) {
        final YCDialog ycDialog = new YCDialog(this);
        ycDialog.setTitleAndMessage("提示", "确定要删除这条消息？");
        // Only the right button gets a listener here, and it closes the dialog before starting the
        // delete.
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycDialog.dismiss();
                deleteMsg(mid);
            }
        });
        ycDialog.setRightButtonText("删除");
        ycDialog.show();
    }

    private void deleteMsg(Integer mid) {
        // The progress indicator is hidden in both callbacks; on success the lists are reloaded
        // from the server rather than edited locally.
        progressShow("正在删除消息", true);
        messageManager.deleteMessage(mid, new ViewCallBack() {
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
