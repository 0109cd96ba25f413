// Stand-in for Google Mobile Ads' AppOpenAd: load() delivers an ad at once; show() displays nothing
// and reports "shown" then "dismissed".
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    /** Hands a new AppOpenAd to callback.onAdLoaded on the calling thread; no network call. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        if (callback != null) {
            callback.onAdLoaded(new AppOpenAd());
        }
    }

    /**
     * Shows nothing: calls onAdShowedFullScreenContent, then onAdDismissedFullScreenContent.
     * Without an activity it calls onAdFailedToShowFullScreenContent instead.
     */
    public void show(Activity activity, FullScreenContentCallback callback) {
        if (callback == null) {
            return;
        }
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        callback.onAdShowedFullScreenContent();
        // The real ad stays up until the user closes it.
        callback.onAdDismissedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        /** Never called by the stand-in, which does not fail to load. */
        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
