/*
 * Stand-in for com.tencent.android.tpush.XGPushConfig of the Tencent XG push SDK, which no registry
 * here serves. Own code, written from this app's calls.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public final class XGPushConfig {

    static final String PREFS = "com.tencent.android.tpush";
    static final String KEY_TOKEN = "token";
    /**
     * What getToken answers before registration, as the app expects ("0" counts as no token).
     */
    static final String NO_TOKEN = "0";

    static volatile boolean debug;

    private XGPushConfig() {
    }

    /**
     * With debug on, XGPushManager logs what it does.
     */
    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    /**
     * The token of the last successful registration, or "0" when not registered.
     */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, NO_TOKEN);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
