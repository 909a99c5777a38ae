/*
 * Drives the patrol screens end to end under Robolectric: a post is composed from the patrol home,
 * its subject is picked through a dialog and a picker screen, and the outcome is checked both on
 * screen and in the rows the test server stored. Each test starts from addRecord or patrolHome, so
 * screens are opened in the order the app starts them and their results are handed back by hand.
 * The home controller is kept in a field so the posting test can pause and resume it after posting
 * and read the reloaded feed.
 */
package com.dalbevex.cjsw.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dalbevex.cjsw.Activity.HydrometrySelectOBJActivity;
import com.dalbevex.cjsw.Activity.HydrometrySelectRangeStationActivity;
import com.dalbevex.cjsw.Activity.InspectionEditActivity;
import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Adapter.FragmentInspectionAdapter;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.YCDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/** Posting a patrol record and my records. */
public class PatrolPostTest extends PatrolTestBase {

    /**
     * Set by addRecord; only the posting test reuses it, to bring the feed back to the front after
     * the edit screen finishes.
     */
    private ActivityController<InspectionIndexActivity> home;

    /**
     * Opens the patrol home and taps the add button on the all-records page; the tap must start
     * the edit screen, or open fails the test.
     */
    private ActivityController<InspectionEditActivity> addRecord() {
        home = patrolHome();
        View page = FragmentInspectionAdapter.inspectionAllFragment.getView();
        return tap(withText(page, "添加记录"), InspectionEditActivity.class);
    }

