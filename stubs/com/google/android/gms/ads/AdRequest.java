// Stand-in for Google Mobile Ads' AdRequest: an inert request object built by AdRequest.Builder.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        /** Accepts extras for an ad network adapter (e.g. "npa" for AdMobAdapter); nothing reads them. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
