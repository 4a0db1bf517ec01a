package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.ApiGatewayStandIn;
import standin.LambdaRuntime;

public class ZiwshAWSListenerTest extends StandIns {
	private static int event(AWSTestableHandler h, String routeKey, String connection, String body, String... query) {
		// The trailing query values are name and value pairs, such as "token" then its value.
		return h.handleRequest(LambdaRuntime.websocket(routeKey, connection, gatewayAddress, query, body), LambdaRuntime.context()).getStatusCode();
	}

	@Test
	public void aConnectionOpenedWithItsTokenGetsItsDataStoreAnswersBesideAnotherOfItsToken() throws Exception {
		ApiGatewayStandIn gateway = gateway(dir, "gone-1");
		try {
			AWSTestableHandler h = new AWSTestableHandler(creds, settings()::get, new File(dir, "cache"));
			h.initialize("config", new File(dir, "so"), new File(dir, "fx"));
			// A wrong secret still gets 200; its later call produces nothing at the gateway.
			assertEquals(200, event(h, "$connect", "wrong-1", null, "token", "tok_fred.example.com", "secret", "guess"));
			assertEquals(200, event(h, "$default", "wrong-1", LambdaRuntime.DOMAIN_CALL));
			assertEquals(200, event(h, "$connect", "conn-1", null, "token", "tok_fred.example.com", "secret", "secret_fred"));
			assertEquals(200, event(h, "$default", "conn-1", LambdaRuntime.DOMAIN_CALL));
			assertEquals(1, gateway.sent("conn-1").size());
			assertTrue(gateway.sent("conn-1").get(0).contains("{\"_cls\":\"org.rallavan.core.fl.JVMDomain\",\"_id\":\"rallavan://example.com/domain\",\"_type\":\"org.rallavan.core.fl.JVMDomain\",\"appArena\":\"data://example.com/arena/apps\""));
			assertEquals(200, event(h, "$connect", "gone-1", null, "token", "tok_fred.example.com", "secret", "secret_fred"));
			assertEquals(200, event(h, "$default", "gone-1", LambdaRuntime.DOMAIN_CALL));
			assertEquals(200, event(h, "$default", "conn-1", LambdaRuntime.DOMAIN_CALL));
			// conn-1 ends with two recorded answers, one for each of its domain calls.
			assertEquals(200, event(h, "$disconnect", "conn-1", null));
			assertEquals(List.of(), gateway.sent("wrong-1"));
			assertEquals(List.of(), gateway.sent("gone-1"));
			assertEquals(2, gateway.sent("conn-1").size());
			h.close();
		} finally {
			trust.keySet().forEach(System::clearProperty);
			gateway.stop();
		}
	}
}