    /**
     * Clicks the entry with this text in the most recent dialog, which is the chooser that each
     * subject or photo tap shows.
     */
    private static void pick(String item) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
    }

    @Test
    public void aRecordWithAPhotoOfANearbyStationIsUploadedThenPosted() throws IOException {
        ActivityController<InspectionEditActivity> edit = addRecord();
        BDLocation here = new BDLocation();
        here.setLatitude(30.70);
        here.setLongitude(111.29);
        here.setAddrStr("湖北省宜昌市江口镇");
        // The location fix is delivered before posting so the edit screen has an address; the same
        // text is later expected in the stored loctxt.
        LocationClient.deliverToStarted(here);

        edit.get().findViewById(R.id.tv_objnm).performClick();
        pick("附近测站");
        ActivityController<HydrometrySelectRangeStationActivity> near = open(HydrometrySelectRangeStationActivity.class);
        ListView stations = (ListView) near.get().findViewById(R.id.ListView_HydrometrySwitchoverBranchActivity);
        waitUntil("the nearby stations", () -> count(stations) > 0);
        row(stations, "江口").performClick();
        // The station list finishes with its choice, and returnResult feeds that back to the edit
        // screen so the subject label shows it.
        returnResult(edit, near.get());
        assertEquals("江口", ((TextView) edit.get().findViewById(R.id.tv_objnm)).getText().toString());

        ((EditText) edit.get().findViewById(R.id.EditText_InspectionEditActivity_text)).setText("缆道巡查正常");
        File photo = File.createTempFile("cableway", ".jpg");
        // An 8 by 8 blank JPEG on disk is enough to be a real file that the gallery result can
        // point to.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        edit.get().findViewById(R.id.ImageView_InspectionEditActivity_add00).performClick();
        pick("从相册选择");
        // Choosing from the album must start a GET_CONTENT picker; the test answers it itself with
        // the temp file's URI, as a gallery would.
        Intent picker = shadowOf(edit.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(edit.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        withText(edit.get().getWindow().getDecorView(), "发表").performClick();
        waitUntil("the post", () -> edit.get().isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored post is found by its text rather than by position, and get() fails the test
        // if no such post was saved.
        Map<String, Object> post = server.rows("insps").stream().filter(r -> "缆道巡查正常".equals(r.get("desc"))).findFirst().get();
        assertEquals("江口", post.get("obj_nm"));
        assertEquals("60100100", post.get("obj_iid"));
        assertEquals("湖北省宜昌市江口镇", post.get("loctxt"));
        assertEquals(LOGIN, post.get("ctlgnm"));
        assertNull(post.get("agcd")); // a station subject: the app sends no agency code
        // The photo must be stored as an attachment of that same post: matching inspid, a .jpg
        // name and attp 0.
        assertTrue(server.rows("atchs").stream().anyMatch(a -> String.valueOf(post.get("inspid")).equals(String.valueOf(a.get("inspid")))
                && String.valueOf(a.get("name")).endsWith(".jpg") && "0".equals(String.valueOf(a.get("attp")))));

        home.pause().resume(); // back on the feed
        ListView feed = (ListView) FragmentInspectionAdapter.inspectionAllFragment.getView()
                .findViewById(R.id.ListView_InspectionAllFragment_eventList);
        // More than three rows is taken as the reloaded feed; row then fails with an
        // AssertionError unless one of them shows the new text.
        waitUntil("the feed reloaded", () -> count(feed) > 3);
        row(feed, "缆道巡查正常");
    }

    @Test
    public void aPostWithoutSubjectOrContentIsRefused() {
        ActivityController<InspectionEditActivity> edit = addRecord();
        // Row count taken before any tap, so the final assert proves that neither refused post
        // reached the server.
        int posts = server.rows("insps").size();
        View title = edit.get().getWindow().getDecorView();
        // The subject is checked first: with nothing chosen the post is refused with the subject
        // prompt, even though the text is empty as well.
        withText(title, "发表").performClick();
        assertEquals("请选择拍摄主体", ShadowToast.getTextOfLatestToast());

        edit.get().findViewById(R.id.tv_objnm).performClick();
        pick("分局&勘测局");
        ActivityController<HydrometrySelectOBJActivity> agencies = open(HydrometrySelectOBJActivity.class);
        ListView list = (ListView) agencies.get().findViewById(R.id.ListView_HydrometrySwitchoverBranchActivity);
        waitUntil("the agencies", () -> count(list) > 0);
        row(list, "宜宾分局").performClick();
        returnResult(edit, agencies.get());
        assertEquals("宜宾分局", ((TextView) edit.get().findViewById(R.id.tv_objnm)).getText().toString());

        // With an agency chosen but still no text, the refusal moves on to the content prompt.
        withText(title, "发表").performClick();
        assertEquals("请填写巡查内容", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, server.rows("insps").size());
    }

    @Test
    public void myRecordsListMyPostsAndOneIsDeletedAfterConfirming() {
        InspectionIndexActivity home = patrolHome().get();
        // Switching to the 我 tab shows the second mine fragment, whose list is expected to hold
        // exactly two posts.
        tapText(home.tabBar, "我");
        ListView mine = (ListView) FragmentInspectionAdapter.inspectionMimeFragment2.getView().findViewById(R.id.ListView_fragment_mime_eventList);
        waitUntil("my records", () -> count(mine) == 2);
        assertTrue(texts(mine.getAdapter().getView(1, null, mine)).contains("水尺观读现场照片"));

        // Tapping 编辑 puts the list in edit mode, which is what makes each row's delete control
        // visible.
        tapText(mine, "编辑");
        View old = row(mine, "分局仪器室整理完毕。");
        assertEquals(View.VISIBLE, old.findViewById(R.id.TextView_InspectionEventItem_eventDelete).getVisibility());
        old.findViewById(R.id.TextView_InspectionEventItem_eventDelete).performClick();
        ((YCDialog) ShadowDialog.getLatestDialog()).btnRight.performClick();
        // Deleting waits on the dialog's right button; afterwards the list drops to one row, and
        // the server row with inspid 3 is kept but marked isdel 1.
        waitUntil("the list without it", () -> count(mine) == 1);
        assertEquals(1, ((Number) server.rows("insps").stream().filter(r -> "3".equals(String.valueOf(r.get("inspid"))))
                .findFirst().get().get("isdel")).intValue());
    }
}
