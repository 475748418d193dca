// Stand-in for the game service's call status (not the real library): a code, 0 for success. It is
// also the whole result of a call that answers nothing else.
package com.google.android.gms.common.api;

public class Status implements Result {
	public static final int SUCCESS = 0;
	/** No match or invitation with the id given. */
	public static final int NOT_FOUND = 1;

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public Status getStatus() {
		return this;
	}

	/** Whether the call succeeded. */
	public boolean isSuccess() {
		return code == SUCCESS;
	}

	/** The status code. */
	public int getStatusCode() {
		return code;
	}
}
