package org.flasck.flas.repository;

/** Stand-in for the FLAS compiler's ResultAware: a handler that takes the result of the handler above it. */
public interface ResultAware {
	void result(Object r);
}
