// Stand-in for the Baidu map SDK's Text overlay: a label holding its text, position, font and alignment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8;

    String text;
    LatLng position;
    int fontSize;
    int fontColor;
    int alignX, alignY;

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }
}
