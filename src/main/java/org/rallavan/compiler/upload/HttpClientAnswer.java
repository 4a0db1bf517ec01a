/*
 * Adapts an Apache HttpClient response to HttpAnswer, where success means a 2xx status and any
 * body is copied to a given stream.
 */
package org.rallavan.compiler.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.zinutils.exceptions.CantHappenException;

public class HttpClientAnswer implements HttpAnswer {
	private final CloseableHttpResponse response;

	public HttpClientAnswer(CloseableHttpResponse response) {
		this.response = response;
	}

	@Override
	public void assertSuccess() {
		if (response == null)
			throw new CantHappenException("failed to get any response");
		// Integer division keeps only the hundreds digit, so 204 gives 2 and passes, while 302
		// gives 3 and throws with the full status line.
		if (response.getStatusLine().getStatusCode()/100 != 2)
			throw new CantHappenException("received error code " + response.getStatusLine());
	}

	@Override
	public void writeTo(OutputStream os) throws IOException {
		if (response.getEntity() != null)
			response.getEntity().writeTo(os);
	}

}
