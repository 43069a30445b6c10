/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api): the name of an API
 * a GoogleApiClient is built with. Nothing else is needed here.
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
