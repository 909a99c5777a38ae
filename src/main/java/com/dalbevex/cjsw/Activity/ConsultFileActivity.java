/*
 * Lists the PDF files of one consult column, lets the user narrow them to one of the last three
 * years, and opens a tapped file in an external viewer app, downloading it first if it is not
 * cached. onCreate reads the "title" and "ccid" extras and builds the views. initData then either
 * queries the file list through ConsultManager or reuses the static jaConsultFileList, and fillUI
 * filters it by ccid and PDF suffix into listDataDocs. Pull-to-refresh clears that static list to
 * force a new query. Tapping a row computes a cache path from the target URL, and the download,
 * open and install helpers chain on from there.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseFileName;
import com.dalbevex.cjsw.Manager.ConsultManager;
import com.dalbevex.cjsw.Model.ConsultFileModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCActionSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * consult 栏目下的list列表
 */
public class ConsultFileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener
        ,YCActionSheet.YCActionSheetCallBack{

    // Local Data
    String title;
    int ccid;
    ConsultManager manager;
    /**
     * Current year as a "yyyy" string. It is set each time the year sheet is shown and read back
     * by onYCActionSheetItemClick to split the list.
     */
    String year;
    YCActionSheet actionSheetChooseMode;
    // UI
    PullToRefreshLayout pullToRefreshLayout;
    PullableListView lvDocs;
    List<Map<String, Object>> listDataDocs;
    SimpleAdapter adapterDocs;
    List<ConsultFileModel> fileList;
    LinearLayout llDownloading;
    TextView tvDownloading;

    /**
     * Set only by onRefresh, so stopPullRefresh finishes the pull gesture only when a pull started
     * the load.
     */
    boolean isPullRefresh;
    private final String timeFormat="yyyy";
    /////////////
    // Override
    /////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_file);

        // Get Local Data
        manager = new ConsultManager();
        title = getIntent().getStringExtra("title");
        // An absent title becomes an empty string before it reaches the titlebar.
        title = YCTool.isStringNull(title) ? "" : title;
        // Init UI
        initTitlebar(title, true);
        setTitlebarRightButton("年份选择", this);
        // Defaults to -1 when no "ccid" extra was passed; fillUI uses it to pick this column's
        // files.
        ccid = getIntent().getIntExtra("ccid", -1);
        initUI();

        // Init Data
        initData();
    }
    //////////
    // Init
    //////////
    private void initUI()
    {
        pullToRefreshLayout = (PullToRefreshLayout)this.findViewById(R.id.PullToRefreshLayout_ConsultFileActivity_pullToRefresh);
        pullToRefreshLayout.setOnRefreshListener(this);

        // Docs ListView
        lvDocs = (PullableListView)findViewById(R.id.PullableListView_ConsultFileActivity_docs);
        lvDocs.setOnItemClickListener(this);

        llDownloading = (LinearLayout)findViewById(R.id.LinearLayout_ConsultFileActivity_downloading);
        tvDownloading = (TextView)findViewById(R.id.TextView_ConsultFileActivity_downloading);
    }
    /**
     * The file list lives in a static field of ConsultManager, so a list loaded by an earlier
     * screen is reused, and null triggers a query with a progress dialog. Both callbacks hide the
     * progress and pass 0 on success or 1 on failure to stopPullRefresh.
     */
    private void initData()
    {
        // Check Local Data
        if (ConsultManager.jaConsultFileList == null)
        {
            // Query
            progressShow("加载中", true);
            manager.queryConsultFiles(new ViewCallBack() {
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
                    makeToast(errorMsg);
                }
            });
        }
        else
        {
            // Do Filter And Fill UI
            fillUI();
        }
    }
    private void fillUI()
    {
        // filter data by ccid
        List<ConsultFileModel> tempList = manager.getFileList(ccid);
        fileList = new ArrayList<ConsultFileModel>();
        for (ConsultFileModel cfm : tempList)
        {
            // This check is case-sensitive and only needs the URL to end in "pdf"; onItemClick
            // later re-checks the last four characters against ".pdf", ignoring case.
            if (cfm.getFileUrl().endsWith("pdf"))
            {
                // 只添加pdf文件
                fileList.add(cfm);
            }
        }

        // With no matching file the method returns before touching the adapter, so any list shown
        // earlier stays on screen.
        if (fileList == null || fileList.size() < 1)
        {
            makeToast("文献列表中没有发现有效文件");
            return;
        }

        // Init Docs ListView
        listDataDocs = new ArrayList<Map<String, Object>>();
        for(ConsultFileModel element : fileList) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The row label comes from NODENAME through BaseFileName. "url" and "targetUrl" are
            // not displayed but are read back in onItemClick.
            map.put("text",BaseFileName.getConsultFileName(element.getNODENAME()));
            map.put("url",element.getFileUrl());
            map.put("targetUrl",element.getTNameUrl());
            listDataDocs.add(map);
        }
        adapterDocs = new SimpleAdapter(this, listDataDocs, R.layout.item_consult_file_activity,
                new String[]{"text"}, new int[]{R.id.TextView_ConsultFileListViewItem_label});
        lvDocs.setAdapter(adapterDocs);
    }
    //////////
    // Event
    //////////

    @Override
    public void onClick(View v)
    {
        // btnTitlebarRight is the "年份选择" button registered in onCreate with this activity as its
        // listener.
        if (v == btnTitlebarRight){
            showChooseModeActionSheet();
        }
    }
    private void showChooseModeActionSheet()
    {
        ArrayList<String> actionSheetText = new ArrayList<String>();
        long currentTime=System.currentTimeMillis();
        SimpleDateFormat dateFormat=new SimpleDateFormat(timeFormat);
        // If the current year is Y, the sheet lists Y, Y-1 and Y-2 in that order, so sheet
        // positions 0, 1 and 2 map to those years.
        year = dateFormat.format(currentTime);
        actionSheetText.add(year);
        actionSheetText.add(String.valueOf(Integer.valueOf(year)-1));
        actionSheetText.add(String.valueOf(Integer.valueOf(year)-2));
        actionSheetChooseMode = new YCActionSheet(this);
        actionSheetChooseMode.addItems(actionSheetText);
        actionSheetChooseMode.setYCActionSheetCallBack(this);
        actionSheetChooseMode.show();
    }
    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int position)
    {
        List<Map<String, Object>> listyear = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listyear1 = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listyear2 = new ArrayList<Map<String, Object>>();
       // Filtering always starts from the full listDataDocs built in fillUI, not from the adapter
       // currently shown, so choosing another year still works after an earlier choice. The checks
       // run in order, so a name containing both Y and Y-1 lands only in the Y list. Names
       // containing none of the three years are dropped.
       if(listDataDocs !=null){
           for(int i =0;i<listDataDocs.size();i++){
               Map<String, Object> stringObjectMap = listDataDocs.get(i);
               String s = (String) stringObjectMap.get("text");
               if(s.contains(year)){
                   listyear.add(stringObjectMap);
               }else  if(s.contains(String.valueOf(Integer.valueOf(year)-1))){
                   listyear1.add(stringObjectMap);
               }else if(s.contains(String.valueOf(Integer.valueOf(year)-2))){
                   listyear2.add(stringObjectMap);
               }
           }
       }
        // A position other than 0, 1 or 2 leaves adapterDocs unchanged and simply sets it again.
        if(position ==0){
            adapterDocs = new SimpleAdapter(this, listyear, R.layout.item_consult_file_activity,
                    new String[]{"text"}, new int[]{R.id.TextView_ConsultFileListViewItem_label});
        }else if(position ==1){
            adapterDocs = new SimpleAdapter(this, listyear1, R.layout.item_consult_file_activity,
                    new String[]{"text"}, new int[]{R.id.TextView_ConsultFileListViewItem_label});
        }else if ( position ==2){
            adapterDocs = new SimpleAdapter(this, listyear2, R.layout.item_consult_file_activity,
                    new String[]{"text"}, new int[]{R.id.TextView_ConsultFileListViewItem_label});
        }
        lvDocs.setAdapter(adapterDocs);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);
        String url = (String) data.get("url");
        String text = (String) data.get("text");
        String targetUrl = (String) data.get("targetUrl");


        // The branch is chosen by the url's last four characters in lower case. "x.PDF" gives
        // ".pdf" and takes the local-file path; anything else opens the url in WebViewActivity.
        String pdf = url.substring(url.length()-4);
        if (pdf.toLowerCase().equals(".pdf"))
        {
            // The cache name hashes targetUrl, not url, and takes its extension from targetUrl's
            // last four characters. A targetUrl ending in "doc.PDF" yields MD5(targetUrl) + ".pdf"
            // in the app folder, so the same target always maps to the same file.
            String fileType = targetUrl.substring(targetUrl.length()-4).toLowerCase();
            String filePath = PathUtil.getFolderPathOfAPP() + MD5.getMD5(targetUrl) + fileType;
            File file = new File(filePath);
            if (file.exists()) {
                doOpen(fileType, filePath);
            } else {
                doDownload(targetUrl, fileType, filePath);
            }
        }
        else
        {
            // 展示某一篇文章
            Intent intent = new Intent(ConsultFileActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", text);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clearing the static list makes initData query again instead of reusing cached data.
        isPullRefresh = true;
        ConsultManager.jaConsultFileList = null;
        initData();
    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {}
    private void stopPullRefresh(int result)
    {
        // The flag is reset before refreshFinish, so a later load not started by a pull leaves the
        // layout alone.
        if (isPullRefresh)
        {
            isPullRefresh = false;
            pullToRefreshLayout.refreshFinish(result);
        }
    }
    ////////
    // WPS
    ////////
    private void doDownload(String url, final String fileType, final String filePath)
    {
        HttpUtils http = new HttpUtils();
        // The download goes to a ".tmp" file and is renamed only on success, so file.exists() in
        // onItemClick does not mistake a partial download for a cached file.
        http.download(url, filePath + ".tmp", true,false, new RequestCallBack<File>() {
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
                if (total > 0)
                {
                    // Integer percentage: for example, 512 of 2048 gives 25. When the total is
                    // unknown, only the text is shown.
                    String percent = String.format("%d", current * 100 / total);
                    tvDownloading.setText("正在取得文档\n"+percent + "%");
                }
                else
                {
                    tvDownloading.setText("正在取得文档");
                }
            }
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                makeToast("下载成功");
                // Opens the renamed path, which is the same filePath that onItemClick checks on
                // the next tap.
                responseInfo.result.renameTo(new File(filePath));
                llDownloading.setVisibility(View.GONE);
                doOpen(fileType, filePath);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                llDownloading.setVisibility(View.GONE);
                makeToast(s);
            }
        });
    }
    private void doOpen(String fileType, String filePath)
    {
        // Opens the file read-only in the viewer package named by wpsPachageName through an
        // explicit activity. If that package is not installed, installWPS offers the bundled
        // installer instead.
        if (isAvilible(this,wpsPachageName))
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("OpenMode", "ReadOnly");
            bundle.putBoolean("ClearTrace", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(wpsPachageName, "cn.wps.moffice.documentmanager.PreStartActivity2");
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else
        {
            YCDebug.Print("没有安装WPS");
            installWPS();
        }
    }
    private boolean isAvilible(Context context, String packageName)
    {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans every installed package and matches its name, ignoring case.
        for (int i = 0; i < pinfo.size(); i++)
        {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }
    private String wpsPachageName = "cn.wps.moffice_eng";
    private String wpsAPKName = "wps.apk";
    /**
     * The installer APK is copied from assets into the app folder once, and later calls reuse the
     * existing copy. Either way, the system installer is started with the APK mime type.
     */
    private void installWPS()
    {
        YCDebug.Print("正在安装WPS");
        makeToast("准备安装WPS以开启文件");
        String filePath = PathUtil.getFolderPathOfAPP() + wpsAPKName;
        File apkFile = new File(filePath);
        if (!apkFile.exists())
        {
            if (copyApkFromAssets(this, wpsAPKName, filePath))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(intent);
            }
            else
            {
                // Reached when copyApkFromAssets returns false, which happens when copying hit an
                // IOException.
                makeToast("未发现有效的本地存储，WPS无法安装");
            }
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
    /**
     * Copies the asset in 1024-byte chunks until read returns no more data. The result is true
     * only if opening, creating, writing and closing all finish without an IOException.
     */
    public boolean copyApkFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        try {
            InputStream is = context.getAssets().open(fileName);
            File file = new File(path);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }
}
