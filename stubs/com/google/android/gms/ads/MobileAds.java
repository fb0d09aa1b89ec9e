/* Stand-in for the Google Mobile Ads SDK: only what CrossyWordsActivity calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MobileAds {
	/** Set by a test's own call: every ad load then fails. */
	public static boolean failLoads;

	public static void initialize(Context context) {
	}

	public static void setAppVolume(float volume) {
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
	}

	/** Answers come on the main looper, as the SDK's do. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	/** Answers an ad load: it loads, unless a test made loads fail. */
	public static void answerLoad(Runnable loaded, Consumer<LoadAdError> failed) {
		post(() -> {
			if (failLoads) {
				failed.accept(new LoadAdError("No fill"));
			} else {
				loaded.run();
			}
		});
	}
}
