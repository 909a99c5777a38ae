// Stand-in for the push SDK's Huawei channel registration: there is no vendor push service, so register does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
