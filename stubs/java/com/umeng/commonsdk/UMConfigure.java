// Stand-in for the Umeng common SDK's UMConfigure: there is no analytics or push back-end, so init only records that it ran.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
