/*
 * Stand-in for the Google Maps Android SDK (it needs Google Play services and a map renderer, which
 * cannot run here). It holds the members JobMapActivity calls: the map is ready as soon as it is
 * asked for, markers are kept as given, and the camera keeps the bounds and padding it was moved to.
 * Nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing, unlike the SDK; keeps markers and the last camera update for getters the SDK
 * lacks.
 */
public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
