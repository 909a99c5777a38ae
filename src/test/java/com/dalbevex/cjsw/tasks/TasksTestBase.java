/*
 * Opens screens from the intents the app itself started, and records each controller so all of
 * them are torn down after the test. A tap, or a tap on a text, comes first; open then takes the
 * next started intent, checks its class and builds the activity from that very intent, so its
 * extras are the app's own. returnResult delivers a finished screen's result the way the platform
 * does. The list helpers build row views from the adapter, so they also see rows that are not
 * shown.
 */
package com.dalbevex.cjsw.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the task, message, station and statistics screens: opening screens by tap and handing results back. */
abstract class TasksTestBase extends AppTestBase {
    /**
     * Controllers are kept in the order they were opened; closeOpened walks them backwards, so the
     * screen opened last is closed first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpened() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // A screen the app already finished can throw on these lifecycle calls; the
                // exception is swallowed so the remaining screens still close.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the app
            }
        }
    }

    /** Signs in and starts the app from its launcher; the hydrometry home tab is shown. */
    protected MainActivity home() {
        // Every call signs in and launches the app anew.
        signIn();
        launchApp();
        return follow(MainActivity.class);
    }

    /** Taps the view and opens the screen that the tap starts. */
    protected <T extends Activity> ActivityController<T> tap(View v, Class<T> expected) {
        v.performClick();
        return open(expected);
    }

    /** Taps the shown text and opens the screen that the tap starts. */
    protected <T extends Activity> ActivityController<T> tapped(View root, String text, Class<T> expected) {
        tapText(root, text);
        return open(expected);
    }

    /** Opens the screen the app started last (it must be of the expected class). */
    protected <T extends Activity> ActivityController<T> open(Class<T> expected) {
        Intent next;
        do {
            // Intents with no component are skipped until an explicit one arrives; when the queue
            // runs out, assertNotNull fails the test.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no screen started", next);
        } while (next.getComponent() == null); // system requests such as the permission prompt
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() runs the activity's lifecycle up to resumed and visible.
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        opened.add(c);
        return c;
    }

    /** Hands the finished screen's result to the screen that asked for it, which then resumes, as Android does. */
    protected static void returnResult(ActivityController<?> caller, Activity finished) {
        // The caller is paused first and resumed only after the result, so the result reaches it
        // before it resumes.
        caller.pause();
        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        caller.resume();
    }

    /** Scrolls the list to the first row whose texts contain the given text and returns that row as shown. */
    protected static View row(ListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // Each row is built fresh from the adapter, so off-screen rows are searched too.
            // setSelection plus an idle lays the list out, and the child index is then made
            // relative to the first visible position.
            if (texts(list.getAdapter().getView(p, null, list)).contains(text)) {
                list.setSelection(p);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(p - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of every row of the list, shown or not. */
    protected static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            // Row texts are joined with no separator; a null adapter yields the empty string.
            sb.append(texts(list.getAdapter().getView(p, null, list)));
        }
        return sb.toString();
    }

    protected static int count(ListView list) {
        // Returns -1 when there is no adapter yet, so a wait for zero rows cannot pass before the
        // data loads. Header views are subtracted so that only data rows are counted.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        // Walks up from the runtime class, so private fields declared in superclasses are found
        // too. The unchecked cast means a wrong type fails at the caller's assignment.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
