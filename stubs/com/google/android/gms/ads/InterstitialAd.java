// Stand-in for Google Mobile Ads' InterstitialAd: "loads" at once and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Marks the ad as loaded at once; no network call is made. */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing; a loaded ad is used up, so isLoaded() is false until the next loadAd. */
    public void show() {
        loaded = false;
    }
}
