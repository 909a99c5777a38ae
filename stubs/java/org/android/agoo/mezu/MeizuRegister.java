// Stand-in for the push SDK's Meizu channel registration: there is no vendor push service, so register does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
