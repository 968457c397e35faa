// Stand-in for the AdMob ad service (no network, serves no ad): only what Alef calls.
package com.google.ads.mediation.admob;

/** Names the AdMob network whose extras a request carries. */
public class AdMobAdapter {
}
