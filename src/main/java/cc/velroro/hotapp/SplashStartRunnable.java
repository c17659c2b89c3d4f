/*
 * Copies the device id from DeviceIdProvider into the splash activity's settings as the device
 * token; a null or empty id leaves the stored token unchanged.
 */
package cc.velroro.hotapp;

import android.text.TextUtils;

import hk.taldazo.push.amazon.DeviceIdProvider;

class SplashStartRunnable implements Runnable
{
    final SplashActivity activity;

    SplashStartRunnable(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        String deviceId = DeviceIdProvider.getDeviceId(activity.getApplicationContext());
        if (!TextUtils.isEmpty(deviceId))
            activity.settings.setDeviceToken(deviceId);
    }
}
