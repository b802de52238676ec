// Stand-in for Google Play services places (old API): a picked place's address and coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final CharSequence mAddress;
    private final LatLng mLatLng;

    public Place(CharSequence address, LatLng latLng) {
        mAddress = address;
        mLatLng = latLng;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
