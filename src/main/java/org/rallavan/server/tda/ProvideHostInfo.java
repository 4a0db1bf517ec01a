package org.rallavan.server.tda;

/** A processor given the host name and port its request came to. */
public interface ProvideHostInfo {
	void provideHost(String name, int port);
}
