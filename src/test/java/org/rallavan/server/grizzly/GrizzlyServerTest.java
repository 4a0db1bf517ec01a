/*
 * Builds a TLS Grizzly server from an inline JSON configuration, sends a form POST with path,
 * query and cookie values over HTTPS, and checks the mapped processor's status, body and cookie,
 * plus a 404 for an unmapped path. Items refer to one another by '_name_' strings, so the server
 * item is wired to the mappings, central and tls items.
 */
package org.rallavan.server.grizzly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.server.TestTLS;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.server.main.config.ConfigurationOptions;
import org.rallavan.server.main.config.RallavanTDAServer;
import org.rallavan.server.main.grizzly.RallavanGrizzlyServer;

public class GrizzlyServerTest {
	@TempDir
	File dir;

	@Test
	public void requestsReachTheirMappedProcessorsOverTLS() throws Exception {
		// The same key store file configures the server's TLS and the client's trust.
		File ks = TestTLS.keystore(dir);
		int port = TestTLS.freePort();
		// The pattern /echo/{word}/{n:int} sends the request for /echo/hi/42 to the processor
		// "echo", capturing word=hi and n=42.
		ConfigurationOptions opts = new ConfigurationOptions(null, new String[] { "--config", "{'central': {'class': 'org.rallavan.server.CentralServerStore'},"
				+ "'echo': {'class': 'standin.RequestEcho', 'greeting': 'hello'},"
				+ "'mappings': {'class': 'org.rallavan.server.main.config.RallavanServerMappings', 'http': {'/echo/{word}/{n:int}': 'echo'}},"
				+ "'tls': {'class': 'org.rallavan.server.main.grizzly.TLSConfig', 'keystore': '" + ks + "', 'password': 'changeit'},"
				+ "'server': {'class': 'org.rallavan.server.main.grizzly.RallavanGrizzlyServer', 'port': " + port + ", 'mappings': '_mappings_', 'central': '_central_', 'tlsconfig': '_tls_'}}" });
		// Bound before doConfiguration so the value exists when the items are built.
		opts.bind("streamer", new RallavanStreams());
		opts.doConfiguration();
		RallavanGrizzlyServer server = (RallavanGrizzlyServer) opts.getUniqueServer();
		server.start();
		try {
			HttpClient client = TestTLS.client(ks);
			HttpResponse<String> resp = client.send(HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/echo/hi/42?q=1")).header("Cookie", "userid=u1; other=x")
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("f=2")).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(201, resp.statusCode());
			// The body is the greeting followed by sorted entries: path captures, then the query
			// value q and the form value f, both under QUERYPOST, then the userid cookie. The rest
			// is left unchecked.
			assertTrue(resp.body().startsWith("hello {PATH:n=42, PATH:word=hi, QUERYPOST:f=2, QUERYPOST:q=1, cookie:userid=u1, "), resp.body());
			assertTrue(resp.headers().firstValue("Set-Cookie").get().startsWith("seen=yes"));
			// /nowhere matches no mapping, so the server answers 404.
			assertEquals(404, client.send(HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/nowhere")).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
		} finally {
			// Runs even when an assertion fails, so every configured server is stopped and its
			// port released.
			for (RallavanTDAServer s : opts.servers())
				((RallavanGrizzlyServer) s).stop();
		}
	}
}
