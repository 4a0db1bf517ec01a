package org.rallavan.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.rallavan.server.grizzly.GrizzlyTDAServer;
import org.rallavan.servlet.oauth.OIDCStandIns;

import standin.SignInExample;

/** Requests through a Security subclass (the example's sign-in servlet) on domain 127.0.0.1, the test playing the browser. */
public class SecurityTest {
	private static OIDCStandIns standIns;
	private static GrizzlyTDAServer server;
	private static int port;
	private final HttpClient browser = HttpClient.newHttpClient();

	@BeforeAll
	public static void start() throws Exception {
		standIns = new OIDCStandIns(true, "RS256", "ES256");
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = SignInExample.start(port, "127.0.0.1", "test");
	}

	@AfterAll
	public static void stop() {
		server.stop();
		standIns.close();
	}

	private HttpResponse<String> get(String url, String cookie) throws Exception {
		HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(url));
		if (cookie != null)
			req.header("Cookie", "userid=" + cookie);
		return browser.send(req.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String cookie(HttpResponse<String> resp) {
		// Extracts the userid value from the first Set-Cookie header, or gives null when none was
		// set.
		return resp.headers().firstValue("Set-Cookie").map(c -> c.replaceFirst("^userid=([^;]*);.*$", "$1")).orElse(null);
	}

	@Test
	public void aRequestWithoutACookieGetsANewSessionOnlyInAnExistingDomain() throws Exception {
		HttpResponse<String> fresh = get("http://127.0.0.1:" + port + "/hello", null);
		assertEquals(200, fresh.statusCode());
		String userid = cookie(fresh);
		// 32 characters from the URL-safe set, then "." and the domain.
		assertTrue(userid.matches("[-_A-Za-z0-9]{32}\\.127\\.0\\.0\\.1"), userid);
		HttpResponse<String> again = get("http://127.0.0.1:" + port + "/hello", userid);
		assertEquals(200, again.statusCode());
		// A known cookie brings no new one.
		assertEquals(null, cookie(again));
		HttpResponse<String> elsewhere = get("http://127.0.0.2:" + port + "/hello", null);
		assertEquals(400, elsewhere.statusCode());
		assertEquals(null, cookie(elsewhere));
		assertEquals(400, get("http://127.0.0.2:" + port + "/hello", userid).statusCode());
	}

	/** Signs in as the browser would: to the provider, back with its code, the cookie carried along. */
	private int signIn() throws Exception {
		// login redirects with 302 to the provider's authorize URL; following that gives the
		// callback, which is then requested with login's cookie.
		HttpResponse<String> login = get("http://127.0.0.1:" + port + "/login?provider=" + standIns.provider, null);
		assertEquals(302, login.statusCode());
		String location = login.headers().firstValue("Location").get();
		assertTrue(location.startsWith("https://" + standIns.provider + "/authorize?"), location);
		String back = get(location, null).headers().firstValue("Location").get();
		return get(back, cookie(login)).statusCode();
	}

	@Test
	public void theFlowChecksTheIdTokenAgainstTheProvidersKeys() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Standard output is captured because the signed-in identity and the key failure appear
		// only there.
		System.setOut(new PrintStream(bytes, true));
		try {
			assertEquals(200, signIn());
			assertTrue(bytes.toString().contains("https://" + standIns.provider + "/johndoe"), bytes.toString());
			// After startProvider the next sign-in gets 400 and the server prints "key did not
			// work".
			standIns.startProvider();
			bytes.reset();
			assertEquals(400, signIn());
			assertTrue(bytes.toString().contains("key did not work"), bytes.toString());
			assertFalse(bytes.toString().contains("johndoe"), bytes.toString());
		} finally {
			// Restores standard output even when an assertion failed.
			System.setOut(out);
		}
	}
}
