package com.google.ads.consent;

/** Stand-in for the consent SDK's form listener: c() is called when the form has loaded, d() when it opens. */
public interface ConsentFormListener {
    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);

    void c();

    void d();
}
