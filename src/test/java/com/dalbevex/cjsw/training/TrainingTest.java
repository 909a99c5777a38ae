/*
 * Tests the class-hour screen (tile 21) with its QR sign-in, and the training-management screen
 * (tile 22). Class-hour rows are seeded into the fake server with hours(); the management test
 * seeds nothing, so its two trainings and sign-ins come from the server's own data. Every flow
 * goes through action sheets with tapInSheet. Screens the app starts are taken from the queue with
 * started() and opened with launch(). waitUntil holds each assertion until the list's adapter has
 * the expected count.
 */
package com.dalbevex.cjsw.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.GalleryActivity;
import com.dalbevex.cjsw.Activity.HydrometryWebActivity;
import com.dalbevex.cjsw.Activity.MyClassHourActivity;
import com.dalbevex.cjsw.Activity.ScanActivity;
import com.dalbevex.cjsw.Activity.TrainingManagementActivity;
import com.dalbevex.cjsw.Activity.TrainingSignActivity;
import com.dalbevex.cjsw.Activity.UserSignActivity;
import com.dalbevex.cjsw.R;
import com.galbenia.Widget.PickerView.DoubleTimeDayPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** My class hours and QR sign-in, and training management. */
public class TrainingTest extends TrainingTestBase {

    /**
     * Seeds one class-hour row for LOGIN. kind names the column set to 1, either TCID or EID, and
     * the screen shows that row as 培训 or 考试.
     */
    private void hours(int id, int hours, String kind, String note) {
        Map<String, Object> row = new HashMap<>();
        row.put("ID", id);
        row.put("LGNM", LOGIN);
        row.put("HOURS", hours);
        row.put(kind, 1);
        row.put("NOTE", note);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8")); // the zone of the screen's default range
        // The DAY is today, so the row falls inside the screen's default range; a date outside
        // that range would be filtered out and break the count.
        row.put("DAY", day.format(new Date()));
        // CREATE_TIME is in epoch milliseconds.
        row.put("CREATE_TIME", System.currentTimeMillis());
        server.put("hours", row);
    }

    @Test
    public void myClassHoursAddUpAndAScannedCodeSignsInOnTheWebPage() {
        hours(1, 8, "TCID", "水文测验规范培训");
        hours(2, 2, "EID", "安全生产考试");
        MyClassHourActivity a = openTile(21, MyClassHourActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        waitUntil("this year's courses", () -> count(list) == 2);
        // The total adds up HOURS over the shown rows: 8 + 2 gives "10".
        assertEquals("10", ((TextView) a.findViewById(R.id.tv_total_hours)).getText().toString());
        assertTrue(rows(list).contains("水文测验规范培训") && rows(list).contains("培训"));
        assertTrue(rows(list).contains("安全生产考试") && rows(list).contains("考试"));

        // The title bar's right button opens the sheet holding both sign-in actions.
        a.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        tapInSheet("扫码签到");
        Intent scan = started(ScanActivity.class);
        // The scanner's result is handed back by hand with the scanned URL in "result".
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://service.example:8016/train/sign?qruuid=T1"));
        Intent web = started(HydrometryWebActivity.class);
        // The app appends &username=LOGIN to the scanned URL, using & because the URL already has
        // a query.
        assertEquals("http://service.example:8016/train/sign?qruuid=T1&username=" + LOGIN, web.getStringExtra("url"));
        assertEquals("签到", web.getStringExtra("title"));

        a.findViewById(R.id.Button_titlebar_rightBtn).performClick();
        tapInSheet("查看签到列表");
        // launch(started(...)) opens the very screen the app asked for.
        UserSignActivity signs = launch(started(UserSignActivity.class));
        ListView records = (ListView) signs.findViewById(R.id.ListView_UserSignActivity);
        waitUntil("my sign-ins", () -> count(records) == 1);
        assertTrue(rows(records).contains("水文测验规范培训"));
    }

    @Test
    public void aRangeStartingAfterItsEndIsRefused() {
        MyClassHourActivity a = openTile(21, MyClassHourActivity.class);
        TextView start = (TextView) a.findViewById(R.id.Button_MyClassHour_timeStart);
        String shown = start.getText().toString();
        start.performClick();
        DoubleTimeDayPickerView picker = field(a, "timePickerView");
        // The start is set 30 days ahead so that it falls after the range's end, which is what
        // makes the picker refuse it.
        picker.setTimeStart(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        tapInSheet("确定");
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        // After the refusal the button keeps its old text, so the refused date is not applied.
        assertEquals(shown, start.getText().toString());
    }

    @Test
    public void trainingsOfTheManagerShowTheirCodeAndSignIns() {
        TrainingManagementActivity a = openTile(22, TrainingManagementActivity.class);
        ListView list = (ListView) a.findViewById(R.id.ListView_evaporation_data_list);
        waitUntil("my trainings", () -> count(list) == 2);
        assertTrue(rows(list).contains("ADCP操作培训") && rows(list).contains("中游局"));
        // rows() joins the texts in adapter order, so indexOf tells which title comes first. If
        // ADCP操作培训 is at position 0, first is 1 and the click lands on 水文测验规范培训; either way, that
        // training is the one selected.
        int first = rows(list).indexOf("ADCP操作培训") < rows(list).indexOf("水文测验规范培训") ? 1 : 0;

        // The view is null and the id equals the position; the list's item-click listener receives
        // both.
        list.performItemClick(null, first, first);
        tapInSheet("查看签到二维码");
        Intent gallery = started(GalleryActivity.class);
        // The gallery gets a one-item list holding the training's QR sign-in URL.
        assertEquals(List.of("http://service.example:8016/train/sign?qruuid=T1"), gallery.getStringArrayListExtra("urls"));
        // Launching the gallery checks only that it opens with that intent.
        launch(gallery);

        list.performItemClick(null, first, first);
        tapInSheet("查看签到记录");
        TrainingSignActivity signs = launch(started(TrainingSignActivity.class));
        ListView records = (ListView) signs.findViewById(R.id.ListView_TrainingSignActivity);
        // The selected training has two sign-ins on the server, one of them 李四 from 上游局宜宾分局.
        waitUntil("the training's sign-ins", () -> count(records) == 2);
        assertTrue(rows(records).contains("李四") && rows(records).contains("上游局宜宾分局"));
    }
}
