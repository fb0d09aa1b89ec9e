/* Stand-in for the Google Mobile Ads SDK: only what CrossyWordsActivity calls. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
