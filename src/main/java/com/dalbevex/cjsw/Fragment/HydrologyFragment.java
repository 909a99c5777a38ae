/*
 * Shows one fixed web page in a WebView and keeps navigation inside that view. The private
 * WebViewClient loads each requested link in the same view and ties a progress dialog to page
 * start, page finish and load errors. onBackPressed steps back through the page history before it
 * lets the press through.
 */
package com.dalbevex.cjsw.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;

public class HydrologyFragment extends BaseFragment {
    //控件
    WebView wbContent;

    //属性
    private String defaultUrl = "http://hydrology.example/data/sc.action?scid=3g.page&pid=583&head=no";

    YeedrivingWebViewClient webViewClient;

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrology;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitlebar("长江水文网");
        initUI();
    }
    private void initUI(){
        wbContent = (WebView) findViewById(R.id.WebView_HydrologyFragment_webview);
        webViewClient = new YeedrivingWebViewClient();
        wbContent.setWebViewClient(webViewClient);
        wbContent.getSettings().setBlockNetworkImage(false);

        // Only a value starting with "http" is loaded; otherwise the view stays empty.
        if (defaultUrl != null && defaultUrl.startsWith("http")) {// 判断是不是网址

            wbContent.loadUrl(defaultUrl);
        } 
        
        WebSettings webSettings = wbContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public boolean onBackPressed() {

        // Returns true when the press was used to go back one page, and false once the history is
        // at its start.
        if(wbContent.canGoBack()){
            wbContent.goBack();
            return true;
        }
        return false;
    }

    private class YeedrivingWebViewClient extends WebViewClient{

        /**
         * Loads every requested URL in this same view and returns true to mark it as handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressShow("加载中",true);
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
