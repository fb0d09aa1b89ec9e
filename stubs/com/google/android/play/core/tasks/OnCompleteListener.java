/* Stand-in for Play in-app review: only what CrossyWordsActivity calls. The flow completes. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
