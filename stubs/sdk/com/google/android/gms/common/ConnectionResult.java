/*
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services, which no
 * registry here serves. Own code, written from this app's calls.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
