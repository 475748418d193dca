/*
 * Callback with a single notification, onSetupFinished, which takes no arguments and returns
 * nothing.
 */
package com.cyvera.paperduels.billing;

public interface GameEventListener {
	void onSetupFinished();
}
