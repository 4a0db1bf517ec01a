package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.LambdaRuntime;

public class AWSTestableHandlerTest extends StandIns {
	@BeforeAll
	public static void seedLibraries() throws Exception {
		// Seeded once into bucket config for every test in the class.
		seed("config", new File(dir, "libs"), "lib.so", "native code", "fx.jar", "classes");
	}

	private static AWSTestableHandler handler(String... change) {
		// The settings map's get method stands in for the environment lookup.
		return new AWSTestableHandler(creds, settings(change)::get, new File(dir, "cache"));
	}

	private static AWSLambdaProxyResponse post(AWSTestableHandler h, Map<String, Object> stageVariables, String domainName) {
		// Headers and query parameters are name and value pairs; the form body name=Ann joins the
		// query values under QUERYPOST.
		return h.handleRequest(LambdaRuntime.http("POST", "/hello/world", new String[] { "Host", "header.example.com", "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8", "Cookie", "theme=dark; userid=u1" },
				new String[] { "b", "x y", "a", "1" }, "name=Ann", stageVariables, domainName), LambdaRuntime.context());
	}

	@Test
	public void initializeCopiesNewerLibrariesAndEachHttpEventReachesItsMappedProcessor() throws Exception {
		AWSTestableHandler h = handler();
		File so = new File(dir, "so"), fx = new File(dir, "fx");
		h.initialize("config", so, fx);
		assertFalse(h.failed());
		assertEquals("native code", Files.readString(new File(so, "lib.so").toPath()));
		assertEquals("classes", Files.readString(new File(fx, "fx.jar").toPath()));
		// Returns 0 while the local copies are current; once fx.jar is dated to the epoch it is
		// older than the bucket's copy, and the count is 1.
		assertEquals(0, h.installSOs("config", so, fx));
		new File(fx, "fx.jar").setLastModified(0);
		assertEquals(1, h.installSOs("config", so, fx));

		AWSLambdaProxyResponse resp = post(h, Map.of("rallavan", "stage.example.com"), "context.example.com");
		assertEquals(201, resp.getStatusCode());
		assertEquals(List.of("seen=yes; Path=/"), resp.getMultiValueHeaders().get("Set-Cookie"));
		// Entries are sorted, "x y" is re-encoded as x+y in the url, and the host comes from the
		// stage variable rallavan with port 443, not from the Host header.
		assertEquals("hello from the dev stage {PATH:name=world, QUERYPOST:a=1, QUERYPOST:b=x y, QUERYPOST:name=Ann, cookie:userid=u1, header:Content-Type=application/x-www-form-urlencoded; charset=UTF-8, "
				+ "header:Cookie=theme=dark; userid=u1, header:Host=header.example.com, host=stage.example.com:443, method=POST, url=https://stage.example.com/hello/world?a=1&b=x+y}", resp.getBody());
		// Without stage variables the event's domainName is used; without that too, the Host
		// header is used.
		assertTrue(post(h, null, "context.example.com").getBody().contains("host=context.example.com:443"));
		assertTrue(post(h, null, null).getBody().contains("host=header.example.com:443"));
		AWSLambdaProxyRequest neither = new AWSLambdaProxyRequest();
		neither.setRequestContext(Map.of("stage", "dev"));
		resp = h.handleRequest(neither, LambdaRuntime.context());
		// An event with neither httpMethod nor routeKey gets 400 and this message.
		assertEquals(400, resp.getStatusCode());
		assertEquals("no httpMethod or routeKey", resp.getBody());
		h.close();
	}

	@Test
	public void aGetWithoutABodyIsAnsweredByTheContentUpload() throws Exception {
		// This configuration maps /content/{path*} to ContentUpload over in-memory storage, so a
		// GET for a file never uploaded gets 404.
		seed("config", new File(dir, "content"), "content-args.json", "[\"--s3Config\", \"content.json\"]", "content.json", "{\"contentStorage\": {\"class\": \"org.rallavan.storage.memory.IMContentStorage\", \"getfrom\": \"_rallavan_\", \"method\": \"contentStorage\"}, "
				+ "\"upload\": {\"class\": \"org.rallavan.server.tda.ContentUpload\"}, \"content\": {\"class\": \"org.rallavan.server.main.config.RallavanServerMappings\", \"http\": {\"/content/{path*}\": \"upload\"}}}");
		AWSTestableHandler h = handler("CONFIG_ARGS_KEY", "content-args.json", "CONFIG_USE_MAPPINGS", "content");
		h.initialize("config", new File(dir, "so"), new File(dir, "fx"));
		assertEquals(404, h.handleRequest(LambdaRuntime.http("GET", "/content/notes.txt", new String[0], null, null, null, null), LambdaRuntime.context()).getStatusCode());
		h.close();
	}

	@Test
	public void aFailedStartAnswersEachEventWith500AndItsTrace() {
		// Two ways to fail: CONFIG_STAGE left out, or an args key missing from the bucket.
		for (String[] change : new String[][] { { "CONFIG_STAGE", null }, { "CONFIG_ARGS_KEY", "missing.json" } }) {
			AWSTestableHandler h = handler(change);
			assertThrows(RuntimeException.class, () -> h.initialize("config", new File(dir, "so"), new File(dir, "fx")));
			assertTrue(h.failed());
			AWSLambdaProxyResponse resp = post(h, null, null);
			assertEquals(500, resp.getStatusCode());
			// The body starts with the exception's toString, followed by its trace.
			assertTrue(resp.getBody().startsWith(h.initializationException().toString()), resp.getBody());
			h.close();
		}
	}
}
