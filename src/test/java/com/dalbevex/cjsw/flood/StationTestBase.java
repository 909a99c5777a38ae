package com.dalbevex.cjsw.flood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.AppTestBase;
import com.galbenia.Widget.PickerView.lib.WheelView;
import com.hjq.permissions.Permission;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Helpers for the flood and station screens: seeded readings, the main tabs and the time pickers. */
abstract class StationTestBase extends AppTestBase {
    static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");
    static final long HOUR = 3600_000L;

    /** 08:00 in GMT+8 at least the given number of days back (on a day the picker's day wheel always has): a window that the seed leaves empty. */
    static Date daysAgoAt8(int days) {
        Calendar c = Calendar.getInstance(GMT8);
        c.add(Calendar.DAY_OF_MONTH, -days);
        while (c.get(Calendar.DAY_OF_MONTH) > 28) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** A time as the server's tables hold it. */
    static String tm(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    void rain(String stcd, Date at, double drp) {
        server.put("pptn", row("STCD", stcd, "TM", tm(at), "DRP", drp));
    }

    void river(String stcd, Date at, double z, double q) {
        server.put("riverr", row("STCD", stcd, "TM", tm(at), "Z", z, "Q", q, "WPTN", "5"));
    }

    MainActivity openTab(int index) {
        return openTab(index, LOGIN);
    }

    MainActivity openTab(int index, String login) {
        // permissions granted earlier, so the main screen asks nothing
        for (String[] group : new String[][] {Permission.Group.CAMERA, Permission.Group.MICROPHONE,
                Permission.Group.STORAGE, Permission.Group.LOCATION}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
        signIn(login);
        launchApp();
        MainActivity main = follow(MainActivity.class);
        main.tabBar.getChildAt(index).performClick();
        return main;
    }

    /** Turns the wheels of the time picker that is showing to the range, as the user would, and confirms. */
    static void pickRange(Date start, Date end) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        List<WheelView> wheels = new ArrayList<>();
        for (View v : found) {
            if (v instanceof WheelView) {
                wheels.add((WheelView) v);
            }
        }
        int w = 0;
        for (Date d : new Date[]{start, end}) {
            Calendar c = Calendar.getInstance(GMT8);
            c.setTime(d);
            int[] items = {c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1,
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
            for (int item : items) {
                wheels.get(w++).setCurrentItem(item);
            }
        }
        for (View v : found) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no 确定 button");
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof WheelView || v instanceof Button) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
