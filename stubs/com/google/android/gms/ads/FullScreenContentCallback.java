/* Stand-in for the Google Mobile Ads SDK: only what CrossyWordsActivity calls. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	/** The ad was closed. */
	public void b() {
	}

	public void onAdFailedToShowFullScreenContent(AdError error) {
	}
}
