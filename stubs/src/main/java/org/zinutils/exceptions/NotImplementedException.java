package org.zinutils.exceptions;

/** Replacement for the zinutils exception of this name: thrown where a case is not implemented. */
@SuppressWarnings("serial")
public class NotImplementedException extends RuntimeException {
	public NotImplementedException() {
		super("not implemented");
	}

	public NotImplementedException(String msg) {
		super(msg);
	}
}
