package org.rallavan.server.di;

/** An item could not be made because one it depends on failed; the first failure is the one reported. */
@SuppressWarnings("serial")
public class ConfigCascadeException extends RuntimeException {
	public ConfigCascadeException(String msg) {
		super(msg);
	}
}
