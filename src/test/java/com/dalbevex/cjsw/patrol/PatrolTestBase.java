/*
 * Shared steps for the patrol tests: patrolHome signs in and reaches the patrol home, while tap
 * and open turn each screen the app starts into a running controller. Every controller that open
 * creates is recorded in opened, and closeOpened tears them all down after each test.
 * returnResult, row and count let tests pass results back between screens and read list rows
 * without drawing the screen.
 */
package com.dalbevex.cjsw.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.InspectionIndexActivity;
import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the patrol screens: the patrol home opened from the hydrometry home, screens opened by tap. */
abstract class PatrolTestBase extends AppTestBase {
    /**
     * Controllers in the order open created them; closeOpened walks the list backwards so later
     * screens are closed before the ones beneath them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpened() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A screen the app already finished can throw when stopped again; that case is
                // skipped so the remaining controllers still close.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the app
            }
        }
    }

    /** Signs in, starts the app and taps the 巡查影像 tile of the hydrometry home. */
    protected ActivityController<InspectionIndexActivity> patrolHome() {
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        return tap(main.findViewById(R.id.LinearLayout02), InspectionIndexActivity.class);
    }

    protected <T extends Activity> ActivityController<T> tap(View v, Class<T> expected) {
        v.performClick();
        return open(expected);
    }

    /** Opens the screen the app started last (it must be of the expected class). */
    protected <T extends Activity> ActivityController<T> open(Class<T> expected) {
        Intent next;
        // Started intents without a component name no screen class and are skipped; running out of
        // intents fails with "no screen started".
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no screen started", next);
        } while (next.getComponent() == null);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup brings the new screen up to resumed with the app's own intent, and the controller
        // is then recorded for teardown.
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        opened.add(c);
        return c;
    }

    /** Hands the finished screen's result to the screen that asked for it, as Android does. */
    protected static void returnResult(ActivityController<?> caller, Activity finished) {
        // The caller is paused first and resumed afterwards, so the result arrives while it is not
        // in front, the order Android uses; the finished screen's start intent tells which request
        // the result answers.
        caller.pause();
        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        caller.resume();
    }

    /** The row of the list as shown, whose texts contain the given text. */
    protected static View row(ListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // Each row is built afresh with no recycled view, so the match does not depend on what
            // the list has drawn; the first matching row wins.
            View v = list.getAdapter().getView(p, null, list);
            if (texts(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static int count(ListView list) {
        // Returning -1 while no adapter is set keeps any count > 0 wait false; header views are
        // subtracted because the adapter counts them, so 1 header and 4 items give 4.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

}
