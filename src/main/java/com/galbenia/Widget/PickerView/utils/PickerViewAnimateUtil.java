/*
 * Maps a gravity value to a slide animation resource, either for showing or for hiding.
 */
package com.galbenia.Widget.PickerView.utils;

import android.view.Gravity;

import com.dalbevex.cjsw.R;

// PickerView动画工具类
public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get default animation resource for the given gravity
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only Gravity.BOTTOM has animations; any other gravity returns -1, so callers must check
        // for it before loading a resource.
        int animationResource = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                animationResource = isInAnimation ? R.anim.slide_in_bottom
                        : R.anim.slide_out_bottom;
                break;
        }
        return animationResource;
    }
}
