// Stand-in for the push SDK's Xiaomi channel registration: there is no vendor push service, so register does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
