package org.rallavan.servlet.tda;

import org.rallavan.ziwsh.intf.WSProcessor;

/** A server whose mappings make the processors for requests and websockets. */
public interface TDAConfiguration {
	Throwable initializationException();

	RequestProcessor makeHTTPHandler(String path) throws Exception;

	void populateParameters(RequestProcessor instance, String path);

	WSProcessor makeWSHandler() throws Exception;
}
