/*
 * Checks shared library code directly, without screens. The tests cover DateTimeUtil's parsing and
 * hour rules, MD5's output, the session UserManager keeps in SimpleStorageUtil across a cleared
 * static, and the dates the time pickers hand their listeners. Robolectric supplies the
 * application context that storage and the picker dialogs need.
 */
package com.galbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.UserManager;
import com.dalbevex.cjsw.Model.UserModel;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.SimpleStorageUtil;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Rules of the shared library that the jobs rest on: dates, pickers, MD5, the kept session. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void parsesTheServerTimeFormatsAndRejectsOthers() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Four server formats must parse: with a trailing ".0", to the minute, date only
        // (midnight), and compact 14 digits. Empty or non-date text gives null.
        assertEquals("2019-03-15 08:30:00", f.format(DateTimeUtil.parseDate("2019-03-15 08:30:00.0")));
        assertEquals("2019-03-15 08:30:00", f.format(DateTimeUtil.parseDate("2019-03-15 08:30")));
        assertEquals("2019-03-15 00:00:00", f.format(DateTimeUtil.parseDate("2019-03-15")));
        assertEquals("2019-03-15 08:30:05", f.format(DateTimeUtil.parseDate("20190315083005")));
        assertNull(DateTimeUtil.parseDate(""));
        assertNull(DateTimeUtil.parseDate("不是时间"));
        // Only an exact hour counts: 08:00:00 is on hour 8, but 08:00:01 is not.
        assertTrue(DateTimeUtil.isOnTime("2019-03-15 08:00:00", 8));
        assertFalse(DateTimeUtil.isOnTime("2019-03-15 08:00:01", 8));
        // The next hour keeps the minutes and rolls over the year: 2019-12-31 23:30 gives
        // 2020-01-01 00:30.
        assertEquals("2020-01-01 00:30:00", f.format(DateTimeUtil.getNextHour(DateTimeUtil.parseDate("2019-12-31 23:30:00"))));
    }

    @Test
    public void md5IsTheLowerCaseHexThatSignInSends() {
        // The digest is 32 lower-case hex digits, checked against the well-known MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
    }

    @Test
    public void sessionIsKeptAcrossRestartsAndClearedOnLogout() {
        UserModel user = new UserModel();
        user.setToken("t-1");
        HydrologyApplication.userModel = user;
        // The session is saved and then the static is cleared, so isLogin must reload it from
        // storage and restore HydrologyApplication.userModel.
        UserManager.save();
        HydrologyApplication.userModel = null;
        assertTrue(UserManager.isLogin());
        assertEquals("t-1", HydrologyApplication.userModel.getToken());

        // After clear, isLogin is false even though a session was saved earlier.
        UserManager.clear();
        assertFalse(UserManager.isLogin());
        // Saving null under the key leaves load returning null.
        new SimpleStorageUtil().save("UserModel", null);
        assertNull(new SimpleStorageUtil().load("UserModel"));
    }

    @Test
    public void pickersReturnTheShownFieldsAndZeroTheFinerOnes() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing and formatting both use GMT+8, so the fixture times read back the same on any
        // host zone.
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        final Date[] picked = new Date[2];

        // A YEAR_MONTH picker zeroes the finer fields: 2019-03-15 08:30 comes back as 2019-03-01
        // 00:00.
        TimePickerView month = new TimePickerView(RuntimeEnvironment.getApplication(), TimePickerView.Type.YEAR_MONTH);
        month.setTime(f.parse("2019-03-15 08:30:00"));
        month.setOnTimeSelectListener((v, date) -> picked[0] = date);
        month.show();
        click(month.getWindow().getDecorView(), "确定");
        assertEquals("2019-03-01 00:00:00", f.format(picked[0]));

        DoubleTimePickerView range = new DoubleTimePickerView(RuntimeEnvironment.getApplication(), TimePickerView.Type.ALL);
        range.setTimeStart(f.parse("2019-03-31 08:20:10"));
        range.setTimeEnd(f.parse("2019-04-01 09:00:00"));
        range.setOnTimeSelectListener((v, start, end) -> {
            picked[0] = start;
            picked[1] = end;
        });
        range.show();
        // Cancel must not call the listener: picked[0] still holds the month picker's 2019-03-01.
        click(range.getWindow().getDecorView(), "取消");
        assertEquals("2019-03-01 00:00:00", f.format(picked[0]));
        range.show();
        click(range.getWindow().getDecorView(), "确定");
        // The ALL picker drops seconds only: 08:20:10 becomes 08:20:00, and the end of 09:00:00 is
        // unchanged.
        assertEquals("2019-03-31 08:20:00", f.format(picked[0]));
        assertEquals("2019-04-01 09:00:00", f.format(picked[1]));
    }

    /**
     * Searches depth-first for a Button with that exact label and returns its performClick result.
     * A match with no listener returns false, so the search goes on to later children.
     */
    private static boolean click(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
