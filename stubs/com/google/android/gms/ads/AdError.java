// Stand-in for Google Mobile Ads' AdError: passed to failure callbacks; carries nothing (the app reads nothing).
package com.google.android.gms.ads;

public class AdError {
}
