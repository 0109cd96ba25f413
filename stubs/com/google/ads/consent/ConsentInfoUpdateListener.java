// Stand-in for the Google consent SDK's ConsentInfoUpdateListener: result of a consent info update.
package com.google.ads.consent;

public abstract class ConsentInfoUpdateListener {

    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
    }

    /** Never called by the stand-in, whose update does not fail. */
    public void onFailedToUpdateConsentInfo(String reason) {
    }
}
