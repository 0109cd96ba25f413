// Stand-in for the Google consent SDK's ConsentStatus: the user's ad personalisation choice.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
