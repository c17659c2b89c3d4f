/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls. There is no Baidu server to check a key with: it only
 * looks for the API key meta-data in the manifest and, when there is none, sends the
 * "permission check error" broadcast (extra "error_code") that the app's ErrorReceiver listens for.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class SDKInitializer {

    private static final String KEY_META_DATA = "com.baidu.lbsapi.API_KEY";
    private static final String ACTION_PERMISSION_CHECK_ERROR = "permission check error";
    private static final String EXTRA_ERROR_CODE = "error_code";
    /**
     * Error code sent when the manifest carries no key.
     */
    private static final int ERROR_NO_KEY = -1;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String key = null;
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString(KEY_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        if (TextUtils.isEmpty(key)) {
            Intent intent = new Intent(ACTION_PERMISSION_CHECK_ERROR);
            intent.putExtra(EXTRA_ERROR_CODE, ERROR_NO_KEY);
            intent.setPackage(app.getPackageName());
            app.sendBroadcast(intent);
        }
    }
}
