/*
 * Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): a marker kept by
 * the map, with its position and title.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
