/*
 * Stand-in for the Google Maps Android SDK (it needs Google Play services and a map renderer, which
 * cannot run here). It holds the members JobMapActivity calls: the map is ready as soon as it is
 * asked for, markers are kept as given, and the camera keeps the bounds and padding it was moved to.
 * Nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike the SDK's opaque class, keeps its bounds, size and padding public.
 */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int width;
    public final int height;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
