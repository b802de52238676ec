// Stand-in for the Google Places SDK: a picked place (name, address, coordinates) and the fields
// an autocomplete request may ask for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    private final String mName;
    private final String mAddress;
    private final LatLng mLatLng;

    public Place(String name, String address, LatLng latLng) {
        mName = name;
        mAddress = address;
        mLatLng = latLng;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Null when the place came without coordinates.
     */
    public LatLng getLatLng() {
        return mLatLng;
    }
}
