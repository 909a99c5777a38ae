/*
 * Hydrometry home screen: a grid of tiles that each open a separate activity, a banner of notices
 * loaded through HydrometryServiceManager, and a summary of the first two pending station tasks
 * loaded through HydrometryTaskManager. onActivityCreated binds views and then starts the notice
 * load, while onResume reloads the task summary every time the fragment is shown. Pull-to-refresh
 * reloads only the notices, and the isPullRefresh flag makes sure that only a pull-started load
 * ends the refresh animation. If the task load fails with a login-expired or anonymous-access
 * message, a dialog clears the user and sends them to the login screen.
 */
package com.dalbevex.cjsw.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentIndexActivity;
import com.dalbevex.cjsw.Activity.EquipmentInspectionHomeActivity;
import com.dalbevex.cjsw.Activity.HydrometryFastEntryActivity;
import com.dalbevex.cjsw.Activity.HydrometrySSBIndexActivity;
import com.dalbevex.cjsw.Activity.HydrometryStationActivity;
import com.dalbevex.cjsw.Activity.HydrometryStatisticsActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMessageActivity;
import com.dalbevex.cjsw.Activity.HydrometryTaskMimeActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.LoginActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.NewsDetailActivity;
import com.dalbevex.cjsw.Activity.OfflineWaterBenchmarkActivity;
import com.dalbevex.cjsw.Activity.WatershedMapActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Manager.HydrometryTaskManager;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Model.HydrometryNoticeModel;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.Banner;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

