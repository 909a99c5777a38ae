/*
 * Drives the server-built form screen as a user does, for Robolectric subclasses. A form item is
 * found by its label through row. Then type, pick or pickTime taps it, works the dialog that opens
 * and idles the main looper so the dialog's handlers reach the form. A test runs nextForm, which
 * checks the started form and waits for it to draw, then the fills, then submit, which feeds the
 * finished form's result back to its caller.
 */
package com.dalbevex.cjsw.survey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.AppTestBase;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.R;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the survey, check and dynamic-form tests: filling a server-defined form as a user does. */
public abstract class SurveyTestBase extends AppTestBase {

    /** The texts of every row that the list's adapter holds (the rows a user scrolls through). */
    protected static String listTexts(View list) {
        ListView lv = (ListView) list;
        StringBuilder sb = new StringBuilder();
        // The adapter is checked on every pass, so a list without one yields an empty string; each
        // row is built afresh and ended by a "--" line.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            sb.append(texts(lv.getAdapter().getView(i, null, lv))).append("--\n");
        }
        return sb.toString();
    }

    /** Waits until the form definition has been drawn (its submit button shows, or rows are there). */
    protected static void waitForForm(DynaactionFormActivity form) {
        waitUntil("form drawn", () -> form.llRoot.getChildCount() > 0);
    }

    /** The clickable content row of the form item with this label. */
    protected static View row(DynaactionFormActivity form, String label) {
        // Each child of llRoot is an item whose first child holds its views; the whole content
        // group is returned, so a click reaches the row's listener rather than the bare label.
        for (int i = 0; i < form.llRoot.getChildCount(); i++) {
            View root = form.llRoot.getChildAt(i);
            if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
                ViewGroup content = (ViewGroup) ((ViewGroup) root).getChildAt(0);
                for (int j = 0; j < content.getChildCount(); j++) {
                    View v = content.getChildAt(j);
                    if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                        return content;
                    }
                }
            }
        }
        // The failure lists every text on the form, showing which labels do exist.
        throw new AssertionError("no form row " + label + " in\n" + texts(form.llRoot));
    }

    /** Taps the text row, types the value and confirms the dialog. */
    protected static void type(DynaactionFormActivity form, String label, String value) {
        row(form, label).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.et_value1);
        // The dialog shows one of two inputs; when et_value1 is hidden, et_area is filled instead.
        if (et.getVisibility() != View.VISIBLE) {
            et = d.findViewById(R.id.et_area);
        }
        et.setText(value);
        d.findViewById(R.id.tv_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the list row and picks the entry shown with this text. */
    protected static void pick(DynaactionFormActivity form, String label, String shown) {
        row(form, label).performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // populateItems lays the dialog's list out so its entries exist before they are searched.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getCount(); i++) {
            View item = lv.getAdapter().getView(i, null, lv);
            // Matching is by containment, so the first entry whose texts include the shown text
            // wins; "E6" would also match "E601".
            if (texts(item).contains(shown)) {
                item.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + shown);
    }

    /** Taps the time row and confirms the picker at the time it offers. */
    protected static void pickTime(DynaactionFormActivity form, String label) {
        row(form, label).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** Clicks the view showing exactly this text (or its nearest clickable parent). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + texts(root));
        }
        // A text view often has no listener itself, so the click climbs to the nearest ancestor
        // with one; with none it ends at the tree's top view and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order: returns the first TextView whose whole text equals the given
     * one, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    /** Opens the form that the activity started last. */
    protected DynaactionFormActivity nextForm(Activity from, String targetCode) {
        DynaactionFormActivity form = follow(DynaactionFormActivity.class);
        // When the extra differs, the failure names the targetCode the form did carry, which may
        // be null.
        if (!targetCode.equals(form.getIntent().getStringExtra("targetCode"))) {
            throw new AssertionError("started form " + form.getIntent().getStringExtra("targetCode"));
        }
        waitForForm(form);
        return form;
    }

    /** Submits the form and hands its result back to the screen that started it. */
    protected void submit(DynaactionFormActivity form, Activity caller) {
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil("form submitted", form::isFinishing);
        // receiveResult matches the form's own intent against the caller's started intents to find
        // the request code, so the caller must have started this form.
        shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}
