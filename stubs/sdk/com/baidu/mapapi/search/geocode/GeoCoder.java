/*
 * Stand-in for com.baidu.mapapi.search.geocode.GeoCoder of the Baidu map SDK, which no registry
 * here serves. Own code, written from this app's calls. Reverse geocoding asks
 * android.location.Geocoder (under Robolectric: ShadowGeocoder) for the addresses at the point;
 * when it has none (no geocoder, an I/O error or an empty answer) the result holds one place named
 * after the coordinates. The result reaches the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private static final int MAX_PLACES = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /**
     * One listener per geocoder; each call replaces the previous one, also for results still on
     * their way.
     */
    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false (and answers nothing) when the option has no point or the geocoder is
     * destroyed.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener current = listener;
                if (!destroyed && current != null) {
                    current.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        if (Double.isNaN(point.latitude) || Double.isNaN(point.longitude)
                || Math.abs(point.latitude) > 90 || Math.abs(point.longitude) > 180) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        }
        List<Address> addresses = addressesAt(point);
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        ReverseGeoCodeResult.AddressComponent detail = null;
        if (addresses.isEmpty()) {
            PoiInfo place = new PoiInfo();
            place.name = coordinateName(point);
            place.address = place.name;
            place.location = point;
            places.add(place);
        } else {
            Address first = addresses.get(0);
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = first.getAdminArea();
            detail.city = first.getLocality() != null ? first.getLocality() : first.getSubAdminArea();
            for (Address address : addresses) {
                PoiInfo place = new PoiInfo();
                String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                place.address = line != null ? line : coordinateName(point);
                place.name = address.getFeatureName() != null ? address.getFeatureName() : place.address;
                place.location = address.hasLatitude() && address.hasLongitude()
                        ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
                places.add(place);
            }
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, places, detail);
    }

    private static List<Address> addressesAt(LatLng point) {
        Context context = ActivityThread.currentApplication();
        if (context == null || !Geocoder.isPresent()) {
            return new ArrayList<Address>();
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(point.latitude, point.longitude, MAX_PLACES);
            return found != null ? found : new ArrayList<Address>();
        } catch (IOException e) {
            return new ArrayList<Address>();
        } catch (IllegalArgumentException e) {
            return new ArrayList<Address>();
        }
    }

    /**
     * For example "31.23046N 121.47370E".
     */
    private static String coordinateName(LatLng point) {
        return String.format(Locale.US, "%.5f%s %.5f%s",
                Math.abs(point.latitude), point.latitude < 0 ? "S" : "N",
                Math.abs(point.longitude), point.longitude < 0 ? "W" : "E");
    }
}
