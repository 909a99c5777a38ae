/*
 * Shows a station's approval document as a PDF. It asks the host activity's manager for the
 * approval record. If the record has a file name, it opens a cached copy or downloads the file
 * first. The cache path is the app folder plus the MD5 of the file name, so the same name always
 * maps to the same local file. A finished download calls doOpen, and a PDF load error raises a
 * dialog that deletes the cached file and downloads it again through the same path. The filePath
 * and approvalModel fields are set in the success callback and read later by the dialog's button
 * handler.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Model.StationDetail.ApprovalModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.io.File;

public class ApprovalFragment extends BaseFragment {
    StationDetailActivity activity;
    LinearLayout llDownloading;
    TextView tvDownloading;

    PDFView pdfView;
    String filePath;
    TextView tvNoApproval;
    YCDialog dialog;

    ApprovalModel approvalModel;

    @Override
    protected int setContentView() {
        return R.layout.fragment_approval;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes this fragment is hosted only in StationDetailActivity, whose manager
        // and stationCode drive the request in initData.
        activity = (StationDetailActivity) getActivity();
        // Views must be bound before initData, because its callbacks touch them.
        initUI();
        initData();
    }

    private void initUI() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        llDownloading = (LinearLayout) findViewById(R.id.LinearLayout_ApprovalFragment_downloading);
        tvDownloading = (TextView) findViewById(R.id.TextView_ApprovalFragment_downloading);
        tvNoApproval = (TextView) findViewById(R.id.TextView_ApprovalFragment_noApproval);
    }

    private void initData() {
        activity.manager.getReservoirApproval(activity.stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {
                approvalModel = activity.manager.approvalModel;
                String fileName = approvalModel.getFILENAME();
                if (YCTool.isStringNull(fileName)) {
                    //没有批准文件的情况
                    tvNoApproval.setVisibility(View.VISIBLE);
                } else {
                    String fileNameMD5 = MD5.getMD5(fileName);
                    // Hashing the name gives a fixed file name under the app folder: the same
                    // FILENAME value yields the same path on every visit, which makes the cache
                    // check below work.
                    filePath = PathUtil.getFolderPathOfAPP() + fileNameMD5;

                    File file = new File(filePath);
                    // A zero-length file counts as missing, so an empty file left in place is
                    // downloaded again instead of opened.
                    if (file.exists() && file.length() > 0) {
                        doOpen(filePath);
                    } else {
                        doDownload(filePath, approvalModel.getUrl());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request shows the same text as a record with no file.
                tvNoApproval.setVisibility(View.VISIBLE);
            }
        });
    }

    private void fillUI() {

    }

    private void doOpen(String filePath) {
        File file = new File(filePath);
        pdfView.fromFile(file)
                .swipeVertical(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // The dialog is built once and reused; its retry handler reads the fields
                        // filePath and approvalModel, not this method's parameter.
                        dialog = getReDownloadDialog();
                        dialog.show();
                    }
                }).load();
    }

    private YCDialog getReDownloadDialog() {
        if (dialog == null) {
            dialog = new YCDialog(getActivity());
            dialog.setTitle("文件错误");
            dialog.setMessage("PDF文件载入错误，是否尝试重新读取?");
            dialog.setRightButtonText("确定");
            dialog.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Deleting first matters because the download below is started with
                    // auto-resume on, which would otherwise continue from the bad file.
                    new File(filePath).delete();
                    doDownload(filePath, approvalModel.getUrl());
                }
            });
        }
        return dialog;
    }

    private void doDownload(String filePath, String url) {
        HttpUtils http = new HttpUtils();
        // The two flags turn auto-resume on and auto-rename off, so the file lands exactly at
        // filePath, where doOpen later reads it.
        http.download(url, filePath, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                llDownloading.setVisibility(View.VISIBLE);
                tvDownloading.setText("正在连接...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                llDownloading.setVisibility(View.VISIBLE);
                // A total of zero or less means the size is unknown, so only the plain text is
                // shown; this also avoids dividing by zero.
                if (total > 0) {
                    // Multiplying before dividing keeps long integer math from rounding to 0:
                    // current 250 of total 1000 gives 25000 / 1000 = 25.
                    String percent = String.format("%d", 100 * current / total);
                    tvDownloading.setText("正在取得文档\n" + percent + "%");
                } else {
                    tvDownloading.setText("正在取得文档");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                llDownloading.setVisibility(View.GONE);
                // Uses doDownload's filePath parameter, the same path the download wrote to.
                doOpen(filePath);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                llDownloading.setVisibility(View.GONE);
            }
        });
    }
}
