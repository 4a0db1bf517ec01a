package org.zinutils.exceptions;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;

/** Replacement for zinutils' WrappedException: carries a checked exception through code that may not throw it. */
@SuppressWarnings("serial")
public class WrappedException extends RuntimeException {
	private WrappedException(Throwable t) {
		super(t);
	}

	/** Returns t itself when it is unchecked, else t (unwrapped of reflection and future wrappers) inside a WrappedException. */
	public static RuntimeException wrap(Throwable t) {
		t = unwrapThrowable(t);
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new WrappedException(t);
	}

	public static Exception unwrapAny(Exception ex) {
		Throwable t = unwrapThrowable(ex);
		return t instanceof Exception ? (Exception) t : ex;
	}

	/** Strips WrappedException, InvocationTargetException and ExecutionException to the cause inside. */
	public static Throwable unwrapThrowable(Throwable t) {
		while ((t instanceof WrappedException || t instanceof InvocationTargetException || t instanceof ExecutionException) && t.getCause() != null)
			t = t.getCause();
		return t;
	}
}
