/* Stand-in for the Google Mobile Ads SDK: only what CrossyWordsActivity calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Loads at once, unless a test made loads fail; a shown ad reports the reward, then closes. */
public class RewardedAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, String unitId, AdRequest request, final RewardedAdLoadCallback loaded) {
		MobileAds.answerLoad(() -> loaded.onAdLoaded(new RewardedAd()), loaded::onAdFailedToLoad);
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity, final OnUserEarnedRewardListener listener) {
		MobileAds.post(() -> {
			listener.onUserEarnedReward(new RewardItem());
			callback.onAdDismissedFullScreenContent();
		});
	}
}
