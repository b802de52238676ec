// Stand-in for Google Play services location: base class of location update callbacks (the app
// only declares a field of this type).
package com.google.android.gms.location;

public abstract class LocationCallback {
}
