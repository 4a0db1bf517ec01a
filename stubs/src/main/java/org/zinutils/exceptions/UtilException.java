package org.zinutils.exceptions;

/** Replacement for the zinutils exception of this name: an unchecked exception with a message. */
@SuppressWarnings("serial")
public class UtilException extends RuntimeException {
	public UtilException(String msg) {
		super(msg);
	}
}
