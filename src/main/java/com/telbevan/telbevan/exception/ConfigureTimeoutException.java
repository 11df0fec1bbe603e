/*
 * Checked exception whose message is always the fixed configure-timeout text, with no cause.
 */
package com.telbevan.telbevan.exception;

public final class ConfigureTimeoutException extends Exception {
	private static final long SERIAL_VERSION = 7358028322497509051L;

	private static String message = "Configure timeout exception";

	public ConfigureTimeoutException() {
		super(message);
	}

}
