// Stand-in for the game service's client (not the real library): connects to the in-memory service
// of com.google.android.gms.games.GamesBackend and tells its owner on the main thread.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesBackend;

public class GoogleApiClient {
	/** What the client tells its owner about connecting. */
	public interface Callbacks {
		void onConnected();

		void onConnectionFailed(ConnectionResult result);
	}

	private final Callbacks callbacks;
	private boolean connecting;
	private boolean connected;

	/**
	 * Built directly with one callbacks object; the library builds clients through
	 * GoogleApiClient.Builder with separate connection and failure listeners.
	 */
	public GoogleApiClient(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	/** Fails with a sign-in-required result while the player has not signed in. */
	public void connect() {
		connecting = true;
		PendingResult.post(new Runnable() {
			public void run() {
				if (!connecting)
					return;
				connecting = false;
				connected = GamesBackend.connect(GoogleApiClient.this);
				if (connected)
					callbacks.onConnected();
				else
					callbacks.onConnectionFailed(new ConnectionResult());
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
