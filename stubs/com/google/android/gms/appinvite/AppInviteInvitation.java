// Stand-in for the app-invite intent builder (not the real library): builds the invitation intent
// that the invitation service's screen would take.
package com.google.android.gms.appinvite;

import android.content.Intent;

public class AppInviteInvitation {
	public static class IntentBuilder {
		private final Intent intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");

		public IntentBuilder(String title) {
			intent.putExtra("title", title);
		}

		public IntentBuilder setMessage(String message) {
			intent.putExtra("message", message);
			return this;
		}

		public IntentBuilder setCallToActionText(String callToAction) {
			intent.putExtra("call_to_action", callToAction);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}
}
