package org.rallavan.compiler.upload;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends one HTTP request and answers its response.
 */
public interface HttpExecutor {
	HttpAnswer exec(HttpUriRequest req) throws ClientProtocolException, IOException;
}
