/*
 * Stand-in for Google Play services' Places (com.google.android.gms.location.places): hands out
 * the GeoDataClient, which answers from the device's own Geocoder.
 */
package com.google.android.gms.location.places;

import android.content.Context;

public final class Places {

    private Places() {
    }

    /** The options (the app passes null) are not used. */
    public static GeoDataClient getGeoDataClient(Context context, Object options) {
        return new GeoDataClient(context);
    }
}
