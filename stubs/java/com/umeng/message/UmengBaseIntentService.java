// Stand-in for the Umeng push SDK's base intent service: an IntentService that hands each intent carrying a message ("body" extra) to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {
    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("body")) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
