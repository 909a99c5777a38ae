/*
 * Helpers shared by the entry tests for granting permissions and signing in before the main screen
 * opens, tapping views, filling and confirming the dialog that opened last, reading the latest
 * toast, and looking up rows the test server has stored. View lookup by text or by type goes
 * through one recursive search, so both return the first match in the same depth-first order. The
 * helpers keep no state of their own; they act on the Robolectric shadows and on the server
 * inherited from AppTestBase.
 */
package com.dalbevex.cjsw.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.MainActivity;
import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.R;
import com.hjq.permissions.Permission;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Predicate;

/** Steps shared by the hydrometry entry tests. */
abstract class EntryTestBase extends AppTestBase {

    /** Signed in, from the launcher to the main screen (tab 0 is the hydrometry home). */
    MainActivity openMain() {
        // permissions granted earlier, so the main screen asks nothing
        for (String[] group : new String[][] {Permission.Group.CAMERA, Permission.Group.MICROPHONE,
                Permission.Group.STORAGE, Permission.Group.LOCATION}) {
            // Grants go to the application's shadow, so they apply to every activity the test
            // launches afterwards, including the main screen.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
        // signIn comes before launchApp so the launch starts with the session in place, and follow
        // is told to expect MainActivity as the next screen.
        signIn();
        launchApp();
        return follow(MainActivity.class);
    }

    /** Taps the view with this id. */
    static void tap(Activity a, int id) {
        // findViewById gives null for an id missing from the layout, so a wrong id fails here with
        // a NullPointerException and no assertion message.
        a.findViewById(id).performClick();
    }

    /** Types into the value fields of the dialog just opened (et_value1, et_value2, ...) and confirms it. */
    static void fillDialog(String... values) {
        // This is whichever dialog was created last, so it must be called right after the tap that
        // opens the dialog, or an older one gets filled.
        Dialog d = ShadowDialog.getLatestDialog();
        // There are only two field ids: a third value throws ArrayIndexOutOfBoundsException, and
        // fewer values leave the rest untouched, as fillDialog("120.4") sets et_value1 only. With
        // no values at all, the dialog is only confirmed.
        int[] ids = {R.id.et_value1, R.id.et_value2};
        for (int i = 0; i < values.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(values[i]);
        }
        // The dialog is confirmed even when a value is bad, which lets tests check the refusal
        // that follows.
        d.findViewById(R.id.tv_ok).performClick();
    }

    static String toast() {
        // This gives the latest toast in the test, so a toast shown earlier still matches until a
        // newer one appears.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The stored row of a table whose field has this value, or null. */
    Map<String, Object> row(String table, String field, Object value) {
        // Both sides go through String.valueOf, so row("taskdata", "ID", 1) matches a stored
        // Integer 1 or the string "1", but not 1.0, which becomes "1.0". A null value matches a
        // row that lacks the field, since both sides become "null".
        for (Map<String, Object> r : server.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                // When several rows match, the first one in the order server.rows gives them wins.
                return r;
            }
        }
        return null;
    }

    /** Taps the first view under root that shows this text. */
    static void clickText(View root, String text) {
        // The match is on the whole text, not a substring, so "确定" does not match a view showing
        // "确定 ".
        View v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        v.performClick();
    }

    static <T extends View> T firstOf(View root, Class<T> type) {
        // When nothing matches, find gives null and Class.cast passes null through, so callers get
        // null and no exception.
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View v, Predicate<View> p) {
        // The search is pre-order: the view is tested before its children, and children are tried
        // from index 0 upwards, so the first match in layout order wins and root itself can be the
        // result.
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null tells the caller's loop to go on with the next sibling.
        return null;
    }
}
