package org.rallavan.server.tda;

/** A request processor given the request's method. */
public interface RequestMethod {
	void requestMethod(String methodName);
}
