/*
 * Stand-in for com.google.android.gms.location.LocationListener of Google Play services, which no
 * registry here serves. Own code, written from this app's calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
