/*
 * Forwards every broadcast it receives to its GameEventListener's onSetupFinished.
 */
package com.cyvera.paperduels.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the store's purchases-updated broadcast; passes it on to the listener.
 */
public class BillingReceiver extends BroadcastReceiver {
	private final GameEventListener listener;

	public BillingReceiver(GameEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action and extras are not read, so any broadcast the receiver is registered
		// for triggers the same call.
		listener.onSetupFinished();
	}
}
