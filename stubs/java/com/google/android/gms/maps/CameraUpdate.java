/*
 * Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps): the camera
 * position a moveCamera/animateCamera call moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition getPosition() {
        return position;
    }
}
