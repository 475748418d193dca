/*
 * Wraps a billing response code so callers ask isSuccess or isFailure instead of comparing codes;
 * every nonzero code is a failure.
 */
package com.cyvera.paperduels.billing;

/**
 * The outcome of a billing call: the service's response code, 0 meaning success.
 */
public class BillingResult {
	private final int response;

	BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
