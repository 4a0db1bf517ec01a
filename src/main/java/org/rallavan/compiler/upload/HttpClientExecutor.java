package org.rallavan.compiler.upload;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.zinutils.exceptions.WrappedException;

/**
 * Sends requests with Apache's HTTP client over the default SSL context; each response body is
 * read in full, so its connection goes back to the pool whether or not the body is used.
 */
public class HttpClientExecutor implements HttpExecutor {
	private final CloseableHttpClient client;

	public HttpClientExecutor() {
		try {
			client = HttpClients.custom().setSSLContext(SSLContext.getDefault()).build();
		} catch (NoSuchAlgorithmException ex) {
			throw WrappedException.wrap(ex);
		}
	}

	@Override
	public HttpAnswer exec(HttpUriRequest req) throws ClientProtocolException, IOException {
		try (CloseableHttpResponse response = client.execute(req)) {
			if (response.getEntity() != null)
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			return new HttpClientAnswer(response);
		}
	}
}
