/*
 * Stand-in for the Google Maps Android SDK (it needs Google Play services and a map renderer, which
 * cannot run here). It holds the members JobMapActivity calls: the map is ready as soon as it is
 * asked for, markers are kept as given, and the camera keeps the bounds and padding it was moved to.
 * Nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
