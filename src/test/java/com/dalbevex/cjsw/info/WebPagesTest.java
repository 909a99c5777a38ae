/*
 * Checks the menu's two web tiles and how the trend summary tile behaves across the activity
 * lifecycle and a change of account. mainOnTheMenu builds MainActivity through an
 * ActivityController, so a test can pause, resume or destroy it. It then selects tab 4, where the
 * tiles are. The trend page is fetched and trimmed before being loaded as data, so its checks read
 * getLastLoadDataWithBaseURL, while the typhoon page is loaded by address.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.Activity.WebViewActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The weather trend summary fetched and cleaned before it is shown, and the typhoon track page. */
public class WebPagesTest extends InfoTestBase {

    @Test
    public void trendSummaryShowsOnlyTheCleanedContentBlock() {
        WebViewActivity page = openTile(12, WebViewActivity.class);
        assertEquals("趋势综述", texts(page.findViewById(R.id.TextView_titlebar_title)).trim());
        WebView web = page.findViewById(R.id.WebView_WebViewActivity_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The data must begin with the content div and hold no title element, so only that block
        // of the fetched page is loaded.
        assertTrue(html, html.startsWith("<div class=\"content_doc\" style=\"width:300px\">"));
        assertTrue(html, html.contains("<h3>未来三天天气趋势</h3>"));
        assertFalse(html, html.contains("<title>"));
    }

    @Test
    public void trendSummaryAnsweredAfterTheMenuWasLeftOpensNothing() {
        ActivityController<MainActivity> main = mainOnTheMenu(LOGIN);
        main.get().findViewById(R.id.LinearLayout_MenuFragment_12).performClick();
        // The menu is destroyed right after the click, before the page's answer can arrive.
        main.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 3000;
        // Waits three seconds of wall time so a late answer has been handled.
        waitUntil("the page's answer handled", () -> System.currentTimeMillis() > answered);
        // Drains every activity started since; none may be the web page, because its screen was
        // already gone.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("WebViewActivity"));
        }
    }

    @Test
    public void trendSummaryDeniedToOneAccountOpensForTheNextOnReturnToTheMenu() {
        ActivityController<MainActivity> main = mainOnTheMenu("lisi"); // holds no QSZS
        View tile = main.get().findViewById(R.id.LinearLayout_MenuFragment_12);
        // The tile is disabled for an account without the right.
        assertFalse(tile.isEnabled());

        signIn(); // the settings' log-out and a new sign-in, then back to the menu
        // A pause and resume make the menu re-check the signed-in account, which now enables the
        // tile.
        main.pause().resume();
        assertTrue(tile.isEnabled());
        // The icon itself does not take clicks; the click below goes to the tile.
        assertFalse(main.get().findViewById(R.id.View_MenuFragment_icon12).isClickable());
        tile.performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The main screen on its 主菜单 tab, built here so that the test can pause or close it. */
    private ActivityController<MainActivity> mainOnTheMenu(String login) {
        signIn(login);
        launchApp();
        // Built from the intent that launchApp started, instead of through follow, so the
        // controller stays with the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        main.get().setTabSelected(4);
        View tile = main.get().findViewById(R.id.LinearLayout_MenuFragment_12);
        // The tile is waited for until shown, so clicks in the tests reach a laid-out menu.
        waitUntil("the menu tile", () -> tile.isShown());
        return main;
    }

    @Test
    public void typhoonTrackLoadsItsPage() {
        WebViewActivity page = openTile(13, WebViewActivity.class);
        assertEquals("台风路径", texts(page.findViewById(R.id.TextView_titlebar_title)).trim());
        WebView web = page.findViewById(R.id.WebView_WebViewActivity_webview);
        // The typhoon tile loads a fixed page address rather than fetched data.
        assertEquals("http://typhoon.nmc.cn/mobile.html", shadowOf(web).getLastLoadedUrl());
    }
}
