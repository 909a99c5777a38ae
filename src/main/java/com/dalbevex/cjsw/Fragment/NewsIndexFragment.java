/*
 * Builds the news home screen: a banner of up to five carousel items above a scrollable tab strip
 * whose pages are one NewsItemFragment per user channel. onActivityCreated binds the views, then
 * initData sends two independent NewsManager requests. The carousel reply fills subpathList,
 * urlList and titleList and hands them to addBanner. The user-column reply rebuilds titles,
 * titlesId and fragments and installs a new pager adapter. A page loads its data when it is
 * selected, and the first page loads right after setup.
 */
package com.dalbevex.cjsw.Fragment;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.NewsChannelActivity;
import com.dalbevex.cjsw.Activity.NewsDetailActivity;
import com.dalbevex.cjsw.Adapter.NewsPagerAdapter;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.NewsManager;
import com.dalbevex.cjsw.Model.NewsChannelsModel;
import com.dalbevex.cjsw.Model.NewsLblistModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.Banner;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewsIndexFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 轮播图的容器
     */
    private FrameLayout mFlImgContent;
    /**
     * 左右滑动的标题栏
     */
    private TabLayout mTabTitle;
    /**
     * 新闻的容器
     */
    private ViewPager mNewsPager;

    private NewsManager newsManager;
    private FragmentActivity mActivity;
    private List<String> titles = new ArrayList<>();
    private List<String> titlesId = new ArrayList<>();
    /**
     * Kept in the same order as titles, so a tab position is also an index into this list.
     */
    private List<NewsItemFragment> fragments = new ArrayList<>();
    /**
     * Stays 0 until the title-bar button is pressed; getuUserColumnList adds the page-change
     * listener only while it is 0.
     */
    private int type = 0;

    @Override
    protected int setContentView() {
        return R.layout.activity_news_index;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initTitlebar("新闻资讯");
        setTitlebarRightButton("栏目定制", this);
        newsManager = new NewsManager();
        initUI();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        mFlImgContent = (FrameLayout) findViewById(R.id.fl_img_content);
        mTabTitle = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        mNewsPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
    }

    /**
     * 加载轮播图和栏目数据
     */
    private void initData() {
        // The banner lists are replaced before each request, so a reload never appends to earlier
        // carousel data.
        subpathList = new ArrayList<>();
        urlList = new ArrayList<>();
        titleList = new ArrayList<>();
        newsManager.newsCarousel(new ViewCallBack() {

            @Override
            public void onSuccess() {

                List<NewsLblistModel> newsLblistList = newsManager.newsLblistList;
                String basePath = "http://www.news-portal.example";
                String urlBasePath = "http://www.news-portal.example/data/sc.action?scid=3g.news&id=";
                // At most five carousel items are used: with 8 items the loop runs 5 times, and
                // with 3 items it runs 3 times.
                int size = 5;
                if (newsLblistList.size() < 5) {
                    size = newsLblistList.size();
                }
                for (int i = 0; i < size; i++) {
                    NewsLblistModel newsLblist = newsLblistList.get(i);
                    // All three fields are trimmed before use, so stray whitespace never reaches
                    // image paths, links or captions.
                    String subpath = newsLblist.getSubpath().trim();
                    String url = newsLblist.getUrl().trim();
                    String title = newsLblist.getTitle().trim();
                    subpathList.add(basePath + subpath);
                    // A link that is already absolute is kept; any other value is treated as an id
                    // suffix, so "123" becomes urlBasePath followed by "123".
                    boolean isUrl = url.startsWith("http");
                    if (!isUrl) {
                        url = urlBasePath + url;
                    }
                    urlList.add(url);
                    titleList.add(title);
                }
                addBanner(subpathList, urlList, titleList);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

        // Runs alongside the carousel request, so banner and tabs may finish in either order.
        getuUserColumnList();

    }

    /**
     * 获取用户栏目列表
     */
    public void getuUserColumnList() {
        // Fresh lists mean a repeated call rebuilds the channels instead of adding to them.
        titles = new ArrayList<>();
        titlesId = new ArrayList<>();
        fragments = new ArrayList<>();
        // The current user's uid is sent as a string so the server returns that user's chosen
        // channels.
        newsManager.userColumnList(new ViewCallBack() {

            @Override
            public void onSuccess() {
                List<NewsChannelsModel> userChannelList = newsManager.userChannelList;
                for (NewsChannelsModel Channels : userChannelList) {
                    String title = Channels.getTitle();
                    String id = Channels.getId();
                    titles.add(title.trim());
                    titlesId.add(id.trim());
                    //设置Fragment与tablayout的标题相对应
                    NewsItemFragment newsItemFragment = new NewsItemFragment();
                    Bundle bundle = new Bundle();
                    // Each page receives its trimmed channel id under the key "id".
                    bundle.putString("id", id.trim());
                    newsItemFragment.setArguments(bundle);
                    fragments.add(newsItemFragment);
                }
                /*ViewPager加载适配器*/
                NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), fragments, titles);
                // Setting a new adapter and re-linking the TabLayout makes the tab titles match
                // the rebuilt fragments list.
                mNewsPager.setAdapter(pagerAdapter);
                mTabTitle.setupWithViewPager(mNewsPager);
                mTabTitle.setTabMode(TabLayout.MODE_SCROLLABLE);

                if (type == 0) {
                    // Once onClick has set type to 1, a later call adds no further page listener.
                    mNewsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            //选中某一页的时候重新加载数据
                            NewsItemFragment newsItemFragment = fragments.get(position);
                            // Reads the fragments field when the page changes, so it uses the
                            // latest list built by this method.
                            newsItemFragment.initData();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }
                // 加载第一页数据
                if (fragments != null && fragments.size() > 0) {
                    // Selecting the pager's initial page fires no page change, so the first page
                    // is loaded here directly.
                    NewsItemFragment newsItemFragment = fragments.get(0);
                    newsItemFragment.initData();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the pager gets an empty fragments list, leaving no pages or tabs from
                // the previous load.
                fragments = new ArrayList<>();
                NewsPagerAdapter pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), fragments, titles);
                mNewsPager.setAdapter(pagerAdapter);
                mTabTitle.setupWithViewPager(mNewsPager);
            }
        }, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()));
    }

    @Override
    public void onClick(View view) {
        if (btnTitlebarRight == view) {
            // Marks that channel customization has been opened, which stops later column reloads
            // from adding another page listener.
            type = 1;
            Intent intent = new Intent(mActivity, NewsChannelActivity.class);
            // Started from the host activity, so the result for request code 1 arrives in that
            // activity's onActivityResult, not this fragment's.
            mActivity.startActivityForResult(intent, 1);
        }
    }


    /**
     * The three lists are filled in the same order, so one index gives an image, its link and its
     * caption.
     */
    private List<String> subpathList;
    private List<String> urlList;
    private List<String> titleList;

    /**
     * 添加一个轮播图
     */
    private void addBanner(final List<String> imageUrls, final List<String> linkList, final List<String> titleList) {
        Banner rollHeaderView = new Banner(mActivity);
        rollHeaderView.setImgUrlData(imageUrls, titleList);
        rollHeaderView.setOnHeaderViewClickListener(new Banner.HeaderViewClickListener() {
            @Override
            public void HeaderViewClick(int position) {
                // The position indexes the same lists the banner was built from.
                String linkUrl = linkList.get(position);
                String title = titleList.get(position);
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);

                // Takes the text between the last underscore and the last dot, so a link ending in
                // "_456.html" yields the id "456".
                int index1 = linkUrl.lastIndexOf("_");
                int index2 = linkUrl.lastIndexOf(".");
                try {
                    String id = linkUrl.substring(index1 + 1, index2);
                    // The value is parsed only to check that it is numeric; if parsing or the
                    // substring fails, the id extra is left out and the detail page gets just the
                    // link.
                    Integer.valueOf(id);
                    intent.putExtra("id", id);
                } catch (Exception e) {
                }
                intent.putExtra("url", linkUrl);
                intent.putExtra("type", 1);
                intent.putExtra("title", title);
                mActivity.startActivity(intent);
            }
        });
        // The banner view is added into the image container each time the carousel loads
        // successfully.
        mFlImgContent.addView(rollHeaderView);
    }
}
