package org.rallavan.server.main.aws;

import org.rallavan.servlet.tda.RequestProcessor;

/**
 * What an HTTP event needs of the server: the processor mapped to a path, and that path's
 * parameters given to it.
 */
public interface TDAServerIntf {
	RequestProcessor makeHTTPHandler(String path) throws Exception;

	void populateParameters(RequestProcessor instance, String path);
}
