/*
 * Shows a paged, searchable list of documents for the station held by the host
 * StationInfoDetailActivity, and opens a chosen document as a PDF in WPS. initUI must run before
 * initData, because it reads the station id and wires the views. Every load goes through
 * getStImageList, which asks StationManager for one page and then either replaces stationItemALL
 * or appends to it, depending on isLoadMore. Pull-to-refresh starts again at page 1, while
 * load-more moves pageNumber forward and moves it back if the load fails. Tapping a row opens a
 * cached file named by the MD5 of its UUID, or else downloads it to a .tmp file and renames it
 * once the download succeeds.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationInfoDetailActivity;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.Equipment.StImageItemModel;
import com.dalbevex.cjsw.Model.Equipment.StImageModel;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设施资料
 */

public class StationInfoDocFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    PullToRefreshLayout pullToRefreshLayout;
    PullableListView pullableListView;
    MyAdapter adapter;

    ImageLoader imageLoader;
    StationManager manager;
    List<StImageItemModel> stationItemALL;
    TextView etSearch;
    TextView btnSerch;
    /**
     * Set when the current load must end a pull gesture; stopPullRefresh calls refreshFinish only
     * while this is true, then clears it.
     */
    boolean isPullRefresh;
    /**
     * Chooses between appending and replacing in onSuccess, and whether a failure moves pageNumber
     * back; only stopPullRefresh clears it.
     */
    boolean isLoadMore;
    /**
     * Page numbers start at 1; refresh and search set it back to 1.
     */
    int pageNumber = 1;
    String mIid = "";
    /**
     * Public, and passed unchanged to getStDocList; this class never assigns it.
     */
    public String mSdkid = "";
    String hintStr = "文档名称检索";

    StationInfoDetailActivity stationInfoDetailActivity;
    /**
     * Trimmed search text sent with every page request. Only the search button sets it, so typing
     * alone does not change what is loaded.
     */
    String serchStnm = "";

    /**
     * Panel that shows download progress; doDownload shows it and hides it again on success or
     * failure.
     */
    LinearLayout llDownloading;
    TextView tvDownloading;

    @Override
    protected int setContentView() {
        return R.layout.fragment_station_info_list_doc;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initUI has to come first, because getStImageList needs manager, mIid and the list views.
        super.onActivityCreated(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        // The host activity must be a StationInfoDetailActivity with a non-null stationModel, or
        // this cast or getIID fails.
        stationInfoDetailActivity = (StationInfoDetailActivity) getActivity();
        HyStationItemModel stationModel = stationInfoDetailActivity.stationModel;
        mIid = stationModel.getIID();
        imageLoader = ImageLoader.getInstance();
        manager = new StationManager();
        stationItemALL = new ArrayList<StImageItemModel>();
        etSearch = (TextView) findViewById(R.id.AutoCompleteTextView_doc_search);
        btnSerch = (TextView) findViewById(R.id.btn_doc_serch);
        btnSerch.setOnClickListener(StationInfoDocFragment.this);
        etSearch.setHint(hintStr);
        isPullRefresh = false;
        isLoadMore = false;

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.HydrometryStationActivity_Doc_pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(StationInfoDocFragment.this);
        pullableListView = (PullableListView) findViewById(R.id.HydrometryStationActivity_Doc_PullableListView);
        pullableListView.setCanUp(true);
        llDownloading = (LinearLayout) findViewById(R.id.LinearLayout_ConsultFileActivity_downloading);
        tvDownloading = (TextView) findViewById(R.id.TextView_ConsultFileActivity_downloading);

        // The watcher only recolours the search button; it does not start a search.
        etSearch.addTextChangedListener(watcher);

    }

    private void initData() {
        getStImageList();
    }

    /**
     * Public entry for reloading page 1. It sets isPullRefresh so that stopPullRefresh also ends
     * the refresh indicator when the reload comes from outside a gesture.
     */
    public void initDefaulData() {
        isPullRefresh = true;
        pageNumber = 1;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Search starts again at page 1 but leaves isPullRefresh alone, so no refreshFinish is
        // sent. Text "  pump " becomes "pump", and text made only of spaces passes isEmpty but
        // trims to "", which means no filter.
        if (v == btnSerch) {
            String text = etSearch.getText().toString();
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

    /**
     * Loads page pageNumber of documents for the station, filtered by serchStnm. On success it
     * reads the result from manager.stDocModel, not from the callback.
     */
    private void getStImageList() {
        progressShow("正在加载列表", true);
        manager.getStDocList(serchStnm, mIid, mSdkid, pageNumber, new ViewCallBack() {

            @Override
            public void onSuccess() {
                StImageModel stDocModel = manager.stDocModel;
                List<StImageItemModel> items = stDocModel.LIST;
                // Any load that is not a load-more starts a new list, so the adapter is rebuilt
                // below to point at it.
                if (!isLoadMore) {
                    stationItemALL = new ArrayList<StImageItemModel>();
                }
                if (items != null && items.size() > 0) {
                    stationItemALL.addAll(items);
                }
                // When loading more, the adapter already holds this same list object, so a notify
                // is enough to show the appended rows.
                if (isLoadMore && adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new MyAdapter(mActivity, stationItemALL);
                    pullableListView.setAdapter(adapter);
                }
                // refreshFinish gets 0 for success and 1 for failure.
                stopPullRefresh(0);
                progressHide();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (isLoadMore) {
                    // Example: a load-more of page 3 fails, pageNumber goes back to 2, and the
                    // next load-more asks for page 3 again.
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

    private void stopPullRefresh(int result) {
        if (isPullRefresh) {
            isPullRefresh = false;
            isLoadMore = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }

    /**
     * Holds a reference to the fragment's list, not a copy, so rows appended to stationItemALL
     * appear after notifyDataSetChanged.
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
            // Returns the position rather than the model; rows read items directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = View.inflate(mActivity, R.layout.item_consult_file_doc, null);
            TextView tvInfo = YCViewHolder.get(itemView, R.id.TextView_label);
            TextView tvInfo2 = YCViewHolder.get(itemView, R.id.TextView_label2);

            final StImageItemModel stImageItemModel = items.get(position);
            String title = stImageItemModel.TITLE;
            final String uuid = stImageItemModel.UUID;
            final String file_path = stImageItemModel.FILE_PATH;
            String UPNM = stImageItemModel.UPNM;
            String CREATE_TIME = stImageItemModel.CREATE_TIME;
            // Java string concatenation turns a null uploader name or time into the text "null".
            tvInfo2.setText(UPNM + " " + CREATE_TIME);
            if (TextUtils.isEmpty(title)) {
                title = " - ";
            }
            tvInfo.setText(title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String targetUrl;
                    // A path starting with "http" is used as it is; any other path, such as
                    // "/docs/a.pdf", gets Conn.SERVER_DOMAIN put in front of it.
                    if (!TextUtils.isEmpty(file_path) && file_path.startsWith("http")) {
                        targetUrl = file_path;
                    } else {
                        targetUrl = Conn.SERVER_DOMAIN + file_path;
                    }
                    // The local name depends only on the UUID, so once a file exists it is opened
                    // without downloading again, and every document is saved with a .pdf name.
                    String filePath = PathUtil.getFolderPathOfAPP() + MD5.getMD5(uuid) + ".pdf";
                    File file = new File(filePath);
                    if (file.exists()) {
                        doOpen(filePath);
                    } else {
                        doDownload(targetUrl, filePath);
                    }

                }
            });

            return itemView;
        }
    }

    /**
     * Downloads to filePath plus ".tmp", so the name that the row click checks appears only after
     * a complete download.
     */
    private void doDownload(String url, final String filePath) {
        HttpUtils http = new HttpUtils();
        final String tempPath = filePath + ".tmp";
        http.download(url, tempPath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                makeToast("正在连接...");
                llDownloading.setVisibility(View.VISIBLE);
                tvDownloading.setText("正在连接...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                makeToast("下载中...");
                llDownloading.setVisibility(View.VISIBLE);
                if (total > 0) {
                    // Example: total 2000, current 500 gives 500*100/2000 = 25, shown as "25%".
                    // When the total is unknown (0 or less), the text appears without a
                    // percentage.
                    String percent = String.format("%d", current * 100 / total);
                    tvDownloading.setText("正在取得文档\n" + percent + "%");
                } else {
                    tvDownloading.setText("正在取得文档");
                }

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                makeToast("下载成功");
                llDownloading.setVisibility(View.GONE);
                // Gives the temporary file its final name and then opens it straight away.
                new File(tempPath).renameTo(new File(filePath));
                doOpen(filePath);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                llDownloading.setVisibility(View.GONE);
                makeToast(s);
            }
        });


    }

    /**
     * Android package name of WPS, used for the installed check and for the explicit activity
     * below.
     */
    private String wpsPachageName = "cn.wps.moffice_eng";

    private void doOpen(String filePath) {
        if (isAvilible(mActivity, wpsPachageName)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("OpenMode", "ReadOnly");  // 打开模式
            bundle.putBoolean("ClearTrace", true);  //清除打开记录
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(wpsPachageName, "cn.wps.moffice.documentmanager.PreStartActivity2");
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            YCDebug.Print("没有安装WPS");
            showDownloadWPS();
        }
    }

    private void showDownloadWPS() {
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitleAndMessage("没有安装WPS", "现在就去下载并安装WPS吗？");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ycDialog.dismiss();
                Uri uri = Uri.parse("http://www.wps.cn/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ycDialog.setRightButtonText("去下载");
        ycDialog.show();
    }

    /**
     * Scans every installed package and compares names without regard to case; returns false when
     * nothing matches.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the search button gray while YCTool.isStringNull reports the text as empty, and theme
     * blue once text is present.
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
