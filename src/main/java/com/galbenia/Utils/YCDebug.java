/*
 * Thin wrappers that write debug messages to the Android log under one fixed tag, plus a plain
 * standard-output print.
 */
package com.galbenia.Utils;

import android.util.Log;

/**
 * 调试输出
 */
public class YCDebug {
    public static final String TAG = "YC_DEBUG";

    public static void Print(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * @param tag 输出位置，通常为调用者本身
     * @param msg 输出内容
     */
    public static void Print(Object tag, String msg) {
        // A String tag is used as given, any other object contributes its simple class name, and
        // null falls back to the fixed tag; Print(this, "x") from a MainActivity logs
        // "MainActivity: x".
        String name = tag == null ? TAG : (tag instanceof String ? (String) tag : tag.getClass().getSimpleName());
        Log.d(TAG, name + ": " + msg);
    }

    public static void println(String msg) {
        System.out.println(msg);
    }
}
