/*
 * Tells whether a Baidu location result holds a real position.
 */
package com.dalbevex.cjsw.Utils;

import com.baidu.location.BDLocation;

/**
 * 定位结果的判别
 */
public class LocationUtils {

    /**
     * True for a GPS, network or offline fix. Any other type is a failed fix (no signal, no
     * permission, server error) whose coordinates are not a position.
     */
    public static boolean hasPosition(BDLocation bdLocation) {
        // bdLocation is dereferenced at once, so it must not be null.
        int locType = bdLocation.getLocType();
        return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation;
    }
}
