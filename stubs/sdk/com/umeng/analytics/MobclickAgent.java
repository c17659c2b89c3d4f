/*
 * Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK (the app calls it from
 * BaseActivity and BaseFragmentActivity). The real SDK reports page sessions to Umeng's servers;
 * this one records nothing and sends nothing. Own code, written from this app's calls.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Called from onResume of each activity; does nothing here. */
    public static void onResume(Context context) {
    }

    /** Called from onPause of each activity; does nothing here. */
    public static void onPause(Context context) {
    }
}
