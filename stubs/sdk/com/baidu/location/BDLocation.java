/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK, which no registry here
 * serves. Own code, written from this app's calls: a fix taken from android.location.Location.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.hasAccuracy() ? location.getAccuracy() : 0F;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Accuracy radius in metres, 0 when the fix carries none.
     */
    public float getRadius() {
        return radius;
    }
}
