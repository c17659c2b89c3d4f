/*
 * Stand-in for com.google.android.gms.location.LocationRequest of Google Play services, which no
 * registry here serves. Own code, written from this app's calls. Without Play services no request
 * is ever made, so its settings are not kept.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long interval) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
