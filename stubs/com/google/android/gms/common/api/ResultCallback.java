// Stand-in for the game service's result callback (not the real library).
package com.google.android.gms.common.api;

/**
 * Not generic, unlike the library's ResultCallback<R>, so callers must cast the Result they get.
 */
public interface ResultCallback {
	/** Gets the call's result, on the main thread. */
	void onResult(Result result);
}
