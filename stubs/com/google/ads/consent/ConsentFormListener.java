/* Stand-in for the Google consent SDK: only what CrossyWordsActivity calls. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
	public void onConsentFormLoaded() {
	}

	public void onConsentFormOpened() {
	}

	public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String reason) {
	}
}