public class IndexHyFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
    /**
     * Set in onActivityCreated and used as the Context for some intents and for the Banner; it is
     * the same object that getActivity() returns.
     */
    private MainActivity mActivity;
    private FrameLayout mFlContent;
    LinearLayout llMytask, llHyLayout, llHyLayout1;
    TextView tvTime, tvTime1, tvSsbnm, tvSsbnm1, tvObitmnm, tvObitmnm1, tvCount;
    ImageView imgMap;

    /**
     * Both managers are created in initUI, and the callbacks read the results from their public
     * lists (hydrometryNoticeList, stationTaskList) after a load succeeds.
     */
    HydrometryServiceManager manager;
    HydrometryTaskManager hydrometryTaskManager;//任务
    /**
     * Parallel lists: index i in each holds the icon, link and title of the same notice, and the
     * banner click handler relies on that to look up a link and title by position.
     */
    private List<String> imageUrlList, urlList, titleList;

    //下拉刷新
    PullableScrollView pullableScrollView;
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * True only between onRefresh and the next notice callback, so loads that start from
     * onActivityCreated never call refreshFinish.
     */
    boolean isPullRefresh;
    /**
     * Tiles 00 to 09; each one has its own case in onClick.
     */
    LinearLayout linearLayout00, linearLayout01, linearLayout02, linearLayout03, linearLayout04, linearLayout05, linearLayout06, linearLayout07, linearLayout08, linearLayout09;


    @Override
    protected int setContentView() {
        return R.layout.fragment_index_hy;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();

        // When the development-service flag is set, the title is set a second time with the test
        // marker.
        initTitlebar("水文监测");
        if (HydrologyApplication.useDevelopeService) {
            initTitlebar("水文监测(测试)");
        }
        // initUI must run first, because getNotices uses the manager created there and addBanner
        // adds to mFlContent.
        initUI();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so the task summary is current after
        // the user returns from any task screen.
        getStationTasks();
    }

    private void initUI(){
        manager = new HydrometryServiceManager();
        hydrometryTaskManager = new HydrometryTaskManager();

        // Holds the notice banner, whose content addBanner replaces.
        mFlContent = (FrameLayout) findViewById(R.id.fl_IndexHyFragment_content);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime1 = (TextView) findViewById(R.id.tv_time1);
        tvSsbnm = (TextView) findViewById(R.id.tv_ssbnm);
        tvSsbnm1 = (TextView) findViewById(R.id.tv_ssbnm1);
        tvObitmnm = (TextView) findViewById(R.id.tv_obitmnm);
        tvObitmnm1 = (TextView) findViewById(R.id.tv_obitmnm1);
        llHyLayout = (LinearLayout) findViewById(R.id.ll_hyLayout);
        llHyLayout1 = (LinearLayout) findViewById(R.id.ll_hyLayout1);
        tvCount = (TextView) findViewById(R.id.tv_count);
        linearLayout00 = (LinearLayout) findViewById(R.id.LinearLayout00);
        linearLayout00.setOnClickListener(IndexHyFragment.this);
        linearLayout01 = (LinearLayout) findViewById(R.id.LinearLayout01);
        linearLayout01.setOnClickListener(IndexHyFragment.this);
        linearLayout02 = (LinearLayout) findViewById(R.id.LinearLayout02);
        linearLayout02.setOnClickListener(IndexHyFragment.this);
        linearLayout03 = (LinearLayout) findViewById(R.id.LinearLayout03);
        linearLayout03.setOnClickListener(IndexHyFragment.this);
        linearLayout04 = (LinearLayout) findViewById(R.id.LinearLayout04);
        linearLayout04.setOnClickListener(IndexHyFragment.this);
        linearLayout05 = (LinearLayout) findViewById(R.id.LinearLayout05);
        linearLayout05.setOnClickListener(IndexHyFragment.this);
        linearLayout06 = (LinearLayout) findViewById(R.id.LinearLayout06);
        linearLayout06.setOnClickListener(IndexHyFragment.this);
        linearLayout07 = (LinearLayout) findViewById(R.id.LinearLayout07);
        linearLayout07.setOnClickListener(IndexHyFragment.this);
        linearLayout08 = (LinearLayout) findViewById(R.id.LinearLayout08);
        linearLayout08.setOnClickListener(IndexHyFragment.this);
        linearLayout09 = (LinearLayout) findViewById(R.id.LinearLayout09);
        linearLayout09.setOnClickListener(IndexHyFragment.this);

        imgMap = (ImageView) findViewById(R.id.img_map);
        // The map image and the "my task" row share the tiles' onClick dispatcher.
        imgMap.setOnClickListener(this);
        llMytask = (LinearLayout) findViewById(R.id.ll_mytask);
        llMytask.setOnClickListener(this);

        isPullRefresh = false;
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HyIndex_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableScrollView = (PullableScrollView) findViewById(R.id.PullableScrollView_HyIndex_content);
        // setCanUp(false) goes with the empty onLoadMore: only pull-down refresh is in use.
        pullableScrollView.setCanUp(false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids without a case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.LinearLayout00:
                Intent fastWaterIntent = new Intent(getActivity(), HydrometryFastEntryActivity.class);
                startActivity(fastWaterIntent);
                break;
            case R.id.LinearLayout01:
                Intent ssbIntent = new Intent(getActivity(), HydrometrySSBIndexActivity.class);
                startActivity(ssbIntent);
                break;
            case R.id.LinearLayout06:
                Intent waterboardIntent = new Intent(mActivity, OfflineWaterBenchmarkActivity.class);
                startActivity(waterboardIntent);
                break;
            case R.id.LinearLayout04:
                Intent statIntent = new Intent(getActivity(), HydrometryStatisticsActivity.class);
                startActivity(statIntent);
                break;
            case R.id.LinearLayout05:
                Intent stationIntent = new Intent(mActivity, HydrometryStationActivity.class);
                // Integer extra "type" = 1 goes to the station screen.
                stationIntent.putExtra("type", 1);
                startActivity(stationIntent);
                break;
            case R.id.LinearLayout02:
                Intent measureIntent = new Intent(getActivity(), InspectionIndexActivity.class);
                startActivity(measureIntent);
                break;
            case R.id.LinearLayout03:
                Intent equipmentIntent = new Intent(mActivity, EquipmentIndexActivity.class);
                startActivity(equipmentIntent);
                break;
            case R.id.LinearLayout08:
                Intent emIntent = new Intent(getActivity(), EquipmentInspectionHomeActivity.class);
                startActivity(emIntent);
                break;
            case R.id.LinearLayout07:
                // Opens the same activity as LinearLayout01, but adds the string extra "isEM" =
                // "1".
                Intent stationFXIntent = new Intent(getActivity(), HydrometrySSBIndexActivity.class);
                stationFXIntent.putExtra("isEM", "1");
                startActivity(stationFXIntent);
                break;
            case R.id.LinearLayout09:
                Intent feedbackIntent = new Intent(mActivity, HydrometryTaskMessageActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.ll_mytask:
                Intent messageIntent = new Intent(getActivity(), HydrometryTaskMimeActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.img_map:
                Intent mapIntent = new Intent(mActivity, WatershedMapActivity.class);
                startActivity(mapIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Creates fresh lists before each load, so a refresh builds the banner from the new notices
     * alone instead of adding them to the old entries.
     */
    private void initData() {
        imageUrlList = new ArrayList<>();
        urlList = new ArrayList<>();
        titleList = new ArrayList<>();
        getNotices();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The flag is set before initData so that the resulting getNotices callback ends the pull
        // animation.
        isPullRefresh = true;
        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Callers pass 0 on success and 1 on failure; the flag is cleared first, so each pull is
     * finished only once, and loads not started by a pull do nothing.
     */
    private void stopPullRefresh(int result) {
        if(isPullRefresh) {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * Builds a new Banner from the image URLs and titles; a click at index i opens
     * NewsDetailActivity with linkList[i] and titleList[i].
     */
    private void addBanner(List<String> imageUrls, final List<String> linkList, final List<String> titleList) {
        //滚动条组件
        Banner rollHeaderView = new Banner(mActivity);
        rollHeaderView.setImgUrlData(imageUrls, titleList);
        rollHeaderView.setNewTitleVisible(false);
        rollHeaderView.setOnHeaderViewClickListener(new Banner.HeaderViewClickListener() {
            @Override
            public void HeaderViewClick(int index) {
                String linkUrl = linkList.get(index);
                String title = titleList.get(index);

                Intent newsDetailIntent = new Intent(mActivity, NewsDetailActivity.class);
                // The id is the text between the last '_' and the last '.'; for example, a link
                // ending in "item_45.html" gives "45", which parses as an integer, so the "id"
                // extra is added.
                int i = linkUrl.lastIndexOf("_");
                int j = linkUrl.lastIndexOf(".");
                // If there is no '.', if the '.' comes before the '_', or if the text is not
                // numeric, substring or Integer.valueOf throws; the catch skips only the "id"
                // extra, and the intent still opens with url, type and title.
                try {
                    String id = linkUrl.substring(i + 1, j);
                    Integer.valueOf(id);
                    newsDetailIntent.putExtra("id", id);
                } catch (Exception e) {
                    // link carries no numeric id; open by url only
                }

                newsDetailIntent.putExtra("url", linkUrl);
                newsDetailIntent.putExtra("type", 1);
                newsDetailIntent.putExtra("title", title);
                mActivity.startActivity(newsDetailIntent);

            }
        });
        // Each successful notice load replaces the Banner from the previous load in mFlContent.
        mFlContent.removeAllViews();
        mFlContent.addView(rollHeaderView);

    }

    private void getNotices() {
        // Asynchronous; exactly one of onSuccess and onFailure runs for each call.
        manager.getNotices(new ViewCallBack() {

            @Override
            public void onSuccess() {
                // Ends a pending pull animation before the banner is rebuilt.
                stopPullRefresh(0);

                List<HydrometryNoticeModel> hydrometryNoticeList = manager.hydrometryNoticeList;
                int count = hydrometryNoticeList.size();

                // Copies the notices into the parallel lists in order, so banner position i
                // matches notice i.
                for (int i = 0; i < count; i++) {
                    HydrometryNoticeModel hydrometryNoticeModel = hydrometryNoticeList.get(i);
                    String ico = hydrometryNoticeModel.getICO();
                    String title = hydrometryNoticeModel.getTITLE();
                    String url = hydrometryNoticeModel.getURL();
                    imageUrlList.add(ico);
                    urlList.add(url);//新闻链接
                    titleList.add(title);//新闻标题
                }
                // Also runs with empty lists when the server returns no notices.
                addBanner(imageUrlList, urlList, titleList);

            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the existing banner stays as it is, but the lists were already
                // emptied by initData.
                stopPullRefresh(1);
            }
        });
    }

    private void getStationTasks() {
        // The progress indicator is hidden again in both callbacks.
        progressShow("加载中", true);
        hydrometryTaskManager.getUserTasksTodo(new ViewCallBack() {

            @Override
            public void onSuccess() {
                // Both rows are hidden first, so a row left over from an earlier load does not
                // stay visible when fewer tasks come back.
                llHyLayout.setVisibility(View.GONE);
                llHyLayout1.setVisibility(View.GONE);
                List<StationTaskModel> stationTaskList = hydrometryTaskManager.stationTaskList;
                int count = stationTaskList.size();

                if (stationTaskList != null && count > 0) {
                    // For example, three tasks show "(3)" and fill both rows with tasks 0 and 1;
                    // one task fills only the first row.
                    tvCount.setText("(" + count + ")");
                    llHyLayout.setVisibility(View.VISIBLE);
                    StationTaskModel stationTaskModel = stationTaskList.get(0);
                    String cttm = stationTaskModel.getCttm();
                    // A timestamp longer than 16 characters is cut to its first 16; a shorter one
                    // is shown whole, and an empty or null one shows " - ".
                    if (!TextUtils.isEmpty(cttm) && cttm.length() > 16) {
                        String s = cttm.substring(0, 16);
                        tvTime.setText(s);
                    } else {
                        tvTime.setText(TextUtils.isEmpty(cttm) ? " - " : cttm);
                    }
                    String ssbnm = stationTaskModel.getSsbnm();
                    tvSsbnm.setText(TextUtils.isEmpty(ssbnm) ? " - " : ssbnm);
                    String obitmnm = stationTaskModel.getObitmnm();
                    // The "测验" suffix is added only to a non-empty item name; an empty name shows
                    // " - " alone.
                    tvObitmnm.setText(TextUtils.isEmpty(obitmnm) ? " - " : obitmnm + "测验");
                    // The second row mirrors the first row's formatting, using task 1.
                    if (count > 1) {
                        llHyLayout1.setVisibility(View.VISIBLE);
                        StationTaskModel stationTaskModel1 = stationTaskList.get(1);
                        String cttm1 = stationTaskModel1.getCttm();
                        if (!TextUtils.isEmpty(cttm1) && cttm1.length() > 16) {
                            String s = cttm1.substring(0, 16);
                            tvTime1.setText(s);
                        } else {
                            tvTime1.setText(TextUtils.isEmpty(cttm1) ? " - " : cttm1);
                        }
                        String ssbnm1 = stationTaskModel1.getSsbnm();
                        tvSsbnm1.setText(TextUtils.isEmpty(ssbnm1) ? " - " : ssbnm1);
                        String obitmnm1 = stationTaskModel1.getObitmnm();
                        tvObitmnm1.setText(TextUtils.isEmpty(obitmnm1) ? " - " : obitmnm1 + "测验");
                    }
                }
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure clears the count and hides both rows, so stale task data is not shown.
                tvCount.setText("");
                llHyLayout.setVisibility(View.GONE);
                llHyLayout1.setVisibility(View.GONE);
                progressHide();
                // Only these two server messages, for an expired login and for anonymous access
                // being forbidden, trigger the login dialog; any other error just leaves the
                // summary empty.
                if (errorMsg.contains("登陆已失效") || errorMsg.contains("禁止匿名访问")) {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * A dialog that cannot be cancelled and has only a right button, so the user cannot dismiss it
     * without logging out.
     */
    private void showLoginDialog() {
        final YCDialog dialog = new YCDialog(getActivity());
        dialog.setTitleAndMessage(null, "登录已经失效，请重新登录。");
        dialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        dialog.setCancelable(false);
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user before LoginActivity starts; getActivity() is used before
                // finish(), which closes the host activity, and the dialog is dismissed last.
                UserManager.clear();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
