package org.rallavan.server.main;

/** What the server runs while it serves. */
public interface ThrowingRunnable {
	void run() throws Exception;
}
