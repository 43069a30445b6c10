/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the API
 * name a GoogleApiClient is built with and the location-settings check.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
