package org.zinutils.exceptions;

/** Replacement for the zinutils exception of this name: an unchecked exception with a message. */
@SuppressWarnings("serial")
public class CantHappenException extends RuntimeException {
	public CantHappenException(String msg) {
		super(msg);
	}
}
