/*
 * Stand-in for the Google Maps Android SDK (it needs Google Play services and a map renderer, which
 * cannot run here). It holds the members JobMapActivity calls: the map is ready as soon as it is
 * asked for, markers are kept as given, and the camera keeps the bounds and padding it was moved to.
 * Nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Needs no map initialization first, unlike the SDK, and only records its arguments.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds, width, height, padding);
    }
}
