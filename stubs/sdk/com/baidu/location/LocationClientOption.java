/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK, which no
 * registry here serves. Own code, written from this app's calls.
 */
package com.baidu.location;

/**
 * Settings read by LocationClient when it starts or when the option is set again.
 */
public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    boolean openGps;
    int scanSpan;

    /**
     * Whether the client may switch on GPS updates; cached GPS fixes are read either way.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Fixes keep the coordinates that LocationManager gives (no datum shift).
     */
    public void setCoorType(String coorType) {
    }

    /**
     * Milliseconds between automatic fixes; below 1000 the client only answers requestLocation.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }
}
