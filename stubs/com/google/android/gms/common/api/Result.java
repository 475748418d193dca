// Stand-in for the game service's call result (not the real library).
package com.google.android.gms.common.api;

public interface Result {
	/** How the call went. */
	Status getStatus();
}
