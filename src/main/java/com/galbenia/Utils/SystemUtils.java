/*
 * Reads device facts as strings: the pixel resolution of an activity's display and a local IPv4
 * address picked from the network interfaces.
 */
package com.galbenia.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class SystemUtils {

    /**
     * @return 屏幕分辨率，形如 1080*1920
     */
    public static String getPixelsXY(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * @return 本机第一个非回环IPv4地址，没有时返回空字符串
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first non-loopback IPv4 address wins, so an IPv6 address is never returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no address qualifies or the enumeration threw.
        return "";
    }
}
