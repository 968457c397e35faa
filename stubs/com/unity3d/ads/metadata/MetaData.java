// Stand-in for the Unity Ads service (no network, serves no ad): only what Alef calls.
package com.unity3d.ads.metadata;

import android.content.Context;

/** Settings for the ad service; with no service there is nowhere to send them. */
public class MetaData {

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}
