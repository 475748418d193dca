/*
 * Checked error BillingHelper throws when billing is not set up or a purchase cannot start.
 */
package com.cyvera.paperduels.billing;

public class BillingException extends Exception {
	BillingException(String message) {
		super(message);
	}
}
