package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.LambdaRuntime;

public class AWSHandlerTest extends StandIns {
	/** The runtime's websocket events carry an unknown token, so nothing is sent to a gateway. */
	@Test
	public void anHttpEventFromTheRuntimeGetsTheMappedProcessorsAnswer() throws Exception {
		Object[] ran = run(LambdaRuntime.class, settings(), "127.0.0.1", "tok_none.example.com", "none");
		String out = (String) ran[1];
		// ran[0] is the exit code and ran[1] the combined output, which is shown if the code is
		// not 0.
		assertEquals(0, ran[0], out);
		// The echoed host is rallavan.example.com:443 while the Host header is lambda.example.com,
		// so the host is not taken from that header.
		assertTrue(out.contains("POST /hello/world: 201 {Content-Type=[text/plain], Set-Cookie=[seen=yes; Path=/]}\nhello from the dev stage {PATH:name=world, QUERYPOST:lang=en, QUERYPOST:name=Ann, cookie:userid=u1, "
				+ "header:Content-Type=application/x-www-form-urlencoded, header:Cookie=userid=u1; theme=dark, header:Host=lambda.example.com, host=rallavan.example.com:443, method=POST, url=https://rallavan.example.com/hello/world?lang=en}\n"), out);
	}
}
