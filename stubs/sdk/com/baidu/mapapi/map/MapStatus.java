/*
 * Stand-in for com.baidu.mapapi.map.MapStatus of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls: the centre and zoom level a map shows.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /**
     * Centre of the map; null when the status does not set one.
     */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {

        private float zoom = 12F;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
