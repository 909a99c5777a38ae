// Stand-in for the chart library's ComponentBase: the enabled flag and text settings shared by axes, legend, description and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = 0xFF000000;
    private Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Kept as given; the library clamps the size to 6–24 and converts it from dp to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
