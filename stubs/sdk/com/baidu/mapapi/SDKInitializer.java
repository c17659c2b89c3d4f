/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls. There is no Baidu server to check a key with, and the
 * manifest carries no API key: it sends the "permission check error" broadcast that the app's
 * ErrorReceiver listens for.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;

public final class SDKInitializer {

    private static final String ACTION_PERMISSION_CHECK_ERROR = "permission check error";

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.sendBroadcast(new Intent(ACTION_PERMISSION_CHECK_ERROR).setPackage(app.getPackageName()));
    }
}
