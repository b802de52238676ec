// Stand-in for the Google Places SDK: the place-search screen. No search is possible here, so it
// finishes at once with RESULT_CANCELED. Must be declared in the app's manifest.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
