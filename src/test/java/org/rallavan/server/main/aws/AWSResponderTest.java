package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ApiGatewayStandIn;

public class AWSResponderTest {
	@TempDir
	File dir;

	@Test
	public void messagesReachTheirConnectionThroughTheGatewayUntilItIsGone() throws Exception {
		ApiGatewayStandIn gateway = StandIns.gateway(dir, "c2");
		try {
			AWSResponder live = new AWSResponder("example.com", Map.of("connectionId", "c1", "domainName", StandIns.gatewayAddress, "stage", "dev"));
			// A responder rebuilt from the live one's connection name reaches the same connection,
			// c1.
			AWSResponder rebuilt = new AWSResponder(live.connectionName());
			new AWSResponder(URI.create("wsconn://" + StandIns.gatewayAddress + "/c2/" + StandIns.gatewayAddress + "/dev")).send("{\"lost\":true}");
			live.send("{\"n\":1}");
			rebuilt.send("{\"n\":2}");
			live.close("done");
			// After close, a send for c1 is not delivered even through the rebuilt responder, so
			// only n 1 and 2 are recorded.
			rebuilt.send("{\"n\":3}");
			assertEquals(List.of("{\"n\":1}", "{\"n\":2}"), gateway.sent("c1"));
			assertEquals(List.of(), gateway.sent("c2"));
		} finally {
			// Clears the trust and AWS properties that gateway set, so later tests do not inherit
			// them.
			StandIns.trust.keySet().forEach(System::clearProperty);
			gateway.stop();
		}
	}
}
