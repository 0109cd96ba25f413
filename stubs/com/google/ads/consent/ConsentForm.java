// Stand-in for the Google consent SDK's ConsentForm: shows no real form. load() reports "loaded";
// show() reports "opened", then "closed" with the least personalised option the form offers,
// which it also stores in ConsentInformation.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.personalizedAdsOption = builder.personalizedAdsOption;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
    }

    /** Marks the form loaded and calls onConsentFormLoaded on the calling thread. */
    public void load() {
        loaded = true;
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    /**
     * Before load(): calls onConsentFormError. After: onConsentFormOpened, then
     * onConsentFormClosed(NON_PERSONALIZED if offered, else PERSONALIZED if offered, else UNKNOWN,
     * false).
     */
    public void show() {
        if (listener == null) {
            return;
        }
        if (!loaded) {
            listener.onConsentFormError("Consent form is not loaded.");
            return;
        }
        listener.onConsentFormOpened();
        ConsentStatus choice = nonPersonalizedAdsOption ? ConsentStatus.NON_PERSONALIZED
                : personalizedAdsOption ? ConsentStatus.PERSONALIZED
                : ConsentStatus.UNKNOWN;
        ConsentInformation.getInstance(context).setConsentStatus(choice);
        listener.onConsentFormClosed(choice, Boolean.FALSE);
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
