/*
 * Converts dp and sp values to whole pixels and reports screen width, all from the display metrics
 * read once at construction.
 */
package com.galbenia.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与dp/sp/px换算
 */
public class DisplayUtil {
    private DisplayMetrics metrics;

    public DisplayUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int dip2px(float dip) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5
        // gives 4.5 + 0.5, cast to 5.
        return (int) (dip * metrics.density + 0.5f);
    }

    public int sp2px(float sp) {
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
