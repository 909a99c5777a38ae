// Stand-in for the Baidu map SDK's TextOptions: chained settings for a Text label.
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = Color.BLACK;
    private int alignX = Text.ALIGN_CENTER_HORIZONTAL, alignY;
    private int zIndex;
    private boolean visible = true;
    private Bundle extraInfo;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int size) {
        fontSize = size;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions align(int x, int y) {
        alignX = x;
        alignY = y;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TextOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay build() {
        Text t = new Text();
        t.text = text;
        t.position = position;
        t.fontSize = fontSize;
        t.fontColor = fontColor;
        t.alignX = alignX;
        t.alignY = alignY;
        t.zIndex = zIndex;
        t.visible = visible;
        t.extraInfo = extraInfo;
        return t;
    }
}
