/*
 * Tests the patrol feed against the server's insps, likes and cmts rows while logged in as LOGIN.
 * feed waits until the list holds one row per insps row, so a post put on the server before
 * patrolHome shows up in it. The tests like and unlike posts, post a comment, and open a post's
 * detail and its photo. They also follow the author, agency and station links to lists filtered to
 * that owner. Each check reads both the screen and the server rows the screen wrote.
 */
package com.dalbevex.cjsw.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.GalleryActivity1;
import com.dalbevex.cjsw.Activity.InspectionCommentActivity;
import com.dalbevex.cjsw.Activity.InspectionEventActivity;
import com.dalbevex.cjsw.Activity.InspectionEventDetailActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Adapter.FragmentInspectionAdapter;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.SharePreferenceUtils;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The patrol feed (like, comment, detail, gallery) and the events of one person, station or agency. */
public class PatrolFeedTest extends PatrolTestBase {

    /**
     * The list is read from the fragment that the adapter keeps in a static field, so patrolHome
     * must have run first.
     */
    private ListView feed() {
        ListView feed = (ListView) FragmentInspectionAdapter.inspectionAllFragment.getView()
                .findViewById(R.id.ListView_InspectionAllFragment_eventList);
        waitUntil("the feed", () -> count(feed) == server.rows("insps").size());
        return feed;
    }

    /**
     * True if some likes row pairs this post id with LOGIN. The id goes through String.valueOf
     * because the stored value may be numeric.
     */
    private boolean liked(int inspid) {
        return server.rows("likes").stream().anyMatch(l -> String.valueOf(inspid).equals(String.valueOf(l.get("inspid")))
                && LOGIN.equals(l.get("lgnm")));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedShowsTheNewestPostFirstAndALikeIsGivenAndWithdrawn() {
        InspectionIndexActivity home = patrolHome().get();
        ListView feed = feed();
        assertTrue(texts(feed.getAdapter().getView(0, null, feed)).contains("水尺观读现场照片"));
        // Looks up the cttm of post 2, the newest one, and expects the screen to have stored it
        // under UnreadEventCount.
        String newest = String.valueOf(server.rows("insps").stream()
                .filter(r -> "2".equals(String.valueOf(r.get("inspid")))).findFirst().get().get("cttm"));
        assertEquals(newest, SharePreferenceUtils.getString(home, "UnreadEventCount", null));

        View post = row(feed, "水尺观读现场照片");
        // A like on a post not yet liked raises its count straight to (1) and adds a likes row.
        post.findViewById(R.id.ll_event_like).performClick();
        waitUntil("the like", () -> "(1)".equals(text(post, R.id.tv_lile_sum)));
        assertTrue(liked(2));

        View likedPost = row(feed, "汛前检查");
        assertEquals("(1)", text(likedPost, R.id.tv_lile_sum));
        // Withdrawing a like asks for confirmation first. The dialog's right button removes both
        // the count and the row.
        likedPost.findViewById(R.id.ll_event_like).performClick();
        YCDialog confirm = (YCDialog) ShadowDialog.getLatestDialog();
        assertEquals("狠心消赞", confirm.btnRight.getText().toString());
        confirm.btnRight.performClick();
        waitUntil("the like withdrawn", () -> "(0)".equals(text(likedPost, R.id.tv_lile_sum)));
        assertFalse(liked(1));
    }

    @Test
    public void aCommentIsPostedButAnEmptyOneIsNotSent() {
        patrolHome();
        row(feed(), "汛前检查").findViewById(R.id.ll_comment).performClick();
        InspectionCommentActivity screen = open(InspectionCommentActivity.class).get();
        ListView comments = (ListView) screen.findViewById(R.id.lv_comment);
        assertEquals(1, count(comments));

        // Send with the input empty adds nothing, and the later count of 2 shows no empty comment
        // went out.
        screen.findViewById(R.id.tv_comment).performClick();

        EditText input = (EditText) screen.findViewById(R.id.et_text);
        input.setText("已复核");
        screen.findViewById(R.id.tv_comment).performClick();
        waitUntil("the new comment", () -> count(comments) == 2);
        assertTrue(texts(comments.getAdapter().getView(1, null, comments)).contains("已复核"));
        // The input is cleared after a successful send, and cmts grows from one row to two.
        assertEquals("", input.getText().toString());
        assertEquals(2, server.rows("cmts").size());
        assertTrue(server.rows("cmts").stream().anyMatch(c -> "已复核".equals(c.get("txt")) && LOGIN.equals(c.get("lgnm"))));
    }

    @Test
    public void aTapOnAPostOpensItsDetailAndItsPhotoInTheGallery() {
        patrolHome();
        ListView feed = feed();
        // The row view is passed with position and id 1. The detail then shows the post's author,
        // its text and the line naming who liked it.
        feed.performItemClick(row(feed, "汛前检查"), 1, 1);
        InspectionEventDetailActivity detail = open(InspectionEventDetailActivity.class).get();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李四") && shown.contains("汛前检查缆道设施，运行正常。")
                && shown.contains("admin觉得很赞！"));
        assertEquals(1, count((ListView) detail.findViewById(R.id.lv_comment)));

        // The image opens the gallery at 1/1, and its author line starts with the poster's name.
        detail.findViewById(R.id.iv_imgage).performClick();
        GalleryActivity1 gallery = open(GalleryActivity1.class).get();
        assertEquals("1/1", text(gallery.getWindow().getDecorView(), R.id.tv_index));
        assertTrue(text(gallery.getWindow().getDecorView(), R.id.tv_author).startsWith("李四 记录于 "));
    }

