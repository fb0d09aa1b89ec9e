/* Stand-in for the Google consent SDK: only what CrossyWordsActivity calls. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
	void onConsentInfoUpdated(ConsentStatus status);

	void onFailedToUpdateConsentInfo(String reason);
}
