package org.rallavan.server.di;

/** Thrown for a configuration entry marked "ignore": true, which is then left out. */
@SuppressWarnings("serial")
public class IgnoreException extends RuntimeException {
	public IgnoreException(String msg) {
		super(msg);
	}
}
