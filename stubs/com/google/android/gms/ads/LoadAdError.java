/* Stand-in for the Google Mobile Ads SDK: only what CrossyWordsActivity calls. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(String message) {
		super(message);
	}
}
