/*
 * Base Android service that hosts the calling stack. On create it registers itself with
 * CallManager, initializes CallManager with the subclass's config, and prepares a Wi-Fi lock; if
 * the subclass supplies one, it also schedules a repeating wake-up alarm. On destroy it undoes all
 * of these. A start intent carrying a username and password triggers registration. Call callbacks
 * hold the Wi-Fi lock while a call runs and drop it on call progress, error or release.
 */
package cc.velroro.cloudphone;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import cc.velroro.cloudphone.core.CloudphoneCall;
import cc.velroro.cloudphone.core.CloudphoneCall.State;
import cc.velroro.cloudphone.core.CloudphoneCallLog;
import cc.velroro.cloudphone.core.CloudphoneCore.GlobalState;

public abstract class CallService extends Service implements CallStateListener, CallEventListener {

    /**
     * Not reference counted, so a single release in any callback undoes every acquire.
     */
    private WifiManager.WifiLock wifiLock;
    private PendingIntent alarmIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        CallManager.addListener(this);

        ClientConfig config = createConfig();
        CallManager.init(this, config);

        // The high-performance Wi-Fi mode needs API level 12, so older devices run without the
        // lock, and the null checks skip every lock call below.
        if (android.os.Build.VERSION.SDK_INT >= 12) {
            createWifiLock();
        }

        alarmIntent = createAlarmIntent();
        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Fires first 10 minutes (10*60000 ms = 600000 ms) from now and then every 10 minutes,
            // waking the device; it is set only when a subclass returns an intent.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10*60000,
                    10*60000, alarmIntent);
        }
    }

    /**
     * Hook for subclasses; the default null means no alarm is scheduled.
     */
    protected PendingIntent createAlarmIntent() {
        return null;
    }

    /**
     * Undoes onCreate: unregisters this listener, releases CallManager, drops the Wi-Fi lock and
     * cancels the alarm.
     */
    @Override public synchronized void onDestroy() {
        super.onDestroy();
        CallManager.removeListener(this);
        CallManager.release();
        if (wifiLock != null) {
            wifiLock.release();
        }

        if (alarmIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
        }
    }

    protected void startRegistration(String username, String password, String displayName) {
        CallManager.register(username, password, displayName, getProxyDomain());
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration starts only when both username and password are non-empty; the display name
        // may be missing, in which case it is passed as null.
        if (intent != null && intent.getExtras() != null) {
            Bundle b = intent.getExtras();
            String username = b.getString("cloudphonecallutil_username");
            String password = b.getString("cloudphonecallutil_password");
            String displayName = b.getString("cloudphonecallutil_displayname");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                startRegistration(username, password, displayName);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Subclasses override this to supply the domain passed to register; the default is null.
     */
    protected String getProxyDomain() {
        return null;
    }

    /**
     * Returning null means clients cannot bind, so the service is driven by start intents.
     */
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onReset() {
    }

    @Override public void onFailure(FailureReason reason) {
    }

    @Override public void onCallsPaused() {
    }

    @Override public void onCallLog(CloudphoneCallLog callLog) {
    }

    @Override public void onGlobalState(GlobalState state, String message) {
    }

    /**
     * Any call progress report releases the Wi-Fi lock.
     */
    @Override public void onCallProgress(CloudphoneCall call, int status) {
        if (wifiLock != null) {
            wifiLock.release();
        }
    }

    @Override public void onCallTimeout(CloudphoneCall call, int status) {
    }

    @Override public void onCallStateChanged(CloudphoneCall call, State callState, int status, String message) {
        if (callState == State.CallRunning && wifiLock != null) {
            wifiLock.acquire();
        } else if ((callState == State.Error || callState == State.CallReleased) && wifiLock != null) {
            wifiLock.release();
        }
    }

    @TargetApi(12) private void createWifiLock() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, getPackageName() + "-wifi-call-lock");
        wifiLock.setReferenceCounted(false);
    }

    protected abstract ClientConfig createConfig();

}
