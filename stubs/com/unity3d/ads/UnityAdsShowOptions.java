// Stand-in for the Unity Ads service (no network, serves no ad): only what Alef calls.
package com.unity3d.ads;

/** Options of one show call. */
public class UnityAdsShowOptions {
}
