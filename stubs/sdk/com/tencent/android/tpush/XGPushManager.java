/*
 * Stand-in for com.tencent.android.tpush.XGPushManager of the Tencent XG push SDK, which no registry
 * here serves. Own code, written from this app's calls. There is no XG server: registering makes
 * the token from the device id (Settings.Secure.ANDROID_ID, or an id made once per installation
 * when there is none), stores it for XGPushConfig.getToken, answers the callback on the main
 * thread and sends the register feedback to the app's XGPushBaseReceiver. Unregistering drops
 * the token and sends the unregister feedback.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = tokenFor(app);
                XGPushConfig.prefs(app).edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
                if (XGPushConfig.debug) {
                    Log.d(TAG, "registered, token " + token);
                }
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                app.sendBroadcast(feedback(app, XGPushBaseReceiver.FEEDBACK_REGISTER));
            }
        });
    }

    public static void unregisterPush(Context context) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XGPushConfig.prefs(app).edit().remove(XGPushConfig.KEY_TOKEN).commit();
                if (XGPushConfig.debug) {
                    Log.d(TAG, "unregistered");
                }
                app.sendBroadcast(feedback(app, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
            }
        });
    }

    private static Intent feedback(Context app, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(app.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    /**
     * SHA-1 (hex, 40 characters) of the package name and the device id.
     */
    private static String tokenFor(Context app) {
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences prefs = XGPushConfig.prefs(app);
            deviceId = prefs.getString(KEY_INSTALLATION_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_INSTALLATION_ID, deviceId).commit();
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((app.getPackageName() + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
