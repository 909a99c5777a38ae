/*
 * Reads and writes single string values in one private preferences file, named by FILE_NAME, that
 * the whole app shares.
 */
package com.dalbevex.cjsw.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string settings kept across runs in the app's SharedPreferences, e.g. the chosen agency
 * (agcd/agnm) and the update-check state (packageID, forceUpdate, ...).
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "cjsw_config";

    private static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so passing an activity does not keep it alive, and every
        // caller reaches the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // apply saves to disk in the background, but the new value is visible to getString at
        // once. A null value removes the key.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key was never set.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }
}
