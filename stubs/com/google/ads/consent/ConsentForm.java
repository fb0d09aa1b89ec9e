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

	/** Loads the form. */
	public void m() {
		MobileAds.post(() -> listener.c());
	}

	/** Shows the form. */
	public void n() {
		MobileAds.post(() -> {
			listener.d();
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

		/** Offers the non-personalised choice. */
		public Builder i() {
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(listener);
		}
	}
}
