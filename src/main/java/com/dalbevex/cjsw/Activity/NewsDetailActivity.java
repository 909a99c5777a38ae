/*
 * Shows one news article in a WebView, with a like count and like button beneath it. onCreate
 * reads the id, type, url and title extras. initData then asks for the like state, reads a CSS
 * asset and configures the WebView. It loads content in one of three ways: with an id and type 0
 * it fetches the article by id, with an id and type 1 it fetches the passed url, and with no id it
 * loads the url directly. Fetched HTML is rewritten before loading: the stylesheet goes into the
 * head and root-relative paths become absolute. Page script reaches back into openImage and
 * openUrl through the interface name "newsdetailactivity".
 */
package com.dalbevex.cjsw.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.NewsManager;
import com.dalbevex.cjsw.Model.NewsDescribeModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.connection.ConnGET;
import com.galbenia.Utils.connection.callback.PlainTextCallBack;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener
{
	// Content source chosen by the caller: 0 fetches by id, 1 fetches the given url; when id is
	// set and type is anything else, nothing is loaded.
	private int type;
	private TextView mNewsLikeTotal;
	private WebView mWvNewsContent;
	private LinearLayout mllBottom;
	private Button mBtnLike;
	// Holds request results as well as issuing requests, so the same instance that ran
	// newsDescribe must be read for its result.
	private NewsManager NewsManager;
	// Stays null until the first describe request succeeds; onClick ignores like taps until then.
	private NewsDescribeModel newsDescribe;
	private String id;
	private String title;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initTitlebar("长江水文网", true);

		// 接收参数
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getIntExtra("type", 0);
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");

		// initUI must run before initData, which uses the WebView, the bottom bar and NewsManager
		// created here.
		initUI();
		initData();
	}

	private void initUI()
	{
		// 初始化Manager
		NewsManager = new NewsManager();
		// 初始化控件
		mNewsLikeTotal = (TextView) findViewById(R.id.tv_like_total);
		mWvNewsContent = (WebView) findViewById(R.id.wv_news_content);
		mllBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mBtnLike = (Button) findViewById(R.id.btn_like);
		mBtnLike.setOnClickListener(this);
	}

	/**
	 * 获取assets目录中的资源
	 * 
	 * @param fileName 文件名称
	 * @return 资源文件内容
	 */
	private String getFromAssets(String fileName)
	{
		AssetManager assetManager = getAssets();
		String mString;
		try
		{
			InputStream is = assetManager.open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer stringBuffer = new StringBuffer();
			while (true)
			{
				// readLine strips line terminators and they are not added back, so "a{}" and "b{}"
				// on two lines become "a{}b{}".
				String str = br.readLine();
				if (str == null)
				{
					break;
				}
				stringBuffer.append(str);
			}
			mString = stringBuffer.toString();
			return mString;
		}
		catch (IOException e)
		{
			// On a read failure the stack trace is printed and null is returned instead of
			// content.
			e.printStackTrace();
		}
		return null;
	}

	@SuppressLint("JavascriptInterface")
	private void initData()
	{
		// 新闻描述
		newsDescribe();

		// 加载assets目录中的css样式
		final String cssString = getFromAssets("cjh_news_style.css");
		// 启用DOM存储
		mWvNewsContent.getSettings().setDomStorageEnabled(true);
		WebSettings settings = mWvNewsContent.getSettings();
		settings.setJavaScriptEnabled(true); // 打开JS交互
		settings.setUseWideViewPort(false); // 不使用宽视口
		settings.setLoadWithOverviewMode(true); // 通过缩放使页面自适应屏幕大小
		settings.setBuiltInZoomControls(true); // 设置支持缩放控件
		settings.setSupportZoom(true); // 设置支持缩放
		settings.setDisplayZoomControls(false); // 设置关闭缩放控件
		mWvNewsContent.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWvNewsContent.setVerticalScrollBarEnabled(false); // 垂直不显示
		// Exposes this activity to page scripts under the name newsdetailactivity; the image
		// script and the rewritten links call openImage and openUrl through it, so both sides must
		// use the same name.
		mWvNewsContent.addJavascriptInterface(this, "newsdetailactivity");

		mWvNewsContent.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				YCDebug.println("NewsDetailActivity.java 118");
			}

			// Runs after each load. The script joins every img src into one comma-separated
			// string, drops the trailing comma and tags each image with its index, so tapping the
			// third of three images calls openImage("a,b,c", 2).
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// 为页面中的图片添加点击事件，点击时打开图片浏览
				view.loadUrl("javascript:(function(){ var url = \"\";"
						+ "var objs = document.getElementsByTagName(\"img\");   for (var i = 0; i < objs.length; i++) {            url += objs[i].src + \",\";        }        if (url.length > 0) {            url = url.substr(0, url.length - 1);        }"
						+ "for(var i=0; i<objs.length; i++)  { objs[i].index = i;"
						+ "    objs[i].onclick=function()      {          newsdetailactivity.openImage(url,this.index);      }  }"
						+ "})()");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return false;
			}
		});

		// A non-null id selects one of the fetch-and-rewrite paths; a null id falls through to
		// loading the url as is.
		if (id != null)
		{
			if (type == 0)
			{
				// 新闻内容
				ConnGET conn = new ConnGET();
				// The query combines a fixed endpoint, the scid value and the article id.
				conn.setUrl("http://www.cjh.com.cn/data/sc.action?");
				conn.addParam("scid", "3g.news");
				conn.addParam("id", id);

				conn.startWithCallBack(new PlainTextCallBack()
				{
					@Override
					public void onSuccess(String resultStr)
					{
						// 注入css样式
						String htmlData = resultStr.replaceFirst("</head>",
								"<style type=\"text/css\">" + cssString + "</style></head>");
						// 处理图片路径
						htmlData = htmlData.replace("src=\"/", "src = \"http://www.cjh.com.cn/");
						// Wraps each table in a div with class tScroll so the injected stylesheet
						// can style it; the opening and closing replacements must both run to keep
						// the tags balanced.
						htmlData = htmlData.replaceAll("<table", "<div class=\"tScroll\"><table");
						htmlData = htmlData.replaceAll("</table>", "</table></div>");
						// Root-relative links get an absolute href plus an onclick that hands the
						// resolved href to openUrl, so tapping one goes through the scheme check
						// there.
						htmlData = htmlData.replace("<a href=\"/",
								"<a onclick=\"javascript:newsdetailactivity.openUrl(this.href)\" href=\"http://www.cjh.com.cn/");
						// Removes target="_blank" from links.
						htmlData = htmlData.replace("target=\"_blank\"", "");

						// The base URL is null, so relative paths would not resolve against the
						// site; this is why the image and link paths are made absolute first.
						mWvNewsContent.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
					}

					@Override
					public void onFailure()
					{
						YCDebug.println("NewsDetailActivity.java 167");
					}
				});
			}
			else if (type == 1)
			{
				// Replaces the first app.news.content token with 3g.news, turning a banner content
				// link from NewsIndexActivity into the same page variant that type 0 requests.
				url = url.replaceFirst("app.news.content", "3g.news");

				// 新闻内容
				ConnGET conn = new ConnGET();
				conn.setUrl(url);

				conn.startWithCallBack(new PlainTextCallBack()
				{
					@Override
					public void onSuccess(String resultStr)
					{
						// 注入css样式
						String htmlData = resultStr.replaceFirst("</head>",
								"<style type=\"text/css\">" + cssString + "</style></head>");
						// 处理图片路径
						htmlData = htmlData.replace(
								"src=\"/",
								"src = \"http://www.cjh.com.cn/");

						mWvNewsContent.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);

						// id is non-null in this branch, so the bar is hidden only when the caller
						// passed an empty id.
						if (TextUtils.isEmpty(id))
						{
							mllBottom.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure()
					{
					}
				});
			}
		}
		else
		{
			// Without an id the bottom bar is hidden and the url is loaded unchanged, skipping the
			// CSS and path rewriting.
			if (url != null)
			{
				mllBottom.setVisibility(View.GONE);
				mWvNewsContent.loadUrl(url);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_like:
			// A like is sent only after a describe result has arrived. On success the describe
			// request runs again, so the count and icon show the server's updated state.
			if (newsDescribe != null)
			{
				NewsManager.newsLike(new ViewCallBack()
				{
					@Override
					public void onSuccess()
					{
						// 新闻描述
						newsDescribe();
					}

					@Override
					public void onFailure(String errorMsg)
					{
					}
				}, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()),
						id);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 描述
	 */
	private void newsDescribe()
	{
		// Requests this article's like total and the user's like flag, keyed by the logged-in uid
		// and id. On success it copies the manager's result into newsDescribe and updates the
		// count and button.
		NewsManager.newsDescribe(new ViewCallBack()
		{
			@Override
			public void onSuccess()
			{
				newsDescribe = NewsManager.newsDescribe;
				String liketotal = newsDescribe.getLiketotal();
				mNewsLikeTotal.setText(liketotal);
				String like = newsDescribe.getLike();
				// Only "0" and "1" change the icon; any other value leaves the current background
				// in place.
				if ("0".equals(like))
				{
					mBtnLike.setBackgroundResource(R.drawable.icon_zan_empty);
				}
				else if ("1".equals(like))
				{
					mBtnLike.setBackgroundResource(R.drawable.icon_zan_fill);
				}
			}

			@Override
			public void onFailure(String errorMsg)
			{
			}
		}, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()), id);
	}

	// Called from page script with the joined image URLs and the tapped index. It splits the
	// string on commas back into a list and opens GalleryActivity at that index; e.g. ("a,b", 1)
	// opens b.
	@JavascriptInterface
	public void openImage(final String ss, final int index)
	{
		String[] urlArray = ss.split(",");
		// 将URL的数组放入到集合中
		ArrayList<String> URLs = new ArrayList<String>();
		for (int i = 0; i < urlArray.length; i++)
		{
			URLs.add(urlArray[i]);
		}
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("curIndex", index);
		intent.putExtra("urls", URLs);
		startActivity(intent);
	}

	@JavascriptInterface
	public void openUrl(String urlStr)
	{
		Uri uri = Uri.parse(urlStr);
		String scheme = uri.getScheme();
		// A missing scheme or any scheme other than http or https returns without starting
		// anything.
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
		{
			return;
		}
		Intent oIntent = new Intent(Intent.ACTION_VIEW, uri);
		oIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		startActivity(oIntent);
	}
}
