/*
 * Helpers for the equipment tests that work on the live view tree by visible text rather than by
 * id. find does a depth-first search for a visible text, and tap turns the match into the click a
 * user would make. dialog and dialogShows read Robolectric's latest dialog, returnResult hands an
 * activity result back by hand, and row searches the server's stored rows so a test can check what
 * a screen saved. tap depends on find, so text under any view that is not VISIBLE can be neither
 * found nor tapped.
 */
package com.dalbevex.cjsw.equipment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Taps and hand-backs shared by the equipment tests. */
abstract class EquipmentTestBase extends AppTestBase {

    /** The visible view under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        // A hidden or gone view cuts off its whole subtree, so a child that is itself visible is
        // still skipped when a parent is not.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // getText may be a Spannable, hence String.valueOf; the trim means a view showing " OK\n"
        // matches "OK".
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Children are searched in order and depth first, so when the text appears twice the
            // first one in layout order wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible text as a user does: the view itself, or the nearest row around it that listens. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            // The failure lists every text under root, so the message shows what the screen held
            // instead.
            throw new AssertionError("no \"" + text + "\" on screen:\n" + texts(root));
        }
        // A row directly inside a ListView is clicked through performItemClick with its position
        // and id, so the list's item listener fires as it would for a real tap.
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            return;
        }
        View target = v;
        // Climbs until a view has a click listener and stops at the top view, whose parent is not
        // a View; if a ListView is met on the way, the child just below it is the row and gets an
        // item click.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            ViewParent p = target.getParent();
            if (p instanceof ListView) {
                ListView list = (ListView) p;
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                return;
            }
            target = (View) p;
        }
        target.performClick();
    }

    /** What the latest dialog shows. */
    static View dialog() {
        // The latest dialog is kept even after it is dismissed, so isShowing must be checked too.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return d.getWindow().getDecorView();
    }

    /** Whether a dialog is showing the text (false while none shows, e.g. before the server's answer). */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** Hands what the started screen set with setResult back to the screen that started it. */
    static void returnResult(Activity caller, Activity started) {
        // The started screen's own intent serves as the request intent, which Robolectric matches
        // against the caller's started activities to recover the request code; call it only after
        // the started screen has called setResult.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The stored row of table whose field equals value. */
    Map<String, Object> row(String table, String field, Object value) {
        // Both sides are compared as strings, so a stored Integer 3 matches a value of "3" or 3L;
        // the first match in table order is returned, and null when none matches.
        for (Map<String, Object> r : server.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        return null;
    }
}
