/*
 * Wraps a Baidu LocationClient and GeoCoder. init builds both, start and requestLocation drive
 * fixes, and each fix arrives in onReceiveLocation, which checks it and forwards it to the
 * registered LocationCallback tagged PROVIDER_BAIDU. reverseGeocode sends a lookup whose answer
 * goes to a new GeoCodeCallback. init must run first: until then client is null, so the other
 * methods do nothing or return false. release stops the client and destroys the geocoder, so
 * locating again needs another init.
 */
package cc.velroro.hotapp.util.location;

import android.content.Context;

import cc.velroro.hotapp.map.PositionCallback;
import cc.velroro.hotapp.util.CoordUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class BaiduLocator implements BDLocationListener {

    public LocationClient client;

    private String coorType = "gcj02";
    /**
     * Holds the last fix as [latitude, longitude]. It is allocated in init, which is also where
     * this listener is registered.
     */
    public double[] coordinates;
    private GeoCoder geoCoder;
    private LocationCallback callback;

    public void init(Context ctx, int scanSpan) {
        client = new LocationClient(ctx.getApplicationContext());
        client.registerLocationListener(this);

        coordinates = new double[2];
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType(coorType);
        client.setDebug(true);
        // scanSpan is in milliseconds; LocationService passes 8 * 60 * 1000, an eight-minute
        // period.
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(false);
        client.setLocOption(option);

        geoCoder = GeoCoder.newInstance();
    }

    public void setScanSpan(int scanSpan) {
        // Does nothing before init, when client is still null.
        if (client != null && client.getLocOption() != null) {
            client.getLocOption().setScanSpan(scanSpan);
        }
    }

    public void start() {
        if (client != null && !client.isStarted()) {
            client.start();
        }
    }

    /**
     * Starts the client first if needed, so one call is enough. Returns false only when init has
     * not run.
     */
    public boolean requestLocation() {
        if (client != null) {
            start();
            client.requestLocation();
            return true;
        }
        return false;
    }

    public void stop() {
        if (client != null) {
            client.stop();
        }
    }

    public void release() {
        stop();
        client = null;
        callback = null;
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = null;
    }

    public void reverseGeocode(double lng, double lat, PositionCallback callback) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // LatLng takes latitude first, so the lng and lat parameters are swapped here.
        option.location(new LatLng(lat, lng));
        if (geoCoder != null) {
            // Each request builds its own listener with the caller's PositionCallback. The
            // listener is set on the shared geoCoder before the query is sent, replacing any
            // listener an earlier call set.
            OnGetGeoCoderResultListener listener = new GeoCodeCallback(this, callback);
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(option);
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            if (callback != null) {
                callback.onError(LocationService.PROVIDER_BAIDU);
            }
        } else {
            coordinates[0] = location.getLatitude();
            coordinates[1] = location.getLongitude();
            // CoordUtils.isValid takes (lng, lat), hence index 1 before index 0. A fix that fails
            // the check is reported as an error, not as a location.
            if (!CoordUtils.isValid(coordinates[1], coordinates[0])) {
                if (callback != null) {
                    callback.onError(LocationService.PROVIDER_BAIDU);
                }
            } else if (callback != null) {
                // Longitude is passed first, matching LocationCallback.onLocation(lng, lan,
                // provider).
                callback.onLocation(location.getLongitude(), location.getLatitude(), LocationService.PROVIDER_BAIDU);
            }
        }
    }

}
