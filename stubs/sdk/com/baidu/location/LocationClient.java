/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK, which no registry here
 * serves. Own code, written from this app's calls. Fixes come from android.location.LocationManager
 * (so a Robolectric run sets them with ShadowLocationManager: setLastKnownLocation or
 * simulateLocation) and reach the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    private boolean debug;

    /**
     * Every update LocationManager sends while the client is started is a new fix.
     */
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes effect at once when the client is started; changes made later to the same option
     * object take effect only when it is set again.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            removeUpdates();
            requestUpdates();
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestUpdates();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        removeUpdates();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Asks for one fix now: the newest fix LocationManager knows, or null when it knows none.
     * Answers later on the main thread. Returns 0 when asked, 1 when the client is not started.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final Location fix = lastKnownFix();
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(fix);
            }
        });
        return 0;
    }

    private void deliver(Location fix) {
        if (!started) {
            return;
        }
        BDLocation location = fix == null ? null : new BDLocation(fix);
        if (debug) {
            Log.d(TAG, "fix " + (fix == null ? "none" : fix.getLatitude() + "," + fix.getLongitude()));
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastKnownFix() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            } catch (IllegalArgumentException e) {
                // provider went away
            }
        }
        return newest;
    }

    /**
     * Automatic fixes only with a scan span of 1000 ms or more; GPS only when the option opens it.
     */
    private void requestUpdates() {
        LocationManager manager = locationManager();
        if (manager == null || option == null || option.scanSpan < 1000) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, option.scanSpan, 0F, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission for this provider
            } catch (IllegalArgumentException e) {
                // provider went away
            }
        }
    }

    private void removeUpdates() {
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }
}
