package org.rallavan.servlet.tda;

/** Told when a response that was not ready to write can take more. */
public interface ResponseReadyContinuation {
	void ready() throws Exception;
}
