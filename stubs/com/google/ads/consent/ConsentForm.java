/* Stand-in for the Google consent SDK: only what CrossyWordsActivity calls. */
package com.google.ads.consent;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.net.URL;

/** Loads, then once shown closes at once with the non-personalised choice. */
public class ConsentForm {
	private final ConsentFormListener listener;

	private ConsentForm(ConsentFormListener listener) {
		this.listener = listener;
	}

	public void load() {
		MobileAds.post(() -> listener.onConsentFormLoaded());
	}

	public void show() {
		MobileAds.post(() -> {
			listener.onConsentFormOpened();
			listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
		});
	}

	public static class Builder {
		private ConsentFormListener listener;

		public Builder(Context context, URL privacyUrl) {
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(listener);
		}
	}
}
