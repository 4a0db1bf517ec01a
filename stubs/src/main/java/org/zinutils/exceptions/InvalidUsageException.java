package org.zinutils.exceptions;

/** Replacement for the zinutils exception of this name: an unchecked exception with a message. */
@SuppressWarnings("serial")
public class InvalidUsageException extends RuntimeException {
	public InvalidUsageException(String msg) {
		super(msg);
	}
}
