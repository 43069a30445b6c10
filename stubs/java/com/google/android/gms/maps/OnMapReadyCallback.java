/*
 * Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms.maps): receives
 * the fragment's GoogleMap on the main thread.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
