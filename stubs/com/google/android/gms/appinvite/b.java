// Stand-in for the app-invite intent builder (not the real library): builds the invitation intent
// that the invitation service's screen would take.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class b {
	private final Intent intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");

	public b(String title) {
		intent.putExtra("title", title);
	}

	public b a(String message) {
		intent.putExtra("message", message);
		return this;
	}

	public b b(String callToAction) {
		intent.putExtra("call_to_action", callToAction);
		return this;
	}

	public Intent a() {
		return intent;
	}
}
