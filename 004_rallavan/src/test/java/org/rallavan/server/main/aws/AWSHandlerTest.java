package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.ApiGatewayStandIn;
import standin.LambdaRuntime;

public class AWSHandlerTest extends StandIns {
	@Test
	public void eventsFromTheRuntimeGetTheProcessorsAnswerAndSendTheDataStoresThroughTheGateway() throws Exception {
		ApiGatewayStandIn gateway = gateway(dir);
		try {
			Object[] ran = run(LambdaRuntime.class, settings(), gatewayAddress);
			String out = (String) ran[1];
			assertEquals(0, ran[0], out);
			assertTrue(out.contains("POST /hello/world: 201 {Content-Type=[text/plain], Set-Cookie=[seen=yes; Path=/]}\nhello from the dev stage {PATH:name=world, QUERYPOST:lang=en, QUERYPOST:name=Ann, cookie:userid=u1, "
					+ "header:Content-Type=application/x-www-form-urlencoded, header:Cookie=userid=u1; theme=dark, header:Host=lambda.example.com, host=rallavan.example.com:443, method=POST, url=https://rallavan.example.com/hello/world?lang=en}\n"), out);
			assertEquals(1, gateway.sent("conn-1").size());
			assertTrue(gateway.sent("conn-1").get(0).startsWith("{\"handler\":\"h1\",\"method\":\"value\",\"args\":[{\"_cls\":\"org.rallavan.core.fl.JVMDomain\",\"_id\":\"rallavan://example.com/domain\""), gateway.sent("conn-1").get(0));
			out = (String) run(LambdaRuntime.class, settings("CONFIG_BUCKET", null), gatewayAddress)[1];
			assertTrue(out.contains("POST /hello/world: 500 {}\njava.lang.RuntimeException: Must specify CONFIG_BUCKET\n"), out);
		} finally {
			trust.keySet().forEach(System::clearProperty);
			gateway.stop();
		}
	}
}
