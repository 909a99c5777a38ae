/*
 * Downloads a document over HTTP into a temporary file, renames it to the requested path and opens
 * it read-only in an external viewer app. If that viewer is missing, it instead offers a dialog
 * that leads to the viewer's download page. The activity and the two views passed to the
 * constructor are shared by the download callbacks. The layout is shown while connecting and
 * loading and hidden on success or failure, and the text view carries the progress text.
 * doDownload leads to doOpen on success, and doOpen can also be called alone with a local file
 * path.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Widget.YCDialog;

import java.io.File;
import java.util.List;

public class PdfUtils {

    /**
     * Used for toasts and to start activities from the callbacks and from doOpen.
     */
    BaseActivity mActivity;

    /**
     * Progress panel shown during the download and hidden when it ends either way.
     */
    LinearLayout llDownloading;

    TextView tvDownloading;

    public PdfUtils(BaseActivity activity, LinearLayout downloadingLayout, TextView tagView){
        mActivity = activity;
        llDownloading = downloadingLayout;
        tvDownloading = tagView;
    }

    /**
     * 根据网络地址下载pdf文件,下载后打开
     * @param url
     * @param downFileFullPath  下载文件的保存路径
     */
    public void doDownload(String url, final String downFileFullPath){

        // A new HttpUtils per call, so several downloads can run at once, each with its own
        // callback.
        HttpUtils http = new HttpUtils();
        // The download writes to a ".tmp" sibling and only the success callback moves it to
        // downFileFullPath, so the final name is not used for a partial file.
        final String tempPath = downFileFullPath + ".tmp";
        http.download(url, tempPath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                mActivity.makeToast("正在连接...");
                llDownloading.setVisibility(View.VISIBLE);
                tvDownloading.setText("正在连接...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                mActivity.makeToast("下载中...");
                llDownloading.setVisibility(View.VISIBLE);
                // total is not positive when the size is unknown, so the percentage is skipped and
                // a division by zero avoided. Example: 512 of 2048 bytes gives 100*512/2048 = 25,
                // shown as "25%"; multiplying before dividing keeps the long division from
                // truncating to 0.
                if (total > 0) {
                    String percent = String.format("%d", 100*current/total);
                    tvDownloading.setText("正在取得文档\n" + percent + "%");
                }else {
                    tvDownloading.setText("正在取得文档");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mActivity.makeToast("下载成功");
                // Panel is hidden before the rename and open, so it does not stay visible while
                // the viewer starts.
                llDownloading.setVisibility(View.GONE);
                // The finished download takes the path passed in by the caller, which is opened.
                new File(tempPath).renameTo(new File(downFileFullPath));
                doOpen(downFileFullPath);
            }


            @Override
            public void onFailure(HttpException e, String s) {
                llDownloading.setVisibility(View.GONE);
                // s is the failure message from the HTTP library, shown to the user as it is.
                mActivity.makeToast(s);
            }
        });
    }

    /**
     * 打开指定的文件
     * @param filePath
     */
    public void doOpen(String filePath){
        // The viewer is started by explicit package and class name, so the intent goes only to
        // that app. The bundle asks it to open read-only and to clear its usage trace.
        if (isAvilible(mActivity, wpsPachageName)){
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("OpenMode", "ReadOnly"); // 打开模式
            bundle.putBoolean("ClearTrace", true);// 清除使用痕迹

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(android.content.Intent.ACTION_VIEW);
            i.setClassName(wpsPachageName, "cn.wps.moffice.documentmanager.PreStartActivity2");
            File file = new File(filePath);
            Uri path = Uri.fromFile(file);
            i.setData(path);
            i.putExtras(bundle);
            mActivity.startActivity(i);
        }else {
            YCDebug.Print("没有安装WPS");
            showDownloadWPS();
        }
    }

    /**
     * Instance field initialised at construction, so it is already set when doOpen reads it even
     * though it is declared below.
     */
    private String wpsPachageName = "cn.wps.moffice_eng";



    /**
     * 显示没有安装WPS，跳转到下载页面的提示框
     */
    private void showDownloadWPS() {
        // Only the right button gets a listener; it closes the dialog and then opens the viewer's
        // download page in a browser.
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitleAndMessage("没有安装WPS","现在就去下载并安装WPS吗？");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycDialog.dismiss();

                Uri uri = Uri.parse("http://www.wps.cn/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        });
        ycDialog.setRightButtonText("去下载");


        ycDialog.show();

    }

    /**
     * 检查是否安装指定包名的软件
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Linear scan over every installed package, comparing names ignoring case and returning at
        // the first match.
        for(int i = 0; i < pinfo.size(); i++){
            String pn = pinfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName))
                return true;

        }
        return false;

    }
}
