// Stand-in for the game service's pending call (not the real library): the call has already taken
// effect in memory; its result reaches the callback through the main thread's queue.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult {
	private final Result result;

	public PendingResult(Result result) {
		this.result = result;
	}

	/**
	 * The call's effect is already in place, and unlike the library's PendingResult there is no
	 * await or cancel.
	 */
	public void setResultCallback(final ResultCallback callback) {
		post(new Runnable() {
			public void run() {
				callback.onResult(result);
			}
		});
	}

	/** Runs the task later on the main thread, as the service answers. */
	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
