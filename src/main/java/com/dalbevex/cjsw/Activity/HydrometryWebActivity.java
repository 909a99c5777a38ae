/*
 * Shows, in a WebView with JavaScript and DOM storage on, a page whose address and title come from
 * the launching Intent. After each page loads, an injected script gathers every image's src and
 * wires taps to openImage, which opens GalleryActivity at the tapped image's index. openUrl is
 * also exposed to the page and hands a link to an outside browser. The activity object itself is
 * the JavaScript bridge, registered under the name the script calls.
 */
package com.dalbevex.cjsw.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HydrometryWebActivity extends BaseActivity {

    WebView wbContent; //网页视图
    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hydrometry_web);
        String title = getIntent().getStringExtra("title");
        // A missing title falls back to an empty title bar.
        if (YCTool.isStringNull(title)) {
            title = "";
        }

        initTitlebar(title, true);
        url = getIntent().getStringExtra("url");
        wbContent = (WebView) findViewById(R.id.WebView_WebViewActivity_webview);

        initData();
    }


    @SuppressLint("JavascriptInterface")
    private void initData() {

        getFromAssets("cjh_news_style.css");


        wbContent.getSettings().setDomStorageEnabled(true);
        wbContent.getSettings().setJavaScriptEnabled(true);//WebView加载的页面和jsp要交互，怎么能少了JS
        wbContent.getSettings().setUseWideViewPort(false);
        wbContent.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom stays available while setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        wbContent.getSettings().setBuiltInZoomControls(true);
        wbContent.getSettings().setSupportZoom(true);  //支持缩放
        wbContent.getSettings().setDisplayZoomControls(false); //不显示缩放按钮
        wbContent.setHorizontalScrollBarEnabled(false);
        wbContent.setVerticalScrollBarEnabled(false);
        // The script injected in onPageFinished calls newsdetailactivity.openImage, so this name
        // must match it; only methods marked @JavascriptInterface can be reached from the page.
        wbContent.addJavascriptInterface(this, "newsdetailactivity");   //第二个参数是js中调用的对象名

        wbContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                YCDebug.println("NewsDetailActivity.java 118");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  //获取点击的URL，在此进行其他处理
                // Loading the URL here and returning false keeps every link navigation inside this
                // WebView.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {  //通过js实现图片的点击
                // The script joins all img src values with commas, for example "a.png,b.png", and
                // stores each image's position in index, so tapping the second image calls
                // openImage("a.png,b.png", 1).
                view.loadUrl("javascript:(function(){ " +
                        "var url = \"\";" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "  for (var i = 0; i < objs.length; i++) { " +
                        "           url += objs[i].src + \",\";        }        if (url.length > 0) {" +
                        "            url = url.substr(0, url.length - 1);        }" +
                        "for(var i=0; i<objs.length; i++) " +
                        " { objs[i].index = i;   " +
                        " objs[i].onclick=function()     " +
                        " { " +
                        "         newsdetailactivity.openImage(url,this.index);      }  }})()");
            }
        });
        wbContent.loadUrl(url);
    }
    /**
     * 从assets目录中读取文件内容
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    private String getFromAssets(String fileName) {
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer stringBuffer = new StringBuffer();
            // Lines are appended without their line breaks, so a file holding "a" and "b" on two
            // lines returns "ab". Any IOException is printed and null is returned.
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }
            return stringBuffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public void openImage(String img, int index) {
        // Splitting on commas undoes the join made by the injected script, giving one gallery URL
        // per image in page order.
        String[] split = img.split(",");
        ArrayList<String> URLs = new ArrayList<>();
        for (int i = 0; i < split.length; i++)
            URLs.add(split[i]);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("curIndex", index);
        intent.putExtra("urls", URLs);
        startActivity(intent);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves only the VIEW action, the BROWSABLE category
        // and the URI for the system to pick the app that opens the link.
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }
}
