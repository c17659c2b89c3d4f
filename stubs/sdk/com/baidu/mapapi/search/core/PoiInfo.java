/*
 * Stand-in for com.baidu.mapapi.search.core.PoiInfo of the Baidu map SDK, which no registry here
 * serves. Own code, written from this app's calls: one place of a search result.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
