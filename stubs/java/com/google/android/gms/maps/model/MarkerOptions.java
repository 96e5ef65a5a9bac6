/*
 * Stand-in for the Google Maps Android SDK (it needs Google Play services and a map renderer, which
 * cannot run here). It holds the members JobMapActivity calls: the map is ready as soon as it is
 * asked for, markers are kept as given, and the camera keeps the bounds and padding it was moved to.
 * Nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    /**
     * Read by Marker directly; the SDK exposes these through getters instead.
     */
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
