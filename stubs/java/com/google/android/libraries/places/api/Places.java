// Stand-in for the Google Places SDK: records that it was initialized (no API key is checked).
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean sInitialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
