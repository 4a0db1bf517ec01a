package org.zinutils.exceptions;

/** Replacement for the zinutils exception of this name: an unchecked exception with a message. */
@SuppressWarnings("serial")
public class HaventConsideredThisException extends RuntimeException {
	public HaventConsideredThisException(String msg) {
		super(msg);
	}
}
