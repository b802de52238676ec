// Stand-in for Google Play services maps: a camera change (a new target and/or zoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /**
     * Null keeps the current target.
     */
    final LatLng mTarget;
    /**
     * NaN keeps the current zoom.
     */
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
