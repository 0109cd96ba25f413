// Stand-in for Google Mobile Ads' MobileAds: initialising contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Does nothing. */
    public static void initialize(Context context, String applicationId) {
    }

    /** Reports completion to the listener at once, on the calling thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // The real SDK calls back only once initialised, not at once.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
