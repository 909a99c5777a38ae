/*
 * Shows either a web page or an HTML string passed in the starting Intent, under a title bar, and
 * keeps all navigation inside one WebView. onCreate reads the title, action and url extras. initUI
 * then loads the URL if it starts with http and, if action holds HTML, renders that HTML with the
 * URL as its base. The inner client shows a spinner from page start until the page finishes or
 * fails.
 */
package com.dalbevex.cjsw.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;

public class WebViewActivity extends BaseActivity {
    private String defaultUrl = "http://www.weather.com.cn/index/zxqxgg1/wlstyb.shtml";

    WebView wbContent;
    YeedrivingWebViewClient webViewClient;

    String action = defaultUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String title = getIntent().getStringExtra("title");

        if (YCTool.isStringNull(title)) {
            title = "";
        }
        action = getIntent().getStringExtra("action");
        // The url extra replaces the field's initial value and may leave it null; action, also
        // replaced here, holds HTML text rather than a URL.
        defaultUrl = getIntent().getStringExtra("url");
        initTitlebar(title, true);

        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        YCDebug.Print("WebViewActivity:" + defaultUrl);
        this.wbContent = (WebView) this.findViewById(R.id.WebView_WebViewActivity_webview);
        webViewClient = new YeedrivingWebViewClient();

        wbContent.setWebViewClient(webViewClient);
        wbContent.getSettings().setBlockNetworkImage(false);

        if (defaultUrl != null && defaultUrl.startsWith("http")) {
            wbContent.loadUrl(defaultUrl);
        }
        // When both are given, this later HTML load replaces the URL load, and the HTML's relative
        // links resolve against defaultUrl.
        if (action != null && action.length() > 0) {
            wbContent.loadDataWithBaseURL(defaultUrl, action,
                    "text/html", "UTF-8", defaultUrl);
        }

        wbContent.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView history first and leaves the activity only when there is
        // none.
        if (wbContent.canGoBack()) {
            wbContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class YeedrivingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; returning true tells the WebView that the
            // load was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressShow("加载中", true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressHide();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressHide();
            makeToast("加载错误，请稍后再试");
        }


    }
}
