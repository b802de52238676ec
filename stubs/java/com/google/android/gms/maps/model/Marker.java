// Stand-in for Google Play services maps: a marker added to the map (shown here as a tappable view).
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;

    public Marker(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
