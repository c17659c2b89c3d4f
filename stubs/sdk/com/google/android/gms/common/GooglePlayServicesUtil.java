/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services, which
 * no registry here serves. Own code, written from this app's calls. This build carries no Play
 * services, so it answers as on a device without them: SERVICE_MISSING. The app then takes its
 * Baidu/Android path (LocationService.selectProvider, DialerFragment's "*#466453#" code).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
