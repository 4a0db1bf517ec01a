package org.rallavan.server.di;

/** A fault in the server's configuration. */
@SuppressWarnings("serial")
public class ConfigException extends RuntimeException {
	public ConfigException(String msg) {
		super(msg);
	}
}
