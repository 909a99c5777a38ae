/*
 * Drives the news tab, tab 1 of the main screen, and the channel editor against the test server.
 * One test seeds an article, follows it from the channel list into the detail page, checks the
 * built HTML and stores a like. Another subscribes and cancels channels, then checks the saved
 * order, the reloaded tabs and the pages under them. The last taps a banner image with a raw touch
 * pair. Helpers read tab titles, click rows by text, read user 1's channel rows and find a title
 * button by its text.
 */
package com.dalbevex.cjsw.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.NewsChannelActivity;
import com.dalbevex.cjsw.Activity.NewsDetailActivity;
import com.dalbevex.cjsw.Activity.NewsIndexActivity;
import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** News of the bureau's site by channel and the user's choice of channels. */
public class NewsTest extends AppTestBase {

    private MainActivity openNewsTab() {
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        // Child 1 of the tab bar is the news tab.
        main.tabBar.getChildAt(1).performClick();
        return main;
    }

    private static List<String> tabs(MainActivity main) {
        TabLayout tabLayout = main.findViewById(R.id.tab_FindFragment_title);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return out;
    }

    /**
     * Each row is built through the adapter's getView rather than read from laid-out children, so
     * rows off screen are found too. The click passes the position as both position and id.
     */
    private static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void readsANewsArticleOfAChannelAndLikesIt() {
        // Channel 1 article dated now, so it falls in the first channel's current list.
        Map<String, Object> news = new LinkedHashMap<>();
        news.put("id", "9");
        news.put("cid", "1");
        news.put("title", "三峡水库开始汛前消落");
        news.put("author", "水情处");
        news.put("pubtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        news.put("topkind", "1");
        news.put("content", "<p>库水位按计划消落。</p><img src=\"/images/sx.png\"/>");
        server.put("news", news);

        MainActivity main = openNewsTab();
        waitUntil("the channel tabs", () -> tabs(main).size() == 2);
        // The seeded user starts with two channels, shown in this order.
        assertEquals("[水文要闻, 通知公告]", tabs(main).toString());
        ListView list = main.findViewById(R.id.lv_news);
        waitUntil("the first channel's news", () -> list.getAdapter() != null && texts(list).contains("三峡水库开始汛前消落"));
        assertTrue(texts(list).contains("水情处"));
        clickItem(list, "三峡水库开始汛前消落");

        NewsDetailActivity detail = follow(NewsDetailActivity.class);
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wv_news_content));
        TextView likes = detail.findViewById(R.id.tv_like_total);
        // Both the article's HTML and the like count load asynchronously; a count of 0 marks the
        // like data as arrived.
        waitUntil("the article", () -> web.getLastLoadDataWithBaseURL() != null && "0".equals(likes.getText().toString()));
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("库水位按计划消落。"));
        // The detail page wraps the content with a style block and rewrites the relative image
        // path into an absolute one on the news site, written with spaces around the equals sign.
        assertTrue(html.contains("<style type=\"text/css\">"));
        assertTrue(html.contains("src = \"http://www.cjh.com.cn/images/sx.png\""));

        detail.findViewById(R.id.btn_like).performClick();
        waitUntil("the like counted", () -> "1".equals(likes.getText().toString()));
        // Exactly one like row for article 9 and user 1, so a single click stores a single row.
        assertEquals(1, server.rows("newslikes").stream().filter(r -> "9".equals(String.valueOf(r.get("id")))
                && "1".equals(String.valueOf(r.get("userid")))).count());
    }

    @Test
    public void customisedChannelsReloadTheTabs() {
        MainActivity main = openNewsTab();
        waitUntil("the channel tabs", () -> tabs(main).size() == 2);
        clickTitleButton(main, "栏目定制");

        // The editor is started for a result; launch builds it from that intent so the result can
        // be relayed back below.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewsChannelActivity.class.getName(), started.getComponent().getClassName());
        NewsChannelActivity channels = launch(started);
        AdapterView<?> mine = channels.findViewById(R.id.userGridView);
        AdapterView<?> others = channels.findViewById(R.id.otherGridView);
        // Both grids fill asynchronously; the other grid holds the two channels the user lacks.
        waitUntil("all channels", () -> others.getAdapter().getCount() == 2);
        assertEquals(2, mine.getAdapter().getCount());

        // Tapping a channel in the other grid subscribes it; tapping one in the user's grid
        // cancels it.
        clickItem(others, "科技动态");
        waitUntil("科技动态 subscribed", () -> mine.getAdapter().getCount() == 3);
        clickItem(mine, "水文要闻");
        waitUntil("水文要闻 cancelled", () -> mine.getAdapter().getCount() == 2);

        channels.findViewById(R.id.Button_titlebar_back_arrow).performClick();
        // Back saves the order first and then finishes, so finishing marks the save as done.
        waitUntil("the order saved", channels::isFinishing);
        // 2101 is the result code the main screen gets back below.
        assertEquals(2101, shadowOf(channels).getResultCode());
        // Channel 2 at order 0 and channel 3 at order 1; channel 1 is gone after the cancel.
        assertEquals("[2:0, 3:1]", userChannels());

        shadowOf(main).receiveResult(started, 2101, shadowOf(channels).getResultIntent());
        waitUntil("the tabs reloaded", () -> tabs(main).toString().equals("[通知公告, 科技动态]"));

        // the pages under the new tabs are the new channels' pages
        View pager = main.findViewById(R.id.vp_FindFragment_pager);
        waitUntil("通知公告's news", () -> texts(pager).contains("关于做好汛期水文测验工作的通知"));
        ((TabLayout) main.findViewById(R.id.tab_FindFragment_title)).getTabAt(1).select();
        waitUntil("科技动态's news", () -> texts(pager).contains("新型雷达水位计投入试运行"));
        // The second tab's page must not still show the cancelled channel's news.
        assertFalse(texts(pager).contains("上游局完成汛前设施检查"));
    }

    @Test
    public void aBannerWhoseLinkHasAnUnderscoreAfterItsLastDotOpensTheArticle() {
        // The link's last dot is followed by a value holding an underscore, id=5_2.
        server.put("carousel", row("ord", 0, "title", "测验简报", "subpath", "/images/banner-1.png",
                "url", "http://www.cjh.com.cn/data/sc.action?scid=app.news.content&id=5_2"));
        signIn();
        NewsIndexActivity news = launch(new Intent(RuntimeEnvironment.getApplication(), NewsIndexActivity.class));
        ViewGroup banner = news.findViewById(R.id.fl_img_content);
        waitUntil("the banner", () -> banner.getChildCount() > 0 && ((ViewGroup) banner.findViewById(R.id.vp)).getChildCount() > 0);
        View image = ((ViewGroup) banner.findViewById(R.id.vp)).getChildAt(0).findViewById(R.id.iv_news_img);
        // A down and an up at the same time and point count as a tap on the banner image.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("测验简报", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("url").endsWith("id=5_2"));
        // The id is not split out of such a link; the whole address goes in the url extra.
        assertFalse(detail.hasExtra("id"));
    }

    private String userChannels() {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : server.rows("userchannels")) {
            if ("1".equals(String.valueOf(r.get("userid")))) {
                out.add(r.get("cid") + ":" + r.get("ord"));
            }
        }
        // Sorted in natural order, so the result does not depend on the order of the server's
        // rows.
        out.sort(null);
        return out.toString();
    }

    private static void clickTitleButton(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view in the window whose text matches.
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
