/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services, which no registry
 * here serves. Own code, written from this app's calls. It draws nothing: it keeps the camera's
 * centre and zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2F;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * Nothing is drawn, so the move takes effect at once.
     */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom.floatValue();
        }
    }
}
