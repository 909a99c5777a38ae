/*
 * Shows a station's information page inside a WebView and opens a gallery when one of its images
 * is tapped. initUI reads the station model from the host StationInfoDetailActivity and builds the
 * request URL from its IID, and initWeb fetches that HTML with ConnGET and loads it into the
 * WebView. When each page finishes, a script is injected that joins every image src with commas
 * and makes each image call openImage through the "newsdetailactivity" bridge. openImage splits
 * that string again and starts GalleryActivity at the tapped position.
 */
package com.dalbevex.cjsw.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbevex.cjsw.Activity.GalleryActivity;
import com.dalbevex.cjsw.Activity.StationInfoDetailActivity;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.Conn;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;

import java.util.ArrayList;

public class StationInfoWebFragment extends BaseFragment{

    /**
     * Set in initUI and used later as the Intent context in openImage, which runs when the page
     * calls through the JavaScript bridge.
     */
    Activity mActivity;
    private WebView mWvNewsContent;

    //region 基础方法相关
    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_web;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than earlier because initUI needs both the inflated layout and the host
        // activity.
        initUI();

    }

    private void initUI() {
        mActivity = getActivity();
        // 取控件
        mWvNewsContent = (WebView) findViewById(R.id.WebView_WebViewActivity_webview);

        // The cast throws ClassCastException if the host is any other activity, and the host's
        // stationModel must already be set.
        StationInfoDetailActivity stationInfoDetailActivity =(StationInfoDetailActivity)getActivity();
        HyStationItemModel stationModel = stationInfoDetailActivity.stationModel;
        String mIid = stationModel.getIID();
        String url = Conn.SERVER_DOMAIN + "/st_info?iid=" + mIid;
        initWeb(url);
    }

    @SuppressLint("JavascriptInterface")
    private void initWeb(String url) {
        // JavaScript must be on for the script injected in onPageFinished to run and for the
        // bridge calls to reach this fragment.
        mWvNewsContent.getSettings().setDomStorageEnabled(true);
        mWvNewsContent.getSettings().setJavaScriptEnabled(true);
        // 禁止Webview自适应屏幕
        mWvNewsContent.getSettings().setUseWideViewPort(false);
        // 加载自适应
        mWvNewsContent.getSettings().setLoadWithOverviewMode(true);

        mWvNewsContent.getSettings().setBuiltInZoomControls(true);

        mWvNewsContent.getSettings().setSupportZoom(true);
        mWvNewsContent.getSettings().setDisplayZoomControls(false);
        // 横向滚动条
        mWvNewsContent.setHorizontalScrollBarEnabled(false);
        // 竖向滚动条
        mWvNewsContent.setVerticalScrollBarEnabled(false);
        // js监听调用本地java
        mWvNewsContent.addJavascriptInterface(this, "newsdetailactivity");

        // webview正常跳转，没有消息交互
        mWvNewsContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressShow("正在加载", true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // For images a, b and c the script builds "a,b,c" by cutting the trailing comma,
                // gives each image its position as index, and tapping the second calls
                // openImage("a,b,c", 1).
                view.loadUrl("javascript:(function(){ var url = \"\";" +
                        "var objs = document.getElementsByTagName(\"img\");   for (var i = 0; i < objs.length; i++) {            url += objs[i].src + \",\";        }        if (url.length > 0) {            url = url.substr(0, url.length - 1);        }" +
                        "for(var i=0; i<objs.length; i++)  { objs[i].index = i;    objs[i].onclick=function()      {          newsdetailactivity.openImage(url,this.index);      }  }" +
                        "})()");
                // 加载完毕后获取图片所有链接，并重写点击事件
                progressHide();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressHide();
                return false;
            }

        });

        // The page is fetched as plain text and handed to loadDataWithBaseURL, so the
        // WebViewClient callbacks above still fire and the image script is still injected.
        ConnGET conn = new ConnGET();
        conn.setUrl(url);

        conn.startWithCallBack(new PlainTextCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                mWvNewsContent.loadDataWithBaseURL(null, resultStr,
                        "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    // 跳转图集
    @JavascriptInterface
    public void openImage(String imageUrl, int index) {
        // The index from the script is a position in this split list, because both follow document
        // order of the img tags.
        String[] urlArray = imageUrl.split(",");

        // Copied into an ArrayList so it can travel as a Serializable extra.
        ArrayList<String> URLs = new ArrayList<>();
        for (int i = 0; i < urlArray.length; i++) {
            URLs.add(urlArray[i]);
        }

        Intent intent = new Intent(mActivity, GalleryActivity.class);
        intent.putExtra("curIndex", index);
        intent.putExtra("urls", URLs);
        startActivity(intent);
    }

    @JavascriptInterface
    public void openUrl(String urlStr) {
        // Opens the URL in whatever app handles ACTION_VIEW for it; clearing component and
        // selector leaves resolution to the URI and the BROWSABLE category alone.
        Uri uri = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }

}
