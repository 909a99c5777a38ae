// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, held as the resource id or view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable id it was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view it was made from, or null. */
    public View getView() {
        return view;
    }

    /**
     * Empty here; the SDK's recycle frees the descriptor's bitmap.
     */
    public void recycle() {
    }
}
