/*
 * Stand-in for com.baidu.mapapi.model.LatLng of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls.
 */
package com.baidu.mapapi.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
