// Stand-in for Google Play services maps: the description of a marker to add to the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private boolean mFlat;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
