// Stand-in for the update SDK's PgyUpdateManager: there is no update service, so every check reports no update (onNoUpdateAvailable, on the main thread).
package com.pgyersdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    public static void register(Context context, String authority) {
        register(context, authority, null);
    }

    public static void register(Context context, String authority, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}
