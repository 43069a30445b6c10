/*
 * Stand-in for Google Play services' MapsInitializer (com.google.android.gms.maps): the stand-in
 * map needs no set-up, so initialize only answers success (0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
