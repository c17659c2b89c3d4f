/*
 * Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK, which no registry
 * here serves. Own code, written from this app's calls.
 */
package com.baidu.location;

/**
 * Receives the fixes of a LocationClient. The location is null when no fix could be had.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
