/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap of the Baidu map SDK, which no registry here serves.
 * Own code, written from this app's calls. It draws nothing: it keeps the centre, the zoom level
 * and the device position that the app gives it.
 */
package com.baidu.mapapi.map;

public final class BaiduMap {

    private MapStatus mapStatus = new MapStatus(null, 12F);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private final UiSettings uiSettings = new UiSettings();

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /**
     * Nothing is drawn, so the move takes effect at once.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
