package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form listener: onConsentFormLoaded() is called when the form has
 * loaded, onConsentFormOpened() when it opens.
 */
public interface ConsentFormListener {
    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);

    void onConsentFormLoaded();

    void onConsentFormOpened();
}
