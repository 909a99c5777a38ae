/*
 * Builds a news screen with an image carousel of up to five items above a swipeable, tabbed set of
 * news channel pages. onCreate looks up the views and then initData starts two NewsManager
 * requests. The carousel request fills three parallel lists of image path, link and title, and a
 * shared index ties each slide to its link and title. The channel request builds one
 * NewsItemFragment per user channel and hands them to a pager adapter bound to the tab strip. The
 * title bar's right button opens NewsChannelActivity for a result, and every return reruns the
 * channel request.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbevex.cjsw.Adapter.NewsPagerAdapter;
import com.dalbevex.cjsw.Fragment.NewsItemFragment;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.NewsManager;
import com.dalbevex.cjsw.Model.NewsChannelsModel;
import com.dalbevex.cjsw.Model.NewsLblistModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.Banner;
import com.lidroid.xutils.ViewUtils;
import com.galbenia.Base.BaseFragmentActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewsIndexActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private Activity mActivity = this;

	/** 轮播 */
	private FrameLayout mFlImgContent;
	/** 栏目对应的标题 */
	private List<String> titles = new ArrayList<String>();
	/** 栏目对应的ID */
	private List<String> titlesId = new ArrayList<String>();
	/** 栏目标签 */
	private TabLayout mTabTitle;
	/** 栏目页面 */
	private ViewPager mNewsPager;
	/** 碎片列表 */
	private List<NewsItemFragment> fragments = new ArrayList<NewsItemFragment>();
	/** 新闻管理 */
	private NewsManager newsManager;

	/**
	 * Filled in step by the carousel callback, so entry i of each list belongs to the same
	 * carousel item; addBanner's click handler depends on that alignment.
	 */
	private List<String> subpathList;
	private List<String> urlList;
	private List<String> titleList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_index);
		ViewUtils.inject(this);
		initTitlebar("新闻", true);
		setTitlebarRightButton("栏目定制", this);
		// Must exist before initData, because both request callbacks read their results back from
		// this manager's public lists.
		newsManager = new NewsManager();

		// initUI runs first so the callbacks find mFlImgContent, mTabTitle and mNewsPager already
		// assigned.
		initUI();
		initData();
	}

	private void initUI()
	{
		// 初始化控件
		mFlImgContent = (FrameLayout) findViewById(R.id.fl_img_content);
		mTabTitle = (TabLayout) findViewById(R.id.tab_FindFragment_title);
		mNewsPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
	}

	private void initData()
	{
		subpathList = new ArrayList<String>();
		urlList = new ArrayList<String>();
		titleList = new ArrayList<String>();

		newsManager.newsCarousel(new ViewCallBack()
		{
			@Override
			public void onSuccess()
			{
				List<NewsLblistModel> newsLblistList = newsManager.newsLblistList;
				// 轮播图地址
				String basePath = "http://www.cjh.com.cn";
				String urlBasePath = "http://www.cjh.com.cn/data/sc.action?scid=app.news.content&id=";

				// 最多有5张轮播图
				int size = 5;
				// Caps the slide count at five: 8 items give 5 slides and 3 give 3; an empty list
				// gives none, but a banner is still added.
				if (newsLblistList.size() < 5)
				{
					size = newsLblistList.size();
				}
				for (int i = 0; i < size; i++)
				{
					NewsLblistModel newsLblist = newsLblistList.get(i);
					String subpath = newsLblist.getSubpath().trim();
					String url = newsLblist.getUrl().trim();
					String title = newsLblist.getTitle().trim();

					subpathList.add(basePath + subpath);

					// A link that does not start with http is treated as a bare id and appended to
					// the content base address, so "123" becomes that address followed by 123.
					boolean isUrl = url.startsWith("http");
					if (!isUrl)
					{
						url = urlBasePath + url;
					}

					urlList.add(url);
					titleList.add(title);
				}
				// 添加轮播图
				addBanner(subpathList, urlList, titleList);
			}

			@Override
			public void onFailure(String errorMsg)
			{
			}
		});

		// 用户栏目列表
		getuUserColumnList();
	}

	/**
	 * 获取用户栏目列表
	 */
	private void getuUserColumnList()
	{
		// Cleared before each request because success appends to these lists; without this, a
		// reload from onActivityResult would duplicate every tab.
		titles.clear();
		titlesId.clear();
		fragments.clear();
		newsManager.userColumnList(new ViewCallBack()
		{
			@Override
			public void onSuccess()
			{
				List<NewsChannelsModel> userChannelList = newsManager.userChannelList;

				for (NewsChannelsModel Channels : userChannelList)
				{
					String title = Channels.getTitle();
					String id = Channels.getId();
					titles.add(title.trim());
					titlesId.add(id.trim());
					NewsItemFragment newsItemFragment = new NewsItemFragment();
					// 给fragment设置参数
					Bundle bundle = new Bundle();
					// 栏目ID，用于加载新闻列表
					bundle.putString("id", id.trim());
					newsItemFragment.setArguments(bundle);
					fragments.add(newsItemFragment);
				}

				// A new adapter replaces the pager's previous pages; titles and fragments are
				// filled together, so tab i labels page i.
				NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(
						getSupportFragmentManager(), fragments,
						titles);
				mNewsPager.setAdapter(pagerAdapter);
				mTabTitle.setupWithViewPager(mNewsPager);
				// 栏目标签可横向滚动
				mTabTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
			}

			@Override
			public void onFailure(String errorMsg)
			{
				// On failure the pager gets no pages; titles was cleared before the request, so
				// the tab strip ends up empty as well.
				fragments = new ArrayList<NewsItemFragment>();
				NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(
						getSupportFragmentManager(), fragments, titles);
				mNewsPager.setAdapter(pagerAdapter);
				mTabTitle.setupWithViewPager(mNewsPager);
			}
		}, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()));
	}

	@Override
	public void onClick(View v)
	{
		if (btnTitlebarRight == v)
		{
			// 栏目定制
			Intent intent = new Intent(mActivity, NewsChannelActivity.class);
			// Request code 1 is not checked on return; onActivityResult reloads for any code.
			mActivity.startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 在定制栏目返回之后重新加载数据
		getuUserColumnList();
	}

	/**
	 * 添加Banner数据
	 * 
	 * @param imageUrls 图片集合
	 * @param linkList 链接集合
	 * @param titleList 标题集合
	 */
	private void addBanner(List<String> imageUrls, final List<String> linkList,
			final List<String> titleList)
	{
		// 创建轮播图像对象
		Banner rollHeaderView = new Banner(mActivity);
		// 设置图片数据
		rollHeaderView.setImgUrlData(imageUrls, titleList);
		rollHeaderView.setOnHeaderViewClickListener(new Banner.HeaderViewClickListener()
		{
			@Override
			public void HeaderViewClick(int position)
			{
				String linkUrl = linkList.get(position);
				String title = titleList.get(position);
				Intent intent = new Intent(mActivity, NewsDetailActivity.class);
				// Takes the text between the last underscore and the last dot, so a link ending in
				// art_12345.html yields 12345.
				int index1 = linkUrl.lastIndexOf("_");
				int index2 = linkUrl.lastIndexOf(".");
				// If that text is not numeric, or the indices are out of order or missing, the
				// exception is swallowed and no id extra is set; the url, type and title extras
				// are still passed.
				try
				{
					String id = linkUrl.substring(index1 + 1, index2);
					Integer.valueOf(id);
					intent.putExtra("id", id);
				}
				catch (Exception e)
				{
				}

				intent.putExtra("url", linkUrl);
				intent.putExtra("type", 1);
				intent.putExtra("title", title);
				mActivity.startActivity(intent);
			}
		});
		// Adds a new Banner to the frame on each call; only the carousel success callback calls
		// this method.
		mFlImgContent.addView(rollHeaderView);
	}

}
