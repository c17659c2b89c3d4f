/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services, which no registry
 * here serves. Own code, written from this app's calls: names an API a GoogleApiClient uses.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
