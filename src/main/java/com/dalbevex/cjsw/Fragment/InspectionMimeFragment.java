/*
 * Lists the user's events, page by page, from InspectionManager.getINSPsByCTLGNM with a null first
 * argument, and lets them be opened, commented on, played or deleted. Each successful load goes
 * through fillUI, which appends the page to eventAll and rebuilds the adapter and item listener.
 * For that reason a refresh or a successful delete clears eventAll and sets pageNumber to 1 before
 * reloading. A header row toggles the static isDeleteEvent flag and redraws the list.
 * currentPosition is recorded before a screen is opened for result so onActivityResult can replace
 * that row.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectionMimeFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        InspectionEventAdapter1.InspectionEventAdapterCallback,
        View.OnClickListener {

    /**
     * Static, so it is shared across instances. It is reset to false each time the fragment's
     * activity is created and is flipped by the header row.
     */
    public static boolean isDeleteEvent = false;

    /**
     * A 1-based page. A refresh or delete resets it to 1, load-more raises it by one, and a failed
     * request above page 1 lowers it again.
     */
    int pageNumber = 1;
    boolean isPullRefresh;
    PullableListView lvEventList;

    PullToRefreshLayout pullToRefreshLayout;
    List<InspectionEventModel> listData;
    /**
     * All rows shown. fillUI only ever appends to it, so any caller that wants a fresh list must
     * replace it first.
     */
    public List<InspectionEventModel> eventAll = new ArrayList<>();
    InspectionManager inspectionManager;
    InspectionEventAdapter1 inspectionEventAdapter;

    ArrayList<HashMap<String, String>> inspectionPicMap;
    InspectionIndexActivity mActivity;

    View vListHead;
    TextView tvEdit;
    LinearLayout llEdit;

    /**
     * Index into eventAll of the row last opened for result.
     */
    int currentPosition;


    @Override
    protected int setContentView() {
        return R.layout.fragment_inspection_mime;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (InspectionIndexActivity) getActivity();
        // The header is inflated here before initUI adds it to the list and looks up its tv_edit
        // and ll_edit views.
        vListHead = View.inflate(mActivity, R.layout.inspection_list_header_view, null);
        isDeleteEvent = false;

        inspectionManager = new InspectionManager();

        initTitlebar("我的记录");
        btnTitlebarBack.setVisibility(View.VISIBLE);
        // Both title buttons go to onClick, which tells them apart by reference.
        btnTitlebarBack.setOnClickListener(this);
        btnTitlebarRight.setVisibility(View.VISIBLE);
        btnTitlebarRight.setText("添加记录");
        btnTitlebarRight.setOnClickListener(this);

        initUI();
        initData();
    }

    private void initUI() {

        lvEventList = (PullableListView) findViewById(R.id.ListView_fragment_mime_eventList);
        lvEventList.setCanUp(true);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_fragment_mime_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        isPullRefresh = false;
        eventAll = new ArrayList<>();

        // The header takes list position 0, so item clicks must skip it and cannot use the raw
        // position as an index.
        lvEventList.addHeaderView(vListHead);

        tvEdit = (TextView) vListHead.findViewById(R.id.tv_edit);
        llEdit = (LinearLayout) vListHead.findViewById(R.id.ll_edit);
        llEdit.setOnClickListener(this);
    }

    private void initData() {
        progressShow("正在加载事件列表", true);

        inspectionManager.getINSPsByCTLGNM(null, pageNumber, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                // fillUI here does not read isPullRefresh, so closing the layout before filling
                // does not change what is shown.
                stopPullRefresh(0);
                fillUI();
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                // Only load-more asks for a page past 1, so a failed one gives its page back.
                if (pageNumber > 1) {
                    pageNumber -= 1;
                }
                stopPullRefresh(1);
                makeToast(errorMsg);
            }
        });
    }


    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            // Passes 0 for success and 1 for failure to refreshFinish.
            pullToRefreshLayout.refreshFinish(result);
        }
    }


    private void fillUI() {
        listData = inspectionManager.eventModelList;
        if (listData != null) {

            // Always appends. For example, a page 2 of 10 rows after a page 1 of 10 gives 20 rows,
            // while onRefresh and deleteEvent replace eventAll first so that page 1 starts from
            // empty.
            eventAll.addAll(listData);

            // Rebuilt from all of eventAll on each load, not only from the new page.
            inspectionPicMap = new ArrayList<>();

            for (int i = 0; i < eventAll.size(); i++) {
                InspectionEventModel model = eventAll.get(i);
                ArrayList<InspectionAttachmentModel> attachments = model.getAtchs();
                if (attachments != null && attachments.size() > 0) {
                    // An event whose first attachment has type 1 is skipped whole, even if later
                    // attachments have other types. For example, one event with two pictures, one
                    // whose first attachment is type 1, and one with none give two maps.
                    Integer attp = attachments.get(0).getAttp();
                    if (attp != null && attp == 1) {
                        continue;
                    }
                }
                if (attachments != null && attachments.size() > 0) {
                    for (InspectionAttachmentModel inspectionAttachmentModel : attachments) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("description", model.getDesc());
                        map.put("url", inspectionAttachmentModel.getUrlr());
                        map.put("author", model.getCtusrnm());
                        map.put("locationText", model.getLoctxt());
                        // Here the time is the event's cttm, while the picture click uses each
                        // attachment's ultm.
                        map.put("eventTime", model.getCttm());
                        inspectionPicMap.add(map);
                    }
                }
            }
            // A new adapter over eventAll is built on each load, load-more included, so the list
            // view is reset to the combined rows.
            inspectionEventAdapter = new InspectionEventAdapter1(mActivity, eventAll, this, false, true, true, InspectionEventAdapter1.USER_TYPE);
            lvEventList.setAdapter(inspectionEventAdapter);
            lvEventList.setOnItemClickListener(new MyOnItemClickListener(eventAll));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches flip isDeleteEvent. The label shows 完成 while delete mode is on and 编辑
            // when it is off.
            case R.id.ll_edit:
                if (isDeleteEvent) {
                    tvEdit.setText("编辑");
                    isDeleteEvent = isDeleteEvent ? false : true;
                } else {
                    tvEdit.setText("完成");
                    isDeleteEvent = isDeleteEvent ? false : true;
                }

                // The adapter is null until the first successful load, so tapping the header
                // before then changes only the flag and the label.
                if (inspectionEventAdapter != null) {
                    inspectionEventAdapter.notifyDataSetChanged();
                }
                break;
        }

        // After the switch, the view is also compared with the title buttons; the header view
        // matches neither.
        if (v == btnTitlebarRight) {
            Intent intent = new Intent(mActivity, InspectionEditActivity.class);
            intent.putStringArrayListExtra("relatedSTCDs", mActivity.relatedSTCDs);
            startActivity(intent);
        } else if (v == btnTitlebarBack) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any exception, including null data from a screen that returns without an intent, is
            // caught and leaves the list unchanged.
            InspectionEventModel event = (InspectionEventModel) data.getSerializableExtra("event");
            if (event != null) {
                // currentPosition indexes eventAll directly, so it must be the row's data index
                // without the header offset.
                eventAll.set(currentPosition, event);
                inspectionEventAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Cleared first because fillUI only appends.
        eventAll = new ArrayList<>();
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        // eventAll is kept, so fillUI adds the new page after the rows already shown.
        pageNumber += 1;
        initData();
    }

    /**
     * Type 0 opens the gallery over all of that event's attachments, starting at curIndex, and
     * type 1 opens the URL as video/mp4. Any other type, or null, does nothing.
     */
    @Override
    public void onInspectionEventPictureClick(int postion, int curIndex, List<InspectionEventModel> listData) {
        if (listData.size() > 0) {
            ArrayList<InspectionAttachmentModel> atts = listData.get(postion).getAtchs();
            if (atts != null && atts.size() > 0) {
                String url_raw = atts.get(curIndex).getUrlr();
                Integer attp = atts.get(curIndex).getAttp();
                url_raw.substring(url_raw.lastIndexOf('.'));
                if (attp != null && attp == 0) {//atch类型为图片
                    InspectionEventModel inspectionEventModel = listData.get(postion);
                    ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<>();

                    ArrayList<InspectionAttachmentModel> attachments = inspectionEventModel.getAtchs();

                    if (attachments.size() > 0) {
                        for (InspectionAttachmentModel inspectionAttachmentModel : attachments) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("description", inspectionEventModel.getDesc());
                            map.put("url", inspectionAttachmentModel.getUrlr());
                            map.put("author", inspectionEventModel.getCtusrnm());
                            map.put("locationText", inspectionEventModel.getLoctxt());
                            map.put("eventTime", inspectionAttachmentModel.getUltm());
                            inspectionPicMap.add(map);
                        }
                    }

                    Intent intent = new Intent(getActivity(), GalleryActivity1.class);
                    intent.putExtra("curIndex", curIndex);
                    intent.putExtra("inspectionPicMap", inspectionPicMap);

                    startActivity(intent);
                } else if (attp != null && attp == 1) {
                    //mp4
                    Uri uri = Uri.parse(url_raw);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,"video/mp4");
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
        // Only the event id is passed on; nothing is removed until the dialog is confirmed and the
        // server call succeeds.
        String inspid = eventModel.getInspid();
        showDeleteDialog(inspid);
    }

    @Override
    public void onInspectionEventCommentClick(int curIndex, InspectionEventModel eventModel, List<InspectionEventModel> listData) {
        currentPosition = curIndex;
        Intent intent = new Intent(getActivity(), InspectionCommentActivity.class);
        intent.putExtra("INSPID", eventModel.getInspid());
        intent.putExtra("data", eventModel);
        startActivityForResult(intent, 0);

    }

    private void showDeleteDialog(final String inspid) {
        final YCDialog ycDialog = new YCDialog(getActivity());
        ycDialog.setTitleAndMessage("提示", "确定要删除这条事件？");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete request starts.
                ycDialog.dismiss();
                deleteEvent(inspid);
            }
        });
        ycDialog.setRightButtonText("删除");
        ycDialog.show();
    }

    private void deleteEvent(String inspid) {

        // On success the whole list is reloaded from page 1 rather than one row being removed. On
        // failure the list stays as it is and no message is shown.
        inspectionManager.deleteINSP(inspid, new ViewCallBack() {
            @Override
            public void onSuccess() {

                eventAll = new ArrayList<>();
                pageNumber = 1;

                // isPullRefresh is false here, so stopPullRefresh does nothing for this reload.
                initData();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
    /*事件列表 alert adapterlistener*/

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The list given when fillUI built the adapter, which is eventAll at that time.
         */
        List<InspectionEventModel> list;

        public MyOnItemClickListener(List<InspectionEventModel> list) {
            this.list = list;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position == 0)//头部无效
                return;

            // The row id reported by the list view is used as the index into list instead of the
            // raw position, which counts the header.
            int curIndex = (int) parent.getItemIdAtPosition(position);
            currentPosition = curIndex;
            InspectionEventModel inspectionEventModel = list.get(curIndex);
            Intent intent = new Intent(mActivity, InspectionEventDetailActivity.class);
            intent.putExtra("event", inspectionEventModel);//event model
            // Uses request code 0, the same as the comment screen; onActivityResult ignores the
            // code and relies on currentPosition.
            startActivityForResult(intent, 0);
        }
    }
}
