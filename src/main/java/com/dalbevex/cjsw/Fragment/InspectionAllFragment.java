/*
 * Shows every inspection event in a paged pull-to-refresh list and sends taps to detail, comment,
 * gallery, video and new-record screens. initData asks InspectionManager.getINSPs for the current
 * pageNumber. On success, fillUI reads inspectionManager.eventModelList and either rebuilds
 * eventAll and its adapter or appends to them, depending on isLoadMore. onRefresh and onLoadMore
 * set the isPullRefresh and isLoadMore flags before the request, and stopPullRefresh clears them
 * afterwards. Before a screen is opened for result, currentList and currentPosition are recorded
 * so onActivityResult can replace that row with the returned event.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Activity.GalleryActivity1;
import com.dalbevex.cjsw.Activity.InspectionCommentActivity;
import com.dalbevex.cjsw.Activity.InspectionEditActivity;
import com.dalbevex.cjsw.Activity.InspectionEventDetailActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Adapter.InspectionEventAdapter1;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCTabBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InspectionAllFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        InspectionEventAdapter1.InspectionEventAdapterCallback, YCTabBar.YCTabBarCallback,
        View.OnClickListener {

    /**
     * A 1-based page sent to getINSPs. A refresh resets it to 1, and each load-more raises it by
     * one and lowers it back if that load-more fails.
     */
    public int pageNumber = 1;
    /**
     * True only while a request started by a pull gesture is running; it decides whether
     * stopPullRefresh closes the pull layout.
     */
    boolean isPullRefresh;
    /**
     * Set by load-more so that fillUI appends the page to eventAll instead of replacing it;
     * stopPullRefresh clears it.
     */
    boolean isLoadMore;
    PullableListView lvEventList;

    ArrayList<View>lvList;
    PullToRefreshLayout pullToRefreshLayout;
    List<InspectionEventModel>listData;
    /**
     * Holds every loaded row across pages. The adapter and item listener are given this list
     * object, so a refresh creates a new list and a new adapter with it.
     */
    public List<InspectionEventModel> eventAll = new ArrayList<InspectionEventModel>();
    InspectionManager inspectionManager ;
    public InspectionEventAdapter1 inspectionEventAdapter;
    InspectionEventAdapter1 currenAdater;
    ArrayList<HashMap<String, String>> inspectionPicMap ;
    InspectionIndexActivity inspectionActivity;

    Date dateStart ;
    Date dateEnd ;
    /**
     * The row list and index of the event last opened for result; onActivityResult writes the
     * returned event at this position.
     */
    List<InspectionEventModel>currentList ;
    int currentPosition;



    @Override
    protected int setContentView() {
        return R.layout.fragment_inspection_all;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be InspectionIndexActivity, since its myLoc and relatedSTCDs are read
        // later; the cast fails under any other activity.
        inspectionActivity = (InspectionIndexActivity) getActivity();
        inspectionManager = new InspectionManager();

        initTitlebar("巡查影像");
        setTitlebarRightButton("添加记录", this);
        btnTitlebarBack.setVisibility(View.VISIBLE);
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // initUI must run before initData because the request callbacks use pullToRefreshLayout
        // and lvEventList.
        initTime();
        initUI();
        initData();
    }

    private void initUI() {
        lvList = new ArrayList<View>();

        lvEventList = (PullableListView)findViewById(R.id.ListView_InspectionAllFragment_eventList);
        lvEventList.setCanUp(true);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.PullToRefreshLayout_InspectionAllFragment_pullToRefresh);
        // lvList backs selectedYCTabBarIndex. It holds only this layout, so index 0 shows it and
        // any other index hides it.
        lvList.add(pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        isPullRefresh = false;
        isLoadMore = false;
    }

    public void initData() {
        progressShow("正在加载事件列表", true);

        // The flags that onRefresh or onLoadMore set before this call are still in place when the
        // callback reads them.
        inspectionManager.getINSPs( pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // fillUI runs before stopPullRefresh because it reads isLoadMore, which
                // stopPullRefresh clears.
                fillUI();
                stopPullRefresh(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                // A failed load-more gives its page back, so the next pull asks for the same page
                // again; for example, if page 3 fails, pageNumber returns to 2.
                if (isLoadMore) {
                    pageNumber -= 1;
                }
                // Passes 1 to refreshFinish for a failed load, where the success path passes 0.
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }

    private void fillUI() {
        listData = inspectionManager.eventModelList;
        if(listData!=null) {
            if(listData!=null && listData.size()>0){
                // Each time a non-empty page arrives, load-more pages included, the creation time
                // of its first row is stored under the UnreadEventCount key.
                String eventTime = listData.get(0).getCttm();
                SharePreferenceUtils.setString(getActivity(),"UnreadEventCount",eventTime);
            }
            // For example, page 1 gives 10 rows and builds a new adapter. A load-more of 10 more
            // appends to the same list, giving 20 rows, and only notifies the adapter.
            if (!isLoadMore) {
                eventAll = new ArrayList<InspectionEventModel>();
            }
            eventAll.addAll(listData);
            if (isLoadMore && inspectionEventAdapter != null) {
                inspectionEventAdapter.notifyDataSetChanged();
            } else {
                // A new list needs a new adapter and a new item listener, because both keep the
                // list object they were given.
                inspectionEventAdapter = new InspectionEventAdapter1(inspectionActivity, eventAll, this, false,
                        InspectionEventAdapter1.DEFAULT_TYPE);
                lvEventList.setAdapter(inspectionEventAdapter);
                lvEventList.setOnItemClickListener(new MyOnItemClickListener(eventAll));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception, including null data when the opened screen returns without an intent, is
        // caught and the list is left as it was.
        try{
            InspectionEventModel event = (InspectionEventModel) data.getSerializableExtra("event");
            if (event!=null){
                // Replaces the row recorded by the comment or item click with the edited event.
                currentList.set(currentPosition,event);
                inspectionEventAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){}
    }


    /**
     * Sets a one-year window: dateEnd is now and dateStart is the same moment one year earlier.
     */
    private void initTime() {
        Calendar c = Calendar.getInstance();
        dateEnd = c.getTime();
        c.add(Calendar.YEAR, -1);
        dateStart = c.getTime();
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // isLoadMore stays false, so fillUI starts a fresh list and builds a new adapter instead
        // of appending to the old rows.
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber += 1;
        initData();
    }

    /**
     * Acts only for loads started by a pull, so the first load from onActivityCreated leaves the
     * layout untouched; result is passed to refreshFinish unchanged.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }




    /**
     * Opens the tapped attachment. Type 0 opens the gallery over all of that event's attachments,
     * starting at curIndex, and type 1 hands the URL to a video viewer. Any other type, or null,
     * does nothing.
     */
    @Override
    public void onInspectionEventPictureClick(int postion, int curIndex, List<InspectionEventModel> listData) {
        if (listData.size() > 0) {
            ArrayList<InspectionAttachmentModel> atts = listData.get(postion).getAtchs();
            if (atts != null && atts.size() > 0) {
                String url_raw = atts.get(curIndex).getUrlr();
                url_raw.substring(url_raw.lastIndexOf('.'));
                Integer attp = atts.get(curIndex).getAttp();
                if (attp != null && attp == 0) {//atch类型为图片
                    InspectionEventModel inspectionEventModel = listData.get(postion);
                    ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<HashMap<String, String>>();

                    ArrayList<InspectionAttachmentModel> attachments = inspectionEventModel.getAtchs();

                    if (attachments.size() > 0) {
                        for (InspectionAttachmentModel inspectionAttachmentModel : attachments) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("description", inspectionEventModel.getDesc());
                            map.put("url", inspectionAttachmentModel.getUrlr());
                            map.put("author", inspectionEventModel.getCtusrnm());
                            map.put("locationText", inspectionEventModel.getLoctxt());
                            // The time shown for each picture is the attachment's own ultm, not
                            // the event's creation time.
                            map.put("eventTime", inspectionAttachmentModel.getUltm());

                            inspectionPicMap.add(map);
                        }
                    }

                    Intent intent = new Intent(getActivity(), GalleryActivity1.class);
                    // The maps follow the attachment order, so curIndex selects the picture the
                    // gallery starts on.
                    intent.putExtra("curIndex", curIndex);
                    intent.putExtra("inspectionPicMap", inspectionPicMap);

                    startActivity(intent);
                } else if (attp != null && attp == 1) {
                    //mp4
                    Uri uri = Uri.parse(url_raw);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is fixed to video/mp4 whatever the URL's extension is.
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onInspectionEventAddressClick(LatLng latLng, InspectionEventModel eventModel) {

    }

    @Override
    public void onInspectionEventDeleteClick(int curIndex, InspectionEventModel eventModel) {

    }

    @Override
    public void onInspectionEventCommentClick(int curIndex, InspectionEventModel eventModel, List<InspectionEventModel> listData) {
        // Recorded so that onActivityResult can replace this row. Request code 0 is shared with
        // the item click, and the result handler does not check it.
        currentList = listData;
        currentPosition = curIndex;
        Intent intent = new Intent(getActivity(), InspectionCommentActivity.class);
        intent.putExtra("INSPID", eventModel.getInspid());
        intent.putExtra("data",eventModel);
        startActivityForResult(intent,0);
    }

    @Override
    public void selectedYCTabBarIndex(int index) {
        for (int i = 0; i < lvList.size(); i++) {
            lvList.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }


    /*事件列表 alert adapterlistener*/

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The list captured when fillUI built the adapter. The click position is used directly as
         * its index because this list view has no header.
         */
        List<InspectionEventModel>list ;
        public MyOnItemClickListener ( List<InspectionEventModel> list){
            this.list = list;

        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currenAdater = (InspectionEventAdapter1)parent.getAdapter();
            currentList = list;
            currentPosition = position;

            InspectionEventModel inspectionEventModel =  list.get(position);
            Intent intent = new Intent(getActivity(), InspectionEventDetailActivity.class);
            intent.putExtra("event",inspectionEventModel);
            // myLoc comes from the host activity and is sent to the detail screen along with the
            // event.
            intent.putExtra("myLoc",inspectionActivity.myLoc);
            startActivityForResult(intent,0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right button is handled here; the back button has its own listener.
        if (v== btnTitlebarRight){
            Intent intent = new Intent(inspectionActivity, InspectionEditActivity.class);
            // relatedSTCDs is passed on from the host activity. This start expects no result, so a
            // new record appears only after a later reload.
            intent.putStringArrayListExtra("relatedSTCDs",inspectionActivity.relatedSTCDs);
            startActivity(intent);
        }
    }
}
