/*
 * Checked exception with a fixed message about no reply within six seconds.
 */
package com.telbevan.telbevan.exception;

public final class NoResponseException extends Exception {
	private static final long SERIAL_VERSION = -1854230288200786553L;

	private static String message = "No information was received within 6 seconds";

	public NoResponseException() {
		super(message);
	}

}
