/*
 * Stand-in for the agent kernel's configuration error (unchecked).
 */
package com.tektools.kernel.config;

public class ConfigurationException extends RuntimeException {
	private static final long	serialVersionUID	= 1L;

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
