/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services, which no registry
 * here serves. Own code, written from this app's calls: an API a GoogleApiClient uses.
 */
package com.google.android.gms.common.api;

public final class Api {
}
