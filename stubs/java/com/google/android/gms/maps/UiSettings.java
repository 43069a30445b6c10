/*
 * Stand-in for Google Play services' UiSettings (com.google.android.gms.maps): the map's gesture
 * and button switches; the plain view has no gestures or buttons, so the calls change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
