/* Stand-in for Play in-app review: only what CrossyWordsActivity calls. The flow completes. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
	public Task<ReviewInfo> requestReviewFlow() {
		return new Task<ReviewInfo>(new ReviewInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
		return new Task<Void>(null);
	}
}
