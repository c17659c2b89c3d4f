/*
 * Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeOption of the Baidu map SDK, which no
 * registry here serves. Own code, written from this app's calls.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
