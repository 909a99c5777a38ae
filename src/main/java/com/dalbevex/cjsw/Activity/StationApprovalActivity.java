/*
 * Shows the approval PDF for one station. It asks StationDetailManager for the approval metadata
 * by stationCode and maps the returned file name to a local path made from the app folder plus the
 * MD5 of that name. If a non-empty file already exists there it is opened at once. Otherwise it is
 * downloaded from the model's URL and opened when the download finishes. A load error offers a
 * dialog that downloads the file again to the same path. A missing file name or a failed request
 * shows the no-approval text.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.StationDetailManager;
import com.dalbevex.cjsw.Model.StationDetail.ApprovalModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.io.File;

//  工改-蓄水水库详情-批复
public class StationApprovalActivity extends BaseActivity{
    /**
     * Held so the anonymous callbacks can reach the manager and station code through it.
     */
    StationApprovalActivity activity;
    public String stationCode = "";
    public String stationName = "";
    public StationDetailManager manager;
    TextView tvDownloading,tvNoApproval;
    LinearLayout llDownloading;
    YCDialog dialog;

    ApprovalModel approvalModel;
    PDFView pdfView;
    String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_approval);
        activity = this;

        Intent getIntent = getIntent();
        stationCode = getIntent.getStringExtra("stationCode");
        stationName = getIntent.getStringExtra("stationName");
        // A null or empty station name becomes "" before it is used as the title.
        stationName = YCTool.isStringNull(stationName) ? "" : stationName ;
        initTitlebar( stationName ,true);
        manager = new StationDetailManager();

        initUI();
        initData();


    }



    private void initUI() {


        pdfView = (PDFView) findViewById(R.id.pdfView);
        llDownloading = (LinearLayout) findViewById(R.id.LinearLayout_ApprovalFragment_downloading) ;
        tvDownloading = (TextView) findViewById(R.id.TextView_ApprovalFragment_downloading) ;
        tvNoApproval = (TextView) findViewById(R.id.TextView_ApprovalFragment_noApproval) ;
    }


    private void initData() {

        activity.manager.getReservoirApproval(activity.stationCode, new ViewCallBack() {
            @Override
            public void onSuccess() {


                approvalModel = activity.manager.approvalModel;
                String fileName = approvalModel.getFILENAME();


                // No file name means the station has no approval document, so only the no-approval
                // text is shown.
                if(YCTool.isStringNull(fileName)){

                    tvNoApproval.setVisibility(View.VISIBLE);

                }else{

                    // Hashing the file name gives a stable cache name, so the same document is
                    // downloaded once and later reused from the same path.
                    String fileNameMD5 = MD5.getMD5( fileName);
                    filePath = PathUtil.getFolderPathOfAPP() + fileNameMD5;

                    File  file = new File( filePath );

                    // A zero-length file counts as missing and is downloaded again, for example
                    // after an interrupted first attempt.
                    if(file.exists() && file.length() > 0 ){

                        doOpen( filePath );

                    }else{

                        doDownload(filePath,approvalModel.getUrl());

                    }

                }



            }

            @Override
            public void onFailure(String text) {



                tvNoApproval.setVisibility(View.VISIBLE);


            }
        });





    }


    private void fillUI(){


    }




    private void doOpen( String filePath ){


        File  file = new File( filePath );

        // Pages scroll vertically. Any loading error raises the re-download dialog.
        pdfView.fromFile( file ).swipeVertical(true)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {

                        dialog = getReDownloadDialog();
                        dialog.show();



                    }
                })
                .load();

    }

    /**
     * Created on first use and reused afterwards. Confirming dismisses it and downloads again to
     * filePath, which initData has set by the time a PDF could fail to load.
     */
    private YCDialog getReDownloadDialog(){


        if(dialog == null ){


            dialog = new YCDialog(activity);
            dialog.setTitle("文件错误");
            dialog.setMessage("PDF文件载入错误，是否尝试重新读取?");
            dialog.setRightButtonText("确定");
            dialog.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    doDownload( filePath , approvalModel.getUrl() );
                }
            });




        }

        return dialog ;

    }


    private void doDownload( String target , String url ){


        HttpUtils http = new HttpUtils();
        // The first flag continues a partial file at the target when the server allows it. The
        // second keeps the given path instead of a server-supplied name.
        http.download(url ,
                target,
                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                false, // 不根据请求返回信息中的文件名重命名，文件保存在目标路径。
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        llDownloading.setVisibility(View.VISIBLE);
                        tvDownloading.setText( "正在连接..." );
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        llDownloading.setVisibility(View.VISIBLE);
                        // The percentage is computed as a long with the multiply before the
                        // divide. For example, current 500000 of total 2000000 gives
                        // 100*500000/2000000 = 25, shown as "25%". When total is 0 or less, only
                        // the text is shown.
                        if(  total > 0 ){

                            String progressStr = String.format("%d", 100L * current / total );
                            tvDownloading.setText( "正在取得文档" + "\n" +  progressStr  +  "%" );

                        }else{

                            tvDownloading.setText( "正在取得文档"  );

                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {

                        llDownloading.setVisibility(View.GONE);

                        // Opens the file that was just downloaded, at the same path the cache
                        // check looks at next time.
                        doOpen(target);


                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // On failure only the progress panel is hidden. No message or retry is
                        // offered here.
                        llDownloading.setVisibility(View.GONE);

                    }
                });


    }

}
