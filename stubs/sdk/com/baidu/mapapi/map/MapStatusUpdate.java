/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate of the Baidu map SDK, which no registry here
 * serves. Own code, written from this app's calls: a change to a map's centre and/or zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    /**
     * New centre, or null to keep the current one.
     */
    private final LatLng target;
    /**
     * New zoom level, or null to keep the current one.
     */
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? zoom.floatValue() : current.zoom);
    }
}