    @Test
    public void aTapOnTheAuthorTheStationOrTheAgencyListsOnlyTheirPosts() {
        // Post 9 is an agency post, tp 0, under a different agency code, so the agency list
        // filtered on it holds only this post.
        Map<String, Object> other = new HashMap<>();
        other.put("inspid", 9);
        other.put("tp", 0);
        other.put("obj_nm", "万州分局");
        other.put("agcd", "012100");
        other.put("desc", "万州分局巡查");
        other.put("ctlgnm", "lisi");
        other.put("ctusrnm", "李四");
        other.put("cttm", "2020-01-01 08:00:00");
        other.put("isdel", 0);
        server.put("insps", other);
        patrolHome();
        ListView feed = feed();

        // Each tapped part of a row opens the event list filtered to that owner: first the author
        // label, then the agency name, then the station name.
        withText(row(feed, "汛前检查"), "拍摄:李四").performClick();
        InspectionEventActivity person = open(InspectionEventActivity.class).get();
        assertTrue(texts(person.getWindow().getDecorView()).contains("李四的发布"));
        ListView personal = (ListView) person.findViewById(R.id.ListView_InspectionEventActivity_eventList);
        waitUntil("李四's posts", () -> count(personal) == 2);
        // The author's first listed post must not show the other person's name.
        assertFalse(texts(personal.getAdapter().getView(0, null, personal)).contains("张明"));

        withText(row(feed, "万州分局巡查"), "万州分局").performClick();
        InspectionEventActivity agency = open(InspectionEventActivity.class).get();
        ListView ofAgency = (ListView) agency.findViewById(R.id.ListView_InspectionEventActivity_eventList);
        waitUntil("the agency's posts", () -> count(ofAgency) == 1);
        assertTrue(texts(agency.getWindow().getDecorView()).contains("万州分局巡查"));

        withText(row(feed, "汛前检查"), "江口").performClick();
        InspectionEventActivity station = open(InspectionEventActivity.class).get();
        ListView ofStation = (ListView) station.findViewById(R.id.ListView_InspectionEventActivity_eventList);
        waitUntil("the station's posts", () -> count(ofStation) == 2);
        // The station's list leaves out the text of the agency office's post.
        assertFalse(texts(station.getWindow().getDecorView()).contains("分局仪器室整理完毕。"));
    }
}
