/*
 * Shows a paged, pull-to-refresh list of inspection events, filtered in one of three ways chosen
 * by the "type" extra: by object IID, by agency code, or by the creator's login name. Every page
 * request uses the shared pageNumber and a MyViewCallBack. On success, fillUI appends the
 * manager's eventModelList to eventAll, the list the adapter and item listener share. Tapping an
 * item opens the detail screen, and tapping its comment action opens the comment screen. Both
 * record currentPosition so that onActivityResult can write a returned event back into that slot.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Adapter.InspectionEventAdapter1;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionEventActivity extends BaseActivity implements View.OnClickListener
            ,PullToRefreshLayout.OnRefreshListener, InspectionEventAdapter1.InspectionEventAdapterCallback {

    // ListView
    PullableListView lvEventList;
    InspectionEventAdapter1 inspectionEventAdapter;
    List<InspectionEventModel> listData;
    /**
     * Filter keys from the intent. Each type uses only one of them: objiid for the IID type, agcd
     * for the agency type and lgnm for the user type.
     */
    String objiid, agcd, lgnm;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * True only while a pull gesture's request is pending, so stopPullRefresh ends the pull
     * animation for those loads and leaves the first load alone.
     */
    boolean isPullRefresh;
    /**
     * One-based page index. Refresh resets it to 1, load-more raises it, and a failed request
     * lowers it again.
     */
    int pageNumber = 1;
    Activity mActivity;
    /**
     * Defaults to -1 when the intent has no "type" extra.
     */
    int type;
    /**
     * Holds every page loaded so far. The adapter and the item listener keep this same instance,
     * so it is only cleared, appended to or set in place, and never reassigned.
     */
    public List<InspectionEventModel> eventAll = new ArrayList<InspectionEventModel>();
    /**
     * Index of the row last opened for detail or comments, used when that screen returns.
     */
    int currentPosition;
    InspectionManager inspectionManager;
    ArrayList<HashMap<String, String>> inspectionPicMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_event);
        mActivity = this;
        inspectionManager = new InspectionManager();
        Intent intent = getIntent();
        String objnm= intent.getStringExtra("objnm");
        objiid= intent.getStringExtra("objiid");
        agcd = intent.getStringExtra("agcd");
        type = intent.getIntExtra("type", -1);
        lgnm = intent.getStringExtra("lgnm");
        String usrnm = intent.getStringExtra("usrnm");
        // The object types use the object name as the title, the user type shows the user name
        // with a "的发布" suffix, and any missing name falls back to the generic list title.
        String s="巡查列表";
        if (type==InspectionEventAdapter1.OBJ_IID_TYPE||type==InspectionEventAdapter1.OBJ_AGCD_TYPE) {
            if (YCTool.isStringNull(objnm)){
                s = "巡查列表";
            }else {
                s = objnm;
            }
        }else if (type==InspectionEventAdapter1.USER_TYPE){
            if (YCTool.isStringNull(usrnm)){
                s = "巡查列表";
            }else {
                s = usrnm+"的发布";
            }
        }
        initTitlebar(s, true);
        initUI();
        initData();
    }

    private void initUI() {
        lvEventList = (PullableListView) findViewById(R.id.ListView_InspectionEventActivity_eventList);
        lvEventList.setCanUp(true);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_InspectionEventActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        isPullRefresh = false;
    }

    private void initData() {
        // The progress dialog is shown for every load, including refresh and load-more, and both
        // callback paths hide it.
        progressShow("正在加载事件列表", true);
        if (type==InspectionEventAdapter1.OBJ_IID_TYPE) {
            inspectionManager.getINSPsByIID(objiid, pageNumber, new MyViewCallBack());
        }else if (type==InspectionEventAdapter1.OBJ_AGCD_TYPE) {
            inspectionManager.getINSPsByAGCD(agcd, pageNumber, new MyViewCallBack());
        }else if (type==InspectionEventAdapter1.USER_TYPE) {
            inspectionManager.getINSPsByCTLGNM(lgnm,pageNumber, new MyViewCallBack());
        }
    }

    private void fillUI() {
        // Reads the page the manager stored just before onSuccess. A null page leaves both the
        // list and the adapter untouched.
        listData = inspectionManager.eventModelList;
        if (listData != null) {
            eventAll.addAll(listData);
            // Rebuilt from all of eventAll on each page, not only from the new page, so earlier
            // events are listed again each time.
            inspectionPicMap = new ArrayList<>();
            for (int i = 0; i <eventAll.size() ; i++) {
                InspectionEventModel model = eventAll.get(i);
                ArrayList<InspectionAttachmentModel> attachments = model.getAtchs();
                if (attachments!=null&&attachments.size()>0) {
                    Integer attp = attachments.get(0).getAttp();
                    // Only the first attachment's type is checked. For example, an event whose
                    // attachments are [video, image] adds nothing, while [image, video] adds both.
                    if (attp!=null&&attp==1) {
                        // 视频附件不加入图片列表
                    }else if (attachments.size()>0) {
                        for (InspectionAttachmentModel inspectionAttachmentModel : attachments) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("description", model.getDesc());
                            map.put("url", inspectionAttachmentModel.getUrlr());
                            map.put("author", model.getCtusrnm());
                            map.put("locationText", model.getLoctxt());
                            // Uses the event's creation time. The picture-click path below uses
                            // each attachment's upload time instead.
                            map.put("eventTime", model.getCttm());
                            inspectionPicMap.add(map);
                        }
                    }
                }
            }
            // The adapter is created on the first successful load only. Later pages grow the
            // shared eventAll in place, so a notify is enough.
            if (inspectionEventAdapter == null) {
                inspectionEventAdapter = new InspectionEventAdapter1(this, eventAll, this,true,type);
                lvEventList.setAdapter(inspectionEventAdapter);
                lvEventList.setOnItemClickListener(new MyOnItemClickListener(eventAll));
            } else {
                inspectionEventAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the child screen returns no intent, data is null and the resulting exception is
        // caught, leaving the list as it was. Any returned "event" replaces the entry at
        // currentPosition.
        try {
            InspectionEventModel event = (InspectionEventModel) data.getSerializableExtra("event");
            if (event != null) {
                eventAll.set(currentPosition, event);
                inspectionEventAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnTitlebarRight) {
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears the rows and redraws before the request, so old rows do not stay visible while
        // page 1 reloads.
        if (inspectionEventAdapter != null) {
            eventAll.clear();
            inspectionEventAdapter.notifyDataSetChanged();
        }
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Marks the pull so the callback ends the load-more animation. The page number is
        // stepped back if the request fails.
        isPullRefresh = true;
        pageNumber++;
        initData();
    }

    /**
     * Passes 0 to refreshFinish after success and 1 after failure. It does nothing when the load
     * did not come from a pull.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * Keeps the list handed to it when the adapter was first created, which is eventAll.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        List<InspectionEventModel> list;

        public MyOnItemClickListener(List<InspectionEventModel> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Both this and the comment click use request code 0, so onActivityResult handles both
            // returns the same way.
            currentPosition = position;
            InspectionEventModel event = list.get(position);
            Intent intent = new Intent(mActivity,InspectionEventDetailActivity.class);
            intent.putExtra("event", event);
            startActivityForResult(intent, 0);
        }
    }

    class MyViewCallBack extends ViewCallBack {
        @Override
        public void onSuccess() {
            progressHide();
            stopPullRefresh(0);
            fillUI();
        }

        @Override
        public void onFailure(String errorMsg) {
            progressHide();
            stopPullRefresh(1);
            // Steps back so the next load-more asks for the same page again. For example, if page
            // 3 fails, pageNumber goes back to 2, and the next pull requests 3 again. Page 1 is
            // never lowered.
            if (pageNumber > 1) {
                pageNumber--;
            }
            makeToast(errorMsg);
        }
    }

    @Override
    public void onInspectionEventPictureClick(int postion, int curIndex, List<InspectionEventModel> listData) {
        if (listData.size() > 0) {
            ArrayList<InspectionAttachmentModel> atts = listData.get(postion).getAtchs();
            if (atts!=null&&atts.size()>0) {
                String url_raw = atts.get(0).getUrlr();
                Integer attp = atts.get(0).getAttp();
                String extension = url_raw.substring(url_raw.lastIndexOf('.'));
                if (attp!=null&&attp==0) {
                    InspectionEventModel inspectionEventModel = listData.get(postion);
                    ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<>();
                    ArrayList<InspectionAttachmentModel> attachments = inspectionEventModel.getAtchs();
                    if (attachments.size()>0) {
                        for (InspectionAttachmentModel inspectionAttachmentModel : attachments) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("description", inspectionEventModel.getDesc());
                            map.put("url", inspectionAttachmentModel.getUrlr());
                            map.put("author", inspectionEventModel.getCtusrnm());
                            map.put("locationText", inspectionEventModel.getLoctxt());
                            // The gallery gets each attachment's upload time here, not the event's
                            // creation time.
                            map.put("eventTime", inspectionAttachmentModel.getUltm());
                            inspectionPicMap.add(map);
                        }
                    }
                    Intent intent = new Intent(mActivity, GalleryActivity1.class);
                    intent.putExtra("curIndex", curIndex);
                    intent.putExtra("inspectionPicMap", inspectionPicMap);
                    startActivity(intent);
                }else if (attp!=null&&attp==1){
                    Uri uri = Uri.parse(url_raw);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onInspectionEventAddressClick(LatLng latLng, InspectionEventModel itemInspectionEvent) {

    }

    @Override
    public void onInspectionEventDeleteClick(int pos, InspectionEventModel itemInspectionEvent) {

    }

    /**
     * Sends the event id and the whole event to the comment screen, and records pos so a returned
     * event can be written back to that row.
     */
    @Override
    public void onInspectionEventCommentClick(int pos, InspectionEventModel itemInspectionEvent,List<InspectionEventModel> listData) {
        //记录当前item的位置
        currentPosition = pos;
        Intent intent = new Intent(mActivity, InspectionCommentActivity.class);
        // 传进去
        intent.putExtra("INSPID",itemInspectionEvent.getInspid());
        //传递当前巡查的实体类
        intent.putExtra("data",itemInspectionEvent);
        startActivityForResult(intent, 0);
    }
}
