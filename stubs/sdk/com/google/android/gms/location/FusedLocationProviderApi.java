/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderApi of Google Play services,
 * which no registry here serves. Own code, written from this app's calls. The client must be
 * connected (which, without Play services, it never is), as with the real API.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        throw notConnected();
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        throw notConnected();
    }

    private static IllegalStateException notConnected() {
        return new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
