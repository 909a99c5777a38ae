// Stand-in for the Umeng push SDK's UTrack: click and dismiss statistics have nowhere to go, so they are only counted.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    private int clicks, dismissals;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        // Only bumps a counter; the Umeng SDK's UTrack reports the click to its servers.
        clicks++;
    }

    public void trackMsgDismissed(UMessage msg) {
        dismissals++;
    }

    public int getClickCount() {
        return clicks;
    }

    public int getDismissCount() {
        return dismissals;
    }
}
