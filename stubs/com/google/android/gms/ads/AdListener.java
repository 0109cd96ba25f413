// Stand-in for Google Mobile Ads' AdListener: ad event callbacks, all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Never called by the stand-ins, which do not fail to load. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
