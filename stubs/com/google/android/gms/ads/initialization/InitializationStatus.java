// Stand-in for Google Mobile Ads' InitializationStatus: passed to the init listener, carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
