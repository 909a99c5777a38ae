// Working replacement for xUtils' ViewUtils: the app uses none of its view annotations, so there is nothing to inject.
package com.lidroid.xutils;

import android.app.Activity;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** No-op: no field of the callers carries an injection annotation. */
    public static void inject(Activity activity) {
    }
}
