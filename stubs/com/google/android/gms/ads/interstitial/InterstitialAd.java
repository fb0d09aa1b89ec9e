/* Stand-in for the Google Mobile Ads SDK: only what CrossyWordsActivity calls. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

/** Loads at once, unless a test made loads fail; a shown ad closes at once. */
public class InterstitialAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, String unitId, AdRequest request, final InterstitialAdLoadCallback loaded) {
		MobileAds.answerLoad(() -> loaded.onAdLoaded(new InterstitialAd()), loaded::onAdFailedToLoad);
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		MobileAds.post(() -> callback.onAdDismissedFullScreenContent());
	}
}
