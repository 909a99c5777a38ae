/*
 * Shared steps for the training and snapshot tests, on top of AppTestBase's sign-in, launch,
 * follow and waitUntil. openTile goes from a signed-in start to a menu tile's screen. tapInSheet
 * clicks an item by its visible text in the latest dialog. started takes the next explicit screen
 * intent from the app's queue. rows and count read a ListView through its adapter, and field
 * reaches a screen's private member by reflection.
 */
package com.dalbevex.cjsw.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.AppTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opens the training and snapshot tiles of the main menu and walks their sheets and lists. */
abstract class TrainingTestBase extends AppTestBase {

    /** Signs in, starts the app, goes to the 主菜单 tab and opens the tile at that position. */
    protected <T extends Activity> T openTile(int position, Class<T> target) {
        // Signing in comes before launchApp so the app starts with the session already in place.
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        // Tab 4 is the main-menu tab that holds the tiles.
        main.setTabSelected(4);
        // The tile id comes from its position, two digits wide: 21 gives
        // LinearLayout_MenuFragment_21 and 5 gives _05.
        View tile = main.findViewById(main.getResources().getIdentifier(
                String.format("LinearLayout_MenuFragment_%02d", position), "id", main.getPackageName()));
        // The tile is clicked only once it is shown, after the selected tab has laid out its menu.
        waitUntil("the menu tile", tile::isShown);
        tile.performClick();
        return follow(target);
    }

    /** Taps the item of the action sheet (or dialog) shown last. */
    protected static void tapInSheet(String text) {
        // Fails with a NullPointerException if no dialog has been shown yet.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no item " + text, v);
        // The matched text is often a plain label inside a clickable row, so the search climbs to
        // the nearest ancestor with a listener. If there is none, the top view is clicked and
        // nothing happens.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the next screen the app starts (which must be of the expected class) and returns its intent. */
    protected static Intent started(Class<? extends Activity> expected) {
        // The one-slot array carries the match out of the lambda, which cannot assign a local.
        Intent[] next = new Intent[1];
        waitUntil("a screen started", () -> {
            Intent i;
            // Drains the queue, throwing away intents with no component, such as implicit system
            // requests. Those intents are gone for any later call.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) { // not a system request such as the permission prompt
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The first explicit intent must be of the expected class, or the test fails.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The texts of every row of the list. */
    protected static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Each row view is built fresh with getView(p, null, list), so rows off screen are read
        // too; with no adapter the result is "".
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            sb.append(texts(list.getAdapter().getView(p, null, list)));
        }
        return sb.toString();
    }

    protected static int count(ListView list) {
        // Returns -1 while no adapter is set, so waits on count > 0 or count == 2 stay false until
        // the list has loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** A field of the screen that the user reaches only through it (a picker dialog it holds). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses; a
            // missing name fails the test as an AssertionError.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View v, String text) {
        // Only an exact, visible text match counts, so hidden views with the same text are
        // skipped; the search is depth-first and returns the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
