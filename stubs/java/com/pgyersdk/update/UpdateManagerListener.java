// Stand-in for the update SDK's listener: told whether an update exists; startDownloadTask only records the URL, as no download service exists.
package com.pgyersdk.update;

import android.content.Context;

public abstract class UpdateManagerListener {
    private static String lastDownloadUrl;

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static void startDownloadTask(Context context, String downloadUrl) {
        lastDownloadUrl = downloadUrl;
    }

    public static String getLastDownloadUrl() {
        return lastDownloadUrl;
    }
}
