// Stand-in for the AdMob ad service (no network, serves no ad): only what Alef calls.
package com.google.android.gms.ads.initialization;

/** What initialization ended with. */
public interface InitializationStatus {
}
