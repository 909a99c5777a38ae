/*
 * Uses reflection on the InputMethodManager from the given context to null out its hidden view
 * fields while they still hold a view made with that same context. It is a single stateless static
 * call, and each field is handled on its own, so a missing field does not stop the others.
 */
package com.elbeno.camera.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Drops the references that InputMethodManager keeps to the views of a finished screen.
 */
public class MemoryLeakUtil {

    /**
     * Private field names looked up by reflection; which of them exist varies with the platform
     * version.
     */
    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * Clears each of the input method manager's view fields that still points into a view of
     * destContext; fields the platform does not have or does not let us touch are skipped.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Compared by identity with destContext, so a view belonging to any other context
                // is left in place.
                if (value instanceof View && ((View) value).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // Not present or not accessible on this platform version.
            }
        }
    }
}
