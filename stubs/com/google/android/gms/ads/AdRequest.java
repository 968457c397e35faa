// Stand-in for the AdMob ad service (no network, serves no ad): only what Alef calls.
package com.google.android.gms.ads;

import android.os.Bundle;

/** One ad request. */
public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
