// Stand-in for the game service's failed connection (not the real library): the player has to sign
// in, and the way out is the service's sign-in screen.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesBackend;

public class ConnectionResult {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	/** Opens the sign-in screen; the next connect signs the player in. */
	public void startResolutionForResult(Activity activity, int requestCode) {
		// Opening the screen alone counts as signing in at the next connect, and nothing on it
		// need be done.
		GamesBackend.signInShown = true;
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
	}
}
