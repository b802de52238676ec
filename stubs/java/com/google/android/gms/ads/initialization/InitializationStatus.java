// Stand-in for Google Mobile Ads: the outcome of initialization (nothing to report here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
