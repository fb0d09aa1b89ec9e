/* Stand-in for the Google consent SDK: only what CrossyWordsActivity calls. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
	/** The form has loaded. */
	public void c() {
	}

	/** The form is shown. */
	public void d() {
	}

	public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String reason) {
	}
}
