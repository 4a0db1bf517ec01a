/*
 * Handles each Lambda proxy request by passing it to one static server shared across invocations,
 * blocking until the response completes, then returning it. Any failure, including a stored
 * initialization error, is logged and returned as an internal-error response instead of escaping
 * to the runtime.
 */
package org.rallavan.server.main.aws;

import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.RequestHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AWSHandler implements RequestHandler<AWSLambdaProxyRequest, AWSLambdaProxyResponse> 
{
	/**
	 * Built once when the class loads; later construction errors are checked per request through
	 * initializationException.
	 */
	private static AWSTDAServer server = new AWSTDAServer(null);
	private final static Logger logger = LoggerFactory.getLogger("tdaserver");

	@Override
    public AWSLambdaProxyResponse handleRequest(AWSLambdaProxyRequest request, Context cx)
    {
		try {
	    	if (server.initializationException() != null) {
	    		logger.error("Error initializing server", server.initializationException());
	    		// Rethrown so the catch below turns it into an internal-error response instead of
	    		// processing the request.
	    		throw server.initializationException();
	    	}
	    	AWSLambdaProxyResponse ret = new AWSLambdaProxyResponse();
	        request.processTo(server, ret);
	        logger.info("waiting for completion");
	        // Blocks until the response is complete, so the status and body logged and returned
	        // are final.
	        ret.waitForCompletion();
	        logger.info("Response: status = " + ret.getStatusCode() + " " + ret.getBody());
	        return ret;
        } catch (Throwable t) {
        	logger.error("Error processing request", t);
        	return AWSLambdaProxyResponse.internalError(t);
        }
    }

}
