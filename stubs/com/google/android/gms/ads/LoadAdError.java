// Stand-in for Google Mobile Ads' LoadAdError: the AdError passed to failed-load callbacks.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
