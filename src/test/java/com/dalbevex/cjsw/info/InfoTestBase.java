/*
 * Gives information-service tests a way into the app: sign in, launch, follow to MainActivity,
 * select tab 4, tap a numbered menu tile, then follow the screen that tile starts. follow and
 * nextStarted read started intents from the application's shadow, drop any without a component and
 * launch the first explicit one. clickText and find search a view tree for a shown TextView with
 * exactly the given text. hoursFromNow builds time strings in the form the server tables use.
 */
package com.dalbevex.cjsw.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Opens the main-menu tiles of the information services the way a signed-in user does. */
abstract class InfoTestBase extends AppTestBase {

    /** Signs in, starts the app, goes to the 主菜单 tab and taps the tile at that position. */
    protected <T extends Activity> T openTile(int position, Class<T> target) {
        tapTile(position);
        return follow(target);
    }

    protected MainActivity tapTile(int position) {
        signIn();
        launchApp();
        MainActivity main = follow(MainActivity.class);
        main.setTabSelected(4);
        // The tile id is looked up by name at run time, e.g. position 4 gives
        // LinearLayout_MenuFragment_04; getIdentifier returns 0 for an unknown name, and 0 matches
        // no view.
        int id = main.getResources().getIdentifier(String.format("LinearLayout_MenuFragment_%02d", position),
                "id", main.getPackageName());
        View tile = main.findViewById(id);
        // The tile may not be shown straight after the tab change, so the tap waits for it.
        waitUntil("the menu tile", () -> tile.isShown());
        tile.performClick();
        return main;
    }

    /** As AppTestBase.follow, passing over system requests such as the permission prompt that MainActivity sends. */
    @Override
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        // An explicit intent for another screen fails at once instead of being skipped.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but the app started " + next.getComponent());
        }
        return launch(next);
    }

    /** The next screen that the app starts. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil("a screen started", () -> {
            // Intents without a component, such as implicit system requests, are drained and
            // dropped; the loop stops at the first explicit one, or when none are left, and then
            // waitUntil polls again.
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null) {
                    return true;
                }
            }
            return false;
        });
        // The one-element array lets the lambda hand the found intent back.
        return next[0];
    }

    /** Taps the view that shows exactly this text (or its nearest clickable parent). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs the parents until one is clickable; if none is, the topmost View is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Views that are not shown are passed over; the search is depth first and returns the
        // first match.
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

    /** A time this many hours from now, as the server's tables hold it. */
    protected static String hoursFromNow(double hours) {
        // Formats in the device's default zone; fractional hours work, e.g. -0.5 is 30 minutes
        // back, and the cast truncates toward zero.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (hours * 3600_000)));
    }
}
