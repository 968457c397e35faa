// Stand-in for the AdMob ad service (no network, serves no ad): only what Alef calls.
package com.google.android.gms.ads;

/** Told what happens to the banner. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
