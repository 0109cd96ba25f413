// Stand-in for the Google consent SDK's ConsentInformation: no network; one instance per
// application holds the consent status (UNKNOWN at first); the user never counts as in the EEA, so
// the app loads its plain ad request and shows no form.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private final Context applicationContext;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The same instance for every context of one application (a new one for a new application). */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    /** Reports the current consent status to listener.onConsentInfoUpdated on the calling thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (listener != null) {
            listener.onConsentInfoUpdated(consentStatus);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Fixed false here. The SDK answers from its consent info update.
        return false;
    }

    /** Set by ConsentForm when it closes. */
    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
