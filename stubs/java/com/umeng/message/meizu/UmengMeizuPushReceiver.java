// Stand-in for the Umeng push SDK's Meizu receiver: a BroadcastReceiver with no vendor channel behind it, so it ignores what it receives.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UmengMeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
