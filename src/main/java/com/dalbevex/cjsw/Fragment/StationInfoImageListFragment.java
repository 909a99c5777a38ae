/*
 * Shows a paged, searchable list of the images and videos for the station held by the host
 * StationInfoDetailActivity. It uses the same load flow as the document list: getStImageList
 * fetches one page through StationManager, then replaces or extends stationItemALL according to
 * isLoadMore, and pageNumber moves back when a load-more fails. Each row's KIND decides what it
 * shows: "0" shows the image itself, and "1" shows a thumbnail with a video badge. Tapping an
 * image opens GalleryActivity1 with a list that holds only that item, and tapping a video hands
 * its URL to any app that can play video/mp4.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.GalleryActivity1;
import com.dalbevex.cjsw.Activity.StationInfoDetailActivity;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.Equipment.StImageItemModel;
import com.dalbevex.cjsw.Model.Equipment.StImageModel;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationInfoImageListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    PullToRefreshLayout pullToRefreshLayout;
    PullableListView pullableListView;
    MyAdapter adapter;

    ImageLoader imageLoader;
    StationManager manager;
    List<StImageItemModel> stationItemALL;
    TextView etSearch;
    TextView btnSerch;
    /**
     * True while a pull gesture is waiting for refreshFinish, which stopPullRefresh sends only
     * while this is set.
     */
    boolean isPullRefresh;
    /**
     * Makes onSuccess append rather than replace, and makes onFailure move pageNumber back.
     */
    boolean isLoadMore;
    int pageNumber = 1;
    /**
     * Trimmed search text sent with each request; only the search button sets it.
     */
    String serchStnm = "";

    String mIid = "";
    String hintStr = "输入影像描述/上传用户姓名等进行搜索";

    StationInfoDetailActivity stationInfoDetailActivity;

    @Override
    protected int setContentView() {
        return R.layout.fragment_station_info_list_contacts;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI sets up manager, mIid and the views that the first load needs, so it must run
        // before initData.
        initUI();
        initData();

    }

    private void initUI() {
        // The host activity must be a StationInfoDetailActivity with a non-null stationModel.
        stationInfoDetailActivity = (StationInfoDetailActivity) getActivity();
        HyStationItemModel stationModel = stationInfoDetailActivity.stationModel;
        mIid = stationModel.getIID();
        imageLoader = ImageLoader.getInstance();
        manager = new StationManager();
        stationItemALL = new ArrayList<StImageItemModel>();
        etSearch = (TextView) findViewById(R.id.AutoCompleteTextView_HydrometryStationActivity_search);

        btnSerch = (TextView) findViewById(R.id.btn_serch);
        btnSerch.setOnClickListener(StationInfoImageListFragment.this);
        etSearch.setHint(hintStr);
        isPullRefresh = false;
        isLoadMore = false;

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.HydrometryStationActivity_pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(StationInfoImageListFragment.this);
        pullableListView = (PullableListView) findViewById(R.id.HydrometryStationActivity_PullableListView);
        pullableListView.setCanUp(true);
        etSearch.addTextChangedListener(watcher);
    }

    private void initData() {
        getStImageList();
    }

    /**
     * Reloads from page 1 and sets isPullRefresh so that the refresh indicator is finished
     * afterwards.
     */
    public void initDefaulData() {
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSerch) {
            String text = etSearch.getText().toString();
            // Each search starts at page 1. A term made only of spaces passes isEmpty but trims to
            // "", the same as an empty search.
            pageNumber = 1;
            if (!TextUtils.isEmpty(text)) {
                serchStnm = text.trim();
                initData();
            } else {
                serchStnm = "";
                initData();
            }
        }

    }

    private void getStImageList() {
        progressShow("正在加载列表", true);
        // Loads page pageNumber of media for the station, filtered by serchStnm; the result is
        // then read from manager.stImageModel.
        manager.getStImageList(mIid, serchStnm, pageNumber, new ViewCallBack() {

            @Override
            public void onSuccess() {
                StImageModel stImageModel = manager.stImageModel;
                List<StImageItemModel> items = stImageModel.LIST;
                // A fresh load creates a new list, so the else branch below rebuilds the adapter
                // to point at it.
                if (!isLoadMore) {
                    stationItemALL = new ArrayList<StImageItemModel>();
                }
                if (items != null && items.size() > 0) {
                    stationItemALL.addAll(items);
                }
                // On load-more the adapter holds this same list, so a notify is enough.
                if (isLoadMore && adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new MyAdapter(mActivity, stationItemALL);
                    pullableListView.setAdapter(adapter);
                }
                stopPullRefresh(0);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (isLoadMore) {
                    // Example: a load-more of page 4 fails, pageNumber goes back to 3, and the
                    // next attempt asks for page 4 again.
                    pageNumber--;
                }
                stopPullRefresh(1);
                progressHide();

            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        initDefaulData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isPullRefresh = true;
        isLoadMore = true;
        pageNumber++;
        initData();
    }

    /**
     * Runs only when a pull gesture or initDefaulData started the load; it clears both flags and
     * passes 0 for success or 1 for failure.
     */
    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * Shares the fragment's list object, so appended items show up after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        Activity mActivity;
        List<StImageItemModel> items;

        public MyAdapter(Activity mActivity, List<StImageItemModel> items) {
            this.mActivity = mActivity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = View.inflate(mActivity, R.layout.item_station_info_img, null);
            ImageView ivImg = YCViewHolder.get(itemView, R.id.iv_img);
            ImageView ImageView_video = YCViewHolder.get(itemView, R.id.ImageView_video);
            TextView tvInfo = YCViewHolder.get(itemView, R.id.tv_info1);
            TextView tvInfo2 = YCViewHolder.get(itemView, R.id.tv_info2);
            // The video badge is hidden by default and shown again only for kind "1"; rows of any
            // other kind show neither an image nor a badge.
            ImageView_video.setVisibility(View.GONE);

            final StImageItemModel stImageItemModel = items.get(position);
            String file_path_first = stImageItemModel.FILE_PATH_FIRST;
            String file_path = stImageItemModel.FILE_PATH;
            final String description = stImageItemModel.DESCRIPTION;
            final String kind = stImageItemModel.KIND;
            final String upnm = stImageItemModel.UPNM;
            final String create_time = stImageItemModel.CREATE_TIME;
            if ("0".equals(kind)) {
                // Images are shown from the model's own URL through getfileUrl.
                imageLoader.displayImage(stImageItemModel.getfileUrl(), ivImg);
            } else if ("1".equals(kind)) {
                ImageView_video.setVisibility(View.VISIBLE);
                // Whether the thumbnail gets the Conn.SERVER_DOMAIN prefix is decided by
                // file_path, not by file_path_first itself.
                if (!TextUtils.isEmpty(file_path) && file_path.startsWith("http")) {
                    imageLoader.displayImage(file_path_first, ivImg);
                } else {
                    imageLoader.displayImage(Conn.SERVER_DOMAIN + file_path_first, ivImg);
                }
            }

            tvInfo.setText(TextUtils.isEmpty(description) ? "" : description);
            // A null uploader name or time appears as the text "null".
            tvInfo2.setText(upnm + " " + "记录于" + create_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("0".equals(kind)) {
                        // The gallery receives a list holding only this image, so curIndex 0
                        // selects it.
                        ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<HashMap<String, String>>();

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("description", description);
                        map.put("url", stImageItemModel.getfileUrl());
                        map.put("author", upnm);
                        map.put("eventTime", create_time);
                        inspectionPicMap.add(map);

                        Intent intent = new Intent(getActivity(), GalleryActivity1.class);
                        intent.putExtra("curIndex", 0);
                        intent.putExtra("inspectionPicMap", inspectionPicMap);
                        startActivity(intent);
                    } else if ("1".equals(kind)) {
                        // Videos are played by whichever installed app handles the video/mp4 type
                        // for this URL.
                        Uri uri = Uri.parse(stImageItemModel.getfileUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }
                }
            });
            return itemView;
        }
    }

    /**
     * Recolours the search button gray for empty text and theme blue otherwise; it never starts a
     * search.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (YCTool.isStringNull(text)) {
                btnSerch.setTextColor(res.getColor(R.color.text_gray));
            } else {
                btnSerch.setTextColor(res.getColor(R.color.theme_blue));
            }
        }
    };

}
