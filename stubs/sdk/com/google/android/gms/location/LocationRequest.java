/*
 * Stand-in for com.google.android.gms.location.LocationRequest of Google Play services, which no
 * registry here serves. Own code, written from this app's calls. Priority 100 is high accuracy
 * (GPS allowed), other values use the network provider only.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    int priority = 102;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Milliseconds between updates; a request already made keeps the interval it was made with.
     */
    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
