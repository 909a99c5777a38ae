/*
 * Subclasses the Umeng Meizu push receiver unchanged, inheriting all of its handling.
 */
package com.galbenia.Receiver;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class  MeizuTestReceiver extends UmengMeizuPushReceiver {
}
