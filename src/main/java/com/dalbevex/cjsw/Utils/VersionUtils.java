/*
 * Checks for a newer app build, offers it in a dialog, downloads the package to the app folder and
 * starts the system installer once its signatures match the installed app's. checkUpdate asks
 * VersionManager for the latest version and stores its package ID and force-update flag in shared
 * preferences. The dialog's cancel button reads that flag back. saveUpdate and takeNotesVersion
 * report the running version code to VersionManager and remember it once the report succeeds.
 * Download progress is shown in the LinearLayout and TextView given to the constructor.
 */
package com.dalbevex.cjsw.Utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.VersionManager;
import com.dalbevex.cjsw.Model.VersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class VersionUtils {

    Activity mActivity;


    LinearLayout llDownloading;
    TextView tvDownloading;
    VersionManager versionManager;

    public VersionUtils(Activity mActivity, LinearLayout llDownloading, TextView tvDownloading) {
        this.mActivity = mActivity;
        this.llDownloading = llDownloading;
        this.tvDownloading = tvDownloading;

        versionManager = new VersionManager();
    }

    public void checkUpdate(){
        versionManager.getCheckVersion(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The model is read from the manager after the callback fires; when it is null
                // nothing is shown or stored, and a failed check is ignored.
                VersionModel versionModel = versionManager.versionModel;
                if (versionModel != null) {
                    String packageID = versionModel.packageID;
                    String forceUpdate = versionModel.forceUpdate;
                    String url = versionModel.url;
                    String memo = versionModel.memo;
                    // The force-update flag is stored right after show() returns, before the user
                    // can click, so the cancel listener reads the value from this check.
                    showUpdateDialog(url, memo);
                    //将更新的包ID存图此地
                    SharePreferenceUtils.setString(mActivity, "packageID", packageID);
                    //将是否强制更新存图此地
                    SharePreferenceUtils.setString(mActivity, "forceUpdate", forceUpdate);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    public void saveUpdate(){
        //compare currentVerisonCode and SavedVerisonCode
        String saveUpdateVersionCode = SharePreferenceUtils.getString(mActivity, "saveUpdateVersionCode", "");
        // A report is sent when no version was recorded or the recorded one differs from the
        // running code, e.g. stored "12" while running 13; an equal code skips the call.
        if(!TextUtils.isEmpty(saveUpdateVersionCode)){
            int currentVersionCode = HydrologyApplication.versionCode;
            if(!String.valueOf(currentVersionCode).equals(saveUpdateVersionCode)){
                takeNotesVersion();
            }
        }else{
            takeNotesVersion();
        }
    }


    /**
     * 记录当前版本
     */
    public void takeNotesVersion() {
        versionManager.takeNotesVersion(mActivity, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The code is saved only after the report succeeds, so a failed report is retried
                // the next time saveUpdate runs.
                int currentVersionCode = HydrologyApplication.versionCode;
                SharePreferenceUtils.setString(mActivity, "saveUpdateVersionCode", String.valueOf(currentVersionCode));
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }



    /**
     * 版本更新（update）
     */
    private void showUpdateDialog(final String url, String memo) {
        final YCDialog dialog = new YCDialog(mActivity);
        dialog.setTitle("更新提醒");
        dialog.setMessage(memo);
        dialog.setRightButtonText("下载");
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dowloadAPK(url);
                dialog.dismiss();

            }
        });

        dialog.setLeftButtonText("取消");
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //强制更新时取消即退出
                String forceUpdate = SharePreferenceUtils.getString(mActivity, "forceUpdate", "");
                // Only the exact string "1" counts as a forced update; cancelling then finishes
                // the activity, while any other value just closes the dialog.
                if("1".equals(forceUpdate)){
                    mActivity.finish();
                }
            }
        });

        // Touching outside the dialog does not dismiss it, so the user has to choose download or
        // cancel.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }


    private void dowloadAPK(final String url) {
        // The download start time is stored first, even if the download later fails.
        savwDownTime();


        String APK_URL = url;
        String APK_PATH = PathUtil.getFolderPathOfAPP() + "cjsw.apk";
        final File file = new File(APK_PATH);
        // A leftover file from an earlier download is removed, so the new package is written from
        // an empty file.
        if (file.exists()) {
            file.delete();
        }
        //参数说明：文件下载路径url；存储路径；是否支持断点下载；是否根据返回头中的文件名自动重命名下载后的文件；回调请求
        HttpUtils http = new HttpUtils();
        http.download(APK_URL, APK_PATH, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                llDownloading.setVisibility(View.VISIBLE);
                tvDownloading.setText("正在连接...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                llDownloading.setVisibility(View.VISIBLE);
                // A non-positive total means the size is unknown, so the text is shown without a
                // percentage. Example: 512 of 2048 bytes shows 25%, using integer division.
                if (total > 0) {
                    String progress = String.format("%d", current * 100 / total);
                    tvDownloading.setText("正在下载更新文件\n" + progress + "%");
                } else {
                    tvDownloading.setText("正在下载更新文件");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                llDownloading.setVisibility(View.GONE);
                // A package whose signatures differ from the installed app's is deleted and never
                // handed to the installer.
                if (!isSignedAsThisApp(file)) {
                    file.delete();
                    return;
                }
                // From API 24, a file URI passed to another app is rejected, so a FileProvider
                // content URI is used there instead.
                if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                    start7Install(file);
                } else {
                    openFile(file);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                llDownloading.setVisibility(View.GONE);
            }
        });

    }

    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            // Returns false when the archive cannot be parsed, carries no signatures, or the app's
            // own package lookup fails. Arrays.equals requires the same signatures in the same
            // order.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }


    // 适配Android7.0 安装过程
    public void start7Install(File file) {
        String authority = "com.dalbevex.cjsw";
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(mActivity, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // setFlags replaces any earlier flags; the read grant is added after it so the installer
        // can open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    public void savwDownTime() {
        Date date = new Date();
        String downloadTimeCurrentDate = DateTimeUtil.getDateString(date);
        SharePreferenceUtils.setString(mActivity, "downloadTimeCurrentDate", downloadTimeCurrentDate);
    }

}
