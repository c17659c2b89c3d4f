/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services, which no registry
 * here serves. Own code, written from this app's calls: a change to a map's centre and/or zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /**
     * New centre, or null to keep the current one.
     */
    final LatLng target;
    /**
     * New zoom level, or null to keep the current one.
     */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
