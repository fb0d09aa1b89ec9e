/* Stand-in for the Google consent SDK: only what CrossyWordsActivity calls. */
package com.google.ads.consent;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/** Answers with the status a test may set (UNKNOWN by default), for a user in the EEA. */
public class ConsentInformation {
	public static ConsentStatus status = ConsentStatus.UNKNOWN;

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation();
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		MobileAds.post(() -> listener.onConsentInfoUpdated(status));
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
