/*
 * Stand-in for com.google.android.gms.location.LocationServices of Google Play services, which no
 * registry here serves. Own code, written from this app's calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
