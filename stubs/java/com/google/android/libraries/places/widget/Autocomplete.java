// Stand-in for the Google Places SDK: builds the intent of the place-search screen and reads the
// picked place back from its result intent (extras EXTRA_PLACE_*; see newResultIntent).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    public static final String EXTRA_PLACE_NAME = "place_name";
    public static final String EXTRA_PLACE_ADDRESS = "place_address";
    /**
     * Both coordinates are doubles; a place without them has a null getLatLng().
     */
    public static final String EXTRA_PLACE_LATITUDE = "place_latitude";
    public static final String EXTRA_PLACE_LONGITUDE = "place_longitude";

    private Autocomplete() {
    }

    /**
     * A result intent as the search screen returns it with RESULT_OK (for tests).
     */
    public static Intent newResultIntent(String name, String address, double latitude, double longitude) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PLACE_NAME, name);
        intent.putExtra(EXTRA_PLACE_ADDRESS, address);
        intent.putExtra(EXTRA_PLACE_LATITUDE, latitude);
        intent.putExtra(EXTRA_PLACE_LONGITUDE, longitude);
        return intent;
    }

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = null;
        if (intent.hasExtra(EXTRA_PLACE_LATITUDE) && intent.hasExtra(EXTRA_PLACE_LONGITUDE)) {
            latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0),
                    intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0));
        }
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME),
                intent.getStringExtra(EXTRA_PLACE_ADDRESS), latLng);
    }

    public static class IntentBuilder {

        /**
         * Mode and fields don't matter here: the stand-in screen looks nothing up.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        /**
         * Opens AutocompleteActivity, which here returns RESULT_CANCELED at once.
         */
        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
